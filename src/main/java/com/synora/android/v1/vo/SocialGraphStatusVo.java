/*
 * Reports a social graph job's current state, its status message and its end time, together with
 * the inherited status fields.
 */
package com.synora.android.v1.vo;

public class SocialGraphStatusVo extends StatusVoImpl{

  public long endTime;
  public String currentState;
  public String statusMessage;


  public long getEndTime() {
    return endTime;
  }

  public String getCurrentState() {
    return currentState;
  }

  public String getStatusMessage() {
    return statusMessage;
  }
}
