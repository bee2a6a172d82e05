package com.synora.android.v2.prescriptionsActivity.model.generic;

import com.synora.android.shared.model.media.Photo;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.io.Serializable;

/**
 * Holds logoDetails, info, action and backgroundImage as public fields, read back unchanged by the
 * getters.
 */
public class PrescriptionGeneric extends PrescriptionBase {

    /**
     * The name and icon glyph shown at the top of the card.
     */
    public static class LogoDetails implements Serializable {
        public String name;
        public String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    public LogoDetails logoDetails;
    public String info;
    public BaseAction action;
    public Photo backgroundImage;

    public String getInfo() {
        return info;
    }

    public Photo getBackgroundImage() {
        return backgroundImage;
    }

    public BaseAction getAction() {
        return action;
    }

    public LogoDetails getLogoDetails() {
        return logoDetails;
    }
}
