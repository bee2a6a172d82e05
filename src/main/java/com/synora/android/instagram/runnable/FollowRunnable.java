/*
 * Sends a follow request for one id on a worker thread and reports the outcome to the activity's
 * FOLLOW handler. The activity first decides through its blockPopup flag whether the request is
 * sent at all. Either way, exactly one message carrying an ActionHolder is posted, so the handler
 * always gets a result for the id.
 */
package com.synora.android.instagram.runnable;

import android.os.Message;
import android.widget.ArrayAdapter;

import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.HandlerType;
import com.synora.android.holder.ActionHolder;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class FollowRunnable implements Runnable {

    ArrayAdapter arrayAdapter;
    IdVo idVo;
    String accessToken;
    long authId;

    ExecutorServiceActivity esActivity;
    UpdateActivity updateActivity;

    public FollowRunnable(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, long authId) {
        this.updateActivity = updateActivity;
        // The same activity object is kept under two types. It must also be an
        // ExecutorServiceActivity, or this cast throws when the runnable is built.
        this.esActivity = (ExecutorServiceActivity) updateActivity;
        this.idVo = idVo;
        this.arrayAdapter = arrayAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    @Override
    public void run() {
        // The flag is read once, so a change made after this point does not affect this run.
        AtomicBoolean blockPopup = esActivity.blockPopup();
        if(!blockPopup.get()) {
            StatusVo statusVo = JUFUtil.makeRequest(updateActivity.getJuActivity(), StatusVoImpl.class, "/json/instagram/follow.html", "id", String.valueOf(this.idVo.getId()), "authId", String.valueOf(this.authId) ,"access_token", accessToken, "api_key", "YOUR_API_KEY");
            setMessage(statusVo);
        } else {
            // When blocked, no network call is made. A status holding code 925 is built locally
            // instead and still travels the usual message path.
            StatusVo statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(925);
            setMessage(statusVo);
        }
    }

    /**
     * Bundles the adapter, id, status and credentials into a holder, so the handler can update the
     * list and retry with the same values.
     */
    private void setMessage(StatusVo statusVo) {
        ActionHolder holder = new ActionHolder(arrayAdapter, idVo, statusVo, accessToken, authId);
        Message msg = new Message();
        msg.obj = holder;
        esActivity.getHandler(HandlerType.FOLLOW).sendMessage(msg);
    }
}
