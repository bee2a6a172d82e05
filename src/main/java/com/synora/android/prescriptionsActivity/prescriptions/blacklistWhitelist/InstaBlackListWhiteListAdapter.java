/*
 * Drives a RecyclerView of account records for a whitelist or blacklist prescription, with one row
 * per record plus a loading footer whenever a next-page URL is known. Binding the row five places
 * from the end, or binding the footer, starts an auto-load task that appends the next page and
 * updates the footer. Each touchable view in a row gets its own SwipeDetector: a long or fast left
 * swipe removes the record and sends the swipe action, and taps run the main action, toggle the
 * context menu or open a profile dialog. recordsList, nextUrl and previousX are shared by all
 * rows. After every load or removal the adapter checks whether the list is exhausted, then either
 * finishes the prescription or shows an empty state, depending on the flow type.
 */
package com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist;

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
import com.synora.android.shared.analytics.v2_GATracker.GAEvents;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.blacklistWhitelist.PrescriptionBlacklistWhitelist;
import com.synora.android.models.prescriptions.blacklistWhitelist.PrescriptionBlacklistWhitelist.Record;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.insta.InstaProfileDialogFragment;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;

import java.lang.reflect.Method;
import java.util.List;

import static com.synora.android.models.PrescriptionBase.Type.PrescriptionTypeBlacklist;
import static com.synora.android.models.PrescriptionBase.Type.PrescriptionTypeWhitelist;

/**
 * Implements onPopupDestroyListener so the profile dialog opened from a row can report back and
 * have that row removed.
 */
class InstaBlackListWhiteListAdapter extends BasePrescriptionAdapter<PrescriptionBlacklistWhitelist.Record> implements onPopupDestroyListener {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * This is the caller's list, changed in place, and its size is also the adapter position of
     * the footer.
     */
    private List<PrescriptionBlacklistWhitelist.Record> recordsList;
    /**
     * Resting horizontal offset in pixels of the last swipe animation. There is only one value for
     * all rows, and it drops back to 0 after a removing swipe.
     */
    private float previousX = 0;
    /**
     * A null or empty value means there are no more pages, which hides the footer in getItemCount
     * and stops auto-loading. checkForEmptyState and checkForSkipOrDone treat only null as "no
     * more pages".
     */
    private String nextUrl;
    private BlacklistWhitelistFragment blacklistWhitelistFragment;


    InstaBlackListWhiteListAdapter(List<PrescriptionBlacklistWhitelist.Record> recordsList, BlacklistWhitelistFragment blacklistWhitelistFragment, PrescriptionBase prescriptionBase) {
        super(blacklistWhitelistFragment, prescriptionBase);
        this.blacklistWhitelistFragment = blacklistWhitelistFragment;
        this.coordinatorLayout = blacklistWhitelistFragment.coordinatorLayout;
        this.recyclerView = blacklistWhitelistFragment.recycleView;
        this.recordsList = recordsList;
        // The records handed in are reported to both fragments so their counters start from the
        // initial page size.
        prescriptionFragment.onItemsAdded(recordsList.size());
        blacklistWhitelistFragment.updateTotalActionsCount(recordsList.size());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // View type 1 is a record row and 2 is the footer. Any other type leaves the holder null.
        if (viewType == 1) {

            View convertView = inflater.inflate(2130903337, parent, false);

            holder = new InstaBlacklistWhitelistItemViewHolder(convertView);

        } else if (viewType == 2) {
            View convertView = inflater.inflate(2130903342, parent, false);
            holder = new FooterViewHolder(convertView);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof InstaBlacklistWhitelistItemViewHolder) {
            InstaBlacklistWhitelistItemViewHolder instaBlacklistWhitelistItemViewHolder = (InstaBlacklistWhitelistItemViewHolder) holder;
            Record record = recordsList.get(position);
            instaBlacklistWhitelistItemViewHolder.bind(record);
            // Prefetch starts when the row exactly five from the end is bound. For example, with
            // 20 records binding position 15 starts a load. The static isRunning flag keeps a
            // second task from starting while one is in flight.
            if (position == recordsList.size() - 5 && !BlacklistWhitelistAutoLoadTask.isRunning && !StringUtil.isEmpty(nextUrl)) {
                runAutoloadTask();
            }
        } else if (holder instanceof FooterViewHolder) {
            // Reaching the footer also starts a load, which covers lists too short to ever bind
            // the fifth-from-last row.
            if ( !BlacklistWhitelistAutoLoadTask.isRunning && !StringUtil.isEmpty(nextUrl)) {
                runAutoloadTask();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last record is the footer, and it exists only while
        // getItemCount adds an extra item.
        return (position == recordsList.size()) ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, 20 records with a nextUrl gives 21 items, where position 20 is the footer.
        // With no nextUrl the count is just 20.
        return (StringUtil.isEmpty(nextUrl)) ? recordsList.size() : recordsList.size() + 1;
    }

    private void runAutoloadTask() {
        // The task reads nextUrl as it is at this moment. Both callbacks clear it, so a page is
        // never requested twice.
        new BlacklistWhitelistAutoLoadTask(new VolleyOnSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase response) {
                PrescriptionBlacklistWhitelist autoLoadResponse = (PrescriptionBlacklistWhitelist) response;
                // nextUrl is cleared before hideLoadView so getItemCount already excludes the
                // footer when its removal at index recordsList.size() is announced.
                nextUrl = null;
                hideLoadView();
                if (autoLoadResponse != null) {
                    for (Record record : autoLoadResponse.getRecords()) {
                        // Records are appended one at a time at the end, and each insertion is
                        // announced at the position it took.
                        int position = recordsList.size();
                        recordsList.add(position, record);
                        notifyItemInserted(position);

                    }
                    // The counters grow by the size of the page just received, not by the new
                    // total.
                    blacklistWhitelistFragment.updateTotalActionsCount(autoLoadResponse.getRecords().size());
                    prescriptionFragment.onItemsAdded(autoLoadResponse.getRecords().size());
                    nextUrl = autoLoadResponse.getNextPageUrl();
                    if (!StringUtil.isEmpty(nextUrl)) {
                        // A fresh next-page URL puts the footer back just after the last appended
                        // record.
                        notifyItemInserted(recordsList.size());
                    }
                }
                // A page can arrive empty, so the exhaustion check runs even after a successful
                // load.
                if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }

            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                hideLoadView();
                // A failed load ends paging for this adapter: the footer goes away and no further
                // page is requested.
                nextUrl = null;
                if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
                // The message is shown only when it is non-empty and the error was not marked as
                // already handled.
                if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, blacklistWhitelistFragment.getActivity(), nextUrl, getAuthUid(), getPrescriptionName()).execute();

    }

    private void onMainActionButtonClick(Record record) {
        // The record may already have left the list through a swipe or the profile dialog, in
        // which case the tap does nothing.
        if (recordsList.contains(record)) {
            blacklistWhitelistFragment.updateCompletedActionsCount();
            onPerformMainAction(record, record.getId(), "");
        }
    }

    @Override
    protected void onMainActionFailed(Record item, int errorCode, ErrorVo errorResponse) {
        // The base handling runs after the message, whether or not a message was shown.
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onMainActionFailed(item, errorCode, errorResponse);
    }

    /**
     * The row is removed locally before the swipe action is sent. isSwipeAction tells the base
     * whether a gesture or the row's button triggered it.
     */
    private void unWhitelistOrUnBlacklist(Record record, boolean isSwipeAction) {
        if (recordsList.contains(record)) {
            removeItem(record, true);
            onPerformSwipeAction(record, record.getId(), isSwipeAction);
        }
    }

    @Override
    protected void onSkipActionFailed(Record item, int errorCode, ErrorVo errorResponse) {
        // For any error code other than 405, the record is put back at the top of the list.
        if (errorCode != 405) {
            addItem(item);
        }
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onSkipActionFailed(item, errorCode, errorResponse);
    }

    /**
     * Holds the views of one record row. Because views are reused across positions, bind() resets
     * every state that a swipe or a menu may have left behind.
     */
    class InstaBlacklistWhitelistItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.profileImageContainer)
        FrameLayout mProfileImageContainer;
        @Bind(R.id.profileImage)
        MaskImageView mProfileImage;
        @Bind(R.id.isVerifiedIcon)
        ImageView mIsVerifiedIcon;
        @Bind(R.id.followUnfollowButton)
        ImageButton mFollowUnfollowButton;
        @Bind(R.id.textMessage)
        TextView textMessage;
        @Bind(R.id.nameContainer)
        LinearLayout mNameContainer;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.username)
        TextView mUsername;
        @Bind(R.id.contextMenuContainer)
        LinearLayout mContextMenuContainer;
        @Bind(R.id.whitelist_blacklist_button)
        LinearLayout mButtonWhitelistBlacklist;
        @Bind(R.id.whitelist_blacklist_button_image)
        ImageView mWhitelistBlacklistButtonImage;
        @Bind(R.id.whitelist_blacklist_button_text)
        TextView mWhitelistBlacklistButtonText;
        @Bind(R.id.whitelist_blacklist_view)
        RelativeLayout whitelist_blacklist_view;
        @Bind(R.id.whitelist_blacklist_textview)
        TextView whitelistBlacklistTextview;
        @Bind(R.id.mainView)
        RelativeLayout mainView;


        InstaBlacklistWhitelistItemViewHolder(View itemView) {
            super(itemView);
            // Fills every @Bind field through the matching ViewBinder class.
            ButterKnife.bind(this, itemView);
        }


        void bind(Record record) {

            // The context menu, any leftover slide animation and the coloured background behind
            // the row are cleared because this view may have been swiped or expanded at another
            // position.
            mContextMenuContainer.setVisibility(View.GONE);
            mainView.clearAnimation();
            whitelist_blacklist_view.setVisibility(View.GONE);
            mName.setText(record.getFullName());
            mUsername.setText("@" + record.getUsername());
            String imageUrl = record.getProfilePicture();
            // The second argument is a drawable resource passed along to MaskImageView with the
            // URL.
            mProfileImage.setImageUrl(imageUrl, 2130837818);
            if (record.getIsVerified()) {
                mIsVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // between verified and unverified rows.
                mIsVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            setNoneAction();
            // The list type picks the button icon and label, and the text shown behind a swiped
            // row. Other types keep whatever the recycled views last held.
            if (getType() == PrescriptionTypeWhitelist) {
                mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, 2130838428));
                mWhitelistBlacklistButtonText.setText(2131165550);
                whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(2131165550));
            } else if (getType() == PrescriptionTypeBlacklist) {
                mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, 2130838431));
                mWhitelistBlacklistButtonText.setText(2131165542);
                whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(2131165542));
            }

            // Fresh detectors are attached on each bind so their record and press flags match the
            // record now shown.
            setClickListeners(record);
        }

        private void setClickListeners(Record record) {
            mFollowUnfollowButton.setOnTouchListener(new SwipeDetector(this, record));
            mNameContainer.setOnTouchListener(new SwipeDetector(this, record));
            mProfileImageContainer.setOnTouchListener(new SwipeDetector(this, record));
            mButtonWhitelistBlacklist.setOnTouchListener(new SwipeDetector(this, record));
            mContextMenuContainer.setOnTouchListener(new SwipeDetector(this, record));
        }

        /**
         * Hides the main-action button and the text message for every row.
         */
        void setNoneAction() {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Turns touches on a row into taps, drags and removing swipes. Every instance belongs to one
     * view and one record, and all of them share the adapter's previousX.
     */
    private class SwipeDetector implements View.OnTouchListener {

        private InstaBlacklistWhitelistItemViewHolder holder;
        private float downX, upX;
        private Record record;
        private boolean motionInterceptDisallowed = false;
        private long downtime;
        /**
         * A press flag is set on DOWN for the view that was touched, cleared once a drag passes 15
         * dp, and checked on UP, so a drag never counts as a tap.
         */
        private boolean followUnfollowButtonPress = false, profileInfoButtonPress = false, profileImageButtonPress = false, whitelistBlacklistButtonPress = false;

        SwipeDetector(InstaBlacklistWhitelistItemViewHolder itemHolder, Record record) {
            this.holder = itemHolder;
            this.record = record;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downtime = System.currentTimeMillis();

                    if (v.getId() == R.id.followUnfollowButton) {
                        v.setPressed(true);
                        followUnfollowButtonPress = true;
                    } else if (v.getId() == R.id.nameContainer) {
                        profileInfoButtonPress = true;
                    } else if (v.getId() == R.id.profileImageContainer) {
                        profileImageButtonPress = true;
                    } else if (v.getId() == R.id.whitelist_blacklist_button) {
                        whitelistBlacklistButtonPress = true;
                    }
                    // Returning true claims the gesture so that MOVE and UP for it reach this
                    // listener.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    // Here deltaX is negative for a leftward release.
                    float deltaX = upX - downX;
                    long time = System.currentTimeMillis() - downtime;
                    // Speed is in dp per millisecond. For example, 100 dp left in 100 ms gives
                    // -1.0, which is beyond -0.7 and counts as a fling.
                    float velocity = DeviceUtil.convertPixelsToDp(deltaX) / time;

                    // A release more than 160 dp left of the press, for example -200 dp, removes
                    // the record regardless of speed.
                    if (DeviceUtil.convertPixelsToDp(deltaX) < -160) {

                        unWhitelistOrUnBlacklist(record, true);
                        // The row slides 500 dp off with remove set. The removeItem in
                        // onAnimationEnd then finds the record already gone and does nothing.
                        swipe(DeviceUtil.convertDpToPixel(-500f), true);

                    } else if (velocity < -0.7f) {

                        // A fling may end before MOVE reached the 160 dp colour, so the type
                        // colour is set here too.
                        if (getType() == PrescriptionTypeWhitelist) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559045));
                        } else if (getType() == PrescriptionTypeBlacklist) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131558983));
                        }

                        unWhitelistOrUnBlacklist(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500f), true);

                    } else {
                        // Anything shorter or slower snaps the row back to its resting position.
                        swipe(0f, false);
                    }

                    // The parent may intercept again once the finger is up, so vertical scrolling
                    // works for the next gesture.
                    if (recyclerView != null) {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }
                    // Only the view whose press flag survived without a drag acts as a tapped
                    // button.
                    if (v.getId() == R.id.followUnfollowButton && followUnfollowButtonPress) {
                        v.setPressed(false);
                        followUnfollowButtonPress = false;
                        onMainActionButtonClick(record);
                    } else if (v.getId() == R.id.nameContainer && profileInfoButtonPress) {
                        profileInfoButtonPress = false;
                        showContextMenu(holder);
                    } else if (v.getId() == R.id.profileImageContainer && profileImageButtonPress) {
                        profileImageButtonPress = false;
                        showUserProfile(record, holder.getAdapterPosition());
                    } else if (v.getId() == R.id.whitelist_blacklist_button && whitelistBlacklistButtonPress) {
                        whitelistBlacklistButtonPress = false;
                        unWhitelistOrUnBlacklist(record, false);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Unlike the UP case, deltaX here is positive for a leftward drag.
                    upX = event.getX();
                    float deltaX = downX - upX;

                    // Once a drag passes 15 dp, the RecyclerView is told not to intercept the
                    // gesture and all pending taps are cancelled. motionInterceptDisallowed limits
                    // this to once per gesture.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) {
                        if (recyclerView != null && !motionInterceptDisallowed) {
                            recyclerView.requestDisallowInterceptTouchEvent(true);
                            motionInterceptDisallowed = true;
                            followUnfollowButtonPress = false;
                            profileInfoButtonPress = false;
                            profileImageButtonPress = false;
                            whitelistBlacklistButtonPress = false;
                        }
                    }

                    // The background shows the type colour only while the row is dragged more than
                    // 160 dp left, matching the release threshold, and a neutral colour otherwise.
                    if (DeviceUtil.convertPixelsToDp(-deltaX) < -160) {
                        if (getType() == PrescriptionTypeWhitelist) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559045));
                        } else if (getType() == PrescriptionTypeBlacklist) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131558983));
                        }
                    } else {
                        holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559043));
                    }

                    // Only leftward drags move the row. It follows the finger by -deltaX pixels,
                    // truncated to a whole number.
                    if (deltaX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) {
                        swipe(-(int) (deltaX), false);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    return false;
                }
            }
            return true;
        }

        /**
         * Animates mainView from previousX to distance. A call that would not move it is skipped.
         */
        private void swipe(float distance, boolean remove) {
            if (distance != previousX) {
                View animationView = holder.mainView;
                TranslateAnimation animation = new TranslateAnimation(previousX, distance, 0, 0);
                if (remove) {
                    animation.setDuration(50);
                } else {

                    // A plain slide takes 2 ms per dp travelled. For example, 100 dp takes 200 ms,
                    // while a removal always takes 50 ms.
                    long duration = (long) (2 * DeviceUtil.convertPixelsToDp(Math.abs(distance - previousX)));
                    animation.setDuration(duration);
                }

                // previousX becomes the new resting offset so the next drag frame starts where
                // this one stopped. A removal resets it because the row is leaving.
                if (!remove) {
                    previousX = distance;
                } else {
                    previousX = 0;
                }
                // TranslateAnimation does not move the view's layout, so fill-after keeps mainView
                // drawn at the end offset.
                animation.setFillEnabled(true);
                animation.setFillAfter(true);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The coloured background is hidden once the row is back at or to the
                        // right of its origin.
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
                // The background becomes visible as soon as the row starts moving left, while the
                // animation plays.
                if (distance < 0) {
                    holder.whitelist_blacklist_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens the context menu if hidden and closes it if shown. Analytics fire only on opening and
     * only for the two flow types checked here.
     */
    private void showContextMenu(InstaBlacklistWhitelistItemViewHolder holder) {
        if (holder.mContextMenuContainer.getVisibility() == View.VISIBLE) {
            toggleOptionsVisibility(holder.mContextMenuContainer, false);
        } else {
            toggleOptionsVisibility(holder.mContextMenuContainer, true);
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(GAEvents.EVENT_CONTEXT_MENU_VIEW, getPrescriptionName());
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW, getPrescriptionName());
            }
        }
    }

    private void showUserProfile(Record record, int position) {
        if (recordsList.contains(record)) {
            Log.d("Tap", "ItemClicked");
            InstaProfileDialogFragment profileDialogFragment = InstaProfileDialogFragment.newInstance(record.getProfilePicture(), record.getFullName(), record.getUsername(), record.getId(),
                    getAuthUid(), record.getIsVerified(), getType(), getActionUrls().getMainAction(), getActionUrls().getSkipAction(), this, getFlowType().toString(), getPrescriptionName(), position);
            profileDialogFragment.setTargetFragment(blacklistWhitelistFragment, 0);
            profileDialogFragment.show(blacklistWhitelistFragment.getActivity().getSupportFragmentManager(), prescriptionActivity.getResources().getString(2131165775));
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * Announces the removal of the footer, whose position equals the record count. Callers clear
     * nextUrl first so the item count agrees.
     */
    public void hideLoadView() {
        int index = recordsList.size();
        notifyItemRemoved(index);
    }

    @Override
    public void onPopupDestroy(int position, boolean isMainActionTriggered) {
        if (isMainActionTriggered) {
            prescriptionFragment.onMainActionPerformed();
            blacklistWhitelistFragment.updateCompletedActionsCount();
        }

        blacklistWhitelistFragment.changeSkipToDone();
        removeItem(position);

    }

    /**
     * An animated removal announces that one item left and refreshes the items after it. Otherwise
     * the whole list is redrawn. Either way the exhaustion check follows.
     */
    private void removeItem(Record record, boolean animateRemoval) {
        if (recordsList.contains(record)) {
            int position = recordsList.indexOf(record);
            recordsList.remove(record);
            if (animateRemoval) {
                notifyItemRemoved(position);
                // For example, with 10 records and no footer, removing index 3 leaves 9 items, so
                // positions 3 to 8 (six items) are refreshed.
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
     * Positions at or past the record count, such as the footer, are ignored, and unlike the
     * record overload no exhaustion check follows.
     */
    public void removeItem(int position) {
        if (position < recordsList.size()) {
            recordsList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * A record that is already present is not added twice. New ones go to the top.
     */
    private void addItem(Record record) {
        if (!recordsList.contains(record)) {
            recordsList.add(0,record);
            notifyDataSetChanged();
        }
    }

    private void checkForEmptyState() {
        // The empty state appears only when no records are left, no load is running and no page is
        // pending.
        if (recordsList.size() == 0 && !BlacklistWhitelistAutoLoadTask.isRunning && nextUrl == null && blacklistWhitelistFragment != null) {
            blacklistWhitelistFragment.showEmptyState();
        }
    }

    private void checkForSkipOrDone() {
        if (recordsList.size() == 0 && !BlacklistWhitelistAutoLoadTask.isRunning && nextUrl == null) {
            // If the prescription has fetched any actions at all, the activity skips or completes
            // it. Otherwise the fragment reports that there was no data.
            if (prescriptionBase.getActionTotalFetched() != 0) {

                prescriptionActivity.skipOrDonePresc(prescriptionBase);
            } else {
                blacklistWhitelistFragment.noDataStatusUpdate();
            }
        }
    }

    /**
     * Animation utility functions
     */

    private void toggleOptionsVisibility(final View vOptionsMenu, boolean show) {
        // Both opening and closing take 240 ms.
        Animation expandAnim = toggleExpandView(vOptionsMenu, show);
        int duration = 240;
        expandAnim.setDuration(duration);
        vOptionsMenu.startAnimation(expandAnim);
    }

    /**
     * Measures v by calling onMeasure through reflection, with the parent's width as an AT_MOST
     * bound and an unspecified height. getDeclaredMethod searches only v's own class, so if that
     * class does not declare onMeasure the exception is logged and the earlier measured height is
     * used.
     */
    private Animation toggleExpandView(final View v, final boolean expand) {
        try {
            Method m = v.getClass().getDeclaredMethod(
                    "onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(v, View.MeasureSpec.makeMeasureSpec(
                            ((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        final int initialHeight = v.getMeasuredHeight();
        if (expand) {
            // Expanding starts from zero height. Collapsing starts from the full measured height.
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }
        // The view is made visible in both directions so that a collapse can be seen before it
        // ends hidden.
        v.setVisibility(View.VISIBLE);

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight;
                if (expand) {
                    // For example, a measured height of 120 px at interpolated time 0.5 gives 60
                    // px when expanding, and 60 px when collapsing.
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }
                v.getLayoutParams().height = newHeight;
                v.requestLayout();

                // The view is removed from layout only when a collapse has fully finished.
                if (interpolatedTime == 1 && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reporting that bounds change lets the framework treat each frame's new height as
                // a layout change.
                return true;
            }
        };
        return anim;
    }

}
