package com.synora.android.shared.billing.googleplay.vo;

/**
 * Developer payload of a store purchase, sent as JSON. It carries the server nonce, so a completed
 * purchase can be tied back to the request that started it.
 */
public class DeveloperPayload {

    public String nonce;

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
