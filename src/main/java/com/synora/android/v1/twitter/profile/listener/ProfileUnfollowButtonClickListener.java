/*
 * Handles the unfollow button in a profile dialog. It acts only when the update activity is an
 * ExecutorServiceActivity; other activities make the click a no-op. A click disables the button,
 * removes the tagged entry from the list and clears the activity's popup block flag. It then
 * records the unfollow against the daily limit, queues an UnfollowRunnable on the activity's
 * UNFOLLOW pool and closes the dialog.
 */
package com.synora.android.v1.twitter.profile.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.concurrent.UnfollowRunnable;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.IdVo;

import java.util.concurrent.ExecutorService;

public class ProfileUnfollowButtonClickListener implements View.OnClickListener {

    public ProfileDialogFragment fragment;
    public ProfileHolder holder;
    public String screenName;
    public ProfileDialogFragmentActionListener mListener;

    public ProfileUnfollowButtonClickListener(ProfileDialogFragment fragment, ProfileHolder holder,
                                              String screenName, ProfileDialogFragmentActionListener listener) {
        this.fragment = fragment;
        this.holder = holder;
        this.screenName = screenName;
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener.getUpdateActivity() instanceof ExecutorServiceActivity) {
            ExecutorServiceActivity activity = (ExecutorServiceActivity) mListener.getUpdateActivity();
            ArrayAdapter adapter = mListener.getArrayAdapter();

            v.setEnabled(false);

            IdVo resultVo = (IdVo) v.getTag();

            adapter.remove(resultVo);
            activity.blockPopup().set(false);

            // Counted before the runnable is queued, so the daily unfollow count rises even if the
            // request later fails.
            updateUnFollowCount();

            ExecutorService tmpPool = activity.getExecutorService(ExecutorServiceType.UNFOLLOW);
            // The runnable gets the holder's token and auth uid plus this screen name, with its
            // boolean argument set to false.
            tmpPool.execute(new UnfollowRunnable(mListener.getUpdateActivity(), adapter, resultVo,
                    holder.getAccessToken(), holder.getAuthUId(), false, this.screenName));

            if (fragment != null && !fragment.isRemoving()) {
                fragment.dismissPopup();
            }
        }
    }

    /**
     * Adds one to the daily unfollow count for the holder's auth uid, then asks the target
     * fragment to refresh its limit status. The field fragment must be non-null here. If the
     * target is not DailyLimitable, nothing changes. If the application map lacks the uid, only
     * the refresh runs.
     */
    public final void updateUnFollowCount() {
        Fragment targetFragment = fragment.getTargetFragment();
        if (targetFragment instanceof DailyLimitable) {
            // This local shadows the field named fragment and refers to the target fragment from
            // here on.
            DailyLimitable fragment = (DailyLimitable) targetFragment;
            DailyLimitVo dailyLimitVo = ((Synora) targetFragment.getActivity().getApplication()).
                    dailyLimitVoMap.get(holder.getAuthUId());
            if (dailyLimitVo != null) {
                dailyLimitVo.incrementGetUnfollowCount();
            }
            fragment.updateDailyLimitStatus();
        }
    }
}
