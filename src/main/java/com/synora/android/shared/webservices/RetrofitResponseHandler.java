/*
 * Adapts Retrofit's callback to the app's success and error listeners. A 2xx response hands its
 * body to the success listener. A non-2xx response or a transport failure is turned into an
 * ErrorVo by ErrorHandler and passed to the error listener with a status code. The URL given at
 * construction goes to ErrorHandler with each error.
 */
package com.synora.android.shared.webservices;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitResponseHandler<T> implements Callback<T> {

    public String webServiceURL;
    public WebServiceSuccessListener<T> successListener;
    public WebServiceErrorListener errorListener;

    public RetrofitResponseHandler(final String webServiceURL,
                                   final WebServiceSuccessListener<T> successListener,
                                   final WebServiceErrorListener errorListener) {

        this.webServiceURL = webServiceURL;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // isSuccessful covers codes 200 to 299, and the body handed on can still be null, as for
        // an empty response.
        if (response.isSuccessful()) {
            handleSuccess(response.body());
        } else {
            ErrorVo errorVo = ErrorHandler.getErrorVo(response, false, webServiceURL);
            handleFailure(response.code(), errorVo);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable exception) {

        // There is no HTTP response here, so ErrorHandler gets null with the failure flag set, and
        // the status code comes from the ErrorVo it builds.
        ErrorVo errorVo = ErrorHandler.getErrorVo(null, true, webServiceURL);
        handleFailure(errorVo.getStatusCode(), errorVo);
    }

    public final void handleSuccess(T body) {

        // Both listeners are optional; when one is null, that outcome is dropped without notice.
        if (successListener != null) {
            successListener.onSuccessfulResponse(body);
        }
    }

    public final void handleFailure(int statusCode, ErrorVo errorVo) {

        if (errorListener != null) {
            errorListener.onErrorResponse(statusCode, errorVo);
        }
    }
}
