/*
 * Serializable model for the GDPR status response; getPopUpDetails always returns null.
 */
package com.synora.android.v2.gdpr.model;

import java.io.Serializable;

public class GdprStatus implements Serializable{

    public CFAlertPopUp getPopUpDetails() {
        return null;
    }
}
