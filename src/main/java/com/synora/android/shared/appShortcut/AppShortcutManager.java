/*
 * Keeps the launcher's dynamic publish-compose shortcut in step with the user's login state. The
 * constructor injects the synora field, registers for login callbacks, and then enables or
 * disables the shortcut to match the current session. A completed login enables it again, and
 * logout() disables it. Both methods do nothing below API 25, where ShortcutManager does not
 * exist. init creates the single shared instance in INSTANCE, and getInstance returns null until
 * init has run.
 */
package com.synora.android.shared.appShortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class AppShortcutManager implements UserProfileManager.OnLoginCompleteListener {

    /**
     * Set only by init; null until the first init call.
     */
    public static AppShortcutManager INSTANCE;

    public AppShortcutManager(Context context) {
        // Injection must come before enablePublishShortcut below, which reads the synora field.
        Synora.get(context).getApplicationComponent().inject(this);
        UserProfileManager.getInstance().register(this);
        if (UserProfileManager.getInstance().isUserLoggedIn()) {
            enablePublishShortcut();
        } else {
            disablePublishShortcut();
        }
    }

    public static void init(Context context) {
        // Only the first call builds an instance; later contexts are ignored.
        if (INSTANCE == null) {
            INSTANCE = new AppShortcutManager(context);
        }
    }

    public static AppShortcutManager getInstance() {
        return INSTANCE;
    }

    /**
     * Filled in during construction; used only by enablePublishShortcut to look up
     * ShortcutManager.
     */
    @Inject
    public Synora synora;


    @Override
    public void onLoginCompleted(UserDetailVo userDetailVo) {
        enablePublishShortcut();
    }

    /**
     * This class has no logout callback, so the shortcut is disabled only here or in the
     * constructor.
     */
    public void logout() {
        disablePublishShortcut();
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public final void enablePublishShortcut() {
        // This runtime check is what protects older devices; @TargetApi only silences the lint
        // warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            ShortcutManager shortcutManager =
                    synora.getSystemService(ShortcutManager.class);

            List<String> strings = new ArrayList<>();
            strings.add(getString(R.string.publish_compose_shortcut_id));
            // Removes any earlier copy with the same id before it is rebuilt.
            shortcutManager.removeDynamicShortcuts(strings);

            SpannableString longLabelSpan = new SpannableString(getString(R.string.publish_app_shortcut_long_label));
            // Colours the whole label, from 0 to its length; the inclusive flags extend the colour
            // to text inserted at either end.
            longLabelSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Synora.getInstance(), R.color.dark_whale)), 0, longLabelSpan.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ShortcutInfo publishShortcut = new ShortcutInfo.Builder(Synora.getInstance(), getString(R.string.publish_compose_shortcut_id))
                    .setShortLabel(getString(R.string.publish_app_shortcut_short_label))
                    .setLongLabel(longLabelSpan)
                    .setDisabledMessage(getString(R.string.publish_app_shortcut_disabled_message))
                    .setIcon(Icon.createWithResource(Synora.getInstance(), R.drawable.ic_app_shortcut_publish))
                    .setIntent(ThreadComposeActivity.getCallingIntentFromAppShortcut(Synora.getInstance())
                            .setAction(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_LAUNCHER)
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    .build();

            // Replaces every dynamic shortcut of the app with this single one.
            shortcutManager.setDynamicShortcuts(Arrays.asList(publishShortcut));

        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public final void disablePublishShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager =
                    Synora.getInstance().getSystemService(ShortcutManager.class);

            List<String> strings = new ArrayList<>();
            strings.add(getString(R.string.publish_compose_shortcut_id));
            // Removes the shortcut from the dynamic list; pinned copies stay visible but disabled
            // and show the disabled message set above.
            shortcutManager.disableShortcuts(strings);
        }
    }


    public final String getString(int resId) {
        return Synora.getInstance().getString(resId);
    }
}
