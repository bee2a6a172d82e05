/*
 * Attaches a ReportCardMessageViewHolder to its item view. Six required children are found by id,
 * cast to LinearLayout, RelativeLayout or TextView, and stored on the holder. No click listeners
 * are set, so unbind only nulls those six fields, and it throws if the bindings were already
 * cleared.
 */
package com.synora.android.firebot.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class ChatMessagesAdapter$ReportCardMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessagesAdapter.ReportCardMessageViewHolder target;

  public ChatMessagesAdapter$ReportCardMessageViewHolder_ViewBinding(
      ChatMessagesAdapter.ReportCardMessageViewHolder target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    target.reportCardContainer = Utils.findRequiredViewAsType(source, R.id.reportcard_container, "field 'reportCardContainer'", LinearLayout.class);
    target.reportCardLayout = Utils.findRequiredViewAsType(source, R.id.reportcard_layout, "field 'reportCardLayout'", RelativeLayout.class);
    // The header ids are the same ones the hero card binding uses, but here they are bound as
    // plain TextView rather than TextViewPlus.
    target.headerTitleTextview = Utils.findRequiredViewAsType(source, R.id.header_title_textview, "field 'headerTitleTextview'", TextView.class);
    target.headerSubtitleTextview = Utils.findRequiredViewAsType(source, R.id.header_subtitle_textview, "field 'headerSubtitleTextview'", TextView.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessagesAdapter.ReportCardMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.reportCardContainer = null;
    target.reportCardLayout = null;
    target.headerTitleTextview = null;
    target.headerSubtitleTextview = null;
    target.bodyLayout = null;
  }
}
