/*
 * Models a per-platform validation schema parsed from JSON with Gson. A schema holds a platform
 * and a list of post types. Each post type holds numbered rules plus predicates that point at
 * those rules by id. Each nested class has its own JsonDeserializer that reads required keys by
 * hand, maps strings to enums through case-insensitive fromString lookups, and fills the public
 * fields. getRulesByIds turns a predicate's id list into Rule objects from the same post type.
 * Rule, Limit and ValidationError also offer newInstance factories for building rules in code
 * without JSON.
 */
package com.synora.android.shared.publish.review.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ValidationSchema {

  @SerializedName("platform")
  public Platform platform;

  @SerializedName("postType")
  public List<PostType> postType;

  public ValidationSchema() {

  }

  public Platform getPlatform() {
    return platform;
  }

  public List<PostType> getPostType() {
    return postType;
  }

  public static class ValidationSchemaDeserializer implements JsonDeserializer<ValidationSchema> {

    @Override
    public ValidationSchema deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      // A fresh Gson with no registered adapters parses the nested list, so PostType objects here
      // are filled by reflection through their @SerializedName keys rather than by
      // PostTypeDeserializer, and enum fields map through their @SerializedName values.
      Gson gson = new Gson();

      final JsonObject jsonObject = json.getAsJsonObject();

      // Upper-casing with Locale.ROOT turns a lowercase name such as "abc" into "ABC" whatever the
      // device locale is. A missing key throws NullPointerException, and a name with no matching
      // constant makes valueOf throw IllegalArgumentException.
      Platform platform = Platform.valueOf(jsonObject.get("platform").getAsString().toUpperCase(Locale.ROOT));

      // getAsJsonArray returns null when the key is absent, and Gson then yields a null list
      // rather than an empty one.
      final JsonArray jsonPostTypesArray = jsonObject.getAsJsonArray("postType");
      List<PostType> postTypeList = gson.fromJson(jsonPostTypesArray, new TypeToken<List<PostType>>() {
      }.getType());

      try {

        ValidationSchema validationSchema = new ValidationSchema();
        validationSchema.platform = platform;
        validationSchema.postType = postTypeList;

        return validationSchema;
      } catch (final JsonSyntaxException jsonSyntaxException) {
        return null;
      }
    }
  }

  /**
   * One post format within a schema; its predicates refer to entries of rules by their id values.
   */
  public static class PostType implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public Type type;

    @SerializedName("rules")
    public List<Rule> rules;

    @SerializedName("predicates")
    public List<Predicate> predicates;

    public PostType() {
    }

    public Type getType() {
      return type;
    }

    public List<Rule> getRules() {
      return rules;
    }

    public List<Predicate> getPredicates() {
      return predicates;
    }

    /**
     * Linear scan returning the first rule whose id matches, or null when none does. rules must be
     * non-null, or the loop throws NullPointerException.
     */
    public Rule getRuleByRuleId(int ruleId) {
      for (Rule rule : getRules()) {
        if (rule.getId() == ruleId) {
          return rule;
        }
      }

      return null;
    }

    /**
     * Resolves ids in order through getRuleByRuleId, keeping duplicates and placing null for
     * unknown ids: with rules 1 and 2, ids [2, 5, 2] give [rule 2, null, rule 2]. A null or empty
     * id list gives a new empty list.
     */
    public List<Rule> getRulesByIds(List<Integer> ruleIds) {
      if (ruleIds == null || ruleIds.size() == 0) {
        return new ArrayList<>();
      }

      List<Rule> rulesByIds = new ArrayList<>(ruleIds.size());
      for (Integer ruleId : ruleIds) {
        rulesByIds.add(getRuleByRuleId(ruleId));
      }

      return rulesByIds;
    }

    public static class PostTypeDeserializer implements JsonDeserializer<PostType> {

      @Override
      public PostType deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();

        final JsonObject jsonObject = json.getAsJsonObject();

        // id and type are required: a missing key makes get return null, and the call on it throws
        // NullPointerException.
        int id = jsonObject.get("id").getAsInt();

        // fromString matches case-insensitively, so "Story-Post" yields STORY_POST; an unknown
        // string throws IllegalArgumentException.
        Type type = Type.fromString(jsonObject.get("type").getAsString());

        final JsonArray jsonRulesArray = jsonObject.getAsJsonArray("rules");
        // Parsed by a plain Gson, so the rules and predicates inside use reflection, not
        // RuleDeserializer or PredicateDeserializer; an absent array leaves the list null.
        List<Rule> rules = gson.fromJson(jsonRulesArray, new TypeToken<List<Rule>>() {
        }.getType());

        final JsonArray jsonPredicatesArray = jsonObject.getAsJsonArray("predicates");
        List<Predicate> predicates = gson.fromJson(jsonPredicatesArray, new TypeToken<List<Predicate>>() {
        }.getType());

        try {
          PostType postType = new PostType();

          postType.id = id;
          postType.type = type;
          postType.rules = rules;
          postType.predicates = predicates;

          return postType;
        } catch (final JsonSyntaxException jsonSyntaxException) {
          return null;
        }
      }
    }

    public enum Type {
      @SerializedName("regular-post")
      REGULAR_POST("regular-post"),
      @SerializedName("story-post")
      STORY_POST("story-post"),
      @SerializedName("reel-post")
      REEL_POST("reel-post"),
      @SerializedName("document-post")
      DOCUMENT_POST("document-post");

      public String value;

      Type(String value) {
        this.value = value;
      }

      /**
       * Compares against value with equalsIgnoreCase; a null literal matches nothing and also
       * reaches the exception.
       */
      public static Type fromString(String literal) {
        for (Type messageType : Type.values()) {
          if (messageType.value.equalsIgnoreCase(literal)) {
            return messageType;
          }
        }
        throw new IllegalArgumentException("Unknown Message Type : " + literal);
      }
    }
  }

  /**
   * Groups rule ids of the enclosing post type under an AND or OR type; getRulesByIds on that post
   * type turns ruleIds into Rule objects.
   */
  public static class Predicate implements Serializable {
    @SerializedName("type")
    public Type type;
    @SerializedName("rule-ids")
    public List<Integer> ruleIds;

    public Predicate() {
    }

    public List<Integer> getRuleIds() {
      return ruleIds;
    }

    @Override
    public String toString() {
      // super.toString() prints the class name and identity hash, and null fields print as empty
      // strings.
      return String.format("%s: %s %s", super.toString(), getStringIfPresent(type), getStringIfPresent(ruleIds));
    }

    public final String getStringIfPresent(final Object value) {
      return value == null ? "" : value.toString();
    }

    public enum Type {
      @SerializedName("and")
      AND("and"),
      @SerializedName("or")
      OR("or");

      public String value;

      Type(String value) {
        this.value = value;
      }

      public static Type fromString(String literal) {
        for (Type messageType : Type.values()) {
          if (messageType.value.equalsIgnoreCase(literal)) {
            return messageType;
          }
        }
        throw new IllegalArgumentException("Unknown Message Type : " + literal);
      }
    }

    public static class PredicateDeserializer implements JsonDeserializer<Predicate> {

      @Override
      public Predicate deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();

        final JsonObject jsonObject = json.getAsJsonObject();

        // AND is the fallback only when the key is absent; an explicit JSON null yields a JsonNull
        // whose getAsString throws.
        Type type = Type.AND;
        if (jsonObject.get("type") != null) {
          type = Type.fromString(jsonObject.get("type").getAsString());
        }

        // A missing "rule-ids" array leaves ruleIds null, which getRulesByIds treats like an empty
        // list.
        final JsonArray jsonRuleIdsArray = jsonObject.getAsJsonArray("rule-ids");
        List<Integer> ruleIds = gson.fromJson(jsonRuleIdsArray, new TypeToken<List<Integer>>() {
        }.getType());

        try {
          Predicate predicate = new Predicate();

          predicate.type = type;
          predicate.ruleIds = ruleIds;

          return predicate;
        } catch (final JsonSyntaxException jsonSyntaxException) {
          return null;
        }
      }
    }
  }

  public static class Rule implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public Type type;

    @SerializedName("limit")
    public Limit limit;

    @SerializedName("component")
    public Component component;

    @SerializedName("error")
    public ValidationError validationError;

    public Platform platform;

    public Rule() {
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

    @Override
    public String toString() {
      return String.format("%s: %s %s %s %s", super.toString(), getStringIfPresent(type), getStringIfPresent(component),
          getStringIfPresent(platform), getStringIfPresent(validationError));
    }

    public final String getStringIfPresent(final Object value) {
      return value == null ? "" : value.toString();
    }

    public static class RuleDeserializer implements JsonDeserializer<Rule> {

      @Override
      public Rule deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();

        final JsonObject jsonObject = json.getAsJsonObject();

        // Every key read here is required except limit and error. An absent required key makes get
        // return null, and the following call throws; an absent limit or error object becomes null
        // through Gson instead.
        int id = jsonObject.get("id").getAsInt();

        Type type = Type.fromString(jsonObject.get("type").getAsString());

        final JsonObject jsonLimitObject = jsonObject.getAsJsonObject("limit");
        // Plain Gson fills min and max by reflection, so a missing min or max stays 0 here, unlike
        // LimitDeserializer, which requires both.
        Limit limit = gson.fromJson(jsonLimitObject, Limit.class);

        Component component = Component.fromString(jsonObject.get("component").getAsString());

        final JsonObject jsonErrorObject = jsonObject.getAsJsonObject("error");
        // Plain Gson maps code through ErrorCode's @SerializedName values and the unannotated
        // minLimitMessage, maxLimitMessage and isBlocker by field name; a missing isBlocker stays
        // false.
        ValidationError validationError = gson.fromJson(jsonErrorObject, ValidationError.class);

        // Same upper-casing rule as the schema's platform, so each rule carries its own platform
        // independent of the enclosing schema.
        Platform platform = Platform.valueOf(jsonObject.get("platform").getAsString().toUpperCase(Locale.ROOT));

        try {
          Rule rule = new Rule();

          rule.id = id;
          rule.type = type;
          rule.limit = limit;
          rule.component = component;
          rule.validationError = validationError;
          rule.platform = platform;

          return rule;
        } catch (final JsonSyntaxException jsonSyntaxException) {
          return null;
        }
      }
    }

    /**
     * Builds a rule without JSON. id is left at 0, so getRuleByRuleId(0) can find such a rule once
     * it is placed in a post type's rules.
     */
    public static Rule newInstance(Type type, Limit limit, Component component, ValidationError validationError, Platform platform) {
      Rule rule = new Rule();

      rule.type = type;
      rule.limit = limit;
      rule.component = component;
      rule.validationError = validationError;
      rule.platform = platform;

      return rule;
    }

    public enum Type {
      @SerializedName("no-caption")
      NO_CAPTION("no-caption"),
      @SerializedName("caption-length")
      CAPTION_LENGTH("caption-length"),
      @SerializedName("images-count")
      IMAGES_COUNT("images-count"),
      @SerializedName("videos-count")
      VIDEOS_COUNT("videos-count"),
      @SerializedName("document-count")
      DOCUMENT_COUNT("document-count"),
      @SerializedName("media-count")
      MEDIA_COUNT("media-count"),
      @SerializedName("image-size")
      IMAGE_SIZE("image-size"),
      @SerializedName("hashtags-count")
      HASHTAGS_COUNT("hashtags-count"),
      @SerializedName("mentions-count")
      MENTIIONS_COUNT("mentions-count"),
      @SerializedName("link")
      LINK("link");

      public String value;

      Type(String value) {
        this.value = value;
      }

      public static Type fromString(String literal) {
        for (Type messageType : Type.values()) {
          if (messageType.value.equalsIgnoreCase(literal)) {
            return messageType;
          }
        }
        throw new IllegalArgumentException("Unknown Message Type : " + literal);
      }
    }

    public enum Component {
      @SerializedName("text")
      TEXT("text"),
      @SerializedName("image")
      IMAGE("image"),
      @SerializedName("video")
      VIDEO("video"),
      @SerializedName("media")
      MEDIA("media"),
      @SerializedName("document")
      DOCUMENT("document"),
      @SerializedName("link")
      LINK("link"),
      @SerializedName("all")
      ALL("all");

      public String value;

      Component(String value) {
        this.value = value;
      }

      public static Component fromString(String literal) {
        for (Component messageType : Component.values()) {
          if (messageType.value.equalsIgnoreCase(literal)) {
            return messageType;
          }
        }
        throw new IllegalArgumentException("Unknown Message Type : " + literal);
      }
    }

    /**
     * fromString compares case-insensitively against these values, and they are also the strings
     * plain Gson accepts for ValidationError.code.
     */
    public enum ErrorCode {
      @SerializedName("caption-length-invalid")
      CAPTION_LENGTH_INVALID("caption-length-invalid"),
      @SerializedName("images-count-invalid")
      IMAGES_COUNT_INVALID("images-count-invalid"),
      @SerializedName("videos-count-invalid")
      VIDEOS_COUNT_INVALID("videos-count-invalid"),
      @SerializedName("hashtags-count-invalid")
      HASHTAGS_COUNT_INVALID("hashtags-count-invalid"),
      @SerializedName("mentions-count-invalid")
      MENTIONS_COUNT_INVALID("mentions-count-invalid"),
      @SerializedName("image-size-invalid")
      IMAGE_SIZE_INVALID("image-size-invalid"),
      @SerializedName("link-invalid")
      LINK_INVALID("link-invalid"),
      @SerializedName("facebook-link-edge-case")
      LINK_EDGE_CASE("facebook-link-edge-case");

      public String value;

      ErrorCode(String value) {
        this.value = value;
      }

      public static ErrorCode fromString(String literal) {
        for (ErrorCode messageType : ErrorCode.values()) {
          if (messageType.value.equalsIgnoreCase(literal)) {
            return messageType;
          }
        }
        throw new IllegalArgumentException("Unknown Message Type : " + literal);
      }
    }
  }

  /**
   * Both bounds default to 0 when built by the no-argument constructor or by reflection parsing of
   * an object that lacks a key.
   */
  public static class Limit implements Serializable {
    @SerializedName("min")
    public int min;

    @SerializedName("max")
    public int max;

    public Limit() {
    }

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

    public static class LimitDeserializer implements JsonDeserializer<Limit> {

      @Override
      public Limit deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();

        // Both bounds are required here; getAsInt also accepts numeric strings such as "5".
        int min = jsonObject.get("min").getAsInt();
        int max = jsonObject.get("max").getAsInt();

        try {
          Limit limit = new Limit();

          limit.min = min;
          limit.max = max;

          return limit;
        } catch (final JsonSyntaxException jsonSyntaxException) {
          return null;
        }
      }
    }
  }


  public static class ValidationError implements Serializable {
    @SerializedName("code")
    public Rule.ErrorCode code;
    @SerializedName("message")
    public String message;

    public String minLimitMessage;
    public String maxLimitMessage;
    public boolean isBlocker;

    public ValidationError() {
    }

    public Rule.ErrorCode getCode() {
      return code;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public boolean isBlocker() {
      return isBlocker;
    }

    public String getMaxLimitMessage() {
      return maxLimitMessage;
    }

    public String getMinLimitMessage() {
      return minLimitMessage;
    }

    @Override
    public String toString() {
      // isBlocker is autoboxed, so it always prints as true or false, while a null code or message
      // prints as an empty string.
      return String.format("%s: %s %s %s", super.toString(), getStringIfPresent(code), getStringIfPresent(message), getStringIfPresent(isBlocker));
    }

    public final String getStringIfPresent(final Object value) {
      return value == null ? "" : value.toString();
    }

    /**
     * Sets all five fields at once, whereas reflection parsing leaves absent keys null or false.
     */
    public static ValidationError newInstance(Rule.ErrorCode code, String message, boolean isBlocker, String minLimitMessage, String maxLimitMessage) {
      ValidationError validationError = new ValidationError();

      validationError.code = code;
      validationError.message = message;
      validationError.isBlocker = isBlocker;
      validationError.minLimitMessage = minLimitMessage;
      validationError.maxLimitMessage = maxLimitMessage;

      return validationError;
    }

    public static class ValidationErrorDeserializer implements JsonDeserializer<ValidationError> {

      @Override
      public ValidationError deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();

        // code and isBlocker are required: a missing key makes get return null, and the call on it
        // throws NullPointerException. The three messages are read through
        // StringUtil.extractString.
        Rule.ErrorCode code = Rule.ErrorCode.fromString(jsonObject.get("code").getAsString());
        String message = StringUtil.extractString(jsonObject, "message");
        String minLimitMessage = StringUtil.extractString(jsonObject, "minLimitMessage");
        String maxLimitMessage = StringUtil.extractString(jsonObject, "maxLimitMessage");
        boolean isBlocker = jsonObject.get("isBlocker").getAsBoolean();

        try {
          ValidationError validationError = new ValidationError();

          validationError.code = code;
          validationError.message = message;
          validationError.minLimitMessage = minLimitMessage;
          validationError.maxLimitMessage = maxLimitMessage;
          validationError.isBlocker = isBlocker;

          return validationError;
        } catch (final JsonSyntaxException jsonSyntaxException) {
          return null;
        }
      }
    }
  }
}
