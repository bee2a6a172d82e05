/*
 * Carries the popup's title, description and button labels as a Serializable object; each getter
 * returns its field unless StringUtil reports it empty, then loads a default string resource
 * through the Synora application context.
 */
package com.synora.android.shared.inAppRating.inAppRatingController.model;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

public class AppRatingPopup implements Serializable {
    public String title;
    public String description;
    public String rateBtnTitle;
    public String skipBtnTitle;

    /**
     * Returns an instance with all four fields null, so every getter yields its resource default.
     */
    public static AppRatingPopup newDefaultInstance() {
        return new AppRatingPopup();
    }

    public String getTitle() {
        // The default is looked up on every call rather than stored, so the field itself stays
        // null.
        return StringUtil.isEmpty(title) ? Synora.getInstance().getApplicationContext().getResources().getString(R.string.app_rating_popup_default_title) : title;
    }

    public String getDescription() {
        return StringUtil.isEmpty(description) ? Synora.getInstance().getApplicationContext().getResources().getString(R.string.app_rating_popup_default_desc) : description;
    }

    public String getRateBtnTitle() {
        return StringUtil.isEmpty(rateBtnTitle) ? Synora.getInstance().getApplicationContext().getResources().getString(R.string.app_rating_popup_default_rate_btn_title) : rateBtnTitle;
    }

    public String getSkipBtnTitle() {
        return StringUtil.isEmpty(skipBtnTitle) ? Synora.getInstance().getApplicationContext().getResources().getString(R.string.app_rating_popup_default_skip_btn_title) : skipBtnTitle;
    }
}
