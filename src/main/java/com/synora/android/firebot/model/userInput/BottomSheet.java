/*
 * Gson-mapped bottom sheet holding a type tag and the topics-picker payload read from the
 * "topicsPickerData" key.
 */
package com.synora.android.firebot.model.userInput;

import com.google.gson.annotations.SerializedName;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;

public class BottomSheet {

    public enum Type {
        @SerializedName("topicsPicker")
        TOPICS_PICKER,
        UNKNOWN;
    }

    private Type type;

    @SerializedName("topicsPickerData")
    private MarketingTopics marketingTopics;

    public Type getType() {
        // A missing tag, or a value Gson cannot match to a constant, leaves the field null; it is
        // then pinned to UNKNOWN.
        if(type == null) {
            type = Type.UNKNOWN;
        }
        return type;
    }

    public MarketingTopics getMarketingTopics() {
        return marketingTopics;
    }
}
