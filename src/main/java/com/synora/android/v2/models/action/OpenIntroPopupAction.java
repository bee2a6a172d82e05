package com.synora.android.v2.models.action;

import java.io.Serializable;

public class OpenIntroPopupAction extends BaseAction {
    /**
     * This always returns null, so callers must handle a missing result.
     */
    public IntroPopupData getIntroPopupData() {
        return null;
    }

    public static class IntroPopupData implements Serializable {
    }
}
