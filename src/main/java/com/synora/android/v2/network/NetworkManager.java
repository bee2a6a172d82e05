package com.synora.android.v2.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.synora.android.shared.app.Synora;

/**
 * Holds the app's single Volley request queue. Requests added here are tagged so that they can be
 * cancelled together by tag.
 */
public class NetworkManager {

    private static NetworkManager instance;

    private final Context context;
    private RequestQueue requestQueue;

    private NetworkManager(Context context) {
        this.context = context;
    }

    /**
     * The manager of the running application.
     */
    public static NetworkManager getInstance() {
        return getInstance(Synora.getInstance());
    }

    /**
     * One manager per application: a new application object (e.g. after a restart in the same
     * process) gets a new manager, and the old queue is stopped.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            if (instance != null && instance.requestQueue != null) {
                instance.requestQueue.stop();
            }
            instance = new NetworkManager(appContext);
        }
        return instance;
    }

    /**
     * The queue is created (and started) on first use.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * Cancels every queued or running request with this tag; their callbacks are not called.
     */
    public void cancel(String tag) {
        getRequestQueue().cancelAll(tag);
    }
}
