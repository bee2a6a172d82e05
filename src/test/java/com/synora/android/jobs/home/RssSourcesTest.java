/*
 * Exercises the RSS manage screen reached from the home's RSS feed. It covers searching the feed
 * directory and adding from the suggestions, listing and deleting sources, and what the feed shows
 * once the screen hands back its result. Each test seeds directory feeds and articles in the fake
 * backend before logging in, then checks both the rows on screen and the requests the backend
 * recorded. openSources and addFromSearch carry the shared steps: the first expects the feed's
 * empty state and follows its button, and the second opens the add row, types a query and taps one
 * suggestion. Two tests build the manage screen in an ActivityController so it can be recreated.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.myContent.view.MyFeedFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.rss.view.RSSManageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Managing RSS sources from the RSS feed: search and add, list, delete; the feed follows them. */
@RunWith(RobolectricTestRunner.class)
public class RssSourcesTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * Feed index 3 is the RSS feed; with no sources its error view must show the empty message and
     * the Add sources button, whose click must open an RSSManageActivity or the cast below is
     * never reached.
     */
    private static RSSManageActivity openSources(NavBarHomeActivity home) {
        MyFeedFragment rss = HomeFlow.feed(home, 3);
        List<String> empty = HomeFlow.texts(rss.errorStateView);
        assertTrue(empty.toString(), empty.contains("No sources yet") && empty.contains("Add sources"));
        rss.errorStateView.actionButton.performClick();
        Activity manage = AppHost.followAttached();
        assertEquals(RSSManageActivity.class, manage.getClass());
        return (RSSManageActivity) manage;
    }

    /** Opens the add screen, searches the directory and picks the suggestion with this name. */
    private static List<String> addFromSearch(Activity manage, String query, String name) {
        HomeFlow.rows((RecyclerView) manage.findViewById(R.id.rss_list_view));
        manage.findViewById(R.id.rss_add_row_container).performClick();
        AppHost.settle();
        ((SearchView) manage.findViewById(R.id.rss_search_field)).setQuery(query, false);
        AppHost.settle();
        RecyclerView suggestions = manage.findViewById(R.id.rss_suggestion_list_view);
        List<String> shown = HomeFlow.rows(suggestions);
        HomeFlow.row(suggestions, name).findViewById(R.id.rss_list_item_container).performClick();
        AppHost.settle();
        // Returns the suggestions as listed before the pick, so callers can check what the query
        // matched.
        return shown;
    }

    @Test
    public void sourcesAreAddedListedAndDeletedAndTheFeedFollowsThem() {
        HomeFlow.userWithAccount("Rs Feeds", "rs.feeds@example.com", "secret12");
        State state = Backend.state();
        state.addDirectoryFeed("https://gardens.example/rss", "Garden Weekly", "https://gardens.example");
        state.addDirectoryFeed("https://garage.example/rss", "Garage Notes", "https://garage.example");
        state.addDirectoryFeed("https://cooking.example/rss", "Cooking Daily", "https://cooking.example");
        state.addFeedArticle("https://gardens.example/rss", "Planting bulbs", "https://gardens.example/bulbs");
        state.addFeedArticle("https://garage.example/rss", "Oil change", "https://garage.example/oil");
        NavBarHomeActivity home = HomeFlow.home("rs.feeds@example.com", "secret12");
        RSSManageActivity manage = openSources(home);

        // "gar" starts both Garden Weekly and Garage Notes but not Cooking Daily, so the
        // suggestions must hold exactly the first two of these.
        List<String> suggested = addFromSearch(manage, "gar", "Garden Weekly");
        assertTrue(suggested.toString(), suggested.contains("Garden Weekly") && suggested.contains("Garage Notes"));
        assertFalse(suggested.toString(), suggested.contains("Cooking Daily"));
        assertEquals("gar", Backend.last("GET", "/proxybox/api/1.0/feeds/search").queryParam("query"));
        // Picking a suggestion posts it to feeds/add with its name and its site in the body.
        RecordedRequest added = Backend.last("POST", "/auth-starter/api/1.0/feeds/add");
        assertTrue(added.body, added.body.contains("Garden Weekly") && added.body.contains("gardens.example"));
        // A second source is added so that one can be deleted while the other stays.
        addFromSearch(manage, "garage", "Garage Notes");

        RecyclerView list = manage.findViewById(R.id.rss_list_view);
        List<String> rows = HomeFlow.rows(list);
        assertTrue(rows.toString(), rows.contains("Garden Weekly") && rows.contains("Garage Notes"));

        // The delete control only opens a confirmation; nothing is removed until the dialog's
        // Delete is pressed.
        HomeFlow.row(list, "Garage Notes").findViewById(R.id.rss_list_item_delete).performClick();
        AppHost.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> asked = HomeFlow.texts(confirm.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("Stop following Garage Notes? Its posts will no longer show in your RSS feed."));
        // clickText returns false when no view has the text, so this also fails if the dialog
        // lacks a Delete button.
        assertTrue(clickText(confirm.getWindow().getDecorView(), "Delete"));
        AppHost.settle();
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/user/me/feeds/remove"));
        rows = HomeFlow.rows(list);
        assertTrue(rows.toString(), rows.contains("Garden Weekly") && !rows.contains("Garage Notes"));

        AppHost.click(manage, R.id.toolbar_close_btn);
        // The home refreshes its RSS feed only once the manage screen's result is handed back;
        // after that the removed source's article is gone and the kept one's shows.
        HomeFlow.returnResult(home, manage);
        List<String> feed = HomeFlow.rows(HomeFlow.feed(home, 3).recyclerView);
        assertTrue(feed.toString(), feed.contains("Planting bulbs") && !feed.contains("Oil change"));
    }

    @Test
    public void aSourceAddedBeforeTheScreenIsRecreatedStillCountsWhenItCloses() {
        HomeFlow.userWithAccount("Rs Turns", "rs.turns@example.com", "secret12");
        Backend.state().addDirectoryFeed("https://gardens.example/rss", "Garden Weekly", "https://gardens.example");
        NavBarHomeActivity home = HomeFlow.home("rs.turns@example.com", "secret12");
        // The same Add sources button as in openSources, but the started intent is built into a
        // controller here so the screen can be recreated.
        HomeFlow.feed(home, 3).errorStateView.actionButton.performClick();
        ActivityController<RSSManageActivity> manage = Robolectric.buildActivity(RSSManageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.settle();
        addFromSearch(manage.get(), "gar", "Garden Weekly");

        // the screen is turned: the system builds it anew from its saved state
        manage.recreate();
        AppHost.settle();
        AppHost.click(manage.get(), R.id.toolbar_close_btn);
        // Closing the rebuilt screen still reports RESULT_OK, so a source added before the
        // recreation still counts as a change.
        assertEquals(Activity.RESULT_OK, shadowOf(manage.get()).getResultCode());
    }

    @Test
    public void suggestionsShownWithNoSearchTextAreAllListedWithoutAnInputRow() throws InterruptedException {
        HomeFlow.userWithAccount("Rs Clears", "rs.clears@example.com", "secret12");
        Backend.state().addDirectoryFeed("https://gardens.example/rss", "Garden Weekly", "https://gardens.example");
        Backend.state().addDirectoryFeed("https://garage.example/rss", "Garage Notes", "https://garage.example");
        RSSManageActivity manage = openSources(HomeFlow.home("rs.clears@example.com", "secret12"));
        HomeFlow.rows((RecyclerView) manage.findViewById(R.id.rss_list_view));
        manage.findViewById(R.id.rss_add_row_container).performClick();
        AppHost.settle();
        SearchView search = manage.findViewById(R.id.rss_search_field);
        RecyclerView suggestions = manage.findViewById(R.id.rss_suggestion_list_view);

        // the search text is cleared while the suggestions are shown
        search.setQuery("gar", false);
        AppHost.settle();
        // Cleared once the search has answered and before any further settle, so the suggestions
        // must list the whole directory again straight away.
        search.setQuery("", false);
        List<String> shown = HomeFlow.rows(suggestions);
        assertTrue(shown.toString(), shown.contains("Garden Weekly") && shown.contains("Garage Notes"));

        // the search text is cleared after the search went out and before its answer came
        AppHost.settle();
        search.setQuery("gar", false);
        // Advancing the main looper by only 500 ms is what places the cleared text after the
        // search has gone out but before its answer is processed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        search.setQuery("", false);
        // The answer may arrive from another thread, so the loop idles the looper and sleeps in 20
        // ms steps until some suggestion is listed or 10 seconds pass; a timeout then fails on the
        // assert below rather than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (suggestions.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shown = HomeFlow.rows(suggestions);
        assertTrue(shown.toString(), shown.contains("Garden Weekly") && shown.contains("Garage Notes"));
    }

    /**
     * Clicks the first TextView, depth-first, whose text equals text exactly and returns
     * performClick's result; returns false when none matches.
     */
    private static boolean clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
