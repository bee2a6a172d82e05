/*
 * Binds and unbinds MentionsFragment's three view fields on top of the base fragment binder. bind
 * first lets the parent bind its fields, then finds each required view by numeric id, casts it to
 * the field's type and assigns it. unbind calls the parent's unbind and then nulls these three
 * fields so the fragment no longer holds the views.
 */
package com.synora.android.prescriptionsActivity.prescriptions.mentions;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

public class MentionsFragment$$ViewBinder<T extends MentionsFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
    public MentionsFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        // The quoted field name is the description ButterKnife uses in its error message when a
        // required view is missing or has the wrong type.
        View view = (View)finder.findRequiredView(source, 2131624405, "field \'mentionsRecycleView\'");
        target.mentionsRecycleView = (RecyclerView)finder.castView(view, 2131624405, "field \'mentionsRecycleView\'");
        view = (View)finder.findRequiredView(source, 2131624154, "field \'cfProgressLoader\'");
        target.cfProgressLoader = (CFProgressLoader)finder.castView(view, 2131624154, "field \'cfProgressLoader\'");
        view = (View)finder.findRequiredView(source, 2131624339, "field \'headerCollapsingToolbar\'");
        target.headerCollapsingToolbar = (Toolbar)finder.castView(view, 2131624339, "field \'headerCollapsingToolbar\'");
    }

    @Override
    public void unbind(T target) {
        // Nulling after super mirrors bind, which also lets the parent act first.
        super.unbind(target);
        target.mentionsRecycleView = null;
        target.cfProgressLoader = null;
        target.headerCollapsingToolbar = null;
    }
}
