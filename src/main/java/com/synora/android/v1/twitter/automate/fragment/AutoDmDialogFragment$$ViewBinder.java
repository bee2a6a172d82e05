/*
 * ButterKnife view binder for AutoDmDialogFragment. bind looks up the mentions scroll view and
 * layout in the source and casts them into the fragment's fields, failing with the quoted field
 * name if a view is missing. unbind nulls both fields so the fragment stops holding the views.
 */
package com.synora.android.v1.twitter.automate.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synora.android.R;

public class AutoDmDialogFragment$$ViewBinder<T extends AutoDmDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mentionsHorizontalScrollView, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.mentionsHorizontalScrollView, "field 'horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.mentionsLayout, "field 'mentionsLayout'");
    target.mentionsLayout = finder.castView(view, R.id.mentionsLayout, "field 'mentionsLayout'");
  }

  @Override public void unbind(T target) {
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
