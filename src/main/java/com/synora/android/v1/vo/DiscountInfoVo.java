package com.synora.android.v1.vo;

/**
 * Price texts of a payment type as the plan card shows them: the actual price and, when there is
 * a discount or a free upgrade, the discounted price.
 */
public class DiscountInfoVo {

  public String actualPrice;
  public String discountedPrice;
  public boolean isEligibleForFreeUpgrade;

  public String getActualPrice() {
    return actualPrice;
  }

  public String getDiscountedPrice() {
    return discountedPrice;
  }

  public boolean isEligibleForFreeUpgrade() {
    return isEligibleForFreeUpgrade;
  }

  /**
   * True when a discounted price is set and differs from the actual price.
   */
  public boolean hasDiscount() {
    return discountedPrice != null && !discountedPrice.isEmpty() && !discountedPrice.equals(actualPrice);
  }
}
