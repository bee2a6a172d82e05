/*
 * Holds four follower counts for one graph plus a type label; every count starts at 0.
 */
package com.synora.android.vo;

public class GraphCountVo {
    private int fans;
    private int newFollowers;
    private int newUnfollowers;
    private int nonFollowers;
    /**
     * type starts as an empty string rather than null, but setType accepts null, so readers should
     * still allow for null.
     */
    private String type="";

    public int getNonFollowers() {
        return nonFollowers;
    }

    public void setNonFollowers(int nonFollowers) {
        this.nonFollowers = nonFollowers;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getNewUnfollowers() {
        return newUnfollowers;
    }

    public void setNewUnfollowers(int newUnfollowers) {
        this.newUnfollowers = newUnfollowers;
    }

    public int getNewFollowers() {
        return newFollowers;
    }

    public void setNewFollowers(int newFollowers) {
        this.newFollowers = newFollowers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
