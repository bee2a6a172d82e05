/*
 * Connects a NewsletterSettingsFragment to its inflated view. The constructor looks up each
 * required view by id, casts it into the fragment's public fields, and attaches debounced click
 * listeners that call the fragment's handlers. The three clickable views are kept in fields so
 * unbind can detach their listeners later. unbind nulls every fragment field and clears every
 * listener; it works once per binding, and a second call throws IllegalStateException.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class NewsletterSettingsFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; set to null by unbind, and that null is what marks the bindings as already
   * cleared.
   */
  public NewsletterSettingsFragment target;

  /**
   * The back_button view, kept so unbind can remove its click listener.
   */
  public View view7f0a00ee;

  /**
   * The primary_cta_button view, kept so unbind can remove its click listener.
   */
  public View view7f0a0735;

  /**
   * The close_button view, kept so unbind can remove its click listener.
   */
  public View view7f0a0187;

  public NewsletterSettingsFragment_ViewBinding(final NewsletterSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type,
    // naming the field in the message, so the layout must contain every id looked up here.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextViewPlus.class);
    target.screenSubtitle = Utils.findRequiredViewAsType(source, R.id.screen_subtitle, "field 'screenSubtitle'", TextViewPlus.class);
    // back_button is both a field and a click target, so it is found once, cast for the field, and
    // the same view gets the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onCloseButtonClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", TextViewPlus.class);
    view7f0a00ee = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not call the
    // presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    target.senderEmail = Utils.findRequiredViewAsType(source, R.id.sender_email, "field 'senderEmail'", TextViewPlus.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextViewPlus.class);
    target.usernameLabel = Utils.findRequiredViewAsType(source, R.id.username_label, "field 'usernameLabel'", TextViewPlus.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.username_edittext, "field 'usernameEditText'", EditText.class);
    target.addressLabel = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'addressLabel'", TextViewPlus.class);
    target.addressEditText = Utils.findRequiredViewAsType(source, R.id.address_edittext, "field 'addressEditText'", EditText.class);
    target.zipcodeLabel = Utils.findRequiredViewAsType(source, R.id.zipcode_label, "field 'zipcodeLabel'", TextViewPlus.class);
    target.zipcodeEditText = Utils.findRequiredViewAsType(source, R.id.zipcode_edittext, "field 'zipcodeEditText'", EditText.class);
    target.primaryCtaTextView = Utils.findRequiredViewAsType(source, R.id.primary_cta, "field 'primaryCtaTextView'", TextViewPlus.class);
    target.fullScreenProgressBar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressBar'", FrameLayout.class);
    target.newsletterDataContainer = Utils.findRequiredViewAsType(source, R.id.data, "field 'newsletterDataContainer'", ScrollView.class);
    target.screenFooter = Utils.findRequiredViewAsType(source, R.id.screen_footer, "field 'screenFooter'", LinearLayout.class);
    target.ctaProgressLoader = Utils.findRequiredViewAsType(source, R.id.cta_progress_loader, "field 'ctaProgressLoader'", CFProgressLoader.class);
    // primary_cta_button is only a click target with no field. Hiding the primary_cta text in
    // showSmallProgressBar therefore leaves this listener active.
    view = Utils.findRequiredView(source, R.id.primary_cta_button, "method 'onPrimaryCtaClicked'");
    view7f0a0735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrimaryCtaClicked();
      }
    });
    // close_button routes to the same handler as back_button.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewsletterSettingsFragment target = this.target;
    // Reading and clearing target first makes any second unbind fail here, before it touches the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment holding a destroyed view tree; any fragment method
    // that uses them afterwards gets a NullPointerException.
    target.container = null;
    target.screenTitle = null;
    target.screenSubtitle = null;
    target.backButton = null;
    target.senderEmail = null;
    target.errorMessage = null;
    target.usernameLabel = null;
    target.usernameEditText = null;
    target.addressLabel = null;
    target.addressEditText = null;
    target.zipcodeLabel = null;
    target.zipcodeEditText = null;
    target.primaryCtaTextView = null;
    target.fullScreenProgressBar = null;
    target.newsletterDataContainer = null;
    target.screenFooter = null;
    target.ctaProgressLoader = null;

    // Listeners are detached before the references are dropped, so the old views no longer call
    // into the fragment.
    view7f0a00ee.setOnClickListener(null);
    view7f0a00ee = null;
    view7f0a0735.setOnClickListener(null);
    view7f0a0735 = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
