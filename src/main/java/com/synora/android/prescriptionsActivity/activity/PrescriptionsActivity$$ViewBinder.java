/*
 * Copies the activity's layout views onto its fields by view id and wires the daily-stats click,
 * then clears those same fields on unbind. bind walks the ids in a fixed order: it looks up each
 * one in the source and casts it to the declared type of the matching field. unbind sets each of
 * the seventeen fields that bind filled back to null.
 */
package com.synora.android.prescriptionsActivity.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

/**
 * T is bounded to PrescriptionsActivity so the binder can write that activity's protected view
 * fields directly from the same package.
 */
public class PrescriptionsActivity$$ViewBinder<T extends PrescriptionsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout missing any of these ids fails during binding
     * rather than leaving a null field. The quoted description names the field in that failure
     * message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.prescription_parentContainer, "field 'parentContainer'");
        // castView converts the found View to the field's declared type, such as RelativeLayout
        // here. A layout element of a different class is reported using the same field
        // description.
        target.parentContainer = finder.castView(view, R.id.prescription_parentContainer, "field 'parentContainer'");
        view = finder.findRequiredView(source, R.id.prescription_mainContainer, "field 'mMainContainer'");
        target.mMainContainer = finder.castView(view, R.id.prescription_mainContainer, "field 'mMainContainer'");
        view = finder.findRequiredView(source, R.id.prescription_progressBar, "field 'mPrescriptionProgressBar'");
        target.mPrescriptionProgressBar = finder.castView(view, R.id.prescription_progressBar, "field 'mPrescriptionProgressBar'");
        view = finder.findRequiredView(source, R.id.prescription_loadingProgressBody, "field 'mLoadingProgressBody'");
        target.mLoadingProgressBody = finder.castView(view, R.id.prescription_loadingProgressBody, "field 'mLoadingProgressBody'");
        view = finder.findRequiredView(source, R.id.prescription_loadingGradient, "field 'mPrescriptionLoadingGradient'");
        target.mPrescriptionLoadingGradient = finder.castView(view, R.id.prescription_loadingGradient, "field 'mPrescriptionLoadingGradient'");
        view = finder.findRequiredView(source, R.id.prescription_toolbarCloseBtn, "field 'prescriptionToolbarCloseBtn'");
        target.prescriptionToolbarCloseBtn = finder.castView(view, R.id.prescription_toolbarCloseBtn, "field 'prescriptionToolbarCloseBtn'");
        view = finder.findRequiredView(source, R.id.prescription_toolbarSelectedAccountProfileImage, "field 'selectedAccountProfileImageMiv'");
        target.selectedAccountProfileImageMiv = finder.castView(view, R.id.prescription_toolbarSelectedAccountProfileImage, "field 'selectedAccountProfileImageMiv'");
        view = finder.findRequiredView(source, R.id.prescription_toolbarSelectedAccountThirdPartyIcon, "field 'selectedAccountThirdpartyIconIv'");
        target.selectedAccountThirdpartyIconIv = finder.castView(view, R.id.prescription_toolbarSelectedAccountThirdPartyIcon, "field 'selectedAccountThirdpartyIconIv'");
        view = finder.findRequiredView(source, R.id.prescription_toolbarSelectedAccountScreenname, "field 'selectedAccountScreennameTxtview'");
        target.selectedAccountScreennameTxtview = finder.castView(view, R.id.prescription_toolbarSelectedAccountScreenname, "field 'selectedAccountScreennameTxtview'");
        view = finder.findRequiredView(source, R.id.prescription_toolbarSkipDoneBtn, "field 'prescriptionToolbarSkipDoneBtn'");
        target.prescriptionToolbarSkipDoneBtn = finder.castView(view, R.id.prescription_toolbarSkipDoneBtn, "field 'prescriptionToolbarSkipDoneBtn'");
        view = finder.findRequiredView(source, R.id.prescription_toolbar, "field 'prescriptionToolbar'");
        target.prescriptionToolbar = finder.castView(view, R.id.prescription_toolbar, "field 'prescriptionToolbar'");
        view = finder.findRequiredView(source, R.id.prescription_fragmentContainer, "field 'fragmentContainer'");
        target.fragmentContainer = finder.castView(view, R.id.prescription_fragmentContainer, "field 'fragmentContainer'");
        view = finder.findRequiredView(source, R.id.prescription_selectedAccountProfileContainer, "field 'selectedAccountProfileContainer'");
        target.selectedAccountProfileContainer = finder.castView(view, R.id.prescription_selectedAccountProfileContainer, "field 'selectedAccountProfileContainer'");
        view = finder.findRequiredView(source, R.id.prescription_dailyStatsIcon, "field 'prescriptionDailyStatsIcon'");
        target.prescriptionDailyStatsIcon = finder.castView(view, R.id.prescription_dailyStatsIcon, "field 'prescriptionDailyStatsIcon'");
        // This one view backs both a field and a click method, so its lookup description names
        // both.
        view = finder.findRequiredView(source, R.id.prescription_dailyStatsBody, "field 'dailyStatsBody' and method 'showDailyStatsTooltip'");
        target.dailyStatsBody = finder.castView(view, R.id.prescription_dailyStatsBody, "field 'dailyStatsBody'");
        // ButterKnife's debouncing listener drops clicks that arrive before the previous click has
        // been processed, so a fast double tap opens the tooltip once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // Delegates to the activity, which reads the cached stats for the account of the
                // prescription currently shown.
                target.showDailyStatsTooltip();
            }
        });
        view = finder.findRequiredView(source, R.id.prescription_dailyStatsCount, "field 'prescriptionDailyStatsCount'");
        target.prescriptionDailyStatsCount = finder.castView(view, R.id.prescription_dailyStatsCount, "field 'prescriptionDailyStatsCount'");
        view = finder.findRequiredView(source, R.id.prescription_dailyStatsSeparator, "field 'prescriptionDailyStatsSeparator'");
        // The separator field is declared as a plain View, so the found view is assigned without a
        // cast.
        target.prescriptionDailyStatsSeparator = view;
    }

    /**
     * Nulls the same fields that bind set, so the activity holds no view references after
     * unbinding. The click listener set on dailyStatsBody is left in place on the view itself.
     */
    @Override public void unbind(T target) {
        target.parentContainer = null;
        target.mMainContainer = null;
        target.mPrescriptionProgressBar = null;
        target.mLoadingProgressBody = null;
        target.mPrescriptionLoadingGradient = null;
        target.prescriptionToolbarCloseBtn = null;
        target.selectedAccountProfileImageMiv = null;
        target.selectedAccountThirdpartyIconIv = null;
        target.selectedAccountScreennameTxtview = null;
        target.prescriptionToolbarSkipDoneBtn = null;
        target.prescriptionToolbar = null;
        target.fragmentContainer = null;
        target.selectedAccountProfileContainer = null;
        target.prescriptionDailyStatsIcon = null;
        target.dailyStatsBody = null;
        target.prescriptionDailyStatsCount = null;
        target.prescriptionDailyStatsSeparator = null;
    }
}
