/*
 * Adapts the live network task's callbacks to the older ResponseCallbacks interface. On success
 * the parsed object passes straight through. On error the shared ErrorVo is copied into the older
 * ErrorVo before the callback sees it. Requests, URLs and execution all come from the superclass.
 */
package com.synora.android.network;

import com.synora.android.models.ErrorVo;

import java.lang.reflect.Type;

/**
 * The older version's network task: the requests are made by the live task it extends, while
 * its callbacks receive the older version's ErrorVo (message, error code and handled flag).
 */
public class MasterNetworkTask extends com.synora.android.v2.network.MasterNetworkTask {

    public interface ResponseCallbacks<T> {
        void onSuccessfulResponse(T responseObject);

        void onErrorResponse(int statusCode, ErrorVo errorVo);
    }

    public MasterNetworkTask() {
        super();
    }

    public MasterNetworkTask(String tag) {
        super(tag);
    }

    public <T> void setResponseCallbacks(Type responseType, final ResponseCallbacks<T> responseCallbacks) {
        setResponseCallbacks(responseType, new com.synora.android.v2.network.MasterNetworkTask.ResponseCallbacks<T>() {
            @Override
            public void onSuccessfulResponse(T responseObject) {
                responseCallbacks.onSuccessfulResponse(responseObject);
            }

            @Override
            public void onErrorResponse(int statusCode, com.synora.android.shared.model.ErrorVo errorVo) {
                // A null error stays null, so the older callback must accept a null ErrorVo.
                ErrorVo olderErrorVo = null;
                if (errorVo != null) {
                    olderErrorVo = new ErrorVo();
                    olderErrorVo.setMessage(errorVo.getMessage());
                    olderErrorVo.setBuffrErrorCode(errorVo.getBuffrErrorCode());
                    // The flags are inverse: an error the shared model marks unhandled is copied
                    // with isErrorHandled false, and a handled one with true.
                    olderErrorVo.setIsErrorHandled(!errorVo.isUnHandledError());
                }
                responseCallbacks.onErrorResponse(statusCode, olderErrorVo);
            }
        });
    }
}
