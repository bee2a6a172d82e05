/*
 * Tests the page picker the app opens after a LinkedIn company account is added from the home's
 * add-account dialog. The backend is seeded with pages managed by a provider user. Approving as
 * that user and returning the OAuth result brings up MultiAuthActivity. One test ticks a single
 * page and checks that exactly that page becomes the user's only account. The other holds the main
 * looper's synchronous messages back with a sync barrier, presses the add button early and checks
 * nothing is sent.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.multiAuth.MultiAuthActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The multi-account picker lists the pages a login manages; the ticked ones are added. */
@RunWith(RobolectricTestRunner.class)
public class MultiAuthTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** The row of the list that shows this title. */
    private static View row(View view, String title) {
        // Depth-first search: each child is tested as a row and then searched itself, so the first
        // match in tree order wins; a non-group view or no match gives null.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView name = child.findViewById(R.id.multi_auth_item_title);
                // A child counts only when it sits directly in the list view and holds both a
                // title and a selection control, so a matching text deeper in a row is not taken
                // for the row.
                if (name != null && title.contentEquals(name.getText()) && child.getParent() == group
                        && child.findViewById(R.id.multi_auth_selection) != null && group.getId() == R.id.multi_auth_list_view) {
                    return child;
                }
                View found = row(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pagesAreListedAndTheTickedOnesAdded() throws Exception {
        Activity home = AppHost.signUpAndLogIn("Mary Keller", "mary.multi@example.com", "basic-1965");
        State state = Backend.state();
        // The provider id for the user name approved below; the pages are attached to it so they
        // appear in the picker after that approval.
        String companyOwner = state.providerUserId("LINKEDIN_COMPANY", "mary_k");
        state.addManagedAccount("LINKEDIN_COMPANY", companyOwner, "LINKEDIN_COMPANY", "Keller Labs");
        state.addManagedAccount("LINKEDIN_COMPANY", companyOwner, "LINKEDIN_COMPANY", "Keller Press");

        DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("add_account_dialog");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.fl_add_account_linkedin_company).performClick();
        Activity oauth = AppHost.follow(home);
        assertEquals(OAuthWebViewActivity.class, oauth.getClass());
        LoginFlow.deliverRedirect(LoginFlow.approveOnProviderPage(oauth.getIntent().getStringExtra("url"), "mary_k"), oauth);
        // returnResult hands the OAuth result to the home and returns what the home starts next,
        // which must be the picker.
        Activity picker = LoginFlow.returnResult(home, oauth);
        assertEquals(MultiAuthActivity.class, picker.getClass());

        java.util.List<String> shown = AppHost.visibleTexts(picker);
        assertTrue(shown.toString(), shown.contains("mary_k"));       // the login's own company page
        assertTrue(shown.toString(), shown.contains("Keller Labs"));  // a page it manages
        // Only this row is ticked; the login's own page, also listed, stays unticked.
        row(picker.getWindow().getDecorView(), "Keller Labs").findViewById(R.id.multi_auth_selection).performClick();
        AppHost.click(picker, R.id.button_multiauth);

        RecordedRequest add = Backend.last("POST", "/crowdfire/api/2.0/thirdparty/add-accounts");
        assertNotNull(add);
        Activity after = LoginFlow.returnResult(home, picker);
        State.User user = state.users.get(UserProfileManager.getInstance().getUserId());
        // One auth, named after the ticked page, shows the unticked own page was not added; the
        // app's cached profile must agree with that count.
        assertEquals(1, user.authUids.size());
        assertEquals("Keller Labs", state.accounts.get(user.authUids.get(0)).displayName);
        assertEquals(1, UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().size());
        assertEquals(home, after);
    }

    /** Back on the loader and a tap on the add button before the pages have come: nothing is added. */
    @Test
    public void theAddButtonBeforeTheListHasComeAddsNothing() throws Exception {
        Activity home = AppHost.signUpAndLogIn("Nora Keller", "nora.multi@example.com", "basic-1965");
        State state = Backend.state();
        String companyOwner = state.providerUserId("LINKEDIN_COMPANY", "nora_k");
        state.addManagedAccount("LINKEDIN_COMPANY", companyOwner, "LINKEDIN_COMPANY", "Keller Works");
        ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("add_account_dialog"))
                .getView().findViewById(R.id.fl_add_account_linkedin_company).performClick();
        Activity oauth = AppHost.follow(home);
        LoginFlow.deliverRedirect(LoginFlow.approveOnProviderPage(oauth.getIntent().getStringExtra("url"), "nora_k"), oauth);
        // deliverResult only settles and leaves the picker's start pending, so the test can start
        // it itself under the barrier below.
        LoginFlow.deliverResult(home, oauth);
        Backend.clearRequests();

        // the list's answer is held back (as a slow network would) while the user acts
        android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
        // A sync barrier keeps the main looper from running ordinary synchronous messages until it
        // is removed; the hidden MessageQueue methods are reached by reflection, and the returned
        // token names the barrier to remove.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        MultiAuthActivity picker;
        try {
            picker = (MultiAuthActivity) AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ShadowDialog.getLatestDialog().cancel();
            assertTrue(picker.multiAuthButton.isShown());
            picker.multiAuthButton.performClick();
        } finally {
            // Removed in finally so the looper is released even when an assertion fails; otherwise
            // ordinary messages would never run again.
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
        AppHost.settle();
        // After settle the list has arrived, yet no add request was sent and the picker stays open
        // showing the page.
        assertNull(Backend.last("POST", "/crowdfire/api/2.0/thirdparty/add-accounts"));
        assertFalse(picker.isFinishing());
        assertTrue(AppHost.visibleTexts(picker).toString(), AppHost.visibleTexts(picker).contains("Keller Works"));
    }
}
