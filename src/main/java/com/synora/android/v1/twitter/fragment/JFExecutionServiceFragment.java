/*
 * Gives a fragment's follow and unfollow work a handler, a thread pool and a shared popup flag
 * through the ExecutorServiceActivity interface. The constructor builds both handlers from the
 * same fragment, phone number and action, and keeps the fragment's activity. Each pool is created
 * on first request, or again after it has been shut down, and is also stored on the Synora
 * application object. Creating a pool reads the stored activity, so the fragment must already be
 * attached when this object is built.
 */
package com.synora.android.v1.twitter.fragment;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.handler.FollowHandler;
import com.synora.android.v1.handler.UnfollowHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class JFExecutionServiceFragment implements ExecutorServiceActivity {

    public Handler unfollowHandler;
    public Handler followHandler;
    public ExecutorService followExcecutionService;
    public ExecutorService unfollowExcecutionService;
    /**
     * Starts false, and the same instance goes to every caller of blockPopup(), so all of them
     * share one flag.
     */
    public AtomicBoolean blockPopup;
    public Activity activity;

    public JFExecutionServiceFragment(Fragment f, String phoneNumber, Action action){
        blockPopup = new AtomicBoolean(false);
        unfollowHandler = new UnfollowHandler(f, phoneNumber, action);
        followHandler = new FollowHandler(f, phoneNumber, action);
        activity = f.getActivity();
    }

    @Override
    public Handler getHandler(HandlerType handlerType) {
        // Handler types other than FOLLOW and UNFOLLOW get null.
        switch (handlerType){
            case UNFOLLOW:
                return unfollowHandler;
            case FOLLOW:
                return followHandler;
            default:
                return null;
        }
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        switch (executorServiceType){
            case UNFOLLOW:
                if (unfollowExcecutionService == null || unfollowExcecutionService.isShutdown()) {
                    // Exactly three threads. The keep-alive time does nothing, because the core
                    // and maximum sizes are equal. With an unbounded queue, DiscardPolicy only
                    // drops tasks that are submitted after shutdown.
                    unfollowExcecutionService = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
                    ((Synora)activity.getApplication()).unfollowExcecutionService = unfollowExcecutionService;
                }
                return unfollowExcecutionService;

            case FOLLOW:
                if (followExcecutionService == null || followExcecutionService.isShutdown()) {
                    followExcecutionService = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
                    ((Synora)activity.getApplication()).followExcecutionService = followExcecutionService;
                }
                return followExcecutionService;

            default:
                return null;
        }
    }

    @Override
    public AtomicBoolean blockPopup() {
        return blockPopup;
    }
}
