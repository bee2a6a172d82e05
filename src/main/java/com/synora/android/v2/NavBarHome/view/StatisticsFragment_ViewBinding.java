/*
 * Fills StatisticsFragment's recycler, error-state and progress-loader fields from views found by
 * id in the source view, and fails if a view is missing or has the wrong type. unbind clears them,
 * and throws if it is called a second time.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;

public class StatisticsFragment_ViewBinding implements Unbinder {
  public StatisticsFragment target;

  @UiThread
  public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
    this.target = target;

    // Only these three fields are bound here; statisticsFeedAdapter and cfAlertDialog are set by
    // the fragment itself.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.statistics_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.errorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'errorStateView'", ErrorStateView.class);
    target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.errorStateView = null;
    target.progressLoaderView = null;
  }
}
