/*
 * Holds one user-input action that arrives as JSON and travels between Android components as a
 * Parcelable. @SerializedName keys map JSON names onto fields and enum constants. doneAction,
 * cancelAction and the lists inside PopupData hold further actions, so the structure is recursive.
 * Style, PopupData and PublishData are only Serializable, so writeValue stores them through Java
 * serialization while Action itself is written as a Parcelable. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them.
 */
package com.synora.android.firebot.model.userInput;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Action implements Parcelable, Serializable {

    /**
     * Private, so instances only come from Gson, the Parcel constructor or deserialization.
     */
    private Action() {
    }

    /**
     * A boolean field defaults to false, so an action whose JSON omits doNotReply can send a
     * message.
     */
    public boolean canSendMessage() {
        return doNotReply == false;
    }

    public List<GoogleAnalytics> getGoogleAnalytics() {
        return analytics;
    }

    public AnalyticsV2 getAnalyticsV2() {
        return analyticsV2;
    }

    public String getId() {
        return id;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The field is null when the JSON has no type key, or a name that no constant declares, since
     * Gson yields null for an unmatched enum name. The null is replaced once and stored, so
     * callers never get null.
     */
    public Type getType() {
        if (type == null) {
            type = Type.UNKNOWN;
        }
        return type;
    }

    public AuthType getAuthType() {
        return authType;
    }

    /**
     * Same fallback as getType: a missing channelType becomes Platform.UNKNOWN, which is then
     * stored in the field.
     */
    public Platform getPlatform() {
        if (platform == null) {
            platform = Platform.UNKNOWN;
        }
        return platform;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Photo getPhoto() {
        return photo;
    }

    public PublishData getPublishData() {
        return publishData;
    }

    public PopupData getPopupData() {
        return popupData;
    }

    public Action getDoneAction() {
        return doneAction;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    @Override
    public String toString() {
        // Reads the type field directly, so it prints null if getType has not yet replaced a
        // missing value.
        return String.format("Action {id:%s, title:%s, type:%s, doNotReply:%s}", id, title, type, doNotReply);
    }

    private Photo photo;
    private PopupData popupData;
    private PublishData publishData;
    private Style style;
    private String id;
    private String callbackUrl;
    private String title;
    private Type type;

    @SerializedName("authenticationType")
    private AuthType authType;

    @SerializedName("channelType")
    private Platform platform;
    private boolean doNotReply;
    private List<GoogleAnalytics> analytics;
    private AnalyticsV2 analyticsV2;
    /**
     * Further actions nested in this one; writeToParcel writes each through writeValue and the
     * Parcel constructor rebuilds it through CREATOR.
     */
    private Action doneAction;
    private Action cancelAction;

    public static class Style implements Serializable {

        private int width;
        private int offset;
        private String fontColor;
        private String backgroundColor;

        private Style() {
        }

        /**
         * Builds a style with offset left at 0 and the given width and colors used as they are,
         * without the empty checks that copyWithDefaults applies.
         */
        public static Style newInstance(int width, String defaultBackgroundColor, String defaultFontColor) {
            Style style = new Style();
            style.width = width;
            style.backgroundColor = defaultBackgroundColor;
            style.fontColor = defaultFontColor;
            return style;
        }

        /**
         * Copies offset unchanged and uses a default only where the source has no value: width 0
         * becomes defaultWidth, and a color that StringUtil.isEmpty reports empty becomes the
         * matching default. For a source with width 0, offset 4 and an empty background, the copy
         * gets defaultWidth, offset 4, defaultBackgroundColor and the source font color if set. A
         * null source throws IllegalArgumentException.
         */
        public static Style copyWithDefaults(Style styleToCopy, int defaultWidth, String defaultBackgroundColor, String defaultFontColor) {
            if (styleToCopy == null) {
                throw new IllegalArgumentException("Cannot copy from a null style object");
            }
            Style style = new Style();
            style.offset = styleToCopy.offset;
            style.width = styleToCopy.width != 0 ? styleToCopy.width : defaultWidth;
            style.backgroundColor = !StringUtil.isEmpty(styleToCopy.getBackgroundColor()) ? styleToCopy.getBackgroundColor() : defaultBackgroundColor;
            style.fontColor = !StringUtil.isEmpty(styleToCopy.getFontColor()) ? styleToCopy.getFontColor() : defaultFontColor;
            return style;
        }

        public int getWidth() {
            return width;
        }

        public int getOffset() {
            return offset;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

    }

    public static class PopupData implements Serializable {

        private String title;
        private String subTitle;
        private List<List<Action>> actions;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public List<List<Action>> getActions() {
            return actions;
        }

    }

    public static class PublishData implements Serializable {

        @SerializedName("post")
        private TakeOffTimeLineItemVo timelineItem;
        private Map<String, String> analyticsProperties;
        private List<String> authUids;
        private PublishPost publishPost;

        /**
         * Maps timelineItem and authUids on the first call and caches the result in publishPost,
         * so later calls return the same object. timelineItem must be non-null at that first call,
         * because the mapping calls its methods.
         */
        public PublishPost getPost() {
            if (publishPost == null) {
                publishPost = mapTimelineItemToPublishPost(timelineItem, authUids);
            }
            return publishPost;
        }

        public Map<String, String> getAnalyticsProperties() {
            return analyticsProperties;
        }

        private static PublishPost mapTimelineItemToPublishPost(TakeOffTimeLineItemVo timelineItem, List<String> authUids) {
            PublishPost.PostType postType;
            // A manual item with a nonzero sent time is MANUAL, a manual item with sent time 0 is
            // NOW, and any non-manual item is AUTO.
            if (timelineItem.isManual()) {
                if (timelineItem.getSentTime() != 0) {
                    postType = PublishPost.PostType.MANUAL;
                } else {
                    postType = PublishPost.PostType.NOW;
                }
            } else {
                postType = PublishPost.PostType.AUTO;
            }
            // The sent time goes to new Date as it is, so a NOW post with sent time 0 carries the
            // epoch date. The compose type is always NEW.
            return PublishPost.newInstanceFromFirebot(timelineItem.getId(), PublishPost.ComposeType.NEW, timelineItem.getText(), timelineItem.getImages(), postType, new Date(timelineItem.getSentTime()), authUids, PublishPost.Location.newInstance(timelineItem.getLocation()));
        }

    }

    /**
     * Reads values in the order writeToParcel wrote them. Adding, removing or reordering a field
     * in one method without the other shifts every later read and corrupts the object.
     */
    protected Action(Parcel in) {
        id = in.readString();
        callbackUrl = in.readString();
        title = in.readString();
        type = (Type) in.readValue(Type.class.getClassLoader());
        authType = (AuthType) in.readValue(AuthType.class.getClassLoader());
        platform = (Platform) in.readValue(Platform.class.getClassLoader());
        // doNotReply travels as one byte, 0x01 for true and 0x00 for false.
        doNotReply = in.readByte() != 0x00;
        // A marker byte comes before analytics: 0x01 means a list follows, 0x00 means the field
        // was null. This keeps a null list and an empty list distinct.
        if (in.readByte() == 0x01) {
            analytics = new ArrayList<GoogleAnalytics>();
            in.readList(analytics, GoogleAnalytics.class.getClassLoader());
        } else {
            analytics = null;
        }
        analyticsV2 = (AnalyticsV2) in.readValue(AnalyticsV2.class.getClassLoader());
        doneAction = (Action) in.readValue(Action.class.getClassLoader());
        cancelAction = (Action) in.readValue(Action.class.getClassLoader());
        photo = (Photo) in.readValue(Photo.class.getClassLoader());
        popupData = (PopupData) in.readValue(PopupData.class.getClassLoader());
        publishData = (PublishData) in.readValue(PublishData.class.getClassLoader());
        style = (Style) in.readValue(Style.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(callbackUrl);
        dest.writeString(title);
        dest.writeValue(type);
        dest.writeValue(authType);
        dest.writeValue(platform);
        dest.writeByte((byte) (doNotReply ? 0x01 : 0x00));
        if (analytics == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(analytics);
        }
        dest.writeValue(analyticsV2);
        dest.writeValue(doneAction);
        dest.writeValue(cancelAction);
        dest.writeValue(photo);
        // The popup's own actions are serialized with it, which is why Action is also Serializable.
        dest.writeValue(popupData);
        dest.writeValue(publishData);
        dest.writeValue(style);
    }

    /**
     * Required by the Parcelable contract. Parcel.readValue also uses it to rebuild doneAction and
     * cancelAction.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public enum Type {

        @SerializedName("sendChatMessage")
        SEND_CHAT_MESSAGE,
        @SerializedName("openPrescriptions")
        OPEN_PRESCRIPTIONS,
        @SerializedName("openBrowser")
        OPEN_BROWSER,
        @SerializedName("sendUserFormattedMessage")
        SEND_USER_FORMATTED_MESSAGE,
        @SerializedName("selectLocations")
        SELECT_LOCATIONS,
        @SerializedName("openPublishCompose")
        OPEN_PUBLISH_COMPOSE,
        @SerializedName("authentication")
        AUTHENTICATION,
        @SerializedName("openPopup")
        OPEN_POPUP,
        @SerializedName("switchUI")
        SWITCH_UI,
        UNKNOWN

    }

}
