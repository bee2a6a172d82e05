/*
 * Adds a "Feature" property to each event in an action's AnalyticsV2 payload. The prescription
 * path takes the value from the prescription feature, and the publish path uses the PUBLISH
 * constant. Both go through addEventPropertyInAnalytics, which only fills in keys an event lacks.
 */
package com.synora.android.shared.analytics;

import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

public class AnalyticsClientUtil implements AnalyticsServiceUtil {

    @Override
    public void addPrescriptionFeatureToActionAnalytics(BaseAction action, PrescriptionBase.Type type, PrescriptionBase.Feature feature) {
        // An IllegalArgumentException from the name lookup leaves every event unchanged and is
        // swallowed. A null action still throws NullPointerException.
        try {
            String featureValue = AnalyticsUtils.getPrescriptionFeatureName(feature);
            addEventPropertyInAnalytics(action.getAnalyticsV2(), "Feature", featureValue);
        } catch (IllegalArgumentException throwable) {
        }
    }

    @Override
    public void addPublishFeatureToBahubaliActionAnalytics(BaseAction action) {
        addEventPropertyInAnalytics(action.getAnalyticsV2(), "Feature", AnalyticsConstants.Feature.PUBLISH.getValue());
    }

    /**
     * A null payload or a null event list makes this a no-op, but each event's properties map must
     * be non-null. Existing keys win: with events {"Feature":"A"} and {}, adding "B" gives
     * {"Feature":"A"} and {"Feature":"B"}.
     */
    public final void addEventPropertyInAnalytics(AnalyticsV2 analyticsV2, String parameter, Object analyticsFeature) {
        if (analyticsV2 != null && analyticsV2.getEvents() != null) {
            for (AnalyticsV2.Event event : analyticsV2.getEvents()) {
                if (!event.getProperties().containsKey(parameter)) {
                    event.getProperties().put(parameter, analyticsFeature);
                }
            }
        }
    }

}
