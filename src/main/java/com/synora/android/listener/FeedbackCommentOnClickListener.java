/*
 * Click handler that toggles whether a FeedbackVo's comments are shown. A visible item is hidden;
 * a hidden one is shown, and if its comments were never loaded a FeedbackCommentHttpTask fetches
 * them. The activity, item and adapter come only through setters, and all three must be set before
 * a click.
 */
package com.synora.android.listener;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.synora.android.adapter.FeedbackAdapter;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.FeedbackCommentHttpTask;
import com.synora.android.vo.FeedbackVo;

public class FeedbackCommentOnClickListener implements OnClickListener {

    private Activity activity;

    private FeedbackVo feedbackVo;

    private FeedbackAdapter adapter;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public FeedbackVo getFeedbackVo() {
        return feedbackVo;
    }

    public void setFeedbackVo(FeedbackVo feedbackVo) {
        this.feedbackVo = feedbackVo;
    }

    public FeedbackAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        if (feedbackVo.isVisible()) {

            feedbackVo.setVisible(false);
            adapter.notifyDataSetChanged();

        } else {

            // Comments are fetched only when the count is positive and the list is still null. A
            // count of 0, or a list that is already loaded, skips the request.
            if (feedbackVo.getCommentCount() > 0 && feedbackVo.getFeedbackVos() == null) {

                final Synora synora = (Synora) this.activity.getApplication();
                FeedbackCommentHttpTask controllerTask = new FeedbackCommentHttpTask(activity, synora
                        .getAccessToken(), adapter, feedbackVo);
                controllerTask.executeTask();
            }

            // Visibility flips and the adapter redraws at once, without waiting for the fetch to
            // finish.
            feedbackVo.setVisible(true);
            adapter.notifyDataSetChanged();
        }
    }
}
