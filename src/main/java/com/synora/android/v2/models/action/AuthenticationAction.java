/*
 * An AUTHENTICATION action carrying what a login, add-account, reauthentication or deep-link
 * authentication flow needs: the auth type, third-party site name, web URL, account id, reason and
 * invocation source. Instances built in code go through the single constructor, which passes
 * doNotReply as true, and the static factories then fill the fields directly. The platform is
 * derived lazily from the site name, and getUrlFromPlatform picks the base URL for the deep-link
 * case.
 */
package com.synora.android.v2.models.action;

import com.google.gson.annotations.SerializedName;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;

public class AuthenticationAction extends BaseAction {
    @SerializedName("authenticationType")
    public AuthType authType;

    /**
     * Deserialization accepts either "thirdPartySite" or "channelType" for this field;
     * serialization writes "thirdPartySite".
     */
    @SerializedName(value = "thirdPartySite", alternate = "channelType")
    public String thirdPartySite;

    @SerializedName("webUrlApi")
    public String url;

    public String authUid;

    /**
     * No factory sets this field. getPlatform derives it from thirdPartySite on its first call.
     */
    public Platform platform;
    public String authenticationReason;

    public String cfInvocationSource;

    /**
     * doNotReply is true, so canSendMessage returns false for actions made here.
     */
    public AuthenticationAction(Type type) {
        super(type, true);
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getThirdPartySite() {
        return thirdPartySite;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Caches the derived value, so changing thirdPartySite after the first call does not change
     * the platform.
     */
    public Platform getPlatform() {
        if (platform == null) {
            platform = Platform.fromString(thirdPartySite);
        }
        return platform;
    }

    public String getAuthenticationReason() {
        return authenticationReason;
    }

    public String getAuthUid() {
        return authUid;
    }

    public String getCfInvocationSource() {
        return cfInvocationSource;
    }

    /**
     * Unlike the other factories, this one computes the URL from the site name. The platform
     * parsed from thirdPartySite is dereferenced in getUrlFromPlatform, so it must not be null.
     */
    public static AuthenticationAction newInstanceForDeepLink(AuthType authType, String authenticationReason,
                                                              String authUid, String thirdPartySite,
                                                              String cfInvocationSource) {
        AuthenticationAction authenticationAction = new AuthenticationAction(Type.AUTHENTICATION);
        authenticationAction.authType = authType;
        authenticationAction.authenticationReason = authenticationReason;
        authenticationAction.authUid = authUid;
        authenticationAction.thirdPartySite = thirdPartySite;
        authenticationAction.url = getUrlFromPlatform(Platform.fromString(thirdPartySite));
        authenticationAction.cfInvocationSource = cfInvocationSource;
        return authenticationAction;
    }

    /**
     * The URL is taken as given, and platform is left for getPlatform to derive.
     */
    public static AuthenticationAction newInstanceForLogin(String thirdPartySite,
                                                           String url) {
        AuthenticationAction authenticationAction = new AuthenticationAction(Type.AUTHENTICATION);
        authenticationAction.authType = AuthType.LOGIN;
        authenticationAction.thirdPartySite = thirdPartySite;
        authenticationAction.url = url;
        return authenticationAction;
    }

    public static AuthenticationAction newInstanceForAddAccount(String thirdPartySite,
                                                           String url) {
        AuthenticationAction authenticationAction = new AuthenticationAction(Type.AUTHENTICATION);
        authenticationAction.authType = AuthType.ADD_ACCOUNT;
        authenticationAction.thirdPartySite = thirdPartySite;
        authenticationAction.url = url;
        return authenticationAction;
    }

    public static AuthenticationAction newInstanceForReauthentication(String thirdPartySite, String url) {
        AuthenticationAction authenticationAction = new AuthenticationAction(Type.AUTHENTICATION);
        authenticationAction.authType = AuthType.REAUTHENTICATE;
        authenticationAction.thirdPartySite = thirdPartySite;
        authenticationAction.url = url;
        return authenticationAction;
    }

    /**
     * TWITTER and INSTAGRAM use the first UrlPaths base URL, and every other platform uses the
     * second. Both append the platform's add-account path, so platform must be non-null.
     */
    public static String getUrlFromPlatform(Platform platform) {
        if (platform == Platform.TWITTER || platform == Platform.INSTAGRAM) {
            return UrlPaths.getBaseUrlCrowdfire() + platform.getAddAccountUrl();
        }
        return UrlPaths.getBaseUrlCrowdfire2() + platform.getAddAccountUrl();
    }
}
