package com.synora.android.v3.aiCaption.model;

import java.io.Serializable;

/**
 * One selectable option (an industry or a tone) on the caption settings screen.
 */
public class AICaptionSettingObject implements Serializable {

    public String text;
    public boolean selected;

    public AICaptionSettingObject(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
