/*
 * Connects EmailPreviewActivity's annotated fields and click handlers to views in a layout, and
 * later undoes that. The constructor fills the fields from the source view and attaches debounced
 * click listeners, keeping the two clicked views so unbind can detach them. unbind clears
 * everything and may run only once.
 */
package com.synora.android.v2.newsletter.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class EmailPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it doubles as the flag that makes a second unbind throw.
   */
  private EmailPreviewActivity target;

  private View view7f0a0734;

  private View view7f0a0187;

  public EmailPreviewActivity_ViewBinding(final EmailPreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name if the view is missing or of the wrong
    // type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'toolbarTitle'", TextViewPlus.class);
    target.screenSubtitle = Utils.findRequiredViewAsType(source, R.id.screen_subtitle, "field 'screenSubtitle'", TextViewPlus.class);
    // primary_cta is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.primary_cta, "field 'primaryCtaTextView' and method 'onPrimaryCtaClicked'");
    target.primaryCtaTextView = Utils.castView(view, R.id.primary_cta, "field 'primaryCtaTextView'", TextViewPlus.class);
    view7f0a0734 = view;
    // Debouncing drops a rapid second tap, so a double tap does not reach the presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrimaryCtaClicked();
      }
    });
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
    EmailPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.toolbarTitle = null;
    target.screenSubtitle = null;
    target.primaryCtaTextView = null;

    // Removing the listeners stops late clicks from reaching an activity whose fields are already
    // null.
    view7f0a0734.setOnClickListener(null);
    view7f0a0734 = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
