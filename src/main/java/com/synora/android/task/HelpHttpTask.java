/*
 * Runs one help request off the main thread and, back on the main thread, fills the host screen's
 * list with question and answer rows. The constructor stores the activity and token,
 * doInBackground sends them through the base class's makeRequest, and onPostExecute casts the same
 * activity to UpdateActivity. That cast means the activity passed in must implement
 * UpdateActivity.
 */
package com.synora.android.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.vo.HelpVo;
import com.synora.android.vo.HelpResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the help records and lists each question with its answer on the host's list view; an error
 * is shown in the host's info text.
 */
public class HelpHttpTask extends StatusHttpTask<Void, String, HelpResultVo> {

    /**
     * Returned by getActivityContext, and cast to UpdateActivity in onPostExecute to reach its
     * progress bar, info text and list view.
     */
    private Activity activity;
    private String accessToken;

    public HelpHttpTask(Activity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    @Override
    protected HelpResultVo doInBackground(Void... voids) {
        // The arguments after the URL alternate between parameter name and value.
        return makeRequest(HelpResultVo.class, HELP_URL, "access_token", accessToken, "api_key", "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(HelpResultVo helpResultVo) {
        UpdateActivity updateActivity = (UpdateActivity) activity;
        // The bar is hidden before any check, so it goes away on a null result and on an error as
        // well.
        updateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
        // A null result leaves both the list and the info text untouched.
        if (helpResultVo == null) {
            return;
        }
        if (helpResultVo.getBuffrErrorCode() != null) {
            updateActivity.getInfoTextView().setText(helpResultVo.getMessage());
            updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
            return;
        }
        // Each record becomes one two-line row: the question, a newline, then the answer. A null
        // record list yields an empty row list, which still replaces the old adapter.
        List<String> rows = new ArrayList<String>();
        if (helpResultVo.getRecords() != null) {
            for (HelpVo helpVo : helpResultVo.getRecords()) {
                rows.add(helpVo.getQuestion() + "\n" + helpVo.getAnswer());
            }
        }
        updateActivity.getListView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
    }
}
