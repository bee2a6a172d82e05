/*
 * Connects a ComposeUserAccountsAdapter.ViewHolder to its row views. bind looks up three required
 * child views of the source and stores them in the holder's fields. It also attaches click
 * handlers to the profile and remove images, and these call back into the holder. unbind clears
 * the same three fields, so the holder's view fields can be read only between bind and unbind.
 */
package com.synora.android.shared.publish.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ComposeUserAccountsAdapter$ViewHolder$$ViewBinder<T extends ComposeUserAccountsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The message string goes into the exception ButterKnife raises when this id is missing from
    // the source, so a row layout without any of these views fails at bind time.
    view = finder.findRequiredView(source, 2131625571, "field 'userAccountProfileImage' and method 'onUserProfileIconClicked'");
    target.userAccountProfileImage = finder.castView(view, 2131625571, "field 'userAccountProfileImage'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double tap
    // calls onUserProfileIconClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserProfileIconClicked();
      }
    });
    // The type badge gets no listener; only the profile and remove images react to taps.
    view = finder.findRequiredView(source, 2131625573, "field 'userAccountTypeImage'");
    target.userAccountTypeImage = finder.castView(view, 2131625573, "field 'userAccountTypeImage'");
    view = finder.findRequiredView(source, 2131625572, "field 'userAccountRemoveImage' and method 'onRemoveAccountClicked'");
    target.userAccountRemoveImage = finder.castView(view, 2131625572, "field 'userAccountRemoveImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAccountClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view references are released; the listeners set in bind remain on the views
    // themselves.
    target.userAccountProfileImage = null;
    target.userAccountTypeImage = null;
    target.userAccountRemoveImage = null;
  }
}
