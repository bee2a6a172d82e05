/*
 * Feeds a RecyclerView in a profile popup: adapter position 0 is a header showing the profile, and
 * each later position is a grid cell showing one post thumbnail. The constructor stores the
 * profile data the caller already has. The first time the header is bound it starts
 * FetchInstaProfileTask and InstaFeedTask; their callbacks fill the count, bio and website fields
 * and append posts to mainFeed. The bound header holder is kept in headerViewHolder, and all
 * helper methods and callbacks write through it, so they rely on the header having been bound. For
 * follow and unfollow types the header also shows an action button and a whitelist/blacklist
 * button; each runs a task, reports through onPopupDestroyListener and dismisses the fragment.
 */
package com.synora.android.widget.profileDialogFragment.insta;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.InstagramUserVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.profileDialog.insta.InstagramFeedElementsVo;
import com.synora.android.prescriptionsActivity.tasks.MainActionTask;
import com.synora.android.prescriptionsActivity.tasks.SkipSwipeTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.task.FetchInstaProfileTask;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.v1.views.JuCompoundTextView80;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

class InstaProfileGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to start the activities that links open, to supply the Activity to the tasks, and to
     * dismiss the popup after an action succeeds.
     */
    private InstaProfileDialogFragment mFragment;
    private String mAuthUid;
    private String mUserId;
    private String mImageUrl;
    private String mUsername;
    private String mName;
    /**
     * The fields from mPostsCount through mUrl are set only by a successful profile fetch; until
     * then the counts are 0 and mDesc and mUrl are null.
     */
    private long mPostsCount;
    private long mFollowersCount;
    private long mFollowingCount;
    private String mDesc;
    private String mUrl;
    /**
     * Decides whether the header shows the follow or unfollow controls, which drawable and label
     * they get, and which analytics event a click sends.
     */
    private PrescriptionBase.Type mType;
    private boolean mIsVerified;
    private String mMainActionUrl;
    private String mWhitelistBlacklistUrl;
    private onPopupDestroyListener mListener;
    /**
     * Compared by name with the Prescription and PowerFeatureMenu flow types to choose analytics
     * events. equals is called on it, so it must be non-null when either header button is clicked.
     */
    private String mFlowType;
    private String mPrescriptionName;
    /**
     * Passed unchanged to onPopupDestroy together with a flag that tells the main action (true)
     * apart from the whitelist/blacklist action (false).
     */
    private int mPosition;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set to true when the profile fetch fails with error 938; the header then shows the
     * private-profile message.
     */
    private boolean mIsProtected = false;

    /**
     * Lets the fetches run only on the first header bind. Later rebinds repaint the header from
     * the stored fields.
     */
    private boolean isHeaderShownBefore = false;

    /**
     * Null until onBindViewHolder first sees a header; after that it always holds the most
     * recently bound header holder.
     */
    private InstaProfileHeaderViewHolder headerViewHolder;
    /**
     * Grid cell at adapter position p shows mainFeed.get(p - 1), because position 0 belongs to the
     * header.
     */
    private List<InstagramFeedElementsVo> mainFeed = new ArrayList<>();

    InstaProfileGridAdapter(InstaProfileDialogFragment fragment, String authuid, String userId, String imageUrl,
                            String name, String username, PrescriptionBase.Type type, boolean isVerified, String mainActionUrl,
                            String whitelistBlacklistUrl, onPopupDestroyListener listener, String flowType,
                            String prescriptionName, int position) {
        mFragment = fragment;
        mAuthUid = authuid;
        mUserId = userId;
        mImageUrl = imageUrl;
        mName = name;
        mUsername = username;
        mType = type;
        mIsVerified = isVerified;
        mMainActionUrl = mainActionUrl;
        mWhitelistBlacklistUrl = whitelistBlacklistUrl;
        mListener = listener;
        mFlowType = flowType;
        mPrescriptionName = prescriptionName;
        mPosition = position;

        imageLoader = ImageLoader.getInstance();
        // Thumbnails loaded with these options are cached in memory and on disk. The fallback
        // display calls in onBindViewHolder do not pass these options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a grid cell; for example, positions 0, 1 and 7 give
        // 0, 1 and 1.
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        // With an empty feed the count is 1, so only the header is shown.
        return mainFeed.size() + 1; // +1 is for header
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        View convertView;

        // Only types 0 and 1 come from getItemViewType; for any other value holder stays null.
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            convertView = inflater.inflate(R.layout.insta_profile_header, parent, false);
            holder = new InstaProfileHeaderViewHolder(convertView);
        } else if (viewType == 1) {
            convertView = inflater.inflate(R.layout.insta_profile_grid_layout, parent, false);
            holder = new InstaProfileImageViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InstaProfileHeaderViewHolder) {
            // Must be stored before showGivenProfileInfo and the other helpers run, since they all
            // read headerViewHolder instead of taking the holder as an argument.
            headerViewHolder = (InstaProfileHeaderViewHolder) holder;

            showGivenProfileInfo();

            // For any other type, these controls keep whatever visibility the header layout gives
            // them.
            if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople
                    || mType == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                headerViewHolder.contextMenuContainer.setVisibility(View.VISIBLE);
                headerViewHolder.actionButton.setVisibility(View.VISIBLE);
                headerViewHolder.contextMenuFeedSeparatorLine.setVisibility(View.VISIBLE);
                headerViewHolder.userInfoContextMenuSeparatorLine.setVisibility(View.VISIBLE);

                // A follow-type popup offers to blacklist the user; an unfollow-type popup offers
                // to whitelist them.
                if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    headerViewHolder.actionButton.setBackgroundResource(R.drawable.insta_btn_follow_tap_state);
                    headerViewHolder.btnWhitelistBlacklistImage.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.context_menu_blacklist_icon));
                    headerViewHolder.btnWhitelistBlacklistText.setText(R.string.blacklist_user);
                } else {
                    headerViewHolder.actionButton.setBackgroundResource(R.drawable.insta_btn_unfollow_tap_state);
                    headerViewHolder.btnWhitelistBlacklistImage.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.context_menu_icon_whitelist_all));
                    headerViewHolder.btnWhitelistBlacklistText.setText(R.string.whitelist_user);
                }

                // Runs on every header bind, so each new listener replaces the previous one on the
                // same views.
                implementProfileButtonClickListeners();
            }

            // A rebind that comes before the profile fetch answers paints zero counts and hides
            // the bio and link, because mDesc and mUrl are still null.
            if (!isHeaderShownBefore) {
                isHeaderShownBefore = true;
                fetchFeed(headerViewHolder);
            }
            else {
                showNewlyFetchedProfileHeaderData();
            }

            // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the views around it
            // do not shift.
            if (mIsVerified)
                headerViewHolder.isVerifiedIcon.setVisibility(View.VISIBLE);
            else
                headerViewHolder.isVerifiedIcon.setVisibility(View.INVISIBLE);

        } else if (holder instanceof InstaProfileImageViewHolder) {
            final InstaProfileImageViewHolder profileImageViewHolder = (InstaProfileImageViewHolder) holder;

            // Subtracting 1 skips the header: position 1 reads index 0, and position 5 reads index
            // 4.
            final InstagramFeedElementsVo currentItem = mainFeed.get(position - 1);
            final String imageUrl = currentItem.getThumbnail_image();

            // The listener shows the cell's spinner while loading and hides it once loading
            // completes or fails.
            imageLoader.displayImage(imageUrl, profileImageViewHolder.image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    profileImageViewHolder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // After the spinner is hidden, the same URL is displayed once more with the
                    // loader's default options and no listener, so a second failure leaves the
                    // spinner hidden.
                    super.onLoadingFailed(imageUri, view, failReason);
                    profileImageViewHolder.progressBar.setVisibility(View.GONE);
                    imageLoader.displayImage(imageUrl, profileImageViewHolder.image);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    profileImageViewHolder.progressBar.setVisibility(View.GONE);

                    // When loading reports completion but the cell still has no drawable, the
                    // image is displayed again with default options.
                    if (profileImageViewHolder.image.getDrawable() == null) {
                        imageLoader.displayImage(imageUrl, profileImageViewHolder.image);
                    }
                }
            });

            // Set again on every bind, so a recycled cell opens the link of the post it now shows
            // rather than the one it showed before.
            profileImageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentItem.getLink()));
                    // NEW_TASK starts the viewer activity in its own task instead of the popup's
                    // task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(i);
                }
            });
        }
    }

    class InstaProfileHeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.headerMainContainer)
        RelativeLayout headerMainContainer;
        @Bind(R.id.profile_pic)
        MaskImageView profilePic;
        @Bind(R.id.profile_description)
        TextView profileDescription;
        @Bind(R.id.is_verified_icon)
        ImageView isVerifiedIcon;
        @Bind(R.id.profile_display_name)
        TextView profileDisplayName;
        @Bind(R.id.profile_username)
        TextView profileUsername;
        @Bind(R.id.profile_posts_count)
        TextView profilePostsCount;
        @Bind(R.id.posts_count_label)
        TextView postsCountLabel;
        @Bind(R.id.profile_followers_count)
        TextView profileFollowersCount;
        @Bind(R.id.profile_following_count)
        TextView profileFollowingCount;
        @Bind(R.id.bottom_following_button)
        ImageButton actionButton;
        @Bind(R.id.urlContainer)
        LinearLayout urlContainer;
        @Bind(R.id.urlText)
        TextView urlText;
        @Bind(R.id.locationContainer)
        LinearLayout locationContainer;
        @Bind(R.id.locationText)
        TextView locationText;

        @Bind(R.id.contextMenuContainer)
        LinearLayout contextMenuContainer;
        @Bind(R.id.btn_whitelist)
        LinearLayout btnWhitelistBlacklist;
        @Bind(R.id.btn_reply)
        LinearLayout btnReply;
        @Bind(R.id.btnWhitelistImage)
        ImageView btnWhitelistBlacklistImage;
        @Bind(R.id.btnWhitelistText)
        TextView btnWhitelistBlacklistText;
        @Bind(R.id.extraSpaceForReplyBtn)
        JuCompoundTextView80 extraSpaceForReplyBtn;

        @Bind(R.id.contextMenuFeedSeparatorLine)
        View contextMenuFeedSeparatorLine;
        @Bind(R.id.userInfoContextMenuSeparatorLine)
        View userInfoContextMenuSeparatorLine;

        @Bind(R.id.progress_loader)
        CFProgressLoader progress_loader;
        @Bind(R.id.older_progress)
        LinearLayout older_progress;
        @Bind(R.id.progress)
        RelativeLayout progress;
        @Bind(R.id.emptyStateBody)
        RelativeLayout emptyStateBody;
        @Bind(R.id.emptystateMessage_txtview)
        TextView emptystateMessage_txtview;

        InstaProfileHeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // This text is set once per holder here, not on every bind, because the label never
            // changes.
            postsCountLabel.setText(R.string.posts);
        }
    }

    /**
     * Holder for one grid cell: the thumbnail and the spinner shown while it loads.
     */
    class InstaProfileImageViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.image)
        public ImageView image;
        @Bind(R.id.progress_loader)
        public CFProgressLoader progressBar;

        InstaProfileImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called only from the InstaFeedTask success callback, which runs at most once per adapter, so
     * mainFeed is empty on entry. With 12 posts it appends them in order and announces 12 rows
     * starting at position 1, just after the header. A null or empty feed adds nothing and sends
     * no notification.
     */
    private void update(ArrayList<InstagramFeedElementsVo> feed) {
        if (feed != null && feed.size() > 0) {
            for (InstagramFeedElementsVo elementVo : feed) {
                int pos = mainFeed.size();
                mainFeed.add(pos, elementVo);
            }

            notifyItemRangeInserted(1, mainFeed.size());
        }
    }

    /**
     * Paints only the data passed to the constructor (picture, username, name); the counts, bio
     * and link come later from the profile fetch.
     */
    private void showGivenProfileInfo() {
        headerViewHolder.profilePic.setImageUrl(mImageUrl, R.drawable.place_holder_circle_white);
        headerViewHolder.profileUsername.setText(mUsername);
        headerViewHolder.profileUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instagram scheme opens the app when an activity handles it. Otherwise
                // startActivity throws ActivityNotFoundException and the catch opens the web
                // profile instead.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=" + mUsername));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/" + mUsername));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(i);
                }
            }
        });

        // An empty name hides the display-name view.
        if (!StringUtil.isEmpty(mName))
            headerViewHolder.profileDisplayName.setText(mName);
        else {
            headerViewHolder.profileDisplayName.setVisibility(View.GONE);
        }

        // Location is hidden on every bind; nothing in this adapter fills locationText.
        headerViewHolder.locationContainer.setVisibility(View.GONE);
    }

    private void implementProfileButtonClickListeners() {
        headerViewHolder.btnWhitelistBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request runs. Only the error callback
                // enables it again, because success dismisses the popup.
                headerViewHolder.btnWhitelistBlacklist.setEnabled(false);

                new SkipSwipeTask(
                        new VolleyOnSuccessListener<String>() {
                            @Override
                            public void onSuccessfulResponse(String responseString) {
                                // A null listener is allowed; the popup is still dismissed.
                                if (mListener != null)
                                    mListener.onPopupDestroy(mPosition, false);

                                mFragment.dismiss();
                            }
                        }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorObject) {
                        Snackbar snack = Snackbar.make(headerViewHolder.headerMainContainer, errorObject.getMessage(), Snackbar.LENGTH_LONG);
                        snack.show();

                        headerViewHolder.btnWhitelistBlacklist.setEnabled(true);
                    }
                }, mType.toString(), Platform.INSTAGRAM, mAuthUid, mWhitelistBlacklistUrl,
                        mFragment.getActivity(), mUserId, mPrescriptionName, null
                ).execute();

                // The event is sent as soon as the task starts, without waiting for its result.
                // Follow-type popups send blacklist events, others send whitelist events, and any
                // other flow type sends nothing.
                if (mFlowType.equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople)
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_BLACKLIST, mPrescriptionName);
                    else
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_WHITELIST, mPrescriptionName);
                } else if (mFlowType.equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople)
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_BLACKLIST, mPrescriptionName);
                    else
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_WHITELIST, mPrescriptionName);
                }
            }
        });


        headerViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop repeated requests; it is enabled again only when the request
                // fails.
                headerViewHolder.actionButton.setEnabled(false);

                new MainActionTask(
                        new VolleyOnSuccessListener<String>() {
                            @Override
                            public void onSuccessfulResponse(String responseString) {
                                if (mListener != null)
                                    mListener.onPopupDestroy(mPosition, true);

                                mFragment.dismiss();
                            }
                        }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorObject) {
                        // Nothing is shown when errorObject is null or reports that the error was
                        // already handled; the button is enabled again either way.
                        if (errorObject != null && !errorObject.isErrorHandled()) {
                            Snackbar.make(headerViewHolder.headerMainContainer, errorObject.getMessage(), Snackbar.LENGTH_LONG).show();
                        }

                        headerViewHolder.actionButton.setEnabled(true);
                    }
                }, mType.toString(), Platform.INSTAGRAM, mAuthUid, mMainActionUrl, mFragment.getActivity(), mUserId, "", mFlowType, mPrescriptionName, null).execute();

                // The event is chosen the same way as for the whitelist/blacklist button, but from
                // the follow and unfollow event family.
                if (mFlowType.equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople)
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_FOLLOW, mPrescriptionName);
                    else
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_UNFOLLOW, mPrescriptionName);
                } else if (mFlowType.equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople)
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_FOLLOW, mPrescriptionName);
                    else
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_UNFOLLOW, mPrescriptionName);
                }
            }
        });

        headerViewHolder.extraSpaceForReplyBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the header holder as a parameter, and its callbacks capture that holder rather than
     * reading the field. The profile request and the feed request are started one after the other
     * without waiting for each other.
     */
    private void fetchFeed(final InstaProfileHeaderViewHolder headerViewHolder) {
        new FetchInstaProfileTask(new VolleyOnSuccessListener<InstagramUserVo>() {
            @Override
            public void onSuccessfulResponse(InstagramUserVo response) {
                // Stores the fetched values first so that showNewlyFetchedProfileHeaderData and
                // any later rebind read them from the fields.
                mPostsCount = response.getMediaCount();
                mFollowersCount = response.getFollowersCount();
                mFollowingCount = response.getFollowsCount();
                mDesc = response.getBio();
                mUrl = response.getWebsite();

                showNewlyFetchedProfileHeaderData();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorObject) {
                // 938: the profile is private
                if (errorObject.getBuffrErrorCode() == 938) {
                    // The flag is set before the protected message appears, and the loading
                    // indicator is hidden.
                    mIsProtected = true;
                    headerViewHolder.progress.setVisibility(View.GONE);

                    showProtectedState(headerViewHolder);
                } else {
                    // Any other error leaves the loading indicator to the feed request's
                    // callbacks.
                    Snackbar snack = Snackbar.make(headerViewHolder.headerMainContainer, errorObject.getMessage(), Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }
        }, mAuthUid, mUserId, Synora.getInstance(), mFragment.getActivity(), mPrescriptionName)
                .execute();

        if (!mIsProtected) {
            new InstaFeedTask(
                    new VolleyOnSuccessListener<ArrayList<InstagramFeedElementsVo>>() {
                        @Override
                        public void onSuccessfulResponse(ArrayList<InstagramFeedElementsVo> feedData) {
                            headerViewHolder.progress.setVisibility(View.GONE);

                            update(feedData);

                            // An empty feed shows the empty-state message under the header;
                            // otherwise the header's height is set to wrap its content.
                            if (mainFeed.size() == 0) {
                                showEmptyState(headerViewHolder);
                            } else {
                                headerViewHolder.headerMainContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                        }
                    }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorObject) {
                    // Hides the loading indicator before showing the error message, so it does not
                    // keep spinning over the error.
                    headerViewHolder.progress.setVisibility(View.GONE);

                    Snackbar snack = Snackbar.make(headerViewHolder.headerMainContainer, errorObject.getMessage(), Snackbar.LENGTH_LONG);
                    snack.show();
                }
            },
                    Synora.getInstance(),
                    mFragment.getActivity(),
                    mUserId,
                    mAuthUid
            ).execute();
        }
    }

    /**
     * Counts are formatted by CountFormatter; an empty bio or website hides its view instead of
     * showing blank text.
     */
    private void showNewlyFetchedProfileHeaderData() {
        headerViewHolder.profilePostsCount.setText(CountFormatter.getFormattedSuffixForCount(mPostsCount));
        headerViewHolder.profileFollowersCount.setText(CountFormatter.getFormattedSuffixForCount(mFollowersCount));
        headerViewHolder.profileFollowingCount.setText(CountFormatter.getFormattedSuffixForCount(mFollowingCount));

        if (!StringUtil.isEmpty(mDesc))
            headerViewHolder.profileDescription.setText(mDesc);
        else
            headerViewHolder.profileDescription.setVisibility(View.GONE);

        if (!StringUtil.isEmpty(mUrl))
            headerViewHolder.urlText.setText(mUrl);
        else
            headerViewHolder.urlContainer.setVisibility(View.GONE);
    }

    /**
     * Shares emptyStateBody with showProtectedState; only the message differs, telling the user
     * there is no feed to reply to.
     */
    public void showEmptyState(InstaProfileHeaderViewHolder headerViewHolder) {
        headerViewHolder.emptyStateBody.setVisibility(View.VISIBLE);

        headerViewHolder.emptystateMessage_txtview.setText(R.string.cannot_reply_to_no_profile_feed);
    }

    /**
     * Uses the same empty-state area as showEmptyState, but with the message for a private
     * profile.
     */
    private void showProtectedState(InstaProfileHeaderViewHolder headerViewHolder) {
        headerViewHolder.emptyStateBody.setVisibility(View.VISIBLE);

        headerViewHolder.emptystateMessage_txtview.setText(R.string.cannot_fetch_profile_private_user);
    }
}
