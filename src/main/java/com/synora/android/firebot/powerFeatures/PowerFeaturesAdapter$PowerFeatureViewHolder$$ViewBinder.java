/*
 * Copies the six required views of one power-feature row into a
 * PowerFeaturesAdapter.PowerFeatureViewHolder, and unbind clears them again. ButterKnife.bind in
 * the holder's constructor drives bind; unbind drops the references so the holder stops pinning
 * the row's views.
 */
package com.synora.android.firebot.powerFeatures;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.widget.TextViewPlus;

public class PowerFeaturesAdapter$PowerFeatureViewHolder$$ViewBinder<T extends PowerFeaturesAdapter.PowerFeatureViewHolder> implements ButterKnife.ViewBinder<T> {

    @java.lang.Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field takes two steps: findRequiredView looks the id up under source and fails with
        // the quoted field description if it is absent, then castView converts the view to the
        // field's declared type, failing the same way on a mismatch.
        view = (View) finder.findRequiredView(source, R.id.parent_container, "field 'parentContainer'");
        target.parentContainer = (RelativeLayout) finder.castView(view, R.id.parent_container, "field 'parentContainer'");
        view = (View) finder.findRequiredView(source, R.id.feature_icon, "field 'featureIcon'");
        target.featureIcon = (TextViewPlus) finder.castView(view, R.id.feature_icon, "field 'featureIcon'");
        view = (View) finder.findRequiredView(source, R.id.feature_footer_textview, "field 'featureFooterTextview'");
        target.featureFooterTextview = (TextView) finder.castView(view, R.id.feature_footer_textview, "field 'featureFooterTextview'");
        view = (View) finder.findRequiredView(source, R.id.feature_title_textview, "field 'featureTitleTextview'");
        target.featureTitleTextview = (TextView) finder.castView(view, R.id.feature_title_textview, "field 'featureTitleTextview'");
        view = (View) finder.findRequiredView(source, R.id.feature_count_textview, "field 'featureCountTextview'");
        target.featureCountTextview = (TextView) finder.castView(view, R.id.feature_count_textview, "field 'featureCountTextview'");
        view = (View) finder.findRequiredView(source, R.id.feature_count_container, "field 'featureCountContainer'");
        target.featureCountContainer = (RelativeLayout) finder.castView(view, R.id.feature_count_container, "field 'featureCountContainer'");
    }

    @java.lang.Override
    public void unbind(T target) {
        // Nulls every field set in bind, so none keeps a view after unbind.
        target.parentContainer = null;
        target.featureIcon = null;
        target.featureFooterTextview = null;
        target.featureTitleTextview = null;
        target.featureCountTextview = null;
        target.featureCountContainer = null;
    }
}
