/*
 * Binds the description, image, primary button and secondary text of one slide page onto the
 * adapter's own fields. The source is the page view just inflated, so each call points the fields
 * at that page. Unbind clears all four.
 */
package com.synora.android.shared.publish.view.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class InstagramFueAdapter$$ViewBinder<T extends com.synora.android.shared.publish.view.adapters.InstagramFueAdapter>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time with the quoted field name if the page layout lacks
        // this id.
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = finder.castView(view, R.id.description, "field 'description'");
        view = finder.findRequiredView(source, R.id.primary_cta, "field 'primaryCta'");
        target.primaryCta = finder.castView(view, R.id.primary_cta, "field 'primaryCta'");
        view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.secondary_cta, "field 'secondaryCta'");
        target.secondaryCta = finder.castView(view, R.id.secondary_cta, "field 'secondaryCta'");
    }

    @Override
    public void unbind(T target) {
        target.description = null;
        target.primaryCta = null;
        target.imageView = null;
        target.secondaryCta = null;
    }
}
