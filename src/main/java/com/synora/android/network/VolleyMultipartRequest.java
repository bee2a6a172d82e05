package com.synora.android.network;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The older version's multipart upload: one JPEG image given as bytes, sent as the "image" part
 * by the live multipart request it extends.
 */
public class VolleyMultipartRequest extends com.synora.android.v2.network.VolleyMultipartRequest {

    private final byte[] imageData;

    public VolleyMultipartRequest(byte[] imageData, String url, Map<String, String> headers,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, headers, listener, errorListener);
        this.imageData = imageData;
    }

    @Override
    public Map<String, DataPart> getByteData() {
        Map<String, DataPart> data = new HashMap<>();
        DataPart image = new DataPart();
        image.fileName = "image.jpg";
        image.fileContent = imageData;
        image.type = "image/jpeg";
        data.put("image", image);
        return data;
    }
}
