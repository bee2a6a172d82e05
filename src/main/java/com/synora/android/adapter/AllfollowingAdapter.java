/*
 * Lists the Twitter accounts a user follows, with per-row unfollow, reply, whitelist, profile and
 * an expandable hidden panel for the selected position. When the last row is bound and a cursor is
 * present, it starts AllFollowingAutoLoadHttpTask for the next page and shows a footer until
 * update or clearAutoLoad removes it. cursor and tempCursor together ensure that only one page
 * request is pending at a time. setListView, setFooterView, setAccessToken and setAuthId should
 * all be called before rows are created, because the listeners and the load task capture these
 * values.
 */
package com.synora.android.adapter;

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
import com.synora.android.concurrent.UnfollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.holder.UnfollowRowViewHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.listener.WhitelistOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.AllFollowingAutoLoadHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.List;

public class AllfollowingAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<ResultVo> , SelectRowAdapter {

    protected String accessToken;
    protected long authId;
    protected Long twitterUserId = new Long(0);

    protected UpdateActivity updateActivity;
    protected String cursor;
    protected ListView listView;
    private View footerView;

    /**
     * -1 means no row is expanded. setPosition changes which row getView shows with the hidden
     * panel open.
     */
    int selectedPosition = -1;
    AsyncTaskActivity asyncTaskActivity ;
    private FragmentActivity fragmentActivity;

    /**
     * updateActivity must also be an AsyncTaskActivity, and its getJuActivity must return a
     * FragmentActivity, or the casts throw.
     */
    public AllfollowingAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
    }

    @Override
    public int getPosition(){
        return selectedPosition;
    }

    @Override
    public void setPosition(int position){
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

    @Override
    public Long getTwitterUserId() {
        return twitterUserId;
    }

    @Override
    public void setTwitterUserId(Long twitterUserId) {
        this.twitterUserId = twitterUserId;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public ArrayAdapter getAdapter() {
        return this;
    }

    @Override
    public long getItemId(int position) {
        TwitterResultVo item = (TwitterResultVo) getItem(position);
        return item.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UnfollowRowViewHolder holder;
        if (convertView == null) {
            // inflate the layout
            convertView = View.inflate(getContext(), R.layout.unfollow_row, null);

            // well set up the ViewHolder pattern
            holder = new UnfollowRowViewHolder();
            holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_white);
            holder.handle = (TextView) convertView.findViewById(R.id.handle);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.btnUnfollow = (ImageButton) convertView.findViewById(R.id.btn_unfollow);
            // A single listener is shared by all rows; it reads the account from the button's tag.
            holder.btnUnfollow.setOnClickListener(unfollowButtonClickListener);
            holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
            // The reply and whitelist listeners are built once per inflated view, so they keep the
            // accessToken and authId values from that moment.
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId, 0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
            holder.friendsCount = (TextView) convertView.findViewById(R.id.friends_count);
            holder.tweetsCount = (TextView) convertView.findViewById(R.id.tweets_count);
            holder.btnWhitelist = (ImageButton) convertView.findViewById(R.id.btn_whitelist);
            holder.btnWhitelist.setOnClickListener(new WhitelistOnClickListener(updateActivity, this, 0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            holder.hiddenView = convertView.findViewById(R.id.hidden_row);
            holder.profileInfoView = convertView.findViewById(R.id.profile_view);

            // The quick-action listener captures listView as it is when the row is inflated, so
            // setListView must be called first.
            QuickActionOnClickListener listener = new QuickActionOnClickListener(this.listView , this);
            holder.profileInfoView.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (UnfollowRowViewHolder) convertView.getTag();
        }
        holder.position = position;
        // Tagging with the position on every bind keeps recycled views reporting the row they
        // currently show.
        holder.profileInfoView.setTag(position);

        // Both branches set visibility, because a recycled view would otherwise keep the expanded
        // state of its previous row.
        if(position == selectedPosition){
            holder.hiddenView.setVisibility(View.VISIBLE);
        }else{
            holder.hiddenView.setVisibility(View.GONE);
        }

        JUFUtil.changerRowBackground(convertView, position, getCount());

                TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(position);

        holder.twitterId = twitterResultVo.getId();
        holder.btnReply.setTag(twitterResultVo);
        holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));
        holder.btnWhitelist.setTag(twitterResultVo);
        holder.txtBio.setText(twitterResultVo.getDescription());

        // A fresh ProfileHolder is built on each bind, so the profile click always refers to the
        // account shown in this row.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(updateActivity);
        profileHolder.setResultVo(twitterResultVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(profileOnClickListener);
        
        holder.handle.setText("@" + twitterResultVo.getScreenName());
        holder.name.setText(twitterResultVo.getName());
        holder.btnUnfollow.setTag(twitterResultVo);
        holder.btnUnfollow.setEnabled(true);

        if (twitterResultVo.isVerified()) {
            holder.userImage.setTagDrawable(R.drawable.verified_account);
        } else {
            holder.userImage.setTagDrawable(-1);
        }

        String imageUrl = twitterResultVo.getBiggerProfileImageURL();
        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

        // load  more if available..
        if (cursor != null && position == (getCount() - 1)) {
            // The cursor moves into tempCursor and cursor is cleared, so binding the last row
            // again does not start a second request. For example, with cursor "A", a load starts
            // with tempCursor "A" and cursor null. A successful update sets cursor to the next
            // page's cursor and clears tempCursor. A failure restores "A", so the next scroll to
            // the end retries.
            tempCursor = cursor;
            cursor = null;
            // The footer serves as the loading indicator and is removed by hideLoadView.
            listView.addFooterView(footerView);
            AllFollowingAutoLoadHttpTask autoLoadTask = new AllFollowingAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }

        return convertView;
    }

    protected View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row is removed locally before any request. The unfollow itself is queued only
            // when updateActivity is an ExecutorServiceActivity.
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.25f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) view.getTag();
            remove(twitterResultVo);

            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
                esActivity.blockPopup().set(false);
                esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(new UnfollowRunnable(updateActivity, AllfollowingAdapter.this, twitterResultVo, accessToken, authId));
            }
        }
    };

    @Override
    public void update(ResultVo resultVo) {
        // A result is accepted only when it is non-null with a null error code. New rows are
        // appended, and the returned cursor, which may be null, decides whether another page will
        // load.
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            List<TwitterResultVo> twitterResultVos = resultVo.getTwitterResultVos();
            if (twitterResultVos != null) {
                for (TwitterResultVo vo : twitterResultVos) {
                    add(vo);
                }
                notifyDataSetChanged();
            }
            cursor = resultVo.getCursor();
            tempCursor = null;
        } else {
            // On a null or failed result the pending cursor is restored, so the same page can be
            // requested again.
            resetCursor();
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        // tempCursor is non-null only while a page request is pending. When nothing is pending,
        // cursor is left as it is.
        if (tempCursor != null) {
            cursor = tempCursor;
        }
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Holds the cursor of the page request that is in progress. It is null when no request is
     * pending.
     */
    String tempCursor ;
}
