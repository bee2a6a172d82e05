/*
 * Shows a marketing-topics picker in settings after loading the topic list from the network.
 * onCreate binds the views and starts GetMarketingTopicsTask through getTopics, with the progress
 * loader visible while the request is out. On success the loader is hidden and the topics are
 * wrapped in a TOPICS_PICKER BottomSheet rendered by TopicsBottomSheetView, whose Done and back
 * buttons both close the screen. On failure the shared ErrorHandler gets the first chance. If it
 * leaves the error unhandled and there is a message, an error panel offers a retry that hides the
 * panel and fetches again.
 */
package com.synora.android.settings.editTopicsSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.firebot.model.userInput.BottomSheet;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.MarketingTopics;
import com.synora.android.shared.widget.TopicsBottomSheetView;
import com.synora.android.task.GetMarketingTopicsTask;
import com.synora.android.widget.BaseActivity;
import com.synora.android.widget.CFProgressLoader;
import com.synora.android.widget.ErrorStateView;

import java.util.List;

public class EditTopicsSettingsActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields, and the binder assigns them directly, so
     * they must stay non-private.
     */
    @Bind(R.id.progress_loader)
    protected CFProgressLoader progressLoader;

    @Bind(R.id.bottom_sheet_input)
    protected TopicsBottomSheetView bottomSheetInput;

    @Bind(R.id.error_state_container)
    protected LinearLayout errorStateContainer;

    @Bind(R.id.error_state)
    protected ErrorStateView errorStateView;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, EditTopicsSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903070);
        // Binding requires every one of the four views to exist in the layout set just above.
        ButterKnife.bind(this);

        getTopics();
        showProgressbar();
    }

    private void getTopics() {
        // The loader is shown for every fetch, including retries, and hidden in both callbacks, so
        // it does not stay on after a response.
        showProgressbar();
        new GetMarketingTopicsTask(new VolleyOnSuccessListener() {
            @Override
            public void onSuccessfulResponse(Object response) {
                // The cast assumes the task delivers a MarketingTopics object on success.
                handleMarketingTopicsFetchSuccess((MarketingTopics) response);
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                handleMarketingTopicsFetchFailure(errorCode, errorResponse);
            }
        }).execute();
    }

    private void handleMarketingTopicsFetchSuccess(MarketingTopics marketingTopics) {
        hideProgressbar();
        BottomSheet bottomSheet = BottomSheet.newInstance(BottomSheet.Type.TOPICS_PICKER, marketingTopics);
        showBottomSheet(bottomSheet);
    }

    private void handleMarketingTopicsFetchFailure(int errorCode, ErrorVo errorResponse) {
        hideProgressbar();
        // ErrorHandler may mark the error as handled, and the check below reads that flag.
        ErrorHandler.handleErrorState(this, errorResponse, null, null, null, this.getClass().getSimpleName());

        // The error panel appears only when the error is still unhandled and has a non-empty
        // message; otherwise nothing is shown here beyond what ErrorHandler did.
        if (!errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())) {
            showErrorState();
            // A new listener replaces the previous one on each failure, so one retry press starts
            // one fetch.
            errorStateView.setOnActionButtonClickListener(new ErrorStateView.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClicked() {
                    // The panel is hidden before refetching, and a further failure shows it again.
                    hideErrorState();
                    getTopics();
                }
            });
        }
    }

    public void showErrorState() {
        errorStateContainer.setVisibility(View.VISIBLE);
    }

    public void hideErrorState() {
        errorStateContainer.setVisibility(View.GONE);
    }

    public void showBottomSheet(BottomSheet bottomSheet) {
        bottomSheetInput.setVisibility(View.VISIBLE);
        bottomSheetInput.render(bottomSheet);
        // These listeners are set on each render. Done closes the screen whatever topics it is
        // passed, and so does the sheet's back button.
        bottomSheetInput.setOnDoneButtonClickListener(new TopicsBottomSheetView.OnDoneButtonClickListener() {
            @Override
            public void onDoneButtonClicked(List selectedTpoics) {
                finish();
            }
        });
        bottomSheetInput.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showProgressbar() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    private void hideProgressbar() {
        progressLoader.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish to take effect; the two ids are the enter and exit
        // animations in that order.
        overridePendingTransition(2130968637, 2130968653);
    }
}
