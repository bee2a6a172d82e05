/*
 * Models an analytics response as a list of Records plus an Info message, where each Records is
 * one titled chart section with its Data entries and an optional Error. Each Data pairs a metric
 * with an Overview of current and previous gains and an Advanced series of CurrentPeriod points.
 * The nested static deserializers build Error, Data, Info, Overview and Advanced objects field by
 * field from a JsonObject, and take effect only on a Gson instance they are registered with.
 * DataDeserializer parses its nested Overview and Advanced with a new plain Gson, so on that path
 * those objects are filled by reflection and their own deserializers are not used.
 */
package com.synora.android.v2.NavBarHome.myContent.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class AdvanceAnalyticsData implements Serializable {

    /**
     * Gson maps these fields from the records and info keys by field name, and a key that is
     * missing leaves its field null.
     */
    public List<Records> records;
    public Info info;

    /**
     * The body is empty, so every field starts null until Gson or the caller assigns it.
     */
    public AdvanceAnalyticsData(){

    }

    public List<Records> getRecords() {
        return records;
    }

    public Info getInfo() {
        return info;
    }


    /**
     * One point of an Advanced series. The timestamp is a boxed Long, so a missing value stays
     * null, while a missing count reads as 0.
     */
    public class CurrentPeriod implements Serializable {

        public int count;
        public String key;

        public Long timestamp;

        public int getCount() {
            return count;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * One section of the response. type, displayName and chartType describe the section, and data
     * and error come straight from the JSON with no check that either one is present.
     */
    public class Records implements Serializable {

        public String type;
        public String displayName;
        public String chartType;
        public List<Data> data;
        public Error error;

        public Error getError() { return  error; }

        public String getType() {
            return type;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getChartType() {
            return chartType;
        }

        public List<Data> getData() {
            return data;
        }
    }

    public static class Error implements Serializable{
        public int code;
        public String title;
        public String message;

        public int getCode(){ return code; }

        public String getTitle(){ return title; }

        public String getMessage(){ return message; }

        /**
         * Reads code with get(...).getAsInt(), so the key must be present. A missing key makes get
         * return null and the call throws NullPointerException. Title and message are taken as
         * whatever StringUtil.extractString returns for their keys.
         */
        public static class ErrorDeserializer implements JsonDeserializer<Error> {
            @Override
            public Error deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                // getAsJsonObject throws IllegalStateException when the element is an array, a
                // primitive or JSON null.
                JsonObject jsonObject = json.getAsJsonObject();

                int code = jsonObject.get("code").getAsInt();
                String title = StringUtil.extractString(jsonObject, "title");
                String message = StringUtil.extractString(jsonObject, "message");

                try {
                    Error err = new Error();
                    err.code = code;
                    err.title = title;
                    err.message = message;

                    return err;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }

    }

    public static class Data implements Serializable {
        public String metric;
        /**
         * metricKey has no getter and is read only through the public field.
         */
        public String metricKey;
        public Overview overView;
        public Advanced advanced;

        public Advanced getAdvanced() {
            return advanced;
        }

        public String getMetric() {
            return metric;
        }


        public Overview getOverView() {
            return overView;
        }

        public static class DataDeserializer implements JsonDeserializer<Data> {
            @Override
            public Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException
            {
                JsonObject jsonObject = json.getAsJsonObject();

                String metric = StringUtil.extractString(jsonObject, "metric");

                String metricKey = StringUtil.extractString(jsonObject, "metricKey");

                // A fresh Gson has no custom adapters, so Overview and Advanced are mapped field
                // by field by reflection and not through OverviewDeserializer or
                // AdvancedDeserializer.
                Gson gson = new Gson();

                // getAsJsonObject(name) returns null for a missing key, and fromJson returns null
                // for a null element, so the field is left null. A value that is not an object
                // throws ClassCastException. Both fields keep the JSON key spelling overView.
                Overview overview = gson.fromJson(jsonObject.getAsJsonObject("overView"), Overview.class);
                Advanced advanced = gson.fromJson(jsonObject.getAsJsonObject("advanced"), Advanced.class);

                try {
                    Data data = new Data();
                    data.metric = metric;
                    data.metricKey = metricKey;
                    data.overView = overview;
                    data.advanced = advanced;

                    return data;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
    }


    public static class Info implements Serializable {
        public String message;

        public String getMessage() {
            return message;
        }

        /**
         * Builds an Info from the message key only and ignores any other keys.
         */
        public static class InfoDeserializer implements JsonDeserializer<Info> {
            @Override
            public Info deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException
            {
                JsonObject jsonObject = json.getAsJsonObject();

                String message = StringUtil.extractString(jsonObject, "message");

                try {
                    Info info = new Info();
                    info.message = message;
                    return info;
                } catch (JsonSyntaxException e) {
                    return null;
                }

            }
        }
    }

    /**
     * Holds gains as floats but change and percentage as ints.
     */
    public static class Overview implements Serializable {
        public String indicator;
        public float gainInCurrentPeriod;
        public float gainInPreviousPeriod;
        public int change;
        public int percentage;

        public String getIndicator() {
            return indicator;
        }

        public float getGainInCurrentPeriod() {
            return gainInCurrentPeriod;
        }

        public int getPercentage() {
            return percentage;
        }

        public static class OverviewDeserializer implements JsonDeserializer<Overview> {
            @Override
            public Overview deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException
            {
                JsonObject jsonObject = json.getAsJsonObject();

                String indicator = StringUtil.extractString(jsonObject, "indicator");
                // All four numeric keys are required, and a missing one throws
                // NullPointerException at getAs*.
                float gainInCurrentPeriod = jsonObject.get("gainInCurrentPeriod").getAsFloat();
                float gainInPreviousPeriod = jsonObject.get("gainInPreviousPeriod").getAsFloat();
                // getAsInt truncates a fractional JSON number. For example, a percentage of 12.7
                // becomes 12 here, although plain reflective Gson would reject that same value for
                // an int field.
                int change = jsonObject.get("change").getAsInt();
                int percentage = jsonObject.get("percentage").getAsInt();

                try {
                    Overview overview = new Overview();
                    overview.indicator = indicator;
                    overview.gainInCurrentPeriod = gainInCurrentPeriod;
                    overview.gainInPreviousPeriod = gainInPreviousPeriod;
                    overview.change = change;
                    overview.percentage = percentage;
                    return overview;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
    }

    public static class Advanced implements Serializable {
        public List<CurrentPeriod> currentPeriod;

        public List<CurrentPeriod> getCurrentPeriod() {
            return currentPeriod;
        }

        public static class AdvancedDeserializer implements JsonDeserializer<Advanced> {
            @Override
            public Advanced deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException
            {
                JsonObject jsonObject = json.getAsJsonObject();

                // getAsJsonArray returns null for a missing key, and fromJson then returns null,
                // so currentPeriod ends up null and not an empty list.
                JsonArray jsonArray = jsonObject.getAsJsonArray("currentPeriod");
                // The anonymous TypeToken subclass records the generic List<CurrentPeriod> type,
                // which a plain class literal cannot express. Without it, Gson would have no
                // element type for the list.
                Type arrayListType = new TypeToken<List<CurrentPeriod>>(){}.getType();
                List<CurrentPeriod> currentList = new Gson().fromJson(jsonArray, arrayListType);

                try {
                    Advanced advanced = new Advanced();
                    advanced.currentPeriod = currentList;
                    return advanced;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
    }
}
