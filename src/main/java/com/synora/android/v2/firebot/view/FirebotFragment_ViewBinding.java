/*
 * Binds the Firebot chat screen's views into a FirebotFragment and connects four of them to click
 * handlers. The constructor looks up each view by id in source and stores it in the fragment's
 * field. For the send button, scroll-to-bottom container, hamburger menu and power-menu container,
 * it also keeps the view in one of this binder's own fields and attaches a listener that calls the
 * matching fragment method. unbind reverses all of this once, nulling every fragment field and
 * removing the four listeners, so it must follow the constructor and must not be called twice.
 */
package com.synora.android.v2.firebot.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.firebot.view.widget.CustomKeyboardView;
import com.synora.android.widget.SoftKeyEventsEditText;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.addEditTopics.widget.TopicsBottomSheetView;

public class FirebotFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  public FirebotFragment target;

  /**
   * Send button view, kept so unbind can remove its click listener.
   */
  public View view7f0a0869;

  /**
   * Scroll-to-bottom container, kept for the same reason.
   */
  public View view7f0a0832;

  /**
   * Hamburger menu button, kept for the same reason.
   */
  public View view7f0a0359;

  /**
   * Power-menu container, kept for the same reason.
   */
  public View view7f0a02d2;

  /**
   * Every lookup is required: ButterKnife's Utils throws IllegalStateException, using the
   * description string to name the field, when an id is missing from source, and the typed lookups
   * throw when the view has the wrong class.
   */
  public FirebotFragment_ViewBinding(final FirebotFragment target, View source) {
    this.target = target;

    View view;
    target.firebotContainer = Utils.findRequiredViewAsType(source, R.id.firebot_container, "field 'firebotContainer'", RelativeLayout.class);
    target.userChatInputText = Utils.findRequiredViewAsType(source, R.id.chat_edittext, "field 'userChatInputText'", SoftKeyEventsEditText.class);
    // Clickable views are fetched untyped first so the same View can be cast into the field and
    // also given a listener; the temporary variable is reused for each of the four.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendButtonClicked'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", TextViewPlus.class);
    view7f0a0869 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid repeated
    // taps do not each call the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendButtonClicked();
      }
    });
    target.chatsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chats_recyclerview, "field 'chatsRecyclerView'", RecyclerView.class);
    target.customKeyboardView = Utils.findRequiredViewAsType(source, R.id.custom_keyboard_view, "field 'customKeyboardView'", CustomKeyboardView.class);
    target.editTextBarContainer = Utils.findRequiredViewAsType(source, R.id.edit_text_bar_container, "field 'editTextBarContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.scroll_to_bottom_button_container, "field 'scrollToBottomButton' and method 'onScrollToBottomClicked'");
    target.scrollToBottomButton = Utils.castView(view, R.id.scroll_to_bottom_button_container, "field 'scrollToBottomButton'", FrameLayout.class);
    view7f0a0832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScrollToBottomClicked();
      }
    });
    target.unreadMessageCount = Utils.findRequiredViewAsType(source, R.id.unread_message_count, "field 'unreadMessageCount'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.topicsBottomSheetView = Utils.findRequiredViewAsType(source, R.id.topics_bottom_sheet_view, "field 'topicsBottomSheetView'", TopicsBottomSheetView.class);
    target.fullScreenProgressbar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.hamburger_menu_btn, "field 'hamburgerMenuButton' and method 'onHamburgerMenuClicked'");
    target.hamburgerMenuButton = Utils.castView(view, R.id.hamburger_menu_btn, "field 'hamburgerMenuButton'", LinearLayout.class);
    view7f0a0359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHamburgerMenuClicked();
      }
    });
    target.timelineButton = Utils.findRequiredViewAsType(source, R.id.toolbar_timeline_button, "field 'timelineButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.firebot_power_menu_container, "field 'firebotPowerMenuContainer' and method 'onPowerMenuOverlayClicked'");
    target.firebotPowerMenuContainer = Utils.castView(view, R.id.firebot_power_menu_container, "field 'firebotPowerMenuContainer'", RelativeLayout.class);
    view7f0a02d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPowerMenuOverlayClicked();
      }
    });
    target.powerMenuCustomKeyboardView = Utils.findRequiredViewAsType(source, R.id.power_menu_custom_keyboard_view, "field 'powerMenuCustomKeyboardView'", CustomKeyboardView.class);
    // Bound as a plain View, so no cast or type check is done.
    target.lineBelowToolbar = Utils.findRequiredView(source, R.id.line_below_toolbar, "field 'lineBelowToolbar'");
  }

  @Override
  public void unbind() {
    FirebotFragment target = this.target;
    // Clearing target first makes any later call fail here instead of repeating the teardown.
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
    target.toolbar = null;
    target.progressbar = null;
    target.topicsBottomSheetView = null;
    target.fullScreenProgressbar = null;
    target.hamburgerMenuButton = null;
    target.timelineButton = null;
    target.firebotPowerMenuContainer = null;
    target.powerMenuCustomKeyboardView = null;
    target.lineBelowToolbar = null;

    // The anonymous listeners hold the fragment, so removing them stops the views from referencing
    // it; each kept view is then dropped.
    view7f0a0869.setOnClickListener(null);
    view7f0a0869 = null;
    view7f0a0832.setOnClickListener(null);
    view7f0a0832 = null;
    view7f0a0359.setOnClickListener(null);
    view7f0a0359 = null;
    view7f0a02d2.setOnClickListener(null);
    view7f0a02d2 = null;
  }
}
