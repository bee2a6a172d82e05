/*
 * Carries a single media URL string, exposed read-only through its getter.
 */
package com.synora.android.models.prescriptions.mentions;

import java.io.Serializable;

/*
    Entity Media Object
 */
public class MediaEntities implements Serializable {

    private String mediaURL;

    public String getMediaURL() {
        return mediaURL;
    }
}
