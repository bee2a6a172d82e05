/*
 * Binds the plan-details fragment's views to its fields and wires two click handlers, using
 * ButterKnife's Unbinder contract. The constructor looks up each required view in the inflated
 * source view; a missing view or a wrong type fails right there. The constructor stores the
 * clicked views so that unbind can detach their listeners. Unbind also nulls every field it
 * filled.
 */
package com.synora.android.shared.inAppBilling.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.view.widget.PricingPlanDurationButtonContainer;
import com.synora.android.shared.widget.TextViewPlus;

public class PaymentPlanDetailsFragment_ViewBinding implements Unbinder {
    public PaymentPlanDetailsFragment target;

    /**
     * Both views are assigned in the constructor and released in unbind; each keeps the view whose
     * click listener must be removed later.
     */
    public View view7f0a0982;
    public View view7f0a0185;

    public PaymentPlanDetailsFragment_ViewBinding(final PaymentPlanDetailsFragment target, View source) {
        this.target = target;

        View view;
        target.planNameTextView = Utils.findRequiredViewAsType(source, R.id.plan_name_textview, "field 'planNameTextView'", TextViewPlus.class);
        target.planDetailsRecyclerView = Utils.findRequiredViewAsType(source, R.id.plan_details_recyclerview, "field 'planDetailsRecyclerView'", RecyclerView.class);
        target.pricingPlansDurationView = Utils.findRequiredViewAsType(source, R.id.pricing_plans_duration_view, "field 'pricingPlansDurationView'", PricingPlanDurationButtonContainer.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // found view is a TextViewPlus.
        view = Utils.findRequiredView(source, R.id.terms_conditions_textView, "field 'termsConditionsTextview' and method 'onViewClicked'");
        target.termsConditionsTextview = Utils.castView(view, R.id.terms_conditions_textView, "field 'termsConditionsTextview'", TextViewPlus.class);
        view7f0a0982 = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.fullScreenProgressBar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressBar'", RelativeLayout.class);
        // The close button gets only a handler and no fragment field, so only this binding keeps a
        // reference to it.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseButtonClicked'");
        view7f0a0185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentPlanDetailsFragment target = this.target;
        // Clearing target first makes a second unbind throw, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.planNameTextView = null;
        target.planDetailsRecyclerView = null;
        target.pricingPlansDurationView = null;
        target.termsConditionsTextview = null;
        target.fullScreenProgressBar = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer keep it reachable.
        view7f0a0982.setOnClickListener(null);
        view7f0a0982 = null;
        view7f0a0185.setOnClickListener(null);
        view7f0a0185 = null;
    }
}
