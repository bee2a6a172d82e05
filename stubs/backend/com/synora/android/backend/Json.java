// Part of the backend replacement (the real Synora backend can't be had): small Gson helpers for
// building and reading JSON bodies.
package com.synora.android.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

public final class Json {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from alternating keys and values (String, Number, Boolean, JsonElement, null). */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.add(String.valueOf(keysAndValues[i]), el(keysAndValues[i + 1]));
        }
        return object;
    }

    public static JsonArray arr(Collection<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(el(value));
        }
        return array;
    }

    public static JsonArray arr(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(el(value));
        }
        return array;
    }

    public static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) value).name());
        }
        if (value instanceof Collection) {
            return arr((Collection<?>) value);
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(e.getKey()), el(e.getValue()));
            }
            return object;
        }
        return GSON.toJsonTree(value);
    }

    public static JsonElement parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String key, String fallback) {
        String value = str(o, key);
        return value == null ? fallback : value;
    }

    public static Boolean bool(JsonObject o, String key) {
        String value = str(o, key);
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    public static Long num(JsonObject o, String key) {
        String value = str(o, key);
        if (value == null) {
            return null;
        }
        try {
            return (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A copy without the JSON nulls, nested objects too: the service leaves unset fields out, as the
     * app's readers take a field that is there as a value and fail on a null.
     */
    public static JsonObject withoutNulls(JsonObject o) {
        JsonObject out = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) {
                out.add(e.getKey(), withoutNulls(e.getValue().getAsJsonObject()));
            } else if (!e.getValue().isJsonNull()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    public static JsonObject objOf(JsonObject o, String key) {
        if (o == null || !o.has(key)) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        if (e.isJsonPrimitive()) {
            JsonElement parsed = parse(e.getAsString());
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        }
        return null;
    }

    /** An array value; a string holding a JSON array is read as that array. */
    public static JsonArray arrOf(JsonObject o, String key) {
        if (o == null || !o.has(key)) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonPrimitive()) {
            JsonElement parsed = parse(e.getAsString());
            return parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        }
        return null;
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }
}
