/*
 * Takes the result of a follow request from the message queue, shows at most one limit dialog for
 * error codes 903 or 925, and then refreshes the affected list row. handleMessage expects msg.obj
 * to be an ActionHolder carrying the status, the row's value object and its adapter. The
 * constructor casts the same UpdateActivity to a Fragment and, through getJuActivity, to a
 * FragmentActivity, so the object passed in must satisfy both casts.
 */
package com.synora.android.v1.instagram.friendcheck.handler;

import android.os.Handler;
import android.os.Message;

import androidx.core.app.JuDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.holder.ActionHolder;
import com.synora.android.v1.instagram.enums.InstagramRelation;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckVo;
import com.synora.android.v1.popup.InfoPopupDialogFragment;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.vo.StatusVo;

public class InstaFollowHandler extends Handler {

    /**
     * Passed on to the daily-limit popup together with the screen name.
     */
    public Action mAction;

    public String mScreenName;
    public Fragment fragment;
    public FragmentActivity fragmentActivity;
    public UpdateActivity updateActivity;


    public InstaFollowHandler(UpdateActivity updateActivity, String screenName, Action action) {
        super();
        this.updateActivity = updateActivity;
        this.fragment = (Fragment) updateActivity;
        this.mScreenName = screenName;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        this.mAction = action;
    }

    @Override
    public void handleMessage(Message msg) {
        ActionHolder aHolder = (ActionHolder) msg.obj;
        StatusVo statusVo = aHolder.statusVo;
        // -1 stands for no error code, so neither limit comparison below can match when the status
        // carries none.
        int errCode = -1;
        if (statusVo.getBuffrErrorCode() != null) {
            errCode = statusVo.getBuffrErrorCode();
        }
        // Conditions run left to right, so the shared blockPopup flag is set only when the code is
        // 903 or 925 and the fragment is not being removed; getAndSet returns the old value, so
        // only the result that flips it from false shows a dialog, and later results skip popups
        // while it stays true.
        if ((errCode == 903 || errCode == 925) && !fragment.isRemoving() && !((ExecutorServiceActivity) updateActivity).blockPopup().getAndSet(true)) {
            if (errCode == 903) {
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                // The tag lookup stops a second limit popup from being stacked while one with the
                // same tag is attached.
                if (fm.findFragmentByTag("limit_popup") == null) {
                    PopupDialogFragment popup = PopupDialogFragment.newInstance(aHolder.authUId, DailyLimitType.FOLLOW, mScreenName, mAction);
                    popup.setTargetFragment(fragment, 0);
                    if (!fragmentActivity.isFinishing()) {
                        popup.show(fm, "limit_popup", true);
                    }
                }
            } else {

                /*
                ** Show the server's message if the user exceeds the follow limit.
                ** Show the default message if the error message is empty.
                **/
                JuDialogFragment limitAlert;
                // A null or empty server message, for example "", falls back to the default string
                // resource.
                if (statusVo.getMessage() != null && statusVo.getMessage().length() > 0) {
                    limitAlert = InfoPopupDialogFragment.newInstance(R.string.INSTA_FOLLOW_LIMIT_TITLE, statusVo.getMessage(), R.string.OK);
                } else {
                    limitAlert = InfoPopupDialogFragment.newInstance(R.string.INSTA_FOLLOW_LIMIT_TITLE,
                            updateActivity.getJuActivity().getString(R.string.INSTA_FOLLOW_LIMIT_MESSAGE), R.string.OK);
                }
                if (!fragmentActivity.isFinishing()) {
                    limitAlert.show(fragmentActivity.getSupportFragmentManager(), "v1_info_popup", true);
                }
            }
        }

        // Runs for every result, error or not, so the row's progress state is cleared even when a
        // limit dialog was shown.
        if (aHolder.idVo instanceof InstaFriendCheckVo) {
            final InstaFriendCheckVo dataVo = (InstaFriendCheckVo) aHolder.idVo;

            dataVo.setProgress(false);
            // Only a result with no error code marks the row as followed; any error code,
            // including the limit codes above, leaves the relationship unchanged.
            if (statusVo.getBuffrErrorCode() == null) {
                dataVo.getRelationshipVo().setOutgoingStatus(InstagramRelation.FOLLOWS);
            }

            aHolder.arrayAdapter.notifyDataSetChanged();
        }
    }
}
