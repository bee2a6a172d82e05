/*
 * Connects ImageSearchFilterView to its inflated layout. It finds each button by id, stores it in
 * the view's fields and sends taps to the matching handler method. The constructor does every
 * lookup and listener setup at once. unbind reverses this, clearing the view's fields and every
 * click listener so the layout no longer holds the view or its handlers.
 */
package com.synora.android.v2.imageSearch.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ImageSearchFilterView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public ImageSearchFilterView target;

    /**
     * Each of these holds a bound button so unbind can remove its click listener later; the apply
     * button has no field on the target but is still held here.
     */
    public View view7f0a0aba;
    public View view7f0a03b4;
    public View view7f0a0699;
    public View view7f0a0504;
    public View view7f0a0344;
    public View view7f0a00d3;

    public ImageSearchFilterView_ViewBinding(final ImageSearchFilterView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent and castView fails if the view is not a
        // TextViewPlus; the description string names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.unplash_cta, "field 'unplashCta' and method 'unplashClicked'");
        target.unplashCta = Utils.castView(view, R.id.unplash_cta, "field 'unplashCta'", TextViewPlus.class);
        view7f0a0aba = view;
        // Each handler is wrapped in a debouncing listener, so a fast repeated tap does not run
        // the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.unplashClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgur_cta, "field 'imgurCta' and method 'imgurClicked'");
        target.imgurCta = Utils.castView(view, R.id.imgur_cta, "field 'imgurCta'", TextViewPlus.class);
        view7f0a03b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.imgurClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.pixabay_cta, "field 'pixabayCta' and method 'pixabayClicked'");
        target.pixabayCta = Utils.castView(view, R.id.pixabay_cta, "field 'pixabayCta'", TextViewPlus.class);
        view7f0a0699 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pixabayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.list_cta, "field 'listCta' and method 'listClicked'");
        target.listCta = Utils.castView(view, R.id.list_cta, "field 'listCta'", TextViewPlus.class);
        view7f0a0504 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.listClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.grid_cta, "field 'gridCta' and method 'gridClicked'");
        target.gridCta = Utils.castView(view, R.id.grid_cta, "field 'gridCta'", TextViewPlus.class);
        view7f0a0344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gridClicked();
            }
        });
        // Only a click handler is bound here, because ImageSearchFilterView declares no field for
        // the apply button.
        view = Utils.findRequiredView(source, R.id.apply_filter_cta, "method 'applyFilterClicked'");
        view7f0a00d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.applyFilterClicked();
            }
        });
    }

    /**
     * Throws IllegalStateException if called twice. Otherwise it nulls the five button fields on
     * the view, then removes and drops each of the six held click listeners.
     */
    @Override
    public void unbind() {
        ImageSearchFilterView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.unplashCta = null;
        target.imgurCta = null;
        target.pixabayCta = null;
        target.listCta = null;
        target.gridCta = null;

        view7f0a0aba.setOnClickListener(null);
        view7f0a0aba = null;
        view7f0a03b4.setOnClickListener(null);
        view7f0a03b4 = null;
        view7f0a0699.setOnClickListener(null);
        view7f0a0699 = null;
        view7f0a0504.setOnClickListener(null);
        view7f0a0504 = null;
        view7f0a0344.setOnClickListener(null);
        view7f0a0344 = null;
        view7f0a00d3.setOnClickListener(null);
        view7f0a00d3 = null;
    }
}
