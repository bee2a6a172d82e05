package com.synora.android.concurrent;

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

/**
 * Sends an unfollow request off the UI thread and posts the outcome to the UNFOLLOW handler of the
 * screen. updateActivity must also be an ExecutorServiceActivity.
 */
public class UnfollowRunnable implements Runnable {

	IdVo idVo;
	UpdateActivity updateActivity;
	ArrayAdapter arrayAdapter;
	String accessToken;
	long authId;

	public UnfollowRunnable(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, long authId) {
		this.idVo = idVo;
		this.updateActivity = updateActivity;
		this.arrayAdapter = arrayAdapter;
		this.accessToken = accessToken;
		this.authId = authId;
	}

	public void run() {
		ExecutorServiceActivity exActivity = (ExecutorServiceActivity) updateActivity;
		AtomicBoolean blockPopup = exActivity.blockPopup();

		StatusVo statusVo;
		if (!blockPopup.get()) {
			statusVo = JUFUtil.makeRequest(updateActivity.getJuActivity(),
					StatusVoImpl.class, "/json/twitter/unfollow.html", "id", String.valueOf(idVo.getId()),
					"authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
		} else {
			// A popup is showing: the unfollow is not sent and the handler is told so.
			statusVo = new StatusVoImpl();
			statusVo.setBuffrErrorCode(903);
		}

		ActionHolder holder = new ActionHolder(arrayAdapter, idVo, statusVo, accessToken, authId);
		Message msg = new Message();
		msg.obj = holder;
		exActivity.getHandler(HandlerType.UNFOLLOW).sendMessage(msg);
	}
}
