/*
 * Backs a ListView of blacklisted Twitter users, binding each UserFriendshipVo to a recycled
 * RowViewHolder row and wiring its remove-from-blacklist, reply, menu, profile and follow or
 * unfollow controls. Each record's RecordState decides how its row looks: DEFAULT rows get live
 * listeners, while a row the user has acted on shows the completed indicator and has its listeners
 * cleared. A button tap marks the record completed, redraws the list, and hands the network call
 * to an AsyncTask or to an executor from the hosting activity. Paging is driven from getView:
 * binding the last row while a cursor is held starts BlacklistAutoLoadHttpTask, whose result comes
 * back through update, which appends rows and stores the next cursor. setListView and
 * setFooterView must be called before paging starts, since the footer is added to and removed from
 * that list.
 */
package com.synora.android.v1.twitter.blacklist.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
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
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.concurrent.FollowRunnable;
import com.synora.android.v1.concurrent.UnfollowRunnable;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.blacklist.task.BlacklistAutoLoadHttpTask;
import com.synora.android.v1.twitter.blacklist.task.BlacklistRemoveHttpTask;
import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Also serves as the SelectRowAdapter whose selected position decides which row shows its menu,
 * and as the AutoLoadAdapter that receives each loaded page.
 */
public class BlacklistAdapter extends ArrayAdapter<UserFriendshipVo>
        implements AutoLoadAdapter<UserFriendshipResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {

    /**
     * Position of the row whose menu is open; -1 means no row shows its menu.
     */
    public int selectedPosition = -1;
    public AsyncTaskActivity asyncTaskActivity;
    public UpdateActivity updateActivity;
    /**
     * The token and uid are read at bind and click time and passed into every holder, listener and
     * task, so they should be set before rows are bound.
     */
    public String accessToken;
    public String authUid;
    public FragmentActivity fragmentActivity;
    public ListView listView;
    public View footerView;
    /**
     * Cursor for the next page; null means no load will be started. While a load runs it is parked
     * in tempCursor, so resetCursor can bring it back.
     */
    public String cursor;
    public String tempCursor;
    public ExecutorServiceActivity esActivity;
    public Fragment mFragment;
    public Long twitterUserId = 0L;

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from each record's getId, so they have to be unique within the list; insert
        // keeps them unique by refusing a second record with the same id.
        return true;
    }

    public BlacklistAdapter(UpdateActivity updateActivity, int layout
            , int resource, List<UserFriendshipVo> records) {
        super(updateActivity.getJuActivity(), layout, resource, records);


        Timber.d("Twitter boo boo: BlacklistAdapter");

        this.updateActivity = updateActivity;
        // The one UpdateActivity must also implement ExecutorServiceActivity and
        // AsyncTaskActivity, and its getJuActivity must be a FragmentActivity, or these casts
        // throw ClassCastException during construction.
        this.esActivity = (ExecutorServiceActivity) updateActivity;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
    }

    public ArrayAdapter getArrayAdapter() {
        return this;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUid) {
        this.authUid = authUid;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public long getItemId(int position) {
        // A position equal to getCount is one past the last record, so it gets -1 instead of
        // reading outside the list.
        if (position == getCount()) return -1;
        return getItem(position).getId();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RowViewHolder rowViewHolder;
        // Rows are recycled: a new view gets its holder and blacklist context menu once and stores
        // the holder as its tag, while a reused view's holder is fetched back, and every field and
        // listener below is rebound because the old values belong to another record.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.v1_item_list_twitter, parent, false);
            rowViewHolder = new RowViewHolder(view, position, RowViewHolder.ACTION.MESSAGE);
            rowViewHolder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.BLACK_LIST);
            view.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) view.getTag();
        }
        // A recycled holder still carries the position it was created for, so position is
        // refreshed on each bind; the profile view's tag lets the menu listener tell which row was
        // tapped.
        rowViewHolder.position = position;
        rowViewHolder.viewProfile.setTag(position);
        // Example: with selectedPosition 3, only the row at position 3 shows its menu, and with -1
        // every row hides it.
        if (position == selectedPosition) {
            rowViewHolder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            rowViewHolder.viewMenu.setVisibility(View.GONE);
        }

        UserFriendshipVo uF = getItem(position);
        TwitterResultVo twitterResultVo = uF.getUser();

        rowViewHolder.twitterId = twitterResultVo.getId();

        TextView textFollowingCount = rowViewHolder.textFollowingCount;
        textFollowingCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));

        TextView textTweetsCount = rowViewHolder.textTweetsCount;
        textTweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));

        TextView followers_Count = rowViewHolder.textFollowersCount;
        followers_Count.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        //set the data of the profile holder
        ProfileHolder profileHolder = new ProfileHolder();
        // A new ProfileHolder on each bind carries the record, the credentials and the blacklist
        // button group to the profile listener.
        profileHolder.setResultVo(uF);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.BLACKLIST);

        //set the bio of the row
        TextView textBio = rowViewHolder.textBio;
        textBio.setText(twitterResultVo.getDescription());

        //if user is in default state (not recently removed from blacklist, or shown to user again)
        if (uF.getState() == RecordState.DEFAULT) {
            //make the follow button visible
            rowViewHolder.buttonAction.setVisibility(View.VISIBLE);

            //hide the action completed indicator
            rowViewHolder.actionCompletedIndicator.setVisibility(View.GONE);

            //attach the blacklistRemove listener
            rowViewHolder.buttonUnBlackList.setOnClickListener(new RemoveButtonListener());

            //attach the reply on click listener
            rowViewHolder.buttonReply.setOnClickListener(
                    new TweetOnClickListener(fragmentActivity, accessToken, authUid));

            //attach the popup listener to the view menu
            QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
            rowViewHolder.viewProfile.setOnClickListener(listener);

            //attach the profile listener to the user image
            ProfileOnClickListener profileListener = new ProfileOnClickListener(profileHolder, this);
            rowViewHolder.imageUser.setOnClickListener(profileListener);
        } else {
            //hide the follow button
            rowViewHolder.buttonAction.setVisibility(View.GONE);

            //show the action completed indicator
            rowViewHolder.actionCompletedIndicator.setVisibility(View.VISIBLE);

            // Listeners are cleared, not left as they were, because a recycled view would
            // otherwise still act on the record it showed before.
            rowViewHolder.buttonUnBlackList.setOnClickListener(null);

            rowViewHolder.buttonReply.setOnClickListener(null);

            rowViewHolder.viewProfile.setOnClickListener(null);

            rowViewHolder.imageUser.setOnClickListener(null);
        }

        TextView textHandle = rowViewHolder.textHandle;
        textHandle.setText("@" + twitterResultVo.getScreenName());

        TextView textName = rowViewHolder.textName;
        textName.setText(twitterResultVo.getName());

        // The follow and unfollow listeners disable the button they are tapped on, so a recycled
        // view would stay disabled without this re-enable.
        rowViewHolder.buttonAction.setEnabled(true);
        if (!twitterResultVo.isFollowRequestSent()) {
            // The row offers unfollow when the account follows the user, and follow otherwise.
            FriendshipVo friendshipVo = uF.getFriendship();
            if (friendshipVo != null && friendshipVo.isFollowing()) {
                rowViewHolder.setAction(RowViewHolder.ACTION.UN_FOLLOW);
                rowViewHolder.buttonAction.setOnClickListener(unfollwOnClickListener);
            } else {
                rowViewHolder.setAction(RowViewHolder.ACTION.FOLLOW);
                rowViewHolder.buttonAction.setOnClickListener(follwOnClickListener);
            }
            // A row already acted on keeps the completed indicator instead of the button.
            if (uF.getState() != RecordState.DEFAULT) {
                rowViewHolder.buttonAction.setVisibility(View.GONE);
                rowViewHolder.buttonAction.setOnClickListener(null);
            }
        } else {
            // While a follow request is pending, neither follow nor unfollow is offered; the row
            // shows the pending message in bold blue instead.
            rowViewHolder.setAction(RowViewHolder.ACTION.MESSAGE);
            rowViewHolder.textMessage.setText(R.string.FOLLOW_PENDING);
            rowViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
            rowViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            rowViewHolder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_blue_text));
        }


        // Tags carry the data to the shared listeners: the remove and action listeners read a
        // UserFriendshipVo back from the clicked view, and the reply button gets the user itself.
        rowViewHolder.buttonUnBlackList.setTag(uF);
        rowViewHolder.buttonAction.setTag(uF);
        rowViewHolder.buttonReply.setTag(twitterResultVo);

        // Account type
        if (twitterResultVo.isVerified()) {
            rowViewHolder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            rowViewHolder.imageUser.removeAccountType();
        }

        // profile image
        String profileImageURL = twitterResultVo.getBiggerProfileImageURL();
        rowViewHolder.imageUser.setImageUrl(profileImageURL, R.drawable.shared_default_user);

        /**
         * Autoload stuff
         */
        if (cursor != null && position == getCount() - 1) {
            // Example: with cursor "c1" and 20 rows, binding position 19 moves "c1" into
            // tempCursor and nulls cursor, so binding that row again while the load runs starts no
            // second request.
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            // The task loads the page for the parked cursor and reports back through update.
            AsyncTask<Void, String, Void> ayncTaskHttp = new BlacklistAutoLoadHttpTask(updateActivity, this, accessToken, authUid, tempCursor);
            ayncTaskHttp.execute();
            // The running task is passed to the activity's addAsyncTask so the activity holds it.
            asyncTaskActivity.addAsyncTask(ayncTaskHttp);
        }
        return view;
    }

    /**
     * Listener for the follow button
     */
    public View.OnClickListener follwOnClickListener = new View.OnClickListener() {
        // The button is disabled first, so a second tap before the redraw cannot queue another
        // follow.
        @Override
        public void onClick(View v) {
            //first, disable the button
            v.setEnabled(false);
            SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
            smartRatingManager.addHappinessPoints(0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER
                    , true, true);

            UserFriendshipVo tag = (UserFriendshipVo) v.getTag();
            // The record is marked completed before notifyDataSetChanged so the redraw shows the
            // completed indicator; clearing selectedPosition closes any open menu.
            tag.setState(RecordState.ACTION_COMPLETED);
            selectedPosition = -1;
            notifyDataSetChanged();
            esActivity.blockPopup().set(false);
            // The follow is counted against the daily limit before the request is queued.
            updateFollowCount();
            // The request runs on the activity's follow executor; the runnable gets this adapter,
            // the record, the credentials and the screen name, with the false flag passed as it
            // stands.
            Executor follow = esActivity.getExecutorService(ExecutorServiceType.FOLLOW);
            follow.execute(new FollowRunnable(updateActivity,
                    BlacklistAdapter.this,
                    tag, accessToken, authUid, false, tag.getUser().getScreenName()));
        }
    };

    /**
     * Listener for the unfollow button
     */
    public View.OnClickListener unfollwOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
            smartRatingManager.addHappinessPoints(0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER
                    , true, true);
            //first, disable the button
            v.setEnabled(false);
            // Unlike follow, selectedPosition is left unchanged here, so an open menu stays open
            // after the redraw.
            UserFriendshipVo tag = (UserFriendshipVo) v.getTag();
            tag.setState(RecordState.ACTION_COMPLETED);
            notifyDataSetChanged();
            esActivity.blockPopup().set(false);
            updateUnFollowCount();
            Executor unfollow = esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW);
            unfollow.execute(new UnfollowRunnable(updateActivity,
                    BlacklistAdapter.this,
                    tag, accessToken, authUid, false, tag.getUser().getScreenName()));
        }
    };

    /**
     * A non-null result without an error code appends its records in order and takes its cursor as
     * the next one, so a null cursor ends paging. Any other result calls resetCursor, which puts
     * back the cursor used for this load so binding the last row again retries it. In both cases
     * the footer is removed.
     */
    @Override
    public void update(UserFriendshipResultVo result) {
        if (result != null && result.getBuffrErrorCode() == null) {
            List<UserFriendshipVo> uFVoList = result.getRecords();
            if (uFVoList != null) {
                for (UserFriendshipVo categoryResultVo : uFVoList) {
                    add(categoryResultVo);
                }
                notifyDataSetChanged();
            }
            // Example: "c1" was parked when the load started; a reply carrying "c2" sets cursor to
            // "c2", while a failed reply restores "c1".
            cursor = result.getCursor();
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    /**
     * Removes the footer and restores the parked cursor, undoing what getView did when the load
     * began.
     */
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * If tempCursor is null, as before any load has started, cursor becomes null as well and no
     * further load is started.
     */
    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Only a fragment implementing DailyLimitable is updated. The per-account DailyLimitVo is
     * looked up by authUid; if there is none, the count is skipped but the fragment still
     * refreshes its status.
     */
    public final void updateFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable mDailyLimitableFragment = (DailyLimitable) this.mFragment;
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if(dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }
            mDailyLimitableFragment.updateDailyLimitStatus();
        }
    }

    /**
     * Works like updateFollowCount but raises the unfollow count.
     */
    public final void updateUnFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable mDailyLimitableFragment = (DailyLimitable) this.mFragment;
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if(dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
            }
            mDailyLimitableFragment.updateDailyLimitStatus();
        }
    }

    /**
     * Listener for the blacklist remove button
     */
    public class RemoveButtonListener implements View.OnClickListener {

        /**
         * The record is marked completed so the redraw hides the row's controls, then
         * BlacklistRemoveHttpTask runs with the record and credentials. The button is not disabled
         * here; the redraw clears its listener.
         */
        @Override
        public void onClick(View v) {
            SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
            smartRatingManager.addHappinessPoints(0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER
                    , true, true);

            UserFriendshipVo tag = (UserFriendshipVo) v.getTag();
            tag.setState(RecordState.ACTION_COMPLETED);
            notifyDataSetChanged();

            // The removal task takes the plain Activity from getJuActivity rather than the
            // UpdateActivity.
            Activity activity = updateActivity.getJuActivity();

            AsyncTask<Void, String, Void> mAsyncTask =
                    new BlacklistRemoveHttpTask(activity, BlacklistAdapter.this, tag, accessToken, authUid);

            mAsyncTask.execute();
            asyncTaskActivity.addAsyncTask(mAsyncTask);

        }
    }

    public UpdateActivity getUpdateActivity() {
        return this.updateActivity;
    }

    public Fragment getFragment() {
        return this.mFragment;
    }

    /**
     * Inserting a user whose id is already listed adds no second row: the existing record is set
     * back to DEFAULT, which restores its controls, and the position argument is ignored. Only a
     * new id reaches super.insert. Example: if the record with id 42 is ACTION_COMPLETED after
     * removal and a record with id 42 is inserted again, that row turns back to DEFAULT in place.
     */
    @Override
    public void insert(UserFriendshipVo user, int position) {
        for (int i = 0; i < getCount(); i++) {
            UserFriendshipVo item = getItem(i);
            // Ids are compared with equals, so they match by value; the scan is linear in the
            // number of records.
            if (item.getId().equals(user.getId())) {
                item.setState(RecordState.DEFAULT);
                notifyDataSetChanged();
                return;
            }
        }
        // A new id goes to the normal ArrayAdapter insert at the given position.
        super.insert(user, position);
    }
}
