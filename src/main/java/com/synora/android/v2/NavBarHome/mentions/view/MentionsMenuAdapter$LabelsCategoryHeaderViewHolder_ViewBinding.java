/*
 * Attaches the TextViewPlus with id header_title in a header row's layout to
 * LabelsCategoryHeaderViewHolder.headerTitle, failing if the view is absent, and unbind drops that
 * reference again.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class MentionsMenuAdapter$LabelsCategoryHeaderViewHolder_ViewBinding implements Unbinder {
  public MentionsMenuAdapter.LabelsCategoryHeaderViewHolder target;

  @UiThread
  public MentionsMenuAdapter$LabelsCategoryHeaderViewHolder_ViewBinding(
      MentionsMenuAdapter.LabelsCategoryHeaderViewHolder target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionsMenuAdapter.LabelsCategoryHeaderViewHolder target = this.target;
    // target is nulled on the first unbind, so calling unbind a second time throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
  }
}
