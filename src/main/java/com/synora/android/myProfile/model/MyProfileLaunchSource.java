/*
 * Where the profile screen was opened from. Each constant is paired with a string returned by
 * getValue; TOP_BAR and TAB_BAR use "TOPBAR" and "TABBAR", which differ from their constant names.
 */
package com.synora.android.myProfile.model;

public enum MyProfileLaunchSource {
    LOGIN("LOGIN"),
    BOTKIT("BOTKIT"),
    SETTINGS("SETTINGS"),
    POWERMENU("POWERMENU"),
    DEEPLINK("DEEPLINK"),
    PUBLISH("PUBLISH"),
    TOP_BAR("TOPBAR"),
    TAB_BAR("TABBAR"),
    BOT_MENU("BOT_MENU"),
    PRESCRIPTION("PRESCRIPTION"),
    NOTIFICATION("NOTIFICATION"),
    CONTENT("CONTENT"),
    UNKNOWN("UNKNOWN");

    public String value;

    MyProfileLaunchSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
