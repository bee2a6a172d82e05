/*
 * Backs a list of whitelisted accounts. Each row shows a user's counts, bio and picture, plus
 * buttons to follow or unfollow, reply with a tweet, remove the account from the whitelist, and
 * open a profile or quick-action menu. An action click marks the record ACTION_COMPLETED and
 * redraws, so getView hides that row's buttons and shows the completed indicator; the work then
 * goes to a follow or unfollow executor or to an HTTP task. Paging runs through cursor: when the
 * last row is drawn and a cursor exists, getView starts WhitelistAutoLoadHttpTask, and the result
 * comes back through update. setListView and setFooterView must be called before any page loads.
 */
package com.synora.android.v1.twitter.whitelist.adapter;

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
import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.twitter.whitelist.task.WhitelistAutoLoadHttpTask;
import com.synora.android.v1.twitter.whitelist.task.WhitelistRemoveHttpTask;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class WhitelistAdapter extends ArrayAdapter<UserFriendshipVo> implements AutoLoadAdapter<UserFriendshipResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {

    public String authUid;

    public String accessToken;

    public ExecutorServiceActivity esActivity;

    public FragmentActivity fragmentActivity;

    public UpdateActivity updateActivity;

    /**
     * A non-null value means another page can be requested. It is nulled while a request is in
     * flight.
     */
    public String cursor;

    /**
     * Holds the cursor of the request in flight so that resetCursor can put it back.
     */
    public String tempCursor;

    public ListView listView;

    public View footerView;

    public AsyncTaskActivity asyncTaskActivity;

    /**
     * Position of the row whose quick-action menu is open, or -1 for none. getView shows viewMenu
     * only for this position.
     */
    public int selectedPosition = -1;

    /**
     * Follow and unfollow clicks update daily-limit counts only when this fragment implements
     * DailyLimitable.
     */
    public Fragment mFragment;

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    public Long twitterUserId = 0L;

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

    public void setFooterView(View view) {
        this.footerView = view;
    }

    /**
     * The UpdateActivity must also be an ExecutorServiceActivity and an AsyncTaskActivity, and its
     * getJuActivity must return a FragmentActivity, or these casts throw ClassCastException.
     */
    public WhitelistAdapter(UpdateActivity updateActivity, int resource,
            int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        Timber.d("Twitter boo boo: WhitelistAdapter");
        this.updateActivity = updateActivity;
        this.esActivity = (ExecutorServiceActivity) updateActivity;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
    }

    @Override
    public long getItemId(int position) {
        // A position equal to getCount, one past the last item, yields -1 instead of reading past
        // the list. Other positions use the user's id, which follows the record wherever it moves,
        // matching hasStableIds.
        if (position == getCount()) {
            return -1L;
        } else {
            UserFriendshipVo record = getItem(position);
            return record.getId();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Disables the button against a second click, marks the record completed, closes any open menu
     * and redraws, then runs the follow in the background. The daily-limit count goes up at click
     * time, before the request finishes.
     */
    public View.OnClickListener follwOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            UserFriendshipVo vo = (UserFriendshipVo) v.getTag();
            vo.setState(RecordState.ACTION_COMPLETED);
            selectedPosition = -1;
            notifyDataSetChanged();
            esActivity.blockPopup().set(false);

            updateFollowCount();

            Executor esFollow = esActivity.getExecutorService(ExecutorServiceType.FOLLOW);
            esFollow.execute(new FollowRunnable( updateActivity, WhitelistAdapter.this, vo, accessToken, authUid, false, vo.getUser().getScreenName()));
        }
    };

    /**
     * Works like the follow listener but for unfollow. It leaves selectedPosition unchanged, so an
     * open menu stays open.
     */
    public View.OnClickListener unfollwOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            UserFriendshipVo vo = (UserFriendshipVo) v.getTag();
            vo.setState(RecordState.ACTION_COMPLETED);
            notifyDataSetChanged();
            esActivity.blockPopup().set(false);

            updateUnFollowCount();

            Executor esFollow = esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW);
            esFollow.execute(new UnfollowRunnable( updateActivity, WhitelistAdapter.this, vo, accessToken, authUid, false, vo.getUser().getScreenName()));
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        RowViewHolder holder = null;

        // A new row gets a RowViewHolder with the white-list context menu, kept in the row's tag.
        // A recycled row reuses its holder, so every view state below has to be set again for the
        // new position.
        if (row == null) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.v1_item_list_twitter, parent, false);
            holder = new RowViewHolder(row, position, RowViewHolder.ACTION.MESSAGE);
            holder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.WHITE_LIST);
            row.setTag(holder);
        } else {
            holder = (RowViewHolder) row.getTag();
        }

        // Updated on recycled rows too, since the holder may have served another position.
        holder.position = position;
        holder.viewProfile.setTag(position);

        if (position == selectedPosition) {
            holder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            holder.viewMenu.setVisibility(View.GONE);
        }

        // update data that is useful to cache for future use
        UserFriendshipVo record = getItem(position);
        TwitterResultVo user = record.getUser();
        holder.twitterId = user.getId();

        holder.textFollowingCount.setText(JUFUtil.formatNumber(user.getFriendsCount()));
        holder.textTweetsCount.setText(JUFUtil.formatNumber(user.getStatusesCount()));
        holder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(user.getFollowersCount())));
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(record);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.WHITELIST);

        holder.textBio.setText(user.getDescription());
        holder.textHandle.setText("@" + user.getScreenName());
        holder.textName.setText(user.getName());

        // Re-enabled on every bind because the follow and unfollow clicks disable the button, and
        // a recycled view would otherwise stay disabled.
        holder.buttonAction.setEnabled(true);

        // DEFAULT rows get fresh listeners. Rows already acted on lose all of them, so a completed
        // row cannot be acted on again.
        if (record.getState() == RecordState.DEFAULT) {

            holder.buttonAction.setVisibility(View.VISIBLE);
            holder.actionCompletedIndicator.setVisibility(View.GONE);
            holder.buttonUnWhiteList.setOnClickListener(new UnwhitelistButtonListener());
            // Each reply click awards one happiness point in the Twitter category. The listener
            // reads the TwitterResultVo set as this button's tag below.
            holder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid, 1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, this);
            holder.viewProfile.setOnClickListener(quickActionOnClickListener);

            ProfileOnClickListener profileActionListener = new ProfileOnClickListener(profileHolder, this);
            holder.imageUser.setOnClickListener(profileActionListener);

        } else {
            holder.buttonAction.setVisibility(View.GONE);
            holder.actionCompletedIndicator.setVisibility(View.VISIBLE);

            holder.buttonUnWhiteList.setOnClickListener(null);
            holder.buttonReply.setOnClickListener(null);

            holder.viewProfile.setOnClickListener(null);
            holder.imageUser.setOnClickListener(null);
        }

        // A pending follow request shows a message. Otherwise the row offers unfollow when the
        // account follows the user, and follow when it does not. Each branch sets the tags that
        // the click listeners read back.
        if(!user.isFollowRequestSent()) {
            FriendshipVo friendshipVo = record.getFriendship();
            if (friendshipVo == null || !friendshipVo.isFollowing()) {
                holder.setAction(RowViewHolder.ACTION.FOLLOW);
                holder.buttonAction.setOnClickListener(follwOnClickListener);
            } else {
                holder.setAction(RowViewHolder.ACTION.UN_FOLLOW);
                holder.buttonAction.setOnClickListener(unfollwOnClickListener);
            }
            // A row already acted on keeps the completed indicator instead of the button.
            if (record.getState() != RecordState.DEFAULT) {
                holder.buttonAction.setVisibility(View.GONE);
                holder.buttonAction.setOnClickListener(null);
            }

            // The action and whitelist listeners cast their tag to UserFriendshipVo and the reply
            // listener casts its tag to TwitterResultVo, so these tag types must match.
            holder.buttonAction.setTag(record);
            holder.buttonUnWhiteList.setTag(record);
            holder.buttonReply.setTag(user);
        } else {
            // While a follow request is pending, the action area shows the bold, centred pending
            // text instead of a follow or unfollow choice.
            holder.setAction(RowViewHolder.ACTION.MESSAGE);
            holder.textMessage.setText(R.string.FOLLOW_PENDING);
            holder.textMessage.setTypeface(null, Typeface.BOLD);
            holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_blue_text));
            holder.buttonUnWhiteList.setTag(record);
            holder.buttonAction.setTag(record);
            holder.buttonReply.setTag(user);
        }

        // The verified mark is removed explicitly when the user is not verified, so a recycled row
        // does not keep it.
        if (user.isVerified()) {
            holder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            holder.imageUser.removeAccountType();
        }

        String imageUrl = user.getBiggerProfileImageURL();
        Integer defaultDrawable = R.drawable.shared_default_user;
        holder.imageUser.setImageUrl(imageUrl, defaultDrawable);

        //Load more
        if(cursor != null) {
            // Example: with 20 records and a cursor, drawing position 19 moves the cursor into
            // tempCursor and nulls it, so drawing row 19 again before the reply does not start a
            // second request. Then update sets the next cursor, or resetCursor restores the old
            // one.
            if(position == getCount() - 1) {
                tempCursor = cursor;
                cursor = null;

                //show footerview
                listView.addFooterView(footerView);

                WhitelistAutoLoadHttpTask autoLoadHttpTask = new WhitelistAutoLoadHttpTask(updateActivity, this, tempCursor);
                autoLoadHttpTask.execute();
                asyncTaskActivity.addAsyncTask(autoLoadHttpTask);
            }
        }

        return row;
    }

    /**
     * Marks the record completed and redraws at once, then removes the account from the whitelist
     * through WhitelistRemoveHttpTask, which is registered with the activity like the page loads.
     */
    public class UnwhitelistButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            UserFriendshipVo vo = (UserFriendshipVo) view.getTag();
            vo.setState(RecordState.ACTION_COMPLETED);
            notifyDataSetChanged();
            WhitelistRemoveHttpTask whitelistRemoveHttpTask = new WhitelistRemoveHttpTask(updateActivity.getJuActivity(), WhitelistAdapter.this, vo);
            whitelistRemoveHttpTask.execute();
            asyncTaskActivity.addAsyncTask(whitelistRemoveHttpTask);
        }
    }

    @Override
    public void update(UserFriendshipResultVo resultVo) {
        // On success each record is appended and the list is redrawn, and cursor takes the new
        // page's cursor, where null ends paging. On a null result or a BuffrErrorCode, resetCursor
        // restores the saved cursor, so drawing the last row again retries. The footer is removed
        // in both cases. Records go through add, not through the id-checking insert below.
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            List<UserFriendshipVo> records = resultVo.getRecords();
            if (records != null) {
                for (UserFriendshipVo record : records) {
                    this.add(record);
                }
                notifyDataSetChanged();
            }
            this.cursor = resultVo.getCursor();
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        // Removes the footer and restores the cursor saved when the load started.
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * If no load was in flight, tempCursor is null, so this clears cursor and paging stops.
     */
    public final void resetCursor() {
        this.cursor = tempCursor;
        this.tempCursor = null;
    }

    /**
     * Raises the follow count for authUid in the shared daily-limit map if an entry exists, then
     * asks the fragment to refresh its limit display. It does nothing unless mFragment implements
     * DailyLimitable.
     */
    public final void updateFollowCount() {
        if (this.mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) this.mFragment;
            Synora synora = Synora.getInstance();
            DailyLimitVo dailyLimitVo = synora.dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    /**
     * Unfollow version of updateFollowCount, under the same conditions.
     */
    public final void updateUnFollowCount() {
        if (this.mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) this.mFragment;
            Synora synora = Synora.getInstance();
            DailyLimitVo dailyLimitVo = synora.dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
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

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Matches by id. If a record with the same user id is already present, that record is reset to
     * DEFAULT and redrawn, and the new object is dropped. Only unknown ids are inserted at index.
     * Every item is scanned, so the cost grows with the list size.
     */
    @Override
    public void insert(UserFriendshipVo object, int index) {
        for (int i =0; i< getCount(); i++) {
            UserFriendshipVo userFriendshipVo = getItem(i);
            if (userFriendshipVo.getId().equals(object.getId())) {
                userFriendshipVo.setState(RecordState.DEFAULT);
                notifyDataSetChanged();
                return;
            }
        }
        super.insert(object, index);
    }

    @Override
    public ArrayAdapter getArrayAdapter() {
        return this;
    }
}
