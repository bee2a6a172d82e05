/*
 * Backs a list of nearby Twitter users in which each row shows a user's stats and bio and offers
 * follow, reply, blacklist, quick-action and profile controls while the record is in its default
 * state. Paging passes a cursor between getView and update: binding the last row while a cursor is
 * set starts a NearByUsersTask with the keyword, cursor and location, and update then appends the
 * returned rows and stores the next cursor. The follow listener marks a record completed, raises
 * the daily limit count and hands the request to the fragment's follow executor. The fragment must
 * implement AsyncTaskActivity, and ExecutorServiceActivity for following. setListView and
 * setFooterView must be called before paging starts.
 */
package com.synora.android.v1.twitter.nearby.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.concurrent.FollowRunnable;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.blacklist.listener.BlacklistOnClickListener;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.nearby.task.NearByUsersTask;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;
import java.util.concurrent.Executor;

public class NearByUsersAdapter extends ArrayAdapter implements AutoLoadAdapter<ResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {

    /**
     * Passed to each row's listeners, to the profile holder and to the follow request; it stays
     * null until setAccessToken is called.
     */
    public String accessToken;
    public String authUid;
    public Activity mActivity;
    public Fragment mFragment;
    public FragmentActivity fragmentActivity;
    public AsyncTaskActivity asyncTaskActivity;
    /**
     * Row whose quick-action menu is open, with -1 meaning none; getView shows viewMenu only on
     * the matching row.
     */
    public int selectedPosition = -1;
    public Long twitterUserId = 0l;

    public View footerView;
    public ListView listView;
    /**
     * Cursor of the next page to fetch; it is null while a load is running and when no further
     * page exists.
     */
    public String cursor;
    /**
     * Keeps the cursor of the load in flight so that resetCursor can put it back if that load
     * fails.
     */
    public String tempCursor;
    public String keyword;
    public String lat;
    public String lng;


    /**
     * The fragment is cast to AsyncTaskActivity here, so a fragment that does not implement it
     * fails with ClassCastException at construction; the auth user id is read once and reused for
     * every row.
     */
    public NearByUsersAdapter(Context context, Fragment fragment, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.mActivity = fragment.getActivity();
        this.asyncTaskActivity = (AsyncTaskActivity) fragment;
        this.fragmentActivity = fragment.getActivity();
        this.mFragment = fragment;
        this.authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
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

    public void setCursor(String cursor) { this.cursor = cursor; }

    public void setKeyword(String keyword) { this.keyword = keyword; }

    public void setListView(ListView listView) { this.listView = listView; }

    public void setLocation(String lati, String longi) {
        this.lat = lati;
        this.lng = longi;
    }

    @Override
    public long getItemId(int position) {
        // The footer takes the position one past the last item: with 20 users, position 20 is the
        // footer and gets -1 instead of reading past the data list.
        if (position == getCount()) { // Because of the footer view
            return -1l;
        }
        TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(position);
        return twitterResultVo.getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;
        RowViewHolder viewHolder;
        // New rows are inflated once and keep their RowViewHolder in the view's tag; recycled rows
        // reuse that holder, so every field below is reassigned on each call to avoid showing an
        // earlier user's data.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.v1_item_list_twitter, parent, false);
            viewHolder = new RowViewHolder(v, position, RowViewHolder.ACTION.FOLLOW);
            viewHolder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.NEAR_BY);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (RowViewHolder) v.getTag();
        }

        // The holder was built with the position of its first use, so recycled rows need the
        // current one.
        viewHolder.position = position;

        // Reset view state
        viewHolder.viewProfile.setTag(position);
        if (position == selectedPosition) {
            viewHolder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewMenu.setVisibility(View.GONE);
        }

        TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(position);
        // Reply button
        viewHolder.buttonReply.setTag(twitterResultVo);
        viewHolder.twitterId = twitterResultVo.getId();

        // Show user stats
        viewHolder.textFollowingCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        viewHolder.textTweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        viewHolder.textFollowersCount.setText("" + JUFUtil.formatNumber(twitterResultVo.getFollowersCount()));
        viewHolder.buttonBlackList.setTag(twitterResultVo);

        viewHolder.textBio.setText(twitterResultVo.getDescription());

        // A fresh holder per bind carries this user's record, token, auth id and the follow button
        // group to the profile listener.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(twitterResultVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);

        viewHolder.textHandle.setText("@" + twitterResultVo.getScreenName());
        viewHolder.textName.setText(twitterResultVo.getName());

        viewHolder.buttonAction.setTag(twitterResultVo);
        // Only DEFAULT rows get live listeners. A completed row hides the follow button, shows the
        // done indicator and clears every listener, because a recycled view may still hold
        // listeners from an earlier default row.
        if (twitterResultVo.getState() == RecordState.DEFAULT) {
            viewHolder.buttonAction.setEnabled(true);
            viewHolder.buttonAction.setVisibility(View.VISIBLE);
            viewHolder.actionCompletedIndicator.setVisibility(View.GONE);

            viewHolder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid, 1f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            viewHolder.buttonAction.setOnClickListener(followOnClickListener);
            BlacklistOnClickListener blacklistOnClickListener = new BlacklistOnClickListener(mFragment, this, "NEARBY", Action.NEARBY);
            viewHolder.buttonBlackList.setOnClickListener(blacklistOnClickListener);

            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, this);
            viewHolder.viewProfile.setOnClickListener(quickActionOnClickListener);

            ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder, this);
            viewHolder.imageUser.setOnClickListener(profileOnClickListener);

        } else {
            viewHolder.buttonAction.setEnabled(false);
            viewHolder.actionCompletedIndicator.setVisibility(View.VISIBLE);
            viewHolder.buttonAction.setVisibility(View.GONE);

            viewHolder.buttonReply.setOnClickListener(null);
            viewHolder.buttonAction.setOnClickListener(null);
            viewHolder.buttonBlackList.setOnClickListener(null);
            viewHolder.viewProfile.setOnClickListener(null);
            viewHolder.imageUser.setOnClickListener(null);
        }

        // Both branches are needed because the image view may be recycled from a verified user.
        if (twitterResultVo.isVerified()) viewHolder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        else viewHolder.imageUser.removeAccountType();

        String profileImageUrl = twitterResultVo.getBiggerProfileImageURL();
        viewHolder.imageUser.setImageUrl(profileImageUrl, R.drawable.shared_default_user);

        // A load starts when the last data row is bound while a cursor is known. Moving the cursor
        // into tempCursor and nulling it stops later binds of that row from starting a second
        // task; update or resetCursor gives cursor a value again afterwards.
        if (null != cursor) {
            // Load more
            if (position == getCount() - 1) {
                tempCursor = cursor;
                cursor = null;
                // The footer stays until hideLoadView removes it in update or clearAutoLoad.
                listView.addFooterView(footerView);
                NearByUsersTask searchUserTask = new NearByUsersTask(mActivity, this, keyword, tempCursor, lat, lng);
                asyncTaskActivity.addAsyncTask(searchUserTask);
                searchUserTask.execute();
            }
        }

        return v;
    }

    /**
     * Marks the record as followed and runs the follow request in the background
     */
    public View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled at once so a repeated tap cannot start a second follow before
            // the row is rebound as completed.
            v.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) v.getTag();
            // Setting ACTION_COMPLETED and then calling notifyDataSetChanged makes getView rebind
            // the row with the done indicator and no listeners; resetting selectedPosition closes
            // any open quick-action menu.
            twitterResultVo.setState(RecordState.ACTION_COMPLETED);
            selectedPosition = -1;
            notifyDataSetChanged();

            // The fragment must also implement ExecutorServiceActivity, or this cast throws on the
            // first follow.
            ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) mFragment;
            executorServiceActivity.blockPopup().set(false);
            // The daily count is raised here, before the follow request runs.
            updateFollowCount();

            Executor followExecutor = executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW);
            // The follow request runs on the fragment's FOLLOW executor and receives this adapter,
            // the record, the token and the auth id.
            followExecutor.execute(new FollowRunnable(mFragment, NearByUsersAdapter.this, twitterResultVo, accessToken, authUid, false, twitterResultVo.getScreenName()));
        }
    };

    @Override
    public void update(ResultVo o) {
        // A null result or one carrying an error code puts the cursor back from tempCursor, so
        // binding the last row again retries the same page.
        if (o == null || null != o.getBuffrErrorCode()) {
            resetCursor();
        } else {
            // Returned users are appended and the list is refreshed; a null list adds nothing but
            // the new cursor is still taken, and a null cursor ends paging.
            List<TwitterResultVo> results = o.getTwitterResultVos();
            if (results != null) {
                for (TwitterResultVo result : results) {
                    add(result);
                }
                notifyDataSetChanged();
            }
            cursor = o.getCursor();
        }
        // The footer is removed on every outcome, success or error.
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    @Override
    public UpdateActivity getUpdateActivity() {
        return null;
    }

    @Override
    public ArrayAdapter getArrayAdapter() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void insert(Object object, int index) {
        // Every item, both existing and inserted, is treated as having a non-null id that is
        // compared with equals.
        IdVo idVo = ((IdVo)object);

        // A user already in the list is not added twice: the existing row goes back to DEFAULT,
        // which restores its follow controls, and the method returns. Only ids that are not found
        // are inserted at index.
        for(int x=0; x< getCount(); x++) {
            TwitterResultVo twitterResultVo = (TwitterResultVo)getItem(x);
            if(twitterResultVo.getId().equals(idVo.getId())) {
                twitterResultVo.setState(RecordState.DEFAULT);
                notifyDataSetChanged();
                return;
            }
        }

        super.insert(object, index);
    }

    /**
     * Needs listView and footerView to have been set. update and clearAutoLoad call this on every
     * path, including when no footer was added.
     */
    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * When no load is in flight tempCursor is null, so this also clears cursor and paging stops
     * until setCursor is called.
     */
    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View v) {
        footerView = v;
    }

    /**
     * Only fragments implementing DailyLimitable are updated. The counter for the current auth
     * user is incremented when it is present in the shared map, and the fragment refreshes its
     * limit status either way.
     */
    public final void updateFollowCount() {
        if(mFragment instanceof DailyLimitable){
            DailyLimitable limitable = (DailyLimitable) mFragment;
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }
            limitable.updateDailyLimitStatus();
        }
    }
}
