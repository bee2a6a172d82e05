/*
 * Gson-mapped model of how the chat asks for user input: an input mode, optional bottom sheet data
 * and an action to run when input is done.
 */
package com.synora.android.firebot.model.userInput;

import com.google.gson.annotations.SerializedName;
import com.synora.android.v2.models.action.BaseAction;

public class Input {
    public enum Type {
        @SerializedName("disabled") DISABLED,
        @SerializedName("userInput") USER_INPUT,
        @SerializedName("forcedInput") FORCED_INPUT,
        @SerializedName("bottomSheet") BOTTOM_SHEET,
        UNKNOWN
    }

    private Type type;
    private BottomSheet bottomSheetData;
    private BaseAction doneAction;

    /**
     * A missing or unrecognized type comes out of deserialization as null; the first call stores
     * UNKNOWN in its place, so later calls return the same value.
     */
    public Type getType() {
        if(type == null) {
            type = Type.UNKNOWN;
        }
        return type;
    }

    public BottomSheet getBottomSheetData() {
        return bottomSheetData;
    }

    public BaseAction getDoneAction() {
        return doneAction;
    }
}
