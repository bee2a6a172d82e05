/*
 * Runs a RecyclerView list of user records for a blacklist or whitelist prescription. It pages in
 * more records as the user nears the end, and each row can be followed or unfollowed, opened,
 * replied to or removed. onBindViewHolder fills rows through the nested holder and starts
 * BlacklistWhitelistAutoLoadTask when the fifth-from-last row or the footer is shown. The footer
 * exists only while nextUrl is non-empty, and both getItemCount and getItemViewType depend on
 * that. SwipeDetector tells taps from left swipes and calls the base adapter's onPerformMainAction
 * and onPerformSwipeAction; the overridden failure callbacks undo the local change. After a
 * removal or a page load, an exhausted list either ends the prescription or shows an empty state,
 * depending on flow type.
 */
package com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist;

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
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.UserVo;
import com.synora.android.models.prescriptions.blacklistWhitelist.PrescriptionBlacklistWhitelist;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;
import com.synora.android.widget.profileDialogFragment.twitter.TwitterProfileDialogFragment;

import java.lang.reflect.Method;
import java.util.List;

class TwitterBlackListWhiteListAdapter extends
        BasePrescriptionAdapter<PrescriptionBlacklistWhitelist.Record> implements onPopupDestroyListener {

    /**
     * Backing list in display order: row positions 0 to size-1 map straight onto it, and position
     * size is the footer while nextUrl is set. This is the caller's own list, changed in place.
     */
    private List<PrescriptionBlacklistWhitelist.Record> recordsList;
    /**
     * URL of the next page. A non-empty value both enables auto-loading and adds the footer row,
     * so each change to it is paired with a notify call at position recordsList.size().
     */
    private String nextUrl;
    private BlacklistWhitelistFragment blacklistWhitelistFragment;

    /**
     * Horizontal offset reached by the last swipe step, used as the start of the next
     * TranslateAnimation; it lives on the adapter, so every SwipeDetector in every row reads and
     * writes this one value.
     */
    private float previousX = 0f;

    /**
     * Both are taken from the fragment in the constructor: the coordinator layout anchors
     * snackbars, and the RecyclerView is told when to stop or resume intercepting touches during a
     * swipe.
     */
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;

    TwitterBlackListWhiteListAdapter(List<PrescriptionBlacklistWhitelist.Record> recordsList,
                           BlacklistWhitelistFragment blacklistWhitelistFragment,PrescriptionBase prescriptionBase) {
        super(blacklistWhitelistFragment, prescriptionBase);
        this.recordsList = recordsList;
        this.blacklistWhitelistFragment = blacklistWhitelistFragment;
        this.coordinatorLayout = blacklistWhitelistFragment.coordinatorLayout;
        this.recyclerView = blacklistWhitelistFragment.recycleView;

        // Reports the first page's size to the fragment's total counter and to the base fragment,
        // so both counts include it before any row is bound.
        blacklistWhitelistFragment.updateTotalActionsCount(recordsList.size());
        prescriptionFragment.onItemsAdded(recordsList.size());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        // view type 1 is a record row, 2 is the load-more footer
        if(viewType == 1) {
            // attachToRoot is false because RecyclerView attaches the row itself; a viewType other
            // than 1 or 2 leaves holder null.
            convertView = inflater.inflate(2130903365, parent, false);
            holder = new TwitterBlacklistWhitelistItemViewHolder(convertView);
        }else if(viewType == 2) {
            convertView = inflater.inflate(2130903342, parent, false);
            holder = new FooterViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof TwitterBlacklistWhitelistItemViewHolder) {
            TwitterBlacklistWhitelistItemViewHolder twitterBlacklistWhitelistItemViewHolder = (TwitterBlacklistWhitelistItemViewHolder) viewHolder;

            PrescriptionBlacklistWhitelist.Record data = recordsList.get(position);
            twitterBlacklistWhitelistItemViewHolder.bind(data);

            // Prefetch trigger: with 20 records, binding row 15 starts the next page load. The
            // isRunning check prevents a second concurrent task, and an empty nextUrl means there
            // are no more pages. With fewer than five records this position is negative and never
            // matches.
            if (position == recordsList.size() - 5) {
                if (!BlacklistWhitelistAutoLoadTask.isRunning && !StringUtil.isEmpty(nextUrl)) {
                    runAutoloadTask();
                }
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            // The footer is only present while nextUrl is set, so binding it also starts a load;
            // for a list of, say, 3 records this is the only trigger.
            if (!BlacklistWhitelistAutoLoadTask.isRunning && !StringUtil.isEmpty(nextUrl)) {
                runAutoloadTask();
            }
        }
    }

    /**
     * Fetches the page at nextUrl. On success the response's next page URL replaces nextUrl; on
     * error nextUrl is cleared, so paging stops.
     */
    private void runAutoloadTask() {
        BlacklistWhitelistAutoLoadTask autoLoadTask = new BlacklistWhitelistAutoLoadTask(
                new VolleyOnSuccessListener<PrescriptionBase>() {
                    @Override
                    public void onSuccessfulResponse(PrescriptionBase response) {
                        PrescriptionBlacklistWhitelist autoLoadResponse = (PrescriptionBlacklistWhitelist)response;
                        // The footer is removed first, while recordsList.size() still equals its
                        // position; appending records before this would shift the footer and the
                        // removal notice would point at the wrong row.
                        hideLoadView();
                        if (autoLoadResponse != null) {
                            if ((autoLoadResponse.getRecords() != null)
                                    && (autoLoadResponse.getRecords().size() > 0)) {
                                // Appends each record with its own insert notice at the end; for
                                // example, 20 existing plus 10 new gives inserts at 20 through 29.
                                for (PrescriptionBlacklistWhitelist.Record record : autoLoadResponse.getRecords()) {
                                    int pos = recordsList.size();
                                    recordsList.add(pos, record);
                                    notifyItemInserted(pos);
                                }
                                blacklistWhitelistFragment.updateTotalActionsCount(autoLoadResponse.getRecords().size());
                                prescriptionFragment.onItemsAdded(autoLoadResponse.getRecords().size());
                            }

                            // A non-empty next page URL puts the footer back at the new end
                            // position, 30 in the example above.
                            nextUrl = autoLoadResponse.getNextPageUrl();
                            if (!StringUtil.isEmpty(nextUrl)) {
                                notifyItemInserted(recordsList.size());
                            }
                        }

                        // Runs even for a null response, so an empty last page can still end the
                        // prescription or show the empty state.
                        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                            checkForSkipOrDone();
                        } else {
                            checkForEmptyState();
                        }
                    }
                }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorResponse) {
                hideLoadView();
                // Clearing nextUrl stops further auto-loads and lets the exhausted-list checks
                // pass, since both require nextUrl to be null.
                nextUrl = null;

                if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }

                // Only a non-empty message that is not already marked handled is shown.
                if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, blacklistWhitelistFragment.getActivity(), nextUrl, getAuthUid(), getPrescriptionName());
        autoLoadTask.execute();
    }

    /**
     * Removes the footer row if one is present. nextUrl is nulled before the notice, so
     * getItemCount already leaves out the footer when RecyclerView processes the removal.
     */
    public void hideLoadView() {
        if (!StringUtil.isEmpty(nextUrl)) {
            int pos = recordsList.size();
            nextUrl = null;
            notifyItemRemoved(pos);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer whenever another page exists.
        return (StringUtil.isEmpty(nextUrl) ? recordsList.size() : recordsList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the records is the footer, and getItemCount makes that slot
        // exist only while nextUrl is set.
        return position == recordsList.size() ? 2 : 1;
    }

    /**
     * Works only on a record still in the list, so a second call for the same record, such as from
     * the end of the swipe animation, does nothing.
     */
    private void removeItem(PrescriptionBlacklistWhitelist.Record record, boolean isAnimated) {
        if (recordsList.contains(record)) {
            int position = recordsList.indexOf(record);
            recordsList.remove(record);
            if(isAnimated) {
                // The animated path also rebinds every later slot. With 10 records plus a footer,
                // removing index 3 leaves a count of 10, so slots 3 through 9 are refreshed with
                // their new positions.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }else{
                notifyDataSetChanged();
            }

            // Any removal may empty the list, so the end-of-list check runs here rather than in
            // each caller.
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * Puts a record back at the top; a record already in the list is ignored, so restoring it
     * twice cannot duplicate the row.
     */
    private void addItem(PrescriptionBlacklistWhitelist.Record record) {
        if (!recordsList.contains(record)) {
            recordsList.add(0, record);
            notifyItemInserted(0);
        }
    }

    private void updateItem(int pos) {
        notifyItemChanged(pos);
    }

    /**
     * The empty state needs all three conditions: no records, no load in flight and no next page;
     * otherwise a load could still fill the list.
     */
    private void checkForEmptyState() {
        if (recordsList.size() == 0 && !BlacklistWhitelistAutoLoadTask.isRunning && nextUrl == null) {
            if (blacklistWhitelistFragment != null) {
                blacklistWhitelistFragment.showEmptyState();
            }
        }
    }

    /**
     * In the prescription flow, an exhausted list goes to skipOrDonePresc when
     * getActionTotalFetched is non-zero; otherwise the fragment gets its no-data update.
     */
    private void checkForSkipOrDone() {

        if (recordsList.size() == 0 && !BlacklistWhitelistAutoLoadTask.isRunning && nextUrl == null) {
            if (prescriptionBase.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionBase);
            } else {
                blacklistWhitelistFragment.noDataStatusUpdate();
            }
        }
    }

    /**
     * Opens the profile dialog only for a record still in the list. pos is the holder's adapter
     * position, passed to the dialog together with this adapter as its popup-destroy listener.
     */
    private void showUserProfile(PrescriptionBlacklistWhitelist.Record record, int pos) {
        if (recordsList.contains(record)) {

            Log.d("Tap", "ItemClicked");
            UserVo user = record.getUser();


            TwitterProfileDialogFragment profileDialogFragment = TwitterProfileDialogFragment.newInstance(
                    user.getProfileImageURLHttps(),
                    user.getName(),
                    user.getScreenName(),
                    user.getStatusesCount(),
                    user.getFollowersCount(),
                    user.getFriendsCount(),
                    user.getDescription(),
                    user.getId(),
                    getAuthUid(),
                    user.getUrl(),
                    user.getLocation(),
                    getType(),
                    getActionUrls().getMainAction(),
                    getActionUrls().getSkipAction(),
                    user.getIsVerified(),
                    user.getIsProtected(),
                    this,
                    getFlowType().toString(),
                    getPrescriptionName(),
                    pos);

            // The blacklist/whitelist fragment becomes the dialog's target fragment, and the
            // dialog tag comes from a string resource.
            profileDialogFragment.setTargetFragment(blacklistWhitelistFragment, 0);
            profileDialogFragment.show(blacklistWhitelistFragment.getActivity().getSupportFragmentManager(), prescriptionActivity.getResources().getString(2131165775));

            // The analytics event depends on flow type; other flow types send none.
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * Expands or collapses the given menu over 240 ms.
     */
    private void toggleOptionsVisibility(View vOptionsMenu, boolean showOptions) {
        Animation toggleExpand = toggleExpandView(vOptionsMenu, showOptions);

        toggleExpand.setDuration(240);
        vOptionsMenu.startAnimation(toggleExpand);
    }

    /**
     * Builds a height animation for v: expanding grows it from 0 to its measured height, and
     * collapsing shrinks it from that height to 0 and hides it at the end.
     */
    private Animation toggleExpandView(final View v, final boolean expand) {
        // measure the view's full height through its protected onMeasure
        try {
            Method m = v.getClass().getDeclaredMethod(
                    "onMeasure", int.class, int.class);
            m.setAccessible(true);
            // Width is capped at the parent's measured width and height is unconstrained, so the
            // measured height is the full content height even while v is GONE. If the reflective
            // call fails, the error is logged and whatever measured height v already had is used.
            m.invoke(v, View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        final int initialHeight = v.getMeasuredHeight();

        if (expand) {
            // The starting height is set before the view is made visible, so an expanding menu
            // does not appear at full size for a frame.
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight;

                if (expand) {
                    // With a measured height of 200 px, at interpolatedTime 0.25 an expand gives
                    // 50 and a collapse gives 150.
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }

                v.getLayoutParams().height = newHeight;

                // requestLayout is needed on each frame, because changing layout params alone does
                // not lay the view out again.
                v.requestLayout();

                // Only the last frame of a collapse hides the view; that is how the next
                // showContextMenu call sees it as not visible and expands it.
                if (interpolatedTime == 1 && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        return a;
    }

    /**
     * Receives a row position and whether the main action succeeded. On success, the record's
     * following flag is set to match the prescription type (true for blacklist, false for
     * whitelist), the counters go up and the row is redrawn. changeSkipToDone runs either way.
     */
    @Override
    public void onPopupDestroy(int pos, boolean isMainActActionSucceeded) {

        if (isMainActActionSucceeded && getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist) {
            recordsList.get(pos).getFriendship().setFollowing(true);
        } else if (isMainActActionSucceeded && getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist) {
            recordsList.get(pos).getFriendship().setFollowing(false);
        }

        if (isMainActActionSucceeded) {
            prescriptionFragment.onMainActionPerformed();
            blacklistWhitelistFragment.updateCompletedActionsCount();
        }

        updateItem(pos);
        blacklistWhitelistFragment.changeSkipToDone();
    }

    /**
     * Holds one record row's views; ButterKnife.bind in the constructor fills the fields through
     * the matching view binder.
     */
    class TwitterBlacklistWhitelistItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.profile_image_container)
        FrameLayout mProfileImageContainer;
        @Bind(R.id.profile_image)
        MaskImageView mProfileImage;
        @Bind(R.id.icon_is_verified)
        ImageView mIsVerifiedIcon;
        @Bind(R.id.username_text)
        TextView mUsername;
        @Bind(R.id.button_follow)
        ImageButton mFollowUnfollowButton;
        @Bind(R.id.tv_message)
        TextView textMessage;
        @Bind(R.id.profile_info_container)
        RelativeLayout mProfileInfoContainer;
        @Bind(R.id.tv_name)
        TextView mName;
        @Bind(R.id.tv_description)
        TextView mDescription;
        @Bind(R.id.tv_tweet_count)
        TextView mTweetsCount;
        @Bind(R.id.tv_followers_count)
        TextView mFollowersCount;
        @Bind(R.id.tv_following_count)
        TextView mFollowingCount;
        @Bind(R.id.context_menu_container)
        LinearLayout mContextMenuContainer;
        @Bind(R.id.button_whitelist_blacklist)
        LinearLayout mButtonWhitelistBlacklist;
        @Bind(R.id.button_whitelist_blacklist_icon)
        ImageView mWhitelistBlacklistButtonImage;
        @Bind(R.id.button_whitelist_blacklist_text)
        TextView mWhitelistBlacklistButtonText;
        @Bind(R.id.button_reply)
        LinearLayout mButtonReply;
        @Bind(R.id.whitelistBlacklistView)
        RelativeLayout whitelist_blacklist_view;
        @Bind(R.id.whitelistBlacklistTextview)
        TextView whitelistBlacklistTextview;
        @Bind(R.id.main_view)
        RelativeLayout mainView;

        TwitterBlacklistWhitelistItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(PrescriptionBlacklistWhitelist.Record record) {

            UserVo resultVo = record.getUser();

            // These three calls undo the menu and swipe state left over from the record this
            // recycled holder showed before: the menu is hidden, the mainView offset kept by
            // fill-after is cleared, and the swipe background is hidden.
            mContextMenuContainer.setVisibility(View.GONE);
            mainView.clearAnimation();
            whitelist_blacklist_view.setVisibility(View.GONE);

            mName.setText(resultVo.getName());
            mUsername.setText("@" + resultVo.getScreenName());
            // Counts are joined to an empty string to make text; if the getters return int, a bare
            // setText call would treat the number as a string resource ID.
            mTweetsCount.setText("" + resultVo.getStatusesCount());
            mFollowersCount.setText("" + resultVo.getFollowersCount());
            mFollowingCount.setText("" + resultVo.getFriendsCount());
            mDescription.setText(resultVo.getDescription());
            String imageUrl = resultVo.getProfileImageURLHttps();
            mProfileImage.setImageUrl(imageUrl, 2130837818);
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout is the same
            // for verified and unverified users.
            if (resultVo.getIsVerified()) {
                mIsVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                mIsVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            // Blacklist rows show a status message for a pending follow request or an existing
            // follow. Only a user not yet followed gets the follow button, because the main action
            // for this type sets following to true.
            if(getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist) {
                if (resultVo.getIsFollowRequestSent()) {
                    setMessageAction();
                    textMessage.setText(2131165324);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558496));
                } else if (!record.getFriendship().isFollowing()) {
                    setFollowUnfollowAction();
                    mFollowUnfollowButton.setBackgroundResource(2130838507);
                } else if (record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy()) {
                    setMessageAction();
                    textMessage.setText(2131165272);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558501));
                } else if (record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy()) {
                    setMessageAction();
                    textMessage.setText(2131165924);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558505));
                } else {
                    setNoneAction();
                }

                // The icon and label name the removal action for this type; the same string labels
                // the background revealed by a swipe.
                mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, 2130838431));
                mWhitelistBlacklistButtonText.setText(2131165542);
                whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(2131165542));

            } else if (getType() ==  PrescriptionBase.Type.PrescriptionTypeWhitelist) {
                if (resultVo.getIsFollowRequestSent()) {
                    setMessageAction();
                    textMessage.setText(2131165324);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558496));
                } else if (!record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy()) {
                    setMessageAction();
                    textMessage.setText(2131166091);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558501));
                } else if (!record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy()) {
                    setMessageAction();
                    textMessage.setText(2131165271);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558501));
                } else if (record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy()) {
                    setMessageAction();
                    textMessage.setText(2131165272);
                    textMessage.setTypeface(null, Typeface.BOLD);
                    textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    textMessage.setTextColor(prescriptionActivity.getResources().getColor(2131558501));
                } else if (record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy()) {
                    setFollowUnfollowAction();
                    mFollowUnfollowButton.setBackgroundResource(2130838583);
                } else {
                    setNoneAction();
                }


                mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, 2130838428));
                mWhitelistBlacklistButtonText.setText(2131165550);
                whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(2131165550));
            }

            // Listeners are set again on every bind, so each SwipeDetector holds the record now
            // shown, not the one this recycled holder showed earlier.
            setClickListeners(record);

        }


        /**
         * Each view gets its own SwipeDetector, so press flags and downX are kept per view. The
         * menu container's detector has no tap branch and only handles swipes.
         */
        private void setClickListeners(PrescriptionBlacklistWhitelist.Record record) {

            mFollowUnfollowButton.setOnTouchListener(new SwipeDetector(this, record));
            mProfileInfoContainer.setOnTouchListener(new SwipeDetector(this, record));
            mProfileImageContainer.setOnTouchListener(new SwipeDetector(this, record));
            mButtonWhitelistBlacklist.setOnTouchListener(new SwipeDetector(this, record));
            mButtonReply.setOnTouchListener(new SwipeDetector(this, record));
            mContextMenuContainer.setOnTouchListener(new SwipeDetector(this, record));

        }

        /**
         * These three modes only decide which of the follow button and the message text is
         * visible.
         */
        void setMessageAction() {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.VISIBLE);
        }

        void setNoneAction() {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.GONE);
        }

        void setFollowUnfollowAction() {
            mFollowUnfollowButton.setVisibility(View.VISIBLE);
            textMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the following flag before the request, so the row redraws at once; onMainActionFailed
     * sets the opposite value for the same prescription type.
     */
    private void onMainActionButtonClick(PrescriptionBlacklistWhitelist.Record record) {
        if(recordsList.contains(record)) {
            if(getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist) {
                record.getFriendship().setFollowing(true);
            }else if(getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist){
                record.getFriendship().setFollowing(false);
            }
            onPerformMainAction(record, record.getUser().getId(), "");

            int position = recordsList.indexOf(record);
            updateItem(position);
        }
    }

    /**
     * Shows an unhandled error message, sets the following flag back to the value the row had
     * before the action, redraws the row, then lets the base class do its own failure handling.
     */
    @Override
    protected void onMainActionFailed(PrescriptionBlacklistWhitelist.Record object, int httpStatusID, ErrorVo response) {
        if(response != null && !response.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, response.getMessage(), Snackbar.LENGTH_LONG).show();
        }

        if(getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist) {
            object.getFriendship().setFollowing(false);
        }else if(getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist){
            object.getFriendship().setFollowing(true);
        }

        int position = recordsList.indexOf(object);
        updateItem(position);

        super.onMainActionFailed(object, httpStatusID, response);
    }

    /**
     * Removes the row locally first, always animated, then passes the record to
     * onPerformSwipeAction; animateRemoval is only passed along.
     */
    private void unWhitelistOrUnBlacklist(PrescriptionBlacklistWhitelist.Record record, boolean animateRemoval) {
        if(recordsList.contains(record)) {
            removeItem(record, true);
            onPerformSwipeAction(record, record.getUser().getId(), animateRemoval);
        }
    }

    /**
     * Puts the record back unless the status is 405, then shows any unhandled message and defers
     * to the base class. The restored row goes to index 0, not to its old position.
     */
    @Override
    protected void onSkipActionFailed(PrescriptionBlacklistWhitelist.Record object, int httpStatusID, ErrorVo response) {
        if(httpStatusID != 405) {
            addItem(object);
        }
        if(response != null && !response.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, response.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onSkipActionFailed(object, httpStatusID, response);
    }

    /**
     * Touch handler for one view in a row. It follows a press from down to up and drags mainView
     * left with the finger. On release it chooses between a removal swipe, a snap back and a tap
     * on the touched view.
     */
    private class SwipeDetector implements View.OnTouchListener {

        /**
         * downX and downtime are set on ACTION_DOWN and read on ACTION_UP to get distance and
         * speed; the press flags record which view the press started on.
         */
        private float downX, upX;
        private TwitterBlacklistWhitelistItemViewHolder holder;
        private PrescriptionBlacklistWhitelist.Record record;
        private long downtime;
        private boolean motionInterceptDisallowed=false;
        private boolean followUnfollowButtonPress=false;
        private boolean profileInfoButtonPress=false;
        private boolean profileImageButtonPress=false;
        private boolean whitelistBlacklistButtonPress=false;
        private boolean replyButtonPress=false;


        public SwipeDetector(TwitterBlacklistWhitelistItemViewHolder h,PrescriptionBlacklistWhitelist.Record record) {
            this.holder=h;
            this.record=record;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true claims the gesture, so this listener receives the MOVE and UP
                // events that follow.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downtime = System.currentTimeMillis();
                    if(v.getId()==R.id.button_follow){
                        v.setPressed(true);
                        followUnfollowButtonPress=true;
                    }
                    else if(v.getId()==R.id.profile_info_container){
                        profileInfoButtonPress=true;
                    }
                    else if(v.getId()==R.id.profile_image_container){
                        profileImageButtonPress=true;
                    }
                    else if(v.getId()==R.id.button_whitelist_blacklist){
                        whitelistBlacklistButtonPress=true;
                    }
                    else if(v.getId()==R.id.button_reply){
                        replyButtonPress=true;
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    float xdiff = upX - downX;
                    // Speed is the converted distance divided by elapsed milliseconds. A converted
                    // drag of -100 over 100 ms gives -1.0, which is past -0.7, so a short quick
                    // flick also removes the row.
                    float velocityX = DeviceUtil.convertPixelsToDp(xdiff) / (System.currentTimeMillis() - downtime);
                    // A drag further left than 160 converted units removes the row whatever its
                    // speed; -200 removes, while -120 falls through to the speed check.
                    if (DeviceUtil.convertPixelsToDp(xdiff) < -160) {
                        unWhitelistOrUnBlacklist(record, true);
                        // The 50 ms slide of 500 units to the left ends in removeItem for the same
                        // record, which then does nothing because the record is already gone.
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    }else if (velocityX < -0.7f) {
                        // A quick flick may end before any MOVE passed 160 units, so the type
                        // color is set here before the removal.
                        if(getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist){
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559045));
                        }else if(getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist){
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131558983));
                        }
                        unWhitelistOrUnBlacklist(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    } else {
                        // Any other release slides the row back to offset 0.
                        swipe(0,false);
                    }

                    //Let the RecyclerView intercept touch events again
                    if (recyclerView != null) {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;//Resetting the boolean flag back
                    }

                    /**
                     * The following part of the code will look for which button was pressed, and will call the correct listener
                     */
                    if(v.getId()==R.id.button_follow && followUnfollowButtonPress){
                        v.setPressed(false);
                        followUnfollowButtonPress=false;
                        // A tap only counts if its press flag survived; a move past 15 converted
                        // units clears every flag, so a drag never fires a button.
                        onMainActionButtonClick(record);
                    }
                    else if(v.getId()==R.id.profile_info_container && profileInfoButtonPress){
                        profileInfoButtonPress=false;
                        showContextMenu(holder);
                    }
                    else if(v.getId()==R.id.profile_image_container && profileImageButtonPress){
                        profileImageButtonPress=false;
                        // getAdapterPosition gives the row's position now, after any earlier
                        // inserts and removals, not its position at bind time.
                        showUserProfile(record,holder.getAdapterPosition());
                    }
                    else if(v.getId()==R.id.button_whitelist_blacklist && whitelistBlacklistButtonPress){
                        whitelistBlacklistButtonPress=false;
                        // Tapping the remove button takes the same path as a swipe but passes
                        // false for animateRemoval; removeItem itself is still animated.
                        unWhitelistOrUnBlacklist(record, false);
                    }
                    else if(v.getId()==R.id.button_reply && replyButtonPress){
                        replyButtonPress=false;
                        // The reply dialog gets the current access token, the account's auth uid
                        // and the user's name and screen name.
                        TweetDialogFragment fragment = TweetDialogFragment.newInstance(UserProfileManager.getInstance().getAccessToken(), getAuthUid(), record.getUser().getName(), record.getUser().getScreenName());
                        fragment.show(prescriptionActivity.getSupportFragmentManager(), prescriptionActivity.getResources().getString(2131165900));
                        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_REPLY, getPrescriptionName());
                        }else if(getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu){
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_REPLY, getPrescriptionName());
                        }
                    }
                    return true;

                }

                case MotionEvent.ACTION_MOVE: {
                    upX = event.getX();
                    float deltaX = downX - upX;
                    // Once the finger moves more than 15 converted units in either direction, the
                    // RecyclerView is stopped from taking the gesture as a scroll, and all press
                    // flags are cleared so the release is not a tap. The flag makes this happen
                    // once per gesture.
                    if (DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15 && recyclerView != null && !motionInterceptDisallowed) {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed=true;
                        followUnfollowButtonPress=false;
                        profileInfoButtonPress=false;
                        profileImageButtonPress=false;
                        whitelistBlacklistButtonPress=false;
                        replyButtonPress=false;
                    }

                    // -deltaX is the leftward drag as a negative number. Past 160 converted units,
                    // the distance at which ACTION_UP removes the row, the revealed background
                    // takes the type's color; otherwise it takes the other color.
                    if (DeviceUtil.convertPixelsToDp(-deltaX) < -160) {
                        if(getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist){
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559045));
                        }else if(getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist){
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131558983));
                        }
                    } else {
                        holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, 2131559043));
                    }
                    // Only leftward drags move the row, and it follows the finger: a 50 px
                    // leftward drag calls swipe with -50.
                    if (deltaX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(deltaX)) > 15) {
                        swipe((int) -deltaX,false);
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Returning false on cancel leaves the row where it is and skips both the
                    // removal and the tap logic.
                    return false;
                }
                default: {
                    return true;
                }
            }
        }

        /**
         * Animates mainView from previousX to dist. Equal values skip the animation, so repeated
         * MOVE events at the same point start nothing.
         */
        private void swipe(final float dist,final boolean isUnFollow) {
            if(dist != previousX) {
                View animationView = holder.mainView;
                TranslateAnimation animate = new TranslateAnimation(previousX, dist, 0, 0);
                if (isUnFollow) {
                    animate.setDuration(50);
                } else {
                    // Duration is twice the converted distance: moving 100 converted units takes
                    // 200 ms, so short finger-following steps finish quickly.
                    long duration = (long) (2*DeviceUtil.convertPixelsToDp(Math.abs(dist - previousX)));
                    animate.setDuration(duration);
                }
                // A removal slide resets previousX to 0, since the row is about to leave the list;
                // otherwise the end point becomes the start of the next step.
                if (!isUnFollow) {
                    previousX = dist;
                } else {
                    previousX = 0;
                }
                // Fill-after keeps mainView drawn at the end offset; a TranslateAnimation moves
                // only the drawing, so without it the row would jump back.
                animate.setFillEnabled(true);
                animate.setFillAfter(true);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // At or right of the resting position, the swipe background is hidden
                        // again.
                        if (dist >= 0) {
                            holder.whitelist_blacklist_view.setVisibility(View.GONE);
                        }
                        if (isUnFollow) {
                            removeItem(record,true);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                animationView.startAnimation(animate);
                // The background is shown as soon as the row starts moving left, so it is visible
                // behind the sliding row.
                if (dist < 0) {
                    holder.whitelist_blacklist_view.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Opens or closes the row's menu depending on its current visibility; only opening it is
     * tracked.
     */
    private void showContextMenu(TwitterBlacklistWhitelistItemViewHolder vh) {

        if (vh.mContextMenuContainer.getVisibility() == View.VISIBLE) {
            toggleOptionsVisibility(vh.mContextMenuContainer, false);
        } else {
            toggleOptionsVisibility(vh.mContextMenuContainer, true);

            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_VIEW, getPrescriptionName());
            }else if(getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu){
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW, getPrescriptionName());
            }
        }
    }
}
