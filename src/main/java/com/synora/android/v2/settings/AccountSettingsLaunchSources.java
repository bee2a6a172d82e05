/*
 * Names thirteen launch sources, each paired with a string value. Most values match their constant
 * names, but TOP_BAR and TAB_BAR drop the underscore while BOT_MENU keeps it.
 */
package com.synora.android.v2.settings;

public enum AccountSettingsLaunchSources {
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

    /**
     * Package-private with no getter, so only code in this package can read the string.
     */
    String value;

    AccountSettingsLaunchSources(String value) {
        this.value = value;
    }

}
