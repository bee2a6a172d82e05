/*
 * Runs an in-app browser for an OpenBrowserAction. On attach it adds web view markers to the
 * action's URL and loads it. While browsing, it checks each URL against the action's success and
 * failure callback lists, runs the matching follow-up action if there is one, and closes the
 * screen.
 */
package com.synora.android.shared.presenter;

import android.net.Uri;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.models.action.OpenBrowserAction;

public class WebViewPresenter extends BaseActivityPresenter<WebViewPresenter.View> {

    public OpenBrowserAction openBrowserAction;
    public String initialUrl;

    public WebViewPresenter(OpenBrowserAction openBrowserAction) {
        this.openBrowserAction = openBrowserAction;
    }

    public boolean shouldOverrideUrl(String url) {
        // With no action, every URL loads normally.
        if (openBrowserAction == null) {
            return false;
        }
        // The success list is checked first, so a URL found in both lists finishes as a success.
        if (StringUtil.containsWithPrefixMatching(openBrowserAction.getSuccessfulCallbackList(), url)) {
            if (openBrowserAction.getSuccessAction() != null) {
                performAction(openBrowserAction.getSuccessAction(), null);
            }
            getView().finishWithSuccess();
            return true;
        }
        if (StringUtil.containsWithPrefixMatching(openBrowserAction.getFailureCallbackList(), url)) {
            if (openBrowserAction.getFailureAction() != null) {
                performAction(openBrowserAction.getFailureAction(), null);
            }
            getView().finishWithFailure();
            return true;
        }
        return false;
    }

    public void onShareClicked() {
        // Shares the decorated URL set in attachView, so it is null until the view has attached.
        getView().startSharing(initialUrl);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Unlike shouldOverrideUrl, attachView needs a non-null action.
        initialUrl = addParamsToUrl(openBrowserAction.getUrl());
        getView().initWebview(initialUrl, openBrowserAction.isAuthenticated());
        if (openBrowserAction.isPublishShareDisabled()) {
            getView().hideShareButton();
        }
    }

    public final String addParamsToUrl(String initialUrl) {
        // Appends webview=1 and cfPlatform=android after any existing query; for example a URL
        // ending in ?a=b ends in ?a=b&webview=1&cfPlatform=android.
        Uri uri = Uri.parse(initialUrl);
        Uri.Builder builder = uri.buildUpon();

        // add webview param to the url
        String PARAM_WEBVIEW = "webview";
        builder.appendQueryParameter(PARAM_WEBVIEW, "1");

        // add cfPlatform param to the url
        String PARAM_CF_PLATFORM = "cfPlatform";
        builder.appendQueryParameter(PARAM_CF_PLATFORM, "android");

        return builder.build().toString();
    }

    public interface View extends BasePresenter.View {
        void initWebview(String url, boolean isAuthenticated);

        void startSharing(String initialUrl);

        void hideShareButton();

        void finishWithSuccess();

        void finishWithFailure();
    }
}
