/*
 * Tests the image search screen opened from the images page of My Content. openSearch creates a
 * user with a connected account, reaches the home with onboarding already marked shown, taps the
 * search button on feed page 1 and follows the activity it starts. Tests seed images into the
 * backend replacement with a caption, URL, source and category, then check the search request's
 * query, which captions are listed, the composer intent, the refused empty query and the empty
 * state, the Shared mark after the composer returns, and paging.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.imageSearch.activity.ImageSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Image search from the images feed: search, pick an image, send it to the composer. */
@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * Each test passes its own email, since userWithAccount creates a new user on every call.
     */
    private static ImageSearchActivity openSearch(String email) {
        HomeFlow.userWithAccount("Im Search", email, "secret12");
        NavBarHomeActivity home = HomeFlow.home(email, "secret12");
        HomeFlow.feed(home, 1).imageSearchButton.performClick();
        Activity search = AppHost.follow(home);
        assertEquals(ImageSearchActivity.class, search.getClass());
        return (ImageSearchActivity) search;
    }

    @Test
    public void searchListsMatchingImagesAndSharesThePickedOne() {
        // Only the first two should be listed: the third matches the word but has source px, and
        // the fourth does not match; the request below shows the app asks for source us.
        Backend.state().addImage("Sunset over the bay", "https://img.example/bay.jpg", "us", "nature");
        Backend.state().addImage("Desert sunset", "https://img.example/desert.jpg", "us", "travel");
        Backend.state().addImage("Sunset from Pixabay", "https://img.example/px.jpg", "px", "nature");
        Backend.state().addImage("Snowy mountain", "https://img.example/snow.jpg", "us", "nature");
        ImageSearchActivity search = openSearch("im.search@example.com");

        AppHost.type(search, R.id.search_edittext, "sunset");
        AppHost.click(search, R.id.search_button);
        // Backend.last gives the latest recorded request with this method and path, or null when
        // there is none.
        RecordedRequest request = Backend.last("GET", "/content-engine/api/4.0/images/search");
        assertEquals("sunset", request.queryParam("topic"));
        assertEquals("us", request.queryParam("source"));
        RecyclerView grid = search.gridView;
        // rows lays the grid out 20000 pixels tall so every result is bound before its texts are
        // read.
        List<String> rows = HomeFlow.rows(grid);
        assertTrue(rows.toString(), rows.contains("Sunset over the bay") && rows.contains("Desert sunset"));
        assertFalse(rows.toString(), rows.contains("Sunset from Pixabay") || rows.contains("Snowy mountain"));

        HomeFlow.row(grid, "Desert sunset").findViewById(R.id.item_imagereco_share_button).performClick();
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), compose.getComponent().getClassName());
        // The composer receives the picked image as a serialized PublishPost: its text is the
        // caption and its first image's high URL is the image URL.
        PublishPost post = (PublishPost) compose.getSerializableExtra("publish_post");
        assertEquals("Desert sunset", post.getText());
        assertEquals("https://img.example/desert.jpg", post.getImages().get(0).getHigh());
    }

    @Test
    public void emptyQueryIsRefusedAndNoMatchShowsTheEmptyState() {
        ImageSearchActivity search = openSearch("im.empty@example.com");
        // Clearing first makes the null check below reflect only the empty-query click.
        Backend.clearRequests();
        AppHost.click(search, R.id.search_button);
        assertEquals("Enter search keyword", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.last("GET", "/content-engine/api/4.0/images/search"));

        AppHost.type(search, R.id.search_edittext, "zzqx");
        AppHost.click(search, R.id.search_button);
        List<String> texts = AppHost.visibleTexts(search);
        // zzqx appears in no caption these tests add, so the search returns nothing and the empty
        // state names the query.
        assertTrue(texts.toString(), texts.contains("Empty!") && texts.contains("No images match \"zzqx\". Try another word."));
    }

    /** The composer's answer for a posted image (request 120) marks that image shared. */
    @Test
    public void anImagePostedFromTheComposerIsMarkedShared() {
        Backend.state().addImage("Harbour lights", "https://img.example/harbour.jpg", "us", "city");
        ImageSearchActivity search = openSearch("im.shared@example.com");
        AppHost.type(search, R.id.search_edittext, "harbour");
        AppHost.click(search, R.id.search_button);
        HomeFlow.row(search.gridView, "Harbour lights").findViewById(R.id.item_imagereco_share_button).performClick();
        Activity compose = AppHost.follow(search);
        // Scheduling from the composer finishes it; its result is then handed back to the search
        // by returnResult.
        AppHost.click(compose, R.id.schedule_button_text);
        assertTrue(compose.isFinishing());

        // back on the search, the posted image reads "Shared"
        HomeFlow.returnResult(search, compose);
        List<String> rows = HomeFlow.rows(search.gridView);
        assertTrue(rows.toString(), rows.contains("Shared"));
    }

    /** The next page is added to the list once: 25 matches fill a page of 20 and one of 5. */
    @Test
    public void aSecondPageOfMatchesIsListedOnce() {
        for (int i = 1; i <= 25; i++) {
            Backend.state().addImage("Tide pool " + i, "https://img.example/tide" + i + ".jpg", "us", "nature");
        }
        ImageSearchActivity search = openSearch("im.pages@example.com");
        AppHost.type(search, R.id.search_edittext, "tide");
        AppHost.click(search, R.id.search_button);
        // The first scroll reaches the end of the first page of 20 and brings in the second; the
        // second scroll reaches the new end, so any further load would show in the count. A page
        // added twice would give 30 instead of 25.
        search.gridView.scrollToPosition(search.gridView.getAdapter().getItemCount() - 1);
        AppHost.settle();
        search.gridView.scrollToPosition(search.gridView.getAdapter().getItemCount() - 1);
        AppHost.settle();
        assertEquals(25, search.gridView.getAdapter().getItemCount());
    }
}
