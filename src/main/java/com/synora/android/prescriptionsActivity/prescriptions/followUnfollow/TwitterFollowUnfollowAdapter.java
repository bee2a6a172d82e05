/*
 * Shows a paged list of account records the user can act on, one row each, with a trailing footer
 * row while a next page URL remains. The constructor copies the prescription's records into
 * recordsList, which is what the rows show, and the prescription's own list stays the full set.
 * Removals and re-insertions update both lists, and the inactive-months filter rebuilds
 * recordsList from the full set. Binding a row near the end, or binding the footer, starts
 * FollowUnfollowAutoLoadTask, whose results are appended and may end paging. A SwipeDetector on
 * each touchable area turns a touch into a tap action or a left swipe that removes the card. When
 * the rows run out and no page is left, the fragment gets an empty state or a skip/done step,
 * depending on the flow type.
 */
package com.synora.android.prescriptionsActivity.prescriptions.followUnfollow;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.Record;
import com.synora.android.models.prescriptions.followUnfollowPeople.PrescriptionFollowUnfollowPeople;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;
import com.synora.android.widget.profileDialogFragment.twitter.TwitterProfileDialogFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * prescriptionFragment, prescriptionActivity, the action calls and the next page URL all come from
 * BasePrescriptionAdapter. The profile dialog reports back through onPopupDestroyListener.
 */
class TwitterFollowUnfollowAdapter extends BasePrescriptionAdapter<Record> implements onPopupDestroyListener {

    /**
     * Last horizontal offset the card was animated to, in pixels. It lives on the adapter, so
     * every row's SwipeDetector reads and writes this one value, and swipe starts each animation
     * from it.
     */
    private float previousX = 0f;
    /**
     * Rows in display order: a copy of the prescription's records, possibly narrowed by the
     * inactive-months filter. The position equal to its size is the footer.
     */
    private List<Record> recordsList;
    private PrescriptionFollowUnfollowPeople prescriptionFollowUnfollowPeople;
    private FollowUnfollowFragment followUnfollowFragment;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Threshold for filterRecordsInactiveFrom: records whose inactiveFrom value is below it are
     * dropped. Records passed to the constructor are not filtered. The threshold applies to pages
     * loaded for the inactive-following feature and to a rebuild by updateInactiveMonths.
     */
    private int inactiveMonths = 1;
    /**
     * Written into the next page URL's order parameter before each inactive-following page load.
     */
    private FollowUnfollowFragment.SortOrder sortOrder = FollowUnfollowFragment.SortOrder.OLDEST_FIRST;

    /**
     * Copies the records, so edits to recordsList leave the prescription's list untouched. A null
     * record list gives an empty adapter. Both fragment counters are told the initial count.
     */
    TwitterFollowUnfollowAdapter(FollowUnfollowFragment prescriptionFragment, PrescriptionFollowUnfollowPeople prescriptionVo) {
        super(prescriptionFragment, prescriptionVo);
        this.followUnfollowFragment = prescriptionFragment;
        if (prescriptionVo.getRecords() != null)
            recordsList = new ArrayList<Record>(prescriptionVo.getRecords());
        else
            recordsList = new ArrayList<Record>();
        this.prescriptionFollowUnfollowPeople = prescriptionVo;
        this.coordinatorLayout = prescriptionFragment.coordinatorLayout;
        recyclerView = prescriptionFragment.recycleView;
        prescriptionFragment.updateTotalActionsCount(recordsList.size());
        this.prescriptionFragment.onItemsAdded(recordsList.size());
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer while a next page URL exists. For example, 20 records with a
        // URL give 21 items, and 20 without one.
        return !StringUtil.isEmpty(getNextPageUrl()) ? recordsList.size() + 1 : recordsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the record count is the footer (type 2), and every other position
        // is a record (type 1).
        return (position == recordsList.size()) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView;
        if (viewType == 1) {
            // Inflates the record row layout. attachToRoot is false because RecyclerView adds the
            // view itself.
            convertView = inflater.inflate(2130903365, parent, false);
            vh = new TwitterFollowUnfollowViewHolder(convertView);
        } else if (viewType == 2) {
            convertView = inflater.inflate(2130903342, parent, false);
            vh = new FooterViewHolder(convertView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TwitterFollowUnfollowViewHolder) {
            TwitterFollowUnfollowViewHolder twitterFollowunfollowViewHolder = (TwitterFollowUnfollowViewHolder) holder;
            final Record resultVo = recordsList.get(position);

            // Reset first, because a reused holder may still show the expanded context menu of the
            // row it held before.
            twitterFollowunfollowViewHolder.mContextMenuContainer.setVisibility(View.GONE);
            // A recycled holder may also keep a swiped card's offset and background.
            twitterFollowunfollowViewHolder.mainView.clearAnimation();
            twitterFollowunfollowViewHolder.whitelist_blacklist_view.setVisibility(View.GONE);
            twitterFollowunfollowViewHolder.mName.setText(resultVo.getName());
            twitterFollowunfollowViewHolder.mUsername.setText("@" + resultVo.getScreenName());
            twitterFollowunfollowViewHolder.mTweetsCount.setText(CountFormatter.getFormattedSuffixForCount(resultVo.getStatusesCount()));
            twitterFollowunfollowViewHolder.mFollowersCount.setText(CountFormatter.getFormattedSuffixForCount(resultVo.getFollowersCount()));
            twitterFollowunfollowViewHolder.mFollowingCount.setText(CountFormatter.getFormattedSuffixForCount(resultVo.getFriendsCount()));
            twitterFollowunfollowViewHolder.mDescription.setText(resultVo.getDescription());

            String imageUrl = resultVo.getProfileImageURLHttps();
            twitterFollowunfollowViewHolder.mProfileImage.setImageUrl(imageUrl, 2130837818);
            // INVISIBLE rather than GONE keeps the icon's space, so the text beside it sits in the
            // same place on verified and other rows.
            if (resultVo.getIsVerified())
                twitterFollowunfollowViewHolder.mIsVerifiedIcon.setVisibility(View.VISIBLE);
            else
                twitterFollowunfollowViewHolder.mIsVerifiedIcon.setVisibility(View.INVISIBLE);

            // Follow and unfollow prescriptions differ here only in the button background, the
            // whitelist/blacklist icon and label, and the swipe background text.
            if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                twitterFollowunfollowViewHolder.mFollowUnfollowButton.setBackgroundResource(2130838507);
                twitterFollowunfollowViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, 2130838428));
                twitterFollowunfollowViewHolder.mWhitelistBlacklistButtonText.setText(2131165706);
                twitterFollowunfollowViewHolder.whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(2131165706));
            } else if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                twitterFollowunfollowViewHolder.mFollowUnfollowButton.setBackgroundResource(2130838583);
                twitterFollowunfollowViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, 2130838431));
                twitterFollowunfollowViewHolder.mWhitelistBlacklistButtonText.setText(2131165916);
                twitterFollowunfollowViewHolder.whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(2131165916));
            }

            // Listeners are rebuilt on every bind, so each SwipeDetector holds this row's holder
            // and record.
            setClickListeners(twitterFollowunfollowViewHolder, position, resultVo);
            // Prefetch: binding the fifth-from-last record starts the next page load, for example
            // position 15 of 20 records. The load is skipped while the task's static isRunning
            // flag is set.
            if (position == recordsList.size() - 5 && !FollowUnfollowAutoLoadTask.isRunning) {
                if (!StringUtil.isEmpty(getNextPageUrl())) {
                    runAutoloadTask();
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // The footer's bind also triggers a load. This covers lists of fewer than five
            // records, where no row reaches the prefetch position.
            if (!FollowUnfollowAutoLoadTask.isRunning) {
                if (!StringUtil.isEmpty(getNextPageUrl())) {
                    runAutoloadTask();
                }
            }
        }
    }

    /**
     * Builds and runs the next page request. Its callbacks append the results, advance or clear
     * the next page URL, and re-check the empty or done state.
     */
    private void runAutoloadTask() {
        // For the inactive-following feature, the current sortOrder is written into the URL first,
        // so a changed order applies from the next page on.
        if (prescriptionFollowUnfollowPeople.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString()))
            updateSortOrderOfNextPageURL();

        new FollowUnfollowAutoLoadTask(new VolleyOnSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase response) {
                PrescriptionFollowUnfollowPeople autoLoadResponse = (PrescriptionFollowUnfollowPeople) response;
                // The footer stays while new records are inserted before it; its removal is
                // notified only once no next page URL is left.
                if (autoLoadResponse != null) {
                    if (autoLoadResponse.getRecords() != null) {
                        // Works on a copy, so the filter below cannot shorten what goes into the
                        // full list. The whole page is added to the prescription's records, and
                        // only the filtered part becomes rows.
                        List<Record> newResults = new ArrayList<Record>(autoLoadResponse.getRecords());

                        prescriptionFollowUnfollowPeople.getRecords().addAll(newResults);
                        if (prescriptionFollowUnfollowPeople.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString()))
                            newResults = filterRecordsInactiveFrom(inactiveMonths, newResults);

                        // Each record is appended after the existing records and announced on its
                        // own, which places it just before the footer.
                        for (Record record : newResults) {
                            int position = recordsList.size();
                            recordsList.add(position, record);
                            notifyItemInserted(position);
                        }
                        // The counters get the page's unfiltered size, not the number of rows
                        // actually added.
                        followUnfollowFragment.updateTotalActionsCount(autoLoadResponse.getRecords().size());
                        prescriptionFragment.onItemsAdded(autoLoadResponse.getRecords().size());
                    }
                    // A null or empty next URL from the response ends paging.
                    setNextPageUrl(autoLoadResponse.getNextPageUrl());
                    if (StringUtil.isEmpty(getNextPageUrl())) {
                        hideLoadView();
                    }
                }
                // The flow type is compared by its string form. The prescription flow moves on to
                // skip or done, and other flows show or hide the empty state.
                if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // On failure paging stops: with the URL cleared, getItemCount drops the footer,
                // and neither bind path can start another load.
                setNextPageUrl(null);
                hideLoadView();
                if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
                // The message is shown only if the error was not already handled and has text.
                if (errorResponse != null && !errorResponse.isErrorHandled()) {
                    if (!StringUtil.isEmpty(errorResponse.getMessage())) {
                        Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }, followUnfollowFragment.getActivity(), getNextPageUrl(), getAuthUid(), getPrescriptionName()).execute();
    }

    /**
     * Removes in place each record whose inactiveFrom value is below the threshold, and returns
     * the same list. i steps back after each removal because the next record has shifted into
     * index i. For example, values [2, 0, 0, 3] with threshold 1 lose both zeros and leave [2, 3].
     */
    private List<Record> filterRecordsInactiveFrom(int inactiveMonths, List<Record> records) {
        Record record;
        for (int i = 0; i < records.size(); i++) {
            record = records.get(i);
            if (record.getInactiveFrom().getValue() < inactiveMonths) {
                records.remove(i);
                i--;
            }
        }

        return records;
    }

    /**
     * Rewrites the next page URL with order set to sortOrder and keeps its other query parameters,
     * joining the part before '?' with the updated map. If getUrlParams returns null, the URL is
     * left as is. An encoding failure is logged and also leaves it unchanged.
     */
    private void updateSortOrderOfNextPageURL() {
        Map<String, String> queryParams = NetworkUtils.getUrlParams(getNextPageUrl());
        if (queryParams != null) {
            queryParams.put("order", sortOrder.toString());
            try {
                setNextPageUrl(NetworkUtils.appendUrlParams(getNextPageUrl().split("\\?")[0], queryParams));
            } catch (UnsupportedEncodingException e) {
                Crashlytics.log(getNextPageUrl());
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Rebuilds the rows from the prescription's full list with the new threshold, redraws them all
     * and re-checks the empty state. An unchanged value does nothing. The copy is needed because
     * the filter removes in place.
     */
    void updateInactiveMonths(int selectedInactiveMonths) {
        if (selectedInactiveMonths != inactiveMonths) {
            inactiveMonths = selectedInactiveMonths;
            recordsList = new ArrayList<>(prescriptionFollowUnfollowPeople.getRecords());
            recordsList = filterRecordsInactiveFrom(selectedInactiveMonths, recordsList);
            notifyDataSetChanged();
            checkForEmptyState();
        }
    }

    /**
     * Takes effect at the next page load through updateSortOrderOfNextPageURL; rows already shown
     * keep their order.
     */
    void setSortOrder(FollowUnfollowFragment.SortOrder selectedSortOrder) {
        this.sortOrder = selectedSortOrder;
    }

    /**
     * Each touchable area gets its own SwipeDetector, so press flags and the touch-down position
     * are tracked per view.
     */
    private void setClickListeners(TwitterFollowUnfollowViewHolder vh, int pos, Record item) {
        vh.mFollowUnfollowButton.setOnTouchListener(new SwipeDetector(vh, item));
        vh.mProfileInfoContainer.setOnTouchListener(new SwipeDetector(vh, item));
        vh.mProfileImageContainer.setOnTouchListener(new SwipeDetector(vh, item));
        vh.mButtonWhitelistBlacklist.setOnTouchListener(new SwipeDetector(vh, item));
        vh.mButtonReply.setOnTouchListener(new SwipeDetector(vh, item));
        vh.mContextMenuContainer.setOnTouchListener(new SwipeDetector(vh, item));
    }

    /**
     * The record leaves the rows without animation right after the action is sent. If the action
     * fails, onMainActionFailed puts it back unless the code is 405. The contains check ignores a
     * tap on a record that is already gone.
     */
    private void onMainActionButtonClick(Record item) {
        if (recordsList.contains(item)) {
            onPerformMainAction(item, item.getId(), "");
            removeItem(item, false);
        }
    }

    @Override
    protected void onMainActionSuccess() {
        followUnfollowFragment.updateCompletedActionsCount();
    }

    @Override
    protected void onMainActionFailed(Record item, int errorCode, ErrorVo errorResponse) {
        // Error code 405 keeps the record out of the list. Any other failure re-inserts it at the
        // top.
        if (errorCode != 405) {
            addItem(item);
            checkForEmptyState();
        }

        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onMainActionFailed(item, errorCode, errorResponse);
    }

    /**
     * The record is removed with animation before the swipe action is sent. isSwipeAction is false
     * when the whitelist/blacklist button was tapped rather than the card swiped.
     */
    private void onSwipeItemAction(Record item, boolean isSwipeAction) {
        if (recordsList.contains(item)) {
            removeItem(item, true);
            onPerformSwipeAction(item, item.getId(), isSwipeAction);
        }
    }

    /**
     * Nothing to update here, because onSwipeItemAction removed the row before sending the action.
     */
    @Override
    protected void onSkipActionSuccess() {

    }

    @Override
    protected void onSkipActionFailed(Record item, int errorCode, ErrorVo errorResponse) {
        if (errorCode != 405) {
            addItem(item);
        }
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Expands or collapses the row's context menu with the height animation. Only opening is
     * tracked, with the event chosen by flow type.
     */
    private void showContextMenu(TwitterFollowUnfollowViewHolder vh) {
        if (vh.mContextMenuContainer.getVisibility() == View.VISIBLE) {
            toggleOptionsVisibility(vh.mContextMenuContainer, false);
        } else {
            toggleOptionsVisibility(vh.mContextMenuContainer, true);
            if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_VIEW, getPrescriptionName());
            } else if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * Opens the full profile dialog for a record that is still listed. The row position goes along
     * so onPopupDestroy can remove that row later, and the adapter is the dialog's destroy
     * listener.
     */
    private void showUserProfile(Record item, int pos) {
        if (recordsList.contains(item)) {
            Log.d("Tap", "ItemClicked");
            TwitterProfileDialogFragment mDialogFragment = TwitterProfileDialogFragment.newInstance(item.getProfileImageURLHttps(), item.getName(), item.getScreenName(), item.getStatusesCount(), item.getFollowersCount(), item.getFriendsCount(), item.getDescription(), item.getId(), getAuthUid(), item.getUrl(), item.getLocation(), getType(), getActionUrls().getMainAction(), getActionUrls().getSkipAction(), item.getIsVerified(), item.getIsProtected(), this, prescriptionFollowUnfollowPeople.getFlowType().toString(), getPrescriptionName(), pos);
            mDialogFragment.setTargetFragment(followUnfollowFragment, 0);
            mDialogFragment.show(followUnfollowFragment.getActivity().getSupportFragmentManager(), prescriptionActivity.getResources().getString(2131165775));

            // Here the flow type is compared by identity rather than by string, with the same two
            // cases.
            if (prescriptionFollowUnfollowPeople.getFlowType() == PrescriptionBase.FlowType.Prescription)
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            else if (prescriptionFollowUnfollowPeople.getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu)
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
        }
    }

    /**
     * Index size() is the footer's position, so this announces the footer's removal.
     */
    public void hideLoadView() {
        int index = (recordsList.size());
        notifyItemRemoved(index);
    }

    @Override
    public void onPopupDestroy(int position, boolean isMainActionTriggered) {
        if (isMainActionTriggered) {
            followUnfollowFragment.updateCompletedActionsCount();
            prescriptionFragment.onMainActionPerformed();
        }
        followUnfollowFragment.changeSkipToDone();
        removeItem(position);
    }

    /**
     * Removes a record from both the rows and the full list. With animation, the removal is
     * announced and the rows after it are rebound so their positions stay right. For example,
     * removing row 3 of 10 with a footer leaves 10 items and changes 10 - 3 = 7 from position 3.
     * Without animation, the whole list redraws.
     */
    private void removeItem(Record item, boolean animateRemoval) {
        if (recordsList.contains(item)) {
            int position = recordsList.indexOf(item);
            this.recordsList.remove(item);
            if (prescriptionFollowUnfollowPeople.getRecords().indexOf(item) != -1) {
                prescriptionFollowUnfollowPeople.getRecords().remove(item);
            }

            if (animateRemoval) {
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            } else {
                notifyDataSetChanged();
            }

            if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * Position-based removal used by onPopupDestroy. A position outside the records, such as the
     * footer's, does nothing.
     */
    public void removeItem(int position) {
        if (position < recordsList.size()) {
            Record item = recordsList.get(position);
            int pos = prescriptionFollowUnfollowPeople.getRecords().indexOf(item);
            if (pos != -1) {
                prescriptionFollowUnfollowPeople.getRecords().remove(pos);
            }
            if (recordsList.contains(item)) {
                recordsList.remove(position);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Re-inserts a record at the top of each list only if it is absent there, so repeated failures
     * cannot duplicate it.
     */
    private void addItem(Record item) {
        if (!recordsList.contains(item)) {
            recordsList.add(0, item);
            notifyDataSetChanged();
        }
        if (!prescriptionFollowUnfollowPeople.getRecords().contains(item)) {
            prescriptionFollowUnfollowPeople.getRecords().add(0, item);
        }
    }

    private void checkForEmptyState() {
        // The empty state needs three things: no rows, no load in flight, and no next page. A null
        // or empty URL both count here.
        if (recordsList.size() == 0 && !FollowUnfollowAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            followUnfollowFragment.showEmptyState();
        } else {
            followUnfollowFragment.hideEmptyState();
        }
    }

    /**
     * Uses the same three conditions as the empty state. If records had been fetched, the activity
     * moves past this prescription with skip or done. If none were fetched, the fragment shows its
     * no-data status.
     */
    private void checkForSkipOrDone() {
        if (recordsList.size() == 0 && !FollowUnfollowAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            if (prescriptionFollowUnfollowPeople.getActionTotalFetched() != 0)
                prescriptionActivity.skipOrDonePresc(prescriptionFollowUnfollowPeople);
            else
                followUnfollowFragment.noDataStatusUpdate();
        }
    }

    /**
     * Turns one gesture on a row view into either a tap on that view or a horizontal swipe of the
     * card. A tap fires on ACTION_UP only if its press flag is still set, and any move past 15 dp
     * clears every flag, so a swipe never also counts as a tap.
     */
    private class SwipeDetector implements View.OnTouchListener {

        private TwitterFollowUnfollowViewHolder holder;
        private Record record;
        /**
         * downX is set on ACTION_DOWN and upX holds the latest x during the gesture. downtime
         * feeds the release velocity.
         */
        private float downX, upX;
        private long downtime;
        /**
         * True once the RecyclerView has been asked not to intercept this gesture; reset on
         * ACTION_UP.
         */
        private boolean motionInterceptDisallowed = false;
        private boolean followUnfollowButtonPress = false;
        private boolean profileInfoButtonPress = false;
        private boolean profileImageButtonPress = false;
        private boolean whitelistBlacklistButtonPress = false;
        private boolean replyButtonPress = false;

        SwipeDetector(TwitterFollowUnfollowViewHolder vh, Record item) {
            this.holder = vh;
            this.record = item;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downtime = System.currentTimeMillis();
                    // Only the main action button shows a pressed state; the others just record
                    // the press. Returning true claims the gesture, so MOVE and UP events reach
                    // this listener.
                    if (v.getId() == R.id.tf_cv_button_main_action) {
                        v.setPressed(true);
                        followUnfollowButtonPress = true;
                    } else if (v.getId() == R.id.profile_info_container) {
                        profileInfoButtonPress = true;
                    } else if (v.getId() == R.id.tf_profile_image_container) {
                        profileImageButtonPress = true;
                    } else if (v.getId() == R.id.button_whitelist_blacklist) {
                        whitelistBlacklistButtonPress = true;
                    } else if (v.getId() == R.id.button_reply) {
                        replyButtonPress = true;
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    upX = event.getX();
                    float deltaX = downX - upX;
                    // Past 15 dp of horizontal travel the gesture becomes a swipe. The
                    // RecyclerView stops intercepting, so scrolling cannot take the gesture over,
                    // and all press flags are cleared. This happens once per gesture.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15 && recyclerView != null && !motionInterceptDisallowed) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed = true;
                        followUnfollowButtonPress = false;
                        profileInfoButtonPress = false;
                        profileImageButtonPress = false;
                        whitelistBlacklistButtonPress = false;
                        replyButtonPress = false;
                    }
                    // -deltaX is the signed travel, negative to the left. More than 160 dp to the
                    // left, the same distance at which release acts, switches the background to
                    // the colour for the prescription type; otherwise a default colour shows.
                    if (DeviceUtil.convertPixelsToDp(-deltaX) < -160) {
                        if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559045));
                        } else if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131558983));
                        }
                    } else {
                        holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559043));
                    }
                    // Only leftward travel past the 15 dp threshold moves the card; a rightward
                    // drag leaves it where it is.
                    if (deltaX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) {
                        swipe(-(int) deltaX, false);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    // Here deltaX is end minus start, so leftward travel is negative, the opposite
                    // sign to the MOVE case.
                    float deltaX = upX - downX;
                    // Velocity in dp per millisecond over the whole gesture. For example, 140 dp
                    // left in 100 ms gives -1.4, which is past the -0.7 limit, so a quick short
                    // flick also removes the card.
                    float velocity = DeviceUtil.convertPixelsToDp(deltaX) / (System.currentTimeMillis() - downtime);
                    // More than 160 dp left, or a leftward speed above 0.7 dp/ms, runs the swipe
                    // action and slides the card 500 dp off. Any other release springs the card
                    // back to 0.
                    if (DeviceUtil.convertPixelsToDp(deltaX) < -160) {
                        onSwipeItemAction(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else if (velocity < -0.7f) {
                        if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559045));
                        } else if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131558983));
                        }
                        onSwipeItemAction(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else {
                        swipe(0, false);
                    }
                    // Interception is handed back to the RecyclerView after every gesture, whether
                    // swipe or tap.
                    if (recyclerView != null) {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }
                    // A tap acts only if its flag survived the gesture, and each branch clears its
                    // flag first.
                    if (v.getId() == R.id.tf_cv_button_main_action && followUnfollowButtonPress) {
                        v.setPressed(false);
                        followUnfollowButtonPress = false;
                        onMainActionButtonClick(record);
                    } else if (v.getId() == R.id.profile_info_container && profileInfoButtonPress) {
                        profileInfoButtonPress = false;
                        showContextMenu(holder);
                    } else if (v.getId() == R.id.tf_profile_image_container && profileImageButtonPress) {
                        profileImageButtonPress = false;
                        // getAdapterPosition gives the holder's current position, which can differ
                        // from its bind position after earlier removals.
                        showUserProfile(record, holder.getAdapterPosition());
                    } else if (v.getId() == R.id.button_whitelist_blacklist && whitelistBlacklistButtonPress) {
                        whitelistBlacklistButtonPress = false;
                        onSwipeItemAction(record, false);
                    } else if (v.getId() == R.id.button_reply && replyButtonPress) {
                        replyButtonPress = false;
                        TweetDialogFragment tweetDialogFragment = TweetDialogFragment.newInstance(UserProfileManager.getInstance().getAccessToken(), getAuthUid(), record.getName(), record.getScreenName());
                        tweetDialogFragment.show(prescriptionActivity.getSupportFragmentManager(), prescriptionActivity.getResources().getString(2131165900));
                        if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_REPLY, getPrescriptionName());
                        } else if (prescriptionFollowUnfollowPeople.getFlowType().toString().equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_REPLY, getPrescriptionName());
                        }
                    }
                    return true;
                }
                // Cancel returns false and resets neither the press flags nor the card offset.
                case MotionEvent.ACTION_CANCEL:
                    return false;
                default:
                    return true;
            }
        }

        /**
         * Animates the card from previousX to distance pixels and keeps it there through
         * fill-after. A removal runs in 50 ms and resets previousX to 0. Any other move takes 2 ms
         * per dp covered, so 100 dp takes 200 ms, and distance becomes the new previousX. An
         * unchanged distance starts nothing.
         */
        private void swipe(float distance, boolean remove) {

            if (distance != previousX) {
                View animationView = holder.mainView;
                TranslateAnimation animation = new TranslateAnimation(previousX, distance, 0, 0);
                if (remove) {
                    animation.setDuration(50);  // Instant removal
                } else {
                    long duration = (long) (2 * DeviceUtil.convertPixelsToDp(Math.abs(distance - previousX)));
                    animation.setDuration(duration);  // Speed variable on distance that needs to be covered
                }

                if (!remove) {
                    previousX = distance;
                } else {
                    previousX = 0;
                }

                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the card is back at 0 or to the right, the background is hidden.
                        // For a removal, the record is then taken out of the list.
                        if (distance >= 0) {
                            holder.whitelist_blacklist_view.setVisibility(View.GONE);
                        }
                        if (remove) {
                            removeItem(record, true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                animationView.startAnimation(animation);
                // Any leftward offset shows the background behind the card as the animation
                // starts.
                if (distance < 0) {
                    holder.whitelist_blacklist_view.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Runs the height animation from toggleExpandView on the menu view over 240 ms.
     */
    private void toggleOptionsVisibility(final View vOptionsMenu, boolean showMenu) {
        Animation animation = toggleExpandView(vOptionsMenu, showMenu);
        animation.setDuration(240);
        vOptionsMenu.startAnimation(animation);
    }

    /**
     * Builds an animation of the view's height between 0 and its natural height. First it calls
     * the view's onMeasure by reflection, with the parent's width as an at-most limit and an
     * unspecified height, to get the full height. Expanding starts at height 0 and collapsing at
     * the full height. The view is made visible either way, and a collapse hides it when
     * interpolatedTime reaches 1. If measuring fails, the error is logged and the view's last
     * measured height is used.
     */
    private Animation toggleExpandView(final View v, final boolean expand) {
        try {
            // Measure the view to get its full height before animating
            Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(
                    v,
                    View.MeasureSpec.makeMeasureSpec(
                            ((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED
                    )
            );
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        final int initialHeight = v.getMeasuredHeight();

        if (expand) {
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }

        v.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, a 120 px menu at interpolatedTime 0.25 is 30 px tall while
                // expanding and 90 px while collapsing.
                int newHeight;
                if (expand) {
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }
                v.getLayoutParams().height = newHeight;
                v.requestLayout();

                if (interpolatedTime == 1 && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        return animation;
    }

    /**
     * Holds one record row's views. ButterKnife.bind fills the annotated fields from itemView when
     * the holder is created.
     */
    class TwitterFollowUnfollowViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tf_profile_image_container)
        FrameLayout mProfileImageContainer;
        @Bind(R.id.tf_profile_image)
        MaskImageView mProfileImage;
        @Bind(R.id.tf_verified_icon)
        ImageView mIsVerifiedIcon;
        @Bind(R.id.tf_cv_button_main_action)
        ImageButton mFollowUnfollowButton;
        @Bind(R.id.profile_info_container)
        RelativeLayout mProfileInfoContainer;
        @Bind(R.id.tf_name)
        TextView mName;
        @Bind(R.id.tf_username)
        TextView mUsername;
        @Bind(R.id.tf_description)
        TextView mDescription;
        @Bind(R.id.cv_tweets_count)
        TextView mTweetsCount;
        @Bind(R.id.cv_followers_count)
        TextView mFollowersCount;
        @Bind(R.id.cv_following_count)
        TextView mFollowingCount;
        @Bind(R.id.context_menu_container)
        LinearLayout mContextMenuContainer;
        @Bind(R.id.button_whitelist_blacklist)
        LinearLayout mButtonWhitelistBlacklist;
        @Bind(R.id.button_whitelist_blacklist_image)
        ImageView mWhitelistBlacklistButtonImage;
        @Bind(R.id.button_whitelist_blacklist_text)
        TextView mWhitelistBlacklistButtonText;
        @Bind(R.id.button_reply)
        LinearLayout mButtonReply;
        @Bind(R.id.whitelist_blacklist_view)
        RelativeLayout whitelist_blacklist_view;
        @Bind(R.id.whitelist_blacklist_textview)
        TextView whitelistBlacklistTextview;
        @Bind(R.id.main_view)
        RelativeLayout mainView;

        public TwitterFollowUnfollowViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
