/*
 * Binds the fragment's views for ButterKnife by assigning its public fields directly. The
 * constructor looks up each view by resource id in the inflated layout, and unbind sets the same
 * fields back to null. findRequiredViewAsType fails when an id is missing or the view has the
 * wrong type, so layout and fields must stay in step.
 */
package com.synora.android.v1.twitter.copyfollowers.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;

public class CopyFollowerFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  public CopyFollowerFragment target;

  /**
   * Runs when ButterKnife.bind is called in onCreateView, so every field is set before the
   * fragment's listeners and MentionHelper use them.
   */
  public CopyFollowerFragment_ViewBinding(CopyFollowerFragment target, View source) {
    this.target = target;

    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.txtRecentProgress = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_txt_progress, "field 'txtRecentProgress'", TextView.class);
    target.txtRecentInfo = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_txt_info, "field 'txtRecentInfo'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lst_copyfollower, "field 'listView'", ListView.class);
    target.recentListView = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_listview, "field 'recentListView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.recentProgressBar = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_progress, "field 'recentProgressBar'", LinearLayout.class);
    target.recentFollowersContainer = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_container, "field 'recentFollowersContainer'", LinearLayout.class);
    target.dailyCountLayout = Utils.findRequiredViewAsType(source, R.id.daily_limit, "field 'dailyCountLayout'", RelativeLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerLayout'", FrameLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etRecentUserName = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_et_username, "field 'etRecentUserName'", MentionEditText.class);
    target.mHideUserCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_copy_follower_hide_pre_followed, "field 'mHideUserCheckbox'", CheckBox.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    // Uses the untyped lookup because the field is declared as a plain View.
    target.helpView = Utils.findRequiredView(source, R.id.help_view, "field 'helpView'");
    target.btnCopyFollower = Utils.findRequiredViewAsType(source, R.id.btn_showfollowers, "field 'btnCopyFollower'", Button.class);
    target.btnCopyRecentFollower = Utils.findRequiredViewAsType(source, R.id.copy_recent_follower_btn_showfollowers, "field 'btnCopyRecentFollower'", Button.class);
    // The scroll view and mentions layout are handed to MentionHelper right after binding, so they
    // must be found here.
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_copyf_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_copyf_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CopyFollowerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so later calls hit the check
    // above.
    this.target = null;

    // Clearing each field stops the fragment holding the destroyed view hierarchy after
    // onDestroyView. Code that reads these fields later gets null.
    target.txtProgress = null;
    target.txtInfo = null;
    target.txtRecentProgress = null;
    target.txtRecentInfo = null;
    target.listView = null;
    target.recentListView = null;
    target.progressBar = null;
    target.recentProgressBar = null;
    target.recentFollowersContainer = null;
    target.dailyCountLayout = null;
    target.headerLayout = null;
    target.etUsername = null;
    target.etRecentUserName = null;
    target.mHideUserCheckbox = null;
    target.txtCount = null;
    target.helpView = null;
    target.btnCopyFollower = null;
    target.btnCopyRecentFollower = null;
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
