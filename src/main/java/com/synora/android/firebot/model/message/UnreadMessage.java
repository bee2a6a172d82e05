/*
 * Message carrying only display text; its setId override just delegates to ChatMessage.
 */
package com.synora.android.firebot.model.message;

public class UnreadMessage extends ChatMessage {

    public String text;

    public UnreadMessage() {
        // intentionally empty
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }

    public String getText() {
        return text;
    }
}
