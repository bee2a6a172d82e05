/*
 * Handles the result of one follow action, delivered as an ActionHolder in the message. On any
 * error code it puts the item back at the top of the adapter. Only codes 903 and 925 can show a
 * popup, and only when the screen is an ExecutorServiceActivity whose block flag was still clear.
 * On success it adds one to the follow count of the account's daily-limit entry in the application
 * map, then asks a DailyLimitable screen to refresh its limit status. The two constructors let it
 * serve an UpdateActivity, which must also be a Fragment, or a plain Fragment.
 */
package com.synora.android.handler;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.holder.ActionHolder;
import com.synora.android.popup.InfoPopupDialogFragment;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.StatusVo;

public class FollowHandler extends Handler {

    /**
     * Its runtime type decides whether popups and the limit refresh happen; with the
     * UpdateActivity constructor it is the same object cast to Fragment.
     */
    private Fragment fragment;
    private UpdateActivity updateActivity;
    /**
     * Captured once at construction; with the Fragment constructor the fragment must already be
     * attached for this to be non-null.
     */
    FragmentActivity fragmentActivity;


    /**
     * The casts throw ClassCastException unless updateActivity is a Fragment and getJuActivity
     * returns a FragmentActivity.
     */
    public FollowHandler(UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
        this.fragment = (Fragment) updateActivity;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
    }

    public FollowHandler(Fragment fragment) {
        this.fragment = fragment;
        this.fragmentActivity = fragment.getActivity();
    }

    public void handleMessage(Message msg) {

        // msg.obj must be an ActionHolder whose statusVo is non-null.
        ActionHolder holder = (ActionHolder) msg.obj;
        StatusVo statusVo = holder.statusVo;
        if (statusVo.getBuffrErrorCode() != null) {

            // For any error code, the item goes back in at index 0 of the adapter.
            holder.arrayAdapter.insert(holder.idVo, 0);

            int buffrErrorCode = statusVo.getBuffrErrorCode();
            if ((buffrErrorCode == 903) || (buffrErrorCode == 925)) {

                if (!this.fragment.isRemoving()) {
                    if (this.fragment instanceof ExecutorServiceActivity) {
                        final ExecutorServiceActivity exActivity = (ExecutorServiceActivity) this.fragment;
                        // getAndSet(true) sets the flag and returns its old value, so only a
                        // caller that finds it clear shows a popup; later errors show nothing
                        // while it stays set.
                        if (!exActivity.blockPopup().getAndSet(true)) {
                            if (buffrErrorCode == 903) {
                                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                                androidx.fragment.app.Fragment prev = supportFragmentManager.findFragmentByTag("limit_popup");
                                // An existing "limit_popup" fragment prevents a duplicate.
                                if (prev == null) {
                                    PopupDialogFragment popupDialogFragment;
                                    // The popup's context is the UpdateActivity's activity when
                                    // there is one, else the captured activity.
                                    if (updateActivity != null) {
                                        popupDialogFragment = new PopupDialogFragment();
                                        popupDialogFragment.setData(updateActivity.getJuActivity(), holder.authId, DailyLimitType.FOLLOW);
                                    } else {
                                        popupDialogFragment = new PopupDialogFragment();
                                        popupDialogFragment.setData(fragmentActivity, holder.authId, DailyLimitType.FOLLOW);
                                    }
                                    if (!fragmentActivity.isFinishing()) {
                                        popupDialogFragment.show(supportFragmentManager, "limit_popup", true);
                                    }
                                }
                            } else if (buffrErrorCode == 925) {
                                InfoPopupDialogFragment fragment;
                                // A non-empty server message replaces the default limit text; null
                                // or "" falls back to the string resource.
                                if ((statusVo.getMessage() != null) && (statusVo.getMessage().length() > 0)) {
                                    fragment = new InfoPopupDialogFragment();
                                    fragment.setData(R.string.INSTA_FOLLOW_LIMIT_TITLE, statusVo.getMessage(), R.string.OK);
                                } else {
                                    fragment = new InfoPopupDialogFragment();
                                    fragment.setData(R.string.INSTA_FOLLOW_LIMIT_TITLE, R.string.INSTA_FOLLOW_LIMIT_MESSAGE, R.string.OK);
                                }
                                // Nothing is shown while the activity is finishing, but the block
                                // flag stays set.
                                if (!fragmentActivity.isFinishing()) {
                                    fragment.show(fragmentActivity.getSupportFragmentManager(), "info_popup", true);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A null error code means success.
            if (this.fragment instanceof DailyLimitable) {
                DailyLimitable dailyLimitable = (DailyLimitable) fragment;
                DailyLimitVo dailyLimitVo = null;
                if (updateActivity != null) {
                    // Entries are keyed by the account id as a string, for example authId 42
                    // becomes "42". With no entry the count is not incremented, but the refresh
                    // still runs.
                    dailyLimitVo = ((Synora) updateActivity.getJuActivity().getApplication()).dailyLimitVoMap.get(String.valueOf(holder.authId));
                } else {
                    dailyLimitVo = ((Synora) fragmentActivity.getApplication()).dailyLimitVoMap.get(String.valueOf(holder.authId));
                }
                if (dailyLimitVo != null) {
                    dailyLimitVo.incrementGetFollowCount();
                }
                dailyLimitable.updateDailyLimitStatus();
            } //Updating daily limit on follow
        }
    }
}
