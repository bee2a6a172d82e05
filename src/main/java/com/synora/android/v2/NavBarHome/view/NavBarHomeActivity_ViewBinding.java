/*
 * Binds NavBarHomeActivity's bottomNavigationView by id from source, failing if the view is
 * missing or of another type; unbind sets the field to null again.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synora.android.R;

public class NavBarHomeActivity_ViewBinding implements Unbinder {
    public NavBarHomeActivity target;

    public NavBarHomeActivity_ViewBinding(NavBarHomeActivity target, View source) {
        this.target = target;

        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.home_navigation_bar, "field 'bottomNavigationView'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        NavBarHomeActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomNavigationView = null;
    }
}
