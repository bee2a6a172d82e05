package com.synora.android.v1.vo;

import java.util.Map;

public class PaymentTypesVo {

  public String duration;
  public long endDate;
  public String id;
  public String price;
  public String priceInDollar;
  public String currencySymbol;
  public long startDate;
  public DiscountInfoVo discountInfo;
  public Analytics analytics;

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
   * Null when the server sent no analytics for this payment type.
   */
  public Analytics getAnalytics() {
    return analytics;
  }

  public DiscountInfoVo getDiscountInfo() {
    return discountInfo;
  }

  /**
   * The analytics event to track when this payment type is picked, with its own properties.
   */
  public static class Analytics{
    public String event;
    public Map<String, Object> properties;

    public String getEvent() {
      return event;
    }

    public Map<String, Object> getProperties() {
      return properties;
    }
  }

}
