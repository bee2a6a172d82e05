/*
 * Action carrying one list id taken from JSON.
 */
package com.synora.android.v2.models.action;

import com.google.gson.annotations.SerializedName;

public class OpenNewsletterUnsubscribersAction extends BaseAction {
    /**
     * Gson maps the JSON key listID, with a capital D, onto this field.
     */
    @SerializedName("listID")
    public String listId;

    public String getListId() {
        return listId;
    }
}
