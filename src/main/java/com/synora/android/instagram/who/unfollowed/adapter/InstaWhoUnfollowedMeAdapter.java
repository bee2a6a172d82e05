/*
 * An ArrayAdapter that mixes section headers with user rows and loads more rows page by page as
 * the list scrolls. getView picks a header or row layout, reusing recycled views through holder
 * objects kept in view tags. When the last position is drawn and a cursor is present, getView
 * moves the cursor into tempCursor, shows the footer and starts an HTTP task. update() then
 * appends the results or restores the cursor, and always removes the footer. Each row's unfollow
 * button removes its item at once and queues the unfollow work on an executor. setListView and
 * setFooterView must be called before rows are drawn, because getView and hideLoadView use both.
 */
package com.synora.android.instagram.who.unfollowed.adapter;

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
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.listener.InstaWhitelistOnClickListener;
import com.synora.android.instagram.nonfollowers.holder.UnfollowRowHolder;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.runnable.UnfollowRunnable;
import com.synora.android.instagram.vo.InstaRelationshipVo;
import com.synora.android.instagram.vo.InstaWhoHeader;
import com.synora.android.instagram.vo.InstaWhoResultVo;
import com.synora.android.instagram.vo.InstaWhoVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.instagram.who.unfollowed.task.InstaWhoUnfollowedMeAutoLoadHttpTask;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.util.InstaWhoUtil;
import com.synora.android.shared.util.JUFUtil;

import java.util.List;

public class InstaWhoUnfollowedMeAdapter extends ArrayAdapter implements AutoLoadAdapter<InstaWhoResultVo>, SelectRowAdapter {
    protected UpdateActivity updateActivity;
    Synora application;
    /**
     * Holds the cursor of the page being loaded; resetCursor copies it back into cursor when the
     * load fails or is cleared, so the same page can be requested again.
     */
    String tempCursor;
    /**
     * A non-null value means another page may be requested; getView sets it to null while a
     * request runs, so the last row starts only one load.
     */
    protected String cursor;
    private AsyncTaskActivity asyncTaskActivity;
    protected String accessToken;
    protected long authId;
    /**
     * Set to the timestamp of the last item appended by update.
     */
    protected long lastTimeStamp;
    /**
     * Copied into each successful result in update before its items are merged into the list.
     */
    protected long latestTimeStamp;
    protected ListView listView;
    private View footerView;
    /**
     * Position of the row whose hidden view is shown; -1 matches no position, so every row stays
     * collapsed.
     */
    int selectedPosition = -1;


    /**
     * View type values must stay in the range 0 to getViewTypeCount() - 1, so that ListView can
     * keep one recycle pool per layout.
     */
    private static final int HEADER = 0;
    private static final int ROW = 1;


    public int getPosition() {
        return selectedPosition;
    }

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
     * The cast fails with ClassCastException unless the given UpdateActivity also implements
     * AsyncTaskActivity; the adapter's context comes from getJuActivity().
     */
    public InstaWhoUnfollowedMeAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.application = (Synora)updateActivity.getJuActivity().getApplication();
    }

    /**
     * Any item that is not an InstaWhoHeader counts as a row, and fetchRowView later casts it to
     * InstaWhoVo.
     */
    public int getItemViewType(int position) {
        Object whoVo = getItem(position);
        if (whoVo instanceof InstaWhoHeader) {
            return HEADER;
        }
        return ROW;
    }

    /**
     * Two separate pools ensure that a convertView handed to fetchHeaderView or fetchRowView was
     * built by the same method, so the holder casts succeed.
     */
    public int getViewTypeCount() {
        return 2;
    }

    private View fetchHeaderView(int position, View convertView) {
        WhoHeaderHolder holder;

        if (convertView == null) {
            holder = new WhoHeaderHolder();
            convertView = View.inflate(getContext(), R.layout.who_header, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (WhoHeaderHolder) convertView.getTag();
        }

        InstaWhoHeader whoHeader = (InstaWhoHeader) getItem(position);
        holder.txtTitle.setText(whoHeader.getTitle());
        return convertView;
    }

    /**
     * Click listeners are attached only when the view is first inflated. The data for each bind
     * travels in tags (the position and the InstaWhoVo), so the shared listeners read the current
     * item from the clicked view.
     */
    private View fetchRowView(int position, View convertView) {
        UnfollowRowHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.instagram_who_unfollow_row, null);
            holder = new UnfollowRowHolder();
            holder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.imgUser.setMaskDrawable(R.drawable.mask_white);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtHandle = (TextView) convertView.findViewById(R.id.txt_handle);
            holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            holder.txtWebsite = (TextView) convertView.findViewById(R.id.txt_website);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txt_message);
            holder.btnUnfollow = (ImageButton) convertView.findViewById(R.id.btn_unfollow);
            holder.btnUnfollow.setOnClickListener(unfollowButtonClickListener);

            holder.btnWhitelist = (ImageButton) convertView.findViewById(R.id.btn_whitelist);
            holder.btnWhitelist.setOnClickListener(new InstaWhitelistOnClickListener(updateActivity, this));

            holder.hiddenView =  convertView.findViewById(R.id.hidden_row);
            holder.profileInfoView = convertView.findViewById(R.id.profile_view);

            QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
            holder.profileInfoView.setOnClickListener(listener);

            convertView.setTag(holder);
        } else {
            holder = (UnfollowRowHolder) convertView.getTag();
        }

        // Set again on every bind because a recycled view can move to a different position.
        holder.position = position;
        holder.profileInfoView.setTag(position);

        // Both branches are needed because a recycled view may still be expanded from its previous
        // position.
        if(position == selectedPosition){
            holder.hiddenView.setVisibility(View.VISIBLE);
        }
        else{
            holder.hiddenView.setVisibility(View.GONE);
        }

        JUFUtil.changeRowBackground(this, InstaWhoHeader.class, position, convertView);

        InstaWhoVo whoVo = (InstaWhoVo) getItem(position);

        InstagramUserVo item = whoVo.getUser();

        holder.imgUser.setTag(item.getUsername());
        holder.imgUser.setImageUrl(item.getProfilePicture(), R.drawable.default_user);

        holder.txtName.setText(item.getFullName());
        holder.txtHandle.setText(item.getUsername());
        holder.txtBio.setText(item.getBio());

        holder.btnUnfollow.setTag(whoVo);
        holder.btnWhitelist.setTag(whoVo);

        holder.btnUnfollow.setTag(whoVo);
        // The click handler disables the button, and a recycled view would otherwise stay disabled
        // for the next item it shows.
        holder.btnUnfollow.setEnabled(true);

        holder.txtWebsite.setText(item.getWebsite());

        // A new holder and listener are built on each bind, so the profile click uses the current
        // token, auth id and user rather than those of the view's previous item.
        InstagramProfileHolder profileHolder = new InstagramProfileHolder();
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setUserVo(item);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        InstagramProfileClickListener profileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), profileHolder);
        holder.imgUser.setOnClickListener(profileClickListener);

        // If the user follows them and they do not follow back, the unfollow button shows. If they
        // follow the user, whatever the user's own status, a blue message shows instead. If
        // neither follows the other, a green message shows.
        InstaRelationshipVo friendship = whoVo.getFriendship();
        InstagramRelation outgoingStatus = friendship.getOutgoingStatus();
        InstagramRelation incomingStatus = friendship.getIncomingStatus();
        if (outgoingStatus == InstagramRelation.FOLLOWS
                && incomingStatus != InstagramRelation.FOLLOWED_BY) {
            holder.btnUnfollow.setVisibility(View.VISIBLE);
            holder.btnUnfollow.setTag(whoVo);
            holder.txtMessage.setVisibility(View.GONE);
        } else if (outgoingStatus == InstagramRelation.FOLLOWS
                && incomingStatus == InstagramRelation.FOLLOWED_BY
                || outgoingStatus != InstagramRelation.FOLLOWS
                && incomingStatus == InstagramRelation.FOLLOWED_BY) {
            holder.btnUnfollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.REFOLLOWED_YOU);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_blue));
        } else if (outgoingStatus != InstagramRelation.FOLLOWS
                && incomingStatus != InstagramRelation.FOLLOWED_BY) {
            holder.btnUnfollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.YOU_DONT_FOLLOW);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_green));
        } else {
            holder.btnUnfollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds the row first, then checks whether this position should trigger loading the next
     * page.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case HEADER:
                convertView = fetchHeaderView(position, convertView);
                break;
            case ROW:
                convertView = fetchRowView(position, convertView);
                break;
        }
        // Reaching the last row loads the next page while a cursor is available
        if (cursor != null && position == getCount() - 1) {
            // Clearing cursor stops repeated draws of the last row from starting duplicate tasks
            // until update or clearAutoLoad sets it again.
            tempCursor = cursor;
            cursor = null;
            // Shown while the task runs; hideLoadView removes it.
            listView.addFooterView(footerView);
            InstaWhoUnfollowedMeAutoLoadHttpTask autoLoadTask = new InstaWhoUnfollowedMeAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            // The task is registered with the activity before it is executed.
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }
        return convertView;
    }

    /**
     * A result counts as successful when it is non-null and has no error code. For example, with
     * cursor "c1" in flight (tempCursor "c1", cursor null), a success carrying "c2" leaves cursor
     * "c2" and tempCursor null. A failure restores cursor to "c1", so drawing the last row again
     * retries that page. A null cursor in a successful result stops further loading.
     */
    public void update(InstaWhoResultVo resultVo) {

        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            resultVo.setLatestCheckTimestamp(latestTimeStamp);
            // The last header in the current list is passed along with the new items, and the
            // returned list is appended in order.
            List<InstaWhoVo> whoList = InstaWhoUtil.createWhoList(resultVo.getWhos(), findLastHeader());
            if (whoList != null && whoList.size() > 0) {
                for (InstaWhoVo vo : whoList) {
                    add(vo);
                }
                // The timestamp of the final appended item becomes lastTimeStamp; an empty page
                // leaves it unchanged.
                InstaWhoVo whoVo = whoList.get(whoList.size() - 1);
                lastTimeStamp = whoVo.getTimestamp();
            }
            cursor = resultVo.getCursor();
            tempCursor = null;

        } else {
            resetCursor();
        }
        hideLoadView();
    }

    /**
     * Scans from the end and returns the header nearest the bottom, or null when the list is empty
     * or has no header.
     */
    private InstaWhoHeader findLastHeader() {
        for (int index = getCount() - 1; index >= 0; index--) {
            Object item = getItem(index);
            if (item instanceof InstaWhoHeader) {
                return (InstaWhoHeader) item;
            }
        }
        return null;
    }

    /**
     * Abandons a pending load by hiding the footer and restoring its cursor, so a later draw of
     * the last row can request that page again.
     */
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        this.cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Shared by every row button; the item to act on comes from the button's tag, which
     * fetchRowView sets on each bind.
     */
    protected View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Disabled straight away so a second tap cannot start another unfollow for the same
            // row.
            view.setEnabled(false);

            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(
                    0.33F,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM,
                    true, true
            );

            InstaWhoVo whoVo = (InstaWhoVo) view.getTag();
            // The item leaves the list before the request is made, so the row disappears at once.
            // If updateActivity is not an ExecutorServiceActivity, the item is removed and no
            // runnable is queued.
            remove(whoVo);

            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
                esActivity.blockPopup().set(false);
                // Runs on the executor kept for the UNFOLLOW type, with the adapter, item, token
                // and auth id passed into the runnable.
                esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(
                        new UnfollowRunnable(updateActivity, InstaWhoUnfollowedMeAdapter.this, whoVo, accessToken, authId)
                );
            }
        }
    };
}
