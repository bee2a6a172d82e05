/*
 * Serializable base record carrying an interaction status that defaults to NOT_VIEWED, plus an
 * analytics hook that returns null here.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import java.io.Serializable;

public class BaseRecord implements Serializable {

    public InteractionStatus interactionStatus;

    public InteractionStatus getInteractionStatus() {
        // A null status, such as on a record whose status was never set, is replaced and stored,
        // so this getter never returns null.
        if (interactionStatus == null) {
            interactionStatus = InteractionStatus.NOT_VIEWED;
        }
        return interactionStatus;
    }

    public void setInteractionStatus(InteractionStatus interactionStatus) {
        this.interactionStatus = interactionStatus;
    }

    public Analytics getAnalytics() {
        return null;
    }

    public enum InteractionStatus {
        NOT_VIEWED, VIEWED, SHARED;

    }

    public static class Analytics implements Serializable {

    }
}
