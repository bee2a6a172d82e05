package com.synora.android.widget.profileDialogFragment.twitter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.synora.android.analytics.v2_GATracker;
import com.synora.android.app.Synora;
import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.profileDialog.twitter.MediaEntities;
import com.synora.android.models.profileDialog.twitter.TwitterFeedVo;
import com.synora.android.models.profileDialog.twitter.UrlEntities;
import com.synora.android.models.profileDialog.twitter.User;
import com.synora.android.prescriptionsActivity.tasks.MainActionTask;
import com.synora.android.prescriptionsActivity.tasks.SkipSwipeTask;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.utils.CountFormatter;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.utils.RoundedImageUtil;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.views.JuCompoundTextView80;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.CFProgressLoader;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter for Twitter Profile Dialog
 */
class ProfileTweetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Profile data is passed in once through the constructor. It is never refreshed here, so the
     * header always shows these values.
     */
    private String mUserId, mImageUrl, mName, mUsername, mDesc, mUrl, mlocation;
    private long mPostsCount;
    private long mFollowersCount;
    private long mFollowingCount;
    private boolean mIsVerified;
    private PrescriptionBase.Type mType;
    private String mAuthUid;
    private String mWhitelistBlacklistUrl;
    private String mMainActionUrl;
    private boolean mIsProtected;
    private TwitterProfileDialogFragment mFragment;
    private ProfileHeaderViewHolder headerViewHolder;
    private onPopupDestroyListener mListener;
    private int mPosition;
    private String flowType;
    private String mPrescriptionName;
    /**
     * Id of the last tweet appended so far. It is the paging cursor, and the first tweet of the
     * next page is compared against it.
     */
    private String maxId;
    /**
     * Cleared once a page adds no new tweets.
     */
    private boolean fetchMore = true;
    /**
     * Formats tweet dates as day and short month, for example "5 Mar", in the default locale.
     */
    private SimpleDateFormat df = new SimpleDateFormat("d MMM");

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Guards fetchFeed so the feed is requested only on the first header bind, not every time the
     * header is rebound while scrolling.
     */
    private boolean isHeaderShownBefore = false;

    /**
     * Holds tweets only. Adapter position p maps to index p - 1 because position 0 is the header.
     */
    private ArrayList<TwitterFeedVo> mainTweetsList = new ArrayList<>();

    /**
     * The fragment must be attached to an activity when this runs. Otherwise
     * getCroppedRoundedImage returns null instead of a placeholder bitmap.
     */
    ProfileTweetsAdapter(TwitterProfileDialogFragment fragment, String authuid, String userId, String imageUrl, String name, String username, long postsCount, long followersCount, long followingCount, String desc, String url, String location, PrescriptionBase.Type type, boolean isVerified, boolean isProtected, String mainActionUrl, String whitelistBlacklistUrl, onPopupDestroyListener listener, String flowType, String prescriptionName, int position) {
        this.mFragment = fragment;
        this.mAuthUid = authuid;
        this.mUserId = userId;
        this.mImageUrl = imageUrl;
        this.mName = name;
        this.mUsername = username;
        this.mPostsCount = postsCount;
        this.mFollowersCount = followersCount;
        this.mFollowingCount = followingCount;
        this.mDesc = desc;
        this.mUrl = url;
        this.mlocation = location;
        this.mType = type;
        this.mIsVerified = isVerified;
        this.mIsProtected = isProtected;
        this.mMainActionUrl = mainActionUrl;
        this.mWhitelistBlacklistUrl = whitelistBlacklistUrl;
        this.mListener = listener;
        this.flowType = flowType;
        this.mPrescriptionName = prescriptionName;
        this.mPosition = position;

        imageLoader = ImageLoader.getInstance();

        // Placeholder source is 600x300, cropped to the same shape as loaded images. Example: a
        // 1080px screen at density 3 gives 1080 - 240 = 840, capped to 600. The height is 600 /
        // 1.8 = 333, capped to 300, so no crop happens and only the corners are rounded.
        Bitmap icon = Bitmap.createBitmap(600, 300, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(icon);
        // plain colored, rounded placeholder shown while tweet images load
        canvas.drawColor(ContextCompat.getColor(mFragment.getContext(), 2131559009));
        // Corner radius is 4dp, the same as loaded tweet images.
        icon = getCroppedRoundedImage(icon, 4);
        Drawable placeholder_image = new BitmapDrawable(fragment.getContext().getResources(), icon);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new AnimatedBitmapDisplayer(fragment.getContext(), 300L, true, true, true, 2, 0, 0))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a tweet row. onCreateViewHolder must handle exactly
        // these two values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so the list always has at least one row even with no
        // tweets.
        return mainTweetsList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View convertView = inflater.inflate(2130903351, parent, false);
            viewHolder = new ProfileHeaderViewHolder(convertView);
        } else if (viewType == 1) {
            View convertView = inflater.inflate(2130903364, parent, false);
            viewHolder = new ProfileTweetsViewHolder(convertView);
        }

        // Any view type other than 0 or 1 yields null, which getItemViewType never produces.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ProfileHeaderViewHolder) {
            // Kept in a field because showGivenProfileInfo and the click listeners read the header
            // through it rather than through a parameter.
            headerViewHolder = (ProfileHeaderViewHolder) viewHolder;

            showGivenProfileInfo();
            // The action button, context menu and separators are made visible only for follow and
            // unfollow prescriptions. For other types they keep their layout visibility.
            if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople || mType == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                headerViewHolder.contextMenuContainer.setVisibility(View.VISIBLE);
                headerViewHolder.actionButton.setVisibility(View.VISIBLE);
                headerViewHolder.contextMenuFeedSeparatorLine.setVisibility(View.VISIBLE);
                headerViewHolder.userInfoContextMenuSeparatorLine.setVisibility(View.VISIBLE);
                if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    headerViewHolder.actionButton.setBackgroundResource(2130838507);
                    headerViewHolder.btnWhitelistBlacklistImage.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), 2130838428));
                    headerViewHolder.btnWhitelistBlacklistText.setText(2131165706);
                } else {
                    headerViewHolder.actionButton.setBackgroundResource(2130838583);
                    headerViewHolder.btnWhitelistBlacklistImage.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), 2130838431));
                    headerViewHolder.btnWhitelistBlacklistText.setText(2131165916);
                }
                implementProfileButtonClickListeners();
            }

            if (mIsVerified) {
                headerViewHolder.isVerifiedIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift
                // between verified and unverified profiles.
                headerViewHolder.isVerifiedIcon.setVisibility(View.INVISIBLE);
            }

            // Set before fetchFeed so a rebind during the request does not start a second request.
            if (!isHeaderShownBefore) {
                isHeaderShownBefore = true;
                fetchFeed(headerViewHolder);
            }
        } else if (viewHolder instanceof ProfileTweetsViewHolder) {
            final ProfileTweetsViewHolder profileTweetsViewHolder = (ProfileTweetsViewHolder) viewHolder;

            // Minus one because the header occupies adapter position 0.
            final TwitterFeedVo currentItem = mainTweetsList.get(position - 1);
            User user = null;
            // For a retweet, the name, handle, avatar and time come from the original tweet, and
            // the retweeter's name is shown separately.
            if (currentItem.getRetweetedStatus() == null) {
                user = currentItem.getUser();
                profileTweetsViewHolder.retweetStatusImage.setVisibility(View.GONE);
                profileTweetsViewHolder.textReTweetBy.setVisibility(View.GONE);
                // createdAt must be a numeric string. Anything else throws NumberFormatException
                // during binding.
                profileTweetsViewHolder.textTime.setText(JUFUtil.v2_createTwitterTimelineTime(df, Long.parseLong(currentItem.getCreatedAt())));
            } else {
                user = currentItem.getRetweetedStatus().getUser();
                profileTweetsViewHolder.retweetStatusImage.setVisibility(View.VISIBLE);
                profileTweetsViewHolder.textReTweetBy.setVisibility(View.VISIBLE);
                profileTweetsViewHolder.textReTweetBy.setText(Synora.getInstance().getString(2131165472) + " " + currentItem.getUser().getName());
                profileTweetsViewHolder.textTime.setText(JUFUtil.v2_createTwitterTimelineTime(df, Long.parseLong(currentItem.getRetweetedStatus().getCreatedAt())));
            }

            profileTweetsViewHolder.textHandle.setText(user.getScreenName());
            profileTweetsViewHolder.textName.setText(user.getName());
            String tweet_text = currentItem.getText();

            MediaEntities[] mediaEntities = currentItem.getMediaEntities();
            UrlEntities[] urlEntities = currentItem.getUrlEntities();

            // Media links are stripped from the text first because the first media item is shown
            // as an image. String.replace removes every occurrence.
            if (mediaEntities != null && mediaEntities.length > 0) {
                for (MediaEntities entity : mediaEntities) {
                    tweet_text = tweet_text.replace(entity.getUrl(), "");
                }
            }
            // Shortened links are swapped for their expanded form. Each entity's URL must be
            // non-null, or replace throws.
            if (urlEntities != null && urlEntities.length > 0) {
                for (UrlEntities entity : urlEntities) {
                    tweet_text = tweet_text.replace(entity.getUrl(), entity.getExpandedURL());
                }
            }

            profileTweetsViewHolder.textTweet.setText(tweet_text);
            // Hidden until the loader reports start, failure or completion, so the area stays
            // blank rather than showing stale content.
            profileTweetsViewHolder.imageTweet.setVisibility(View.INVISIBLE);
            if (mediaEntities != null && mediaEntities.length > 0) {
                // Reserves an estimated height from the screen width before the image arrives, so
                // the row does not jump when the bitmap is set.
                profileTweetsViewHolder.imageTweet.setMinimumHeight(getBitmapHeight());
                imageLoader.displayImage(mediaEntities[0].getMediaURLHttps(), profileTweetsViewHolder.imageTweet, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        profileTweetsViewHolder.imageTweet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        profileTweetsViewHolder.imageTweet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded bitmap gets the same crop and 4dp corners as the placeholder.
                        // The minimum height is then reset to the real cropped height.
                        Bitmap bitmap = getCroppedRoundedImage(loadedImage, 4);
                        profileTweetsViewHolder.imageTweet.setMinimumHeight(getLoadedBitmapHeight(bitmap));
                        ((ImageView) view).setImageBitmap(bitmap);
                        super.onLoadingComplete(imageUri, view, bitmap);
                        profileTweetsViewHolder.imageTweet.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                profileTweetsViewHolder.imageTweet.setVisibility(View.GONE);
            }
            String imageURL = user.getProfileImageUrl();
            profileTweetsViewHolder.imageUser.setTag(imageURL);
            profileTweetsViewHolder.imageUser.setImageUrl(imageURL, 2130837818);

            profileTweetsViewHolder.favs_count_textview.setText(currentItem.getFavoriteCount());
            profileTweetsViewHolder.retweets_count_textview.setText(currentItem.getRetweetCount());

            // Final copy so the click listener can capture the author chosen above, whether
            // original or retweeted.
            final User clickedUser = user;
            profileTweetsViewHolder.userInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String clickedUserName = clickedUser.getScreenName();
                    String clickedTweetId = currentItem.getId();
                    // Opens the tweet on twitter.com. For a retweet, the original author's screen
                    // name is used with the retweet's own id.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/" + clickedUserName + "/status/" + clickedTweetId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(intent);
                }
            });
        }
    }

    /**
     * Appends one page of tweets. Example: maxId is "100" and the page is [100, 99, 98]. 100 is
     * dropped as a duplicate, 99 and 98 are appended, and maxId becomes "98". A null page changes
     * nothing.
     */
    private void update(ArrayList<TwitterFeedVo> tweetsList) {
        if (tweetsList != null) {
            // Drop the first tweet when it is the one with maxId, which was already added from the previous response.
            if (maxId != null && tweetsList.size() > 0) {
                TwitterFeedVo vo = tweetsList.get(0);
                if (maxId.equals(vo.getId())) {
                    tweetsList.remove(0);
                }
            }


            for (TwitterFeedVo item : tweetsList) {
                int pos = mainTweetsList.size();
                mainTweetsList.add(pos, item);
            }
            notifyItemRangeInserted(1, mainTweetsList.size());

            // Checked after the duplicate is removed, so a page holding only the already-shown
            // tweet also ends paging and clears maxId.
            if (tweetsList.size()==0) {
                fetchMore = false;
                maxId = null;
            } else {
                TwitterFeedVo vo = tweetsList.get(tweetsList.size() - 1);
                maxId = vo.getId();
            }

        }
    }

    /**
     * Hides each optional field whose value is null or empty. Nothing here sets them back to
     * VISIBLE, so each header holder is bound for one profile.
     */
    private void showGivenProfileInfo() {
        headerViewHolder.profilePic.setImageUrl(mImageUrl, 2130837818);
        headerViewHolder.profileUsername.setText(mUsername);
        headerViewHolder.profileUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/" + mUsername));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mFragment.startActivity(intent);
            }
        });
        headerViewHolder.profilePostsCount.setText(CountFormatter.getFormattedSuffixForCount(mPostsCount));
        headerViewHolder.profileFollowersCount.setText(CountFormatter.getFormattedSuffixForCount(mFollowersCount));
        headerViewHolder.profileFollowingCount.setText(CountFormatter.getFormattedSuffixForCount(mFollowingCount));
        if (!StringUtil.isEmpty(mName)) {
            headerViewHolder.profileDisplayName.setText(mName);
        } else {
            headerViewHolder.profileDisplayName.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(mDesc)) {
            headerViewHolder.profileDescription.setText(mDesc);
        } else {
            headerViewHolder.profileDescription.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(mUrl)) {
            headerViewHolder.urlText.setText(mUrl);
        } else {
            headerViewHolder.urlContainer.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(mlocation)) {
            headerViewHolder.locationText.setText(mlocation);
        } else {
            headerViewHolder.locationContainer.setVisibility(View.GONE);
        }

    }
    /**
     * Each network button disables itself until the request answers. An error re-enables it, and a
     * success dismisses the dialog instead.
     */
    private void implementProfileButtonClickListeners() {
        headerViewHolder.btnWhitelistBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerViewHolder.btnWhitelistBlacklist.setEnabled(false);

                VolleyOnSuccessListener<String> onSuccess = new VolleyOnSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String response) {
                        if (mListener != null) {
                            // false reports the whitelist or blacklist outcome to the listener for
                            // this position. The main action reports true.
                            mListener.onPopupDestroy(mPosition, false);
                        }
                        mFragment.dismiss();
                    }
                };

                VolleyOnErrorListener onError = new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                        Snackbar snack = Snackbar.make(headerViewHolder.headerMainContainer,
                                errorResponse.getMessage(),
                                Snackbar.LENGTH_LONG);
                        snack.show();
                        headerViewHolder.btnWhitelistBlacklist.setEnabled(true);
                    }
                };

                // The request starts before the analytics call. flowType must be non-null, because
                // equals is called on it below.
                new SkipSwipeTask(onSuccess, onError, mType.toString(), Platform.TWITTER, mAuthUid, mWhitelistBlacklistUrl, mFragment.getActivity(), mUserId, mPrescriptionName, null).execute();

                if (flowType.equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    // Follow prescriptions track the blacklist event and all other types track the
                    // whitelist event, matching the icon and label set in onBindViewHolder.
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_BLACKLIST, mPrescriptionName);
                    } else {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_WHITELIST, mPrescriptionName);
                    }
                } else if (flowType.equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_BLACKLIST, mPrescriptionName);
                    } else {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_WHITELIST, mPrescriptionName);
                    }
                }
            }
        });

        headerViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerViewHolder.actionButton.setEnabled(false);

                VolleyOnSuccessListener<String> onSuccess = new VolleyOnSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String response) {
                        if (mListener != null) {
                            mListener.onPopupDestroy(mPosition, true);
                        }
                        mFragment.dismiss();
                    }
                };

                VolleyOnErrorListener onError = new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                        // A message is shown only when the error exists and has not already been
                        // handled elsewhere. The button is re-enabled either way.
                        if (errorResponse != null && !errorResponse.isErrorHandled()) {
                            Snackbar snack = Snackbar.make(headerViewHolder.headerMainContainer,
                                    errorResponse.getMessage(),
                                    Snackbar.LENGTH_LONG);
                            snack.show();
                        }
                        headerViewHolder.actionButton.setEnabled(true);
                    }
                };
                new MainActionTask(onSuccess, onError, mType.toString(), Platform.TWITTER, mAuthUid, mMainActionUrl, mFragment.getActivity(), mUserId, "", flowType, mPrescriptionName, null).execute();

                if (flowType.equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_FOLLOW, mPrescriptionName);
                    } else {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_UNFOLLOW, mPrescriptionName);
                    }
                } else if (flowType.equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                    if (mType == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_FOLLOW, mPrescriptionName);
                    } else {
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_UNFOLLOW, mPrescriptionName);
                    }
                }
            }
        });

        headerViewHolder.btnReply.setVisibility(View.VISIBLE);
        headerViewHolder.btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped once the fragment is detached, since getActivity would then have no
                // fragment manager to show the dialog with.
                if (mFragment.isAdded()) {
                    TweetDialogFragment fragment = TweetDialogFragment.newInstance(UserProfileManager.getInstance().getAccessToken(), mAuthUid, mName, mUsername);
                    fragment.show(mFragment.getActivity().getSupportFragmentManager(), "v2_tweet_popup");

                    if (flowType.equals(PrescriptionBase.FlowType.Prescription.toString())) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PROFILE_REPLY, mPrescriptionName);
                    } else if (flowType.equals(PrescriptionBase.FlowType.PowerFeatureMenu.toString())) {
                            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PROFILE_REPLY, mPrescriptionName);
                        }
                }
            }
        });
    }

    /**
     * Estimated image height: the screen width minus 80dp of padding, divided by 1.8. Example:
     * 1080px at density 3 gives (1080 - 240) / 1.8 = 466. Returns 0 when detached.
     */
    private int getBitmapHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        int FinalImageViewHeight = 0;
        if (mFragment.getActivity() == null)
            return 0;
        mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        int paddingDp = 80; //paddingLeft + paddingRight
        int paddingPixel = DeviceUtil.convertDpToPixel(paddingDp);

        int FinalImageViewWidth = width - paddingPixel;
        FinalImageViewHeight = (int) (FinalImageViewWidth / 1.8);

        return FinalImageViewHeight;

    }

    /**
     * Same formula, but capped by the bitmap's own size. Example: a 500x200 image on an 840px-wide
     * area gives width 500 and height 277, capped to 200.
     */
    private int getLoadedBitmapHeight(Bitmap loadedImage) {
        DisplayMetrics metrics = new DisplayMetrics();
        int FinalImageViewHeight = 0;
        if (mFragment.getActivity() == null)
            return 0;
        mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        int paddingDp = 80; //paddingLeft + paddingRight
        int paddingPixel = DeviceUtil.convertDpToPixel(paddingDp);

        int FinalImageViewWidth = width - paddingPixel;
        if (FinalImageViewWidth > loadedImage.getWidth()) {
            FinalImageViewWidth = loadedImage.getWidth();
        }
        FinalImageViewHeight = (int) (FinalImageViewWidth / 1.8);

        if (FinalImageViewHeight > loadedImage.getHeight()) {
            FinalImageViewHeight = loadedImage.getHeight();
        }
        return FinalImageViewHeight;
    }

    /**
     * Crops the image to a band centered vertically, then rounds its corners. Example: at 840px
     * available, a 1200x1200 image becomes 840x466, taken from y = 600 - 233 = 367. Returns null
     * when the fragment is detached.
     */
    private Bitmap getCroppedRoundedImage(Bitmap loadedImage, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (mFragment.getActivity() == null)
            return null;
        mFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        int paddingDp = 80; //paddingLeft + paddingRight
        int paddingPixel = DeviceUtil.convertDpToPixel(paddingDp);

        int FinalImageViewWidth = width - paddingPixel;
        if (FinalImageViewWidth > loadedImage.getWidth()) {
            FinalImageViewWidth = loadedImage.getWidth();
        }
        int FinalImageViewHeight = (int) (FinalImageViewWidth / 1.8);

        if (FinalImageViewHeight > loadedImage.getHeight()) {
            FinalImageViewHeight = loadedImage.getHeight();
        }

        // crop a vertically centered band of the image
        if (loadedImage.getHeight() > FinalImageViewHeight) {
            // Takes the band from x = 0. When the image is wider than the available width, its
            // right side is dropped.
            loadedImage = Bitmap.createBitmap(loadedImage, 0, loadedImage.getHeight() / 2 - FinalImageViewHeight / 2, FinalImageViewWidth, FinalImageViewHeight);
        }

        Bitmap bitmap = RoundedImageUtil.getRoundedCornerBitmap(loadedImage, DeviceUtil.convertDpToPixel(dp));

        return bitmap;
    }


    /**
     * Every bound id must exist in the header layout, or binding fails when the holder is created.
     */
    class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.header_main_container)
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
        @Bind(R.id.profile_followers_count)
        TextView profileFollowersCount;
        @Bind(R.id.profile_following_count)
        TextView profileFollowingCount;


        @Bind(R.id.dialogButton_action)
        ImageButton actionButton;

        @Bind(R.id.user_info_url_text)
        TextView urlText;
        @Bind(R.id.user_info_location_text)
        TextView locationText;

        @Bind(R.id.user_info_url_container)
        LinearLayout urlContainer;
        @Bind(R.id.user_info_location_container)
        LinearLayout locationContainer;

        @Bind(R.id.context_menu_container)
        LinearLayout contextMenuContainer;
        @Bind(R.id.btn_whitelist_blacklist)
        LinearLayout btnWhitelistBlacklist;
        @Bind(R.id.btn_reply)
        LinearLayout btnReply;
        @Bind(R.id.image_btn_whitelist_blacklist)
        ImageView btnWhitelistBlacklistImage;
        @Bind(R.id.text_btn_whitelist_blacklist)
        TextView btnWhitelistBlacklistText;

        @Bind(R.id.reply_btn_extra_space)
        JuCompoundTextView80 extraSpaceForReplyBtn;
        @Bind(R.id.context_menu_feed_seperator_line)
        View contextMenuFeedSeparatorLine;
        @Bind(R.id.user_info_context_menu_seperator_line)
        View userInfoContextMenuSeparatorLine;
        @Bind(R.id.progress_loader)
        CFProgressLoader progress_loader;

        @Bind(R.id.older_progress)
        LinearLayout older_progress;

        @Bind(R.id.progress)
        RelativeLayout progress;
        @Bind(R.id.empty_state_body)
        RelativeLayout emptyStateBody;

        @Bind(R.id.emptystate_message_txtview)
        TextView emptystateMessage_txtview;

        ProfileHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class ProfileTweetsViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageRetweetStatus)
        public ImageView retweetStatusImage;
        @Bind(R.id.imageUser)
        public MaskImageView imageUser;
        @Bind(R.id.userInfoContainer)
        public RelativeLayout userInfoContainer;
        @Bind(R.id.textHandle)
        public TextView textHandle;
        @Bind(R.id.textname)
        public TextView textName;
        @Bind(R.id.textTweet)
        public TextView textTweet;
        @Bind(R.id.imageTweet)
        public ImageView imageTweet;
        @Bind(R.id.textRetweetBy)
        public TextView textReTweetBy;
        @Bind(R.id.texttime)
        public TextView textTime;
        @Bind(R.id.favs_count_textview)
        public TextView favs_count_textview;
        @Bind(R.id.retweets_count_textview)
        public TextView retweets_count_textview;

        @Bind(R.id.feed_content)
        LinearLayout feedContent;

        ProfileTweetsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Used when the feed loads but yields no tweets. The empty-state panel lives inside the header
     * row.
     */
    public void showEmptyState(ProfileHeaderViewHolder headerViewHolder) {
        headerViewHolder.emptyStateBody.setVisibility(View.VISIBLE);
        headerViewHolder.emptystateMessage_txtview.setText(2131165810);
    }

    /**
     * Shown instead of requesting tweets when the account is protected.
     */
    private void showProtectedState(ProfileHeaderViewHolder headerViewHolder) {
        headerViewHolder.emptyStateBody.setVisibility(View.VISIBLE);
        headerViewHolder.emptystateMessage_txtview.setText(2131165910);
    }

    /**
     * Runs once per adapter, from the first header bind. The progress view is hidden on every
     * outcome.
     */
    private void fetchFeed(final ProfileHeaderViewHolder headerViewHolder) {
        if (mIsProtected) {
            showProtectedState(headerViewHolder);
            //remove progress wheel
            headerViewHolder.progress.setVisibility(View.GONE);
        } else {
            TwitterFeedTask twitterFeedTask = new TwitterFeedTask(
                    new VolleyOnSuccessListener<ArrayList<TwitterFeedVo>>() {
                        @Override
                        public void onSuccessfulResponse(final ArrayList<TwitterFeedVo> response) {
                            //remove progress wheel
                            headerViewHolder.progress.setVisibility(View.GONE);

                            // The empty state is checked after update, so it appears only when no
                            // tweets were added.
                            update(response);
                            if (mainTweetsList.size() == 0) {
                                showEmptyState(headerViewHolder);
                            }
                            else
                                headerViewHolder.headerMainContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        }
                    }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {

                    headerViewHolder.progress.setVisibility(View.GONE);

                    // The error message is read without a null check on errorResponse. The
                    // action-button handler, by contrast, checks for null.
                    Snackbar snack = Snackbar.make(headerViewHolder.headerMainContainer,
                            errorResponse.getMessage(),
                            Snackbar.LENGTH_LONG);

                    snack.show();
                }
            },
                    Synora.getInstance(),
                    mFragment.getActivity(),
                    mUserId,
                    mAuthUid,
                    null
            );
            twitterFeedTask.execute();
        }
    }
}
