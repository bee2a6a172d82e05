package com.synora.android.shared.store;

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

 
     
}
