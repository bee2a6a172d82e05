/*
 * Binds errorTextview of an ErrorBarView by id, failing with the quoted field name if the view is
 * absent; unbind clears it to null.
 */
package com.synora.android.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ErrorBarView$$ViewBinder<T extends ErrorBarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624158, "field 'errorTextview'");
    target.errorTextview = finder.castView(view, 2131624158, "field 'errorTextview'");
  }

  @Override public void unbind(T target) {
    target.errorTextview = null;
  }
}
