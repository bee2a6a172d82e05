/*
 * List adapter for follower rows that also pages more rows in as the user scrolls and handles
 * follow clicks. getView binds each row and, when the last row is drawn while a cursor exists,
 * starts a FansAutoLoadHttpTask; that task calls update with the next page or clearAutoLoad on
 * cancel. cursor and tempCursor together keep at most one page request running, and the loading
 * footer is shown only while one is. setListView and setFooterView must be called before rows are
 * drawn.
 */
package com.synora.android.instagram.fans.adapter;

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
import com.synora.android.instagram.fans.holder.FollowRowHolder;
import com.synora.android.instagram.fans.task.FansAutoLoadHttpTask;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.listener.InstaBlacklistOnClickListener;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.runnable.FollowRunnable;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.util.JUFUtil;

import java.util.List;

public class FansAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo>, SelectRowAdapter {
    protected String accessToken;
    protected long authId;
    /**
     * Cursor of the next page; null means no more pages or a request already running.
     */
    protected String cursor;
    /**
     * Position of the expanded row; -1 means none.
     */
    int selectedPosition = -1;
    /**
     * Holds the cursor of the running request so it can be put back if that request fails or is
     * cancelled.
     */
    String tempCursor;
    protected ListView listView;
    private View footerView;
    private UpdateActivity updateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private ExecutorServiceActivity executorServiceActivity;

    /**
     * The activity must also be an AsyncTaskActivity and an ExecutorServiceActivity, or the casts
     * throw ClassCastException.
     */
    public FansAdapter(UpdateActivity updateActivity, int textViewResourceId, List<InstagramUserVo> objects) {
        super(updateActivity.getJuActivity(), textViewResourceId, objects);
        this.updateActivity = updateActivity;
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        executorServiceActivity = (ExecutorServiceActivity) updateActivity;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowRowHolder holder;
        // Views and listeners are wired once per new view; the listeners read the row's data from
        // view tags, so recycled views keep working.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.instagram_follow_row, null);
            holder = new FollowRowHolder();
            holder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.imgUser.setMaskDrawable(R.drawable.mask_white);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtHandle = (TextView) convertView.findViewById(R.id.txt_handle);
            holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            holder.txtWebsite = (TextView) convertView.findViewById(R.id.txt_website);
            holder.btnFollow = (ImageButton) convertView.findViewById(R.id.btn_follow);
            holder.btnFollow.setOnClickListener(followButtonClickListener);
            holder.btnBlacklist = (ImageButton) convertView.findViewById(R.id.btn_blacklist);
            holder.btnBlacklist.setOnClickListener(new InstaBlacklistOnClickListener(updateActivity, FansAdapter.this));
            holder.hiddenView = convertView.findViewById(R.id.hidden_row);
            holder.profileInfoView = convertView.findViewById(R.id.profile_view);

            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, FansAdapter.this);
            holder.profileInfoView.setOnClickListener(quickActionOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (FollowRowHolder) convertView.getTag();
        }
        // Position and tags are reset on every bind because a recycled view may have shown another
        // row.
        holder.position = position;
        holder.profileInfoView.setTag(position);

        if (position == selectedPosition) {
            holder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenView.setVisibility(View.GONE);
        }

        // Background depends on position and total count, so it is recomputed each bind.
        JUFUtil.changerRowBackground(convertView, position, getCount());

        InstagramUserVo userVo = getItem(position);
        holder.imgUser.setTag(userVo.getUsername());
        holder.imgUser.setImageUrl(userVo.getProfilePicture(), R.drawable.default_user);
        holder.txtName.setText(userVo.getFullName());
        holder.txtHandle.setText(userVo.getUsername());
        holder.txtBio.setText(userVo.getBio());
        holder.btnFollow.setTag(userVo);
        // Re-enabled because a follow click disables the button and this view may be recycled.
        holder.btnFollow.setEnabled(true);
        holder.btnBlacklist.setTag(userVo);
        holder.txtWebsite.setText(userVo.getWebsite());

        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthId(authId);
        instagramProfileHolder.setUserVo(userVo);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener instagramProfileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        holder.imgUser.setOnClickListener(instagramProfileClickListener);

        // Clearing cursor here stops later redraws of the last row from starting a second request.
        // Example: 20 rows, row 19 drawn with cursor "c1" gives tempCursor "c1", cursor null,
        // footer shown and a task for "c1".
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            FansAutoLoadHttpTask autoLoadTask = new FansAutoLoadHttpTask(updateActivity.getJuActivity(), this,
                    accessToken, authId, tempCursor);

            // The activity keeps the task along with its other tasks.
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();

        }
        return convertView;
    }

    @Override
    public void update(InstagramResultVo result) {
        // On success the new cursor is taken, and a null one ends auto-loading; on a null or error
        // result the old cursor is restored so drawing the last row again retries.
        if (result != null && result.getBuffrErrorCode() == null) {
            List<InstagramUserVo> users = result.getRecords();
            if (users != null) {
                for (InstagramUserVo userVo : users) {
                    add(userVo);
                }
                notifyDataSetChanged();
            }
            cursor = result.getCursor();
            tempCursor = null;
        } else {
            resetCursor();
        }

        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * Puts back the cursor of the failed or cancelled request.
     */
    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    protected View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Disabled first so repeated taps cannot start a second follow for the same row.
            v.setEnabled(false);

            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);

            InstagramUserVo userVo = (InstagramUserVo) v.getTag();

            // The user leaves the list at once, before the follow runs on the FOLLOW executor.
            remove(userVo);
            executorServiceActivity.blockPopup().set(false);
            executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(updateActivity, FansAdapter.this, userVo, accessToken, authId));
        }
    };
}
