/*
 * Binds the three views of InstaProfileDialogFragment by id. bind finds each view in source and
 * casts it into the matching field, and unbind sets those fields back to null so the fragment
 * keeps no view references.
 */
package com.synora.android.widget.profileDialogFragment.insta;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.synora.android.R;

public class InstaProfileDialogFragment$$ViewBinder<T extends InstaProfileDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is missing from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.mainContainer, "field 'mainContainer'");
    target.mainContainer = (RelativeLayout) finder.castView(view, R.id.mainContainer, "field 'mainContainer'");
    view = finder.findRequiredView(source, R.id.imgbtnClose, "field 'imgbtnClose'");
    target.imgbtnClose = (ImageButton) finder.castView(view, R.id.imgbtnClose, "field 'imgbtnClose'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (RecyclerView) finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.mainContainer = null;
    target.imgbtnClose = null;
    target.gridView = null;
  }
}
