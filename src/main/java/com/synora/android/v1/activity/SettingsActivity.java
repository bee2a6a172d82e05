package com.synora.android.v1.activity;

import android.app.ProgressDialog;

/**
 * The older settings screen as ResendEmailTask drives it: a progress indicator while the request
 * runs, and closing once the email is sent.
 */
public class SettingsActivity extends BaseFragmentActivity {

    private ProgressDialog progressDialog;

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void close() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }
}
