/*
 * Parcelable holder pairing a message id with one of two action kinds, so the pair can cross
 * Android component boundaries. Each static factory fills messageId plus exactly one action field
 * and leaves the other null. The Parcel constructor rebuilds all three fields in the order
 * writeToParcel wrote them.
 */
package com.synora.android.firebot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.synora.android.firebot.model.userInput.Action;
import com.synora.android.v2.models.action.BaseAction;

public class ActionContext implements Parcelable {

    public String messageId;
    public BaseAction action;

    public ActionContext() {

    }

    /**
     * Sets only the live action; userInputAction stays null, and Parcel writeValue/readValue carry
     * that null through.
     */
    public static ActionContext newInstance(BaseAction action, String messageId) {
        ActionContext actionContext = new ActionContext();
        actionContext.action = action;
        actionContext.messageId = messageId;
        return actionContext;
    }

    public BaseAction getAction() {
        return action;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: action first, then messageId, then userInputAction.
        dest.writeValue(action);
        dest.writeString(messageId);
        dest.writeValue(userInputAction);
    }

    public ActionContext(Parcel in) {
        // The class loader lets readValue resolve app-defined Parcelable or Serializable classes
        // when it rebuilds the action.
        action = (BaseAction) in.readValue(BaseAction.class.getClassLoader());
        messageId = in.readString();
        userInputAction = (Action) in.readValue(Action.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel instances; newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<ActionContext> CREATOR = new Parcelable.Creator<ActionContext>() {
        @Override
        public ActionContext createFromParcel(Parcel source) {
            return new ActionContext(source);
        }

        @Override
        public ActionContext[] newArray(int size) {
            return new ActionContext[size];
        }
    };

    /**
     * The older chat screens' action (firebot.model.userInput.Action) with the id of its message,
     * what their ActionHandler hands to its callback. getAction() stays the live action.
     */
    public Action userInputAction;

    /**
     * Counterpart for the older Action type: it fills userInputAction and leaves action null, so
     * getAction() returns null for these instances.
     */
    public static ActionContext newInstance(Action action, String messageId) {
        ActionContext actionContext = new ActionContext();
        actionContext.userInputAction = action;
        actionContext.messageId = messageId;
        return actionContext;
    }
}
