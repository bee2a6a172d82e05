/*
 * Backs a ListView of recent followers that mixes title rows (WhoHeader) with follower rows
 * (WhoVo), binds each row through a cached holder and handles the row's taps. A follow tap marks
 * the record completed and counts it against the account's daily limit. It then hands a
 * FollowRunnable to the activity's follow executor. Paging runs through cursor and tempCursor:
 * drawing the last row while a cursor is held moves it to tempCursor, shows the footer and starts
 * an auto-load task, which ends in update on a result or in clearAutoLoad. setListView must be
 * called before the last row is drawn with a cursor held.
 */
package com.synora.android.v1.twitter.recentfollowers.adapter;

import android.graphics.Typeface;
import android.view.Gravity;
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
import com.synora.android.shared.util.TwitterRecentUtil;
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
import com.synora.android.v1.holder.RecentHeaderHolder;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.blacklist.listener.BlacklistOnClickListener;
import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.recentfollowers.task.RecentFollowersAutoLoadHttpTask;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v1.vo.WhoHeader;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Items are kept as raw Objects: WhoHeader entries are drawn as view type 0, and every other item
 * is read as a WhoVo follower row of type 1.
 */
public class RecentFollowersAdapter extends ArrayAdapter implements AutoLoadAdapter<WhoResultVo>,
        SelectRowAdapter, ProfileDialogFragmentActionListener {


    /**
     * The same object is cast to AsyncTaskActivity in the constructor, so it must implement both
     * types. It only gets an executor for follows when it is also an ExecutorServiceActivity.
     */
    public UpdateActivity updateActivity;

    public AsyncTaskActivity asyncTaskActivity;
    public Synora application;

    /**
     * One listener is shared by every row in DEFAULT state and reads its record from the
     * buttonAction tag set in fetchRowView. The button is disabled and the state set to
     * ACTION_COMPLETED before the redraw, so the row switches to its completed look at once.
     * Clearing selectedPosition closes any open row menu.
     */
    public View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

            WhoVo whoVo = (WhoVo) view.getTag();
            whoVo.setState(RecordState.ACTION_COMPLETED);
            selectedPosition = -1;
            notifyDataSetChanged();

            // For any other activity type, the record still stays completed, but no follow is
            // queued and the daily count is not incremented.
            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity executorServiceActivity = ((ExecutorServiceActivity) updateActivity);
                executorServiceActivity.blockPopup().set(false);
                updateFollowCount();
                Executor executor = executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW);
                executor.execute(new FollowRunnable(updateActivity, RecentFollowersAdapter.this, whoVo, accessToken, authUid, false, whoVo.getUser().getScreenName()));
            }
        }
    };

    public Long twitterUserId = 0L;
    public String accessToken;
    public String authUid;
    /**
     * -1 means no row shows its menu; fetchRowView shows viewMenu only on the row whose position
     * equals this value.
     */
    public int selectedPosition = -1;
    public long lastTimeStamp;
    /**
     * A non-null cursor means another page may be loaded. It is null while a load runs or after
     * the last page. tempCursor keeps the cursor being loaded so resetCursor can put it back.
     */
    public String cursor;
    public String tempCursor;
    /**
     * Copied onto each accepted result in update as its latest check timestamp.
     */
    public long latestTimeStamp;
    public ListView listView;
    public View footerView;
    public FragmentActivity fragmentActivity;

    public Fragment mFragment;

    /**
     * The context comes from getJuActivity, and the same activity is cast to FragmentActivity, so
     * a different activity type fails here with ClassCastException. authUid starts as the
     * currently selected account and can be replaced with setAuthUId.
     */
    public RecentFollowersAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        asyncTaskActivity = ((AsyncTaskActivity) updateActivity);
        application = Synora.getInstance();
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the list is not redrawn until notifyDataSetChanged runs.
     */
    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }


    /**
     * Stable ids come from getItemId: the user id for follower rows and the negated timestamp for
     * headers. For example, a header with timestamp 1700 gets id -1700, so positive timestamps and
     * positive user ids never share an id.
     */
    @Override
    public boolean hasStableIds() {
        return true;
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

    public void setListView(ListView listView) {
        this.listView = listView;
    }


    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    /**
     * Two types match the values 0 and 1 from getItemViewType. ListView only hands getView a
     * recycled view of the same type, which keeps the holder casts in both fetch methods
     * consistent.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        Object object = getItem(position);
        if (object instanceof WhoHeader) {
            type = 0;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        WhoVo whoVo = (WhoVo) getItem(position);
        if (getItemViewType(position) == 0) {
            return whoVo.getTimestamp() * -1;
        } else {
            return whoVo.getUser().getId();
        }
    }

    /**
     * Inflates v1_recent_header only when no view is recycled, caches the holder in the view tag,
     * and on every call sets the title again.
     */
    public final View fetchHeaderView(int position, View view) {
        View rowView = view;
        RecentHeaderHolder holder;
        if (rowView == null) {
            rowView = View.inflate(getContext(), R.layout.v1_recent_header, null);
            holder = new RecentHeaderHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (RecentHeaderHolder) rowView.getTag();
        }

        WhoHeader header = (WhoHeader) getItem(position);
        holder.txtTitle.setText(header.getTitle());

        return rowView;
    }

    /**
     * The holder, with its FOLLOW action and context menu, is built once per inflated view.
     * Everything else is rebound on each call because a recycled view still carries the previous
     * row's position, tags, texts and listeners.
     */
    public final View fetchRowView(int position, View view) {
        View rowView = view;
        final RowViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.v1_item_list_twitter, null, false);
            holder = new RowViewHolder(rowView, position, RowViewHolder.ACTION.FOLLOW);
            holder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.RECENT_FOLLOWERS);
            rowView.setTag(holder);
        } else {
            holder = (RowViewHolder) rowView.getTag();
        }
        holder.position = position;
        holder.viewProfile.setTag(position);

        if (position == selectedPosition) {
            holder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            holder.viewMenu.setVisibility(View.GONE);
        }

        JUFUtil.changeRowBackground(this, WhoHeader.class, position, rowView);
        final WhoVo rowItem = (WhoVo) getItem(position);
        final TwitterResultVo userVo = rowItem.getUser();


        holder.buttonReply.setTag(userVo);
        holder.twitterId = userVo.getId();
        holder.textFollowingCount.setText(JUFUtil.formatNumber(userVo.getFriendsCount()));
        holder.textTweetsCount.setText(JUFUtil.formatNumber(userVo.getStatusesCount()));
        holder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(userVo.getFollowersCount())));

        holder.buttonBlackList.setTag(rowItem);
        // followOnClickListener reads this tag, so it must be the record of the row now shown.
        holder.buttonAction.setTag(rowItem);
        holder.buttonAction.setEnabled(true);

        // A fresh ProfileHolder carries this record, the token, the account and the UNFOLLOW
        // button group. Only ProfileOnClickListener uses it, and only in DEFAULT state.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(rowItem);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        holder.textBio.setText(userVo.getDescription());

        // DEFAULT rows get live listeners. Any other state, such as ACTION_COMPLETED after a
        // follow tap, shows the completed indicator and clears all five listeners, so a recycled
        // view keeps no callbacks from an earlier row.
        if (rowItem.getState() == RecordState.DEFAULT) {
            holder.buttonAction.setEnabled(true);
            holder.buttonAction.setVisibility(View.VISIBLE);
            holder.actionCompletedIndicator.setVisibility(View.GONE);
            holder.buttonAction.setOnClickListener(followOnClickListener);
            holder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid, 1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.buttonBlackList.setOnClickListener(new BlacklistOnClickListener(updateActivity, this, "TWITTER_WHO_FOLLOWED_ME", Action.WHO_FOLLOWED_ME));
            holder.viewProfile.setOnClickListener(new QuickActionOnClickListener(listView, this));
            holder.imageUser.setOnClickListener(new ProfileOnClickListener(profileHolder, this));
        } else {
            holder.buttonAction.setEnabled(false);
            holder.actionCompletedIndicator.setVisibility(View.VISIBLE);
            holder.buttonAction.setVisibility(View.GONE);
            holder.buttonAction.setOnClickListener(null);
            holder.buttonReply.setOnClickListener(null);
            holder.buttonBlackList.setOnClickListener(null);
            holder.viewProfile.setOnClickListener(null);
            holder.imageUser.setOnClickListener(null);
        }

        holder.textHandle.setText("@" + userVo.getScreenName());
        holder.textName.setText(userVo.getName());

        if (!userVo.isFollowRequestSent()) {
            // A follower the account does not follow back gets the follow button. Otherwise a
            // message tells that the account already follows them, or that they unfollowed again.
            // Without friendship data the row keeps the follow button of this list.
            FriendshipVo friendshipVo = rowItem.getFriendship();
            // Worked cases: with friendship null, following is false and followedBy is true, so
            // the follow branch runs. With following true and followedBy false, or with both
            // false, the last branch shows UNFOLLOWED_YOU.
            boolean following = friendshipVo != null && friendshipVo.isFollowing();
            boolean followedBy = friendshipVo == null || friendshipVo.isFollowedBy();
            if (!following && followedBy) {
                // A completed row in the follow case hides the message instead of setting the
                // FOLLOW action.
                if (rowItem.getState() == RecordState.DEFAULT) {
                    holder.setAction(RowViewHolder.ACTION.FOLLOW);
                } else {
                    holder.textMessage.setVisibility(View.GONE);
                }
            } else if (following && followedBy) {
                holder.setAction(RowViewHolder.ACTION.MESSAGE);
                holder.textMessage.setText(R.string.ALREDAY_FOLLOWING);
                holder.textMessage.setTypeface(null, Typeface.BOLD);
                holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_green_text));
            } else {
                holder.setAction(RowViewHolder.ACTION.MESSAGE);
                holder.textMessage.setText(R.string.UNFOLLOWED_YOU);
                holder.textMessage.setTypeface(null, Typeface.BOLD);
                holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_red_text));
            }

            if (userVo.isVerified()) {
                holder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
            } else {
                holder.imageUser.removeAccountType();
            }
        } else {
            // A pending follow request shows FOLLOW_PENDING whatever the friendship data or record
            // state.
            holder.setAction(RowViewHolder.ACTION.MESSAGE);
            holder.textMessage.setText(R.string.FOLLOW_PENDING);
            holder.textMessage.setTypeface(null, Typeface.BOLD);
            holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_blue_text));

            if (userVo.isVerified()) {
                holder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);

            } else {
                holder.imageUser.removeAccountType();
            }

        }
        // The image loads in every branch, with shared_default_user as the placeholder.
        String imageUrl = userVo.getBiggerProfileImageURL();
        holder.imageUser.setImageUrl(imageUrl, R.drawable.shared_default_user);


        return rowView;
    }

    /**
     * Binds the view through the fetch method for its type, then checks whether this draw should
     * start the next page.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View rowView = view;

        int type = getItemViewType(position);


        switch (type) {
            case 0:
                rowView = fetchHeaderView(position, rowView);
                break;
            case 1:
                rowView = fetchRowView(position, rowView);
                break;
            default:
                break;
        }


        // Loading starts when the last adapter item is drawn while a cursor is held. Clearing
        // cursor first keeps later draws of that row from starting a second task. Example: cursor
        // "abc" becomes tempCursor "abc" and cursor null. update then sets the next cursor, or
        // resetCursor restores "abc" after a failure.
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);

            RecentFollowersAutoLoadHttpTask httpTask = new RecentFollowersAutoLoadHttpTask(updateActivity, RecentFollowersAdapter.this, tempCursor);
            // The task is registered with the activity before it runs.
            asyncTaskActivity.addAsyncTask(httpTask);
            httpTask.execute();
        }

        return rowView;
    }

    /**
     * Deduplicates by user id in a linear scan. When the follower is already listed, its state
     * goes back to DEFAULT and the list redraws instead of adding a second row, which brings back
     * that row's follow button. Items with a null user are skipped, but the inserted object must
     * be a WhoVo with a user.
     */
    @Override
    public void insert(Object object, int index) {
        boolean doInsert = true;
        WhoVo whoVo = (WhoVo) object;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof WhoVo) {
                if (((WhoVo) getItem(i)).getUser() != null) {
                    WhoVo item = (WhoVo) getItem(i);
                    if (item.getUser().getId().equals(whoVo.getUser().getId())) {
                        item.setState(RecordState.DEFAULT);
                        notifyDataSetChanged();
                        doInsert = false;
                        break;
                    }
                }
            }
        }
        if (doInsert) {
            super.insert(object, index);
        }
    }

    /**
     * A result is accepted only when it is non-null and has no error code. New records are built
     * against the last existing header and appended with add, which bypasses the dedup in insert.
     * lastTimeStamp becomes the timestamp of the last appended record. The result's cursor
     * replaces the current one, and a null cursor ends paging. On rejection the cursor comes back
     * from tempCursor. The footer is removed in both cases.
     */
    @Override
    public void update(WhoResultVo resultVo) {
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            resultVo.setLatestCheckTimestamp(latestTimeStamp);
            List<WhoVo> whos = TwitterRecentUtil.createWhoList(resultVo.getWhos(), findLastHeader());
            if (whos != null && whos.size() > 0) {
                for (WhoVo whoVo : whos) {
                    add(whoVo);
                }
                lastTimeStamp = whos.get(whos.size() - 1).getTimestamp();
            }
            cursor = resultVo.getCursor();
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    /**
     * Scans backward, so it returns the header nearest the end, or null when the list has none.
     */
    public final WhoHeader findLastHeader() {
        for (int i = getCount() - 1; i >= 0; i--) {
            Object object = getItem(i);
            if (object instanceof WhoHeader) {
                return (WhoHeader) object;
            }
        }
        return null;
    }

    /**
     * Removes the footer and restores the cursor, so the next draw of the last row starts the same
     * page again.
     */
    @Override
    public void clearAutoLoad() {

        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * With no load pending, tempCursor is null, so this sets cursor to null and auto-loading
     * stops.
     */
    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }


    /**
     * Runs only when the fragment is DailyLimitable. The per-account entry in the shared
     * dailyLimitVoMap is incremented when present. The fragment's status is refreshed even when no
     * entry exists.
     */
    public final void updateFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    /**
     * These accessors give interface callers the activity, this adapter and the fragment.
     * getFragment returns null until setFragment is called.
     */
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


    
}
