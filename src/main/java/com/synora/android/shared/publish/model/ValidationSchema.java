/*
 * Holds the validation data for one platform: Rules, each a typed Limit on a post Component with
 * the ValidationError to report, and Predicates that group rule ids under AND or OR. Gson
 * annotations give the JSON names, such as "rule-ids", "error" and the hyphenated rule types.
 * getRulesByIds resolves a list of ids, such as a Predicate's rule ids, into Rule objects by
 * searching the rules list; nothing here checks a rule against a post.
 */
package com.synora.android.shared.publish.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValidationSchema {

    private Platform platform;
    private List<Rule> rules;
    private List<Predicate> predicates;


    public Platform getPlatform() {
        return platform;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public List<Predicate> getPredicates() {
        return predicates;
    }

    /**
     * Linear scan that returns the first rule with that id, or null when none matches. The rules
     * list must be set, since the loop reads it directly.
     */
    public Rule getRuleByRuleId(int ruleId){
        for(Rule rule : getRules()) {
            if(rule.getId() == ruleId){
                return rule;
            }
        }
        return null;
    }
    /**
     * The result keeps the size and order of ruleIds, with a null entry for each id that has no
     * rule. For ids [3, 9] where only rule 3 exists it returns [rule 3, null]. Null or empty
     * ruleIds give an empty list.
     */
    public List<Rule> getRulesByIds(List<Integer> ruleIds) {
        List<Rule> rules;
        if (ruleIds != null && ruleIds.size() != 0) {
            rules = new ArrayList<>(ruleIds.size());
            for (Integer ruleId : ruleIds) {
                rules.add(getRuleByRuleId(ruleId));
            }
        } else {
            rules = new ArrayList<>();
        }
        return rules;
    }

    /**
     * One limit check. Its id comes only from deserialization, so a Rule made by newInstance keeps
     * id 0.
     */
    public static class Rule implements Serializable {
        private int id;
        private Type type;
        private Limit limit;
        private Component component;

        @SerializedName("error")
        private ValidationError validationError;
        private Platform platform;

        public static Rule newInstance(
                Type type, Limit limit,
                Component component, ValidationError validationError,
                Platform platform) {

            Rule rule = new Rule();
            rule.type = type;
            rule.limit = limit;
            rule.component = component;
            rule.validationError = validationError;
            rule.platform = platform;

            return rule;
        }

        public int getId() {
            return id;
        }

        public Type getType() {
            return type;
        }

        public Limit getLimit() {
            return limit;
        }

        public Component getComponent() {
            return component;
        }

        public ValidationError getValidationError() {
            return validationError;
        }

        public Platform getPlatform() {
            return platform;
        }

        public enum Component {
            @SerializedName("text")
            TEXT,
            @SerializedName("image")
            IMAGE,
            @SerializedName("link")
            LINK,
            @SerializedName("all")
            ALL;
        }

        public enum Type {
            @SerializedName("caption-length")
            CAPTION_LENGTH,
            @SerializedName("images-count")
            IMAGES_COUNT,
            @SerializedName("image-size")
            IMAGE_SIZE,
            @SerializedName("hashtags-count")
            HASHTAGS_COUNT,
            @SerializedName("mentions-count")
            MENTIIONS_COUNT;
        }

        /**
         * Absent parts print as empty strings, and the prefix is Object's default class-and-hash
         * text.
         */
        @Override
        public String toString() {
            return String.format("%s: %s %s %s %s",
                    super.toString(), getStringIfPresent(type),getStringIfPresent(component),
                    getStringIfPresent(platform),getStringIfPresent(validationError));
        }

        private String getStringIfPresent(Object object) {
            return object == null ? "" : object.toString();
        }
    }

    public static class ValidationError implements Serializable {
        private String code;
        private String message;
        private boolean isBlocker;

        public static ValidationError newInstance(String code, String message, boolean isBlocker){
            ValidationError validationError = new ValidationError();
            validationError.code = code;
            validationError.message = message;
            validationError.isBlocker = isBlocker;
            return validationError;
        }

        public String getMessage() {
            return message;
        }

        public boolean isBlocker() {
            return isBlocker;
        }

        /**
         * isBlocker is autoboxed to a Boolean here, so it always prints true or false.
         */
        @Override
        public String toString() {
            return String.format("%s: %s %s %s", super.toString(), getStringIfPresent(code),getStringIfPresent(message),getStringIfPresent(isBlocker));
        }

        private String getStringIfPresent(Object object) {
            return object == null ? "" : object.toString();
        }
    }


    /**
     * Both bounds are plain ints and stay 0 when never assigned.
     */
    public static class Limit implements Serializable {
        private int min;
        private int max;

        public static Limit newInstance(int min, int max) {
            Limit limit = new Limit();
            limit.min = min;
            limit.max = max;

            return limit;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

    /**
     * An AND or OR grouping of rule ids; passing getRuleIds to getRulesByIds yields the matching
     * Rule objects.
     */
    public static class Predicate implements Serializable {
        @SerializedName("type")
        private Type type;
        @SerializedName("rule-ids")
        private List<Integer> ruleIds;

        public List<Integer> getRuleIds() {
            return ruleIds;
        }

        @Override
        public String toString() {
            return String.format("%s: %s %s", super.toString(), getStringIfPresent(type),
                    getStringIfPresent(ruleIds));
        }

        private String getStringIfPresent(Object object) {
            return object == null ? "" : object.toString();
        }

        public enum Type {
            @SerializedName("and")
            AND,
            @SerializedName("or")
            OR
        }

        public Type getType() {
            return type;
        }
    }
}
