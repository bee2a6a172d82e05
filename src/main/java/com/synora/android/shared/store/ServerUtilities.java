package com.synora.android.shared.store;

import android.content.Context;

import java.util.Random;

/**
 * Static holder for the app-wide access token and one shared Random.
 */
public final class ServerUtilities {

   public static String accessToken;

    /**
     * Random number generator.
     */
    public static final Random random = new Random();
    
    public static void setAccessToken(String at){
    	accessToken = at;
    }

    /**
     * The push registration id this device last handed over; null when none is held.
     */
    public static String registrationId;

    public static void register(Context context, String regId) {
        registrationId = regId;
    }

    public static void unregister(Context context, String regId) {
        if (regId != null && regId.equals(registrationId)) {
            registrationId = null;
        }
    }

 
     
}
