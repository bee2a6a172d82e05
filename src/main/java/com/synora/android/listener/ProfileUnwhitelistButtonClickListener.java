/*
 * Click handler on a profile dialog's unwhitelist button. It removes the holder's result item from
 * the adapter, closes the dialog and starts a WhitelistRemoveHttpTask.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;

import com.synora.android.holder.ProfileHolder;
import com.synora.android.task.WhitelistRemoveHttpTask;

public class ProfileUnwhitelistButtonClickListener implements OnClickListener {

    private ProfileHolder holder;

    public ProfileUnwhitelistButtonClickListener(ProfileHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        holder.getArrayAdapter().remove(holder.getResultVo());

        holder.getProfileDialog().dismissPopup();

        // The task gets the activity returned by getJuActivity rather than the update activity
        // object itself.
        new WhitelistRemoveHttpTask(holder.getUpdateActivity().getJuActivity(),
                holder.getArrayAdapter(), holder.getResultVo(), holder.getAccessToken(), holder.getAuthId()).executeTask();
    }
}
