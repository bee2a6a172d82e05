/*
 * Starts a PostNowExistingPostTask for a group id and post uid, with null as the third argument,
 * and routes its outcome to Callback. The failure path ignores the status code and error and
 * simply calls onPostToTiktokFailure.
 */
package com.synora.android.shared.publish.timeline.interactor;

import com.synora.android.shared.publish.core.helper.PublishHelper;
import com.synora.android.shared.publish.timeline.network.PostNowExistingPostTask;

public class PostToTiktokInteractor {

	public Callback callback;

	public PostToTiktokInteractor(Callback callback) {
		this.callback = callback;
	}

	public void postToTitok(String groupId, String postUid) {
		new PostNowExistingPostTask(groupId, postUid, null, (result) -> sendSuccessData(result), (statusCode, error) -> callback.onPostToTiktokFailure()).execute();
	}

	/**
	 * PublishHelper pulls a group id out of the response, with true as the flag, and that id, not
	 * the raw string, goes to the callback.
	 */
	public final void sendSuccessData(String result) {
		callback.onPostToTiktokSuccess(PublishHelper.getGroupIdFromPublishPostResponse(result, true));
	}

	public interface Callback {

		void onPostToTiktokSuccess(String groupId);

		void onPostToTiktokFailure();
	}
}
