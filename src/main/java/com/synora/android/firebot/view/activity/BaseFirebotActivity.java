/*
 * Serves as the base chat screen: it connects the bound chat views to a presenter and implements
 * the view calls that the presenter makes. Typing, touches, send and scroll-to-bottom clicks, list
 * scrolling, app minimise/maximise and message actions are forwarded to the presenter. Almost
 * every presenter command is wrapped in runOnUiThread, so it may be called from any thread. The
 * message list uses a reversed layout, so position 0 is the newest message at the bottom. The
 * popup lookup is an exception: it runs on whichever thread calls it.
 */
package com.synora.android.firebot.view.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.synora.android.R;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.userInput.Keyboard;
import com.synora.android.firebot.presenter.BaseFirebotPresenter;
import com.synora.android.firebot.view.adapter.ChatMessagesAdapter;
import com.synora.android.firebot.view.widget.CustomKeyboardView;
import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.deeplinking.DeepLinkingActivity;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.widget.SoftKeyEventsEditText;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.genericDialog.FirebotPopupDialog;
import com.synora.android.v2.models.action.BaseAction;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseFirebotActivity<P extends BaseFirebotPresenter> extends BaseActivity<P>
        implements BaseFirebotPresenter.View, AppStateChangedListener,
        ChatMessagesAdapter.OnMessageActionClickListener {

    @BindView(R.id.firebot_container) public RelativeLayout firebotContainer;
    @BindView(R.id.chat_edittext) public SoftKeyEventsEditText userChatInputText;
    @BindView(R.id.send_button) public TextViewPlus sendButton;
    @BindView(R.id.chats_recyclerview) public RecyclerView chatsRecyclerView;
    @BindView(R.id.custom_keyboard_view) public CustomKeyboardView customKeyboardView;
    @BindView(R.id.edit_text_bar_container) public RelativeLayout editTextBarContainer;
    @BindView(R.id.scroll_to_bottom_button_container) public FrameLayout scrollToBottomButton;
    @BindView(R.id.unread_message_count) public TextView unreadMessageCount;

    public LinearLayoutManager layoutManager;

    public ChatMessagesAdapter chatMessagesAdapter;
    public AnimationDelegate animationDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the window first opens. The presenter later decides
        // when to show it through showSystemKeyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registers for app minimise/maximise callbacks. onDestroy unregisters, so the helper does
        // not keep reaching a destroyed activity.
        ApplicationLifecycleHelper.getInstance().register(this);

        // These steps use the @BindView fields right after super.onCreate, so the views must
        // already be bound by then. initRecyclerView also needs the presenter, through the scroll
        // listener, only once scrolling starts.
        setInputTextListeners();
        initAnimators();
        initRecyclerView();
    }


    public final void setInputTextListeners() {
        userChatInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming means input that is only whitespace, such as "   ", still disables the
                // send button.
                String message = charSequence.toString().trim();
                if(StringUtil.isEmpty(message)) {
                    disableSendMessageButton();
                }
                else {
                    enableSendMessageButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // Only ACTION_DOWN reports focus, so a tap notifies the presenter once rather than on
        // every move event. Returning false lets the EditText handle the touch normally, including
        // placing the cursor.
        userChatInputText.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                getPresenter().onUserInputFocusChanged(true);
            }
            return false;
        });

        // Whenever the widget's soft-key listener fires, the presenter is told that input focus
        // was lost.
        userChatInputText.setSoftKeyEventsListener(() -> getPresenter().onUserInputFocusChanged(false));
    }

    public final void initAnimators() {
        animationDelegate = new AnimationDelegate(this);
    }

    public final void initRecyclerView() {
        chatMessagesAdapter = new ChatMessagesAdapter(this, new ArrayList<>(), this);
        layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        // Reverse layout puts adapter position 0 at the bottom edge. scrollToBottom therefore
        // targets position 0, and higher positions are older messages further up.
        layoutManager.setReverseLayout(true);
        chatsRecyclerView.setAdapter(chatMessagesAdapter);
        chatsRecyclerView.setLayoutManager(layoutManager);
        chatsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy < 0 means scrolling toward older messages. In the reversed list the last
                // visible position is the topmost item. With 50 items and item 43 at the top, 50 -
                // 43 = 7, so history is fetched. This can fire on each scroll event while the user
                // stays within that range.
                if(dy < 0 && ((layoutManager.getItemCount() - layoutManager.findLastVisibleItemPosition()) <= 7)) {
                    getPresenter().fetchHistory();
                }
                // Once more than the three newest positions (0 to 2) are off screen, the user
                // counts as scrolled up. For example, first visible item 3 calls onUserScrolledUp
                // and item 2 calls onUserScrolledDown. One of the two runs on every scroll event.
                if(layoutManager.findFirstVisibleItemPosition() > 2) {
                    getPresenter().onUserScrolledUp();
                }
                else {
                    getPresenter().onUserScrolledDown();
                }
            }
        });
    }

    @OnClick(R.id.send_button)
    public void onSendButtonClicked() {
        // The untrimmed text is passed through. Trimming only affects whether the send button is
        // enabled.
        getPresenter().onSendButtonClicked(userChatInputText.getText().toString());
    }

    @OnClick(R.id.scroll_to_bottom_button_container)
    public void onScrollToBottomClicked() {
        getPresenter().onScrollToBottomClicked();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Dismissing before super saves state keeps the popup out of the saved fragment state.
        dismissPopup();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAppMinimized() {
        getPresenter().onAppMinimized();
    }

    @Override
    public void onAppMaximized() {
        getPresenter().onAppMaximized();
    }

    @Override
    public void onMessageActionClicked(BaseAction action, String messageId) {
        getPresenter().onMessageActionClicked(action, messageId);
    }

    @Override
    public void updateMessages(final List<ChatMessage> messages) {
        runOnUiThread(() -> {
            chatMessagesAdapter.updateMessages(messages);
        });
    }

    /**
     * empties the chat list, for the older chat screen's delayed cleanup.
     */
    @Override
    public void clearMessages() {
        runOnUiThread(() -> chatMessagesAdapter.updateMessages(new ArrayList<>()));
    }

    @Override
    public void scrollToMessage(final int messagePosition) {
        // Half the screen height is used as the offset, for example 960 px on a 1920 px screen. In
        // reverse layout that offset is measured from the list's bottom edge, which puts the
        // message near mid-screen.
        runOnUiThread(() ->
                layoutManager.scrollToPositionWithOffset(messagePosition, DeviceUtil.getScreenHeight() / 2));
    }

    @Override
    public void setUserInputHint(final String hint) {
        runOnUiThread(() -> userChatInputText.setHint(hint));
    }

    @Override
    public void setUserInputText(final String text) {
        runOnUiThread(() -> userChatInputText.setText(text));
    }

    @Override
    public void enableUserInputEditor() {
        runOnUiThread(() -> {
            userChatInputText.setEnabled(true);
            userChatInputText.setCursorVisible(true);
            // Moves the cursor to the end of any existing text when editing is re-enabled.
            userChatInputText.setSelection(userChatInputText.length());
        });
    }

    @Override
    public void disableUserInputEditor() {
        runOnUiThread(() -> {
            userChatInputText.setEnabled(false);
            userChatInputText.setCursorVisible(false);
        });
    }

    @Override
    public void showUserInputEditor() {
        runOnUiThread(() -> {
            // The visibility check keeps the slide-in from replaying when the bar is already
            // shown. hideUserInputEditor hides it without animation, so the next show animates
            // again.
            if(editTextBarContainer.getVisibility() != View.VISIBLE) {
                animationDelegate.showUserInputEditor(editTextBarContainer);
            }
        });
    }

    @Override
    public void hideUserInputEditor() {
        runOnUiThread(() -> editTextBarContainer.setVisibility(View.GONE));
    }

    public void enableSendMessageButton() {
        runOnUiThread(() -> {
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
        });
    }

    @Override
    public void disableSendMessageButton() {
        runOnUiThread(() -> {
            sendButton.setEnabled(false);
            sendButton.setClickable(false);
        });
    }

    @Override
    public void showSystemKeyboard(Keyboard.Type type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.d("showSystemKeyboard(): %s", type.toString());
                // Any type other than these three throws. Because the throw happens inside
                // runOnUiThread, it reaches the caller only when this is called on the UI thread.
                switch (type) {
                    case EMAIL:
                        userChatInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case NUMERIC:
                        userChatInputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case ALPHA_NUMERIC:
                        userChatInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported type for default keyboard: " + type.toString());
                }
                // Focus is requested first so that showSoftInput has a focused target.
                // SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
                if (userChatInputText.isFocusable()) {
                    userChatInputText.requestFocus();
                }
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(userChatInputText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void hideSystemKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideSoftInputFromWindow needs a window token. When no view has focus, nothing is
                // hidden.
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void hideCustomKeyboard() {
        runOnUiThread(() -> customKeyboardView.setVisibility(View.GONE));
    }

    @Override
    public void dismissPopup() {
        // The popup is found by its class-name tag, and a missing popup is a no-op. Unlike the
        // other view commands, this runs directly on the calling thread.
        @Nullable FirebotPopupDialog popupDialog =
                (FirebotPopupDialog) getSupportFragmentManager().findFragmentByTag(FirebotPopupDialog.class.getName());
        if(popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    @Override
    public void scrollToBottom() {
        runOnUiThread(() -> layoutManager.scrollToPosition(0));
    }

    @Override
    public void showScrollToBottomButton() {
        // The button appears immediately, but hiding it goes through the 50 ms fade in
        // AnimationDelegate.
        runOnUiThread(() -> scrollToBottomButton.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideScrollToBottomButton() {
        runOnUiThread(() -> animationDelegate.hideScrollToBottomButton(scrollToBottomButton));
    }

    @Override
    public void showUnreadMessageCount(int count) {
        runOnUiThread(() -> {
            // The count is shown as plain decimal text, with no cap; a count of 120 shows "120".
            unreadMessageCount.setText(String.valueOf(count));
            unreadMessageCount.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideUnreadMessageCount() {
        runOnUiThread(() -> unreadMessageCount.setVisibility(View.GONE));
    }

    @Override
    public void updateUserInputSendButtonText(String text) {
        runOnUiThread(() -> sendButton.setText(text));
    }

    @Override
    public void showUserInputCursor() {
        runOnUiThread(() -> {
            userChatInputText.setCursorVisible(true);
            userChatInputText.setSelection(userChatInputText.length());
        });
    }

    @Override
    public void hideUserInputCursor() {
        runOnUiThread(() -> userChatInputText.setCursorVisible(false));
    }

    @Override
    public void onBackPressed() {
        // Back is consumed only when the custom keyboard is visible and its own onBackPressed
        // returns true. Otherwise the default back handling runs.
        if(!(customKeyboardView.getVisibility() == View.VISIBLE && customKeyboardView.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate.
        ApplicationLifecycleHelper.getInstance().unregister(this);
        //dispatch any pending analytics
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public void openDeepLink(final Uri uri) {
        // The URI is handed to DeepLinkingActivity's calling intent rather than handled here.
        startActivity(DeepLinkingActivity.getCallingIntent(this, uri));
    }

}
