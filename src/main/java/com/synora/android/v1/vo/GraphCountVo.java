/*
 * Carries follower statistics for one graph type. The type starts as an empty string rather than
 * null, and each unset count reads 0.
 */
package com.synora.android.v1.vo;

public class GraphCountVo {
  public String type = "";
  public long nonFollowers;
  public long fans;
  public long newFollowers;
  public long newUnfollowers;

  public long getNonFollowers() {
    return nonFollowers;
  }

  public long getFans() {
    return fans;
  }

  public long getNewUnfollowers() {
    return newUnfollowers;
  }

  public long getNewFollowers() {
    return newFollowers;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
