/*
 * Checks Post now from the queue for posts the backend publishes, and the share buttons of the
 * post-now dialogs. The first test confirms the dialog and expects a post_now request with
 * notification on, the post stored as posted, and only the later post left in the scheduled tab.
 * Two share tests, one from the queue's dialog and one from a Facebook page's publish timeline,
 * check that the image handed to the chooser is a content URI of the app's provider. Another
 * Facebook test denies storage, confirms the explanation, grants the request and then expects a
 * chooser carrying the caption. openFacebookPostNow and lastChooser serve the Facebook tests.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.settings.AccountSettings.V1FeaturesAcivity;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.shared.takeoff.facebook.fragment.FacebookPostDialogFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

/** Post a queued post now (the backend posts it). */
@RunWith(RobolectricTestRunner.class)
public class PostNowJobTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void postNowFromTheRowMenuPublishesThePost() {
        State.User user = QueueHost.user("postnow@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        long now = System.currentTimeMillis();
        // Two posts are scheduled an hour and a week ahead (7 * 86,400,000 ms), but only the first
        // gets Post now; the second shows that the tab refreshed and kept the rest.
        String id = QueueHost.schedule(user, ig, "Launch day", "manual", now + 3600000L).get("_id").getAsString();
        QueueHost.schedule(user, ig, "Next week", "manual", now + 7 * 86400000L);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        QueueHost.chooseOption(scheduled, "Launch day", "Post now");

        // The dialog shows the caption followed by two spaces and a right double quotation mark,
        // and the check needs that exact string.
        assertTrue(QueueHost.texts(QueueHost.dialog()).contains("Launch day  \u201D"));
        // Tapping post in the dialog sends the request, and settle lets it finish and lets the
        // list refresh.
        QueueHost.dialog().findViewById(R.id.twitter_post_dialog_imgbtn_post).performClick();
        AppHost.settle();

        RecordedRequest post = Backend.last("POST", "/takeoff/api/2.1/posts/" + id + "/post_now");
        assertNotNull(post);
        assertEquals(ig, post.header("auth-uid"));
        assertEquals(true, post.bodyObject().get("sendNotification").getAsBoolean());
        // The stored status proves the backend published the post, beyond the request having been
        // sent.
        assertEquals("posted", Backend.state().posts.get(id).get("status").getAsString());
        // The posted item leaves the scheduled tab, so only the later one remains.
        assertEquals(Arrays.asList("Next week"), QueueHost.captions(scheduled));
    }

    @Test
    public void shareFromThePostNowDialogHandsTheImageOverThroughTheAppsFileProvider() {
        State.User user = QueueHost.user("imageshare@example.com", "INSTAGRAM");
        QueueHost.schedule(user, QueueHost.authUid(user, 0), "Garden tour", "manual", System.currentTimeMillis() + 3600000L);
        // the post's picture, which the backend serves under the picture's guid
        Backend.state().uploads.put("picture-" + Math.abs("Garden tour".hashCode()), Json.obj("data", PNG, "contentType", "image/png"));
        QueueHost.chooseOption(QueueHost.tab(QueueHost.openQueue(QueueHost.home()), 0), "Garden tour", "Post now");

        QueueHost.dialog().findViewById(R.id.twitter_post_dialog_imgbtn_share).performClick();
        AppHost.settle();

        // The share goes through a chooser, so the real send intent is its EXTRA_INTENT and the
        // image is that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // another app may not be handed a file:// path (Android 7 on refuses it)
        assertEquals("content://com.synora.android.provider", image.getScheme() + "://" + image.getAuthority());
    }

    @Test
    public void shareFromTheFacebookPublishTimelinesPostNowDialogSharesOnceStorageIsGranted() {
        State.User user = QueueHost.user("fbshare@example.com", "FACEBOOK_PAGE");
        String fb = QueueHost.authUid(user, 0);
        QueueHost.call("POST", "/takeoff/api/2.1/posts", user, fb, Json.obj("text", "Open house Saturday", "authUids", Json.arr(fb),
                "postType", "manual", "scheduledTime", System.currentTimeMillis() + 3600000L).toString());
        // The home is opened before the timeline, which openFacebookPostNow expects.
        QueueHost.home();
        // this device has not granted storage
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity timeline = openFacebookPostNow(fb);
        FacebookPostDialogFragment dialog = (FacebookPostDialogFragment) ((FragmentActivity) timeline).getSupportFragmentManager()
                .findFragmentByTag("FacebookPostDialogFragment");

        // With storage denied, the share first shows an explanation, and its positive button leads
        // to the permission request.
        dialog.getView().findViewById(R.id.id_imageFacebookShare).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // the user grants storage and the system answers the screen that asked
        ShadowActivity.PermissionsRequest asked = shadowOf(timeline).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission result itself, so the test grants the
        // permission and calls onRequestPermissionsResult with the recorded request code and
        // permissions.
        timeline.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.settle();

        // Other activities may have started along the way, so the chooser is found by scanning all
        // of them.
        Intent shared = lastChooser();
        assertNotNull(shared);
        // This post has no image, so the share carries its caption as EXTRA_TEXT.
        assertEquals("Open house Saturday", ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareFromTheFacebookPublishTimelinesPostNowDialogHandsItsImageOver() {
        State.User user = QueueHost.user("fbimage@example.com", "FACEBOOK_PAGE");
        String fb = QueueHost.authUid(user, 0);
        QueueHost.schedule(user, fb, "Porch sale", "manual", System.currentTimeMillis() + 3600000L);
        // The picture is stored under the same guid rule as in the queue share test.
        Backend.state().uploads.put("picture-" + Math.abs("Porch sale".hashCode()), Json.obj("data", PNG, "contentType", "image/png"));
        QueueHost.home();
        // The returned timeline is unused here, because the dialog is found through
        // QueueHost.dialog instead of the fragment manager.
        openFacebookPostNow(fb);
        QueueHost.dialog().findViewById(R.id.id_imageFacebookShare).performClick();
        AppHost.settle();

        Intent shared = lastChooser();
        Uri image = ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.synora.android.provider", image.getScheme() + "://" + image.getAuthority());
    }

    /** The Facebook page's publish timeline (opened before) and the post-now dialog of its first post. */
    private static Activity openFacebookPostNow(String fb) {
        // commit writes synchronously, so the first-open flag is false before the activity reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isPublishFirstTimeOpen", false).commit();
        // Starts the timeline directly, with the publish feature, the Facebook page platform and
        // the account's auth uid as extras.
        Activity timeline = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), V1FeaturesAcivity.class)
                .putExtra(V1FeaturesAcivity.FEATURE, "publish").putExtra(V1FeaturesAcivity.AUTHTYPE, Platform.FACEBOOK_PAGE)
                .putExtra(V1FeaturesAcivity.AUTHUID, fb));
        AppHost.settle();
        // Taps the timeline item and then its post-now action, which opens the dialog the callers
        // use.
        AppHost.click(timeline, R.id.timeline_item);
        AppHost.click(timeline, R.id.take_off_timeline_action_now_parent);
        return timeline;
    }

    /** The last share chooser started, or null. */
    private static Intent lastChooser() {
        Intent shared = null;
        // Drains the application's started-activity queue and keeps the last chooser, passing over
        // intents that are not choosers; a null from the queue ends the loop.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            shared = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : shared;
        }
        return shared;
    }
}
