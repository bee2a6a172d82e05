package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.myContent.view.MyContentFragment;
import com.synora.android.v2.NavBarHome.myContent.view.MyFeedFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 9: a tailored post (one card per platform) from My Content, previewed and scheduled. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
public class TailoredPostsJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void tailoredPostSchedulesEachPlatformsOwnText() {
        State.User user = QueueHost.user("tailored@example.com", "TWITTER", "LINKEDIN");
        JsonObject article = Backend.state().addArticle("Spring menu is out", "https://food.example/spring", null);
        article.add("tailoredPost", Json.obj("manual", false, "source", "content_recommendation", "content", Json.arr(
                Json.obj("thirdPartySite", "TWITTER", "text", "Our spring menu is out"),
                Json.obj("thirdPartySite", "LINKEDIN", "text", "We are proud to share our spring menu"),
                Json.obj("thirdPartySite", "FACEBOOK", "text", "Spring is here, and so is our menu"))));

        NavBarHomeActivity home = QueueHost.home();
        MyContentFragment content = (MyContentFragment) home.getSupportFragmentManager().findFragmentByTag("MY_CONTENT_FRAGMENT_TAG");
        MyFeedFragment feed = null;
        for (Fragment f : content.getChildFragmentManager().getFragments()) {
            if (f instanceof MyFeedFragment && f.getView() != null && f.isMenuVisible()) {
                feed = (MyFeedFragment) f;
            }
        }
        assertNotNull(feed);
        // the user pulls the articles feed down to refresh it (what its SwipeRefreshLayout's listener does)
        feed.getPresenter().onSwipeRefreshed();
        AppHost.settle();
        RecyclerView list = feed.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (QueueHost.texts(list.getChildAt(i)).contains("Spring menu is out")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(QueueHost.texts(list).toString(), row);
        row.findViewById(R.id.btn_content_reco_share_button).performClick();
        Activity preview = AppHost.follow(home);
        assertEquals(TailoredPostsPreviewActivity.class, preview.getClass());
        List<String> shown = AppHost.visibleTexts(preview);
        assertTrue(shown.toString(), shown.contains("Our spring menu is out"));

        // both accounts: the toolbar's "+" opens the account picker, "select all", done
        Activity picker = AppHost.click(preview, R.id.add_account_image);
        picker.findViewById(R.id.checkbox_header_text).performClick();
        AppHost.settle();
        picker.findViewById(R.id.accounts_done_button).performClick();
        AppHost.settle();
        org.robolectric.Shadows.shadowOf(preview).receiveResult(picker.getIntent(),
                org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        AppHost.settle();

        int before = Backend.state().posts.size();
        preview.findViewById(R.id.tailored_post_post_btn).performClick();
        // the upload and the post run while the clock stands: the screen returns its result and
        // finishes at once (its 200 ms success tick would play on a window a device has already closed)
        for (int i = 0; i < 100 && !preview.isFinishing(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        List<String> texts = new ArrayList<>();
        for (JsonObject post : Backend.state().posts.values()) {
            texts.add(Json.str(post, "thirdPartySite") + ": " + Json.str(post, "text"));
        }
        assertEquals(before + 2, Backend.state().posts.size());
        assertTrue(texts.toString(), texts.contains("TWITTER: Our spring menu is out"));
        assertTrue(texts.toString(), texts.contains("LINKEDIN: We are proud to share our spring menu"));
        assertTrue(preview.isFinishing());
    }
}
