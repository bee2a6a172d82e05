/*
 * Supplies help rows to a list, each showing a HelpVo's question and answer. New rows are inflated
 * and get a HelpHolder stored in the view tag, and recycled rows reuse that holder.
 */
package com.synora.android.v1.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.vo.HelpVo;

import java.util.List;

public class HelpAdapter extends ArrayAdapter<HelpVo> {
    private Activity activity;

    public HelpAdapter(Activity activity, List<HelpVo> helpVos) {
        // Resource id 0 is passed because getView inflates content_help itself and never uses the
        // base layout.
        super(activity, 0, helpVos);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.content_help, null);
            holder = new HelpHolder(convertView);
            // Tagging the row with its holder lets recycled views skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }
        HelpVo helpVo = getItem(position);
        holder.textQuestion.setText(helpVo.getQuestion());
        holder.textAnswer.setText(helpVo.getAnswer());
        return convertView;
    }

    class HelpHolder {
        @BindView(R.id.text_question)
        public TextView textQuestion;
        @BindView(R.id.text_answer)
        public TextView textAnswer;

        /**
         * ButterKnife fills both fields through HelpAdapter$HelpHolder_ViewBinding and throws if
         * either view is missing.
         */
        HelpHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
