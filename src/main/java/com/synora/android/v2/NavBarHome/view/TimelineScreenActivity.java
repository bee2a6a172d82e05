/*
 * Activity that shows a TimelineScreenFragment as its whole content area.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class TimelineScreenActivity extends FragmentActivity {

    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, TimelineScreenActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            TimelineScreenFragment fragment = new TimelineScreenFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
