/*
 * Fills the view fields of AddEditProfileHeaderImageFragment from a source view and clears them
 * again. bind first lets the base binder bind its own fields, then, for each field, finds the view
 * with the given integer id and casts it to the field's declared type. unbind mirrors this: the
 * base unbind runs first, then each field bound here is set back to null. bind has to run before
 * the fragment touches any of these fields. After unbind, any access to a field throws a
 * NullPointerException until bind runs again.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditProfileHeaderImagePrescription;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.shared.widget.CFProgressLoader;

/**
 * The type parameter lets subclasses of the fragment reuse this binder, and the superclass binder
 * handles the fields declared in BasePrescriptionFragment.
 */
public class AddEditProfileHeaderImageFragment$$ViewBinder<T extends AddEditProfileHeaderImageFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  /**
   * Each step is a required lookup followed by a cast. In ButterKnife, a missing view or a view of
   * the wrong class raises an error whose message includes the quoted field description, so layout
   * changes show up at bind time rather than later.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The base fields are bound first, so by the time this method assigns its own fields the
    // parent's views are already in place.
    super.bind(finder, target, source);

    // A single local is reused for every lookup; it only carries the found view from
    // findRequiredView into castView.
    View view;
    view = (View) finder.findRequiredView(source, 2131624107, "field 'mMainContent'");
    // The cast target must match the field's declared type. If the layout element with this id is
    // changed to a different class, the cast fails here.
    target.mMainContent = (CoordinatorLayout) finder.castView(view, 2131624107, "field 'mMainContent'");
    view = (View) finder.findRequiredView(source, 2131624154, "field 'mProgressLoader'");
    target.mProgressLoader = (CFProgressLoader) finder.castView(view, 2131624154, "field 'mProgressLoader'");
    view = (View) finder.findRequiredView(source, 2131624326, "field 'mOlderProgress'");
    target.mOlderProgress = (LinearLayout) finder.castView(view, 2131624326, "field 'mOlderProgress'");
    view = (View) finder.findRequiredView(source, 2131624325, "field 'mProgress'");
    target.mProgress = (RelativeLayout) finder.castView(view, 2131624325, "field 'mProgress'");
    view = (View) finder.findRequiredView(source, 2131624306, "field 'mProfileHeaderLoadedStateContainer'");
    target.mProfileHeaderLoadedStateContainer = (RelativeLayout) finder.castView(view, 2131624306, "field 'mProfileHeaderLoadedStateContainer'");
    view = (View) finder.findRequiredView(source, 2131624302, "field 'mInfoTextview'");
    target.mInfoTextview = (TextView) finder.castView(view, 2131624302, "field 'mInfoTextview'");
    view = (View) finder.findRequiredView(source, 2131624309, "field 'mHeaderImageview'");
    target.mHeaderImageview = (ImageView) finder.castView(view, 2131624309, "field 'mHeaderImageview'");
    view = (View) finder.findRequiredView(source, 2131624311, "field 'mHeaderEditBtn'");
    target.mHeaderEditBtn = (TextView) finder.castView(view, 2131624311, "field 'mHeaderEditBtn'");
    view = (View) finder.findRequiredView(source, 2131624312, "field 'mProfileImageContainer'");
    target.mProfileImageContainer = (RelativeLayout) finder.castView(view, 2131624312, "field 'mProfileImageContainer'");
    view = (View) finder.findRequiredView(source, 2131624313, "field 'mProfileMaskimageview'");
    target.mProfileMaskimageview = (MaskImageView) finder.castView(view, 2131624313, "field 'mProfileMaskimageview'");
    view = (View) finder.findRequiredView(source, 2131624315, "field 'mProfileEditBtn'");
    target.mProfileEditBtn = (TextView) finder.castView(view, 2131624315, "field 'mProfileEditBtn'");
    view = (View) finder.findRequiredView(source, 2131624317, "field 'mNameTextview'");
    target.mNameTextview = (TextView) finder.castView(view, 2131624317, "field 'mNameTextview'");
    view = (View) finder.findRequiredView(source, 2131624318, "field 'mScreennameTextview'");
    target.mScreennameTextview = (TextView) finder.castView(view, 2131624318, "field 'mScreennameTextview'");
    view = (View) finder.findRequiredView(source, 2131624321, "field 'mSelectImageFooterBtn'");
    target.mSelectImageFooterBtn = (AppCompatTextView) finder.castView(view, 2131624321, "field 'mSelectImageFooterBtn'");
    view = (View) finder.findRequiredView(source, 2131624322, "field 'mDoneBtnContainer'");
    target.mDoneBtnContainer = (LinearLayout) finder.castView(view, 2131624322, "field 'mDoneBtnContainer'");
    view = (View) finder.findRequiredView(source, 2131624323, "field 'mDoneBtn'");
    target.mDoneBtn = (TextView) finder.castView(view, 2131624323, "field 'mDoneBtn'");
    view = (View) finder.findRequiredView(source, 2131624324, "field 'mEditAgainBtn'");
    target.mEditAgainBtn = (TextView) finder.castView(view, 2131624324, "field 'mEditAgainBtn'");
    view = (View) finder.findRequiredView(source, 2131624316, "field 'mNameScreennameContainer'");
    target.mNameScreennameContainer = (RelativeLayout) finder.castView(view, 2131624316, "field 'mNameScreennameContainer'");
    view = (View) finder.findRequiredView(source, 2131624320, "field 'mSelectImageFooterBtnContainer'");
    target.mSelectImageFooterBtnContainer = (LinearLayout) finder.castView(view, 2131624320, "field 'mSelectImageFooterBtnContainer'");
    view = (View) finder.findRequiredView(source, 2131624314, "field 'mProfileUploadProgress'");
    target.mProfileUploadProgress = (ProgressBar) finder.castView(view, 2131624314, "field 'mProfileUploadProgress'");
    view = (View) finder.findRequiredView(source, 2131624310, "field 'mHeaderUploadProgress'");
    target.mHeaderUploadProgress = (ProgressBar) finder.castView(view, 2131624310, "field 'mHeaderUploadProgress'");
  }

  /**
   * Must be paired with bind on the same target. It releases the view references so that the
   * fragment does not hold the old view tree after its views are gone.
   */
  @Override public void unbind(T target) {
    // The base unbind runs before the local fields are cleared, which mirrors the order used in
    // bind.
    super.unbind(target);

    // Every field assigned in bind is nulled here, one for one. A field added to bind without a
    // matching line here would keep its old view after unbind.
    target.mMainContent = null;
    target.mProgressLoader = null;
    target.mOlderProgress = null;
    target.mProgress = null;
    target.mProfileHeaderLoadedStateContainer = null;
    target.mInfoTextview = null;
    target.mHeaderImageview = null;
    target.mHeaderEditBtn = null;
    target.mProfileImageContainer = null;
    target.mProfileMaskimageview = null;
    target.mProfileEditBtn = null;
    target.mNameTextview = null;
    target.mScreennameTextview = null;
    target.mSelectImageFooterBtn = null;
    target.mDoneBtnContainer = null;
    target.mDoneBtn = null;
    target.mEditAgainBtn = null;
    target.mNameScreennameContainer = null;
    target.mSelectImageFooterBtnContainer = null;
    target.mProfileUploadProgress = null;
    target.mHeaderUploadProgress = null;
  }
}
