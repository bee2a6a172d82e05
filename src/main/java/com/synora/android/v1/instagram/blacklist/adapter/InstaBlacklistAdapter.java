/*
 * Backs the blacklist ListView: each row shows one Instagram user from the list the adapter was
 * built with. Each row has a button that drops the user at once and starts a removal request, and
 * a picture that opens that user's profile when tapped. Paging starts from getView: when the last
 * row is drawn and a next-page URL is known, the URL moves into tempNextPageUrl, a loading footer
 * is shown and an auto-load task starts. That task later calls update with its result, or
 * clearAutoLoad if it is cancelled. setListView must be called before a next-page URL is set,
 * because getView adds the footer to that list.
 */
package com.synora.android.v1.instagram.blacklist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synora.android.R;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.instagram.blacklist.task.InstaBlacklistAutoLoadHttpTask;
import com.synora.android.v1.instagram.blacklist.task.InstaBlacklistRemoveHttpTask;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;

import java.util.List;

public class InstaBlacklistAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo> {

    public View footerView;
    public String nextPageUrl;
    /**
     * Holds the URL of the page last requested from getView, so resetNextPageUrl can put it back
     * after a failed or cancelled load.
     */
    public String tempNextPageUrl;
    public ListView listView;
    public String accessToken;
    public String authUid;
    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;

    /**
     * The context must also implement AsyncTaskActivity, or the cast below throws
     * ClassCastException. Rows are inflated against its getJuActivity() Activity, and the
     * ArrayAdapter's add and remove work on the given list.
     */
    public InstaBlacklistAdapter(UpdateActivity context, int layoutResourceId, int textViewResourceId, List objects) {
        super(context.getJuActivity(), layoutResourceId, textViewResourceId, objects);

        this.updateActivity = context;
        asyncTaskActivity = (AsyncTaskActivity) context;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUid) {
        this.authUid = authUid;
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

    /**
     * The button's tag holds the row's user, set in getView. The row is removed before the task
     * runs, so the list changes at once whatever the server answers. The task is registered so the
     * screen can cancel it in onDestroy.
     */
    public View.OnClickListener unBlacklistButtonListener = new View.OnClickListener() {
        public void onClick(View v) {

            InstagramUserVo instaUserVo = (InstagramUserVo) v.getTag();
            remove(instaUserVo);
            notifyDataSetChanged();
            InstaBlacklistRemoveHttpTask instaBlacklistRemoveHttpTask = new InstaBlacklistRemoveHttpTask(updateActivity.getJuActivity(), InstaBlacklistAdapter.this, instaUserVo);
            instaBlacklistRemoveHttpTask.execute();
            asyncTaskActivity.addAsyncTask(instaBlacklistRemoveHttpTask);
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row gets its holder and button listener once, and a reused row
        // takes its holder from its tag; every field is then bound again below.
        View row = convertView;
        InstaRowViewHolder holder;
        if (row == null) {
            row = View.inflate(getContext(), R.layout.v1_item_list_instagram,null);
            holder = new InstaRowViewHolder(row, position, InstaRowViewHolder.ACTION.REMOVE);
            holder.buttonAction.setOnClickListener(unBlacklistButtonListener);
            row.setTag(holder);

        } else {
            holder = (InstaRowViewHolder) row.getTag();
        }
        InstagramUserVo userVo = getItem(position);
        holder.imageUser.setTag(userVo.getUsername());
        holder.imageUser.setImageUrl(userVo.getProfilePicture(), R.drawable.shared_default_user);
        holder.textName.setText(userVo.getFullName());
        holder.textHandle.setText(userVo.getUsername());
        holder.textBio.setText(userVo.getBio());
        // The tag is refreshed on every bind, so a recycled row's button removes the user it now
        // shows, not the one it was created for.
        holder.buttonAction.setTag(userVo);
        holder.buttonAction.setEnabled(true);
        holder.textWebsite.setText(userVo.getWebsite());

        // A new profile holder on each bind carries the token, account id and user, so a tap on
        // the picture opens this user's profile with the unfollow button group.
        InstagramProfileHolder instaProfileHolder = new InstagramProfileHolder();
        instaProfileHolder.setAccessToken(accessToken);
        instaProfileHolder.setAuthUId(authUid);
        instaProfileHolder.setUserVo(userVo);
        instaProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        holder.imageUser.setOnClickListener(new InstagramProfileClickListener(updateActivity.getJuActivity(), instaProfileHolder));

        // Loading starts when the last row is drawn, and the task reports back through update or
        // clearAutoLoad. nextPageUrl is cleared first so later binds don't start a second request:
        // with 20 rows, binding position 19 starts one load, and binding 19 again before it ends
        // starts none.
        if (nextPageUrl != null && position == getCount() - 1) {

            tempNextPageUrl = nextPageUrl;
            nextPageUrl = null;
            listView.addFooterView(footerView);
            InstaBlacklistAutoLoadHttpTask instaBlacklistAutoLoadHttpTask = new InstaBlacklistAutoLoadHttpTask(updateActivity, InstaBlacklistAdapter.this, tempNextPageUrl, authUid);
            asyncTaskActivity.addAsyncTask(instaBlacklistAutoLoadHttpTask);
            instaBlacklistAutoLoadHttpTask.execute();
        }

        return row;
    }


    /**
     * A null result, or one carrying an error code, restores the saved URL so reaching the end
     * again retries. Otherwise records are appended in order and the result's next URL replaces
     * the old one, so a null next URL ends paging. The footer is removed in every case.
     */
    @Override
    public void update(InstagramResultVo instagramResultVo) {

        if (instagramResultVo == null || instagramResultVo.getBuffrErrorCode() != null) {
            resetNextPageUrl();
        } else {
            List<InstagramUserVo> list = instagramResultVo.getRecords();
            if (list != null) {
                for (InstagramUserVo userVo : list) {
                    add(userVo);
                }
                notifyDataSetChanged();
            }

            nextPageUrl = instagramResultVo.getNextPageUrl();
        }

        hideLoadView();
    }


    /**
     * A cancelled load removes the footer and restores the URL, so drawing the last row again
     * retries the same page.
     */
    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetNextPageUrl();


    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }


    /**
     * Calling this twice in a row leaves both fields null, because the second call copies the
     * already cleared temp value.
     */
    public final void resetNextPageUrl() {
        nextPageUrl = tempNextPageUrl;
        tempNextPageUrl = null;
    }

}
