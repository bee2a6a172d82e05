/*
 * Binds the views of a compose screen, found by resource id under a root view, onto fields of a
 * ThreadComposeActivity, and routes taps on some of them to the activity's handler methods. The
 * constructor does all lookups and listener setup in one pass: plain views go straight into target
 * fields, while clickable views are also kept in this binding's own fields and given a debouncing
 * click listener that calls one target method. unbind reverses that work by clearing every target
 * field, detaching each stored listener and dropping the stored views. The binding is meant to be
 * built once the layout is in place and unbound once, after which neither the target's bound
 * fields nor this object should be used.
 */
package com.synora.android.shared.publish.compose.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.SuggestionsBottomSheetView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

/**
 * Between construction and unbind it holds the target and every clickable view strongly, and each
 * listener also captures the target, so unbind is what releases the activity from the view tree.
 */
public class ThreadComposeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null and then uses null as the sign that the
   * bindings were already cleared.
   */
  public ThreadComposeActivity target;

  /**
   * This field and the other View fields below keep each view that got a click listener, so unbind
   * can remove exactly those listeners; no other views are tracked here.
   */
  public View scheduleButtonView;

  public View scheduleButtonTextView;

  public View mediaPickerCtaView;

  public View proEditCtaView;

  public View aiCaptionCtaView;

  public View moreCtaView;

  public View firstCommentCtaView;

  public View splitThreadCtaView;

  public View mentionsCloseView;

  public View enterRightAwayLayoutView;

  public View hashtagManagerLayoutView;

  public View addThreadLayoutView;

  public View composeDocumentIconView;

  public View composeDocumentTitleView;

  public View composeDocumentSizeView;

  public View composeDocumentRemoveView;

  public View hashtagPickerCtaView;

  public View locationRemoveView;

  public View closeComposeView;

  /**
   * source is the root searched for each id; if any id is absent or has the wrong type, a
   * butterknife lookup throws IllegalStateException whose message includes the quoted field or
   * method text, and the fields assigned before that point stay set on the target.
   */
  public ThreadComposeActivity_ViewBinding(ThreadComposeActivity target, View source) {
    this.target = target;

    // Reused for every clickable view so that the found view can be both cast into a target field
    // and stored in a field of this binding.
    View view;
    // findRequiredViewAsType finds and casts in one call, so a layout element of another class
    // fails here instead of at a later use in the activity.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContainer'", CoordinatorLayout.class);
    target.composePostContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_container, "field 'composePostContainer'", RelativeLayout.class);
    target.composeContainerScrollview = Utils.findRequiredViewAsType(source, R.id.compose_container_scrollview, "field 'composeContainerScrollview'", ScrollView.class);
    target.postCaptionCharacterCount = Utils.findRequiredViewAsType(source, R.id.caption_character_count, "field 'postCaptionCharacterCount'", TextView.class);
    target.secondaryToolbar = Utils.findRequiredViewAsType(source, R.id.secondary_toolbar, "field 'secondaryToolbar'", RelativeLayout.class);
    target.hashtagCountView = Utils.findRequiredViewAsType(source, R.id.hashtag_count, "field 'hashtagCountView'", TextViewPlus.class);
    target.secondaryToolbarTitle = Utils.findRequiredViewAsType(source, R.id.secondary_toolbar_title, "field 'secondaryToolbarTitle'", TextView.class);
    target.postScheduledTimeTextView = Utils.findRequiredViewAsType(source, R.id.post_publish_scheduled_time, "field 'postScheduledTimeTextView'", TextView.class);
    // Clickable views are found untyped first and cast in a second step, so that the same View
    // reference can take the listener and be stored even when the target field has a narrower
    // type; the description names both the field and the handler for the error message.
    view = Utils.findRequiredView(source, R.id.schedule_button, "field 'publishButton' and method 'postTimeOptionButtonClicked'");
    target.publishButton = Utils.castView(view, R.id.schedule_button, "field 'publishButton'", RelativeLayout.class);
    // Kept so unbind can clear this listener later; the target field alone is cleared without
    // touching listeners.
    scheduleButtonView = view;
    // DebouncingOnClickListener drops a second click that comes in before the first one has been
    // handled, so quick repeat taps on one control give a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the constructor parameter captured by the listener, not through
        // this.target, so the call still reaches the activity after unbind has nulled that field,
        // which is why unbind also removes the listener.
        target.postTimeOptionButtonClicked();
      }
    });
    // This text view gets its own listener and runs publishButtonClicked, while a tap on
    // schedule_button runs postTimeOptionButtonClicked, so the two are separate actions even
    // though their ids are similar.
    view = Utils.findRequiredView(source, R.id.schedule_button_text, "field 'scheduleButtonText' and method 'publishButtonClicked'");
    target.scheduleButtonText = Utils.castView(view, R.id.schedule_button_text, "field 'scheduleButtonText'", TextView.class);
    scheduleButtonTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishButtonClicked();
      }
    });
    target.scheduleButtonMenuIcon = Utils.findRequiredViewAsType(source, R.id.schedule_button_menu_icon, "field 'scheduleButtonMenuIcon'", TextView.class);
    target.navigationButtonContainerLayout = Utils.findRequiredViewAsType(source, R.id.navigation_buttons_container, "field 'navigationButtonContainerLayout'", LinearLayout.class);
    // Plain findRequiredView, with no cast, because this target field and textErrorAnchor further
    // down accept any View.
    target.scheduleButtonLineSeparator = Utils.findRequiredView(source, R.id.schedule_button_line_separator, "field 'scheduleButtonLineSeparator'");
    target.composeLocationContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_location_container, "field 'composeLocationContainer'", CardView.class);
    target.composeLocationDetails = Utils.findRequiredViewAsType(source, R.id.compose_post_location_details, "field 'composeLocationDetails'", TextViewPlus.class);
    target.postLinkPreviewCard = Utils.findRequiredViewAsType(source, R.id.post_link_preview, "field 'postLinkPreviewCard'", CardView.class);
    target.postLinkUrl = Utils.findRequiredViewAsType(source, R.id.post_link_url, "field 'postLinkUrl'", TextViewPlus.class);
    target.postLinkTitle = Utils.findRequiredViewAsType(source, R.id.post_link_title, "field 'postLinkTitle'", TextViewPlus.class);
    target.postLinkPreviewImage = Utils.findRequiredViewAsType(source, R.id.post_link_image, "field 'postLinkPreviewImage'", ImageView.class);
    target.postLinkDataContainer = Utils.findRequiredViewAsType(source, R.id.post_link_data_container, "field 'postLinkDataContainer'", LinearLayout.class);
    target.linkPreviewContainer = Utils.findRequiredViewAsType(source, R.id.link_preview_container, "field 'linkPreviewContainer'", FrameLayout.class);
    target.linkPreviewCardWithoutData = Utils.findRequiredViewAsType(source, R.id.post_link_preview_no_data, "field 'linkPreviewCardWithoutData'", CardView.class);
    // The target field really is named getPostLinkUrlAlternate; it is filled like any other field,
    // even though its name reads like a method.
    target.getPostLinkUrlAlternate = Utils.findRequiredViewAsType(source, R.id.post_link_url_alternate, "field 'getPostLinkUrlAlternate'", TextViewPlus.class);
    target.suggestionsBottomSheetView = Utils.findRequiredViewAsType(source, R.id.suggestions_bottom_sheet_view, "field 'suggestionsBottomSheetView'", SuggestionsBottomSheetView.class);
    target.mediaPickerIcon = Utils.findRequiredViewAsType(source, R.id.media_picker_icon, "field 'mediaPickerIcon'", ImageView.class);
    // The CTA views from here to splitThreadCta all follow the find, cast, store, listen pattern,
    // and each runs its own target method.
    view = Utils.findRequiredView(source, R.id.media_picker_cta, "field 'mediaPickerCta' and method 'selectMediaButtonClicked'");
    target.mediaPickerCta = Utils.castView(view, R.id.media_picker_cta, "field 'mediaPickerCta'", FrameLayout.class);
    mediaPickerCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMediaButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pro_edit_cta, "field 'proEditCta' and method 'selectProEditButtonClicked'");
    target.proEditCta = Utils.castView(view, R.id.pro_edit_cta, "field 'proEditCta'", FrameLayout.class);
    proEditCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProEditButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ai_caption_cta, "field 'aiCaptionCta' and method 'aiCaptionButtonClicked'");
    target.aiCaptionCta = Utils.castView(view, R.id.ai_caption_cta, "field 'aiCaptionCta'", FrameLayout.class);
    aiCaptionCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aiCaptionButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_cta, "field 'moreCta' and method 'moreClicked'");
    target.moreCta = Utils.castView(view, R.id.more_cta, "field 'moreCta'", FrameLayout.class);
    moreCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.first_comment_cta, "field 'firstCommentCta' and method 'selectFirstCommentCtaClicked'");
    target.firstCommentCta = Utils.castView(view, R.id.first_comment_cta, "field 'firstCommentCta'", FrameLayout.class);
    firstCommentCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFirstCommentCtaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.split_thread_cta, "field 'splitThreadCta' and method 'splitThreadCtaClicked'");
    target.splitThreadCta = Utils.castView(view, R.id.split_thread_cta, "field 'splitThreadCta'", FrameLayout.class);
    splitThreadCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.splitThreadCtaClicked();
      }
    });
    // Views in this group are only read into fields and have no listener, so unbind clears them on
    // the target alone.
    target.accountsContainerProxy = Utils.findRequiredViewAsType(source, R.id.accounts_container_proxy, "field 'accountsContainerProxy'", FrameLayout.class);
    target.textErrorAnchor = Utils.findRequiredView(source, R.id.text_error_anchor, "field 'textErrorAnchor'");
    target.accountsContainer = Utils.findRequiredViewAsType(source, R.id.accounts_container, "field 'accountsContainer'", RelativeLayout.class);
    target.selectedAccountsView = Utils.findRequiredViewAsType(source, R.id.selected_accounts_view, "field 'selectedAccountsView'", FrameLayout.class);
    // Tapping this view calls closeMentions; its view is stored like the other clickable controls
    // so the listener can be taken off at unbind.
    view = Utils.findRequiredView(source, R.id.mentions_close, "field 'mentionsClose' and method 'closeMentions'");
    target.mentionsClose = Utils.castView(view, R.id.mentions_close, "field 'mentionsClose'", TextView.class);
    mentionsCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeMentions();
      }
    });
    target.hashtagManagerSelectionLayout = Utils.findRequiredViewAsType(source, R.id.hashtagManagerSelectionLayout, "field 'hashtagManagerSelectionLayout'", LinearLayout.class);
    // The field is named enterRightAwayView but is bound to the enterRightAwayLayout id, and the
    // description text in the error message uses the field name.
    view = Utils.findRequiredView(source, R.id.enterRightAwayLayout, "field 'enterRightAwayView' and method 'enterRightAwayClicked'");
    target.enterRightAwayView = Utils.castView(view, R.id.enterRightAwayLayout, "field 'enterRightAwayView'", LinearLayout.class);
    enterRightAwayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterRightAwayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.hashtagManagerLayout, "field 'hashtagManagerLayout' and method 'hashtagManagerLayoutClicked'");
    target.hashtagManagerLayout = Utils.castView(view, R.id.hashtagManagerLayout, "field 'hashtagManagerLayout'", LinearLayout.class);
    hashtagManagerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hashtagManagerLayoutClicked();
      }
    });
    target.firstCommentLayout = Utils.findRequiredViewAsType(source, R.id.first_comment_layout, "field 'firstCommentLayout'", RelativeLayout.class);
    // Bound as MentionEditText, so the element in the layout must be of that class or a subclass
    // of it, or the cast fails here.
    target.firstCommentEditText = Utils.findRequiredViewAsType(source, R.id.first_comment_textview, "field 'firstCommentEditText'", MentionEditText.class);
    target.loaderLayout = Utils.findRequiredViewAsType(source, R.id.loader_layout, "field 'loaderLayout'", RelativeLayout.class);
    target.threadContainer = Utils.findRequiredViewAsType(source, R.id.thread_container, "field 'threadContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_thread_layout, "field 'addThreadLayout' and method 'addThreadLayoutClicked'");
    target.addThreadLayout = Utils.castView(view, R.id.add_thread_layout, "field 'addThreadLayout'", RelativeLayout.class);
    addThreadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addThreadLayoutClicked();
      }
    });
    target.composeDocumentContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_document_container, "field 'composeDocumentContainer'", CardView.class);
    // The icon, title and size views each get their own listener, and all three call
    // openDocumentButtonClicked, so a tap on any part of the document card opens the document.
    view = Utils.findRequiredView(source, R.id.compose_document_icon, "field 'composeDocumentIcon' and method 'openDocumentButtonClicked'");
    target.composeDocumentIcon = Utils.castView(view, R.id.compose_document_icon, "field 'composeDocumentIcon'", TextViewPlus.class);
    composeDocumentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDocumentButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_post_document_title, "field 'composeDocumentTitle' and method 'openDocumentButtonClicked'");
    target.composeDocumentTitle = Utils.castView(view, R.id.compose_post_document_title, "field 'composeDocumentTitle'", TextViewPlus.class);
    composeDocumentTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDocumentButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_post_document_size, "field 'composeDocumentSize' and method 'openDocumentButtonClicked'");
    target.composeDocumentSize = Utils.castView(view, R.id.compose_post_document_size, "field 'composeDocumentSize'", TextViewPlus.class);
    composeDocumentSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDocumentButtonClicked();
      }
    });
    // Unlike the three views above, this one calls removeDocumentButtonClicked.
    view = Utils.findRequiredView(source, R.id.compose_post_document_remove, "field 'composeDocumentRemoveCta' and method 'removeDocumentButtonClicked'");
    target.composeDocumentRemoveCta = Utils.castView(view, R.id.compose_post_document_remove, "field 'composeDocumentRemoveCta'", TextViewPlus.class);
    composeDocumentRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeDocumentButtonClicked();
      }
    });
    // This view and the two after it are bound only for their click handler; the activity has no
    // field for them, so these binding fields are the only references kept and must be cleared in
    // unbind.
    view = Utils.findRequiredView(source, R.id.hashtag_picker_cta, "method 'selectHashtagButtonClicked'");
    hashtagPickerCtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectHashtagButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_post_location_remove, "method 'removeLocationButtonClicked'");
    locationRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeLocationButtonClicked();
      }
    });
    // Close handler; this is the last lookup, so a missing close_compose id fails only after every
    // other view has already been assigned.
    view = Utils.findRequiredView(source, R.id.close_compose, "method 'closeButtonClicked'");
    closeComposeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonClicked();
      }
    });
  }

  /**
   * Releases everything the constructor set up; a second call throws rather than doing nothing.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled on the next
    // lines.
    ThreadComposeActivity target = this.target;
    // this.target being null means unbind has already run, for example on a double teardown, and
    // the call fails with this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marked cleared before any clearing starts, so a later call is refused even if a step below
    // throws.
    this.target = null;

    // Clears each target field the constructor assigned, so the activity no longer holds the
    // views; code in the activity that reads these fields after unbind gets null.
    target.mainContainer = null;
    target.composePostContainer = null;
    target.composeContainerScrollview = null;
    target.postCaptionCharacterCount = null;
    target.secondaryToolbar = null;
    target.hashtagCountView = null;
    target.secondaryToolbarTitle = null;
    target.postScheduledTimeTextView = null;
    target.publishButton = null;
    target.scheduleButtonText = null;
    target.scheduleButtonMenuIcon = null;
    target.navigationButtonContainerLayout = null;
    target.scheduleButtonLineSeparator = null;
    target.composeLocationContainer = null;
    target.composeLocationDetails = null;
    target.postLinkPreviewCard = null;
    target.postLinkUrl = null;
    target.postLinkTitle = null;
    target.postLinkPreviewImage = null;
    target.postLinkDataContainer = null;
    target.linkPreviewContainer = null;
    target.linkPreviewCardWithoutData = null;
    target.getPostLinkUrlAlternate = null;
    target.suggestionsBottomSheetView = null;
    target.mediaPickerIcon = null;
    target.mediaPickerCta = null;
    target.proEditCta = null;
    target.aiCaptionCta = null;
    target.moreCta = null;
    target.firstCommentCta = null;
    target.splitThreadCta = null;
    target.accountsContainerProxy = null;
    target.textErrorAnchor = null;
    target.accountsContainer = null;
    target.selectedAccountsView = null;
    target.mentionsClose = null;
    target.hashtagManagerSelectionLayout = null;
    target.enterRightAwayView = null;
    target.hashtagManagerLayout = null;
    target.firstCommentLayout = null;
    target.firstCommentEditText = null;
    target.loaderLayout = null;
    target.threadContainer = null;
    target.addThreadLayout = null;
    target.composeDocumentContainer = null;
    target.composeDocumentIcon = null;
    target.composeDocumentTitle = null;
    target.composeDocumentSize = null;
    target.composeDocumentRemoveCta = null;

    // Each listener captures the target, so setting it to null cuts the link from the view tree
    // back to the activity; after that the stored view reference is dropped as well.
    scheduleButtonView.setOnClickListener(null);
    scheduleButtonView = null;
    scheduleButtonTextView.setOnClickListener(null);
    scheduleButtonTextView = null;
    mediaPickerCtaView.setOnClickListener(null);
    mediaPickerCtaView = null;
    proEditCtaView.setOnClickListener(null);
    proEditCtaView = null;
    aiCaptionCtaView.setOnClickListener(null);
    aiCaptionCtaView = null;
    moreCtaView.setOnClickListener(null);
    moreCtaView = null;
    firstCommentCtaView.setOnClickListener(null);
    firstCommentCtaView = null;
    splitThreadCtaView.setOnClickListener(null);
    splitThreadCtaView = null;
    mentionsCloseView.setOnClickListener(null);
    mentionsCloseView = null;
    enterRightAwayLayoutView.setOnClickListener(null);
    enterRightAwayLayoutView = null;
    hashtagManagerLayoutView.setOnClickListener(null);
    hashtagManagerLayoutView = null;
    addThreadLayoutView.setOnClickListener(null);
    addThreadLayoutView = null;
    // The three document views that share openDocumentButtonClicked each had a separate listener,
    // so each one is detached separately.
    composeDocumentIconView.setOnClickListener(null);
    composeDocumentIconView = null;
    composeDocumentTitleView.setOnClickListener(null);
    composeDocumentTitleView = null;
    composeDocumentSizeView.setOnClickListener(null);
    composeDocumentSizeView = null;
    composeDocumentRemoveView.setOnClickListener(null);
    composeDocumentRemoveView = null;
    // The views bound only for a method have no target field to clear, so detaching them here is
    // their whole cleanup.
    hashtagPickerCtaView.setOnClickListener(null);
    hashtagPickerCtaView = null;
    locationRemoveView.setOnClickListener(null);
    locationRemoveView = null;
    // With this last listener removed, the binding keeps no references to the views or the
    // activity.
    closeComposeView.setOnClickListener(null);
    closeComposeView = null;
  }
}
