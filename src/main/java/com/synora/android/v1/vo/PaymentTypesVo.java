package com.synora.android.v1.vo;

public class PaymentTypesVo {

  public String duration;
  public long endDate;
  public String id;
  public String price;
  public String priceInDollar;
  public String currencySymbol;
  public long startDate;

  public void setPriceInDollar(String priceInDollar) {
    // Removes only one leading "$", so "$$5" becomes "$5". A null argument throws
    // NullPointerException.
    if (priceInDollar.startsWith("$")) {
      priceInDollar = priceInDollar.substring(1, priceInDollar.length()); // removing $ from string
    }
    this.priceInDollar = priceInDollar;
  }

  public void setCurrencySymbol(String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }

  public String getDuration() {
    return duration;
  }

  public long getEndDate() {
    return endDate;
  }

  public String getId() {
    return id;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }



  public long getStartDate() {
    return startDate;
  }

  /**
   * Always returns null here, so callers must handle a missing value.
   */
  public Analytics getAnalytics() {
    return null;
  }

  /**
   * Always null in this class.
   */
  public DiscountInfoVo getDiscountInfo() {
    return null;
  }

  public static class Analytics{
  }

}
