/*
 * Connects the grid cell holder's image and progressBar fields to the views with ids image and
 * progress_loader in the inflated cell, and sets both back to null on unbind. A missing id or a
 * view of the wrong type makes bind fail instead of leaving a field null.
 */
package com.synora.android.widget.profileDialogFragment.insta;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class InstaProfileGridAdapter$InstaProfileImageViewHolder$$ViewBinder<T extends InstaProfileGridAdapter.InstaProfileImageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
        // The progress_loader view is stored as progressBar, so the id and the field name differ.
        view = finder.findRequiredView(source, R.id.progress_loader, "field 'progressBar'");
        target.progressBar = (CFProgressLoader) finder.castView(view, R.id.progress_loader, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        target.image = null;
        target.progressBar = null;
    }
}
