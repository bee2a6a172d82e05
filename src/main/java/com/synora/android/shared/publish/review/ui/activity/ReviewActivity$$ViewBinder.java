/*
 * Uses ButterKnife's Finder to look up ReviewActivity's toolbar, review container, platform icon,
 * discard button and progress loader by ID and assigns them to its fields. It also wires the
 * discard button's click to onDiscardButtonClicked. unbind clears the same five fields.
 */
package com.synora.android.shared.publish.review.ui.activity;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;
import com.synora.android.shared.publish.view.PublishProgressLoader;
import com.synora.android.widget.TextViewPlus;

public class ReviewActivity$$ViewBinder<T extends ReviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description if the ID is absent, and castView
        // converts the view to the field's type. The single local is reused for each lookup in
        // turn.
        View view;
        view = finder.findRequiredView(source, R.id.platform_icon, "field 'platformIconView'");
        target.platformIconView = finder.castView(view, R.id.platform_icon, "field 'platformIconView'");
        view = finder.findRequiredView(source, R.id.discard, "field 'discardView' and method 'onDiscardButtonClicked'");
        target.discardView = finder.castView(view, R.id.discard, "field 'discardView'");
        // The debouncing listener ignores rapid repeat taps, so a double tap calls
        // onDiscardButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiscardButtonClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.progress_loader, "field 'publishProgressLoader'");
        target.publishProgressLoader = finder.castView(view, R.id.progress_loader, "field 'publishProgressLoader'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.review_container, "field 'reviewContainer'");
        target.reviewContainer = finder.castView(view, R.id.review_container, "field 'reviewContainer'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the activity holds no reference to these views, and any later access to
        // these fields sees null.
        target.platformIconView = null;
        target.discardView = null;
        target.publishProgressLoader = null;
        target.toolbar = null;
        target.reviewContainer = null;
    }
}
