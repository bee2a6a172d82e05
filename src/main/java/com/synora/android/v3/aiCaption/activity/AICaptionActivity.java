/*
 * Collects caption input from the user, sends it to AICaptionPresenter, and displays what the
 * presenter sends back: a list of generated messages, a row of tone actions, loaders and alerts.
 * The presenter drives the screen through the View methods, and this activity forwards user taps
 * back to the presenter. A chosen caption is returned to the caller as a "message" extra with
 * RESULT_OK, after which the activity finishes. The caption can come from tapping a generated
 * message, or from the history screen, whose result comes back under request code 179 and is
 * relayed unchanged. One shared dialog field keeps alerts from stacking.
 */
package com.synora.android.v3.aiCaption.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v3.aiCaption.adapter.AICaptionActionsAdapter;
import com.synora.android.v3.aiCaption.adapter.AICaptionAdapter;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;
import com.synora.android.v3.aiCaption.presenter.AICaptionPresenter;

import java.util.List;

public class AICaptionActivity extends BaseActivity<AICaptionPresenter> implements AICaptionPresenter.View, AICaptionActionsAdapter.Listener {

    @BindView(R.id.actions_adapter_view)
    AICaptionActionsAdapter actionsAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.caption_edit_text)
    MentionEditText messageTextView;
    @BindView(R.id.list_empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.progress_view_container)
    RelativeLayout progressViewContainer;
    /**
     * Shared by every alert path in this class. A new dialog is built only when none exists or the
     * current one is no longer showing, so repeated taps or errors never stack dialogs.
     * moveToSettings resets it to null.
     */
    private CFAlertDialog cfAlertDialog;
    /**
     * Replaced with a fresh adapter on each non-empty renderMessages call rather than updated in
     * place.
     */
    private AICaptionAdapter aiCaptionAdapter;

    /**
     * createPresenter reads back the "message" and "feature" keys. Both are Strings, which are
     * Serializable, so the getSerializable cast there succeeds.
     */
    public static Intent getCallingIntent(Context context, String message, String feature) {

        Intent callingIntent = new Intent(context, AICaptionActivity.class);
        callingIntent.putExtra("message", message);
        callingIntent.putExtra("feature", feature);
        return callingIntent;
    }

    @OnClick(R.id.write_caption_container)
    public void writeCaptionButtonClicked() {

        // Empty input shows an alert and never reaches the presenter. Only the empty string is
        // rejected, so text made only of spaces still goes through.
        String inputString = messageTextView.getText().toString();

        if (inputString == null || inputString.isEmpty()) {

            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                cfAlertDialog = new CFAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.OOPS))
                        .setMessage(getString(R.string.MISSION_INPUT_TEXT))
                        .addButton(getString(R.string.OKAY), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        } else {
            // The analytics event is logged only for input that was actually handed to the
            // presenter.
            getPresenter().onWriteCaptionButtonClicked(inputString);
            Synora.getInstance().getAnalyticsService().generateChatOnFirebotX();
        }

    }

    @OnClick(R.id.history_button)
    public void historyButtonClicked() {

        getPresenter().onHistoryButtonClicked();
    }

    @OnClick(R.id.setting_button)
    public void settingButtonClicked() {
        getPresenter().onSettingsButtonClicked();
    }

    @OnClick(R.id.close_button)
    public void closeButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ai_caption;
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected AICaptionPresenter createPresenter(Bundle savedInstanceState) {

        // Reads the extras that getCallingIntent stored. The no-argument presenter is used only
        // when there is no intent at all.
        if(getIntent()!=null) {
            String message = (String) getIntent().getExtras().getSerializable("message");
            String feature = (String) getIntent().getExtras().getSerializable("feature");
            return new AICaptionPresenter(message, feature);
        }

        return new AICaptionPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {

            // Caption picked from history is passed back to the caller
            case 179:
                if (resultCode == RESULT_OK) {
                    String message = (String) data.getSerializableExtra("message");
                    Intent intent = new Intent();
                    intent.putExtra("message", message);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back navigation first. The presenter is then told about it the
        // same way as a tap on the close button.
        super.onBackPressed();

        getPresenter().onCloseButtonClicked();
    }

    @Override
    public void renderCaptionText(String message) {

        messageTextView.setText(message);
    }

    @Override
    public void renderActions(List<String> actions) {

        // The listener is set again on every render so that tone taps always reach onToneChanged.
        actionsAdapter.setListeners(this);
        actionsAdapter.updateTopicsList(actions);
    }

    @Override
    public void showFullScreenLoader() {
        progressViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullScreenLoader() {
        progressViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void showAlertForUpdateSettings() {
        // Passes null settings, so the OK button ends in openSettings(null) through
        // moveToSettings.
        showAlert(getString(R.string.UPDATE_SETTINGS_TITLE), getString(R.string.UPDATE_SETTINGS_MESSAGE), null);

        Synora.getInstance().getAnalyticsService().openSettingsPopupOnFirebotX();
    }

    @Override
    public void showAlertForReviewSettings(AICaptionUserSettings aiCaptionObject) {
        showAlert(getString(R.string.UPDATE_SETTINGS_NOW), getString(R.string.REVIEW_SETTINGS_MESSAGE), aiCaptionObject);

        Synora.getInstance().getAnalyticsService().openSettingsPopupOnFirebotX();
    }

    @Override
    public void showAlert(ErrorVo vo) {
        // ErrorHandler sees every error first. This class builds its own dialog only when the
        // error is marked as unhandled.
        ErrorHandler.handleErrorState(this, vo, AICaptionActivity.class.getName(), null, null, AICaptionActivity.class.getName());
        if (vo.isUnHandledError()) {
            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                cfAlertDialog = new CFAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(vo.getTitle())
                        .setMessage(vo.getMessage())
                        .addButton(getString(R.string.OKAY), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button runs moveToSettings with the given
     * settings object. Dismissing the alert therefore always opens the settings screen.
     */
    public void showAlert(String title, String message, AICaptionUserSettings aiCaptionObject) {

        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .addButton(getString(R.string.OKAY), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> moveToSettings(aiCaptionObject))
                    .show();
        }
    }

    @Override
    public void renderMessages(List<AICaptionMessage> messageList) {

        // An empty list hides the RecyclerView and shows the empty layout. A non-empty list swaps
        // the two and attaches a new adapter.
        if(messageList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            aiCaptionAdapter = new AICaptionAdapter(this, messageList, new AICaptionAdapter.AICaptionAdapterListener() {
                @Override
                public void regenerateTapped(AICaptionMessage message) {
                    // The tapped message is not passed on; the presenter decides what to
                    // regenerate.
                    getPresenter().onRegenerateCaptionTapped();
                    Synora.getInstance().getAnalyticsService().regenerateChatOnFirebotX();
                }

                @Override
                public void pushToWriterTapped(AICaptionMessage message) {

                    Synora.getInstance().getAnalyticsService().copyChatOnFirebotX();
                    // Uses the same "message" result key as the history path in onActivityResult,
                    // so the caller reads both the same way.
                    Intent intent = new Intent();
                    intent.putExtra("message", message.getContent());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(aiCaptionAdapter);
            aiCaptionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void close() {
        finish();
    }

    private void moveToSettings(AICaptionUserSettings aiCaptionObject) {

        // The dialog is dismissed and the field cleared before navigating, so the next showAlert
        // call builds a fresh dialog.
        cfAlertDialog.dismiss();
        cfAlertDialog = null;

        openSettings(aiCaptionObject);

    }

    @Override
    public void openSettings(AICaptionUserSettings aiCaptionObject) {

        // Started without a request code, so nothing comes back from the settings screen through
        // onActivityResult.
        startActivity(AICaptionSettingsActivity.getCallingIntent( this, aiCaptionObject));

        Synora.getInstance().getAnalyticsService().openSettingsOnFirebotX();
    }

    @Override
    public void openHistory() {

        // Request code 179 is the case handled in onActivityResult.
        startActivityForResult(AICaptionHistoryActivity.getCallingIntent( this), 179);

        Synora.getInstance().getAnalyticsService().openHistoryOnFirebotX();
    }

    @Override
    public void onToneChanged(String action) {

        // The tapped action string is forwarded as-is to the presenter.
        getPresenter().onActionChanged(action);

        Synora.getInstance().getAnalyticsService().replyToChatOnFirebotX();
    }
}
