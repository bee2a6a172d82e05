/*
 * Binds a LoginActivity to its layout. The Facebook, Twitter, Instagram and email platform buttons
 * are each looked up once, stored in the activity's matching field, and given a debouncing click
 * listener that calls the matching click method. The same four views are kept in this object's
 * fields because unbind needs them to remove the listeners after it clears the activity's fields.
 * Calling unbind a second time throws IllegalStateException.
 */
package com.synora.android.v2.login.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View view7f0a0534;

  public View view7f0a0536;

  public View view7f0a0535;

  public View view7f0a0533;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_platform_facebook, "field 'loginWithFaceBookButton' and method 'loginWithFacebookClicked'");
    target.loginWithFaceBookButton = view;
    view7f0a0534 = view;
    // The debouncing listener keeps rapid repeated taps from each reaching
    // loginWithFacebookClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_platform_twitter, "field 'loginWithTwitterButton' and method 'loginWithTwitterClicked'");
    target.loginWithTwitterButton = view;
    view7f0a0536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithTwitterClicked();
      }
    });
    // The Instagram button stays bound and clickable; its handler shows a deprecation dialog
    // instead of starting a login.
    view = Utils.findRequiredView(source, R.id.login_platform_instagram, "field 'loginWithInstagramButton' and method 'loginWithInstagramClicked'");
    target.loginWithInstagramButton = view;
    view7f0a0535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithInstagramClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_platform_email, "field 'loginWithEmailButton' and method 'loginWithEmailClicked'");
    target.loginWithEmailButton = view;
    view7f0a0533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any repeated call stops at the guard above.
    this.target = null;

    target.loginWithFaceBookButton = null;
    target.loginWithTwitterButton = null;
    target.loginWithInstagramButton = null;
    target.loginWithEmailButton = null;

    // Removing each listener stops the button from referring to the activity through the anonymous
    // listener it captured.
    view7f0a0534.setOnClickListener(null);
    view7f0a0534 = null;
    view7f0a0536.setOnClickListener(null);
    view7f0a0536 = null;
    view7f0a0535.setOnClickListener(null);
    view7f0a0535 = null;
    view7f0a0533.setOnClickListener(null);
    view7f0a0533 = null;
  }
}
