/*
 * Gson model for a set of extra actions: a list of options, an icon and analytics data, with
 * hand-written deserializers for AdditionalActions, Option, Analytics and EventData. Each
 * deserializer reads its own object's keys and parses nested parts with a new plain Gson instance.
 * That instance has none of these deserializers registered, so nested Option, Analytics and
 * EventData values go through Gson's default reflection. A missing key becomes a null field,
 * because getAsJsonObject and getAsJsonArray return null for it and Gson.fromJson returns null for
 * a null element.
 */
package com.synora.android.v2.prescriptionsActivity.model;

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
import com.synora.android.shared.model.Icon;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalActions implements Serializable {
    public List<Option> options;
    public Icon icon;
    public Analytics analytics;


    public List<Option> getOptions() {
        return options;
    }

    public static class AdditionalActionsDeserializer implements JsonDeserializer<AdditionalActions> {
        @Override
        public AdditionalActions deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            Gson gson = new Gson();
            // A present icon or analytics value that is not a JSON object makes getAsJsonObject
            // throw ClassCastException.
            Icon icon = gson.fromJson(jsonObject.getAsJsonObject("icon"), Icon.class);
            Analytics analytics = gson.fromJson(jsonObject.getAsJsonObject("analytics"), Analytics.class);

            JsonArray optionsArray = jsonObject.getAsJsonArray("options");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Option objects instead of untyped maps.
            Type optionsListType = new TypeToken<List<Option>>() {

            }.getType();
            // Options parsed here by reflection keep every params key, with nested objects as
            // Gson's own map type. OptionDeserializer differs: it keeps only domain and urlid, as
            // JsonObject values.
            List<Option> options = gson.fromJson(optionsArray, optionsListType);

            AdditionalActions additionalActions = null;
            try {
                additionalActions = new AdditionalActions();
                additionalActions.icon = icon;
                additionalActions.analytics = analytics;
                additionalActions.options = options;
            } catch (JsonSyntaxException e) {
                return null;
            }
            return additionalActions;
        }
    }

    /**
     * One selectable action. callbackUrl and params are stored as received and are not interpreted
     * in this class.
     */
    public static class Option implements Serializable {
        public String originId;
        public Icon icon;
        public String title;
        public String subtitle;
        public String callbackUrl;
        public Map<String, Object> params;
        public Analytics analytics;


        public Icon getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public String getOriginId() {
            return originId;
        }

        /**
         * Builds a map from only the domain and urlid keys, each kept as a JsonObject, and drops
         * any other key. For example, {"domain":{"a":1},"x":1} yields a one-entry map under
         * domain. A domain or urlid value that is not an object makes getAsJsonObject throw
         * IllegalStateException, and a null paramsObject throws NullPointerException at has.
         */
        public static Map<String, Object> getParams(JsonObject paramsObject) {
            Map<String, Object> params = new HashMap<>();
            if (paramsObject.has("domain")) {
                JsonObject domainObject = paramsObject.get("domain").getAsJsonObject();
                params.put("domain", domainObject);
            }

            if (paramsObject.has("urlid")) {
                JsonObject urlid = paramsObject.get("urlid").getAsJsonObject();
                params.put("urlid", urlid);
            }
            return params;
        }

        public static class OptionDeserializer implements JsonDeserializer<Option> {
            @Override
            public Option deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String originId = StringUtil.extractString(jsonObject, "originId");

                Gson gson = new Gson();
                Icon icon = gson.fromJson(jsonObject.getAsJsonObject("icon"), Icon.class);
                String title = StringUtil.extractString(jsonObject, "title");
                String subtitle = StringUtil.extractString(jsonObject, "subtitle");
                String callbackUrl = StringUtil.extractString(jsonObject, "callbackUrl");

                // params starts as an empty map, so an Option built here never has null params,
                // even when the key is absent.
                Map<String, Object> params = new HashMap<>();
                if (jsonObject.has("params")) {
                    // getAsJsonObject casts, so a params value that is not an object, JSON null
                    // included, throws ClassCastException before getParams runs.
                    params = Option.getParams(jsonObject.getAsJsonObject("params"));
                }

                Analytics analytics = gson.fromJson(jsonObject.getAsJsonObject("analytics"), Analytics.class);

                Option additionalActions = null;
                try {
                    additionalActions = new Option();
                    additionalActions.originId = originId;
                    additionalActions.icon = icon;
                    additionalActions.title = title;
                    additionalActions.subtitle = subtitle;
                    additionalActions.callbackUrl = callbackUrl;
                    additionalActions.params = params;
                    additionalActions.analytics = analytics;
                } catch (JsonSyntaxException e) {
                    return null;
                }
                return additionalActions;
            }
        }
    }

    public static class Analytics implements Serializable {
        /**
         * Maps the JSON key event to this field, which the reflective parse done by the other
         * deserializers relies on.
         */
        @SerializedName("event")
        public EventData eventData;

        public static class AnalyticsDeserializer implements JsonDeserializer<Analytics> {
            @Override
            public Analytics deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                Gson gson = new Gson();
                // Reads the same event key that the annotation names, so the custom and reflective
                // paths both take eventData from one key.
                EventData eventData = gson.fromJson(jsonObject.getAsJsonObject("event"), EventData.class);

                Analytics additionalActions = null;
                try {
                    additionalActions = new Analytics();
                    additionalActions.eventData = eventData;
                } catch (JsonSyntaxException e) {
                    return null;
                }
                return additionalActions;
            }
        }

        public static class EventData implements Serializable {
            /**
             * Untyped list: with List<Object>, Gson turns JSON numbers into Double and objects
             * into its own map type, so [1, "a"] becomes [1.0, "a"].
             */
            public List<Object> onClick;

            public static class EventDataDeserializer implements JsonDeserializer<EventData> {
                @Override
                public EventData deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // An absent onClick key gives a null array, which fromJson turns into a null
                    // list.
                    JsonArray optionsArray = jsonObject.getAsJsonArray("onClick");

                    Type listType = new TypeToken<List<Object>>() {
                    }.getType();

                    Gson gson = new Gson();
                    List<Object> options = gson.fromJson(optionsArray, listType);

                    EventData additionalActions = null;
                    try {
                        additionalActions = new EventData();
                        additionalActions.onClick = options;
                    } catch (JsonSyntaxException e) {
                        return null;
                    }
                    return additionalActions;
                }
            }
        }
    }
}
