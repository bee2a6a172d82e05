/*
 * Asks the media/verify endpoint whether a document can be attached. It posts a body with
 * mediaType "document" and the document metadata, then hands back either the parsed
 * TakeoffValidateDocumentVo or the ErrorVo. Each callback also receives the same PostDocumentMeta,
 * so the caller knows which document the answer is for. The constructor stores the inputs and the
 * base URL; execute adds the user id query, headers, body and callbacks, then runs the
 * MasterNetworkTask.
 */
package com.synora.android.shared.publish.compose.network;

import com.google.gson.Gson;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.takeoff.vo.TakeoffValidateDocumentVo;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.network.NetworkManager;

import java.util.HashMap;
import java.util.List;

public class ValidateDocumentTask {

    public static final String TAG = ValidateVideoTask.class.getName();
    public List<String> authUids;
    public PostDocumentMeta documentMeta;
    public NetworkManager networkManager;
    public ValidateDocumentResponseListener responseListener;
    public String url;

    public interface ValidateDocumentResponseListener {
        void onSuccessfulResponse(TakeoffValidateDocumentVo response, PostDocumentMeta documentMeta);
        void onErrorResponse(ErrorVo errorVo, PostDocumentMeta documentMeta);
    }

    /**
     * Request body: the default Gson writes its two public fields as mediaType and documentMeta.
     */
    public class DocumentMetadataVO {

        public String mediaType = "document";
        public PostDocumentMeta documentMeta;

        public DocumentMetadataVO(PostDocumentMeta documentMeta) {
            this.documentMeta = documentMeta;
        }
    }

    public ValidateDocumentTask(PostDocumentMeta documentMeta, List<String> authUids, ValidateDocumentResponseListener responseListener) {
        this.documentMeta = documentMeta;
        this.authUids = authUids;
        this.responseListener = responseListener;
        url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/media/verify";

    }

    public void execute() {
        networkManager = NetworkManager.getInstance();

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("auth-uid", authUids.get(0));
        // The first auth uid is used both as the auth-uid header and as the userId query value,
        // and it is appended to the url field in place. An empty list throws here.
        url = url + "?userId=" + authUids.get(0);

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        // This map is installed as the request headers.
        masterNetworkTask.setHeaderParams(urlParams);
        Gson gson = new Gson();
        String requestData = gson.toJson(new DocumentMetadataVO(documentMeta));
        masterNetworkTask.POST(url, requestData);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Gson gson = new Gson();
                // Parses the body with a fresh default Gson. A body that is not valid JSON for
                // this type makes fromJson throw inside the callback instead of reaching the
                // listener.
                TakeoffValidateDocumentVo validateDocumentVo = gson.fromJson(response, TakeoffValidateDocumentVo.class);
                responseListener.onSuccessfulResponse(validateDocumentVo, documentMeta);
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                responseListener.onErrorResponse(errorVo, documentMeta);
            }
        });

        masterNetworkTask.execute();
    }
}
