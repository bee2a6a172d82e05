/*
 * Shows a preview of an email in a web view and lets the user go on to publish it. attachView sets
 * up the toolbar, footer and web view client before loading the preview URL from emailData, so
 * emailData must already be set through the constructor. When publishing completes, the success
 * data is set and the screen closes.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.v2.newsletter.model.EmailData;

public class EmailPreviewPresenter extends BaseActivityPresenter<EmailPreviewPresenter.View> {
    public EmailData emailData;

    public interface View extends BasePresenter.View {
        void setToolbarTitle();
        void close();

        void setFooter();

        void setupWebViewClient();

        void loadPreviewUrl(String previewUrl);

        void startEmailPublish(EmailData emailData);

        void setSuccessData();
    }

    public EmailPreviewPresenter() {
    }

    public EmailPreviewPresenter(EmailData emailData) {
        this();
        this.emailData = emailData;
        trackViewEvent();
    }

    /**
     * The view events would come from the email's analytics (EmailData.getAnalytics()), which holds
     * none, so nothing is sent.
     */
    public final void trackViewEvent() {
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        getView().setToolbarTitle();
        getView().setFooter();
        getView().setupWebViewClient();
        getView().loadPreviewUrl(emailData.getPreviewUrl());
    }

    public void onCloseButtonClicked() {
        getView().close();
    }

    public void onPrimaryCtaClicked() {
        // Passes the same emailData object, unchanged, to the publish flow.
        getView().startEmailPublish(emailData);
    }

    public void onEmailPublished() {
        if (isViewAttached()) {
            // The success data is set before close, while the screen is still open.
            getView().setSuccessData();
            getView().close();
        }
    }
}
