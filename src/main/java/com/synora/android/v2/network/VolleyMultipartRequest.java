/*
 * Builds a Volley POST request whose body is multipart/form-data. getBody writes each text
 * parameter from getParams through textParse and buildTextPart, then each DataPart from
 * getByteData through dataParse and buildDataPart, and finishes with the closing boundary line;
 * every part is separated by this instance's boundary. Each call to getHeaders adds user, device,
 * locale and app identification headers to the header map. parseNetworkResponse records the status
 * code and passes the raw response on; deliverResponse turns its bytes into a String for the
 * success listener, while errors go straight to the error listener. Subclasses add file parts by
 * overriding getByteData, which returns null here.
 */
package com.synora.android.v2.network;

import android.net.Uri;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JuPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class VolleyMultipartRequest extends Request<NetworkResponse> {

    public final String twoHyphens = "--";
    public final String lineEnd = "\r\n";
    /**
     * Fixed when the request is built from the current time in milliseconds; getBodyContentType
     * and every part delimiter use this same value, so the server can split the body at each
     * occurrence.
     */
    public final String boundary = "apiclient-" + System.currentTimeMillis();
    /**
     * Stays 0 until parseNetworkResponse runs.
     */
    public int mStatusCode;

    public Response.Listener<String> mListener;
    public Response.ErrorListener mErrorListener;
    /**
     * Null or empty maps are replaced in getHeaders; otherwise the caller's own map receives the
     * extra headers.
     */
    public Map<String, String> mHeaders;

    public VolleyMultipartRequest(String url, Map<String, String> headers, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mErrorListener = errorListener;
        this.mHeaders = headers;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override public Map<String, String> getHeaders() throws AuthFailureError {
        // equals(emptyMap) holds for any empty map, so an empty caller map is also swapped for a
        // fresh HashMap; this also avoids calling put on Collections.emptyMap(), which would
        // throw.
        if (mHeaders == null || mHeaders.equals(Collections.emptyMap())) {
            mHeaders = new HashMap<String, String>();
        }
        // The user id and token are read again on each call, so every send carries the current
        // profile values.
        mHeaders.put("user-id", UserProfileManager.getInstance().getUserId());
        mHeaders.put("api_key", "YOUR_API_KEY");
        mHeaders.put("access-token", UserProfileManager.getInstance().getAccessToken());
        mHeaders.put("device-name", Build.MODEL);
        mHeaders.put("os-version", Build.VERSION.RELEASE);
        mHeaders.put("app-version", "4.17.0");
        mHeaders.put("build-number", String.valueOf(489));
        mHeaders.put("platform", "Android");
        mHeaders.put("locale", Locale.getDefault().toString());
        mHeaders.put("timezone", TimeZone.getDefault().getID());
        // The device-id header is left out entirely when no instance id is stored.
        if (JuPreferences.getDeviceInstanceId() != null) {
            mHeaders.put("device-id", JuPreferences.getDeviceInstanceId());
        }
        mHeaders.put("firebot-version", "3.0");
        return mHeaders;
    }

    @Override public String getBodyContentType() {
        // The boundary here must match the one getBody writes, or the server cannot find the
        // parts.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteArrayStream);
        try {
            // populate text payload
            Map<String, String> params = getParams();
            // Text parts are written before any data parts; an empty or null params map writes
            // none.
            if (params != null && params.size() > 0) {
                textParse(dataStream, params, getParamsEncoding());
            }

            // populate data byte payload
            Map<String, DataPart> data = getByteData();
            if (data != null && data.size() > 0) {
                dataParse(dataStream, data);
            }

            // close multipart form data after text and file data
            dataStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            return byteArrayStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so the request is sent with a null body.
        return null;
    }

    /**
     * Custom method handle data payload.
     *
     * @return Map data part label with data byte
     * @throws AuthFailureError
     */
    public Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns null by default, so the body holds only text parts unless a subclass overrides
        // this.
        return null;
    }

    @Override public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Stored before parsing, so getStatusCode reports the code even when cache-header parsing
        // fails.
        mStatusCode = response.statusCode;
        try {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override public void deliverResponse(NetworkResponse response) {
        // Decodes with the platform default charset, not with any charset from the response
        // headers.
        String resultResponse = new String(response.data);
        mListener.onResponse(resultResponse);
    }

    @Override public void deliverError(VolleyError error) {
        mErrorListener.onErrorResponse(error);
    }

    /**
     * Parse string map into data output stream by key and value.
     *
     * @param dataOutputStream data output stream handle string parsing
     * @param params string inputs collection
     * @param encoding name of the params encoding, reported if unsupported
     * @throws IOException
     */
    public final void textParse(DataOutputStream dataOutputStream, Map<String, String> params, String encoding) throws IOException {
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buildTextPart(dataOutputStream, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException uee) {
            // The encoding argument is used only in this message; buildTextPart encodes with
            // getParamsEncoding itself. The checked encoding failure is rethrown unchecked, so
            // getBody's IOException handler does not catch it.
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }
    }

    /**
     * Parse data into data output stream.
     *
     * @param dataOutputStream data output stream handle file attachment
     * @param data loop through data
     * @throws IOException
     */
    public final void dataParse(DataOutputStream dataOutputStream, Map<String, DataPart> data) throws IOException {
        for (Map.Entry<String, DataPart> entry : data.entrySet()) {
            // Each map key becomes the part's field name and its DataPart supplies file name, type
            // and bytes.
            buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());
        }
    }

    /**
     * Write string data into header and data output stream.
     *
     * @param dataOutputStream data output stream handle string parsing
     * @param key entry key
     * @param value entry value
     * @throws IOException
     */
    public final void buildTextPart(DataOutputStream dataOutputStream, String key, String value) throws IOException {
        // A text part is "--boundary", a Content-Disposition line, a blank line, then the value in
        // the params encoding.
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        // writeBytes keeps only the low byte of each char, so the key is sent correctly only when
        // it is ASCII.
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        // Unlike the header lines, the value is encoded with the params encoding, so non-ASCII
        // values keep their characters.
        dataOutputStream.write((value + lineEnd).getBytes(getParamsEncoding()));
    }

    /**
     * Write data file into header and data output stream.
     *
     * @param dataOutputStream data output stream handle data parsing
     * @param dataFile data byte as DataPart from collection
     * @param inputName name of data input
     * @throws IOException
     */
    public final void buildDataPart(DataOutputStream dataOutputStream, DataPart dataFile, String inputName) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" +
                inputName + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
        // A Content-Type line is written only when the type is non-null and not blank.
        if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
            dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);
        }
        dataOutputStream.writeBytes(lineEnd);

        InputStream fileInputStream;
        // In-memory content is used when both it and a Uri are set.
        if (dataFile.getFileContent() != null) {
            fileInputStream = new ByteArrayInputStream(dataFile.getFileContent());
        } else if (dataFile.getFileUri() != null) {
            // Only the Uri's path is taken, as a local filesystem path.
            File file = new File(dataFile.getFileUri().getPath());
            fileInputStream = new FileInputStream(file);
        } else {
            // This exception is unchecked, so it passes through getBody rather than producing a
            // null body.
            throw new UnsupportedOperationException("DataPart must have fileContent or fileUri");
        }

        int bytesAvailable = fileInputStream.available();

        // Copying happens in chunks of at most 1 MiB; for a 2,500,000-byte array, available()
        // gives the remaining count, so chunks of 1,048,576, 1,048,576 and 402,848 bytes are
        // copied.
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        // Once available() reaches 0, the read asks for zero bytes, returns 0 and ends the loop.
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bufferSize);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }
        // The CRLF after the content lets the next delimiter begin on its own line.
        dataOutputStream.writeBytes(lineEnd);
        fileInputStream.close();
        dataOutputStream.close();
    }

    /**
     * An inner non-static class, so each instance needs an enclosing request; it has no
     * constructor shown, so callers set the public fields directly.
     */
    public class DataPart {
        public Uri fileUri;
        public String fileName;
        public byte[] fileContent;
        public String type;

        public String getFileName() {
            return fileName;
        }

        public Uri getFileUri() {
            return fileUri;
        }

        public String getType() {
            return type;
        }

        public byte[] getFileContent() {
            return fileContent;
        }
    }
}
