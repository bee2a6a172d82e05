package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile is synced each time the app comes to the foreground; 601 logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Before
    public void freshInstall() {
        // On a device the app has one Application for its life; here each test gets a new one while
        // the helper (a static singleton) stays registered with the first: hook it to this one.
        ApplicationLifecycleHelper helper = ApplicationLifecycleHelper.getInstance();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(helper);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(helper);
        helper.activitiesInForeground = 0;
    }

    /** The user leaves the app and comes back to the same screen. */
    private static Activity backToForeground(Activity screen) {
        // On a device only the screen on top is started (the host keeps earlier ones started).
        ApplicationLifecycleHelper.getInstance().activitiesInForeground = 1;
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        Backend.clearRequests();
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(screen);
        return AppHost.follow(screen);
    }

    @Test
    public void foregroundSyncsTheProfileAndAnExpiredSessionLogsOut() {
        Activity home = AppHost.signUpAndLogIn("Barbara Liskov", "barbara.sync@example.com", "clu-1974");
        assertEquals(NavBarHomeActivity.class, home.getClass());
        String userId = UserProfileManager.getInstance().getUserId();

        Backend.state().users.get(userId).fullName = "Babs Liskov";
        Activity same = backToForeground(home);
        RecordedRequest sync = Backend.last("GET", "/crowdfire/api/2.0/user/me/detail.html");
        assertNotNull(sync);
        assertEquals("true", sync.queryParam("analytics"));
        assertEquals(NavBarHomeActivity.class, same.getClass());
        assertEquals("Babs", UserProfileManager.getInstance().getUserDetailVo().getFirstName());

        Backend.state().closeSessions(userId);   // the session ends on the server (e.g. logout elsewhere)
        Activity after = backToForeground(same);

        assertEquals(LoginActivity.class, after.getClass());
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
        assertEquals(after.getString(R.string.crowdfire_access_token_expire_message), LoginFlow.lastToast());
    }
}
