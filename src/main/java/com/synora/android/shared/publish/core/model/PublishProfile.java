/*
 * Holds a profile id, mapped by Gson from the JSON key _id, and a settable hasSeenInstagramFUE
 * flag, and is Serializable so Java serialization can carry it.
 */
package com.synora.android.shared.publish.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublishProfile implements Serializable {

  @SerializedName("_id") private String id;
  private boolean hasSeenInstagramFUE;

  public String getId() {
    return id;
  }

  public boolean hasSeenInstagramFUE() {
    return hasSeenInstagramFUE;
  }

  public void setHasSeenInstagramFUE(boolean hasSeenInstagramFUE) {
    this.hasSeenInstagramFUE = hasSeenInstagramFUE;
  }
}
