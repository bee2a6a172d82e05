/*
 * Click listener that keeps the Activity it was given; its click handler runs no code.
 */
package com.synora.android.listener;

import android.app.Activity;
import android.view.View;

public class TwitterLoginButtonListener implements View.OnClickListener {
	
	private Activity activity;
	
	public TwitterLoginButtonListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
	}

}
