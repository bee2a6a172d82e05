/*
 * Binds Instagram user rows for the friend-check screen and loads more rows as the list is
 * scrolled. getView fills each row and wires its avatar to a profile screen and its action button
 * to friendCheckListener. When the last row is bound while a cursor is pending, getView starts
 * InstaSearchAutoLoadHttpTask, which hands the next page to update. cursor and tempCursor together
 * keep only one page request in flight. setListView and setFooterView must be called before paging
 * starts, because the loading footer is added to and removed from that list.
 */
package com.synora.android.v1.instagram.friendcheck.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.instagram.friendcheck.fragment.InstaFriendCheckFragment;
import com.synora.android.v1.instagram.friendcheck.task.InstaRelationshipHttpTask;
import com.synora.android.v1.instagram.friendcheck.task.InstaSearchAutoLoadHttpTask;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckResultVo;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckVo;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;

import java.util.List;

public class InstaFriendCheckAdapter
        extends ArrayAdapter<InstaFriendCheckVo>
        implements AutoLoadAdapter<InstaFriendCheckResultVo> {

    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public Fragment fragment;
    /**
     * Same object as updateActivity. The constructor casts it, so the host passed in must be an
     * InstaFriendCheckFragment, and that fragment is what InstaRelationshipHttpTask receives.
     */
    public InstaFriendCheckFragment friendCheckActivity;

    /**
     * Every row's button carries its own InstaFriendCheckVo as its tag, so one listener serves all
     * rows. A tap marks that user as in progress and shows the host's checking-relationship
     * progress. It then hides the list and info text, empties the adapter and starts the
     * relationship check, registering the task so the host can cancel it.
     */
    public View.OnClickListener friendCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstaFriendCheckVo instaFriendCheckVo = (InstaFriendCheckVo) v.getTag();
            instaFriendCheckVo.setProgress(true);
            notifyDataSetChanged();

            String message = updateActivity.getJuActivity().getResources().getString(R.string.CHECKING_RELATIONSHIP);
            updateActivity.getProgressTextView().setText(message);
            updateActivity.getProgressBar().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setVisibility(View.GONE);
            updateActivity.getListView().setVisibility(View.GONE);
            clear();

            InstaRelationshipHttpTask instaRelationshipHttpTask = new InstaRelationshipHttpTask(friendCheckActivity, instaFriendCheckVo);
            AsyncTask<Void, Void, Void> task = instaRelationshipHttpTask.execute();
            asyncTaskActivity.addAsyncTask(task);
        }
    };
    /**
     * Cursor of the page currently being fetched. It is non-null only while a request is in
     * flight, and resetCursor moves it back into cursor after a failure.
     */
    public String tempCursor;
    public String userName;
    public String accessToken;
    public String authUid;
    public String cursor;
    public View footerView;
    public ListView listView;

    public InstaFriendCheckAdapter(
            UpdateActivity updateActivity,
            int resourceId,
            List<InstaFriendCheckVo> objects,
            String accessToken,
            String authUid,
            String userName,
            String nextCursor) {
        super(updateActivity.getJuActivity(), resourceId, objects);
        this.updateActivity = updateActivity;
        this.friendCheckActivity = (InstaFriendCheckFragment) updateActivity;
        this.fragment = (Fragment) updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.accessToken = accessToken;
        this.userName = userName;
        this.authUid = authUid;
        cursor = nextCursor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InstaRowViewHolder viewHolder;

        // Rows are recycled. A new view gets its holder and the shared listener once, and a reused
        // view takes its holder back from the tag, so every field below must be set on every bind.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_item_list_instagram, null);

            viewHolder = new InstaRowViewHolder(convertView, position, InstaRowViewHolder.ACTION.FRIEND_CHECK);
            viewHolder.buttonAction.setOnClickListener(friendCheckListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InstaRowViewHolder) convertView.getTag();
        }

        InstaFriendCheckVo instagramUserVo = getItem(position);
        viewHolder.imageUser.setTag(instagramUserVo.getUsername());
        viewHolder.imageUser.setImageUrl(instagramUserVo.getProfilePicture(), R.drawable.shared_default_user);
        viewHolder.textName.setText(instagramUserVo.getFullName());
        viewHolder.textHandle.setText(instagramUserVo.getUsername());
        viewHolder.textBio.setText(instagramUserVo.getBio());
        viewHolder.textWebsite.setText(instagramUserVo.getWebsite());

        // friendCheckListener reads the bound user from this tag, so it is refreshed on every
        // bind; otherwise a recycled row would act on its previous user.
        viewHolder.buttonAction.setTag(instagramUserVo);

        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthUId(authUid);
        instagramProfileHolder.setUserVo(instagramUserVo);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener instagramProfileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        viewHolder.imageUser.setOnClickListener(instagramProfileClickListener);

        // Binding the last row while a cursor exists fetches the next page, and nulling cursor
        // first stops later binds of that row from starting a second request. For example, with 20
        // rows and cursor "c", binding position 19 sets tempCursor to "c" and cursor to null, then
        // shows the footer and fetches page "c".
        if (cursor != null) {
            if (position == getCount() - 1) {
                tempCursor = cursor;
                cursor = null;
                listView.addFooterView(footerView);
                InstaSearchAutoLoadHttpTask httpTask = new InstaSearchAutoLoadHttpTask(updateActivity, this, userName, tempCursor);
                asyncTaskActivity.addAsyncTask(httpTask);
                httpTask.execute();
            }
        }

        return convertView;
    }

    @Override
    public void update(InstaFriendCheckResultVo nextPageInstaFriendCheckResultVo) {
        if (nextPageInstaFriendCheckResultVo == null || nextPageInstaFriendCheckResultVo.getBuffrErrorCode() != null){
            resetCursor();
        } else {
            List<InstaFriendCheckVo> nextPageInstaFriendCheckVoList = nextPageInstaFriendCheckResultVo.getRecords();
            if (nextPageInstaFriendCheckVoList != null) {
                for (InstaFriendCheckVo item : nextPageInstaFriendCheckVoList) {
                    add(item);
                }
                notifyDataSetChanged();
            }

            cursor = nextPageInstaFriendCheckResultVo.getCursor();
            tempCursor = null;
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * cursor takes whatever tempCursor holds. When no request is in flight that is null, so
     * calling this then ends paging.
     */
    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null; //clear temp cursor after use
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
