/*
 * Getter contract that each per-platform feature enum implements, so callers read type, feature,
 * URL, text and font ids and goal without knowing the platform.
 */
package com.synora.android.models.PowerFeatures;

import com.synora.android.models.PrescriptionBase;

public interface PlatformFeature {

    public PrescriptionBase.Feature getFeature();

    public PrescriptionBase.Type getType();

    public Integer getFontIcon();

    public String getCallbackUrl();

    public int getPrescriptionTitleId();

    public int getPrescriptionDescId();

    public Integer getFooterTextId();

    public Integer getTitleTextId();

    public PrescriptionBase.Goal getGoal();
}
