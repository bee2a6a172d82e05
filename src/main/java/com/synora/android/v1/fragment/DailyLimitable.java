/*
 * Declares a single no-argument, no-result callback that implementers supply.
 */
package com.synora.android.v1.fragment;

public interface DailyLimitable {

    void updateDailyLimitStatus();
}
