/*
 * Action carrying one listId, exposed through a read-only getter.
 */
package com.synora.android.v2.models.action;

public class OpenNewsletterSubscribersAction extends BaseAction {
    public String listId;

    public String getListId() {
        return listId;
    }
}
