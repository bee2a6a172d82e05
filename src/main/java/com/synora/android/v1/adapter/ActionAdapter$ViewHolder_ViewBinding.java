/*
 * Attaches the icon, label and count views of one action row to an ActionAdapter.ViewHolder, and
 * detaches them again. The constructor assigns each required view found by id in source. unbind
 * nulls those fields and the target, and throws IllegalStateException if called a second time.
 */
package com.synora.android.v1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class ActionAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ActionAdapter.ViewHolder target;

  public ActionAdapter$ViewHolder_ViewBinding(ActionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageAction = Utils.findRequiredViewAsType(source, R.id.img_action, "field 'imageAction'", ImageView.class);
    target.textAction = Utils.findRequiredViewAsType(source, R.id.txt_action, "field 'textAction'", TextView.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.txt_action_count, "field 'textCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ActionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAction = null;
    target.textAction = null;
    target.textCount = null;
  }
}
