package com.synora.android.shared.publish.compose.interactor;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.network.FetchPinterestBoardsTask;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.util.List;

/**
 * Starts a board fetch for one auth and relays the result to Callback.
 */
public class FetchPinterestBoardsInteractor {

    public interface Callback {
        void onFetchBoardsSuccess(String authUid, List<Board> boards);

        void onFetchBoardsFailure(int responseCode, ErrorVo error);

        void onFetchBoardsInProgress();
    }

    public Callback callback;

    public WebServiceSuccessListener<List<Board>> fetchBoardOnSuccessListener;
    public WebServiceErrorListener fetchBoardOnErrorListener;

    /**
     * The error listener binds the constructor argument, not the field. The success listener is
     * made per fetch, so each result comes back with the auth uid it was fetched for.
     */
    public FetchPinterestBoardsInteractor(Callback callback) {
        this.callback = callback;

        fetchBoardOnErrorListener = (responseCode, error) -> callback.onFetchBoardsFailure(responseCode, error);
    }

    public void fetch(String authUid) {
        fetchBoardOnSuccessListener = boards -> callback.onFetchBoardsSuccess(authUid, boards);
        FetchPinterestBoardsTask fetchPinterestBoardsTask = new FetchPinterestBoardsTask(authUid, fetchBoardOnSuccessListener, fetchBoardOnErrorListener);
        fetchPinterestBoardsTask.execute();

        callback.onFetchBoardsInProgress();
    }
}
