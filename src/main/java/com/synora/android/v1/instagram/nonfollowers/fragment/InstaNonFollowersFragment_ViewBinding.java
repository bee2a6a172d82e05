/*
 * Connects InstaNonFollowersFragment's view fields to its layout, following the ButterKnife
 * convention by which ButterKnife.bind finds this class from the target's name. The constructor
 * looks up each of the nine fields by id and unbind nulls them again, pairing with the fragment's
 * bind in onCreateView and unbind in onDestroyView.
 */
package com.synora.android.v1.instagram.nonfollowers.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaNonFollowersFragment_ViewBinding implements Unbinder {
    public InstaNonFollowersFragment target;

    public InstaNonFollowersFragment_ViewBinding(InstaNonFollowersFragment target, View source) {
        this.target = target;

        // Each lookup throws with a message naming the field when the id is missing from the
        // layout or the view is not of the stated class, so a layout mismatch fails here rather
        // than as a later null dereference.
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
        target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
        target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
        target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        InstaNonFollowersFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtCount = null;
        target.socialGraphView = null;
        target.txtSocialGraphMessage = null;
        target.btnRefresh = null;
        target.socialGraphProgressBar = null;
        target.txtProgress = null;
        target.txtInfo = null;
        target.lstView = null;
        target.progressBar = null;
    }
}
