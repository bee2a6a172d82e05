package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AccountSettingsActivity;
import com.synora.android.activity.SettingsActivity;
import com.synora.android.testing.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older settings screen and account settings screen open with their layouts, and an edit
 * swaps Close for Save.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsScreensTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void editingTheEmailSwapsCloseForSave() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("animate", false);
        Activity screen = AppHost.start(intent);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_btn_close).getVisibility());
        AppHost.type(screen, R.id.settings_edt_email, "amy@example.com");
        assertEquals(View.GONE, screen.findViewById(R.id.settings_btn_close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_btn_save).getVisibility());
    }

    @Test
    public void unknownAccountShowsTheErrorToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingsActivity.class);
        intent.putExtra("authId", 12345L);
        Activity screen = AppHost.start(intent);

        assertNotNull(screen.findViewById(R.id.account_settings_chk_login));
        assertEquals(screen.getString(R.string.UNKNOWN_ERROR), ShadowToast.getTextOfLatestToast());
    }
}
