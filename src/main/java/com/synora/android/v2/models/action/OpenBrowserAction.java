package com.synora.android.v2.models.action;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.utils.DeepLinkingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * modal for {@link Type#OPEN_BROWSER}
 */
public class OpenBrowserAction extends BaseAction {

    /**
     * action to perform upon successful callback
     */
    public BaseAction successAction;

    /**
     * action to perform upon failed callback
     */
    public BaseAction failureAction;

    /**
     * list of url to be checked upon successful callback
     */
    public List<String> successCallbackList;

    /**
     * list of url to be checked upon failed callback
     */
    public List<String> failureCallbackList;

    /**
     * url of this action
     */
    @SerializedName("callbackUrl")
    public String url;

    /**
     * browser type where this url needs to to be opened
     */
    @SerializedName("mobileBrowserType")
    public BrowserType browserType;

    /**
     * boolean to check whether the share option on publish activity is to be disabled or not
     */
    public boolean disablePublishShare;

    /**
     * Filled from the JSON key "isAuthenticated" and read back through isAuthenticated().
     */
    public boolean isAuthenticated;

    public BaseAction getSuccessAction() {
        return successAction;
    }

    public BaseAction getFailureAction() {
        return failureAction;
    }

    /**
     * Never returns null. A missing list gives a new empty list on each call, so adding to it does
     * not change the action.
     */
    public List<String> getSuccessfulCallbackList() {
        return successCallbackList == null ? new ArrayList<String>() : successCallbackList;
    }

    public List<String> getFailureCallbackList() {
        return failureCallbackList == null ? new ArrayList<String>() : failureCallbackList;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPublishShareDisabled() {
        return disablePublishShare;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    /**
     * A deep-link URL always opens in the system browser, overriding any value set by the server
     * or a factory. Otherwise an unset type defaults to the in-app browser. The result is written
     * back to browserType.
     */
    public BrowserType getBrowserType() {
        if (DeepLinkingUtil.isDeepLinkingUrl(getUrl())) {
            browserType = BrowserType.SYSTEM_BROWSER;
        } else if (browserType == null) {
            browserType = BrowserType.IN_APP_BROWSER;
        }
        return browserType;
    }

    public OpenBrowserAction() {

    }

    /**
     * This factory sets the in-app browser, but getBrowserType still switches deep-link URLs to
     * the system browser.
     */
    public static OpenBrowserAction newInstanceForWebview(String url, boolean disablePublishShare) {
        OpenBrowserAction openBrowserAction = new OpenBrowserAction();
        openBrowserAction.url = url;
        openBrowserAction.disablePublishShare = disablePublishShare;
        openBrowserAction.browserType = BrowserType.IN_APP_BROWSER;
        return openBrowserAction;
    }

    /**
     * Same as the two-argument factory, and also records whether the page is opened as an
     * authenticated session.
     */
    public static OpenBrowserAction newInstanceForWebview(String url, boolean disablePublishShare, boolean isAuthenticated) {
        OpenBrowserAction openBrowserAction = new OpenBrowserAction();
        openBrowserAction.url = url;
        openBrowserAction.disablePublishShare = disablePublishShare;
        openBrowserAction.browserType = BrowserType.IN_APP_BROWSER;
        openBrowserAction.isAuthenticated = isAuthenticated;
        return openBrowserAction;
    }
}
