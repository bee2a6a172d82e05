/*
 * Connects MentionsMenuFragment to its inflated layout. The constructor looks up the three
 * annotated views by id and wires the close button to onCloseButtonClicked, and unbind undoes
 * both. Each required lookup fails with an exception when the id is missing or has the wrong type.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class MentionsMenuFragment_ViewBinding implements Unbinder {
  public MentionsMenuFragment target;

  /**
   * Kept so unbind can detach the close button's listener.
   */
  public View view7f0a0185;

  @UiThread
  public MentionsMenuFragment_ViewBinding(final MentionsMenuFragment target, View source) {
    this.target = target;

    View view;
    target.labelsRecyclerView = Utils.findRequiredViewAsType(source, R.id.labels_recyclerView, "field 'labelsRecyclerView'", RecyclerView.class);
    target.labels_container = Utils.findRequiredViewAsType(source, R.id.labels_container, "field 'labels_container'", RelativeLayout.class);
    target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseButtonClicked'");
    view7f0a0185 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so the activity is not asked to go back
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionsMenuFragment target = this.target;
    // unbind works once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelsRecyclerView = null;
    target.labels_container = null;
    target.progressLoaderView = null;

    view7f0a0185.setOnClickListener(null);
    view7f0a0185 = null;
  }
}
