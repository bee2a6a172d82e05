/*
 * Assigns NonFollowersFragment's view fields from an inflated layout by resource id, and clears
 * them again on unbind. The constructor looks up each view in source. A missing id, or a view of
 * the wrong class, makes ButterKnife throw, naming the field. unbind can succeed once per binding.
 */
package com.synora.android.v1.twitter.nonfollowers.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class NonFollowersFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as cleared.
   */
  public NonFollowersFragment target;

  public NonFollowersFragment_ViewBinding(NonFollowersFragment target, View source) {
    this.target = target;

    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    // Looked up as plain View with no type check, unlike the typed lookups around it.
    target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
    target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
    target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_nonfollowers_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_nonfollowers_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NonFollowersFragment target = this.target;
    // Check and clear the target first, so a repeated unbind fails rather than silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be garbage collected while the fragment
    // instance lives on.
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
