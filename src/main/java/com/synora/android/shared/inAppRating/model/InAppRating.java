/*
 * Holds rating config and popup data; both getters return null, so toString prints both as null.
 */
package com.synora.android.shared.inAppRating.model;

public class InAppRating {

    public Config getConfig(){
        return  null;
    }

    public Popup getPopupData(){
        return null;
    }

    @Override
    public String toString() {
        return String.format("InAppRating {config:%s, popupData:%s}", getConfig(), getPopupData());
    }

    public static class Config{


    }

    public static class Popup{

    }
}
