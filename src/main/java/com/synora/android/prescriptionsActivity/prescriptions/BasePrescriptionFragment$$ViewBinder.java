/*
 * Connects the shared prescription views to a BasePrescriptionFragment through ButterKnife and
 * releases them again. bind looks up each view by resource id in the source and casts it into the
 * matching target field. unbind nulls the same six fields, so the two methods must list the same
 * fields.
 */
package com.synora.android.prescriptionsActivity.prescriptions;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class BasePrescriptionFragment$$ViewBinder<T extends BasePrescriptionFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so a layout missing one of these ids fails during
     * binding instead of leaving a null field; the quoted string only labels that failure.
     * castView converts to the field's declared type, so empty_state_btn, for example, must be an
     * AppCompatButton.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.prescription_header_title_textview, "field 'prescriptionHeaderTitleTextview'");
        target.prescriptionHeaderTitleTextview = finder.castView(view, R.id.prescription_header_title_textview, "field 'prescriptionHeaderTitleTextview'");
        view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
        target.coordinatorLayout = finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
        view = finder.findRequiredView(source, R.id.empty_state_body, "field 'emptyStateBody'");
        target.emptyStateBody = finder.castView(view, R.id.empty_state_body, "field 'emptyStateBody'");
        view = finder.findRequiredView(source, R.id.empty_state_icon, "field 'emptyStateIcon'");
        target.emptyStateIcon = finder.castView(view, R.id.empty_state_icon, "field 'emptyStateIcon'");
        view = finder.findRequiredView(source, R.id.emptystate_message_txtview, "field 'emptystateMessageTxtview'");
        target.emptystateMessageTxtview = finder.castView(view, R.id.emptystate_message_txtview, "field 'emptystateMessageTxtview'");
        view = finder.findRequiredView(source, R.id.empty_state_btn, "field 'emptyStateBtn'");
        target.emptyStateBtn = finder.castView(view, R.id.empty_state_btn, "field 'emptyStateBtn'");
    }

    /**
     * Clears every field that bind set, so the fragment no longer holds these views after release.
     */
    @Override public void unbind(T target) {
        target.prescriptionHeaderTitleTextview = null;
        target.coordinatorLayout = null;
        target.emptyStateBody = null;
        target.emptyStateIcon = null;
        target.emptystateMessageTxtview = null;
        target.emptyStateBtn = null;
    }
}
