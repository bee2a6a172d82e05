/*
 * Keeps a cached copy of the trial details fresh and passes each fetch result to any listeners
 * that are waiting. init() creates the single instance, and its constructor subscribes it to
 * app-lifecycle and login events; getInstance() returns null until init() has run. A fetch starts
 * after login, and also when the app comes to the foreground if the cached copy is missing or
 * stale. On success the response is stamped and stored in JuPreferences; on failure the error may
 * be logged. Either way, every queued listener is notified and then dropped.
 */
package com.synora.android.v2.bahubali;

import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.exceptions.BadRequestException;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.bahubali.model.TrialDetails;
import com.synora.android.v2.bahubali.task.FetchTrialDetailsTask;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PaymentExperimentManager implements AppStateChangedListener
													, UserProfileManager.OnLoginCompleteListener {
	
	public static PaymentExperimentManager INSTANCE;

	/**
	 * Cache lifetime in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000, which is one hour.
	 */
	public final long EXPIRY_TIME = 1 * 60 * 60 * 1000;

	/**
	 * Listeners waiting for the next fetch result; each is called once, after which the list is
	 * cleared.
	 */
	public List<TrialDetailsListener> listeners = new ArrayList<>();

	public static PaymentExperimentManager getInstance() {
		return INSTANCE;
	}

	public static void init() {
		if (INSTANCE == null) {
			INSTANCE = new PaymentExperimentManager();
		}
	}

	public PaymentExperimentManager() {
		ApplicationLifecycleHelper.getInstance().register(this);
		UserProfileManager.getInstance().register(this);
	}
	
	@Override
	public void onAppMaximized() {
		ensureUpdatedCache();
	}

	@Override
	public void onAppMinimized() {

	}

	@Override
	public void onLoginCompleted(UserDetailVo userDetailVo) {
		fetchTrialDetails();
	}

	public TrialDetails.Bahubali2StatusCollection getBahubali2StatusCollection() {
		TrialDetails trialDetails = JuPreferences.getTrialDetailsCache();
		if (trialDetails != null) {
			return trialDetails.getBahubali2StatusCollection();
		}
		return null;
	}

	public final void ensureUpdatedCache() {
		TrialDetails trialDetails = JuPreferences.getTrialDetailsCache();
		if (UserProfileManager.getInstance().isUserLoggedIn()) {
			// Example: cached at 10:00:00.000 and checked at 11:00:00.001 gives a difference of
			// 3,600,001 > 3,600,000, so it refetches; at exactly one hour it does not.
			if (trialDetails == null || System.currentTimeMillis() - trialDetails.getCachedDate() > EXPIRY_TIME) {
				fetchTrialDetails();
			}
		}
	}

	/**
	 * A listener added while a fetch is already running still waits in the list, and it receives
	 * that running fetch's result.
	 */
	public void fetchTrialDetails(TrialDetailsListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
		fetchTrialDetails();
	}

	public void fetchTrialDetails() {
		if (!FetchTrialDetailsTask.isAlreadyFetching()) {
			new FetchTrialDetailsTask(response -> onFetchTrialDetailsSuccess(response)
									, (errorStatusCode, errorVo) -> onFetchTrialDetailsFailed(errorStatusCode, errorVo))
									.execute();
		}
	}

	public final void onFetchTrialDetailsSuccess(TrialDetails response) {
		// The fetch time is stamped before storing so that ensureUpdatedCache can measure the
		// copy's age from it.
		response.setCachedDate(System.currentTimeMillis());
		JuPreferences.setTrialDetailsCache(response);
		for (TrialDetailsListener listener : listeners) {
			listener.onFetchTrialDetailsSuccess(response);
		}
		listeners.clear();
	}

	public final void onFetchTrialDetailsFailed(int errorStatusCode, ErrorVo errorVo) {
		// Errors with code 3333 are not logged, but every failure still notifies and clears the
		// listeners; errorVo must be non-null because its code is read here.
		if (errorVo.getBuffrErrorCode() != 3333) {
			Timber.e(new BadRequestException(errorVo.getMessage()));
		}
		for (TrialDetailsListener listener : listeners) {
			listener.onFetchTrialDetailsFailed();
		}
		listeners.clear();
	}

	public interface TrialDetailsListener {
		void onFetchTrialDetailsSuccess(TrialDetails response);
		void onFetchTrialDetailsFailed();
	}
}
