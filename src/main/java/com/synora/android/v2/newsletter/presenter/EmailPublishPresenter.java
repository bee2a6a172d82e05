/*
 * Loads an email's details by id, shows its subject, recipient count and post time, and publishes
 * it from the main button. attachView starts a FetchEmailDetailsTask; onEmailDataFetched merges
 * the analytics properties of the old and new EmailData, replaces the stored data and renders it
 * through showEmailData. When the mailing lists add up to zero contacts, the main button is
 * disabled, the import-contacts flow opens once by itself, and each return to the foreground
 * fetches again. Subject editing runs in a separate flow on a copy of the subject, and its result
 * comes back through onSubjectUpdated or onSubjectUpdateCancelled.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenProfileAction;
import com.synora.android.v2.newsletter.interactor.PublishEmailInteractor;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.newsletter.network.FetchEmailDetailsTask;

import java.util.List;
import java.util.Map;

public class EmailPublishPresenter extends BaseActivityPresenter<EmailPublishPresenter.View> {
    public EmailData emailData;
    /**
     * Limits the automatic launch of the import flow from showNoContactsLayout to one. It is never
     * reset, so later empty states leave importing to the user.
     */
    public boolean hasSeenImportFlowByDefault = false;
    /**
     * Set when an update changes the subject text; nothing in this class reads it.
     */
    public boolean hasEditedSubject = false;

    public interface View extends BasePresenter.View {
        void initializeViews();

        void hideEmailDetails();

        void hideLoadingState();

        void showErrorNotification(String message);

        void showLoadingState();

        void hideNotification();

        void showEmailDetails();

        void showEmailSubject(String emailSubject);

        void showMailingListContactDetails(long totalContacts);

        void hideMailingListImportButton();

        void hideMailingListEmptyLayout();

        void showMailingListEmptyLayout();

        void showMailingListImportButton();

        void hideMailingListContactDetails();

        void enableMainCta();

        void disableMainCta();

        void showSmallLoader();

        void close();

        void cancel();

        void showEmailSubjectEmpty();

        void renderManualPostTime(PostTimeOption.Option selectedPostTimeOption);

        void renderPostTime(String postTime);

        void showToolbarTitle(String title);

        void hideFooter();

        void showFooter();

        void hideSmallLoader();

        void finishEditEmailSubjectFlow();

        void startEditEmailSubjectFlow(EmailData.Subject emailSubject);
    }

    public EmailPublishPresenter() {
    }

    /**
     * The initial object supplies the id to fetch and the analytics properties that are merged
     * into the fetched data.
     */
    public EmailPublishPresenter(EmailData emailData) {
        this();
        this.emailData = emailData;
    }

    @Override
    public void attachView(final View view) {
        super.attachView(view);

        getView().initializeViews();

        fetchEmailData(emailData.getId());
    }

    /**
     * A zero total, including before the first fetch has filled in any mailing lists, starts a new
     * fetch every time the view comes to the foreground.
     */
    @Override
    public void onViewForeground() {
        super.onViewForeground();

        long totalContacts = 0;
        if (emailData != null) {
            totalContacts = getTotalContactsCount(emailData.getMailingLists());
            if (totalContacts == 0) {
                fetchEmailData(emailData.getId());
            }
        }
    }

    /**
     * The loading state is shown only when a view is attached, but the request is sent either way;
     * its callbacks lead to onEmailDataFetched and onEmailDataFetchFailed.
     */
    public final void fetchEmailData(String emailId) {
        if (isViewAttached()) {
            getView().showLoadingState();
            getView().hideNotification();
            getView().hideEmailDetails();
            getView().hideFooter();
        }

        FetchEmailDetailsTask task = new FetchEmailDetailsTask(emailId,
                new WebServiceSuccessListener<EmailData>() {
                    @Override
                    public void onSuccessfulResponse(EmailData emailData) {
                        onEmailDataFetched(emailData);
                    }
                },
                new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                        onEmailDataFetchFailed(errorVo);
                    }
                }
        );
        task.execute();
    }

    /**
     * Fetched properties are put over the existing ones, so a key present in both takes the
     * fetched value. For example, old {source: a} plus new {source: b, id: 7} gives {source: b,
     * id: 7}.
     */
    public final void onEmailDataFetched(EmailData emailData) {
        Map<String, Object> trackingMap = this.emailData.getAnalyticsProperties();

        if (emailData.getAnalyticsProperties() != null) {
            trackingMap.putAll(emailData.getAnalyticsProperties());
        }

        // The fetched object replaces emailData even when no view is attached, so later foreground
        // checks see the new data.
        this.emailData = emailData;
        this.emailData.setAnalyticsProperties(trackingMap);

        trackViewEvent();

        if (isViewAttached()) {
            getView().showToolbarTitle(emailData.getTitle());
            getView().hideLoadingState();
            showEmailData(this.emailData);
            getView().showEmailDetails();
            getView().showFooter();
        }
    }

    /**
     * The view events would come from the email's analytics (EmailData.getAnalytics()), which holds
     * none, so nothing is sent.
     */
    public final void trackViewEvent() {
    }

    /**
     * The details and footer stay hidden from fetchEmailData, so only the error is shown.
     */
    public final void onEmailDataFetchFailed(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideLoadingState();
            getView().showErrorNotification(errorVo.getMessage());
        }
    }

    /**
     * Renders three independent parts: the subject or the empty-subject state, the contact details
     * or the no-contacts layout, and the post time when options exist. Null mailing lists, an
     * empty list of lists, and lists that add up to zero contacts all lead to
     * showNoContactsLayout.
     */
    public final void showEmailData(EmailData emailData) {
        if (isViewAttached()) {
            if (emailData.getSubject() != null && !StringUtil.isEmpty(emailData.getSubject().getText())) {
                getView().showEmailSubject(emailData.getSubject().getText());
            } else {
                getView().showEmailSubjectEmpty();
            }

            if (emailData.getMailingLists() != null &&
                    emailData.getMailingLists().size() > 0) {

                long totalContacts = getTotalContactsCount(emailData.getMailingLists());
                if (totalContacts > 0) {
                    showContactDetails(totalContacts);
                } else {
                    showNoContactsLayout();
                }
            } else {
                showNoContactsLayout();
            }

            if (emailData.getPostTimeOptions() != null &&
                    emailData.getPostTimeOptions().getOptions() != null &&
                    emailData.getPostTimeOptions().getOptions().size() > 0) {

                // PublishPostUtil picks the selected option. A manual-time option is rendered from
                // the whole option, while every other type shows only its title.
                PostTimeOption.Option selectedPostTimeOption =
                        PublishPostUtil.getSelectedPostTimeOption(emailData.getPostTimeOptions());

                if (isViewAttached()) {
                    switch (selectedPostTimeOption.getType()) {
                        case MANUAL_TIME:
                            getView().renderManualPostTime(selectedPostTimeOption);
                            break;

                        default:
                            getView().renderPostTime(selectedPostTimeOption.getTitle());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Adds getTotalContacts across all lists and treats a null list as zero; for example, lists
     * with 12 and 30 contacts give 42.
     */
    public final long getTotalContactsCount(List<EmailData.MailingListInfo> mailingLists) {
        int totalContacts = 0;

        if (mailingLists != null) {
            for (EmailData.MailingListInfo listInfo : mailingLists) {
                totalContacts = (int) (totalContacts + listInfo.getTotalContacts());
            }
        }

        return totalContacts;
    }

    public final void showContactDetails(long totalContacts) {
        if (isViewAttached()) {
            getView().showMailingListContactDetails(totalContacts);
            getView().hideMailingListImportButton();
            getView().hideMailingListEmptyLayout();
            getView().enableMainCta();
        }
    }

    public final void showNoContactsLayout() {
        if (isViewAttached()) {
            getView().showMailingListEmptyLayout();
            getView().showMailingListImportButton();
            getView().hideMailingListContactDetails();
            getView().disableMainCta();

            // The first time an empty state is shown with a view attached, this opens the import
            // flow without a tap.
            if (!hasSeenImportFlowByDefault) {
                hasSeenImportFlowByDefault = true;
                onImportButtonClicked();
            }
        }
    }

    /**
     * The edit flow gets a new Subject with the same text and limits, so edits there leave
     * emailData unchanged until onSubjectUpdated writes the result back.
     */
    public void onEmailSubjectContainerClicked() {
        if (isViewAttached() && emailData.getSubject() != null) {
            getView().startEditEmailSubjectFlow(new EmailData.Subject(emailData.getSubject().getText(),
                    emailData.getSubject().getMinCharLimit(), emailData.getSubject().getMaxCharLimit()));
        }
    }

    public void onSubjectUpdateCancelled() {
        if (isViewAttached()) {
            getView().finishEditEmailSubjectFlow();
        }
    }

    /**
     * The new text is compared with the stored text before it is overwritten. The text is written
     * back even without a view, and showEmailData then re-renders the subject, contact and
     * post-time parts.
     */
    public void onSubjectUpdated(String subject) {
        if (!subject.equals(emailData.getSubject().getText())) {
            hasEditedSubject = true;
        }

        emailData.getSubject().setText(subject);

        if (isViewAttached()) {
            getView().finishEditEmailSubjectFlow();

            showEmailData(emailData);
        }
    }

    public void onMainCtaClicked() {
        publishEmail();
    }

    /**
     * The interactor is only constructed here. On success the small loader is hidden,
     * trackPublishEvent runs and the screen closes; on failure the screen stays open and shows the
     * error message.
     */
    public final void publishEmail() {
        if (isViewAttached()) {
            getView().showSmallLoader();
            getView().hideNotification();
        }

        new PublishEmailInteractor(emailData,
                new PublishEmailInteractor.OnEmailPublishedListener() {
                    @Override
                    public void onEmailPublished() {
                        if (isViewAttached()) {
                            getView().hideSmallLoader();
                            trackPublishEvent();
                            close();
                        }
                    }

                    @Override
                    public void onEmailPublishFailed(ErrorVo errorVo) {
                        if (isViewAttached()) {
                            getView().hideSmallLoader();
                            getView().showErrorNotification(errorVo.getMessage());
                        }
                    }
                });
    }

    /**
     * The publish events would come from the email's analytics (EmailData.getAnalytics()), which holds
     * none, so nothing is sent.
     */
    public final void trackPublishEvent() {
    }

    public void onImportButtonClicked() {
        startImportContactsFlow();
    }

    /**
     * Importing is handed to onActionClicked as an OpenProfileAction built from the EMAIL platform
     * value.
     */
    public final void startImportContactsFlow() {
        onActionClicked(new OpenProfileAction(Platform.EMAIL.getValue()));
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().cancel();
        }
    }

    /**
     * Used after a successful publish and calls the view's close, while onCloseButtonClicked calls
     * cancel.
     */
    public final void close() {
        if (isViewAttached()) {
            getView().close();
        }
    }
}
