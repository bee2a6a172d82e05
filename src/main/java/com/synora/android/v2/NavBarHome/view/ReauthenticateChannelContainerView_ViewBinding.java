/*
 * Fills ReauthenticateChannelContainerView's four view fields by id from source, failing when any
 * view is missing or of another type, and clears them in unbind.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class ReauthenticateChannelContainerView_ViewBinding implements Unbinder {
    public ReauthenticateChannelContainerView target;

    public ReauthenticateChannelContainerView_ViewBinding(ReauthenticateChannelContainerView target, View source) {
        this.target = target;

        // Each lookup throws on failure, so a layout lacking one of these ids stops construction
        // at that field.
        target.containerView = Utils.findRequiredViewAsType(source, R.id.reauthenticate_channel_container_view, "field 'containerView'", ConstraintLayout.class);
        target.containerTitle = Utils.findRequiredViewAsType(source, R.id.container_title, "field 'containerTitle'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.scrollContentView = Utils.findRequiredViewAsType(source, R.id.scroll_content_view, "field 'scrollContentView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ReauthenticateChannelContainerView target = this.target;
        // Unbinding twice throws; the target is detached first, then each field is set to null so
        // this binding no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerView = null;
        target.containerTitle = null;
        target.scrollView = null;
        target.scrollContentView = null;
    }
}
