/*
 * Binds the nine view fields declared on AddUpdateBioPrescriptionFragment to views in its inflated
 * layout, on top of the fields the base prescription binder handles, and clears them again on
 * unbind. Each lookup uses findRequiredView, so a layout without one of these ids fails at bind
 * time with the quoted field description instead of leaving a null field.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddUpdateBioPrescription;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AddUpdateBioPrescriptionFragment$$ViewBinder<T extends AddUpdateBioPrescriptionFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
    /**
     * Runs the base binder first so the inherited fields are set before this class's own; each id
     * is then found and cast to the declared type of its field, e.g. mBioEdittext to
     * AppCompatEditText.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The message string names the field so that a failed lookup or cast reports which binding
        // broke.
        view = finder.findRequiredView(source, R.id.mainContent, "field 'mainContent'");
        target.mainContent = finder.castView(view, R.id.mainContent, "field 'mainContent'");
        view = finder.findRequiredView(source, R.id.cfProgressLoader, "field 'cfProgressLoader'");
        target.cfProgressLoader = finder.castView(view, R.id.cfProgressLoader, "field 'cfProgressLoader'");
        view = finder.findRequiredView(source, R.id.mOlder_progress, "field 'mOlder_progress'");
        target.mOlder_progress = finder.castView(view, R.id.mOlder_progress, "field 'mOlder_progress'");
        view = finder.findRequiredView(source, R.id.mProgress, "field 'mProgress'");
        target.mProgress = finder.castView(view, R.id.mProgress, "field 'mProgress'");
        view = finder.findRequiredView(source, R.id.mBioEdittext, "field 'mBioEdittext'");
        target.mBioEdittext = finder.castView(view, R.id.mBioEdittext, "field 'mBioEdittext'");
        view = finder.findRequiredView(source, R.id.mBioDoneFAB, "field 'mBioDoneFAB'");
        target.mBioDoneFAB = finder.castView(view, R.id.mBioDoneFAB, "field 'mBioDoneFAB'");
        view = finder.findRequiredView(source, R.id.mBioContainer, "field 'mBioContainer'");
        target.mBioContainer = finder.castView(view, R.id.mBioContainer, "field 'mBioContainer'");
        view = finder.findRequiredView(source, R.id.mInfoTextview, "field 'mInfoTextview'");
        target.mInfoTextview = finder.castView(view, R.id.mInfoTextview, "field 'mInfoTextview'");
        view = finder.findRequiredView(source, R.id.mBioCounTextview, "field 'mBioCounTextview'");
        target.mBioCounTextview = finder.castView(view, R.id.mBioCounTextview, "field 'mBioCounTextview'");
    }

    /**
     * Mirrors bind: the base binder clears its fields first, then every field bound above is set
     * to null so the fragment holds no views after its layout is gone.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mainContent = null;
        target.cfProgressLoader = null;
        target.mOlder_progress = null;
        target.mProgress = null;
        target.mBioEdittext = null;
        target.mBioDoneFAB = null;
        target.mBioContainer = null;
        target.mInfoTextview = null;
        target.mBioCounTextview = null;
    }
}
