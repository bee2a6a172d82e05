/*
 * Checks the in-app browser reached from the login screen's Instagram help link: the page it
 * loads, what its open-outside menu item starts, and what its share button hands to the post
 * composer. Both tests reach the page through openArticle, which fails at once if the started
 * screen is not WebViewActivity.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.testing.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser (reached from the login screen's help link): page, share, open outside. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * This is the help article's address with no query. The browser loads it with webview=1 and
     * cfPlatform=android appended, so the tests compare against that longer form.
     */
    private static final String ARTICLE = "https://support.example/solutions/articles/deprecating-instagram-login";

    /**
     * Starts the backend once for the whole class, before any test launches the app.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    private static Activity openArticle() {
        Activity login = AppHost.launch();
        AppHost.click(login, R.id.login_platform_instagram);
        LoginFlow.clickDialogButton(login.getString(R.string.READ_MORE));
        Activity article = AppHost.follow(login);
        // Checking the class here makes both tests fail at the navigation step rather than later,
        // at a missing view.
        assertEquals(WebViewActivity.class, article.getClass());
        return article;
    }

    @Test
    public void pageIsShownAndOpensOutside() {
        Activity article = openArticle();
        WebView webView = article.findViewById(R.id.webview);
        String shown = ARTICLE + "?webview=1&cfPlatform=android";
        assertEquals(shown, shadowOf(webView).getLastLoadedUrl());

        // clickMenuItem returns false when the item is not in the options menu, so the assertTrue
        // also checks that the item exists.
        assertTrue(shadowOf(article).clickMenuItem(R.id.open_in_chrome_menu_item));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // The outside browser gets the same address as the page, including its query, not the bare
        // ARTICLE.
        assertEquals(shown, outside.getDataString());
    }

    @Test
    public void shareOpensTheComposerWithThePage() {
        Activity article = openArticle();
        article.findViewById(R.id.webview_share_button).performClick();
        AppHost.settle();

        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), compose.getComponent().getClassName());
        PublishPost post = (PublishPost) compose.getSerializableExtra("publish_post");
        // The post's link carries the loaded address with its query. Its text only has to contain
        // the bare ARTICLE, and that text is passed as the failure message.
        assertEquals(ARTICLE + "?webview=1&cfPlatform=android", post.getLink().getUrl());
        assertTrue(post.getText(), post.getText().contains(ARTICLE));
    }
}
