/*
 * Lists Instagram users one row each, with unfollow and whitelist buttons, an expandable hidden
 * section and a tappable profile picture, and pages in more users as the list scrolls. Paging is
 * driven from getView: binding the last row while a cursor is held shows the footer and starts
 * NonFollowersAutoLoadHttpTask. The task's result comes back through update, which appends the
 * users and stores the next cursor. The list view and footer view must be set before that happens,
 * and the token and auth id before any button or load is used.
 */
package com.synora.android.instagram.nonfollowers.adapter;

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
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.listener.InstaWhitelistOnClickListener;
import com.synora.android.instagram.nonfollowers.holder.UnfollowRowHolder;
import com.synora.android.instagram.nonfollowers.task.NonFollowersAutoLoadHttpTask;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.runnable.UnfollowRunnable;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.util.JUFUtil;

import java.util.List;

public class NonFollowersAdapter extends ArrayAdapter<InstagramUserVo> implements
        AutoLoadAdapter<InstagramResultVo>, SelectRowAdapter {
    protected ListView listView;
    protected String accessToken;
    protected long authId;
    /**
     * Cursor for the next page; while it is null no load starts, either because paging has ended
     * or because a load is already running.
     */
    protected String cursor;
    private UpdateActivity updateActivity;

    private AsyncTaskActivity asyncTaskActivity;
    private View footerView;
    /**
     * Holds the cursor of the page being loaded, so it can be restored if the load fails or is
     * cleared.
     */
    String tempCursor;

    /**
     * Position of the row whose hidden section is expanded; -1 means none.
     */
    int selectedPosition = -1;
    /**
     * Disables the button at once so a second tap cannot queue a second unfollow. It then awards
     * 0.2 happiness points, removes the row, clears the activity's popup block flag and runs the
     * unfollow on the UNFOLLOW executor. The activity must also be an ExecutorServiceActivity.
     */
    protected View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.2f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
            InstagramUserVo user = (InstagramUserVo) v.getTag();
            remove(user);
            ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(new UnfollowRunnable(updateActivity, NonFollowersAdapter.this, user, accessToken, authId));
        }
    };

    public NonFollowersAdapter(UpdateActivity updateActivity, int textViewResourceId, List<InstagramUserVo> objects) {
        // ArrayAdapter works on the given list directly, so adds and removes here change that list
        // too.
        super(updateActivity.getJuActivity(), textViewResourceId, objects);
        this.updateActivity = updateActivity;
        // The activity must also implement AsyncTaskActivity so that load tasks can be registered;
        // otherwise the cast fails.
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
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

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UnfollowRowHolder holder;
        // A new row view gets its holder and listeners set up once; recycled rows reuse them and
        // only rebind their data below.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.instagram_unfollow_row, null);
            holder = new UnfollowRowHolder();
            holder.imgUser = (MaskedImageView) view.findViewById(R.id.img_user);
            holder.imgUser.setMaskDrawable(R.drawable.mask_white);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.txtHandle = (TextView) view.findViewById(R.id.txt_handle);
            holder.txtBio = (TextView) view.findViewById(R.id.txt_bio);
            holder.txtWebsite = (TextView) view.findViewById(R.id.txt_website);
            holder.btnUnfollow = (ImageButton) view.findViewById(R.id.btn_unfollow);
            holder.btnUnfollow.setOnClickListener(unfollowButtonClickListener);
            holder.btnWhitelist = (ImageButton) view.findViewById(R.id.btn_whitelist);
            // Each row's whitelist button awards 0.5 points in the Instagram category when tapped.
            holder.btnWhitelist.setOnClickListener(new InstaWhitelistOnClickListener(updateActivity, this, 0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM));
            holder.hiddenView = view.findViewById(R.id.hidden_row);
            holder.profileInfoView = view.findViewById(R.id.profile_view);
            QuickActionOnClickListener onClickListener = new QuickActionOnClickListener(listView, this);
            holder.profileInfoView.setOnClickListener(onClickListener);
            view.setTag(holder);
        } else {
            holder = (UnfollowRowHolder) view.getTag();
        }
        holder.position = position;
        // The position is stored on the profile view, which is the view the quick-action listener
        // is attached to.
        holder.profileInfoView.setTag(position);
        // Only the selected row shows its hidden section. A recycled view must be reset to GONE,
        // or a stale expansion would show on another row.
        if (position == selectedPosition) {
            holder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenView.setVisibility(View.GONE);
        }
        JUFUtil.changerRowBackground(view, position, getCount());
        InstagramUserVo record = getItem(position);
        holder.imgUser.setTag(record.getUsername());
        holder.imgUser.setImageUrl(record.getProfilePicture(), R.drawable.default_user);
        holder.txtName.setText(record.getFullName());
        holder.txtHandle.setText(record.getUsername());
        holder.txtBio.setText(record.getBio());
        // Both buttons carry the user record, which their click listeners read back from the tag.
        holder.btnUnfollow.setTag(record);
        holder.btnWhitelist.setTag(record);
        // Re-enabled here because the unfollow listener disables the button, and this view may now
        // be showing a different user.
        holder.btnUnfollow.setEnabled(true);
        holder.txtWebsite.setText(record.getWebsite());

        // A new holder and listener are made on every bind, so a tap opens the profile of the user
        // now in this row, with the unfollow button group.
        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthId(authId);
        instagramProfileHolder.setUserVo(record);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener instagramProfileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        holder.imgUser.setOnClickListener(instagramProfileClickListener);
        // Example: with 20 users loaded and a cursor held, binding position 19 starts the next
        // load. The cursor is moved to tempCursor and nulled first, so binding the last row again
        // during the load does not start a second one.
        if (cursor != null && (position == (getCount() - 1))) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            NonFollowersAutoLoadHttpTask nonFollowersAutoLoadHttpTask = new NonFollowersAutoLoadHttpTask(updateActivity
                    .getJuActivity(), this, accessToken, authId, tempCursor);
            asyncTaskActivity.addAsyncTask(nonFollowersAutoLoadHttpTask);
            nonFollowersAutoLoadHttpTask.executeTask();

        }
        return view;
    }

    @Override
    public void update(InstagramResultVo instagramResultVo) {
        // A null result, or one with an error code, restores the saved cursor, so binding the last
        // row again retries that page.
        if (instagramResultVo != null && (instagramResultVo.getBuffrErrorCode() == null)) {
            List<InstagramUserVo> users = instagramResultVo.getRecords();
            if (users != null) {
                for (InstagramUserVo instagramUserVo : users) {
                    add(instagramUserVo);
                }
                notifyDataSetChanged();
            }
            // A null cursor from the result stops further loads, because getView needs a non-null
            // cursor to start one.
            cursor = instagramResultVo.getCursor();
        } else {
            resetCursor();
        }
        // The footer is removed whether the load succeeded or failed.
        hideLoadView();
    }

    /**
     * Clears the visible state of a running load and puts its cursor back, so the page can be
     * requested again.
     */
    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();

    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * Restores the cursor saved when the last load began and clears the saved copy; when nothing
     * was saved, the cursor becomes null.
     */
    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    /**
     * The footer is shown at the bottom of the list while a page loads.
     */
    public void setFooterView(View loadMoreView) {
        this.footerView = loadMoreView;
    }
}
