/*
 * Loads a prescription schema from a URL, keeps only the entries whose type is supported, then
 * downloads each supported prescription's details. Every outcome goes to one
 * PrescriptionManagerListener. fetchPrescriptionSchema either replays the cached schema or starts
 * a request. On success that request filters and indexes the entries, reports the rest to the
 * server as unsupported, and rewrites the schema's counts and list. fetchPrescriptions and
 * reloadPrescription then request details per entry, merge each response with the local entry and
 * put it back into supportedPrescriptionsList. setListener must be called before any fetch,
 * because the callbacks use listener without null checks. destroy drops the cached state and
 * cancels pending schema and prescription requests by tag.
 */
package com.synora.android.prescriptionsActivity.prescriptionManager;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PowerFeatures.PlatformFeature;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.models.User;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.prescriptionsActivity.tasks.ChangeStatusTask;
import com.synora.android.prescriptionsActivity.tasks.GetPrescriptionSchemaTask;
import com.synora.android.prescriptionsActivity.tasks.GetPrescriptionTask;
import com.synora.android.shared.util.StringUtil;

import java.util.ArrayList;

public class PrescriptionsManager {


    /**
     * Cached schema. While it is non-null, fetchPrescriptionSchema replays it instead of hitting
     * the network; after a fetch, its prescriptions list is the supported list.
     */
    private PrescriptionSchema prescriptionSchema;

    public PrescriptionSchema getPrescriptionSchema() {
        return prescriptionSchema;
    }

    public void setPrescriptionSchema(PrescriptionSchema prescriptionSchema) {
        this.prescriptionSchema = prescriptionSchema;
    }


    // will Contain only supported
    private ArrayList<PrescriptionBase> supportedPrescriptionsList;

    public ArrayList<PrescriptionBase> getSupportedPrescriptionsList() {
        return supportedPrescriptionsList;
    }

    public void setSupportedPrescriptionsList(ArrayList<PrescriptionBase> supportedPrescriptionsList) {
        this.supportedPrescriptionsList = supportedPrescriptionsList;
    }


    /**
     * Single receiver for the schema and prescription callbacks.
     */
    private PrescriptionManagerListener listener;


    public interface PrescriptionManagerListener {

        void onPrescriptionSchemaFetched(PrescriptionSchema prescriptionSchema);

        void onPrescriptionFetched(PrescriptionBase prescription);

        void onPrescriptionSchemaError(int errorCode, ErrorVo errorResponse);

        void onPrescriptionError(int errorCode, ErrorVo errorResponse, PrescriptionBase prescription);

    }


    /**
     * Returns true when a schema is cached, in which case the listener is called synchronously
     * before returning, or when a request was started. It returns false only when nothing is
     * cached and the url is empty, and then no callback fires at all.
     */
    public boolean fetchPrescriptionSchema(String url) {
        boolean fetchSchema = false;
        if (prescriptionSchema == null && !StringUtil.isEmpty(url)) {
            new GetPrescriptionSchemaTask(new VolleyOnSuccessListener<PrescriptionSchema>() {
                @Override
                public void onSuccessfulResponse(PrescriptionSchema response) {
                    onPrescriptionSchemaFetched(response);
                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int httpStatusCode, ErrorVo errorResponse) {
                    listener.onPrescriptionSchemaError(httpStatusCode, errorResponse);
                }
            }, url).execute();
            fetchSchema = true;
        } else if (prescriptionSchema != null) {
            fetchSchema = true;
            listener.onPrescriptionSchemaFetched(prescriptionSchema);
        }

        return fetchSchema;
    }


    /**
     * Example: 5 fetched entries, 2 of them unsupported. The 3 kept entries get myIndex 0, 1 and
     * 2, totalFetched becomes 5, totalSupported becomes 3, and the schema's list is replaced by
     * those 3. Status updates for unsupported entries use empty callbacks, so their failures are
     * ignored.
     */
    private void onPrescriptionSchemaFetched(PrescriptionSchema schema) {
        setPrescriptionSchema(schema);
        // The list must exist before the loop adds to it; it is a new list, so earlier results are
        // discarded.
        setSupportedPrescriptionsList(new ArrayList<PrescriptionBase>());
        ArrayList<PrescriptionBase> tempList = prescriptionSchema.getPrescriptions();
        int index = 0;
        for (int i = 0; i < tempList.size(); i++) {
            PrescriptionBase prescriptionBase = tempList.get(i);
            if (PrescriptionBase.Type.isPrescrptionTypeSupported(prescriptionBase.getType())) {
                // myIndex follows position in supportedPrescriptionsList, not position in the
                // fetched list.
                prescriptionBase.setMyIndex(index++);
                supportedPrescriptionsList.add(prescriptionBase);
            } else {
                prescriptionBase.setStatus(PrescriptionBase.Status.unsupported);
                updatePrescriptionStatus(prescriptionBase, new VolleyOnSuccessListener<PrescriptionSchema>() {
                    @Override
                    public void onSuccessfulResponse(PrescriptionSchema response) {
                    }
                }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int httpStatusCode, ErrorVo errorResponse) {
                    }
                });

            }

        }
        addTestPrescriptions(false);
        // schema and prescriptionSchema are the same object, so the fetched count has to be read
        // here, before the next lines replace its list with the supported one.
        prescriptionSchema.setTotalFetched(schema.getPrescriptions().size());
        prescriptionSchema.setTotalSupported(supportedPrescriptionsList.size());
        prescriptionSchema.setPrescriptions(supportedPrescriptionsList);
        // The listener gets the already filtered schema.
        listener.onPrescriptionSchemaFetched(schema);

    }

    /**
     * Builds a one-entry schema locally for a single feature, with no network call. The entry has
     * id "0" and index 0. The friend-check type is marked as downloaded, so fetchPrescriptions
     * will not request details for it.
     */
    public static PrescriptionSchema fetchSinglePrescription(PlatformFeature platformFeature, User user,
                                                             String authUid, PrescriptionBase.FlowType flowType) {

        PrescriptionBase prescriptionBase = new PrescriptionBase();
        prescriptionBase.setAuthUid(authUid);
        prescriptionBase.setFlowType(flowType);
        prescriptionBase.setCallbackUrl(platformFeature.getCallbackUrl());
        if(platformFeature.getFeature() != null)
            prescriptionBase.setFeature(platformFeature.getFeature().toString());
        prescriptionBase.setSinglePrescriptionGoal(platformFeature.getGoal());
        prescriptionBase.setType(platformFeature.getType().toString());
        // Title and description are resolved from string resource ids through the application
        // instance.
        prescriptionBase.setTitle(Synora.getInstance().getString(platformFeature.getPrescriptionTitleId()));
        prescriptionBase.setDesc(Synora.getInstance().getString(platformFeature.getPrescriptionDescId()));
        prescriptionBase.setUser(user);
        prescriptionBase.setId("0");
        prescriptionBase.setMyIndex(0);
        if(platformFeature.getType() == PrescriptionBase.Type.PrescriptionTypeFriendCheck) {
            prescriptionBase.setIsDownloaded(true);
        }

        ArrayList<PrescriptionBase> singlePrescriptionlist = new ArrayList<>();
        singlePrescriptionlist.add(prescriptionBase);

        PrescriptionSchema prescriptionSchema = new PrescriptionSchema();
        prescriptionSchema.setPrescriptions(singlePrescriptionlist);
        return prescriptionSchema;
    }

    /**
     * Works on the list passed in, which may not be the field. Entries already downloaded are
     * skipped, and each remaining entry gets its own request whose callback can arrive in any
     * order.
     */
    public void fetchPrescriptions(ArrayList<PrescriptionBase> supportedPrescriptionsList) {
        for (int index = 0; index < supportedPrescriptionsList.size(); index++) {
            PrescriptionBase presc = supportedPrescriptionsList.get(index);
            // The loop variable changes, so the callback needs this fixed copy of the position.
            int _index = index;
            if (!presc.isDownloaded()) {
                new GetPrescriptionTask(new VolleyOnSuccessListener<PrescriptionBase>() {
                    @Override
                    public void onSuccessfulResponse(PrescriptionBase response) {
                        // If destroy cleared the list before the response arrived, the result is
                        // dropped and no callback fires.
                        if (PrescriptionsManager.this.supportedPrescriptionsList != null) {
                            // An empty body is reported as an error with code 0 and a local
                            // message, and the entry is flagged.
                            if (response == null) {
                                presc.setDownloadError(true);
                                ErrorVo errorVo = new ErrorVo();
                                errorVo.setMessage(Synora.getInstance().getString(R.string.error_fetching_prescription));
                                presc.setErrorVo(errorVo);
                                listener.onPrescriptionError(0, errorVo, presc);
                                return;
                            }
                            PrescriptionBase base =mergeWithBase(response,presc);

                            // The slot is replaced only if it still exists and still holds the
                            // same id, so a list that changed in the meantime is not overwritten.
                            // The listener is told either way.
                            if (PrescriptionsManager.this.supportedPrescriptionsList.size() > _index && PrescriptionsManager.this.supportedPrescriptionsList.get(_index).getId().equals(base.getId())) {
                                PrescriptionsManager.this.supportedPrescriptionsList.set(_index, base);
                            }
                            listener.onPrescriptionFetched(base);
                        }
                    }
                }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int httpStatusCode, ErrorVo errorResponse) {
                        // On failure the entry stays in the list, marked with the error.
                        presc.setDownloadError(true);
                        presc.setErrorVo(errorResponse);
                        listener.onPrescriptionError(httpStatusCode, errorResponse, presc);

                    }
                }, presc.getAuthUid(), presc.getCallbackUrl(), presc.getType(), index).execute();
            }
        }
    }

    /**
     * index must be a valid position, otherwise get throws. The request is sent with the entry's
     * myIndex, while the success callback checks the slot at index.
     */
    public void reloadPrescription(int index) {
        if (supportedPrescriptionsList != null) {
            final PrescriptionBase prescriptionBase = supportedPrescriptionsList.get(index);

            prescriptionBase.setIsDownloaded(false);
            new GetPrescriptionTask(new VolleyOnSuccessListener<PrescriptionBase>() {
                @Override
                public void onSuccessfulResponse(PrescriptionBase response) {
                    if (PrescriptionsManager.this.supportedPrescriptionsList != null) {
                        if (response == null) {
                            prescriptionBase.setDownloadError(true);
                            ErrorVo errorVo = new ErrorVo();
                            errorVo.setMessage(Synora.getInstance().getString(R.string.error_fetching_prescription));
                            prescriptionBase.setErrorVo(errorVo);
                            listener.onPrescriptionError(0, errorVo, prescriptionBase);
                            return;
                        }
                        PrescriptionBase base =mergeWithBase(response,prescriptionBase);

                        if (PrescriptionsManager.this.supportedPrescriptionsList.size() > index && PrescriptionsManager.this.supportedPrescriptionsList.get(index).getId().equals(base.getId())) {
                            PrescriptionsManager.this.supportedPrescriptionsList.set(index, base);
                        }
                        listener.onPrescriptionFetched(base);
                    }
                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int httpStatusCode, ErrorVo errorResponse) {
                    prescriptionBase.setDownloadError(true);
                    prescriptionBase.setErrorVo(errorResponse);
                    listener.onPrescriptionError(httpStatusCode, errorResponse, prescriptionBase);

                }
            }, prescriptionBase.getAuthUid(), prescriptionBase.getCallbackUrl(), prescriptionBase.getType(), prescriptionBase.getMyIndex()).execute();
        }
    }


    public void updatePrescriptionStatus(PrescriptionBase prescriptionBase, VolleyOnSuccessListener<PrescriptionSchema> listener, VolleyOnErrorListener errorListener) {
        new ChangeStatusTask(prescriptionBase, prescriptionBase.getStatus(), listener, errorListener).execute();
    }

    /**
     * Mutates and returns the response itself. The downloaded content is kept, but identity, user,
     * flow and counter fields are copied from the local entry, and isDownloaded is forced true.
     */
    private PrescriptionBase mergeWithBase(PrescriptionBase response, PrescriptionBase base) {
        response.setAuthUid(base.getAuthUid());
        response.setCallbackUrl(base.getCallbackUrl());
        response.setDesc(base.getDesc());
        response.setId(base.getId());
        response.setTitle(base.getTitle());
        response.setType(base.getType());
        response.setFeature(base.getFeature());
        response.setFlowType(base.getFlowType());
        response.setUser(base.getUser());
        response.setIsDownloaded(true);
        response.setRejectDetails(base.getRejectDetails());
        response.setAnalytics(base.getAnalytics());
        response.setSinglePrescriptionGoal(base.getSinglePrescriptionGoal());
        response.setDataTotalHistory(base.getDataTotalHistory());
        response.setDataTotalAdded(base.getDataTotalAdded());
        response.setDataTotalDeleted(base.getDataTotalDeleted());
        response.setActionTotalFetched(base.getActionTotalFetched());
        response.setActionTotalCompleted(base.getActionTotalCompleted());
        return response;
    }

    private void addTestPrescriptions(boolean addsTestPrescriptions) {
    }

    public void setListener(PrescriptionManagerListener listener) {
        this.listener = listener;
    }


    /**
     * The listener is kept. Requests are cancelled by their tag names, and any callback that still
     * runs finds a null list and stops early.
     */
    public void destroy() {
        setPrescriptionSchema(null);
        setSupportedPrescriptionsList(null);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask();
        masterNetworkTask.cancelAll("GetPrescriptionSchemaTask");
        masterNetworkTask.cancelAll("GetPrescriptionTask");
    }
}
