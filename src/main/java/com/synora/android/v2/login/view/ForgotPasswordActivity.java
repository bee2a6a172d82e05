/*
 * Takes a username or email, rejects empty input by showing the reset instruction text, and
 * otherwise hands the value to ForgotPasswordActivityPresenter.resetPasswordClicked. The presenter
 * answers through the View callbacks: loading show/hide, then resetPasswordCompleted or
 * resetPasswordFailed. Completion finishes this screen, returning to the activity below it.
 * Failure shows the error and leaves the form open for another try.
 */
package com.synora.android.v2.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.login.presenter.ForgotPasswordActivityPresenter;

public class ForgotPasswordActivity extends BaseActivity<ForgotPasswordActivityPresenter> implements ForgotPasswordActivityPresenter.View {
    @BindView(R.id.username)
    public EditText fieldUsername;

    @BindView(R.id.reset_password_btn)
    public LinearLayout resetPasswordButton;

    @BindView(R.id.reset_password_btn_title)
    public TextViewPlus resetPasswordButtonTitle;

    @BindView(R.id.form_buttons_container)
    public RelativeLayout buttonContainer;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resetPasswordButton must be bound by the time super.onCreate returns.
        ViewUtil.addBounceEffect(resetPasswordButton);
    }

    @Override
    public ForgotPasswordActivityPresenter createPresenter(Bundle savedInstanceState) {
        return new ForgotPasswordActivityPresenter();
    }

    @OnClick(R.id.toolbar_button_back)
    public void backClicked() {
        finish();
    }

    @OnClick(R.id.reset_password_btn)
    public void resetPasswordClicked() {
        String username = fieldUsername.getText().toString();
        if (StringUtil.isEmpty(username)) {
            // Empty input shows the instruction text rather than an error message, and no request
            // is made.
            showValidationError(getString(R.string.reset_password_email_instruction));
            return;
        }
        getPresenter().resetPasswordClicked(username);
    }

    @OnClick(R.id.form_container)
    public void backgroundClicked() {
        hideSoftKeyboard();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void showLoadingIndicator() {
        // The loader takes the button's place, so the reset button cannot be tapped again while
        // the request runs.
        progressLoaderView.setVisibility(View.VISIBLE);
        resetPasswordButtonTitle.setVisibility(View.GONE);
        resetPasswordButton.setVisibility(View.GONE);

    }
    @Override
    public void hideLoadingIndicator() {
        progressLoaderView.setVisibility(View.GONE);
        resetPasswordButtonTitle.setVisibility(View.VISIBLE);
        resetPasswordButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPasswordCompleted(String message) {
        // An empty message closes the screen without a toast; a non-empty one is shown first. The
        // screen finishes in either case.
        if(!StringUtil.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void resetPasswordFailed(ErrorVo error) {
        // The error must be non-null, since its message is read directly.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    public final void showValidationError(String msg) {
        // Unlike the login and signup screens, validation errors here use a long toast.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public final void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Without an input service or a focused view there is nothing to hide, so the keyboard is
        // left as is.
        if (inputManager != null) {
            if (getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
