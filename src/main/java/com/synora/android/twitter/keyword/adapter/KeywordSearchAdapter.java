/*
 * Backs a keyword-search result list of Twitter users. Each row shows the user's counts, bio,
 * name, handle, verified tag and image, plus reply, follow and blacklist buttons and a tap area
 * that expands a hidden part of the row. When the last row is bound while a cursor is held,
 * getView parks the cursor in tempCursor, adds the footer and starts an auto-load task. update
 * then appends the page and takes the next cursor, or restores tempCursor on failure, and removes
 * the footer in both cases. Following removes the row at once and queues the request on the host's
 * FOLLOW executor.
 */
package com.synora.android.twitter.keyword.adapter;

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
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.twitter.keyword.task.KeywordSearchAutoLoadHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.List;

public class KeywordSearchAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<ResultVo>, SelectRowAdapter{
    private View footerView;
    private long authId;
    /**
     * Cursor for the next page; null means there are no more pages or a load is already running.
     */
    private String cursor;
    /**
     * Holds the cursor of the running auto-load so it can be put back if that load fails or is
     * cleared.
     */
    private String tempCursor;
    private String accessToken;
    private String keyword;
    private AsyncTaskActivity asyncTaskActivity;
    private UpdateActivity mActivity;
    private FragmentActivity fragmentActivity;
    private ListView listView;
    /**
     * Starts at 0 and is only read and written through the interface accessors in this class.
     */
    private Long twitterUserId = new Long(0);


    @Override
    public int getPosition() {
        return selectedPosition;  
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position; 
    }

    /**
     * Index of the expanded row, or -1 when no row is expanded; getView shows hidden_row only for
     * this index.
     */
    int selectedPosition = -1;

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

    /**
     * The same object is cast to AsyncTaskActivity here and to ExecutorServiceActivity on follow
     * clicks, and getJuActivity must return a FragmentActivity; otherwise these casts throw
     * ClassCastException.
     */
    public KeywordSearchAdapter(UpdateActivity mActivity,
                                int resource, int textViewResourceId, List objects) {
        super(
            mActivity.getJuActivity(),
            resource, textViewResourceId, objects
        );
        this.mActivity = mActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
        this.fragmentActivity = (FragmentActivity) mActivity.getJuActivity();
    }

    @Override
    public boolean hasStableIds() {
        return true;  
    }

    @Override
    public Long getTwitterUserId() {
        return twitterUserId;
    }

    @Override
    public void setTwitterUserId(Long twitterUserId) {
        this.twitterUserId = twitterUserId;  
    }

    @Override
    public ArrayAdapter getAdapter() {
        return this;  
    }

    /**
     * hasStableIds relies on these ids being the users' Twitter ids rather than positions.
     */
    @Override
    public long getItemId(int i) {
        long l = -1;
        // A position one past the last item (for example 20 with 20 items) has no item behind it,
        // so it gets -1 instead of a cast.
        if (i == getCount()) {
            l = -1;
        } else {
            TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(i);
            l = twitterResultVo.getId();
        }
        return l;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        FollowRowViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(getContext(), R.layout.follow_row, null);
            viewHolder = new FollowRowViewHolder();

            viewHolder.userImage = (MaskedImageView) view.findViewById(R.id.img_user);
            viewHolder.userImage.setMaskDrawable(R.drawable.mask_white);

            viewHolder.followersCount = (TextView) view.findViewById(R.id.followers_count);
            viewHolder.friendsCount = (TextView) view.findViewById(R.id.friends_count);
            viewHolder.tweetsCount = (TextView) view.findViewById(R.id.tweets_count);

            viewHolder.btnReply = (ImageButton) view.findViewById(R.id.btn_reply_to);
            // The listener captures accessToken and authId when the row is inflated, so a later
            // setter call does not reach rows that were already created.
            viewHolder.btnReply.setOnClickListener(new TweetOnClickListener(
                fragmentActivity,
                accessToken,
                authId,
                1.0f,
                SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER
            ));
            viewHolder.handle = (TextView) view.findViewById(R.id.handle);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.btnFollow = (ImageButton) view.findViewById(R.id.btn_follow);
            viewHolder.btnFollow.setOnClickListener(followOnClickListener);
            viewHolder.btnBlacklist = (ImageButton) view.findViewById(R.id.btn_blacklist);
            viewHolder.btnBlacklist.setOnClickListener(new BlacklistOnClickListener(mActivity, this));
            viewHolder.txtBio = (TextView) view.findViewById(R.id.txt_bio);
            viewHolder.hiddenView = view.findViewById(R.id.hidden_row);
            viewHolder.profileInfoView = view.findViewById(R.id.profile_view);
            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, this);
            viewHolder.profileInfoView.setOnClickListener(quickActionOnClickListener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FollowRowViewHolder) view.getTag();
        }


        // Recycled views move between positions, so the position stored on the holder and the
        // profile view tag is refreshed on every bind.
        viewHolder.position = position;
        viewHolder.profileInfoView.setTag(position);

        // Both branches set visibility so a recycled view does not keep another row's expanded
        // state.
        if (position == this.selectedPosition) {
            viewHolder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hiddenView.setVisibility(View.GONE);
        }
        JUFUtil.changerRowBackground(view, position, super.getCount());

        final TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(position);

        viewHolder.btnReply.setTag(twitterResultVo);
        viewHolder.twitterId = twitterResultVo.getId();
        viewHolder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        viewHolder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        viewHolder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        viewHolder.btnBlacklist.setTag(twitterResultVo);
        viewHolder.txtBio.setText(twitterResultVo.getDescription());

        // A new holder is built on each bind so the image click opens the current item, not the
        // one the view was first inflated for.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setResultVo(twitterResultVo);
        profileHolder.setUpdateActivity(mActivity);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);

        ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        viewHolder.userImage.setOnClickListener(profileOnClickListener);

        viewHolder.handle.setText("@" + twitterResultVo.getScreenName());
        viewHolder.name.setText(twitterResultVo.getName());
        viewHolder.btnFollow.setTag(twitterResultVo);
        // The follow click disables the button, so it is re-enabled here for the recycled view's
        // new item.
        viewHolder.btnFollow.setEnabled(true);

        // Both branches set the tag drawable so a recycled view never keeps the previous row's
        // badge.
        if (twitterResultVo.isVerified()) {
            viewHolder.userImage.setTagDrawable(R.drawable.verified_account);
        } else {
            viewHolder.userImage.setTagDrawable(-1);
        }

        String imgLoc = twitterResultVo.getBiggerProfileImageURL();
        viewHolder.userImage.setImageUrl(imgLoc, R.drawable.default_user);

        // Paging starts only when the last row is bound and a cursor is held. Clearing cursor
        // stops a second request if the last row is bound again during the load. Example: with 20
        // items, binding position 19 while cursor is "abc" sets tempCursor to "abc", clears
        // cursor, adds the footer and starts the task with "abc".
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            KeywordSearchAutoLoadHttpTask autoLoadTask = new KeywordSearchAutoLoadHttpTask(mActivity.getJuActivity(), this, accessToken, authId, keyword, tempCursor);
            // Registering the task with the host lets the host's onDestroy cancel it.
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }

        return view;
    }

    /**
     * One listener is shared by every follow button and reads the user from the tag set in
     * getView. Disabling the button blocks repeat taps. The row is removed from the adapter before
     * the follow runs, and the FollowRunnable is queued on the FOLLOW executor with this adapter,
     * the user and the current credentials.
     */
    View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
            smartRatingManager.addHappinessPoints(.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,true,true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) view.getTag();
            remove(twitterResultVo);

            ExecutorServiceActivity esActivity = (ExecutorServiceActivity) mActivity;
            // Resets the host's popup-blocking flag to false before the follow is queued.
            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(
                mActivity,
                KeywordSearchAdapter.this,
                twitterResultVo,
                accessToken,
                authId
            ));
        }
    };

    /**
     * A result counts as a success only if it is non-null and has no error code. On success each
     * user is appended and the list refreshed, then the returned cursor is stored; a null cursor
     * ends paging. On failure the parked cursor is restored, so binding the last row again retries
     * the same page. The footer is removed in both cases.
     */
    @Override
    public void update(ResultVo resultVo) {
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            List<TwitterResultVo> twitterResultVoList = resultVo.getTwitterResultVos();
            if (twitterResultVoList != null) {
                for (TwitterResultVo twitterResultVo : twitterResultVoList) {
                    add(twitterResultVo);
                }
                notifyDataSetChanged();
            }
            // The cursor is taken even when the result has no user list.
            cursor = resultVo.getCursor();
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    /**
     * Hides the footer and puts the parked cursor back so a cleared load can be retried.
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
