/*
 * Immediate origin of the platform page; ProfilePlatformPresenter handles EMAIL_CONFIGURATION
 * differently from the others.
 */
package com.synora.android.myProfile.model;

public enum PlatformImmediateSource {
    BOTKIT,
    DEEPLINK,
    TAB_BAR,
    BOT_MENU,
    PRESCRIPTION,
    EMAIL_CONFIGURATION,
    UNKNOWN
}
