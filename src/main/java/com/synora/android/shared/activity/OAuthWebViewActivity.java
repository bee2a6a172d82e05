/*
 * Runs an OAuth sign-up, login, add-account or reauthentication flow and returns the outcome to
 * the caller as an activity result. Static factories put an AuthenticationAction, launch source,
 * start url and optional toolbar color into the intent. createPresenter rebuilds the
 * OAuthWebViewPresenter from those extras or from saved state, and that presenter drives the view
 * methods. Login is tried in a custom tab, then an external browser, then the in-app WebView, and
 * the client used is kept in loginClient. Redirects arrive through onNewIntent or the WebView's
 * url filter and go to the presenter, and the returnAuth methods end the flow with a result.
 */
package com.synora.android.shared.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.presenter.OAuthWebViewPresenter;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.v2.models.action.AuthenticationAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class OAuthWebViewActivity extends BaseActivity<OAuthWebViewPresenter> implements OAuthWebViewPresenter.View {

    @BindView(R.id.web_view) public WebView webView;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.progress_bar) public ProgressBar progressBar;
    @BindView(R.id.progress_loader) public CFProgressLoader progressLoader;

    /**
     * Set only while a resume-time cancel check is pending; onPause cancels it.
     */
    public Timer timer;
    /**
     * Which client is running the login. It is null until an init method or loginViaWebView
     * succeeds, it is saved across recreation, and it is copied into the success result.
     */
    public LoginClient loginClient;
    /**
     * Toolbar color for the custom tab. It stays 0 until parseChromeTabColor runs, so that call
     * has to come before initLoginViaCustomTab.
     */
    public int chromeTabColor;
    /**
     * Counts onResume calls and is saved across recreation. The first resume is the initial start,
     * so a count above 1 while an outside client is in use means the user came back to this
     * screen.
     */
    public int onResumeCount = 0;

    public static Intent getSignUpOrLoginIntent(Context context, AuthenticationAction authenticationAction,
            MyProfileLaunchSource launchSource, String url) {
        return getBasicIntent(context, authenticationAction, launchSource, url);
    }

    public static Intent getAddAccountIntent(Context context, AuthenticationAction authenticationAction,
            MyProfileLaunchSource launchSource, String url, int color) {
        Intent intent = getBasicIntent(context, authenticationAction, launchSource, url);
        // Zero is never stored, so parseChromeTabColor keeps the platform color. Any other int
        // overrides that color.
        if (color != 0) {
            intent.putExtra("chrome_tab_color", color);
        }
        return intent;
    }

    public static Intent getBasicIntent(Context context, AuthenticationAction authenticationAction,
            MyProfileLaunchSource launchSource, String url) {
        Intent intent = new Intent(context, OAuthWebViewActivity.class);
        // createPresenter reads these same keys and onSaveInstanceState copies them, so the three
        // places must stay in step.
        intent.putExtra("authentication_action", authenticationAction);
        intent.putExtra("url", url);
        intent.putExtra("launch_source", launchSource);
        return intent;
    }

    /**
     * Carries only the redirect uri as data, which onNewIntent decodes and passes to the
     * presenter.
     */
    public static Intent getOAuthRedirectIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, OAuthWebViewActivity.class);
        intent.setData(uri);
        return intent;
    }

    @Override public int getLayoutResourceId() {
        return R.layout.oauth_web_view;
    }

    @Override public boolean isChromeTabSupported() {
        return true;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views have to be bound before setupWebViewClient touches webView and progressBar.
        ButterKnife.bind(this);
        // Cookies are cleared on every create, including after recreation, so the WebView never
        // reuses an earlier session.
        setupCookieManager();
        setupWebViewClient();

        // Only a fresh start lets the presenter begin the flow. After recreation, the login
        // already in progress continues from the saved fields.
        if (savedInstanceState == null) {
            getPresenter().onNoSavedInstance();
        } else {
            onResumeCount = savedInstanceState.getInt("ons_resume_count", 0);
            loginClient = (LoginClient) savedInstanceState.getSerializable("login_client");
            // A login still open in an outside client keeps the full-screen loader showing, as the
            // init methods did before recreation.
            if (loginClient == LoginClient.EXTERNAL_BROWSER || loginClient == LoginClient.CUSTOM_CHROME_TAB) {
                progressLoader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void close() {
        // Closing goes through the presenter's back handling instead of finishing directly.
        onBackPressed();
    }

    @Override public OAuthWebViewPresenter createPresenter(Bundle savedInstanceState) {
        // After recreation the presenter's inputs come from onSaveInstanceState, which copied them
        // from the launch intent under the same keys.
        if (savedInstanceState != null) {
            return new OAuthWebViewPresenter(
                    (AuthenticationAction) savedInstanceState.getSerializable("authentication_action"),
                    (MyProfileLaunchSource) savedInstanceState.getSerializable("launch_source"),
                    savedInstanceState.getString("url"));
        } else {
            return new OAuthWebViewPresenter(
                    (AuthenticationAction) getIntent().getSerializableExtra("authentication_action"),
                    (MyProfileLaunchSource) getIntent().getSerializableExtra("launch_source"),
                    getIntent().getStringExtra("url"));
        }
    }

    @Override public void parseChromeTabColor(Platform platform) {
        int color;
        // A null or UNKNOWN platform, or an asset with an empty color list, gets the app's default
        // color resource.
        if (platform != null && platform != Platform.UNKNOWN && platform.getAsset().getColors().length > 0) {
            // This one platform takes the second listed color; every other platform takes the
            // first.
            if (platform == Platform.INSTAGRAM) {
                color = Color.parseColor(platform.getAsset().getColors()[1]);
            } else {
                color = Color.parseColor(platform.getAsset().getColors()[0]);
            }
        } else {
            color = ContextCompat.getColor(this, R.color.v2_crowdfire_red);
        }
        // An explicit chrome_tab_color extra wins over the computed color.
        chromeTabColor = getIntent().getIntExtra("chrome_tab_color", color);
    }

    @Override public void initLoginViaCustomTab(String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(chromeTabColor);
            builder.setStartAnimations(this, R.anim.slide_enter_end, R.anim.slide_exit_start);
            builder.setExitAnimations(this, R.anim.slide_enter_start, R.anim.slide_exit_end);
            CustomTabsIntent customTabsIntent = builder.build();

            // Pinning the package opens the tab in that browser when it is installed; otherwise
            // the system picks any handler.
            if (isChromeInstalled()) {
                customTabsIntent.intent.setPackage("com.android.chrome");
            }

            // If no activity can handle the url, launchUrl throws ActivityNotFoundException. In
            // that case loginClient stays unchanged and the plain browser is tried instead.
            customTabsIntent.launchUrl(this, Uri.parse(url));
            loginClient = LoginClient.CUSTOM_CHROME_TAB;
            progressLoader.setVisibility(View.VISIBLE);
        } catch (ActivityNotFoundException e) {
            initLoginViaBrowser(url);
        }
    }

    public final boolean isChromeInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            // The lookup succeeds only when the package is installed. Flags 0 ask for no extra
            // data.
            packageManager.getApplicationInfo("com.android.chrome", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override public void initLoginViaBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            overridePendingTransition(R.anim.end_in, R.anim.start_out);
            loginClient = LoginClient.EXTERNAL_BROWSER;
            progressLoader.setVisibility(View.VISIBLE);
        } catch (ActivityNotFoundException e) {
            // When no browser can take the url, the in-app WebView is the last fallback.
            Timber.e(e);
            loginViaWebView(url);
        }
    }

    @Override public void loginViaWebView(String url) {
        // The WebViewClient from setupWebViewClient watches redirects on this path. The
        // resume-time cancel check never applies here, because it covers only outside clients.
        webView.loadUrl(url);
        loginClient = LoginClient.IN_APP_WEBVIEW;
    }

    @Override public void initToolbar(String platformName) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(platformName);
        // Up navigation uses the same presenter back handling as the system back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @SuppressWarnings("deprecation") public final void setupCookieManager() {
        CookieSyncManager.createInstance(this);
        // createInstance precedes CookieManager use for older platform versions. removeAllCookie
        // wipes the cookie store shared by every WebView in the app.
        CookieManager.getInstance().removeAllCookie();
    }

    @SuppressLint("SetJavaScriptEnabled") public final void setupWebViewClient() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Form data and passwords are not saved, so entered credentials are not stored by the
        // WebView.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, final int progress) {
                // Only upward progress animates; a lower or equal value, as at the start of a new
                // page, is set directly. For example, going from 30 to 80 animates over 300 ms,
                // and reaching 100 hides the bar when its animation ends.
                if (progressBar.getProgress() < progress) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator(1.5f));
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            if (progress == 100) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                    animation.start();
                } else {
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Timber.i("URL in webview : %s", url);
                // Returning true stops the WebView from loading the url, so the presenter decides
                // which urls it handles itself.
                return getPresenter().shouldOverrideUrl(url);
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of continuing.
                sslErrorHandler.cancel();
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting to 0 lets onProgressChanged animate upward from the start of each
                // page.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override public void returnAuthFailure(String url, AuthenticationAction authenticationAction) {
        // Each field falls back when its query parameter is absent. For example, a url whose only
        // parameter is code=401 gives the default login-failed message, the default title and code
        // 401. A url with no query gives code 3333.
        Uri uri = Uri.parse(url);
        String errorMessage = uri.getQueryParameterNames().contains("message") ? uri.getQueryParameter("message") : getString(
                R.string.SHARED_LOGIN_FAILED);
        String errorTitle = uri.getQueryParameterNames().contains("title") ? uri.getQueryParameter("title") : getString(R.string.OOPS);
        String errorCode = uri.getQueryParameterNames().contains("code") ? uri.getQueryParameter("code") : String.valueOf(3333);

        // The launch intent is reused as the result data, so the caller also gets back the
        // original authentication_action, url and launch_source extras.
        Intent data = getIntent();
        data.putExtra("message", errorMessage);
        data.putExtra("title", errorTitle);
        data.putExtra("code", errorCode);
        data.putExtra("platform", authenticationAction.getPlatform());
        data.setData(uri);

        // Add-account and reauthenticate failures return 1029 and every other auth type returns
        // 1025. Success splits into 1028 and 1024 the same way.
        if (authenticationAction.getAuthType() == AuthType.ADD_ACCOUNT || authenticationAction.getAuthType() == AuthType.REAUTHENTICATE) {
            setResult(1029, data);
        } else {
            setResult(1025, data);
        }
        finish();
    }

    @Override public void returnAuthSuccess(String url, AuthenticationAction authenticationAction) {
        Uri uri = Uri.parse(url);

        Intent data = getIntent();
        // authUid is passed on only when the redirect carries it, so callers must allow for it to
        // be missing.
        if (uri.getQueryParameterNames().contains("authUid")) {
            data.putExtra("authUid", uri.getQueryParameter("authUid"));
        }
        data.putExtra("platform", authenticationAction.getPlatform());
        data.setData(uri);
        // Tells the caller which client completed the login.
        data.putExtra("login_client", loginClient);

        if (authenticationAction.getAuthType() == AuthType.ADD_ACCOUNT || authenticationAction.getAuthType() == AuthType.REAUTHENTICATE) {
            setResult(1028, data);
        } else {
            setResult(1024, data);
        }
        finish();
    }

    @Override public void returnAuthCanceled(Platform platform) {
        Intent intent = getIntent();
        intent.putExtra("platform", platform);
        // The cancel result carries the reused launch intent, with the platform added.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override public void onResume() {
        super.onResume();
        // The count is raised before the check, so the first resume after onCreate gives 1 and
        // never triggers the check.
        ++onResumeCount;
        if (hasLoginStartedOnExternalBrowser()) {
            // Coming back here while an outside client is still recorded may mean the user left it
            // without finishing. The timer gives a redirect one second to arrive first.
            checkIfCanceledLoginAttempt();
        }
    }

    @Override public void onPause() {
        // Cancelling keeps a pending check from firing after the screen is left again.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    public final void checkIfCanceledLoginAttempt() {
        TimerTask task = new TimerTask() {
            @Override public void run() {
                // The isFinishing check keeps a flow that a redirect already ended from being
                // backed out. The task runs on the Timer's own thread.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        };
        this.timer = new Timer();
        this.timer.schedule(task, 1000);
    }

    public final boolean hasLoginStartedOnExternalBrowser() {
        // For example, count 2 with EXTERNAL_BROWSER gives true, while count 2 with
        // IN_APP_WEBVIEW, or count 1 with any client, gives false.
        return onResumeCount > 1 && (loginClient == LoginClient.CUSTOM_CHROME_TAB || loginClient == LoginClient.EXTERNAL_BROWSER);
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stays empty when the intent has no data, so it fails the prefix check below and is
        // ignored.
        String data = "";
        try {
            if (intent.getData() != null) {
                // The whole uri is URL-decoded before matching, so the presenter receives the
                // decoded form.
                data = URLDecoder.decode(intent.getData().toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, intent.getDataString());
        }
        // Only data that starts with "synora" is handled as the auth redirect, and only while the
        // activity is not finishing.
        if (data.startsWith("synora") && !isFinishing()) {
            getPresenter().handleRedirect(data);
        }
    }

    @Override public void onBackPressed() {
        // Back never finishes here directly; the presenter decides. close, the toolbar's up button
        // and the cancel timer all route through this method.
        getPresenter().onBackButtonPressed();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // The key spelling must match the read in onCreate.
        outState.putInt("ons_resume_count", onResumeCount);
        outState.putSerializable("login_client", loginClient);
        // Presenter inputs are copied from the launch intent, so createPresenter rebuilds the
        // presenter with the values it started with.
        outState.putSerializable("authentication_action", getIntent().getSerializableExtra("authentication_action"));
        outState.putSerializable("launch_source", getIntent().getSerializableExtra("launch_source"));
        outState.putString("url", getIntent().getStringExtra("url"));
    }

    @Override public void finish() {
        super.finish();
        // Every finish, including the ones from the result methods, plays the closing transition.
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }

    /**
     * Listed here as the fallback runs: custom tab, then external browser, then in-app WebView.
     */
    public enum LoginClient {
        CUSTOM_CHROME_TAB,
        IN_APP_WEBVIEW,
        EXTERNAL_BROWSER
    }

    /**
     * The older chat login screen's form: a login on the platform at the url the server gave.
     */
    public static Intent getSignUpOrLoginIntent(Context context, Platform platform, String url) {
        // Builds a login action from the platform's value and the url and uses the LOGIN launch
        // source. No toolbar color extra is set.
        return getSignUpOrLoginIntent(context, AuthenticationAction.newInstanceForLogin(platform.getValue(), url),
                MyProfileLaunchSource.LOGIN, url);
    }
}
