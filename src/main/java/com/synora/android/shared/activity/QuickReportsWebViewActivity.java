/*
 * Shows a quick report page in a WebView and reports its opening and closing to analytics,
 * including time the app spent in the background. The url, launch medium and campaign come from
 * the calling intent. onCreate reads them, registers for app lifecycle callbacks, loads the page
 * with the user's access token and logs the enter event. The close button, back and app minimize
 * each log a close event with their ExitSource. A later maximize logs a fresh enter and sets the
 * seconds spent away for the next close event.
 */
package com.synora.android.shared.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.analytics.AnalyticsService;
import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.presenter.QuickReportsWebViewPresenter;
import com.pnikosis.materialishprogress.ProgressWheel;

import timber.log.Timber;

public class QuickReportsWebViewActivity extends BaseActivity<QuickReportsWebViewPresenter> implements AppStateChangedListener {

    public String url;
    public LaunchMedium launchMedium;
    public Campaign campaign;
    /**
     * Seconds since the epoch at minimize; t2 holds the same at maximize.
     */
    public long t1;
    public long t2;
    /**
     * Seconds spent away, sent with the next close event and then reset to 0.
     */
    public int backgroundTime;
    /**
     * Assigned in trackEnterEvent, so trackCloseEvent works only after an enter has been tracked.
     */
    public AnalyticsService analyticsService;

    @BindView(R.id.webview_quick_reports)
    public WebView webviewQuickReports;
    @BindView(R.id.progress_loader)
    public ProgressWheel progressLoader;

    /**
     * These display strings are the values sent to analytics.
     */
    public enum LaunchMedium {
        BOTKIT("Botkit"),
        EMAIL("Email"),
        PUSH_NOTIFICATION("Push Notification"),
        BACKGROUND_STATE("Background State"),
        UNKNOWN("Unknown");

        public String value;

        LaunchMedium(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    public enum ExitSource {
        CLOSE_BUTTON("Close Button"),
        APP_DISMISS("App Dismiss"),
        NATIVE_BACK("Native back"),
        UNKNOWN("Unknown");

        public String value;

        ExitSource(String value) {

            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    public enum Campaign {
        WEEKLY_MAILER("Weekly Mailer"),
        DAILY_REPORTS("Daily Reports"),
        UNKNOWN("Unknown");

        public String value;

        Campaign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static Intent getCallingIntent(Context context, String url, LaunchMedium launchMedium, Campaign campaign) {
        Intent intent = new Intent(context, QuickReportsWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("launch_medium", launchMedium);
        intent.putExtra("campaign", campaign);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are read first because the page load and the enter event both use them.
        initVariables();
        // Registering makes onAppMinimized and onAppMaximized fire; onDestroy undoes it.
        ApplicationLifecycleHelper.getInstance().register(this);
        loadUrlInWebView();
        trackEnterEvent();
    }

    public final void initVariables() {

        url = getIntent().getStringExtra("url");
        launchMedium = (LaunchMedium) getIntent().getSerializableExtra("launch_medium");
        campaign = (Campaign) getIntent().getSerializableExtra("campaign");
    }

    public final void trackEnterEvent() {
        analyticsService = Synora.getInstance().getAnalyticsService();
        analyticsService.trackQuickReportsEnter(launchMedium, campaign);
        // Close timing restarts with every enter, including the one after returning from the
        // background.
        analyticsService.startTimerForQuickReportsClose();
        analyticsService.trackLastOpenQuickReports();
    }

    public final void trackCloseEvent(ExitSource exitSource) {
        analyticsService.trackQuickReportsClose(launchMedium, campaign, exitSource, backgroundTime);
        // Reset so that a later close does not report the same background time again.
        backgroundTime = 0;
    }

    public final void loadUrlInWebView() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // For example, reports?id=7 becomes reports?id=7&webview=1&access_token=<token>. The
        // builder encodes the values and appends them without replacing an existing webview
        // parameter.
        Uri uri = builder.appendQueryParameter("webview", "1")
                .appendQueryParameter("access_token", UserProfileManager.getInstance().getAccessToken())
                .build();

        webviewQuickReports.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressLoader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressLoader.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Timber.e("Error Webview: %s", description);
            }
        });
        webviewQuickReports.setWebChromeClient(new WebChromeClient());
        webviewQuickReports.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport fits the page's width to the screen.
        webviewQuickReports.getSettings().setLoadWithOverviewMode(true);
        webviewQuickReports.getSettings().setUseWideViewPort(true);
        webviewQuickReports.getSettings().setDomStorageEnabled(true);
        webviewQuickReports.loadUrl(uri.toString());
    }


    @Override
    public QuickReportsWebViewPresenter createPresenter(Bundle savedInstanceState) {
        return new QuickReportsWebViewPresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_quick_reports_web_view;
    }

    @OnClick(R.id.tv_close)
    public void onViewClicked() {
        trackCloseEvent(ExitSource.CLOSE_BUTTON);
        // Calls finish rather than onBackPressed, so this close is not logged a second time as
        // NATIVE_BACK.
        finish();
    }

    @Override
    public void onBackPressed() {
        trackCloseEvent(ExitSource.NATIVE_BACK);
        super.onBackPressed();
    }

    @Override
    public void onAppMinimized() {
        // Seconds, not milliseconds, so the difference taken in onAppMaximized is a count of
        // seconds.
        t1 = System.currentTimeMillis() / 1000;
        // The close is logged at minimize time with the current backgroundTime, which is then
        // reset.
        trackCloseEvent(ExitSource.APP_DISMISS);
    }

    @Override
    public void onAppMaximized() {
        t2 = System.currentTimeMillis() / 1000;
        // For example, t1 1000 and t2 1045 give 45, which is reported with the next close event.
        backgroundTime = (int) (t2 - t1);
        // Re-entry from the background is logged as BACKGROUND_STATE whatever the original medium
        // was, and later events keep this value.
        launchMedium = LaunchMedium.BACKGROUND_STATE;
        trackEnterEvent();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops lifecycle callbacks from reaching a destroyed activity.
        ApplicationLifecycleHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
