/*
 * Finishes the notification handler activity as soon as the dialog this listener is attached to is
 * dismissed, however that happens.
 */
package com.synora.android.gcm.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    final NotificationHandlerActivity activity;

    FinishOnDismissListener(NotificationHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
