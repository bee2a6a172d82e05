/*
 * Submits a feedback text, either new or as a reply, and merges the saved item into the adapter's
 * data. onPreExecute reads the text and disables the input so it cannot change while sending, and
 * onPostExecute re-enables it in every case. A new feedback is inserted at the top. A reply is
 * appended to the parent's replies, and the adapter is told to redraw.
 */
package com.synora.android.task;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.FeedbackAdapter;
import com.synora.android.vo.FeedbackVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends the typed feedback, or a reply to the feedback set through setFeedbackVo, and adds what the
 * backend saved to the list.
 */
public class FeedbackSubmitHttpTask extends StatusHttpTask<Void, String, FeedbackVo> {

    private Activity activity;
    private FeedbackAdapter adapter;
    private String accessToken;
    private EditText edtFeedback;
    private String feedback;
    /**
     * The feedback being replied to; null for a new feedback.
     */
    private FeedbackVo feedbackVo;

    public FeedbackSubmitHttpTask(Activity activity, FeedbackAdapter adapter, String accessToken, EditText edtFeedback) {
        this.activity = activity;
        this.adapter = adapter;
        this.accessToken = accessToken;
        this.edtFeedback = edtFeedback;
    }

    public void setFeedbackVo(FeedbackVo feedbackVo) {
        this.feedbackVo = feedbackVo;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        // Read here on the main thread, so doInBackground works only on the copied string.
        feedback = edtFeedback.getText().toString();
        edtFeedback.setEnabled(false);
    }

    @Override
    protected FeedbackVo doInBackground(Void... params) {
        List<String> paramsList = new ArrayList<String>(Arrays.asList(new String[]{"feedback", feedback,
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY"}));
        if (feedbackVo != null) {
            paramsList.add("inReplyTo");
            // Added only for replies, as one more name and value pair at the end.
            paramsList.add(feedbackVo.getId());
        }
        // Turns the list back into the flat name, value sequence that makeRequest takes.
        return makeRequest(FeedbackVo.class, FEEDBACK_SUBMIT_URL, paramsList.toArray(new String[paramsList.size()]));
    }

    @Override
    protected void onPostExecute(FeedbackVo savedVo) {
        // Re-enabled first, so the field comes back even on a null or error answer.
        edtFeedback.setEnabled(true);
        if (savedVo == null) {
            return;
        }
        if (savedVo.getBuffrErrorCode() != null) {
            // The error is only shown when the host is an UpdateActivity. Otherwise nothing is
            // shown, and the text stays in the field to be sent again.
            if (activity instanceof UpdateActivity) {
                UpdateActivity updateActivity = (UpdateActivity) activity;
                updateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
                updateActivity.getInfoTextView().setText(savedVo.getMessage());
                updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
            }
            return;
        }
        // Cleared only on success, so text that failed to send can be resent.
        edtFeedback.setText("");
        if (feedbackVo == null) {
            // Position 0 puts the new feedback at the top of the list.
            adapter.insert(savedVo, 0);
        } else {
            List<FeedbackVo> replies = feedbackVo.getFeedbackVos();
            if (replies == null) {
                // The parent may have no reply list yet; the new one is attached so that later
                // replies are added to it too.
                replies = new ArrayList<FeedbackVo>();
                feedbackVo.setFeedbackVos(replies);
            }
            replies.add(savedVo);
            // The reply is stored inside the parent item, so the adapter's own list is unchanged
            // and only needs a redraw.
            adapter.notifyDataSetChanged();
        }
    }
}
