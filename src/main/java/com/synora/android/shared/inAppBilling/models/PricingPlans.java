/*
 * Models a pricing-plans response: top-level metadata, the user's subscribed plan details, and a
 * list of plans whose durations carry Android price details and a plan action. Public fields are
 * filled either by Gson reflection, using the @SerializedName keys, or by the nested
 * JsonDeserializer classes when these are registered with Gson. Each deserializer reads a
 * JsonObject, checks optional keys with has before reading them, and builds the object by hand.
 * Enum fields parsed by reflection match annotation values, while the hand-written deserializers
 * call valueOf on the raw string. The Details getters supply zero or "$" defaults for missing
 * prices. The model classes implement Serializable so the tree can be passed as one object.
 */
package com.synora.android.shared.inAppBilling.models;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PricingPlans implements Serializable {
    public MetaData metaData;
    /**
     * The annotation repeats the field name, so the JSON key is the same as it would be without
     * it.
     */
    @SerializedName("subscribedPlanDetails")
    public SubscribedPlanDetails subscribedPlanDetails;
    /**
     * Null when the response has no "plans" key; setPlans replaces the whole list reference.
     */
    public List<Plan> plans;

    public MetaData getMetaData() {
        return metaData;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public SubscribedPlanDetails getSubscribedPlanDetails() {
        return subscribedPlanDetails;
    }

    public void setPlans(List<Plan> plans) {
        this.plans = plans;
    }

    /**
     * The user's current plan, reduced to its payment gateway and a duration string, which is kept
     * raw rather than mapped to Duration.Type.
     */
    public static class SubscribedPlanDetails implements Serializable{

        @SerializedName("gateway")
        public MetaData.Gateway gateway;
        @SerializedName("duration")
        public String duration;

        public MetaData.Gateway getGateway() {
            return gateway;
        }

        /**
         * Builds SubscribedPlanDetails by hand so that a missing "gateway" key leaves the gateway
         * null instead of failing.
         */
        public static class SubscribedPlanDetailsDeserializer implements JsonDeserializer<SubscribedPlanDetails> {

            @Override
            public SubscribedPlanDetails deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject subscriptionPlanDetails = json.getAsJsonObject();

                String duration = StringUtil.extractString(subscriptionPlanDetails, "duration");
                // Enum.valueOf throws IllegalArgumentException for any string that is not exactly
                // a constant name such as "STRIPE", so an unexpected gateway does not fall back to
                // UNKNOWN.
                MetaData.Gateway gateway = subscriptionPlanDetails.has("gateway") ? MetaData.Gateway.valueOf(StringUtil.extractString(subscriptionPlanDetails, "gateway")) : null;

                // Only object construction is inside the try; exceptions from the lookups above
                // reach the caller of deserialize.
                try {
                    final SubscribedPlanDetails subscribedPlanDetails = new SubscribedPlanDetails();
                    subscribedPlanDetails.duration = duration;
                    if (gateway != null)
                        subscribedPlanDetails.gateway = gateway;
                    return subscribedPlanDetails;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
    }

    /**
     * One plan tier: display text, a landing flag, a feature list, a colour theme and the billing
     * durations it is offered in.
     */
    public static class Plan implements Serializable {
        public List<Duration> durations;
        /**
         * The JSON key is "upgradeType"; with reflection only "FREE" or "UNKNOWN" match a
         * constant, and Gson's default enum adapter yields null for any other string.
         */
        @SerializedName("upgradeType")
        public Type type;
        public String displayName;
        public String displayDescription;
        /**
         * Gson matches this field by its own name, so the JSON key must be "isLanding".
         */
        public boolean isLanding;
        public List<Feature> features;
        public PlanTheme theme;

        public Type getType() {
            return type;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDisplayDescription() {
            return displayDescription;
        }

        public boolean isLanding() {
            return isLanding;
        }

        public void setDurations(List<Duration> durations) {
            this.durations = durations;
        }

        public List<Duration> getDurations() {
            return durations;
        }

        public List<Feature> getFeatures() {
            return features;
        }

        public PlanTheme getTheme() {
            return theme;
        }

        public enum Type {
            @SerializedName("FREE")FREE,
            UNKNOWN
        }

        public static class Feature implements Serializable {
            public String text;
            public String description;
            public String icon;
            public String value;

            public String getText() {
                return text;
            }

            public String getDescription() {
                return description;
            }

            public String getIcon() {
                return icon;
            }

            public String getValue() {
                return value;
            }
        }

        public static class PlanTheme implements Serializable {
            public BackgroundGradient tintColor;
            public BackgroundGradient preferredPlanColor;

            public BackgroundGradient getTintColor() {
                return tintColor;
            }

            /**
             * java.lang.reflect.Type is written out in full because inside Plan the simple name
             * Type refers to the nested Plan.Type enum.
             */
            public static class PlanThemeDeserializer implements JsonDeserializer<PlanTheme> {

                @Override
                public PlanTheme deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                    JsonObject planTheme = json.getAsJsonObject();

                    // A new plain Gson is made for each call, so the gradients are parsed
                    // reflectively without any adapters registered on the outer Gson.
                    Gson gson = new Gson();
                    // getAsJsonObject returns null for a missing key and fromJson returns null for
                    // a null element, so a theme without "tintColor" gets a null tint; a value
                    // that is not an object throws ClassCastException.
                    BackgroundGradient tintColor = gson.fromJson(planTheme.getAsJsonObject("tintColor"), BackgroundGradient.class);
                    BackgroundGradient preferredPlanColor = gson.fromJson(planTheme.getAsJsonObject("preferredPlanColor"), BackgroundGradient.class);

                    try {
                        final PlanTheme pricingPlanTheme = new PlanTheme();
                        pricingPlanTheme.tintColor = tintColor;
                        pricingPlanTheme.preferredPlanColor = preferredPlanColor;

                        return pricingPlanTheme;
                    } catch (JsonSyntaxException e) {
                        return null;
                    }
                }
            }
        }

        /**
         * One billing period of a plan; its keys are renamed, so "duration" fills type,
         * "planAction" fills action and the "android" object fills details.
         */
        public static class Duration implements Serializable {

            @SerializedName("duration")
            public Type type;
            @SerializedName("durationDisplayShort")
            public String displayNameShort;
            @SerializedName("durationDisplayLong")
            public String displayNameLong;
            public String billedFrequencyDisplay;
            @SerializedName("planAction")
            public PlanAction action;
            /**
             * Only the "android" object is mapped here; Gson's reflective parsing skips keys with
             * no matching field.
             */
            @SerializedName("android")
            public Details details;

            public Type getType() {
                return type;
            }

            public String getDisplayNameShort() {
                return displayNameShort;
            }

            public String getDisplayNameLong() {
                return displayNameLong;
            }

            public String getBilledFrequencyDisplay() {
                return billedFrequencyDisplay;
            }

            public PlanAction getAction() {
                return action;
            }

            public Details getDetails() {
                return details;
            }

            /**
             * What the plan's button does for this duration: an action type plus the text to show.
             */
            public static class PlanAction implements Serializable {

                @SerializedName("actionType")
                public ActionType type;
                @SerializedName("actionText")
                public String text;


                /**
                 * Annotation values equal the constant names; UNKNOWN has no annotation, so
                 * reflective parsing matches it by the name "UNKNOWN".
                 */
                public enum ActionType {
                    @SerializedName("SUBSCRIBE")SUBSCRIBE,
                    @SerializedName("CANCEL")CANCEL,
                    @SerializedName("UPGRADE")UPGRADE,
                    @SerializedName("DOWNGRADE")DOWNGRADE,
                    @SerializedName("RESUBSCRIBE")RESUBSCRIBE,
                    @SerializedName("UNSUPPORTED")UNSUPPORTED,
                    UNKNOWN
                }

                @SerializedName("actionUrl")
                public ActionType getType() {
                    return type;
                }

                public String getText() {
                    return text;
                }

                /**
                 * Hand-built so that a missing "actionText" leaves text null while "actionType"
                 * stays required.
                 */
                public static class PlanActionDeserializer implements JsonDeserializer<PlanAction> {

                    @Override
                    public PlanAction deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                        JsonObject planTheme = json.getAsJsonObject();

                        String actionText = planTheme.has("actionText") ? StringUtil.extractString(planTheme, "actionText") : null;
                        // Required: a string outside the constant names, for example "RENEW",
                        // makes valueOf throw IllegalArgumentException rather than yield UNKNOWN.
                        ActionType actionType = ActionType.valueOf(StringUtil.extractString(planTheme, "actionType"));

                        try {
                            final PlanAction planAction = new PlanAction();
                            if (actionText != null) planAction.text = actionText;
                            planAction.type = actionType;

                            return planAction;
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                }
            }

            /**
             * Android price data for one duration; the BigDecimal getters never return null.
             */
            public static class Details implements Serializable {
                public String gatewayPlanId;
                public String currencySymbol;
                public String discountText;
                /**
                 * A float cannot hold most decimal prices exactly, so a price such as 9.99 is
                 * stored as the nearest float value.
                 */
                public float sellingPrice;
                public BigDecimal localisedBasePrice;
                public BigDecimal localisedSellingPrice;
                public BigDecimal discountPercent;

                public String getGatewayPlanId() {
                    return gatewayPlanId;
                }

                public float getSellingPrice() {
                    return sellingPrice;
                }

                /**
                 * Replaces a null base price with zero and stores it, so after the first call the
                 * field is no longer null and later calls return the same instance.
                 */
                public BigDecimal getLocalisedBasePrice() {
                    if (localisedBasePrice == null) {
                        localisedBasePrice = new BigDecimal(0);
                    }
                    return localisedBasePrice;
                }

                public BigDecimal getLocalisedSellingPrice() {
                    if (localisedSellingPrice == null) {
                        localisedSellingPrice = new BigDecimal(0);
                    }
                    return localisedSellingPrice;
                }

                public void setLocalisedSellingPrice(BigDecimal localisedSellingPrice) {
                    this.localisedSellingPrice = localisedSellingPrice;
                }

                public void setLocalisedBasePrice(BigDecimal localisedBasePrice) {
                    this.localisedBasePrice = localisedBasePrice;
                }

                public void setCurrencySymbol(String currencySymbol) {
                    this.currencySymbol = currencySymbol;
                }

                /**
                 * Falls back to "$" without storing it, so the field itself stays null.
                 */
                public String getCurrencySymbol() {
                    return currencySymbol == null ? "$" : currencySymbol;
                }

                /**
                 * Same lazy zero default as the prices: a missing discount reads as 0 and is
                 * written back to the field.
                 */
                public BigDecimal getDiscountPercent() {
                    if (discountPercent == null) {
                        discountPercent = new BigDecimal(0);
                    }
                    return discountPercent;
                }

                public String getDiscountText() {
                    return discountText;
                }

                /**
                 * Example: {"sellingPrice": 4.5, "discountPercent": 10} yields null gatewayPlanId
                 * and discountText, a currency that reads as "$", both localised prices 0,
                 * sellingPrice 4.5 and discountPercent 10.
                 */
                public static class DetailsDeserializer implements JsonDeserializer<Details> {

                    @Override
                    public Details deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                        JsonObject details = json.getAsJsonObject();

                        // Optional strings stay null when their key is absent; getCurrencySymbol
                        // then supplies its "$" default.
                        String gatewayPlanId = details.has("gatewayPlanId") ? StringUtil.extractString(details, "gatewayPlanId") : null;
                        String currencySymbol = details.has("currencySymbol") ? StringUtil.extractString(details, "currencySymbol") : null;
                        String discountText = details.has("discountText") ? StringUtil.extractString(details, "discountText") : null;
                        // Required: get returns null for a missing key, so getAsFloat throws
                        // NullPointerException; a JSON null gives JsonNull, whose getAsFloat
                        // throws UnsupportedOperationException.
                        float sellingPrice = details.get("sellingPrice").getAsFloat();

                        // A missing localised price becomes zero here, the same value the getter
                        // would supply for null.
                        BigDecimal localisedBasePrice = new BigDecimal(0);
                        if (details.has("localisedBasePrice")) {
                            localisedBasePrice = details.get("localisedBasePrice").getAsBigDecimal();
                        }

                        BigDecimal localisedSellingPrice = new BigDecimal(0);
                        if (details.has("localisedSellingPrice")) {
                            localisedSellingPrice = details.get("localisedSellingPrice").getAsBigDecimal();
                        }

                        // Required in the same way as sellingPrice: there is no has check before
                        // reading it.
                        BigDecimal discountPercent = details.get("discountPercent").getAsBigDecimal();

                        // Only construction is inside the try, so parsing failures above reach the
                        // caller instead of producing null.
                        try {
                            final Details planDetails = new Details();
                            if (gatewayPlanId != null) planDetails.gatewayPlanId = gatewayPlanId;
                            if (currencySymbol != null) planDetails.currencySymbol = currencySymbol;
                            if (discountText != null) planDetails.discountText = discountText;
                            planDetails.sellingPrice = sellingPrice;
                            planDetails.localisedBasePrice = localisedBasePrice;
                            planDetails.localisedSellingPrice = localisedSellingPrice;
                            planDetails.discountPercent = discountPercent;

                            return planDetails;
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                }
            }

            public enum Type {
                @SerializedName("MONTHLY")MONTHLY,
                @SerializedName("YEARLY")YEARLY,
                UNKNOWN
            }
        }
    }

    /**
     * Response-wide values: days remaining, the payment gateway and the terms-and-conditions
     * lines.
     */
    public static class MetaData implements Serializable {
        /**
         * Kept as a string, so any numeric use has to parse it.
         */
        public String remainingDays;
        public Gateway gateway;
        public List<String> termsAndConditions;

        public Gateway getGateway() {
            return gateway;
        }

        public String getRemainingDays() {
            return remainingDays;
        }

        public List<String> getTermsAndConditions() {
            return termsAndConditions;
        }

        public static class MetaDataDeserializer implements JsonDeserializer<MetaData> {

            @Override
            public MetaData deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject pricingPlansMetaData = json.getAsJsonObject();

                // Read without a has check, unlike gateway.
                String remainingDays = StringUtil.extractString(pricingPlansMetaData, "remainingDays");
                Gson gson = new Gson();
                // A missing key leaves gateway null; a present value must exactly match a constant
                // name, or valueOf throws IllegalArgumentException.
                Gateway gateway = pricingPlansMetaData.has("gateway") ? Gateway.valueOf(StringUtil.extractString(pricingPlansMetaData, "gateway")) : null;
                // The anonymous TypeToken subclass captures the generic type List<String>, which a
                // Class literal cannot express; a missing array makes getAsJsonArray return null,
                // and fromJson then returns null.
                List<String> termsAndConditions = gson.fromJson(pricingPlansMetaData.getAsJsonArray("termsAndConditions"), new TypeToken<List<String>>() {
                }.getType());

                try {
                    final MetaData metaData = new MetaData();
                    metaData.remainingDays = remainingDays;
                    if (gateway != null) metaData.gateway = gateway;
                    metaData.termsAndConditions = termsAndConditions;

                    return metaData;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }

        /**
         * Reflective parsing uses the annotation values, and the hand-written deserializers call
         * valueOf on the same names; UNKNOWN is reached by reflection only through the literal
         * string "UNKNOWN".
         */
        public enum Gateway {
            @SerializedName("ANDROID")ANDROID,
            @SerializedName("IOS")IOS,
            @SerializedName("PAYPAL")PAYPAL,
            @SerializedName("STRIPE")STRIPE,
            UNKNOWN
        }
    }
}
