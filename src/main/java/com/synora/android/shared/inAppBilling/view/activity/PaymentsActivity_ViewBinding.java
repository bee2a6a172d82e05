/*
 * Fills PaymentsActivity.progressLoader from the progressbar_container view when constructed, and
 * nulls both that field and its own target on unbind, so unbind can succeed only once.
 */
package com.synora.android.shared.inAppBilling.view.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class PaymentsActivity_ViewBinding implements Unbinder {
    public PaymentsActivity target;

    public PaymentsActivity_ViewBinding(PaymentsActivity target, View source) {
        this.target = target;

        target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progressbar_container, "field 'progressLoader'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PaymentsActivity target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLoader = null;
    }
}
