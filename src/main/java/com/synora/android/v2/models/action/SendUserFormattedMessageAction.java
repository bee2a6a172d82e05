package com.synora.android.v2.models.action;

/**
 * Declares no extra fields, so nothing beyond BaseAction is parsed.
 */
public class SendUserFormattedMessageAction extends BaseAction {
    // There are no required fields of action in this type
}
