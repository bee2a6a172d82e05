/*
 * Flow layout that shows a list of strings as tappable chips, wrapping them across rows and
 * centring them. updateTopicsList stores the list, hides the whole view when the list is empty,
 * and rebuilds every chip from scratch. A tap on a chip passes its text to the listener set
 * through setListeners.
 */
package com.synora.android.v3.aiCaption.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class AICaptionActionsAdapter extends FlowLayout {

    public List<String> actions = new ArrayList<>();

    public Listener listener;

    public AICaptionActionsAdapter(Context context) {
        super(context);
        initView();
    }

    public AICaptionActionsAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // horizontal orientation
        setOrientation(HORIZONTAL);
        int padding = (int) getResources().getDimension(R.dimen.screen_padding_eight);
        setPadding(padding, padding, padding, padding);
    }

    public void setListeners(Listener listener) {
        this.listener = listener;
    }

    public void updateTopicsList(List<String> topics) {
        this.actions = topics;
        // An empty list leaves the view gone, but showTopics still runs so that the old chips are
        // removed.
        if (topics.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        showTopics();
    }

    public final void showTopics() {
        removeOldTopics();
        renderNewTopics();
    }

    public final void removeOldTopics() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
    }

    public final void renderNewTopics() {
        for (String topicsItem : actions) {
            // Inflating with this as root attaches the chip and returns the root rather than the
            // chip, so the new chip is fetched as the last child.
            View.inflate(getContext(), R.layout.ai_caption_actions_adapter, this);
            View topicLayout = getChildAt(getChildCount() - 1);
            renderTopic(topicLayout, topicsItem);
            topicLayout.setOnClickListener(view -> onTopicClicked(topicsItem));
        }
    }

    public final void renderTopic(View topicLayout, String topicsItem) {
        TextViewPlus titleView = topicLayout.findViewById(R.id.title);
        titleView.setText(topicsItem);
    }

    public final void onTopicClicked(String topicsItem) {
        // Taps made before a listener is set are ignored.
        if (listener != null) {
            listener.onToneChanged(topicsItem);
        }
    }

    /**
     * Callback for a chip tap; it receives the chip's text as displayed.
     */
    public interface Listener {
        void onToneChanged(String tone);
    }
}
