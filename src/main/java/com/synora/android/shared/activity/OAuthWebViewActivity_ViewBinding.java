/*
 * Binds OAuthWebViewActivity's four view fields to views found by id under the given root, and
 * clears them again on unbind.
 */
package com.synora.android.shared.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class OAuthWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  public OAuthWebViewActivity target;

  public OAuthWebViewActivity_ViewBinding(OAuthWebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field if the id is missing or the view has another
    // type, so the layout must provide all four views.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", CFProgressLoader.class);
  }

  @Override
  public void unbind() {
    OAuthWebViewActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.toolbar = null;
    target.progressBar = null;
    target.progressLoader = null;
  }
}
