/*
 * Holds the success popup content from the subscribe reply, so it can travel as a Serializable
 * extra. The nested deserializer fills it from JSON once it is registered with Gson for this type.
 * Text fields are read through StringUtil.extractString, and the icon is handed to Gson's context,
 * while the getters only return the stored fields.
 */
package com.synora.android.shared.inAppBilling.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.synora.android.shared.model.Icon;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

/**
 * Reply of the payment engine's subscribe call: the success popup's icon, title, description and
 * button text.
 */
public class CreateSubscriptionResponse implements Serializable {

    public String title;
    public String description;
    public String buttonTitle;
    public Icon icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * A missing key leaves its field null. The icon goes through the context, so the registered
     * Icon deserializer reads it.
     */
    public static class CreateSubscriptionResponseDeserializer implements JsonDeserializer<CreateSubscriptionResponse> {

        @Override
        public CreateSubscriptionResponse deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsJsonObject throws IllegalStateException when the reply is an array or a
            // primitive, so such a reply fails here before any field is read.
            JsonObject object = json.getAsJsonObject();

            CreateSubscriptionResponse response = new CreateSubscriptionResponse();
            response.title = StringUtil.extractString(object, "title");
            response.description = StringUtil.extractString(object, "description");
            response.buttonTitle = StringUtil.extractString(object, "buttonTitle");
            // The isJsonObject check keeps any other shape of "icon", such as a string, an array
            // or JSON null, away from the Icon deserializer, which leaves icon null.
            if (object.has("icon") && object.get("icon").isJsonObject()) {
                response.icon = context.deserialize(object.get("icon"), Icon.class);
            }
            return response;
        }
    }
}
