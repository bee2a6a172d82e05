/*
 * Posts the user's contact message with the access token and reports the backend's reply as a
 * short toast. Nothing is shown while the request runs. A null answer, or one with an empty
 * message, shows nothing at all.
 */
package com.synora.android.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * Sends a contact-us message and shows the server's answer (or its error message) as a toast.
 * @see com.synora.android.listener.ContactUsOnClickListener
 */
public class ContactUsHttpTask extends StatusHttpTask<Void, String, StatusVo> {

    private Activity activity;
    private String accessToken;
    private String message;

    public ContactUsHttpTask(Activity activity, String accessToken, String message) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.message = message;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        return makeRequest(StatusVoImpl.class, CONTACT_US_URL, "message", message,
                "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        // Success and error answers are treated alike: whatever message the backend sends is
        // shown.
        if (statusVo != null && !TextUtils.isEmpty(statusVo.getMessage())) {
            Toast.makeText(activity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
