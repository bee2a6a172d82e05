/*
 * Asks the media/verify endpoint whether a video can be posted. It sends the video's metadata with
 * mediaType "video" and the reel and story flags, then passes the parsed TakeoffValidateVideoVo or
 * the ErrorVo to the listener. Unlike the document check, the callbacks do not return the video,
 * so a caller validating several videos at once must keep track of which answer belongs to which.
 * The constructor stores the inputs and the base URL; execute builds the query, header and body,
 * registers callbacks and runs the MasterNetworkTask.
 */
package com.synora.android.shared.publish.compose.network;

import com.google.gson.Gson;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.takeoff.vo.TakeoffValidateVideoVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.network.NetworkManager;

import java.util.HashMap;
import java.util.List;

public class ValidateVideoTask {

    public static final String TAG = ValidateVideoTask.class.getName();
    public List<String> authUids;
    public NetworkManager networkManager;
    public PostVideo video;
    public boolean isReel;
    public boolean isStory;
    public ValidateVideoResponseListener responseListener;
    public String url;

    public interface ValidateVideoResponseListener {
        void onSuccessfulResponse(TakeoffValidateVideoVo response);
        void onErrorResponse(ErrorVo errorVo);
    }

    public ValidateVideoTask(PostVideo video, boolean isStory, boolean isReel, List<String> authUids, ValidateVideoResponseListener responseListener) {
        this.video = video;
        this.isReel = isReel;
        this.isStory = isStory;
        this.authUids = authUids;
        this.responseListener = responseListener;
        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/media/verify";

    }

    public void execute() {
        networkManager = NetworkManager.getInstance();

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("auth-uid", authUids.get(0));
        // The first auth uid serves as the auth-uid header and the userId query, and it is
        // appended to the url field in place. An empty list throws here.
        url = url + "?userId=" + authUids.get(0);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(urlParams);
        Gson gson = new Gson();
        // The metadata is copied from PostVideo when the object is built. The flags are set
        // afterwards, so the JSON carries the values passed to the constructor.
        VideoMetadataVO vo = new VideoMetadataVO(video);
        vo.setReel(isReel);
        vo.setStory(isStory);
        String requestData = gson.toJson(vo);
        masterNetworkTask.POST(url, requestData);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Gson gson = new Gson();
                TakeoffValidateVideoVo validateVideoVo = gson.fromJson(response, TakeoffValidateVideoVo.class);
                // Gson fills only the fields of TakeoffValidateVideoVo that match names in the
                // response body; a non-JSON body throws before the listener is called.
                responseListener.onSuccessfulResponse(validateVideoVo);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                responseListener.onErrorResponse(errorVo);
            }
        });

        masterNetworkTask.execute();
    }

    /**
     * Serialized by the default Gson under the field names as written: mediaType, fileName, a
     * nested videoMeta object, isReel and isStory.
     */
    public class VideoMetadataVO {

        public String mediaType = "video";
        public String fileName;
        public VideoMetaData videoMeta;

        public boolean isReel;
        public boolean isStory;

        public VideoMetadataVO(PostVideo video) {
            this.fileName = video.getDisplayName();
            this.videoMeta = new VideoMetaData();
            videoMeta.width = video.getWidth();
            videoMeta.height = video.getHeight();
            // Duration is taken in seconds, via getDurationInSeconds.
            videoMeta.duration = video.getDurationInSeconds();
            videoMeta.mimeType = video.getMimeType();
            videoMeta.size = video.getSize();
            videoMeta.title = video.getTitle();
            videoMeta.frameRate = video.getFrameRate();
            videoMeta.audioBitRate = video.getAudioBitRate();
            videoMeta.videoBitRate = video.getVideoBitRate();
        }

        /**
         * Nested metadata object. All numbers are longs and the strings come straight from
         * PostVideo, so a null mime type or title is simply left out by the default Gson.
         */
        public class VideoMetaData {
            public long width;
            public long height;
            public long duration;
            public String mimeType;
            public long size;
            public String title;
            public long frameRate;
            public long videoBitRate;
            public long audioBitRate;
        }

        public void setReel(boolean reel) {
            isReel = reel;
        }

        public void setStory(boolean story) {
            isStory = story;
        }
    }
}
