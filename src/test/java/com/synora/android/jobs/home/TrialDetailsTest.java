package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.bahubali.model.TrialDetails;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The trial details of the user's plan are fetched at login and cached for an hour; the
 * home refreshes them when it comes back to the foreground with an older cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialDetailsTest {

    private static final String TRIAL_DETAILS = "/crowdfire/api/1.0/user/me/trial-details";

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * The user leaves the app for the launcher and comes back after this long. The host keeps the
     * screens the app covered started; a device stops them: every started screen stops, the home
     * comes back. The clock of the app is the machine's, so the time away ages the stored cache.
     */
    private static void awayFor(NavBarHomeActivity home, Duration away) {
        List<ActivityController<?>> started = ReflectionHelpers.getStaticField(AppHost.class, "started");
        ActivityController<?> homeController = null;
        for (ActivityController<?> controller : started) {
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get());
            if (stage == Stage.RESUMED) {
                controller.pause();
            }
            if (stage == Stage.RESUMED || stage == Stage.STARTED || stage == Stage.PAUSED) {
                controller.stop();
            }
            if (controller.get() == home) {
                homeController = controller;
            }
        }
        TrialDetails cached = JuPreferences.getTrialDetailsCache();
        cached.setCachedDate(cached.getCachedDate() - away.toMillis());
        JuPreferences.setTrialDetailsCache(cached);
        homeController.restart().resume();
        AppHost.settle();
    }

    @Test
    public void fetchedAtLoginAndRefreshedOnReturnOnlyWhenOlderThanAnHour() {
        HomeFlow.userWithAccount("Tr Trial", "tr.trial@example.com", "secret12");
        NavBarHomeActivity home = HomeFlow.home("tr.trial@example.com", "secret12", () -> {
            // On a device the app's start (Synora.onCreate) makes the manager after the profile
            // singleton it registers with; the host renews that singleton after the start: register again.
            ApplicationLifecycleHelper.getInstance().unregister(PaymentExperimentManager.getInstance());
            PaymentExperimentManager.INSTANCE = null;
            PaymentExperimentManager.init();
        });

        List<RecordedRequest> fetches = Backend.requests("GET", TRIAL_DETAILS);
        assertEquals(1, fetches.size());
        assertEquals("BAHUBALI_TRIAL", fetches.get(0).queryParam("campaignName"));
        assertEquals("6.1", fetches.get(0).queryParam("release"));

        awayFor(home, Duration.ofMinutes(20));
        assertEquals(1, Backend.requests("GET", TRIAL_DETAILS).size());

        awayFor(home, Duration.ofMinutes(50));
        assertEquals(2, Backend.requests("GET", TRIAL_DETAILS).size());
    }
}
