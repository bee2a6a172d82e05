/*
 * Shows the email login form, checks that the username and password are both non-empty, and hands
 * them to a LoginPresenter. The presenter then drives the rest of the flow back through the View
 * callbacks implemented here: it toggles the loading indicator, reports failure by toast or popup,
 * redirects to home, and logs Branch events. Views are bound in onCreate before setupViews adds
 * bounce effects to the buttons. Forgot-password taps go through the presenter, which answers with
 * showForgotPasswordScreen. Callbacks for the Facebook, web-view and email-input routes do nothing
 * on this screen.
 */
package com.synora.android.v2.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.facebook.CallbackManager;
import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.presenter.LoginPresenter;
import com.synora.android.v2.models.action.AuthenticationAction;

import io.branch.referral.util.BranchEvent;

public class EmailLoginActivity extends BaseActivity<LoginPresenter> implements LoginPresenter.View {

    /**
     * Together with signupButton, this forms the signup section that showSignupSection makes
     * visible.
     */
    @BindView(R.id.or_section)
    public View orSection;

    @BindView(R.id.email_signup)
    public LinearLayout signupButton;

    @BindView(R.id.login_container_layout)
    public ViewGroup containerlayout;

    @BindView(R.id.username)
    public EditText fieldUsername;

    @BindView(R.id.password)
    public EditText fieldPassword;

    @BindView(R.id.form_buttons_container)
    public RelativeLayout buttonsContainer;

    @BindView(R.id.login_btn)
    public LinearLayout loginButton;

    /**
     * The title, the button and the progress loader below swap visibility in
     * show/hideLoadingIndicator.
     */
    @BindView(R.id.login_btn_title)
    public TextViewPlus loginButtonTitle;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before setupViews, because setupViews reads loginButton and
        // signupButton.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public LoginPresenter createPresenter(Bundle savedInstanceState) {
        // Each creation gets a new presenter; the saved state is not used to build it.
        return new LoginPresenter();
    }

    public final void setupViews() {
        ViewUtil.addBounceEffect(loginButton);
        ViewUtil.addBounceEffect(signupButton);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.v2_email_login_activity;
    }

    /**
     * These callbacks, up to openLoginWebView, have no effect on this screen when the presenter
     * calls them.
     */
    @Override
    public void openEmailLoginActivity() {
    }

    @Override
    public void redirectToEmailInputScreen(boolean isSignup) {
    }

    @Override
    public void initiateFbLogin(CallbackManager callbackManager) {
    }

    @Override
    public void initiateFbLoginPhase2() {
    }

    @Override
    public void openLoginWebView(ActionContext actionContext, AuthenticationAction action) {
    }

    public final void showSignupSection() {
        orSection.setVisibility(View.VISIBLE);
        signupButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.login_btn)
    public void loginClicked() {
        String username = fieldUsername.getText().toString();
        String password = fieldPassword.getText().toString();
        if (StringUtil.isEmpty(username)) {
            showValidationError(getString(R.string.field_empty_username));
            return;
        }

        if (StringUtil.isEmpty(password)) {
            showValidationError(getString(R.string.field_empty_password));
            return;
        }
        // Only reached when both fields are non-empty. Loading state and the result come back
        // through the View callbacks.
        getPresenter().emailLoginUser(username, password);
    }

    @OnClick(R.id.email_signup)
    public void signupClicked() {
        Intent signup = new Intent(EmailLoginActivity.this, EmailSignupActivity.class);
        startActivity(signup);
    }

    @OnClick(R.id.toolbar_button_close)
    public void closeClicked() {
        finish();
    }

    @OnClick(R.id.form_container)
    public void backgroundClicked() {
        // A background tap both dismisses the keyboard and reveals the signup section. Nothing in
        // this class hides that section again.
        hideSoftKeyboard();
        showSignupSection();
    }

    @OnClick(R.id.forgot_password_btn)
    public void forgotPasswordClicked() {
        // The presenter decides what happens; it opens the reset screen by calling back
        // showForgotPasswordScreen.
        getPresenter().forgotPasswordClicked();
    }

    @Override
    public void showForgotPasswordScreen() {
        Intent intent = new Intent(EmailLoginActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoadingIndicator() {
        // Hiding both the title and the button leaves the loader in their place, and a GONE button
        // cannot take a second login tap while the request runs.
        progressLoaderView.setVisibility(View.VISIBLE);
        loginButtonTitle.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);

    }

    @Override
    public void hideLoadingIndicator() {
        progressLoaderView.setVisibility(View.GONE);
        loginButtonTitle.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoginFailed(String title, String message) {
        // The title is ignored; only the message is shown, as a long toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showGenericLoginFailedToast() {
        Toast.makeText(this, getString(R.string.SHARED_LOGIN_FAILED), Toast.LENGTH_LONG).show();
    }

    @Override
    public void redirectToHomeV2() {
        Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.LOGIN);
        // NEW_TASK together with CLEAR_TOP clears any activities above an existing home instance.
        // finish() removes this screen, and overridePendingTransition(0, 0) after the start and
        // finish suppresses the transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    public final void showValidationError(String msg) {
        // Local validation errors use a short toast, while presenter-reported failures use long
        // ones.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and with no focused view there is no window token to
        // hide the keyboard from. Either case leaves the keyboard unchanged.
        if (inputManager != null) {
            if (getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showErrorPopup(String title, String message) {
        // The popup has one close button, white_95 on error_bar_red_bg, and its only action is to
        // dismiss the dialog.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.prescription_Close), ContextCompat.getColor(this, R.color.white_95),
                        ContextCompat.getColor(this, R.color.error_bar_red_bg), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> {
                            dialog.dismiss();

                        });
        CFAlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void trackCustomEvent(String eventName) {
        // Logs the named event with this activity as context. The overload below also attaches the
        // customer key under "customer_key".
        BranchEvent branchEvent = new BranchEvent(eventName);
        branchEvent.logEvent(this);
    }

    @Override
    public void trackCustomEvent(String eventName, String customerKey) {
        BranchEvent branchEvent = new BranchEvent(eventName).addCustomDataProperty("customer_key", customerKey);
        branchEvent.logEvent(this);
    }
}
