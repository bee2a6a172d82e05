/*
 * Binds a paged list of user records to list rows, where each row's action button removes that
 * user from the list and hands a follow job to a background executor. Paging runs on a cursor:
 * when the last row is bound while a cursor is set, loadNextPage moves the cursor into tempCursor,
 * shows the footer and starts an auto-load task. update() accepts a page result. It appends the
 * records and stores the next cursor, or on a null or error result it restores tempCursor so the
 * same page can be requested again. The host passed to the constructor must also implement
 * AsyncTaskActivity and ExecutorServiceActivity, and setListView and setFooterView must be called
 * before any page loads.
 */
package com.synora.android.v1.instagram.fans.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.concurrent.FollowRunnable;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.instagram.fans.fragment.InstaFansFragment;
import com.synora.android.v1.instagram.fans.task.InstaFansAutoLoadHttpTask;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.listener.InstaBlacklistOnClickListener;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.DailyLimitVo;

import java.util.List;
import java.util.concurrent.Executor;

public class InstaFansAdapter extends ArrayAdapter<InstagramUserVo> implements AutoLoadAdapter<InstagramResultVo>, SelectRowAdapter {

    public UpdateActivity updateActivity;
    public ListView listView;
    public String accessToken;
    public String authUid;
    public Fragment mFragment;
    /**
     * Token for the next page; null means there is no further page or a request for it is already
     * running.
     */
    public String cursor;
    /**
     * Holds the cursor of the request in flight so resetCursor can put it back if that request
     * fails.
     */
    public String tempCursor;
    /**
     * Only ever set to true in this class, never back to false.
     */
    public Boolean moreResultsAvailable = false;
    /**
     * True from loadNextPage until hideLoadView, so the click handler can tell "a page is loading"
     * apart from "the list has ended".
     */
    private boolean loadPending = false;

    public View footerView;
    public AsyncTaskActivity asyncTaskActivity;
    public ExecutorServiceActivity executorServiceActivity;
    /**
     * -1 means no row shows its menu.
     */
    public int selectedPosition = -1;

    /**
     * The casts throw ClassCastException unless the host implements both AsyncTaskActivity and
     * ExecutorServiceActivity.
     */
    public InstaFansAdapter(UpdateActivity updateActivity, int textViewResourceId, List<InstagramUserVo> objects) {
        super(updateActivity.getJuActivity(), textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.executorServiceActivity = (ExecutorServiceActivity) updateActivity;
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int newPosition) {
        selectedPosition = newPosition;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUid) {
        this.authUid = authUid;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        InstaRowViewHolder holder = null;

        if (itemView == null) {
            itemView = View.inflate(getContext(), R.layout.v1_item_list_instagram, null);
            holder = new InstaRowViewHolder(itemView, position, InstaRowViewHolder.ACTION.FOLLOW);
            holder.setContextMenu(getContext(), InstaRowViewHolder.CONTEXT_MENU.FANS);
            holder.buttonAction.setOnClickListener(followButtonClickListener);
            holder.buttonBlackList.setOnClickListener(new InstaBlacklistOnClickListener(updateActivity, this,
                    "INSTAGRAM_FANS", Action.INSTAGRAM_FANS));
            QuickActionOnClickListener onClickListener = new QuickActionOnClickListener(listView, this);
            holder.viewProfile.setOnClickListener(onClickListener);
            itemView.setTag(holder);
        } else {
            holder = (InstaRowViewHolder) itemView.getTag();
        }
        // A recycled holder was created for another position, so both its position and the profile
        // tag are refreshed here.
        holder.position = position;
        holder.viewProfile.setTag(position);
        // Visibility is set in both branches because a recycled view keeps whatever state its
        // previous row left.
        if(position == selectedPosition)
            holder.viewMenu.setVisibility(View.VISIBLE);
        else
            holder.viewMenu.setVisibility(View.GONE);
        InstagramUserVo row = getItem(position);

        // Apply style to regular view
        holder.imageUser.setTag(row.getUsername());
        holder.imageUser.setImageUrl(row.getProfilePicture(), R.drawable.shared_default_user);
        holder.textName.setText(row.getFullName());
        holder.textHandle.setText(row.getUsername());
        holder.textBio.setText(row.getBio());
        holder.buttonAction.setTag(row);
        // The follow click disables the button, and a recycled view would otherwise carry that
        // disabled state to a new row.
        holder.buttonAction.setEnabled(true);
        holder.buttonBlackList.setTag(row);
        holder.textWebsite.setText(row.getWebsite());

        // profile page click action
        InstagramProfileHolder profileHolder = new InstagramProfileHolder();
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setUserVo(row);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener instagramProfileClickListener =
                new InstagramProfileClickListener(updateActivity.getJuActivity(), profileHolder);
        holder.imageUser.setOnClickListener(instagramProfileClickListener);

        // If cursor is set, and the position is the last one,
        // then start new auto-load request
        if (cursor != null && position == (getCount() - 1)) {
            loadNextPage();
        }
        return itemView;
    }

    /**
     * The cursor is cleared before the request starts so no other trigger can repeat it. The task
     * is registered with the host so it can be cancelled when the host is destroyed.
     */
    private void loadNextPage() {
        tempCursor = cursor;
        cursor = null;
        listView.addFooterView(footerView);
        loadPending = true;
        AsyncTask<Void, Void, Void> asyncTask = new InstaFansAutoLoadHttpTask(updateActivity, this, tempCursor);
        asyncTaskActivity.addAsyncTask(asyncTask);
        asyncTask.execute();
    }

    /**
     * Disabling the button blocks double taps. The row is then removed and the daily follow count
     * incremented before the follow job is queued on the FOLLOW executor.
     */
    public View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33F, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
            InstagramUserVo InstagramUserVo = (InstagramUserVo) v.getTag();
            InstaFansAdapter.this.remove(InstagramUserVo);

            executorServiceActivity.blockPopup().set(false);
            updateFollowCount();

            Executor executor = executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW);
            UpdateActivity updateActivity = InstaFansAdapter.this.updateActivity;
            InstaFansAdapter adapter = InstaFansAdapter.this;
            FollowRunnable followRunnable = new FollowRunnable(updateActivity, adapter, InstagramUserVo, accessToken, authUid, true, InstagramUserVo.getUsername());
            executor.execute(followRunnable);

            // With no row left to bind, the next page is requested here.
            if (cursor != null && InstaFansAdapter.this.getCount() == 0) {
                loadNextPage();
            }

            // The empty message appears only if no further page exists or is loading and this
            // click removed the last row.
            if (cursor == null && !loadPending && InstaFansAdapter.this.getCount() == 0) {
                String infoTxt = updateActivity.getJuActivity().getResources().getString(R.string.FANS_NONE);
                InstaFansAdapter.this.updateActivity.getInfoTextView().setText(infoTxt);
                InstaFansAdapter.this.updateActivity.getInfoTextView().setVisibility(View.VISIBLE);

                TextView helpDescriptionView = ((InstaFansFragment) InstaFansAdapter.this.updateActivity).getActionHelp();
                if (helpDescriptionView != null && InstaFansAdapter.this.updateActivity.getListView() != null) {
                    InstaFansAdapter.this.updateActivity.getListView().removeHeaderView(helpDescriptionView);
                }
            }
        }
    };

    /**
     * On a null or error result the cursor is restored and the footer hidden, so binding the last
     * row again retries the same page. On success each record is added and the list is notified
     * once. The cursor taken from the result is null at the end of the list.
     */
    @Override
    public void update(InstagramResultVo result) {
        if (result == null || result.getBuffrErrorCode() != null) {
            resetCursor();
            hideLoadView();
            return;
        }

        List<InstagramUserVo> list = result.getRecords();
        if (list != null) {
            for (InstagramUserVo cacheVo : list) {
                InstaFansAdapter.this.add(cacheVo);
            }
            notifyDataSetChanged();
        }

        this.cursor = result.getCursor();
        this.tempCursor = null;
        if (this.cursor != null) {
            this.moreResultsAvailable = true;
        }
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    /**
     * Called on both success and failure, so the footer never stays visible after a request ends.
     */
    public final void hideLoadView() {
        loadPending = false;
        listView.removeFooterView(footerView);
    }

    /**
     * If no request is in flight, tempCursor is null and the cursor becomes null. For example,
     * clearAutoLoad after a successful update stops any further paging.
     */
    public final void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setFragment(Fragment instaFansFragment) {
        mFragment = instaFansFragment;
    }

    /**
     * Only acts when the fragment is a DailyLimitable, and then it needs the fragment attached to
     * an activity. The status view is refreshed even when this account has no limit entry.
     */
    private void updateFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;
            Synora application = (Synora) mFragment.getActivity().getApplication();
            DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetFollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }
}
