/*
 * Binds a HashtagsAdapter.EntityViewHolder by looking up one required child view of the source and
 * storing it in hashtagText; unbind clears that field. No click listener is attached here.
 */
package com.synora.android.shared.publish.adapters;

import android.view.View;

import butterknife.ButterKnife;

public class HashtagsAdapter$EntityViewHolder$$ViewBinder<T extends HashtagsAdapter.EntityViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625576, "field 'hashtagText'");
    target.hashtagText = finder.castView(view, 2131625576, "field 'hashtagText'");
  }

  @Override
  public void unbind(T target) {
    target.hashtagText = null;
  }
}
