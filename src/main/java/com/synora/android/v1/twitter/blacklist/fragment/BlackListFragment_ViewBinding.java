/*
 * Binds the eight annotated view fields of a BlackListFragment to the views of an inflated layout
 * and clears them again. The constructor looks each view up by id and expected type, and unbind
 * sets all eight back to null. An instance can be unbound only once.
 */
package com.synora.android.v1.twitter.blacklist.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;

public class BlackListFragment_ViewBinding implements Unbinder {
  public BlackListFragment target;

  public BlackListFragment_ViewBinding(BlackListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view has another type, so the layout must contain all eight ids with matching
    // types.
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", MentionEditText.class);
    target.btnBlacklist = Utils.findRequiredViewAsType(source, R.id.btn_blacklist, "field 'btnBlacklist'", Button.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_black_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_black_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlackListFragment target = this.target;
    // Clearing target before the fields are nulled makes any second unbind call fail here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtProgress = null;
    target.txtInfo = null;
    target.lstView = null;
    target.progressBar = null;
    target.etUsername = null;
    target.btnBlacklist = null;
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
