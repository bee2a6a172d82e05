// Part of the backend replacement (the real Synora backend can't be had): settings-side
// configuration of the identity service (app-rating config, marketing topics and profile types)
// and the admin panel's reset tools.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /identity/api/1.0/config/app-rating                        -> {config, popupData}
 * GET /identity/api/2.0/marketing-profile/default/interests/topics -> MarketingTopics (selected + suggested)
 * GET /identity/api/1.0/marketing-profile/masterlist/types       -> {types:[{id,label}]}
 * GET /json/admin/reset-trial                                    (administrators) clears the user's trials
 * POST /newsletter-engine/admin/1.0/newsletters/trigger?triggerName (administrators) sends a newsletter
 * POST /v2/json/usergang/saveFeedbackV2/save-feedback.html?feedback[&email&rating&tag] -> {message}
 */
final class SettingsHandler {

    /** The topic catalogue the topic picker suggests from. */
    static final String[] TOPICS = {
            "Marketing", "Social media", "Technology", "Startups", "Design", "Photography", "Travel", "Food",
            "Fitness", "Fashion", "Music", "Books", "Finance", "Education", "Health", "Sports"};

    static final String[][] PROFILE_TYPES = {
            {"personal", "Personal brand"}, {"business", "My business"}, {"agency", "Clients (agency)"},
            {"nonprofit", "A non-profit"}};

    private SettingsHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/identity/api/1.0/config/app-rating", SettingsHandler::appRating);
        r.add("GET", "/identity/api/2.0/marketing-profile/default/interests/topics", SettingsHandler::topics);
        r.add("GET", "/identity/api/1.0/marketing-profile/masterlist/types", SettingsHandler::profileTypes);
        r.add("GET", "/json/admin/reset-trial", SettingsHandler::resetTrial);
        AdminHandler.register(r);
        r.add("POST", "/newsletter-engine/admin/1.0/newsletters/trigger", SettingsHandler::triggerNewsletter);
        r.add("POST", "/v2/json/usergang/saveFeedbackV2/save-feedback.html", SettingsHandler::feedback);
    }

    static Reply feedback(Call call) {
        State.User user = call.requireUser();
        String text = call.param("feedback");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, 400, "Please write your feedback first.");
        }
        call.state.feedback.add(Json.obj("userId", user.id, "email", call.param("email"), "feedback", text,
                "rating", call.param("rating"), "tag", call.param("tag"), "receivedAt", call.state.now()));
        return Reply.message("Thanks for your feedback!");
    }

    static Reply appRating(Call call) {
        call.requireUser();
        return Reply.json(Json.obj(
                "config", Json.obj("happinessPointsThreshold", 10, "daysIntervalBetweenHappinessPointsReset", 30,
                        "daysIntervalBetweenTwoAppRatePopup", 60),
                "popupData", Json.obj("title", "Enjoying Synora?", "message", "Tell us what you think.",
                        "positiveButton", "Rate us", "negativeButton", "Not now")));
    }

    static Reply topics(Call call) {
        State.User user = call.requireUser();
        JsonArray selected = new JsonArray();
        List<String> selectedNames = new ArrayList<>();
        JsonObject interests = user.marketingProfile == null ? null : Json.objOf(user.marketingProfile, "interests");
        JsonArray current = interests == null ? null : Json.arrOf(interests, "topics");
        if (current != null) {
            for (JsonElement t : current) {
                if (t.isJsonObject()) {
                    selected.add(t.deepCopy());
                    selectedNames.add(Json.str(t.getAsJsonObject(), "name", "").toLowerCase());
                }
            }
        }
        Map<String, Integer> popularity = new LinkedHashMap<>();
        for (String topic : TOPICS) {
            popularity.put(topic, 0);
        }
        for (State.User other : call.state.users.values()) {
            JsonObject otherInterests = other.marketingProfile == null ? null : Json.objOf(other.marketingProfile, "interests");
            JsonArray otherTopics = otherInterests == null ? null : Json.arrOf(otherInterests, "topics");
            if (otherTopics != null) {
                for (JsonElement t : otherTopics) {
                    String name = t.isJsonObject() ? Json.str(t.getAsJsonObject(), "name") : null;
                    if (name != null) {
                        popularity.merge(name, 1, Integer::sum);
                    }
                }
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(popularity.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray suggested = new JsonArray();
        for (Map.Entry<String, Integer> e : ranked) {
            if (!selectedNames.contains(e.getKey().toLowerCase())) {
                suggested.add(Json.obj("id", "topic-" + e.getKey().toLowerCase().replace(' ', '-'), "name", e.getKey(),
                        "isCustom", false));
            }
        }
        return Reply.json(Json.obj(
                "selectedTopics", selected,
                "suggestedTopics", suggested,
                "title", "What do you post about?",
                "infoDialog", Json.obj("title", "Why topics?", "description",
                        "We use your topics to recommend articles and images to share."),
                "saveButton", Json.obj("title", "Save"),
                "searchBar", Json.obj("placeholderText", "Search topics"),
                "findMoreButton", Json.obj("title", "Find more topics"),
                "selectedTopicsMaxLimitErrorMessage", "You can pick up to 15 topics.",
                "algoliaIndex", "topics",
                "selectableLimit", 15,
                "customTopicsOnlyValidationDialog", Json.obj("title", "Add a suggested topic",
                        "description", "Please pick at least one of the suggested topics.",
                        "closeButton", Json.obj("title", "OK")),
                "customTopicsAdditionSection", Json.obj("title", "Can't find your topic?",
                        "addTopicHelpText", "Type a topic and add it.", "addTopicButton", Json.obj("title", "Add {{topicName}}")),
                "version", 2.0));
    }

    static Reply profileTypes(Call call) {
        call.requireUser();
        JsonArray types = new JsonArray();
        for (String[] type : PROFILE_TYPES) {
            types.add(Json.obj("id", type[0], "label", type[1]));
        }
        return Reply.json(Json.obj("types", types));
    }

    static State.User requireAdmin(Call call) {
        State.User user = call.requireUser();
        if (!"ADMINISTRATOR".equals(user.role)) {
            throw new ApiError(403, 403, "Administrators only.");
        }
        return user;
    }

    static Reply resetTrial(Call call) {
        State.User user = requireAdmin(call);
        user.trials.clear();
        return Reply.message("Trials reset for " + user.id);
    }

    static Reply triggerNewsletter(Call call) {
        State.User user = requireAdmin(call);
        if (user.email == null) {
            throw new ApiError(400, 400, "Add an email address first.");
        }
        call.state.sendEmail(user.email, "newsletter", call.query("triggerName"), null, user.id);
        return Reply.message("Newsletter sent to " + user.email);
    }
}
