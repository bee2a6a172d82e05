/*
 * Loads a prescription schema and then each prescription's full data, reporting every outcome to
 * one listener. The schema is cached after the first fetch. When it arrives, its entries are split
 * by type: supported ones go into supportedPrescriptionsList, and unsupported ones are marked
 * unsupported and reported back through a status-change task. fetchPrescriptions and
 * reloadPrescription download entries, copy the schema-side fields onto each response, and put the
 * result back into the supported list when the slot still matches by id. setListener must be
 * called before fetching, and destroy clears the shared state so in-flight success callbacks
 * return early.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptionManager;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;
import com.synora.android.v2.prescriptionsActivity.tasks.ChangeStatusTask;
import com.synora.android.v2.prescriptionsActivity.tasks.GetPrescriptionSchemaTask;
import com.synora.android.v2.prescriptionsActivity.tasks.GetPrescriptionTask;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionsManager {

    /**
     * Schema callbacks come from fetchPrescriptionSchema and onPrescriptionSchemaFetched;
     * per-prescription callbacks come from fetchPrescriptions and reloadPrescription.
     */
    public interface PrescriptionManagerListener {
        void onPrescriptionFetched(PrescriptionBase prescription);

        void onPrescriptionSchemaFetched(PrescriptionSchema prescriptionSchema);

        void onPrescriptionSchemaError(int status, ErrorVo errorVo);

        /**
         * status is 0 when the request succeeded but produced no prescription. The prescription
         * passed is the schema entry, which now carries the download-error flag and the ErrorVo.
         */
        void onPrescriptionError(int status, ErrorVo volleyError, PrescriptionBase prescription);
    }

    // contains the supported prescriptions
    public PrescriptionSchema prescriptionSchema;

    // list of prescriptions that are supported and rest of the unsupported ones should just be rejected
    public List<PrescriptionBase> supportedPrescriptionsList;

    /**
     * Dereferenced with no null check on every callback path, so it must be set before any fetch.
     */
    public PrescriptionManagerListener listener;

    public PrescriptionsManager() {

    }

    public PrescriptionSchema getPrescriptionSchema() {
        return prescriptionSchema;
    }

    public void setPrescriptionSchema(PrescriptionSchema prescriptionSchema) {
        this.prescriptionSchema = prescriptionSchema;
    }

    public List<PrescriptionBase> getSupportedPrescriptionsList() {
        return supportedPrescriptionsList;
    }

    public void setSupportedPrescriptionsList(List<PrescriptionBase> supportedPrescriptionsList) {
        this.supportedPrescriptionsList = supportedPrescriptionsList;
    }

    /**
     * Returns true when a schema will reach the listener: either a request is started (nothing
     * cached and a non-empty URL), or the cached schema is handed over synchronously. Returns
     * false only when nothing is cached and the URL is empty, and then no callback fires at all.
     */
    public boolean fetchPrescriptionSchema(String prescriptionSchemaUrl) {

        if (prescriptionSchema == null && !StringUtil.isEmpty(prescriptionSchemaUrl)) {
            // A successful result goes through onPrescriptionSchemaFetched so the listener only
            // ever sees the filtered list; errors go straight to the listener.
            new GetPrescriptionSchemaTask(prescriptionSchema -> onPrescriptionSchemaFetched(prescriptionSchema), (status, errorVo) -> {
                listener.onPrescriptionSchemaError(status, errorVo);
            }, prescriptionSchemaUrl).execute();
            return true;
        } else if (prescriptionSchema != null) {
            listener.onPrescriptionSchemaFetched(prescriptionSchema);
            return true;
        }
        return false;
    }

    /**
     * Caches the schema and filters its entries in place. Example: for a schema with 5 entries, 3
     * of them of supported types, the result has totalFetched 5, totalSupported 3, and its
     * prescriptions list replaced by those 3 entries in their original order.
     */
    public final void onPrescriptionSchemaFetched(PrescriptionSchema prescriptionSchema) {
        this.setPrescriptionSchema(prescriptionSchema);

        // A fresh list on each call keeps a second schema from appending to the entries of the
        // first.
        setSupportedPrescriptionsList(new ArrayList<>());
        List<PrescriptionBase> combinedList = this.prescriptionSchema.getPrescriptions();
        for (int i = 0; i < combinedList.size(); i++) {
            PrescriptionBase prescription = combinedList.get(i);
            if (PrescriptionBase.Type.isPrescriptionTypeSupported(prescription.getType())) {
                // Every supported entry is given index 0 here rather than its position in the
                // list.
                handleSupportedPrescription(prescription, 0);
            } else {
                // Unsupported entries are left out of the supported list and are not reported to
                // the listener.
                handleUnsupportedPrescription(prescription);
            }
        }

        // Must come before setPrescriptions, because getPrescriptions still returns the unfiltered
        // list at this point.
        prescriptionSchema.setTotalFetched(prescriptionSchema.getPrescriptions().size());
        prescriptionSchema.setTotalSupported(supportedPrescriptionsList.size());
        prescriptionSchema.setPrescriptions(supportedPrescriptionsList);

        // The listener receives the same object that is now cached, so a later
        // fetchPrescriptionSchema call returns this filtered schema.
        listener.onPrescriptionSchemaFetched(prescriptionSchema);
    }

    public final void handleSupportedPrescription(PrescriptionBase prescription, int index) {
        prescription.setMyIndex(index);
        supportedPrescriptionsList.add(prescription);
    }

    /**
     * The outcome of the status report is ignored by the empty callbacks, so a failure here leaves
     * no trace.
     */
    public final void handleUnsupportedPrescription(PrescriptionBase prescription) {
        prescription.setStatus(PrescriptionBase.Status.unsupported);
        updatePrescriptionStatus(prescription, emptyPrescriptionSchema -> {

        }, (status, errorVo) -> {

        });
    }

    /**
     * Builds a one-entry schema locally with no network call, with id "0" and index 0. auth must
     * not be null because its uid is read first.
     */
    public static PrescriptionSchema fetchSinglePrescription(PrescriptionBase.Type type, String callbackUrl, Auth auth, PrescriptionBase.FlowType flowType) {
        PrescriptionBase signlePrescription = new PrescriptionBase();
        signlePrescription.setAuthUid(auth.getAuthUid());
        signlePrescription.setFlowType(flowType);

        signlePrescription.setCallbackUrl(callbackUrl);
        signlePrescription.setType(type.toString());
        signlePrescription.setAuth(auth);
        signlePrescription.setId("0");
        signlePrescription.setMyIndex(0);

        List<PrescriptionBase> prescriptionBaseList = new ArrayList<>();
        prescriptionBaseList.add(signlePrescription);

        PrescriptionSchema prescriptionSchema = new PrescriptionSchema();
        prescriptionSchema.setPrescriptions(prescriptionBaseList);

        return prescriptionSchema;
    }

    /**
     * Starts one GetPrescriptionTask for each entry not yet downloaded. Entries already replaced
     * by merged data carry isDownloaded true and are skipped, so a repeat call only requests the
     * entries still pending or failed.
     */
    public void fetchPrescriptions(List<PrescriptionBase> prescriptionList) {
        for (int i = 0; i < prescriptionList.size(); i++) {
            PrescriptionBase prescriptionVo = prescriptionList.get(i);
            if (!prescriptionVo.isDownloaded()) {
                // The loop variable changes on each pass and cannot be captured by the anonymous
                // listener, so its value is copied here.
                int position = i;
                new GetPrescriptionTask(new WebServiceSuccessListener<PrescriptionBase>() {
                    @Override
                    public void onSuccessfulResponse(PrescriptionBase data) {
                        // activity closed while the async task was running, break out of this flow
                        if (supportedPrescriptionsList == null) {
                            return;
                        }

                        // A null result is treated as a failure with status 0 and a generic
                        // message, and goes through the same path as a network error.
                        if (data == null) {
                            // something went wrong, the prescription was not received properly, set the error on the prescription
                            prescriptionVo.setDownloadError(true);
                            ErrorVo errorVo = new ErrorVo();
                            errorVo.setMessage(Synora.getInstance().getString(R.string.v2_something_went_wrong));
                            prescriptionVo.setErrorVo(errorVo);
                            listener.onPrescriptionError(0, errorVo, prescriptionVo);
                        } else {
                            // successfully received the prescription, merge the properties that we want to keep
                            data = mergeWithBase(data, prescriptionVo);

                            // The list may have been cleared, shortened or replaced while the
                            // request ran. The slot is only overwritten when it still holds the
                            // same id; otherwise the list keeps the old entry but the listener
                            // still receives the merged data.
                            if (supportedPrescriptionsList.size() > position) {
                                if (supportedPrescriptionsList.get(position).getId().equals(data.getId())) {
                                    supportedPrescriptionsList.set(position, data);
                                }
                            }

                            listener.onPrescriptionFetched(data);
                        }
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int status, ErrorVo errorVo) {
                        // The error path does not check whether destroy has already run.
                        prescriptionVo.setDownloadError(true);
                        prescriptionVo.setErrorVo(errorVo);
                        listener.onPrescriptionError(status, errorVo, prescriptionVo);
                    }
                }, prescriptionVo.getAuthUid(), prescriptionVo.getCallbackUrl(), prescriptionVo.getType(), i).execute();
            }
        }
    }

    /**
     * index must be within the supported list, since get is called without a bounds check. The
     * task receives getMyIndex rather than index, which is 0 for entries filtered by
     * onPrescriptionSchemaFetched.
     */
    public void reloadPrescription(final int index) {
        if (supportedPrescriptionsList == null) {
            return;
        }

        final PrescriptionBase prescriptionBase = supportedPrescriptionsList.get(index);
        // Marking the entry as not downloaded lets a concurrent fetchPrescriptions pass request it
        // too.
        prescriptionBase.setIsDownloaded(false);
        new GetPrescriptionTask(new WebServiceSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase data) {
                // activity closed while the async task was running, break out of this flow
                if (supportedPrescriptionsList == null) {
                    return;
                }

                if (data == null) {
                    // something went wrong, the prescription was not received properly, set the error on the prescription
                    prescriptionBase.setDownloadError(true);
                    ErrorVo errorVo = new ErrorVo();
                    errorVo.setMessage(Synora.getInstance().getString(R.string.v2_something_went_wrong));
                    prescriptionBase.setErrorVo(errorVo);
                    listener.onPrescriptionError(0, errorVo, prescriptionBase);
                } else {
                    // successfully received the prescription, merge the properties that we want to keep
                    data = mergeWithBase(data, prescriptionBase);

                    // Uses the same id-guarded replacement as fetchPrescriptions, keyed on the
                    // requested index.
                    if (supportedPrescriptionsList.size() > index) {
                        if (supportedPrescriptionsList.get(index).getId().equals(data.getId())) {
                            supportedPrescriptionsList.set(index, data);
                        }
                    }

                    listener.onPrescriptionFetched(data);
                }
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                prescriptionBase.setDownloadError(true);
                prescriptionBase.setErrorVo(errorVo);
                listener.onPrescriptionError(status, errorVo, prescriptionBase);
            }
        }, prescriptionBase.getAuthUid(), prescriptionBase.getCallbackUrl(), prescriptionBase.getType(), prescriptionBase.getMyIndex()).execute();
    }

    /**
     * The status sent is whatever is already on the prescription, so callers set it first, as
     * handleUnsupportedPrescription does.
     */
    public void updatePrescriptionStatus(PrescriptionBase prescription, WebServiceSuccessListener<PrescriptionSchema> successListener, WebServiceErrorListener errorListener) {
        new ChangeStatusTask(prescription, prescription.getStatus(), successListener, errorListener).execute();
    }

    /**
     * The downloaded object keeps its own content, but identity, routing, auth, analytics and the
     * data and action counters are taken from the schema entry, so these values survive a reload.
     */
    public final PrescriptionBase mergeWithBase(PrescriptionBase data, PrescriptionBase prescriptionBase) {
        data.setAuthUid(prescriptionBase.getAuthUid());
        data.setCallbackUrl(prescriptionBase.getCallbackUrl());
        data.setDesc(prescriptionBase.getDesc());
        data.setId(prescriptionBase.getId());
        data.setTitle(prescriptionBase.getTitle());
        data.setType(prescriptionBase.getType());
        data.setFeature(prescriptionBase.getFeatureString());
        data.setSinglePrescriptionGoal(prescriptionBase.getSinglePrescriptionGoal());
        data.setFlowType(prescriptionBase.getFlowType());
        data.setAuth(prescriptionBase.getAuth());
        // Marks the merged object as downloaded, which makes later fetchPrescriptions passes skip
        // it.
        data.setIsDownloaded(true);
        data.setRejectDetails(prescriptionBase.getRejectDetails());
        data.setRejectDetails(null);
        data.setAnalytics(prescriptionBase.getAnalytics());

        data.setDataTotalHistory(prescriptionBase.getDataTotalHistory());
        data.setDataTotalAdded(prescriptionBase.getDataTotalAdded());
        data.setDataTotalDeleted(prescriptionBase.getDataTotalDeleted());
        data.setActionTotalFetched(prescriptionBase.getActionTotalFetched());
        data.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted());
        return data;
    }

    public void setListener(PrescriptionManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with 5 entries and currentPage 1, indices 2 to 4 are flagged for download, 0 and 1
     * keep their state, and fetchPrescriptions then also retries any earlier entry that was never
     * downloaded. When currentPage is the last page or beyond, nothing is flagged and both
     * branches still call fetchPrescriptions.
     */
    public void reloadAllPrescriptions(int currentPage) {
        // Cancels requests under the GetPrescriptionTask tag before the new round is started
        // below.
        new MasterNetworkTask().cancelAll("GetPrescriptionTask");

        // only update those records whose pos > currentPage, leave the others intact
        if (currentPage + 1 < getSupportedPrescriptionsList().size()) {
            for (int i = currentPage + 1; i < getSupportedPrescriptionsList().size(); i++) {
                (getSupportedPrescriptionsList().get(i)).setIsDownloaded(false);
            }
            fetchPrescriptions(getSupportedPrescriptionsList());
        } else {
            fetchPrescriptions(getSupportedPrescriptionsList());
        }
    }

    /**
     * Once the list is null, success callbacks that are still running return early. Clearing the
     * schema also means a later fetchPrescriptionSchema issues a fresh request instead of reusing
     * the cache.
     */
    public void destroy() {
        this.setPrescriptionSchema(null);
        this.setSupportedPrescriptionsList(null);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask();
        masterNetworkTask.cancelAll("GetPrescriptionSchemaTask");
        masterNetworkTask.cancelAll("GetPrescriptionTask");
    }
}
