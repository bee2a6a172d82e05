package com.synora.android.jobs.compose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Set-up and navigation for the composer job tests. */
final class ComposeHost {

    static final String PASSWORD = "secret123";

    private ComposeHost() {
    }

    /** The screen the app routed the signed-up user to. */
    private static Activity signedUp;

    /**
     * Signs a new user up through the app's own screens (AppHost.signUpAndLogIn), then connects
     * one account per platform given to that user on the server (as added from another device).
     */
    static State.User user(String email, String... platforms) {
        // the user granted the media permission the composer asks for on its first pick
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedUp = AppHost.signUpAndLogIn("Carla Compose", email, PASSWORD);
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

    /**
     * The user comes back to the app: the profile manager syncs the profile and with it the
     * accounts connected meanwhile. Returns the home screen the sign-up reached.
     */
    static NavBarHomeActivity home() {
        UserProfileManager.getInstance().onAppMaximized();
        AppHost.settle();
        if (!(signedUp instanceof NavBarHomeActivity)) {
            throw new AssertionError("sign-up did not reach the home screen: " + signedUp.getClass().getSimpleName()
                    + " " + AppHost.visibleTexts(signedUp));
        }
        return (NavBarHomeActivity) signedUp;
    }

    /** True once the screen shows this text (polled in short steps: tooltips cancel themselves). */
    static boolean showsSoon(Activity activity, String text) {
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (AppHost.visibleTexts(activity).contains(text)) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(text + " not in " + AppHost.visibleTexts(activity));
    }

    /** Opens the composer's schedule options and picks the one with this title. */
    static void pickTimeOption(com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity compose,
                               String title) {
        compose.findViewById(R.id.schedule_button).performClick();
        AppHost.settle();
        android.view.View content = compose.scheduleOptionsToolTipMenu.getContentView();
        List<android.view.View> items = new ArrayList<>();
        collectById(content, R.id.schedule_option_container, items);
        List<String> seen = new ArrayList<>();
        for (android.view.View item : items) {
            List<String> texts = new ArrayList<>();
            allTexts(item, texts);
            seen.addAll(texts);
            if (item.isShown() && texts.contains(title)) {
                item.performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no schedule option " + title + " in " + seen);
    }

    private static void collectById(android.view.View v, int id, List<android.view.View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectById(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Every text in a view tree. */
    static void allTexts(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                allTexts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps an id and returns the screen then on top (the same screen when none was started). */
    static Activity tap(Activity activity, int id) {
        return AppHost.click(activity, id);
    }

    /** Picks every account in the account picker the composer opens, and hands the result back. */
    static void selectAllAccounts(Activity compose) {
        Activity picker = tap(compose, R.id.add_account_image);
        picker.findViewById(R.id.checkbox_header_text).performClick();
        AppHost.settle();
        picker.findViewById(R.id.accounts_done_button).performClick();
        AppHost.settle();
        returnResult(compose, picker);
    }

    /** Delivers a finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppHost.settle();
    }

    static EditText caption(Activity compose) {
        return compose.findViewById(R.id.caption_edit_text);
    }

    static void write(Activity compose, String text) {
        EditText caption = caption(compose);
        caption.requestFocus();
        caption.setText(text);
        caption.setSelection(text.length());
        AppHost.settle();
    }

    /** Like AppHost.follow, but returns every activity started on the way. */
    static List<Activity> followAll(Activity current) {
        List<Activity> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            AppHost.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                continue;
            }
            list.add(AppHost.start(next));
        }
        AppHost.settle();
        return list;
    }

    /** Taps the view with this id in the row of a list that shows this text. */
    static void tapRow(android.view.View list, String text, int id) {
        android.view.View found = findText(list, text);
        if (found == null && list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
            for (int i = 0; found == null && i < recycler.getAdapter().getItemCount(); i++) {
                recycler.scrollToPosition(i);
                AppHost.settle();
                found = findText(list, text);
            }
        }
        if (found == null) {
            List<String> texts = new ArrayList<>();
            allTexts(list, texts);
            throw new AssertionError("no row " + text + " in " + texts);
        }
        android.view.View row = found;
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(id).performClick();
        AppHost.settle();
    }

    static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the media button and answers the system picker the composer opens with these files
     * (the host stands in for the device's gallery: files on disk, their types by extension).
     */
    static void pickMedia(Activity compose, java.io.File... files) {
        compose.findViewById(R.id.media_picker_cta).performClick();
        AppHost.settle();
        answerMediaPicker(compose, files);
    }

    /** Answers the system media picker the composer has just opened with these files. */
    static void answerMediaPicker(Activity compose, java.io.File... files) {
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Intent picker = shadowOf(compose).getNextStartedActivity();
        if (picker == null || !Intent.ACTION_GET_CONTENT.equals(picker.getAction())) {
            throw new AssertionError("no media picker: " + picker + " " + AppHost.visibleTexts(compose));
        }
        Intent result = new Intent();
        android.content.ClipData clip = null;
        for (java.io.File file : files) {
            android.net.Uri uri = android.net.Uri.fromFile(file);
            if (clip == null) {
                clip = android.content.ClipData.newRawUri("media", uri);
            } else {
                clip.addItem(new android.content.ClipData.Item(uri));
            }
        }
        result.setClipData(clip);
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, result);
        AppHost.settle();
    }

    /** A PNG photo of this size on disk (as a camera roll holds it). */
    static java.io.File photo(String name, int width, int height) {
        try {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(name.hashCode()));
            g.fillRect(0, 0, width, height);
            g.dispose();
            javax.imageio.ImageIO.write(image, "png", file);
            return file;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the nearest clickable view around the text shown inside root. */
    static void clickText(android.view.View root, String text) {
        android.view.View target = findText(root, text);
        if (target == null) {
            List<String> texts = new ArrayList<>();
            allTexts(root, texts);
            throw new AssertionError("no '" + text + "' in " + texts);
        }
        while (!target.isClickable() && target.getParent() instanceof android.view.View) {
            target = (android.view.View) target.getParent();
        }
        target.performClick();
        AppHost.settle();
    }

    /** Lets wall-clock time pass (for work the app schedules on a java.util.Timer), then settles. */
    static void waitRealTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        AppHost.settle();
    }

    /** Answers the system document picker the composer has just opened with this file. */
    static void answerDocumentPicker(Activity compose, java.io.File file) {
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Intent picker = shadowOf(compose).getNextStartedActivity();
        if (picker == null || !Intent.ACTION_OPEN_DOCUMENT.equals(picker.getAction())) {
            throw new AssertionError("no document picker: " + picker + " " + AppHost.visibleTexts(compose));
        }
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        AppHost.settle();
    }

    /**
     * The system delivers a startService to the app's bound service: the host passes the started
     * intent to the running instance.
     */
    static void deliverStartedService(android.app.Service running) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started == null) {
                throw new AssertionError("no start of " + running.getClass().getSimpleName());
            }
        } while (started.getComponent() == null || started.getExtras() == null
                || !running.getClass().getName().equals(started.getComponent().getClassName()));
        running.onStartCommand(started, 0, 1);
        AppHost.settle();
    }

    /** A hashtag group the user saved earlier (from another device). */
    static void hashtagGroup(State.User user, String name, String... tags) {
        com.google.gson.JsonObject group = new com.google.gson.JsonObject();
        String id = Backend.state().newId("hg");
        group.addProperty("id", id);
        group.addProperty("userId", user.id);
        group.addProperty("displayName", name);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (String tag : tags) {
            list.add(tag);
        }
        group.add("hashtags", list);
        Backend.state().hashtagGroups.put(id, group);
    }

    /** A small PDF file on disk. */
    static java.io.File pdf(String name) {
        try {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".pdf");
            java.nio.file.Files.write(file.toPath(), ("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes("UTF-8"));
            return file;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
