/*
 * Shows a titled list of the failed validation rules, with each row bound by
 * ProEditErrorPopupAdapter, and an OK button that only dismisses. The list is held by reference,
 * not copied. It is always non-null, so the adapter always gets a list. The no-argument
 * constructor and a null argument both give an empty list, in which case only the title and the
 * button are shown.
 */
package com.synora.android.shared.publish.proEdit.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.publish.proEdit.view.adapter.ProEditErrorPopupAdapter;
import com.synora.android.shared.publish.review.model.ValidationSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the validation rules that still fail when a Pro Edit post is published, one row per rule
 * with its platform's logo and message (ProEditErrorPopupAdapter).
 */
public class ProEditErrorPopupDialog extends DialogFragment {

    public List<ValidationSchema.Rule> failedRules;

    /**
     * Used when the framework recreates the dialog; the rules are not restored, so the recreated
     * popup shows an empty list.
     */
    public ProEditErrorPopupDialog() {
        this.failedRules = new ArrayList<>();
    }

    public ProEditErrorPopupDialog(List<ValidationSchema.Rule> failedRules) {
        this.failedRules = failedRules != null ? failedRules : new ArrayList<ValidationSchema.Rule>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_edit_error_popup_dialog, container, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.pro_edit_error_popup_title);
        titleTextView.setText(getString(R.string.pro_edit_error_popup_title));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pro_edit_error_popup_recycler_view);
        // Rows are stacked vertically, one per failed rule, in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProEditErrorPopupAdapter(getContext(), failedRules));

        Button okButton = (Button) view.findViewById(R.id.pro_edit_error_popup_ok);
        okButton.setText(getString(R.string.okay_button_text));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent decor lets the layout's own background show instead of the default dialog
        // frame.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        return dialog;
    }
}
