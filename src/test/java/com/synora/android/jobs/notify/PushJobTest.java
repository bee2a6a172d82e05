/*
 * Delivers pushes through the app's Firebase service and follows the notification taps, and
 * provides the helpers the other job tests share. loggedInWithAccount signs a user up through the
 * app and connects a Twitter account to them in the backend. deliverAndTap passes data to
 * FirebasePushService, requires that exactly one notification results and starts its tap intent.
 * The tests check the missing-platform route and that the FCM token reaches the backend at start
 * and again on refresh.
 */
package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.notifications.firebase.FirebasePushService;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pushes and the server-driven actions they carry: the app's Firebase handler
 * shows the push, a tap opens FirebaseNotificationHandlerActivity, which routes by type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before the tests so the backend is ready before sign-up or launch.
        AppHost.backend();
    }

    /** Signs a user up through the app and connects one Twitter account to them in the backend. */
    static State.User loggedInWithAccount(String email) {
        AppHost.signUpAndLogIn("Grace Hopper", email, "secret123");
        State s = Backend.state();
        State.User user = s.userByEmail(email);
        String handle = email.substring(0, email.indexOf('@'));
        State.Account account = s.accountFor("TWITTER", s.providerUserId("TWITTER", handle), "Grace " + handle, handle);
        account.profileImageUrl = Backend.baseUrl() + "/images/" + handle + ".png";
        // The account is connected on the backend side only; the app learns of it when it next
        // fetches the profile, as PowerFeaturesJobTest does.
        s.connect(user, account);
        // Marks onboarding as done, so the screens under test are not pre-empted by it.
        JuPreferences.setOnboardingShown(true); // this user has been through the onboarding
        return user;
    }

    /** Delivers a push to the app's handler and taps the notification it shows. */
    static Activity deliverAndTap(Map<String, String> data) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications makes the count below count only this push; without it a
        // second push in the same test would fail the size check.
        manager.cancelAll(); // the user has dealt with earlier pushes
        FirebasePushService service = Robolectric.setupService(FirebasePushService.class);
        // Only a data payload is sent, so the notification shown is built by the app's handler
        // from the message field.
        service.onMessageReceived(new RemoteMessage.Builder("synora@fcm.googleapis.com").setData(data).build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // The notification body must be the push's message text.
        assertEquals(data.get("message"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one the notification's PendingIntent would fire; starting it and
        // following on reaches the screen the handler routes to.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        return AppHost.follow(AppHost.start(tap));
    }

    @Test
    public void pushForMissingPlatformOpensMyContentWithToast() {
        loggedInWithAccount("push.mp@example.com");
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "MISSING_PLATFORM");
        data.put("message", "Connect your account again");

        Activity screen = deliverAndTap(data);

        assertEquals(NavBarHomeActivity.class, screen.getClass());
        // The missing-platform push lands on the home screen and shows the platform_not_found
        // toast.
        assertEquals(screen.getString(com.synora.android.R.string.platform_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fcmTokenIsSentAtStartAndOnRefresh() {
        AppHost.launch();
        RecordedRequest put = null;
        // Every recorded request is scanned and the last PUT to a device path is kept, since
        // launch may update the token more than once.
        for (RecordedRequest r : Backend.requests()) {
            if ("PUT".equals(r.method) && r.path.startsWith("/notification-engine/api/1.0/device/")) {
                put = r;
            }
        }
        assertNotNull("no token update at start", put);
        // The instance id is the last path segment, so /notification-engine/api/1.0/device/abc
        // gives abc, the key into the backend's device table.
        String instanceId = put.path.substring(put.path.lastIndexOf('/') + 1);
        assertNotNull(Backend.state().devices.get(instanceId).fcmPushAddress);

        // A refreshed token must replace the stored push address once the upload has settled.
        Robolectric.setupService(FirebasePushService.class).onNewToken("refreshed-token-1");
        AppHost.settle();
        assertEquals("refreshed-token-1", Backend.state().devices.get(instanceId).fcmPushAddress);
    }
}
