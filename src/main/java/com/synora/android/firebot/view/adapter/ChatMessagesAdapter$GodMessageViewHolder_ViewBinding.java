/*
 * Binds GodMessageViewHolder's single text view, looked up by id as a required TextViewPlus, and
 * clears it on unbind, which throws if called a second time.
 */
package com.synora.android.firebot.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ChatMessagesAdapter$GodMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessagesAdapter.GodMessageViewHolder target;

  public ChatMessagesAdapter$GodMessageViewHolder_ViewBinding(
      ChatMessagesAdapter.GodMessageViewHolder target, View source) {
    this.target = target;

    // The lookup fails when the layout lacks message_textview, so every layout given to this
    // holder must include it.
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_textview, "field 'messageTextView'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    ChatMessagesAdapter.GodMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
  }
}
