// Part of the backend replacement (the real Synora backend can't be had): the newsletter engine:
// contact suggestions, the subscriber / unsubscriber lists, the newsletter profile (settings), the
// newsletter built from the user's recent posts, and sending it (to State.outbox).
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GET    /newsletter-engine/api/1.0/suggestions?authUid            -> {contact:{contacts:[{email,name[,imageUrl,notes,source]}]}}
 * PUT    /newsletter-engine/api/1.0/subscriber-lists {contacts}    adds subscribers
 * GET    /newsletter-engine/api/1.0/subscriber-lists?listId        -> {subscriberList:{listId,name,emails}}
 * GET    /newsletter-engine/api/1.0/unsubscriber-lists?listId      -> {unsubscriberList:{...}}
 * DELETE /newsletter-engine/api/1.0/subscriber-lists?listId&email  unsubscribes the address
 * GET|POST /newsletter-engine/api/1.0/newsletter-profile           the settings {email, firstName, postalAddress, zipcode}
 * GET    /newsletter-engine/api/1.0/newsletters/metadata?newsletterId -> EmailData
 * GET    /newsletter-engine/preview/{newsletterId}                 the newsletter as HTML
 * POST   /newsletter-engine/api/1.0/emails/send {newsletterId, subject, listIds}
 */
final class NewsletterHandler {

    private NewsletterHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/newsletter-engine/api/1.0/suggestions", NewsletterHandler::suggestions);
        r.add("PUT", "/newsletter-engine/api/1.0/subscriber-lists", NewsletterHandler::addSubscribers);
        r.add("GET", "/newsletter-engine/api/1.0/subscriber-lists", call -> list(call, true));
        r.add("GET", "/newsletter-engine/api/1.0/unsubscriber-lists", call -> list(call, false));
        r.add("DELETE", "/newsletter-engine/api/1.0/subscriber-lists", NewsletterHandler::unsubscribe);
        r.add("GET", "/newsletter-engine/api/1.0/newsletter-profile", NewsletterHandler::getProfile);
        r.add("POST", "/newsletter-engine/api/1.0/newsletter-profile", NewsletterHandler::postProfile);
        r.add("GET", "/newsletter-engine/api/1.0/newsletters/metadata", NewsletterHandler::metadata);
        r.add("GET", "/newsletter-engine/preview/{id}", NewsletterHandler::preview);
        r.add("POST", "/newsletter-engine/api/1.0/emails/send", NewsletterHandler::send);
    }

    static String listId(State.User user) {
        return "list-" + user.id;
    }

    static Reply suggestions(Call call) {
        State.User user = call.requireUser();
        JsonArray contacts = new JsonArray();
        JsonArray known = call.state.newsletterSuggestions.get(user.id);
        JsonArray subscribed = call.state.subscribers.get(user.id);
        if (known != null) {
            for (JsonElement c : known) {
                if (subscribed == null || !containsEmail(subscribed, Json.str(c.getAsJsonObject(), "email"))) {
                    contacts.add(c.deepCopy());
                }
            }
        }
        return Reply.json(Json.obj("contact", Json.obj("authUid", call.query("authUid"), "contacts", contacts)));
    }

    static boolean containsEmail(JsonArray list, String email) {
        for (JsonElement e : list) {
            if (email != null && email.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "email"))) {
                return true;
            }
        }
        return false;
    }

    static Reply addSubscribers(Call call) {
        State.User user = call.requireUser();
        JsonArray contacts = Json.arrOf(call.body(), "contacts");
        if (contacts == null || contacts.size() == 0) {
            throw new ApiError(400, 400, "Please pick at least one contact.");
        }
        JsonArray subscribers = call.state.subscribers.computeIfAbsent(user.id, k -> new JsonArray());
        JsonArray unsubscribers = call.state.unsubscribers.computeIfAbsent(user.id, k -> new JsonArray());
        int added = 0;
        for (JsonElement e : contacts) {
            if (!e.isJsonObject()) {
                continue;
            }
            String email = Json.str(e.getAsJsonObject(), "email");
            if (email == null || !AuthHandler.EMAIL.matcher(email).matches() || containsEmail(subscribers, email)
                    || containsEmail(unsubscribers, email)) {
                continue;
            }
            subscribers.add(e.deepCopy());
            added++;
        }
        return Reply.json(Json.obj("message", added + " contact(s) added", "listId", listId(user)));
    }

    static Reply list(Call call, boolean subscribed) {
        State.User user = call.requireUser();
        JsonArray emails = (subscribed ? call.state.subscribers : call.state.unsubscribers).get(user.id);
        JsonObject list = Json.obj("listId", listId(user), "name", subscribed ? "Subscribers" : "Unsubscribed",
                "emails", emails == null ? new JsonArray() : emails.deepCopy());
        return Reply.json(Json.obj(subscribed ? "subscriberList" : "unsubscriberList", list));
    }

    static Reply unsubscribe(Call call) {
        State.User user = call.requireUser();
        String email = call.query("email");
        JsonArray subscribers = call.state.subscribers.get(user.id);
        if (subscribers == null || !containsEmail(subscribers, email)) {
            throw new ApiError(404, 404, email + " is not on your list.");
        }
        JsonArray kept = new JsonArray();
        JsonObject removed = null;
        for (JsonElement e : subscribers) {
            if (email.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "email"))) {
                removed = e.getAsJsonObject();
            } else {
                kept.add(e);
            }
        }
        call.state.subscribers.put(user.id, kept);
        call.state.unsubscribers.computeIfAbsent(user.id, k -> new JsonArray()).add(removed);
        return Reply.message(email + " was removed from your list.");
    }

    static JsonObject profileOf(Call call, State.User user) {
        return call.state.newsletterProfiles.computeIfAbsent(user.id, k -> Json.obj("email", user.email));
    }

    static Reply getProfile(Call call) {
        State.User user = call.requireUser();
        return Reply.json(profileOf(call, user));
    }

    static Reply postProfile(Call call) {
        State.User user = call.requireUser();
        JsonObject profile = profileOf(call, user);
        JsonObject body = call.body();
        for (String key : body.keySet()) {
            profile.add(key, body.get(key));
        }
        return Reply.json(profile);
    }

    static String newsletterId(State.User user) {
        return "nl-" + user.id;
    }

    static Reply metadata(Call call) {
        State.User user = call.requireUser();
        String id = call.query("newsletterId") == null ? newsletterId(user) : call.query("newsletterId");
        if (!id.equals(newsletterId(user))) {
            throw new ApiError(404, 404, "No such newsletter.");
        }
        JsonArray subscribers = call.state.subscribers.get(user.id);
        return Reply.json(Json.obj(
                "id", id,
                "title", "Your weekly roundup",
                "subject", Json.obj("minCharLimit", 5, "maxCharLimit", 120,
                        "text", "This week from " + (user.fullName == null ? "me" : user.fullName)),
                "previewURL", call.baseUrl + "/newsletter-engine/preview/" + id,
                "sendToMailingList", Json.arr(Json.obj("listId", listId(user),
                        "totalContacts", subscribers == null ? 0 : subscribers.size()))));
    }

    static Reply preview(Call call) {
        State.User user = call.requireUser();
        if (!call.var("id").equals(newsletterId(user))) {
            throw new ApiError(404, 404, "No such newsletter.");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><h1>Your weekly roundup</h1><ul>");
        for (JsonObject post : call.state.posts.values()) {
            if (user.id.equals(Json.str(post, "userId")) && "posted".equals(Json.str(post, "status"))) {
                html.append("<li>").append(ProviderHandler.escape(Json.str(post, "text", ""))).append("</li>");
            }
        }
        return Reply.html(html.append("</ul></body></html>").toString());
    }

    static Reply send(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        JsonArray subscribers = call.state.subscribers.get(user.id);
        if (subscribers == null || subscribers.size() == 0) {
            throw new ApiError(400, 400, "Add subscribers before sending your newsletter.");
        }
        JsonObject subject = Json.objOf(body, "subject");
        String subjectText = subject != null ? Json.str(subject, "text") : Json.str(body, "subject", "Your weekly roundup");
        for (JsonElement e : subscribers) {
            call.state.sendEmail(Json.str(e.getAsJsonObject(), "email"), "newsletter", subjectText, null, user.id);
        }
        call.state.sentNewsletters.add(Json.obj("userId", user.id, "subject", subjectText,
                "recipients", subscribers.size(), "sentAt", call.state.now(), "payload", body));
        return Reply.message("Your newsletter was sent to " + subscribers.size() + " subscriber(s).");
    }
}
