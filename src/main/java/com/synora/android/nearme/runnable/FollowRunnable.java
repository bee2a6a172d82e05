/*
 * Sends a follow request for one record off the main thread and posts the outcome to the handler
 * registered for NEAR_ME_FOLLOW. When the activity's blockPopup flag is set, no request is made. A
 * status carrying error code 903 is sent instead, which the handler treats as not following. In
 * both cases setMessage wraps the adapter, record, status, token and account id in an ActionHolder
 * so the handler can update the row.
 */
package com.synora.android.nearme.runnable;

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

	IdVo idVo;
	UpdateActivity updateActivity;
	ArrayAdapter arrayAdapter;
	String accessToken;
	long authId;

	public FollowRunnable(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, long authId) {
		this.idVo = idVo;
		this.updateActivity = updateActivity;
		this.arrayAdapter = arrayAdapter;
		this.accessToken = accessToken;
		this.authId = authId;
	}

	public void run() {
		// The activity passed in must also implement ExecutorServiceActivity; both run and
		// setMessage cast it.
		ExecutorServiceActivity exActivity = (ExecutorServiceActivity)updateActivity;
		AtomicBoolean blockPopup = exActivity.blockPopup();

		if(!blockPopup.get()) {
			String eventId = "1"; // follow
			StatusVo statusVo = JUFUtil.makeRequest(updateActivity.getJuActivity(),
					StatusVoImpl.class, "/json/twitter/follow.html", "eventId", String.valueOf(eventId), "id", String.valueOf(idVo.getId()),
					"authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");

			setMessage(statusVo);
		} else {
			StatusVo statusVo = new StatusVoImpl();
			statusVo.setBuffrErrorCode(903);
			setMessage(statusVo);
		}
	}

	private void setMessage(StatusVo statusVo) {
		ActionHolder holder = new ActionHolder(arrayAdapter, idVo, statusVo, accessToken, authId);
		Message msg = new Message();
		// The handler casts obj back to ActionHolder, so only that type may be sent here.
		msg.obj = holder;

		ExecutorServiceActivity esActivity = (ExecutorServiceActivity)updateActivity;
		esActivity.getHandler(HandlerType.NEAR_ME_FOLLOW).sendMessage(msg);
	}
}
