package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.handler.FollowHandler;
import com.synora.android.handler.UnfollowHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Not itself a Fragment; it holds one owner's handlers, its lazily built thread pools and a popup
 * flag.
 */
public class JFExecutionServiceFragment implements ExecutorServiceActivity {
	private ExecutorService unfollowExcecutionService;
	private ExecutorService followExcecutionService;
	private AtomicBoolean blockPopup = new AtomicBoolean(false);
	private Handler unfollowHandler;
	private Handler followHandler;
	private Handler nearMeFollowHandler;
	private static final int NO_OF_THREADS = 3;
	private Activity activity;

	public JFExecutionServiceFragment(Fragment fragment) {
		this.unfollowHandler = new UnfollowHandler(fragment);
		this.followHandler = new FollowHandler(fragment);
		this.nearMeFollowHandler = new com.synora.android.nearme.handler.FollowHandler(fragment);
		// getExecutorService reaches the application through this activity.
		this.activity = fragment.getActivity();
	}

	@Override
	public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
		// Any type other than FOLLOW or UNFOLLOW yields null.
		ExecutorService executorService = null;
		switch (executorServiceType) {
			case FOLLOW:
				// A pool is rebuilt only when absent or shut down, and the new one replaces the
				// application's field, so the application always refers to the latest pool.
				if (followExcecutionService == null || followExcecutionService.isShutdown()) {
					// Three fixed threads and an unbounded queue, so the discard policy only drops
					// work submitted after shutdown, silently instead of throwing.
					followExcecutionService = new ThreadPoolExecutor(NO_OF_THREADS, NO_OF_THREADS, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
					Synora juctivity = (Synora) activity.getApplication();
					juctivity.followExcecutionService = followExcecutionService;
				}
				executorService = this.followExcecutionService;
				break;
			case UNFOLLOW:
				if (unfollowExcecutionService == null || unfollowExcecutionService.isShutdown()) {
					unfollowExcecutionService = new ThreadPoolExecutor(NO_OF_THREADS, NO_OF_THREADS, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
					Synora juctivity = (Synora) activity.getApplication();
					juctivity.unfollowExcecutionService = unfollowExcecutionService;
				}
				executorService = this.unfollowExcecutionService;
				break;
			default:
				break;
		}
		return executorService;
	}

	@Override
	public Handler getHandler(HandlerType handlerType) {
		// Any unmatched type yields null.
		Handler handler = null;
		switch (handlerType) {
			case FOLLOW:
				handler = this.followHandler;
				break;
			case UNFOLLOW:
				handler = this.unfollowHandler;
				break;
			case NEAR_ME_FOLLOW:
				handler = this.nearMeFollowHandler;
				break;
			default:
				break;
		}
		return handler;
	}

	@Override
	public AtomicBoolean blockPopup() {
		return blockPopup;
	}
}
