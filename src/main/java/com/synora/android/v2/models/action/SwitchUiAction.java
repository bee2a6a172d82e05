package com.synora.android.v2.models.action;

/**
 * Has no payload of its own beyond what BaseAction holds.
 */
public class SwitchUiAction extends BaseAction {
    // There are no required fields of action in this type
}
