/*
 * Wires a Facebook posting screen to its layout. The constructor finds twenty-six views by id and
 * casts twenty-five of them onto activity fields of the expected types. It attaches debounced
 * click listeners to six views that call the activity's handlers for posting, opening and closing
 * the caption tutorial, retrying, tapping the image frame and closing the screen. Each of those
 * six views is also kept in a field of this class so unbind can detach its listener. unbind clears
 * the activity's fields and these listeners, and may be called only once.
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

public class PostToFacebookActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects that it
   * already ran.
   */
  public PostToFacebookActivity target;

  /**
   * Holds the post button so unbind can remove its listener. The five fields below do the same for
   * the open-tutorial, close-tutorial, retry, image-frame and close-screen views.
   */
  public View view7f0a06f5;

  public View view7f0a0634;

  public View view7f0a0188;

  public View view7f0a07ea;

  public View view7f0a031a;

  public View view7f0a018a;

  public PostToFacebookActivity_ViewBinding(final PostToFacebookActivity target, View source) {
    this.target = target;

    View view;
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextView.class);
    // findRequiredViewAsType both locates the view and checks it against the given class, so a
    // widget type that no longer matches fails here rather than at first use.
    target.postSchedule = Utils.findRequiredViewAsType(source, R.id.facebook_post_schedule, "field 'postSchedule'", TextViewPlus.class);
    target.postImageLoader = Utils.findRequiredViewAsType(source, R.id.compose_post_image_loader, "field 'postImageLoader'", ImageView.class);
    target.composePostImage = Utils.findRequiredViewAsType(source, R.id.compose_post_image, "field 'composePostImage'", ImageView.class);
    target.composePostVideo = Utils.findRequiredViewAsType(source, R.id.vv_facebook_post, "field 'composePostVideo'", VideoView.class);
    target.composePostCaption = Utils.findRequiredViewAsType(source, R.id.compose_post_caption, "field 'composePostCaption'", TextViewPlus.class);
    target.captionCopiedNotification = Utils.findRequiredViewAsType(source, R.id.caption_copied_notification, "field 'captionCopiedNotification'", TextViewPlus.class);
    target.facebookCaptionTutorialVideo = Utils.findRequiredViewAsType(source, R.id.facebook_caption_tutorial, "field 'facebookCaptionTutorialVideo'", TextureView.class);
    // Only needs to be a plain View, so no type check is applied.
    target.extraSpacing = Utils.findRequiredView(source, R.id.extra_spacing, "field 'extraSpacing'");
    target.postToFacebookIconDark = Utils.findRequiredViewAsType(source, R.id.post_to_facebook_icon_dark, "field 'postToFacebookIconDark'", TextViewPlus.class);
    target.postToFacebookIconLight = Utils.findRequiredViewAsType(source, R.id.post_to_facebook_icon_light, "field 'postToFacebookIconLight'", TextViewPlus.class);
    target.postToFacebookLoader = Utils.findRequiredViewAsType(source, R.id.post_to_facebook_loader, "field 'postToFacebookLoader'", ProgressWheel.class);
    // The handler is called as onPostToFacebookmButtonClicked, exactly as the activity names it;
    // the quoted description only feeds the lookup error message.
    view = Utils.findRequiredView(source, R.id.post_to_facebook_button, "field 'postToFacebookButton' and method 'onPostToFacebookmButtonClicked'");
    target.postToFacebookButton = Utils.castView(view, R.id.post_to_facebook_button, "field 'postToFacebookButton'", RelativeLayout.class);
    view7f0a06f5 = view;
    // Debouncing ignores any click, on this or another debounced view, that arrives before the
    // previous click's re-enable has run, so a double tap posts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostToFacebookmButtonClicked();
      }
    });
    target.postToFacebookContent = Utils.findRequiredViewAsType(source, R.id.post_to_facebook_content, "field 'postToFacebookContent'", LinearLayout.class);
    target.facebookPostContent = Utils.findRequiredViewAsType(source, R.id.facebook_post_content, "field 'facebookPostContent'", CardView.class);
    target.postLocationDetails = Utils.findRequiredViewAsType(source, R.id.post_location_details, "field 'postLocationDetails'", TextViewPlus.class);
    // Both tutorial controls are kept as activity fields as well as wired to handlers, unlike the
    // close-screen view below.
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
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_facebook_progress_loader, "field 'pbProgress'", CFProgressLoader.class);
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
    // The whole image frame is the click target, so a tap anywhere in it that no child consumes
    // calls onImagesFrameButtonClicked.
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
    // Wired only to onCloseScreenButtonClicked and not stored on the activity, so unbind reaches
    // it only through view7f0a018a.
    view = Utils.findRequiredView(source, R.id.close_screen, "method 'onCloseScreenButtonClicked'");
    view7f0a018a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseScreenButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PostToFacebookActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields gets null, so it must not touch them
    // once unbound.
    target.screenTitle = null;
    target.postSchedule = null;
    target.postImageLoader = null;
    target.composePostImage = null;
    target.composePostVideo = null;
    target.composePostCaption = null;
    target.captionCopiedNotification = null;
    target.facebookCaptionTutorialVideo = null;
    target.extraSpacing = null;
    target.postToFacebookIconDark = null;
    target.postToFacebookIconLight = null;
    target.postToFacebookLoader = null;
    target.postToFacebookButton = null;
    target.postToFacebookContent = null;
    target.facebookPostContent = null;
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

    // Each listener captured the activity, so removing it breaks the reference from the view back
    // to the activity.
    view7f0a06f5.setOnClickListener(null);
    view7f0a06f5 = null;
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
