/*
 * Lists past caption chats and opens the detailed view of one when it is tapped. The presenter
 * takes no arguments; it drives showHistory, the loader, alerts and close through the View
 * methods. The detailed screen is started for a result with request code 180. A caption picked
 * there is copied into this screen's result and the activity finishes, so the caption goes back to
 * AICaptionActivity, which waits on request code 179.
 */
package com.synora.android.v3.aiCaption.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.synora.android.v3.aiCaption.adapter.AICaptionHistoryAdapter;
import com.synora.android.v3.aiCaption.model.AICaptionHistory;
import com.synora.android.v3.aiCaption.presenter.AICaptionHistoryPresenter;

import java.util.List;

public class AICaptionHistoryActivity extends BaseActivity<AICaptionHistoryPresenter> implements AICaptionHistoryPresenter.View {

    @BindView((R.id.recycler_view))
    RecyclerView recyclerView;
    /**
     * A new dialog is built only when none is showing.
     */
    private CFAlertDialog cfAlertDialog;
    private AICaptionHistoryAdapter aiCaptionHistoryAdapter;
    @BindView(R.id.progress_view_container)
    RelativeLayout progressViewContainer;
    @BindView(R.id.list_empty_layout)
    LinearLayout emptyLayout;

    /**
     * No extras are needed, because the presenter here is created without arguments.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, AICaptionHistoryActivity.class);
        return intent;
    }

    @OnClick(R.id.close_button)
    public void closeButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ai_caption_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Caption picked from the detailed history is passed back to the caller
            case 180:
                if(resultCode == RESULT_OK) {
                    String message = (String) data.getSerializableExtra("message");
                    Intent intent = new Intent();
                    intent.putExtra("message", message);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        }
    }

    @Override
    protected AICaptionHistoryPresenter createPresenter(Bundle savedInstanceState) {
        return new AICaptionHistoryPresenter();
    }

    /**
     * Passes the tapped item's chat id, which AICaptionDetailedHistoryActivity reads back in its
     * createPresenter.
     */
    private void moveToDetailedHistory(AICaptionHistory aiCaptionHistoryObject) {
        startActivityForResult( AICaptionDetailedHistoryActivity.getCallingIntent(this, aiCaptionHistoryObject.getChatId()),
                                180);

        Synora.getInstance().getAnalyticsService().openMessageHistoryOnFirebotX();
    }

    @Override
    public void showHistory(List<AICaptionHistory> aiCaptionHistoryList) {
        // An empty list shows the empty layout in place of the list. A non-empty list gets a new
        // adapter on every call.
        if (aiCaptionHistoryList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            aiCaptionHistoryAdapter = new AICaptionHistoryAdapter(this, aiCaptionHistoryList, new AICaptionHistoryAdapter.AICaptionHistoryAdapterListener() {
                @Override
                public void detailedHistoryTapped(AICaptionHistory aiCaptionHistoryObject) {

                    moveToDetailedHistory(aiCaptionHistoryObject);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(aiCaptionHistoryAdapter);
            aiCaptionHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAlert(ErrorVo errorVo) {

        // Built only when no dialog is showing. The OK button just dismisses it.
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
