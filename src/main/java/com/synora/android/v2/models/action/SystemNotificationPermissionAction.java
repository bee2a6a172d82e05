package com.synora.android.v2.models.action;

/**
 * Adds nothing to BaseAction; the subclass only distinguishes the action.
 */
public class SystemNotificationPermissionAction extends BaseAction {
    // There are no required fields of action in this type
}
