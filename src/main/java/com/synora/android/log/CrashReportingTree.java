/*
 * Forwards Timber log calls above DEBUG to Crashlytics, sending messages as log lines and any
 * throwable as a recorded exception. Each instance registers with UserProfileManager when
 * constructed, so later profile updates set the Crashlytics user id and email.
 */
package com.synora.android.log;

import com.crashlytics.android.Crashlytics;
import com.synora.android.app.UserProfileManager;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;

import timber.log.Timber;

public class CrashReportingTree extends Timber.DebugTree implements UserProfileManager.OnUpdateProfileListener {

	public CrashReportingTree() {
		UserProfileManager.getInstance().register(this);
	}

	@Override
	protected boolean isLoggable(String tag, int priority) {
		if (priority == android.util.Log.DEBUG || priority == android.util.Log.VERBOSE) {
			return false;
		}
		return true;
	}

	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		if (isLoggable(tag, priority)) {
			if(!StringUtil.isEmpty(message)) {
				// With a throwable present, the message is cut before the throwable's text, since
				// logException below records the throwable itself.
				Crashlytics.log(priority, tag, t != null ? removeStackTrace(message, t) : message);
			}
			if (t != null) {

				Crashlytics.logException(t);
			}
		}
	}

	// Cuts the message off where the throwable's text begins
	private String removeStackTrace(String message, Throwable t) {
		// For example, "Load failed: java.io.IOException: x" with t.toString()
		// "java.io.IOException: x" becomes "Load failed: "; if the text is not found, the whole
		// message is kept.
		int stackTraceStartIndex = message.indexOf(t.toString());

		return stackTraceStartIndex != -1 ? message.substring(0, stackTraceStartIndex) : message;
	}

	@Override
	public void onUserProfileUpdated(UserDetailVo userDetailVo) {
		Crashlytics.setUserIdentifier(userDetailVo.getUserId());

		// The email is set only when the profile has one; the user id is set on every update.
		if (userDetailVo.hasEmail()) {
			Crashlytics.setUserEmail(userDetailVo.getEmailDetails().getEmail());
		}
	}
}
