/*
 * Loads one section of the bundled rules file once, at construction, into a per-platform map, and
 * later checks posts against it without further I/O. validate walks the post's selected platforms
 * and each platform's predicates in order, stopping at the first predicate that holds. isSatisfied
 * turns each rule into one counted value compared with the rule's inclusive limit. Load errors are
 * logged; whatever was parsed before the error stays, and a platform without a schema always
 * passes.
 */
package com.synora.android.shared.publish.review.ui.validator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.vo.auth.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The older composer's rule checks. Each platform has one ValidationSchema: its rules and the
 * predicates that combine them by id (AND: every rule holds, OR: one rule holds). A platform passes
 * when one of its predicates holds; otherwise the rules that broke its last predicate are its
 * failures. The rules are the regular-post rules of the bundled post_validation.json, under the
 * section ("compose" or "review") the caller names.
 */
class ValidationEngine {

    private final Map<Platform, ValidationSchema> schemas = new HashMap<>();

    /**
     * Schemas without a platform are dropped, and when two entries name the same platform, the
     * later one wins.
     */
    ValidationEngine(String section) {
        for (ValidationSchema schema : loadSchemas(section)) {
            if (schema.getPlatform() != null) {
                schemas.put(schema.getPlatform(), schema);
            }
        }
    }

    private static List<ValidationSchema> loadSchemas(String section) {
        List<ValidationSchema> schemas = new ArrayList<>();
        try {
            // Reads through the application singleton, which must already be available when an
            // engine is built.
            InputStream inputStream = Synora.getInstance().getAssets().open("post_validation.json");
            JsonObject json = JsonParser.parseReader(new InputStreamReader(inputStream, "UTF-8")).getAsJsonObject();
            inputStream.close();
            // A missing section leaves the map empty, so every post passes.
            if (!json.has(section)) {
                return schemas;
            }
            for (JsonElement platformElement : json.getAsJsonArray(section)) {
                JsonObject platformSchema = platformElement.getAsJsonObject();
                JsonObject schema = new JsonObject();
                schema.add("platform", platformSchema.get("platform"));
                // Only the regular-post entry is taken; if several exist, the last one's rules and
                // predicates replace the earlier ones.
                if (platformSchema.has("postType")) {
                    for (JsonElement postType : platformSchema.getAsJsonArray("postType")) {
                        if ("regular-post".equals(postType.getAsJsonObject().get("type").getAsString())) {
                            schema.add("rules", postType.getAsJsonObject().get("rules"));
                            schema.add("predicates", postType.getAsJsonObject().get("predicates"));
                        }
                    }
                } else {
                    schema.add("rules", platformSchema.get("rules"));
                    schema.add("predicates", platformSchema.get("predicates"));
                }
                // When a postType array has no regular-post entry, rules and predicates were never
                // added. These defaults then give an empty schema that passes.
                if (!schema.has("rules")) {
                    schema.add("rules", new JsonArray());
                }
                if (!schema.has("predicates")) {
                    schema.add("predicates", new JsonArray());
                }
                schemas.add(Synora.getInstance().getGsonInstance().fromJson(schema, ValidationSchema.class));
            }
        } catch (IOException | RuntimeException e) {
            Timber.i(e);
        }
        return schemas;
    }

    /**
     * The rules the post breaks on its selected platforms, for the component or for all of them
     * (Component.ALL).
     */
    List<ValidationSchema.Rule> validate(PublishPost post, ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> failedRules = new ArrayList<>();
        for (Platform platform : post.getSelectedPlatforms()) {
            ValidationSchema schema = platform == null ? null : schemas.get(platform);
            // Platforms without a schema or with no predicates are skipped, which counts as
            // passing.
            if (schema == null || schema.getPredicates() == null || schema.getPredicates().isEmpty()) {
                continue;
            }
            List<ValidationSchema.Rule> lastPredicateFailures = null;
            boolean satisfied = false;
            for (ValidationSchema.Predicate predicate : schema.getPredicates()) {
                List<ValidationSchema.Rule> rules = new ArrayList<>();
                for (ValidationSchema.Rule rule : schema.getRulesByIds(predicate.getRuleIds())) {
                    // Null rules from the id lookup are dropped, as are rules of other components
                    // unless ALL was asked for.
                    if (rule != null && (component == ValidationSchema.Rule.Component.ALL || rule.getComponent() == component)) {
                        rules.add(rule);
                    }
                }
                List<ValidationSchema.Rule> failures = new ArrayList<>();
                for (ValidationSchema.Rule rule : rules) {
                    if (!isSatisfied(rule, post, platform)) {
                        failures.add(rule);
                    }
                }
                // A predicate with no rules left after filtering holds, so checking one component
                // never fails on another component's rules. Example: in an OR over A and B where
                // only A fails, 1 < 2 holds; in an AND, the same failure breaks it.
                boolean holds = rules.isEmpty() || (predicate.getType() == ValidationSchema.Predicate.Type.OR
                        ? failures.size() < rules.size() : failures.isEmpty());
                if (holds) {
                    satisfied = true;
                    break;
                }
                // Only the last broken predicate's failures are kept. Example: P1 failing on A and
                // P2 failing on B reports only B.
                lastPredicateFailures = failures;
            }
            if (!satisfied && lastPredicateFailures != null) {
                failedRules.addAll(lastPredicateFailures);
            }
        }
        return failedRules;
    }

    private boolean isSatisfied(ValidationSchema.Rule rule, PublishPost post, Platform platform) {
        // A rule without a type or a limit always passes.
        if (rule.getType() == null || rule.getLimit() == null) {
            return true;
        }
        int value;
        switch (rule.getType()) {
            case CAPTION_LENGTH:
                String text = post.getText() == null ? "" : post.getText();
                // Twitter captions are measured by the post's tweet length, and every other
                // platform by the character count.
                value = platform == Platform.TWITTER ? post.getTweetLength() : text.length();
                break;
            case IMAGES_COUNT:
                // Local image URIs take precedence over the post's image list whenever there is at
                // least one.
                if (post.getLocalImageUri() != null && post.getLocalImageUri().size() > 0) {
                    value = post.getLocalImageUri().size();
                } else {
                    value = post.getImages() == null ? 0 : post.getImages().size();
                }
                break;
            case HASHTAGS_COUNT:
                // Counts are taken only when the text is not null; a null text counts as zero.
                value = post.getText() == null ? 0 : post.getHashtags().size();
                break;
            case MENTIIONS_COUNT:
                value = post.getText() == null ? 0 : post.getMentions().size();
                break;
            default:
                return true;
        }
        // Both bounds are inclusive. Example: with min 0 and max 4 hashtags, 4 passes and 5 fails.
        return value >= rule.getLimit().getMin() && value <= rule.getLimit().getMax();
    }
}
