/*
 * Sends a password-reset request for an email address and reports the result to the attached view.
 * resetPasswordClicked shows a loading indicator, builds a JSON body holding the email, and runs
 * the task with a success listener and an error listener. Each listener hides the indicator and
 * hands the server message or the error to the view, but only if the view is still attached when
 * the response arrives.
 */
package com.synora.android.v2.login.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.login.EmailForgotPasswordTask;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ForgotPasswordActivityPresenter<V extends ForgotPasswordActivityPresenter.View>
        extends BaseActivityPresenter<V> {

    public interface View extends BasePresenter.View {
        void resetPasswordCompleted(String response);

        void resetPasswordFailed(ErrorVo errorVo);

        void showLoadingIndicator();

        void hideLoadingIndicator();
    }

    public void resetPasswordClicked(String email) {
        if (isViewAttached()) {
            getView().showLoadingIndicator();
        }

        JSONObject params = new JSONObject();
        try {
            // If put fails, the error is only logged and the request still goes out with an empty
            // body.
            params.put("email", email);
        } catch (JSONException e) {
            Timber.e(e);
        }

        WebServiceSuccessListener<JSONObject> successListener = new WebServiceSuccessListener<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                try {
                    // hideLoadingIndicator runs before getString, so a response with no message
                    // key still hides the indicator but calls no completion method; the
                    // JSONException is only logged.
                    if (isViewAttached()) {
                        getView().hideLoadingIndicator();
                        getView().resetPasswordCompleted(response.getString("message"));
                    }
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }
        };

        WebServiceErrorListener errorListener = new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int containerErrorCode, ErrorVo errorVo) {
                if (isViewAttached()) {
                    getView().hideLoadingIndicator();
                    getView().resetPasswordFailed(errorVo);
                }
            }
        };

        new EmailForgotPasswordTask(params, successListener, errorListener).execute();
    }
}
