/*
 * Action naming a third-party site and a Platform for the power features screen, passing its
 * display fields (title, enabled flag, photo, style and analytics) up to BaseAction. The static
 * factory builds the one preset with fixed display values.
 */
package com.synora.android.v2.models.action;

import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.shared.model.Style;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.vo.auth.Platform;

public class OpenPowerFeaturesScreenAction extends BaseAction {
    public String thirdPartySite;
    public Platform platform;

    public OpenPowerFeaturesScreenAction(Type actionType, String thirdPartySite, Platform platform, String title, boolean enabled, Photo photo, Style style, AnalyticsV2 analytics) {
        super(actionType, title, enabled, photo, style, analytics);
        this.thirdPartySite = thirdPartySite;
        this.platform = platform;
    }

    /**
     * Preset for Platform.TWITTER with type OPEN_POWER_FEATURES_SCREEN, enabled, and a fixed
     * photo, style and analytics event name; every call builds new objects rather than reusing
     * one.
     */
    public static OpenPowerFeaturesScreenAction newTwitterPowerFeatureInstance() {
        Photo photo = Photo.newInstance("https://firebot-media.crowdfireapp.com/images/admin_1484144260112.png");
        Style style = Style.newInstance(6, "#FFFFFF", "#000000");
        AnalyticsV2 analytics = AnalyticsV2.newTwitterPowerFeatureAnalyticsInstance("[Bot Command] Twitter Features");
        return new OpenPowerFeaturesScreenAction(Type.OPEN_POWER_FEATURES_SCREEN, "Twitter", Platform.TWITTER, "Twitter Growth Features", true, photo, style, analytics);
    }

    public String getThirdPartySite() {
        return thirdPartySite;
    }

    public Platform getPlatform() {
        return platform;
    }
}
