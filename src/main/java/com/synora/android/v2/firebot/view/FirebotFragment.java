/*
 * Drives a chat screen as the passive view of FirebotFragmentPresenter. Typing, touches on the
 * input, send and menu clicks, list scrolling, power-menu keyboard buttons, back presses and app
 * minimise/maximise events are forwarded to the presenter. The presenter answers through the View
 * callbacks, which update the message list, the input bar, the keyboards, the progress indicators
 * and the overlays. Most callbacks post their work through runOnUiHandler, so it runs later, in
 * posting order, on the thread that created the handler. The views, the handler and the adapter
 * are set up in onCreateView, and listeners are attached in onViewCreated.
 */
package com.synora.android.v2.firebot.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.userInput.Keyboard;
import com.synora.android.firebot.view.activity.AnimationDelegate;
import com.synora.android.firebot.view.adapter.ChatMessagesAdapter;
import com.synora.android.firebot.view.widget.CustomKeyboardView;
import com.synora.android.shared.activity.QuickReportsWebViewActivity;
import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.deeplinking.DeepLinkingActivity;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.widget.SoftKeyEventsEditText;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.genericDialog.FirebotPopupDialog;
import com.synora.android.v2.NavBarHome.view.TabFragment;
import com.synora.android.v2.addEditTopics.presenter.TopicsBottomSheetPresenter;
import com.synora.android.v2.addEditTopics.widget.TopicsBottomSheetView;
import com.synora.android.v2.firebot.presenter.FirebotFragmentPresenter;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenPowerFeaturesScreenAction;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FirebotFragment extends TabFragment<FirebotFragmentPresenter>
        implements FirebotFragmentPresenter.View, AppStateChangedListener,
        ChatMessagesAdapter.OnMessageActionClickListener {

    /**
     * Starts the web view activity directly on the calling thread rather than through
     * runOnUiHandler, with a fixed launch medium and campaign.
     */
    @Override
    public void openQuickReportsWebView(String url) {
        startActivity(QuickReportsWebViewActivity.getCallingIntent(
                getContext(), url, QuickReportsWebViewActivity.LaunchMedium.BOTKIT, QuickReportsWebViewActivity.Campaign.DAILY_REPORTS));
    }

    /**
     * Static, so it is shared by every instance and readable without a fragment reference; it is
     * true only between onResume and onPause.
     */
    public static boolean isInForeground = false;

    @BindView(R.id.chat_edittext)
    public SoftKeyEventsEditText userChatInputText;
    @BindView(R.id.custom_keyboard_view)
    public CustomKeyboardView customKeyboardView;
    @BindView(R.id.edit_text_bar_container)
    public RelativeLayout editTextBarContainer;
    @BindView(R.id.scroll_to_bottom_button_container)
    public FrameLayout scrollToBottomButton;
    @BindView(R.id.chats_recyclerview)
    public RecyclerView chatsRecyclerView;
    @BindView(R.id.send_button)
    public TextViewPlus sendButton;
    @BindView(R.id.unread_message_count)
    public TextView unreadMessageCount;
    @BindView(R.id.progressbar)
    public ProgressBar progressbar;
    @BindView(R.id.full_screen_progressbar)
    public RelativeLayout fullScreenProgressbar;
    @BindView(R.id.topics_bottom_sheet_view)
    public TopicsBottomSheetView topicsBottomSheetView;
    @BindView(R.id.hamburger_menu_btn)
    public LinearLayout hamburgerMenuButton;
    @BindView(R.id.firebot_power_menu_container)
    public RelativeLayout firebotPowerMenuContainer;
    @BindView(R.id.power_menu_custom_keyboard_view)
    public CustomKeyboardView powerMenuCustomKeyboardView;
    @BindView(R.id.toolbar_timeline_button)
    public LinearLayout timelineButton;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.line_below_toolbar)
    public View lineBelowToolbar;
    @BindView(R.id.firebot_container)
    public RelativeLayout firebotContainer;

    /**
     * These four helpers are also null until onCreateView, so any View callback that posts through
     * runOnUiHandler needs onCreateView to have run first.
     */
    public AnimationDelegate animationDelegate;
    public LinearLayoutManager layoutManager;
    public Handler runOnUiHandler;
    public ChatMessagesAdapter chatMessagesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.v2_activity_firebot, container, false);
        // Binding must come before initRecyclerView, which uses chatsRecyclerView.
        ButterKnife.bind(this, view);

        // A Handler built without a Looper uses the calling thread's looper; onCreateView runs on
        // the main thread, so the posted view updates run there.
        runOnUiHandler = new Handler();

        initAnimators(getContext());
        initRecyclerView(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInputTextListeners();
        initToolbar();

        topicsBottomSheetView.setLaunchSource(TopicsBottomSheetPresenter.View.LaunchSource.BOTKIT);
        // The GONE state is applied in a later message rather than immediately, so the bottom
        // sheet starts hidden once the view is attached.
        topicsBottomSheetView.post(() -> topicsBottomSheetView.setVisibility(View.GONE));
        // Paired with the unregister call in onDestroy; while registered, app minimise and
        // maximise events reach the presenter.
        ApplicationLifecycleHelper.getInstance().register(this);
    }

    public final void initToolbar() {
        setLineBelowToolbar();
    }

    public final void setLineBelowToolbar() {
        lineBelowToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the soft keyboard from opening by itself when the host window appears;
        // showSystemKeyboard opens it explicitly.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public final void setInputTextListeners() {
        userChatInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is trimmed first, so whitespace-only input such as "   " counts as empty
                // and keeps the send button disabled.
                if(StringUtil.isEmpty(s.toString().trim())) {
                    disableSendMessageButton();
                } else {
                    enableSendMessageButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Only ACTION_DOWN reports focus gained. Returning false leaves the touch unconsumed, so
        // the EditText still takes focus and places its cursor.
        userChatInputText.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                getPresenter().onUserInputFocusChanged(true);
            }
            return false;
        } );

        // The soft-key events callback reports focus lost to the presenter.
        userChatInputText.setSoftKeyEventsListener(() -> getPresenter().onUserInputFocusChanged(false));
    }

    public final void initAnimators(final Context context) {
        animationDelegate = new AnimationDelegate(context);
    }

    public final void initRecyclerView(Context context) {
        // The adapter starts with an empty list and reports message action clicks back to this
        // fragment.
        chatMessagesAdapter = new ChatMessagesAdapter(context, new ArrayList<>(), this);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        // With a reversed layout, position 0 is drawn at the bottom, so scrollToBottom targets
        // position 0 and higher positions lie further up the screen.
        layoutManager.setReverseLayout(true);
        chatsRecyclerView.setAdapter(chatMessagesAdapter);
        chatsRecyclerView.setLayoutManager(layoutManager);

        chatsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The layout is reversed, so scrolling up moves towards older messages
                if (dy < 0) {
                    // For example, with 50 items and position 44 as the last visible one, 50 - 44
                    // = 6 is within 7, so history is requested. This fires on every upward scroll
                    // event inside that window, so fetchHistory can be called many times in a row.
                    if (layoutManager.getItemCount() - layoutManager.findLastVisibleItemPosition() <= 7) {
                        getPresenter().fetchHistory();
                    }
                }

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // This check runs on every scroll event in either direction. For example, a first
                // visible position of 3 means the three bottom items are off screen and reports
                // scrolled up, while positions 0 to 2 report scrolled down.
                if (firstVisibleItemPosition > 2) {
                    getPresenter().onUserScrolledUp();
                } else {
                    getPresenter().onUserScrolledDown();
                }
            }
        });
    }

    @OnClick(R.id.send_button)
    public void onSendButtonClicked() {
        // The raw text is sent untrimmed; trimming only affects whether the button is enabled.
        getPresenter().onSendButtonClicked(userChatInputText.getText().toString());
    }

    @OnClick(R.id.scroll_to_bottom_button_container)
    public void onScrollToBottomClicked() {
        getPresenter().onScrollToBottomClicked();
    }

    @Override
    public FirebotFragmentPresenter createPresenter(Bundle bundle) {
        return new FirebotFragmentPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The popup is dismissed before super saves state, so no popup dialog is still attached to
        // the child fragment manager when the state is written.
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
    public void onMessageActionClicked(BaseAction action, String actionText) {
        getPresenter().onMessageActionClicked(action, actionText);
    }

    @Override
    public void updateMessages(final List<ChatMessage> messages) {
       // Posting lets the presenter call this from any thread; the adapter receives the list
       // object as passed.
       runOnUiHandler.post(() -> chatMessagesAdapter.updateMessages(messages));
    }

    @Override
    public void clearMessages() {
        runOnUiHandler.post(() -> chatMessagesAdapter.updateMessages(new ArrayList<>()));
    }

    @Override
    public void scrollToMessage(int index) {
        // The offset of half the screen height moves the target message away from the list edge,
        // towards the middle of the screen.
        runOnUiHandler.post(() -> layoutManager.scrollToPositionWithOffset(index, DeviceUtil.getScreenHeight()/2));
    }

    @Override
    public void setUserInputHint(String hintText) {
        runOnUiHandler.post(() -> userChatInputText.setHint(hintText));
    }

    @Override
    public void setUserInputText(String text) {
        runOnUiHandler.post(() -> userChatInputText.setText(text));
    }

    @Override
    public void enableUserInputEditor() {
        runOnUiHandler.post(() -> {
            userChatInputText.setEnabled(true);
            userChatInputText.setCursorVisible(true);
            // Places the cursor after any existing text.
            userChatInputText.setSelection(userChatInputText.length());
        });
    }

    @Override
    public void disableUserInputEditor() {
        runOnUiHandler.post(() -> {
            userChatInputText.setEnabled(false);
            userChatInputText.setCursorVisible(false);
        });
    }

    @Override
    public void showUserInputEditor() {
        runOnUiHandler.post(() -> {
            // The visibility check stops repeated calls from replaying the show animation on a bar
            // that is already visible.
            if (editTextBarContainer.getVisibility() != View.VISIBLE) {
                animationDelegate.showUserInputEditor(editTextBarContainer);
            }
        });
    }

    @Override
    public void hideUserInputEditor() {
        runOnUiHandler.post(() -> editTextBarContainer.setVisibility(View.GONE));
    }

    /**
     * This is also called directly from the text watcher on every text change, and it sets enabled
     * and clickable together.
     */
    public void enableSendMessageButton() {
        runOnUiHandler.post(() -> {
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
        });
    }

    @Override
    public void disableSendMessageButton() {
        runOnUiHandler.post(() -> {
            sendButton.setEnabled(false);
            sendButton.setClickable(false);
        });
    }

    @Override
    public void showSystemKeyboard(final Keyboard.Type type) {
        runOnUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Timber.d("showSystemKeyboard(): %s", type.toString());
                // Any type other than NUMERIC, EMAIL or ALPHA_NUMERIC throws
                // IllegalArgumentException inside the posted runnable, so the error surfaces on
                // the handler's thread rather than at the caller.
                switch (type) {
                    case NUMERIC:
                        userChatInputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case EMAIL:
                        userChatInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        break;
                    case ALPHA_NUMERIC:
                        userChatInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported type for default keyboard: " + type.toString());
                }

                // Focus is requested only when the field accepts it, and the keyboard is requested
                // only while the fragment is added, because getContext is needed for the input
                // service.
                if (userChatInputText.isFocusable()) {
                    userChatInputText.requestFocus();
                }

                if (isAdded()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(userChatInputText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    public void hideSystemKeyboard() {
        runOnUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // Hides the keyboard for whatever view the activity currently has focused, not
                    // necessarily the chat input; with no focused view, nothing happens.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    @Override
    public void hideCustomKeyboard() {
        runOnUiHandler.post(() -> customKeyboardView.setVisibility(View.GONE));
    }

    @Override
    public void dismissPopup() {
        // Runs immediately rather than posted, and finds the dialog only if it was shown on the
        // child fragment manager with its class name as the tag.
        FirebotPopupDialog firebotPopupDialog = (FirebotPopupDialog) getChildFragmentManager().findFragmentByTag(FirebotPopupDialog.class.getName());
        if(firebotPopupDialog != null){
            firebotPopupDialog.dismiss();
        }
    }

    @Override
    public void scrollToBottom() {
        // Position 0 is the bottom row because the layout is reversed.
        runOnUiHandler.post(() -> layoutManager.scrollToPosition(0));
    }

    @Override
    public void showScrollToBottomButton() {
        runOnUiHandler.post(() -> scrollToBottomButton.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideScrollToBottomButton() {
        // Showing is instant, while hiding goes through the animation delegate.
        runOnUiHandler.post(() -> animationDelegate.hideScrollToBottomButton(scrollToBottomButton));
    }

    @Override
    public void showUnreadMessageCount(int unreadMessageCount) {
        runOnUiHandler.post(() -> {
            // The count is shown as its decimal text; for example, 5 displays "5".
            this.unreadMessageCount.setText(String.valueOf(unreadMessageCount));
            this.unreadMessageCount.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideUnreadMessageCount() {
        runOnUiHandler.post(() -> unreadMessageCount.setVisibility(View.GONE));
    }

    @Override
    public void updateUserInputSendButtonText(String text) {
        runOnUiHandler.post(() -> sendButton.setText(text));
    }

    @Override
    public void showUserInputCursor() {
        runOnUiHandler.post(() -> {
            userChatInputText.setCursorVisible(true);
            userChatInputText.setSelection(userChatInputText.length());
        });
    }

    @Override
    public void hideUserInputCursor() {
        runOnUiHandler.post(() -> userChatInputText.setCursorVisible(false));
    }

    @Override
    public void openDeepLink(Uri deepLink) {
        startActivity(DeepLinkingActivity.getCallingIntent(getContext(), deepLink));
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed, by returning true, only while the power menu overlay is
        // visible; otherwise false leaves it to the caller.
        if(firebotPowerMenuContainer.getVisibility() == View.VISIBLE) {
            getPresenter().onPowerMenuOverlayBackPressed();
            return true;
        }
        return false;
    }

    @OnClick(R.id.hamburger_menu_btn)
    public void onHamburgerMenuClicked() {
        getPresenter().onHamburgerMenuClicked();
    }

    @OnClick(R.id.firebot_power_menu_container)
    public void onPowerMenuOverlayClicked() {
        getPresenter().onPowerMenuOverlayClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 147 are forwarded to the topics bottom sheet; all others
        // go only to super.
        if (requestCode == 147) {
            handleSearchTopicsResult(resultCode, data);
        }
    }

    public final void handleSearchTopicsResult(int resultCode, Intent data) {
        topicsBottomSheetView.onActivityResult(resultCode, data);
    }

    @Override
    public void initPowerMenuKeyboard(Keyboard keyboard) {
        // Every button action on this keyboard must be an OpenPowerFeaturesScreenAction, or the
        // cast in onButtonClick throws ClassCastException.
        powerMenuCustomKeyboardView.renderKeyboard(keyboard);
        powerMenuCustomKeyboardView.setOnButtonClickListener(new CustomKeyboardView.OnButtonClickListener() {
            @Override
            public void onButtonClick(BaseAction action) {
                OpenPowerFeaturesScreenAction powerAction = (OpenPowerFeaturesScreenAction) action;
                getPresenter().onPowerMenuKeyboardButtonClicked(powerAction.getPlatform());
            }

            @Override
            public void onCollapseButtonClick() {
                getPresenter().onPowerMenuKeyboardCollapseButtonClicked();
            }
        });
    }

    @Override
    public void showProgressbar() {
        runOnUiHandler.post(() -> progressbar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideProgressbar() {
        runOnUiHandler.post(() -> progressbar.setVisibility(View.GONE));
    }

    @Override
    public void showFullScreenProgressbar() {
        runOnUiHandler.post(() -> fullScreenProgressbar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideFullScreenProgressbar() {
        runOnUiHandler.post(() -> fullScreenProgressbar.setVisibility(View.GONE));
    }

    @Override
    public void hideBottomSheet() {
        runOnUiHandler.post(() -> {
            // Runs only if the sheet is visible; the chat container's bottom margin is reset to 0
            // before the sheet is hidden.
            if (topicsBottomSheetView.getVisibility() == View.VISIBLE) {
                setChatLayoutBottomMargin(0);
                topicsBottomSheetView.setVisibility(View.GONE);
            }
        });
    }

    public final void setChatLayoutBottomMargin(int bottomMargin) {
        // Each call replaces the container's layout params with new MATCH_PARENT params that carry
        // only a bottom margin. The call is not posted, so callers must already be on the UI
        // thread, as hideBottomSheet is inside its runnable.
        CoordinatorLayout.LayoutParams lp =
                new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                        CoordinatorLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, bottomMargin);
        firebotContainer.setLayoutParams(lp);
    }

    @Override
    public void hideHamburgerMenuButton() {
        runOnUiHandler.post(() -> hamburgerMenuButton.setVisibility(View.GONE));
    }

    @Override
    public void showPowerMenuCustomKeyboard() {
        // Unlike most callbacks, this one runs immediately on the caller's thread. The container
        // background must be a TransitionDrawable, which fades to its second layer over 200 ms.
        firebotPowerMenuContainer.setVisibility(View.VISIBLE);
        TransitionDrawable transitionDrawable = (TransitionDrawable) firebotPowerMenuContainer.getBackground();
        transitionDrawable.startTransition(200);
        animationDelegate.showCustomKeyboard(powerMenuCustomKeyboardView);
    }

    @Override
    public void hidePowerMenuCustomKeyboard() {
        animationDelegate.hidePowerMenuKeyboard(firebotPowerMenuContainer, powerMenuCustomKeyboardView);
        TransitionDrawable transitionDrawable = (TransitionDrawable) firebotPowerMenuContainer.getBackground();
        // startTransition(0) snaps the drawable to its end layer first, so reverseTransition(200)
        // always fades from that end back to the start over 200 ms.
        transitionDrawable.startTransition(0);
        transitionDrawable.reverseTransition(200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume and cleared in onPause, so the shared flag tracks only the
        // resumed period.
        isInForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told first, then the fragment stops receiving app lifecycle events that
        // would otherwise call getPresenter after destruction.
        getPresenter().onDestroy();
        ApplicationLifecycleHelper.getInstance().unregister(this);
    }
}
