package com.synora.android.v1.gcm.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Host that a tapped notification opens to show a post dialog on its own, outside the app's
 * screens. The post dialogs test for this host: when they close there, they restart the app at
 * the splash screen and finish the host.
 */
public class NotificationHandlerActivity extends FragmentActivity {
}
