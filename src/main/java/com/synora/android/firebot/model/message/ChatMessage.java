/*
 * Abstract base for chat messages deserialized by Gson, holding the fields every message kind
 * shares plus enums for type, sender, status and alignment. Subclasses add their own content, and
 * their copy constructors chain to the shallow copy constructor here. Identity rests on id alone:
 * equals, hashCode and compareTo all read it, so id must be set before messages go into sets, maps
 * or sorted collections. Sorting puts newer messages first.
 */
package com.synora.android.firebot.model.message;

import com.google.gson.annotations.SerializedName;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.firebot.model.userInput.Input;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public abstract class ChatMessage implements Comparable<ChatMessage> {

  public String id;
  public Type type;
  public From from;
  public long sentTimestamp;
  public int displayTime;
  /**
   * Read from the JSON key "analytics" rather than from the field name.
   */
  @SerializedName("analytics")
  public List<GoogleAnalytics> googleAnalytics;
  public AnalyticsV2 analyticsV2;
  public BaseAction action;
  public Status status;
  public Style style;

  /**
   * Defaults for subclasses that have no config or input; both return null here.
   */
  public Config getConfig() {
    return null;
  }

  public Input getInput() {
    return null;
  }

  public List<GoogleAnalytics> getGoogleAnalytics() {
    return googleAnalytics;
  }

  public AnalyticsV2 getAnalyticsV2() {
    return analyticsV2;
  }

  public int getDisplayDuration() {
    return displayTime;
  }

  public ChatMessage() {

  }

  /**
   * Shallow copy: the analytics list, analyticsV2, action and style are shared with the source, so
   * mutating them affects both messages.
   */
  public ChatMessage(ChatMessage chatMessage) {
    this.id = chatMessage.id;
    this.type = chatMessage.type;
    this.from = chatMessage.from;
    this.sentTimestamp = chatMessage.sentTimestamp;
    this.displayTime = chatMessage.displayTime;
    this.googleAnalytics = chatMessage.googleAnalytics;
    this.analyticsV2 = chatMessage.analyticsV2;
    this.action = chatMessage.action;
    this.status = chatMessage.status;
    this.style = chatMessage.style;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Type getType() {
    // A type absent from the JSON becomes UNKNOWN and is stored back, so this getter never returns
    // null; getFrom does the same.
    if (type == null) {
      type = Type.UNKNOWN;
    }
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public From getFrom() {
    if (from == null) {
      from = From.UNKNOWN;
    }
    return from;
  }

  public void setFrom(From from) {
    this.from = from;
  }

  public long getSentTimestamp() {
    return sentTimestamp;
  }

  public void setSentTimestamp(long sentTimestamp) {
    this.sentTimestamp = sentTimestamp;
  }

  public BaseAction getAction() {
    return action;
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public Style getStyle() {
    return style;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || !(o instanceof ChatMessage)) return false;

    ChatMessage that = (ChatMessage) o;

    // Equality ignores type, timestamp and content, so two messages with the same id are equal
    // even across subclasses.
    return this.id.equals(that.getId());
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + id.hashCode();
    return result;
  }

  @Override
  public int compareTo(ChatMessage o) {
    if (this.equals(o)) return 0;

    // The arguments are reversed to sort newest first: with this at 100 and o at 200,
    // Long.compare(200, 100) = 1, which places this after o.
    int byTime = Long.compare(o.getSentTimestamp(), this.sentTimestamp);
    if (byTime != 0) {
      return byTime;
    }
    // Equal timestamps fall back to id order, e.g. "a1" before "b2", so messages with different
    // ids never compare as 0.
    return this.id.compareTo(o.getId());
  }

  public static class Config {

  }

  public static class Style {
    public Alignment alignment;

    public enum Alignment {
      /**
       * Gson maps JSON "left" and "right" to START and END; UNKNOWN is the getAlignment default
       * for a missing value.
       */
      @SerializedName("left")
      START,
      @SerializedName("right")
      END,
      @SerializedName("center")
      CENTER,
      @SerializedName("justified")
      JUSTIFIED,
      UNKNOWN
    }

    public static Style newInstance(Alignment alignment) {
      Style style = new Style();
      style.alignment = alignment;
      return style;
    }

    public Alignment getAlignment() {
      if (this.alignment == null) {
        this.alignment = Alignment.UNKNOWN;
      }
      return alignment;
    }
  }

  public enum Status {
    TYPING,
    READ,
  }

  public enum From {
    @SerializedName("user")
    USER,
    @SerializedName("god")
    GOD,
    @SerializedName("firebot")
    FIREBOT,
    UNKNOWN
  }

  public enum Type {
    @SerializedName("genericTemplate")
    HERO_CARD("genericTemplate"),
    @SerializedName("message")
    GENERIC("message"),
    @SerializedName("reportCard")
    REPORT_CARD("reportCard"),
    @SerializedName("unread")
    UNREAD("unread"),
    DATE_SEPARATOR("dateSeparator"),
    UNKNOWN("unknown");

    public String value;

    Type(String value) {
      this.value = value;
    }

    /**
     * Matches the wire value rather than the constant name and ignores case: "REPORTCARD" yields
     * REPORT_CARD, while "report_card" throws IllegalArgumentException.
     */
    public static Type fromString(String text) {
      for (Type t : Type.values()) {
        if (t.value.equalsIgnoreCase(text)) {
          return t;
        }
      }
      throw new IllegalArgumentException("Unknown Message Type : " + text);
    }
  }
}
