/*
 * Adds one Instagram user to the whitelist through the whitelist-add endpoint. On an error result
 * the user goes back to index 0 of the given adapter. Error code 906 then opens the limit_popup
 * dialog for DailyLimitType.INSTAGRAM_WHITELIST; any other code shows the server message as a
 * toast. A null result, or one without an error code, changes nothing.
 */
package com.synora.android.instagram.whitelist.task;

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

public class InstaWhitelistQuickActionHttpTask extends StatusHttpTask<Void, Void, StatusVo> {
    private UpdateActivity updateActivity;
    IdVo idVo;
    private long authId;
    private String accessToken;
    private ArrayAdapter<IdVo> arrayAdapter;
    private FragmentActivity fragmentActivity;

    public InstaWhitelistQuickActionHttpTask(UpdateActivity updateActivity, long authId, String accessToken,
                                             ArrayAdapter<IdVo> idVoArrayAdapter, IdVo idVo) {
        this.updateActivity = updateActivity;
        this.authId = authId;
        this.accessToken = accessToken;
        this.arrayAdapter = idVoArrayAdapter;
        this.idVo = idVo;
        // The host activity must be a FragmentActivity, since its support fragment manager is used
        // to show the popup.
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
    }

    @Override
    protected Activity getActivityContext() {
        return updateActivity.getJuActivity();
    }

    @Override
    protected StatusVo doInBackground(Void... voids) {
        return makeRequest(StatusVoImpl.class, "/json/instagram/whitelist-add.html",
                "instagramUserId", String.valueOf(idVo.getId()), "authId", String.valueOf(authId),
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            arrayAdapter.insert(idVo, 0);
            if (statusVo.getBuffrErrorCode().equals(906)) {
                // The UpdateActivity must also be a Fragment. While that fragment is being
                // removed, no popup is shown.
                Fragment frag = (Fragment) updateActivity;
                if(frag.isRemoving())
                    return;
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                // Looking the popup up by tag stops repeated failures from stacking several
                // dialogs.
                Fragment popupFragment = fm.findFragmentByTag("limit_popup");
                if (popupFragment == null) {
                    PopupDialogFragment dialog = new PopupDialogFragment();
                    dialog.setData(updateActivity.getJuActivity(), authId, DailyLimitType.INSTAGRAM_WHITELIST);
                    // The dialog is created even when the activity is finishing, but it is only
                    // shown otherwise.
                    if (!fragmentActivity.isFinishing()) {
                        dialog.show(fm, "limit_popup", true);
                    }
                }
            } else {
                Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
