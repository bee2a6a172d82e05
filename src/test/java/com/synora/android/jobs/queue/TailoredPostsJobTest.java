/*
 * Checks tailored posts, where one article carries its own text for each platform. openPreview
 * adds such an article to the backend, refreshes the My Content feed, taps the article's share
 * button and selects every account in the preview. post taps Post and follows the screen that
 * comes up. The tests then count the backend's posts and read each post's platform and text
 * through postTexts. The three tests cover a plain post, a card whose text breaks its rule and
 * must be edited in the composer first, and a platform outside the user's plan that stays disabled
 * until a trial starts.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.State;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.compose.view.adapter.ComposeUserAccountsAdapter;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.NavBarHome.myContent.view.MyContentFragment;
import com.synora.android.v2.NavBarHome.myContent.view.MyFeedFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A tailored post (one card per platform) from My Content, previewed and scheduled; error 91901 and the trial. */
@RunWith(RobolectricTestRunner.class)
public class TailoredPostsJobTest {

    @BeforeClass
    public static void startBackend() {
        // The backend is started once for the class. Each test therefore signs up a new email and
        // measures posts against a before count.
        AppHost.backend();
    }

    @Test
    public void tailoredPostSchedulesEachPlatformsOwnText() {
        State.User user = QueueHost.user("tailored@example.com", "TWITTER", "LINKEDIN");
        // The article also carries a Facebook text, but the user connects only Twitter and
        // LinkedIn, so two new posts are expected below.
        Activity preview = openPreview(user, "Spring menu is out", "Our spring menu is out", "We are proud to share our spring menu");
        assertTrue(AppHost.visibleTexts(preview).toString(), AppHost.visibleTexts(preview).contains("Our spring menu is out"));

        int before = Backend.state().posts.size();
        // post returns once the upload and the answer have been followed. The extra settle lets
        // the success animation finish so the activity can finish with its result.
        post(preview);
        // the success tick plays out (the clock runs on) and the screen returns its result
        AppHost.settle();

        assertEquals(before + 2, Backend.state().posts.size());
        assertTrue(postTexts().toString(), postTexts().contains("TWITTER: Our spring menu is out"));
        assertTrue(postTexts().toString(), postTexts().contains("LINKEDIN: We are proud to share our spring menu"));
        assertTrue(preview.isFinishing());
        assertEquals(View.GONE, ((TailoredPostsPreviewActivity) preview).progressLoader.getVisibility());
    }

    /** A card that breaks its platform's rule is marked and blocks Post; edited in the composer, it posts. */
    @Test
    public void cardBreakingItsRuleIsEditedInTheComposerBeforePosting() {
        State.User user = QueueHost.user("tailored.edit@example.com", "TWITTER", "LINKEDIN");
        StringBuilder tooLong = new StringBuilder("Our summer menu is out.");
        // Text grows in 19-character steps from a 23-character start until it passes 280. After 13
        // steps it is 270, still at most 280; after 14 it is 289, which ends the loop.
        while (tooLong.length() <= 280) {
            tooLong.append(" Come and taste it.");
        }
        TailoredPostsPreviewActivity preview = (TailoredPostsPreviewActivity) openPreview(user, "Summer menu is out",
                tooLong.toString(), "We are proud to share our summer menu");
        RecyclerView cards = preview.tailoredPostRecyclerView;
        // Card 0 is the Twitter card, and its overlay is the mark that the card breaks its rule.
        assertEquals(View.VISIBLE, cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tailored_post_overlay_view).getVisibility());

        int before = Backend.state().posts.size();
        post(preview);
        // Post is blocked while the mark shows: no post reaches the backend.
        assertEquals(before, Backend.state().posts.size());

        // the user taps the X (Twitter) card, shortens it in the composer and saves it
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tailored_post_overlay_view).performClick();
        // Tapping the marked card opens the composer, prefilled with that card's full text.
        Activity compose = AppHost.follow(preview);
        assertEquals(ThreadComposeActivity.class, compose.getClass());
        EditText caption = compose.findViewById(R.id.caption_edit_text);
        assertEquals(tooLong.toString(), caption.getText().toString());
        // Focus, new text and a cursor at the end stand in for the user typing the shorter
        // caption.
        caption.requestFocus();
        caption.setText("Our summer menu is out. Come and taste it.");
        caption.setSelection(caption.getText().length());
        AppHost.settle();
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.follow(compose);
        assertTrue(compose.isFinishing());
        // Robolectric does not return a finished activity's result by itself. receiveResult hands
        // the composer's result code and intent back to the preview, so the card takes the edited
        // text and loses its mark.
        shadowOf(preview).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(preview).contains("Our summer menu is out. Come and taste it."));
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tailored_post_overlay_view).getVisibility());

        post(preview);
        AppHost.settle();
        assertEquals(before + 2, Backend.state().posts.size());
        assertTrue(postTexts().toString(), postTexts().contains("TWITTER: Our summer menu is out. Come and taste it."));
    }

    /** 91901: a platform the plan leaves out is disabled and the upgrade opens; starting the trial re-enables it. */
    @Test
    public void platformOutsideThePlanIsDisabledUntilTheTrialStarts() {
        State.User user = QueueHost.user("tailored.trial@example.com", "TWITTER", "LINKEDIN");
        // The user's state marks LinkedIn as outside the plan, so the backend refuses that
        // platform when posting.
        user.platformsOutsidePlan.add("LINKEDIN");
        TailoredPostsPreviewActivity preview = (TailoredPostsPreviewActivity) openPreview(user, "Autumn menu is out",
                "Our autumn menu is out", "We are proud to share our autumn menu");

        int before = Backend.state().posts.size();
        // The refusal leaves the post count unchanged and brings up the payments screen on top of
        // the preview.
        Activity upgrade = post(preview);
        assertEquals(before, Backend.state().posts.size());
        assertEquals(PaymentsActivity.class, upgrade.getClass());
        assertEquals(View.VISIBLE, disabledOverlay(preview, "LINKEDIN"));
        assertEquals(View.GONE, disabledOverlay(preview, "TWITTER"));

        // back on the preview, the user takes the server's trial offer (its callAPI START_TRIAL action)
        upgrade.finish();
        // The action is built with the app's own Gson instance from the same JSON shape the server
        // sends. That way the presenter gets a BaseAction of type callAPI whose URL points at the
        // trial endpoint.
        BaseAction startTrial = Synora.getInstance().getGsonInstance().fromJson(Json.obj("type", "callAPI",
                "apiIdentifier", "START_TRIAL", "method", "GET", "title", "Start trial",
                "url", Backend.baseUrl() + "/crowdfire/api/1.0/user/me/opt-trial-v2?trial=platforms").toString(), BaseAction.class);
        // Handing the action to the presenter does what tapping the offer's button would. The
        // backend then records BAHUBALI_TRIAL as IN_TRIAL and the LinkedIn overlay must disappear.
        preview.getPresenter().onActionClicked(startTrial);
        AppHost.settle();
        assertEquals("IN_TRIAL", user.trials.get("BAHUBALI_TRIAL"));
        assertEquals(View.GONE, disabledOverlay(preview, "LINKEDIN"));

        post(preview);
        AppHost.settle();
        assertEquals(before + 2, Backend.state().posts.size());
        assertTrue(postTexts().toString(), postTexts().contains("LINKEDIN: We are proud to share our autumn menu"));
        assertTrue(preview.isFinishing());
    }

    /** From My Content, the article's share button opens the preview; the user picks all accounts. */
    private static Activity openPreview(State.User user, String title, String twitterText, String linkedinText) {
        // The article URL uses the title's hash, so each test's article gets its own address.
        JsonObject article = Backend.state().addArticle(title, "https://food.example/" + Math.abs(title.hashCode()), null);
        article.add("tailoredPost", Json.obj("manual", false, "source", "content_recommendation", "content", Json.arr(
                Json.obj("thirdPartySite", "TWITTER", "text", twitterText),
                Json.obj("thirdPartySite", "LINKEDIN", "text", linkedinText),
                Json.obj("thirdPartySite", "FACEBOOK", "text", "Fresh from our kitchen"))));

        NavBarHomeActivity home = QueueHost.home();
        MyContentFragment content = (MyContentFragment) home.getSupportFragmentManager().findFragmentByTag("MY_CONTENT_FRAGMENT_TAG");
        MyFeedFragment feed = null;
        // The content screen holds several child fragments. Only the one with a view that is the
        // current menu-visible page is the shown feed, and if several match, the last one wins.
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
        // A 1080 by 20000 pixel layout gives the RecyclerView room to create child views for the
        // feed's rows. The title search below depends on those children existing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (QueueHost.texts(list.getChildAt(i)).contains(title)) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(QueueHost.texts(list).toString(), row);
        row.findViewById(R.id.btn_content_reco_share_button).performClick();
        Activity preview = AppHost.follow(home);
        assertEquals(TailoredPostsPreviewActivity.class, preview.getClass());

        // all accounts: the toolbar's "+" opens the account picker, "select all", done
        Activity picker = AppHost.click(preview, R.id.add_account_image);
        picker.findViewById(R.id.checkbox_header_text).performClick();
        AppHost.settle();
        picker.findViewById(R.id.accounts_done_button).performClick();
        AppHost.settle();
        // As with the composer, the picker's result is delivered to the preview by hand.
        shadowOf(preview).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.settle();
        return preview;
    }

    /** Taps Post; returns the screen on top once the upload and the answer are through. */
    private static Activity post(Activity preview) {
        // follow returns the activity started from the preview once it settles. In the tests that
        // is the preview itself or, on a plan refusal, the payments screen.
        preview.findViewById(R.id.tailored_post_post_btn).performClick();
        return AppHost.follow(preview);
    }

    /** The visibility of the disabled-platform overlay on the toolbar's account of this platform. */
    private static int disabledOverlay(TailoredPostsPreviewActivity preview, String platform) {
        // Binding a fresh holder for the platform's position shows the overlay state the adapter's
        // current data gives. This does not depend on which rows the toolbar list has laid out.
        RecyclerView accounts = preview.accountSelectionToolbarFragment.accountsRecyclerView;
        ComposeUserAccountsAdapter adapter = (ComposeUserAccountsAdapter) accounts.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.accounts.get(i).getPlatform().name().equals(platform)) {
                // the row as the list binds it
                ComposeUserAccountsAdapter.ViewHolder row = adapter.onCreateViewHolder(accounts, adapter.getItemViewType(i));
                adapter.onBindViewHolder(row, i);
                return row.userAccountPlatformDisabledOverlay.getVisibility();
            }
        }
        throw new AssertionError("no " + platform + " account in the toolbar");
    }

    private static List<String> postTexts() {
        List<String> texts = new ArrayList<>();
        for (JsonObject post : Backend.state().posts.values()) {
            // Every post in the backend is included, also those of other tests, so callers only
            // check that an entry is contained.
            texts.add(Json.str(post, "thirdPartySite") + ": " + Json.str(post, "text"));
        }
        return texts;
    }
}
