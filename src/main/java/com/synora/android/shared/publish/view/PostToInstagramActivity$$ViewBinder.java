/*
 * Connects a PostToInstagramActivity to its layout. bind looks up each view by resource id in the
 * given source, casts it to the target field's type and assigns it. It also attaches debounced
 * click listeners that forward taps to the activity's handler methods. unbind clears the same view
 * fields so the activity no longer holds those views after teardown. Both methods have to match
 * the activity's @Bind and @OnClick declarations: a field listed on one side only is either never
 * assigned or never cleared.
 */
package com.synora.android.shared.publish.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

/**
 * The bound on T lets one binder serve PostToInstagramActivity or any subclass, writing straight
 * into its non-private fields.
 */
public class PostToInstagramActivity$$ViewBinder<T extends com.synora.android.shared.publish.view.PostToInstagramActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required. findRequiredView fails with the quoted description when the id is
   * missing from source. castView fails the same way when the view is not of the field's type. So
   * a layout change that drops or retypes one of these ids breaks binding at runtime rather than
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and it is also the view that receives a click listener
    // when one follows.
    View view;
    view = finder.findRequiredView(source, R.id.screenTitle, "field 'screenTitle'");
    target.screenTitle = finder.castView(view, R.id.screenTitle, "field 'screenTitle'");
    view = finder.findRequiredView(source, R.id.postSchedule, "field 'postSchedule'");
    target.postSchedule = finder.castView(view, R.id.postSchedule, "field 'postSchedule'");
    view = finder.findRequiredView(source, R.id.postImageLoader, "field 'postImageLoader'");
    target.postImageLoader = finder.castView(view, R.id.postImageLoader, "field 'postImageLoader'");
    view = finder.findRequiredView(source, R.id.composePostImage, "field 'composePostImage'");
    target.composePostImage = finder.castView(view, R.id.composePostImage, "field 'composePostImage'");
    view = finder.findRequiredView(source, R.id.composePostCaption, "field 'composePostCaption'");
    target.composePostCaption = finder.castView(view, R.id.composePostCaption, "field 'composePostCaption'");
    view = finder.findRequiredView(source, R.id.captionCopiedNotification, "field 'captionCopiedNotification'");
    target.captionCopiedNotification = finder.castView(view, R.id.captionCopiedNotification, "field 'captionCopiedNotification'");
    view = finder.findRequiredView(source, R.id.instagramCaptionTutorialVideo, "field 'instagramCaptionTutorialVideo'");
    target.instagramCaptionTutorialVideo = finder.castView(view, R.id.instagramCaptionTutorialVideo, "field 'instagramCaptionTutorialVideo'");
    view = finder.findRequiredView(source, R.id.extraSpacing, "field 'extraSpacing'");
    // extraSpacing is declared as a plain View, so it is assigned without a cast.
    target.extraSpacing = view;
    view = finder.findRequiredView(source, R.id.postToInstagramIconDark, "field 'postToInstagramIconDark'");
    target.postToInstagramIconDark = finder.castView(view, R.id.postToInstagramIconDark, "field 'postToInstagramIconDark'");
    view = finder.findRequiredView(source, R.id.postToInstagramIconLight, "field 'postToInstagramIconLight'");
    target.postToInstagramIconLight = finder.castView(view, R.id.postToInstagramIconLight, "field 'postToInstagramIconLight'");
    view = finder.findRequiredView(source, R.id.postToInstagramLoader, "field 'postToInstagramLoader'");
    target.postToInstagramLoader = finder.castView(view, R.id.postToInstagramLoader, "field 'postToInstagramLoader'");
    // This id feeds both a field and a click handler, which is why the description names both for
    // the error message.
    view = finder.findRequiredView(source, R.id.postToInstagramButton, "field 'postToInstagramButton' and method 'onPostToInstagramButtonClicked'");
    target.postToInstagramButton = finder.castView(view, R.id.postToInstagramButton, "field 'postToInstagramButton'");
    // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap does not call
    // onPostToInstagramButtonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPostToInstagramButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.postToInstagramContent, "field 'postToInstagramContent'");
    target.postToInstagramContent = finder.castView(view, R.id.postToInstagramContent, "field 'postToInstagramContent'");
    view = finder.findRequiredView(source, R.id.instagramPostContent, "field 'instagramPostContent'");
    target.instagramPostContent = finder.castView(view, R.id.instagramPostContent, "field 'instagramPostContent'");
    view = finder.findRequiredView(source, R.id.postLocationDetails, "field 'postLocationDetails'");
    target.postLocationDetails = finder.castView(view, R.id.postLocationDetails, "field 'postLocationDetails'");
    view = finder.findRequiredView(source, R.id.openCaptionTutorialCta, "field 'openCaptionTutorialCta' and method 'onOpenCaptionNotificationClicked'");
    target.openCaptionTutorialCta = finder.castView(view, R.id.openCaptionTutorialCta, "field 'openCaptionTutorialCta'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenCaptionNotificationClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.closeCaptionTutorialCta, "field 'closeCaptionTutorialCta' and method 'onCloseCaptionNotificationClicked'");
    target.closeCaptionTutorialCta = finder.castView(view, R.id.closeCaptionTutorialCta, "field 'closeCaptionTutorialCta'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseCaptionNotificationClicked();
      }
    });
    // closeScreenButton has no field in the activity. It is looked up only to attach its click
    // handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.closeScreenButton, "method 'onCloseScreenButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseScreenButtonClicked();
      }
    });
  }

  /**
   * Nulls the 17 fields assigned in bind. The click listeners set in bind stay attached to their
   * views and still reference target.
   */
  @Override public void unbind(T target) {
    target.screenTitle = null;
    target.postSchedule = null;
    target.postImageLoader = null;
    target.composePostImage = null;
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
  }
}
