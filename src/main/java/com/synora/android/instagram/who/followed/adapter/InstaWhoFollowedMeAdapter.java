/*
 * Backs a ListView of Instagram users, each shown with how the account and that user follow each
 * other, with header items mixed between the user rows and further pages loaded as the list is
 * scrolled. getView draws each item by its type. When it reaches the last item while a cursor is
 * held, it parks the cursor in tempCursor, shows the footer and starts an auto-load task. update
 * then appends the returned rows and stores the next cursor, or puts the parked cursor back if the
 * load failed. setListView and setFooterView must be called before the list reaches its end,
 * because getView and hideLoadView use both.
 */
package com.synora.android.instagram.who.followed.adapter;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.adapter.SelectRowAdapter;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.WhoHeaderHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.enums.InstagramRelation;
import com.synora.android.instagram.fans.holder.FollowRowHolder;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.listener.InstaBlacklistOnClickListener;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.runnable.FollowRunnable;
import com.synora.android.instagram.vo.InstaRelationshipVo;
import com.synora.android.instagram.vo.InstaWhoHeader;
import com.synora.android.instagram.vo.InstaWhoResultVo;
import com.synora.android.instagram.vo.InstaWhoVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.instagram.who.followed.task.InstaWhoFollowedMeAutoLoadHttpTask;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.util.InstaWhoUtil;
import com.synora.android.shared.util.JUFUtil;

import java.util.List;

public class InstaWhoFollowedMeAdapter extends ArrayAdapter implements AutoLoadAdapter<InstaWhoResultVo>, SelectRowAdapter {
    /**
     * Copied onto each successful result in update before its rows are built.
     */
    protected long latestTimeStamp;
    /**
     * Timestamp of the last row appended by update.
     */
    protected long lastTimeStamp;
    protected long authId;
    protected String accessToken;
    /**
     * A non-null cursor means another page can be requested. It is cleared while a request runs,
     * so the last row cannot start a second load.
     */
    protected String cursor;
    /**
     * Holds the cursor of the request in progress, so resetCursor can put it back if that request
     * fails.
     */
    String tempCursor;

    private static final int HEADER = 0;
    private static final int ROW = 1;

    private View footerView;

    protected UpdateActivity updateActivity;

    private Fragment fragment;

    private AsyncTaskActivity asyncTaskActivity;

    private ExecutorServiceActivity executorServiceActivity;

    /**
     * -1 means no row has its hidden panel open. Rows compare their position to this value when
     * they are bound.
     */
    int selectedPosition = -1;

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    protected ListView listView;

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
     * updateInstance must also be a Fragment, an AsyncTaskActivity and an ExecutorServiceActivity,
     * otherwise one of the casts below throws ClassCastException.
     */
    public InstaWhoFollowedMeAdapter(UpdateActivity updateInstance, int layout, int view, List objects) {
        super(updateInstance.getJuActivity(), layout, view, objects);
        updateActivity = updateInstance;
        fragment = (Fragment) updateInstance;
        asyncTaskActivity = (AsyncTaskActivity) updateInstance;
        executorServiceActivity = (ExecutorServiceActivity) updateInstance;
        application = (Synora) updateInstance.getJuActivity().getApplication();
    }

    @Override
    public int getItemViewType(int position) {
        // An InstaWhoHeader item is a section header. Every other item is treated as an InstaWhoVo
        // row.
        Object vo = getItem(position);
        if (vo instanceof InstaWhoHeader) return HEADER;
        else return ROW;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list hand each recycled view back only to the fetch method that
        // built it, which is what keeps the holder casts from getTag valid.
        return 2;
    }

    /**
     * Inflates who_header and caches its title view in a holder on first use. Recycled views only
     * get their title text replaced.
     */
    private View fetchHeaderView(int position, View convertView) {
        WhoHeaderHolder holder;
        if (convertView == null) {
            holder = new WhoHeaderHolder();
            convertView = View.inflate(getContext(), R.layout.who_header, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        }
        else {
            holder = (WhoHeaderHolder) convertView.getTag();
        }
        InstaWhoHeader lastHeader = (InstaWhoHeader) getItem(position);
        holder.txtTitle.setText(lastHeader.getTitle());
        return convertView;
    }
    Synora application;

    /**
     * Listeners are attached once, when the view is inflated. The data for each position travels
     * through tags that are reset on every bind, because a recycled view may have shown another
     * user before.
     */
    private View fetchRowView(int position, View convertView) {
        FollowRowHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.instagram_who_follow_row, null);
            holder = new FollowRowHolder();

            holder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.imgUser.setMaskDrawable(R.drawable.mask_white);

            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtHandle = (TextView) convertView.findViewById(R.id.txt_handle);
            holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            holder.txtWebsite = (TextView) convertView.findViewById(R.id.txt_website);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txt_message);
            holder.btnFollow = (ImageButton) convertView.findViewById(R.id.btn_follow);
            holder.btnFollow.setOnClickListener(followButtonClickListener);

            holder.btnBlacklist = (ImageButton) convertView.findViewById(R.id.btn_blacklist);
            holder.btnBlacklist.setOnClickListener(new InstaBlacklistOnClickListener(updateActivity, this));


            holder.hiddenView = convertView.findViewById(R.id.hidden_row);
            holder.profileInfoView = convertView.findViewById(R.id.profile_view);

            View.OnClickListener quickActionListener = new QuickActionOnClickListener(listView,
                    this);

            holder.profileInfoView.setOnClickListener(quickActionListener);

            convertView.setTag(holder);
        }
        else {
            holder = (FollowRowHolder) convertView.getTag();
        }

        // Position values are rewritten on every bind, since a recycled view still carries the
        // position it was last bound to.
        holder.position = position;

        holder.profileInfoView.setTag(position);

        // Both branches are needed: a recycled view keeps its old visibility, so rows that are not
        // selected must be hidden explicitly.
        if (position == selectedPosition) {
            holder.hiddenView.setVisibility(View.VISIBLE);
        }
        else {
            holder.hiddenView.setVisibility(View.GONE);
        }

        JUFUtil.changeRowBackground(this, InstaWhoHeader.class, position, convertView);

        InstaWhoVo whoVo = (InstaWhoVo) getItem(position);
        InstagramUserVo userVo = whoVo.getUser();

        holder.imgUser.setTag(userVo.getUsername());
        holder.imgUser.setImageUrl(userVo.getProfilePicture(), R.drawable.default_user);

        holder.txtName.setText(userVo.getFullName());
        holder.txtHandle.setText(userVo.getUsername());
        holder.txtBio.setText(userVo.getBio());

        holder.btnFollow.setTag(whoVo);

        // The follow click handler disables the button, and a recycled view would otherwise keep
        // that disabled state.
        holder.btnFollow.setEnabled(true);
        holder.btnBlacklist.setTag(whoVo);

        holder.txtWebsite.setText(userVo.getWebsite());

         // A new profile holder is built on each bind, so the image listener always opens the user
         // shown now, with the unfollow button group.
         InstagramProfileHolder profileHolder = new InstagramProfileHolder();
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setUserVo(userVo);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        InstagramProfileClickListener profileListener = new InstagramProfileClickListener(
                updateActivity.getJuActivity(), profileHolder);

        // clickable actions
        holder.imgUser.setOnClickListener(profileListener);

        InstaRelationshipVo friendship = whoVo.getFriendship();

        InstagramRelation outGoing = friendship.getOutgoingStatus();
        InstagramRelation incoming = friendship.getIncomingStatus();

        // Example: a user who follows the account, with an outgoing status other than FOLLOWS,
        // gets the follow button. Mutual following shows the green already-following text. Any
        // incoming status other than FOLLOWED_BY shows the red unfollowed text.
        if (!(outGoing == InstagramRelation.FOLLOWS) && incoming == InstagramRelation.FOLLOWED_BY) {
            holder.btnFollow.setVisibility(View.VISIBLE);
            holder.btnFollow.setTag(whoVo);
            holder.txtMessage.setVisibility(View.GONE);
        }
        else if (outGoing == InstagramRelation.FOLLOWS && incoming == InstagramRelation.FOLLOWED_BY) {
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.ALREDAY_FOLLOWING);
            holder.txtMessage.setTextColor(
                    updateActivity.getJuActivity().getResources().getColor(R.color.who_green));
        }
        else if ((!(outGoing == InstagramRelation.FOLLOWS) && !(incoming == InstagramRelation.FOLLOWED_BY)) || (outGoing == InstagramRelation.FOLLOWS && !(incoming == InstagramRelation.FOLLOWED_BY))) {
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.UNFOLLOWED_YOU);
            holder.txtMessage.setTextColor(
                    updateActivity.getJuActivity().getResources().getColor(R.color.who_red));
        }
        else {
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case HEADER:
                view = fetchHeaderView(position, convertView);
                break;
            case ROW:
                view = fetchRowView(position, convertView);
                break;
        }
        // Example: with 20 items and cursor "c", binding position 19 moves "c" into tempCursor and
        // sets cursor to null. Binding position 19 again therefore starts no second task until
        // update stores a new cursor.
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            InstaWhoFollowedMeAutoLoadHttpTask autoLoadTask = new InstaWhoFollowedMeAutoLoadHttpTask(
                    updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            // The task is registered with the activity before it is started.
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }

        return view;
    }


    @Override
    public void update(InstaWhoResultVo resultVo) {
        if (resultVo == null || resultVo.getBuffrErrorCode() != null) {
            resetCursor();
        }
        else {
            resultVo.setLatestCheckTimestamp(latestTimeStamp);
            // The current last header, or null when there is none, is passed along with the new
            // users when the rows are built.
            List<InstaWhoVo> whos = InstaWhoUtil.createWhoList(resultVo.getWhos(), findLastHeader());
            if (whos != null && whos.size() > 0) {
                for (InstaWhoVo whoVo : whos) {
                    add(whoVo);
                }
                final InstaWhoVo lastItem = whos.get(whos.size() - 1);
                // Only set when at least one row was added. An empty page leaves the old value in
                // place.
                lastTimeStamp = lastItem.getTimestamp();
            }
            cursor = resultVo.getCursor();
            tempCursor = null;
        }
        // The footer is removed in both cases, so the loading indicator never stays after a
        // response.
        hideLoadView();
    }

    /**
     * Scans backwards from the end and returns the nearest header. Returns null for an empty list
     * or one with no headers.
     */
    private InstaWhoHeader findLastHeader() {
        for (int i = getCount() - 1; i >= 0; i--) {
            final Object item = getItem(i);
            if (item instanceof InstaWhoHeader) return (InstaWhoHeader) item;
        }
        return null;
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        // Only acts while a load is in progress. After a successful update tempCursor is null, so
        // the new cursor is not overwritten.
        if (tempCursor != null) {
            cursor = tempCursor;
            tempCursor = null;
        }
    }

    /**
     * Disables the button at once so a second tap cannot queue a second follow. The button carries
     * the row's InstaWhoVo as its tag.
     */
    protected View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(
                    0.33F,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true
            );
            final InstaWhoVo whoVo = (InstaWhoVo) view.getTag();
            // The row is removed before the follow request runs, so the list does not wait on the
            // network.
            remove(whoVo);
            executorServiceActivity.blockPopup().set(false);
            // The follow is sent on the FOLLOW executor, not the UI thread. The runnable gets this
            // adapter and the row's data.
            executorServiceActivity
                    .getExecutorService(ExecutorServiceType.FOLLOW)
                    .execute(
                            new FollowRunnable(updateActivity,
                                    InstaWhoFollowedMeAdapter.this, whoVo, accessToken,
                                    authId));
        }
    };

    /**
     * Must be set before the last row is bound, since getView adds this view as the list footer
     * and hideLoadView removes it.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

}
