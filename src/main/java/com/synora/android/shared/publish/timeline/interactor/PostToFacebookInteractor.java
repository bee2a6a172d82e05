/*
 * Starts a PostNowExistingPostTask for a group id and post uid, with a null third argument, and
 * reports the outcome through Callback. On failure the status code and error are dropped and only
 * the bare failure method is called.
 */
package com.synora.android.shared.publish.timeline.interactor;

import com.synora.android.shared.publish.core.helper.PublishHelper;
import com.synora.android.shared.publish.timeline.network.PostNowExistingPostTask;

public class PostToFacebookInteractor {

	public Callback callback;

	public PostToFacebookInteractor(Callback callback) {
		this.callback = callback;
	}

	public void postToFacebook(String groupId, String postUid) {
		new PostNowExistingPostTask(groupId, postUid, null, (result) -> sendSuccessData(result), (statusCode, error) -> callback.onPostToFacebookFailure()).execute();
	}

	/**
	 * Reduces the raw success response to a group id via PublishHelper, with true as the second
	 * argument, before handing it to the callback.
	 */
	public final void sendSuccessData(String result) {
		callback.onPostToFacebookSuccess(PublishHelper.getGroupIdFromPublishPostResponse(result, true));
	}

	public interface Callback {

		void onPostToFacebookSuccess(String groupId);

		void onPostToFacebookFailure();
	}
}
