/*
 * Shows each topic as a tappable chip in a flow layout and lets the user select at most three. The
 * chips come from one marketingTopics.getAllTopics() call made at construction, and child view i
 * shows allTopics entry i, which is how a topic's chip is found again by index. A tap updates
 * marketingTopics, redraws that chip, grays or restores the unselected chips when the count
 * reaches or leaves three, then reports the selected list to the listener if one is set.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.shared.vo.auth.UserMarketingProfile;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class TopicPickerView extends FlowLayout {

    private List<UserMarketingProfile.Interests.Topic> allTopics;
    private MarketingTopics marketingTopics;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<UserMarketingProfile.Interests.Topic> selectedTopics);
    }

    private OnSelectionChangedListener topicClickListener;

    public TopicPickerView(Context context, MarketingTopics marketingTopics) {
        super(context);

        this.marketingTopics = marketingTopics;
        // The order of this list fixes the order of the chips.
        this.allTopics = this.marketingTopics.getAllTopics();

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_flowlayout, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
        int padding = (int) getResources().getDimension(R.dimen.topic_picker_padding);
        setPadding(padding, padding, padding, padding);
        showTopics();
    }

    public void setTopicClickListener(OnSelectionChangedListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    public void showTopics() {
        // Clearing first makes a repeat call rebuild the chips instead of adding duplicates.
        removeOldTopics();
        renderNewTopics();
    }

    private void removeOldTopics() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    private void renderNewTopics() {

        for (UserMarketingProfile.Interests.Topic topic : allTopics) {

            // Inflated without a parent and added in loop order, so children line up one-to-one
            // with allTopics.
            View topicLayout = inflate(getContext(), R.layout.view_flowlayout_single_topic, null);

            renderTopic(topicLayout, topic);

            setTopicClickListener(topicLayout, topic);

            addView(topicLayout);
        }
    }

    private void renderTopic(final View topicLayout, final UserMarketingProfile.Interests.Topic topic) {

        renderTopicNameAndFontColor(topicLayout, topic);
        setTopicBackground(topicLayout, topic);

    }

    private void renderTopicNameAndFontColor(View topicLayout, final UserMarketingProfile.Interests.Topic topic) {
        TextView topicNameTextview = (TextView) topicLayout.findViewById(R.id.topicName);
        topicNameTextview.setText(topic.getName());

        // Selected chips get white text; unselected ones are gray once three are selected and
        // black otherwise, matching what a tap would allow.
        if (topic.isSelected()) {
            topicNameTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.accented_white));
        } else if (marketingTopics.getSelectedTopics().size() >= 3) {
            topicNameTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        } else {
            topicNameTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    private void setTopicBackground(View topicLayout, final UserMarketingProfile.Interests.Topic topic) {
        TextView topicNameTextView = (TextView) topicLayout.findViewById(R.id.topicName);

        GradientDrawable topicCellBackground = (GradientDrawable) topicNameTextView.getBackground();
        // mutate gives this chip its own drawable state, so setting its color does not recolor
        // other chips inflated from the same background.
        topicCellBackground.mutate();

        if (topic.isSelected()) {
            topicCellBackground.setColor(ContextCompat.getColor(getContext(), R.color.bg_button_green));
        } else {
            topicCellBackground.setColor(ContextCompat.getColor(getContext(), R.color.accented_white));
        }

    }

    private void setTopicClickListener(View topicLayout, final UserMarketingProfile.Interests.Topic topic) {

        topicLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Selecting a fourth topic is refused with a toast, and the listener is not
                // called.
                if (!topic.isSelected()) {

                    if (marketingTopics.getSelectedTopics().size() >= 3) {

                        showMaxTopicsSelectionLimitError();

                        return;
                    }

                    selectTopic(topic);


                    // The third selection grays every chip still in the suggested list.
                    if (marketingTopics.getSelectedTopics().size() == 3) {
                        deactivateSuggestedTopics();
                    }

                } else {

                    // The count is checked before deselecting: going from three to two restores
                    // the suggested chips, and the deselected topic is then redrawn by
                    // deselectTopic.
                    if (marketingTopics.getSelectedTopics().size() == 3) {
                        activateSuggestedTopics();
                    }

                    deselectTopic(topic);

                }

                if (topicClickListener != null) {
                    // Reached after every accepted tap, select or deselect, with the selected list
                    // after the change.
                    topicClickListener.onSelectionChanged(marketingTopics.getSelectedTopics());

                }

            }
        });
    }

    private void selectTopic(UserMarketingProfile.Interests.Topic topic) {
        marketingTopics.selectTopic(topic);
        updateTopicView(topic);
    }

    private void deselectTopic(UserMarketingProfile.Interests.Topic topic) {
        marketingTopics.deselectTopic(topic);
        updateTopicView(topic);
    }

    public void updateTopicView(UserMarketingProfile.Interests.Topic topic) {
        View topicLayout = getChildAt(allTopics.indexOf(topic));
        renderTopic(topicLayout, topic);
    }

    private void showMaxTopicsSelectionLimitError() {
        Toast.makeText(getContext(),
                "You can only pick 3 topics!",
                Toast.LENGTH_SHORT).show();
    }

    private void deactivateSuggestedTopics() {
        // Only the text color changes here; backgrounds stay as they are, since these topics are
        // unselected.
        for (UserMarketingProfile.Interests.Topic topic : marketingTopics.getSuggestedTopics()) {
            View topicLayout = getChildAt(allTopics.indexOf(topic));
            TextView topicNameTextview = (TextView) topicLayout.findViewById(R.id.topicName);
            topicNameTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        }

    }

    private void activateSuggestedTopics() {
        for (UserMarketingProfile.Interests.Topic topic : marketingTopics.getSuggestedTopics()) {
            View topicLayout = getChildAt(allTopics.indexOf(topic));
            TextView topicNameTextview = (TextView) topicLayout.findViewById(R.id.topicName);
            topicNameTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

    }
}
