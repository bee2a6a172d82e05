/*
 * Lets code set a screen's social graph status and then refresh its view.
 */
package com.synora.android.activity;

import com.synora.android.v1.vo.SocialGraphStatusVo;

public interface SocialGraphActivity {
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo);

    public void updateSocialGraphStatusView();
}
