/*
 * Connects a NearByFragment to the views of its inflated layout. The constructor looks up sixteen
 * views by resource ID and stores each one in the matching fragment field. unbind later sets every
 * one of those fields back to null. The binding keeps the fragment in target between the two
 * calls. unbind can succeed only once, because it clears target and throws on any later call.
 */
package com.synora.android.v1.twitter.nearby.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class NearByFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind; a null value afterwards marks the bindings as
     * cleared.
     */
    public com.synora.android.v1.twitter.nearby.fragment.NearByFragment target;

    public NearByFragment_ViewBinding(com.synora.android.v1.twitter.nearby.fragment.NearByFragment target, View source) {
        this.target = target;

        // Each lookup requires the view to exist in source with the given type; the quoted field
        // name is what the library puts in the exception message when the view is missing or of
        // another type.
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.nearby_txt_count, "field 'tvCount'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.nearby_txt_info, "field 'tvInfo'", TextView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.nearby_txt_progress, "field 'tvProgress'", TextView.class);
        target.tvFilters = Utils.findRequiredViewAsType(source, R.id.nearby_txt_filters, "field 'tvFilters'", TextView.class);
        target.etTags = Utils.findRequiredViewAsType(source, R.id.nearby_et_tags, "field 'etTags'", EditText.class);
        target.etLocation = Utils.findRequiredViewAsType(source, R.id.nearby_et_location, "field 'etLocation'", EditText.class);
        target.imgBtnSearch = Utils.findRequiredViewAsType(source, R.id.nearby_search_icon, "field 'imgBtnSearch'", ImageButton.class);
        target.imgBtnArrow = Utils.findRequiredViewAsType(source, R.id.nearby_arrow_icon, "field 'imgBtnArrow'", ImageButton.class);
        target.btnClearTags = Utils.findRequiredViewAsType(source, R.id.nearby_btn_clear_tags, "field 'btnClearTags'", Button.class);
        target.btnClearLocation = Utils.findRequiredViewAsType(source, R.id.nearby_btn_clear_location, "field 'btnClearLocation'", Button.class);
        target.btnApply = Utils.findRequiredViewAsType(source, R.id.nearby_btn_apply, "field 'btnApply'", Button.class);
        // The progress indicator is bound as a LinearLayout, so the view with this ID must be a
        // LinearLayout or the lookup fails.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.nearby_progress, "field 'progressBar'", LinearLayout.class);
        target.filterLayout = Utils.findRequiredViewAsType(source, R.id.nearby_layout_filters, "field 'filterLayout'", LinearLayout.class);
        target.filterHeaderLayout = Utils.findRequiredViewAsType(source, R.id.nearby_layout_filter_header, "field 'filterHeaderLayout'", LinearLayout.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.nearby_header, "field 'headerLayout'", RelativeLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.nearby_listview, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        com.synora.android.v1.twitter.nearby.fragment.NearByFragment target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once
        // per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so the binding stops holding the fragment; nulling
        // each field then drops the fragment's references to the old views.
        this.target = null;

        target.tvCount = null;
        target.tvInfo = null;
        target.tvProgress = null;
        target.tvFilters = null;
        target.etTags = null;
        target.etLocation = null;
        target.imgBtnSearch = null;
        target.imgBtnArrow = null;
        target.btnClearTags = null;
        target.btnClearLocation = null;
        target.btnApply = null;
        target.progressBar = null;
        target.filterLayout = null;
        target.filterHeaderLayout = null;
        target.headerLayout = null;
        target.listView = null;
    }
}
