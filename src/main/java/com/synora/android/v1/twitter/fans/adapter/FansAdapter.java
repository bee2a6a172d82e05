/*
 * Binds Twitter follower rows from a TwitterResultVo list to a ListView. Each row offers follow,
 * reply, blacklist, profile and quick-action controls, or only a completed indicator once acted
 * on. A follow click marks the record completed, rebinds the list, updates the daily follow count
 * and queues a FollowRunnable on the activity's FOLLOW executor. Scrolling onto the last row while
 * a cursor is held adds a footer and starts a FansAutoLoadHttpTask. That task returns through
 * update(), which appends rows and stores the next cursor, or restores the old one on failure so
 * the load can be retried. listView, footerView and accessToken must be set through their setters
 * before rows are shown.
 */
package com.synora.android.v1.twitter.fans.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.synora.android.v1.twitter.fans.fragment.FansFragment;
import com.synora.android.v1.twitter.fans.task.FansAutoLoadHttpTask;
import com.synora.android.v1.twitter.holder.RowViewHolder;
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

import timber.log.Timber;

public class FansAdapter extends ArrayAdapter implements AutoLoadAdapter<ResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {
    public UpdateActivity mActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public FragmentActivity fragmentActivity;
    public Fragment mFragment;

    public Boolean moreResultsAvailable = false;
    public String accessToken;
    public String authUid;
    public View footerView;
    public ListView listView;
    public String cursor;
    public String tempCursor;

    /**
     * Index of the row whose menu is shown; -1 means no menu is open.
     */
    public int selectedPosition = -1;

    /**
     * Reads the row's record from the button tag set in getView, so the tag must be a
     * TwitterResultVo.
     */
    public View.OnClickListener follwOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // disabling this button until the current action is completed
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) view.getTag();
            // Marking the record completed before notifyDataSetChanged makes the rebound row show
            // the completed indicator and drop its listeners.
            twitterResultVo.setState(RecordState.ACTION_COMPLETED);

            selectedPosition = -1;
            notifyDataSetChanged();

            // The follow count is bumped and the follow is queued only when the activity offers
            // executors; otherwise the row is just marked completed.
            if (mActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) mActivity;
                executorServiceActivity.blockPopup().set(false);
                updateFollowCount();
                Executor executorService = executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW);
                executorService.execute(new FollowRunnable(mActivity, FansAdapter.this, twitterResultVo, accessToken, authUid, false, twitterResultVo.getScreenName()));
            }
            // With no further pages and an empty list, an info header is shown in place of rows.
            if (!moreResultsAvailable && getCount() == 0) {
                TextView info = (TextView) mActivity.getJuActivity().getLayoutInflater().inflate(R.layout.v1_info_message, null);
                info.setText(R.string.FANS_NONE);

                try{
                    mActivity.getListView().addHeaderView(info);
                } catch (IllegalStateException ex){
                    // header could not be added; ignored
                }


                // Assumes mActivity is also a FansFragment; the action-help header is removed so
                // it does not sit above the empty-list message.
                TextView actionHelp = ((FansFragment) mActivity).getActionHelp();
                if (actionHelp != null && mActivity.getListView() != null) {
                    mActivity.getListView().removeHeaderView(actionHelp);
                }
            }
        }
    };
    public Long twitterUserId = 0l;


    /**
     * The activity must also be an AsyncTaskActivity, and its getJuActivity() must be a
     * FragmentActivity, or the casts fail. authUid starts as the currently selected account.
     */
    public FansAdapter(UpdateActivity activity, int layout, int resource, List list) {
        super(activity.getJuActivity(), layout, resource, list);
        Timber.d("Twitter boo boo: FansAdapter");
        mActivity = activity;
        asyncTaskActivity = (AsyncTaskActivity) activity;

        fragmentActivity = (FragmentActivity) activity.getJuActivity();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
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

    public void setAuthUId(String authUId) {
        this.authUid = authUId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public long getItemId(int position) {
        // A position equal to getCount() lies one past the data, so -1 is returned instead of
        // reading an item.
        if (position == getCount()) {
            return -1L;
        }
        TwitterResultVo item = (TwitterResultVo) getItem(position);
        return item.getId();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        View row;
        // New rows get a RowViewHolder stored as the view tag; recycled rows reuse it, so every
        // field below must be reset on each bind.
        if (convertView == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.v1_item_list_twitter, parent, false);
            holder = new RowViewHolder(row, position, RowViewHolder.ACTION.FOLLOW);
            holder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.FANS);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (RowViewHolder) row.getTag();
        }

        holder.position = position;
        // The profile view's tag carries the row index.
        holder.viewProfile.setTag(position);


        TwitterResultVo data = (TwitterResultVo) getItem(position);
        holder.twitterId = data.getId();
        // Button tags carry the record so shared listeners such as follwOnClickListener can find
        // which row was clicked.
        holder.buttonReply.setTag(data);
        holder.textFollowingCount.setText(JUFUtil.formatNumber(data.getFriendsCount()));
        holder.textTweetsCount.setText(JUFUtil.formatNumber(data.getStatusesCount()));
        holder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(data.getFollowersCount())));
        holder.buttonBlackList.setTag(data);
        holder.textBio.setText(data.getDescription());

        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(data);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);

        holder.textHandle.setText("@" + data.getScreenName());
        holder.textName.setText(data.getName());
        holder.buttonAction.setTag(data);

        // Only rows still in DEFAULT state get listeners. Other states clear them, so a recycled
        // view cannot keep firing actions for a record already handled.
        if (data.getState() == RecordState.DEFAULT) {
            holder.buttonAction.setEnabled(true);
            holder.buttonAction.setVisibility(View.VISIBLE);
            holder.actionCompletedIndicator.setVisibility(View.GONE);
            holder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid, 1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.buttonAction.setOnClickListener(follwOnClickListener);
            holder.buttonBlackList.setOnClickListener(new BlacklistOnClickListener(mActivity, FansAdapter.this, "TWITTER_FANS", Action.FANS));

            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, FansAdapter.this);
            holder.viewProfile.setOnClickListener(quickActionOnClickListener);

            ProfileOnClickListener listener = new ProfileOnClickListener(profileHolder, FansAdapter.this);
            holder.imageUser.setOnClickListener(listener);
        } else {
            holder.buttonAction.setEnabled(false);
            holder.actionCompletedIndicator.setVisibility(View.VISIBLE);
            holder.buttonAction.setVisibility(View.GONE);
            holder.buttonReply.setOnClickListener(null);
            holder.buttonAction.setOnClickListener(null);
            holder.buttonBlackList.setOnClickListener(null);
            holder.viewProfile.setOnClickListener(null);
            holder.imageUser.setOnClickListener(null);
        }

        if (data.isVerified()) {
            holder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            holder.imageUser.removeAccountType();
        }

        // Only the row matching selectedPosition shows its menu; after a follow, selectedPosition
        // is reset to -1, which closes any open menu.
        if (position == selectedPosition) {
            holder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            holder.viewMenu.setVisibility(View.GONE);
        }

        String profileImageURL = data.getBiggerProfileImageURL();
        holder.imageUser.setImageUrl(profileImageURL, R.drawable.shared_default_user);

        // Reaching the last row with a cursor starts the next page. The cursor moves into
        // tempCursor and cursor becomes null, so rebinding the last row cannot start a second
        // load. For example, with cursor "abc", tempCursor becomes "abc" until update() or
        // clearAutoLoad() resolves it.
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;

            // Requires listView and footerView to have been set; the footer acts as the loading
            // indicator until hideLoadView removes it.
            listView.addFooterView(footerView);
            AutoLoadAdapter autoLoadAdapter = (AutoLoadAdapter) this;
            AsyncTask<Void, Void, Void> task = new FansAutoLoadHttpTask(mActivity, autoLoadAdapter, tempCursor);
            // Registered with the activity before execute().
            asyncTaskActivity.addAsyncTask(task);
            task.execute();
        }
        return row;
    }

    @Override
    public void update(ResultVo autoloadResultVo) {
        // On a null result or an error code, the cursor held before the load is restored and the
        // footer removed, so the next display of the last row retries the same page.
        if (autoloadResultVo == null || autoloadResultVo.getBuffrErrorCode() != null) {
            resetCursor();
            hideLoadView();
            return;
        }

        List<TwitterResultVo> twitterResultVos = autoloadResultVo.getTwitterResultVos();
        if (twitterResultVos != null) {
            // Rows are appended one by one, then a single notifyDataSetChanged refreshes the list.
            for (TwitterResultVo twitterResult : twitterResultVos) {
                add(twitterResult);
            }
            notifyDataSetChanged();
        }

        // The new cursor is taken even when it is null. A null cursor stops further auto-loads,
        // while a non-null one marks that more results are available.
        cursor = autoloadResultVo.getCursor();
        if (cursor != null) {
            moreResultsAvailable = true;
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    public final void resetCursor() {
        // Moves tempCursor back into cursor and clears tempCursor, undoing the swap made in
        // getView.
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Acts only when the fragment implements DailyLimitable. It increments the follow counter in
     * the application-wide daily limit map entry for authUid, if one exists, then asks the
     * fragment to refresh its display. The fragment must be attached, since getActivity() is
     * dereferenced.
     */
    public final void updateFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;

            Synora synora = (Synora) mFragment.getActivity().getApplication();
            DailyLimitVo dailyLimitVo = synora.dailyLimitVoMap.get(authUid);

            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }

            dailyLimitable.updateDailyLimitStatus();
        }
    }


    @Override
    public UpdateActivity getUpdateActivity() {
        return mActivity;
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void insert(Object object, int index) {
        IdVo idVo = (IdVo) object;

        for (int i = 0; i < getCount(); i++) {
            TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(i);

            if(twitterResultVo.getId().equals(idVo.getId())){
                twitterResultVo.setState(RecordState.DEFAULT);
                notifyDataSetChanged();
                return;
            }
        }

        // Reached only when no existing row shares the id.
        super.insert(object, index);
    }

    @Override
    public ArrayAdapter getArrayAdapter() {
        return this;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
