package com.synora.android.shared.billing.googleplay.vo;

import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Reply of the generate-nonce call: the nonce that goes into a purchase's developer payload, or an
 * error code and message.
 */
public class Nonce extends StatusVoImpl {

    public String nonce;

    public String getNonce() {
        return nonce;
    }
}
