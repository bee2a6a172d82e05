/*
 * Lays out each topic from MarketingTopics.getAllTopics as a chip in a flow layout, in list order.
 * Child index i matches allTopics index i, and updateTopicView and the activate and deactivate
 * methods rely on that match. Clicks select or deselect topics within selectableLimit, recolor
 * chips, and report through Listener. At the limit, unselected chips get the disabled colors, and
 * clicks on them report a limit hit instead of selecting.
 */
package com.synora.android.v2.addEditTopics.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import timber.log.Timber;

public class TopicPickerView extends FlowLayout {

    public ColorStateList disabledColorStateList;
    public ColorStateList enabledColorStateList;
    public MarketingTopics marketingTopics;
    public Listener listener;
    /**
     * Child views mirror this list's order, so lookups through indexOf land on the matching chip.
     */
    public List<UserMarketingProfile.Interests.Topic> allTopics;
    public int selectableLimit;

    public TopicPickerView(Context context) {
        super(context);
        initView();
        initTextColors();
    }

    public TopicPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initTextColors();
    }

    public final void initView() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) getResources().getDimension(R.dimen.screen_padding_eight);
        setPadding(padding, padding, padding, padding);
    }

    public final void initTextColors() {
        enabledColorStateList = ContextCompat.getColorStateList(getContext(), R.color.v2_topics_item_textcolor_enabled);
        disabledColorStateList = ContextCompat.getColorStateList(getContext(), R.color.v2_topics_item_textcolor_disabled);
    }

    public void setListeners(Listener listener) {
        this.listener = listener;
    }

    public void updateTopicsList(MarketingTopics marketingTopics) {
        this.marketingTopics = marketingTopics;
        this.selectableLimit = marketingTopics.getSelectableLimit();
        allTopics = marketingTopics.getAllTopics();
        // An empty list hides the view, but showTopics still runs and clears the old chips.
        if (allTopics.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        showTopics();
    }

    public final void showTopics() {
        removeOldTopics();
        renderNewTopics();
    }

    public final void removeOldTopics() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public final void renderNewTopics() {
        for (UserMarketingProfile.Interests.Topic topic : allTopics) {
            // Inflating with this as the root attaches the item, so it becomes the last child.
            inflate(getContext(), R.layout.v2_topic_item_layout, this);

            View topicView = getChildAt(getChildCount() - 1);
            renderTopic(topicView, topic);
            topicView.setOnClickListener(clickedView -> onTopicClicked(topic));
        }
    }

    public final void renderTopic(final View view, final UserMarketingProfile.Interests.Topic topic) {

        CheckedTextView topicNameTextView = view.findViewById(R.id.topic_name_textview);

        SpannableString spannableString = new SpannableString(topic.getName().toUpperCase());
        if (topic.getHighlightSpans() != null) {
            for (Pair<Integer, Integer> span : topic.getHighlightSpans()) {
                // Selected topics are drawn without highlights.
                if (topic.isSelected()) {
                    continue;
                }
                int customTopicTextInStartIndex = span.first;
                int customTopicTextInEndIndex = span.second;
                // A span is applied only if its end fits the uppercased name: for "yoga" (length
                // 4), a span (0,6) is logged and skipped.
                if (spannableString.length() >= span.second) {
                    spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow_background_highlight)), customTopicTextInStartIndex, customTopicTextInEndIndex, 0);
                } else {
                    Timber.e(new IllegalArgumentException("Span range exceeded string length"), "Topic id: %s, Topic plain text: %s", topic.getId(), topic.getName().toUpperCase());
                }
            }
        }
        topicNameTextView.setText(spannableString);
        if (topic.isSelected()) {
            topicNameTextView.setChecked(true);
            enableTopic(topicNameTextView);
        } else {
            topicNameTextView.setChecked(false);
            // At the limit, unselected chips are greyed: with a limit of 3 and three selected, all
            // unselected chips get the disabled colors.
            if (marketingTopics.getSelectedTopics().size() >= selectableLimit) {
                disableTextView(topicNameTextView);
            } else {
                enableTopic(topicNameTextView);
            }
        }
    }

    public final void onTopicClicked(UserMarketingProfile.Interests.Topic topic) {
        if (!topic.isSelected()) {
            if (marketingTopics.getSelectedTopics().size() >= selectableLimit) {
                onMaxTopicsSelectionLimitError();
                return;
            } else {
                marketingTopics.selectTopic(topic);
                // Reaching the limit exactly greys the suggested chips, for example when the third
                // of three is picked.
                if (marketingTopics.getSelectedTopics().size() == selectableLimit) {
                    //deactivate other suggested selected topics
                    deactivateSuggestedTopics();
                }
            }
        } else {
            // Checked before deselecting, because the count drops afterwards: at 3 of 3, the
            // suggested chips are re-enabled and then the clicked topic is deselected.
            if (marketingTopics.getSelectedTopics().size() == selectableLimit) {
                //activate other suggested selected topics
                activateSuggestedTopics();
            }
            marketingTopics.deselectTopic(topic);
        }

        // Only the clicked chip is fully re-rendered; other chips change color only through the
        // activate and deactivate methods.
        updateTopicView(topic);
        if (listener != null) {
            listener.onSelectionChanged(marketingTopics);
        }
    }

    public final void updateTopicView(UserMarketingProfile.Interests.Topic topic) {
        // indexOf uses Topic.equals and returns the first equal topic's position.
        int topicIndex = allTopics.indexOf(topic);
        View topicView = getChildAt(topicIndex);
        renderTopic(topicView, topic);
    }

    public final void onMaxTopicsSelectionLimitError() {
        if (listener != null) {
            listener.onTopicsLimitHit();
        }
    }

    public final void deactivateSuggestedTopics() {
        // Only suggested topics' chips are recolored; other chips keep their colors until
        // re-rendered.
        for (UserMarketingProfile.Interests.Topic suggestedTopic : marketingTopics.getSuggestedTopics()) {
            int topicIndex = allTopics.indexOf(suggestedTopic);
            View topicView = getChildAt(topicIndex);
            CheckedTextView topicNameTextView = topicView.findViewById(R.id.topic_name_textview);
            disableTextView(topicNameTextView);
        }
    }

    public final void activateSuggestedTopics() {
        for (UserMarketingProfile.Interests.Topic suggestedTopic : marketingTopics.getSuggestedTopics()) {
            int topicIndex = allTopics.indexOf(suggestedTopic);
            View topicView = getChildAt(topicIndex);
            CheckedTextView topicNameTextView = topicView.findViewById(R.id.topic_name_textview);
            enableTopic(topicNameTextView);
        }
    }

    public final void enableTopic(TextView topicNameTextView) {
        topicNameTextView.setTextColor(enabledColorStateList);
    }

    public final void disableTextView(TextView topicNameTextView) {
        topicNameTextView.setTextColor(disabledColorStateList);
    }

    public interface Listener {

        void onTopicsLimitHit();

        void onSelectionChanged(MarketingTopics marketingTopics);
    }
}
