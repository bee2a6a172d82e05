/*
 * Tests the My Content feeds, where page 0 lists articles and page 1 lists images. Each test seeds
 * the backend replacement, logs in through HomeFlow.home and reads the page's recycler view. The
 * article test checks listing, the picture's shape, sharing to the composer, and ignoring through
 * the option popup, which posts the article id and removes the row. The image tests check that a
 * long caption is folded to three lines when drawn and that a caption of spaces alone is listed as
 * is.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.widget.EllipsizingTextView;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.myContent.view.MyFeedFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The My Content feeds. */
@RunWith(RobolectricTestRunner.class)
public class MyContentFeedTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void articlesAreListedSharedAndIgnored() {
        HomeFlow.userWithAccount("Cy Feed", "cy.feed@example.com", "secret12");
        // Only the first article has a picture, at a path on the backend replacement; the second
        // has none, which decides which ignore button its row shows.
        Backend.state().addArticle("Feed one: gardens", "https://news.example/gardens", Backend.baseUrl() + "/media/gardens");
        Backend.state().addArticle("Feed two: rivers", "https://news.example/rivers", null);
        NavBarHomeActivity home = HomeFlow.home("cy.feed@example.com", "secret12");

        MyFeedFragment articles = HomeFlow.feed(home, 0);
        List<String> texts = HomeFlow.rows(articles.recyclerView);
        assertTrue(texts.toString(), texts.contains("Feed one: gardens"));
        assertTrue(texts.toString(), texts.contains("Feed two: rivers"));
        // an article with a picture shows it across the row, 2.5 times as wide as high
        View picture = HomeFlow.row(articles.recyclerView, "Feed one: gardens").findViewById(R.id.iv_content_reco_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Height is width over 2.5, truncated: a picture 1080 wide must be 432 high.
        assertEquals((int) (picture.getWidth() / 2.5f), picture.getHeight());

        // share: the composer opens with the article's post
        HomeFlow.row(articles.recyclerView, "Feed one: gardens").findViewById(R.id.btn_content_reco_share_button).performClick();
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), compose.getComponent().getClassName());

        // ignore: the option list opens, the row goes and the backend is told
        View row = HomeFlow.row(articles.recyclerView, "Feed two: rivers");
        // Rows with and without a picture carry separate ignore buttons; the visible one is
        // clicked.
        View ignore = row.findViewById(R.id.ignore_options_no_image).getVisibility() == View.VISIBLE
                ? row.findViewById(R.id.ignore_options_no_image) : row.findViewById(R.id.ignore_options_for_image);
        ignore.performClick();
        AppHost.settle();
        // The option list is a PopupWindow, so it is read from Robolectric's latest popup rather
        // than from the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View option = popup.getContentView().findViewById(R.id.ignore_option_title);
        assertEquals("Not interested", ((android.widget.TextView) option).getText().toString());
        ((View) option.getParent()).performClick();
        AppHost.settle();
        RecordedRequest ignored = Backend.last("POST", "/content-engine/api/4.0/ignore");
        // Feed two was added last, so the last article in state is the ignored one; its id must
        // appear in the request body.
        assertTrue(ignored.body, ignored.body.contains(Backend.state().articles.get(Backend.state().articles.size() - 1).get("id").getAsString()));
        // rows lays the list out again so the removal is seen.
        assertFalse(HomeFlow.rows(articles.recyclerView).contains("Feed two: rivers"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongImageCaptionIsFoldedToThreeLines() {
        HomeFlow.userWithAccount("Di Fold", "di.fold@example.com", "secret12");
        StringBuilder caption = new StringBuilder("Harbour at dawn");
        // Sixty more words make a caption of 15 + 60 × 6 = 375 characters.
        for (int i = 0; i < 60; i++) {
            caption.append(" boats");
        }
        Backend.state().addImage(caption.toString(), "https://img.example/harbour.jpg", "us", "travel");
        NavBarHomeActivity home = HomeFlow.home("di.fold@example.com", "secret12");

        MyFeedFragment images = HomeFlow.feed(home, 1);
        View row = HomeFlow.row(images.recyclerView, caption.toString());
        EllipsizingTextView captionView = row.findViewById(R.id.caption_ellipsizingtextview);
        // drawing folds the caption: it ends with the ellipsis and takes no more than three lines
        captionView.draw(new Canvas(Bitmap.createBitmap(captionView.getWidth(), Math.max(1, captionView.getHeight()), Bitmap.Config.ARGB_8888)));
        String shown = captionView.getText().toString();
        // The folded text keeps its opening words and ends with three dots and a space.
        assertTrue(shown, shown.startsWith("Harbour at dawn") && shown.endsWith("... "));
        assertTrue(shown, captionView.getLineCount() <= 3);
    }

    @Test
    public void anImageWithABlankCaptionIsListed() {
        HomeFlow.userWithAccount("Bo Blank", "bo.blank@example.com", "secret12");
        Backend.state().addImage("   ", "https://img.example/blank.jpg", "us", "travel");
        NavBarHomeActivity home = HomeFlow.home("bo.blank@example.com", "secret12");

        // the first word of a caption is bold; a caption of spaces alone has none
        MyFeedFragment images = HomeFlow.feed(home, 1);
        // The first attached row is read directly, without rows laying the list out.
        EllipsizingTextView captionView = images.recyclerView.getChildAt(0).findViewById(R.id.caption_ellipsizingtextview);
        // The three spaces come back unchanged, neither trimmed nor dropped.
        assertEquals("   ", captionView.getText().toString());
    }
}
