/*
 * Drives a RecyclerView of follow or unfollow record cards, adding a footer row while a next page
 * URL is set. Binding the fifth-from-last record or the footer starts a FollowUnfollowAutoLoadTask
 * unless its static isRunning flag is set, and the loaded records go in before the footer. Each
 * card's touch areas use a SwipeDetector that tells a leftward drag or flick, which runs the swipe
 * action, from a tap, which runs the main action, toggles the context menu, opens the profile
 * dialog or runs the swipe action directly. A card is removed before its action finishes and is
 * put back at the top if the action fails with any code but 405. After record removals and page
 * loads, checkForSkipOrDone or checkForEmptyState, chosen by flow type, settles what the fragment
 * shows once the list runs dry.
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
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.Record;
import com.synora.android.models.prescriptions.followUnfollowPeople.PrescriptionFollowUnfollowPeople;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.insta.InstaProfileDialogFragment;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements onPopupDestroyListener so the profile dialog opened from showUserProfile can report
 * back through onPopupDestroy with the card's position.
 */
class InstaFollowUnfollowAdapter extends BasePrescriptionAdapter<Record>
        implements onPopupDestroyListener {

    /**
     * Positions 0 to size-1 are record cards, and position size is the footer whenever a next page
     * URL is set.
     */
    private List<Record> recordsList;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Pixel offset where the last swipe animation ended, used as the start of the next
     * TranslateAnimation. It lives on the adapter, so every SwipeDetector on every card reads and
     * writes this one value.
     */
    private float previousX = 0;
    private FollowUnfollowFragment followUnfollowFragment;

    InstaFollowUnfollowAdapter(FollowUnfollowFragment followUnfollowFragment,
            PrescriptionBase prescriptionBase) {
        super(followUnfollowFragment, prescriptionBase);
        this.followUnfollowFragment = followUnfollowFragment;
        // The cast requires prescriptionBase to be a PrescriptionFollowUnfollowPeople; any other
        // subtype throws ClassCastException here.
        recordsList = ((PrescriptionFollowUnfollowPeople) prescriptionBase).getRecords();
        coordinatorLayout = followUnfollowFragment.coordinatorLayout;
        recyclerView = followUnfollowFragment.recycleView;

        // Both counters receive the first page's size, and runAutoloadTask adds each later batch's
        // size the same way.
        followUnfollowFragment.updateTotalActionsCount(recordsList.size());
        prescriptionFragment.onItemsAdded(recordsList.size());
    }

    @Override
    public int getItemCount() {
        // Example: 20 records with a next page URL give 21 rows, the last being the footer; with
        // no URL the count is 20.
        return (!StringUtil.isEmpty(getNextPageUrl())) ? recordsList.size() + 1 : recordsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 2: load-more footer, 1: record item
        return (position == recordsList.size()) ? 2 : 1;
    }

    /**
     * Any view type other than 1 or 2 falls through and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            convertView = inflater.inflate(R.layout.gui_card_view_user_follow_unfollow_swipe, parent, false);
            holder = new InstaFollowUnfollowViewHolder(convertView);
        } else if (viewType == 2) {
            convertView = inflater.inflate(R.layout.gui_item_loadmore, parent, false);
            holder = new FooterViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof InstaFollowUnfollowViewHolder) {
            InstaFollowUnfollowViewHolder instaFollowunfollowViewHolder = (InstaFollowUnfollowViewHolder) holder;
            Record resultVo = recordsList.get(position);

            // Holders are recycled, so a context menu left open on an earlier card is hidden
            // before new data goes in.
            instaFollowunfollowViewHolder.mContextMenuContainer.setVisibility(View.GONE);
            // A recycled holder may also keep a swiped card's offset and background.
            instaFollowunfollowViewHolder.mainView.clearAnimation();
            // The swipe background starts hidden and is shown again only by a leftward swipe.
            instaFollowunfollowViewHolder.whitelist_blacklist_view.setVisibility(View.GONE);

            instaFollowunfollowViewHolder.mName.setText(resultVo.getFullName());
            instaFollowunfollowViewHolder.mUsername.setText("@" + resultVo.getUsername());

            String imageUrl = resultVo.getProfilePicture();

            // The user icon drawable is passed along with the URL for the image view to use when
            // the picture is not shown.
            instaFollowunfollowViewHolder.mProfileImage.setImageUrl(imageUrl, R.drawable.icon_user_color);

            if (resultVo.getIsVerified()) {
                instaFollowunfollowViewHolder.mIsVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's layout space, so names line up whether or not the
                // badge shows.
                instaFollowunfollowViewHolder.mIsVerifiedIcon.setVisibility(View.INVISIBLE);
            }


            // Follow lists get a green button and blacklist icon and text; unfollow lists get red
            // and whitelist. Any other type leaves whatever the recycled holder last had.
            if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                instaFollowunfollowViewHolder.mFollowUnfollowButton.setBackgroundResource(R.drawable.button_round_green);
                instaFollowunfollowViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(
                        ContextCompat.getDrawable(prescriptionActivity, R.drawable.icon_blacklist)
                );

                instaFollowunfollowViewHolder.mWhitelistBlacklistButtonText.setText(R.string.prescriptions_card_swipe_tip_blacklist);
                instaFollowunfollowViewHolder.whitelistBlacklistTextview.setText(
                        prescriptionActivity.getResources().getString(R.string.prescriptions_card_swipe_tip_blacklist)
                );
            } else if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                instaFollowunfollowViewHolder.mFollowUnfollowButton.setBackgroundResource(R.drawable.button_round_red);
                instaFollowunfollowViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(
                        ContextCompat.getDrawable(prescriptionActivity, R.drawable.icon_whitelist)
                );

                instaFollowunfollowViewHolder.mWhitelistBlacklistButtonText.setText(R.string.prescriptions_card_swipe_tip_whitelist);
                instaFollowunfollowViewHolder.whitelistBlacklistTextview.setText(
                        prescriptionActivity.getResources().getString(R.string.prescriptions_card_swipe_tip_whitelist)
                );
            }

            // New SwipeDetectors are attached on every bind, so the listeners capture this
            // position's record, not the previous one's.
            setClickListeners(instaFollowunfollowViewHolder, resultVo);

            // Prefetch point. Example: with 20 records, binding position 15 starts the next load.
            // With fewer than 5 records the target is negative and never matches, so loading
            // starts only once the footer is bound.
            if (position == recordsList.size() - 5) {
                if (FollowUnfollowAutoLoadTask.isRunning == false && !StringUtil.isEmpty(getNextPageUrl())) {
                    runAutoloadTask();
                }
            }
        } else if(holder instanceof FooterViewHolder ) {
            // The footer is bound only while a next page URL exists, and binding it starts a load
            // if none is running.
            if (FollowUnfollowAutoLoadTask.isRunning == false && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }
        }

    }

    /**
     * Fetches the page at the current next page URL. On success, each record is inserted at the
     * old list end, the counters grow by the batch size, and the new next URL is stored, with the
     * footer removed once none is left. On error, the URL is cleared so no further loads start and
     * the footer is removed.
     */
    private void runAutoloadTask() {
        new FollowUnfollowAutoLoadTask(
            new VolleyOnSuccessListener<PrescriptionBase>() {
                @Override
                public void onSuccessfulResponse(PrescriptionBase response) {
                    PrescriptionFollowUnfollowPeople autoLoadResponse = (PrescriptionFollowUnfollowPeople) response;
                    // The footer stays while new records are inserted before it; its removal is
                    // notified only once no next page URL is left.

                    if (autoLoadResponse != null) {
                        if (autoLoadResponse.getRecords() != null) {

                            List<Record> newResults = autoLoadResponse.getRecords();
                            for (Record record : newResults) {
                                // size equals the footer's index, so each record goes in just
                                // before the footer and the footer moves down one row per insert.
                                int position = recordsList.size();
                                recordsList.add(position, record);

                                notifyItemInserted(position);
                            }

                            followUnfollowFragment.updateTotalActionsCount(newResults.size());
                            prescriptionFragment.onItemsAdded(newResults.size());

                        }
                        // Runs even when the response has no records, so a final empty page still
                        // clears the URL and removes the footer.
                        setNextPageUrl(autoLoadResponse.getNextPageUrl());
                        if (StringUtil.isEmpty(getNextPageUrl())) {
                            hideLoadView();
                        }
                    }

                    // Runs even for a null response. For a null response the next URL is
                    // unchanged, so neither check reaches its end state while a URL remains.
                    if (getFlowType() == PrescriptionBase.FlowType.Prescription){
                        checkForSkipOrDone();
                    } else {
                        checkForEmptyState();
                    }
                }
            },
            new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    // The URL is cleared first so getItemCount has already dropped the footer when
                    // hideLoadView notifies its removal at index size.
                    setNextPageUrl(null);
                    hideLoadView();

                    if (getFlowType() == PrescriptionBase.FlowType.Prescription){
                        checkForSkipOrDone();
                    } else {
                        checkForEmptyState();
                    }

                    // A snackbar appears only for an unhandled error that carries a non-empty
                    // message.
                    if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                        Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                }
            },
            followUnfollowFragment.getActivity(),
            getNextPageUrl(),
            getAuthUid(),
            getPrescriptionName()
        ).execute();
    }

    /**
     * Each of the five views gets its own SwipeDetector, so press flags and the touch-down
     * position are tracked per view. A drag can start on any of them. mContextMenuContainer's id
     * matches no tap branch, so touches there only swipe.
     */
    private void setClickListeners(InstaFollowUnfollowViewHolder instaFollowunfollowViewHolder, final Record resultVo) {

        instaFollowunfollowViewHolder.mFollowUnfollowButton.setOnTouchListener(new SwipeDetector(instaFollowunfollowViewHolder, resultVo));
        instaFollowunfollowViewHolder.mNameContainer.setOnTouchListener(new SwipeDetector(instaFollowunfollowViewHolder, resultVo));
        instaFollowunfollowViewHolder.mProfileImageContainer.setOnTouchListener(new SwipeDetector(instaFollowunfollowViewHolder, resultVo));
        instaFollowunfollowViewHolder.mButtonWhitelistBlacklist.setOnTouchListener(new SwipeDetector(instaFollowunfollowViewHolder, resultVo));
        instaFollowunfollowViewHolder.mContextMenuContainer.setOnTouchListener(new SwipeDetector(instaFollowunfollowViewHolder, resultVo));

    }

    /*
    * Main action button click
    * */
    private void onMainActionButtonClick(Record record) {
        // The contains check stops a second trigger for a record that was already removed. The
        // record is dropped without animation right after the request, and onMainActionFailed
        // restores it.
        if (recordsList.contains(record)) {
            onPerformMainAction(record, record.getId(), "");

            removeItem(record, false);
        }
    }

    /**
     * Called once the main action succeeds, to raise the completed count.
     */
    @Override
    protected void onMainActionSuccess() {
        followUnfollowFragment.updateCompletedActionsCount();
    }

    @Override
    protected void onMainActionFailed(Record record, int errorCode, ErrorVo errorResponse) {
        // Failure code 405 leaves the record out; any other code puts it back at position 0.
        if (errorCode != 405) {
            addItem(record);
        }

        // The empty state is rechecked here whatever the flow type, because re-adding or not
        // re-adding may change whether the list is empty.
        checkForEmptyState();
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onMainActionFailed(record, errorCode, errorResponse);
    }

    /*
    * Swipe action click
    * */
    private void onSwipeActionClick(Record record, boolean isSwipeAction) {
        // Unlike the main action, the card is removed with an animation before the request is
        // made.
        if (recordsList.contains(record)) {
            removeItem(record, true);

            onPerformSwipeAction(record, record.getId(), isSwipeAction);
        }
    }

    @Override
    protected void onSkipActionFailed(Record record, int errorCode, ErrorVo errorResponse) {
        // Same re-add rule as main action failures: any code except 405 returns the record to the
        // top.
        if (errorCode != 405) {
            addItem(record);
        }

        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles the menu open or closed. An analytics event is sent only when opening, and only for
     * the Prescription and PowerFeatureMenu flow types.
     */
    private void showContextMenu(InstaFollowUnfollowViewHolder holder) {
        if (holder.mContextMenuContainer.getVisibility() == View.VISIBLE) {
            toggleOptionsVisibility(holder.mContextMenuContainer, false);
        } else {
            toggleOptionsVisibility(holder.mContextMenuContainer, true);
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(
                        v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_VIEW,
                        getPrescriptionName()
                );
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(
                        v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW,
                        getPrescriptionName()
                );
            }
        }
    }

    /**
     * Opens the full profile dialog with this record's data, the action URLs and this adapter as
     * listener. The position passed here comes back in onPopupDestroy for removal. Records no
     * longer in the list are ignored.
     */
    private void showUserProfile(Record record, int position) {
        if (recordsList.contains(record)) {
            Log.d("Tap", "ItemClicked");

            //to show the full profile dialog
            InstaProfileDialogFragment profileDialogFragment = InstaProfileDialogFragment.newInstance(
                    record.getProfilePicture(),
                    record.getFullName(),
                    record.getUsername(),
                    record.getId(),
                    getAuthUid(),
                    record.getIsVerified(),
                    getType(),
                    getActionUrls().getMainAction(),
                    getActionUrls().getSkipAction(),
                    this,
                    getFlowType().toString(),
                    getPrescriptionName(),
                    position
            );
            // Setting the target fragment links the dialog to the list's fragment; the show tag
            // comes from a string resource.
            profileDialogFragment.setTargetFragment(followUnfollowFragment, 0);
            profileDialogFragment.show(
                    followUnfollowFragment.getActivity().getSupportFragmentManager(),
                    prescriptionActivity.getResources().getString(R.string.string_instagram));
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(
                        v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW,
                        getPrescriptionName()
                );
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(
                        v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW,
                        getPrescriptionName()
                );
            }
        }
    }

    /**
     * Callers must clear the next page URL first, so getItemCount already equals size and the
     * notified removal at index size matches the footer that disappeared.
     */
    public void hideLoadView() {
        int index = recordsList.size();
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
     * The index is read before removal so the notification can use it. The contains check also
     * makes the call that follows a swipe animation do nothing once onSwipeActionClick has already
     * removed the record.
     */
    private void removeItem(Record record, boolean animateRemoval) {
        if (recordsList.contains(record)) {
            int position = recordsList.indexOf(record);
            recordsList.remove(record);

            if (animateRemoval) {
                notifyItemRemoved(position);

                // Rebinds every row from the removed position to the end. Example: removing
                // position 3 of 10 records with a footer leaves 10 rows, so 7 rows, positions 3 to
                // 9, are refreshed.
                notifyItemRangeChanged(position, getItemCount() - position);
            } else {
                notifyDataSetChanged();
            }

            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * Positions at or past the list size are ignored. Unlike the record overload, this one does
     * not recheck the empty or done state.
     */
    public void removeItem(int position) {
        if (position < recordsList.size()) {
            recordsList.remove(position);

            notifyDataSetChanged();
        }


    }

    /**
     * Puts the record at the top and ignores it when it is already listed, so a repeated failure
     * cannot duplicate a card.
     */
    private void addItem(Record record) {
        if (!recordsList.contains(record)) {
            int position = 0;
            recordsList.add(position, record);

            notifyDataSetChanged();
        }
    }

    /**
     * The empty state shows only when nothing is listed, nothing is loading and the next page URL
     * is empty.
     */
    private void checkForEmptyState() {
        // Every condition must hold for the empty state to show; any pending load or remaining
        // page hides it instead.
        if (
            recordsList.size() == 0
                && FollowUnfollowAutoLoadTask.isRunning == false
                && StringUtil.isEmpty(getNextPageUrl())
                && followUnfollowFragment != null
        ) {
            followUnfollowFragment.showEmptyState();
        } else {
            followUnfollowFragment.hideEmptyState();
        }
    }

    /**
     * Acts only when the list is empty, no load is running and no page remains. If
     * actionTotalFetched is non-zero, the activity handles the prescription through
     * skipOrDonePresc; otherwise the fragment reports that there was no data. In every other case
     * nothing happens.
     */
    private void checkForSkipOrDone() {
        if (
            recordsList.size() == 0
                && FollowUnfollowAutoLoadTask.isRunning == false
                && StringUtil.isEmpty(getNextPageUrl())
        ) {
            if (prescriptionBase.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionBase);
                return;
            } else {
                followUnfollowFragment.noDataStatusUpdate();
            }
        }
    }

    /**
     * Runs the height animation from toggleExpandView over 240 ms on the menu view itself.
     */
    private void toggleOptionsVisibility(View vOptionsMenu, boolean show) {
        Animation expandAnim = toggleExpandView(vOptionsMenu, show);
        expandAnim.setDuration(240L);
        vOptionsMenu.startAnimation(expandAnim);
    }

    /**
     * Measures the view's full content height, with width bounded by the parent's measured width
     * and height unbounded. getDeclaredMethod finds onMeasure only when the view's runtime class
     * declares it itself. On any failure the exception is logged, and the height from the view's
     * last measure is used.
     */
    private Animation toggleExpandView(final View v, final boolean expand) {
        try {
            // measure the view through its onMeasure to get the full height
            Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(
                    v,
                    View.MeasureSpec.makeMeasureSpec(
                            ((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        final int initialHeight = v.getMeasuredHeight();

        // Expanding starts from height 0 and collapsing from the full measured height, so the
        // first animation frame does not jump.
        if (expand) {
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }
        // The view is made visible even when collapsing, so the shrink can be seen;
        // applyTransformation hides it at the end.
        v.setVisibility(View.VISIBLE);

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight;
                if (expand) {
                    // Example: with a measured height of 120, time 0.25 gives 30 when expanding
                    // and 90 when collapsing.
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }

                v.getLayoutParams().height = newHeight;
                v.requestLayout();
                // Only a finished collapse sets GONE, so the menu stops taking space. A finished
                // expand keeps its full height.
                if (interpolatedTime == 1f && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        return anim;
    }

    /**
     * ButterKnife fills these fields from the inflated card by id. They are package-visible
     * because the binder class assigns them directly.
     */
    class InstaFollowUnfollowViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.f_image) FrameLayout mProfileImageContainer;
        @Bind(R.id.card_user_profile_image) MaskImageView mProfileImage;
        @Bind(R.id.ic_verified) ImageView mIsVerifiedIcon;
        @Bind(R.id.button_unfollow_follow) ImageButton mFollowUnfollowButton;
        @Bind(R.id.profile_info_container) LinearLayout mNameContainer;
        @Bind(R.id.card_swipe_user_name_text) TextView mName;
        @Bind(R.id.card_swipe_user_username_text) TextView mUsername;
        @Bind(R.id.ll_context_menu) LinearLayout mContextMenuContainer;
        @Bind(R.id.button_whitelist_blacklist) LinearLayout mButtonWhitelistBlacklist;
        @Bind(R.id.image_button_whitelist_blacklist) ImageView mWhitelistBlacklistButtonImage;
        @Bind(R.id.text_button_whitelist_blacklist) TextView mWhitelistBlacklistButtonText;
        @Bind(R.id.whitelist_blacklist_view) RelativeLayout whitelist_blacklist_view;
        @Bind(R.id.whitelist_blacklist_textview) TextView whitelistBlacklistTextview;
        @Bind(R.id.v_main_view) RelativeLayout mainView;

        InstaFollowUnfollowViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Handles one view's touches and decides, on release, between a swipe, a flick, a snap-back
     * and a tap. A press flag marks which tap target the gesture began on, and any drag past 15 dp
     * clears all of them so that releasing after a drag fires no tap.
     */
    private class SwipeDetector implements View.OnTouchListener {
        private InstaFollowUnfollowViewHolder holder;
        private Record record;
        /**
         * Pixel x positions from event.getX, measured relative to the touched view.
         */
        private float downX, upX;
        private long downtime;
        /**
         * Ensures the RecyclerView is asked only once per gesture to stop intercepting.
         */
        private boolean motionInterceptDisallowed = false;
        private boolean followUnfollowButtonPress = false;
        private boolean profileInfoButtonPress = false;
        private boolean profileImageButtonPress = false;
        private boolean whitelistBlacklistButtonPress = false;

        SwipeDetector(InstaFollowUnfollowViewHolder holder, final Record record) {
            this.holder = holder;
            this.record = record;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {

            switch (event.getAction()) {
                // Returning true on ACTION_DOWN is what makes the view receive the later MOVE and
                // UP events of the gesture.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downtime = System.currentTimeMillis();
                    // Only the follow/unfollow button gets a pressed visual state; the other
                    // targets only set their flags.
                    if(v.getId() == R.id.button_unfollow_follow) {
                        v.setPressed(true);
                        followUnfollowButtonPress = true;
                    } else if(v.getId() == R.id.profile_info_container) {
                        profileInfoButtonPress = true;
                    } else if(v.getId() == R.id.f_image) {
                        profileImageButtonPress = true;
                    } else if(v.getId() == R.id.button_whitelist_blacklist) {
                        whitelistBlacklistButtonPress = true;
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    upX = event.getX();
                    // Positive when the finger has moved left. Example: down at 300 px and now at
                    // 200 px gives 100.
                    float deltaX = (downX - upX) ;
                    // Once the finger moves more than 15 dp either way, the parent list stops
                    // intercepting, so its scrolling cannot take over the gesture, and all tap
                    // flags are cleared.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15 && recyclerView != null
                            && !motionInterceptDisallowed) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed = true;
                        followUnfollowButtonPress = false;
                        profileInfoButtonPress = false;
                        profileImageButtonPress = false;
                        whitelistBlacklistButtonPress = false;

                    }

                    // More than 160 dp to the left means a release here would run the swipe
                    // action. The background turns green for unfollow lists and red for follow
                    // lists, and grey otherwise.
                    if (DeviceUtil.convertPixelsToDp(-deltaX) < -160) {
                        if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.prescriptions_swipe_green));
                        } else if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.prescriptions_swipe_red_alternate));
                        }
                    } else {
                        holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.prescriptions_swipe_background_grey));
                    }

                    // Only leftward drags past 15 dp move the card, following the finger by the
                    // drag distance; rightward drags leave it in place.
                    if (deltaX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) {
                        swipe(-(int) deltaX, false);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    // The sign is reversed from ACTION_MOVE: here a leftward movement gives a
                    // negative value.
                    float deltaX = upX - downX;
                    long delta = System.currentTimeMillis() - downtime;
                    // Velocity in dp per millisecond. Example: 100 dp left in 100 ms gives -1.0,
                    // which passes the -0.7 flick test.
                    float velocityX = DeviceUtil.convertPixelsToDp(deltaX) / delta;
                    // A release past 160 dp to the left runs the swipe action and slides the card
                    // 500 dp off to the left before removal.
                    if (DeviceUtil.convertPixelsToDp(deltaX) < -160) {
                        onSwipeActionClick(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else if (velocityX < -0.7F) {
                        if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.prescriptions_swipe_green));
                        } else if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.prescriptions_swipe_red_alternate));
                        }

                        onSwipeActionClick(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else{
                        // Any other release animates the card back to offset 0.
                        swipe(0, false);
                    }
                    // Lets the parent list intercept touches again before the next gesture starts.
                    if (recyclerView != null) {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }
                    // A tap fires only while its flag survived the gesture, which means the finger
                    // never moved more than 15 dp.
                    if (v.getId() == R.id.button_unfollow_follow && followUnfollowButtonPress) {
                        v.setPressed(false);
                        followUnfollowButtonPress = false;
                        onMainActionButtonClick(record);
                    } else if(v.getId() == R.id.profile_info_container && profileInfoButtonPress) {
                        profileInfoButtonPress = false;
                        showContextMenu(holder);
                    } else if(v.getId() == R.id.f_image && profileImageButtonPress) {
                        profileImageButtonPress = false;
                        // The holder's current adapter position is passed to the dialog, which
                        // later returns it to onPopupDestroy.
                        showUserProfile(record, holder.getAdapterPosition());
                    } else if(v.getId() == R.id.button_whitelist_blacklist && whitelistBlacklistButtonPress) {
                        whitelistBlacklistButtonPress = false;
                        onSwipeActionClick(record, false);
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    return false;
                }
            }
            return true;
        }

        /**
         * Animates mainView from previousX to distance and does nothing when the card is already
         * there. A removing slide takes 50 ms; any other move takes 2 ms per dp travelled, so
         * going from 0 to -100 dp takes 200 ms.
         */
        private void swipe(final float distance, final boolean remove) {
            if (distance != previousX) {
                final View animationView = holder.mainView;
                TranslateAnimation animation = new TranslateAnimation(previousX, distance,
                                                                        0, 0);
                if (remove) {
                    animation.setDuration(50);
                } else {
                    long duration = (long) (DeviceUtil.convertPixelsToDp(Math.abs(distance - previousX)) * 2);
                    animation.setDuration(duration);
                }

                // previousX is updated before the animation runs. A removing slide resets it to 0
                // because that card leaves the list.
                if (!remove) {
                    previousX = distance;
                } else {
                    previousX = 0;
                }

                // TranslateAnimation does not move the view's layout, so fill-after is what keeps
                // the card at its end offset.
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the card is back at or right of its resting place, the swipe
                        // background is hidden again.
                        if (distance >= 0) {
                            holder.whitelist_blacklist_view.setVisibility(View.GONE);
                        }

                        // onSwipeActionClick runs before every removing slide, so this call finds
                        // nothing unless the record was put back in the meantime.
                        if (remove) {
                            removeItem(record, true);
                        }                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animationView.startAnimation(animation);

                // Any leftward offset shows the swipe background behind the card.
                if (distance < 0) {
                    holder.whitelist_blacklist_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
