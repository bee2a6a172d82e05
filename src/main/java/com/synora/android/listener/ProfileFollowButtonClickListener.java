/*
 * Click handler on a profile dialog's follow button. It disables the button, removes the tagged
 * IdVo from the holder's adapter, queues a FollowRunnable on the activity's FOLLOW executor, then
 * dismisses the dialog. The holder's update activity must be an ExecutorServiceActivity or null,
 * since a different type makes the cast throw.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;

import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.concurrent.FollowRunnable;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.v1.vo.IdVo;

public class ProfileFollowButtonClickListener implements OnClickListener {

    private ProfileHolder holder;

    public ProfileFollowButtonClickListener(ProfileHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        ExecutorServiceActivity executionServiceActivity = (ExecutorServiceActivity) holder.getUpdateActivity();

        ArrayAdapter arrayAdapter = holder.getArrayAdapter();

        v.setEnabled(false);
        IdVo twitterResultVo = (IdVo) v.getTag();
        arrayAdapter.remove(twitterResultVo);

        // If the activity is null, the row is still removed and the dialog closed, but no work is
        // queued.
        if (executionServiceActivity != null) {
            // The activity's blockPopup flag is cleared before the follow work is queued.
            executionServiceActivity.blockPopup().set(false);

            executionServiceActivity
                            .getExecutorService(ExecutorServiceType.FOLLOW)
                            .execute(
                                            new FollowRunnable(holder.getUpdateActivity(),
                                                            arrayAdapter, twitterResultVo, holder.getAccessToken(), holder.getAuthId()));
        }

        // The dialog closes on every click, whether or not work was queued.
        this.holder.getProfileDialog().dismissPopup();
    }
}
