/*
 * Finds each view in the inflated layout by id and assigns it to the matching field of the
 * fragment. unbind later clears those fields again.
 */
package com.synora.android.v1.instagram.fans.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaFansFragment_ViewBinding implements Unbinder {
  public InstaFansFragment target;

  public InstaFansFragment_ViewBinding(InstaFansFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception when the id is missing from the layout or the
    // view has an unexpected type.
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    // Plain lookup with no type cast, used for fields declared as View.
    target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
    target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
    target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
  }

  @Override
  public void unbind() {
    InstaFansFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared, so
    // the binding keeps no hold on the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCount = null;
    target.txtProgress = null;
    target.txtInfo = null;
    target.lstView = null;
    target.progressBar = null;
    target.socialGraphView = null;
    target.txtSocialGraphMessage = null;
    target.btnRefresh = null;
    target.socialGraphProgressBar = null;
  }
}
