package com.synora.android.takeoff.vo;

/**
 * The takeoff timeline's answers; here the locked-feature status that the early-access request
 * returns.
 */
public class TakeOffTimeLineVo {

    public static class TakeOffLockedStatus {
    }
}
