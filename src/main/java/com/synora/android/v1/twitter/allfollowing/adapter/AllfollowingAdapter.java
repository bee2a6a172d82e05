/*
 * Binds TwitterResultVo rows for the accounts being followed, sets up each row's unfollow, reply,
 * whitelist and profile actions, and pages in more rows. When the last row is bound while cursor
 * is non-null, the cursor moves into tempCursor, a footer is shown and an auto-load task starts;
 * update() then appends the results and takes the next cursor, or on error resetCursor() puts
 * tempCursor back so the page can be requested again. Unfollow marks the row ACTION_COMPLETED
 * before the background work is submitted, and insert() sets an existing row back to DEFAULT
 * instead of adding it twice. selectedPosition decides which row shows its menu. setListView and
 * setFooterView must be called before getView reaches the last row while a cursor is set.
 */
package com.synora.android.v1.twitter.allfollowing.adapter;

import android.os.AsyncTask;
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
import com.synora.android.v1.concurrent.UnfollowRunnable;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.allfollowing.task.AllFollowingAutoLoadHttpTask;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.whitelist.listener.WhitelistOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Adapter responsible for generating and updating view of all followings
 */
public class AllfollowingAdapter extends ArrayAdapter implements AutoLoadAdapter<ResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {
    public String accessToken;
    public String authUid;
    /**
     * Non-null means another page can be requested; null means no further page or a load is
     * already running.
     */
    public String cursor;
    public ListView listView;
    public View footerView;
    public UpdateActivity updateActivity;
    /**
     * Holds the cursor of the page being loaded, so it can be restored if that load fails.
     */
    public String tempCursor;
    public FragmentActivity fragmentActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public Fragment mFragment;
    public Long twitterUserId = 0L;
    /**
     * -1 means no row has its menu open.
     */
    public int selectedPosition = -1;

    /**
     * The activity must also be an AsyncTaskActivity, and getJuActivity() must return a
     * FragmentActivity, or these casts throw ClassCastException. authUid starts as the currently
     * selected account and can be replaced through setAuthUid.
     */
    public AllfollowingAdapter(UpdateActivity activity, int resource, int textViewResourceId, List objects) {
        super(activity.getJuActivity(), resource, textViewResourceId, objects);
        Timber.d("Twitter boo boo: AllfollowingAdapter");
        this.updateActivity = activity;
        asyncTaskActivity = (AsyncTaskActivity) activity;
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Ids are the Twitter ids from getItemId, so a row keeps its id when rows are appended.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUid(String authUid) {this.authUid = authUid;}

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public long getItemId(int position) {
        // Every item must be a TwitterResultVo, because this cast is not checked first.
        TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(position);
        return twitterResultVo.getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RowViewHolder vh = null;
        // A recycled convertView already carries its RowViewHolder as its tag, so the view is
        // inflated only when nothing can be reused.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.v1_item_list_twitter, parent, false);
            vh = new RowViewHolder(view, position, RowViewHolder.ACTION.UN_FOLLOW);
            vh.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.ALL_FOLLOWING);
            view.setTag(vh);
        } else {
            vh = (RowViewHolder) view.getTag();
        }
        // A reused holder still carries the position of the row it showed before, so it is set
        // again on every bind.
        vh.position = position;
        vh.viewProfile.setTag(position);
        if (position == selectedPosition) {
            vh.viewMenu.setVisibility(View.VISIBLE);
        } else {
            vh.viewMenu.setVisibility(View.GONE);
        }
        TwitterResultVo tVo = (TwitterResultVo) getItem(position);
        vh.twitterId = tVo.getId();
        vh.buttonReply.setTag(tVo);
        vh.textFollowingCount.setText(JUFUtil.formatNumber(tVo.getFriendsCount()));
        vh.textTweetsCount.setText(JUFUtil.formatNumber(tVo.getStatusesCount()));
        vh.textFollowersCount.setText(JUFUtil.formatNumber(tVo.getFollowersCount()) + "");
        vh.buttonWhiteList.setTag(tVo);
        vh.textBio.setText(tVo.getDescription());
        // A fresh ProfileHolder is built on each bind so the profile listener gets this row's data
        // and the current token and account.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(tVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        vh.textHandle.setText("@" + tVo.getScreenName());
        vh.textName.setText(tVo.getName());
        vh.buttonAction.setTag(tVo);
        vh.buttonAction.setEnabled(true);

        // Only DEFAULT rows get listeners. Other rows have theirs cleared, because a recycled view
        // may still hold listeners from the row it showed before.
        if(tVo.getState() == RecordState.DEFAULT) {
            //Show the action button and hide the action completed indicator
            vh.buttonAction.setVisibility(View.VISIBLE);
            vh.actionCompletedIndicator.setVisibility(View.GONE);
            vh.buttonAction.setOnClickListener(unfollowButtonClickListener);

            vh.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, this.accessToken, this.authUid, 0.5F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            vh.buttonWhiteList.setOnClickListener(new WhitelistOnClickListener(updateActivity, this, "TWITTER_ALL_FOLLOWING", Action.ALL_FOLLOWING, 0.5F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));

            View.OnClickListener quickActionListener = new QuickActionOnClickListener(listView, this);
            vh.viewProfile.setOnClickListener(quickActionListener);
            View.OnClickListener profileListener = new ProfileOnClickListener(profileHolder, this);
            vh.imageUser.setOnClickListener(profileListener);
        }
        else {
            //Hide the action button and show the action completed indicator
            vh.buttonAction.setVisibility(View.GONE);
            vh.actionCompletedIndicator.setVisibility(View.VISIBLE);

            //Remove the listeners
            vh.buttonAction.setOnClickListener(null);
            vh.buttonReply.setOnClickListener(null);
            vh.buttonWhiteList.setOnClickListener(null);
            vh.viewProfile.setOnClickListener(null);
            vh.imageUser.setOnClickListener(null);
        }

        if (tVo.isVerified()) {
            vh.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            vh.imageUser.removeAccountType();
        }
        vh.imageUser.setImageUrl(tVo.getBiggerProfileImageURL(), R.drawable.shared_default_user);

        // Example: with 20 rows and cursor "c1", binding position 19 moves "c1" into tempCursor
        // and clears cursor. A later rebind of position 19 then starts no second task while the
        // first one is running.
        if (cursor != null && position == getCount() - 1) {
            this.tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            AllFollowingAutoLoadHttpTask task = (new AllFollowingAutoLoadHttpTask(updateActivity, this, tempCursor));
            // Registering the task with the activity happens before execute().
            asyncTaskActivity.addAsyncTask(task);
            task.execute();
        }

        return view;
    }

    /**
     * A result counts as good only when it is non-null and has no error code. On a good result the
     * rows are appended and the new cursor is taken; a null cursor ends paging. On any other
     * result the in-flight cursor is restored, so the next bind of the last row tries the same
     * page again. The footer is removed in both cases.
     */
    public void update(ResultVo resultVo) {
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            List<TwitterResultVo> list = resultVo.getTwitterResultVos();
            if (list != null) {
                for (TwitterResultVo twitterResultVo : list) {
                    add(twitterResultVo);
                }
                notifyDataSetChanged();
            }
            // The cursor is taken even when the list is null, so an empty page can still lead to
            // the next one.
            cursor = resultVo.getCursor();
            tempCursor = null;
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        this.listView.removeFooterView(this.footerView);
    }

    /**
     * If no load is running, tempCursor is null, so this sets cursor to null and stops
     * auto-loading.
     */
    public final void resetCursor() {
        this.cursor = tempCursor;
        this.tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * The row is marked ACTION_COMPLETED and the adapter refreshed before the unfollow runs, so
     * the next bind hides the button and removes the listeners right away. The tag must be the
     * TwitterResultVo that getView stored on buttonAction.
     */
    public View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Disable the button until the unfollow action is over
            v.setEnabled(false);

            //Increase the Happiness Point when user click the button to take action
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.25F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            TwitterResultVo twitterResultVo = (TwitterResultVo) v.getTag();

            //Set the state of the current row as ACTION_COMPLETED
            twitterResultVo.setState(RecordState.ACTION_COMPLETED);
            // Closes any open row menu.
            selectedPosition = -1;
            notifyDataSetChanged();

            // When updateActivity is not an ExecutorServiceActivity, the row is still marked
            // completed but no unfollow runnable is submitted.
            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity activity = (ExecutorServiceActivity) updateActivity;
                //Signifies that unfollow of a user has started
                activity.blockPopup().set(false);
                // The daily count is raised when the unfollow is submitted, before the background
                // work runs.
                updateUnFollowCount();
                /* Submit a runnable instance to the background thread in
                 * ExecutorService to run.
                 */
                Executor executorService = activity.getExecutorService(ExecutorServiceType.UNFOLLOW);
                executorService.execute(new UnfollowRunnable(updateActivity, AllfollowingAdapter.this, twitterResultVo, accessToken, authUid, false, twitterResultVo.getScreenName()));
            }
        }
    };

    /**
     * Acts only when the fragment is DailyLimitable. The limit record is looked up by authUid; if
     * there is none, the increment is skipped but the fragment's status is still refreshed.
     */
    public final void updateUnFollowCount() {
        Fragment fragment = this.mFragment;
        if (fragment instanceof DailyLimitable) {
            final DailyLimitable dailyLimitable = (DailyLimitable) fragment;
            DailyLimitVo vo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if (vo != null) {
                vo.incrementGetUnfollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    @Override
    public UpdateActivity getUpdateActivity() {
        return updateActivity;
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * The item must be an IdVo. Rows are scanned one by one for a matching id; a match is set back
     * to DEFAULT, which shows its action button again. With no match, the item goes to the base
     * insert at position, and it is later read as a TwitterResultVo by getView and getItemId.
     */
    @Override
    public void insert(Object item, int position) {
        IdVo idVo = (IdVo) item;

        for (int i=0; i < getCount(); i++) {
            TwitterResultVo twitterResultVo = (TwitterResultVo) getItem(i);
            if (twitterResultVo.getId().equals(idVo.getId())) {
                //Calling supper.insert() might duplicate the record
                //Instead all we need to do is change the state and notify data set changed
                twitterResultVo.setState(RecordState.DEFAULT);
                notifyDataSetChanged();
                return;
            }
        }

        //Call base insert method
        super.insert(item, position);
    }

    @Override
    public ArrayAdapter getArrayAdapter() {
        // Returns this adapter itself.
        return this;
    }
}
