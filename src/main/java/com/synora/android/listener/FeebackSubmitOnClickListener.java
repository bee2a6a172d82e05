/*
 * Click handler that submits the text of a feedback EditText through a FeedbackSubmitHttpTask. The
 * task receives the activity, the adapter, the access token from the Synora application and the
 * EditText itself. A FeedbackVo set through setFeedbackVo is passed along to the task.
 */
package com.synora.android.listener;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.synora.android.adapter.FeedbackAdapter;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.FeedbackSubmitHttpTask;
import com.synora.android.vo.FeedbackVo;

public class FeebackSubmitOnClickListener implements OnClickListener {

    private Activity activity;

    private FeedbackAdapter adapter;

    private FeedbackVo feedbackVo;

    private EditText edtFeedback;

    public FeebackSubmitOnClickListener(Activity activity, FeedbackAdapter adapter, EditText edtFeedback) {
        super();
        this.activity = activity;
        this.adapter = adapter;
        this.edtFeedback = edtFeedback;
    }

    @Override
    public void onClick(View v) {

        Synora application = (Synora) activity.getApplication();

        // An empty box sends nothing. Text made only of spaces is not empty, so it is still sent.
        if (!"".equals(edtFeedback.getText().toString())) {

            FeedbackSubmitHttpTask httpTask = new FeedbackSubmitHttpTask(activity, adapter, application.getAccessToken(),
                    edtFeedback);
            httpTask.setFeedbackVo(feedbackVo);
            httpTask.executeTask();
        }
    }

    /**
     * May be left unset, in which case the task receives null.
     */
    public void setFeedbackVo(FeedbackVo feedbackVo) {
        this.feedbackVo = feedbackVo;
    }
}
