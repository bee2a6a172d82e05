/*
 * Binds and releases the view fields of WhiteListFragment. The constructor looks up each of eight
 * ids in the inflated root and stores the view in the matching public field, and unbind sets those
 * same fields back to null. ButterKnife.bind in the fragment finds this class by its name and
 * returns it as the fragment's Unbinder.
 */
package com.synora.android.v1.twitter.whitelist.fragment;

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

public class WhiteListFragment_ViewBinding implements Unbinder {
  public WhiteListFragment target;

  public WhiteListFragment_ViewBinding(WhiteListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", MentionEditText.class);
    target.btnWhitelist = Utils.findRequiredViewAsType(source, R.id.btn_whitelist, "field 'btnWhitelist'", Button.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_white_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_white_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WhiteListFragment target = this.target;
    // A second unbind throws; target is cleared first, so the binding keeps no reference to the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtProgress = null;
    target.txtInfo = null;
    target.lstView = null;
    target.progressBar = null;
    target.etUsername = null;
    target.btnWhitelist = null;
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
