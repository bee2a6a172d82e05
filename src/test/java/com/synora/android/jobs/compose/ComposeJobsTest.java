/*
 * Drives the app's composer end to end under Robolectric against the in-process backend
 * replacement. Each test signs a fresh user up through ComposeHost.user, connects accounts for
 * that user on the server, then calls ComposeHost.home so the profile sync brings those accounts
 * into the app, and only then taps the compose button; home() must come after user() because it
 * returns the screen the sign-up reached. The tests act through real views and check results by
 * what the backend recorded (Backend.last, Backend.requests) or stored. The backend, its state and
 * its request log are shared by all tests, so each test uses its own email and some counts are
 * taken before acting and compared after.
 */
package com.synora.android.jobs.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.hashtagManager.activity.HashtagManagerActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.synora.android.shared.publish.compose.view.activity.PublishAccountSelectionActivity;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.review.view.activity.ReviewActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The composer's jobs, each from the program's start (login, home, compose button). */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    /**
     * Runs once before any test of the class, so every test below talks to the same backend and
     * sees requests and users left by earlier tests.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** Text for two selected accounts, saved by the backend, then seen in the queue. */
    @Test
    public void composeAndPublishToTwoAccountsShowsInQueue() {
        // Two platforms give the user two connected accounts; after select-all both go into the
        // post, which is why the body later holds two authUids.
        ComposeHost.user("carla.publish@example.com", "TWITTER", "LINKEDIN");
        // The sync in home() has to run before the composer opens, otherwise the accounts
        // connected on the server would not be in the app yet.
        NavBarHomeActivity home = ComposeHost.home();
        // tap returns whatever screen is on top after the click; the class check proves the
        // compose button started the composer instead of leaving home in front.
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        assertEquals(ThreadComposeActivity.class, compose.getClass());

        // selectAllAccounts opens the account picker, ticks the select-all header, presses Done
        // and hands the picker's result back to the composer, which is the only way the composer
        // learns the choice here.
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Launch day for the new garden planner");
        // No schedule option was picked, so this publishes with the composer's default, which the
        // body below reports as postType "auto".
        ComposeHost.tap(compose, R.id.schedule_button_text);

        // Backend.last takes the newest matching request, which is this test's post even when
        // earlier tests in the shared log also posted.
        RecordedRequest saved = Backend.last("POST", "/takeoff/api/2.1/posts");
        JsonObject body = saved.bodyObject();
        assertEquals("Launch day for the new garden planner", body.get("text").getAsString());
        // One authUid per connected account: Twitter and LinkedIn make 2.
        assertEquals(2, body.getAsJsonArray("authUids").size());
        assertEquals("auto", body.get("postType").getAsString());
        // A successful save closes the composer; if the save failed or was blocked the activity
        // would stay open.
        assertTrue(compose.isFinishing());

        // The scheduling tab lives in the same home activity, so the queue is read from home's own
        // views after the click settles.
        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        List<String> queue = AppHost.visibleTexts(home);
        assertTrue(queue.toString(), queue.contains("Launch day for the new garden planner"));
    }

    /** Rules: an empty caption blocks publishing with the rule's message; a too-long tweet goes to review. */
    @Test
    public void emptyCaptionBlocksAndLongTweetGoesToReview() {
        ComposeHost.user("carla.rules@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        // The post count is taken before acting so the equality at the end proves this test sent
        // nothing, whatever earlier tests posted.
        int sent = Backend.requests("POST", "/takeoff/api/2.1/posts").size();
        // The caption is still empty here, so the Twitter rule blocks publishing and shows its
        // message instead of saving.
        compose.findViewById(R.id.schedule_button_text).performClick();
        // showsSoon polls in short steps because the rule's message appears as a tooltip that
        // cancels itself after a while.
        assertTrue(ComposeHost.showsSoon(compose, "Write something to post on X (Twitter)."));
        assertFalse(compose.isFinishing());

        // A new char array is filled with '\0'; replacing each with 'a' yields 300 letters, more
        // than one tweet holds.
        ComposeHost.write(compose, new String(new char[300]).replace('\0', 'a'));
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        // The review screen is only read from the started intent and never created, so just its
        // target class is checked here.
        android.content.Intent review = org.robolectric.Shadows.shadowOf(compose).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // An unchanged count shows the too-long tweet went to review without any post reaching the
        // backend.
        assertEquals(sent, Backend.requests("POST", "/takeoff/api/2.1/posts").size());
    }

    /** Closing a written post warns, saves the draft, and the compose button reopens it. */
    @Test
    public void closeWarnsAndSavesDraftThatComposeReopens() {
        ComposeHost.user("carla.draft@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Notes for the spring sale");

        // Back with text in the caption does not close the composer directly; it shows a warning
        // dialog fragment tagged with the composer's class name.
        compose.onBackPressed();
        AppHost.settle();
        androidx.fragment.app.DialogFragment warning = (androidx.fragment.app.DialogFragment)
                ((ThreadComposeActivity) compose).getSupportFragmentManager()
                        .findFragmentByTag(ThreadComposeActivity.class.getName());
        List<String> texts = new java.util.ArrayList<>();
        ComposeHost.allTexts(warning.getView(), texts);
        assertTrue(texts.toString(), texts.contains("Keep editing"));
        // The positive action of that warning closes the composer with the draft saved, which the
        // finishing check and the reopen below confirm.
        warning.getView().findViewById(R.id.tv_dialog_positive_action_button).performClick();
        AppHost.settle();
        assertTrue(compose.isFinishing());

        // Closing may start other screens; followAll starts each of them, and if a new home
        // activity is among them the later compose tap goes to it, otherwise the original home is
        // kept.
        for (Activity a : ComposeHost.followAll(compose)) {
            if (a instanceof NavBarHomeActivity) {
                home = (NavBarHomeActivity) a;
            }
        }
        // Opening the composer again must load the saved draft, so its caption equals what was
        // written before closing.
        Activity reopened = ComposeHost.tap(home, R.id.compose_menu_item);
        assertEquals(ThreadComposeActivity.class, reopened.getClass());
        assertEquals("Notes for the spring sale", ComposeHost.caption(reopened).getText().toString());
    }

    /** "Post Now" and a chosen date and time reach the backend as postType now / manual. */
    @Test
    public void postNowAndChosenTimeReachTheBackend() {
        ComposeHost.user("carla.schedule@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Doors open at nine");
        // pickTimeOption opens the schedule options menu and clicks the visible item whose texts
        // contain this title, failing with every text seen if none matches.
        ComposeHost.pickTimeOption(compose, "Post Now");
        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject now = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("Doors open at nine", now.get("text").getAsString());
        assertEquals("now", now.get("postType").getAsString());

        // A second composer is opened from the same home for the chosen-time case, so the two
        // posts are checked separately through Backend.last.
        compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Doors open at ten");
        ComposeHost.pickTimeOption(compose, "Schedule");
        // Three days ahead of now keeps the chosen date in the future whatever time the test runs.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        // Calls the date picker's selection callback directly with year, zero-based Calendar month
        // and day, as the dialog would on a tap.
        compose.datePickerDialog.onDayOfMonthSelected(day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // OK on the date dialog leads on to the time dialog; its OK keeps the time preset there,
        // which the composer holds in its calendar field.
        compose.datePickerDialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppHost.settle();
        compose.timePickerDialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppHost.settle();
        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject manual = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("Doors open at ten", manual.get("text").getAsString());
        assertEquals("manual", manual.get("postType").getAsString());
        long at = manual.get("scheduledTime").getAsLong();
        java.util.Calendar sent = java.util.Calendar.getInstance();
        // scheduledTime may be sent in seconds or in milliseconds; values below 100000000000 are
        // treated as seconds, so 1700000000 becomes 1700000000000 ms while a millisecond value
        // passes through unchanged.
        sent.setTimeInMillis(at < 100000000000L ? at * 1000 : at);
        // Comparing the day of the year checks that the date picked three days ahead is the date
        // the backend received.
        assertEquals(day.get(java.util.Calendar.DAY_OF_YEAR), sent.get(java.util.Calendar.DAY_OF_YEAR));
        // The hour comes from the composer's own calendar, since the time dialog was confirmed
        // without changing its preset.
        assertEquals(compose.calendar.get(java.util.Calendar.HOUR_OF_DAY), sent.get(java.util.Calendar.HOUR_OF_DAY));
    }

    /** A too-long tweet opens the review; the shortened caption is published from it. */
    @Test
    public void reviewShortensLongTweetAndPublishes() {
        ComposeHost.user("carla.review@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        // 300 letters send the tweet to review, where the caption is replaced before publishing.
        Activity review = publishFromReview(compose, 300, "Short and sweet #spring");

        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        // The shortened text is sent under the network's own options (twOptions) rather than only
        // as the top-level text.
        assertEquals("Short and sweet #spring",
                body.getAsJsonObject("nwOptions").getAsJsonObject("twOptions").get("text").getAsString());
        assertTrue(review.isFinishing());
        // The review screen's result must be delivered to the composer by hand; only then does the
        // composer finish.
        ComposeHost.returnResult(compose, review);
        assertTrue(compose.isFinishing());
        // Scans every post in the backend's state; the or-assignment keeps stored true once any
        // post has the shortened text.
        boolean stored = false;
        for (JsonObject post : Backend.state().posts.values()) {
            stored |= "Short and sweet #spring".equals(post.get("text").getAsString());
        }
        assertTrue(stored);
    }

    /** A too-long LinkedIn company post goes to review; the company page gets the shortened text. */
    @Test
    public void reviewShortensLinkedInCompanyPostAndPublishes() {
        // A LinkedIn company page is the only account, so the company text options (lcOptions)
        // carry the shortened caption.
        ComposeHost.user("carla.company@example.com", "LINKEDIN_COMPANY");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        // 3001 letters are long enough to send a company post to review, as the first test's 300
        // did for a tweet.
        publishFromReview(compose, 3001, "We are hiring two engineers");

        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("We are hiring two engineers",
                body.getAsJsonObject("nwOptions").getAsJsonObject("lcOptions").get("text").getAsString());
    }

    /** A text of the given length for all accounts opens the review, which publishes the caption written there. */
    private static Activity publishFromReview(Activity compose, int length, String caption) {
        // Selects every account, then writes a caption of the given length made of 'a' letters the
        // same way as above.
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, new String(new char[length]).replace('\0', 'a'));

        // The tap must land on the review screen; if the caption fit, no review would open and the
        // class check fails.
        Activity review = ComposeHost.tap(compose, R.id.schedule_button_text);
        assertEquals(ReviewActivity.class, review.getClass());
        ((android.widget.EditText) review.findViewById(R.id.post_caption)).setText(caption);
        AppHost.settle();
        review.findViewById(R.id.review_main_cta).performClick();
        AppHost.settle();
        return review;
    }

    /** Twitter plus a Pinterest board; the board reaches the backend with the post. */
    @Test
    public void pinterestBoardChosenInPickerIsPublished() {
        State.User user = ComposeHost.user("carla.boards@example.com", "TWITTER", "PINTEREST");
        State state = Backend.state();
        // Index 1 relies on authUids keeping the order the platforms were given to user(), so it
        // is the Pinterest account.
        State.Account pinterest = state.accounts.get(user.authUids.get(1));
        // Two boards are added for the Pinterest account on the server, so the board picker has a
        // choice between Recipes and Travel.
        state.addManagedAccount("PINTEREST", pinterest.providerUserId, "PINTEREST", "Recipes");
        state.addManagedAccount("PINTEREST", pinterest.providerUserId, "PINTEREST", "Travel");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);

        PublishAccountSelectionActivity picker =
                (PublishAccountSelectionActivity) ComposeHost.tap(compose, R.id.add_account_image);
        picker.findViewById(R.id.checkbox_header_text).performClick();
        // Settling after select-all is needed before tapRow, which looks rows up by their place in
        // the refreshed list.
        AppHost.settle(); // select-all refreshes the list: its rows have positions again once laid out
        // Tapping the Pinterest row opens its board list; Travel is then picked there.
        ComposeHost.tapRow(picker.accountsRecyclerView, pinterest.displayName, R.id.main_container);
        ComposeHost.tapRow(picker.boardsRecyclerView, "Travel", R.id.main_container);
        // The board list is left through the first child of its toolbar before Done, so Done acts
        // on the account list with the board chosen.
        picker.boardsToolbar.getChildAt(0).performClick();
        AppHost.settle();
        picker.findViewById(R.id.accounts_done_button).performClick();
        AppHost.settle();
        ComposeHost.returnResult(compose, picker);

        ComposeHost.write(compose, "Weekend in Lisbon");
        compose.findViewById(R.id.schedule_button_text).performClick();
        // With Twitter and Pinterest selected but no media, Pinterest's rule blocks the post and
        // shows this message.
        assertTrue(ComposeHost.showsSoon(compose, "Pinterest needs an image or a video."));

        // A 1200 by 900 PNG written to disk is handed to the composer as the gallery's answer.
        ComposeHost.pickMedia(compose, ComposeHost.photo("lisbon", 1200, 900));
        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        // Two authUids: the Twitter account and the Pinterest account.
        assertEquals(2, body.getAsJsonArray("authUids").size());
        JsonObject boards = body.getAsJsonObject("nwOptions").getAsJsonObject("piOptions")
                .getAsJsonArray("boardsData").get(0).getAsJsonObject();
        // The chosen board is tied to the Pinterest account's authUid inside piOptions.boardsData.
        assertEquals(pinterest.authUid, boards.get("authUid").getAsString());
        assertEquals("Travel", boards.getAsJsonArray("boards").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, body.getAsJsonArray("images").size());
        // The one uploaded image must carry a "high" entry; the whole body is printed if it
        // doesn't.
        assertTrue(body.toString(), body.getAsJsonArray("images").get(0).getAsJsonObject().has("high"));
        assertTrue(compose.isFinishing());
    }

    /** A Pinterest account tapped, then another account before its boards arrive: the boards open no picker. */
    @Test
    public void boardsArrivingAfterAnotherAccountIsTappedOpenNoPicker() {
        // LinkedIn and Pinterest: the Pinterest tap asks for boards, the LinkedIn tap then moves
        // the selection on.
        State.User user = ComposeHost.user("carla.quick@example.com", "LINKEDIN", "PINTEREST");
        Activity compose = ComposeHost.tap(ComposeHost.home(), R.id.compose_menu_item);
        PublishAccountSelectionActivity picker =
                (PublishAccountSelectionActivity) ComposeHost.tap(compose, R.id.add_account_image);
        // Both taps run while the backend's state is locked, so the boards answer can only arrive
        // after the second tap.
        synchronized (Backend.state()) { // the backend answers the boards fetch after both taps
            // Index 1 (Pinterest) is tapped first, then index 0 (LinkedIn).
            for (int i = 1; i >= 0; i--) {
                android.view.View row = ComposeHost.findText(picker.accountsRecyclerView,
                        Backend.state().accounts.get(user.authUids.get(i)).displayName);
                // Climbs from the name's text view to the direct child of the list, which holds
                // the tappable container.
                while (row.getParent() != picker.accountsRecyclerView) {
                    row = (android.view.View) row.getParent();
                }
                row.findViewById(R.id.main_container).performClick();
                // Idling the main looper runs each tap's own work before the next tap, while the
                // backend reply stays held by the lock.
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
        // Leaving the lock lets the delayed boards reply reach the app; settling delivers it.
        AppHost.settle();
        // The boards arrived for an account no longer tapped, so the board picker must stay
        // hidden.
        assertEquals(android.view.View.GONE, picker.boardPicker.getVisibility());
    }

    /**
     * A hashtag group made in the manager (31 tags refused) is saved and inserted into the
     * post; past the Free plan's groups the backend answers 988 and the payment screen opens.
     */
    @Test
    public void hashtagManagerGroupIsSavedAndInserted() {
        State.User user = ComposeHost.user("carla.tags@example.com", "TWITTER");
        // Two groups already exist, so Running makes three and Cycling later is the fourth, past
        // the Free plan's limit of three.
        ComposeHost.hashtagGroup(user, "Food", "#brunch");
        ComposeHost.hashtagGroup(user, "Travel", "#lisbon");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Morning run ");

        // The hashtag button opens a menu; the manager layout inside it starts the hashtag
        // manager.
        compose.findViewById(R.id.hashtag_cta).performClick();
        Activity manager = ComposeHost.tap(compose, R.id.hashtagManagerLayout);
        assertEquals(HashtagManagerActivity.class, manager.getClass());
        manager.findViewById(R.id.new_hashtag_button).performClick();
        AppHost.type(manager, R.id.folder_name_textView, "Running");
        StringBuilder many = new StringBuilder();
        // Builds #tag0 to #tag30, 31 tags, one more than a set may hold.
        for (int i = 0; i < 31; i++) {
            many.append("#tag").append(i).append(' ');
        }
        AppHost.type(manager, R.id.hashtag_textview, many.toString());
        manager.findViewById(R.id.save_button).performClick();
        AppHost.settle();
        assertEquals("You can't add more than 30 tags in Hashtag set", ShadowToast.getTextOfLatestToast());
        // No create-group request proves the refusal happened in the app before anything was sent.
        assertEquals(0, Backend.requests("POST", "/crowdfire/api/1.0/hashtag-manager/create-group").size());

        // Two tags replace the 31, which the manager accepts and saves.
        AppHost.type(manager, R.id.hashtag_textview, "#run #fit");
        manager.findViewById(R.id.save_button).performClick();
        AppHost.settle();
        JsonObject created = Backend.last("POST", "/crowdfire/api/1.0/hashtag-manager/create-group").bodyObject();
        assertEquals("Running", created.get("displayName").getAsString());
        assertEquals(2, created.getAsJsonArray("hashtags").size());

        // A fourth group: the backend refuses it and the manager starts the payment screen.
        manager.findViewById(R.id.new_hashtag_button).performClick();
        AppHost.type(manager, R.id.folder_name_textView, "Cycling");
        AppHost.type(manager, R.id.hashtag_textview, "#bike");
        manager.findViewById(R.id.save_button).performClick();
        Activity payments = AppHost.follow(manager);
        assertEquals(com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity.class, payments.getClass());
        // The limit dialog on the payment screen shows after a delay, so the main looper is
        // advanced 600 ms before looking for it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The limit dialog is a fragment tagged with the payment screen's class name; its texts
        // are read from the dialog's window.
        androidx.fragment.app.DialogFragment limit = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) payments).getSupportFragmentManager()
                .findFragmentByTag(payments.getClass().getName());
        List<String> texts = new java.util.ArrayList<>();
        ComposeHost.allTexts(limit.getDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("The Free plan holds 3 hashtag groups. Upgrade to save more."));

        // Back in the manager, the Running row is chosen and confirmed, closing the manager.
        ComposeHost.tapRow(((HashtagManagerActivity) manager).findViewById(R.id.hashtag_manager_list_view),
                "Running", R.id.list_container);
        manager.findViewById(R.id.confirm_selection_button).performClick();
        AppHost.settle();
        assertTrue(manager.isFinishing());
        ComposeHost.returnResult(compose, manager);
        // The caption ended with a space, so the group's tags follow it directly; trim drops
        // trailing whitespace.
        assertEquals("Morning run #run #fit", ComposeHost.caption(compose).getText().toString().trim());
    }

    /** A searched place becomes the post's location, sent with the post. */
    @Test
    public void searchedLocationIsSentWithThePost() {
        ComposeHost.user("carla.places@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Sunset walk");

        compose.findViewById(R.id.more_cta).performClick();
        AppHost.settle();
        // clickText finds the text and climbs to the nearest clickable parent, since the label
        // itself is not clickable.
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Location picker");
        AppHost.type(compose, R.id.search_loc, "Tower");
        // Real time must pass because the search runs on a timer once typing pauses, which the
        // looper alone does not advance.
        ComposeHost.waitRealTime(1000); // the search waits for typing to pause
        // The result row with Tower Bridge is found, scrolling the list if needed, and its item
        // view tapped.
        ComposeHost.tapRow(compose.findViewById(R.id.locations_list), "Tower Bridge", R.id.location_item);
        assertTrue(AppHost.visibleTexts(compose).contains("Tower Bridge"));

        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject location = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject().getAsJsonObject("location");
        assertEquals("Tower Bridge", location.get("name").getAsString());
        // Latitude is compared with a tolerance of 0.001, so 51.5055 matches any value from
        // 51.5045 to 51.5065.
        assertEquals(51.5055, location.get("lat").getAsDouble(), 0.001);
    }

    /** With location on the device turned off, Enable in the picker's dialog opens the location settings. */
    @Test
    public void enableInTheLocationOffDialogOpensTheSettings() {
        ComposeHost.user("carla.gps@example.com", "TWITTER");
        // The location permission is granted up front so the picker goes on to check whether
        // location is on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Turning off the GPS provider makes the location picker show its location-off dialog.
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        compose.findViewById(R.id.more_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Location picker");
        // The dialog's button is found by the enable label from the Play services string resource.
        ComposeHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                compose.getString(R.string.common_google_play_services_enable_button));
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing start yields null for the action, so the assertion fails with a message
        // instead of a null pointer.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, next == null ? null : next.getAction());
    }

    /** Typing '#' shows the user's own hashtags from the backend; a tap inserts one. */
    @Test
    public void hashtagSuggestionsShowOnHashAndInsertOnTap() {
        State.User user = ComposeHost.user("carla.suggest@example.com", "TWITTER");
        // The user's saved group provides the hashtags the suggestions offer.
        ComposeHost.hashtagGroup(user, "Outdoors", "#hiking", "#trailrunning");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        // The caption is set twice so the last change is the one that adds the trailing '#'.
        ComposeHost.write(compose, "Trail day #trailrunning ");
        ComposeHost.write(compose, "Trail day #trailrunning #");
        android.view.View sheet = compose.findViewById(R.id.suggestions_recycler_view);
        List<String> shown = new java.util.ArrayList<>();
        ComposeHost.allTexts(sheet, shown);
        // #trailrunning is already in the caption, so only hiking is listed, shown without its
        // '#'.
        assertEquals("[hiking]", shown.toString());
        ComposeHost.clickText(sheet, "hiking");
        assertEquals("Trail day #trailrunning #hiking", ComposeHost.caption(compose).getText().toString().trim());
    }

    /**
     * "@" and three letters ask the backend for people of the account's network; a tap
     * inserts the handle; a later "@" lists the cached people, the one used first; a query
     * nobody matches closes the suggestions.
     */
    @Test
    public void mentionSuggestionsComeFromTheNetworkAndAreCached() {
        State.User user = ComposeHost.user("carla.mention@example.com", "TWITTER");
        // People are added to the social graph of the user's first (and only) account, which the
        // mention search queries.
        com.synora.android.backend.SocialGraph graph = Backend.state()
                .socialGraph(Backend.state().accountsOf(user).get(0).authUid);
        // Three people: the handles johnsmith and johanna begin with joh, mike does not, though
        // Mike Johnson's name contains it.
        graph.person(101, "johnsmith", "John Smith");
        graph.person(102, "johanna", "Johanna Berg");
        graph.person(103, "mike", "Mike Johnson");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        ComposeHost.write(compose, "Thanks @joh");
        // Three letters after '@' send the query; its q parameter carries exactly those letters.
        assertEquals("joh", Backend.last("GET", "/json/auth/auto-complete-usernames.html").queryParam("q"));
        android.view.View sheet = compose.findViewById(R.id.suggestions_recycler_view);
        List<String> shown = new java.util.ArrayList<>();
        ComposeHost.allTexts(sheet, shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("John Smith", "Johanna Berg")));
        assertFalse(shown.contains("Mike Johnson"));
        ComposeHost.clickText(sheet, "Johanna Berg");
        // A tap on Johanna Berg inserts her handle, not her display name.
        assertEquals("Thanks @johanna", ComposeHost.caption(compose).getText().toString().trim());

        // A bare '@' shows the cached people with Johanna, used just before, ahead of John.
        ComposeHost.write(compose, "Thanks @johanna and @");
        shown.clear();
        ComposeHost.allTexts(sheet, shown);
        assertTrue(shown.toString(), shown.contains("John Smith") && shown.indexOf("Johanna Berg") < shown.indexOf("John Smith"));
        // One request in the whole shared log shows the second list came from the cache without
        // another fetch.
        assertEquals(1, Backend.requests("GET", "/json/auth/auto-complete-usernames.html").size());

        // nobody of the network matches: the sheet's loading state ends and the sheet closes
        ComposeHost.write(compose, "Thanks @zqx");
        // A query no one matches still reaches the backend; the empty answer closes the suggestion
        // sheet.
        assertEquals("zqx", Backend.last("GET", "/json/auth/auto-complete-usernames.html").queryParam("q"));
        assertEquals(android.view.View.GONE, compose.findViewById(R.id.suggestions_bottom_sheet_view).getVisibility());
    }

    /**
     * A Facebook page mention keeps its own range when text is added before it and the same name
     * is written again later.
     */
    @Test
    public void pageMentionMovedByEarlierTextKeepsItsOwnRange() {
        State.User user = ComposeHost.user("carla.pagemention@example.com", "FACEBOOK_PAGE");
        Backend.state().socialGraph(Backend.state().accountsOf(user).get(0).authUid)
                .person(102, "johanna", "Johanna Berg");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        ComposeHost.write(compose, "Thanks @joh");
        ComposeHost.clickText(compose.findViewById(R.id.suggestions_recycler_view), "Johanna Berg");
        // For a Facebook page the inserted mention is the person's display name rather than the
        // handle.
        assertEquals("Thanks Johanna Berg", ComposeHost.caption(compose).getText().toString().trim());
        // Adding "Hi! " in front moves the mention by 4: it was 7 to 19 in "Thanks Johanna Berg",
        // now 11 to 23; the second Johanna Berg is plain text.
        ComposeHost.write(compose, "Hi! Thanks Johanna Berg and Johanna Berg.");
        ComposeHost.tap(compose, R.id.schedule_button_text);

        JsonObject mention = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject()
                .getAsJsonObject("nwOptions").getAsJsonObject("fpOptions").getAsJsonArray("mentions")
                .get(0).getAsJsonObject();
        // Start and end are checked as strings: 11 plus the 12 characters of Johanna Berg gives
        // 23, not the later occurrence.
        assertEquals("11", mention.get("start").getAsString());
        assertEquals("23", mention.get("end").getAsString());
        // the request log is shared with the tests that follow
        Backend.clearRequests();
    }

    /** An empty tweet can't start a thread; a two-tweet thread goes out as one post with twOptions.thread. */
    @Test
    public void twitterThreadOfTwoTweetsIsPublished() {
        ComposeHost.user("carla.thread@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        // Adding a thread while the current tweet is empty is refused with a toast.
        compose.findViewById(R.id.add_thread_layout).performClick();
        AppHost.settle();
        assertEquals("Please add content in current thread", ShadowToast.getTextOfLatestToast());
        ComposeHost.write(compose, "Part one of the story");
        compose.findViewById(R.id.add_thread_layout).performClick();
        AppHost.settle();
        // After a successful add, currentThreadView is the new second tweet, whose caption is set
        // and its cursor moved to the end.
        android.widget.EditText second = compose.currentThreadView.getCaptionEditTextView();
        second.setText("Part two, the ending");
        second.setSelection(second.length());
        AppHost.settle();

        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        // The first tweet goes out as the post's own text; the following tweets go into
        // twOptions.thread, the last holding the ending.
        assertEquals("Part one of the story", body.get("text").getAsString());
        com.google.gson.JsonArray thread = body.getAsJsonObject("nwOptions").getAsJsonObject("twOptions").getAsJsonArray("thread");
        assertEquals("Part two, the ending", thread.get(thread.size() - 1).getAsJsonObject().get("text").getAsString());
        assertTrue(compose.isFinishing());
    }

    /** The AI caption screen writes a caption from the post's text; "use" puts it in the post. */
    @Test
    public void aiCaptionIsGeneratedAndUsedInThePost() {
        ComposeHost.user("carla.writer@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Bakery opens Saturday");

        // The AI caption button starts the writer screen, checked by class below.
        Activity writer = ComposeHost.tap(compose, R.id.ai_caption_cta);
        assertEquals(com.synora.android.v3.aiCaption.activity.AICaptionActivity.class, writer.getClass());
        // The prompt typed in the writer is sent as the message of the generate request.
        AppHost.type(writer, R.id.caption_edit_text, "Bakery opens Saturday");
        writer.findViewById(R.id.write_caption_container).performClick();
        AppHost.settle();
        assertEquals("Bakery opens Saturday",
                Backend.last("POST", "/mentions/api/1.0/firebotx/chat/generate").bodyObject().get("message").getAsString());
        android.view.View list = writer.findViewById(R.id.recycler_view);
        // The first row of the writer's list holds the generated caption; it must not be empty.
        android.view.View row = ((android.view.ViewGroup) list).getChildAt(0);
        String caption = ((android.widget.TextView) row.findViewById(R.id.message)).getText().toString();
        assertFalse(caption.isEmpty());
        row.findViewById(R.id.push_to_writer_layout).performClick();
        AppHost.settle();
        assertTrue(writer.isFinishing());
        // Passing the writer's result back makes the composer's caption exactly the generated
        // text, untrimmed.
        ComposeHost.returnResult(compose, writer);
        assertEquals(caption, ComposeHost.caption(compose).getText().toString());
    }

    /** The AI caption intro was open when the composer was recreated (rotation): "try" still opens the writer. */
    @Test
    public void aiCaptionIntroOpensTheWriterAfterTheComposerIsRecreated() {
        ComposeHost.user("carla.rotate@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        // Recreating the composer stands for a rotation; the intro dialog, open before, is
        // restored by the fragment manager under its class name.
        compose = AppHost.recreate(compose);

        androidx.fragment.app.DialogFragment intro = (androidx.fragment.app.DialogFragment) ((ThreadComposeActivity) compose)
                .getSupportFragmentManager().findFragmentByTag(com.synora.android.v3.aiCaption.dialogPopup.AICaptionIntroDialog.class.getName());
        intro.getDialog().findViewById(R.id.try_ai_caption_clicked).performClick();
        // follow starts the screen the try button launched, which must still be the writer after
        // recreation.
        Activity writer = AppHost.follow(compose);
        assertEquals(com.synora.android.v3.aiCaption.activity.AICaptionActivity.class, writer.getClass());
    }

    /**
     * The caption settings (brand required) shape the next caption; the history lists the
     * chat, its details show the caption, and "use" there puts it in the post.
     */
    @Test
    public void aiCaptionSettingsAndHistoryFeedThePost() {
        ComposeHost.user("carla.history@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        Activity writer = ComposeHost.tap(compose, R.id.ai_caption_cta);

        Activity settings = ComposeHost.tap(writer, R.id.setting_button);
        assertEquals(com.synora.android.v3.aiCaption.activity.AICaptionSettingsActivity.class, settings.getClass());
        // Industry and tone are picked by their shown labels; tone is saved as "Friendly", as the
        // request body shows.
        ComposeHost.clickText(settings.findViewById(R.id.industry_view), "HEALTH");
        ComposeHost.clickText(settings.findViewById(R.id.tone_view), "FRIENDLY");
        // An empty brand makes saving fail with "All fields are required", so the settings screen
        // stays open.
        AppHost.type(settings, R.id.brand_edit_text, "");
        settings.findViewById(R.id.save_button).performClick();
        AppHost.settle();
        assertFalse(settings.isFinishing()); // "All fields are required"
        AppHost.type(settings, R.id.brand_edit_text, "Rosa's Bakery");
        settings.findViewById(R.id.save_button).performClick();
        AppHost.settle();
        assertTrue(settings.isFinishing());
        JsonObject saved = Backend.last("PUT", "/mentions/api/1.0/firebotx/user").bodyObject();
        assertEquals("Rosa's Bakery", saved.get("name").getAsString());
        assertEquals("Friendly", saved.get("tone").getAsString());

        AppHost.type(writer, R.id.caption_edit_text, "fresh bread daily");
        writer.findViewById(R.id.write_caption_container).performClick();
        AppHost.settle();
        Activity history = ComposeHost.tap(writer, R.id.history_button);
        android.view.View chats = history.findViewById(R.id.recycler_view);
        ComposeHost.clickText(chats, "fresh bread daily");
        Activity details = AppHost.follow(history);
        // The details screen shows the caption shaped by the saved industry, ending in #health.
        ComposeHost.tapRow(details.findViewById(R.id.recycler_view), "Fresh bread daily. #health", R.id.push_to_writer_layout);
        // Results travel back in reverse order of opening: details to history, history to writer,
        // writer to composer.
        ComposeHost.returnResult(history, details);
        ComposeHost.returnResult(writer, history);
        ComposeHost.returnResult(compose, writer);
        assertEquals("Fresh bread daily. #health", ComposeHost.caption(compose).getText().toString());
    }

    /**
     * An Instagram photo out of ratio is refused (923) with the crop popup;
     * auto-crop republishes; the first-use walkthrough follows and, dismissed, updates the publish profile.
     */
    @Test
    public void instagramCropPopupThenWalkthroughUpdatesProfile() {
        ComposeHost.user("carla.insta@example.com", "INSTAGRAM");
        NavBarHomeActivity home = ComposeHost.home();
        // The profile fetch count is read before the compose tap so the one extra fetch can be
        // attributed to the composer.
        int profileFetches = Backend.requests("GET", "/takeoff/api/2.1/user-profiles/me").size();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        // the composer loads the publish profile, which the user detail does not hold
        assertEquals(profileFetches + 1, Backend.requests("GET", "/takeoff/api/2.1/user-profiles/me").size());
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Sunrise over the bay");

        // The media button first opens a menu; choosing Instagram post then opens the system media
        // picker.
        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Instagram post");
        // 3000 by 1000 is a 3:1 photo, outside the ratio Instagram accepts, so the backend refuses
        // the post and the crop popup opens.
        ComposeHost.answerMediaPicker(compose, ComposeHost.photo("panorama", 3000, 1000));
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        androidx.fragment.app.DialogFragment crop = (androidx.fragment.app.DialogFragment) compose.getSupportFragmentManager()
                .findFragmentByTag(com.synora.android.shared.publish.instagramCropPopup.view.InstagramCropDialog.class.getName());
        assertTrue(crop != null && crop.isAdded());
        // Auto-crop publishes again; the newest post request carries autoCrop true in inOptions.
        crop.getView().findViewById(R.id.enable_auto_cropping).performClick();
        AppHost.settle();
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertTrue(body.getAsJsonObject("nwOptions").getAsJsonObject("inOptions").get("autoCrop").getAsBoolean());

        // This walkthrough fragment is tagged with the class's toString, "class " plus the name,
        // not getName.
        android.view.View walkthrough = compose.getSupportFragmentManager()
                .findFragmentByTag(com.synora.android.shared.publish.compose.view.fragment.InstagramFueFragment.class.toString()).getView();
        // Each step's button text is clicked in turn; dismissing the last step updates the publish
        // profile with hasSeenInstagramFUE.
        ComposeHost.clickText(walkthrough, "Lets go");
        ComposeHost.clickText(walkthrough, "Show me");
        ComposeHost.clickText(walkthrough, "Lets see a test reminder");
        walkthrough.findViewById(R.id.instagram_reminder_notification).performClick();
        AppHost.settle();
        ComposeHost.clickText(walkthrough, "Awesome ping me then");
        JsonObject profile = Backend.last("PUT", "/takeoff/api/2.1/user-profiles/me").bodyObject();
        assertTrue(profile.get("hasSeenInstagramFUE").getAsBoolean());
    }

    /** A recurring option from the nested "Recurring" group goes out with its frequency. */
    @Test
    public void recurringOptionSendsItsFrequency() {
        ComposeHost.user("carla.recurring@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Weekly reminder: water the plants");

        compose.findViewById(R.id.schedule_button).performClick();
        AppHost.settle();
        // Recurring is a group inside the schedule menu; its options show only after it is opened.
        ComposeHost.clickText(compose.scheduleOptionsToolTipMenu.getContentView(), "Recurring");
        ComposeHost.clickText(compose.scheduleOptionsToolTipMenu.getContentView(), "Every week for a month");
        assertTrue(AppHost.visibleTexts(compose).contains("Recurring Post"));
        ComposeHost.tap(compose, R.id.schedule_button_text);

        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        // Every week for a month is sent as 4 recurrences over a 30-day timespan.
        assertEquals(4, body.getAsJsonObject("frequencyParams").get("recurrence").getAsInt());
        assertEquals(30, body.getAsJsonObject("frequencyParams").get("timespan").getAsInt());
        assertTrue(compose.isFinishing());
    }

    /** A LinkedIn document is picked, uploaded to the URLs the backend signs, and posted. */
    @Test
    public void linkedInDocumentIsUploadedAndPosted() {
        ComposeHost.user("carla.docs@example.com", "LINKEDIN");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Our quarterly report");

        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "LinkedIn document post");
        // The PDF written to disk is the document picker's answer; its container then shows in the
        // composer.
        ComposeHost.answerDocumentPicker(compose, ComposeHost.pdf("q3-report"));
        assertTrue(compose.findViewById(R.id.compose_post_document_container).isShown());

        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        // The verify request declares the media type as document before any upload.
        assertEquals("document", Backend.last("POST", "/takeoff/api/3.0/media/verify").bodyObject().get("mediaType").getAsString());
        // The composer starts its upload service; the host hands that started intent to the
        // running service instance.
        ComposeHost.deliverStartedService(compose.twitterThreadUploadService);
        // The service uploads on its own thread, so wall-clock time must pass before the log is
        // read.
        ComposeHost.waitRealTime(2000); // the service uploads on its own thread
        int uploads = 0;
        // Counts PUT requests to paths under /media/ in the whole log; two are expected, the
        // document and its thumbnail.
        for (RecordedRequest r : Backend.requests()) {
            uploads += "PUT".equals(r.method) && r.path.startsWith("/media/") ? 1 : 0;
        }
        assertEquals(2, uploads); // the document and its thumbnail
        JsonObject body = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("Our quarterly report", body.get("text").getAsString());
        assertEquals(1, body.getAsJsonArray("document").size());
    }

    /** A first comment the user writes and then clears again is not published with the post. */
    @Test
    public void clearedFirstCommentIsNotPublished() {
        ComposeHost.user("carla.comment@example.com", "INSTAGRAM");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Harbour at dawn");
        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "Instagram post");
        // A square 1000 by 1000 photo fits Instagram's ratio, so no crop popup interferes with
        // publishing.
        ComposeHost.answerMediaPicker(compose, ComposeHost.photo("harbour", 1000, 1000));

        android.widget.EditText firstComment = compose.findViewById(R.id.first_comment_textview);
        assertTrue(firstComment.isShown());
        firstComment.setText("#goldenhour");
        AppHost.settle();
        // The first comment is written and then cleared; the cleared text must not survive into
        // the post.
        firstComment.setText("");
        AppHost.settle();
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        JsonObject inOptions = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject()
                .getAsJsonObject("nwOptions").getAsJsonObject("inOptions");
        // The whole inOptions is searched as a string, so the tag must be absent from any field.
        assertFalse(inOptions.toString(), inOptions.toString().contains("#goldenhour"));
    }

    /** A LinkedIn document whose type the device can't tell (no extension) is still attached. */
    @Test
    public void linkedInDocumentOfUnknownTypeIsAttached() throws Exception {
        ComposeHost.user("carla.notype@example.com", "LINKEDIN");
        NavBarHomeActivity home = ComposeHost.home();
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Board minutes");

        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        ComposeHost.clickText(compose.postOptionsToolTipMenu.getContentView(), "LinkedIn document post");
        // A file with no extension gives the device's type map nothing to look up, unlike the
        // mapped .pdf above.
        java.io.File minutes = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "minutes");
        java.nio.file.Files.write(minutes.toPath(), "%PDF-1.4\n% minutes\n%%EOF\n".getBytes("UTF-8"));
        ComposeHost.answerDocumentPicker(compose, minutes);
        assertTrue(compose.findViewById(R.id.compose_post_document_container).isShown());
    }
}
