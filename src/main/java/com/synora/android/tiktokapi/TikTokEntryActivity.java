/*
 * Receives results that the TikTok open SDK delivers to the app through an intent. onCreate builds
 * an API object bound to this activity and hands it the launching intent, and the SDK then calls
 * back into onReq, onResp or onErrorIntent on this same object. Of those three callbacks, only
 * onResp takes any action.
 */
package com.synora.android.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

public class TikTokEntryActivity extends Activity implements IApiEventHandler {
    public TikTokOpenApi ttOpenApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttOpenApi = TikTokOpenApiFactory.create(this);
        ttOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Response type 4 returns the user to the home screen
        if (baseResp.getType() == 4) {
            // The TIKTOK launch source tells the home screen that it was opened from this SDK
            // callback.
            startActivity(NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.TIKTOK));
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
