/*
 * Relies entirely on ArrayAdapter, which puts each FeedbackVo's toString into the TextView with
 * textViewResourceId inside the given row layout.
 */
package com.synora.android.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.synora.android.vo.FeedbackVo;

import java.util.List;

/**
 * The list of feedback entries, one row each.
 */
public class FeedbackAdapter extends ArrayAdapter<FeedbackVo> {

    public FeedbackAdapter(Activity activity, int resource, int textViewResourceId, List<FeedbackVo> feedbackVos) {
        super(activity, resource, textViewResourceId, feedbackVos);
    }
}
