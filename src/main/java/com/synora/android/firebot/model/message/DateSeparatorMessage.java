/*
 * Chat entry marking a date boundary; the factory fills id, timestamp and text, and fixes the type
 * to DATE_SEPARATOR and the sender to GOD.
 */
package com.synora.android.firebot.model.message;

public class DateSeparatorMessage extends ChatMessage {
    public String text;

    public String getText() {
        return text;
    }

    public static DateSeparatorMessage newInstance(String id, long sentTimestamp, String text) {
        DateSeparatorMessage dateSeparatorMessage = new DateSeparatorMessage();
        dateSeparatorMessage.setId(id);
        dateSeparatorMessage.setSentTimestamp(sentTimestamp);
        dateSeparatorMessage.text = text;
        dateSeparatorMessage.setType(Type.DATE_SEPARATOR);
        dateSeparatorMessage.setFrom(From.GOD);
        return dateSeparatorMessage;
    }
}
