/*
 * Connects a ReviewCaptionFragment to its inflated layout. bind looks up each required view in the
 * source by resource id, casts it into the matching field of the target, and attaches debounced
 * click listeners that forward taps to three of the fragment's handler methods. unbind sets the
 * same nineteen view fields back to null, while the click listeners stay on the views. bind must
 * run before any of these fields is read, and unbind only once the views are no longer used.
 */
package com.synora.android.shared.publish.review.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The binder is typed on T, so it also binds subclasses of ReviewCaptionFragment. It writes the
 * fields directly, so they must not be private in the fragment.
 */
public class ReviewCaptionFragment$$ViewBinder<T extends com.synora.android.shared.publish.review.ui.fragment.ReviewCaptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup, and each findRequiredView overwrites it. A click
    // listener must therefore be attached before the next lookup.
    View view;
    // findRequiredView fails with an error built from the description string when the id is not in
    // the source. Every view listed here must exist in the inflated layout, and the string only
    // feeds that error text.
    view = finder.findRequiredView(source, 2131624418, "field 'postCaptionView'");
    // castView converts the found view to the field's declared type and reuses the same id and
    // description for its error text if the view is of another class.
    target.postCaptionView = finder.castView(view, 2131624418, "field 'postCaptionView'");
    view = finder.findRequiredView(source, 2131624417, "field 'errorMessageView'");
    target.errorMessageView = finder.castView(view, 2131624417, "field 'errorMessageView'");
    view = finder.findRequiredView(source, 2131624421, "field 'reviewMainCtaContainer'");
    target.reviewMainCtaContainer = finder.castView(view, 2131624421, "field 'reviewMainCtaContainer'");
    // This view is both stored in a field and used as a click target, which is why its description
    // names both the field and the method.
    view = finder.findRequiredView(source, 2131624420, "field 'reviewMainCta' and method 'onReviewMainCtaClicked'");
    target.reviewMainCta = finder.castView(view, 2131624420, "field 'reviewMainCta'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onReviewMainCtaClicked once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviewMainCtaClicked();
      }
    });
    view = finder.findRequiredView(source, 2131624422, "field 'reviewMainCtaText'");
    target.reviewMainCtaText = finder.castView(view, 2131624422, "field 'reviewMainCtaText'");
    view = finder.findRequiredView(source, 2131624139, "field 'captionCharacterCount'");
    target.captionCharacterCount = finder.castView(view, 2131624139, "field 'captionCharacterCount'");
    view = finder.findRequiredView(source, 2131624146, "field 'suggestionsBottomSheetView'");
    target.suggestionsBottomSheetView = finder.castView(view, 2131624146, "field 'suggestionsBottomSheetView'");
    view = finder.findRequiredView(source, 2131624416, "field 'scrollView'");
    target.scrollView = finder.castView(view, 2131624416, "field 'scrollView'");
    view = finder.findRequiredView(source, 2131624415, "field 'captionContainer'");
    target.captionContainer = finder.castView(view, 2131624415, "field 'captionContainer'");
    view = finder.findRequiredView(source, 2131624128, "field 'secondaryToolbar'");
    target.secondaryToolbar = finder.castView(view, 2131624128, "field 'secondaryToolbar'");
    view = finder.findRequiredView(source, 2131624130, "field 'secondaryToolbarTitle'");
    target.secondaryToolbarTitle = finder.castView(view, 2131624130, "field 'secondaryToolbarTitle'");
    view = finder.findRequiredView(source, 2131624423, "field 'suggestionsCount'");
    target.suggestionsCount = finder.castView(view, 2131624423, "field 'suggestionsCount'");
    view = finder.findRequiredView(source, 2131624117, "field 'postLinkPreview'");
    target.postLinkPreview = finder.castView(view, 2131624117, "field 'postLinkPreview'");
    view = finder.findRequiredView(source, 2131624419, "field 'postLinkPreviewCollapsed'");
    target.postLinkPreviewCollapsed = finder.castView(view, 2131624419, "field 'postLinkPreviewCollapsed'");
    view = finder.findRequiredView(source, 2131624119, "field 'postLinkUrlAlternate'");
    target.postLinkUrlAlternate = finder.castView(view, 2131624119, "field 'postLinkUrlAlternate'");
    view = finder.findRequiredView(source, 2131625582, "field 'postLinkImage'");
    target.postLinkImage = finder.castView(view, 2131625582, "field 'postLinkImage'");
    view = finder.findRequiredView(source, 2131625583, "field 'postLinkDataContainer'");
    target.postLinkDataContainer = finder.castView(view, 2131625583, "field 'postLinkDataContainer'");
    view = finder.findRequiredView(source, 2131625584, "field 'postLinkTitle'");
    target.postLinkTitle = finder.castView(view, 2131625584, "field 'postLinkTitle'");
    view = finder.findRequiredView(source, 2131625585, "field 'postLinkUrl'");
    target.postLinkUrl = finder.castView(view, 2131625585, "field 'postLinkUrl'");
    // The hashtag picker and the close icon are looked up only to attach click listeners and are
    // never stored in fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, 2131624137, "method 'onHashtagPickerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHashtagPickerClicked();
      }
    });
    view = finder.findRequiredView(source, 2131624424, "method 'onSuggestionsCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuggestionsCloseClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fragment's references are cleared. The views keep their debounced listeners, which
    // still call back into target.
    target.postCaptionView = null;
    target.errorMessageView = null;
    target.reviewMainCtaContainer = null;
    target.reviewMainCta = null;
    target.reviewMainCtaText = null;
    target.captionCharacterCount = null;
    target.suggestionsBottomSheetView = null;
    target.scrollView = null;
    target.captionContainer = null;
    target.secondaryToolbar = null;
    target.secondaryToolbarTitle = null;
    target.suggestionsCount = null;
    target.postLinkPreview = null;
    target.postLinkPreviewCollapsed = null;
    target.postLinkUrlAlternate = null;
    target.postLinkImage = null;
    target.postLinkDataContainer = null;
    target.postLinkTitle = null;
    target.postLinkUrl = null;
  }
}
