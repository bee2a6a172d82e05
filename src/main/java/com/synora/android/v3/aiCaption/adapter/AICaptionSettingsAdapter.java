/*
 * Flow layout that shows AICaptionSettingObject choices as chips and moves a single highlight
 * between them as they are tapped. updateTopicsList replaces the list, hides the view when the
 * list is empty and rebuilds the chips. renderTopic styles each chip from its isSelected flag and
 * records a selected one. onTopicClicked moves the highlight and the selected flag from the old
 * chip to the tapped one, then passes the chip's text to the listener. The selected and previous
 * fields are shared state between renderTopic and onTopicClicked.
 */
package com.synora.android.v3.aiCaption.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v3.aiCaption.model.AICaptionSettingObject;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class AICaptionSettingsAdapter extends FlowLayout {

    public List<AICaptionSettingObject> objects = new ArrayList<>();

    public AICaptionActionsAdapter.Listener listener;
    /**
     * Hold the chosen item and its chip view; the previousSelected fields hold the chip that lost
     * the highlight on the last tap.
     */
    public AICaptionSettingObject selectedObject;
    public AICaptionSettingObject previousSelectedObject;

    public View selectedTopicLayout;
    public View previousSelectedTopicLayout;


    public AICaptionSettingsAdapter(Context context) {
        super(context);
        initView();
    }

    public AICaptionSettingsAdapter(Context context, AttributeSet attrs) {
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

    public void setListeners(AICaptionActionsAdapter.Listener listener) {
        this.listener = listener;
    }

    public void updateTopicsList(List<AICaptionSettingObject> objects) {
        this.objects = objects;

        if (objects.size() == 0) {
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
        for (AICaptionSettingObject topicsItem : objects) {
            View.inflate(getContext(), R.layout.ai_caption_settings_adapter, this);
            View topicLayout = getChildAt(getChildCount() - 1);
            renderTopic(topicLayout, topicsItem);
            topicLayout.setOnClickListener(view -> onTopicClicked(topicLayout, topicsItem));
        }
    }

    public final void renderTopic(View topicLayout, AICaptionSettingObject topicsItem) {
        TextViewPlus titleView = topicLayout.findViewById(R.id.title);
        // Titles are upper-cased for display only; the listener later receives getText()
        // unchanged.
        titleView.setText(topicsItem.getText().toUpperCase());

        RelativeLayout container = topicLayout.findViewById(R.id.container);

        // A selected item sets all four tracking fields, so if several items are selected the last
        // one rendered wins.
        if (topicsItem.isSelected()) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.v1_bg_rounded_sky_blue));

            previousSelectedObject = topicsItem;
            selectedObject = topicsItem;
            previousSelectedTopicLayout = topicLayout;
            selectedTopicLayout = topicLayout;

        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.quantum_grey900));
            container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.v2_topics_find_more_item_bg));
        }
    }

    public final void onTopicClicked(View topicLayout, AICaptionSettingObject topicsItem) {

        topicsItem.setSelected(true);

        // With no earlier selection, the tapped chip simply becomes both the current and the
        // previous selection.
        if (previousSelectedObject == null) {
            previousSelectedObject = topicsItem;
            selectedObject = topicsItem;
            previousSelectedTopicLayout = topicLayout;
            selectedTopicLayout = topicLayout;

        } else {
            // Example: with chip A selected, tapping B clears A's flag and styles A grey, then
            // marks B. Tapping A again while A is selected clears and then re-sets A's flag and
            // styles it grey and then blue, so A stays highlighted.
            previousSelectedObject = selectedObject;
            previousSelectedObject.setSelected(false);
            previousSelectedTopicLayout = selectedTopicLayout;

            TextViewPlus previousTitleView = previousSelectedTopicLayout.findViewById(R.id.title);
            RelativeLayout previousContainer = previousSelectedTopicLayout.findViewById(R.id.container);
            previousTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.quantum_grey900));
            previousContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.v2_topics_find_more_item_bg));

            selectedObject = topicsItem;
            selectedTopicLayout = topicLayout;
            topicsItem.setSelected(true);
        }

        // Both branches end here, so the tapped chip is styled as highlighted either way.
        TextViewPlus titleView = selectedTopicLayout.findViewById(R.id.title);
        RelativeLayout container = selectedTopicLayout.findViewById(R.id.container);


        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.v1_bg_rounded_sky_blue));

        // The text goes out through onToneChanged whether this group holds tones or industries;
        // taps made before setListeners is called are not reported.
        if (listener != null) {
            listener.onToneChanged(topicsItem.getText());
        }
    }
}
