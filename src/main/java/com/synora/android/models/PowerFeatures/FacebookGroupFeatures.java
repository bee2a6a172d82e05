/*
 * Holds the one Facebook group power feature as an enum constant carrying a prescription type,
 * feature, callback URL, string and font resource ids and a goal, read through the PlatformFeature
 * getters. The constructor fixes every value when the constant is created, and each getter returns
 * its field unchanged, so all callers share the same data.
 */
package com.synora.android.models.PowerFeatures;

import com.synora.android.R;
import com.synora.android.models.PrescriptionBase;

public enum FacebookGroupFeatures implements PlatformFeature{

    /**
     * PUBLISH_TIMELINE has null type and feature and an empty URL. Its title slot receives the
     * empty string resource and its footer slot the publish-timeline title, so getFooterTextId,
     * not getTitleTextId, yields that title.
     */
    PUBLISH_TIMELINE(null, null , "",
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_publish_timeline_title,
            R.string.font_share,
            PrescriptionBase.Goal.None);

    /**
     * Package-private and not final: any assignment from this package alters the one shared
     * constant.
     */
    PrescriptionBase.Type type;
    PrescriptionBase.Feature feature;
    Integer titleStringId;
    Integer footerStringId;
    Integer fontId;
    String callBackUrl;
    Integer prescriptionTitleId;
    Integer prescriptionDescId;
    PrescriptionBase.Goal goal;


    FacebookGroupFeatures(PrescriptionBase.Type type,
                       PrescriptionBase.Feature feature,
                       String callbackUrl,
                       int prescriptionTitleId,
                       int prescriptionDescId,
                       Integer title,
                       Integer footer,
                       Integer fontId,
                       PrescriptionBase.Goal goal) {
        this.type = type;
        this.feature = feature;
        this.titleStringId = title;
        this.footerStringId = footer;
        this.fontId = fontId;
        this.callBackUrl = callbackUrl;
        this.prescriptionTitleId = prescriptionTitleId;
        this.prescriptionDescId = prescriptionDescId;
        this.goal = goal;
    }

    /**
     * The int return unboxes an Integer that the constructor filled from an int, so it is never
     * null.
     */
    @Override
    public int getPrescriptionTitleId() {
        return prescriptionTitleId;
    }

    @Override
    public int getPrescriptionDescId() {
        return prescriptionDescId;
    }

    @Override
    public Integer getFooterTextId() {
        return footerStringId;
    }

    @Override
    public Integer getTitleTextId() {
        return titleStringId;
    }

    @Override
    public PrescriptionBase.Feature getFeature() {
        return feature;
    }

    @Override
    public PrescriptionBase.Type getType() {
        return type;
    }

    @Override
    public Integer getFontIcon() {
        return fontId;
    }

    @Override
    public String getCallbackUrl() {
        return callBackUrl;
    }

    @Override
    public PrescriptionBase.Goal getGoal () {
        return goal;
    }
}
