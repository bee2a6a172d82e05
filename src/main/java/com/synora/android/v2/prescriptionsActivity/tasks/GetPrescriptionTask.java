/*
 * Downloads one prescription with a GET and turns the response body into the PrescriptionBase
 * subclass that belongs to its type name. The constructor converts the type string to
 * PrescriptionBase.Type. An unknown name is logged to Crashlytics and leaves the type null.
 * execute() sends the request with an optional auth-uid header and passes the raw string to
 * mapPrescriptionType, whose result, which may be null, goes to the success listener. Mapping also
 * stamps the list index and downloaded flag on the result and, on a fast connection, preloads the
 * profile image for some prescriptions.
 */
package com.synora.android.v2.prescriptionsActivity.tasks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.prescriptionsActivity.model.Identity.PrescriptionIdentity;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class GetPrescriptionTask {

    public WebServiceSuccessListener<PrescriptionBase> mSuccessListener;
    public WebServiceErrorListener mErrorListener;
    public String url;

    /**
     * Position given by the caller, copied onto the parsed prescription. An index of 0 turns off
     * image preloading.
     */
    public int prescriptionIndex;
    public PrescriptionBase.Type prescriptionType;
    public String authUid;

    public GetPrescriptionTask(WebServiceSuccessListener<PrescriptionBase> successListener, WebServiceErrorListener errorListener,
                               String authUid, String url, String prescriptionType, int myIndex) {
        this.mErrorListener = errorListener;
        this.mSuccessListener = successListener;

        this.authUid = authUid;
        this.url = url;

        try {
            // valueOf throws IllegalArgumentException for a name with no matching constant.
            // prescriptionType then stays null, and every response from this task maps to null.
            this.prescriptionType = PrescriptionBase.Type.valueOf(prescriptionType);
        } catch (IllegalArgumentException tx) {
            FirebaseCrashlytics.getInstance().log(prescriptionType);
            FirebaseCrashlytics.getInstance().recordException(tx);

        }

        this.prescriptionIndex = myIndex;
    }

    public void execute() {
        Map<String, String> headers = new HashMap<String, String>();
        if (authUid != null)
            headers.put("auth-uid", authUid);

        MasterNetworkTask prescriptionTask = new MasterNetworkTask("GetPrescriptionTask");
        prescriptionTask.setHeaderParams(headers);
        prescriptionTask.GET(url);
        // The body is requested as a plain String so the class to parse into can be picked from
        // prescriptionType, not fixed at request time.
        prescriptionTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String prescriptionSchema) {
                // A null body reaches the success listener as a null prescription, not as an
                // error.
                if (prescriptionSchema != null) {
                    PrescriptionBase prescription = mapPrescriptionType(prescriptionSchema);
                    mSuccessListener.onSuccessfulResponse(prescription);
                } else {
                    mSuccessListener.onSuccessfulResponse(null);
                }
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });
        prescriptionTask.execute();
    }

    /**
     * Returns null when the JSON cannot be parsed or the type is unknown. Parse errors are recorded
     * together with the raw body and are not rethrown.
     */
    public final PrescriptionBase mapPrescriptionType(String prescription) {
        PrescriptionBase schemaBase = null;
        try {
            if (prescriptionType != null) {
                // Gson parses into the class that the type names through getJsonPojo, and the
                // result is cast to the common base.
                schemaBase = (PrescriptionBase) Synora.getInstance().getGsonInstance().fromJson(prescription, prescriptionType.getJsonPojo());
            }
        } catch (JsonSyntaxException tx) {
            FirebaseCrashlytics.getInstance().log(prescription);
            FirebaseCrashlytics.getInstance().recordException(tx);
        }

        // Index and downloaded flag are set only on a successfully parsed object, so a null result
        // stays null.
        if(schemaBase != null) {
            schemaBase.setMyIndex(prescriptionIndex);
            schemaBase.setIsDownloaded(true);
        }

        try {
            // Preloading needs both a fast connection and a parsed prescription.
            if (NetworkUtils.isConnectedFast(Synora.getInstance()) && schemaBase != null) {
                // Only the Prescription flow with a nonzero index is preloaded. For example, the
                // item at index 0 is returned without touching the image loader.
                if(schemaBase.getFlowType() == PrescriptionBase.FlowType.Prescription && schemaBase.getMyIndex() != 0) {
                    preCachePrescriptionImages(schemaBase);
                }
            }
        } catch (Exception tx) {
            FirebaseCrashlytics.getInstance().recordException(tx);
        }

        return schemaBase;
    }

    // Loads the profile image ahead of time so it is cached when the prescription is shown
    public final void preCachePrescriptionImages(PrescriptionBase schemaBase) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The cast holds only for PrescriptionIdentity instances. A ClassCastException from
        // another subclass ends up in the catch in mapPrescriptionType.
        PrescriptionIdentity identity = (PrescriptionIdentity) schemaBase;
        if(identity.getProfile() != null) {
            // loadImageSync blocks until the image is loaded, so mapPrescriptionType returns only
            // after the download finishes.
            imageLoader.loadImageSync(identity.getProfile().getImageUrl());
        }
    }
}
