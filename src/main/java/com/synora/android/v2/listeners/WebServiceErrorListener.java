/*
 * Callback that receives a response code and error details for a failed call.
 */
package com.synora.android.v2.listeners;

import com.synora.android.shared.model.ErrorVo;

public interface WebServiceErrorListener {
    void onErrorResponse(int responseCode, ErrorVo errorVo);
}
