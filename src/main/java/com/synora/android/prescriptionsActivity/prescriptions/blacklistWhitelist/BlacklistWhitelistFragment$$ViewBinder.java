/*
 * Wires the fragment's view fields to their layout views after the base binder has bound its own.
 * bind looks up each id in the source and casts it to the field's type. unbind nulls the same four
 * fields, so the fragment keeps no references to these views after teardown.
 */
package com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;
import com.synora.android.shared.widget.CFProgressLoader;

public class BlacklistWhitelistFragment$$ViewBinder<T extends BlacklistWhitelistFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView fails with the quoted field description if the id is missing, so the
        // inflated layout must contain all four ids.
        View view = (View) finder.findRequiredView(source, R.id.recycle_view, "field 'recycleView'");
        target.recycleView = (RecyclerView) finder.castView(view, R.id.recycle_view, "field 'recycleView'");
        view = (View) finder.findRequiredView(source, R.id.cf_progress_loader, "field 'cfProgressLoader'");
        target.cfProgressLoader = (CFProgressLoader) finder.castView(view, R.id.cf_progress_loader, "field 'cfProgressLoader'");
        view = (View) finder.findRequiredView(source, R.id.blacklist_whitelist_header_collapsing_toolbar, "field 'headerCollapsingToolbar'");
        target.headerCollapsingToolbar = (Toolbar) finder.castView(view, R.id.blacklist_whitelist_header_collapsing_toolbar, "field 'headerCollapsingToolbar'");
        view = (View) finder.findRequiredView(source, R.id.filters_layout_container, "field 'filtersLayoutContainer'");
        target.filtersLayoutContainer = (LinearLayout) finder.castView(view, R.id.filters_layout_container, "field 'filtersLayoutContainer'");
    }

    public void unbind(T target) {
        super.unbind(target);
        // Only the fields set in bind are cleared here; the superclass clears its own fields in
        // super.unbind.
        target.recycleView = null;
        target.cfProgressLoader = null;
        target.headerCollapsingToolbar = null;
        target.filtersLayoutContainer = null;
    }
}
