/*
 * Lists Instagram users in one of two modes, chosen by resultType. In "search" mode, tapping a
 * row's button starts a copy-followers request for that user. In any other mode, tapping it
 * removes the row and queues a follow on the FOLLOW executor. Paging is driven by cursor:
 * loadNextPage moves the token into tempCursor and clears cursor, so only one page load runs at a
 * time. update() then appends the records and stores the next cursor, or on failure restores the
 * token with resetCursor. The UpdateActivity passed in must also be an AsyncTaskActivity and an
 * ExecutorServiceActivity. setListView and setFooterView must be called before any page load,
 * because loadNextPage and hideLoadView use both views.
 */
package com.synora.android.v1.instagram.copyfollowers.adapter;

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
import com.synora.android.v1.concurrent.FollowRunnable;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.instagram.copyfollowers.fragment.InstaCopyFollowersFragment;
import com.synora.android.v1.instagram.copyfollowers.task.InstaCopyFollowerAutoLoadHttpTask;
import com.synora.android.v1.instagram.copyfollowers.task.InstaCopyFollowerHttpTask;
import com.synora.android.v1.instagram.copyfollowers.task.InstaSearchAutoLoadHttpTask;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder;
import com.synora.android.v1.instagram.holder.InstaRowViewHolder.ACTION;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.interfaces.InstaMultiResultAdapter;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.DailyLimitVo;

import java.util.List;
import java.util.concurrent.Executor;

public class InstaCopyFollowersAdapter extends ArrayAdapter<InstagramUserVo> implements InstaMultiResultAdapter<InstagramResultVo> {
    public UpdateActivity updateActivity;
    public String accessToken;
    /**
     * Set by copyFollowersListener; later copy-followers pages are fetched for this same user id.
     */
    public String id;
    public String userName;
    public String authUid;
    /**
     * cursor is the token for the next page, or null while a load is running or when no page is
     * left. tempCursor holds the token of the load in flight so a failure can restore it.
     */
    public String cursor, tempCursor;
    /**
     * Only update() clears this, when a page arrives without a cursor; nothing shown sets it back
     * to true.
     */
    public boolean moreResultsAvailable = true;
    public AsyncTaskActivity asyncTaskActivity;
    public View footerView;
    public ListView listView;
    public String resultType = "search";
    public ExecutorServiceActivity executorServiceActivity;
    public Fragment mFragment;

    public InstaCopyFollowersAdapter(UpdateActivity aUpdateActivity, int aTextViewResourceId, List<InstagramUserVo> userVoList, String aAccessToken, String aAuthUid, String userName, String cursor) {
        super(aUpdateActivity.getJuActivity(), aTextViewResourceId, userVoList);
        updateActivity = aUpdateActivity;
        asyncTaskActivity = (AsyncTaskActivity) aUpdateActivity;
        executorServiceActivity = (ExecutorServiceActivity) aUpdateActivity;
        accessToken = aAccessToken;
        this.userName = userName;
        authUid = aAuthUid;
        this.cursor = cursor;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        InstaRowViewHolder holder = null;
        ACTION action = ACTION.FOLLOW;
        // A holder is built, with the FOLLOW action and this position, only when a new row is
        // inflated. Recycled rows reuse their tagged holder, so every field below is rebound on
        // each call.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.v1_item_list_instagram, null);
            holder = new InstaRowViewHolder(view, position, action);
            view.setTag(holder);
        } else {
            holder = (InstaRowViewHolder) view.getTag();
        }

        InstagramUserVo item = getItem(position);
        holder.imageUser.setTag(item.getUsername());
        holder.imageUser.setImageUrl(item.getProfilePicture(), R.drawable.shared_default_user);
        holder.textName.setText(item.getFullName());
        holder.textHandle.setText(item.getUsername());
        holder.textBio.setText(item.getBio());
        holder.buttonAction.setTag(item);
        holder.buttonAction.setEnabled(true);
        holder.textWebsite.setText(item.getWebsite());

        // A fresh profile holder and click listener are made on each bind, so tapping the avatar
        // opens that row's user with the UNFOLLOW button group.
        InstagramProfileHolder instagramProfileHolder = new InstagramProfileHolder();
        instagramProfileHolder.setAccessToken(accessToken);
        instagramProfileHolder.setAuthUId(authUid);
        instagramProfileHolder.setUserVo(item);
        instagramProfileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        InstagramProfileClickListener instagramProfileClickListener = new InstagramProfileClickListener(updateActivity.getJuActivity(), instagramProfileHolder);
        holder.imageUser.setOnClickListener(instagramProfileClickListener);

        // The action and listener are set on every bind, because a recycled row may have been
        // bound under the other mode.
        if ("search".equals(resultType)) { // search result
            holder.setAction(ACTION.COPY_FOLLOWERS);
            holder.buttonAction.setOnClickListener(copyFollowersListener);
        } else {
            holder.setAction(action);
            holder.buttonAction.setOnClickListener(followButtonClickListener);
        }

        // Binding the last row while a cursor exists starts the next page. For example, with 20
        // rows and a cursor, binding position 19 fetches once. loadNextPage then clears cursor, so
        // rebinding position 19 does not fetch again until update() supplies a new cursor.
        if (cursor != null && position == (getCount() - 1)) {
            loadNextPage();
        }
        return view;
    }

    /**
     * Shows the footer and fetches the next page with the task matching the result type: the
     * search task for a search result, the copy-followers task otherwise.
     */
    private void loadNextPage() {
        // The token is moved rather than copied. A null cursor blocks further loads, and
        // tempCursor lets resetCursor put the token back if the load fails.
        tempCursor = cursor;
        cursor = null;

        // add footer view
        listView.addFooterView(footerView);
        AsyncTask<Void, Void, Void> task;
        if ("search".equals(resultType)) {//auto loading when search result
            task = new InstaSearchAutoLoadHttpTask(updateActivity, this, userName, tempCursor);
        } else {//auto loading when copy followers result
            task = new InstaCopyFollowerAutoLoadHttpTask(updateActivity, this, accessToken, authUid, id, tempCursor);
        }
        // The task is registered with the host before it starts.
        asyncTaskActivity.addAsyncTask(task);
        task.execute();
    }

    @Override
    public void update(InstagramResultVo result) {
        // A null result or an error code restores the pending token, so the next bind of the last
        // row retries the same page.
        if (result == null || result.getBuffrErrorCode() != null) {
            resetCursor();
        } else {
            List<InstagramUserVo> records = result.getRecords();
            if (records != null) {
                for (InstagramUserVo item : records) {
                    add(item);
                }
                notifyDataSetChanged();
            }
            // The cursor is replaced even when records is null. A null cursor here ends paging for
            // good by clearing moreResultsAvailable.
            cursor = result.getCursor();
            if (cursor == null) {
                moreResultsAvailable = false;
            }
            // The empty-state text is shown only when paging is over and no row exists. The host
            // must then also be an InstaCopyFollowersFragment for the checkbox cast.
            if (!moreResultsAvailable && getCount() == 0) {
                String noUsersFoundStr = updateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NONE);
                updateActivity.getInfoTextView().setText(noUsersFoundStr);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                ((InstaCopyFollowersFragment) updateActivity).getHidingUserCheckbox().setVisibility(View.GONE);
            }

            //add fetched record must be > some x if cursor has value
            if (cursor != null && (records == null || records.size() < 10)) {
                // Short pages may not fill the screen, so the last row might never be bound. The
                // next page is fetched straight away, with the task matching the result type. For
                // example, 4 records plus a cursor fetch at once, while 10 records plus a cursor
                // wait for scrolling.
                loadNextPage();
            }
        }
        // The footer added by loadNextPage is removed on both the success and the failure path.
        hideLoadView();
    }

    @Override
    public void clearAutoLoad() {
        // Drops the footer and puts back any pending token, so a later bind of the last row can
        // fetch again.
        hideLoadView();
        resetCursor();
    }

    public final void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    public final void resetCursor(){
        // Example: with cursor null and tempCursor "abc", this gives cursor "abc" and tempCursor
        // null. If no load is pending, tempCursor is null, so cursor becomes null and auto-loading
        // stops.
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setListView(ListView list) {
        listView = list;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    @Override
    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        // Both tokens are dropped so a page from the old mode is never requested under the new
        // one. moreResultsAvailable is left as it was.
        this.resultType = resultType;
        cursor = null;
        tempCursor = null;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public View.OnClickListener copyFollowersListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
            // Each tap adds 0.25 happiness points in the Instagram category.
            smartRatingManager.addHappinessPoints(0.25f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM,  true,  true);

            InstagramUserVo instagramUserVo = (InstagramUserVo) view.getTag();
            // Stored in the adapter field because loadNextPage uses it for the later
            // copy-followers pages.
            id = instagramUserVo.getId();
            // execute() returns the task itself, so the running task is what gets registered. The
            // null last argument asks for the first page, with no cursor.
            AsyncTask<Void, String, Void> task = new InstaCopyFollowerHttpTask(updateActivity, InstaCopyFollowersAdapter.this, accessToken, id, null).execute();
            asyncTaskActivity.addAsyncTask(task);
        }
    };

    public View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabling the button blocks a second tap while the row is taken out. The row is
            // removed at once and the follow runs later on the FOLLOW executor.
            view.setEnabled(false);
            InstagramUserVo instagramUserVo = (InstagramUserVo) view.getTag();
            remove(instagramUserVo);
            notifyDataSetChanged();

            // The host's blockPopup flag is reset to false before each follow is queued.
            executorServiceActivity.blockPopup().set(false);
            // The local daily count goes up when the follow is queued, before its request
            // finishes.
            updateFollowCount();

            Executor executor = executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW);
            executor.execute(new FollowRunnable(updateActivity, InstaCopyFollowersAdapter.this, instagramUserVo, accessToken, authUid, true,
                    instagramUserVo.getUsername()));

            // With no row left to bind, the next page is requested here.
            if (cursor != null && getCount() == 0) {
                loadNextPage();
            }

            // After the last row is followed and no page remains, the "no more" text is shown
            // instead of the "none found" text that update() uses.
            if (!moreResultsAvailable && getCount() == 0) {
                String noUsersFoundStr = updateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NO_MORE);
                updateActivity.getInfoTextView().setText(noUsersFoundStr);
                updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                ((InstaCopyFollowersFragment) updateActivity).getHidingUserCheckbox().setVisibility(View.GONE);
            }
        }
    };

    public final void updateFollowCount() {
        // Does nothing unless setFragment gave a DailyLimitable fragment. If the shared map has no
        // entry for authUid, the increment is skipped, but the fragment still refreshes its limit
        // status.
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = ((DailyLimitable) mFragment);
            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if (null != dailyLimitVo) {
                dailyLimitVo.incrementGetFollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }
}
