// Part of the backend replacement (the real Synora backend can't be had): the payment engine: the
// plan catalogue and its limits, purchase nonces, and subscription verification. Google Play is
// not rebuilt: a purchase can't be verified, so billing answers unpaid unless a test has set
// State.acceptPurchases.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GET  /payment-engine/api/1.1/pricing[?campaign]   -> PricingPlans {metaData, subscribedPlanDetails, plans}
 * GET  /payment-engine/api/1.0/android/nonce        -> the nonce as plain text
 * POST /payment-engine/api/1.0/subscribe            multipart {payload (purchase JSON), gateway,
 *                                                   appVersion} -> {title, description, buttonTitle}
 */
final class BillingHandler {

    /** A plan of the catalogue with the limits the other services enforce. */
    static final class Plan {
        final String name;
        final String displayName;
        final String description;
        final int maxAccounts;
        final int maxQueuedPostsPerAccount;
        final int dailyActionLimit;
        final float monthlyPrice;
        final float yearlyPrice;
        final String[] features;
        final String colour;

        Plan(String name, String displayName, String description, int maxAccounts, int maxQueuedPostsPerAccount,
             int dailyActionLimit, float monthlyPrice, float yearlyPrice, String colour, String... features) {
            this.name = name;
            this.displayName = displayName;
            this.description = description;
            this.maxAccounts = maxAccounts;
            this.maxQueuedPostsPerAccount = maxQueuedPostsPerAccount;
            this.dailyActionLimit = dailyActionLimit;
            this.monthlyPrice = monthlyPrice;
            this.yearlyPrice = yearlyPrice;
            this.colour = colour;
            this.features = features;
        }
    }

    static final List<Plan> PLANS = Collections.unmodifiableList(new ArrayList<Plan>() {{
        add(new Plan("FREE", "Free", "For getting started", 3, 10, 50, 0f, 0f, "#8e8e93",
                "3 social accounts", "10 scheduled posts per account"));
        add(new Plan("PLUS", "Plus", "For individuals", 5, 100, 200, 7.48f, 74.80f, "#f5286e",
                "5 social accounts", "100 scheduled posts per account", "Advanced analytics"));
        add(new Plan("PREMIUM", "Premium", "For small businesses", 10, 800, 500, 37.48f, 374.80f, "#6044e3",
                "10 social accounts", "800 scheduled posts per account", "Advanced analytics", "Mentions inbox"));
    }});

    private BillingHandler() {
    }

    static Plan plan(String name) {
        for (Plan plan : PLANS) {
            if (plan.name.equalsIgnoreCase(name)) {
                return plan;
            }
        }
        return PLANS.get(0);
    }

    static void register(Router r) {
        r.add("GET", "/payment-engine/api/1.1/pricing", BillingHandler::pricing);
        r.add("GET", "/payment-engine/api/1.0/android/nonce", BillingHandler::nonce);
        r.add("POST", "/payment-engine/api/1.0/subscribe", BillingHandler::subscribe);
        r.add("GET", "/crowdfire/api/1.0/payments/android/plans.html", BillingHandler::legacyPlans);
        r.add("POST", "/v0/json/android/billing/generate-nonce.html", BillingHandler::legacyNonce);
    }

    /**
     * The legacy upgrade screen's plans (UpgradeVo): each paid plan with a 1-month and a 6-month
     * payment type (Play product ids), and the user's current plan when paid.
     */
    static Reply legacyPlans(Call call) {
        State.User user = call.requireUser();
        JsonArray plans = new JsonArray();
        JsonObject subscribed = null;
        for (Plan plan : PLANS) {
            if (plan.monthlyPrice <= 0) {
                continue;
            }
            JsonArray types = new JsonArray();
            types.add(legacyPaymentType(plan, "1 month", "1m", plan.monthlyPrice));
            types.add(legacyPaymentType(plan, "6 months", "6m", plan.yearlyPrice / 2));
            JsonObject vo = Json.obj("name", plan.displayName, "features", Json.arr((Object[]) plan.features), "paymentTypes", types);
            plans.add(vo);
            if (plan.name.equalsIgnoreCase(user.planName)) {
                subscribed = vo.deepCopy();
                long now = call.state.now();
                for (com.google.gson.JsonElement type : subscribed.getAsJsonArray("paymentTypes")) {
                    type.getAsJsonObject().addProperty("startDate", now);
                    type.getAsJsonObject().addProperty("endDate", now + 30L * 24 * 3600 * 1000);
                }
            }
        }
        JsonObject reply = Json.obj("currentPlanTitle", plan(user.planName).displayName, "plans", plans);
        if (subscribed != null) {
            reply.add("subscribedPlan", subscribed);
        }
        return Reply.json(reply);
    }

    static JsonObject legacyPaymentType(Plan plan, String duration, String suffix, float price) {
        String text = "$" + String.format(java.util.Locale.US, "%.2f", price);
        return Json.obj("id", "synora_" + plan.name.toLowerCase() + "_" + suffix, "duration", duration, "price", text,
                "discountInfo", Json.obj("actualPrice", text, "discountedPrice", text, "isEligibleForFreeUpgrade", false));
    }

    /** POST generate-nonce (legacy): {nonce}, remembered for the user as the payment engine's nonce is. */
    static Reply legacyNonce(Call call) {
        State.User user = call.requireUser();
        String nonce = call.state.secret(16);
        call.state.nonces.put(nonce, user.id);
        return Reply.json(Json.obj("nonce", nonce));
    }

    static Reply pricing(Call call) {
        State.User user = call.requireUser();
        boolean paid = !"FREE".equals(user.role);
        JsonArray plans = new JsonArray();
        for (Plan plan : PLANS) {
            JsonArray features = new JsonArray();
            for (String feature : plan.features) {
                features.add(Json.obj("text", feature, "description", feature, "icon", null, "value", null));
            }
            JsonArray durations = new JsonArray();
            if (plan.monthlyPrice > 0) {
                durations.add(duration(user, plan, "MONTHLY", plan.monthlyPrice, 0));
                int discount = Math.round(100 - plan.yearlyPrice * 100 / (plan.monthlyPrice * 12));
                durations.add(duration(user, plan, "YEARLY", plan.yearlyPrice, discount));
            }
            JsonObject gradient = Json.obj("colours", Json.arr(plan.colour, plan.colour), "angle", 0);
            plans.add(Json.obj(
                    "upgradeType", plan.name,
                    "displayName", plan.displayName,
                    "displayDescription", plan.description,
                    "isLanding", "PLUS".equals(plan.name),
                    "features", features,
                    "theme", Json.obj("tintColor", gradient, "preferredPlanColor", gradient.deepCopy()),
                    "durations", durations));
        }
        JsonObject reply = Json.obj(
                "metaData", Json.obj(
                        "remainingDays", paid ? "30" : null,
                        "gateway", "ANDROID",
                        "termsAndConditions", Json.arr(
                                "Payment is charged to your Google Play account at confirmation of purchase.",
                                "Subscriptions renew automatically unless cancelled at least 24 hours before the end of the period.")),
                "plans", plans);
        if (!paid) {
            reply.getAsJsonObject("metaData").remove("remainingDays"); // the app reads an absent key as none
        }
        if (paid) {
            reply.add("subscribedPlanDetails", Json.obj("gateway", user.subscriptionGateway, "duration", "MONTHLY"));
        }
        return Reply.json(reply);
    }

    static JsonObject duration(State.User user, Plan plan, String type, float price, int discount) {
        boolean current = plan.name.equalsIgnoreCase(user.planName);
        String action = current ? "CANCEL" : "FREE".equals(user.planName) ? "SUBSCRIBE"
                : plan(user.planName).monthlyPrice < plan.monthlyPrice ? "UPGRADE" : "DOWNGRADE";
        boolean monthly = "MONTHLY".equals(type);
        JsonObject reply = Json.obj(
                "duration", type,
                "durationDisplayShort", monthly ? "mo" : "yr",
                "durationDisplayLong", monthly ? "Monthly" : "Yearly",
                "billedFrequencyDisplay", monthly ? "Billed monthly" : "Billed yearly",
                "planAction", Json.obj("actionType", action, "actionText",
                        current ? "Cancel" : "SUBSCRIBE".equals(action) ? "Subscribe" : action.charAt(0) + action.substring(1).toLowerCase()),
                "android", Json.obj(
                        "gatewayPlanId", "synora_" + plan.name.toLowerCase() + "_" + type.toLowerCase(),
                        "currencySymbol", "$",
                        "discountText", discount > 0 ? "Save " + discount + "%" : null,
                        "sellingPrice", price,
                        "localisedBasePrice", monthly ? price : plan.monthlyPrice * 12,
                        "localisedSellingPrice", price,
                        "discountPercent", discount));
        if (discount <= 0) {
            reply.getAsJsonObject("android").remove("discountText"); // no discount: no text (the app reads an absent key as none)
        }
        return reply;
    }

    static Reply nonce(Call call) {
        State.User user = call.requireUser();
        String nonce = call.state.secret(16);
        call.state.nonces.put(nonce, user.id);
        return new Reply(200, "text/plain; charset=utf-8", nonce);
    }

    static Reply subscribe(Call call) {
        State.User user = call.requireUser();
        java.util.Map<String, RecordedRequest.Part> parts = call.request.multipart();
        String payloadText = parts.containsKey("payload") ? parts.get("payload").text() : call.param("payload");
        JsonObject purchase = payloadText == null ? null : Json.objOf(Json.obj("p", payloadText), "p");
        if (purchase == null) {
            throw ApiError.badRequest("payload (the purchase) is required");
        }
        String gateway = parts.containsKey("gateway") ? parts.get("gateway").text() : call.param("gateway");
        JsonObject record = Json.obj("userId", user.id, "gateway", gateway, "purchase", purchase,
                "receivedAt", call.state.now(), "verified", call.state.acceptPurchases);
        call.state.purchases.add(record);
        String nonce = nonceOf(purchase);
        if (nonce != null && !user.id.equals(call.state.nonces.get(nonce))) {
            throw new ApiError(400, 400, "This purchase was not started from your account.");
        }
        if (!call.state.acceptPurchases) {
            throw new ApiError(402, 402, "Payment not verified",
                    "We could not verify this purchase with Google Play. You have not been charged by Synora.");
        }
        String productId = Json.str(purchase, "productId", Json.str(purchase, "sku", ""));
        String planName = "PLUS";
        for (Plan plan : PLANS) {
            if (productId.toLowerCase().contains(plan.name.toLowerCase())) {
                planName = plan.name;
            }
        }
        call.state.setPaid(user.id, planName);
        if (nonce != null) {
            call.state.nonces.remove(nonce);
        }
        return Reply.json(Json.obj(
                "title", "Welcome to " + plan(planName).displayName + "!",
                "description", "Your subscription is active.",
                "icon", Json.obj("unicode", "\u2713"),
                "buttonTitle", "Let's go"));
    }

    static String nonceOf(JsonObject purchase) {
        String payload = Json.str(purchase, "developerPayload");
        if (payload == null) {
            return null;
        }
        JsonObject parsed = Json.objOf(Json.obj("p", payload), "p");
        return parsed == null ? payload : Json.str(parsed, "nonce");
    }
}
