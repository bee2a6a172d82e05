/*
 * Gson wrapper carrying the message string returned when a trial is started.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import java.io.Serializable;

public class StartTrialObjectResponse implements Serializable {

    public String message;


    public String getMessage() {
        return message;
    }
}
