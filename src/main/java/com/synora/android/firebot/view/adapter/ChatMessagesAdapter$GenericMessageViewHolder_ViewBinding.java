/*
 * Wires a GenericMessageViewHolder to its inflated item view. The constructor looks up six
 * required child views by id, casts each to its expected widget type and stores it on the holder.
 * It also attaches debouncing click listeners that forward media and action-button taps to the
 * holder's onMediaClicked and onActionButtonClicked. The two clickable views are kept here as
 * well, so unbind can detach their listeners. unbind runs once: it nulls the holder's view fields
 * and these references, and a second call throws.
 */
package com.synora.android.firebot.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;

public class ChatMessagesAdapter$GenericMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessagesAdapter.GenericMessageViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was attached to, after the
   * holder's own field has been nulled.
   */
  private View mediaViewSource;

  private View actionBtnSource;

  public ChatMessagesAdapter$GenericMessageViewHolder_ViewBinding(
      final ChatMessagesAdapter.GenericMessageViewHolder target, View source) {
    this.target = target;

    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    target.genericMessageContainer = Utils.findRequiredViewAsType(source, R.id.generic_message_container, "field 'genericMessageContainer'", LinearLayout.class);
    target.genericMessageLayout = Utils.findRequiredViewAsType(source, R.id.generic_message_layout, "field 'genericMessageLayout'", RelativeLayout.class);
    // The required lookup fails when the layout lacks this id, and its message names both the
    // field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.media_view, "field 'mediaView' and method 'onMediaClicked'");
    target.mediaView = Utils.castView(view, R.id.media_view, "field 'mediaView'", RoundedImageView.class);
    mediaViewSource = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a quick double tap reaches onMediaClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClicked();
      }
    });
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_textview, "field 'messageTextView'", TextViewPlus.class);
    view = Utils.findRequiredView(source, R.id.action_btn, "field 'actionBtn' and method 'onActionButtonClicked'");
    target.actionBtn = Utils.castView(view, R.id.action_btn, "field 'actionBtn'", ImageView.class);
    actionBtnSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChatMessagesAdapter.GenericMessageViewHolder target = this.target;
    // Clearing target before anything else makes a repeated unbind fail at once, before it reaches
    // the already-nulled source views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.genericMessageContainer = null;
    target.genericMessageLayout = null;
    target.mediaView = null;
    target.messageTextView = null;
    target.actionBtn = null;

    // The stored source views are the only references left here to the views carrying listeners,
    // so they are detached and then dropped.
    mediaViewSource.setOnClickListener(null);
    mediaViewSource = null;
    actionBtnSource.setOnClickListener(null);
    actionBtnSource = null;
  }
}
