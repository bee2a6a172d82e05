/*
 * Sends log calls at INFO level and above to Firebase Crashlytics as log lines and recorded
 * exceptions, and tags reports with the signed-in user. Constructing the tree registers it with
 * UserProfileManager, so profile updates reach onUserProfileUpdated.
 */
package com.synora.android.shared.log;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;

import timber.log.Timber;

public class CrashReportingTree extends Timber.DebugTree implements UserProfileManager.OnUpdateProfileListener {

    public CrashReportingTree() {
        UserProfileManager.getInstance().register(this);
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(tag, priority)) {
            return;
        }

        if (!StringUtil.isEmpty(message)) {
            if(t != null) {
                // Cuts the throwable's text out of the message, because recordException below
                // captures the exception separately.
                message = removeStackTrace(message, t);
            }
            // The parts are joined with no separator, so priority 6, tag "Net" and message "down"
            // are logged as "6Netdown".
            FirebaseCrashlytics.getInstance().log(priority + tag + message);
        }

        if (t != null) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Truncates at the first occurrence of t.toString(): "Load failed\njava.io.IOException: x"
     * becomes "Load failed\n". Text that lacks it comes back unchanged.
     */
    public final String removeStackTrace(String errorTitle, Throwable t) {
        int at = errorTitle.indexOf(t.toString());
        if( at != -1) {
            errorTitle = errorTitle.substring(0, at);
        }

        return errorTitle;
    }

    @Override
    public void onUserProfileUpdated(UserDetailVo userVo) {
        FirebaseCrashlytics.getInstance().setUserId(userVo.getUserId());
        if (userVo.hasEmail()) {
            FirebaseCrashlytics.getInstance().setCustomKey("Email", userVo.getEmailDetails().getEmail());
        }
    }


    @Override
    public boolean isLoggable(String tag, int priority) {
        switch (priority) {
            case Log.DEBUG:
            case Log.VERBOSE:
                return false;
            default:
                return true;
        }
    }
}
