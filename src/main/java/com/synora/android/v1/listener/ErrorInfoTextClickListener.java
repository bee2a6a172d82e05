package com.synora.android.v1.listener;

import android.view.View;

/**
 * Hides the tapped view, so one tap dismisses an info or error text.
 */
public class ErrorInfoTextClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
    }
}
