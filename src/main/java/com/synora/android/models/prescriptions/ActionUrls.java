/*
 * Serializable set of action strings, one for each kind of action. Main, skip, remove and update
 * have getters and setters, while retweet, unretweet, favorite and unfavorite are read-only.
 */
package com.synora.android.models.prescriptions;

import java.io.Serializable;

public class ActionUrls implements Serializable {
    private String mainAction;
    private String skipAction;
    private String removeAction;
    private String updateAction;

    /**
     * The field is declared below this getter, but declaration order does not affect access in
     * Java, so this returns the retweet string or null.
     */
    public String getRetweetAction() {
        return this.retweetAction;
    }

    private String retweetAction;

    public String getUnfavoriteAction() {
        return unfavoriteAction;
    }

    public String getFavoriteAction() {
        return favoriteAction;
    }

    public String getUnretweetAction() {
        return unretweetAction;
    }

    /**
     * These three have no setters, so they stay null unless filled outside this class.
     */
    private String unfavoriteAction;
    private String favoriteAction;
    private String unretweetAction;

    public String getMainAction() {
        return mainAction;
    }

    public void setMainAction(String action) {
        this.mainAction = action;
    }

    public String getSkipAction() {
        return skipAction;
    }

    public void setSkipAction(String skipAction) {
        this.skipAction = skipAction;
    }

    public String getRemoveAction() {
        return removeAction;
    }

    public void setRemoveAction(String removeAction) {
        this.removeAction = removeAction;
    }

    public String getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(String updateAction) {
        this.updateAction = updateAction;
    }
}
