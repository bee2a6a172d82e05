/*
 * Gives shared code a screen's email input area, text field and submit button.
 */
package com.synora.android.activity;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public interface EmailActivity {
	ViewGroup emailViewGroup();
    EditText emailEditText();
	Button emailSubmitButton();
}
