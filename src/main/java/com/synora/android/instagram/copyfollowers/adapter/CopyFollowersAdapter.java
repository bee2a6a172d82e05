/*
 * Backs a list of Instagram users that works in two modes, chosen by resultType. In "search" mode
 * each row offers a copy-followers button, and in any other mode each row offers a follow button
 * instead. Tapping copy-followers stores that user's id and starts a task whose results come back
 * through update(). Paging is driven by getView: when the last row is drawn while a cursor is
 * held, the cursor is parked in tempCursor, a footer is shown and an auto-load task fetches the
 * next page. That page arrives in update(), or the load is abandoned through clearAutoLoad().
 */
package com.synora.android.instagram.copyfollowers.adapter;

import android.os.AsyncTask;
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
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.copyfollowers.holder.CopyFollowerRowHolder;
import com.synora.android.instagram.copyfollowers.task.CopyFollowerAutoLoadHttpTask;
import com.synora.android.instagram.copyfollowers.task.CopyFollowerHttpTask;
import com.synora.android.instagram.copyfollowers.task.SearchAutoLoadHttpTask;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.interfaces.MultiResultAdapter;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.runnable.FollowRunnable;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.util.JUFUtil;

import java.util.List;

public class CopyFollowersAdapter extends ArrayAdapter<InstagramUserVo> implements MultiResultAdapter<InstagramResultVo> {

    private UpdateActivity updateActivity;
    private View footerView;
    /**
     * Cursor for the next page; a non-null value means more rows can be loaded. It is nulled while
     * a load is in flight, so only one request starts.
     */
    private String cursor;
    /**
     * Holds the cursor of the request in flight, so a failed or abandoned load can put it back.
     */
    private String tempCursor;
    /**
     * Any value other than "search" is treated as the followers mode.
     */
    private String resultType = "search";
    /**
     * Id of the user whose followers are listed. It is set by the copy-followers click and reused
     * for every further page.
     */
    private String id;
    private ListView listView;
    private String accessToken;
    private long authId;
    private String userName;
    AsyncTaskActivity asyncTaskActivity;
    ExecutorServiceActivity executorServiceActivity;

    public CopyFollowersAdapter(UpdateActivity updateActivity, int resource, List<InstagramUserVo> objects, String accessToken, long authId, String userName, String cursor) {
        super(updateActivity.getJuActivity(), resource, objects);
        this.updateActivity = updateActivity;
        // Both casts throw ClassCastException unless the host also implements AsyncTaskActivity
        // and ExecutorServiceActivity.
        this.asyncTaskActivity = (AsyncTaskActivity)updateActivity;
        this.executorServiceActivity = (ExecutorServiceActivity)updateActivity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.userName = userName;
        this.cursor = cursor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CopyFollowerRowHolder holder;
        // Listeners are attached once, when the row is inflated. The row's user is read from the
        // button tag at click time, so a recycled row needs no new listener.
        if(convertView == null){
            convertView = View.inflate(getContext(), R.layout.instagram_copy_follower_row, null);
            holder = new CopyFollowerRowHolder();
            holder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.imgUser.setMaskDrawable(R.drawable.mask_white);
            holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
            holder.txtHandle = (TextView)convertView.findViewById(R.id.txt_handle);
            holder.txtBio = (TextView)convertView.findViewById(R.id.txt_bio);
            holder.txtWebsite = (TextView)convertView.findViewById(R.id.txt_website);
            holder.btnCopyFollowers = (ImageButton) convertView.findViewById(R.id.btn_copy_follower);
            holder.btnCopyFollowers.setOnClickListener(copyFollowersListener);
            holder.btnFollow = (ImageButton) convertView.findViewById(R.id.btn_follow);
            holder.btnFollow.setOnClickListener(followButtonClickListener);
            convertView.setTag(holder);
        }else {
            holder = (CopyFollowerRowHolder)convertView.getTag();
        }

        JUFUtil.changerRowBackground(convertView, position, getCount());

        InstagramUserVo item = getItem(position);
        holder.imgUser.setTag(item.getUsername());
        holder.imgUser.setImageUrl(item.getProfilePicture(), R.drawable.default_user);
        holder.txtName.setText(item.getFullName());
        holder.txtHandle.setText(item.getUsername());
        holder.txtBio.setText(item.getBio());
        holder.btnCopyFollowers.setTag(item);
        holder.btnFollow.setTag(item);
        // Both buttons are re-enabled because a recycled row may carry a follow button that an
        // earlier click disabled.
        holder.btnCopyFollowers.setEnabled(true);
        holder.btnFollow.setEnabled(true);
        holder.txtWebsite.setText(item.getWebsite());


        // A new profile holder and listener are built on each bind, so an avatar click opens the
        // profile of the row's current user.
        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthId(authId);
        instagramProfileHolder.setUserVo(item);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        InstagramProfileClickListener instagramProfileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        holder.imgUser.setOnClickListener(instagramProfileClickListener);

        if("search".equals(resultType)){
            holder.btnFollow.setVisibility(View.GONE);
            holder.btnCopyFollowers.setVisibility(View.VISIBLE);
        }else{
            holder.btnFollow.setVisibility(View.VISIBLE);
            holder.btnCopyFollowers.setVisibility(View.GONE);
        }

        // Paging trigger: with 20 rows, drawing position 19 while a cursor is held starts the next
        // load. Nulling cursor first stops later draws of that row from starting a second request.
        if(cursor != null && position == getCount()-1 ){
            tempCursor = cursor;
            cursor = null;
            // listView must already have been set through setListView, or this throws
            // NullPointerException.
            listView.addFooterView(footerView);
            if("search".equals(resultType)){
                SearchAutoLoadHttpTask searchAutoLoadHttpTask = new SearchAutoLoadHttpTask(updateActivity.getJuActivity(), CopyFollowersAdapter.this, userName, accessToken, authId, tempCursor);
                asyncTaskActivity.addAsyncTask(searchAutoLoadHttpTask);
                searchAutoLoadHttpTask.executeTask();
            }else{
                // Uses the id saved by the last copy-followers click to fetch the next page of
                // that user's followers.
                CopyFollowerAutoLoadHttpTask copyFollowerAutoLoadHttpTask = new CopyFollowerAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, id, tempCursor);
                asyncTaskActivity.addAsyncTask(copyFollowerAutoLoadHttpTask);
                copyFollowerAutoLoadHttpTask.executeTask();
            }
        }
        return convertView;
    }

    private View.OnClickListener copyFollowersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each copy-followers tap adds 0.25 happiness points in the Instagram category.
            SmartRatingManager
                .getSmartRatingManagerInstance()
                .addHappinessPoints(0.25F,
                        SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM,
                        true,
                        true);

            InstagramUserVo item = (InstagramUserVo) v.getTag();
            // Saved in the field so that later auto-load pages in getView ask for this same user's
            // followers.
            id = item.getId();
            CopyFollowerHttpTask task =
                new CopyFollowerHttpTask(updateActivity, CopyFollowersAdapter.this, accessToken, authId, id, null);
            asyncTaskActivity.addAsyncTask(task.executeTask());
        }
    };


    @Override
    public void update(InstagramResultVo result) {
        // A null result, or one carrying an error code, counts as failure. The parked cursor is
        // then restored, so scrolling to the end again retries the same page.
        if(result != null && result.getBuffrErrorCode() == null) {
            List<InstagramUserVo> records = result.getRecords();
            if (records != null) {
                for (InstagramUserVo instagramUserVo : records) {
                    // Rows are appended, so earlier pages stay in place, and notifyDataSetChanged
                    // runs once after the whole batch.
                    this.add(instagramUserVo);
                }
                CopyFollowersAdapter.this.notifyDataSetChanged();
            }
            // A null cursor from the result ends paging.
            this.cursor = result.getCursor();
        }else{
            resetCursor();
        }
        // The footer is removed on success and on failure alike.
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
     * Afterwards tempCursor is null and cursor again holds the page that was being loaded, or null
     * if none was.
     */
    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public void setResultType(String resultType) {
        // Switching mode drops both cursors, so paging state from the previous list cannot carry
        // over into the new one.
        this.resultType = resultType;
        this.cursor = null;
        this.tempCursor = null;
    }

    @Override
    public String getResultType() {
        return resultType;
    }


    protected View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Disabled first, so a second tap cannot queue another follow before the row is
            // removed.
            v.setEnabled(false);
            InstagramUserVo item = (InstagramUserVo) v.getTag();
            // The user leaves the list at once, while the follow request itself runs later on the
            // FOLLOW executor.
            remove(item);
            // The flag is shared through the host's executor helper and is reset to false before
            // each follow is queued.
            executorServiceActivity.blockPopup().set(false);
            executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW)
                    .execute(new FollowRunnable(updateActivity, CopyFollowersAdapter.this, item, accessToken, authId));
        }
    };
}
