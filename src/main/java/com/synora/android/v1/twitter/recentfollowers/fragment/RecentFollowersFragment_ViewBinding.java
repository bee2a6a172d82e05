/*
 * Binds the fragment's annotated view fields to an inflated layout and clears them again
 * afterwards. The constructor looks up each view by id in the source view and assigns it to the
 * matching public field on the target. unbind drops the target and sets the same fields back to
 * null, and it may be called only once.
 */
package com.synora.android.v1.twitter.recentfollowers.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class RecentFollowersFragment_ViewBinding implements Unbinder {
  public RecentFollowersFragment target;

  public RecentFollowersFragment_ViewBinding(RecentFollowersFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    // These two fields are declared as plain View, so no type check is made for them.
    target.socialGraphView = Utils.findRequiredView(source, R.id.social_graph, "field 'socialGraphView'");
    target.txtSocialGraphMessage = Utils.findRequiredViewAsType(source, R.id.txt_social_message, "field 'txtSocialGraphMessage'", TextView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageButton.class);
    target.socialGraphProgressBar = Utils.findRequiredView(source, R.id.social_progress_bar, "field 'socialGraphProgressBar'");
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_refoll_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_refoll_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentFollowersFragment target = this.target;
    // A second call throws an exception, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so this binding no longer
    // holds on to the fragment.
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
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
