/*
 * Declares the callbacks a view layer invokes to carry out actions: switching UI versions, opening
 * screens, deep links, browsers and web views, and showing toasts or share sheets. The interface
 * holds no state and sets no order of calls; each method passes its arguments on to the
 * implementing class.
 */
package com.synora.android.shared.core.view;

import android.net.Uri;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;
import com.synora.android.v2.newsletter.model.EmailData;

import java.util.Map;

/**
 * Callers depend only on these signatures, so adding a method here forces every implementing class
 * to supply it.
 */
public interface ActionCallbacks {

    void switchToV1();

    /**
     * The request's status code comes with the error, so an implementation can decide how to
     * handle the failure.
     */
    void handleSwitchUiError(int statusCode, ErrorVo errorVo);

    void showNoInternetToast();

    /**
     * Takes an already parsed Uri, while openSystemBrowser below takes the link as a plain string.
     */
    void openDeepLink(Uri uri);

    void openSystemBrowser(String link);

    void openPowerFeaturesSection(Platform platform);

    void openViralVideo(ActionContext actionContext, ViralVideo viralVideo);

    void openMyProfileScreen(MyProfileLaunchSource myProfileLaunchSource);

    /**
     * This overload differs from the one above only by the platform to connect.
     */
    void openMyProfileScreen(String platform, MyProfileLaunchSource myProfileLaunchSource);

    void openAdvanveAnalytics(OpenAdvanceAnalyticsAction.AdvancedAnalytics advancedAnalytics);

    void openQuickReportsWebView(String webviewUrl);

    void openPrescriptions(String url);

    void openNewsletterSubscribers(String listId);

    void openNewsletterUnsubscribers(String listId);

    /**
     * All four trailing parameters are Strings, so swapping them still compiles; the order is
     * platform, authUid, publishPostUid, source.
     */
    void showPublishPostShareSheet(ActionContext actionContext, String platform, String authUid, String publishPostUid, String source);

    /**
     * A string-to-string map keeps only one value per key.
     */
    void openPaymentScreen(ActionContext actionContext, Map<String, String> queryParams);

    void openWebView(OpenBrowserAction browserAction);

    void openPostApprovalFlow(OpenPostForApprovalFlow.PostApproval postApproval, BaseAction.Type postType);

    void openEmailPreview(EmailData emailData);

    void openNewsletterSettings();

    void openNewsletterContactsPicker(String authUid);
}
