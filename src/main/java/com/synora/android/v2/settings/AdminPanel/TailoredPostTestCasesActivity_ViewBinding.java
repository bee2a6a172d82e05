/*
 * Binds TailoredPostTestCasesActivity's three view fields from its layout when ButterKnife.bind
 * runs in its onCreate, and nulls them again on unbind. There are no click bindings, because the
 * activity builds its row listeners in code.
 */
package com.synora.android.v2.settings.AdminPanel;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class TailoredPostTestCasesActivity_ViewBinding implements Unbinder {
  public TailoredPostTestCasesActivity target;

  public TailoredPostTestCasesActivity_ViewBinding(TailoredPostTestCasesActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has a different class, so the layout
    // must contain all three views.
    target.toolbar =
        Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.parentContainer =
        Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'",
            LinearLayout.class);
    target.progressLoader =
        Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'",
            CFProgressLoader.class);
  }

  @Override public void unbind() {
    TailoredPostTestCasesActivity target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.parentContainer = null;
    target.progressLoader = null;
  }
}
