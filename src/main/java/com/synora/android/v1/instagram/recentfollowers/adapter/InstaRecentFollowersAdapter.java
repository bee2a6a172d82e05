/*
 * Drives a ListView that mixes section headers with recent-follower rows, shows each row's follow
 * relationship, and loads further pages on its own when scrolling reaches the end. getView picks a
 * header or row layout by item type. When the last item is drawn and a cursor is held, getView
 * moves the cursor into tempCursor, shows the footer and starts an HTTP task. update then appends
 * the fetched items and stores the next cursor, or restores the pending one on failure. Tapping
 * follow removes the row, counts it toward the daily limit and hands the follow to a background
 * executor. setListView and setFooterView must be called before the end of the list is drawn.
 */
package com.synora.android.v1.instagram.recentfollowers.adapter;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.util.InstaRecentUtil;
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
import com.synora.android.v1.holder.RecentHeaderHolder;
import com.synora.android.v1.instagram.enums.InstagramRelation;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.listener.InstaBlacklistOnClickListener;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.recentfollowers.task.InstaRecentFollowersAutoLoadHttpTask;
import com.synora.android.v1.instagram.vo.InstaRecentHeader;
import com.synora.android.v1.instagram.vo.InstaRecentResultVo;
import com.synora.android.v1.instagram.vo.InstaRecentVo;
import com.synora.android.v1.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.DailyLimitVo;

import java.util.List;

/**
 * Holds header and row items in one list and also tracks which row has its menu open.
 */
public class InstaRecentFollowersAdapter extends ArrayAdapter implements AutoLoadAdapter<InstaRecentResultVo>, SelectRowAdapter {

    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public ExecutorServiceActivity executorServiceActivity;
    public Synora application;

    public View footerView;
    public ListView listView;
    public String accessToken, authUid;
    public long latestTimeStamp;
    public long lastTimeStamp;
    public String tempCursor, cursor;

    /**
     * The position whose inline menu is shown; -1 matches no position, so all menus stay hidden
     * until setPosition is called.
     */
    public int selectedPosition = -1;

    /**
     * The casts require the caller to implement AsyncTaskActivity and ExecutorServiceActivity too;
     * any other UpdateActivity throws ClassCastException here.
     */
    public InstaRecentFollowersAdapter(UpdateActivity updateActivity, int layout, int fieldId, List objects) {
        super(updateActivity.getJuActivity(), layout, fieldId, objects);

        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.executorServiceActivity = (ExecutorServiceActivity) updateActivity;
        application = (Synora) updateActivity.getJuActivity().getApplication();
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 for headers and 1 for rows, so
        // recycled views only come back for an item of the same kind.
        return 2;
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

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof InstaRecentHeader) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Inflates and tags a holder only for a new view; a recycled header view reuses its tagged
     * holder and only the title is rebound.
     */
    public final View fetchHeaderView(int position, View convertView) {
        RecentHeaderHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    R.layout.v1_recent_header, null);
            holder = new RecentHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecentHeaderHolder) convertView.getTag();
        }

        InstaRecentHeader header = (InstaRecentHeader) getItem(position);
        holder.txtTitle.setText(header.getTitle());
        return convertView;
    }

    /**
     * Listeners are attached only when a view is inflated because they read the row's data from
     * tags, and those tags are refreshed on every bind below.
     */
    public final View fetchRowView(int position, View convertView) {
        InstaRowViewHolder.ACTION action = InstaRowViewHolder.ACTION.FOLLOW;

        InstaRowViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    R.layout.v1_item_list_instagram, null);
            holder = new InstaRowViewHolder(convertView, position, action);
            holder.setContextMenu(getContext(),
                    InstaRowViewHolder.CONTEXT_MENU.RECENT_FOLLOWERS);
            holder.buttonAction.setOnClickListener(followButtonClickListener);

            InstaBlacklistOnClickListener listener = new InstaBlacklistOnClickListener(
                    updateActivity, this, "INSTAGRAM_WHO_FOLLOWED_ME", Action.INSTAGRAM_WHO_FOLLOWED_ME);
            holder.buttonBlackList.setOnClickListener(listener);

            QuickActionOnClickListener onClickListener = new QuickActionOnClickListener(
                    listView, this);
            holder.viewProfile.setOnClickListener(onClickListener);
            convertView.setTag(holder);

        } else {
            holder = (InstaRowViewHolder) convertView.getTag();
        }

        // A recycled view may have been built for another position, so the stored position and the
        // profile tag are reset on every call.
        holder.position = position;
        holder.viewProfile.setTag(position);

        // Only the row at selectedPosition shows its menu; every other row hides it, so stale
        // menus don't reappear on recycled views.
        if (position == selectedPosition) {
            holder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            holder.viewMenu.setVisibility(View.GONE);
        }

        JUFUtil.changeRowBackground(this, InstaRecentHeader.class, position,
                convertView);

        InstaRecentVo who = (InstaRecentVo) getItem(position);
        InstagramUserVo instagramUserVo = who.getUser();

        holder.imageUser.setTag(instagramUserVo.getUsername());
        holder.imageUser.setImageUrl(instagramUserVo.getProfilePicture(),
                R.drawable.shared_default_user);
        holder.textName.setText(instagramUserVo.getFullName());
        holder.textHandle.setText(instagramUserVo.getUsername());
        holder.textBio.setText(instagramUserVo.getBio());
        // The follow and blacklist buttons read their item from these tags when tapped.
        holder.buttonAction.setTag(who);
        holder.buttonAction.setEnabled(true);
        holder.buttonBlackList.setTag(who);

        holder.textWebsite.setText(instagramUserVo.getWebsite());

        // A new profile listener is built on each bind because it carries this row's user and the
        // adapter's current token and uid.
        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthUId(authUid);
        instagramProfileHolder.setUserVo(instagramUserVo);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        InstagramProfileClickListener profileOnClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        holder.imageUser.setOnClickListener(profileOnClickListener);

        InstaRelationshipVo instaRelationshipVo = who.getFriendship();

        InstagramRelation outgoingStatus = instaRelationshipVo.getOutgoingStatus();
        InstagramRelation incomingStatus = instaRelationshipVo.getIncomingStatus();

        // Outgoing FOLLOWS with incoming FOLLOWED_BY shows a green already-following message.
        // Outgoing not FOLLOWS with incoming FOLLOWED_BY shows the follow button. Any incoming
        // status other than FOLLOWED_BY shows a red unfollowed-you message, whatever the outgoing
        // status.
        if (outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY) {
            holder.setAction(InstaRowViewHolder.ACTION.FOLLOW);
            holder.buttonAction.setTag(who);
        } else if (outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY) {
            holder.setAction(InstaRowViewHolder.ACTION.MESSAGE);
            holder.textMessage.setText(R.string.ALREDAY_FOLLOWING);
            holder.textMessage.setTypeface(null, Typeface.BOLD);
            holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_green_text));
        } else if ((outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY) || (outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY)) {
            holder.setAction(InstaRowViewHolder.ACTION.MESSAGE);
            holder.textMessage.setText(R.string.UNFOLLOWED_YOU);
            holder.textMessage.setTypeface(null, Typeface.BOLD);
            holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_red_text));
        } else {
            holder.setAction(InstaRowViewHolder.ACTION.NONE);
        }
        return convertView;
    }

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
        }

        // Example: with 20 items and a non-null cursor, drawing position 19 moves the cursor into
        // tempCursor and sets cursor to null. Redrawing position 19 before the result arrives
        // therefore starts no second load. The task is registered with the activity before it
        // runs.
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            AsyncTask<Void, Void, Void> autoLoadHttpTask = new InstaRecentFollowersAutoLoadHttpTask(updateActivity, this, tempCursor);
            asyncTaskActivity.addAsyncTask(autoLoadHttpTask);
            autoLoadHttpTask.execute();
        }

        return convertView;
    }

    @Override
    public void update(InstaRecentResultVo result) {
        // A result counts as a success only when it is non-null and its error code is null.
        if (result != null && result.getBuffrErrorCode() == null) {
            result.setLatestCheckTimestamp(latestTimeStamp);

            // The util is given the last header now in the list, or null if there is none, along
            // with the fetched entries.
            List<InstaRecentVo> pastResults = InstaRecentUtil.createWhoRecent(result.getWhos(), findLastHeader());
            if (pastResults != null && pastResults.size() > 0) {
                for (InstaRecentVo pastResult : pastResults) {
                    add(pastResult);
                }

                // lastTimeStamp becomes the timestamp of the final appended item; it is left
                // unchanged when nothing was appended.
                lastTimeStamp = pastResults.get(pastResults.size() - 1).getTimestamp();
            }

            // A null cursor from the result stops further auto loading, because getView checks for
            // a non-null cursor. tempCursor is cleared since the load is finished.
            cursor = result.getCursor();
            tempCursor = null;
        } else {
            // Restoring the pending cursor lets the next draw of the last row retry the same page.
            resetCursor();
        }
        // The footer is removed on both success and failure.
        hideLoadView();
    }

    /**
     * Scans backward from the end and returns the header nearest the bottom. It returns null for
     * an empty list or one with no header.
     */
    public final InstaRecentHeader findLastHeader() {
        int position = getCount() - 1;
        while (position >= 0) {
            Object object = getItem(position--);
            if (object instanceof InstaRecentHeader) {
                return (InstaRecentHeader) object;
            }
        }
        return null;
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * When no load is pending, tempCursor is null, so this also clears cursor and stops auto
     * loading.
     */
    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    /**
     * Ui Button Click Listener
     */

    public View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabling the button first blocks repeated taps while the follow is being queued.
            view.setEnabled(false);

            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(
                    (float) 0.33,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);

            // The item comes from the tag set in fetchRowView. Removing it takes the row off the
            // list at once, before the follow runs.
            InstaRecentVo whoDTO = (InstaRecentVo) view.getTag();
            remove(whoDTO);
            executorServiceActivity.blockPopup().set(false);
            // The count is updated when the follow is queued, before the follow itself has run.
            updateFollowCount();
            // The follow runs on the FOLLOW executor, off the UI thread. It gets the removed item,
            // the adapter, the token, the uid and the target username.
            executorServiceActivity
                    .getExecutorService(ExecutorServiceType.FOLLOW)
                    .execute(
                            new FollowRunnable(updateActivity,
                                    InstaRecentFollowersAdapter.this, whoDTO, accessToken, authUid, true, whoDTO.getUser().getUsername()));
        }
    };

    /**
     * Casts updateActivity to Fragment, which throws ClassCastException if it isn't one. Only
     * fragments that implement DailyLimitable are handled. The counter for authUid is incremented
     * only if a map entry exists, but the limit status is refreshed either way.
     */
    public final void updateFollowCount() {
        Fragment fragment = (Fragment) updateActivity;
        if (fragment instanceof DailyLimitable) {
            DailyLimitable limitable = (DailyLimitable) fragment;
            DailyLimitVo dailyLimitVo = ((Synora) fragment.getActivity().getApplication()).dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }
            limitable.updateDailyLimitStatus();
        }
    }
}
