/*
 * Loads the user's newsletter settings, shows them in a form, validates edits and saves them.
 * Attaching records a view event and starts the fetch. The fetched object kept in
 * newsletterSettings supplies the email for saving and is the baseline for detecting unsaved edits
 * on close. Saving requires a name, postal address and zip code, marking each field valid or
 * invalid. A successful save sets JuPreferences.hasUpdatedNewsletterSettings, which
 * NewsletterContactSelectionPresenter reads to decide whether to close. Null text fields from the
 * server are shown and compared as empty strings.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.newsletter.model.NewsletterSettings;
import com.synora.android.v2.newsletter.network.FetchNewsletterSettingsTask;
import com.synora.android.v2.newsletter.network.UpdateNewsletterSettingsTask;
import com.synora.android.v2.newsletter.util.NewsletterAnalyticsHelper;

public class NewsletterSettingsPresenter extends BaseFragmentPresenter<NewsletterSettingsPresenter.View> {

    /**
     * Null until the fetch succeeds. onPrimaryCtaClicked dereferences it, so it must only run after
     * onNewsletterSettingsFetched.
     */
    public NewsletterSettings newsletterSettings;

    @Override
    public void attachView(NewsletterSettingsPresenter.View view) {
        super.attachView(view);
        // The view event is tracked before the fetch, so it is counted even when the fetch fails.
        trackViewEvent();
        fetchNewsletterSettings();
    }

    public final void trackViewEvent() {
        NewsletterAnalyticsHelper.trackViewNewsletterSettings();
    }

    public final void fetchNewsletterSettings() {
        if (isViewAttached()) {
            getView().showProgressLayout();
        }

        new FetchNewsletterSettingsTask(new WebServiceSuccessListener<NewsletterSettings>() {
            @Override
            public void onSuccessfulResponse(NewsletterSettings response) {
                // Delegates without checking the view, because onNewsletterSettingsFetched stores
                // the response before it looks at the view.
                onNewsletterSettingsFetched(response);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                // On error newsletterSettings stays null, so hasChangedSettings falls back to
                // checking whether any text is non-empty.
                if (isViewAttached()) {
                    getView().hideProgressLayout();
                    getView().showError(errorVo.getMessage());
                }
            }
        }).execute();
    }

    public void onNewsletterSettingsFetched(NewsletterSettings response) {
        newsletterSettings = response;
        if (isViewAttached()) {
            getView().hideProgressLayout();
            // The email is passed as it is. The other fields turn null into "", the same rule
            // hasChangedSettings uses when comparing.
            getView().showSettingsData(
                    response.getEmail(),
                    response.getFirstName() != null ? response.getFirstName() : "",
                    response.getPostalAddress() != null ? response.getPostalAddress() : "",
                    response.getZipcode() != null ? response.getZipcode() : ""
            );
        }
    }

    public void onPrimaryCtaClicked(String username, String postalAddress, String zipCode) {
        // Builds a new object from the fetched email plus the three form values, leaving the
        // stored settings unchanged until the save succeeds.
        NewsletterSettings newsletterSettings = new NewsletterSettings(this.newsletterSettings.getEmail());
        newsletterSettings.setFirstName(username);
        newsletterSettings.setPostalAddress(postalAddress);
        newsletterSettings.setZipcode(zipCode);

        // All three checks must pass; what each one accepts is decided by NewsletterSettings.
        if (areSettingsValid(newsletterSettings)) {
            removeValidationErrors();
            updateNewsletterSettings(newsletterSettings);
        } else {
            // Invalid input sends no request; only the field markers and the generic error change.
            showValidationErrors(newsletterSettings);
        }
    }

    public final boolean areSettingsValid(NewsletterSettings newsletterSettings) {
        return newsletterSettings.hasUsername() && newsletterSettings.hasPostalAddress() && newsletterSettings.hasZipCode();
    }

    public final void removeValidationErrors() {
        if (isViewAttached()) {
            getView().hideErrorView();

            getView().markUsernameValid();
            getView().markPostalAddressValid();
            getView().markZipCodeValid();
        }
    }

    public final void showValidationErrors(NewsletterSettings newsletterSettings) {
        if (isViewAttached()) {
            // Each field is marked on its own, so a field fixed since the last attempt loses its
            // error even while another is still invalid.
            if (!newsletterSettings.hasUsername()) {
                getView().markUsernameInvalid();
            } else {
                getView().markUsernameValid();
            }

            if (!newsletterSettings.hasPostalAddress()) {
                getView().markPostalAddressInvalid();
            } else {
                getView().markPostalAddressValid();
            }

            if (!newsletterSettings.hasZipCode()) {
                getView().markZipCodeInvalid();
            } else {
                getView().markZipCodeValid();
            }

            getView().showGenericErrorView();
        }
    }

    public final void updateNewsletterSettings(final NewsletterSettings newsletterSettings) {
        if (isViewAttached()) {
            // The small progress bar keeps the form visible and editable while the save runs.
            getView().showSmallProgressBar();
        }

        new UpdateNewsletterSettingsTask(newsletterSettings, new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                // The flag is written before the attach check, so the save is recorded even if the
                // view is already gone.
                JuPreferences.setHasUpdatedNewsletterSettings(true);
                if (isViewAttached()) {
                    getView().hideSmallProgressBar();
                    // The form closes only after a successful save; an error keeps it open with
                    // the message shown.
                    close();
                }
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                if (isViewAttached()) {
                    getView().hideSmallProgressBar();
                    getView().showError(errorVo.getMessage());
                }
            }
        }).execute();
    }

    public void onCloseButtonClicked(String usernameText, String postalAddressText, String zipCodeText) {
        if (isViewAttached()) {
            // Closing with edits asks for confirmation, and onCloseConfirmed does the actual
            // close. Closing without edits skips the dialog.
            if (hasChangedSettings(usernameText, postalAddressText, zipCodeText)) {
                getView().showCloseConfirmationDialog();
            } else {
                getView().close();
            }
        }
    }

    public final boolean hasChangedSettings(String username, String postalAddress, String zipCode) {
        // Before a fetch has succeeded, any non-empty text counts as a change. For example, "",
        // "", "" closes straight away. All three texts must be non-null.
        if (newsletterSettings == null) {
            return !username.isEmpty() || !postalAddress.isEmpty() || !zipCode.isEmpty();
        }
        // Missing values are shown as empty text, so compare against the same
        return !username.equals(orEmpty(newsletterSettings.getFirstName())) || !postalAddress.equals(orEmpty(newsletterSettings.getPostalAddress())) || !zipCode.equals(orEmpty(newsletterSettings.getZipcode()));
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public void onCloseConfirmed() {
        close();
    }

    public final void close() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public interface View extends BasePresenter.View {
        void showProgressLayout();

        void hideProgressLayout();

        void showSettingsData(String email, String firstName, String postalAddress, String zipCode);

        void hideSmallProgressBar();

        void showSmallProgressBar();

        void close();

        void showError(String errorMessage);

        void markUsernameValid();

        void markUsernameInvalid();

        void markPostalAddressValid();

        void markPostalAddressInvalid();

        void markZipCodeValid();

        void markZipCodeInvalid();

        void hideErrorView();

        void showGenericErrorView();

        void showCloseConfirmationDialog();
    }
}
