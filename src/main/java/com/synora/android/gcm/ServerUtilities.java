/*
 * register and unregister both post the registration id and the application's access token through
 * send. Each records the new state with GCMRegistrar.setRegisteredOnServer only when the reply has
 * no error code. A null reply or an error code leaves the recorded state unchanged.
 */
package com.synora.android.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Tells the backend about this device's GCM registration id, so pushes reach it, and withdraws it
 * again. Called from the GCM service thread.
 */
public final class ServerUtilities {

    /**
     * The class has only static methods, so it is never instantiated.
     */
    private ServerUtilities() {
    }

    public static void register(Context context, String regId) {
        StatusVo statusVo = send(context, StatusHttpTask.GCM_REGISTER_URL, regId);
        if (statusVo != null && statusVo.getBuffrErrorCode() == null) {
            GCMRegistrar.setRegisteredOnServer(context, true);
        }
    }

    public static void unregister(Context context, String regId) {
        StatusVo statusVo = send(context, StatusHttpTask.GCM_UNREGISTER_URL, regId);
        if (statusVo != null && statusVo.getBuffrErrorCode() == null) {
            GCMRegistrar.setRegisteredOnServer(context, false);
        }
    }

    private static StatusVo send(Context context, String url, String regId) {
        // The application object must be a Synora, or this cast throws ClassCastException.
        Synora application = (Synora) context.getApplicationContext();
        return JUFUtil.makeRequest(null, StatusVoImpl.class, url, "regId", regId,
                "access_token", application.getAccessToken(), "api_key", "YOUR_API_KEY");
    }
}
