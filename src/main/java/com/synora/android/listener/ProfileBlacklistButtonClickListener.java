/*
 * Click handler on a profile dialog's blacklist button. It disables the button, removes the IdVo
 * in the button's tag from the holder's adapter and dismisses the dialog. It then starts a
 * BlacklistQuickActionHttpTask with the holder's update activity, auth id and token.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;

import com.synora.android.holder.ProfileHolder;
import com.synora.android.task.blacklist.BlacklistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class ProfileBlacklistButtonClickListener implements OnClickListener {

    private ProfileHolder holder;

    public ProfileBlacklistButtonClickListener(ProfileHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ArrayAdapter arrayAdapter = holder.getArrayAdapter();
        // Disabling the button first keeps a second tap from starting a duplicate request.
        v.setEnabled(false);

        IdVo twitterResultVo = (IdVo) v.getTag();
        arrayAdapter.remove(twitterResultVo);

        holder.getProfileDialog().dismissPopup();
        new BlacklistQuickActionHttpTask(holder.getUpdateActivity(), holder.getAuthId(),
                holder.getAccessToken(), arrayAdapter, twitterResultVo).executeTask();
    }
}
