/*
 * Action carrying one EmailData object, returned unchanged by its getter.
 */
package com.synora.android.v2.models.action;

import com.synora.android.v2.newsletter.model.EmailData;

public class SendEmailAction extends BaseAction {
    public EmailData emailData;

    public EmailData getEmailData() {
        return emailData;
    }
}
