/*
 * Click handler on a profile dialog's unblacklist button. It removes the holder's result item from
 * its adapter, closes the dialog and starts a BlacklistRemoveHttpTask.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;

import com.synora.android.holder.ProfileHolder;
import com.synora.android.task.blacklist.BlacklistRemoveHttpTask;

public class ProfileUnblacklistButtonClickListener implements OnClickListener {

    private ProfileHolder holder;

    public ProfileUnblacklistButtonClickListener(ProfileHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // The item comes from the holder rather than the view's tag, and the button is not
        // disabled here.
        holder.getArrayAdapter().remove(holder.getResultVo());

        holder.getProfileDialog().dismissPopup();
        new BlacklistRemoveHttpTask(holder.getUpdateActivity().getJuActivity(),
                holder.getArrayAdapter(), holder.getResultVo(), holder.getAccessToken(), holder.getAuthId()).executeTask();
    }
}
