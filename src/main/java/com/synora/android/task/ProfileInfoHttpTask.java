/*
 * Loads the user's profile and e-mail address with two requests in the background and merges the
 * address into the profile. On the UI thread, a successful profile is stored on the application
 * object and in the local database, and the banner ad is then updated.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.shared.app.Synora;
import com.synora.android.util.DBUtil;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.EmailVo;
import com.synora.android.vo.ProfileVo;

/**
 * @see com.synora.android.vo.ProfileVo
 */
public class ProfileInfoHttpTask extends StatusHttpTask<Void, String, ProfileVo> {

    Activity activity;
    String accessToken;

    public ProfileInfoHttpTask(Activity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    public ProfileVo doInBackground(Void... params) {
        ProfileVo profileVo = makeRequest(ProfileVo.class,
                "/json/user/profile.html",
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");

        // The e-mail comes from a separate endpoint through JUFUtil.makeRequest instead of the
        // inherited helper. A null or failed e-mail reply only skips setEmail and does not fail
        // the task.
        EmailVo emailVo = JUFUtil.makeRequest(getActivityContext(), EmailVo.class, "v0/json/list/get-email.html",
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
        if(profileVo != null && emailVo != null && emailVo.getBuffrErrorCode() == null)
            profileVo.setEmail(emailVo.getEmail());

        return profileVo;
    }


    /**
     * Stores the loaded profile in the application and the database.
     * @see com.synora.android.app.Synora
     */
    @Override
    protected void onPostExecute(ProfileVo profileVo) {
        // Null or failed profiles are ignored. The application object is set before the database
        // write, so an exception thrown by the database is printed and swallowed after the
        // in-memory profile has already changed.
        if(profileVo != null && profileVo.getBuffrErrorCode() == null) {
            try {
                Synora app = (Synora) activity.getApplication();
                app.setProfileVo(profileVo);
                DBUtil dbUtil = new DBUtil(activity);
                dbUtil.updateProfileInfo(profileVo);
                JUFUtil.updateBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
