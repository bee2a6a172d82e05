/*
 * Read-only view of an account's name, screen name and profile image URL.
 */
package com.synora.android.vo;

public interface AuthVo {

    String getAuthProfileImageUrl();

    String getAuthName();

    String getAuthScreenName();

}
