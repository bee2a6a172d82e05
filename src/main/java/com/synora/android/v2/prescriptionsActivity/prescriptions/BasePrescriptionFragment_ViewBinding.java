/*
 * Binds the shared prescription views onto a BasePrescriptionFragment. The constructor looks up
 * each view by id under the given root and assigns it to the fragment's field, and unbind clears
 * those fields again. Every lookup is required, so the layout must contain each id with a matching
 * view class.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class BasePrescriptionFragment_ViewBinding implements Unbinder {
    public BasePrescriptionFragment target;

    public BasePrescriptionFragment_ViewBinding(BasePrescriptionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // missing or the view has the wrong type.
        target.prescriptionHeaderTitleTextview = Utils.findRequiredViewAsType(source, R.id.prescription_header_title_textview, "field 'prescriptionHeaderTitleTextview'", TextView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.emptyStateBody = Utils.findRequiredViewAsType(source, R.id.empty_state_body, "field 'emptyStateBody'", LinearLayout.class);
        target.emptyStateIcon = Utils.findRequiredViewAsType(source, R.id.empty_state_icon, "field 'emptyStateIcon'", TextViewPlus.class);
        target.emptystateMessageTxtview = Utils.findRequiredViewAsType(source, R.id.empty_state_message_txtview, "field 'emptystateMessageTxtview'", TextView.class);
        target.emptyStateBtn = Utils.findRequiredViewAsType(source, R.id.emptyState_btn, "field 'emptyStateBtn'", AppCompatButton.class);
        // headerBorder is a plain View, so no type check is needed for it.
        target.headerBorder = Utils.findRequiredView(source, R.id.border, "field 'headerBorder'");
        target.headerTextContainer = Utils.findRequiredViewAsType(source, R.id.header_text_container, "field 'headerTextContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BasePrescriptionFragment target = this.target;
        // Unbinding works once only: target is nulled first, so a second call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the references to the torn-down view hierarchy while the
        // fragment object itself lives on.
        target.prescriptionHeaderTitleTextview = null;
        target.coordinatorLayout = null;
        target.emptyStateBody = null;
        target.emptyStateIcon = null;
        target.emptystateMessageTxtview = null;
        target.emptyStateBtn = null;
        target.headerBorder = null;
        target.headerTextContainer = null;
    }
}
