/*
 * Downloads one prescription as raw JSON text and turns it into the model class tied to its type,
 * then passes that object, or null, to the success listener. The type name is converted to a
 * PrescriptionBase.Type in the constructor. If that conversion fails, the type stays null, so
 * mapPrescriptionType parses nothing and returns null. After a successful parse the object gets
 * its index and a downloaded flag. On a fast connection, for the Prescription flow type and a
 * nonzero index, its images are fetched ahead of display through a shared ImageLoader. Each
 * prescription type exposes its image URLs in a different model shape, so the method casts to the
 * concrete class.
 */
package com.synora.android.prescriptionsActivity.tasks;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.Identity.PrescriptionIdentity;
import com.synora.android.models.prescriptions.Record;
import com.synora.android.models.prescriptions.channelsOfInterest.Channels;
import com.synora.android.models.prescriptions.channelsOfInterest.PrescriptionChannelsOfInterest;
import com.synora.android.models.prescriptions.contentRecoV2.PrescriptionContentRecoV2;
import com.synora.android.models.prescriptions.favoriteTweets.PrescriptionFavoriteTweets;
import com.synora.android.models.prescriptions.followUnfollowPeople.PrescriptionFollowUnfollowPeople;
import com.synora.android.models.prescriptions.prescriptionLikeImages.InstaPrescriptionLikeImages;
import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.shared.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class GetPrescriptionTask {

	VolleyOnErrorListener mErrorListener;

	VolleyOnSuccessListener<PrescriptionBase> mSuccessListener;

	private String authUid;

	private String url;

	private PrescriptionBase.Type prescriptionType;

	private int prescriptionIndex;

	/**
	 * Static, so one loader reference is shared by every instance; it is set lazily on the first
	 * image prefetch.
	 */
	private static ImageLoader imageLoader = null;

	public GetPrescriptionTask(VolleyOnSuccessListener<PrescriptionBase> mSuccessListener, VolleyOnErrorListener mErrorListener, String authUid, String url, String prescriptionType,
							   int prescriptionIndex) {
		this.mErrorListener = mErrorListener;
		this.mSuccessListener = mSuccessListener;
		this.authUid = authUid;
		this.url = url;
		try {
			// valueOf throws IllegalArgumentException for a name that matches no constant; that
			// case is logged to Crashlytics and prescriptionType stays null.
			this.prescriptionType = PrescriptionBase.Type.valueOf(prescriptionType);
		} catch (IllegalArgumentException e) {
			Crashlytics.log(prescriptionType);
			Crashlytics.logException(e);
		}
		this.prescriptionIndex = prescriptionIndex;
	}

	public void execute() {
		Map<String, String> headerParams = new HashMap();
		// auth-uid is sent only when present.
		if (authUid != null)
			headerParams.put("auth-uid", authUid);

		MasterNetworkTask masterNetworkTask = new MasterNetworkTask("GetPrescriptionTask");
		masterNetworkTask.setHeaderParams(headerParams);
		masterNetworkTask.GET(url);
		// The response is requested as a plain String, so this task can pick the Gson target class
		// from prescriptionType itself.
		masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
			@Override
			public void onSuccessfulResponse(String response) {
				// A null body is passed on as null without mapping; a non-null body may still map
				// to null.
				if (response != null) {
					PrescriptionBase presc = mapPrescriptionType(response);
					mSuccessListener.onSuccessfulResponse(presc);
				}
				else
					mSuccessListener.onSuccessfulResponse(null);
			}

			@Override
			public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
				mErrorListener.onErrorResponse(StatusCode, errorVo);
			}
		});
		masterNetworkTask.execute();
	}

	private PrescriptionBase mapPrescriptionType(String response) {
		PrescriptionBase prescriptionBase = null;
		try {
			// With a null type nothing is parsed. Malformed JSON is logged with the raw response,
			// and null is returned in both cases.
			if (prescriptionType != null)
				prescriptionBase = (PrescriptionBase) new Gson().fromJson(response, prescriptionType.getJsonPojo());
		} catch (JsonSyntaxException e) {
			Crashlytics.log(response);
			Crashlytics.logException(e);
		}

		if (prescriptionBase != null) {
			// Index and downloaded flag are set only on a parsed object, so a failed parse returns
			// a bare null.
			prescriptionBase.setMyIndex(prescriptionIndex);
			prescriptionBase.setIsDownloaded(true);
		}

		try {
			// Prefetching is best effort: any exception from the connection check, the casts or
			// the model getters is logged, and the parsed object is still returned.
			if (NetworkUtils.isConnectedFast(Synora.getInstance()) && prescriptionBase != null) {
				// Only Prescription flow objects are prefetched, and an index of 0 is skipped.
				if(prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Prescription && prescriptionBase.getMyIndex() != 0)
					preCachePrescriptionImages(prescriptionBase);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return prescriptionBase;
	}

	private void preCachePrescriptionImages(PrescriptionBase prescriptionBase) {
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();

		// Each branch casts to the class that matches the type's JSON POJO. loadImage with a no-op
		// SimpleImageLoadingListener fetches each image without displaying it.
		if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeFollowPeople || prescriptionType == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
			for (Record record : ((PrescriptionFollowUnfollowPeople) prescriptionBase).getRecords()) {
				// Per record, the https profile image wins, and the plain profile picture is used
				// only when the https one is empty, so at most one image is loaded per person.
				if (!StringUtil.isEmpty(record.getProfileImageURLHttps())) {
					imageLoader.loadImage(record.getProfileImageURLHttps(), new SimpleImageLoadingListener());
				} else if (!StringUtil.isEmpty(record.getProfilePicture())) {
					imageLoader.loadImage(record.getProfilePicture(), new SimpleImageLoadingListener());
				}
			}
		} else if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeFavoriteTweets) {
			for (PrescriptionFavoriteTweets.Record record : ((PrescriptionFavoriteTweets) prescriptionBase).getRecords()) {
				if (!StringUtil.isEmpty(record.getTwFeedAuthor().getProfileImageURLHttps())) {
					imageLoader.loadImage(record.getTwFeedAuthor().getProfileImageURLHttps(), new SimpleImageLoadingListener());
				}
				// Only the first media URL of a tweet is fetched, and only when the array exists,
				// is non-empty and its first entry is non-empty.
				if (record.getTwFeed().getMediaHttpsUrls() != null
						&& record.getTwFeed().getMediaHttpsUrls().length > 0
						&& !StringUtil.isEmpty(record.getTwFeed().getMediaHttpsUrls()[0])) {
					imageLoader.loadImage(record.getTwFeed().getMediaHttpsUrls()[0], new SimpleImageLoadingListener());
				}
			}
		} else if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeLikeImages) {
			for (InstaPrescriptionLikeImages.Record record : ((InstaPrescriptionLikeImages) prescriptionBase).getRecords()) {
				if (!StringUtil.isEmpty(record.getInFeedAuthor().getProfilePicture())) {
					imageLoader.loadImage(record.getInFeedAuthor().getProfilePicture(), new SimpleImageLoadingListener());
				}
				// The low-resolution feed image is fetched next to the author's picture.
				if (!StringUtil.isEmpty(record.getInFeed().getImageUrlLowResolution())) {
					imageLoader.loadImage(record.getInFeed().getImageUrlLowResolution(), new SimpleImageLoadingListener());
				}
			}
		} else if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest) {
			// Channels are grouped: each existing-channels group holds channels, and for each
			// channel both the profile picture and the https image are fetched when present.
			if (((PrescriptionChannelsOfInterest) prescriptionBase).getExistingChannels() != null)
				for (PrescriptionChannelsOfInterest.ExistingChannels existingChannels : ((PrescriptionChannelsOfInterest) prescriptionBase).getExistingChannels()) {
					if (((PrescriptionChannelsOfInterest) prescriptionBase).getExistingChannels() != null)
						for (Channels channels : existingChannels.getChannels()) {
							if (!StringUtil.isEmpty(channels.getChannel().getProfilePicture()))
								imageLoader.loadImage(channels.getChannel().getProfilePicture(), new SimpleImageLoadingListener());
							if (!StringUtil.isEmpty(channels.getChannel().getProfileImageURLHttps()))
								imageLoader.loadImage(channels.getChannel().getProfileImageURLHttps(), new SimpleImageLoadingListener());
						}
				}
		} else if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeRecentFollowers || prescriptionType == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers) {
			// Both user pictures are fetched when present, unlike the follow/unfollow branch that
			// picks only one.
			for (PrescriptionRecentFollowUnfollow.Record record : ((PrescriptionRecentFollowUnfollow) prescriptionBase).getRecords()) {
				if (!StringUtil.isEmpty(record.getUser().getProfilePicture())) {
					imageLoader.loadImage(record.getUser().getProfilePicture(), new SimpleImageLoadingListener());
				}
				if (!StringUtil.isEmpty(record.getUser().getProfileImageURLHttps())) {
					imageLoader.loadImage(record.getUser().getProfileImageURLHttps(), new SimpleImageLoadingListener());
				}
			}
		} else if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityBioAdd || prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityBioEdit
				|| prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityLinkAdd || prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityLinkEdit
				|| prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityLocationAdd || prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityLocationEdit
				|| prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd || prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit
				|| prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd || prescriptionType == PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit) {
			// All ten identity add/edit types share one model, and its profile's image and header
			// image are fetched when non-empty.
			if (!StringUtil.isEmpty(((PrescriptionIdentity) prescriptionBase).getProfile().getProfileImage()))
				imageLoader.loadImage(((PrescriptionIdentity) prescriptionBase).getProfile().getProfileImage(), new SimpleImageLoadingListener());
			if (!StringUtil.isEmpty(((PrescriptionIdentity) prescriptionBase).getProfile().getHeaderImage()))
				imageLoader.loadImage(((PrescriptionIdentity) prescriptionBase).getProfile().getHeaderImage(), new SimpleImageLoadingListener());
		} else if (prescriptionType == PrescriptionBase.Type.PrescriptionTypeContentRecoV2) {
			for (PrescriptionContentRecoV2.Record record : ((PrescriptionContentRecoV2) prescriptionBase).getRecords()) {
				// urlDetails may be absent, so it is checked before reading its image.
				if (record.getUrlDetails() != null && !StringUtil.isEmpty(record.getUrlDetails().getImage())) {
					imageLoader.loadImage(record.getUrlDetails().getImage(), new SimpleImageLoadingListener());
				}
			}

		}
	}
}
