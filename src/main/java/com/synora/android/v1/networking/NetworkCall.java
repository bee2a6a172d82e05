/*
 * Performs one HTTP or HTTPS request and hands its outcome to a ConnectionCallbacks listener,
 * wrapped in a ResponseFormat. The constructor records the network state and reports a failure at
 * once when offline. createHTTPSConnection then builds the URL, opens mSecureConnection and sets
 * headers, and executeRequest, optionally writing a POST body first, sends the request and passes
 * the stream to parseResponse, which decodes it and picks the callback. Because the connection is
 * kept in a field between these calls, they must run in that order on one instance. Caught
 * failures reach the listener with a StatusVoImpl that carries code 2303, 2302 or 3333 and a
 * localized message.
 */
package com.synora.android.v1.networking;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Pair;

import com.synora.android.R;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import timber.log.Timber;

/**
 * This class is responsible for making HTTP requests, parsing the incoming data and
 * returning the parsed data to the respective listener.
 */
public class NetworkCall {

    /**
     * When true, the URL gets no base prefix, no headers are sent and any status is read from the
     * input stream; executeRequest sets it back to false after a run that completes.
     */
    public boolean isFourSquareTask = false;
    /**
     * Static, so it is shared by all instances; only a COPY_RECENT_FOLLOWERS_VO response reads it,
     * reports an error instead of its output when it is true, and clears it.
     */
    public static boolean sErrorReceived = false;
    /**
     * Set by openHTTPSConnection; until then it is null, and both executeRequest overloads do
     * nothing.
     */
    public HttpURLConnection mSecureConnection;
    public Activity mActivity;
    public ConnectionCallbacks mListener;
    public NameValueVo mParameters;
    public ProcessOutput mProcessResponse;

    /**
     * Static and overwritten by each construction, so IsNetworkAvailable on any instance sees the
     * state recorded by the most recent one.
     */
    public static NetworkInfo sNetworkState;

    public NetworkCall(Activity activity, ConnectionCallbacks callbacks, NameValueVo parameters) {
        mActivity = activity;
        sNetworkState = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        mListener = callbacks;
        mProcessResponse = new ProcessOutput();
        mParameters = parameters;

        //Report the failure right away if no network connection is available
        if (!IsNetworkAvailable()) {
            Log.e("Exception", "NO Internet Connection");
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(3333);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(3333);
                status.setMessage(activity.getResources().getString(R.string.SHARED_NO_INTERNET_CONNECTION));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }

    }

    public void setIsFourSquareTask(boolean isFourSquareTask) {
        this.isFourSquareTask = isFourSquareTask;
    }

    /**
     * The normal path appends the query parameters to url and then prefixes the base URL for the
     * category; with isFourSquareTask set, url is used whole, and when a backend override exists
     * its host part is replaced by the override followed by "/foursquare".
     */
    public void createHTTPSConnection(String url, String RequestMethod, Enumerations.REQUEST_CATEGORY type) {
        try {
            Log.e("Category", "" + type);
            String baseUrl = getBaseUrl(type);
            String finalUrl = "";
            if (isFourSquareTask == false) {

                finalUrl = baseUrl + addURLParameters(url);
            } else {
                // With the backend replacement set, it answers Foursquare's place searches too.
                finalUrl = addURLParameters(UrlPaths.getBackendOverride() == null ? url
                        : url.replace("https://api.foursquare.com", UrlPaths.getBackendOverride() + "/foursquare"));
            }
            Log.e("Final url", finalUrl);
            URL url_connection = new URL(finalUrl);
            // Passing null headers means addHeaders sets only the default set and no Accept
            // header.
            openHTTPSConnection(RequestMethod, null, url_connection);
        } catch (MalformedURLException e) {
            Log.e("Exception", url);
            e.printStackTrace();
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }
    }

    /**
     * This overload always prefixes the base URL, whatever isFourSquareTask says, although
     * openHTTPSConnection still skips headers when that flag is set; IOException here also covers
     * a malformed URL.
     */
    public void createHTTPSConnection(String url, String RequestMethod, HashMap<String, String> headers, Enumerations.REQUEST_CATEGORY type) {
        try {
            String baseUrl = getBaseUrl(type);
            String finalUrl = addURLParameters(baseUrl + url);
            Log.e("Final url", finalUrl);
            URL url_connection = new URL(finalUrl);

            openHTTPSConnection(RequestMethod, headers, url_connection);
        } catch (IOException e) {
            Log.e("Exception", url);
            e.printStackTrace();
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }
    }

    /*
     * Append URL parameters to the URL.
     */
    public final String addURLParameters(String finalUrl) {
        // With no parameters the URL is returned unchanged.
        if (mParameters == null) return finalUrl;
        try {

            // Pairs are appended one at a time with a one-entry map, so they keep their list order
            // in the query string.
            List<Pair<String, String>> queries = mParameters.getParams();
            for (int i = 0; i < queries.size(); i++) {
                HashMap<String, String> queryParam = new HashMap<>();
                queryParam.put(queries.get(i).first, queries.get(i).second);
                finalUrl = NetworkUtils.appendUrlParams(finalUrl, queryParam);
            }
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }
        return finalUrl;
    }

    public final void openHTTPSConnection(String RequestMethod, HashMap<String, String> headers, URL url_connection) {
        try {

            // Only the LIVE API type uses an HttpsURLConnection; every other type opens a plain
            // HttpURLConnection, so http URLs work there.
            if (UrlPaths.getApiType() == UrlPaths.ApiType.LIVE) {
                mSecureConnection = (HttpsURLConnection) url_connection.openConnection();
            } else {
                mSecureConnection = (HttpURLConnection) url_connection.openConnection();
            }

            /*
             * Set the connection parameters.
             */
            mSecureConnection.setReadTimeout(60000);
            // Both timeouts are 60 seconds, in milliseconds.
            mSecureConnection.setConnectTimeout(60000);
            mSecureConnection.setRequestMethod(RequestMethod);
            mSecureConnection.setDoInput(true);

            //Add headers as part of the request
            if (isFourSquareTask == false) {
                addHeaders(headers);
            }
            // Passing null key and trust managers makes the TLS context use the platform defaults;
            // the factory is only installed on LIVE connections.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, new SecureRandom());
            if (UrlPaths.getApiType() == UrlPaths.ApiType.LIVE) {
                ((HttpsURLConnection) mSecureConnection).setSSLSocketFactory(sslcontext.getSocketFactory());
            }

        } catch (IOException e) {
            Log.e("Exception", url_connection.toString());
            e.printStackTrace();
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        } catch (GeneralSecurityException e) {
            Log.e("Exception", "Security exception");
            e.printStackTrace();
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.NETWORK_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }
    }

    public final void addHeaders(HashMap<String, String> headers) {
        HashMap<String, String> header_parameters = new HashMap<>();
        header_parameters.put("device-name", Build.MODEL);
        header_parameters.put("os-version", Build.VERSION.RELEASE);
        header_parameters.put("app-version", "4.17.0");
        header_parameters.put("build-number", String.valueOf(489));
        header_parameters.put("platform", "Android");
        header_parameters.put("locale", Locale.getDefault().toString());
        header_parameters.put("timezone", TimeZone.getDefault().getID());
        // device-id is sent only after an instance id has been stored.
        if (JuPreferences.getDeviceInstanceId() != null) {
            header_parameters.put("device-id", JuPreferences.getDeviceInstanceId());
        }
        header_parameters.put("firebot-version", "3.0");
        // Because this header is set by hand, HttpURLConnection does not unzip the body on its
        // own, which is why parseResponse checks the content encoding.
        header_parameters.put("Accept-Encoding", "gzip");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                header_parameters.put(entry.getKey(), entry.getValue());
            }
            header_parameters.put("Accept", "*/*");
        }
        // Without an open connection the headers are built but never applied.
        if (mSecureConnection != null) {
            Set set = header_parameters.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                mSecureConnection.setRequestProperty((String) mapEntry.getKey(), (String) mapEntry.getValue());
            }
        }
    }

    /*
     * Execute the request without writing a body
     */
    public void executeRequest(Enumerations.RESPONSE_TYPE returnType) {
        try {
            if (mSecureConnection != null) {
                // getResponseCode sends the request. Any status outside 2xx is read from the error
                // stream as STATUS_VO_IMPL; every 2xx reads the input stream and reports 200.
                // Foursquare tasks always read the input stream, which throws for status 400 and
                // above, and they always report 200.
                int responseCode = mSecureConnection.getResponseCode();
                Log.e("Response code", "" + responseCode);
                // For example, 201 reads the input stream and is reported as 200, while 404 parses
                // the error stream as a status object and reaches onErrorReceived with 404.
                if ((responseCode < HttpsURLConnection.HTTP_OK || responseCode >= HttpsURLConnection.HTTP_MULT_CHOICE)
                        && isFourSquareTask == false) {
                    parseResponse(mSecureConnection.getErrorStream(), Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL, responseCode);
                } else {
                    parseResponse(mSecureConnection.getInputStream(), returnType, 200);
                }
            }
            // Reached only when no IOException occurs, so a failed request leaves isFourSquareTask
            // set for any later request on this instance.
            setIsFourSquareTask(false);
        } catch (IOException e) {
            Log.e("Exception", "http/https connection could not be established");
            e.printStackTrace();
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
            if (mSecureConnection != null) {
                // The connection is dropped after a failure, so mSecureConnection cannot be reused
                // for a retry.
                mSecureConnection.disconnect();
            }
        }
    }

    /*
     * Execute the request for POST
     */
    public void executeRequest(String postParameters, Enumerations.RESPONSE_TYPE returnType) {
        try {
            if (mSecureConnection != null) {
                // An empty string sends no body, which makes this the same as the plain
                // executeRequest.
                if (!postParameters.equals("")) {
                    // Get the output stream or send content
                    mSecureConnection.setChunkedStreamingMode(0);
                    mSecureConnection.setDoOutput(true);
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(mSecureConnection.getOutputStream(), "UTF-8"));
                    writer.write(postParameters);
                    writer.flush();
                    writer.close();
                }
                // The body must be fully written before this call, because getResponseCode inside
                // it sends the request.
                executeRequest(returnType);
            }
        } catch (IOException exception) {
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2302);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2302);
                status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }
    }

    /*
     * Parse the input stream obtained from https/http connection
     */
    public final void parseResponse(InputStream fromServer, Enumerations.RESPONSE_TYPE returnType, int responseCode) {
        // get input stream and extract response
        StringBuilder response = new StringBuilder();
        if (fromServer != null) {
            String contentEncoding = mSecureConnection.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                try {
                    // If the gzip header cannot be read, the stream is read as it is.
                    fromServer = new GZIPInputStream(fromServer);
                } catch (IOException e) {
                }
            }
            try {
                // With no charset given, the reader uses the platform default charset, which is
                // UTF-8 on Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(fromServer));
                String inputLine;

                while ((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                }
                Log.e("Response ", response.toString());
                fromServer.close();
                reader.close();
                if (mSecureConnection != null) {
                    mSecureConnection.disconnect();
                }

            } catch (IOException e) {
                Log.e("Exception", "Could not open input stream");
                e.printStackTrace();
                if (mListener != null) {
                    ResponseFormat error = new ResponseFormat();
                    error.setStatusCode(2303);
                    StatusVo status = new StatusVoImpl();
                    status.setBuffrErrorCode(2303);
                    status.setMessage(mActivity.getResources().getString(R.string.NETWORK_ERROR));
                    error.setServerResponse(status);
                    mListener.onConnectionFailedWithError(error);
                }
                // A read failure ends processing here, after a single failure callback.
                return;
            }
            Object output;
            // STRING hands over the raw text; every other type goes through
            // ProcessOutput.convertStringToObject.
            if (returnType == Enumerations.RESPONSE_TYPE.STRING) {
                //Do not parse the response
                output = response.toString();
            } else {
                //Parse the response
                output = mProcessResponse.convertStringToObject(response.toString(), returnType);
            }

            //Return the object to the listener
            if (returnType == Enumerations.RESPONSE_TYPE.COPY_RECENT_FOLLOWERS_VO) {
                if (sErrorReceived) {
                    sErrorReceived = false;
                    Log.e("Exception", "No response received from the server");
                    if (mListener != null) {
                        ResponseFormat error = new ResponseFormat();
                        error.setStatusCode(2303);
                        StatusVo status = new StatusVoImpl();
                        status.setBuffrErrorCode(2303);
                        status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                        error.setServerResponse(status);
                        mListener.onErrorReceived(error);
                    }
                } else {
                    if (mListener != null) {
                        ResponseFormat success = new ResponseFormat();
                        success.setStatusCode(200);
                        success.setServerResponse(output);
                        mListener.onResponseReceived(success);
                    }
                }

            } else {
                // A null output from the parser triggers no callback at all.
                if (output != null) {
                    // These two exact strings, if returned as the output, become a 2303 error
                    // through onErrorReceived.
                    if (output.equals("No response received from the server")) {
                        Log.e("Exception", (String) output);
                        if (mListener != null) {
                            ResponseFormat error = new ResponseFormat();
                            error.setStatusCode(2303);
                            StatusVo status = new StatusVoImpl();
                            status.setBuffrErrorCode(2303);
                            status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                            error.setServerResponse(status);
                            mListener.onErrorReceived(error);
                        }
                    } else if (output.equals("Could not understand server response")) {
                        Log.e("Exception", (String) output);
                        if (mListener != null) {
                            ResponseFormat error = new ResponseFormat();
                            error.setStatusCode(2303);
                            StatusVo status = new StatusVoImpl();
                            status.setBuffrErrorCode(2303);
                            status.setMessage(mActivity.getResources().getString(R.string.UNKNOWN_ERROR));
                            error.setServerResponse(status);
                            mListener.onErrorReceived(error);
                        }
                    } else {
                        if (mListener != null) {
                            ResponseFormat format = new ResponseFormat();
                            // The real status is passed on, so a parsed error body from a 404
                            // reaches onErrorReceived with 404, while 200 goes to
                            // onResponseReceived.
                            format.setStatusCode(responseCode);
                            format.setServerResponse(output);
                            if (responseCode == 200) {
                                mListener.onResponseReceived(format);
                            } else {
                                mListener.onErrorReceived(format);
                            }
                        }
                    }
                }
            }
        } else {
            // getErrorStream can return null when the server sent no error body, so an error
            // status can end up here as a 2303 connection failure.
            Log.e("Exception", "Could not open input stream");
            if (mListener != null) {
                ResponseFormat error = new ResponseFormat();
                error.setStatusCode(2303);
                StatusVo status = new StatusVoImpl();
                status.setBuffrErrorCode(2303);
                status.setMessage(mActivity.getResources().getString(R.string.NETWORK_ERROR));
                error.setServerResponse(status);
                mListener.onConnectionFailedWithError(error);
            }
        }
    }

    /*
     * Return the base url associated with each ENUM
     */
    public final String getBaseUrl(Enumerations.REQUEST_CATEGORY type) {
        // Any other category returns an empty base, so the given path is used as the full URL.
        switch (type) {
            case PUBLISH:
                return UrlPaths.getTakeOffBaseUrl();
            case ACCOUNTS:
                return UrlPaths.getAccountsBaseUrl();
            case NOTIFICATIONS:
                return UrlPaths.getNotificationsBaseUrl();
            case CROWDFIRE:
                return Parameters.getCrowdfireBaseUrl();
            default:
                return "";
        }
    }

    //Check if the network is available or not
    public final boolean IsNetworkAvailable() {
        // Uses the network state recorded at construction, not the current state, and gives false
        // without an activity.
        return mActivity != null && sNetworkState != null && sNetworkState.isConnected();
    }

    /*
     * Build an application/x-www-form-urlencoded body from the given fields.
     */
    public final String convertHashMapToFormData(HashMap<String, String> params) {
        // Keys and values are URL-encoded as UTF-8 and joined with "&"; a null value becomes
        // empty, so {a: "x y", b: null} gives "a=x+y&b=", in HashMap iteration order.
        StringBuilder formData = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (formData.length() > 0) {
                    formData.append("&");
                }
                formData.append(java.net.URLEncoder.encode(entry.getKey(), "UTF-8"));
                formData.append("=");
                formData.append(java.net.URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
        }
        return formData.toString();
    }

}
