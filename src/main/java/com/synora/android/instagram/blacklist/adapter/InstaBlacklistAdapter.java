/*
 * Backs the blacklist list view: it binds each blocked account to a recycled row and pages in more
 * accounts as the user scrolls. When the last row is bound while a cursor is held, getView starts
 * InstaBlacklistAutoLoadHttpTask. That task's result comes back through update, or through
 * clearAutoLoad if it is cancelled. The cursor and tempCursor fields together let only one page
 * request run at a time and let a failed page be retried. The remove button drops a row at once
 * and hands the server call to InstaBlacklistRemoveHttpTask.
 */
package com.synora.android.instagram.blacklist.adapter;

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
import com.synora.android.instagram.blacklist.holder.InstaBlacklistRowHolder;
import com.synora.android.instagram.blacklist.task.InstaBlacklistAutoLoadHttpTask;
import com.synora.android.instagram.blacklist.task.InstaBlacklistRemoveHttpTask;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.util.JUFUtil;

import java.util.List;

public class InstaBlacklistAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo> {
    UpdateActivity updateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private String accessToken;
    private long authId;
    /**
     * Cursor of the next page to fetch. It is null when no further load should start, either
     * because the last page was reached or because a request is in flight.
     */
    private String cursor;
    /**
     * Holds the cursor of the request in flight, so resetCursor can put it back if that request
     * fails or is cancelled.
     */
    private String tempCursor;
    private ListView listView;
    /**
     * The loading row shown under the list while a page loads. It and listView must be set before
     * getView runs with a non-null cursor.
     */
    private View footerView;

    /**
     * updateActivity must also implement AsyncTaskActivity, or the cast below throws; rows are
     * inflated against its host activity.
     */
    public InstaBlacklistAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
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

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstaBlacklistRowHolder rowHolder = null;
        if (convertView == null) {
            // ArrayAdapter's own binding through the text view id is not used; every field is set
            // by hand below.
            convertView = View.inflate(getContext(), R.layout.instagram_blacklist_row, null);
            rowHolder = new InstaBlacklistRowHolder();
            rowHolder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            rowHolder.imgUser.setMaskDrawable(R.drawable.mask_white);
            rowHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            rowHolder.txtHandle = (TextView) convertView.findViewById(R.id.txt_handle);
            rowHolder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            rowHolder.txtWebsite = (TextView) convertView.findViewById(R.id.txt_website);
            rowHolder.btnRemove = (ImageButton) convertView.findViewById(R.id.btn_remove);
            // One shared listener serves every row and finds its account through the button's tag,
            // which is set on each bind. Field initialisers run before the constructor body, so
            // the listener is never null here.
            rowHolder.btnRemove.setOnClickListener(unBlacklistButtonListener);
            convertView.setTag(rowHolder);
        } else
            rowHolder = (InstaBlacklistRowHolder) convertView.getTag();

        // Run on every bind, not only on inflate, since a recycled view may still carry the
        // styling of another position.
        JUFUtil.changerRowBackground(convertView, position, getCount());

        InstagramUserVo userVo = getItem(position);
        rowHolder.imgUser.setTag(userVo.getUsername());
        rowHolder.imgUser.setImageUrl(userVo.getProfilePicture(), R.drawable.default_user);
        rowHolder.txtName.setText(userVo.getFullName());
        rowHolder.txtHandle.setText(userVo.getUsername());
        rowHolder.txtBio.setText(userVo.getBio());
        // The tag is rebound each time, so a recycled row removes the account it now shows.
        rowHolder.btnRemove.setTag(userVo);
        rowHolder.btnRemove.setEnabled(true);
        rowHolder.txtWebsite.setText(userVo.getWebsite());

        // A fresh listener is made on each bind, carrying this row's account and the adapter's
        // credentials, so a tap on the picture acts on the right account.
        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthId(authId);
        instagramProfileHolder.setUserVo(userVo);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener profileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        rowHolder.imgUser.setOnClickListener(profileClickListener);

        // Only a bind of the final row while a cursor is held triggers a load. Moving the cursor
        // into tempCursor and clearing it means later binds of the same row start no second
        // request: with 20 rows, position 19 loads once even if it is redrawn.
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            InstaBlacklistAutoLoadHttpTask task = new InstaBlacklistAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            // Registering the task lets the fragment cancel it on destroy, which then routes to
            // clearAutoLoad.
            asyncTaskActivity.addAsyncTask(task);
            task.executeTask();
        }
        return convertView;
    }

    @Override
    public void update(InstagramResultVo resultVo) {
        // A null or error result puts the pending cursor back, so the next bind of the last row
        // retries the same page.
        if (resultVo == null || resultVo.getBuffrErrorCode() != null) {
            resetCursor();
        } else {
            List<InstagramUserVo> userVoList = resultVo.getRecords();
            if (userVoList != null) {
                for (InstagramUserVo userVo : userVoList) {
                    this.add(userVo);
                }
                this.notifyDataSetChanged();
            }
            // The cursor of the following page. A null value here stops any further loads.
            this.cursor = resultVo.getCursor();
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        // Called when the page task is cancelled: it drops the loading row and restores the cursor
        // for a retry.
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    /**
     * When the remove button is clicked, remove the user from the list, update the server and revert if failure happens
     **/
    View.OnClickListener unBlacklistButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstagramUserVo userVo = (InstagramUserVo) v.getTag();
            // The row disappears before the server answers. The remove task inserts the account
            // back at the top of the list if the server reports an error.
            InstaBlacklistAdapter.this.remove(userVo);
            InstaBlacklistRemoveHttpTask task = new InstaBlacklistRemoveHttpTask(updateActivity.getJuActivity(), InstaBlacklistAdapter.this, userVo, accessToken, authId);
            task.executeTask();
        }
    };

}
