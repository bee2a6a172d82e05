/*
 * Abstract base for actions deserialized from JSON, where a single "type" string names both the
 * Type constant and, through the runtime type adapter, the subclass to build. It holds the fields
 * every action shares: display data (title, photo, style, icon), follow-up done and cancel actions
 * that are themselves actions, and two analytics payloads. canSendMessage is the inverse of
 * doNotReply, and isLoginRequiredForAction decides from type alone.
 */
package com.synora.android.v2.models.action;

import com.synora.android.shared.model.Icon;

import com.google.gson.annotations.SerializedName;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.shared.model.Style;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.utils.RuntimeTypeAdapterFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Abstraction for all the action classes
 */
public abstract class BaseAction implements Serializable {


    /**
     * browser types
     *
     * inAppBrowser- in app browser
     * systemBrowser- chrome/other default system browser
     */
    public enum BrowserType {
        @SerializedName("inAppBrowser") IN_APP_BROWSER,
        @SerializedName("systemBrowser") SYSTEM_BROWSER
    }

    /**
     * Possible types of Actions
     */
    public enum Type {
        @SerializedName("openAdvancedAnalytics") OPEN_ADVANCE_ANALYTICS,
        @SerializedName("sendChatMessage") SEND_CHAT_MESSAGE,
        @SerializedName("openPrescriptions") OPEN_PRESCRIPTIONS,
        @SerializedName("openBrowser") OPEN_BROWSER,
        @SerializedName("openQuickReport") OPEN_QUICK_REPORT,
        @SerializedName("sendUserFormattedMessage") SEND_USER_FORMATTED_MESSAGE,
        @SerializedName("openPublishCompose") OPEN_PUBLISH_COMPOSE,
        @SerializedName("authentication") AUTHENTICATION,
        @SerializedName("openPopup") OPEN_POPUP,
        @SerializedName("switchUI") SWITCH_UI,
        @SerializedName("systemNotificationPermission") SYSTEM_NOTIFICATION_PERMISSION,
        @SerializedName("openDMSettings") OPEN_DM_SETTINGS,
        @SerializedName("openProfile") OPEN_PROFILE,
        @SerializedName("openPaymentUpgradeScreen") OPEN_PAYMENT_UPGRADE_SCREEN,
        @SerializedName("openPowerFeaturesScreen") OPEN_POWER_FEATURES_SCREEN,
        @SerializedName("openIntroPopup") OPEN_INTRO_POPUP,
        @SerializedName("callAPI") CALL_API,
        @SerializedName("openPublishPostShareSheet") OPEN_PUBLISH_SHARE_SHEET,
        @SerializedName("openNewsletterContactsPicker") OPEN_NEWSLETTER_CONTACTS_PICKER,
        @SerializedName("openNewsletterSettings") OPEN_NEWSLETTER_SETTINGS,
        @SerializedName("openNewsletterSubscribers") OPEN_NEWSLETTER_SUBSCRIBERS,
        @SerializedName("openNewsletterUnsubscribers") OPEN_NEWSLETTER_UNSUBSCRIBERS,
        @SerializedName("sendEmail") SEND_EMAIL,
        @SerializedName("openTrialPopup") OPEN_TRIAL_POPUP,
        @SerializedName("openNotificationCenter") OPEN_NOTIFICATIONS,
        @SerializedName("openViralVideo") OPEN_VIRAL_VIDEO,
        @SerializedName("publishPostApproval") OPEN_PUBLISH_POST_FOR_APPROVAL,
        @SerializedName("publishPostApproved") OPEN_APPROVED_PUBLISH_POST,
        UNKNOWN;

        /**
         * Returns false for UNKNOWN and for null, since values() never contains null. Every other
         * constant is in values(), so OPEN_BROWSER, for example, gives true.
         */
        public static boolean isSupported(Type type){
            return type!= Type.UNKNOWN && Arrays.asList(Type.values()).contains(type);
        }
    };

    /**
     * refers to the {@link Type} of the action
     */
    public Type type;

    /**
     * text to be displayed on button
     */
    public String title;

    /**
     * icon of button
     */
    public Photo photo;

    /**
     * when true, no message can be sent for this action
     */
    public boolean doNotReply;

    public String id;

    /**
     * style for on button
     */
    public Style style;

    /**
     * this defines the action to be performed upon clicking this action
     */
    public BaseAction doneAction;

    /**
     * this defines the action to be performed upon closing this action
     * if null, gets closed upon clicking close click
     */
    public BaseAction cancelAction;

    /**
     * list of {@link GoogleAnalytics} associated with this action message
     */
    public List<GoogleAnalytics> analytics;

    /**
     * data object to send analytics_v2 data
     */
    public AnalyticsV2 analyticsV2;

    /**
     * Leaves every field at its default for deserialization or a subclass to fill.
     */
    public BaseAction() {
    }

    /**
     * Sets only these six fields; id, icon, doneAction, cancelAction and analytics stay null.
     */
    public BaseAction(Type type, String title, boolean doNotReply, Photo photo,
               Style style,
               AnalyticsV2 analyticsV2) {
        this.type = type;
        this.title = title;
        this.doNotReply = doNotReply;
        this.photo = photo;
        this.style = style;
        this.analyticsV2 = analyticsV2;
    }

    /**
     * Used by AuthenticationAction with doNotReply true; all other fields stay at their defaults.
     */
    public BaseAction(Type type, boolean doNotReply) {
        this.type = type;
        this.doNotReply = doNotReply;
    }

    /**
     * True unless doNotReply is set. An action built with the no-argument constructor allows
     * messages because doNotReply defaults to false.
     */
    public boolean canSendMessage() {
        return !doNotReply;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public Style getStyle() {
        return style;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public BaseAction getDoneAction() {
        return doneAction;
    }

    public BaseAction getCancelAction() {
        return cancelAction;
    }

    public List<GoogleAnalytics> getGoogleAnalytics() {
        return analytics;
    }

    public AnalyticsV2 getAnalyticsV2() {
        return analyticsV2;
    }

    public void setStyle(Style style){
        this.style = style;
    }
    /**
     * All the classes that extends {@link BaseAction} must be registered below,
     * whenever a new class extends {@link BaseAction}, register here
     */
    public static RuntimeTypeAdapterFactory getRuntimeTypeAdapterFactory() {
        RuntimeTypeAdapterFactory runtimeTypeAdapterFactory =
                RuntimeTypeAdapterFactory.of(BaseAction.class, "type");
        // Every label here equals the @SerializedName of a Type constant, e.g. "openBrowser" for
        // OPEN_BROWSER, so one "type" string selects both the subclass and the enum value.
        runtimeTypeAdapterFactory
                .registerSubtype(OpenBrowserAction.class, "openBrowser")
                .registerSubtype(OpenQuickReportsAction.class, "openQuickReport")
                .registerSubtype(OpenPrescriptionsAction.class, "openPrescriptions")
                .registerSubtype(SendChatMessageAction.class, "sendChatMessage")
                .registerSubtype(SendUserFormattedMessageAction.class, "sendUserFormattedMessage")
                .registerSubtype(OpenPublishComposeAction.class, "openPublishCompose")
                .registerSubtype(AuthenticationAction.class, "authentication")
                .registerSubtype(OpenPopupAction.class, "openPopup")
                .registerSubtype(SwitchUiAction.class, "switchUI")
                .registerSubtype(SystemNotificationPermissionAction.class, "systemNotificationPermission")
                .registerSubtype(OpenDmSettingsAction.class, "openDMSettings")
                .registerSubtype(OpenProfileAction.class, "openProfile")
                .registerSubtype(OpenPaymentUpgradeScreenAction.class, "openPaymentUpgradeScreen")
                .registerSubtype(OpenPowerFeaturesScreenAction.class, "openPowerFeaturesScreen")
                .registerSubtype(OpenIntroPopupAction.class, "openIntroPopup")
                .registerSubtype(CallAPIAction.class, "callAPI")
                .registerSubtype(OpenPublishPostShareSheetAction.class, "openPublishPostShareSheet")
                .registerSubtype(OpenNewsletterContactsPickerAction.class, "openNewsletterContactsPicker")
                .registerSubtype(OpenNewsletterSettingsAction.class, "openNewsletterSettings")
                .registerSubtype(OpenNewsletterSubscribersAction.class, "openNewsletterSubscribers")
                .registerSubtype(OpenNewsletterUnsubscribersAction.class, "openNewsletterUnsubscribers")
                .registerSubtype(SendEmailAction.class, "sendEmail")
                .registerSubtype(OpenTrialPopupAction.class, "openTrialPopup")
                .registerSubtype(OpenNotificationsAction.class, "openNotificationCenter")
                .registerSubtype(OpenViralVideoAction.class, "openViralVideo");
        // Of the default-subtype labels, "unknown" matches no Type serialized name.
        runtimeTypeAdapterFactory
                .registerDefaultSubtype(UnknownAction.class, "unknown");
        runtimeTypeAdapterFactory.registerDefaultSubtype(OpenAdvanceAnalyticsAction.class, "openAdvancedAnalytics");
        // Both approval labels, matching OPEN_PUBLISH_POST_FOR_APPROVAL and
        // OPEN_APPROVED_PUBLISH_POST, name the same OpenPostForApprovalFlow class.
        runtimeTypeAdapterFactory.registerDefaultSubtype(OpenPostForApprovalFlow.class, "publishPostApproval");
        runtimeTypeAdapterFactory.registerDefaultSubtype(OpenPostForApprovalFlow.class, "publishPostApproved");
        return runtimeTypeAdapterFactory;
    }

    /**
     * A switch on a null enum throws NullPointerException, so type must be set.
     * OPEN_ADVANCE_ANALYTICS, OPEN_BROWSER, OPEN_POPUP, SYSTEM_NOTIFICATION_PERMISSION,
     * OPEN_INTRO_POPUP and CALL_API return false, and every other constant, UNKNOWN included,
     * returns true.
     */
    public boolean isLoginRequiredForAction() {
        switch (type) {
            case OPEN_ADVANCE_ANALYTICS:
            case OPEN_BROWSER:
            case OPEN_POPUP:
            case SYSTEM_NOTIFICATION_PERMISSION:
            case OPEN_INTRO_POPUP:
            case CALL_API:
                return false;
            default:
                return true;
        }
    }

    // icon of a skill action button (older profile adapter)
    public Icon icon;

    public Icon getIcon() {
        return icon;
    }
}
