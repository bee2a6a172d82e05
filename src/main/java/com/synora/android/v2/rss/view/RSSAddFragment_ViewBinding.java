/*
 * Binds RSSAddFragment's search field and suggestion list by id in the constructor, and wires the
 * close button to closeClicked. unbind reverses all of this and may run only once. The
 * required-view lookups throw if an id is missing from the given view tree.
 */
package com.synora.android.v2.rss.view;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RSSAddFragment_ViewBinding implements Unbinder {

    public  RSSAddFragment target;

    /**
     * Kept so that unbind can detach the click listener from the close button.
     */
    public  View closeButton;

    public RSSAddFragment_ViewBinding(final  RSSAddFragment target, View source) {

        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.rss_search_field, "field 'searchView'", SearchView.class);
        target.rssSuggestionsListView = Utils.findRequiredViewAsType(source, R.id.rss_suggestion_list_view, "field 'rssSuggestionsListView'", RecyclerView.class);
        
        View view;
        view = Utils.findRequiredView(source, R.id.rss_add_close_btn, "method 'closeClicked'");
        closeButton = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls
        // closeClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClicked();
            }
        });
    }

    @Override
    public void unbind() {

         RSSAddFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.rssSuggestionsListView = null;
        
        // Removing the listener stops the close button from holding a reference to the fragment
        // after unbinding.
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
