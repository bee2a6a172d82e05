/*
 * Binds the location fragment's view fields to views in its inflated layout after the base binder
 * has bound the inherited ones, and clears them again on unbind. Each field is looked up with
 * findRequiredView, so an absent id stops binding, and castView checks that the view has the
 * field's type. The same nine fields set in bind are nulled in unbind, so the fragment keeps no
 * view references once its view is released.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditLocationPrescription;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

public class AddEditLocationPrescriptionFragment$$ViewBinder<T extends AddEditLocationPrescriptionFragment> extends BasePrescriptionFragment$$ViewBinder<T>
{
    /**
     * The base binder runs first so inherited fields are ready. The quoted string passed with each
     * id names the target field in the failure message when the view is missing or has the wrong
     * type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // One local is reused for each lookup. Each found view is cast straight into the matching
        // fragment field.
        View view;
        view = finder.findRequiredView(source, R.id.main_content, "field 'mMain_content'");
        target.mMain_content = (CoordinatorLayout) finder.castView(view, R.id.main_content, "field 'mMain_content'");
        view = finder.findRequiredView(source, R.id.progressLoader, "field 'mProgressLoader'");
        target.mProgressLoader = (CFProgressLoader) finder.castView(view, R.id.progressLoader, "field 'mProgressLoader'");
        view = finder.findRequiredView(source, R.id.location_edittext, "field 'mLocationEdittext'");
        target.mLocationEdittext = (AppCompatEditText) finder.castView(view, R.id.location_edittext, "field 'mLocationEdittext'");
        view = finder.findRequiredView(source, R.id.location_done_fab, "field 'mLocationDoneFAB'");
        target.mLocationDoneFAB = (FloatingActionButton) finder.castView(view, R.id.location_done_fab, "field 'mLocationDoneFAB'");
        view = finder.findRequiredView(source, R.id.location_container, "field 'mLocationContainer'");
        target.mLocationContainer = (RelativeLayout) finder.castView(view, R.id.location_container, "field 'mLocationContainer'");
        view = finder.findRequiredView(source, R.id.info_textview, "field 'mInfoTextview'");
        target.mInfoTextview = (TextView) finder.castView(view, R.id.info_textview, "field 'mInfoTextview'");
        view = finder.findRequiredView(source, R.id.location_state_imageview, "field 'mLocationStateImageview'");
        target.mLocationStateImageview = (ImageView) finder.castView(view, R.id.location_state_imageview, "field 'mLocationStateImageview'");
        view = finder.findRequiredView(source, R.id.reset_location_btn, "field 'mResetLocationBtn'");
        target.mResetLocationBtn = (ImageView) finder.castView(view, R.id.reset_location_btn, "field 'mResetLocationBtn'");
        view = finder.findRequiredView(source, R.id.locaitions_recyclerview, "field 'mLocationsRecyclerView'");
        target.mLocationsRecyclerView = (RecyclerView) finder.castView(view, R.id.locaitions_recyclerview, "field 'mLocationsRecyclerView'");
    }

    /**
     * Mirrors bind. The base fields are cleared first, then every field this binder set, so none
     * of them outlives the view.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mMain_content = null;
        target.mProgressLoader = null;
        target.mLocationEdittext = null;
        target.mLocationDoneFAB = null;
        target.mLocationContainer = null;
        target.mInfoTextview = null;
        target.mLocationStateImageview = null;
        target.mResetLocationBtn = null;
        target.mLocationsRecyclerView = null;
    }
}
