/*
 * Fills the fragment's four view fields by id from the inflated view and sets them back to null on
 * unbind. findRequiredViewAsType throws if an id is missing from the layout or the view has a
 * different type, so the layout must keep all four ids.
 */
package com.synora.android.v1.instagram.whitelist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaWhitelistActivity_ViewBinding implements Unbinder {
  public InstaWhitelistActivity target;

  public InstaWhitelistActivity_ViewBinding(InstaWhitelistActivity target, View source) {
    this.target = target;

    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InstaWhitelistActivity target = this.target;
    // Clearing target makes a second unbind throw, so each binding may be unbound exactly once,
    // which matches one unbind per onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtProgress = null;
    target.txtInfo = null;
    target.lstView = null;
    target.progressBar = null;
  }
}
