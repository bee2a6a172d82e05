/*
 * Binds a MentionsAdapter.ViewHolder by looking up four required child views of the source and
 * storing them in textView, profileImage, accountType and handle; unbind nulls the same four
 * fields. No click listeners are attached here, because the holder registers itself on its row.
 */
package com.synora.android.shared.publish.adapters;

import android.view.View;

import butterknife.ButterKnife;

public class MentionsAdapter$ViewHolder$$ViewBinder<T extends MentionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when a view is missing, so a row
    // layout without all four views fails here and not later with a null field.
    view = finder.findRequiredView(source, 2131625579, "field 'textView'");
    target.textView = finder.castView(view, 2131625579, "field 'textView'");
    view = finder.findRequiredView(source, 2131625577, "field 'profileImage'");
    target.profileImage = finder.castView(view, 2131625577, "field 'profileImage'");
    view = finder.findRequiredView(source, 2131625578, "field 'accountType'");
    target.accountType = finder.castView(view, 2131625578, "field 'accountType'");
    view = finder.findRequiredView(source, 2131625580, "field 'handle'");
    target.handle = finder.castView(view, 2131625580, "field 'handle'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
    target.profileImage = null;
    target.accountType = null;
    target.handle = null;
  }
}
