/*
 * Fills the three view fields of AutoStatsActivity from source by id, failing at once if any view
 * is missing or of another type. unbind nulls the fields again.
 */
package com.synora.android.v2.settings.AccountSettings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AutoStatsActivity_ViewBinding implements Unbinder {
  public AutoStatsActivity target;

  public AutoStatsActivity_ViewBinding(AutoStatsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AutoStatsActivity target = this.target;
    // A second unbind throws, because the first one already cleared target, so each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragmentContainer = null;
    target.progress = null;
  }
}
