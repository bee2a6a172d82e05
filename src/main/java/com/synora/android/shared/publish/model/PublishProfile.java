/*
 * Serializable per-user profile holding one flag for whether the Instagram FUE has been seen; the
 * flag starts false.
 */
package com.synora.android.shared.publish.model;

import java.io.Serializable;

public class PublishProfile implements Serializable {
    private boolean hasSeenInstagramFUE;

    public boolean hasSeenInstagramFUE() {
        return this.hasSeenInstagramFUE;
    }

    public void setHasSeenInstagramFUE(boolean hasSeenInstagramFUE) {
        this.hasSeenInstagramFUE = hasSeenInstagramFUE;
    }

}
