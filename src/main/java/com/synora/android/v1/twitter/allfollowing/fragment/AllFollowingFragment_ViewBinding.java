/*
 * Binds each annotated view field of an AllFollowingFragment to the view with the matching id in
 * an inflated layout, and clears those fields on unbind. The constructor does all lookups at once,
 * so a layout lacking any of the nine ids fails immediately.
 */
package com.synora.android.v1.twitter.allfollowing.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AllFollowingFragment_ViewBinding implements Unbinder {
    public AllFollowingFragment target;

    public AllFollowingFragment_ViewBinding(AllFollowingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view has another type.
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
        // Bound as a plain View, so no type check is made for this field or
        // socialGraphProgressBar.
        target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
        target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
        target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
    }

    @Override
    public void unbind() {
        AllFollowingFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtProgress = null;
        target.txtInfo = null;
        target.lstView = null;
        target.progressBar = null;
        target.txtCount = null;
        target.socialGraphView = null;
        target.txtSocialGraphMessage = null;
        target.btnRefresh = null;
        target.socialGraphProgressBar = null;
    }
}
