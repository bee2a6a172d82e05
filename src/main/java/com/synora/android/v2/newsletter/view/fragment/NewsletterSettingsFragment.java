/*
 * Lets the user view and edit newsletter sender settings (username, postal address, zip code),
 * acting as the passive view of a NewsletterSettingsPresenter. onCreateView inflates the layout,
 * binds the annotated fields through ButterKnife, then sets up the fixed parts of the screen. The
 * presenter then drives the screen through the View interface methods: loading layouts, per-field
 * validity colours, timed error banners and a close confirmation dialog. Input flows the other
 * way: the primary button and the back and close buttons read the three EditText values and pass
 * them to the presenter as raw strings, so all validation and saving decisions live there.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.newsletter.presenter.NewsletterSettingsPresenter;

public class NewsletterSettingsFragment extends BaseFragment<NewsletterSettingsPresenter> implements NewsletterSettingsPresenter.View {

    /**
     * Every bound field below is assigned by NewsletterSettingsFragment_ViewBinding when
     * ButterKnife.bind runs and set back to null by its unbind, so any method here that touches
     * them must only run while the view exists.
     */
    @BindView(R.id.container)
    public RelativeLayout container;

    @BindView(R.id.screen_title)
    public TextViewPlus screenTitle;

    @BindView(R.id.screen_subtitle)
    public TextViewPlus screenSubtitle;

    @BindView(R.id.back_button)
    public TextViewPlus backButton;

    @BindView(R.id.sender_email)
    public TextViewPlus senderEmail;

    @BindView(R.id.error_message)
    public TextViewPlus errorMessage;

    @BindView(R.id.username_label)
    public TextViewPlus usernameLabel;

    @BindView(R.id.username_edittext)
    public EditText usernameEditText;

    @BindView(R.id.address_label)
    public TextViewPlus addressLabel;

    @BindView(R.id.address_edittext)
    public EditText addressEditText;

    @BindView(R.id.zipcode_label)
    public TextViewPlus zipcodeLabel;

    @BindView(R.id.zipcode_edittext)
    public EditText zipcodeEditText;

    @BindView(R.id.primary_cta)
    public TextViewPlus primaryCtaTextView;

    @BindView(R.id.full_screen_progressbar)
    public FrameLayout fullScreenProgressBar;

    @BindView(R.id.data)
    public ScrollView newsletterDataContainer;

    @BindView(R.id.screen_footer)
    public LinearLayout screenFooter;

    @BindView(R.id.cta_progress_loader)
    public CFProgressLoader ctaProgressLoader;

    /**
     * No arguments Bundle is attached, unlike the mailing-list fragments, because createPresenter
     * needs no input for this screen.
     */
    public static NewsletterSettingsFragment newInstance() {
        return new NewsletterSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base implementation is not used; the fragment returns its own
        // inflated layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_newsletter_settings, container, false);
        // Binding must come before initializeView, which reads the bound fields; called in the
        // other order, every field would still be null.
        ButterKnife.bind(this, view);

        initializeView();

        return view;
    }

    /**
     * Sets only the parts of the screen that do not depend on loaded data, once per view creation;
     * fields, labels and the sender line are filled later by showSettingsData.
     */
    public final void initializeView() {
        fixStatusBarHeight();

        backButton.setVisibility(View.VISIBLE);

        screenTitle.setText(R.string.email_newsletter_settings_toolbar_title);
        screenSubtitle.setVisibility(View.GONE);

        // The CTA string resource takes one format argument, and the escaped literal is passed as
        // that argument.
        primaryCtaTextView.setText(getResources().getString(R.string.email_newsletter_settings_cta, "\ud83d\udcaa"));

        errorMessage.setVisibility(View.GONE);

        // Typeface.createFromAsset throws if no font exists at the asset path, so these paths must
        // match files under the app's assets.
        setTypeface(addressEditText, "fonts/Metropolis-Regular.otf");
        setTypeface(usernameEditText, "fonts/Metropolis-Regular.otf");
        setTypeface(zipcodeEditText, "fonts/Metropolis-Regular.otf");

        ctaProgressLoader.setBarColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Replaces all four paddings, so any left, right or bottom padding set on container in the
     * layout becomes zero and the top padding equals the status bar height.
     */
    public final void fixStatusBarHeight() {
        if (container != null) {
            container.setPadding(0, DeviceUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    /**
     * Loads a fresh Typeface on every call with no caching, so initializeView reads the same font
     * asset three times.
     */
    public final void setTypeface(EditText editText, String path) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), path);
        editText.setTypeface(tf);
    }

    @Override
    public NewsletterSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new NewsletterSettingsPresenter();
    }

    @Override
    public void showSettingsData(String senderEmail, String username, String postalAddress, String zipcode) {
        if(!StringUtil.isEmpty(senderEmail)) {
            this.senderEmail.setText(getResources().getString(R.string.email_newsletter_settings_email_text, senderEmail));
            this.senderEmail.setVisibility(View.VISIBLE);
        } else {
            this.senderEmail.setVisibility(View.GONE);
        }


        this.usernameEditText.setText(username);
        this.addressEditText.setText(postalAddress);
        this.zipcodeEditText.setText(zipcode);

        // Resetting all three labels to the normal colour clears any invalid marks left from an
        // earlier save attempt when data is reloaded.
        usernameLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_60));
        addressLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_60));
        zipcodeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_60));

        // Undoes what showProgressLayout hid (data, footer, error banner; the sender line is
        // handled above). The full-screen progress bar is left to hideProgressLayout.
        newsletterDataContainer.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        screenFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Each mark*Invalid and mark*Valid method only switches one label between the error colour and
     * dark_whale_60; the EditText and the error banner are untouched.
     */
    @Override
    public void markUsernameInvalid() {
        usernameLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
    }

    @Override
    public void markUsernameValid() {
        usernameLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_60));
    }

    @Override
    public void markPostalAddressInvalid() {
        addressLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
    }

    @Override
    public void markPostalAddressValid() {
        addressLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_60));
    }

    @Override
    public void markZipCodeInvalid() {
        zipcodeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
    }

    @Override
    public void markZipCodeValid() {
        zipcodeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_60));
    }

    @Override
    public void showGenericErrorView() {
        errorMessage.setText(R.string.email_newsletter_settings_error);
        errorMessage.setVisibility(View.VISIBLE);

        // new Handler() posts to the calling thread's Looper. Earlier pending hides are not
        // cancelled, so a second error shown 2000 ms after the first is hidden after only about
        // 1000 ms.
        new Handler().postDelayed(this::hideErrorView, 3000);
    }

    @Override
    public void hideErrorView() {
        errorMessage.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);

        new Handler().postDelayed(this::hideErrorView, 3000);
    }

    @Override
    public void showProgressLayout() {
        fullScreenProgressBar.setVisibility(View.VISIBLE);
        newsletterDataContainer.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        senderEmail.setVisibility(View.GONE);
        screenFooter.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressLayout() {
        fullScreenProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSmallProgressBar() {
        ctaProgressLoader.setVisibility(View.VISIBLE);
        primaryCtaTextView.setVisibility(View.GONE);
    }

    @Override
    public void hideSmallProgressBar() {
        ctaProgressLoader.setVisibility(View.GONE);
        primaryCtaTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCloseConfirmationDialog() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext())
                .setTitle(R.string.email_newsletter_settings_close_confirmation_title);

        builder.addButton(
                        getResources().getString(R.string.email_newsletter_settings_close_confirmation_positive_cta),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            // The presenter is told before the dialog is dismissed, so any close
                            // it triggers runs while the dialog is still showing.
                            getPresenter().onCloseConfirmed();
                            dialog.dismiss();
                        });

        builder.addButton(
                        getResources().getString(R.string.email_newsletter_settings_close_confirmation_negative_cta),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    @Override
    public void close() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.primary_cta_button)
    public void onPrimaryCtaClicked() {
        getPresenter().onPrimaryCtaClicked(
                usernameEditText.getText().toString(),
                addressEditText.getText().toString(),
                zipcodeEditText.getText().toString());
    }

    @OnClick({R.id.back_button, R.id.close_button})
    public void onCloseButtonClicked() {
        getPresenter().onCloseButtonClicked(
                usernameEditText.getText().toString(),
                addressEditText.getText().toString(),
                zipcodeEditText.getText().toString());
    }
}
