/*
 * Declares the two ways to add a "Feature" property to an action's analytics events;
 * AnalyticsClientUtil implements both.
 */
package com.synora.android.shared.analytics;

import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

public interface AnalyticsServiceUtil {

    void addPrescriptionFeatureToActionAnalytics(BaseAction action, PrescriptionBase.Type featureType, PrescriptionBase.Feature featureValue);

    void addPublishFeatureToBahubaliActionAnalytics(BaseAction action);
}
