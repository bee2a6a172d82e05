/*
 * Sends an EditText's text to the promote endpoint for one account, then refreshes that account's
 * daily limits. On success the popup is dismissed; on a server error or a null result only its
 * progress stops. An UpdateDailyLimitHttpTask always follows, and it stores the new limits in the
 * application's map keyed by account id. Exceptions in the UI steps are caught and printed.
 */
package com.synora.android.task;

import android.app.Activity;
import android.widget.EditText;

import com.synora.android.shared.app.Synora;
import com.synora.android.popup.IPopupDialogFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class TweetPromoteHttpTask extends StatusHttpTask<Void, Void, StatusVo>{

    IPopupDialogFragment popupDialogFragment;
    String accessToken;
    String tweetText;
    long authId;
    EditText editText;
    Synora app;
    Activity activity;
    private static final String PARAM_TWEET="tweet";

    public TweetPromoteHttpTask (Activity activity,
                                 EditText editText,
                                 String accessToken,
                                 long authId,
                                 IPopupDialogFragment popupDialogFragment){

        this.accessToken=accessToken;
        this.authId=authId;
        this.editText=editText;
        // The text is read once at construction, so later edits are not promoted.
        this.tweetText=editText.getText().toString();
        this.popupDialogFragment=popupDialogFragment;
        this.activity=activity;
        app=(Synora) activity.getApplication();
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected StatusVo doInBackground(Void... params) {
        StatusVo response = makeRequest(StatusVoImpl.class
                , TWEET_PROMOTE_URL
                , PARAM_TWEET, tweetText
                , "authId", String.valueOf(authId)
                , "access_token", accessToken
                , "api_key", "YOUR_API_KEY");

        return response;
    }

    @Override
    protected void onPostExecute(StatusVo promoteVo) {
        if (promoteVo != null) {
            try {
                if (promoteVo.getBuffrErrorCode() == null) {
                    popupDialogFragment.dismissPopup(false);
                } else {
                    popupDialogFragment.stopProgress();
                }
                // The limits are refreshed after both success and error, since either outcome may
                // have used up quota.
                new UpdateDailyLimitHttpTask(activity,app,authId,accessToken).executeTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                popupDialogFragment.stopProgress();
                new UpdateDailyLimitHttpTask(activity,app,authId,accessToken).executeTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner task that keeps its own copies of the same values, so it does not read the outer
     * task's fields.
     */
    class UpdateDailyLimitHttpTask extends StatusHttpTask<Void,Void,DailyLimitVo> {
        long authId;
        String accessToken;
        Activity activity;
        Synora app;

        UpdateDailyLimitHttpTask(Activity activity,Synora app,
                                 long authId,String accessToken){
            this.activity=activity;
            this.app=app;
            this.authId=authId;
            this.accessToken=accessToken;

        }

        @Override
        protected DailyLimitVo doInBackground(Void... params) {
            DailyLimitVo response = makeRequest(DailyLimitVo.class
                    , DAILY_LIMIT_URL
                    , "authId", String.valueOf(authId)
                    , "access_token", accessToken
                    , "api_key", "YOUR_API_KEY");

            return response;
        }

        @Override
        protected void onPostExecute(DailyLimitVo dailyLimitVo) {
            if(dailyLimitVo!=null && dailyLimitVo.getBuffrErrorCode()==null){
                // The key is the id as a string, e.g. authId 42 gives "42". A failed fetch leaves
                // the earlier entry in place.
                app.dailyLimitVoMap.put(String.valueOf(authId),dailyLimitVo);
            }
        }

        @Override
        protected Activity getActivityContext() {
            return activity;
        }
    }



}
