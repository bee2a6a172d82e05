/*
 * Connects WebViewActivity's annotated fields to views found under a given root and wires the
 * share button to onShareClicked; unbind clears all of it. Every lookup is required, so a missing
 * or wrongly typed view fails during binding instead of later.
 */
package com.synora.android.shared.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  public WebViewActivity target;

  public View webviewShareButtonView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.webview_share_button, "field 'mWebviewShareButton' and method 'onShareClicked'");
    target.mWebviewShareButton = Utils.castView(view, R.id.webview_share_button, "field 'mWebviewShareButton'", Button.class);
    webviewShareButtonView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap starts only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    target.mTitleWebViewTextView = Utils.findRequiredViewAsType(source, R.id.title_web_view_activity, "field 'mTitleWebViewTextView'", TextView.class);
    target.mShareBottomBar = Utils.findRequiredViewAsType(source, R.id.share_bottom_bar, "field 'mShareBottomBar'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // unbind works once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.mWebviewShareButton = null;
    target.mTitleWebViewTextView = null;
    target.mShareBottomBar = null;
    target.webView = null;

    // The button view is kept in its own field so its listener can still be removed after the
    // target's fields are set to null.
    webviewShareButtonView.setOnClickListener(null);
    webviewShareButtonView = null;
  }
}
