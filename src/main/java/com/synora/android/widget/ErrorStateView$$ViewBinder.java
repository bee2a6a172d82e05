/*
 * Binds the emoji, description and actionButton fields of an ErrorStateView by id and casts each
 * one to TextViewPlus. A missing view fails with the quoted field name. unbind sets all three
 * fields to null.
 */
package com.synora.android.widget;

import android.view.View;

import butterknife.ButterKnife;

public class ErrorStateView$$ViewBinder<T extends ErrorStateView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625367, "field 'emoji'");
    target.emoji = finder.castView(view, 2131625367, "field 'emoji'");
    view = finder.findRequiredView(source, 2131625368, "field 'description'");
    target.description = finder.castView(view, 2131625368, "field 'description'");
    view = finder.findRequiredView(source, 2131624434, "field 'actionButton'");
    target.actionButton = finder.castView(view, 2131624434, "field 'actionButton'");
  }

  @Override public void unbind(T target) {
    target.emoji = null;
    target.description = null;
    target.actionButton = null;
  }
}
