/*
 * Covers posting by hand for a TikTok account in two tests that share the backend started once for
 * the class. The first creates a manual post with two image uploads through the posts API,
 * registers a share activity for multi-image sends with the package manager, and chooses Post now
 * on the queue row. It then checks the post-to-TikTok screen and where its Post button lies, the
 * post_now request, the share intent and the way back to the home. The second creates a video
 * post, runs the started DownloadService by hand, and checks that the fetched clip is saved and
 * previewed at the clip's aspect ratio.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.compose.service.DownloadService;
import com.synora.android.shared.publish.timeline.view.activity.PostToTiktokActivity;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.tiktokapi.TikTokEntryActivity;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;

/**
 * Post by hand to TikTok from a queued post: the app marks it posted and hands the media to
 * TikTok, whose answer brings the user back to the home. A queued video is fetched from the server
 * and previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostByHandJobTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @BeforeClass
    public static void startBackend() {
        // Started once for all tests in the class; the uploads and posts each test adds stay in
        // the shared state, so each test signs in with its own user.
        AppHost.backend();
    }

    @Test
    public void postNowOnATikTokPostSharesItsImagesWithTikTok() {
        State.User user = QueueHost.user("tiktok@example.com", "TIKTOK");
        String tt = QueueHost.authUid(user, 0);
        JsonObject body = new JsonObject();
        body.addProperty("text", "Two slides #howto");
        JsonArray uids = new JsonArray();
        uids.add(tt);
        body.add("authUids", uids);
        body.addProperty("postType", "manual");
        // One hour ahead (3,600,000 ms), so the post is still upcoming and listed in the scheduled
        // tab.
        body.addProperty("scheduledTime", System.currentTimeMillis() + 3600000L);
        JsonArray images = new JsonArray();
        // Each slide's bytes are stored under its guid in the backend uploads, and both image
        // sizes point at the backend's /media/ URL for that guid, so whichever size the app
        // fetches resolves to the same PNG.
        for (String guid : new String[]{"slide-one", "slide-two"}) {
            Backend.state().uploads.put(guid, com.synora.android.backend.Json.obj("data", PNG, "contentType", "image/png"));
            JsonObject image = new JsonObject();
            image.addProperty("guid", guid);
            image.addProperty("small", Backend.baseUrl() + "/media/" + guid);
            image.addProperty("high", Backend.baseUrl() + "/media/" + guid);
            images.add(image);
        }
        body.add("images", images);
        // The post is created through the posts API rather than written into state, so the
        // returned _id is the one the post_now request path must carry.
        String id = QueueHost.call("POST", "/takeoff/api/2.1/posts", user, tt, body.toString())
                .getAsJsonObject("post").get("_id").getAsString();
        // TikTok is installed on the device
        ComponentName tiktokShare = new ComponentName("com.zhiliaoapp.musically", "com.zhiliaoapp.musically.ShareActivity");
        // The filter matches a multi-item send of image MIME types, so a query for a handler of
        // that intent resolves to the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception on a malformed MIME type; the fixed literal
            // never does, so it is rethrown unchecked.
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(tiktokShare);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(tiktokShare, filter);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        QueueHost.chooseOption(scheduled, "Two slides #howto", "Post now");
        // Post now on this account's post opens a separate screen rather than a dialog, and the
        // next assertion pins its class.
        Activity screen = AppHost.follow(queue.getActivity());
        assertEquals(PostToTiktokActivity.class, screen.getClass());
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Two slides #howto"));
        // the title names the account once with its "@" (the post-by-hand screens share this string)
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("It's time to publish for @tiktok_tiktok"));

        // the Post button lies whole on the phone's 1080x1920 px screen as it opens, without scrolling
        View post = screen.findViewById(R.id.post_to_tiktok_button);
        // The button's top-left corner in screen coordinates plus its measured size gives its
        // rect; for example, a top of 1800 px and a height of 150 px put the bottom at 1950,
        // outside the 1920 px screen.
        int[] at = new int[2];
        post.getLocationOnScreen(at);
        Rect button = new Rect(at[0], at[1], at[0] + post.getWidth(), at[1] + post.getHeight());
        assertTrue(button.toShortString(), new Rect(0, 0, 1080, 1920).contains(button));

        AppHost.click(screen, R.id.post_to_tiktok_button); // fails unless shown with a size, as a user sees it
        // Post first asks for a confirmation, and only its positive button leads on to the request
        // and the share.
        QueueHost.dialog().findViewById(R.id.tiktok_check_positive_button).performClick();
        AppHost.settle();

        // Posting by hand still reports the post to the backend through post_now, under the
        // account's auth-uid.
        RecordedRequest postNow = Backend.last("POST", "/takeoff/api/2.1/posts/" + id + "/post_now");
        assertNotNull(postNow);
        assertEquals(tt, postNow.header("auth-uid"));
        // The share must be a multi-item send addressed to the registered package, with one stream
        // URI per slide: two here.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.zhiliaoapp.musically", share.getPackage());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The post-by-hand screen finishes itself once it hands the media off.
        assertTrue(screen.isFinishing());

        // TikTok, done sharing, returns its answer to the app's entry activity, which opens the home
        Intent answer = new Intent().setClassName(RuntimeEnvironment.getApplication(), TikTokEntryActivity.class.getName())
                .putExtra(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.EXTRA_RESPONSE_TYPE, 4);
        // The response type goes in under the SDK's extra, and the test checks only that the entry
        // activity, given this answer, starts NavBarHomeActivity.
        AppHost.start(answer);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavBarHomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void postNowOnATikTokVideoPostPreviewsTheClip() {
        State.User user = QueueHost.user("clip@example.com", "TIKTOK");
        String tt = QueueHost.authUid(user, 0);
        // a 7 s portrait clip the user recorded on the phone, uploaded with its thumbnail
        Backend.state().uploads.put("clip", Json.obj("data", java.util.Base64.getEncoder().encodeToString(new byte[4096]),
                "contentType", "video/mp4"));
        Backend.state().uploads.put("clip-thumb", Json.obj("data", PNG, "contentType", "image/png"));
        // The video entry gives the original URL the download must fetch, a thumbnail, and
        // metadata; its width of 1080 and height of 1920 are what the final size check relies on.
        JsonObject video = Json.obj("originalUrl", Backend.baseUrl() + "/media/clip",
                "thumbnailImage", Json.obj("small", Backend.baseUrl() + "/media/clip-thumb"),
                "videoMeta", Json.obj("width", 1080, "height", 1920, "duration", 7, "mimeType", "video/mp4",
                        "pathOnDevice", "/storage/emulated/0/DCIM/Camera/clip.mp4"));
        // Built with the Json helpers into the same kind of body as the first test's hand-built
        // one, and sent through the posts API.
        QueueHost.call("POST", "/takeoff/api/2.1/posts", user, tt, Json.obj("text", "Seven seconds #howto",
                "authUids", Json.arr(tt), "postType", "manual", "scheduledTime", System.currentTimeMillis() + 3600000L,
                "videos", Json.arr(video)).toString());
        // the device decodes the clip once the screen has saved it to the app's Movies folder
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
        // The retriever shadow answers only for sources registered with it, so the saved file's
        // URI string, built from the same path the screen saves to, is registered as holding
        // video.
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(saved).toString(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        QueueHost.chooseOption(QueueHost.tab(queue, 0), "Seven seconds #howto", "Post now");
        Activity screen = AppHost.follow(queue.getActivity());
        assertEquals(PostToTiktokActivity.class, screen.getClass());
        // Robolectric does not run started services by itself, so the test captures the intent the
        // screen sent and builds the service from it.
        Intent download = AppHost.nextStartedService(DownloadService.class);
        // Runs the command with flags 0 and start id 1, as a first start would.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        AppHost.settle();

        // The download fetched the clip from the backend and wrote it to the path registered with
        // the retriever shadow.
        assertNotNull(Backend.last("GET", "/media/clip"));
        assertTrue(saved.exists());
        VideoView preview = screen.findViewById(R.id.vv_tiktok_post);
        assertTrue(preview.isShown());
        // A positive width shows the preview was laid out. At a 1080x1920 ratio, a view 540 px
        // wide must be 540 * 1920 / 1080 = 960 px high, using integer division.
        assertTrue(preview.getWidth() > 0);
        // the screen sizes the preview from its width and the clip's 1080x1920 aspect ratio
        assertEquals(preview.getWidth() * 1920 / 1080, preview.getHeight());
    }
}
