/*
 * Connects ReviewActivity's annotated fields to the views in its layout and wires a click on the
 * discard view to onDiscardButtonClicked. unbind reverses this exactly once, clearing the fields,
 * the click listener and the reference to the activity.
 */
package com.synora.android.shared.publish.review.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;

public class ReviewActivity_ViewBinding implements Unbinder {
    public ReviewActivity target;
    /**
     * Kept so that unbind can remove the click listener from the discard view.
     */
    public View view7f0a0248;

    public ReviewActivity_ViewBinding(ReviewActivity target, View source) {
        this.target = target;

        target.platformIconView = Utils.findRequiredViewAsType(source, R.id.platform_icon, "field 'platformIconView'", PlatformIconView.class);
        // The required lookups throw, using the quoted description, when an id is missing from
        // source, so the layout must contain all four views.
        View view = Utils.findRequiredView(source, R.id.discard, "field 'discardView' and method 'onDiscardButtonClicked'");
        target.discardView = Utils.castView(view, R.id.discard, "field 'discardView'", TextViewPlus.class);
        view7f0a0248 = view;
        // DebouncingOnClickListener drops clicks that come too close together, so rapid taps
        // produce a single discard request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDiscardButtonClicked();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.reviewContainer = Utils.findRequiredViewAsType(source, R.id.review_container, "field 'reviewContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ReviewActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.platformIconView = null;
        target.discardView = null;
        target.toolbar = null;
        target.reviewContainer = null;

        view7f0a0248.setOnClickListener(null);
        view7f0a0248 = null;
    }
}
