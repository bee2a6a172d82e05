/*
 * Binds each TwitterResultVo to a recycled follow_row view through a FollowRowViewHolder and
 * expands the hidden part of the row at selectedPosition. A follow click removes that row and
 * queues a FollowRunnable on the activity's FOLLOW executor. Paging needs setListView,
 * setFooterView, setAccessToken, setAuthId and setCursor before rows are bound. Binding the last
 * row moves cursor into tempCursor, shows the footer and starts a FansAutoLoadHttpTask. The task's
 * answer comes back through update, which appends the rows and stores the next cursor. On failure,
 * or through clearAutoLoad, update puts the old cursor back.
 */
package com.synora.android.adapter;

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
import com.synora.android.concurrent.FollowRunnable;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.FollowRowViewHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.task.FansAutoLoadHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.List;

/**
 * The fans list: users who follow the account and whom it does not follow back, each a
 * TwitterResultVo with a follow button. Binding the last row while a cursor is held loads the next
 * page.
 */
public class FanAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<ResultVo>, SelectRowAdapter {

    private View footerView;
    private long authId;
    /**
     * This is the cursor of the next page to load. Null means either that no page is left or that
     * a load is already running, so no new load starts.
     */
    private String cursor;
    /**
     * Holds the cursor of the page being loaded, so a failed or cleared load can return it to
     * cursor and be retried.
     */
    private String tempCursor;
    private String accessToken;
    private AsyncTaskActivity asyncTaskActivity;
    private UpdateActivity mActivity;
    private ListView listView;
    /**
     * Stays 0 until setTwitterUserId is called.
     */
    private Long twitterUserId = new Long(0);

    /**
     * The row whose hidden_row view is shown. -1 means none.
     */
    int selectedPosition = -1;

    /**
     * mActivity must also be an AsyncTaskActivity and an ExecutorServiceActivity.
     */
    public FanAdapter(UpdateActivity mActivity, int resource, int textViewResourceId, List objects) {
        // ArrayAdapter gets the activity's getJuActivity() as its context. mActivity is kept for
        // the load task and the follow runnable. The cast throws ClassCastException at once if
        // mActivity is not an AsyncTaskActivity.
        super(mActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.mActivity = mActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) mActivity;
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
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

    @Override
    public long getItemId(int position) {
        // A position one past the last row gets -1 instead of reading past the list. Every other
        // row's id is its user's id, which is what makes hasStableIds true.
        if (position == getCount()) {
            return -1;
        }
        return ((TwitterResultVo) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FollowRowViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(getContext(), R.layout.follow_row, null);
            viewHolder = new FollowRowViewHolder();

            viewHolder.userImage = (MaskedImageView) view.findViewById(R.id.img_user);
            viewHolder.userImage.setMaskDrawable(R.drawable.mask_white);
            viewHolder.followersCount = (TextView) view.findViewById(R.id.followers_count);
            viewHolder.friendsCount = (TextView) view.findViewById(R.id.friends_count);
            viewHolder.tweetsCount = (TextView) view.findViewById(R.id.tweets_count);
            viewHolder.handle = (TextView) view.findViewById(R.id.handle);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.btnFollow = (ImageButton) view.findViewById(R.id.btn_follow);
            // One listener serves all rows. It finds its user through the button's tag, which is
            // reset on every bind.
            viewHolder.btnFollow.setOnClickListener(followOnClickListener);
            viewHolder.txtBio = (TextView) view.findViewById(R.id.txt_bio);
            viewHolder.hiddenView = view.findViewById(R.id.hidden_row);
            viewHolder.profileInfoView = view.findViewById(R.id.profile_view);
            // This takes the listView set at the moment of inflation, so setListView must come
            // before the first row is built.
            viewHolder.profileInfoView.setOnClickListener(new QuickActionOnClickListener(listView, this));
            view.setTag(viewHolder);
        } else {
            viewHolder = (FollowRowViewHolder) view.getTag();
        }

        // A recycled view may come back at another position, so the position is stored again on
        // every bind.
        viewHolder.position = position;
        viewHolder.profileInfoView.setTag(position);
        if (position == this.selectedPosition) {
            viewHolder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hiddenView.setVisibility(View.GONE);
        }
        JUFUtil.changerRowBackground(view, position, getCount());

        TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(position);
        viewHolder.twitterId = twitterResultVo.getId();
        viewHolder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        viewHolder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        viewHolder.followersCount.setText(JUFUtil.formatNumber(twitterResultVo.getFollowersCount()));
        viewHolder.txtBio.setText(twitterResultVo.getDescription());
        viewHolder.handle.setText("@" + twitterResultVo.getScreenName());
        viewHolder.name.setText(twitterResultVo.getName());
        viewHolder.btnFollow.setTag(twitterResultVo);
        // A recycled row may carry a button that an earlier click disabled.
        viewHolder.btnFollow.setEnabled(true);
        viewHolder.userImage.setImageUrl(twitterResultVo.getBiggerProfileImageURL(), R.drawable.default_user);

        // Example: with 20 rows and a cursor held, binding position 19 starts the load. Because
        // cursor is cleared here, binding row 19 again while the load runs starts nothing.
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            // The footer shows that a page is loading until hideLoadView removes it.
            listView.addFooterView(footerView);
            FansAutoLoadHttpTask autoLoadTask = new FansAutoLoadHttpTask(mActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }
        return view;
    }

    /**
     * Drops the fan from the list and sends the follow on the FOLLOW executor.
     */
    View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button is disabled first so a second tap cannot send a second follow before the
            // row is gone.
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(.5f,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) view.getTag();
            // ArrayAdapter.remove also notifies the list by default, so the row disappears at
            // once.
            remove(twitterResultVo);

            ExecutorServiceActivity esActivity = (ExecutorServiceActivity) mActivity;
            // Clearing the flag makes FollowRunnable send the request instead of answering with
            // error 903, unless the flag is set again before the runnable runs.
            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(
                    new FollowRunnable(mActivity, FanAdapter.this, twitterResultVo, accessToken, authId));
        }
    };

    @Override
    public void update(ResultVo resultVo) {
        // A page counts as loaded only when a result came back with no error code.
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            List<TwitterResultVo> twitterResultVoList = resultVo.getTwitterResultVos();
            if (twitterResultVoList != null) {
                for (TwitterResultVo twitterResultVo : twitterResultVoList) {
                    add(twitterResultVo);
                }
                notifyDataSetChanged();
            }
            // The server's next cursor. Null here ends paging.
            cursor = resultVo.getCursor();
        } else {
            // On failure the old cursor is restored, so binding the last row again retries the
            // same page.
            resetCursor();
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        // Leaves the adapter as a failed load would: the footer is gone and the pending cursor is
        // back.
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
}
