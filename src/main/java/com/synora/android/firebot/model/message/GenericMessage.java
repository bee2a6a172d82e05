/*
 * Plain message with text, an optional photo, delivery flags and rows of actions, plus a copy
 * constructor and an HTML check.
 */
package com.synora.android.firebot.model.message;

import com.synora.android.shared.model.media.Photo;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class GenericMessage extends ChatMessage {

    public String text;
    public String parseMode;
    public Photo photo;
    public boolean disableWebPagePreview;
    public boolean disableNotification;
    public List<List<BaseAction>> actions;

    public GenericMessage() {

    }

    /**
     * Shallow copy: the actions rows and the photo are shared with the source message.
     */
    public GenericMessage(GenericMessage message) {
        super(message);
        this.text = message.text;
        this.parseMode = message.parseMode;
        this.photo = message.photo;
        this.disableWebPagePreview = message.disableWebPagePreview;
        this.disableNotification = message.disableNotification;
        this.actions = message.actions;
    }

    public String getText() {
        return text;
    }

    public Photo getPhoto() { return photo; }

    public boolean hasHtmlContent() {
        // Only a parseMode of "html", in any case, counts; null or another mode such as "markdown"
        // gives false.
        return parseMode != null && parseMode.equalsIgnoreCase("html");
    }
}
