package com.synora.android.listeners;

import com.synora.android.shared.model.ErrorVo;

/**
 * Error callback; requestId identifies the failed request, errorVo carries its message.
 */
public interface VolleyOnErrorListener {
    void onErrorResponse(int requestId, ErrorVo errorVo);
}
