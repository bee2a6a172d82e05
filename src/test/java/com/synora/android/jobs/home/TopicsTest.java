/*
 * Follows a user from the articles feed's settings icon into the topics picker. The user picks one
 * topic chip, searches for another in the search screen, and saves. The test then checks that the
 * feed shows only articles of the saved topics. Topic searches are answered through AlgoliaHost,
 * installed beside the backend, and recorded as POSTs the test inspects. Results pass back through
 * HomeFlow.returnResult, first from search to picker and then from picker to home, and the feed
 * reflects the change only after the second.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.myContent.view.MyFeedFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.addEditTopics.activity.TopicsSearchActivity;
import com.synora.android.v2.settings.editTopicsSettings.EditTopicsSettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The topics picker opened from the articles feed, with topic search (Algolia's service,
 * answered by the backend replacement from its topics list); the feed then follows the topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
        // Installed once per class after the backend, so the topic search screen has a service to
        // query.
        AlgoliaHost.install();
    }

    @Test
    public void topicsPickedAndSearchedAreSavedAndTheFeedFollowsThem() {
        HomeFlow.userWithAccount("To Pics", "to.pics@example.com", "secret12");
        // Each article has one topic; Camera settings shows before the change and must drop out
        // once the saved topics leave out Photography.
        Backend.state().addArticle("Ten travel hacks", "https://news.example/travel", null, "Travel");
        Backend.state().addArticle("Budget basics", "https://news.example/budget", null, "Finance");
        Backend.state().addArticle("Camera settings", "https://news.example/camera", null, "Photography");
        NavBarHomeActivity home = HomeFlow.home("to.pics@example.com", "secret12");
        MyFeedFragment articles = HomeFlow.feed(home, 0);
        assertTrue(HomeFlow.rows(articles.recyclerView).contains("Camera settings"));

        articles.recyclerView.findViewById(R.id.content_header_settings_icon).performClick();
        Activity opened = AppHost.followAttached();
        assertEquals(EditTopicsSettingsActivity.class, opened.getClass());
        EditTopicsSettingsActivity picker = (EditTopicsSettingsActivity) opened;
        ViewGroup chips = picker.findViewById(R.id.topic_picker_view);
        // Chip labels are in upper case, while the saved profile and the articles use title case.
        HomeFlow.child(chips, "TRAVEL").performClick();

        // search: the hits are the topics with a word starting with the text
        picker.findViewById(R.id.topics_search_edittext).performClick();
        Activity searching = AppHost.followAttached();
        assertEquals(TopicsSearchActivity.class, searching.getClass());
        // a word with no hits is offered as the user's own topic
        AppHost.type(searching, R.id.topics_search_edittext, "quilting");
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(searching).toString(), AppHost.visibleTexts(searching).contains("Add quilting"));
        AppHost.type(searching, R.id.topics_search_edittext, "fi");
        AppHost.settle();
        RecordedRequest query = Backend.last("POST", "/1/indexes/topics/query");
        // The search text travels form-encoded in the POST body, not in the URL.
        assertTrue(query.body, query.body.contains("query=fi"));
        ViewGroup hits = searching.findViewById(R.id.topic_picker_view);
        List<String> found = HomeFlow.texts(hits);
        // Exactly two hits for "fi"; any further topic matched by the search would fail this size
        // check.
        assertEquals(found.toString(), 2, found.size());
        assertTrue(found.toString(), found.contains("FITNESS") && found.contains("FINANCE"));
        HomeFlow.child(hits, "FINANCE").performClick();
        AppHost.click(searching, R.id.close_btn);
        // Handing the search's result to the picker is what adds FINANCE to its picks before
        // saving.
        HomeFlow.returnResult(picker, searching);

        AppHost.click(picker, R.id.save_button);
        RecordedRequest saved = Backend.last("PUT", "/identity/api/2.0/marketing-profile/default");
        // The saved profile must hold the picked chip and the searched topic, and not Photography.
        assertTrue(saved.body, saved.body.contains("Travel") && saved.body.contains("Finance") && !saved.body.contains("Photography"));
        assertTrue(picker.isFinishing());
        // The articles feed reloads for the new topics only after the picker's result reaches the
        // home.
        HomeFlow.returnResult(home, picker);
        List<String> rows = HomeFlow.rows(articles.recyclerView);
        assertTrue(rows.toString(), rows.contains("Ten travel hacks") && rows.contains("Budget basics"));
        assertFalse(rows.toString(), rows.contains("Camera settings"));
    }
}
