/*
 * Wires the fragment's view fields to a layout for ButterKnife. The constructor finds each view in
 * the source layout by id and stores it in the matching public field of the fragment. unbind
 * reverses this by clearing those fields and the link to the fragment, and it may be called only
 * once.
 */
package com.synora.android.v1.twitter.recentunfollowers.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RecentUnfollowersFragment_ViewBinding implements Unbinder {
  public RecentUnfollowersFragment target;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing or the view has the
   * wrong type. The message names the affected field.
   */
  public RecentUnfollowersFragment_ViewBinding(RecentUnfollowersFragment target, View source) {
    this.target = target;

    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    // socialGraphView and socialGraphProgressBar are declared as plain View, so no type check is
    // needed for them.
    target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
    target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
    target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_reunf_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_reunf_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentUnfollowersFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means this binding no longer refers to the fragment.
    this.target = null;

    // Setting each field to null stops the fragment from holding views from a destroyed layout.
    target.txtProgress = null;
    target.txtInfo = null;
    target.lstView = null;
    target.progressBar = null;
    target.txtCount = null;
    target.socialGraphView = null;
    target.txtSocialGraphMessage = null;
    target.btnRefresh = null;
    target.socialGraphProgressBar = null;
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
