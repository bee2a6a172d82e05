/*
 * Click handler that switches the Synora application's current account to the one held in the
 * clicked row's ManageAccountsHolder. It then clears the tracked activities and opens the activity
 * class that JUFUtil maps to NON_FOLLOWERS.
 */
package com.synora.android.listener;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.synora.android.shared.app.Synora;
import com.synora.android.holder.ManageAccountsHolder;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ThirdpartyVo;

public class ManageAccountOnClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {

        ManageAccountsHolder holder = (ManageAccountsHolder) v.getTag();

        Synora application = (Synora) v.getContext().getApplicationContext();
        application.setAuthId(holder.authId);
        application.setAuthUId(holder.authUId);

        ThirdpartyVo tpVo = JUFUtil.getCurrentThirdpartyVo(application);
        // Only a TWITTER account keeps a Twitter id; an account on any other site stores 0.
        if ("TWITTER".equals(tpVo.getThirdPartySite())) {
            application.setTwitterId(tpVo.getTwitterAuth().getId());
        } else {
            application.setTwitterId(0l);
        }

        application.clearActivities();

        final Intent intent = new Intent(v.getContext(), JUFUtil.mapToActivityClass(application, "NON_FOLLOWERS"));
        // CLEAR_TOP removes any activities above the target if the target is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        v.getContext().startActivity(intent);
    }
}
