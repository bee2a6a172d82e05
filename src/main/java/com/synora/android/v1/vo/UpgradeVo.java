package com.synora.android.v1.vo;

import java.util.List;

public class UpgradeVo extends StatusVoImpl {

  public String currentPlanTitle;

  public List<PlanVo> plans;
  /**
   * Getters return the stored references, which may be null.
   */
  public PlanVo subscribedPlan;

  public PlanVo getSubscribedPlan() {
    return subscribedPlan;
  }

  public List<PlanVo> getPlans() {
    return plans;
  }

  public String getCurrentPlanTitle() {
    return currentPlanTitle;
  }
}
