package com.synora.android.v2.models.action;

/**
 * Adds no state; everything this action carries lives in BaseAction.
 */
public class OpenNotificationsAction extends BaseAction {
    // There are no required fields of action in this type
}
