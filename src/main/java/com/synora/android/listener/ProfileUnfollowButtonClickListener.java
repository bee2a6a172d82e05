/*
 * Click handler on a profile dialog's unfollow button. It disables the button, removes the tagged
 * IdVo from the adapter, clears the blockPopup flag and closes the dialog. It then queues an
 * UnfollowRunnable on the activity's UNFOLLOW executor.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;

import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.concurrent.UnfollowRunnable;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.v1.vo.IdVo;

public class ProfileUnfollowButtonClickListener implements OnClickListener {

    private ProfileHolder holder;

    public ProfileUnfollowButtonClickListener(ProfileHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // Only an ExecutorServiceActivity can run the work. With any other activity the click does
        // nothing: the row stays, the button stays enabled and the dialog stays open.
        if (holder.getUpdateActivity() instanceof ExecutorServiceActivity) {

            ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) holder
                    .getUpdateActivity();

            ArrayAdapter arrayAdapter = holder.getArrayAdapter();

            v.setEnabled(false);
            IdVo twitterResultVo = (IdVo) v.getTag();
            arrayAdapter.remove(twitterResultVo);

            executorServiceActivity.blockPopup().set(false);

            // Here the dialog closes before the work is queued, whereas the follow handler closes
            // it afterwards.
            this.holder.getProfileDialog().dismissPopup();

            executorServiceActivity
                    .getExecutorService(ExecutorServiceType.UNFOLLOW)
                    .execute(
                            new UnfollowRunnable(holder.getUpdateActivity(),
                                    arrayAdapter, twitterResultVo, holder.getAccessToken(), holder.getAuthId()));
        }
    }
}
