package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.testing.AppHost;

import androidx.test.platform.app.InstrumentationRegistry;

import com.synora.android.shared.deeplinking.DeepLinkingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Test helpers of the login jobs. */
final class LoginFlow {

    private LoginFlow() {
    }

    /**
     * The user approves on the provider's page the app opened (the backend replacement's stand-in
     * page) as USERNAME; returns where the page redirects the browser (synora://login?...).
     */
    static String approveOnProviderPage(String pageUrl, String userName) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(pageUrl + "&username=" + userName + "&approve=1")
                .openConnection();
        page.setInstanceFollowRedirects(false);
        try {
            assertEquals(302, page.getResponseCode());
            return page.getHeaderField("Location");
        } finally {
            page.disconnect();
        }
    }

    /**
     * The browser opens the redirect: the system starts the app's synora:// handler
     * (DeepLinkingActivity); what that starts for the waiting singleTask OAuthWebViewActivity is
     * delivered to that instance's onNewIntent, as the system does for a singleTask activity.
     */
    static void deliverRedirect(String redirect, Activity waitingOAuthScreen) {
        openLink(redirect);
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(waitingOAuthScreen.getClass().getName(), forwarded.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(waitingOAuthScreen, forwarded);
        AppHost.settle();
    }

    /** The user opens a synora:// link (from a browser or a mail): the system starts the app's handler. */
    static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0);
        assertEquals(DeepLinkingActivity.class.getName(), handler.activityInfo.name);
        view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        Activity opened = AppHost.start(view);
        AppHost.settle();
        return opened;
    }

    /** The system hands the finished screen's result to the screen that started it for a result. */
    static Activity returnResult(Activity caller, Activity finished) {
        assertEquals(true, finished.isFinishing());
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (request != null && (request.requestCode < 0 || !finished.getClass().getName().equals(request.intent.getComponent() == null
                ? null : request.intent.getComponent().getClassName())));
        if (request == null) {
            throw new AssertionError(caller.getClass().getSimpleName() + " started no " + finished.getClass().getSimpleName());
        }
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        return AppHost.follow(caller);
    }

    /** As returnResult, but only lets the app settle: the screen it starts is left to the caller. */
    static void deliverResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (request != null && (request.requestCode < 0 || !finished.getClass().getName().equals(
                request.intent.getComponent() == null ? null : request.intent.getComponent().getClassName())));
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppHost.settle();
    }


    /**
     * Logs in with X/Twitter from the login screen as USERNAME (the provider's page approved) and
     * returns the screen the app routes to.
     */
    static Activity twitterLogin(String userName) throws IOException {
        Activity login = AppHost.launch();
        Activity oauth = AppHost.click(login, com.synora.android.R.id.login_platform_twitter);
        deliverRedirect(approveOnProviderPage(oauth.getIntent().getStringExtra("url"), userName), oauth);
        return returnResult(login, oauth);
    }

    /**
     * On the home's add-account dialog, the user picks X/Twitter and approves on the provider's
     * page as USERNAME; returns the screen then on top.
     */
    static Activity addTwitter(Activity home, String userName) throws IOException {
        Activity oauth = openTwitterStep(home);
        deliverRedirect(approveOnProviderPage(oauth.getIntent().getStringExtra("url"), userName), oauth);
        return returnResult(home, oauth);
    }

    /** Taps X/Twitter on the home's add-account dialog; returns the sign-in screen the app opens. */
    static Activity openTwitterStep(Activity home) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("add_account_dialog");
        assertNotNull("no add-account dialog on " + home.getClass().getSimpleName(), dialog);
        dialog.getView().findViewById(com.synora.android.R.id.fl_add_account_twitter).performClick();
        Activity oauth = AppHost.follow(home);
        assertEquals(OAuthWebViewActivity.class, oauth.getClass());
        return oauth;
    }

    /** A tap whose answer is immediate (a check on the screen): no waiting, so a self-closing notice is still up. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog shown last (empty when none is showing). */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Clicks the button with this text in the dialog shown last. */
    static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in " + dialogTexts());
        }
        button.performClick();
        AppHost.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
