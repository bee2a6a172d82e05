package com.synora.android.shared.takeoff.vo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

/**
 * An image of a post, as the publish backend stores it: its id and the URLs of its small, medium
 * and high sizes, with the backend's verdict on the image (imageMeta) and whether it is shown with
 * a play button (a video's thumbnail). Field names follow the JSON keys, so plain Gson reads and
 * writes it too.
 */
public class TakeOffTimeLineImagesVo implements Serializable {

    @Expose
    public String guid;
    @Expose
    public String small;
    @Expose
    public String medium;
    @Expose
    public String high;
    public ImageMeta imageMeta;
    public boolean showPlayButton;

    public TakeOffTimeLineImagesVo() {
    }

    /**
     * One URL fills all three sizes.
     */
    public TakeOffTimeLineImagesVo(String url) {
        this(url, url, url);
    }

    public TakeOffTimeLineImagesVo(String small, String medium, String high) {
        this.small = small;
        this.medium = medium;
        this.high = high;
    }

    public String getGuid() {
        return guid;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    /**
     * Null when the backend sent no verdict on the image.
     */
    public ImageMeta getImageMeta() {
        return imageMeta;
    }

    public boolean showPlayButton() {
        return showPlayButton;
    }

    /**
     * Two entries are the same image when their id and all three URLs match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TakeOffTimeLineImagesVo)) {
            return false;
        }
        TakeOffTimeLineImagesVo other = (TakeOffTimeLineImagesVo) o;
        return same(guid, other.guid) && same(small, other.small)
                && same(medium, other.medium) && same(high, other.high);
    }

    @Override
    public int hashCode() {
        int result = guid != null ? guid.hashCode() : 0;
        result = 31 * result + (small != null ? small.hashCode() : 0);
        result = 31 * result + (medium != null ? medium.hashCode() : 0);
        result = 31 * result + (high != null ? high.hashCode() : 0);
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The backend's verdict on an image: whether Instagram accepts it, and whether it can only be
     * sent as a reminder, with the title and message to show the user.
     */
    public static class ImageMeta implements Serializable {
        public boolean isValidInstagramImage = true;
        public boolean mustSendAsReminder;
        public String displayTitle;
        public String displayMessage;

        public boolean isValidInstagramImage() {
            return isValidInstagramImage;
        }

        public boolean isMustSendAsReminder() {
            return mustSendAsReminder;
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        /**
         * Empty, not null, when no message was sent.
         */
        public String getDisplayMessage() {
            return displayMessage != null ? displayMessage : "";
        }
    }

    /**
     * A missing key leaves its field at the default: null for text, false for showPlayButton, and
     * a valid Instagram image when imageMeta has no verdict.
     */
    public static class TakeOffTimeLineImagesVoDeserializer implements JsonDeserializer<TakeOffTimeLineImagesVo> {

        @Override
        public TakeOffTimeLineImagesVo deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();

            TakeOffTimeLineImagesVo image = new TakeOffTimeLineImagesVo();
            image.guid = StringUtil.extractString(object, "guid");
            image.small = StringUtil.extractString(object, "small");
            image.medium = StringUtil.extractString(object, "medium");
            image.high = StringUtil.extractString(object, "high");
            if (object.has("showPlayButton") && !object.get("showPlayButton").isJsonNull()) {
                image.showPlayButton = object.get("showPlayButton").getAsBoolean();
            }
            if (object.has("imageMeta") && object.get("imageMeta").isJsonObject()) {
                JsonObject meta = object.getAsJsonObject("imageMeta");
                ImageMeta imageMeta = new ImageMeta();
                if (meta.has("isValidInstagramImage") && !meta.get("isValidInstagramImage").isJsonNull()) {
                    imageMeta.isValidInstagramImage = meta.get("isValidInstagramImage").getAsBoolean();
                }
                if (meta.has("mustSendAsReminder") && !meta.get("mustSendAsReminder").isJsonNull()) {
                    imageMeta.mustSendAsReminder = meta.get("mustSendAsReminder").getAsBoolean();
                }
                imageMeta.displayTitle = StringUtil.extractString(meta, "displayTitle");
                imageMeta.displayMessage = StringUtil.extractString(meta, "displayMessage");
                image.imageMeta = imageMeta;
            }
            return image;
        }
    }
}
