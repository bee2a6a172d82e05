/*
 * Shows a web page inside the app in a WebView, with a toolbar title and subtitle, a load progress
 * bar, an open-in-browser menu item and a share bar. The static factory methods pack an
 * OpenBrowserAction and optional title, post, record and analytics extras into an Intent.
 * createPresenter hands that action to WebViewPresenter, which calls back initWebview,
 * startSharing, hideShareButton and the finish methods through its View interface. A share tap
 * goes to the presenter, and startSharing then opens the tailored-post preview or the compose
 * screen depending on the extras. onActivityResult passes a selected item position from those
 * screens back to this activity's caller.
 */
package com.synora.android.shared.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.presenter.WebViewPresenter;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.util.IntentParam;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class WebViewActivity extends BaseActivity<WebViewPresenter> implements WebViewPresenter.View {
    /**
     * Starts as the "title" extra, or empty when that is absent. It is replaced whenever the
     * WebView reports a page title, and it is used as the link title when sharing.
     */
    public String title;
    public String subTitle;
    /**
     * Position of the item that opened this screen, or -1 when the extra is absent. It is
     * forwarded to the compose and preview screens only when it is not -1.
     */
    public int mPosition;
    /**
     * Stays null unless the launching intent has "analytics_properties". Null selects the compose
     * intent overload that takes no analytics.
     */
    public Map<String, Object> analyticsProperties;

    @BindView(R.id.progressbar)
    public ProgressBar progressBar;
    @BindView(R.id.webview_share_button)
    public Button mWebviewShareButton;
    @BindView(R.id.title_web_view_activity)
    public TextView mTitleWebViewTextView;
    @BindView(R.id.share_bottom_bar)
    public RelativeLayout mShareBottomBar;
    @BindView(R.id.webview)
    public WebView webView;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the menu exists. The show and hide
     * methods check for that.
     */
    public MenuItem openInChromeMenuItem;

    /**
     * Plain launch with only a URL. initializeCookies travels inside the action and later decides
     * whether initWebview sets session cookies.
     */
    public static Intent getCallingIntent(Context activityContext, String urlString, boolean initializeCookies) {
        Intent intent = new Intent(activityContext, WebViewActivity.class);
        intent.putExtra("open_browser_action", OpenBrowserAction.newInstanceForWebview(urlString, initializeCookies));
        return intent;
    }

    public static Intent getCallingIntentForAction(Context activityContext, OpenBrowserAction action) {
        Intent intent = new Intent(activityContext, WebViewActivity.class);
        intent.putExtra("open_browser_action", action);
        return intent;
    }

    /**
     * Launch for a feed item backed by a PublishPost, with cookie setup always off. The "post"
     * extra makes startSharing open the compose screen with this post.
     */
    public static Intent getCallingIntentForMyArticle(Context acitivityContext, String urlString, String title,
                                                      String subtitle, int mSelectedItemPosition,
                                                      PublishPost publishPost,
                                                      Map<String, Object> analyticProperties,
                                                      IntentParam.AppCompatWebViewActivity.Source launchSource,
                                                      BaseRecord itemRecord, MyFeedPresenter.View.ContentType contentType) {
        Intent intent = new Intent(acitivityContext, WebViewActivity.class);
        intent.putExtra("record", itemRecord);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("post", publishPost);
        intent.putExtra("analytics_properties", (Serializable) analyticProperties);
        intent.putExtra("item_selected_position", mSelectedItemPosition);
        intent.putExtra("launch_source", launchSource);
        intent.putExtra("content_type", contentType);
        intent.putExtra("open_browser_action", OpenBrowserAction.newInstanceForWebview(urlString, false));
        return intent;
    }

    /**
     * Variant carrying a TailoredPost and source metadata. If the user shares while the WebView is
     * still on the URL the presenter passes, startSharing opens the tailored-post preview instead
     * of compose.
     */
    public static Intent getCallingIntentForMyArticle(Context acitivityContext, String urlString, String title,
                                                      String subtitle, int mSelectedItemPosition,
                                                      TailoredPost tailoredPost,
                                                      Map<String, Object> analyticsProperties,
                                                      IntentParam.AppCompatWebViewActivity.Source launchSource,
                                                      BaseRecord itemRecord, List<HashMap<String, Object>> sourceMetaList,
                                                      MyFeedPresenter.View.ContentType contentType) {
        Intent intent = new Intent(acitivityContext, WebViewActivity.class);
        intent.putExtra("record", itemRecord);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("tailored_post", tailoredPost);
        intent.putExtra("analytics_properties", (Serializable) analyticsProperties);
        intent.putExtra("item_selected_position", mSelectedItemPosition);
        intent.putExtra("launch_source", launchSource);
        intent.putExtra("source_meta", (Serializable) sourceMetaList);
        intent.putExtra("content_type", contentType);
        intent.putExtra("open_browser_action", OpenBrowserAction.newInstanceForWebview(urlString, false));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this call comes ahead
        // of super.onCreate.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the share click handler before init and the
        // presenter callbacks touch them.
        ButterKnife.bind(this);
        init();
    }

    @Override
    public WebViewPresenter createPresenter(Bundle savedInstanceState) {
        // The presenter is built from the action in the launching intent; if that extra is
        // missing, it receives null.
        return new WebViewPresenter((OpenBrowserAction) getIntent().getSerializableExtra("open_browser_action"));
    }

    public final void init() {
        Intent intent = getIntent();
        // A missing title becomes an empty string, so the non-empty check in inflateToolbar simply
        // skips it.
        title = (intent.getStringExtra("title") != null) ? intent.getStringExtra("title") : "";
        subTitle = intent.getStringExtra("subtitle");
        mPosition = intent.getIntExtra("item_selected_position", -1);
        if (intent.hasExtra("analytics_properties")) {
            // The cast expects the map that the factory methods stored as a Serializable extra.
            analyticsProperties = (HashMap<String, Object>) getIntent().getExtras().
                    getSerializable("analytics_properties");
        }
        inflateToolbar();
    }

    /**
     * The presenter calls this with the URL and the cookie flag. It enables JavaScript and DOM
     * storage, turns off saved form data and passwords, and clears all cookies. When the flag is
     * set and the URL is on the app's domain, it then sets domain, access-token and path cookies.
     * Both clients are installed before loadUrl, so the first load already reports progress and
     * titles.
     */
    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void initWebview(String urlString, boolean initializeCookies) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies from any earlier session are cleared on every call, even when no new ones will
        // be set.
        cookieManager.removeAllCookie();
        if (initializeCookies && isCrowdfireUrl(urlString)) {
            CookieSyncManager.createInstance(this);
            cookieManager.setAcceptCookie(true);
            // Each setCookie call stores a single string for urlString, so the domain, token and
            // path pieces are written by three separate calls.
            cookieManager.setCookie(urlString, "domain=.crowdfireapp.com");
            // The session cookie value is the current user's access token.
            cookieManager.setCookie(urlString, "usk2=" + UserProfileManager.getInstance().getAccessToken());
            cookieManager.setCookie(urlString, "path=/");
            CookieSyncManager.getInstance().sync();
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int progress) {
                // Forward progress animates over 300 ms from the current value, so a bar at 60
                // receiving 80 slides from 60 to 80. A report of 40 at that point is set at once.
                if(progressBar.getProgress() < progress) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The bar is hidden only after the animation that reaches 100 ends.
                            // onPageStarted makes it visible again for the next page.
                            if(progress == 100) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                    animation.start();
                } else {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The WebView's own title replaces the launch title, so sharing uses the title of
                // the page now shown.
                mTitleWebViewTextView.setText(view.getTitle());
                WebViewActivity.this.title = view.getTitle();
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // First updates the menu item for the new URL, then lets the presenter claim the
                // URL. Any URL the presenter does not claim loads in this same WebView, and true
                // is returned on both paths.
                checkBrowserAvailableForURL(url);
                if (getPresenter().shouldOverrideUrl(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request, so a page with a certificate problem does
                // not load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While a page loads, the subtitle shows its URL, replacing the launch subtitle.
                TextView textView = (TextView) findViewById(R.id.subtitle_web_view_activity);
                textView.setText(url);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        if (!urlString.startsWith("http")) {
            urlString = String.format("http://%s", urlString);
        }
        webView.loadUrl(urlString);
    }

    private static boolean isCrowdfireUrl(String urlString) {
        if (urlString == null) {
            return false;
        }
        Uri uri = Uri.parse(urlString.startsWith("http") ? urlString : "http://" + urlString);
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("crowdfireapp.com") || host.endsWith(".crowdfireapp.com");
    }

    /**
     * Shows the open-in-browser item when some installed activity can handle ACTION_VIEW for the
     * URL. It hides the item for an empty URL or when no activity can handle it. It runs on every
     * link override and when the menu is created.
     */
    public final void checkBrowserAvailableForURL(String urlString) {
        if(!StringUtil.isEmpty(urlString)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(urlString));
            if (getPackageManager().queryIntentActivities(browserIntent, 0).size() > 0) {
                showOpenInChrome();
            } else {
                hideOpenInChrome();
            }
        } else {
            hideOpenInChrome();
        }
    }

    @OnClick(R.id.webview_share_button)
    public void onShareClicked() {
        getPresenter().onShareClicked();
    }

    /**
     * With a tailored post extra and the WebView still on currentUrl, it opens the preview.
     * Otherwise a launch post is used; if the user has moved to another page, that post is
     * relinked to currentUrl with the live title. Without either extra, a new post is built from
     * the WebView's URL and title.
     */
    @Override
    public void startSharing(String currentUrl) {
        String urlFromView = webView.getUrl();
        if(getIntent().hasExtra("tailored_post") && urlFromView.equals(currentUrl)) {
            launchTailoredPost((TailoredPost) getIntent().getSerializableExtra("tailored_post"),
                    (List<HashMap<String, Object>>) getIntent().getSerializableExtra("source_meta"),
                    (Map<String, Object>) getIntent().getSerializableExtra("analytics_properties"));
        } else if (getIntent().hasExtra("post")) {
            PublishPost post = (PublishPost) getIntent().getSerializableExtra("post");
            if(!urlFromView.equals(currentUrl)) {
                Link link = new Link(currentUrl, title, "", null);
                post.setLink(link);
            }
            launchTakeOffComposeScreen(post);
        } else {
            launchTakeOffComposeScreen(PublishPost.newInstanceFromWebViewShare(urlFromView, title));
        }
    }

    public final void launchTailoredPost(TailoredPost tailoredPost, List<HashMap<String, Object>> sourceMetaList,
                                    Map<String, Object> analyticsProperties) {
        Intent intent = TailoredPostsPreviewActivity.getCallingIntentForContentReco(
                this, tailoredPost, sourceMetaList, analyticsProperties, mPosition);
        // Request code 150 marks the preview, so onActivityResult can pass its result on.
        startActivityForResult(intent, 150);
        // Share analytics are sent only when the launch carried a record. A "prescription_base"
        // extra selects the prescription event; otherwise the content event is sent with the
        // stored content type.
        if(getIntent().hasExtra("record")) {
            if (getIntent().hasExtra("prescription_base")) { //Track share clicked for Prescription
                Synora.getInstance().getAnalyticsService().prescriptionShareAction(
                        (PrescriptionBase) getIntent().getSerializableExtra("prescription_base"),
                        (BaseRecord) getIntent().getSerializableExtra("record"), true, true);
            } else {
                MyFeedPresenter.View.ContentType launchSource =
                        (MyFeedPresenter.View.ContentType) getIntent().getSerializableExtra("content_type");
                Synora.getInstance().getAnalyticsService().contentShareAction(
                        (BaseRecord) getIntent().getSerializableExtra("record"),
                        launchSource, true, true);
            }
        }
    }

    public final void launchTakeOffComposeScreen(PublishPost publishPost) {
        Intent intent;
        // The analytics-aware compose intent is used only when analytics properties were supplied.
        // Request code 146 identifies its result.
        if(analyticsProperties != null){
            intent = ThreadComposeActivity.getCallingIntent(this, publishPost, analyticsProperties);
        } else {
            intent = ThreadComposeActivity.getCallingIntent(this, publishPost);
        }
        if(mPosition != -1) {
            intent.putExtra("item_selected_position", mPosition);
        }
        startActivityForResult(intent, 146);
        // Called right after starting compose so the grow-from-bottom transition applies to that
        // launch.
        this.overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
        if(getIntent().hasExtra("record")) {
            if (getIntent().hasExtra("prescription_base")) { //Track share clicked for Prescription
                Synora.getInstance().getAnalyticsService().prescriptionShareAction(
                        (PrescriptionBase) getIntent().getSerializableExtra("prescription_base"),
                        (BaseRecord) getIntent().getSerializableExtra("record"), true, false);
            } else {
                MyFeedPresenter.View.ContentType launchSource =
                        (MyFeedPresenter.View.ContentType) getIntent().getSerializableExtra("content_type");
                Synora.getInstance().getAnalyticsService().contentShareAction(
                        (BaseRecord) getIntent().getSerializableExtra("record"),
                        launchSource, true, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a successful compose (146) or preview (150), the returned intent becomes this
        // activity's result only when it carries a position other than -1. A "post_type" extra is
        // also tracked as a shared event. This activity stays open, so its caller receives the
        // result when the user closes it.
        if(requestCode == 146 && RESULT_OK == resultCode) {
            if(data != null) {
                if(data.getIntExtra("item_selected_position", -1) != -1) {
                    this.setResult(RESULT_OK, data);
                }
                if(data != null && data.hasExtra("post_type")) {
                    final String type = data.getStringExtra("post_type");
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_CONTENT_SHARED, type);
                }
            }
        }else if(requestCode == 150
                && RESULT_OK == resultCode) {
            if(data != null) {
                if(data.getIntExtra("item_selected_position", -1) != -1) {
                    this.setResult(RESULT_OK, data);
                }
                if(data != null && data.hasExtra("post_type")) {
                    final String type = data.getStringExtra("post_type");
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_CONTENT_SHARED, type);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Title and subtitle are filled only when non-empty, otherwise the layout's own text stays.
     * The navigation icon closes the screen instead of moving back through page history.
     */
    public final void inflateToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_web_view_activity);
        if(!TextUtils.isEmpty(title)) {
            TextView textView = (TextView) findViewById(R.id.title_web_view_activity);
            textView.setText(title);
        }

        if(!TextUtils.isEmpty(subTitle)) {
            TextView textView = (TextView) findViewById(R.id.subtitle_web_view_activity);
            textView.setText(subTitle);
        }

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.v2_close_arrow_dark_grey));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> WebViewActivity.this.finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView timers that onPause paused.
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is finishing, loading about:blank replaces the page instead of
        // pausing. Otherwise timers and the WebView are paused until onResume.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
        } else {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the WebView's page history and closes the screen only when no
        // earlier page remains.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v2_webview_menu, menu);
        openInChromeMenuItem = menu.findItem(R.id.open_in_chrome_menu_item);
        // Checks the current URL right away, so the new item's visibility matches the page already
        // shown.
        checkBrowserAvailableForURL(webView.getUrl());
        return true;
    }

    public final void showOpenInChrome() {
        if(openInChromeMenuItem != null) {
            openInChromeMenuItem.setVisible(true);
        }
    }
    public final void hideOpenInChrome() {
        if(openInChromeMenuItem != null) {
            openInChromeMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the current page in an external app. A bad or null URL, or a missing handler, is
        // logged instead of crashing. True is returned for every item, so all selections count as
        // handled.
        if(item.getItemId() == R.id.open_in_chrome_menu_item) {
            try {
                String url = webView.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (IllegalArgumentException illegalArgumentException) {
                Timber.i(webView.getUrl());// log the URL that could not be opened
                Timber.e(illegalArgumentException);
            } catch (NullPointerException nullPointerException) {
                Timber.e(nullPointerException);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Timber.i(activityNotFoundException);
            }
        }
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_app_compat_web_view;
    }

    /**
     * Presenter callback that closes the screen with RESULT_OK; finishWithFailure does the same
     * with RESULT_CANCELED.
     */
    @Override
    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finishWithFailure() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void hideShareButton() {
        // Hides the whole bottom bar, not only the button.
        mShareBottomBar.setVisibility(View.GONE);
    }
}
