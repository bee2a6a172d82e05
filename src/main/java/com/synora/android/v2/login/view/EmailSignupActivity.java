/*
 * Collects a full name, email, password and password confirmation, and validates them locally in
 * that order. It then passes the name, email and password to LoginPresenter.emailSignupUser. The
 * presenter reports back through the same LoginPresenter.View callbacks the login screen
 * implements: success redirects to home, and failure shows a toast or popup. Background taps hide
 * the keyboard, and the back button just finishes. The login-route callbacks (email login, forgot
 * password, Facebook, web view) have no effect here.
 */
package com.synora.android.v2.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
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

public class EmailSignupActivity extends BaseActivity<LoginPresenter> implements LoginPresenter.View {

    @BindView(R.id.full_name)
    public EditText fullname;

    /**
     * The email field uses R.id.username, the same id as the login screen's username field.
     */
    @BindView(R.id.username)
    public EditText email;

    @BindView(R.id.password)
    public EditText password;

    @BindView(R.id.confirm_password)
    public EditText confirmPassword;

    @BindView(R.id.signup_btn)
    public LinearLayout signupButton;

    @BindView(R.id.signup_btn_title)
    public TextViewPlus signupButtonTitle;

    @BindView(R.id.form_buttons_container)
    public RelativeLayout buttonsContainer;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is bound in this method, so signupButton must already be bound when
        // super.onCreate returns.
        ViewUtil.addBounceEffect(signupButton);
    }

    @Override
    public LoginPresenter createPresenter(Bundle savedInstanceState) {
        return new LoginPresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_email_signup;
    }

    @OnClick(R.id.toolbar_button_back)
    public void backClicked() {
        finish();
    }

    @OnClick(R.id.form_container)
    public void backgroundClicked() {
        hideSoftKeyboard();
    }

    @OnClick(R.id.signup_btn)
    public void signupClicked() {

        // Fields are checked top to bottom, and the first empty one stops the method with its own
        // message.
        String fullnameStr = fullname.getText().toString();
        if (StringUtil.isEmpty(fullnameStr)) {
            showValidationError(getString(R.string.field_empty_fullname));
            return;
        }
        String emailStr = email.getText().toString();
        if (StringUtil.isEmpty(emailStr)) {
            showValidationError(getString(R.string.field_empty_username));
            return;
        }

        String passStr = password.getText().toString();
        if (StringUtil.isEmpty(passStr)) {
            showValidationError(getString(R.string.field_empty_password));
            return;
        }

        String confPassStr = confirmPassword.getText().toString();
        if (StringUtil.isEmpty(confPassStr)) {
            showValidationError(getString(R.string.field_empty_confirm_password));
            return;
        }

        // Runs only after both passwords are non-empty, so an empty confirmation gets its own
        // message. The comparison is exact, so "x1" against "X1" shows field_password_mismatch and
        // nothing is sent.
        if (!confPassStr.equals(passStr)) {
            showValidationError(getString(R.string.field_password_mismatch));
            return;
        }
        // The confirmation only gates the request; just the password is sent.
        getPresenter().emailSignupUser(fullnameStr, emailStr, passStr);
    }

    @Override
    public void showLoadingIndicator() {
        // The loader replaces the title and button so that no second signup tap is possible while
        // the request runs.
        progressLoaderView.setVisibility(View.VISIBLE);
        signupButtonTitle.setVisibility(View.GONE);
        signupButton.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingIndicator() {
        progressLoaderView.setVisibility(View.GONE);
        signupButtonTitle.setVisibility(View.VISIBLE);
        signupButton.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter may call these but they do nothing on this screen, as do the Facebook and
     * web-view callbacks below.
     */
    @Override
    public void openEmailLoginActivity() {
    }

    @Override
    public void showForgotPasswordScreen() {
    }

    @Override
    public void showLoginFailed(String title, String message) {
        // Only the message is shown; the title is not used.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showGenericLoginFailedToast() {
        Toast.makeText(this, getString(R.string.SHARED_LOGIN_FAILED), Toast.LENGTH_LONG).show();
    }

    @Override
    public void redirectToEmailInputScreen(boolean isSignup) {
    }

    @Override
    public void redirectToHomeV2() {
        // Same exit as the login screen: clear above home, close this screen and skip the
        // transition animation.
        Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.LOGIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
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

    public final void showValidationError(String msg) {
        // Validation errors use a short toast; presenter failures use long ones.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Handles both a missing input service and the case where no view has focus, which would
        // leave no window token.
        if (inputManager != null) {
            if (getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showErrorPopup(String title, String message) {
        // A single close button dismisses the popup.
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
        // Logs a named Branch event; the overload below adds the customer key as custom data.
        BranchEvent branchEvent = new BranchEvent(eventName);
        branchEvent.logEvent(this);
    }

    @Override
    public void trackCustomEvent(String eventName, String customerKey) {
        BranchEvent branchEvent = new BranchEvent(eventName).addCustomDataProperty("customer_key", customerKey);
        branchEvent.logEvent(this);
    }
}
