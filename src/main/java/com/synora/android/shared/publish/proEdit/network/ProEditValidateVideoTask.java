/*
 * Asks the takeoff media verify endpoint whether a video is acceptable by posting its metadata as
 * JSON. execute() uses the first auth uid as both the auth-uid header and the userId query
 * parameter. It serializes a VideoMetadataVO built from the video and sets callbacks on a
 * MasterNetworkTask before executing it. A success body is parsed into TakeoffValidateVideoVo, and
 * either outcome reaches the listener together with the video, which lets one listener tell apart
 * results for several videos.
 */
package com.synora.android.shared.publish.proEdit.network;

import com.google.gson.Gson;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.compose.network.ValidateVideoTask;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.takeoff.vo.TakeoffValidateVideoVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.network.NetworkManager;

import java.util.HashMap;
import java.util.List;

public class ProEditValidateVideoTask {

    public static final String TAG = ValidateVideoTask.class.getName();
    public NetworkManager networkManager;
    public PostVideo video;
    public ProEditValidateVideoResponseListener responseListener;
    public String url;
    public List<String> authUids;

    public ProEditValidateVideoTask(PostVideo video, List<String> authUids, ProEditValidateVideoResponseListener responseListener) {
        this.video = video;
        this.authUids = authUids;
        this.responseListener = responseListener;
        // The base URL is fixed at construction, and the query string is added in execute().
        this.url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/media/verify";
    }

    public void execute() {
        networkManager = NetworkManager.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        // Only the first uid is used, and the list must not be empty or get(0) throws.
        headers.put("auth-uid", authUids.get(0));
        // Example: uid u1 gives .../media/verify?userId=u1, and the stored url keeps this suffix
        // after the call.
        url = url + "?userId=" + authUids.get(0);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setHeaderParams(headers);
        ProEditValidateVideoTask.VideoMetadataVO videoMetadataVO = new ProEditValidateVideoTask.VideoMetadataVO(video);
        Gson gson = new Gson();
        // Gson uses the field names as keys, e.g.
        // {"fileName":"clip.mp4","mediaType":"video","videoMeta":{"width":1080,"height":1920,"duration":12,...}}.
        // Null strings, such as a missing title, are left out by default.
        String body = gson.toJson(videoMetadataVO);
        masterNetworkTask.POST(url, body);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Gson gson = new Gson();
                // The listener receives whatever Gson parses, and an empty body gives null.
                TakeoffValidateVideoVo takeoffValidateVideoVo = gson.fromJson(response, TakeoffValidateVideoVo.class);
                responseListener.onSuccessfulResponse(takeoffValidateVideoVo, video);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                responseListener.onErrorResponse(errorVo, video);
            }
        });
        masterNetworkTask.execute();
    }


    public interface ProEditValidateVideoResponseListener {
        void onSuccessfulResponse(TakeoffValidateVideoVo takeoffValidateVideoVo, PostVideo video);

        void onErrorResponse(ErrorVo errorVo, PostVideo video);
    }

    public class VideoMetadataVO {

        public String fileName;
        /**
         * Always sent as "video". The other fields come from the PostVideo.
         */
        public String mediaType = "video";
        public VideoMetaData videoMeta;

        public VideoMetadataVO(PostVideo video) {
            fileName = video.getDisplayName();
            videoMeta = new VideoMetaData();
            videoMeta.width = video.getWidth();
            videoMeta.height = video.getHeight();
            // Duration is sent in whole seconds, taken from getDurationInSeconds.
            videoMeta.duration = video.getDurationInSeconds();
            videoMeta.mimeType = video.getMimeType();
            videoMeta.size = video.getSize();
            videoMeta.title = video.getTitle();
            videoMeta.frameRate = video.getFrameRate();
            videoMeta.audioBitRate = video.getAudioBitRate();
            videoMeta.videoBitRate = video.getVideoBitRate();
        }

        public class VideoMetaData {
            public long width;
            public long height;
            public long duration;
            public String title;
            public String mimeType;
            public long size;
            public long frameRate;
            public long audioBitRate;
            public long videoBitRate;
        }
    }
}
