/*
 * Sends user feedback, an optional e-mail address and an optional rating to the server. A message
 * is then passed to SendFeedbackActivity when one applies: the server's text or a default on
 * success, and the server's text only for error 814. Any other error, or a null reply, produces no
 * callback.
 */
package com.synora.android.task;

import android.app.Activity;
import android.text.TextUtils;

import com.synora.android.activity.SendFeedbackActivity;
import com.synora.android.vo.FeedbackVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads text feedback and an optional star rating.
 * @see com.synora.android.activity.SendFeedbackActivity
 */
public class SendFeedbackHttpTask  extends StatusHttpTask<Void, String, FeedbackVo>{

    private Activity activity;
    private String email;
    private String feedback;
    private String accessToken;
    /**
     * The field starts at -1, meaning no rating, but the constructor always overwrites it.
     */
    private int rating = -1;

    public SendFeedbackHttpTask(final Activity activity, String accessToken, String email, String feedback, int rating) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.email = email;
        this.feedback = feedback;
        this.rating = rating; }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected FeedbackVo doInBackground(Void... params) {
        // The list is copied out of Arrays.asList because that view has a fixed size, and optional
        // pairs are appended after it.
        List<String> paramsList = new ArrayList<String>(Arrays.asList(new String[]{"feedback", feedback,
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY"}));
        if (email != null) {
            paramsList.add("email");
            paramsList.add(email);
        }
        // Only positive ratings are sent, so zero or -1 leaves the parameter out; a rating of 4
        // adds "rating", "4".
        if (rating>0) {
            paramsList.add("rating");
            paramsList.add(""+rating);
        }

        FeedbackVo fbVo = makeRequest(FeedbackVo.class, "/v2/json/usergang/saveFeedbackV2/save-feedback.html", paramsList.toArray(new String[paramsList.size()]));
        return fbVo;
    }


    @Override
    protected void onPostExecute(FeedbackVo fbVo) {
        // An empty message means the activity is not called back.
        String txtInfoMsg="";

        if(fbVo != null) {
            if(fbVo.getBuffrErrorCode() != null) {
                /*
                only for error code 814 the message is set
                and passed on to the activity
                 */
              if(fbVo.getBuffrErrorCode()==814 )
                   txtInfoMsg=fbVo.getMessage();
            }
            else {
                // On success the server's own message is preferred, and the default text is used
                // only when that message is null or empty.
                if(!TextUtils.isEmpty(fbVo.getMessage()))
                    txtInfoMsg=fbVo.getMessage();
                else
                    txtInfoMsg="Feedback submitted successfully";
            }
            if(activity instanceof SendFeedbackActivity && !TextUtils.isEmpty(txtInfoMsg))
                ((SendFeedbackActivity)activity).onResult(txtInfoMsg);
        }
    }

}
