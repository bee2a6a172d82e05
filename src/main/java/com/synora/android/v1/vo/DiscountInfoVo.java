package com.synora.android.v1.vo;

/**
 * Holds no fields; getDiscountInfo in PaymentTypesVo returns null.
 */
public class DiscountInfoVo {
}
