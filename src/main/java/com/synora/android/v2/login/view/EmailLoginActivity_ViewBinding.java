/*
 * Connects EmailLoginActivity's annotated fields to views found under source, and wires five
 * clickable views to the activity's handler methods through ButterKnife's debouncing listener.
 * Each clicked view is kept in a field so that unbind can detach its listener later. Construction
 * and unbind bracket the binding's life: unbind nulls the activity's view fields, clears the
 * listeners and rejects a second call. The description strings passed to Utils appear in the error
 * raised when a required view is missing or has the wrong type.
 */
package com.synora.android.v2.login.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class EmailLoginActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    public EmailLoginActivity target;

    /**
     * These hold the views that received click listeners, kept only so unbind can remove those
     * listeners.
     */
    public View view7f0a0530;
    public View view7f0a0263;
    public View view7f0a09d2;
    public View view7f0a0315;
    public View view7f0a0313;

    public EmailLoginActivity_ViewBinding(final EmailLoginActivity target, View source) {
        this.target = target;

        View view;
        target.fieldUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'fieldUsername'", EditText.class);
        target.fieldPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'fieldPassword'", EditText.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.form_buttons_container, "field 'buttonsContainer'", RelativeLayout.class);
        // login_btn is both a field and a click source. It is looked up once, cast for the field,
        // and the same instance gets the listener.
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'loginClicked'");
        target.loginButton = Utils.castView(view, R.id.login_btn, "field 'loginButton'", LinearLayout.class);
        view7f0a0530 = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // dispatched, so a quick double tap calls loginClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginClicked();
            }
        });
        target.loginButtonTitle = Utils.findRequiredViewAsType(source, R.id.login_btn_title, "field 'loginButtonTitle'", TextViewPlus.class);
        view = Utils.findRequiredView(source, R.id.email_signup, "field 'signupButton' and method 'signupClicked'");
        target.signupButton = Utils.castView(view, R.id.email_signup, "field 'signupButton'", LinearLayout.class);
        view7f0a0263 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signupClicked();
            }
        });
        target.containerlayout = Utils.findRequiredViewAsType(source, R.id.login_container_layout, "field 'containerlayout'", ViewGroup.class);
        // orSection is a plain View, so no cast is needed.
        target.orSection = Utils.findRequiredView(source, R.id.or_section, "field 'orSection'");
        target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
        // toolbar_button_close has no field; it is looked up only to attach closeClicked.
        view = Utils.findRequiredView(source, R.id.toolbar_button_close, "method 'closeClicked'");
        view7f0a09d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClicked();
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
        view = Utils.findRequiredView(source, R.id.forgot_password_btn, "method 'forgotPasswordClicked'");
        view7f0a0313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgotPasswordClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EmailLoginActivity target = this.target;
        // A second unbind fails here instead of dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fieldUsername = null;
        target.fieldPassword = null;
        target.buttonsContainer = null;
        target.loginButton = null;
        target.loginButtonTitle = null;
        target.signupButton = null;
        target.containerlayout = null;
        target.orSection = null;
        target.progressLoaderView = null;

        // Removing the listeners drops the anonymous listeners' references to the activity held by
        // the views.
        view7f0a0530.setOnClickListener(null);
        view7f0a0530 = null;
        view7f0a0263.setOnClickListener(null);
        view7f0a0263 = null;
        view7f0a09d2.setOnClickListener(null);
        view7f0a09d2 = null;
        view7f0a0315.setOnClickListener(null);
        view7f0a0315 = null;
        view7f0a0313.setOnClickListener(null);
        view7f0a0313 = null;
    }
}
