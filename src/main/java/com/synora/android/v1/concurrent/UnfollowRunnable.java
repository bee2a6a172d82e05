/*
 * Sends one unfollow request for a single account id to the Twitter or Instagram unfollow endpoint
 * and passes the outcome to the host's UNFOLLOW handler. The only constructor stores the
 * UpdateActivity and the same object cast to Fragment, and run and sendMessage act only when that
 * fragment is an ExecutorServiceActivity. The callbacks store the reply in mUnFollowResponse,
 * which run then forwards through sendMessage. sendFailureMessage covers a blocked popup or a
 * missing reply by adding a default error code.
 */
package com.synora.android.v1.concurrent;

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

public class UnfollowRunnable implements Runnable, ConnectionCallbacks {
    public IdVo idVo;

    public UpdateActivity updateActivity;
    public Fragment fragment;
    public StatusVo mUnFollowResponse;
    public ArrayAdapter arrayAdapter;
    public String accessToken;
    public String authUid;
    public boolean isInstagram;

    public boolean isNetworkConnected = true;
    public String screenName;

    public UnfollowRunnable(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken,
                            String aouthUid, boolean isInstagram, String screenName) {
        this.idVo = idVo;
        this.updateActivity = updateActivity;
        // The cast happens at construction, so a non-null updateActivity must be a Fragment; a
        // null host stays null, and run and sendMessage then do nothing.
        this.fragment = (Fragment) updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authUid = aouthUid;
        this.isInstagram = isInstagram;
        this.screenName = screenName;
    }

    @Override
    public void run() {
        // When the host is not an ExecutorServiceActivity, run returns without a request or any
        // message.
        if (fragment instanceof ExecutorServiceActivity) {
            if (!((ExecutorServiceActivity) fragment).blockPopup().get()) {
                NameValueVo nameValueVo = new NameValueVo();

                nameValueVo.put("id", String.valueOf(idVo.getId()));
                nameValueVo.put("authUid", authUid);
                nameValueVo.put("access_token", accessToken);
                nameValueVo.put("api_key", "YOUR_API_KEY");
                String endPoint;
                if (!isInstagram) {
                    endPoint = "/json/twitter/unfollow.html";
                } else {
                    endPoint = "/json/instagram/unfollow.html";
                }
                // fragment passed the instanceof check and is the same object as updateActivity,
                // so getJuActivity is called on a non-null host.
                NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValueVo);
                if (isNetworkConnected) {
                    networkCall.createHTTPSConnection(endPoint, "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
                    // A 3333 failure has cleared the flag during executeRequest; any other outcome
                    // forwards the stored reply or falls back to a default failure.
                    if (!isNetworkConnected) {
                        // onConnectionFailedWithError has already reported the failure
                    } else if (mUnFollowResponse != null) {
                        sendMessage(mUnFollowResponse);
                    } else {
                        sendFailureMessage();
                    }
                }
            } else {
                // a popup is blocking, report the unfollow as failed
                sendFailureMessage();
            }
        }
    }

    public final void sendMessage(StatusVo response) {
        ActionHolder actionHolder = new ActionHolder(arrayAdapter, idVo, response, accessToken, authUid, screenName);
        Message message = new Message();
        message.obj = actionHolder;
        // Messages are dropped silently unless the host is an ExecutorServiceActivity;
        // handleMessage then runs on the calling thread.
        if (fragment instanceof ExecutorServiceActivity) {
            ((ExecutorServiceActivity) fragment).getHandler(HandlerType.UNFOLLOW).handleMessage(message);
        }
    }

    public final void sendFailureMessage() {
        if (mUnFollowResponse == null) {
            mUnFollowResponse = new StatusVoImpl();
        }

        // Example: an Instagram unfollow with no reply gets a new StatusVoImpl with code 926, and
        // Twitter gets 904. An existing code is kept, and none is added once isNetworkConnected is
        // false.
        if (isNetworkConnected && mUnFollowResponse.getBuffrErrorCode() == null) {
            if (!isInstagram) {
                mUnFollowResponse.setBuffrErrorCode(904);
            } else {
                mUnFollowResponse.setBuffrErrorCode(926);
            }
        }
        sendMessage(mUnFollowResponse);
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        ResponseFormat format = (ResponseFormat) response;
        mUnFollowResponse = (StatusVo) format.getServerResponse();
        // Only status 3333 reports at once and clears the flag, so run skips its own report; other
        // failures keep the stored body for run to forward.
        if (format.getStatusCode() == 3333) {
            isNetworkConnected = false;
            sendFailureMessage();
        }
    }

    @Override
    public void onResponseReceived(Object response) {
        mUnFollowResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object response) {
        mUnFollowResponse = (StatusVo) ((ResponseFormat) response).getServerResponse();
    }
}
