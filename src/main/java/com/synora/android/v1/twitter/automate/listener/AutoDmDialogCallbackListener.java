/*
 * Declares the callbacks an auto DM dialog uses to hand back a message, schedule a request and
 * pass a ThirdpartyVo.
 */
package com.synora.android.v1.twitter.automate.listener;

import com.synora.android.v1.vo.ThirdpartyVo;

public interface AutoDmDialogCallbackListener {
    public void addAutoDm(String autoDmMessage);

    public void callHandler(int requestId, long delay);

    public void setThirdpartyVo(ThirdpartyVo l_mThirdpartyVo);
}
