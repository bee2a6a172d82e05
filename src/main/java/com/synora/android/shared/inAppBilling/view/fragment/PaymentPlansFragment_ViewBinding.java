/*
 * Binds the plans fragment's pager, navigator, root container, progress overlay and toolbar into
 * its fields, and wires the terms-and-conditions view to onTermsConditionsViewClicked. The
 * constructor looks up each required view in the inflated source and fails at once on a missing
 * view or a wrong type. Unbind reverses the binding by nulling the fields and detaching the click
 * listener, and it can run only once.
 */
package com.synora.android.shared.inAppBilling.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class PaymentPlansFragment_ViewBinding implements Unbinder {
    public PaymentPlansFragment target;

    /**
     * Holds the terms view so that unbind can remove its listener; it is set in the constructor.
     */
    public View view7f0a0982;

    public PaymentPlansFragment_ViewBinding(final PaymentPlansFragment target, View source) {
        this.target = target;

        View view;
        target.rvPlans = Utils.findRequiredViewAsType(source, R.id.rv_plans, "field 'rvPlans'", RecyclerView.class);
        target.containerPlanRoot = Utils.findRequiredViewAsType(source, R.id.container_plan_root, "field 'containerPlanRoot'", RelativeLayout.class);
        target.rvPlansNavigator = Utils.findRequiredViewAsType(source, R.id.rv_plans_navigator, "field 'rvPlansNavigator'", RecyclerView.class);
        target.fullScreenProgressBar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressBar'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The terms view has no field in the fragment, so this reference is the only way to reach
        // it again.
        view = Utils.findRequiredView(source, R.id.terms_conditions_textView, "method 'onTermsConditionsViewClicked'");
        view7f0a0982 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTermsConditionsViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentPlansFragment target = this.target;
        // Clearing target means a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPlans = null;
        target.containerPlanRoot = null;
        target.rvPlansNavigator = null;
        target.fullScreenProgressBar = null;
        target.toolbar = null;

        // Removing the listener drops the anonymous class that holds the fragment.
        view7f0a0982.setOnClickListener(null);
        view7f0a0982 = null;
    }
}
