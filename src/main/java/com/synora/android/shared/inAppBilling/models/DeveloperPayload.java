/*
 * Holds a nonce and turns it into a JSONObject with one "nonce" key; if put throws a
 * JSONException, the trace is printed and the object is still returned, possibly without that key.
 */
package com.synora.android.shared.inAppBilling.models;

import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperPayload {
    public String nonce;

    public DeveloperPayload(String nonce) {
        this.nonce = nonce;
    }

    public JSONObject toJSON() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("nonce", nonce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
