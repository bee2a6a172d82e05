/*
 * Connects ImageSearchActivity to its layout: the constructor finds each required view by id,
 * stores it in the activity's fields and attaches click handlers for the search, filter and close
 * buttons, keeping those three views so their listeners can be removed later. unbind clears the
 * target first, then nulls the activity fields and detaches the listeners, and a second call
 * throws IllegalStateException.
 */
package com.synora.android.v2.imageSearch.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.ErrorStateView;

public class ImageSearchActivity_ViewBinding implements Unbinder {
    public ImageSearchActivity target;

    /**
     * Kept only so unbind can remove the click listeners it attached.
     */
    public View view7f0a083e;
    public View view7f0a02cc;
    public View view7f0a0185;

    public ImageSearchActivity_ViewBinding(final ImageSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is absent or of another type, and the quoted text
        // names the field in that error.
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
        target.initialView = Utils.findRequiredViewAsType(source, R.id.initial_view, "field 'initialView'", RelativeLayout.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLayout'", RelativeLayout.class);
        target.errorStateView = Utils.findRequiredViewAsType(source, R.id.fullscreen_error_state_view, "field 'errorStateView'", ErrorStateView.class);
        view = Utils.findRequiredView(source, R.id.search_button, "method 'searchClicked'");
        view7f0a083e = view;
        // DebouncingOnClickListener ignores a click arriving before the previous one is reset, so
        // a fast double tap runs searchClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.searchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_button, "method 'filterClicked'");
        view7f0a02cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.filterClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeClicked'");
        view7f0a0185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.closeClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ImageSearchActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEditText = null;
        target.initialView = null;
        target.gridView = null;
        target.swipeRefreshLayout = null;
        target.progressLayout = null;
        target.errorStateView = null;

        view7f0a083e.setOnClickListener(null);
        view7f0a083e = null;
        view7f0a02cc.setOnClickListener(null);
        view7f0a02cc = null;
        view7f0a0185.setOnClickListener(null);
        view7f0a0185 = null;
    }
}
