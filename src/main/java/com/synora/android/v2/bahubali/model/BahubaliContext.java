/*
 * Serializable bundle of a launch source, trial status, limit type, lock type, feature and source
 * string, plus two platform lists and a pre-selected feature ID. The core values are set only by
 * the constructors and have getters only. The two platform lists and the feature ID are filled in
 * afterwards through setters. Any field that the chosen constructor does not take stays null, so
 * readers of every getter must handle null.
 */
package com.synora.android.v2.bahubali.model;

import com.synora.android.shared.analytics.AnalyticsConstants.Feature;
import com.synora.android.shared.network.ErrorCodes.LimitType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization writes every field, so the objects held in the lists and the other fields must
 * themselves be serializable for writing to succeed.
 */
public class BahubaliContext implements Serializable {
    private IntroPopupDialog.LaunchSource launchSource;
    private TrialStatus.Status statusType;
    private LimitType limitType;
    private TrialDetails.LockType lockType;

    private List<Platform> blockedNetworkList;
    private List<Platform> networksThatHitLimit;
    private String preSelectedFeatureID;

    private Feature feature;
    private String source;

    /**
     * Full form, and the only constructor that sets lockType.
     */
    public BahubaliContext(IntroPopupDialog.LaunchSource launchSource,
                           TrialStatus.Status statusType,
                           LimitType limitType,
                           TrialDetails.LockType lockType,
                           Feature feature,
                           String source) {

        this.launchSource = launchSource;
        this.statusType = statusType;
        this.limitType = limitType;
        this.lockType = lockType;
        this.feature = feature;
        this.source = source;
    }


    /**
     * Same as the full form except that lockType stays null.
     */
    public BahubaliContext(IntroPopupDialog.LaunchSource launchSource,
                           TrialStatus.Status statusType,
                           LimitType limitType,
                           Feature feature,
                           String source) {

        this.launchSource = launchSource;
        this.statusType = statusType;
        this.limitType = limitType;
        this.feature = feature;
        this.source = source;
    }

    /**
     * Sets only the launch source and status; limitType, lockType, feature and source stay null.
     */
    public BahubaliContext(IntroPopupDialog.LaunchSource launchSource,
                           TrialStatus.Status statusType) {
        this.launchSource = launchSource;
        this.statusType = statusType;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getBlockedNetworkList.
     */
    public void setBlockedNetworkList(List<Platform> blockedNetworkList) {
        this.blockedNetworkList = blockedNetworkList;
    }

    /**
     * Null until setNetworksThatHitLimit is called, because no constructor sets it.
     */
    public List<Platform> getNetworksThatHitLimit() {
        return networksThatHitLimit;
    }

    public void setNetworksThatHitLimit(List<Platform> networksThatHitLimit) {
        this.networksThatHitLimit = networksThatHitLimit;
    }


    public IntroPopupDialog.LaunchSource getLaunchSource() {
        return launchSource;
    }

    public TrialStatus.Status getStatusType() {
        return statusType;
    }

    public LimitType getLimitType() {
        return limitType;
    }

    public TrialDetails.LockType getLockType() {
        return lockType;
    }

    public List<Platform> getBlockedNetworkList() {
        return blockedNetworkList;
    }

    /**
     * Null until setPreSelectedFeatureID runs.
     */
    public String getPreSelectedFeatureID() {
        return preSelectedFeatureID;
    }

    public void setPreSelectedFeatureID(String preSelectedFeatureID) {
        this.preSelectedFeatureID = preSelectedFeatureID;
    }

    public Feature getFeature() {
        return feature;
    }

    public String getSource() {
        return source;
    }
}
