/*
 * Binds the nine view fields of InstaRecentUnfollowersActivity by resource id and clears them
 * again. The constructor looks each view up in the inflated layout and assigns it directly to the
 * fragment's public fields. unbind nulls those fields and may be called only once per binding.
 */
package com.synora.android.v1.instagram.recentunfollowers.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaRecentUnfollowersActivity_ViewBinding implements Unbinder {
    public InstaRecentUnfollowersActivity target;

    public InstaRecentUnfollowersActivity_ViewBinding(InstaRecentUnfollowersActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different class, so a layout change shows up here at bind time.
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
        // socialGraphView and socialGraphProgressBar are typed as plain View, so they are looked
        // up without a cast check.
        target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
        target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
        target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
    }

    @Override
    public void unbind() {
        InstaRecentUnfollowersActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so any later unbind call
        // reaches the exception above.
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
