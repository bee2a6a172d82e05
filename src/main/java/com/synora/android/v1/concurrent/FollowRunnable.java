/*
 * Sends one follow request for a single account id to the Twitter or Instagram follow endpoint and
 * hands the outcome to the host's FOLLOW handler. run picks the host, either an UpdateActivity or
 * a Fragment, casts it to ExecutorServiceActivity, builds the query parameters and runs a GET
 * request through NetworkCall with this object as its callback. The ConnectionCallbacks methods
 * store the server reply in mFollowResponse, which run reads once executeRequest returns.
 * setMessage wraps that reply with the adapter, id and credentials in an ActionHolder, and each
 * path without a usable reply goes through sendFailureMessage, which supplies a default error
 * code.
 */
package com.synora.android.v1.concurrent;

import android.app.Activity;
import android.os.Message;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.holder.ActionHolder;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class FollowRunnable implements Runnable, ConnectionCallbacks {
    public IdVo idVo;
    public Fragment mFragment;
    public UpdateActivity updateActivity;
    /**
     * Set by the three callbacks and read by run after the request; sendFailureMessage replaces
     * null with an empty StatusVoImpl before using it.
     */
    public StatusVo mFollowResponse;
    public ArrayAdapter arrayAdapter;
    public String accessToken;
    public String authUid;
    public boolean isInstagram;
    /**
     * Cleared only by onConnectionFailedWithError on status 3333. While false, sendFailureMessage
     * adds no error code, and a later run on the same instance makes no request and sends no
     * message.
     */
    public boolean isNetworkConnected = true;
    public String screenName;

    /**
     * The host must be both an ExecutorServiceActivity and a Fragment, because run and setMessage
     * cast it to each.
     */
    public FollowRunnable(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken,
                          String aouthUid, boolean isInstagram, String screenName) {
        this.idVo = idVo;
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authUid = aouthUid;
        this.isInstagram = isInstagram;
        this.screenName = screenName;
    }

    public FollowRunnable(Fragment fragment, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, String aouthUid,
                          boolean isInstagram, String screenName) {
        this.idVo = idVo;
        this.mFragment = fragment;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authUid = aouthUid;
        this.isInstagram = isInstagram;
        this.screenName = screenName;
    }

    @Override
    public void run() {
        ExecutorServiceActivity executorServiceActivity;
        Activity appObjectActivity;

        // updateActivity takes precedence, and mFragment is overwritten with it so both fields
        // refer to the same host.
        if (updateActivity != null) {
            executorServiceActivity = (ExecutorServiceActivity) updateActivity;
            appObjectActivity = updateActivity.getJuActivity();
            mFragment = (Fragment) updateActivity;
        } else if (mFragment != null) {
            executorServiceActivity = (ExecutorServiceActivity) mFragment;
            appObjectActivity = mFragment.getActivity();
        } else {
            sendFailureMessage();
            return;
        }

        // When the host's blockPopup() reads true, no request is made and the follow is reported
        // through sendFailureMessage.
        if (!executorServiceActivity.blockPopup().get()) {
            NameValueVo nameValueVo = new NameValueVo();

            // The four parameters go out with the request; the endpoint below depends only on
            // isInstagram.
            nameValueVo.put("id", String.valueOf(idVo.getId()));
            nameValueVo.put("authUid", authUid);
            nameValueVo.put("access_token", accessToken);
            nameValueVo.put("api_key", "YOUR_API_KEY");
            String endPoint;
            if (!isInstagram) {
                endPoint = "/json/twitter/follow.html";
            } else {
                endPoint = "/json/instagram/follow.html";
            }
            NetworkCall networkCall = new NetworkCall(appObjectActivity, this, nameValueVo);
            if (isNetworkConnected) {
                networkCall.createHTTPSConnection(endPoint, "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
                if (!isNetworkConnected) {
                    // onConnectionFailedWithError has already reported this attempt
                    return;
                }
                // Any non-null reply, whether a success or an error body, is forwarded as is; only
                // a missing reply becomes a default failure.
                if (mFollowResponse != null) {
                    setMessage(mFollowResponse);
                } else {
                    sendFailureMessage();
                }
            }
        } else {
            // a popup is blocking, report the follow as failed
            sendFailureMessage();
        }
    }

    public final void setMessage(StatusVo response) {
        ExecutorServiceActivity executorServiceActivity;
        ActionHolder actionHolder = new ActionHolder(arrayAdapter, idVo, response, accessToken, authUid, screenName);

        Message message = new Message();
        message.obj = actionHolder;

        if (updateActivity != null) {
            executorServiceActivity = (ExecutorServiceActivity) updateActivity;
        } else {
            executorServiceActivity = (ExecutorServiceActivity) mFragment;
        }

        // handleMessage is called directly, so the handler code runs on the thread executing this
        // runnable instead of being queued.
        executorServiceActivity.getHandler(HandlerType.FOLLOW).handleMessage(message);
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        // Every connection failure stores the server body. Only status 3333 reports at once and
        // clears isNetworkConnected, so run skips its own report; with any other code the stored
        // body is left for run to forward.
        ResponseFormat format = (ResponseFormat) response;
        mFollowResponse = (StatusVo) format.getServerResponse();
        if (format.getStatusCode() == 3333) {
            isNetworkConnected = false;
            sendFailureMessage();
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        mFollowResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        mFollowResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    public final void sendFailureMessage() {
        // Example: a blocked popup on Twitter with no earlier reply creates a new StatusVoImpl
        // whose code is null, so 903 is set; on Instagram it is 925. A code already in the reply
        // is kept, and after a 3333 failure none is added.
        if (mFollowResponse == null) {
            mFollowResponse = new StatusVoImpl();
        }

        if (isNetworkConnected && mFollowResponse.getBuffrErrorCode() == null) {
            if (!isInstagram) {
                mFollowResponse.setBuffrErrorCode(903);
            } else {
                mFollowResponse.setBuffrErrorCode(925);
            }
        }
        setMessage(mFollowResponse);
    }
}
