/*
 * Wires the views of a post-to-Instagram layout into the fields of a PostToInstagramActivity, and
 * sends clicks on six of those views to the activity's handler methods. The constructor searches
 * the given source view by id for each entry, checks the view's class, and stores it on the
 * activity. For each clickable view it also installs a debounced listener that calls the matching
 * activity method, and keeps its own reference to that view. unbind undoes all of this: it nulls
 * every activity field, detaches each listener and drops the binder's references. It can succeed
 * only once per binder.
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

public class PostToInstagramActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and click callbacks. unbind sets it to null, and that null is
   * how a second unbind call is detected and rejected.
   */
  public PostToInstagramActivity target;

  /**
   * Each of these view fields holds a view that got a click listener in the constructor. It is
   * kept only so unbind can detach that listener later.
   */
  public View view7f0a06fa;

  public View view7f0a0634;

  public View view7f0a0188;

  public View view7f0a07ea;

  public View view7f0a031a;

  /**
   * Holds the close_screen view, the only clickable view here that is not also written to a field
   * on the activity.
   */
  public View view7f0a018a;

  /**
   * source is the root searched for every id. Each lookup is required, so a missing id or a view
   * of the wrong class throws during construction, leaving the activity with only the fields bound
   * so far. target is final because the anonymous listeners below capture it.
   */
  public PostToInstagramActivity_ViewBinding(final PostToInstagramActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field or method being bound and becomes part of the error message
    // if the view is absent or of another class.
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextView.class);
    target.postSchedule = Utils.findRequiredViewAsType(source, R.id.instagram_post_schedule, "field 'postSchedule'", TextViewPlus.class);
    target.postImageLoader = Utils.findRequiredViewAsType(source, R.id.compose_post_image_loader, "field 'postImageLoader'", ImageView.class);
    target.composePostImage = Utils.findRequiredViewAsType(source, R.id.compose_post_image, "field 'composePostImage'", ImageView.class);
    target.composePostVideo = Utils.findRequiredViewAsType(source, R.id.vv_instagram_post, "field 'composePostVideo'", VideoView.class);
    target.composePostCaption = Utils.findRequiredViewAsType(source, R.id.compose_post_caption, "field 'composePostCaption'", TextViewPlus.class);
    target.captionCopiedNotification = Utils.findRequiredViewAsType(source, R.id.caption_copied_notification, "field 'captionCopiedNotification'", TextViewPlus.class);
    target.instagramCaptionTutorialVideo = Utils.findRequiredViewAsType(source, R.id.instagram_caption_tutorial, "field 'instagramCaptionTutorialVideo'", TextureView.class);
    // Bound as a plain View, so any view class with this id is accepted.
    target.extraSpacing = Utils.findRequiredView(source, R.id.extra_spacing, "field 'extraSpacing'");
    target.postToInstagramIconDark = Utils.findRequiredViewAsType(source, R.id.post_to_instagram_icon_dark, "field 'postToInstagramIconDark'", TextViewPlus.class);
    target.postToInstagramIconLight = Utils.findRequiredViewAsType(source, R.id.post_to_instagram_icon_light, "field 'postToInstagramIconLight'", TextViewPlus.class);
    target.postToInstagramLoader = Utils.findRequiredViewAsType(source, R.id.post_to_instagram_loader, "field 'postToInstagramLoader'", ProgressWheel.class);
    // Clickable views use two steps: one lookup whose message names both the field and the click
    // method, then a cast for the field. The same instance therefore serves both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.post_to_instagram_button, "field 'postToInstagramButton' and method 'onPostToInstagramButtonClicked'");
    target.postToInstagramButton = Utils.castView(view, R.id.post_to_instagram_button, "field 'postToInstagramButton'", RelativeLayout.class);
    // Remembered here so unbind can remove the listener set on the next line.
    view7f0a06fa = view;
    // Debounced listener: a second tap arriving while a debounced click is still being handled is
    // ignored, so quick repeated taps on the post button run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostToInstagramButtonClicked();
      }
    });
    target.postToInstagramContent = Utils.findRequiredViewAsType(source, R.id.post_to_instagram_content, "field 'postToInstagramContent'", LinearLayout.class);
    target.instagramPostContent = Utils.findRequiredViewAsType(source, R.id.instagram_post_content, "field 'instagramPostContent'", CardView.class);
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
    // layoutLoader and pbProgress are only bound here. Showing or hiding them is left to the
    // activity.
    target.layoutLoader = Utils.findRequiredViewAsType(source, R.id.layout_loader, "field 'layoutLoader'", FrameLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_instagram_progress_loader, "field 'pbProgress'", CFProgressLoader.class);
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
    // The whole image frame is clickable, and the same FrameLayout also becomes the activity's
    // imagesFrameLayout field.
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
    // close_screen gets only a click handler, which is why the lookup message names just the
    // method.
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
   * Must be called at most once. Afterward every bound field on the activity is null, so activity
   * code that runs later must not read them.
   */
  @Override
  public void unbind() {
    PostToInstagramActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the guard above throws on any later call, even one made
    // while this call is still running.
    this.target = null;

    // The activity may outlive its views, and nulling these lets the views be released. It also
    // means stale reads after unbind see null rather than a detached view.
    target.screenTitle = null;
    target.postSchedule = null;
    target.postImageLoader = null;
    target.composePostImage = null;
    target.composePostVideo = null;
    target.composePostCaption = null;
    target.captionCopiedNotification = null;
    target.instagramCaptionTutorialVideo = null;
    target.extraSpacing = null;
    target.postToInstagramIconDark = null;
    target.postToInstagramIconLight = null;
    target.postToInstagramLoader = null;
    target.postToInstagramButton = null;
    target.postToInstagramContent = null;
    target.instagramPostContent = null;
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

    // Removing each listener drops the view's hold on the captured activity. Each binder field is
    // then nulled, so the binder keeps no views either.
    view7f0a06fa.setOnClickListener(null);
    view7f0a06fa = null;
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
