/*
 * Binds MyProfileFragment's error view and progress loader from the inflated layout, failing when
 * either id is missing or has the wrong type. unbind clears both fields again.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;

public class MyProfileFragment_ViewBinding implements Unbinder {
    public MyProfileFragment target;

    @UiThread
    public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
        this.target = target;

        target.fullscreenErrorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'fullscreenErrorStateView'", ErrorStateView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progress'", CFProgressLoader.class);
    }

    @Override
    public void unbind() {
        MyProfileFragment target = this.target;
        // The first unbind nulls target, so a second call throws and each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullscreenErrorStateView = null;
        target.progress = null;
    }
}
