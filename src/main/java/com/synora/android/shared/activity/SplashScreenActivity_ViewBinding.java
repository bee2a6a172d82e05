/*
 * Connects the splash screen's progress loader to its view. The constructor looks the view up by
 * id in source and assigns it to the target's field, and unbind clears the field.
 */
package com.synora.android.shared.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  public SplashScreenActivity target;

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", CFProgressLoader.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    // Because target is nulled below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLoader = null;
  }
}
