package com.synora.android.firebot.model.userInput;

import com.google.gson.annotations.SerializedName;

/**
 * Wire values of the input mode; UNKNOWN has no serialized name.
 */
public class Input {
    public enum Type {
        @SerializedName("disabled") DISABLED,
        @SerializedName("userInput") USER_INPUT,
        @SerializedName("forcedInput") FORCED_INPUT,
        @SerializedName("bottomSheet") BOTTOM_SHEET,
        UNKNOWN
    }
}
