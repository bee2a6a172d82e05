/*
 * Handles the UI-thread reply to an unfollow request, which arrives as an ActionHolder. Error code
 * 904 or 926 puts the row back into the list and opens a limit dialog, gated by the activity's
 * shared popup flag so a burst of replies yields at most one dialog. If the row is a
 * FriendCheckVo, its progress state is cleared, its outgoing relation becomes NONE only when no
 * error code came back, and the adapter redraws.
 */
package com.synora.android.instagram.friendcheck.handler;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.holder.ActionHolder;
import com.synora.android.instagram.enums.InstagramRelation;
import com.synora.android.instagram.friendcheck.vo.FriendCheckVo;
import com.synora.android.popup.InfoPopupDialogFragment;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.v1.vo.StatusVo;

public class UnfollowHandler extends Handler {

    private UpdateActivity updateActivity;
    private Fragment fragment;

    FragmentActivity fragmentActivity;

    /**
     * The UpdateActivity passed in must also be a Fragment and an ExecutorServiceActivity, and
     * getJuActivity must return a FragmentActivity, or the casts throw ClassCastException.
     */
    public UnfollowHandler(UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
        this.fragment = (Fragment) updateActivity;
        this.fragmentActivity = (FragmentActivity)updateActivity.getJuActivity();
    }

    @Override
    public void handleMessage(Message msg) {
        final ActionHolder holder = (ActionHolder) msg.obj;
        final StatusVo statusVo = holder.statusVo;

        // Show popup if limit exceeded
        int buffrErrorCode = -1;

        if (statusVo.getBuffrErrorCode() != null) {
            buffrErrorCode = statusVo.getBuffrErrorCode();
        }
        // With a null code the value stays -1, so it matches neither case and control goes
        // straight to the row update.
        if (buffrErrorCode == 904 || buffrErrorCode == 926) {
            // The row is reinserted at position 0 before any popup check, so this happens even
            // while the fragment is being removed or when the popup flag is already set.
            holder.arrayAdapter.insert(holder.idVo, 0);

            if (!fragment.isRemoving()) {
                final ExecutorServiceActivity exActivity = (ExecutorServiceActivity) updateActivity;

                // Only the first caller gets to show a popup
                if (!exActivity.blockPopup().getAndSet(true)) {
                    if (buffrErrorCode == 904) { // Daily limit exceeded
                        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        // Looking up the tag first keeps a second daily-limit dialog from stacking
                        // on one already shown.
                        final Fragment fragment = fragmentManager.findFragmentByTag("limit_popup");

                        if (fragment == null) {
                            PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                            popupDialogFragment.setData(updateActivity.getJuActivity(), holder.authId,
                                    DailyLimitType.UNFOLLOW);

                            if (!fragmentActivity.isFinishing()) {
                                popupDialogFragment.show(fragmentManager, "limit_popup", true);
                            }
                        }
                    } else if (buffrErrorCode == 926) {

                        InfoPopupDialogFragment fragment = null;

                        // A non-empty server message is shown as the body; a null or empty one
                        // falls back to the stock unfollow-limit message resource.
                        if (statusVo.getMessage() != null && statusVo.getMessage().length() > 0) {
                            fragment = new InfoPopupDialogFragment();
                            fragment.setData(R.string.INSTA_UNFOLLOW_LIMIT_TITLE, statusVo.getMessage(), R.string.OK);
                        } else {
                            fragment = new InfoPopupDialogFragment();
                            fragment.setData(R.string.INSTA_UNFOLLOW_LIMIT_TITLE,
                                    R.string.INSTA_UNFOLLOW_LIMIT_MESSAGE,
                                    R.string.OK);
                        }

                        if (!fragmentActivity.isFinishing()) {
                            fragment.show(fragmentActivity.getSupportFragmentManager(), "info_popup", true);
                        }
                    }
                }
            }
        }

        if (holder.idVo instanceof FriendCheckVo) {
            FriendCheckVo friendCheckVo = (FriendCheckVo) holder.idVo;
            friendCheckVo.setProgress(false);

            // Any error code leaves the stored relation unchanged.
            if (statusVo.getBuffrErrorCode() == null) {
                friendCheckVo.getRelationshipVo().setOutgoingStatus(InstagramRelation.NONE);
            }

            holder.arrayAdapter.notifyDataSetChanged();
        }
    }
}
