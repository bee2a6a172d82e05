/*
 * Lists whitelisted Instagram users and loads further pages as the user scrolls. Each row shows
 * profile details, a profile click listener and a button that removes the user. When the last row
 * is bound and a next-page URL exists, the URL is parked in tempNextPageUrl, a footer is shown and
 * a load task starts. update() then appends the results and either takes the new URL or restores
 * the parked one. setListView and setFooterView must be called before the last row is bound,
 * because the auto-load uses both views.
 */
package com.synora.android.v1.instagram.whitelist.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.instagram.whitelist.task.InstaWhitelistAutoLoadHttpTask;
import com.synora.android.v1.instagram.whitelist.task.InstaWhitelistRemoveHttpTask;

import java.util.List;

public class InstaWhiteListAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo> {

    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public ListView listView;
    public View footerView;
    public String nextPageUrl;
    public String tempNextPageUrl;

    public String authUid;
    public String accessToken;

    /**
     * Casts the given UpdateActivity to AsyncTaskActivity, so the object passed in must implement
     * both; otherwise the constructor throws ClassCastException.
     */
    public InstaWhiteListAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUId) {
        this.authUid = authUId;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InstaRowViewHolder holder;
        // A recycled view keeps its holder and its remove listener; only newly inflated rows
        // create them. The holder's position argument is therefore the one from the first
        // inflation.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_item_list_instagram, null);
            holder = new InstaRowViewHolder(convertView, position, InstaRowViewHolder.ACTION.REMOVE);
            holder.buttonAction.setOnClickListener(unWhitelistButtonListener);
            convertView.setTag(holder);
        } else {
            holder = (InstaRowViewHolder) convertView.getTag();
        }

        InstagramUserVo instaUser = getItem(position);
        holder.imageUser.setTag(instaUser.getUsername());
        holder.imageUser.setImageUrl(instaUser.getProfilePicture(), R.drawable.shared_default_user);
        holder.textName.setText(instaUser.getFullName());
        holder.textHandle.setText(instaUser.getUsername());
        holder.textBio.setText(instaUser.getBio());
        // The button's tag is reset on every bind, which lets the single shared remove listener
        // know which user the pressed row shows.
        holder.buttonAction.setTag(instaUser);
        holder.buttonAction.setEnabled(true);
        holder.textWebsite.setText(instaUser.getWebsite());

        // A new profile holder and click listener are built on every bind, so they always carry
        // the current row's user and the current token and authUid.
        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthUId(authUid);
        instagramProfileHolder.setUserVo(instaUser);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener instagramProfileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        holder.imageUser.setOnClickListener(instagramProfileClickListener);

        // Load the next page once the last row is shown; the URL is parked until the load completes
        if (nextPageUrl != null && position == getCount() - 1) {
            // Clearing nextPageUrl stops further binds of the last row from starting a second
            // load. For example, with 20 rows and nextPageUrl "p2", binding position 19 parks "p2"
            // and nulls nextPageUrl. Binding position 19 again then skips this block.
            tempNextPageUrl = nextPageUrl;
            nextPageUrl = null;
            listView.addFooterView(footerView);
            AsyncTask<Void, Void, Void> instaWhitelistAutoLoadHttpTask = new InstaWhitelistAutoLoadHttpTask(updateActivity,
                    this, tempNextPageUrl, authUid);
            // The task is registered with the activity before it executes, so the activity can
            // track it.
            asyncTaskActivity.addAsyncTask(instaWhitelistAutoLoadHttpTask);
            instaWhitelistAutoLoadHttpTask.execute();
        }

        return convertView;
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    // Restores the page URL that was parked while loading, so the load can be retried
    public final void resetNextPageUrl() {
        nextPageUrl = tempNextPageUrl;
        tempNextPageUrl = null;
    }

    public View.OnClickListener unWhitelistButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the row from the list at once, before the server request, so the list
            // updates without waiting for the task.
            InstagramUserVo instagramUserVo = ((InstagramUserVo) v.getTag());
            remove(instagramUserVo);
            notifyDataSetChanged();
            AsyncTask<Void, Void, Void> instaWhitelistRemoveHttpTask = new InstaWhitelistRemoveHttpTask(updateActivity,
                    InstaWhiteListAdapter.this, instagramUserVo);
            instaWhitelistRemoveHttpTask.execute();
            asyncTaskActivity.addAsyncTask(instaWhitelistRemoveHttpTask);
        }
    };

    /**
     * On success, records are appended in order and nextPageUrl takes the response's value. A null
     * value ends paging, while "p3" lets the next bind of the last row load it: 20 rows plus 20
     * records gives 40 rows. A null result or a non-null getBuffrErrorCode instead restores the
     * parked URL. The footer is hidden in every case.
     */
    public void update(InstagramResultVo whiteListVo) {
        if (whiteListVo != null && whiteListVo.getBuffrErrorCode() == null) {
            List<InstagramUserVo> records = whiteListVo.getRecords();
            if (records != null) {
                for (InstagramUserVo instagramUserVo : records) {
                    add(instagramUserVo);
                }
                notifyDataSetChanged();
            }
            nextPageUrl = whiteListVo.getNextPageUrl();
        } else {
            resetNextPageUrl();
        }
        hideLoadView();
    }

    /**
     * Hides the loading footer and restores the parked URL, so a later bind of the last row can
     * start the load again.
     */
    public void clearAutoLoad() {
        hideLoadView();
        resetNextPageUrl();
    }
}
