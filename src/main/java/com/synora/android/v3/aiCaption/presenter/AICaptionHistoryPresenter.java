/*
 * Fetches the user's caption history list and hands it to the view unchanged. Loading starts from
 * onViewForeground, not attachView, so the list is requested again each time the screen comes to
 * the foreground. The loader is shown before the request and hidden on success or failure, and
 * results or errors are dropped when no view is attached.
 */
package com.synora.android.v3.aiCaption.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v3.aiCaption.model.AICaptionHistory;
import com.synora.android.v3.aiCaption.service.AICaptionGetHistoryTask;

import java.util.List;

public class AICaptionHistoryPresenter extends BaseActivityPresenter<AICaptionHistoryPresenter.View> {

    @Override
    public void attachView(AICaptionHistoryPresenter.View view) {
        super.attachView(view);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Refetches on every return to the foreground, so each visit shows the server's current
        // list rather than an earlier result.
        getUserHistory();
    }

    public final void getUserHistory() {
        if (isViewAttached()) {
            getView().showFullScreenLoader();
        }
        new AICaptionGetHistoryTask(new WebServiceSuccessListener<List<AICaptionHistory>>() {
            @Override
            public void onSuccessfulResponse(List<AICaptionHistory> serverResponse) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    // The server list is passed straight through, with no sorting or mapping.
                    getView().showHistory(serverResponse);
                }
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    getView().showAlert(error);
                }
            }
        }).execute();
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public interface View extends BasePresenter.View {

        void showFullScreenLoader();

        void showHistory(List<AICaptionHistory> history);

        void hideFullScreenLoader();

        void showAlert(ErrorVo error);

        void close();
    }

}
