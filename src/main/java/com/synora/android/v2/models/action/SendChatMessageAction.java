package com.synora.android.v2.models.action;

/**
 * Adds no fields; only the base action data is carried.
 */
public class SendChatMessageAction extends BaseAction {
    // There are no required fields of action in this type
}
