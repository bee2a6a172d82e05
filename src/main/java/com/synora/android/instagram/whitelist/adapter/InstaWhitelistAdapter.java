/*
 * Backs the whitelist ListView, where each row shows an Instagram user with a remove button, and
 * tapping the image opens that user's profile. Removal is optimistic: the row leaves the adapter
 * at once, and InstaWhitelistRemoveHttpTask puts it back at the top if the server reports an
 * error. Paging is driven from getView. When the last row is drawn and a cursor is held, the
 * cursor is parked in tempCursor, a loading footer is shown, and InstaWhitelistAutoLoadHttpTask
 * fetches the next page. That page's result returns through update or, if the task is cancelled,
 * through clearAutoLoad. listView and footerView must be set before a cursor is set, because
 * getView uses them as soon as a cursor is present.
 */
package com.synora.android.instagram.whitelist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.instagram.whitelist.holder.InstaWhitelistRowHolder;
import com.synora.android.instagram.whitelist.task.InstaWhitelistAutoLoadHttpTask;
import com.synora.android.instagram.whitelist.task.InstaWhitelistRemoveHttpTask;
import com.synora.android.util.JUFUtil;

import java.util.List;

public class InstaWhitelistAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo> {

    private View footerView;

    private ListView listView;
    /**
     * Cursor of the next page. Null means either there is no further page or a load is already in
     * flight.
     */
    private String cursor;
    /**
     * Holds the cursor of the page being loaded, so a failed or cancelled load can restore it.
     */
    private String tempCursor;
    private String accessToken;
    private long authId;
    private AsyncTaskActivity asyncTaskActivity;

    UpdateActivity updateActivity;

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

    public void setFooterView(View loadingView) {
        this.footerView = loadingView;
    }

    public InstaWhitelistAdapter(UpdateActivity activity, int viewId, int resourceId, List list) {
        super(activity.getJuActivity(), viewId, resourceId, list);
        this.updateActivity = activity;
        // The activity passed in must also implement AsyncTaskActivity, or this cast fails.
        // Auto-load tasks are registered there so the host can cancel them.
        this.asyncTaskActivity = (AsyncTaskActivity) activity;
    }

    /**
     * One listener is shared by every row. It finds its user through the button's tag, which
     * getView rebinds on each call.
     */
    View.OnClickListener unWhitelistButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            InstagramUserVo user = (InstagramUserVo) v.getTag();
            // The row disappears before the request returns. On an error result the remove task
            // reinserts the user at index 0, not at its old position.
            remove(user);
            InstaWhitelistRemoveHttpTask httpTask = new InstaWhitelistRemoveHttpTask(updateActivity.getJuActivity(), InstaWhitelistAdapter.this, user, accessToken, authId);
            httpTask.executeTask();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InstaWhitelistRowHolder rowHolder;
        // Views are inflated and looked up once per new row. Recycled rows reuse the holder cached
        // in the row's tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.instagram_whitelist_row, null);
            rowHolder = new InstaWhitelistRowHolder();
            rowHolder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            rowHolder.imgUser.setMaskDrawable(R.drawable.mask_white);
            rowHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            rowHolder.txtHandle = (TextView) convertView.findViewById(R.id.txt_handle);
            rowHolder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            rowHolder.txtWebsite = (TextView) convertView.findViewById(R.id.txt_website);
            rowHolder.btnRemove = (ImageButton) convertView.findViewById(R.id.btn_remove);
            rowHolder.btnRemove.setOnClickListener(unWhitelistButtonListener);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (InstaWhitelistRowHolder) convertView.getTag();
        }
        JUFUtil.changerRowBackground(convertView, position, getCount());

        InstagramUserVo item = getItem(position);

        rowHolder.imgUser.setTag(item.getUsername());
        rowHolder.imgUser.setImageUrl(item.getProfilePicture(), R.drawable.default_user);
        rowHolder.txtName.setText(item.getFullName());
        rowHolder.txtHandle.setText(item.getUsername());
        rowHolder.txtBio.setText(item.getBio());
        // Re-tagged on every bind, because a recycled row changes users while keeping the same
        // listener.
        rowHolder.btnRemove.setTag(item);
        rowHolder.btnRemove.setEnabled(true);
        rowHolder.txtWebsite.setText(item.getWebsite());


        // A fresh profile holder and listener are built on each bind, so the image click opens
        // this row's user with the UNFOLLOW button group.
        InstagramProfileHolder holder = new InstagramProfileHolder();
        holder.setAccessToken(accessToken);
        holder.setAuthId(authId);
        holder.setUserVo(item);
        holder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener listener = new InstagramProfileClickListener(updateActivity.getJuActivity(), holder);
        rowHolder.imgUser.setOnClickListener(listener);


        // Worked example: with 20 rows and cursor "c1", drawing position 19 moves "c1" to
        // tempCursor and nulls cursor. Redrawing the last row therefore cannot start a second
        // request, and the task asks for page "c1".
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            InstaWhitelistAutoLoadHttpTask autoLoadHttpTask = new InstaWhitelistAutoLoadHttpTask(updateActivity.getJuActivity(), this,
                    accessToken, authId, tempCursor);
            // Registered with the host so the fragment's onDestroy cancels the load. Cancellation
            // then reaches clearAutoLoad instead of update.
            asyncTaskActivity.addAsyncTask(autoLoadHttpTask);
            autoLoadHttpTask.executeTask();
        }
        return convertView;
    }

    @Override
    public void update(InstagramResultVo blResultVo) {
        // A null result, or one carrying an error code, counts as failure and restores the parked
        // cursor. Scrolling to the end again then retries the same page.
        if (blResultVo != null && blResultVo.getBuffrErrorCode() == null) {
            List<InstagramUserVo> instagramVoList = blResultVo.getRecords();
            if (instagramVoList != null) {
                for (InstagramUserVo blUserVo : instagramVoList) {
                    add(blUserVo);
                }
                notifyDataSetChanged();
            }
            // The next cursor comes from the response. Null ends paging; otherwise the next
            // last-row bind loads that page.
            cursor = blResultVo.getCursor();
        } else
            resetCursor();
        // Runs on success and failure alike, so the footer is removed after every load.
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

    private void resetCursor() {
        // If no cursor was parked, this sets cursor to null, which stops paging.
        cursor = tempCursor;
        tempCursor = null;
    }

}
