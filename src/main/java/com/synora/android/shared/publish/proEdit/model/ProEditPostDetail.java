package com.synora.android.shared.publish.proEdit.model;

import java.io.Serializable;

/**
 * Holds the selected, edited and valid flags of one post in the pro-edit flow, all set at
 * construction and changeable afterwards. It also carries an enum naming the two compose screens.
 */
public class ProEditPostDetail implements Serializable {

    public boolean isSelected;
    public boolean isEdited;
    public boolean isValid;

    public ProEditPostDetail(boolean isSelected, boolean isEdited, boolean isValid) {
        this.isSelected = isSelected;
        this.isEdited = isEdited;
        this.isValid = isValid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public enum ComposeScreenType {
        /**
         * getValue() gives the display label, such as "Pro Edit", while name() still gives the
         * constant PRO_EDIT.
         */
        COMPOSE("Compose"),
        PRO_EDIT("Pro Edit");

        public String value;

        ComposeScreenType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
