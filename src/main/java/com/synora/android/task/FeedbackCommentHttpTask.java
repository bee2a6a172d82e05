/*
 * Loads the replies to one feedback entry. onPreExecute posts a loading message, doInBackground
 * requests feedbacks with inReplyTo set to that entry's id, and onPostExecute stores the replies
 * on the same entry and tells the shared adapter to redraw. Screen updates happen only when the
 * activity is an UpdateActivity; otherwise the request still runs and its result is not used.
 */
package com.synora.android.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.vo.FeedbackResultVo;
import com.synora.android.vo.FeedbackVo;

import java.util.List;

public class FeedbackCommentHttpTask extends StatusHttpTask<Void, String, FeedbackResultVo> {

    /**
     * The parent entry, whose reply list is replaced in place, so the adapter already showing it
     * only needs a redraw.
     */
    private FeedbackVo feedbackVo;
    private Activity activity;
    private ArrayAdapter<FeedbackVo> adapter;
    private String accessToken;

    public FeedbackCommentHttpTask (Activity activity, String accessToken, ArrayAdapter<FeedbackVo> adapter, FeedbackVo feedbackVo) {

        this.activity = activity;
        this.accessToken = accessToken;
        this.feedbackVo = feedbackVo;
        this.adapter = adapter;
    }

    @Override
    protected Activity getActivityContext() {
        return this.activity;
    }


    @Override
    protected FeedbackResultVo doInBackground(Void... voids) {

        FeedbackResultVo fbResultVo=  makeRequest(FeedbackResultVo.class,"/json/usergang/feedbacks.html",
                "inReplyTo", feedbackVo.getId(),
                "access_token",accessToken,
                "api_key", "YOUR_API_KEY");

        return fbResultVo;
    }

    @Override
    protected void onPostExecute(FeedbackResultVo fbResultVo)
    {
        if(activity instanceof UpdateActivity){
            UpdateActivity updateActivity = (UpdateActivity)activity;
            updateActivity.getProgressBar().setVisibility(ProgressBar.GONE);

            // A null result only hides the progress bar and shows no message.
            if(fbResultVo != null)
            {
                if(fbResultVo.getBuffrErrorCode() == null)
                {
                    List<FeedbackVo> inReplyToFeedbackVos = fbResultVo.getRecords();
                    // The replies are stored on the parent entry rather than added to the adapter;
                    // notifyDataSetChanged then makes the list rebind its rows with the updated
                    // entry.
                    feedbackVo.setFeedbackVos(inReplyToFeedbackVos);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // we have received error in request
                    updateActivity.getInfoTextView().setText(fbResultVo.getMessage());
                    updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
                }

            }

        }

    }


    @Override
    protected void onPreExecute() {

        // Calling publishProgress from onPreExecute posts the message to the UI thread, where
        // onProgressUpdate shows it with the progress bar.
        String pushMessage = activity.getResources().getString(R.string.LOADING_COMMENTS);
        // push progress message and show progress bar
        publishProgress(new String[] { pushMessage });

    }

    @Override
    protected void onProgressUpdate(String... result) {

        // Only an UpdateActivity has the progress and info views, so other activities get no
        // progress display.
        if(activity instanceof UpdateActivity){
            UpdateActivity updateActivity = (UpdateActivity)activity;
            // set the progress message in progress status activity text view
            updateActivity.getProgressTextView().setText(result[0]);
            // show progress bar
            updateActivity.getProgressBar().setVisibility(ProgressBar.VISIBLE);
            // hide the publish error message
            updateActivity.getInfoTextView().setVisibility(TextView.GONE);
        }


    }


}
