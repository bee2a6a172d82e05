/*
 * Backs a ListView of recent unfollowers that mixes section header items with user rows, choosing
 * a layout per item and setting each user row's action from the friendship status. When the last
 * item is drawn and a cursor is held, it adds the footer view and starts an auto-load task;
 * update() then appends the mapped results and stores the next cursor, or restores the previous
 * cursor on failure. Tapping the action button removes the row at once, counts it against the
 * daily unfollow limit and hands the request to the activity's unfollow executor. The list view,
 * footer view, access token, uid and fragment are set through setters, and the list view must be
 * set before auto-load or hideLoadView run.
 */
package com.synora.android.v1.instagram.recentunfollowers.adapter;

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
import com.synora.android.v1.concurrent.UnfollowRunnable;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.holder.RecentHeaderHolder;
import com.synora.android.v1.instagram.enums.InstagramRelation;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.listener.InstaWhitelistOnClickListener;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.recentunfollowers.task.InstaRecentUnfollowersAutoLoadHttpTask;
import com.synora.android.v1.instagram.vo.InstaRecentHeader;
import com.synora.android.v1.instagram.vo.InstaRecentResultVo;
import com.synora.android.v1.instagram.vo.InstaRecentVo;
import com.synora.android.v1.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.DailyLimitVo;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Acts as the AutoLoadAdapter that receives each loaded page as an InstaRecentResultVo, and as the
 * SelectRowAdapter that tracks which row shows its menu.
 */
public class InstaRecentUnfollowersAdapter extends ArrayAdapter implements AutoLoadAdapter<InstaRecentResultVo>, SelectRowAdapter {

    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;

    public View footerView;
    /**
     * Token for the next page; null means there is no further page or a load is already running.
     */
    public String cursor;
    /**
     * Holds the token of the request in flight so resetCursor can put it back if that request
     * fails or is cleared.
     */
    public String tempCursor;

    public String authUid;
    public String accessToken;

    /**
     * Timestamp of the last item appended by update(); latestTimeStamp is stamped onto every
     * successful result before mapping.
     */
    public long lastTimeStamp ;
    public long latestTimeStamp;

    public Synora application = Synora.getInstance();

    //position of the row whose menu is shown, -1 if none.
    public int selectedPosition = -1;

    public ListView listView;

    public Fragment mFragment;

    public InstaRecentUnfollowersAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity     = updateActivity;
        // The cast requires the UpdateActivity to also be an AsyncTaskActivity; otherwise
        // construction fails with a ClassCastException.
        this.asyncTaskActivity  = (AsyncTaskActivity)updateActivity;
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUId){
        this.authUid = authUId;
    }

    public void setCursor(String cursor){
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setLastTimeStamp(long lastTimeStamp){
        this.lastTimeStamp = lastTimeStamp;
    }

    public void setLatestTimeStamp(long latestTimeStamp){
        this.latestTimeStamp = latestTimeStamp;
    }

    @Override
    public int getViewTypeCount() {
        // Must match getItemViewType, which returns 0 for headers and 1 for everything else, so a
        // recycled view passed to fetchHeaderView or fetchRowView always has the matching layout
        // and holder.
        return 2;   //headers + rows
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof InstaRecentHeader) {
            return 0;
        }
        return 1;
    }

    /**
     * Inflates the layout and attaches listeners only when no recycled view is given; everything
     * after that is rebound on every call. The item at position must be an InstaRecentVo.
     */
    public final View fetchRowView(int position, View convertView) {

        InstaRowViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_item_list_instagram, null);
            holder = new InstaRowViewHolder(convertView, position, InstaRowViewHolder.ACTION.UN_FOLLOW);
            holder.setContextMenu(getContext(), InstaRowViewHolder.CONTEXT_MENU.RECENT_UN_FOLLOWERS);
            holder.buttonAction.setOnClickListener(this.unfollowButtonClickListener);
            holder.buttonWhiteList.setOnClickListener(new InstaWhitelistOnClickListener(updateActivity, this, "INSTAGRAM_WHO_UNFOLLOWED_ME", Action.INSTAGRAM_WHO_FOLLOWED_ME));
            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, this);
            holder.viewProfile.setOnClickListener(quickActionOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (InstaRowViewHolder) convertView.getTag();
        }

        // Refreshed on every bind because a recycled view may still carry the position of the row
        // it showed before.
        holder.position = position;
        holder.viewProfile.setTag(position);

        // Setting GONE for other rows clears a menu left visible by the view's previous row.
        if (position == this.selectedPosition) {
            holder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            holder.viewMenu.setVisibility(View.GONE);
        }

        JUFUtil.changeRowBackground(this, InstaRecentHeader.class, position, convertView);

        InstaRecentVo instaRecentUnfollowerVo = (InstaRecentVo) getItem(position);
        InstagramUserVo userVo = instaRecentUnfollowerVo.getUser();
        holder.imageUser.setTag(userVo.getUsername());
        holder.imageUser.setImageUrl(userVo.getProfilePicture(), R.drawable.shared_default_user);
        holder.textName.setText(userVo.getFullName());
        holder.textHandle.setText(userVo.getUsername());
        holder.textBio.setText(userVo.getBio());
        // The unfollow click listener and the whitelist listener read the item back from these
        // tags.
        holder.buttonAction.setTag(instaRecentUnfollowerVo);
        holder.buttonWhiteList.setTag(instaRecentUnfollowerVo);
        holder.buttonAction.setTag(instaRecentUnfollowerVo);
        // Re-enabled here because a click disables the button and the view may be reused for
        // another row.
        holder.buttonAction.setEnabled(true);
        holder.textWebsite.setText(userVo.getWebsite());

        // A fresh profile holder and listener are built on each bind so a tap on the picture opens
        // this row's user, not the recycled view's earlier user.
        InstagramProfileHolder profileHolder = new InstagramProfileHolder();
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setUserVo(userVo);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener profileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), profileHolder);


        holder.imageUser.setOnClickListener(profileClickListener);

        InstaRelationshipVo instaRelationshipVo = (instaRecentUnfollowerVo).getFriendship();
        InstagramRelation outgoingStatus = instaRelationshipVo.getOutgoingStatus();
        InstagramRelation incomingStatus = instaRelationshipVo.getIncomingStatus();
        // If you follow them and they do not follow you, the row offers unfollow. If they follow
        // you, whether or not you follow them, it shows the blue refollowed message. If neither
        // follows, it shows the green you-don't-follow message.
        if(outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY) {
            holder.setAction(InstaRowViewHolder.ACTION.UN_FOLLOW);
            holder.buttonAction.setTag(instaRecentUnfollowerVo);
        }else if((outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY)
                || (outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY)){
            holder.setAction(InstaRowViewHolder.ACTION.MESSAGE);
            holder.textMessage.setText(R.string.REFOLLOWED_YOU);
            holder.textMessage.setTypeface(null, Typeface.BOLD);
            holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_blue_text));
        }else if(outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY){
            holder.setAction(InstaRowViewHolder.ACTION.MESSAGE);
            holder.textMessage.setText(R.string.YOU_DONT_FOLLOW);
            holder.textMessage.setTypeface(null, Typeface.BOLD);
            holder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.textMessage.setTextColor(getContext().getResources().getColor(R.color.color_action_green_text));
        }else{
            holder.setAction(InstaRowViewHolder.ACTION.NONE);
        }

        return convertView;
    }

    /**
     * Inflates the header layout once per recycled view and rebinds only the title from the
     * InstaRecentHeader at position.
     */
    public final View fetchHeaderView(int position, View convertView) {
        RecentHeaderHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_recent_header, null);
            holder = new RecentHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecentHeaderHolder) convertView.getTag();
        }

        InstaRecentHeader header = (InstaRecentHeader) getItem(position);
        holder.txtTitle.setText(header.getTitle());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                convertView = fetchHeaderView(position, convertView);
                break;
            case 1:
                convertView = fetchRowView(position, convertView);
                break;
            default:
                break;
        }

        // Auto-load runs when the last item is drawn and a cursor is held. Example: cursor "abc"
        // becomes tempCursor "abc" and cursor is cleared, so redrawing the last row cannot start a
        // second request; success later replaces cursor with the result's next cursor, failure
        // restores "abc".
        if(cursor != null && position == getCount()-1){
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            // The task is given the saved token, since cursor is already null at this point.
            AsyncTask<Void, Void, Void> asyncTask = new InstaRecentUnfollowersAutoLoadHttpTask(updateActivity,this, tempCursor);
            // The task is registered with the activity before it is executed.
            asyncTaskActivity.addAsyncTask(asyncTask);
            asyncTask.execute();
        }

        return convertView;
    }


    @Override
    public void update(InstaRecentResultVo vo) {

        // A result counts as a success only when it is non-null and carries no error code;
        // anything else restores the cursor so the load can be retried.
        if(vo != null && vo.getBuffrErrorCode() == null) {
            vo.setLatestCheckTimestamp(latestTimeStamp);
            List<InstaRecentVo> whoUnfolloweds = vo.getWhos();
            // The last header currently in the list is passed along with the new items to
            // InstaRecentUtil.createWhoRecent, and only the list it returns is appended.
            List<InstaRecentVo> whosMapped     = InstaRecentUtil.createWhoRecent(whoUnfolloweds, findLastHeader());
            if (whosMapped != null && whosMapped.size() > 0) {
                for (InstaRecentVo whoUnfollow : whosMapped) {
                    add(whoUnfollow);
                }
                // Example: with three mapped items, lastTimeStamp becomes the timestamp of the
                // item at index 2. An empty or null mapping leaves it unchanged.
                lastTimeStamp = whosMapped.get(whosMapped.size() - 1).getTimestamp();
            }
            // Stored even when nothing was mapped; a null cursor here stops further auto-loads.
            cursor = vo.getCursor();
            tempCursor = null;
        } else {
            resetCursor();
        }

        // The footer is removed on both the success and the failure path.
        hideLoadView();
    }

    /**
     * Scans from the end so the most recently added header wins; returns null for an empty list or
     * one without headers.
     */
    public final InstaRecentHeader findLastHeader() {
        int length = this.getCount();
        for (int i = length - 1; i >= 0; i--) {
            Object obj = getItem(i);
            if (obj instanceof InstaRecentHeader) {
                return (InstaRecentHeader) obj;
            }
        }

        //no header found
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

    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Acts only when the fragment is DailyLimitable. The count in the app-wide map keyed by
     * authUid is incremented if an entry exists, and the daily limit status is refreshed in either
     * case.
     */
    public final void updateUnFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    public View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Disabled first so a second tap cannot act on the same row before it is removed.
            v.setEnabled(false);
            //update smart approval rating
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33F, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
            // The item comes from the tag set in fetchRowView.
            InstaRecentVo vo = (InstaRecentVo) v.getTag();
            // The row is removed from the list before the unfollow request is queued.
            remove(vo);
            if (updateActivity instanceof ExecutorServiceActivity) {

                ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) updateActivity;
                executorServiceActivity.blockPopup().set(false);
                updateUnFollowCount();
                Executor executor = executorServiceActivity.getExecutorService(ExecutorServiceType.UNFOLLOW);
                // The runnable receives this adapter, the removed item, the token, the uid, a true
                // flag and the username, and runs on the executor of type UNFOLLOW.
                Runnable unfollowRunnable = new UnfollowRunnable(updateActivity, InstaRecentUnfollowersAdapter.this, vo, accessToken,
                        authUid, true, vo.getUser().getUsername());
                executor.execute(unfollowRunnable);
            }

        }
    };
}
