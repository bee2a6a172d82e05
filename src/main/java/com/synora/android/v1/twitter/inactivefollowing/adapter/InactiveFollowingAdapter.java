/*
 * Backs a ListView of followed accounts that are flagged as inactive. It keeps three cached lists
 * for the 30, 90 and 180 day tabs and shows whichever tab setInactiveSince picks. Pages are
 * fetched by loadNext, which parks the cursor in tempCursor, shows the footer and runs an HTTP
 * task. The result comes back through update, which files each record into the tab lists and then
 * either fetches again or shows the empty message; on failure, resetOffset restores the cursor.
 * Pressing unfollow marks a record ACTION_COMPLETED and queues an UnfollowRunnable, while insert
 * turns a completed record back to DEFAULT. listView and footerView must be set before any load,
 * because loadNext and hideLoadView use them.
 */
package com.synora.android.v1.twitter.inactivefollowing.adapter;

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
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.inactivefollowing.task.InactiveFollowingAutoLoadHttpTask;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveUserVo;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.whitelist.listener.WhitelistOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InactiveFollowingAdapter
        extends ArrayAdapter
        implements AutoLoadAdapter<InactiveResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {
    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public Synora application;
    public FragmentActivity fragmentActivity;
    public Fragment mFragment;
    public Long twitterUserId = 0l;
    /**
     * -1 means no row has its menu expanded. getView compares each bound position with this value,
     * and the unfollow click resets it to -1.
     */
    public int selectedPosition = -1;
    public String authUid;
    public String accessToken;
    // cursor of the next call
    public String cursor;
    // cursor back up in case the next call fails, then we try again
    public String tempCursor = null;
    public String inactiveSince; // INACTIVE_30, INACTIVE_90, INACTIVE_180
    public ListView listView;
    public View footerView;

    /**
     * update and insert add every record to inactive30Records. A record whose getInactiveUsers
     * holds INACTIVE_90 also goes into the 90 list, and one holding INACTIVE_180 goes into both
     * the 90 and the 180 lists.
     */
    public List<InactiveUserVo> inactive30Records = new ArrayList<>();
    public List<InactiveUserVo> inactive90Records = new ArrayList<>();
    public List<InactiveUserVo> inactive180Records = new ArrayList<>();

    /**
     * resultVos becomes the ArrayAdapter's backing list, and authUid starts as the account
     * currently selected in UserProfileManager.
     */
    public InactiveFollowingAdapter(UpdateActivity updateActivity, int layoutResourceId, int textViewResourceId, List resultVos) {
        super(updateActivity.getJuActivity(), layoutResourceId, textViewResourceId, resultVos);
        Timber.d("Twitter boo boo: InactiveFollowingAdapter");

        this.updateActivity = updateActivity;
        // Both casts throw ClassCastException unless the given UpdateActivity is also an
        // AsyncTaskActivity and its getJuActivity returns a FragmentActivity.
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        application = Synora.getInstance();
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int i) {
        // Every item must be an InactiveUserVo with a non-null user, or this cast or call fails.
        return ((InactiveUserVo) getItem(i)).getUser().getId();
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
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

    /**
     * Swaps the visible rows to the cached list for the tab; any other tab string leaves the
     * adapter empty. If nothing is shown and a cursor is pending, it fetches a page instead of
     * showing the message. For example, INACTIVE_180 with no cached rows and cursor "c1" calls
     * loadNext, but with a null cursor it shows INACTIVE_FOLLOWING_NONE.
     */
    public void setInactiveSince(String tab) {
        inactiveSince = tab;
        // clear empties only the adapter's own list and does not go through the remove override,
        // so the three tab lists keep their records.
        clear();
        List<InactiveUserVo> inactiveUserVos = new ArrayList<>();
        if ("INACTIVE_30".equals(tab)) {
            inactiveUserVos = inactive30Records;
        } else if ("INACTIVE_90".equals(tab)) {
            inactiveUserVos = inactive90Records;
        } else if ("INACTIVE_180".equals(tab)) {
            inactiveUserVos = inactive180Records;
        }

        for (InactiveUserVo inactiveUserVo : inactiveUserVos) {
            add(inactiveUserVo);
        }

        // getAdapter returns this adapter, so the count is the number of rows just re-added for
        // the tab.
        if (cursor != null && getAdapter().getCount() == 0) {
            loadNext();
        } else {
            if (inactiveUserVos.size() == 0) {
                // display the - No record of inactive following
                updateActivity.getInfoTextView().setText(updateActivity.getJuActivity().getString(R.string.INACTIVE_FOLLOWING_NONE));
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                updateActivity.getInfoTextView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void remove(Object object) {
        super.remove(object);
        inactive30Records.remove(object);
        inactive90Records.remove(object);
        inactive180Records.remove(object);
    }

    @Override
    public void insert(Object object, int index) {
        IdVo twitter = (IdVo) object;

        // update the state to default
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof InactiveUserVo) {
                InactiveUserVo tag = (InactiveUserVo) getItem(i);
                if (tag.getUser() != null) {
                    if (tag.getUser().getId().equals(twitter.getId()) && tag.getState() == RecordState.ACTION_COMPLETED) {
                        tag.setState(RecordState.DEFAULT);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        if (object instanceof InactiveUserVo) {
            InactiveUserVo tag = (InactiveUserVo) object;
            inactive30Records.add(index, tag);
            if ("INACTIVE_30".equals(inactiveSince)) {
                // The adapter only gets the row when its tab is the one showing; the cached list
                // got it either way.
                super.insert(object, index);
            }
            for (String inactiveUser : tag.getInactiveUsers()) {
                if ("INACTIVE_90".equals(inactiveUser)) {
                    inactive90Records.add(index, tag);
                    if ("INACTIVE_90".equals(inactiveSince)) {
                        super.insert(object, index);
                    }
                } else if ("INACTIVE_180".equals(inactiveUser)) {
                    // An INACTIVE_180 tag places the record in the 90 list as well as the 180
                    // list.
                    inactive90Records.add(index, tag);
                    inactive180Records.add(index, tag);
                    if ("INACTIVE_180".equals(inactiveSince)) {
                        super.insert(object, index);
                    }
                }
            }
        }
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        View view = row;
        RowViewHolder viewHolder;
        // A recycled row keeps its RowViewHolder in its tag, so inflation and context menu setup
        // run once for each new row view.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            view = inflater.inflate(R.layout.v1_item_list_twitter, parent, false);
            viewHolder = new RowViewHolder(view, position, RowViewHolder.ACTION.UN_FOLLOW);

            // setup context menu
            viewHolder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.INACTIVE_FOLLOWING);

            view.setTag(viewHolder);
        } else {
            viewHolder = (RowViewHolder) view.getTag();
        }

        // A recycled view may have shown another position before, so the holder's position and the
        // profile tag are rewritten on every bind.
        viewHolder.position = position;

        viewHolder.viewProfile.setTag(Integer.valueOf(position));
        if (position == selectedPosition) {
            viewHolder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewMenu.setVisibility(View.GONE);
        }

        // Get the current user tag from list.
        InactiveUserVo tag = (InactiveUserVo) getItem(position);
        TwitterResultVo twitter = tag.getUser();

        viewHolder.buttonReply.setTag(twitter);
        viewHolder.twitterId = twitter.getId();

        viewHolder.textFollowingCount.setText(JUFUtil.formatNumber(twitter.getFriendsCount()));
        viewHolder.textTweetsCount.setText(JUFUtil.formatNumber(twitter.getStatusesCount()));
        viewHolder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(twitter.getFollowersCount())));
        viewHolder.buttonWhiteList.setTag(tag);
        viewHolder.textBio.setText(twitter.getDescription());

        // A new ProfileHolder is built on each bind. It carries the record, the credentials and
        // the UNFOLLOW button group to the profile click listener.
        ProfileHolder holder = new ProfileHolder();
        holder.setResultVo(tag);
        holder.setAccessToken(accessToken);
        holder.setAuthUId(authUid);
        holder.setButtonGroup(ButtonGroup.UNFOLLOW);

        viewHolder.textHandle.setText("@" + twitter.getScreenName());
        viewHolder.textName.setText(twitter.getName());
        viewHolder.buttonAction.setTag(tag);

        // Only DEFAULT rows get live listeners. Any other state hides the action button, shows the
        // completed indicator and clears every listener, so a recycled row cannot act on a record
        // that was already unfollowed.
        if (tag.getState() == RecordState.DEFAULT) {
            viewHolder.buttonAction.setEnabled(true);
            viewHolder.buttonAction.setVisibility(View.VISIBLE);
            viewHolder.actionCompletedIndicator.setVisibility(View.GONE);
            viewHolder.buttonAction.setOnClickListener(unfollowButtonClickListener);
            viewHolder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid));
            viewHolder.buttonWhiteList.setOnClickListener(
                    new WhitelistOnClickListener(
                            updateActivity,
                            this,
                            "TWITTER_INACTIVE_USERS",
                            Action.INACTIVE_USERS,
                            0.5F,
                            SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER
                    )
            );

            // Pop over the context menu.
            QuickActionOnClickListener itemClickListener = new QuickActionOnClickListener(listView, this);
            viewHolder.viewProfile.setOnClickListener(itemClickListener);

            ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(holder, this);
            viewHolder.imageUser.setOnClickListener(profileOnClickListener);
        } else {
            viewHolder.buttonAction.setEnabled(false);
            viewHolder.actionCompletedIndicator.setVisibility(View.VISIBLE);
            viewHolder.buttonAction.setVisibility(View.GONE);
            viewHolder.buttonAction.setOnClickListener(null);
            viewHolder.buttonReply.setOnClickListener(null);
            viewHolder.buttonWhiteList.setOnClickListener(null);
            viewHolder.viewProfile.setOnClickListener(null);
            viewHolder.imageUser.setOnClickListener(null);
        }

        // The verified badge is set or removed on every bind, since a recycled image view may
        // still carry the last user's badge.
        if (twitter.isVerified()) {
            viewHolder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            viewHolder.imageUser.removeAccountType();
        }
        String imageUrl = twitter.getBiggerProfileImageURL();
        viewHolder.imageUser.setImageUrl(imageUrl, Integer.valueOf(R.drawable.shared_default_user));

        // Binding the last row while a cursor is pending fetches the next page. loadNext nulls
        // cursor at once, so binding that row again during the request starts no second fetch.
        if (cursor != null && position == getCount() - 1) {
            loadNext();
        }
        return view;
    }

    /**
     * Call to load the next batch of inactive user.
     */
    public void loadNext() {
        // tempCursor keeps the requested cursor so resetOffset can restore it if the request
        // fails. A null cursor marks a request in flight and blocks other loadNext triggers.
        tempCursor = cursor;
        cursor = null;
        listView.addFooterView(footerView);
        // The task receives the saved cursor, because cursor itself is already null at this point.
        AsyncTask<Void, Void, Void> task = new InactiveFollowingAutoLoadHttpTask(updateActivity, this, tempCursor);
        // The task is registered with the activity before it is started.
        asyncTaskActivity.addAsyncTask(task);
        task.execute();
    }

    public ArrayAdapter getAdapter() {
        return this;
    }

    @Override
    public void update(InactiveResultVo inactiveResultVo) {
        // A null result or a non-null error code counts as a failure. Then cursor goes back to
        // tempCursor and the footer is removed.
        if (inactiveResultVo != null && inactiveResultVo.getBuffrErrorCode() == null) {
            cursor = inactiveResultVo.getCursor();
            List<InactiveUserVo> list = inactiveResultVo.getRecords();
            if (list != null && list.size() > 0) {

                for (InactiveUserVo inactiveUserVo : list) {
                    inactive30Records.add(inactiveUserVo);
                    if ("INACTIVE_30".equals(inactiveSince)) {
                        add(inactiveUserVo);
                    }
                    for (String inactiveUser : inactiveUserVo.getInactiveUsers()) {
                        if ("INACTIVE_90".equals(inactiveUser)) {
                            inactive90Records.add(inactiveUserVo);
                            if ("INACTIVE_90".equals(inactiveSince)) {
                                add(inactiveUserVo);
                            }
                        } else if ("INACTIVE_180".equals(inactiveUser)) {
                            inactive90Records.add(inactiveUserVo);
                            inactive180Records.add(inactiveUserVo);
                            if ("INACTIVE_180".equals(inactiveSince)) {
                                add(inactiveUserVo);
                            }
                        }
                    }
                }

                // The list is only refreshed when the page held records; an empty page triggers no
                // notify.
                notifyDataSetChanged();
            }
            hideLoadView();
            cursor = inactiveResultVo.getCursor();
            // An empty tab either shows the message or keeps paging. For example, a page with no
            // record for the current tab and cursor "c2" calls loadNext again. With a null cursor
            // and an empty tab, the INACTIVE_FOLLOWING_NONE text is shown.
            if (cursor == null && getAdapter().getCount() == 0) {
                // display the - No record of inactive following
                updateActivity.getInfoTextView().setText(updateActivity.getJuActivity().getString(R.string.INACTIVE_FOLLOWING_NONE));
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                if (cursor != null && getAdapter().getCount() == 0) {
                    loadNext();
                }
            }
        } else {
            resetOffset();
            hideLoadView();
        }
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetOffset();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * Sets cursor to whatever tempCursor holds, which is the cursor loadNext last saved, and then
     * clears it. If tempCursor is already null, cursor becomes null and auto-loading stops.
     */
    public final void resetOffset() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public UpdateActivity getUpdateActivity() {
        return updateActivity;
    }

    @Override
    public ArrayAdapter getArrayAdapter() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public final void updateUnFollowCount() {
        // Only a fragment that implements DailyLimitable is updated. The count goes up only if the
        // application map has an entry for authUid, but updateDailyLimitStatus runs either way.
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    /**
     * The view's tag is the InactiveUserVo set in getView. The button is disabled and the record
     * marked ACTION_COMPLETED first, so the next bind shows the completed indicator. The unfollow
     * itself is queued only when the activity is an ExecutorServiceActivity; otherwise the record
     * stays marked completed with no request sent.
     */
    public View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // disable the button
            v.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance()
                    .addHappinessPoints(
                            0.25F,
                            SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,
                            true,
                            true);
            InactiveUserVo tag = (InactiveUserVo) v.getTag();
            tag.setState(RecordState.ACTION_COMPLETED);
            selectedPosition = -1;
            notifyDataSetChanged();
            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) updateActivity;
                executorServiceActivity.blockPopup().set(false);
                // The daily count is raised before the UnfollowRunnable is handed to the UNFOLLOW
                // executor. The runnable gets this adapter, the record, the credentials and the
                // screen name.
                updateUnFollowCount();
                executorServiceActivity.
                        getExecutorService(ExecutorServiceType.UNFOLLOW).
                        execute(new UnfollowRunnable(updateActivity, InactiveFollowingAdapter.this, tag, accessToken, authUid, false, tag.getUser().getScreenName()));
            }
        }
    };
}
