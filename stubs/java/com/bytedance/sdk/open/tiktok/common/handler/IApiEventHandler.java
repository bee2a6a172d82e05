// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

/** What TikTokOpenApi.handleIntent calls back with the request, response or unreadable intent it got. */
public interface IApiEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
