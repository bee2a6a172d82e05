/*
 * Immutable description of one dialog button (text, colors, id, placement) that can be written to
 * a Parcel; this is how GenericDialog carries its button list in the fragment arguments. Instances
 * come from the nested Builder, which starts with a white background, black text and full width.
 * GenericDialog reads the values back through the getters when it creates each button view.
 */
package com.synora.android.widget.genericDialog;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;

/**
 * Button class for GenericDialog.
 */
public class GenericDialogButton implements Parcelable {

    private String buttonText;
    private int backgroundColor;
    private int textColor;
    private String buttonId;
    private Gravity gravity;

    public GenericDialogButton(Builder builder) {
        this.buttonText = builder.buttonText;
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
        this.buttonId = builder.buttonId;
        this.gravity = builder.gravity;
    }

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

    public enum Gravity{
        LEFT, CENTER, RIGHT, FULL_WIDTH
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Gravity travels as its
     * ordinal, so the enum's constant order must stay the same between writing and reading.
     */
    protected GenericDialogButton(Parcel in) {
        buttonText = in.readString();
        backgroundColor = in.readInt();
        textColor = in.readInt();
        buttonId = in.readString();
        gravity = Gravity.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonText);
        dest.writeInt(backgroundColor);
        dest.writeInt(textColor);
        dest.writeString(buttonId);
        dest.writeInt(gravity.ordinal());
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

    /**
     * The id comes first and the text second, matching the Builder constructor. The id is what the
     * click listener receives.
     */
    public static Builder builder(String buttonId, String buttonText) {
        return new Builder(buttonId, buttonText);
    }

    public final static class Builder {
        private String buttonId;
        private String buttonText;
        /**
         * Defaults applied when backgroundColor or textColor is never called; gravity always
         * starts as FULL_WIDTH.
         */
        private int backgroundColor = Color.WHITE;
        private int textColor = Color.BLACK;
        private Gravity gravity = Gravity.FULL_WIDTH;

        public Builder(String buttonId, String buttonText) {
            this.buttonId = buttonId;
            this.buttonText = buttonText;
        }

        public Builder backgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public GenericDialogButton build() {
            return new GenericDialogButton(this);
        }

    }

}
