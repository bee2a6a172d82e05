/*
 * Holds a plan's name, feature texts and payment types. The getters return the stored lists
 * directly, and they are null when never set.
 */
package com.synora.android.v1.vo;

import java.util.List;

public class PlanVo {

  public List<String> features;
  public String name;
  public List<PaymentTypesVo> paymentTypes;

  public List<String> getFeatures() {
    return features;
  }


  public String getName() {
    return name;
  }

  public List<PaymentTypesVo> getPaymentTypes() {
    return paymentTypes;
  }
}
