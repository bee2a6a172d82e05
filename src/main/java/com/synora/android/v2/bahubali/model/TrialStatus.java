/*
 * Models the trial status response: Gson maps each JSON status string to a Status constant, and
 * each constant carries whether interaction is allowed.
 */
package com.synora.android.v2.bahubali.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrialStatus implements Serializable {

    public Status status;

    public Status getStatus() {
        return status;
    }

    public enum Status {
        @SerializedName("UNLOCKED")
        UNLOCKED(true),
        @SerializedName("START_TRIAL")
        START_TRIAL(false),
        @SerializedName("LOCKED")
        LOCKED(false),
        @SerializedName("IN_TRIAL")
        IN_TRIAL(true),
        @SerializedName("UPGRADE")
        UPGRADE(false),
        @SerializedName("UPGRADE_PAYMENT_SCREEN")
        UPGRADE_PAYMENT_SCREEN(false);
        
        /**
         * True only for UNLOCKED and IN_TRIAL; every other status, including START_TRIAL and
         * UPGRADE, denies interaction.
         */
        public boolean hasInteractionAccess;

        Status(boolean hasInteractionAccess) {
            this.hasInteractionAccess = hasInteractionAccess;
        }
    }
   
}
