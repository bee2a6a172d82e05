/*
 * Bundles an ArrayAdapter, an IdVo, a StatusVo, an access token and an auth id into one object;
 * the constructor sets all five, and every field stays public and reassignable.
 */
package com.synora.android.holder;

import android.widget.ArrayAdapter;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;

public class ActionHolder {

    public ArrayAdapter arrayAdapter;
    public IdVo idVo;
    public StatusVo statusVo;
    public String accessToken;
    public long authId;

    public ActionHolder(ArrayAdapter arrayAdapter, IdVo idVo, StatusVo statusVo, String accessToken, long authId) {
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        this.statusVo = statusVo;
        this.accessToken = accessToken;
        this.authId = authId;
    }
}
