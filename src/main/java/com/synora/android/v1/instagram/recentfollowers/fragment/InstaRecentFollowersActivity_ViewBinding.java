/*
 * Fills the fragment's view fields from an inflated layout and clears them again. The constructor
 * performs every lookup at once, and unbind resets the same fields to null.
 */
package com.synora.android.v1.instagram.recentfollowers.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaRecentFollowersActivity_ViewBinding implements Unbinder {
  public InstaRecentFollowersActivity target;

  /**
   * Each lookup throws if the layout lacks the id, and the typed lookups also check the view's
   * class, so a layout mismatch fails here and not later.
   */
  public InstaRecentFollowersActivity_ViewBinding(InstaRecentFollowersActivity target,
      View source) {
    this.target = target;

    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    // socialGraphView and socialGraphProgressBar are looked up without a type check, because their
    // fields are plain View.
    target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
    target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
    target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
  }

  @Override
  public void unbind() {
    InstaRecentFollowersActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call fails the null check
    // above.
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
