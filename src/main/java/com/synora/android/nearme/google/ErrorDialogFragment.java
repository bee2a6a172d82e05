package com.synora.android.nearme.google;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * Defines a DialogFragment to display an error dialog.
 */
public class ErrorDialogFragment extends DialogFragment {

	/**
	 * Not saved in savedInstanceState, so a fragment recreated through the empty constructor
	 * returns null from onCreateDialog.
	 */
	private Dialog mDialog = null;
	
	public ErrorDialogFragment() {
		
	}

	/**
	 * Set the dialog to display
	 *
	 * @param dialog An error dialog
	 */
	public void setDialog(Dialog dialog) {
	    mDialog = dialog;
	}

	/*
	 * This method must return a Dialog to the DialogFragment.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns whatever setDialog stored, or null if it was never called.
		return mDialog;
	}
}
