/*
 * Looks up the three views of the suggestions bottom sheet layout by id and stores them in the
 * target's fields, then clears them again on unbind.
 */
package com.synora.android.shared.publish.view;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class SuggestionsBottomSheetView$$ViewBinder<T extends com.synora.android.shared.publish.view.SuggestionsBottomSheetView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if source lacks this id, so a
        // layout without it breaks at bind time rather than on first use.
        view = finder.findRequiredView(source, R.id.suggestions_container, "field 'suggestionsContainer'");
        target.suggestionsContainer = finder.castView(view, R.id.suggestions_container, "field 'suggestionsContainer'");
        view = finder.findRequiredView(source, R.id.suggestions_recycler_view, "field 'suggestionsRecyclerView'");
        target.suggestionsRecyclerView = finder.castView(view, R.id.suggestions_recycler_view, "field 'suggestionsRecyclerView'");
        view = finder.findRequiredView(source, R.id.suggestions_loader, "field 'suggestionsLoader'");
        target.suggestionsLoader = finder.castView(view, R.id.suggestions_loader, "field 'suggestionsLoader'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, any use of these fields throws a NullPointerException until bind runs
        // again.
        target.suggestionsContainer = null;
        target.suggestionsRecyclerView = null;
        target.suggestionsLoader = null;
    }
}
