/*
 * Action that declares a Serializable PopupData type with no fields.
 */
package com.synora.android.v2.models.action;

import java.io.Serializable;

public class OpenPopupAction extends BaseAction {
    public PopupData getPopupData() {
        return null;
    }

    public static class PopupData implements Serializable {
    }
}
