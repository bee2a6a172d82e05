/*
 * Gson-mapped description of a chat keyboard whose keys are actions laid out in rows, plus a
 * factory that builds one fixed keyboard in code.
 */
package com.synora.android.firebot.model.userInput;

import com.google.gson.annotations.SerializedName;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenPowerFeaturesScreenAction;

import java.util.ArrayList;
import java.util.List;

public class Keyboard {
    public enum Type {
        @SerializedName("alphaNumeric") ALPHA_NUMERIC,
        @SerializedName("numeric") NUMERIC,
        @SerializedName("email") EMAIL,
        @SerializedName("custom") CUSTOM,
        UNKNOWN
    }

    public Type type;
    /**
     * The outer list holds rows; each inner list holds the actions of one row.
     */
    public List<List<BaseAction>> keys;
    public boolean isCollapsible;

    public List<List<BaseAction>> getKeys() {
        return keys;
    }

    public boolean isCollapsible() {
        return isCollapsible;
    }

    /**
     * Builds a CUSTOM, collapsible keyboard with exactly one row holding a single power-features
     * action, setting the fields directly because nothing is deserialized here.
     */
    public static Keyboard newTwitterPowerFeatureKeyboardInstance() {
        Keyboard keyboard = new Keyboard();
        keyboard.type = Type.CUSTOM;
        keyboard.isCollapsible = true;
        keyboard.keys = new ArrayList<>();
        List<BaseAction> row = new ArrayList<>();
        row.add(OpenPowerFeaturesScreenAction.newTwitterPowerFeatureInstance());
        keyboard.keys.add(row);
        return keyboard;
    }
}
