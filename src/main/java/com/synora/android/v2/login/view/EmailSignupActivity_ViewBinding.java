/*
 * Connects EmailSignupActivity's annotated fields to views under source and wires three clickable
 * views to signupClicked, backClicked and backgroundClicked through debouncing listeners. Those
 * views are kept in fields so unbind can detach their listeners. unbind nulls the activity's
 * fields, clears the listeners and throws if called twice.
 */
package com.synora.android.v2.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class EmailSignupActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public EmailSignupActivity target;

    public View view7f0a09d1;
    public View view7f0a0315;
    public View view7f0a0898;

    public EmailSignupActivity_ViewBinding(final EmailSignupActivity target, View source) {
        this.target = target;

        View view;
        target.fullname = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullname'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.username, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
        // signup_btn is found once and serves both as the signupButton field and as the click
        // source for signupClicked.
        view = Utils.findRequiredView(source, R.id.signup_btn, "field 'signupButton' and method 'signupClicked'");
        target.signupButton = Utils.castView(view, R.id.signup_btn, "field 'signupButton'", LinearLayout.class);
        view7f0a0898 = view;
        // The debouncing listener drops a repeat tap that arrives before the previous click is
        // dispatched, so one double tap sends one signup request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signupClicked();
            }
        });
        target.signupButtonTitle = Utils.findRequiredViewAsType(source, R.id.signup_btn_title, "field 'signupButtonTitle'", TextViewPlus.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.form_buttons_container, "field 'buttonsContainer'", RelativeLayout.class);
        target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
        // The back button has no field; it is looked up only to attach backClicked.
        view = Utils.findRequiredView(source, R.id.toolbar_button_back, "method 'backClicked'");
        view7f0a09d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.form_container, "method 'backgroundClicked'");
        view7f0a0315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backgroundClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EmailSignupActivity target = this.target;
        // A repeated unbind fails here before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullname = null;
        target.email = null;
        target.password = null;
        target.confirmPassword = null;
        target.signupButton = null;
        target.signupButtonTitle = null;
        target.buttonsContainer = null;
        target.progressLoaderView = null;

        // Clearing the listeners stops the views from keeping the activity reachable through them.
        view7f0a0898.setOnClickListener(null);
        view7f0a0898 = null;
        view7f0a09d1.setOnClickListener(null);
        view7f0a09d1 = null;
        view7f0a0315.setOnClickListener(null);
        view7f0a0315 = null;
    }
}
