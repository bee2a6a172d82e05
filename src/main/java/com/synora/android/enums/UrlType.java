/*
 * Two list kinds, friends and followers, with no attached data.
 */
package com.synora.android.enums;

public enum UrlType {
    FRIENDS,
    FOLLOWERS;
}
