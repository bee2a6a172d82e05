package com.synora.android.shared.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson factory for a polymorphic base type: the subclass of a JSON object is chosen by the value
 * (label) of its type field. A subclass may be registered under several labels. The type field
 * stays in the JSON, so the subclasses can read it into a field of their own; when a subclass
 * object is written and holds no such field, its (first) label is added.
 *
 * Labels match exactly or, failing that, ignoring case. registerDefaultSubtype also names the
 * subclass used for a missing or unregistered label; the first default registered is the one used.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();
    private Class<?> defaultSubtype;

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<T>(baseType, typeFieldName);
    }

    /**
     * Reads objects whose type field holds label as type. A label can name only one subclass.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        if (labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("label " + label + " is already registered");
        }
        labelToSubtype.put(label, type);
        if (!subtypeToLabel.containsKey(type)) {
            subtypeToLabel.put(type, label);
        }
        return this;
    }

    /**
     * Registers type under label and, if no default is set yet, makes it the subclass read for a
     * missing or unknown label.
     */
    public RuntimeTypeAdapterFactory<T> registerDefaultSubtype(Class<? extends T> type, String label) {
        registerSubtype(type, label);
        if (defaultSubtype == null) {
            defaultSubtype = type;
        }
        return this;
    }

    /**
     * The subclass registered under label; a label that differs only in case matches too (an
     * enum field written back by Gson, e.g. "twitter" for "TWITTER").
     */
    private Class<?> subtypeForLabel(String label) {
        Class<?> subtype = labelToSubtype.get(label);
        if (subtype == null) {
            for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(label)) {
                    return entry.getValue();
                }
            }
        }
        return subtype;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new HashMap<>();
        for (Class<?> subtype : subtypeToLabel.keySet()) {
            subtypeToDelegate.put(subtype, gson.getDelegateAdapter(this, TypeToken.get(subtype)));
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = jsonElementAdapter.read(in);
                if (jsonElement == null || jsonElement.isJsonNull()) {
                    return null;
                }
                if (!jsonElement.isJsonObject()) {
                    throw new JsonParseException("cannot deserialize " + baseType + ": not a JSON object");
                }
                JsonElement labelElement = jsonElement.getAsJsonObject().get(typeFieldName);
                String label = labelElement == null || labelElement.isJsonNull() ? null : labelElement.getAsString();
                Class<?> subtype = label == null ? null : subtypeForLabel(label);
                if (subtype == null) {
                    subtype = defaultSubtype;
                }
                if (subtype == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                            + label + "; did you forget to register a subtype?");
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(subtype);
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonElement jsonElement = delegate.toJsonTree(value);
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonElement existing = jsonObject.get(typeFieldName);
                    if (existing == null || existing.isJsonNull()) {
                        JsonObject clone = new JsonObject();
                        clone.add(typeFieldName, new JsonPrimitive(subtypeToLabel.get(srcType)));
                        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                            if (!entry.getKey().equals(typeFieldName)) {
                                clone.add(entry.getKey(), entry.getValue());
                            }
                        }
                        jsonElement = clone;
                    }
                }
                jsonElementAdapter.write(out, jsonElement);
            }
        }.nullSafe();
    }
}
