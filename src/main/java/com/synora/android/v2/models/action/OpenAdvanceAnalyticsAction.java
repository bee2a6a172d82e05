/*
 * An advanced-analytics action whose getter returns null on every call and whose nested
 * AdvancedAnalytics type has no members.
 */
package com.synora.android.v2.models.action;

import java.io.Serializable;

public class OpenAdvanceAnalyticsAction extends BaseAction {

    public AdvancedAnalytics getAdvancedAnalytics(){
        return null;
    }

    public class AdvancedAnalytics implements Serializable{

    }
}
