/*
 * Connects a header row holder to its inflated views: the constructor looks up the top-margin
 * spacer, title and byline by id in source and stores them on the holder, and unbind reverses that
 * exactly once.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class PlatformPickerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public PlatformPickerAdapter.HeaderViewHolder target;

  @UiThread
  public PlatformPickerAdapter$HeaderViewHolder_ViewBinding(
      PlatformPickerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // A missing id makes the lookup throw with the field named in the message, so a layout lacking
    // any of these views fails when the holder is created.
    target.extraTopMarginView = Utils.findRequiredView(source, R.id.extra_top_margin_view, "field 'extraTopMarginView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.platform_picker_header_title_textview, "field 'titleTextView'", TextView.class);
    target.bylineTextView = Utils.findRequiredViewAsType(source, R.id.platform_picker_header_byline_textview, "field 'bylineTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlatformPickerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extraTopMarginView = null;
    target.titleTextView = null;
    target.bylineTextView = null;
  }
}
