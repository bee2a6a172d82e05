/*
 * Calls a JSON web service through MasterNetworkTask with GET or POST. execute appends the params
 * to the URL for GET, or passes them as the body for POST. It then registers callbacks and starts
 * the task. Success forwards the parsed JSONObject to the success listener. An error first runs
 * the shared ErrorHandler and then the error listener. Any other method sets no request before the
 * task executes.
 */
package com.synora.android.v1.news.task;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ServiceCallTask{
    private FragmentActivity mActivity;
    String method;
    private String url = null;
    HashMap<String,String> params;
    WebServiceErrorListener mErrorListener;
    WebServiceSuccessListener<JSONObject> mSuccessListener;

    public ServiceCallTask(WebServiceSuccessListener<JSONObject> successListener, WebServiceErrorListener errorListener,  String url, String method, HashMap<String,String> params, FragmentActivity activity) {
        mErrorListener = errorListener;
        mSuccessListener = successListener;
        mActivity = activity;
        this.url = url;
        this.method = method;
        this.params = params;
    }

    /**
     * url is rewritten in place, so calling execute twice with GET appends the params twice.
     */
    public void execute() {
        if(method.equalsIgnoreCase("GET"))
        {
            try {
                // If appending throws IOException, url stays without params and the request is
                // still sent.
                url = NetworkUtils.appendUrlParams(url, params);
                Log.d("ServiceCallTask",url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MasterNetworkTask task = new MasterNetworkTask("ServiceCallTask");
        task.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject jsonObject) {
                mSuccessListener.onSuccessfulResponse(jsonObject);
            }

            @Override
            public void onErrorResponse(int statusCode, ErrorVo error) {
                ErrorHandler.handleErrorState(mActivity, error, null, null, null, "ServiceCallTask");
                mErrorListener.onErrorResponse(statusCode, error);
            }
        });
        if(method.equalsIgnoreCase("GET")) {
            task.GET(url);
        }else if(method.equalsIgnoreCase("POST"))
        {
            task.POST(url,params);
        }
        task.execute();
    }
}
