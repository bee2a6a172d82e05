package com.synora.android.shared.publish.timeline.task;

import com.google.gson.JsonObject;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates the account's posting settings with a PUT to the profile. It sends either the
 * schedule values or a single frequency.
 */
public class UpdateFrequencyTask {

    public int frequency;

    public List<FrequencyResponse.CompleteSchedule> completeSchedule;
    public Boolean isAutoCalculate;
    public JsonObject customFrequencies;

    public String authUid;
    public WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;

    private boolean scheduleUpdate;

    /**
     * Only frequency is set here. The schedule fields stay null, so execute sends just the
     * frequency.
     */
    public UpdateFrequencyTask(int frequency, String authUid, WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener,
                               WebServiceErrorListener webServiceErrorListener){

        this.frequency = frequency;
        this.authUid = authUid;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
    }

    /**
     * response and its profile must be non-null. frequency is never set here, so if any schedule
     * field turns out null, execute sends only the schedule values that are present.
     */
    public UpdateFrequencyTask(FrequencyResponse response, Boolean isAutoCalculate, String authUid,
                               WebServiceSuccessListener<FrequencyResponse> webServiceSuccessListener,
                               WebServiceErrorListener webServiceErrorListener){

        this.completeSchedule = response.getProfile().getCompleteSchedule();
        this.authUid = authUid;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.isAutoCalculate = isAutoCalculate;
        this.customFrequencies = response.getProfile().getCustomFrequencies();
        this.scheduleUpdate = true;
    }


    public void execute(){

        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(this.getClass().getSimpleName());

        String url = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/3.0/profiles/me";

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("auth-uid", authUid);

        masterNetworkTask.setHeaderParams(headerParams);

        Map<String, String> params = new HashMap<>();

        if (!scheduleUpdate) {
            // Without a schedule, only the plain frequency is sent
            params.put("frequency", String.valueOf(frequency));
        } else {
            // Each schedule value is sent when present. completeSchedule goes through the app's
            // Gson as a JSON string, autoCalculate as "true"/"false", and customFrequencies as its
            // JSON text.
            if (completeSchedule != null) {
                params.put("completeSchedule", Synora.getInstance().getGsonInstance().toJson(completeSchedule));
            }
            if (isAutoCalculate != null) {
                params.put("autoCalculate", String.valueOf(isAutoCalculate));
            }
            if (customFrequencies != null) {
                params.put("customFrequencies", customFrequencies.toString());
            }
        }

        masterNetworkTask.PUT(url, params);

        masterNetworkTask.setResponseCallbacks(FrequencyResponse.class, new MasterNetworkTask.ResponseCallbacks<FrequencyResponse>() {
            @Override
            public void onSuccessfulResponse(FrequencyResponse response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(responseCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
