/*
 * Backs a RecyclerView of recent Twitter followers or unfollowers. Each row shows a user's profile
 * plus, depending on the list type and the friendship flags, a follow/unfollow button, a status
 * message or nothing. Records come from the prescription at construction time, and more are added
 * by paging: binding near the end or binding the footer starts RecentFollowUnfollowAutoLoadTask
 * with the next page URL, and its results are appended. Touches on parts of a row go through
 * SwipeDetector. A left swipe whitelists or blacklists the user and removes the row; a tap runs
 * the main action, toggles the context menu, opens the profile dialog or opens a reply dialog.
 * Every removal and every failed action re-checks whether the list is exhausted, either to show
 * the empty state or to hand control back to the activity.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.twitter;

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
import com.synora.android.models.prescriptions.recentFollowUnfollow.HeaderVo;
import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowAutoLoadTask;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowFragment;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowHeaderViewHolder;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.utils.RecentFollowUnfollowListGeneratorUtil;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;
import com.synora.android.widget.profileDialogFragment.twitter.TwitterProfileDialogFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class TwitterRecentFollowUnfollowAdapter extends BasePrescriptionAdapter<PrescriptionRecentFollowUnfollow.Record> implements onPopupDestroyListener, StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>
{
    /**
     * The flat list the RecyclerView shows. Positions below its size are records, and the position
     * equal to its size is the footer, present while a next page URL exists. The adapter changes
     * this list directly and notifies the view after each change.
     */
    private List<PrescriptionRecentFollowUnfollow.Record> recordsList;
    private RecentFollowUnfollowFragment recentFollowUnfollowFragment;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Horizontal offset of the row being swiped, in pixels. It is shared by every SwipeDetector of
     * this adapter rather than kept per row, and it is reset to 0 when a removing swipe starts.
     */
    private float previousX = 0.0f;

    /**
     * Reads the fragment's coordinator layout and RecyclerView once, so those fragment fields must
     * already be set when the adapter is created.
     */
    public TwitterRecentFollowUnfollowAdapter(RecentFollowUnfollowFragment fragmentContext, PrescriptionBase prescriptionBase)
    {
        super(fragmentContext, prescriptionBase);
        this.recentFollowUnfollowFragment = fragmentContext;
        coordinatorLayout = recentFollowUnfollowFragment.coordinatorLayout;
        recyclerView = recentFollowUnfollowFragment.recycleView;
        // Passes null as the previous record because nothing has been shown yet, while paging
        // passes the last record shown. The two counts below use the raw record count, not the
        // size of the list built here.
        recordsList = RecentFollowUnfollowListGeneratorUtil.createWhoList(((PrescriptionRecentFollowUnfollow)prescriptionBase).getRecords(), null);

        prescriptionFragment.onItemsAdded(((PrescriptionRecentFollowUnfollow)prescriptionBase).getRecords().size());
        recentFollowUnfollowFragment.updateTotalActionsCount(((PrescriptionRecentFollowUnfollow)prescriptionBase).getRecords().size());
    }

    @Override
    public int getItemCount()
    {
        // +1 for the footer View
        return !StringUtil.isEmpty(getNextPageUrl()) ? recordsList.size() + 1 : recordsList.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        // The position equal to the record count exists only when getItemCount added the footer.
        // That position gets type 2, and every record row gets type 1.
        if (position == recordsList.size()) // footer View
        {
            return 2;
        }

        return 1;
    }

    @Override
    public long getHeaderId(int position)
    {
        // The footer gets -1 so that it is grouped apart from the records. Records that share the
        // same custom header timestamp share one sticky header.
        if (position == recordsList.size())
            return -1; // footer view

        return recordsList.get(position).getCustomLastHeaderTimestamp();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        // Sticky headers use the same layout and holder as the timestamp header row. The title is
        // taken from the record at the position the header adapter passes in.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_followunfollow_header_view, parent, false);
        return new RecentFollowUnfollowHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        RecentFollowUnfollowHeaderViewHolder recentFollowUnfollowHeaderViewHolder = (RecentFollowUnfollowHeaderViewHolder) viewholder;
        recentFollowUnfollowHeaderViewHolder.mTimestampText.setText(recordsList.get(position).getCustomTimestampTitle());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) { // header
            v = inflater.inflate(R.layout.row_followunfollow_header_view, parent, false);
            holder = new RecentFollowUnfollowHeaderViewHolder(v);
        }
        else if (viewType == 1) { // item
            v = inflater.inflate(R.layout.row_twitter_recent_follow_unfollow_view, parent, false);
            holder = new TwitterRecentFollowUnfollowItemViewHolder(v);
        }
        else if (viewType == 2) { // footer
            v = inflater.inflate(R.layout.row_load_view, parent, false);
            holder = new FooterViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof RecentFollowUnfollowHeaderViewHolder)
        {
            RecentFollowUnfollowHeaderViewHolder recentFollowUnfollowHeaderViewHolder = (RecentFollowUnfollowHeaderViewHolder) holder;
            HeaderVo headerVo = (HeaderVo) recordsList.get(position);
            recentFollowUnfollowHeaderViewHolder.mTimestampText.setText(headerVo.getTitle());
        }
        else if (holder instanceof TwitterRecentFollowUnfollowItemViewHolder)
        {
            final TwitterRecentFollowUnfollowItemViewHolder recentFollowUnfollowItemViewHolder = (TwitterRecentFollowUnfollowItemViewHolder) holder;
            PrescriptionRecentFollowUnfollow.Record record = recordsList.get(position);
            UserVo resultVo = record.getUser();

            // A recycled holder may still show a context menu that was opened for another record,
            // so the menu is hidden before the new record is bound.
            recentFollowUnfollowItemViewHolder.mContextMenuContainer.setVisibility(View.GONE);
            // Drop any swipe offset kept from the record this holder showed before.
            recentFollowUnfollowItemViewHolder.mainView.clearAnimation();

            recentFollowUnfollowItemViewHolder.mName.setText(resultVo.getName());
            recentFollowUnfollowItemViewHolder.mUsername.setText("@"+resultVo.getScreenName());

            // Concatenating with an empty string turns each count into its decimal text.
            recentFollowUnfollowItemViewHolder.mTweetsCount.setText(""+resultVo.getStatusesCount());
            recentFollowUnfollowItemViewHolder.mFollowersCount.setText(""+resultVo.getFollowersCount());
            recentFollowUnfollowItemViewHolder.mFollowingCount.setText(""+resultVo.getFriendsCount());

            recentFollowUnfollowItemViewHolder.mDescription.setText(resultVo.getDescription());

            String imageUrl = resultVo.getProfileImageURLHttps();
            recentFollowUnfollowItemViewHolder.mProfileImage.setImageUrl(imageUrl, R.drawable.user_dummy);

            if(resultVo.getIsVerified())
            {
                recentFollowUnfollowItemViewHolder.mIsVerifiedIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the icon's space, unlike GONE, so the layout does not shift
                // between verified and unverified rows.
                recentFollowUnfollowItemViewHolder.mIsVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            // In a followers list a pending follow request takes precedence over every friendship
            // state. The follow button appears only when the user follows the account but is not
            // followed back.
            if(getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers)
            {
                // Example: isFollowing false and isFollowedBy true, with no request sent, reaches
                // the follow branch below.
                if (resultVo.getIsFollowRequestSent())
                {
                    recentFollowUnfollowItemViewHolder.setMessageAction();

                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.request_sent);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_secondary_text));
                }
                else if (!record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy())
                {
                    recentFollowUnfollowItemViewHolder.setFollowUnfollowAction();
                    recentFollowUnfollowItemViewHolder.mFollowUnfollowButton.setBackgroundResource(R.drawable.action_button_follow_styles);
                }
                else if (record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy())
                {
                    recentFollowUnfollowItemViewHolder.setMessageAction();

                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.is_already_following);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_green));
                }
                else if ((!record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy()) || (record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy()))
                {
                    recentFollowUnfollowItemViewHolder.setMessageAction();

                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.not_follwing_back);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.dark_pink));
                }
                else
                {
                    recentFollowUnfollowItemViewHolder.setNoneAction();
                }

                // Followers lists label the menu button and the swipe background with blacklist;
                // unfollowers lists use whitelist instead.
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, R.drawable.block_icon));
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonText.setText(R.string.prescription_actions_blacklist);
                recentFollowUnfollowItemViewHolder.whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(R.string.prescription_actions_blacklist));
            }
            else if(getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers)
            {
                // In an unfollowers list the unfollow button appears only when the account still
                // follows the user and the user does not follow back.
                if (record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy())
                {
                    recentFollowUnfollowItemViewHolder.setFollowUnfollowAction();
                    recentFollowUnfollowItemViewHolder.mFollowUnfollowButton.setBackgroundResource(R.drawable.action_button_unfollow_styles);
                }
                else if ((record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy()) || (!record.getFriendship().isFollowing() && record.getFriendship().isFollowedBy()))
                {
                    recentFollowUnfollowItemViewHolder.setMessageAction();

                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.following_back);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.color_green));
                }
                else if (!record.getFriendship().isFollowing() && !record.getFriendship().isFollowedBy())
                {
                    recentFollowUnfollowItemViewHolder.setMessageAction();

                    recentFollowUnfollowItemViewHolder.textMessage.setText(R.string.neither_following);
                    recentFollowUnfollowItemViewHolder.textMessage.setTypeface(null, Typeface.BOLD);
                    recentFollowUnfollowItemViewHolder.textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    recentFollowUnfollowItemViewHolder.textMessage.setTextColor(prescriptionActivity.getResources().getColor(R.color.dark_pink));
                }
                else
                {
                    recentFollowUnfollowItemViewHolder.setNoneAction();
                }

                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonImage.setImageDrawable(ContextCompat.getDrawable(prescriptionActivity, R.drawable.whitelist_icon));
                recentFollowUnfollowItemViewHolder.mWhitelistBlacklistButtonText.setText(R.string.prescription_actions_whitelist);
                recentFollowUnfollowItemViewHolder.whitelistBlacklistTextview.setText(prescriptionActivity.getResources().getString(R.string.prescription_actions_whitelist));
            }

            // Listeners are set again on every bind because each SwipeDetector captures the
            // record. A listener left over on a recycled holder would act on the previous record.
            setClickListeners(recentFollowUnfollowItemViewHolder, record);

            // Starts loading the next page when the row five from the end is bound, so the load
            // begins before the footer comes into view. Example: with 30 records, binding position
            // 25 starts it. The static isRunning flag keeps a second load from starting while one
            // is running, and an empty next page URL means there are no more pages.
            if(position == (recordsList.size() - 5) && !RecentFollowUnfollowAutoLoadTask.isRunning &&
                    !StringUtil.isEmpty(getNextPageUrl()))
            {
                runAutoloadTask();
            }

        }
        else if (holder instanceof FooterViewHolder)
        {
            // Binding the footer also starts a load. This covers lists of fewer than five records,
            // where the trigger position above does not exist.
            if(!RecentFollowUnfollowAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl()))
            {
                runAutoloadTask();
            }
        }
    }

    /**
     * Fetches the page at getNextPageUrl. On success it appends the page's rows, updates the URL
     * and re-checks completion; on failure it clears the URL. Both callbacks take the footer out
     * first.
     */
    private void runAutoloadTask()
    {
        new RecentFollowUnfollowAutoLoadTask(new VolleyOnSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase response)
            {
                PrescriptionRecentFollowUnfollow autoLoadResponse = (PrescriptionRecentFollowUnfollow) response;
                // Announces removal of the footer slot before new rows are added at that same
                // index. The footer is inserted again below only if another page remains.
                TwitterRecentFollowUnfollowAdapter.this.hideLoadView();

                if(autoLoadResponse != null)
                {
                    List<PrescriptionRecentFollowUnfollow.Record> whoList;
                    // The last record shown is passed so the new list is built relative to it. An
                    // empty list passes null, as the constructor does.
                    if(recordsList != null && recordsList.size() > 0)
                        whoList = RecentFollowUnfollowListGeneratorUtil.createWhoList(autoLoadResponse.getRecords(), recordsList.get(recordsList.size() - 1));
                    else
                        whoList = RecentFollowUnfollowListGeneratorUtil.createWhoList(autoLoadResponse.getRecords(), null);

                    if(whoList != null && whoList.size() > 0)
                    {
                        int position;
                        // Each record is appended at the current end and announced on its own, so
                        // the view animates the inserts without rebinding the rows already shown.
                        for(PrescriptionRecentFollowUnfollow.Record record : whoList)
                        {
                            position = recordsList.size();
                            recordsList.add(position, record);
                            notifyItemInserted(position);
                        }
                    }

                    // The counts use the page's raw record count, the same way the constructor
                    // does.
                    prescriptionFragment.onItemsAdded(autoLoadResponse.getRecords().size());
                    recentFollowUnfollowFragment.updateTotalActionsCount(autoLoadResponse.getRecords().size());

                    // The new URL decides whether paging continues. A null or empty URL ends
                    // paging and removes the footer from getItemCount.
                    setNextPageUrl(autoLoadResponse.getNextPageUrl());
                    if(!StringUtil.isEmpty(getNextPageUrl()))
                    {
                        // Re-adds the footer at the new end, the index equal to the record count.
                        notifyItemInserted(recordsList.size());
                    }
                }

                // In the prescription flow, an exhausted list leads to skipOrDonePresc or a
                // no-data update; in other flows it shows the empty state.
                if(getFlowType() == PrescriptionBase.FlowType.Prescription)
                {
                    checkForSkipOrDone();
                }
                else
                {
                    checkForEmptyState();
                }

            }

        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse)
            {
                TwitterRecentFollowUnfollowAdapter.this.hideLoadView();
                // Clearing the URL stops further automatic loads after a failure. It is also what
                // allows the empty state, because checkForEmptyState requires a null or empty URL.
                setNextPageUrl(null);

                if(getFlowType() == PrescriptionBase.FlowType.Prescription)
                {
                    checkForSkipOrDone();
                }
                else
                {
                    checkForEmptyState();
                }

                // Show the error only if it has not already been handled and has a message
                if (errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage()))
                {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }

            }
        }, prescriptionActivity, getNextPageUrl(), getAuthUid(), getPrescriptionName()).execute();
    }

    /**
     * Runs the main action for the record and removes its row at once, without animation. If the
     * action fails, onMainActionFailed puts the record back. The contains check ignores taps on a
     * row whose record has already been removed.
     */
    private void onMainActionButtonClick(TwitterRecentFollowUnfollowItemViewHolder holder, PrescriptionRecentFollowUnfollow.Record record)
    {
        if(recordsList.contains(record))
        {
            onPerformMainAction(record, record.getUser().getId(), "");
            removeItem(record, false);
        }
    }

    @Override
    protected void onMainActionSuccess()
    {
        // Increments the fragment's completed-actions counter before the base class handles the
        // success.
        recentFollowUnfollowFragment.updateCompletedActionsCount();
        super.onMainActionSuccess();
    }

    @Override
    protected void onMainActionFailed(PrescriptionRecentFollowUnfollow.Record record, int errorCode, ErrorVo errorResponse)
    {
        // add the item back if the error code is NOT 405
        if (errorCode != 405) {
            addItem(record);
        }

        // The row was removed before the action ran, so if the record was not added back the list
        // may now be empty.
        checkForEmptyState();

        // Show the error only if it has not already been handled
        if (errorResponse != null && !errorResponse.isErrorHandled())
        {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }

        super.onMainActionFailed(record, errorCode, errorResponse);
    }

    private void setClickListeners(final TwitterRecentFollowUnfollowItemViewHolder twitterRecentFollowUnfollowViewHolder, final PrescriptionRecentFollowUnfollow.Record record)
    {
        // Each touchable part of the row gets its own SwipeDetector with its own press flags, so a
        // tap is credited to the view that received the down event. The context menu container
        // also gets one, so a swipe over an open menu still moves the row. It sets no press flag,
        // so a tap on its own runs no action.
        twitterRecentFollowUnfollowViewHolder.mFollowUnfollowButton.setOnTouchListener(new SwipeDetector(twitterRecentFollowUnfollowViewHolder, record));
        twitterRecentFollowUnfollowViewHolder.mProfileInfoContainer.setOnTouchListener(new SwipeDetector(twitterRecentFollowUnfollowViewHolder, record));
        twitterRecentFollowUnfollowViewHolder.mProfileImageContainer.setOnTouchListener(new SwipeDetector(twitterRecentFollowUnfollowViewHolder, record));
        twitterRecentFollowUnfollowViewHolder.mButtonWhitelistBlacklist.setOnTouchListener(new SwipeDetector(twitterRecentFollowUnfollowViewHolder, record));
        twitterRecentFollowUnfollowViewHolder.mButtonReply.setOnTouchListener(new SwipeDetector(twitterRecentFollowUnfollowViewHolder, record));
        twitterRecentFollowUnfollowViewHolder.mContextMenuContainer.setOnTouchListener(new SwipeDetector(twitterRecentFollowUnfollowViewHolder, record));
    }

    /**
     * Removes the row with animation, then hands the record to onPerformSwipeAction, telling it
     * whether the action came from a swipe or from the context menu button. The contains check
     * makes a repeated call for the same record do nothing.
     */
    private void whitelistOrBlacklist(PrescriptionRecentFollowUnfollow.Record record, boolean isSwipeAction)
    {
        if(recordsList.contains(record))
        {
            removeItem(record, true);
            onPerformSwipeAction(record, record.getUser().getId(), isSwipeAction);
        }
    }

    @Override
    protected void onSkipActionFailed(PrescriptionRecentFollowUnfollow.Record record, int errorCode, ErrorVo errorResponse)
    {
        // add the item back if the error code is NOT 405
        if (errorCode != 405) {
            addItem(record);
        }

        // Show the error only if it has not already been handled
        if (errorResponse != null && !errorResponse.isErrorHandled())
        {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }

        super.onSkipActionFailed(record, errorCode, errorResponse);
    }

    /**
     * Toggles the menu according to its current visibility. Only opening the menu is tracked for
     * analytics, with the event chosen by flow type.
     */
    private void showContextMenu(TwitterRecentFollowUnfollowItemViewHolder holder)
    {
        if(holder.mContextMenuContainer.getVisibility() == View.VISIBLE)
        {
            toggleOptionsVisibility(holder.mContextMenuContainer, false);
        }
        else
        {
            toggleOptionsVisibility(holder.mContextMenuContainer, true);
            // Analytics
            if (getFlowType() == PrescriptionBase.FlowType.Prescription)
            {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_VIEW, getPrescriptionName());
            }
            else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu)
            {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * Opens the full profile dialog for a record that is still listed. It passes the user's data,
     * this adapter as the destroy listener, and the adapter position, which onPopupDestroy later
     * uses to remove the row.
     */
    private void showUserProfile(PrescriptionRecentFollowUnfollow.Record record, int position)
    {
        if(recordsList.contains(record))
        {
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
                    position
            );

            // Setting the fragment as the target lets the dialog reach it through
            // getTargetFragment; the request code is 0.
            profileDialogFragment.setTargetFragment(recentFollowUnfollowFragment, 0);
            profileDialogFragment.show(recentFollowUnfollowFragment.getActivity().getSupportFragmentManager(), prescriptionActivity.getResources().getString(R.string.title_activity_full_profile));

            // Analytics
            if (getFlowType() == PrescriptionBase.FlowType.Prescription)
            {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            }
            else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu)
            {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * Announces removal of the footer slot, whose index equals the record count. The list itself
     * does not change, because the footer is not a stored item.
     */
    public void hideLoadView()
    {
        int index = recordsList.size();
        notifyItemRemoved(index);
    }

    /**
     * Called when the profile dialog closes. It counts a main action that was taken inside the
     * dialog, switches the fragment's skip control to done, and removes the row at the position
     * the dialog was opened with.
     */
    @Override
    public void onPopupDestroy(int position, boolean isMainActionTriggered)
    {
        if(isMainActionTriggered)
        {
            prescriptionFragment.onMainActionPerformed();
            recentFollowUnfollowFragment.updateCompletedActionsCount();
        }
        recentFollowUnfollowFragment.changeSkipToDone();
        removeItem(position);
    }

    /**
     * Shared removal path for taps, swipes and swipe-animation ends. Animated removal announces
     * the removed slot and rebinds the rows after it; otherwise the whole list is refreshed.
     * Example: removing index 3 of 10 records with a footer leaves getItemCount at 10, so 7 items
     * from index 3 are marked as changed.
     */
    private void removeItem(PrescriptionRecentFollowUnfollow.Record record, boolean animateRemoval)
    {
        if(recordsList.contains(record))
        {
            int position = recordsList.indexOf(record);
            recordsList.remove(record);

            if(animateRemoval)
            {
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount()-position);
            }
            else
                notifyDataSetChanged();

            // Every removal re-checks completion, using the check that matches the flow type.
            if(getFlowType() == PrescriptionBase.FlowType.Prescription)
            {
                checkForSkipOrDone();
            }
            else
            {
                checkForEmptyState();
            }
        }
    }

    /**
     * Removes by position for onPopupDestroy, ignoring positions at or beyond the record count,
     * and then refreshes the whole list.
     */
    public void removeItem(int position)
    {
        if(position < recordsList.size())
        {
            recordsList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * A failed action puts the record back at the top rather than at its old position. The
     * contains check keeps the record from appearing twice.
     */
    private void addItem(PrescriptionRecentFollowUnfollow.Record record)
    {
        if(!recordsList.contains(record))
        {
            recordsList.add(0, record);
            notifyDataSetChanged();
        }
    }

    /**
     * The empty state needs all of these: no records left, no load running, and a next page URL
     * that is null or empty.
     */
    private void checkForEmptyState()
    {
        if(recordsList.size() == 0 && !RecentFollowUnfollowAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()) && recentFollowUnfollowFragment!=null)
        {
            recentFollowUnfollowFragment.showEmptyState();
        }
    }

    /**
     * The prescription-flow counterpart of checkForEmptyState, with the same three conditions.
     * When the list is exhausted, an actions total of zero sends the fragment a no-data update
     * instead of calling skipOrDonePresc.
     */
    private void checkForSkipOrDone()
    {
        if(recordsList.size() == 0 && !RecentFollowUnfollowAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()))
        {
            if(prescriptionBase.getActionTotalFetched() != 0)
            {
                prescriptionActivity.skipOrDonePresc(prescriptionBase);
            }
            else
            {
                recentFollowUnfollowFragment.noDataStatusUpdate();
            }
        }
    }

    class TwitterRecentFollowUnfollowItemViewHolder extends RecyclerView.ViewHolder
    {
        @Bind({R.id.profile_image_container})
        FrameLayout mProfileImageContainer;
        @Bind({R.id.profileImage})
        MaskImageView mProfileImage;
        @Bind({R.id.is_verified_icon})
        ImageView mIsVerifiedIcon;
        @Bind({R.id.follow_unfollow_button})
        ImageButton mFollowUnfollowButton;
        @Bind({R.id.text_message})
        TextView textMessage;
        @Bind({R.id.profile_information_container})
        RelativeLayout mProfileInfoContainer;
        @Bind({R.id.name})
        TextView mName;
        @Bind({R.id.userName})
        TextView mUsername;
        @Bind({R.id.description})
        TextView mDescription;
        @Bind({R.id.tweets_count})
        TextView mTweetsCount;
        @Bind({R.id.followers_count})
        TextView mFollowersCount;
        @Bind({R.id.following_count})
        TextView mFollowingCount;
        @Bind({R.id.context_menu_container})
        LinearLayout mContextMenuContainer;
        @Bind({R.id.button_whitelist_blacklist})
        LinearLayout mButtonWhitelistBlacklist;
        @Bind({R.id.whitelist_blacklist_button_image})
        ImageView mWhitelistBlacklistButtonImage;
        @Bind({R.id.whitelist_blacklist_button_text})
        TextView mWhitelistBlacklistButtonText;
        @Bind({R.id.button_reply})
        LinearLayout mButtonReply;
        @Bind({R.id.whitelist_blacklist_view})
        RelativeLayout whitelist_blacklist_view;
        @Bind({R.id.whitelist_blacklist_textview})
        TextView whitelistBlacklistTextview;
        @Bind({R.id.row_main_view})
        RelativeLayout mainView;

        public TwitterRecentFollowUnfollowItemViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Each of the three set methods sets both the button and the message, so no visibility
         * left over from a recycled row survives a bind.
         */
        public void setMessageAction()
        {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.VISIBLE);
        }

        public void setNoneAction()
        {
            mFollowUnfollowButton.setVisibility(View.GONE);
            textMessage.setVisibility(View.GONE);
        }

        public void setFollowUnfollowAction()
        {
            mFollowUnfollowButton.setVisibility(View.VISIBLE);
            textMessage.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the expand or collapse animation, gives it a duration of 240 ms and starts it on the
     * menu view.
     */
    private void toggleOptionsVisibility(View vOptionsMenu, boolean show)
    {
        Animation animationExpandView = toggleExpandView(vOptionsMenu, show);
        animationExpandView.setDuration(240L);
        vOptionsMenu.startAnimation(animationExpandView);
    }

    // Get an animation that will either expand or collapse the view
    private Animation toggleExpandView(final View v, final boolean expand)
    {
        // Measures the view through its own onMeasure, called by reflection, with the width at
        // most the parent's measured width and the height unbounded, to learn its full height
        // before expanding. getDeclaredMethod searches only the view's own class, so if it fails
        // the exception is logged to Crashlytics and the last measured height is used.
        try {
            Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(v, View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // initialHeight is the end height when expanding and the start height when collapsing.
        final int initialHeight = v.getMeasuredHeight();

        if (expand) {
            // Expanding starts from height 0 so the view can grow; collapsing starts from the full
            // height.
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }

        // Made visible even when collapsing so the shrink can be seen; the animation hides the
        // view once it ends.
        v.setVisibility(View.VISIBLE);

        Animation animExpandRow = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight;
                if (expand) {
                    // Example: initialHeight 200 and interpolatedTime 0.25 give 50 px when
                    // expanding and 150 px when collapsing.
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }
                v.getLayoutParams().height = newHeight;
                v.requestLayout();

                // GONE is set only on the final frame of a collapse, so the view leaves the layout
                // once it has fully shrunk.
                if (interpolatedTime == 1 && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that this animation changes the view's size,
                // so layout is redone each frame.
                return true;
            }
        };

        return animExpandRow;
    }

    /**
     * Touch listener for one touchable view of a row, bound to a holder and its record. DOWN
     * records the start and marks which view was pressed. MOVE follows a leftward drag and cancels
     * pending taps once the drag passes 15 dp. UP either completes the swipe or, if the press flag
     * is still set, runs that view's tap action.
     */
    private class SwipeDetector implements View.OnTouchListener
    {
        /**
         * Records whether the RecyclerView has already been asked not to intercept, so the request
         * is sent once per drag.
         */
        private boolean motionInterceptDisallowed = false;
        private boolean followUnfollowButtonPress= false;
        private boolean profileInfoButtonPress= false;
        private boolean profileImageButtonPress = false;
        private boolean whitelistBlacklistButtonPress = false;
        private boolean replyButtonPress = false;
        private TwitterRecentFollowUnfollowItemViewHolder holder;
        private PrescriptionRecentFollowUnfollow.Record record;
        private float downX;
        private float upX;
        private long downtime;

        SwipeDetector(TwitterRecentFollowUnfollowItemViewHolder viewHolder, PrescriptionRecentFollowUnfollow.Record record)
        {
            this.holder = viewHolder;
            this.record = record;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The position and time of the down event are the starting point for the
                    // distance and speed computed on UP.
                    downX = event.getX();
                    downtime = System.currentTimeMillis();

                    if(v.getId() == R.id.follow_unfollow_button)
                    {
                        // Only the follow button shows a pressed state while it is touched.
                        v.setPressed(true);
                        followUnfollowButtonPress = true;
                    }
                    else if(v.getId() == R.id.profile_information_container)
                    {
                        profileInfoButtonPress = true;
                    }
                    else if(v.getId() == R.id.profile_image_container)
                    {
                        profileImageButtonPress = true;
                    }
                     else if(v.getId() == R.id.button_whitelist_blacklist)
                    {
                        whitelistBlacklistButtonPress = true;
                    }
                    else if(v.getId() == R.id.button_reply)
                    {
                        replyButtonPress = true;
                    }
                    // Returning true on DOWN is what lets this listener receive the MOVE and UP
                    // events that follow.
                    return true;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    // A negative deltaX means the finger moved left.
                    float deltaX = upX - downX;

                    long timeElapsed = System.currentTimeMillis() - downtime;
                    // Speed in dp per millisecond, negative for a leftward move. Example: a 100 dp
                    // leftward move in 100 ms gives -1.0, which is past the -0.7 threshold.
                    float speed = DeviceUtil.convertPixelsToDp(deltaX) / timeElapsed;

                    // A leftward move of more than 160 dp counts as a swipe whatever its speed,
                    // and a shorter but fast fling also counts. Either way the record is
                    // whitelisted or blacklisted, and the row slides 500 dp left with removal.
                    if(DeviceUtil.convertPixelsToDp(deltaX) < -160)
                    {
                        whitelistOrBlacklist(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    }
                    else if(speed < -0.7F)
                    {
                        // A fling can end before MOVE ever reached the 160 dp colour change, so
                        // the background colour is set here as well.
                        if(getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers)
                        {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.green));
                        }
                        else if(getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers)
                        {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.color_pink));
                        }

                        whitelistOrBlacklist(record, true);
                        swipe(DeviceUtil.convertDpToPixel(-500), true);
                    }
                    else
                    {
                        // Any other release snaps the row back to offset 0.
                        swipe(0, false);
                    }

                    // Lets the RecyclerView intercept touches again for the next gesture.
                    if(recyclerView != null)
                    {
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        motionInterceptDisallowed = false;
                    }

                    // A tap action runs only if the press flag set on DOWN is still set. MOVE
                    // clears every flag once a drag passes 15 dp, so such a drag is not also taken
                    // as a tap.
                    if (v.getId() == R.id.follow_unfollow_button  && followUnfollowButtonPress) {
                        v.setPressed(false);
                        followUnfollowButtonPress = false;
                        onMainActionButtonClick(holder, record);
                    }
                    else if (v.getId() == R.id.profile_information_container && profileInfoButtonPress) {
                        profileInfoButtonPress = false;
                        showContextMenu(holder);
                    }
                    else if (v.getId() == R.id.profile_image_container && profileImageButtonPress) {
                        profileImageButtonPress = false;
                        // getAdapterPosition gives the row's current position rather than the
                        // position it had when bound.
                        showUserProfile(record, holder.getAdapterPosition());
                    }
                    else if (v.getId() == R.id.button_whitelist_blacklist && whitelistBlacklistButtonPress) {
                        whitelistBlacklistButtonPress = false;
                        whitelistOrBlacklist(record, false);
                    }
                    else if (v.getId() == R.id.button_reply && replyButtonPress) {
                        replyButtonPress = false;

                        // Opens a reply dialog addressed to the record's user, passing the current
                        // access token and the account id.
                        TweetDialogFragment tweetDialogFragment = TweetDialogFragment.newInstance(UserProfileManager.getInstance().getAccessToken(),
                                getAuthUid(),
                                record.getUser().getName(),
                                record.getUser().getScreenName());

                        tweetDialogFragment.show(prescriptionActivity.getSupportFragmentManager(),
                                prescriptionActivity.getResources().getString(R.string.title_activity_send_message)
                        );

                        // Analytics
                        if (getFlowType() == PrescriptionBase.FlowType.Prescription)
                        {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_REPLY, getPrescriptionName());
                        }
                        else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu)
                        {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_REPLY, getPrescriptionName());
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    upX = event.getX();
                    // A positive currentDeltaX means the finger is to the left of where it went
                    // down.
                    float currentDeltaX = downX - upX;

                    // allow horizontal swipe and stop the recyclerview from intercepting the touch
                    if(DeviceUtil.convertPixelsToDp(Math.abs(currentDeltaX)) > 15 && recyclerView != null && !motionInterceptDisallowed)
                    {
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        motionInterceptDisallowed = true;
                        // Clearing every press flag keeps the UP handler from treating this drag
                        // as a tap.
                        followUnfollowButtonPress = false;
                        profileInfoButtonPress = false;
                        profileImageButtonPress = false;
                        whitelistBlacklistButtonPress = false;
                        replyButtonPress = false;
                    }

                    // -currentDeltaX is the signed move, so this holds once the finger is more
                    // than 160 dp left of its start, the same distance UP uses to complete a
                    // swipe. The background takes the list type's colour past that point and
                    // returns to the neutral colour if the finger moves back.
                    if(DeviceUtil.convertPixelsToDp(-currentDeltaX) < -160)
                    {
                        if(getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers)
                        {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.green));
                        }
                        else if(getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers)
                        {
                            holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.color_pink));
                        }
                    }
                    else
                    {
                        holder.whitelist_blacklist_view.setBackgroundColor(ContextCompat.getColor(prescriptionActivity, R.color.recentFollow_unfollow_swipe_background));
                    }
                    // Only leftward drags move the row, which follows the finger by the drag
                    // distance in pixels.
                    if(currentDeltaX > 0 && DeviceUtil.convertPixelsToDp(Math.abs(currentDeltaX)) > 15)
                    {
                        swipe(-(int)currentDeltaX, false);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    return false;
            }
            // MOVE and any unhandled action end here and consume the event.
            return true;
        }

        /**
         * Slides the row's main view from the shared previousX to distance. Fill-after keeps the
         * offset once the animation ends, and bind clears it with clearAnimation when the holder
         * is reused.
         */
        private void swipe(final float distance, final boolean remove)
        {
            // Does nothing when the row is already at the target offset, for example when MOVE
            // events repeat at the same x.
            if(distance != previousX)
            {
                final View animationView = holder.mainView;
                TranslateAnimation animation = new TranslateAnimation(previousX, distance, 0, 0);

                // A removing swipe takes 50 ms, while other moves take 2 ms per dp travelled.
                // Example: moving back from -100 dp to 0 takes 200 ms.
                if(remove)
                    animation.setDuration(50);
                else
                {
                    long duration =  (long)(DeviceUtil.convertPixelsToDp(Math.abs(distance-previousX))*2);
                    animation.setDuration(duration);
                }

                // A removing swipe resets the shared offset to 0 so the next row starts unshifted;
                // otherwise the new offset becomes the start of the next animation.
                if(!remove)
                    previousX = distance;
                else
                    previousX = 0.0f;

                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation animation)
                    {
                        // Hides the coloured background once the row is back at or to the right of
                        // its resting position.
                        if(distance >= 0)
                        {
                            holder.whitelist_blacklist_view.setVisibility(View.GONE);
                        }

                        if(remove)
                        {
                            // The record has normally been removed already by whitelistOrBlacklist
                            // on UP, and in that case the contains check makes this call do
                            // nothing.
                            removeItem(record, true);
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationStart(Animation animation) {}
                });
                animationView.startAnimation(animation);

                // Shows the coloured background behind a row being moved left, as soon as the
                // animation starts.
                if(distance < 0)
                    holder.whitelist_blacklist_view.setVisibility(View.VISIBLE);
            }
        }
    }
}
