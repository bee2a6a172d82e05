// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok.common.model;

/** A request from the TikTok app to this app; nothing here sends one. */
public class BaseReq {
}
