/*
 * Models an error response: a status code, error text, title, message, a numeric service error
 * code, a flag that records whether the error was already handled, and optional metadata. Meta
 * carries trial-status data in Bahubali, lists of Platform values and an optional link. The nested
 * deserializers build Meta and Bahubali from JSON and keep a field null when its JSON is absent or
 * empty. Gson fills the fields directly, so the initial values below serve as defaults for keys
 * the JSON omits.
 */
package com.synora.android.shared.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.bahubali.model.TrialStatus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ErrorVo implements Serializable {

    public ErrorVo() {
    }

    /**
     * Only the message is set; title and meta stay null and the other fields keep their initial
     * values.
     */
    public ErrorVo(String message) {
        this();
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Defaults are statusCode 0, empty error and message, and a null title. JSON that omits these
     * keys leaves them so, because Gson builds the object through the no-arg constructor.
     */
    public int statusCode = 0;
    public String error = "";
    public String title;
    public String message = "";

    public String getError() {
        return error;
    }

    /**
     * Filled from whichever of code, buffrErrorCode or bufferErrorCode the JSON carries, and
     * written back out as code. It stays -1 when none is present.
     */
    @SerializedName(value = "code", alternate = {"buffrErrorCode", "bufferErrorCode"})
    public int buffrErrorCode = -1;
    /**
     * Starts false, so isUnHandledError reports true until setIsErrorHandled(true) is called.
     */
    public boolean isErrorHandled = false;
    public Meta meta;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getBuffrErrorCode() {
        return buffrErrorCode;
    }

    public void setBuffrErrorCode(int buffrErrorCode) {
        this.buffrErrorCode = buffrErrorCode;
    }

    public boolean isUnHandledError() {
        return !this.isErrorHandled;
    }

    public void setIsErrorHandled(boolean isErrorHandled) {
        this.isErrorHandled = isErrorHandled;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta implements Serializable {

        public Bahubali bahubali;
        public List<Platform> disableThirdpartySites;
        public List<Platform> authLimitHitNetworks;
        public LinkDO link = null;

        public Bahubali getBahubali() {
            return bahubali;
        }

        /**
         * Replaces a null list with a new empty one and stores it, so callers never see null and
         * items added to the returned list stay on this Meta.
         */
        public List<Platform> getDisableThirdpartySites() {
            if(disableThirdpartySites == null) {
                disableThirdpartySites = new ArrayList<>();
            }
            return disableThirdpartySites;
        }

        public LinkDO getLink() {
            return link;
        }

        public Meta(Bahubali bahubali) {
            this.bahubali = bahubali;
        }

        /**
         * Caption and URL of an optional link, read by reflection in MetaDeserializer.
         */
        public static class LinkDO {
            public String caption;
            public String url;

            public String getCaption() {
                return caption;
            }

            public String getUrl() {
                return url;
            }

        }

        public static class Bahubali implements Serializable {

            public TrialStatus.Status getStatus() {
                return status;
            }

            public String preSelectedFeatureID;
            public TrialStatus.Status status;
            public List<Object> featureLimits;

            public Bahubali(String preSelectedFeatureID, TrialStatus.Status status) {
                this.preSelectedFeatureID = preSelectedFeatureID;
                this.status = status;
            }

            public static class BahubaliDeserializer implements JsonDeserializer<Bahubali> {

                @Override
                public Bahubali deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

                    JsonObject object = json.getAsJsonObject();

                    String preSelectedFeatureID = object.has ("preSelectedFeatureID") ? StringUtil.extractString(object, "preSelectedFeatureID") : null;

                    String status = StringUtil.extractString(object, "status");
                    // Status is required: valueOf needs the exact name of a TrialStatus.Status
                    // constant and throws for any other string, or a NullPointerException for
                    // null.
                    TrialStatus.Status statusEnum = TrialStatus.Status.valueOf(status);

                    JsonArray bahubaliArr = object.getAsJsonArray("featureLimits");
                    Type type = new TypeToken<List<Object>>() {}.getType();
                    // A plain Gson parses this into a generic list, so each element becomes
                    // whatever Gson maps that JSON value to, such as a map, string or double. A
                    // missing key gives a null list.
                    List<Object> bahubaliArrList = new Gson().fromJson(bahubaliArr, type);

                    Bahubali model = null;
                    try {
                        model = new Bahubali(null, statusEnum);

                        if(preSelectedFeatureID != null) {
                            model.preSelectedFeatureID = preSelectedFeatureID;
                        }

                        // An empty array and a missing key both leave featureLimits null: []
                        // parses to an empty list, which this check skips.
                        if (bahubaliArrList != null && !bahubaliArrList.isEmpty()) {
                            model.featureLimits = bahubaliArrList;
                        }

                    } catch (JsonSyntaxException exception) {
                        return null;
                    }
                    return model;
                }
            }
        }

        public static class MetaDeserializer implements JsonDeserializer<Meta> {

            @Override
            public Meta deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

                JsonObject object = json.getAsJsonObject();
                Bahubali bahubali = null;
                Gson gson = new Gson();

                if (object.has("bahubali")) {
                    JsonObject bahubaliObj = object.getAsJsonObject("bahubali");
                    // A plain Gson reads bahubali by reflection on its fields rather than through
                    // BahubaliDeserializer, so an unknown status name becomes null here instead of
                    // throwing.
                    bahubali = gson.fromJson(bahubaliObj, Bahubali.class);
                }

                // One type token serves both platform lists; a missing array key yields a null
                // list.
                Type type = new TypeToken<List<Platform>>() {
                }.getType();
                JsonArray disableThirdpartySitesArr = object.getAsJsonArray("disableThirdpartySites");
                List<Platform> disableThirdpartySitesArrList = gson.fromJson(disableThirdpartySitesArr, type);

                JsonArray authLimitHitNetworksArr = object.getAsJsonArray("authLimitHitNetworks");
                List<Platform> authLimitHitNetworkList = gson.fromJson(authLimitHitNetworksArr, type);

                LinkDO link = null;
                if(object.has("link")) {
                    JsonObject context = object.getAsJsonObject("link");
                    link = gson.fromJson(context, LinkDO.class);
                }

                Meta model = null;
                // The whole Meta is null only when none of bahubali, the site lists or link is
                // present.
                if(bahubali != null || disableThirdpartySitesArrList != null || authLimitHitNetworkList != null || link != null) {
                    try {
                        model = new Meta(bahubali);
                        // Empty arrays still cause a Meta to be built but leave the field null:
                        // {"disableThirdpartySites":[]} gives a Meta whose
                        // getDisableThirdpartySites returns a new empty list.
                        if (disableThirdpartySitesArrList != null && !disableThirdpartySitesArrList.isEmpty()) {
                            model.disableThirdpartySites = disableThirdpartySitesArrList;
                        }

                        if (authLimitHitNetworkList != null && !authLimitHitNetworkList.isEmpty()) {
                            model.authLimitHitNetworks = authLimitHitNetworkList;
                        }

                        if(link != null) {
                            model.link = link;
                        }

                    } catch (JsonSyntaxException exception) {
                        return null;
                    }
                }
                return model;
            }
        }
    }

}
