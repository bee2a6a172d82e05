/*
 * Carries one dialog button's text, background and text colours, id and placement, and travels
 * inside GenericDialog's arguments as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same five values in the same order, so a change to one must be matched in the other.
 */
package com.synora.android.shared.widget.genericDialog;

import android.os.Parcel;
import android.os.Parcelable;

public class GenericDialogButton implements Parcelable {

    /**
     * Parcelled by ordinal, so reordering or inserting constants changes how saved values read
     * back.
     */
    public enum Gravity {
        START,
        CENTER,
        END,
        FULL_WIDTH
    }

    public String buttonText;

    public int backgroundColor;

    public int textColor;

    public String buttonId;

    public Gravity gravity;

    public Gravity getGravity() {
        return gravity;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getButtonId() {
        return buttonId;
    }

    public GenericDialogButton(Parcel in) {
        buttonText = in.readString();
        backgroundColor = in.readInt();
        textColor = in.readInt();
        buttonId = in.readString();
        // The ordinal is mapped back through values(), so it must be one of the four that
        // writeToParcel can write.
        gravity = Gravity.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonText);
        dest.writeInt(backgroundColor);
        dest.writeInt(textColor);
        dest.writeString(buttonId);
        dest.writeInt(gravity.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GenericDialogButton> CREATOR = new Creator<GenericDialogButton>() {
        @Override
        public GenericDialogButton createFromParcel(Parcel in) {
            return new GenericDialogButton(in);
        }

        @Override
        public GenericDialogButton[] newArray(int size) {
            return new GenericDialogButton[size];
        }
    };
}
