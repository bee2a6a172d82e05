/*
 * Card message with a photo, title, subtitle, description and rows of actions. Two predicates
 * classify it by which text fields and actions are present, using StringUtil.isEmpty on each text
 * field.
 */
package com.synora.android.firebot.model.message;

import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class HeroCardMessage extends ChatMessage {

  public Photo photo;
  public boolean disableWebPagePreview;
  public boolean disableNotification;
  public String title;
  public String subTitle;
  public String description;
  public String parseMode;
  public List<List<BaseAction>> actions;

  public HeroCardMessage() {

  }

  /**
   * Shallow copy; the photo and the actions rows stay shared with the source.
   */
  public HeroCardMessage(HeroCardMessage message) {
    super(message);
    this.photo = message.photo;
    this.disableWebPagePreview = message.disableWebPagePreview;
    this.disableNotification = message.disableNotification;
    this.title = message.title;
    this.subTitle = message.subTitle;
    this.description = message.description;
    this.actions = message.actions;
    this.parseMode = message.parseMode;
  }

  public String getTitle() {
    return title;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getDescription() {
    return description;
  }

  public Photo getPhoto() {
    return photo;
  }

  public List<List<BaseAction>> getActions() {
    return actions;
  }

  public boolean hasHtmlContent() {
    return parseMode != null && parseMode.equalsIgnoreCase("html");
  }

    /**
     * Always null here; ListContent has no fields.
     */
    public ListContent getList() { return null; }

    public boolean isImageOnlyMessage() {
    // True only when all three text fields are empty and there are no action rows; the photo
    // itself is not checked, so a card with neither text nor photo also counts.
    if (StringUtil.isEmpty(title) && StringUtil.isEmpty(subTitle) && StringUtil.isEmpty(description)
        && (actions == null || actions.size() == 0)) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean hasText() {
    // Ignores actions, so a card with only buttons has no text, yet it is not image-only either.
    if (!StringUtil.isEmpty(title) || !StringUtil.isEmpty(subTitle) || !StringUtil.isEmpty(description)) {
      return true;
    } else {
      return false;
    }
  }

  public static class ListContent {

  }
}
