/*
 * Binds BaseFirebotActivity's annotated fields to views found by id in a source view, and connects
 * the send and scroll-to-bottom views to their click handlers. The constructor performs every
 * lookup and listener setup. unbind reverses it by clearing the target's fields and removing both
 * listeners. The two clickable views are kept in fields because unbind needs them after the target
 * reference is gone.
 */
package com.synora.android.firebot.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.firebot.view.widget.CustomKeyboardView;
import com.synora.android.widget.SoftKeyEventsEditText;
import com.synora.android.shared.widget.TextViewPlus;

public class BaseFirebotActivity_ViewBinding implements Unbinder {
  public BaseFirebotActivity target;

  public View sendButtonView;
  public View scrollToBottomButtonView;

  public BaseFirebotActivity_ViewBinding(final BaseFirebotActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if the id is missing or the view
    // has the wrong type. Binding is all-or-nothing at construction.
    target.firebotContainer = Utils.findRequiredViewAsType(source, R.id.firebot_container, "field 'firebotContainer'", RelativeLayout.class);
    target.userChatInputText = Utils.findRequiredViewAsType(source, R.id.chat_edittext, "field 'userChatInputText'", SoftKeyEventsEditText.class);
    // One lookup serves both the field and the click handler. The description string names both,
    // so a failure message identifies the field and the method.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendButtonClicked'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", TextViewPlus.class);
    // The raw view is kept so unbind can detach its listener after the target fields have been set
    // to null.
    sendButtonView = view;
    // A DebouncingOnClickListener drops repeated clicks that arrive before its debounce resets, so
    // a double tap sends only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendButtonClicked();
      }
    });
    target.chatsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chats_recyclerview, "field 'chatsRecyclerView'", RecyclerView.class);
    target.customKeyboardView = Utils.findRequiredViewAsType(source, R.id.custom_keyboard_view, "field 'customKeyboardView'", CustomKeyboardView.class);
    target.editTextBarContainer = Utils.findRequiredViewAsType(source, R.id.edit_text_bar_container, "field 'editTextBarContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.scroll_to_bottom_button_container, "field 'scrollToBottomButton' and method 'onScrollToBottomClicked'");
    target.scrollToBottomButton = Utils.castView(view, R.id.scroll_to_bottom_button_container, "field 'scrollToBottomButton'", FrameLayout.class);
    scrollToBottomButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollToBottomClicked();
      }
    });
    target.unreadMessageCount = Utils.findRequiredViewAsType(source, R.id.unread_message_count, "field 'unreadMessageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseFirebotActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firebotContainer = null;
    target.userChatInputText = null;
    target.sendButton = null;
    target.chatsRecyclerView = null;
    target.customKeyboardView = null;
    target.editTextBarContainer = null;
    target.scrollToBottomButton = null;
    target.unreadMessageCount = null;

    // Removing the listeners stops them from holding the target through their closures after
    // unbinding.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    scrollToBottomButtonView.setOnClickListener(null);
    scrollToBottomButtonView = null;
  }
}
