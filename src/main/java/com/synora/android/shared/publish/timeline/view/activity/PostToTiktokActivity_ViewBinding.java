/*
 * Connects a PostToTiktokActivity instance to its layout. The constructor looks up each view by id
 * in the given root, stores it in the activity's fields, and attaches debounced click listeners
 * that call the activity's handler methods. The six clickable views are also kept in this object's
 * own fields so that unbind can later detach their listeners. Construction needs a root that
 * already holds the inflated layout. unbind is meant to be called once, and afterwards the
 * activity's view fields are null.
 */
package com.synora.android.shared.publish.timeline.view.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * A non-null target marks the bindings as live; unbind clears it and uses that to refuse a second
 * call.
 */
public class PostToTiktokActivity_ViewBinding implements Unbinder {
  public PostToTiktokActivity target;

  /**
   * Each viewXXX field keeps one clickable view so unbind can remove the listener set on it,
   * separately from nulling the activity's own field for the same view.
   */
  public View view7f0a0704;

  public View view7f0a0634;

  public View view7f0a0188;

  public View view7f0a07ea;

  public View view7f0a031a;

  public View view7f0a018a;

  /**
   * Every lookup here is required. If an id is missing from source, or the view found is not of
   * the requested class, the library throws IllegalStateException with the quoted description in
   * its message. The activity therefore fails at bind time rather than later on a null field.
   */
  public PostToTiktokActivity_ViewBinding(final PostToTiktokActivity target, View source) {
    this.target = target;

    // view is reused for each clickable view: it is found once, cast into the activity field,
    // saved here, and then given a listener.
    View view;
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextView.class);
    target.postSchedule = Utils.findRequiredViewAsType(source, R.id.tiktok_post_schedule, "field 'postSchedule'", TextViewPlus.class);
    target.postImageLoader = Utils.findRequiredViewAsType(source, R.id.compose_post_image_loader, "field 'postImageLoader'", ImageView.class);
    target.composePostImage = Utils.findRequiredViewAsType(source, R.id.compose_post_image, "field 'composePostImage'", ImageView.class);
    target.composePostVideo = Utils.findRequiredViewAsType(source, R.id.vv_tiktok_post, "field 'composePostVideo'", VideoView.class);
    target.composePostCaption = Utils.findRequiredViewAsType(source, R.id.compose_post_caption, "field 'composePostCaption'", TextViewPlus.class);
    target.captionCopiedNotification = Utils.findRequiredViewAsType(source, R.id.caption_copied_notification, "field 'captionCopiedNotification'", TextViewPlus.class);
    target.tiktokCaptionTutorialVideo = Utils.findRequiredViewAsType(source, R.id.tiktok_caption_tutorial, "field 'tiktokCaptionTutorialVideo'", TextureView.class);
    // extraSpacing is taken as a plain View, so no cast or type check applies to it.
    target.extraSpacing = Utils.findRequiredView(source, R.id.extra_spacing, "field 'extraSpacing'");
    target.postToTiktokIconDark = Utils.findRequiredViewAsType(source, R.id.post_to_tiktok_icon_dark, "field 'postToTiktokIconDark'", TextViewPlus.class);
    target.postToTiktokIconLight = Utils.findRequiredViewAsType(source, R.id.post_to_tiktok_icon_light, "field 'postToTiktokIconLight'", TextViewPlus.class);
    target.postToTiktokLoader = Utils.findRequiredViewAsType(source, R.id.post_to_tiktok_loader, "field 'postToTiktokLoader'", ProgressWheel.class);
    // The description names both the field and the click method, so an error for a missing id
    // reports both uses of the view.
    view = Utils.findRequiredView(source, R.id.post_to_tiktok_button, "field 'postToTiktokButton' and method 'onPostToTiktokClicked'");
    target.postToTiktokButton = Utils.castView(view, R.id.post_to_tiktok_button, "field 'postToTiktokButton'", RelativeLayout.class);
    view7f0a0704 = view;
    // DebouncingOnClickListener ignores clicks that arrive while a previous debounced click is
    // still being reset, so a fast double tap calls onPostToTiktokClicked once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostToTiktokClicked();
      }
    });
    target.PostToTIktokContent = Utils.findRequiredViewAsType(source, R.id.post_to_tiktok_content, "field 'PostToTIktokContent'", LinearLayout.class);
    target.tiktokPostContent = Utils.findRequiredViewAsType(source, R.id.tiktok_post_content, "field 'tiktokPostContent'", CardView.class);
    target.postLocationDetails = Utils.findRequiredViewAsType(source, R.id.post_location_details, "field 'postLocationDetails'", TextViewPlus.class);
    view = Utils.findRequiredView(source, R.id.open_caption_tutorial_cta, "field 'openCaptionTutorialCta' and method 'onOpenCaptionNotificationClicked'");
    target.openCaptionTutorialCta = Utils.castView(view, R.id.open_caption_tutorial_cta, "field 'openCaptionTutorialCta'", LinearLayout.class);
    view7f0a0634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenCaptionNotificationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_caption_tutorial_cta, "field 'closeCaptionTutorialCta' and method 'onCloseCaptionNotificationClicked'");
    target.closeCaptionTutorialCta = Utils.castView(view, R.id.close_caption_tutorial_cta, "field 'closeCaptionTutorialCta'", LinearLayout.class);
    view7f0a0188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseCaptionNotificationClicked();
      }
    });
    target.layoutLoader = Utils.findRequiredViewAsType(source, R.id.layout_loader, "field 'layoutLoader'", FrameLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_tiktok_progress_loader, "field 'pbProgress'", CFProgressLoader.class);
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
    target.retryButton = Utils.castView(view, R.id.retry_button, "field 'retryButton'", FrameLayout.class);
    view7f0a07ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClicked();
      }
    });
    target.errorOverlay = Utils.findRequiredViewAsType(source, R.id.error_overlay, "field 'errorOverlay'", FrameLayout.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextViewPlus.class);
    view = Utils.findRequiredView(source, R.id.frame_images, "field 'imagesFrameLayout' and method 'onImagesFrameButtonClicked'");
    target.imagesFrameLayout = Utils.castView(view, R.id.frame_images, "field 'imagesFrameLayout'", FrameLayout.class);
    view7f0a031a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImagesFrameButtonClicked();
      }
    });
    target.imageCountIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.image_count_indicator_layout, "field 'imageCountIndicatorLayout'", LinearLayout.class);
    // close_screen has no field in the activity; only its click method is bound, so this object's
    // view7f0a018a is the sole reference kept to it.
    view = Utils.findRequiredView(source, R.id.close_screen, "method 'onCloseScreenButtonClicked'");
    view7f0a018a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseScreenButtonClicked();
      }
    });
  }

  /**
   * Reads target into a local and clears this.target before anything else. A second call then
   * fails the null check and throws instead of working on fields that were already cleared.
   */
  @Override
  public void unbind() {
    PostToTiktokActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.screenTitle = null;
    target.postSchedule = null;
    target.postImageLoader = null;
    target.composePostImage = null;
    target.composePostVideo = null;
    target.composePostCaption = null;
    target.captionCopiedNotification = null;
    target.tiktokCaptionTutorialVideo = null;
    target.extraSpacing = null;
    target.postToTiktokIconDark = null;
    target.postToTiktokIconLight = null;
    target.postToTiktokLoader = null;
    target.postToTiktokButton = null;
    target.PostToTIktokContent = null;
    target.tiktokPostContent = null;
    target.postLocationDetails = null;
    target.openCaptionTutorialCta = null;
    target.closeCaptionTutorialCta = null;
    target.layoutLoader = null;
    target.pbProgress = null;
    target.retryButton = null;
    target.errorOverlay = null;
    target.errorMessage = null;
    target.imagesFrameLayout = null;
    target.imageCountIndicatorLayout = null;

    // Listeners are removed through the saved views because the activity fields were nulled above
    // and can no longer reach them. Until this runs, each view still holds an anonymous listener
    // that references the activity.
    view7f0a0704.setOnClickListener(null);
    view7f0a0704 = null;
    view7f0a0634.setOnClickListener(null);
    view7f0a0634 = null;
    view7f0a0188.setOnClickListener(null);
    view7f0a0188 = null;
    view7f0a07ea.setOnClickListener(null);
    view7f0a07ea = null;
    view7f0a031a.setOnClickListener(null);
    view7f0a031a = null;
    view7f0a018a.setOnClickListener(null);
    view7f0a018a = null;
  }
}
