/*
 * Binds four required views of a LoginActivity by resource id after the parent binder has bound
 * its own fields, and on unbind clears the same four fields after the parent unbinds. Each view is
 * looked up with findRequiredView, then cast into the target field's type.
 */
package com.synora.android.firebot.view.activity;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseFirebotActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent, and castView fails on a type mismatch; the field
    // description names the field in that error.
    view = finder.findRequiredView(source, 2131625310, "field 'fullScreenProgressbar'");
    target.fullScreenProgressbar = finder.castView(view, 2131625310, "field 'fullScreenProgressbar'");
    view = finder.findRequiredView(source, 2131624106, "field 'progressbar'");
    target.progressbar = finder.castView(view, 2131624106, "field 'progressbar'");
    view = finder.findRequiredView(source, 2131625311, "field 'connectingLoader'");
    target.connectingLoader = finder.castView(view, 2131625311, "field 'connectingLoader'");
    view = finder.findRequiredView(source, 2131625301, "field 'errorBarView'");
    target.errorBarView = finder.castView(view, 2131625301, "field 'errorBarView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the activity's references to its views once unbound.
    target.fullScreenProgressbar = null;
    target.progressbar = null;
    target.connectingLoader = null;
    target.errorBarView = null;
  }
}
