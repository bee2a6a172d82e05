/*
 * Drives the old home's near-by tool with a keyword and checks both the search request and the
 * rows it shows. Four people tweet and one of them is already followed. The device gives no
 * location, so the request carries the keyword without a latitude.
 */
package com.synora.android.jobs.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.SocialGraph;
import com.synora.android.testing.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The old home's near-by tool. The host has no Google Play services, so the device location (and
 * with it the places around it) never comes; the keyword search still lists who tweets it.
 */
@RunWith(RobolectricTestRunner.class)
public class NearByTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void nearByOpensAndListsThoseTweetingTheKeywordNotYetFollowed() {
        // Of these tweets, those by pia, rob and sam hold the keyword in some letter case and
        // quin's never does; rob is followed below, which leaves @pia then @sam.
        OldHome home = OldHome.twitterUser();
        home.person(901, "pia").tweets.add("Best coffee in town");
        home.person(902, "quin").tweets.add("Rainy day");
        home.person(903, "rob").tweets.add("Coffee again");
        home.person(904, "sam").tweets.add("coffee first");
        home.graph.addFollowing(home.graph.people.get(903L));
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_NEARBY);
        // The filter header has to be opened before the keyword field and the apply button can be
        // used.
        screen.findViewById(R.id.nearby_layout_filter_header).performClick();
        AppHost.type(screen, R.id.nearby_et_tags, "coffee");
        screen.findViewById(R.id.nearby_btn_apply).performClick();
        AppHost.settle();

        System.out.println("Near by, keyword coffee: " + OldHome.handles(screen));
        RecordedRequest sent = Backend.last("GET", "/json/twitter/keyword-search.html");
        assertEquals("coffee", sent.queryParam("keyword"));
        assertNull(sent.queryParam("lat"));
        assertEquals(Arrays.asList("@pia", "@sam"), OldHome.handles(screen));
    }
}
