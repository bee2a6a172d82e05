package com.synora.android.shared.model.media;

import java.io.Serializable;

/**
 * Declares no fields, so a serialised instance carries only its type.
 */
public class CloudinaryMedia implements Serializable {
}
