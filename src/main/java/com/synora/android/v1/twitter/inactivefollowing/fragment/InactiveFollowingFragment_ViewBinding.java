/*
 * Copies the views of the fragment's layout into its package-private fields and later clears them.
 * ButterKnife.bind in onCreateView creates this binding through its naming convention, and the
 * fragment keeps it as its Unbinder and calls unbind in onDestroyView.
 */
package com.synora.android.v1.twitter.inactivefollowing.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InactiveFollowingFragment_ViewBinding implements Unbinder {
    private InactiveFollowingFragment target;

    public InactiveFollowingFragment_ViewBinding(InactiveFollowingFragment target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field if the id is missing
        // or the view is of another type; socialGraphView and socialGraphProgressBar are looked up
        // as plain View, so no type check applies to them.
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
        target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
        target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
        target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
    }

    @Override
    public void unbind() {
        InactiveFollowingFragment target = this.target;
        // The target is cleared before the fields, so a second unbind call fails at once instead
        // of clearing again.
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
