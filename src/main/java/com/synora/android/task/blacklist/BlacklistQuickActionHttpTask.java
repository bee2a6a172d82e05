/*
 * Adds a user to the blacklist by numeric id from a list item, for either an UpdateActivity that
 * is also a Fragment or a plain Fragment. doInBackground sends the id with the account id and
 * token. onPostExecute acts only when the server returns an error code. In that case it puts idVo
 * at the top of the adapter and then either opens the daily-limit popup for code 912 or shows the
 * message in a short toast.
 */
package com.synora.android.task.blacklist;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class BlacklistQuickActionHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private Fragment fragment;
    /**
     * Null when the Fragment constructor is used; getActivityContext and the toast and popup
     * branches test it to pick the host activity.
     */
    private UpdateActivity updateActivity;
    IdVo idVo;
    private ArrayAdapter<IdVo> arrayAdapter;
    private long authId;
    private String accessToken;
    FragmentActivity fragmentActivity;

    public BlacklistQuickActionHttpTask(UpdateActivity updateActivity,long authId, String accessToken, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo) {
        this.updateActivity = updateActivity;
        // This constructor requires the UpdateActivity to be a Fragment; any other implementation
        // throws ClassCastException here.
        this.fragment = (Fragment)updateActivity;
        this.authId = authId;
        this.accessToken = accessToken;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        this.fragmentActivity = (FragmentActivity)updateActivity.getJuActivity();
    }

    public BlacklistQuickActionHttpTask(Fragment fragment,long authId, String accessToken, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo) {
        this.fragment = fragment;
        this.authId = authId;
        this.accessToken = accessToken;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        // The activity is read when the task is built, so if the fragment is not attached yet
        // fragmentActivity is null.
        this.fragmentActivity = fragment.getActivity();
    }

    @Override
    protected Activity getActivityContext() {
        return (updateActivity != null ? updateActivity.getJuActivity() : fragmentActivity);
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, "/json/list/add-to-blacklist.html", "twitterUserId", String.valueOf(idVo.getId()), "authId", String.valueOf(authId), "access_token", accessToken,"api_key","YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // A null result, or a result with no error code, leaves the adapter untouched; only an
        // error inserts idVo at position 0.
        if( statusVo != null && statusVo.getBuffrErrorCode()!=null ) {
            arrayAdapter.insert(idVo, 0);
            if(null != statusVo.getBuffrErrorCode() && statusVo.getBuffrErrorCode().equals(912)) {
                // A fragment being removed gets no popup, and an existing "limit_popup" fragment
                // blocks a second one.
                if (  ! fragment.isRemoving() ) {
                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                    Fragment previous = fm.findFragmentByTag("limit_popup");
                    if (previous == null) {
                        PopupDialogFragment popupDialogFragment;
                        // Both branches build the same popup and differ only in which activity is
                        // passed to setData.
                        if(null != updateActivity) {
                            popupDialogFragment = new PopupDialogFragment();
                            popupDialogFragment.setData(updateActivity.getJuActivity(), authId, DailyLimitType.BLACKLIST);
                        } else {
                            popupDialogFragment = new PopupDialogFragment();
                            popupDialogFragment.setData(fragmentActivity, authId, DailyLimitType.BLACKLIST);
                        }

                        // The popup is not shown on a finishing activity, keeping the fragment
                        // transaction off a closing screen.
                        if (  ! fragmentActivity.isFinishing() ) {
                            popupDialogFragment.show(fm, "limit_popup", true);
                        }

                    }
                }
            } else {
                if(updateActivity != null) {
                    Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragmentActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
