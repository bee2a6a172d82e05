/*
 * Feeds a ListView with rows of Instagram users who do not follow back, each row offering
 * unfollow, whitelist, profile and quick-action controls. getView builds rows and also drives
 * paging: binding the last row while a cursor is held launches InstaNonFollowersAutoLoadHttpTask,
 * whose result returns through update to append users and store the next cursor. cursor and
 * tempCursor are the paging state shared by getView, update and clearAutoLoad. setListView and
 * setFooterView must be called before rows are drawn, since paging adds and removes that footer on
 * that list.
 */
package com.synora.android.v1.instagram.nonfollowers.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.concurrent.UnfollowRunnable;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.listener.InstaWhitelistOnClickListener;
import com.synora.android.v1.instagram.nonfollowers.task.InstaNonFollowersAutoLoadHttpTask;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.DailyLimitVo;

import java.util.List;

public class InstaNonFollowersAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo>, SelectRowAdapter {
    /**
     * Index of the row whose action menu is expanded; -1 matches no position, so every menu starts
     * hidden.
     */
    public int selectedPosition = -1;
    public String accessToken;
    public String authUid;
    /**
     * cursor holds the token for the next page, null when no page should be requested; tempCursor
     * keeps the token of a request in flight so it can be restored if that request fails.
     */
    public String cursor, tempCursor;
    public ListView listView;
    public View footerView;
    public UpdateActivity updateActivity;
    public AsyncTaskActivity asyncTaskActivity;
    public Fragment mFragment;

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

    public void setAuthUid(String authUid) {
        this.authUid = authUid;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The activity argument must also implement AsyncTaskActivity, or this cast throws
     * ClassCastException; the unfollow listener further expects it to be an
     * ExecutorServiceActivity.
     */
    public InstaNonFollowersAdapter(UpdateActivity updateActivity, int resource, List<InstagramUserVo> users) {
        super(updateActivity.getJuActivity(), resource, users);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        InstaRowViewHolder viewHolder;

        // Listeners and the context menu are attached only when a row is first inflated; recycled
        // rows keep them, so each listener reads the current user or position from the tags reset
        // on every bind below.
        if (v == null) {
            v = View.inflate(getContext(), R.layout.v1_item_list_instagram, null);
            viewHolder = new InstaRowViewHolder(v, position, InstaRowViewHolder.ACTION.UN_FOLLOW);
            viewHolder.setContextMenu(getContext(), InstaRowViewHolder.CONTEXT_MENU.NON_FOLLOWERS);
            viewHolder.buttonAction.setOnClickListener(unfollowButtonClickListener);

            // whitelist
            InstaWhitelistOnClickListener whitelistOnClickListener = new InstaWhitelistOnClickListener(updateActivity, this
                    , "INSTAGRAM_NON_FOLLOWERS", Action.INSTAGRAM_NON_FOLLOWERS
                    , 0.5F
                    , SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM);
            viewHolder.buttonWhiteList.setOnClickListener(whitelistOnClickListener);

            QuickActionOnClickListener quickActionListener = new QuickActionOnClickListener(listView, this);
            viewHolder.viewProfile.setOnClickListener(quickActionListener);

            v.setTag(viewHolder);
        }else {
            viewHolder = (InstaRowViewHolder) v.getTag();
        }
        viewHolder.position = position;
        viewHolder.viewProfile.setTag(position);

        // Every other row is forced to GONE so a recycled view never carries over an expanded
        // menu.
        if (position == selectedPosition) {
            viewHolder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewMenu.setVisibility(View.GONE);
        }

        InstagramUserVo instagramUserVo = getItem(position);

        viewHolder.imageUser.setTag(instagramUserVo.getUsername());

        viewHolder.imageUser.setImageUrl(instagramUserVo.getProfilePicture(), R.drawable.shared_default_user);
        viewHolder.textName.setText(instagramUserVo.getFullName());
        viewHolder.textHandle.setText(instagramUserVo.getUsername());
        viewHolder.textBio.setText(instagramUserVo.getBio());
        viewHolder.buttonAction.setTag(instagramUserVo);
        viewHolder.buttonWhiteList.setTag(instagramUserVo);
        // Re-enabled on each bind because the unfollow click disables the button and the view may
        // be recycled for another user.
        viewHolder.buttonAction.setEnabled(true);
        viewHolder.textWebsite.setText(instagramUserVo.getWebsite());

        // Built per bind rather than per inflation because it carries this row's user.
        InstagramProfileHolder profileHolder = new InstagramProfileHolder();
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setUserVo(instagramUserVo);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        InstagramProfileClickListener profileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity()
                , profileHolder);
        viewHolder.imageUser.setOnClickListener(profileClickListener);

        // this is the end of the list, load more records
        if (cursor != null && position == getCount() - 1) {
            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            InstaNonFollowersAutoLoadHttpTask instaNonFollowersAutoLoadHttpTask = new InstaNonFollowersAutoLoadHttpTask(updateActivity, this, tempCursor);
            asyncTaskActivity.addAsyncTask(instaNonFollowersAutoLoadHttpTask);
            instaNonFollowersAutoLoadHttpTask.execute();
        }

        return (v);
    }

    @Override
    public void update(InstagramResultVo instagramResultVo) {
        if (instagramResultVo != null && instagramResultVo.getBuffrErrorCode() == null) {
            List<InstagramUserVo> users =  instagramResultVo.getRecords();
            if (users != null) {
                for(InstagramUserVo instagramUserVo: users) {
                    add(instagramUserVo);
                }
                notifyDataSetChanged();
            }
            cursor = instagramResultVo.getCursor();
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

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    /**
     * The row is removed from the list and the daily count incremented before the unfollow itself
     * runs on the host's UNFOLLOW executor; the tapped button is disabled first so it cannot fire
     * again meanwhile.
     */
    public View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.2F,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
            final InstagramUserVo instagramUserVo = (InstagramUserVo) v.getTag();
            remove(instagramUserVo);
            ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) updateActivity;
            // Clears the host's shared blockPopup flag before the unfollow is queued.
            executorServiceActivity.blockPopup().set(false);
            updateUnFollowCount();
            executorServiceActivity
                    .getExecutorService(ExecutorServiceType.UNFOLLOW)
                    .execute(new UnfollowRunnable(updateActivity, InstaNonFollowersAdapter.this,
                            instagramUserVo, accessToken, authUid, true, instagramUserVo.getUsername()));
        }
    };

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Acts only when the owning fragment implements DailyLimitable; the counter lives in the
     * application's dailyLimitVoMap keyed by authUid, then the fragment redraws its count. The
     * fragment must be attached, since its activity supplies the application.
     */
    public final void updateUnFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;
            Synora app = (Synora) mFragment.getActivity().getApplication();
            DailyLimitVo dailyLimitVo = app.dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
