package com.synora.android.listeners;

import com.synora.android.models.ErrorVo;

/**
 * Error callback; statusCode is the failed request's HTTP status code, errorVo carries its message.
 */
public interface VolleyOnErrorListener {
    void onErrorResponse(int statusCode, ErrorVo errorVo);
}
