/*
 * List adapter for nearby Twitter users that binds follow rows, expands one selected row and pages
 * in more users as the list reaches its end. getView attaches click handlers when a row is
 * inflated and passes per-row data through view tags; binding the last row while a cursor is held
 * starts a NearByUsersTask with the saved keyword, location and cursor. update and clearAutoLoad
 * then append the new page or restore the cursor, and remove the loading footer. Following a user
 * removes its row at once and runs the follow on the fragment's FOLLOW executor.
 */
package com.synora.android.twitter.nearby.adapter;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.adapter.ExpandAdapter;
import com.synora.android.adapter.SelectRowAdapter;
import com.synora.android.concurrent.FollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.FollowRowViewHolder;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.BlacklistOnClickListener;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.rating.SmartRatingManager;
import com.synora.android.twitter.nearby.task.NearByUsersTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ResultVo;
import com.synora.android.vo.TwitterResultVo;

import java.util.List;

public class NearByUsersAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<ResultVo>, SelectRowAdapter {

    private Activity mActivity;
    private Fragment mFragment;
    private Long twitterUserId;
    private String accessToken;
    private long authId;
    /**
     * Cursor for the next page; null means no further page is requested, either because none
     * exists or because a load is already running.
     */
    private String cursor;


    private String keyword;
    private String lat;
    private String lng;

    /**
     * Holds the cursor of the page being loaded so a failed or cancelled load can put it back.
     */
    private String tempCursor;

    /**
     * Index of the row whose hidden panel is open, or -1 when no row is expanded.
     */
    int selectedPosition;

    private ListView listView;
    private View footerView;
    private UpdateActivity updateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private FragmentActivity fragmentActivity;


    public NearByUsersAdapter(UpdateActivity updateActivity, Fragment fragment, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.twitterUserId = 0L;
        this.selectedPosition = -1;
        this.updateActivity = updateActivity;
        this.mActivity = fragment.getActivity();
        // The fragment must implement AsyncTaskActivity, and for following also
        // ExecutorServiceActivity, or these casts throw ClassCastException.
        this.asyncTaskActivity = (AsyncTaskActivity)fragment;
        this.fragmentActivity = fragment.getActivity();
        this.mFragment = fragment;
    }

    @Override
    public int getPosition() {
        return this.selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Stable ids hold because getItemId returns each user's id rather than the row position.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Long getTwitterUserId() {
        return this.twitterUserId;
    }

    @Override
    public void setTwitterUserId(Long twitterUserId) {
        this.twitterUserId = twitterUserId;
    }

    @Override
    public ArrayAdapter getAdapter() {
        return this;
    }


    @Override
    public long getItemId(int position) {
        long itemId;
        // A position equal to the count, one past the last user where the loading footer sits,
        // gets -1 rather than reading past the list.
        if(position == this.getCount()) {
            itemId = -1;
        } else {
            TwitterResultVo item = (TwitterResultVo) this.getItem(position);
            itemId = item.getId();
        }
        return itemId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowRowViewHolder holder;

        // Views and listeners are created only when a row is inflated; recycled rows reuse the
        // holder and get their data through tags. The reply listener copies accessToken and authId
        // at this point, so setAccessToken and setAuthId must run before rows are first drawn.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.follow_row, null);

            holder = new FollowRowViewHolder();

            holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_white);
            holder.followersCount  = (TextView)convertView.findViewById(R.id.followers_count);
            holder.friendsCount = (TextView)convertView.findViewById(R.id.friends_count);
            holder.tweetsCount = (TextView)convertView.findViewById(R.id.tweets_count);
            holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity,accessToken,authId,1.0f,SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.handle = (TextView) convertView.findViewById(R.id.handle);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.btnFollow = (ImageButton) convertView.findViewById(R.id.btn_follow);
            holder.btnFollow.setOnClickListener(followOnClickListener);
            holder.btnBlacklist = (ImageButton) convertView.findViewById(R.id.btn_blacklist);
            holder.btnBlacklist.setOnClickListener(new BlacklistOnClickListener(this.mFragment,this));
            holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            holder.hiddenView = convertView.findViewById(R.id.hidden_row);
            holder.profileInfoView = convertView.findViewById(R.id.profile_view);


            // listView is read here at inflate time, so setListView must be called before rows are
            // built.
            QuickActionOnClickListener listener = new QuickActionOnClickListener(this.listView,this);
            holder.profileInfoView.setOnClickListener(listener);

            convertView.setTag(holder);
        } else {
            holder = (FollowRowViewHolder) convertView.getTag();
        }
        holder.position = position;
        // Tags carry the current position and user so the shared listeners act on whichever row a
        // recycled view now shows.
        holder.profileInfoView.setTag(position);
        // Both branches are needed because a recycled view may still show the open panel from the
        // row it held before.
        if(position == selectedPosition) {
            holder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenView.setVisibility(View.GONE);
        }


        //Change row background
        JUFUtil.changerRowBackground(convertView, position, this.getCount());

        TwitterResultVo twitterResultVo = (TwitterResultVo)this.getItem(position);
        holder.btnReply.setTag(twitterResultVo);
        holder.twitterId = twitterResultVo.getId();
        holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        holder.followersCount.setText(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())+"");
        holder.btnBlacklist.setTag(twitterResultVo);
        holder.txtBio.setText(twitterResultVo.getDescription());

        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setResultVo(twitterResultVo);
        profileHolder.setActivity(this.mActivity);
        profileHolder.setUpdateActivity(this.updateActivity);
        profileHolder.setAccessToken(this.accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);

        ProfileOnClickListener onClickListener
                = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(onClickListener);
        holder.handle.setText("@"+twitterResultVo.getScreenName());
        holder.name.setText(twitterResultVo.getName());
        holder.btnFollow.setTag(twitterResultVo);
        holder.btnFollow.setEnabled(true);
        // The badge is set in both branches for the same reason: a recycled row from a verified
        // user must not keep its badge.
        if (twitterResultVo.isVerified()) {
            holder.userImage.setTagDrawable(R.drawable.verified_account);
        }
        else {
            holder.userImage.setTagDrawable(-1);
        }
        String imageUrl = twitterResultVo.getBiggerProfileImageURL();
        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);
        // Binding the last row with a cursor starts the next page. Example: with 20 users and
        // cursor "c1", binding position 19 moves "c1" to tempCursor and nulls cursor, so binding
        // row 19 again does not launch a second task; the footer stays shown until update or
        // clearAutoLoad removes it.
        if(cursor != null && position == (this.getCount() -1)) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            NearByUsersTask nearbyTask = new NearByUsersTask(mActivity, this, keyword, tempCursor, lat, lng, accessToken, authId);
            asyncTaskActivity.addAsyncTask(nearbyTask);
            nearbyTask.execute();
        }
        return convertView;
    }


    /**
     * Disabling the button stops repeated taps, and the row is removed before the follow runs so
     * the list changes at once; the user object comes from the tag set in getView.
     */
    View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,true,true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) view.getTag();
            NearByUsersAdapter.this.remove(twitterResultVo);
            ExecutorServiceActivity esActivity = (ExecutorServiceActivity)mFragment;
            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(mFragment,NearByUsersAdapter.this, twitterResultVo,accessToken,authId));
        }
    };


    /**
     * Appends the new page and takes its cursor as the next one, so a null cursor stops further
     * loads. A null result or one with an error code restores the saved cursor through
     * resetCursor, letting the next bind of the last row retry the same page. The footer is
     * removed in every case.
     */
    @Override
    public void update(ResultVo resultVo) {
        if(resultVo != null) {
            if(resultVo.getBuffrErrorCode() == null) {
                List<TwitterResultVo> twitterResultVos = resultVo.getTwitterResultVos();
                if (twitterResultVos != null) {
                    for (TwitterResultVo vo : twitterResultVos) {
                        add(vo);
                    }
                    notifyDataSetChanged();
                }
                cursor = resultVo.getCursor();
            } else {
                resetCursor();
            }
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    /**
     * Used when a load stops without a result: the footer is removed and that page's cursor is
     * restored for a later retry.
     */
    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
