package com.synora.android.v1.activity;

import com.synora.android.v1.vo.SocialGraphStatusVo;

/**
 * A list screen that shows the state of the account's social graph: tasks hand it the latest
 * status and then ask it to redraw the status view.
 */
public interface SocialGraphActivity {
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo);

    public void updateSocialGraphStatusView();
}
