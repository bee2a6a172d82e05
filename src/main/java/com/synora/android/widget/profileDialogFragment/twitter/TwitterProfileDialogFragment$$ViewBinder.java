/*
 * ButterKnife binder that finds the three views the dialog fragment needs by id and stores them in
 * its package-private fields; unbind clears those fields.
 */
package com.synora.android.widget.profileDialogFragment.twitter;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class TwitterProfileDialogFragment$$ViewBinder<T extends TwitterProfileDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted field name
        // is used in that failure message.
        view = finder.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
        target.mainContainer = finder.castView(view, R.id.main_container, "field 'mainContainer'");
        view = finder.findRequiredView(source, R.id.imgbtn_close, "field 'imgbtnClose'");
        target.imgbtnClose = finder.castView(view, R.id.imgbtn_close, "field 'imgbtnClose'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the destroyed view hierarchy be released while the fragment
        // lives on.
        target.mainContainer = null;
        target.imgbtnClose = null;
        target.listView = null;
    }
}
