/*
 * Binds QuickReportsWebViewActivity's WebView and progress wheel by id and sends clicks on the
 * close view to its onViewClicked. unbind clears those fields and detaches the click listener, so
 * the close view no longer points back at the activity.
 */
package com.synora.android.shared.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class QuickReportsWebViewActivity_ViewBinding implements Unbinder {
  public QuickReportsWebViewActivity target;

  /**
   * Kept so unbind can remove the listener from the close view.
   */
  public View tvCloseView;

  public QuickReportsWebViewActivity_ViewBinding(final QuickReportsWebViewActivity target,
      View source) {
    this.target = target;

    View view;
    target.webviewQuickReports = Utils.findRequiredViewAsType(source, R.id.webview_quick_reports, "field 'webviewQuickReports'", WebView.class);
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", ProgressWheel.class);
    // The close view is required; a missing id throws with onViewClicked named in the message.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    tvCloseView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread runs again,
    // so one tap logs one close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    QuickReportsWebViewActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewQuickReports = null;
    target.progressLoader = null;

    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
  }
}
