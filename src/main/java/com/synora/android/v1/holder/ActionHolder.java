/*
 * Groups the list adapter, the id and status value objects, the access token, the auth id and the
 * screen name into one object whose constructor only stores each argument in a public field.
 */
package com.synora.android.v1.holder;

import android.widget.ArrayAdapter;

import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;

public class ActionHolder {
    public IdVo idVo;
    public StatusVo statusVo;
    public String screenName;
    public String accessToken;
    public String authUId;
    public ArrayAdapter arrayAdapter;

    public ActionHolder(ArrayAdapter arrayAdapter, IdVo idVo, StatusVo statusVo, String accessToken, String authUId, String screenName) {
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        this.statusVo = statusVo;
        this.accessToken = accessToken;
        this.authUId = authUId;
        this.screenName = screenName;
    }
}
