/*
 * Wires four views of a compose screen into the matching fields of the target activity, and clears
 * them again. bind looks up each view by its resource id through the finder; the quoted field name
 * labels the failure if the view is missing. The view is then cast to the field's type. unbind
 * sets the same four fields back to null.
 */
package com.synora.android.prescriptionsActivity.prescriptions.autoDM;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.synora.android.widget.TextViewPlus;

public class ComposeAutoDMActivity$$ViewBinder<T extends com.synora.android.prescriptionsActivity.prescriptions.autoDM.ComposeAutoDMActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of calls uses one id twice, so changing a view id means changing both calls of
        // that pair.
        view = finder.findRequiredView(source, 2131625271, "field 'coordinatorLayoutContainer'");
        target.coordinatorLayoutContainer = finder.castView(view, 2131625271, "field 'coordinatorLayoutContainer'");
        view = finder.findRequiredView(source, 2131625275, "field 'closeBtn'");
        target.closeBtn = finder.castView(view, 2131625275, "field 'closeBtn'");
        view = finder.findRequiredView(source, 2131624159, "field 'doneFab'");
        target.doneFab = finder.castView(view, 2131624159, "field 'doneFab'");
        view = finder.findRequiredView(source, 2131625284, "field 'composeAutodmEdittext'");
        target.composeAutodmEdittext = finder.castView(view, 2131625284, "field 'composeAutodmEdittext'");
    }

    /**
     * Clears exactly the fields that bind sets, so a field added to bind also needs a null
     * assignment here.
     */
    @Override public void unbind(T target) {
        target.coordinatorLayoutContainer = null;
        target.closeBtn = null;
        target.doneFab = null;
        target.composeAutodmEdittext = null;
    }
}
