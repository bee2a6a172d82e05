/*
 * Packs a Context, an auth id, an access token, an ArrayAdapter and a TwitterResultVo into one
 * object through its constructor. The fields remain public, so anything holding the object can
 * read or replace them afterwards.
 */
package com.synora.android.holder;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.synora.android.v1.vo.TwitterResultVo;

public class WhitelistQuickActionHolder {

    public Context context;
    public long authId;
    public String accessToken;
    public ArrayAdapter arrayAdapter;
    public TwitterResultVo twitterResultVo;

    public WhitelistQuickActionHolder(Context context, long authId, String accessToken, ArrayAdapter arrayAdapter, TwitterResultVo twitterResultVo) {
        this.context = context;
        this.authId = authId;
        this.accessToken = accessToken;
        this.arrayAdapter = arrayAdapter;
        this.twitterResultVo = twitterResultVo;
    }
}
