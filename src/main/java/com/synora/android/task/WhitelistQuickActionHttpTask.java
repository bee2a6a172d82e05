/*
 * Whitelists one user by id from a list row and, only on failure, undoes the caller's removal of
 * that row. doInBackground sends the row's id as PARAM_TWITTER_USER_ID to the same add endpoint
 * the screen-name form uses. onPostExecute acts only on error codes: it re-inserts the row, then
 * chooses between the limit popup and a toast.
 */
package com.synora.android.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.popup.PopupDialogFragment;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Whitelists the user of a list row, which the caller has already taken off the list. On a failure
 * the row comes back at the top: the daily whitelist limit (906) shows the limit popup, any other
 * error the backend's message.
 */
public class WhitelistQuickActionHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private UpdateActivity updateActivity;
    /**
     * The row's value: its id is sent, and this same object is put back on failure.
     */
    private IdVo idVo;
    private ArrayAdapter<IdVo> arrayAdapter;
    private long authId;
    private String accessToken;

    public WhitelistQuickActionHttpTask(UpdateActivity updateActivity, long authId, String accessToken, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo) {
        this.updateActivity = updateActivity;
        this.authId = authId;
        this.accessToken = accessToken;
        this.arrayAdapter = arrayAdapter;
        this.idVo = idVo;
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, WHITELIST_ADD_URL, PARAM_TWITTER_USER_ID, String.valueOf(idVo.getId()),
                "authId", String.valueOf(authId), "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // Both success and a null result return at once, so the row stays off the list. A null
        // result therefore does not undo the removal.
        if (statusVo == null || statusVo.getBuffrErrorCode() == null) {
            return;
        }
        // The row is re-inserted at position 0, not at its old place, for both kinds of error.
        arrayAdapter.insert(idVo, 0);
        if (statusVo.getBuffrErrorCode().equals(906)) {
            FragmentActivity fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
            // A host that is a Fragment being removed gets no popup, though the row has already
            // been restored.
            if (!(updateActivity instanceof Fragment) || !((Fragment) updateActivity).isRemoving()) {
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                // The limit_popup tag prevents a duplicate popup, and a finishing activity shows
                // none.
                if (fm.findFragmentByTag("limit_popup") == null && !fragmentActivity.isFinishing()) {
                    PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                    popupDialogFragment.setData(fragmentActivity, authId, DailyLimitType.WHITELIST);
                    popupDialogFragment.show(fm, "limit_popup", true);
                }
            }
        } else {
            // Other errors show the backend's message as a short toast rather than in the info
            // text.
            Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
