/*
 * Drives the recent followers or unfollowers list of a prescription, turning records into rows
 * with sticky timestamp headers, a trailing autoload footer and swipe handling. recordsList, built
 * by RecentFollowUnfollowListGeneratorUtil.createWhoList, is the one list that item count, view
 * types, header ids and binding all index into. Binding near the end of the list, or binding the
 * footer, starts RecentFollowUnfollowAutoLoadTask, whose pages are appended and whose next page
 * URL replaces the stored one. SwipeDetector turns taps into the main action, the options panel or
 * the profile dialog, and a long or fast left swipe into whitelist/blacklist. Failed actions put
 * their record back at the top.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.insta;

import android.graphics.Typeface;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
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
import com.synora.android.models.PrescriptionBase.FlowType;
import com.synora.android.models.PrescriptionBase.Type;
import com.synora.android.models.prescriptions.InstagramRelation;
import com.synora.android.models.prescriptions.UserVo;
import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowAutoLoadTask;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowFragment;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowHeaderViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.utils.RecentFollowUnfollowListGeneratorUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.insta.InstaProfileDialogFragment;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class InstaRecentFollowUnfollowAdapter extends BasePrescriptionAdapter<PrescriptionRecentFollowUnfollow.Record> implements onPopupDestroyListener, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private CoordinatorLayout coordinatorLayout;
    private List<PrescriptionRecentFollowUnfollow.Record> recordsList;
    private RecyclerView recyclerView;
    private RecentFollowUnfollowFragment recentFollowUnfollowFragment;

    /**
     * Horizontal offset in pixels where the last non-removing swipe left a row; it is the start
     * point of the next TranslateAnimation. It lives on the adapter, so every SwipeDetector of
     * every row shares it.
     */
    private float previousX = 0;

    /**
     * Takes the snackbar host and RecyclerView from the fragment, so both must exist before the
     * adapter is built. The first page goes through createWhoList with no previous record. Both
     * fragment counters receive the raw record count, not the size of the generated list, and a
     * null record list skips the counters.
     */
    public InstaRecentFollowUnfollowAdapter(RecentFollowUnfollowFragment recentFollowUnfollowFragment, PrescriptionBase prescriptionBase) {
        super(recentFollowUnfollowFragment, prescriptionBase);
        this.recentFollowUnfollowFragment = recentFollowUnfollowFragment;
        this.coordinatorLayout = recentFollowUnfollowFragment.coordinatorLayout;
        this.recyclerView = recentFollowUnfollowFragment.recycleView;
        recordsList = RecentFollowUnfollowListGeneratorUtil.createWhoList(((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords(), null);

        if (((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords() != null) {
            prescriptionFragment.onItemsAdded(((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords().size());
            recentFollowUnfollowFragment.updateTotalActionsCount(((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords().size());
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer while a next page URL is set. For example, 20 records
        // plus a URL give 21 items, and without a URL 20.
        return (!StringUtil.isEmpty(getNextPageUrl())) ? recordsList.size() + 1 : recordsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position recordsList.size() exists only as the footer slot, so 2 means footer and 1
        // means a record row. onCreateViewHolder depends on these two values.
        return (position == recordsList.size()) ? 2 : 1;
    }

    @Override
    public long getHeaderId(int position) {
        // Records with equal custom last header timestamps share one sticky header. The footer
        // slot returns -1 instead of indexing past the end of recordsList.
        return (position == recordsList.size()) ? -1 : recordsList.get(position).getCustomLastHeaderTimestamp();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyc_view_header_item, parent, false);
        return new RecentFollowUnfollowHeaderViewHolder(convertView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentFollowUnfollowHeaderViewHolder recentFollowUnfollowHeaderViewHolder = (RecentFollowUnfollowHeaderViewHolder) holder;
        recentFollowUnfollowHeaderViewHolder.mTimestampText.setText(recordsList.get(position).getCustomTimestampTitle());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any viewType other than 1 or 2 yields null; getItemViewType produces only these two.
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View convertView = inflater.inflate(R.layout.insta_recent_follow_unfollow_afw_item, parent, false);
            holder = new InstaRecentFollowUnfollowItemViewHolder(convertView);
        } else if (viewType == 2) {
            View convertView = inflater.inflate(R.layout.viewholder_autoload, parent, false);
            holder = new FooterViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof InstaRecentFollowUnfollowItemViewHolder) {

            InstaRecentFollowUnfollowItemViewHolder recentFollowUnfollowItemViewHolder = (InstaRecentFollowUnfollowItemViewHolder) holder;
            PrescriptionRecentFollowUnfollow.Record record = recordsList.get(position);
            UserVo resultVo = record.getUser();
            // Holders are reused across records, so every bound row starts with its options panel
            // collapsed.
            recentFollowUnfollowItemViewHolder.mContextMenuContainer.setVisibility(View.GONE);
            // Drop any swipe offset kept from the record this holder showed before.
            recentFollowUnfollowItemViewHolder.mainView.clearAnimation();
            recentFollowUnfollowItemViewHolder.mName.setText(resultVo.getFullName());
            recentFollowUnfollowItemViewHolder.mUsername.setText("@" + resultVo.getUsername());
            String imageUrl = resultVo.getProfilePicture();
            recentFollowUnfollowItemViewHolder.mProfileImage.setImageUrl(imageUrl, R.drawable.ic_dashboard_grey600_24dp);

            if (resultVo.getIsVerified()) {
                recentFollowUnfollowItemViewHolder.mIsVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so verified and unverified
                // rows lay out alike.
                recentFollowUnfollowItemViewHolder.mIsVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            // Only the FOLLOWS and FOLLOWED_BY values are tested below; any other relation value
            // counts as their absence.
            InstagramRelation outgoingStatus = record.getFriendship().getOutgoingStatus();
            InstagramRelation incomingStatus = record.getFriendship().getIncomingStatus();

            // Follower - Follow Unfollow Logic
            if (getType() == Type.PrescriptionTypeRecentFollowers) {
                if (outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY) {
                    recentFollowUnfollowItemViewHolder.setFollowUnfollowAction();
                    recentFollowUnfollowItemViewHolder.mFollowUnfollowButton.setBackgroundResource(R.drawable.follow_action);
                } else if (outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY) {
                    recentFollowUnfollowItemViewHolder.setMessageAction();
                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.rec_follow_status_follows_back);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_text));
                } else if ((outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY)
                        || (outgoingStatus == InstagramRelation.FOLLOWS && (incomingStatus != InstagramRelation.FOLLOWED_BY))) {
                    recentFollowUnfollowItemViewHolder.setMessageAction();
                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.rec_follow_status_following);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_positive));
                } else {
                    recentFollowUnfollowItemViewHolder.setNoneAction();
                }

                // Followers rows label both the options button and the swipe backdrop as
                // blacklist.
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, R.drawable.ic_blacklist));
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonText.setText(R.string.rec_follow_v1_context_menu_option_blacklist);
                recentFollowUnfollowItemViewHolder.whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(R.string.rec_follow_v1_context_menu_option_blacklist));
            }
            // Unfollower - Follow Unfollow Logic
            else if (getType() == Type.PrescriptionTypeRecentUnfollowers) {
                if (outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY) {
                    recentFollowUnfollowItemViewHolder.setFollowUnfollowAction();
                    recentFollowUnfollowItemViewHolder.mFollowUnfollowButton.setBackgroundResource(R.drawable.unfollow_action);
                } else if ((outgoingStatus == InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY)
                        || (outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus == InstagramRelation.FOLLOWED_BY)) {
                    recentFollowUnfollowItemViewHolder.setMessageAction();
                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.rec_unfollow_status_friends);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_neutral));
                } else if (outgoingStatus != InstagramRelation.FOLLOWS && incomingStatus != InstagramRelation.FOLLOWED_BY) {
                    recentFollowUnfollowItemViewHolder.setMessageAction();
                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.neither_following);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_text));

                } else {
                    recentFollowUnfollowItemViewHolder.setNoneAction();
                }

                // Unfollowers rows label the options button and the swipe backdrop as whitelist
                // instead.
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, R.drawable.ic_prescription_whitelist_white_24dp));
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonText.setText(R.string.rec_unfollow_v1_context_menu_option_whitelist);
                recentFollowUnfollowItemViewHolder.whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(R.string.rec_unfollow_v1_context_menu_option_whitelist));
            }

            // Listeners are replaced on every bind so the SwipeDetectors hold this position's
            // record, not the record the holder showed before.
            setClickListeners(recentFollowUnfollowItemViewHolder, record);
            // Prefetch: binding the fifth row from the end starts the next page, e.g. position 15
            // of 20 records. It only starts when the static isRunning flag is false and a next
            // page URL remains.
            if (position == recordsList.size() - 5 && !RecentFollowUnfollowAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }
        } else if (holder instanceof FooterViewHolder) {
            // Fallback trigger for lists too short for the prefetch position. For example, with 3
            // records size-5 is -2, which is never bound, so the footer starts the load instead.
            if (!RecentFollowUnfollowAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }
        }
    }

    /**
     * Loads the page at the current next page URL for this account and prescription name. Both
     * callbacks first drop the footer slot through hideLoadView, then either append records or
     * clear the URL. Each ends with the flow's exhaustion check.
     */
    private void runAutoloadTask() {

        new RecentFollowUnfollowAutoLoadTask(new VolleyOnSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase response) {
                PrescriptionRecentFollowUnfollow autoLoadResponse = (PrescriptionRecentFollowUnfollow) response;

                // Must run before appending, while recordsList.size() is still the footer's
                // position.
                hideLoadView();
                if (autoLoadResponse != null) {
                    List<PrescriptionRecentFollowUnfollow.Record> whoList = null;
                    if (recordsList != null && recordsList.size() > 0) {
                        // Passes the last shown record to createWhoList, where the constructor
                        // passed null for the first page. An empty list is treated like the first
                        // page.
                        whoList = RecentFollowUnfollowListGeneratorUtil.createWhoList(autoLoadResponse.getRecords(), recordsList.get(recordsList.size() - 1));
                    } else {
                        whoList = RecentFollowUnfollowListGeneratorUtil.createWhoList(autoLoadResponse.getRecords(), null);
                    }
                    if (whoList != null && whoList.size() > 0) {
                        for (PrescriptionRecentFollowUnfollow.Record record : whoList) {
                            // Each record is appended at the current end and announced on its own,
                            // so existing rows keep their positions.
                            int position = recordsList.size();
                            recordsList.add(position, record);
                            notifyItemInserted(position);
                        }
                    }

                    // Counters grow by the raw page size, as in the constructor. This requires the
                    // response to carry a non-null record list.
                    prescriptionFragment.onItemsAdded(autoLoadResponse.getRecords().size());
                    recentFollowUnfollowFragment.updateTotalActionsCount(autoLoadResponse.getRecords().size());
                    setNextPageUrl(autoLoadResponse.getNextPageUrl());
                    // The footer removed by hideLoadView is announced again only when another page
                    // remains.
                    if (!StringUtil.isEmpty(getNextPageUrl())) {
                        notifyItemInserted(recordsList.size());
                    }
                }
                // With the prescription flow, an exhausted list goes to skip/done handling;
                // otherwise it goes to the empty state.
                if (getFlowType() == FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int code, ErrorVo errorResponse) {
                hideLoadView();
                // Clearing the URL on error stops further autoloads and removes the footer slot
                // from getItemCount.
                setNextPageUrl(null);
                if (getFlowType() == FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
                // Shows a snackbar only for errors that are not yet handled and carry a non-empty
                // message.
                if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, recentFollowUnfollowFragment.getActivity(), getNextPageUrl(), getAuthUid(), getPrescriptionName()).execute();
    }


    /**
     * Starts the main action for the user's id with an empty third argument, then removes the row
     * with a full refresh. The contains check ignores taps on a record that is already gone.
     */
    private void onMainActionButtonClick(InstaRecentFollowUnfollowItemViewHolder holder, PrescriptionRecentFollowUnfollow.Record record) {

        if (recordsList.contains(record)) {
            onPerformMainAction(record, record.getUser().getId(), "");
            removeItem(record, false);
        }
    }

    /**
     * Raises the fragment's completed count before the base class handles success.
     */
    @Override
    protected void onMainActionSuccess() {

        recentFollowUnfollowFragment.updateCompletedActionsCount();
        super.onMainActionSuccess();
    }

    @Override
    protected void onMainActionFailed(PrescriptionRecentFollowUnfollow.Record record, int code, ErrorVo errorResponse) {

        // Every code except 405 puts the record back at the top of the list; with 405 it stays
        // removed.
        if (code != 405) {
            addItem(record);
        }

        // Runs the empty-state check in every flow, unlike removeItem, which picks
        // checkForSkipOrDone in the prescription flow.
        checkForEmptyState();
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onMainActionFailed(record, code, errorResponse);
    }

    /**
     * Each interactive part gets its own SwipeDetector, so press flags and down position are per
     * control, while all of them move the same mainView.
     */
    private void setClickListeners(InstaRecentFollowUnfollowItemViewHolder instaRecentFollowUnfollowViewHolder, PrescriptionRecentFollowUnfollow.Record record) {

        instaRecentFollowUnfollowViewHolder.mFollowUnfollowButton.setOnTouchListener(new SwipeDetector(instaRecentFollowUnfollowViewHolder, record));
        instaRecentFollowUnfollowViewHolder.mNameContainer.setOnTouchListener(new SwipeDetector(instaRecentFollowUnfollowViewHolder, record));
        instaRecentFollowUnfollowViewHolder.mProfileImageContainer.setOnTouchListener(new SwipeDetector(instaRecentFollowUnfollowViewHolder, record));
        instaRecentFollowUnfollowViewHolder.mButtonWhitelistBlacklist.setOnTouchListener(new SwipeDetector(instaRecentFollowUnfollowViewHolder, record));
        instaRecentFollowUnfollowViewHolder.mContextMenuContainer.setOnTouchListener(new SwipeDetector(instaRecentFollowUnfollowViewHolder, record));
    }

    /**
     * Tells taps from left swipes on a row. ACTION_DOWN stores position, time and which control
     * was pressed. ACTION_MOVE claims the gesture after 15dp, cancels pending taps and drags the
     * row. ACTION_UP completes the swipe, snaps back, then fires any tap whose flag survived.
     */
    private class SwipeDetector implements View.OnTouchListener {
        private float downX, upX;
        private long downtime;
        /**
         * Set once this detector has asked the RecyclerView not to intercept, so the request is
         * made once per gesture; ACTION_UP releases it.
         */
        private boolean motionInterceptDisallowed = false;
        /**
         * Press flags are set on ACTION_DOWN for the touched control and cleared when movement
         * passes 15dp, so ACTION_UP fires a tap only if the finger stayed close.
         */
        private boolean followUnfollowButtonPress = false;
        private boolean profileInfoButtonPress = false;
        private boolean profileImageButtonPress = false;
        private boolean whitelistBlacklistButtonPress = false;

        private PrescriptionRecentFollowUnfollow.Record record;
        private InstaRecentFollowUnfollowAdapter.InstaRecentFollowUnfollowItemViewHolder holder;


        SwipeDetector(InstaRecentFollowUnfollowItemViewHolder viewHolder, PrescriptionRecentFollowUnfollow.Record record) {
            this.holder = viewHolder;
            this.record = record;

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    // Position and time are kept for the distance and velocity tests on ACTION_UP.
                    downX = event.getX();
                    downtime = System.currentTimeMillis();

                    if (view.getId() == R.id.follow_unfollow) {
                        // Only the follow/unfollow button draws a pressed state; the other
                        // controls only set their flag.
                        view.setPressed(true);
                        followUnfollowButtonPress = true;
                    } else if (view.getId() == R.id.name_container) {
                        profileInfoButtonPress = true;
                    } else if (view.getId() == R.id.profile_image_container) {
                        profileImageButtonPress = true;
                    } else if (view.getId() == R.id.whitelist_blacklist_button) {
                        whitelistBlacklistButtonPress = true;
                    }

                    // Consuming ACTION_DOWN is needed to receive the MOVE and UP events of the
                    // same gesture.
                    return true;
                }

                case MotionEvent.ACTION_UP: {

                    upX = event.getX();

                    // Here negative dX means the finger moved left.
                    float dX = upX - downX;

                    // Velocity is in dp per millisecond. For example, 100dp left in 100ms gives
                    // -1.0, which is past the -0.7 threshold. The float division turns a zero
                    // duration into an infinite or NaN value rather than an exception.
                    float velocity = (DeviceUtil.convertPixelsToDp(dX)) / (System.currentTimeMillis() - downtime);

                    // A left drag beyond 160dp triggers whitelist/blacklist regardless of speed,
                    // then slides the row to -500dp. whitelistOrBlacklist already removes the
                    // record, so the removeItem run at the animation's end finds it gone.
                    if (DeviceUtil.convertPixelsToDp(dX) < -160) {

                        whitelistOrBlacklist(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);

                    } else if (velocity < -0.7) {

                        if (getType() == Type.PrescriptionTypeRecentUnfollowers) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.swipe_backgroud_whitelist));
                        } else if (getType() == Type.PrescriptionTypeRecentFollowers) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.swipe_backgroud_blacklist));
                        }

                        whitelistOrBlacklist(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);


                    } else {
                        // Otherwise the row animates back to offset 0.
                        swipe(0, false);
                    }
                    // Hands scroll interception back to the RecyclerView at the end of every
                    // gesture.
                    if (recyclerView != null) {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }

                    // A tap fires only for the control touched and only if its flag survived
                    // ACTION_MOVE.
                    if (view.getId() == R.id.follow_unfollow && followUnfollowButtonPress) {
                        view.setPressed(false);
                        followUnfollowButtonPress = false;
                        onMainActionButtonClick(holder, record);
                    } else if (view.getId() == R.id.name_container && profileInfoButtonPress) {
                        profileInfoButtonPress = false;
                        showContextMenu(holder);
                    } else if (view.getId() == R.id.profile_image_container && profileImageButtonPress) {
                        profileImageButtonPress = false;
                        // The adapter position is handed to the dialog and comes back through
                        // onPopupDestroy to say which row to drop.
                        showUserProfile(record, holder.getAdapterPosition());
                    } else if (view.getId() == R.id.whitelist_blacklist_button && whitelistBlacklistButtonPress) {
                        whitelistBlacklistButtonPress = false;
                        whitelistOrBlacklist(record, false);
                    }
                }
                return true;
                case MotionEvent.ACTION_MOVE: {

                    upX = event.getX();
                    // Here dX is down minus current, so positive means a leftward drag, the
                    // opposite sign from ACTION_UP.
                    float dX = downX - upX;

                    // The first move beyond 15dp takes the gesture from the RecyclerView and
                    // cancels all pending taps.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(dX)) > 15 && recyclerView != null && !motionInterceptDisallowed) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed = true;
                        followUnfollowButtonPress = false;
                        profileInfoButtonPress = false;
                        profileImageButtonPress = false;
                        whitelistBlacklistButtonPress = false;
                    }

                    // -dX is the signed leftward offset. Past -160dp the backdrop previews the
                    // release outcome in the whitelist or blacklist colour; below that it shows
                    // the empty colour.
                    if (DeviceUtil.convertPixelsToDp(-dX) < -160) {


                        if (getType() == Type.PrescriptionTypeRecentUnfollowers) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.swipe_backgroud_whitelist));
                        } else if (getType() == Type.PrescriptionTypeRecentFollowers) {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.swipe_backgroud_blacklist));
                        }
                    } else {
                        holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.swipe_backgroud_empty));
                    }

                    // Only leftward drags over 15dp move the row, and the offset follows the
                    // finger: 80px left puts mainView at -80.
                    if (dX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(dX)) > 15) {
                        swipe(-(int) dX, false);
                    }
                }
                return true;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel returns without resetting the press flags or the row offset.
                    return false;

                default:
                    break;
            }

            return true;
        }

        /**
         * Animates mainView from the shared previousX to moveTo, and does nothing when the row is
         * already there. Removing swipes take 50ms and reset previousX to 0 because the row leaves
         * the list. Other moves take 2ms per dp travelled, so a 100dp snap-back lasts 200ms, and
         * they leave previousX at moveTo for the next drag.
         */
        private void swipe(float moveTo, boolean removeViewOnSwipeCompletion) {

            if (moveTo != previousX) {

                View viewToBeMoved = holder.mainView;

                TranslateAnimation moveAnimation = new TranslateAnimation(previousX, moveTo, 0, 0);

                if (removeViewOnSwipeCompletion) {
                    moveAnimation.setDuration(50);
                } else {
                    long millis = (long) (2 * (DeviceUtil.convertPixelsToDp(Math.abs(moveTo - previousX))));
                    moveAnimation.setDuration(millis);
                }

                if (!removeViewOnSwipeCompletion) {
                    previousX = moveTo;
                } else {
                    previousX = 0;
                }

                // Fill-after keeps mainView drawn at moveTo, since a TranslateAnimation does not
                // move the view itself. onBindViewHolder clears this when the holder is reused.
                moveAnimation.setFillEnabled(true);
                moveAnimation.setFillAfter(true);
                moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Hides the backdrop once the row rests at 0 or to the right.
                        if (moveTo >= 0) {
                            holder.whitelist_blacklist_view.setVisibility(View.GONE);
                        }
                        if (removeViewOnSwipeCompletion) {
                            removeItem(record, true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                viewToBeMoved.startAnimation(moveAnimation);
                // The backdrop becomes visible as soon as a leftward move begins.
                if (moveTo < 0) {
                    holder.whitelist_blacklist_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removes the record with animation, then passes it with the shouldAnimateRemoval flag to
     * onPerformSwipeAction. Because of the contains check, repeated calls for the same record do
     * nothing.
     */
    private void whitelistOrBlacklist(PrescriptionRecentFollowUnfollow.Record record, boolean shouldAnimateRemoval) {

        if (recordsList.contains(record)) {
            removeItem(record, true);
            onPerformSwipeAction(record, record.getUser().getId(), shouldAnimateRemoval);
        }

    }

    @Override
    protected void onSkipActionFailed(PrescriptionRecentFollowUnfollow.Record record, int code, ErrorVo errorResponse) {

        // As with main-action failures, every code except 405 puts the record back at the top.
        if (code != 405) {
            addItem(record);
        }

        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onSkipActionFailed(record, code, errorResponse);
    }

    /**
     * Tapping the name toggles the options panel. Only opening is tracked, with the event chosen
     * by flow type.
     */
    private void showContextMenu(InstaRecentFollowUnfollowItemViewHolder holder) {
        if (holder.mContextMenuContainer.getVisibility() == View.VISIBLE) {
            toggleOptionsVisibility(holder.mContextMenuContainer, false);
        } else {
            toggleOptionsVisibility(holder.mContextMenuContainer, true);
            if (getFlowType() == FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_VIEW, getPrescriptionName());
            } else if (getFlowType() == FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW, getPrescriptionName());
            }
        }
    }

    private void showUserProfile(PrescriptionRecentFollowUnfollow.Record record, int adapterPosition) {
        if (recordsList.contains(record)) {
            Log.d("Tap", "ItemClicked");
            UserVo user = record.getUser();

            // This adapter is passed as the dialog's destroy listener, together with the row's
            // adapter position.
            InstaProfileDialogFragment profileDialogFragment = InstaProfileDialogFragment.newInstance(
                    user.getProfilePicture(),
                    user.getFullName(),
                    user.getUsername(),
                    user.getId(),
                    getAuthUid(),
                    user.getIsVerified(),
                    getType(),
                    getActionUrls().getMainAction(),
                    getActionUrls().getSkipAction(),
                    this,
                    getFlowType().toString(),
                    getPrescriptionName(),
                    adapterPosition);
            profileDialogFragment.setTargetFragment(recentFollowUnfollowFragment, 0);
            profileDialogFragment.show(recentFollowUnfollowFragment.getActivity().getSupportFragmentManager(),
                    prescriptionActivity.getResources().getString(R.string.rec_follow_v1_user_info_popup_title));
            if (getFlowType() == FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            } else if (getFlowType() == FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }


    /**
     * Announces removal of the footer slot at index recordsList.size(). Callers must run it before
     * appending records, while that index still points at the footer.
     */
    public void hideLoadView() {
        int index = recordsList.size();
        notifyItemRemoved(index);
    }

    @Override
    public void onPopupDestroy(int adapterPosition, boolean isMainActionTriggered) {

        if (isMainActionTriggered) {
            prescriptionFragment.onMainActionPerformed();
            recentFollowUnfollowFragment.updateCompletedActionsCount();
        }
        recentFollowUnfollowFragment.changeSkipToDone();
        // Removal is by index and ignored for indexes at or past the record count.
        removeItem(adapterPosition);
    }

    /**
     * Animated removal notifies the removed slot and rebinds every later item; non-animated
     * removal reloads the whole list. Either way the flow's exhaustion check follows.
     */
    private void removeItem(PrescriptionRecentFollowUnfollow.Record record, boolean animate) {

        if (recordsList.contains(record)) {
            int position = recordsList.indexOf(record);
            recordsList.remove(record);
            if (animate) {
                notifyItemRemoved(position);
                // For example, with 10 records and a footer, removing position 3 leaves 10 items,
                // so positions 3 to 9, footer included, are rebound.
                notifyItemRangeChanged(position, getItemCount() - position);
            } else {
                notifyDataSetChanged();
            }
            if (getFlowType() == FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * Index-based removal with a full refresh and no exhaustion check; indexes at or past the
     * record count, such as the footer's, are ignored.
     */
    public void removeItem(int position) {
        if (position < recordsList.size()) {
            recordsList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Restores a record at the top rather than its old position; a record already present is not
     * added twice.
     */
    private void addItem(PrescriptionRecentFollowUnfollow.Record record) {

        if (!recordsList.contains(record)) {
            recordsList.add(0, record);
            notifyDataSetChanged();
        }
    }

    /**
     * The empty state shows only when no records remain, no load is running and no further page
     * exists.
     */
    private void checkForEmptyState() {
        if (recordsList.size() == 0 && !RecentFollowUnfollowAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()) && recentFollowUnfollowFragment != null) {
            recentFollowUnfollowFragment.showEmptyState();
        }

    }

    /**
     * Uses the same exhaustion test as checkForEmptyState. If the prescription fetched any actions
     * at all, the activity moves on through skipOrDonePresc; otherwise the fragment shows its
     * no-data status.
     */
    private void checkForSkipOrDone() {
        if (recordsList.size() == 0 && !RecentFollowUnfollowAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {

            if (prescriptionBase.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionBase);
            } else {
                recentFollowUnfollowFragment.noDataStatusUpdate();
            }

        }
    }

    /**
     * Expands or collapses the options panel over 240ms.
     */
    private void toggleOptionsVisibility(View vOptionsMenu, boolean show) {


        Animation a = toggleExpandView(vOptionsMenu, show);
        a.setDuration(240);
        vOptionsMenu.startAnimation(a);

    }

    /**
     * Invokes the view's onMeasure reflectively at the parent's width with unconstrained height,
     * so the natural height is known even while the panel is GONE. getDeclaredMethod finds
     * onMeasure only if the view's own class declares it. Otherwise the exception is logged and
     * the last measured height is used.
     */
    private Animation toggleExpandView(final View view, final boolean expand) {
        try {
            Method m = view.getClass().getDeclaredMethod("onMeasure",
                    int.class, int.class);
            m.setAccessible(true);
            m.invoke(
                    view,
                    View.MeasureSpec.makeMeasureSpec(
                            ((View) view.getParent()).getMeasuredWidth(),
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // Expanding grows the height from 0 to initialHeight; collapsing shrinks it from
        // initialHeight to 0. For a 120px panel, the halfway frame is 60px either way.
        final int initialHeight = view.getMeasuredHeight();
        if (expand) {
            view.getLayoutParams().height = 0;
        } else {
            view.getLayoutParams().height = initialHeight;
        }
        // Made visible in both directions so the animation can draw; a collapse sets GONE itself
        // at the end.
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight;
                if (expand) {
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }
                view.getLayoutParams().height = newHeight;
                view.requestLayout();
                // GONE is set only on the last frame of a collapse, so the panel stops taking
                // space once its height reaches zero.
                if (interpolatedTime == 1 && !expand)
                    view.setVisibility(View.GONE);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        return a;
    }

    /**
     * Holds the row views that ButterKnife binds in the constructor. The three set*Action methods
     * show either the follow/unfollow button, the status text, or neither.
     */
    class InstaRecentFollowUnfollowItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.profile_image_container)
        FrameLayout mProfileImageContainer;
        @Bind(R.id.profile_image)
        MaskImageView mProfileImage;
        @Bind(R.id.is_verified_icon)
        ImageView mIsVerifiedIcon;
        @Bind(R.id.follow_unfollow)
        ImageButton mFollowUnfollowButton;
        @Bind(R.id.text_message)
        TextView textMessage;
        @Bind(R.id.name_container)
        LinearLayout mNameContainer;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.user_name)
        TextView mUsername;
        @Bind(R.id.context_menu_container)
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

        @Bind(R.id.main_view)
        RelativeLayout mainView;

        InstaRecentFollowUnfollowItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setMessageAction() {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.VISIBLE);
        }

        public void setNoneAction() {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.GONE);
        }

        public void setFollowUnfollowAction() {
            mFollowUnfollowButton.setVisibility(View.VISIBLE);
            textMessage.setVisibility(View.GONE);
        }
    }

}
