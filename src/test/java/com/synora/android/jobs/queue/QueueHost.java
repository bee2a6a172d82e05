package com.synora.android.jobs.queue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Set-up and navigation for the queue (Scheduling tab) job tests. */
public final class QueueHost {

    static final String PASSWORD = "secret123";

    private QueueHost() {
    }

    /** The home screen the app routed the signed-up user to. */
    private static Activity home;

    /**
     * Signs a new user up through the app's own screens (AppHost.signUpAndLogIn), then connects one
     * account per platform given to that user on the server (as added from another device).
     */
    static State.User user(String email, String... platforms) {
        // the user granted the media permission the queue asks for on its first open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = AppHost.signUpAndLogIn("Quinn Queue", email, PASSWORD);
        State state = Backend.state();
        State.User user = state.userByEmail(email);
        for (String platform : platforms) {
            String name = platform.toLowerCase() + "_" + email.substring(0, email.indexOf('@'));
            State.Account account = state.accountFor(platform, state.providerUserId(platform, name), name, name);
            account.businessAccount = true;
            account.profileImageUrl = Backend.baseUrl() + "/media/avatar-" + name;
            state.connect(user, account);
        }
        return user;
    }

    static String authUid(State.User user, int index) {
        return user.authUids.get(index);
    }

    /** Schedules a post through the backend's own API (as another device of the user would). */
    static JsonObject schedule(State.User user, String authUid, String text, String postType, Long time) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        JsonArray uids = new JsonArray();
        uids.add(authUid);
        body.add("authUids", uids);
        body.addProperty("postType", postType);
        JsonObject image = new JsonObject();
        String url = Backend.baseUrl() + "/media/picture-" + Math.abs(text.hashCode());
        image.addProperty("guid", "picture-" + Math.abs(text.hashCode()));
        image.addProperty("small", url);
        image.addProperty("high", url);
        JsonArray images = new JsonArray();
        images.add(image);
        body.add("images", images);
        if (time != null) {
            body.addProperty("scheduledTime", time);
        }
        JsonObject reply = call("POST", "/takeoff/api/2.1/posts", user, authUid, body.toString());
        return reply.getAsJsonObject("post");
    }

    /** A post put in the backend's state as a draft or as waiting for review. */
    static String putInState(State.User user, String authUid, String text, String state) {
        String id = schedule(user, authUid, text, "auto", null).get("_id").getAsString();
        JsonObject post = Backend.state().posts.get(id);
        post.addProperty("state", state);
        post.addProperty("createdAtV2", System.currentTimeMillis() + Backend.state().nextNumber());
        return id;
    }

    /** One request to the backend's API as the user's session on the account; the answer's JSON. */
    public static JsonObject call(String method, String path, State.User user, String authUid, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("access-token", Backend.state().openSession(user));
            c.setRequestProperty("auth-uid", authUid);
            c.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            if (c.getResponseCode() >= 400) {
                throw new AssertionError(method + " " + path + " -> " + c.getResponseCode() + " " + text);
            }
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user comes back to the app (the system's foreground event reaches the profile manager,
     * which syncs the profile and with it the accounts connected meanwhile); returns the home screen.
     */
    static NavBarHomeActivity home() {
        com.synora.android.shared.app.UserProfileManager.getInstance().onAppMaximized();
        AppHost.settle();
        if (!(home instanceof NavBarHomeActivity)) {
            throw new AssertionError("sign-up did not reach the home screen: " + home.getClass().getSimpleName()
                    + " " + AppHost.visibleTexts(home));
        }
        return (NavBarHomeActivity) home;
    }

    /** Taps "Scheduling" in the bottom navigation; returns the queue screen. */
    static TimelineScreenFragment openQueue(NavBarHomeActivity home) {
        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("SCHEDULING_FRAG_TAG");
        if (!(f instanceof TimelineScreenFragment)) {
            throw new AssertionError("the queue did not open: " + AppHost.visibleTexts(home));
        }
        return (TimelineScreenFragment) f;
    }

    /** Selects a tab of the queue (0 Scheduled, 1 Published, 2 Drafts, 3 Review) as a tap would. */
    static TimelineFragment tab(TimelineScreenFragment queue, int position) {
        queue.tabLayout.getTabAt(position).select();
        AppHost.settle();
        return page(queue, position);
    }

    static TimelineFragment page(TimelineScreenFragment queue, int position) {
        return (TimelineFragment) queue.timelineFeedPagerAdapter.getItem(position);
    }

    /** The captions of the rows the list shows (scrolling through it). */
    static List<String> captions(TimelineFragment page) {
        List<String> texts = new ArrayList<>();
        ListView list = page.mListView;
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView caption = caption(row);
            if (caption != null) {
                texts.add(caption.getText().toString());
            }
        }
        return texts;
    }

    /** A row's shown caption (each platform's row names its caption views "..._textView_caption[_Small|_Big]"). */
    static TextView caption(View view) {
        if (view instanceof TextView && view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE
                && view.getResources().getResourceEntryName(view.getId()).contains("_textView_caption")
                && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = caption(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view whose caption is this text. */
    static View row(TimelineFragment page, String caption) {
        ListView list = page.mListView;
        int position = captions(page).indexOf(caption);
        if (position >= 0) {
            list.setSelection(position);
            AppHost.settle();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView c = caption(list.getChildAt(i));
            if (c != null && caption.equals(c.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + caption + " in " + captions(page));
    }

    /** Opens a row's options menu (the dots) and taps the option with this title. */
    static void chooseOption(TimelineFragment page, String caption, String option) {
        row(page, caption).findViewById(R.id.schedule_button).performClick();
        AppHost.settle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no options menu for " + caption);
        }
        View content = popup.getContentView();
        clickText(content, option);
        AppHost.settle();
    }

    /** Taps the clickable view (or its nearest clickable parent) that shows this text. */
    static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        View target = found;
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target == null ? found : target).performClick();
        AppHost.settle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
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

    /** The latest dialog window's root view (Dialog or DialogFragment). */
    static View dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return d.getWindow().getDecorView();
    }

    /** All texts shown inside a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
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
