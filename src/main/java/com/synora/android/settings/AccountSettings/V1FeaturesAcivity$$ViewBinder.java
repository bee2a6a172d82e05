/*
 * Binds the toolbar of a V1FeaturesAcivity: bind looks up R.id.toolbar as a required view and
 * casts it into target.toolbar, and unbind clears that field.
 */
package com.synora.android.settings.AccountSettings;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class V1FeaturesAcivity$$ViewBinder<T extends com.synora.android.settings.AccountSettings.V1FeaturesAcivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
