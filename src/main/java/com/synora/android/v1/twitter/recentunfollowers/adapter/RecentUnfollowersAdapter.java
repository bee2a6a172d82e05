/*
 * Backs a list of accounts that recently unfollowed the user, mixing date header items with user
 * rows and paging in more as the list is scrolled. getView draws a header or a row by item type.
 * When it reaches the last item while a cursor is set, it parks the cursor in tempCursor, shows a
 * footer and starts an auto-load task whose result comes back through update, which appends items
 * and stores the next cursor, or restores the parked one on error. Tapping unfollow marks the row
 * completed, counts it against the daily limit and queues an UnfollowRunnable. listView and
 * footerView must be set before the end of the list is reached.
 */
package com.synora.android.v1.twitter.recentunfollowers.adapter;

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
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.TwitterRecentUtil;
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
import com.synora.android.v1.holder.RecentHeaderHolder;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.recentunfollowers.task.RecentUnfollowersAutoLoadHttpTask;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.whitelist.listener.WhitelistOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v1.vo.WhoHeader;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;

import timber.log.Timber;

/**
 * Serves as the auto-load target for its paging task, as the selected-row holder for
 * QuickActionOnClickListener, and as the adapter that profile dialogs act on.
 */
public class RecentUnfollowersAdapter extends ArrayAdapter implements AutoLoadAdapter<WhoResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {

    /**
     * Token for the next page. Null means no page is to be requested, either because paging ended
     * or because a load is already running.
     */
    public String cursor;
    /**
     * Holds the cursor while a load is running, so resetCursor can put it back if the load fails
     * or is cleared.
     */
    public String tempCursor;
    public View footerView;
    public String accessToken;
    public ListView listView;
    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public FragmentActivity fragmentActivity;
    public Synora application;
    public String authUid;
    /**
     * Set to the timestamp of the last item appended by update.
     */
    public long lastTimeStamp;
    /**
     * Copied onto every page result in update before its items are grouped.
     */
    public long latestTimeStamp;
    public Long twitterUserId = 0l;
    /**
     * Position of the row whose menu is open; -1 means none, which is the value the unfollow click
     * restores.
     */
    public int selectedPosition = -1;

    /**
     * Casts the given UpdateActivity to AsyncTaskActivity and its getJuActivity() to
     * FragmentActivity, so both must hold or construction fails. authUid starts as the current
     * profile's id until setAuthUId replaces it.
     */
    public RecentUnfollowersAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        Timber.d("Twitter boo boo: RecentUnfollowersAdapter");
        this.updateActivity = updateActivity;
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        application = (Synora) updateActivity.getJuActivity().getApplication();
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public void setLatestTimeStamp(long latestTimeStamp) {
        this.latestTimeStamp = latestTimeStamp;
    }

    /**
     * Types 0 (header) and 1 (row) must stay in line with getItemViewType, because ListView only
     * hands getView a recycled view of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof WhoHeader) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Headers get their negated timestamp and rows their user id, so a header at 1700000 gets
     * -1700000 and stays apart from the positive user ids. hasStableIds promises that the same
     * item always gives the same id.
     */
    @Override
    public long getItemId(int position) {
        WhoVo whoVo = (WhoVo) getItem(position);
        if (getItemViewType(position) == 0) {
            return whoVo.getTimestamp() * -1L;
        } else {
            return whoVo.getUser().getId();
        }
    }

    /**
     * Reuses the holder kept in the view tag. The view-type split guarantees that a recycled
     * convertView here was a header.
     */
    public final View fetchHeaderView(int position, View convertView) {
        RecentHeaderHolder recentHeaderHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_recent_header, null);
            recentHeaderHolder = new RecentHeaderHolder(convertView);
            convertView.setTag(recentHeaderHolder);
        } else {
            recentHeaderHolder = (RecentHeaderHolder) convertView.getTag();
        }

        WhoHeader whoHeader = (WhoHeader) getItem(position);
        recentHeaderHolder.txtTitle.setText(whoHeader.getTitle());

        return convertView;
    }

    /**
     * Every field and listener is rewritten on each bind, because a recycled view still carries
     * the previous row's position, tags, listeners and badge. The menu is shown only for
     * selectedPosition.
     */
    public final View fetchRowView(final int position, View convertView) {
        RowViewHolder rowViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.v1_item_list_twitter, null, false);
            rowViewHolder = new RowViewHolder(convertView, position, RowViewHolder.ACTION.UN_FOLLOW);
            rowViewHolder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.RECENT_UN_FOLLOWERS);
            convertView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, since the holder was created for whatever position first
        // inflated this view.
        rowViewHolder.position = position;
        rowViewHolder.viewProfile.setTag(position);

        if (position == selectedPosition) {
            rowViewHolder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            rowViewHolder.viewMenu.setVisibility(View.GONE);
        }

        JUFUtil.changeRowBackground(this, WhoHeader.class, position, convertView);

        WhoVo whoVo = (WhoVo) getItem(position);
        TwitterResultVo resultVo = whoVo.getUser();
        rowViewHolder.buttonReply.setTag(resultVo);
        rowViewHolder.twitterId = resultVo.getId();

        rowViewHolder.textFollowingCount.setText(JUFUtil.formatNumber(resultVo.getFriendsCount()));
        rowViewHolder.textTweetsCount.setText(JUFUtil.formatNumber(resultVo.getStatusesCount()));
        rowViewHolder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(resultVo.getFollowersCount())));
        // The unfollow listener and the whitelist listener read the WhoVo back from these tags.
        rowViewHolder.buttonWhiteList.setTag(whoVo);
        rowViewHolder.buttonAction.setTag(whoVo);
        rowViewHolder.textBio.setText(resultVo.getDescription());

        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(whoVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        // Only rows still in the default state get live buttons. Completed rows show the
        // indicator, and their listeners are set to null so a recycled view cannot fire an action
        // for a finished user.
        if (whoVo.getState() == RecordState.DEFAULT) {
            rowViewHolder.buttonAction.setVisibility(View.VISIBLE);
            rowViewHolder.buttonAction.setEnabled(true);
            rowViewHolder.actionCompletedIndicator.setVisibility(View.GONE);
            rowViewHolder.buttonAction.setOnClickListener(unfollowButtonClickListener);
            rowViewHolder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid));
            rowViewHolder.buttonWhiteList.setOnClickListener(new WhitelistOnClickListener(updateActivity, this, "TWITTER_WHO_UNFOLLOWED_ME", Action.WHO_UNFOLLOWED_ME));
            QuickActionOnClickListener onClickListener = new QuickActionOnClickListener(listView, this);
            rowViewHolder.viewProfile.setOnClickListener(onClickListener);
            ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder, this);
            rowViewHolder.imageUser.setOnClickListener(profileOnClickListener);
        } else {
            rowViewHolder.actionCompletedIndicator.setVisibility(View.VISIBLE);
            rowViewHolder.buttonAction.setVisibility(View.GONE);
            rowViewHolder.buttonAction.setOnClickListener(null);
            rowViewHolder.buttonReply.setOnClickListener(null);
            rowViewHolder.buttonWhiteList.setOnClickListener(null);
            rowViewHolder.viewProfile.setOnClickListener(null);
            rowViewHolder.imageUser.setOnClickListener(null);
        }

        rowViewHolder.textHandle.setText("@" + resultVo.getScreenName());
        rowViewHolder.textName.setText(resultVo.getName());

        // Still following someone who no longer follows back offers the unfollow button. If they
        // follow again, or the account does not follow them, a message says so instead.
        // Without friendship data the row keeps the unfollow button of this list.
        FriendshipVo friendshipVo = whoVo.getFriendship();
        boolean following = friendshipVo == null || friendshipVo.isFollowing();
        boolean followedBy = friendshipVo != null && friendshipVo.isFollowedBy();
        if (following && !followedBy) {
            if (whoVo.getState() == RecordState.DEFAULT) {
                rowViewHolder.setAction(RowViewHolder.ACTION.UN_FOLLOW);
            } else {
                // A completed row hides the message, leaving only the completed indicator.
                rowViewHolder.textMessage.setVisibility(View.GONE);
            }
        } else if (followedBy) {
            rowViewHolder.setAction(RowViewHolder.ACTION.MESSAGE);
            rowViewHolder.textMessage.setText(R.string.REFOLLOWED_YOU);
            rowViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
            rowViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            rowViewHolder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_blue_text));
        } else {
            rowViewHolder.setAction(RowViewHolder.ACTION.MESSAGE);
            rowViewHolder.textMessage.setText(R.string.YOU_DONT_FOLLOW);
            rowViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
            rowViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            rowViewHolder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_green_text));
        }

        // Set or removed on each bind so a recycled view does not keep another user's verified
        // badge.
        if (resultVo.isVerified()) {
            rowViewHolder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            rowViewHolder.imageUser.removeAccountType();
        }
        rowViewHolder.imageUser.setImageUrl(resultVo.getBiggerProfileImageURL(), R.drawable.shared_default_user);

        return convertView;
    }

    /**
     * Shared by every default-state row. It finds its user through the WhoVo tag that fetchRowView
     * set on the button.
     */
    public View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            // Disabled at once so a second tap before the list redraws cannot queue a second
            // unfollow.
            v.setEnabled(false);

            SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
            smartRatingManager.addHappinessPoints(0.33F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

            WhoVo whoVo = (WhoVo) v.getTag();
            // Marking the item completed and redrawing makes fetchRowView hide the button and show
            // the completed indicator. Resetting selectedPosition closes any open menu.
            whoVo.setState(RecordState.ACTION_COMPLETED);
            selectedPosition = -1;
            notifyDataSetChanged();

            // If the host is not an ExecutorServiceActivity, only the local row state and the
            // rating points change, and no unfollow runs or is counted.
            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) updateActivity;
                executorServiceActivity.blockPopup().set(false);
                // The daily count goes up when the unfollow is queued, before it has run.
                updateUnFollowCount();
                executorServiceActivity.getExecutorService(ExecutorServiceType.UNFOLLOW)
                        .execute(new UnfollowRunnable(updateActivity, RecentUnfollowersAdapter.this, whoVo, accessToken, authUid, false, whoVo.getUser().getScreenName()));
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                convertView = fetchHeaderView(position, convertView);
                break;
            case 1:
                convertView = fetchRowView(position, convertView);
                break;
            default:
                break;
        }

        // Reaching the last row starts loading the next page
        if (cursor != null && position == getCount() - 1) {
            // Clearing cursor keeps later getView calls for the same last row from starting a
            // second load. tempCursor keeps the token so the page can be requested again.
            tempCursor = cursor;
            cursor = null;
            footerView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.txt_progress))
                    .setText(fragmentActivity.getResources().getString(R.string.LOADING));
            // This footer is removed again by hideLoadView, which both update and clearAutoLoad
            // call.
            listView.addFooterView(footerView);
            AsyncTask<Void, Void, Void> task = new RecentUnfollowersAutoLoadHttpTask(updateActivity, this, tempCursor);
            asyncTaskActivity.addAsyncTask(task);
            task.execute();
        }

        return convertView;
    }

    @Override
    public void update(WhoResultVo resultVo) {
        // A null result or any error code falls back to resetCursor. The parked token becomes the
        // cursor again, so the same page is requested the next time the last row is drawn.
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            resultVo.setLatestCheckTimestamp(latestTimeStamp);
            // Passing the last existing header lets the new items continue that date group instead
            // of opening a duplicate header.
            List<WhoVo> whoVoList = TwitterRecentUtil.createWhoList(resultVo.getWhos(), findLastHeader());
            if (whoVoList != null && whoVoList.size() > 0) {
                for (WhoVo whoVo : whoVoList) {
                    this.add(whoVo);
                }
                // Only a non-empty page moves lastTimeStamp. An empty page still takes the new
                // cursor below.
                lastTimeStamp = whoVoList.get(whoVoList.size() - 1).getTimestamp();
            }
            // A null cursor from the result ends paging, because getView only loads while cursor
            // is set.
            cursor = resultVo.getCursor();
        } else {
            resetCursor();
        }
        // Runs on success and on error alike, so the loading footer never outlives the request.
        hideLoadView();
    }

    /**
     * Scans from the end so the newest header wins. Returns null when the list holds no header.
     */
    public final WhoHeader findLastHeader() {
        for (int i = this.getCount() - 1; i >= 0; i--) {
            Object object = this.getItem(i);
            if (object instanceof WhoHeader) {
                return (WhoHeader) object;
            }
        }
        return null;
    }

    /**
     * Undoes a load in progress: it drops the footer and returns the parked token to cursor. If
     * nothing was parked, cursor becomes null.
     */
    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Casts updateActivity to Fragment, so the host must be a Fragment. Without a DailyLimitVo for
     * authUid, the count is skipped but the fragment still refreshes its limit status.
     */
    public final void updateUnFollowCount() {
        Fragment updateFragment = (Fragment) updateActivity;
        if (updateFragment instanceof DailyLimitable) {
            DailyLimitable fragment = (DailyLimitable) updateFragment;
            DailyLimitVo limitVo = ((Synora) updateFragment.getActivity().getApplication()).dailyLimitVoMap.get(authUid);
            if (limitVo != null) {
                limitVo.incrementGetUnfollowCount();
            }
            fragment.updateDailyLimitStatus();
        }
    }

    @Override
    public UpdateActivity getUpdateActivity() {
        return updateActivity;
    }

    @Override
    public Fragment getFragment() {
        return (Fragment) updateActivity;
    }

    @Override
    public ArrayAdapter getArrayAdapter() {
        return this;
    }

    // An already listed user is reset to its default state instead of being added again
    @Override
    public void insert(Object object, int index) {
        // Matching uses the user id, with headers and items without a user skipped. Re-inserting a
        // user already shown re-enables that row instead of listing it twice. Items appended
        // through add in update do not go through this check.
        WhoVo whoVo = (WhoVo) object;
        for (int i = 0; i < this.getCount(); i++) {
            if ((this.getItem(i) instanceof WhoVo) && ((WhoVo) this.getItem(i)).getUser() != null) {
                WhoVo tempWhoVo = (WhoVo) this.getItem(i);
                if (tempWhoVo.getUser().getId().equals(whoVo.getUser().getId())) {
                    tempWhoVo.setState(RecordState.DEFAULT);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        super.insert(object, index);
    }


}
