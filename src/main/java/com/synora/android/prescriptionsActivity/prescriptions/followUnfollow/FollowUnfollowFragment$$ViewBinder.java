/*
 * Binds the fragment's views. bind first lets the base binder fill the inherited fields. It then
 * looks up each required view in the source by its resource id, casts it to the field's type and
 * stores it on the target. unbind clears the same seven fields after the base unbind, so the
 * fragment drops its view references.
 */
package com.synora.android.prescriptionsActivity.prescriptions.followUnfollow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

public class FollowUnfollowFragment$$ViewBinder<T extends FollowUnfollowFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // Each pair finds a required view and then casts it. The quoted field text is what the
        // finder uses to describe the failure if the view is missing or has the wrong type.
        view = (View) finder.findRequiredView(source, 2131624345, "field 'recycleView'");
        target.recycleView = (RecyclerView) finder.castView(view, 2131624345, "field 'recycleView'");
        view = (View) finder.findRequiredView(source, 2131624154, "field 'cfProgressLoader'");
        target.cfProgressLoader = (CFProgressLoader) finder.castView(view, 2131624154, "field 'cfProgressLoader'");
        view = (View) finder.findRequiredView(source, 2131624346, "field 'hidePreviouslyFollowedBody'");
        target.hidePreviouslyFollowedBody = (RelativeLayout) finder.castView(view, 2131624346, "field 'hidePreviouslyFollowedBody'");
        view = (View) finder.findRequiredView(source, 2131624347, "field 'hidePreviouslyFollowedCheckbox'");
        target.hidePreviouslyFollowedCheckbox = (CheckBox) finder.castView(view, 2131624347, "field 'hidePreviouslyFollowedCheckbox'");
        view = (View) finder.findRequiredView(source, 2131624348, "field 'mHidePreviouslyFollowedTxtview'");
        target.mHidePreviouslyFollowedTxtview = (TextView) finder.castView(view, 2131624348, "field 'mHidePreviouslyFollowedTxtview'");
        view = (View) finder.findRequiredView(source, 2131624339, "field 'headerCollapsingToolbar'");
        target.headerCollapsingToolbar = (Toolbar) finder.castView(view, 2131624339, "field 'headerCollapsingToolbar'");
        view = (View) finder.findRequiredView(source, 2131624340, "field 'filtersLayoutContainer'");
        target.filtersLayoutContainer = (LinearLayout) finder.castView(view, 2131624340, "field 'filtersLayoutContainer'");
    }

    /**
     * Keep this in step with bind. Every field set there is nulled here, so no view stays
     * referenced once unbound.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.recycleView = null;
        target.cfProgressLoader = null;
        target.hidePreviouslyFollowedBody = null;
        target.hidePreviouslyFollowedCheckbox = null;
        target.mHidePreviouslyFollowedTxtview = null;
        target.headerCollapsingToolbar = null;
        target.filtersLayoutContainer = null;
    }
}
