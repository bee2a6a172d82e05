/*
 * Carries a list of PlanVo plans, a list of KeyValue features and the current plan name on top of
 * StatusVoImpl, with plain getters and setters and no checks.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class UpgradeVo extends StatusVoImpl {

    private List<PlanVo> plans;
    private List<KeyValue> features;
    /**
     * Stored as given; nothing here ties this name to an entry in plans.
     */
    private String currentPlan;

    public List<PlanVo> getPlans() {
        return plans;
    }

    public void setPlans(List<PlanVo> plans) {
        this.plans = plans;
    }

    public List<KeyValue> getFeatures() {
        return features;
    }

    public void setFeatures(List<KeyValue> features) {
        this.features = features;
    }

    public String getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(String currentPlan) {
        this.currentPlan = currentPlan;
    }
}
