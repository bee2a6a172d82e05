/*
 * Adds one account to the blacklist on the server and handles a failed answer. updateActivity must
 * be a Fragment hosted by a FragmentActivity, because the constructor casts to both. On an error
 * the item is inserted back into the adapter, and then either the daily-limit popup or a toast
 * with the server's message is shown. A success or a null status changes nothing.
 */
package com.synora.android.instagram.blacklist.task;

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

public class InstaBlacklistQuickActionHttpTask extends StatusHttpTask<Void, Void, StatusVo> {

    private UpdateActivity updateActivity;
    Fragment fragment;
    private long authId;
    private String accessToken;
    private ArrayAdapter<IdVo> arrayAdapter;
    IdVo idVo;
    FragmentActivity fragmentActivity;

    public InstaBlacklistQuickActionHttpTask(UpdateActivity updateActivity, long authId, String accessToken, ArrayAdapter<IdVo> arrayAdapter, IdVo idVo) {
        this.updateActivity = updateActivity;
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
        return makeRequest(StatusVoImpl.class,
                "/json/instagram/blacklist-add.html",
                "instagramUserId", String.valueOf(idVo.getId()),
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
            // The item is inserted at index 0, not at the position it may have held before.
            arrayAdapter.insert(idVo, 0);
            // 912: daily limit exceeded
            if (statusVo.getBuffrErrorCode().equals(912)) {
                // The popup is skipped while the fragment is being removed, when one tagged
                // limit_popup is already present, or when the activity is finishing. This prevents
                // a second dialog from stacking and keeps any from showing on a closing screen.
                if (!fragment.isRemoving()) {
                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                    // This local shadows the fragment field; from here on it refers to an existing
                    // popup, if any.
                    Fragment fragment = fm.findFragmentByTag("limit_popup");
                    if(fragment == null) {
                        PopupDialogFragment dialog = new PopupDialogFragment();
                        dialog.setData(updateActivity.getJuActivity(), authId, DailyLimitType.INSTAGRAM_BLACKLIST);
                        if(!fragmentActivity.isFinishing())
                            dialog.show(fm, "limit_popup",true);
                    }
                }
            } else {
                Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
