/*
 * Robolectric tests that drive the app from its home screen through compose, Pro Edit and the
 * media picker against an in-process backend, then check the requests it recorded and the posts it
 * stored. Each test builds its own user, taps through real activities, and settles the main looper
 * after each step so queued work runs before the asserts. Upload services are started by hand from
 * the intents the app recorded, and their PUTs are counted as a change from a count taken before
 * scheduling. The helper video writes a fake clip and registers its metadata, and mediaPuts counts
 * media uploads.
 */
package com.synora.android.jobs.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.proEdit.view.activity.ProEditActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import static org.robolectric.Shadows.shadowOf;

import com.synora.android.shared.publish.compose.service.UploadService;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import android.media.MediaMetadataRetriever;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pro Edit and attaching media, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProEditAndMediaTest {

    /**
     * Runs once for the whole class, so every test shares one backend and its request log; that is
     * why each test uses its own user email and compares request counts against a baseline.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** A paid user writes one caption per network in Pro Edit; each account gets its own. */
    @Test
    public void proEditPublishesOneCaptionPerNetwork() {
        State.User user = ComposeHost.user("pro.edit@example.com", "TWITTER", "LINKEDIN");
        // Putting the user on the PRO plan lets the Pro Edit button open ProEditActivity; the
        // free-user test below shows the other branch.
        Backend.state().setPaid(user.id, "PRO");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Spring menu is out");
        ComposeHost.pickMedia(compose, video("menu"));

        Activity proEdit = ComposeHost.tap(compose, R.id.pro_edit_cta);
        assertEquals(ProEditActivity.class, proEdit.getClass());
        android.widget.EditText caption = proEdit.findViewById(R.id.compose_post_caption);
        // Pro Edit opens on the first network with the caption copied from compose.
        assertEquals("Spring menu is out", caption.getText().toString());
        caption.setText("Spring menu is out, tweet edition");
        AppHost.settle();
        androidx.recyclerview.widget.RecyclerView header = proEdit.findViewById(R.id.header_recycler_view);
        // The second header item (index 1) switches to the other network; its caption still reads
        // the original text, which shows the first edit stayed with the first network.
        header.getChildAt(1).findViewById(R.id.platform_icon).performClick();
        AppHost.settle();
        caption = proEdit.findViewById(R.id.compose_post_caption);
        assertEquals("Spring menu is out", caption.getText().toString());
        caption.setText("Spring menu is out, LinkedIn edition");
        AppHost.settle();

        // Baselines are taken just before scheduling because the shared backend keeps requests
        // from earlier steps and tests.
        int verified = Backend.requests("POST", "/takeoff/api/3.0/media/verify").size();
        int puts = mediaPuts();
        proEdit.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        assertEquals(verified + 1, Backend.requests("POST", "/takeoff/api/3.0/media/verify").size()); // one video, shared
        // Robolectric records started services but does not run them, so the test hands the Pro
        // Edit upload service its start itself.
        ComposeHost.deliverStartedService(((ProEditActivity) proEdit).proEditUploadService);
        ComposeHost.waitRealTime(2000); // the service uploads on its own thread
        assertEquals(puts + 2, mediaPuts()); // the video and its thumbnail (ProEditUploadService)
        // The latest post request carries one nwOptions entry per selected account, so two
        // accounts must give exactly two entries, each holding its own caption.
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        JsonObject options = body.getAsJsonObject("nwOptions");
        assertEquals(2, options.size());
        String texts = options.toString();
        assertTrue(texts, texts.contains("Spring menu is out, tweet edition"));
        assertTrue(texts, texts.contains("Spring menu is out, LinkedIn edition"));
        assertTrue(proEdit.isFinishing());
    }

    /** Plan check: a free user whose Pro Edit trial is used up is sent to the upgrade screen, not Pro Edit. */
    @Test
    public void freeUserWithoutTrialIsSentToUpgrade() {
        State.User user = ComposeHost.user("pro.free@example.com", "TWITTER", "LINKEDIN");
        // The trial is marked used and no paid plan is set, so nothing should let this user into
        // Pro Edit.
        user.trials.put("PRO_EDIT", "USED");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Spring menu is out");

        compose.findViewById(R.id.pro_edit_cta).performClick();
        AppHost.settle();
        // getNextStartedActivity takes the recorded intent off the queue; the test checks only the
        // target class and never opens it.
        Intent next = shadowOf(compose).getNextStartedActivity();
        assertNotNull(next);
        String screen = next.getComponent().getClassName();
        // Either upgrade screen name passes.
        assertTrue(screen, screen.endsWith(".PaymentsActivity") || screen.endsWith(".UpgradeActivity"));
    }

    /**
     * An Instagram reel: the picker asks for one video; the picked video is verified, put to
     * the URLs the backend signs (UploadService), and the post is saved as a reel.
     */
    @Test
    public void instagramReelVideoIsVerifiedUploadedAndPosted() throws Exception {
        ComposeHost.user("reel.maker@example.com", "INSTAGRAM");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Behind the scenes");

        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Instagram reel");
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the picker intent queued.
        Intent picker = shadowOf(compose).peekNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The default of true makes a missing extra fail too, so the picker must explicitly forbid
        // multiple selection.
        assertTrue(!picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        assertEquals("[video/*]", java.util.Arrays.toString(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        ComposeHost.answerMediaPicker(compose, video("scenes"));

        int puts = mediaPuts();
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        JsonObject verify = Backend.last("POST", "/takeoff/api/3.0/media/verify").bodyObject();
        assertEquals("video", verify.get("mediaType").getAsString());
        assertTrue(verify.toString(), verify.get("isReel").getAsBoolean());
        // The upload intent the app started is replayed into a service built by hand;
        // startCommand(0, 1) passes no flags and start id 1.
        Intent upload = AppHost.nextStartedService(UploadService.class);
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        ComposeHost.waitRealTime(2000); // the service uploads on its own thread
        assertEquals(puts + 2, mediaPuts()); // the video and its thumbnail
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("Behind the scenes", body.get("text").getAsString());
        assertEquals(body.toString(), 1, body.getAsJsonArray("videos").size());
    }

    /**
     * Error 926: an Instagram post holding a photo and a video, edited from the queue, is invalid
     * mixed media for direct posting; the popup's Continue sends it again as a reminder.
     */
    @Test
    public void instagramMixedMediaIsSentAsAReminderAfterThePopup() {
        ComposeHost.user("mixed.media@example.com", "INSTAGRAM");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Cake and its making");
        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Instagram post");
        ComposeHost.answerMediaPicker(compose, ComposeHost.photo("cake", 1080, 1080));
        // Scheduling stores the post in backend state with only the photo.
        ComposeHost.tap(compose, R.id.schedule_button_text);
        // another device added a video to the post
        JsonObject stored = null;
        // Finds the stored post by its text; when several match, the last one iterated wins.
        for (JsonObject post : Backend.state().posts.values()) {
            stored = "Cake and its making".equals(Json.str(post, "text")) ? post : stored;
        }
        // The clip URL sits on the backend's own base URL, so the app can fetch the video and its
        // thumbnails from it.
        String clip = Backend.baseUrl() + "/media/making";
        // Writing a videos array straight into backend state gives the post a photo and a video
        // without going through the app.
        stored.add("videos", com.google.gson.JsonParser.parseString("[{\"originalUrl\":\"" + clip + "\",\"thumbnailImage\":{\"small\":\""
                + clip + "\",\"medium\":\"" + clip + "\",\"high\":\"" + clip + "\"},\"videoMeta\":{\"duration\":10}}]"));

        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        // The scheduling tab's fragment is found by its tag; the first row of its first page opens
        // the stored post for editing.
        TimelineScreenFragment queue = (TimelineScreenFragment) home.getSupportFragmentManager().findFragmentByTag("SCHEDULING_FRAG_TAG");
        ((TimelineFragment) queue.timelineFeedPagerAdapter.getItem(0)).mListView.getChildAt(0)
                .findViewById(R.id.schedule_button_text).performClick();
        ThreadComposeActivity edit = (ThreadComposeActivity) AppHost.follow(home);
        edit.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        android.view.View popup = null;
        // Scans every shown dialog for one that is still showing and contains the Continue label;
        // if several match, the last is kept.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ComposeHost.findText(d.getWindow().getDecorView(), edit.getString(R.string.CONTINUE)) != null) {
                popup = d.getWindow().getDecorView();
            }
        }
        assertNotNull(ComposeHost.findText(popup, "Invalid media"));
        ComposeHost.clickText(popup, edit.getString(R.string.CONTINUE));
        AppHost.settle();
        // The post is read back by its _id: it must still hold the video and now carry the
        // reminder flag in nwOptions.
        JsonObject sent = Backend.state().posts.get(Json.str(stored, "_id"));
        assertEquals(sent.toString(), 1, sent.getAsJsonArray("videos").size());
        assertTrue(sent.toString(), sent.getAsJsonObject("nwOptions").get("sendReminder").getAsBoolean());
    }

    /** Eleven photos picked for Instagram, which takes ten: the first ten are posted. */
    @Test
    public void instagramKeepsTheTenPhotosItTakesOfElevenPicked() {
        ComposeHost.user("eleven.photos@example.com", "INSTAGRAM");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Eleven new flavours");
        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Instagram post");
        // Eleven square 1080 by 1080 photos, one more than the ten the Javadoc says Instagram
        // takes.
        java.io.File[] photos = new java.io.File[11];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = ComposeHost.photo("flavour" + i, 1080, 1080);
        }
        ComposeHost.answerMediaPicker(compose, photos);
        ComposeHost.tap(compose, R.id.schedule_button_text);

        JsonObject stored = null;
        for (JsonObject post : Backend.state().posts.values()) {
            stored = "Eleven new flavours".equals(Json.str(post, "text")) ? post : stored;
        }
        assertNotNull(stored);
        // Only the count is asserted; which ten photos were kept is not checked here.
        assertEquals(stored.toString(), 10, stored.getAsJsonArray("images").size());
    }

    /** Picking Instagram story on compose is tracked as a story (shown by the debug analytics toast). */
    @Test
    public void instagramStoryPickIsTrackedAsAStory() {
        ComposeHost.user("story.pick@example.com", "INSTAGRAM");
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(ComposeHost.home(), R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        // The debug analytics flag is committed synchronously before the story pick, so the
        // tracking event is shown as a toast.
        android.preference.PreferenceManager.getDefaultSharedPreferences(compose).edit().putBoolean("IS_DEBUG_ANALYTICS_ENABLED", true).commit();
        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Instagram story");
        AppHost.settle();
        // The expected toast text is the prefix plus this map's toString, so it must match the
        // app's formatting of the same two entries.
        java.util.Map<String, Object> story = new java.util.HashMap<>();
        story.put("Type", "Story");
        story.put("Screen", com.synora.android.shared.publish.proEdit.model.ProEditPostDetail.ComposeScreenType.COMPOSE.getValue());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Select Instagram Story\n" + story));
    }

    /**
     * A short video on disk, as a camera roll holds it; the host stands in for the device's video
     * decoder (a 10 s square clip with a frame at its middle).
     */
    private static java.io.File video(String name) {
        // Each call writes to the external files directory under the given name, so repeated names
        // overwrite the same file.
        try {
            java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".mp4");
            // 4096 zero bytes give the file a size; its content is never decoded because the
            // shadow retriever answers from registered metadata.
            java.nio.file.Files.write(video.toPath(), new byte[4096]);
            // Maps the mp4 extension to video/mp4 so MIME lookups by file name see a video.
            shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
            String path = video.getAbsolutePath();
            // Duration is in milliseconds, so 10000 is 10 s; width and height of 720 make the clip
            // square.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
            // Frame times are in microseconds, so 5_000_000 is 5 s, the middle of the 10 s clip.
            ShadowMediaMetadataRetriever.addFrame(path, 5_000_000L,
                    android.graphics.Bitmap.createBitmap(720, 720, android.graphics.Bitmap.Config.ARGB_8888));
            return video;
        } catch (java.io.IOException e) {
            // Wraps the checked IOException so callers and test methods need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts every recorded PUT whose path starts with /media/, across the whole shared log, so
     * callers compare against a count taken earlier rather than zero.
     */
    private static int mediaPuts() {
        int uploads = 0;
        for (com.synora.android.backend.RecordedRequest r : Backend.requests()) {
            uploads += "PUT".equals(r.method) && r.path.startsWith("/media/") ? 1 : 0;
        }
        return uploads;
    }
}
