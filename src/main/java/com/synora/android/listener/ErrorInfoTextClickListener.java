/*
 * Click handler that hides the tapped view by setting it to GONE, which also removes it from the
 * layout.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;

public class ErrorInfoTextClickListener implements OnClickListener {

    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
    }
}
