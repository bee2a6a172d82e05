/*
 * Shows every message of one past chat, identified by a chat id passed in the launching intent.
 * The presenter is built with that id, loads the messages and calls showDetailedHistory, with
 * loader and alert calls around the load. Tapping a caption sets it as this screen's result under
 * the "message" key and finishes. AICaptionHistoryActivity handles that result under request code
 * 180 and passes it on.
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
import com.synora.android.v3.aiCaption.adapter.AICaptionDetailedHistoryAdapter;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;
import com.synora.android.v3.aiCaption.presenter.AICaptionDetailedHistoryPresenter;

import java.util.List;

public class AICaptionDetailedHistoryActivity extends BaseActivity<AICaptionDetailedHistoryPresenter> implements AICaptionDetailedHistoryPresenter.View {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * A dialog is built only when none is showing, so repeated errors never stack dialogs.
     */
    private CFAlertDialog cfAlertDialog;
    private AICaptionDetailedHistoryAdapter aiCaptionDetailedHistoryAdapter;
    @BindView(R.id.progress_view_container)
    RelativeLayout progressViewContainer;

    /**
     * The chat id is stored as an int extra. createPresenter reads it back with getSerializable;
     * the boxed Integer is Serializable, so the cast succeeds.
     */
    public static Intent getCallingIntent(Context context, int chatId) {

        Intent callingIntent = new Intent(context, AICaptionDetailedHistoryActivity.class);
        callingIntent.putExtra("chat_id", chatId);
        return callingIntent;
    }

    @OnClick(R.id.close_button)
    public void closeButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ai_caption_detailed_history;
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected AICaptionDetailedHistoryPresenter createPresenter(Bundle savedInstanceState) {

        if(getIntent()!=null) {

            // The Integer from the bundle is unboxed to int for the presenter.
            int chatId = (Integer) getIntent().getExtras().getSerializable("chat_id");
            return new AICaptionDetailedHistoryPresenter(chatId);
        }
        // Used only when there is no intent.
        return new AICaptionDetailedHistoryPresenter();
    }
    @Override
    public void showDetailedHistory(List<AICaptionMessage> aiCaptionMessageList) {
        // There is no empty-state layout here; an empty list just leaves the RecyclerView blank.
        aiCaptionDetailedHistoryAdapter = new AICaptionDetailedHistoryAdapter(this, aiCaptionMessageList,
                new AICaptionDetailedHistoryAdapter.AICaptionDetailedHistoryAdapterListener() {
                    @Override
                    public void historyCaptionTapped(String message) {

                        Synora.getInstance().getAnalyticsService().copyChatOnHistoryFirebotX();
                        // Uses the same "message" key that AICaptionHistoryActivity reads in
                        // onActivityResult.
                        Intent intent = new Intent();
                        intent.putExtra("message", message);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(aiCaptionDetailedHistoryAdapter);
        aiCaptionDetailedHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAlert(ErrorVo errorVo) {

        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(errorVo.getTitle())
                    .setMessage(errorVo.getMessage())
                    .addButton(getString(R.string.OKAY), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }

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
    public void close() {

        finish();
    }
}
