/*
 * Binds a list of Twitter accounts into a ListView with per-row unfollow, reply, whitelist and
 * profile actions, and pages in more rows as the user scrolls. getView fills each recycled row.
 * When the last row is drawn while a cursor is held, it parks the cursor in tempCursor, shows the
 * footer and starts NonFollowersAutoLoadHttpTask. update appends a page and stores the next
 * cursor; on an error result, or through clearAutoLoad, the parked cursor is put back so the page
 * can be requested again. An unfollow click marks the record ACTION_COMPLETED at once, then hands
 * the request to the UNFOLLOW executor or to UnfollowHttpTask. setListView and setFooterView must
 * be called before a cursor is set.
 */
package com.synora.android.v1.twitter.nonfollowers.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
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
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.task.UnfollowHttpTask;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.nonfollowers.task.NonFollowersAutoLoadHttpTask;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.whitelist.listener.WhitelistOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;

import timber.log.Timber;

/**
 * Acts as its own AutoLoadAdapter, SelectRowAdapter and ProfileDialogFragmentActionListener, and
 * getArrayAdapter returns this same instance.
 */
public class NonFollowersAdapter extends ArrayAdapter<TwitterResultVo> implements AutoLoadAdapter<ResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {

    /**
     * This is the loading row added under the list while a page request runs. hideLoadView removes
     * it.
     */
    private View footerView;
    /**
     * Holds the cursor of the page currently being requested, so resetCursor can move it back into
     * cursor when the request fails or is cleared.
     */
    private String tempCursor;
    private UpdateActivity updateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private FragmentActivity fragmentActivity;
    private Synora application;
    /**
     * Cursor for the next page. Null means either no more pages or a request already in flight,
     * which keeps getView from starting a second one.
     */
    private String cursor;
    private String accessToken;
    private String authUid;
    private ListView listView;
    private Long twitterUserId = 0L;

    /**
     * A value of -1 means no row has its menu open. getView shows viewMenu only on the row whose
     * position equals this value.
     */
    private int selectedPosition = -1;

    /**
     * Set through setFragment. If it is a DailyLimitable, each executor-based unfollow bumps its
     * daily count.
     */
    private Fragment mFragment;

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    /**
     * activity must also be an AsyncTaskActivity, and its getJuActivity must be a FragmentActivity
     * whose application is Synora; otherwise the casts below throw ClassCastException. authUid
     * starts from the currently selected profile and can be replaced with setAuthUId.
     */
    public NonFollowersAdapter(UpdateActivity activity, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<TwitterResultVo> objects) {
        super(activity.getJuActivity(), resource, textViewResourceId, objects);
        Timber.d("Twitter boo boo: NonFollowersAdapter");
        updateActivity = activity;
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        application = (Synora) updateActivity.getJuActivity().getApplication();
        authUid=UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public ArrayAdapter<TwitterResultVo> getArrayAdapter() {
        return this;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Uses the account's id as the row id, which matches the stable ids declared above.
     */
    @Override
    public long getItemId(int position) {
        TwitterResultVo resultVo = this.getItem(position);
        return resultVo.getId();
    }


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public void setAuthUId(String authUId) {
        this.authUid = authUId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }


    public void setFooterView(View view) {
        footerView = view;
    }


    /**
     * An item whose id is already in the list is not added again. The existing entry is reset to
     * DEFAULT, so its action button shows again on the next draw. Example: inserting account 42
     * while row 3 holds 42 leaves the count unchanged and re-enables row 3. The cast throws if the
     * object is not an IdVo.
     */
    @Override
    public void insert(TwitterResultVo object, int index) {

        IdVo idVo = (IdVo) object;
        for (int i = 0; i < getCount(); i++) {
            TwitterResultVo resultVo = getItem(i);
            if (resultVo.getId().equals(idVo.getId())) {
                resultVo.setState(RecordState.DEFAULT);
                notifyDataSetChanged();
                return;
            }
        }
        super.insert(object, index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RowViewHolder rowViewHolder;
        // Rows are recycled: a new view stores its RowViewHolder as the tag, and a reused one gets
        // it back. Every field below is rewritten because the view may still show another account.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.v1_item_list_twitter, parent, false);
            rowViewHolder = new RowViewHolder(convertView, position, RowViewHolder.ACTION.UN_FOLLOW);
            rowViewHolder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.NON_FOLLOWERS);
            convertView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) convertView.getTag();
        }
        // The position is updated on reuse so the holder matches the row it now shows.
        rowViewHolder.position = position;
        TwitterResultVo resultVo = this.getItem(position);
        rowViewHolder.viewProfile.setTag(position);
        rowViewHolder.twitterId = resultVo.getId();
        rowViewHolder.textFollowingCount.setText(JUFUtil.formatNumber(resultVo.getFriendsCount()));
        rowViewHolder.textTweetsCount.setText(JUFUtil.formatNumber(resultVo.getStatusesCount()));
        rowViewHolder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(resultVo.getFollowersCount())));
        rowViewHolder.buttonWhiteList.setTag(resultVo);
        rowViewHolder.textBio.setText(resultVo.getDescription());
        rowViewHolder.buttonReply.setTag(resultVo);


        // A fresh ProfileHolder is built per bind so the profile click opens this row's account.
        final ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(resultVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        // Rows already completed get every listener cleared, so a recycled view cannot fire
        // actions for an account already unfollowed.
        if (resultVo.getState() != RecordState.ACTION_COMPLETED) {
            rowViewHolder.buttonAction.setOnClickListener(unfollowButtonClickListener);
            rowViewHolder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid));
            rowViewHolder.buttonWhiteList.setOnClickListener(new WhitelistOnClickListener(updateActivity, (ArrayAdapter) this, "TWITTER_NON_FOLLOWERS", Action.NON_FOLLOWERS, 0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            //listener must be generated for every view or a user will go to the wrong profile.
            QuickActionOnClickListener clickListener = new QuickActionOnClickListener(listView,this);
            rowViewHolder.viewProfile.setOnClickListener(clickListener);
            ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder, this);
            rowViewHolder.imageUser.setOnClickListener(profileOnClickListener);
        } else {
            rowViewHolder.viewMenu.setVisibility(View.GONE);
            rowViewHolder.buttonAction.setOnClickListener(null);
            rowViewHolder.buttonReply.setOnClickListener(null);
            rowViewHolder.buttonWhiteList.setOnClickListener(null);
            rowViewHolder.viewProfile.setOnClickListener(null);
            rowViewHolder.imageUser.setOnClickListener(null);
        }


        rowViewHolder.textHandle.setText("@" + resultVo.getScreenName());
        rowViewHolder.textName.setText(resultVo.getName());
        rowViewHolder.buttonAction.setTag(resultVo);


        // Only DEFAULT shows the unfollow button. Any other state, including the one set on click,
        // shows the completed indicator and disables the row.
        if (resultVo.getState() == RecordState.DEFAULT) {
            rowViewHolder.buttonAction.setEnabled(true);
            rowViewHolder.buttonAction.setVisibility(View.VISIBLE);
            rowViewHolder.actionCompletedIndicator.setVisibility(View.GONE);
            rowViewHolder.containerView.setEnabled(true);
        } else {
            rowViewHolder.buttonAction.setEnabled(false);
            rowViewHolder.actionCompletedIndicator.setVisibility(View.VISIBLE);
            rowViewHolder.buttonAction.setVisibility(View.GONE);
            rowViewHolder.containerView.setEnabled(false);
        }

        // The account type is set or cleared on every bind, because the view may be recycled from
        // a verified account.
        if(resultVo.isVerified()){
            rowViewHolder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        }else{
            rowViewHolder.imageUser.removeAccountType();
        }

        if (position == selectedPosition) {
            rowViewHolder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            rowViewHolder.viewMenu.setVisibility(View.GONE);
        }

        String imageUrl=resultVo.getBiggerProfileImageURL();
        rowViewHolder.imageUser.setImageUrl(imageUrl, R.drawable.shared_default_user);

        // Auto-load starts when the last row is drawn and a next cursor exists. Nulling cursor
        // first keeps later draws of the same row from launching duplicate requests. Example: with
        // 20 rows and cursor "c1", drawing position 19 moves "c1" into tempCursor, adds the footer
        // and starts one task; drawing 19 again starts nothing.
        if (cursor != null && position == getCount() - 1) {

            tempCursor = cursor;
            cursor = null;
            listView.addFooterView(footerView);
            AsyncTask<Void, Void, Void> atask = new NonFollowersAutoLoadHttpTask(updateActivity, this, tempCursor);
            asyncTaskActivity.addAsyncTask(atask);
            atask.execute();

        }

        return convertView;
    }


    /**
     * One listener is shared by every row. The account comes from the button's tag set in getView,
     * not from a captured position.
     */
    private View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first accepted click disables the button, so any later clicks stop here.
            if (!v.isEnabled()) {
                return;
            }
            // to prevent repeated clicks, we immediately disable the button.
            v.setEnabled(false);

            // Adds 0.2 happiness points for each accepted click, before the state check below.
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.2f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

            TwitterResultVo resultVo = (TwitterResultVo) v.getTag();
            // The state is set to ACTION_COMPLETED before the request starts, so the row shows as
            // done at once and a redraw cannot re-enable the button. The open menu selection is
            // cleared too.
            if (resultVo.getState() != RecordState.ACTION_COMPLETED) {
                resultVo.setState(RecordState.ACTION_COMPLETED);
                selectedPosition = -1;
                notifyDataSetChanged();

                // With an ExecutorServiceActivity, the request is queued on the UNFOLLOW executor
                // and the daily count is bumped here. Otherwise it runs as an UnfollowHttpTask,
                // and this adapter does not touch the daily count.
                if (updateActivity instanceof ExecutorServiceActivity) {

                    ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) updateActivity;
                    executorServiceActivity.blockPopup().set(false);
                    updateUnFollowCount();
                    executorServiceActivity.getExecutorService(ExecutorServiceType.UNFOLLOW)
                            .execute(new UnfollowRunnable(updateActivity,NonFollowersAdapter.this, resultVo, accessToken, authUid,false, resultVo.getScreenName()));
                } else {
                    new UnfollowHttpTask(updateActivity.getJuActivity(), NonFollowersAdapter.this, resultVo, accessToken, authUid).execute();
                }
            }
        }
    };

    /**
     * A null result, or one with an error code, restores the requested cursor through resetCursor
     * so the same page can be asked for again. A good result appends its rows and takes the next
     * cursor, which may be null to end paging. The footer is removed in both cases.
     */
    @Override
    public void update(ResultVo resultVo) {

        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            List<TwitterResultVo> followerVoList = resultVo.getTwitterResultVos();
            if (followerVoList != null) {
                for (TwitterResultVo followerVo : followerVoList) {
                    // ArrayAdapter.add appends without the id check that the insert override
                    // performs.
                    add(followerVo);

                }
                notifyDataSetChanged();
            }
            cursor = resultVo.getCursor();
        } else {
            resetCursor();
        }
        hideLoadView();
    }

    /**
     * Abandons the pending page by removing the footer and restoring the cursor, so the next draw
     * of the last row asks for the same page again.
     */
    @Override
    public void clearAutoLoad() {

        hideLoadView();
        resetCursor();
    }

    /**
     * listView must already be set, or this throws NullPointerException.
     */
    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * Example: with cursor null and tempCursor "c1", this leaves cursor "c1" and tempCursor null.
     * A second call in a row then sets cursor to null.
     */
    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }


    /**
     * Acts only when the fragment is a DailyLimitable. The count is looked up by authUid in the
     * application's map, and a missing entry is skipped, but the status refresh still runs.
     */
    private void updateUnFollowCount() {
        if (mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;
            DailyLimitVo dailyLimitVo = ((Synora) mFragment.getActivity().getApplication()).dailyLimitVoMap.get(authUid);
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    @Override
    public UpdateActivity getUpdateActivity() {
        return updateActivity;
    }

    /**
     * Returns null until setFragment has been called.
     */
    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
