// Part of the backend replacement (the real Synora backend can't be had): the topic search that
// the app asks of Algolia's search service (index named by the marketing topics' "algoliaIndex").
// Algolia can't be had either: this answers its search request, in Algolia's own form, from the
// list of topics the server suggests (SettingsHandler.TOPICS).
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * POST /1/indexes/{index}/query  {params:"query=<text>&..."}
 *     -> {hits:[{objectID, id, name, isCustom, _highlightResult:{name:{value, matchLevel}}}], nbHits, query, index}
 *     A topic is a hit when one of its words starts with the query (case ignored); the matched
 *     part is wrapped in <em></em>, as Algolia highlights it.
 */
final class TopicSearchHandler {

    private TopicSearchHandler() {
    }

    static void register(Router r) {
        r.add("POST", "/1/indexes/{index}/query", TopicSearchHandler::query);
    }

    static String queryOf(JsonObject body) {
        String params = Json.str(body, "params", "");
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "query".equals(pair.substring(0, eq))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return Json.str(body, "query", "");
    }

    static Reply query(Call call) {
        String query = queryOf(call.body());
        String needle = query.trim().toLowerCase(Locale.ROOT);
        JsonArray hits = new JsonArray();
        for (String topic : SettingsHandler.TOPICS) {
            int at = matchAt(topic.toLowerCase(Locale.ROOT), needle);
            if (needle.isEmpty() || at < 0) {
                continue;
            }
            String highlighted = topic.substring(0, at) + "<em>" + topic.substring(at, at + needle.length()) + "</em>"
                    + topic.substring(at + needle.length());
            String id = "topic-" + topic.toLowerCase(Locale.ROOT).replace(' ', '-');
            hits.add(Json.obj("objectID", id, "id", id, "name", topic, "isCustom", false,
                    "_highlightResult", Json.obj("name", Json.obj("value", highlighted, "matchLevel",
                            needle.length() == topic.length() ? "full" : "partial"))));
        }
        return Reply.json(Json.obj("hits", hits, "nbHits", hits.size(), "query", query, "index", call.var("index")));
    }

    /** Where a word of the topic starts with the query, or -1. */
    static int matchAt(String topic, String needle) {
        for (int i = topic.indexOf(needle); i >= 0; i = topic.indexOf(needle, i + 1)) {
            if (i == 0 || topic.charAt(i - 1) == ' ') {
                return i;
            }
        }
        return -1;
    }
}
