/*
 * Binds the caption fragment's layout to its fields and click handlers through ButterKnife. The
 * constructor looks up each required view by ID and assigns it to the matching fragment field.
 * Three clickable views get debounced listeners that call the fragment's handler methods.
 * References to those three views are kept so unbind can remove the listeners. unbind nulls every
 * bound field and works once per binding.
 */
package com.synora.android.shared.publish.review.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.SuggestionsBottomSheetView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

public class ReviewCaptionFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is what makes a second unbind throw.
   */
  public ReviewCaptionFragment target;

  /**
   * Holds the review_main_cta view so unbind can detach its click listener.
   */
  public View view7f0a07ee;

  /**
   * Holds the hashtag_picker_cta view, which has a click handler but no field in the fragment.
   */
  public View view7f0a0364;

  /**
   * Holds the suggestions_close view, which also has only a click handler.
   */
  public View view7f0a08ef;

  /**
   * Each required lookup fails with the quoted description if the ID is missing or has the wrong
   * type, so a layout change shows up at bind time rather than as a later null.
   */
  public ReviewCaptionFragment_ViewBinding(final ReviewCaptionFragment target, View source) {
    this.target = target;

    View view;
    target.postCaptionView = Utils.findRequiredViewAsType(source, R.id.post_caption, "field 'postCaptionView'", MentionEditText.class);
    target.errorMessageView = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessageView'", TextViewPlus.class);
    target.reviewMainCtaContainer = Utils.findRequiredViewAsType(source, R.id.review_main_cta_container, "field 'reviewMainCtaContainer'", FrameLayout.class);
    // This view is looked up as a plain View first because it serves both a field and a click
    // method; it is then cast for the field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.review_main_cta, "field 'reviewMainCta' and method 'onReviewMainCtaClicked'");
    target.reviewMainCta = Utils.castView(view, R.id.review_main_cta, "field 'reviewMainCta'", CardView.class);
    view7f0a07ee = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not call the
    // presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviewMainCtaClicked();
      }
    });
    target.reviewMainCtaText = Utils.findRequiredViewAsType(source, R.id.review_main_cta_text, "field 'reviewMainCtaText'", TextViewPlus.class);
    target.captionCharacterCount = Utils.findRequiredViewAsType(source, R.id.caption_character_count, "field 'captionCharacterCount'", TextViewPlus.class);
    target.suggestionsBottomSheetView = Utils.findRequiredViewAsType(source, R.id.suggestions_bottom_sheet_view, "field 'suggestionsBottomSheetView'", SuggestionsBottomSheetView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.caption_container, "field 'captionContainer'", RelativeLayout.class);
    target.secondaryToolbar = Utils.findRequiredViewAsType(source, R.id.secondary_toolbar, "field 'secondaryToolbar'", RelativeLayout.class);
    target.secondaryToolbarTitle = Utils.findRequiredViewAsType(source, R.id.secondary_toolbar_title, "field 'secondaryToolbarTitle'", TextViewPlus.class);
    target.suggestionsCount = Utils.findRequiredViewAsType(source, R.id.suggestions_count, "field 'suggestionsCount'", TextViewPlus.class);
    target.postLinkPreview = Utils.findRequiredViewAsType(source, R.id.post_link_preview, "field 'postLinkPreview'", FrameLayout.class);
    target.postLinkPreviewCollapsed = Utils.findRequiredViewAsType(source, R.id.link_preview_data_collapsed, "field 'postLinkPreviewCollapsed'", LinearLayout.class);
    target.postLinkUrlAlternate = Utils.findRequiredViewAsType(source, R.id.post_link_url_alternate, "field 'postLinkUrlAlternate'", TextViewPlus.class);
    target.postLinkImage = Utils.findRequiredViewAsType(source, R.id.post_link_image, "field 'postLinkImage'", ImageView.class);
    target.postLinkDataContainer = Utils.findRequiredViewAsType(source, R.id.post_link_data_container, "field 'postLinkDataContainer'", LinearLayout.class);
    target.postLinkTitle = Utils.findRequiredViewAsType(source, R.id.post_link_title, "field 'postLinkTitle'", TextViewPlus.class);
    target.postLinkUrl = Utils.findRequiredViewAsType(source, R.id.post_link_url, "field 'postLinkUrl'", TextViewPlus.class);
    // This view is only found and kept, never cast, because the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.hashtag_picker_cta, "method 'onHashtagPickerClicked'");
    view7f0a0364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHashtagPickerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.suggestions_close, "method 'onSuggestionsCloseClicked'");
    view7f0a08ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuggestionsCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReviewCaptionFragment target = this.target;
    // Guards against unbinding twice; the target is cleared before the fields, so any second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Listeners are removed before the references are dropped, so the views no longer point back
    // into the fragment.
    view7f0a07ee.setOnClickListener(null);
    view7f0a07ee = null;
    view7f0a0364.setOnClickListener(null);
    view7f0a0364 = null;
    view7f0a08ef.setOnClickListener(null);
    view7f0a08ef = null;
  }
}
