/*
 * Shows a rendered email preview in a WebView and hands off to the publish screen. The presenter
 * is built from the EmailData carried under the "email_data" extra, and it drives the screen
 * through the View callbacks: it supplies the preview URL, title and footer, and it receives close
 * and primary-button clicks. The primary button leads to startEmailPublish. When the publish
 * screen returns RESULT_OK, the presenter is told through onEmailPublished. setSuccessData and
 * close let the presenter report RESULT_OK to this screen's caller and leave.
 */
package com.synora.android.v2.newsletter.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.newsletter.presenter.EmailPreviewPresenter;

public class EmailPreviewActivity extends BaseActivity<EmailPreviewPresenter> implements EmailPreviewPresenter.View {

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.screen_title)
    TextViewPlus toolbarTitle;

    @BindView(R.id.screen_subtitle)
    TextViewPlus screenSubtitle;

    @BindView(R.id.primary_cta)
    TextViewPlus primaryCtaTextView;

    /**
     * Matches the publish screen's result in onActivityResult; results with any other request code
     * are ignored there.
     */
    private static final int REQUEST_CODE_PUBLISH_EMAIL_FLOW = 159;

    /**
     * The extra key must stay identical to the one read in createPresenter, otherwise the
     * presenter is built with a null EmailData.
     */
    public static Intent getCallingIntent(Context context, EmailData emailData) {
        Intent intent = new Intent(context, EmailPreviewActivity.class);
        intent.putExtra("email_data", emailData);
        return intent;
    }

    @Override
    public EmailPreviewPresenter createPresenter(Bundle savedInstanceState) {
        EmailData emailData = (EmailData) getIntent().getSerializableExtra("email_data");
        return new EmailPreviewPresenter(emailData);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_email_preview;
    }

    @Override
    public void loadPreviewUrl(String previewUrl) {
        // Requests the preview with the app's default network headers added to the request.
        webView.loadUrl(previewUrl, NetworkUtils.getDefaultHeaders());
    }

    @Override
    public void setToolbarTitle() {
        toolbarTitle.setText(getResources().getString(R.string.email_preview_toolbar_title));
        screenSubtitle.setVisibility(View.GONE);
    }

    @Override
    public void setFooter() {
        primaryCtaTextView.setText(getResources().getString(R.string.email_preview_cta_text));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupWebViewClient() {
        // Scripts are allowed for the rendered email. Form data and password saving are switched
        // off, and HTTP content is never loaded into an HTTPS page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {
                // Only forward movement is animated. Going from 40 to 70 animates over 300 ms. A
                // drop, such as 100 back to 0 when a new load starts, is set directly and the bar
                // is shown again.
                if (progressBar.getProgress() < progress) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator(1.5f));
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hides the bar only after the final animation to 100 has played out;
                            // onPageFinished also hides it.
                            if (progress == 100) progressBar.setVisibility(View.GONE);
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links other than the preview itself open in the in-app browser
                boolean isOriginalRenderUrl = url.equals(webView.getOriginalUrl());
                // Both branches return true, so the WebView never follows a link itself, and a tap
                // on the preview's own URL does nothing.
                if (!isOriginalRenderUrl) {
                    openInAppBrowser(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting to 0 makes the next progress update larger than the bar value, so it
                // animates from the start.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    @OnClick(R.id.primary_cta)
    public void onPrimaryCtaClicked() {
        getPresenter().onPrimaryCtaClicked();
    }

    private void openInAppBrowser(String url) {
        Intent intent = WebViewActivity.getCallingIntent(this, url, true);
        startActivity(intent);
    }

    @Override
    public void startEmailPublish(EmailData emailData) {
        Intent intent = EmailPublishActivity.getCallingIntent(this, emailData);
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_EMAIL_FLOW);
        // Plays the custom enter and exit animations in place of the default activity transition.
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful publish is forwarded. EmailPublishActivity returns RESULT_OK from
        // close and RESULT_CANCELED from cancel.
        if (requestCode == REQUEST_CODE_PUBLISH_EMAIL_FLOW && resultCode == RESULT_OK) {
            getPresenter().onEmailPublished();
        }
    }

    @Override
    public void setSuccessData() {
        // Only sets the result; the screen stays open until close is called.
        setResult(RESULT_OK);
    }

    @Override
    public void close() {
        // Goes through onBackPressed, which this class does not override, rather than calling
        // finish directly.
        onBackPressed();
    }
}
