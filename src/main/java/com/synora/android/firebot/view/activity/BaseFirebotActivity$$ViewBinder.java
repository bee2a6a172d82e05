/*
 * Looks up eight views by id in the source the finder searches, casts each one to its field's type
 * and assigns it to the activity. It also wires the send button and the scroll-to-bottom container
 * to the activity's click methods. unbind nulls the same eight fields. The description strings
 * name the field, and the method where there is one, so that a failure of findRequiredView, when
 * an id is missing from the layout, says which binding broke.
 */
package com.synora.android.firebot.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

/**
 * ButterKnife 7 binder for the chat views every firebot screen shares. The screens' own binders
 * call it first and then bind their own fields.
 */
public class BaseFirebotActivity$$ViewBinder<T extends BaseFirebotActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.firebot_container, "field 'firebotContainer'");
    target.firebotContainer = finder.castView(view, R.id.firebot_container, "field 'firebotContainer'");
    view = finder.findRequiredView(source, R.id.chat_edittext, "field 'userChatInputText'");
    target.userChatInputText = finder.castView(view, R.id.chat_edittext, "field 'userChatInputText'");
    // The description names both the field and the method because this one view feeds both.
    view = finder.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendButtonClicked'");
    target.sendButton = finder.castView(view, R.id.send_button, "field 'sendButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap sends
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.chats_recyclerview, "field 'chatsRecyclerView'");
    target.chatsRecyclerView = finder.castView(view, R.id.chats_recyclerview, "field 'chatsRecyclerView'");
    view = finder.findRequiredView(source, R.id.custom_keyboard_view, "field 'customKeyboardView'");
    target.customKeyboardView = finder.castView(view, R.id.custom_keyboard_view, "field 'customKeyboardView'");
    view = finder.findRequiredView(source, R.id.edit_text_bar_container, "field 'editTextBarContainer'");
    target.editTextBarContainer = finder.castView(view, R.id.edit_text_bar_container, "field 'editTextBarContainer'");
    // The container view, not a button inside it, is what gets assigned to scrollToBottomButton
    // and takes the click.
    view = finder.findRequiredView(source, R.id.scroll_to_bottom_button_container, "field 'scrollToBottomButton' and method 'onScrollToBottomClicked'");
    target.scrollToBottomButton = finder.castView(view, R.id.scroll_to_bottom_button_container, "field 'scrollToBottomButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScrollToBottomClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.unread_message_count, "field 'unreadMessageCount'");
    target.unreadMessageCount = finder.castView(view, R.id.unread_message_count, "field 'unreadMessageCount'");
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on the views and still refer
   * to target.
   */
  @Override public void unbind(T target) {
    target.firebotContainer = null;
    target.userChatInputText = null;
    target.sendButton = null;
    target.chatsRecyclerView = null;
    target.customKeyboardView = null;
    target.editTextBarContainer = null;
    target.scrollToBottomButton = null;
    target.unreadMessageCount = null;
  }
}
