package com.synora.android.task;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Whitelists one user by Twitter id from a quick action. Success changes nothing here; on an error
 * reply idVo is put back at the top of the adapter, and the whitelist limit (906) opens the limit
 * popup.
 */
public class WhitelistQuickActionHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private Fragment fragment;
    private UpdateActivity updateActivity;
    IdVo idVo;
    private ArrayAdapter<IdVo> arrayAdapter;
    private long authId;
    private String accessToken;
    FragmentActivity fragmentActivity;

    public WhitelistQuickActionHttpTask(UpdateActivity updateActivity, long authId, String accessToken, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo) {
        this.updateActivity = updateActivity;
        // updateActivity must also be a Fragment, or this cast fails.
        this.fragment = (Fragment) updateActivity;
        this.authId = authId;
        this.accessToken = accessToken;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, "/json/list/add-to-whitelist.html", "twitterUserId", String.valueOf(idVo.getId()), "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // A null result (no response) neither restores idVo nor shows anything.
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            arrayAdapter.insert(idVo, 0);
            if (statusVo.getBuffrErrorCode().equals(906)) {
                // No popup is shown once the fragment is being removed, nor a second one.
                if (!fragment.isRemoving()) {
                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                    Fragment previous = fm.findFragmentByTag("limit_popup");
                    if (previous == null) {
                        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                        popupDialogFragment.setData(updateActivity.getJuActivity(), authId, DailyLimitType.WHITELIST);
                        if (!fragmentActivity.isFinishing()) {
                            popupDialogFragment.show(fm, "limit_popup", true);
                        }
                    }
                }
            } else {
                Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
