package com.synora.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.app.UserProfileManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host for tests and the start: runs the app as a device would under Robolectric. It starts the
 * backend replacement, launches the launcher activity, idles the main looper while the app's own
 * background work (Volley, Retrofit, AsyncTask) runs, and starts each activity the app asks for.
 */
public final class AppHost {

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the backend replacement once for this JVM and points the app's base URLs at it. */
    public static String backend() {
        String url = Backend.start();
        System.setProperty("synora.backend", url);
        return url;
    }

    /** Launches the app as a launcher does and follows its routing to the screen it settles on. */
    public static Activity launch() {
        freshProcess();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return follow(start(intent));
    }

    private static Object lastApplication;

    /**
     * Each test gets a new Application and empty preferences, as a new install would; the user
     * profile and preference singletons outlive them in this JVM, so a new test starts them anew.
     */
    private static void freshProcess() {
        Object application = RuntimeEnvironment.getApplication();
        if (application != lastApplication) {
            lastApplication = application;
            started.clear();
            com.synora.android.shared.util.PreferenceHelper.INSTANCE = null;
            com.synora.android.shared.util.JuPreferences.preferenceHelper = null;
            UserProfileManager.INSTANCE = new UserProfileManager();
            // the chat's socket holds the previous user's token and unsent messages: dropped as the
            // app's logout (Synora.clearState) does
            com.synora.android.firebot.FirebotChatManager.getInstance().logout();
            // the file provider keeps the folders of the Application that first used it; this one has its own
            try {
                java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                ((java.util.Map<?, ?>) roots.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            bindServices();
        }
    }

    /** The system binds an activity to the app's own services: give each bound service a running instance. */
    @SuppressWarnings("unchecked")
    private static void bindServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            android.content.pm.ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services;
            for (android.content.pm.ServiceInfo info : services == null ? new android.content.pm.ServiceInfo[0] : services) {
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(info.name);
                android.app.Service service = Robolectric.setupService(type);
                android.os.IBinder binder = service.onBind(new Intent(app, type));
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent(app, type), new android.content.ComponentName(app, type), binder);
                }
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity from an intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs a new user up through the app's own screens (login, email login, email sign-up) and
     * returns the screen the app routes the new user to.
     */
    public static Activity signUpAndLogIn(String name, String email, String password) {
        Activity login = launch();
        Activity emailLogin = click(login, R.id.login_platform_email);
        Activity signup = click(emailLogin, R.id.email_signup);
        type(signup, R.id.full_name, name);
        type(signup, R.id.username, email);
        type(signup, R.id.password, password);
        type(signup, R.id.confirm_password, password);
        return click(signup, R.id.signup_btn);
    }

    /**
     * Clicks the view with this id, as a user's tap would, and returns the screen then on top. Fails
     * where a user couldn't press it: hidden, 0 px in either direction, or off the screen once
     * scrolled to.
     */
    public static Activity click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        String name = activity.getResources().getResourceEntryName(viewId) + " on " + activity.getClass().getSimpleName();
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        if (!view.isShown() || !scrolledOnScreen(view, new Rect())) {
            throw new AssertionError("a user can't press " + name + ": " + (view.isShown() ? "" : "hidden, ")
                    + view.getWidth() + "x" + view.getHeight() + " px at " + view.getLeft() + "," + view.getTop());
        }
        view.performClick();
        return follow(activity);
    }

    /**
     * Scrolls the view into sight as a user would and tells whether it then lies on the screen with a
     * size; shown receives the part of it on the screen.
     */
    public static boolean scrolledOnScreen(View view, Rect shown) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown);
    }

    /** Types text into the EditText with this id. */
    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    /** Lets pending work finish, then starts each activity the app started, until none is left. */
    public static Activity follow(Activity current) {
        Activity top = current;
        for (int i = 0; i < 20; i++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                continue; // an intent for another app (browser, share sheet): the host shows nothing
            }
            top = start(next);
        }
        settle();
        return top;
    }

    /** The system builds the screen anew from its saved state (a turn); returns the new screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        org.robolectric.android.controller.ActivityController<?> controller =
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(activity), "controller");
        activity.recreate();
        settle();
        return (T) controller.get();
    }

    /**
     * Starts the screen the app asked for, as follow() does, but holds back answers from the
     * network until the screen's window is attached: on a device the first frame attaches the
     * views long before a network answer comes; here the clock stands still while the backend
     * answers, so an answer could reach the screen before its views are attached.
     */
    public static Activity followAttached() {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
        int barrier = org.robolectric.util.ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        Activity started;
        try {
            started = start(next);
        } finally {
            // the window's own barrier (its first traversal) now holds them until it is attached
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
        return follow(started);
    }

    /**
     * Runs the main looper until the app's background work has been quiet for a while: 400 ms, longer
     * when the machine is loaded, as the app's threads then take longer between two steps; and at
     * least ten quiet steps of the main looper's clock (1 s), so delayed posts such as the splash's come due.
     */
    public static void settle() {
        double load = java.lang.management.ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage()
                / Runtime.getRuntime().availableProcessors();
        long quiet = (long) (400 * Math.max(1, Math.min(5, load)));
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        int quietSteps = 0;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || Backend.inFlight() > 0;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (busy) {
                quietSince = System.currentTimeMillis();
                quietSteps = 0;
            } else if (++quietSteps >= 10 && System.currentTimeMillis() - quietSince > quiet) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The app's next start of the given service (earlier starts of other services are passed over). */
    public static Intent nextStartedService(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started == null) {
                throw new AssertionError("no start of " + service.getSimpleName());
            }
        } while (started.getComponent() == null || !service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window to target/screens/NAME.png (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
