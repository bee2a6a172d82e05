/*
 * Supplies the shared base for list adapters that show one social account's timeline of scheduled,
 * pending and sent posts, and picks the platform-specific subclass from the account's platform.
 * Row views built by subclasses carry their timeline item as a view tag, and the shared click
 * listeners read that tag to decide what to do. Clicks go through a trial-status gate before they
 * open the post dialog, the compose screen for reschedule or edit-and-approve, a media viewer or a
 * document preview. Timeline items are turned into compose-ready posts in one place so that every
 * action starts from the same post data. Helper methods lay out stacked image, video and document
 * thumbnails and toggle the row's post-now and reschedule buttons.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.activity.VideoPreviewActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.fragment.ImagePreviewDialogFragment;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PostDocument;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.view.fragment.TimelinePostDialogFragment;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.bahubali.model.TrialDetails;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the rows, the data updates and approval, while this class holds the account
 * and the host fragment and handles the shared click and thumbnail logic.
 */
public abstract class BaseTimelineAdapter extends BaseAdapter {

    /**
     * Account whose timeline is shown; its platform picks the analytics event, the compose intent
     * and the extra post fields.
     */
    public Auth auth;
    /**
     * Host fragment held weakly so the adapter does not keep it alive; every action first checks
     * isAdded before using it.
     */
    public WeakReference<Fragment> fragmentActivityWeakReference;
    /**
     * Optional callback owner; may stay null, and document preview is skipped when it is.
     */
    public Listener baseTimelineAdapterListener;

    /**
     * Stores the account and wraps the fragment in a weak reference; the concrete adapter is
     * normally obtained through getInstance.
     */
    public BaseTimelineAdapter(Auth auth, Fragment fragmentActivity) {
        this.fragmentActivityWeakReference = new WeakReference<>(fragmentActivity);
        this.auth = auth;
    }

    /**
     * Maps the account's platform to its adapter, with the three Facebook kinds sharing one
     * adapter and both LinkedIn kinds sharing another. Any other platform throws
     * IllegalArgumentException, so callers must only pass supported accounts.
     */
    public static BaseTimelineAdapter getInstance(Auth auth, Fragment fragmentActivity, ListView listView, TimelineFragmentPresenter.LoadingType type) {
        switch (auth.getPlatform()) {
            case FACEBOOK:
            case FACEBOOK_PAGE:
            case FACEBOOK_GROUP:
                return new FacebookTimelineAdapter(auth, fragmentActivity, listView, type);
            case INSTAGRAM:
                return new InstagramTimeLineAdapter(auth, fragmentActivity, listView, type);
            case TWITTER:
                return new TwitterTimelineAdapter( auth, fragmentActivity, listView, type);
            case LINKEDIN:
            case LINKEDIN_COMPANY:
                return new LinkedinTimelineAdapter( auth, fragmentActivity, listView, type);
            case TIKTOK:
                return new TiktokTimeLineAdapter( auth, fragmentActivity, listView, type);
            case PINTEREST:
                return new PinterestTimelineAdapter( auth, fragmentActivity, listView, type);
            case THREADS:
                return new ThreadsTimelineAdapter(auth, fragmentActivity, listView, type);
            default:
                throw new IllegalArgumentException(auth.getPlatform() + " :Platform not supported for Publish Timeline");
        }
    }

    /**
     * Subclasses merge or replace their rows with newData according to loadingType and return an
     * int derived from the update.
     */
    public abstract int updateData(List<TakeOffTimeLineItemVo> newData, int loadingType);

    /**
     * Subclasses drop all rows they hold.
     */
    public abstract void clearData();


    /**
     * Replaces any earlier listener; passing null turns off the listener callbacks.
     */
    public void setBaseTimelineAdapterListener(Listener baseTimelineAdapterListener) {
        this.baseTimelineAdapterListener = baseTimelineAdapterListener;
    }



    /**
     * Shared listener that subclasses attach to a row's post-now button; the button must carry its
     * item under the takeoff_time_line_item tag key.
     */
    public View.OnClickListener postNowClickListener = v -> onPostNowClicked(v);

    /**
     * Runs only while the fragment is attached. The item goes straight to the post dialog when its
     * trial status is UNLOCKED or the user's UI version is 0; otherwise the trial popup is shown
     * with the item's status and preselected feature id.
     */
    public final void onPostNowClicked(View v) {
        if (fragmentActivityWeakReference.get().isAdded()) {
            TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
            // This two-way gate is repeated in the reschedule, approve and thumbnail handlers, so
            // a change to the unlock rule must be made in all four places.
            if (item.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                postNow(item);
            } else {
                showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
            }
        }
    }

    /**
     * Opens the timeline post dialog for the item; subclasses may override to add platform steps.
     */
    public void postNow(TakeOffTimeLineItemVo item) {
        showPostDialog(item);
    }

    /**
     * Shared listener for the reschedule button; it reads the item from the takeoff_time_line_item
     * tag key.
     */
    public View.OnClickListener rescheduleClickListener = v -> onRepostClicked(v);

    /**
     * Opens the compose screen with the item turned into an EDIT_AND_APPROVE post.
     */
    public void editAndApprove(TakeOffTimeLineItemVo item) {
        PublishPost post = getPostFromTimelineVo(item, PublishPost.ComposeType.EDIT_AND_APPROVE);
        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), post);
        // Request code 162 lets the fragment tell the edit-and-approve result apart in
        // onActivityResult; the pending transition must follow startActivityForResult to animate
        // that launch.
        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    /**
     * Same attachment check and trial gate as post-now, but an allowed click leads to repostNow.
     */
    public final void onRepostClicked(View v) {
        if (fragmentActivityWeakReference.get().isAdded()) {
            TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
            if (item.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                repostNow(item);
            } else {
                showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
            }
        }
    }

    /**
     * Shared listener for the approve button; the item comes from the takeoff_time_line_item tag.
     */
    public View.OnClickListener approveClickListener = v -> onApproveClicked(v);

    /**
     * After the attachment check and trial gate, passes both the item and the clicked view to the
     * subclass's approvePost.
     */
    public void onApproveClicked(View v) {
        if (fragmentActivityWeakReference.get().isAdded()) {
            TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);

            if (item.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED ||
                    UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                approvePost(item,v);
            } else {
                showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
            }
        }
    }

    /**
     * Subclasses carry out the approval; the view is passed so the row that was tapped can be
     * updated.
     */
    public abstract void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, View view);

    /**
     * Logs a reschedule analytics event, builds a RESCHEDULE post and opens the compose screen
     * with request code 165.
     */
    public void repostNow(TakeOffTimeLineItemVo item) {
        // Only Facebook kinds, Twitter and Pinterest log an event; other platforms fall through
        // the switch without tracking.
        switch (auth.getPlatform()) {
            case FACEBOOK:
            case FACEBOOK_GROUP:
            case FACEBOOK_PAGE:
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_RESCHEDULE_POST, "Button Clicked");
                break;
            case TWITTER:
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_RESCHEDULE_POST, "Button Clicked");
                break;
            case PINTEREST:
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_RESCHEDULE_POST, "Button Clicked");
                break;
        }
        Intent intent;
        // The post is built before the platform branch so that every intent variant receives the
        // same post.
        PublishPost post = getPostFromTimelineVo(item, PublishPost.ComposeType.RESCHEDULE);
        // Pinterest reposts carry the item's boards so the compose screen starts with them
        // selected; without boards the generic repost intent is used.
        if (auth.getPlatform() == Platform.PINTEREST) {
            if (item.getPlatformOptions() != null && item.getPlatformOptions().getBoards() != null) {
                // Single-entry map from this account's uid to its boards, for example uid "a1" to
                // the set of boards on the item.
                Map<String, Set<Board>> authPostingOptionsMap = new HashMap<>();
                authPostingOptionsMap.put(auth.getAuthUid(), new HashSet<>(item.getPlatformOptions().getBoards()));
                // The last flag is true for any item whose status is not POSTED, such as a pending
                // or failed one.
                intent = ThreadComposeActivity.getCallingIntentForPinterestRepost(fragmentActivityWeakReference.get().getContext(), post, authPostingOptionsMap, !(item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED));
            } else {
                intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(fragmentActivityWeakReference.get().getContext(), post, !(item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED));
            }
        } else {
            intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(fragmentActivityWeakReference.get().getContext(), post,  !(item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED));
        }
        // Request code 165 marks the reschedule result for the fragment, separate from the 162
        // used by edit-and-approve.
        fragmentActivityWeakReference.get().startActivityForResult(intent, 165);
        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);

    }

    /**
     * Shared listener for a row's media thumbnail; it reads the item from the
     * takeoff_time_line_item tag.
     */
    public View.OnClickListener thumbnailClickListener = v -> onThumbnailClicked(v);

    /**
     * Picks the preview by what the item holds, after the attachment check and trial gate.
     */
    public final void onThumbnailClicked(View v) {
        if (fragmentActivityWeakReference.get().isAdded()) {
            TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
            if (item.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                // Items with both videos and images open the image viewer with both lists, so
                // mixed media shows in one pager.
                if (item.getVideos() != null && !item.getVideos().isEmpty() &&
                        item.getImages() != null && !item.getImages().isEmpty()) {
                    showImageViewer(item.getImages(), (ArrayList<VideoVo>) item.getVideos());
                } else if (item.getDocuments() != null && !item.getDocuments().isEmpty()) {
                    if (baseTimelineAdapterListener != null) {
                        baseTimelineAdapterListener.previewDocument(item, auth.getAuthUid());
                    }
                } else {
                    // With videos null the images are shown alone; exactly one video opens the
                    // video player; an empty list or two or more videos fall back to the image
                    // viewer with an empty video list. For example, an item with 2 videos and no
                    // images or documents reaches the last branch.
                    if (item.getVideos() == null) {
                        showImageViewer(item.getImages(), new ArrayList<>());
                    } else if (item.getVideos().size() == 1) {
                        showVideoViewer(item.getVideos());
                    } else {
                        showImageViewer(item.getImages(), new ArrayList<>());
                    }
                }
            } else {
                showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
            }
        }
    }

    /**
     * Starts the video preview screen at index 0 of the given list.
     */
    public void showVideoViewer(List<VideoVo> videos) {
        Intent intent = VideoPreviewActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), videos, 0);
        fragmentActivityWeakReference.get().startActivity(intent);
    }

    /**
     * Opens the image preview dialog at position 0 with images and videos packed in its arguments.
     */
    public void showImageViewer(List<TakeOffTimeLineImagesVo> images, ArrayList<VideoVo> videos) {
        Bundle args = new Bundle();
        // The images list is cast to Serializable to be bundled, so the list passed in must be a
        // serializable implementation.
        args.putSerializable("images", (Serializable) images);
        args.putSerializable("videos", videos);
        args.putInt("position", 0);
        // Uses the activity's fragment manager, unlike showPostDialog, which uses the fragment's
        // child manager.
        FragmentTransaction ft = fragmentActivityWeakReference.get().getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        ImagePreviewDialogFragment fragment = ImagePreviewDialogFragment.newInstance();
        fragment.setArguments(args);
        fragment.show(ft, "imagePreview");
    }


    /**
     * Asks the payment experiment manager for the status collection and then fetches trial
     * details.
     */
    public void showBahubaliPopup(TrialStatus.Status status, String preselectedFeatureId) {
        PaymentExperimentManager.getInstance().getBahubali2StatusCollection();
        // On a successful fetch this method is called again with the same status and feature id; a
        // failed fetch does nothing.
        PaymentExperimentManager.getInstance().fetchTrialDetails(new PaymentExperimentManager.TrialDetailsListener() {
            @Override
            public void onFetchTrialDetailsSuccess(TrialDetails trialDetails) {
                showBahubaliPopup(status, preselectedFeatureId);
            }

            @Override
            public void onFetchTrialDetailsFailed() {
            }
        });
    }

    /**
     * Shows the post dialog for the item only while the host fragment is attached.
     */
    public void showPostDialog(TakeOffTimeLineItemVo item) {
        if (fragmentActivityWeakReference.get().isAdded()) {

            try {
                FragmentManager manager = fragmentActivityWeakReference.get().getChildFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                // Removes any earlier dialog with the same tag in the same transaction, so only
                // one post dialog is on screen.
                Fragment prev = manager.findFragmentByTag(TimelinePostDialogFragment.class.getSimpleName());
                if (prev != null) {
                    ft.remove(prev);
                }
                // Adding to the back stack lets the back button dismiss the dialog and restore the
                // prior state.
                ft.addToBackStack(null);
                // The dialog gets the account, the raw item and a RESCHEDULE post built from it.
                TimelinePostDialogFragment postDialogFragment = TimelinePostDialogFragment.newInstance(auth, item, getPostFromTimelineVo(item, PublishPost.ComposeType.RESCHEDULE));
                postDialogFragment.show(ft, TimelinePostDialogFragment.class.getSimpleName());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the compose-ready post used by post-now, reschedule and edit-and-approve from one
     * timeline item. The post targets only this adapter's account uid and keeps the item's text,
     * media, time, location, source meta and platform options.
     */
    public PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo timelineItem, PublishPost.ComposeType composeType) {
        // Manual items keep their chosen time type; all others are marked for best time.
        PostTimeOption.Option.Type scheduleTimeType = timelineItem.isManual() ? PostTimeOption.Option.Type.MANUAL_TIME : PostTimeOption.Option.Type.BEST_TIME;
        List<String> authUids = new ArrayList<>();
        authUids.add(auth.getAuthUid());
        PublishPost post;
        // Pending items become scheduled posts and all others become archive posts; both use the
        // item's sent time as the post date.
        if (timelineItem.isPending()) {
            post = PublishPost.newInstanceFromScheduled(timelineItem.getId(), composeType, timelineItem.getText(), timelineItem.getImages(),
                    timelineItem.getVideos(), scheduleTimeType, new Date(timelineItem.getSentTime()), authUids, timelineItem.getLocation(),
                    timelineItem.getSourceMeta(), timelineItem.getPlatformOptions());
        } else {
            post = PublishPost.newInstanceFromArchive(timelineItem.getId(), composeType, timelineItem.getText(), timelineItem.getImages(), timelineItem.getVideos(),
                    scheduleTimeType, new Date(timelineItem.getSentTime()), authUids, timelineItem.getLocation(), timelineItem.getSourceMeta(),
                    timelineItem.getPlatformOptions());
        }
        // Instagram accounts with direct publishing get a posting item only when the item has a
        // first comment; the posting option is then set to check media before posting.
        if(auth.getPlatform() == Platform.INSTAGRAM && auth.isInstagramDirectPublishingAvailable()) {
            if(timelineItem.getPlatformOptions() != null && timelineItem.getPlatformOptions().getFirstComment() != null) {
                post.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
                post.getInstagramPostingItem().setFirstComment(timelineItem.getPlatformOptions().getFirstComment());
                post.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING);
            }
        } else if (auth.getPlatform() == Platform.LINKEDIN || auth.getPlatform() == Platform.LINKEDIN_COMPANY) {
            // LinkedIn personal and company posts keep their documents, and an empty or null list
            // is left off the post.
            if(timelineItem.getDocuments() != null && !timelineItem.getDocuments().isEmpty()) {
                post.setDocuments(timelineItem.getDocuments());
            }
        }
        // Reel and story flags are copied for every platform, after the platform-specific fields.
        post.setReel(timelineItem.isReel());
        post.setStory(timelineItem.isStory());
        return post;
    }

    /**
     * Shows up to two images as stacked 80dp thumbnails; an empty list leaves both views
     * unchanged.
     */
    public void setImageThumbnail(ArrayList<TakeOffTimeLineImagesVo> takeOffTimeLineImagesVos,
                                  MaskImageView imageThumbnail, MaskImageView imageThumbnail1,
                                  ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        if (takeOffTimeLineImagesVos.size() > 0) {
            // Prefers the URI built from the image guid and falls back to the small image URL when
            // that URI is empty.
            String uri = ImageUtils.getImageUriString(takeOffTimeLineImagesVos.get(0).getGuid());
            if(!TextUtils.isEmpty(uri)) {
                imageLoader.displayImage(uri, imageThumbnail, displayOptions);
            } else {
                imageLoader.displayImage(takeOffTimeLineImagesVos.get(0).getSmall(), imageThumbnail, displayOptions);
            }
            // Width and height are converted from dp so the thumbnail has the same physical size
            // on every screen density.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceUtil.convertDpToPixel(80), DeviceUtil.convertDpToPixel(80));
            // With a second image, the first thumbnail is pushed 8dp right and down so the two
            // images appear stacked; with one image it has no margin.
            if (takeOffTimeLineImagesVos.size() > 1) {
                String uri1 = ImageUtils.getImageUriString(takeOffTimeLineImagesVos.get(1).getGuid());
                if(!TextUtils.isEmpty(uri1)) {
                    imageLoader.displayImage(uri1, imageThumbnail1, displayOptions);
                } else {
                    imageLoader.displayImage(takeOffTimeLineImagesVos.get(1).getSmall(), imageThumbnail1, displayOptions);
                }
                // Only the first thumbnail's layout is changed; the second keeps its layout from
                // the row.
                layoutParams.setMargins(DeviceUtil.convertDpToPixel(8), DeviceUtil.convertDpToPixel(8), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            layoutParams.gravity = Gravity.CENTER;
            imageThumbnail.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the first one or two video thumbnails and turns the overlay view into a play icon; an
     * empty list changes nothing.
     */
    public void setVideoThumbnail(ArrayList<VideoVo> videoVos,
                                  MaskImageView thumbMaskImageView, MaskImageView videoImageView,
                                  MaskImageView videoImageView1, ImageLoader imageLoader,
                                  DisplayImageOptions displayOptions) {
        if (videoVos.size() > 0) {
            FrameLayout.LayoutParams videoImageViewLayout = new FrameLayout.LayoutParams(DeviceUtil.convertDpToPixel(80), DeviceUtil.convertDpToPixel(80));
            if (videoVos.size() > 1) {
                // The second video view is optional in some layouts; when present it is shown and
                // offset 8dp for two or more videos and hidden for one.
                if(videoImageView1 != null) {
                    videoImageView1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(videoVos.get(1).getThumbnailImage().getSmall(), videoImageView1, displayOptions);
                    videoImageViewLayout.setMargins(DeviceUtil.convertDpToPixel(8), DeviceUtil.convertDpToPixel(8), 0, 0);
                    videoImageViewLayout.gravity = Gravity.CENTER;
                    videoImageView1.setLayoutParams(videoImageViewLayout);
                }
            } else {
                if(videoImageView1 != null) videoImageView1.setVisibility(View.GONE);
            }
            // The first video view is always made visible here because a recycled row may have
            // hidden it.
            videoImageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(videoVos.get(0).getThumbnailImage().getSmall(), videoImageView, displayOptions);
            // The overlay shrinks to wrap its play icon so it sits over the thumbnails instead of
            // covering them.
            ViewGroup.LayoutParams layoutParams = thumbMaskImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            thumbMaskImageView.setLayoutParams(layoutParams);
            thumbMaskImageView.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /**
     * Lays out mixed media with the first video in the main slot and a play icon overlay; videos
     * must hold at least one item, since index 0 is read without a check.
     */
    public void showMediaThumnail(ArrayList<VideoVo> videos, ArrayList<TakeOffTimeLineImagesVo> images, MaskImageView thumbMaskImageView,
                                  MaskImageView videoImageView, MaskImageView videoImageView1, ImageLoader imageLoader,
                                  DisplayImageOptions displayOptions) {
        // Uses the first video's small thumbnail image for the main slot.
        imageLoader.displayImage(videos.get(0).getThumbnailImage().getSmall(), videoImageView, displayOptions);

        FrameLayout.LayoutParams videoImageViewLayout = new FrameLayout.LayoutParams(DeviceUtil.convertDpToPixel(80), DeviceUtil.convertDpToPixel(80));
        videoImageViewLayout.setMargins(DeviceUtil.convertDpToPixel(8), DeviceUtil.convertDpToPixel(8), 0, 0);
        videoImageViewLayout.gravity = Gravity.CENTER;

        // The second slot shows the first image when there is one, else the second video; with
        // neither it is left as it was.
        if (!images.isEmpty()) {
            String uri = ImageUtils.getImageUriString(images.get(0).getGuid());
            if(!TextUtils.isEmpty(uri)) {
                imageLoader.displayImage(uri, videoImageView1, displayOptions);
            } else {
                imageLoader.displayImage(images.get(0).getSmall(), videoImageView1, displayOptions);
            }
        } else if (videos.size() > 1) {
            imageLoader.displayImage(videos.get(1).getThumbnailImage().getSmall(), videoImageView1, displayOptions);
        }

        // The 8dp offset is applied to the main video slot, while the second slot keeps its layout
        // from the row.
        videoImageView.setLayoutParams(videoImageViewLayout);
        ViewGroup.LayoutParams layoutParams = thumbMaskImageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        thumbMaskImageView.setLayoutParams(layoutParams);
        thumbMaskImageView.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Shows up to two document thumbnails, using the small thumbnail image when one exists and a
     * file-type icon otherwise.
     */
    public void showDocumentThumbnail(Context context, List<PostDocument> documents, MaskImageView imageThumbnail, MaskImageView imageThumbnail1,
                                      ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        if (documents.size() > 0) {
            // A missing thumbnail image and an empty thumbnail URL both fall back to the icon for
            // the document type.
            if(documents.get(0).getThumbnailImage() != null) {
                String uri = documents.get(0).getThumbnailImage().getSmall();
                if (!TextUtils.isEmpty(uri)) {
                    imageLoader.displayImage(uri, imageThumbnail, displayOptions);
                } else {
                    // PDF and UNKNOWN share the PDF icon, DOC and DOCX share the document icon,
                    // and PPT and PPTX share the slides icon; any other type leaves the view
                    // unchanged.
                    switch (documents.get(0).getDocType()) {
                        case PDF:
                        case UNKNOWN:
                            imageThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_file_pdf));
                            break;
                        case DOC:
                        case DOCX:
                            imageThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_file_doc));
                            break;
                        case PPT:
                        case PPTX:
                            imageThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_file_ppt));
                            break;
                    }
                }
            } else {
                switch (documents.get(0).getDocType()) {
                    case PDF:
                    case UNKNOWN:
                        imageThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_file_pdf));
                        break;
                    case DOC:
                    case DOCX:
                        imageThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_file_doc));
                        break;
                    case PPT:
                    case PPTX:
                        imageThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_file_ppt));
                        break;
                }
            }


            // Same 80dp square as the image thumbnails, converted from dp for the screen density.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceUtil.convertDpToPixel(80), DeviceUtil.convertDpToPixel(80));
            // The second document uses the same thumbnail-or-icon rule as the first.
            if (documents.size() > 1) {
                if(documents.get(1).getThumbnailImage() != null) {
                    String uri1 = documents.get(1).getThumbnailImage().getSmall();
                    if (!TextUtils.isEmpty(uri1)) {
                        imageLoader.displayImage(uri1, imageThumbnail1, displayOptions);
                    } else {
                        switch (documents.get(1).getDocType()) {
                            case PDF:
                            case UNKNOWN:
                                imageThumbnail1.setImageDrawable(context.getDrawable(R.drawable.ic_file_pdf));
                                break;
                            case DOC:
                            case DOCX:
                                imageThumbnail1.setImageDrawable(context.getDrawable(R.drawable.ic_file_doc));
                                break;
                            case PPT:
                            case PPTX:
                                imageThumbnail1.setImageDrawable(context.getDrawable(R.drawable.ic_file_ppt));
                                break;
                        }
                    }
                    layoutParams.setMargins(DeviceUtil.convertDpToPixel(8), DeviceUtil.convertDpToPixel(8), 0, 0);
                } else {
                    switch (documents.get(1).getDocType()) {
                        case PDF:
                        case UNKNOWN:
                            imageThumbnail1.setImageDrawable(context.getDrawable(R.drawable.ic_file_pdf));
                            break;
                        case DOC:
                        case DOCX:
                            imageThumbnail1.setImageDrawable(context.getDrawable(R.drawable.ic_file_doc));
                            break;
                        case PPT:
                        case PPTX:
                            imageThumbnail1.setImageDrawable(context.getDrawable(R.drawable.ic_file_ppt));
                            break;
                    }
                }

                // The layout is applied to the first thumbnail only when there are two or more
                // documents; with one document its layout is left as it was.
                layoutParams.gravity = Gravity.CENTER;
                imageThumbnail.setLayoutParams(layoutParams);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Expanded state shows the reschedule button and its backdrop and narrows post-now to 100dp so
     * both fit side by side.
     */
    public void showMenuOptions(Context context, TextView postNowView, TextView rescheduleView, View selectableBackground) {
        rescheduleView.setVisibility(View.VISIBLE);
        selectableBackground.setVisibility(View.VISIBLE);
        postNowView.setBackground(context.getDrawable(R.drawable.schedule_button_post_bg));
        rescheduleView.setBackground(context.getDrawable(R.drawable.schedule_button_options_bg));
        ViewGroup.LayoutParams params = postNowView.getLayoutParams();
        params.width = DeviceUtil.convertDpToPixel(100);
        postNowView.setLayoutParams(params);

    }

    /**
     * Collapsed state hides reschedule and its backdrop and widens post-now to 140dp with the
     * rounded blue background.
     */
    public void hideMenuOptions(Context context, TextView postNowView, TextView rescheduleView, View selectableBackground) {
        rescheduleView.setVisibility(View.GONE);
        selectableBackground.setVisibility(View.GONE);
        postNowView.setBackground(context.getDrawable(R.drawable.bg_plans_rounded_blue));
        ViewGroup.LayoutParams params = postNowView.getLayoutParams();
        params.width = DeviceUtil.convertDpToPixel(140);
        postNowView.setLayoutParams(params);
    }

    /**
     * Callbacks that adapters use to hand post actions back to the host; the reject, approve and
     * delete methods take the Instagram adapter as their second argument.
     */
    public interface Listener {
        /**
         * Each of these three callbacks receives the item and the Instagram adapter that raised
         * it, so the host can act on that adapter's rows.
         */
        void rejectPost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, InstagramTimeLineAdapter instagramTimeLineAdapter);

        void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, InstagramTimeLineAdapter instagramTimeLineAdapter);

        void deletePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, InstagramTimeLineAdapter instagramTimeLineAdapter);

        /**
         * Called from the thumbnail handler with the item and this account's uid when the item has
         * documents.
         */
        void previewDocument(TakeOffTimeLineItemVo takeOffTimeLineItemVo, String uid);
    }
}
