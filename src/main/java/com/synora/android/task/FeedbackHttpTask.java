/*
 * Sets up the feedback list screen. onPreExecute creates an empty FeedbackAdapter and inflates a
 * comment box whose submit button gets that adapter and the text field. It adds the box as a list
 * header and then sets the adapter. doInBackground sends no request and returns a new
 * FeedbackResultVo, and onPostExecute copies its records, if any, into the adapter unless an error
 * code is set. The adapter field is set in onPreExecute and cleared at the end of onPostExecute,
 * so it is only valid between those two callbacks.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.FeedbackAdapter;
import com.synora.android.listener.FeebackSubmitOnClickListener;
import com.synora.android.vo.FeedbackResultVo;
import com.synora.android.vo.FeedbackVo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHttpTask extends StatusHttpTask<Void, String, FeedbackResultVo>
{

    private Activity activity;
    /**
     * The ListView keeps the adapter after this field is cleared, so clearing it doesn't empty the
     * list.
     */
    private FeedbackAdapter feedbackAdapter;
    private String accessToken;
    public FeedbackHttpTask (Activity activity, String accessToken) {

        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return this.activity;
    }


    @Override
    protected FeedbackResultVo doInBackground(Void... voids) {

        // No network call is made; the result holds whatever records and error code a new
        // FeedbackResultVo has.
        FeedbackResultVo fbResultVo= new FeedbackResultVo();
        return fbResultVo;
    }



    @Override
    protected void onPostExecute(FeedbackResultVo fbResultVo)
    {


        if(fbResultVo != null)
        {

            List<FeedbackVo> fbVoList = fbResultVo.getRecords();

            // A null record list becomes an empty one, so the loop below adds nothing.
            if(fbVoList == null)
            {
                fbVoList = new ArrayList<FeedbackVo>();
            }

            // The error check and progress bar update run only for an UpdateActivity; for other
            // activities the records go straight into the adapter.
            if(activity instanceof UpdateActivity){
                UpdateActivity updateActivity = (UpdateActivity)activity;
                updateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
                // we have received error in request
                if(fbResultVo.getBuffrErrorCode() != null)
                {
                    updateActivity.getInfoTextView().setText(fbResultVo.getMessage());
                    updateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
                    // Returning here skips adding records, leaving just the comment box header in
                    // the list.
                    return;


                }
            }

            for(FeedbackVo fbVo : fbVoList)
            {
                feedbackAdapter.add(fbVo);
            }
            // After this line the task no longer holds the adapter; a second onPostExecute call
            // would find the field null.
            feedbackAdapter=null;

        }

    }


    @Override
    protected void onPreExecute() {

        // The adapter starts with an empty list; records come in onPostExecute and through the
        // submit listener.
        feedbackAdapter = new FeedbackAdapter(activity, R.layout.feedback_row, R.id.txt_name,new ArrayList<FeedbackVo>());

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.comment_box, null);

        EditText editText = (EditText)convertView.findViewById(R.id.edt_comment);
        Button btnSubmit = (Button)convertView.findViewById(R.id.btn_submit);
        // The submit listener is built with the same adapter and the comment field from this
        // header.
        btnSubmit.setOnClickListener(new FeebackSubmitOnClickListener(activity,feedbackAdapter,editText));

        // Unlike the other callbacks, this cast is unconditional, so an activity that is not an
        // UpdateActivity throws ClassCastException here.
        UpdateActivity updateActivity = (UpdateActivity)activity;
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        updateActivity.getListView().addHeaderView(convertView);
        updateActivity.getListView().setAdapter(feedbackAdapter);

    }

    @Override
    protected void onProgressUpdate(String... result) {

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
