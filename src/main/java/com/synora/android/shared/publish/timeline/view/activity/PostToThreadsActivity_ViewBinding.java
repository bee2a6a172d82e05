/*
 * Connects the views of a post-to-Threads layout to the fields of a PostToThreadsActivity, and
 * routes clicks on six views to the activity's handler methods. Construction finds each view in
 * source by id, checks its class, and assigns it to the activity. Clickable views also get a
 * debounced listener that forwards to the activity, and the binder keeps a reference to each of
 * them. Calling unbind once clears the activity fields, removes those listeners and drops the
 * binder's own references.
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

public class PostToThreadsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. A null value here marks the binder as already unbound.
   */
  public PostToThreadsActivity target;

  /**
   * Each view field below holds a clickable view, stored so unbind can strip its click listener.
   */
  public View view7f0a06ff;

  public View view7f0a0634;

  public View view7f0a0188;

  public View view7f0a07ea;

  public View view7f0a031a;

  /**
   * Holds the close_screen view, which has a click handler but no matching activity field.
   */
  public View view7f0a018a;

  /**
   * Every view is looked up under source and is required: an absent id or a wrong view class
   * throws while binding, and fields after that point stay unset. target is final so the listener
   * classes can capture it.
   */
  public PostToThreadsActivity_ViewBinding(final PostToThreadsActivity target, View source) {
    this.target = target;

    View view;
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextView.class);
    // The schedule text, video view and progress loader ids here are Threads-specific, while the
    // caption, tutorial buttons, error and retry ids are the same ones the Instagram screen uses.
    target.postSchedule = Utils.findRequiredViewAsType(source, R.id.threads_post_schedule, "field 'postSchedule'", TextViewPlus.class);
    target.postImageLoader = Utils.findRequiredViewAsType(source, R.id.compose_post_image_loader, "field 'postImageLoader'", ImageView.class);
    target.composePostImage = Utils.findRequiredViewAsType(source, R.id.compose_post_image, "field 'composePostImage'", ImageView.class);
    target.composePostVideo = Utils.findRequiredViewAsType(source, R.id.vv_threads_post, "field 'composePostVideo'", VideoView.class);
    target.composePostCaption = Utils.findRequiredViewAsType(source, R.id.compose_post_caption, "field 'composePostCaption'", TextViewPlus.class);
    target.captionCopiedNotification = Utils.findRequiredViewAsType(source, R.id.caption_copied_notification, "field 'captionCopiedNotification'", TextViewPlus.class);
    target.threadsCaptionTutorialVideo = Utils.findRequiredViewAsType(source, R.id.threads_caption_tutorial, "field 'threadsCaptionTutorialVideo'", TextureView.class);
    // No class check for this view, since it is bound as a plain View.
    target.extraSpacing = Utils.findRequiredView(source, R.id.extra_spacing, "field 'extraSpacing'");
    target.postTothreadsIconDark = Utils.findRequiredViewAsType(source, R.id.post_to_threads_icon_dark, "field 'postTothreadsIconDark'", TextViewPlus.class);
    target.postTothreadsIconLight = Utils.findRequiredViewAsType(source, R.id.post_to_threads_icon_light, "field 'postTothreadsIconLight'", TextViewPlus.class);
    target.postTothreadsLoader = Utils.findRequiredViewAsType(source, R.id.post_to_threads_loader, "field 'postTothreadsLoader'", ProgressWheel.class);
    // One lookup serves both the postTothreadsButton field and its click handler. The cast on the
    // next line makes sure it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.post_to_threads_button, "field 'postTothreadsButton' and method 'onPostToThreadsButtonClicked'");
    target.postTothreadsButton = Utils.castView(view, R.id.post_to_threads_button, "field 'postTothreadsButton'", RelativeLayout.class);
    view7f0a06ff = view;
    // Debouncing stops a rapid double tap from starting a second post while the first click is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostToThreadsButtonClicked();
      }
    });
    target.postTothreadsContent = Utils.findRequiredViewAsType(source, R.id.post_to_threads_content, "field 'postTothreadsContent'", LinearLayout.class);
    target.threadsPostContent = Utils.findRequiredViewAsType(source, R.id.threads_post_content, "field 'threadsPostContent'", CardView.class);
    target.postLocationDetails = Utils.findRequiredViewAsType(source, R.id.post_location_details, "field 'postLocationDetails'", TextViewPlus.class);
    view = Utils.findRequiredView(source, R.id.open_caption_tutorial_cta, "field 'openCaptionTutorialCta' and method 'onOpenCaptionNotificationClicked'");
    target.openCaptionTutorialCta = Utils.castView(view, R.id.open_caption_tutorial_cta, "field 'openCaptionTutorialCta'", LinearLayout.class);
    view7f0a0634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenCaptionNotificationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_caption_tutorial_cta, "field 'closeCaptionTutorialCta' and method 'onCloseCaptionNotificationClicked'");
    target.closeCaptionTutorialCta = Utils.castView(view, R.id.close_caption_tutorial_cta, "field 'closeCaptionTutorialCta'", LinearLayout.class);
    view7f0a0188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseCaptionNotificationClicked();
      }
    });
    target.layoutLoader = Utils.findRequiredViewAsType(source, R.id.layout_loader, "field 'layoutLoader'", FrameLayout.class);
    // The progress loader id differs from the Instagram screen's, while the field name pbProgress
    // is the same.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_threads_progress_loader, "field 'pbProgress'", CFProgressLoader.class);
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
    target.retryButton = Utils.castView(view, R.id.retry_button, "field 'retryButton'", FrameLayout.class);
    view7f0a07ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryButtonClicked();
      }
    });
    target.errorOverlay = Utils.findRequiredViewAsType(source, R.id.error_overlay, "field 'errorOverlay'", FrameLayout.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextViewPlus.class);
    // The same FrameLayout is both the imagesFrameLayout field and a click target that calls
    // onImagesFrameButtonClicked.
    view = Utils.findRequiredView(source, R.id.frame_images, "field 'imagesFrameLayout' and method 'onImagesFrameButtonClicked'");
    target.imagesFrameLayout = Utils.castView(view, R.id.frame_images, "field 'imagesFrameLayout'", FrameLayout.class);
    view7f0a031a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImagesFrameButtonClicked();
      }
    });
    target.imageCountIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.image_count_indicator_layout, "field 'imageCountIndicatorLayout'", LinearLayout.class);
    // Only a click handler is attached to close_screen. Nothing is written to the activity for it.
    view = Utils.findRequiredView(source, R.id.close_screen, "method 'onCloseScreenButtonClicked'");
    view7f0a018a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseScreenButtonClicked();
      }
    });
  }

  /**
   * Allowed once per binder. A repeat call throws IllegalStateException because target has already
   * been nulled.
   */
  @Override
  public void unbind() {
    PostToThreadsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any other cleanup, so the guard above rejects every call after the first.
    this.target = null;

    // After this block every view field on the activity reads null, so activity code must not
    // touch them once unbound.
    target.screenTitle = null;
    target.postSchedule = null;
    target.postImageLoader = null;
    target.composePostImage = null;
    target.composePostVideo = null;
    target.composePostCaption = null;
    target.captionCopiedNotification = null;
    target.threadsCaptionTutorialVideo = null;
    target.extraSpacing = null;
    target.postTothreadsIconDark = null;
    target.postTothreadsIconLight = null;
    target.postTothreadsLoader = null;
    target.postTothreadsButton = null;
    target.postTothreadsContent = null;
    target.threadsPostContent = null;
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

    // The listeners capture the activity. Clearing them, and then the binder's view references,
    // leaves no path from these views back to the activity.
    view7f0a06ff.setOnClickListener(null);
    view7f0a06ff = null;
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
