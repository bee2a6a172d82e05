/*
 * Loads one page of timeline posts with a GET to the caller's URL and passes the parsed
 * TakeOffTimeLineVo, or the error, to the listeners. execute adds query params: the device time
 * zone, an optional endTime bound and a state chosen from the loading type. The endTime and state
 * params are added only when the URL does not already carry them. That lets a caller pass a
 * ready-made next-page URL without duplicating its params.
 */
package com.synora.android.shared.publish.timeline.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GetPublishTimelineTask {

    /**
     * Selects the state param when the URL has none: LOAD and LOAD_NEXT map to "scheduled",
     * LOAD_DRAFT to "draft", and any other type to "archived".
     */
    public TimelineFragmentPresenter.LoadingType loadingType;
    public String authUid;
    public String url;
    public TimeZone timeZone;
    public WebServiceSuccessListener<TakeOffTimeLineVo> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    /**
     * Upper time bound for the page; -1, set by the shorter constructor, means no bound.
     */
    public long timeStamp;


    public GetPublishTimelineTask(String url,
                                  String authUid,
                                  TimeZone timeZone,
                                  TimelineFragmentPresenter.LoadingType loadingType,
                                  WebServiceSuccessListener<TakeOffTimeLineVo> webServiceSuccessListener,
                                  WebServiceErrorListener webServiceErrorListener) {

        this.url = url;
        this.authUid = authUid;
        this.timeZone = timeZone;
        this.timeStamp = -1;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;

        this.loadingType = loadingType;
    }
    public GetPublishTimelineTask(String url,
                                  String authUid,
                                  TimeZone timeZone,
                                  TimelineFragmentPresenter.LoadingType loadingType,
                                  long timeStamp,
                                  WebServiceSuccessListener <TakeOffTimeLineVo> webServiceSuccessListener,
                                  WebServiceErrorListener webServiceErrorListener) {

        this.url = url;
        this.authUid = authUid;
        this.timeZone = timeZone;
        this.loadingType = loadingType;
        this.timeStamp = timeStamp;

        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    public void execute(){

        Map<String, String> params = new HashMap<>();
        // Only a positive timestamp adds endTime, so both -1 and 0 leave it out. For example,
        // 12345 on a URL without "endTime" adds endTime=12345, but the same value is skipped when
        // the URL already contains that text.
        if(timeStamp > 0 && !url.contains("endTime")) {
            params.put("endTime", String.valueOf(timeStamp));
        }

        // The timezone param is always sent as the zone's ID string. It is never skipped, and a
        // null timeZone would fail here.
        params.put("timezone", timeZone.getID());

        // The check is a plain substring test on the whole URL, so any occurrence of "state"
        // suppresses the param.
        if(!url.contains("state")) {
            if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                params.put("state", "scheduled");
            } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT){
                params.put("state", "draft");
            } else {
                params.put("state", "archived");
            }
        }

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(this.getClass().getSimpleName());

        Map<String, String> headerParams = new HashMap<>();

        headerParams.put("auth-uid", authUid);
        masterNetworkTask.setHeaderParams(headerParams);
        // Header and URL params are set on the task before GET and execute are called.
        masterNetworkTask.setUrlParams(params);

        masterNetworkTask.setResponseCallbacks(TakeOffTimeLineVo.class, new MasterNetworkTask.ResponseCallbacks<TakeOffTimeLineVo>() {
            @Override
            public void onSuccessfulResponse(TakeOffTimeLineVo response) {
                        webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                        webServiceErrorListener.onErrorResponse(responseCode, errorVo);
            }
        });

        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }

}
