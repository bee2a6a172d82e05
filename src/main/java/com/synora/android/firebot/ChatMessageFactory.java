/*
 * Turns a type string plus JSON into a concrete chat message, using the app's shared Gson
 * instance, then fills in default styles. create picks the message class from the parsed type,
 * styles hero-card buttons, and gives messages with no style from the JSON an alignment-only style
 * based on the sender. The nested StyleHelper holds the default hero-card column count and colors
 * and can also be called on its own. The other factory methods build per-day date separators and
 * copy the three copyable message kinds.
 */
package com.synora.android.firebot;

import com.google.gson.Gson;
import com.synora.android.firebot.exceptions.UnsupportedMessageException;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.message.DateSeparatorMessage;
import com.synora.android.firebot.model.message.GenericMessage;
import com.synora.android.firebot.model.message.HeroCardMessage;
import com.synora.android.firebot.model.message.ReportCardMessage;
import com.synora.android.firebot.model.message.UnreadMessage;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.Style;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

import org.json.JSONObject;

public class ChatMessageFactory {
    /**
     * An IllegalArgumentException from Type.fromString is rethrown as UnsupportedMessageException,
     * so callers deal with a single checked exception for unknown type strings.
     */
    public static ChatMessage create(String messageType, JSONObject messageJson) throws UnsupportedMessageException {
        ChatMessage.Type type;
        try {
            type = ChatMessage.Type.fromString(messageType);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedMessageException(String.format("Unsupported message type: %s", messageType));
        }

        ChatMessage message;

        Gson gson = Synora.getInstance().getGsonInstance();
        switch (type) {
            case GENERIC:
                message = gson.fromJson(messageJson.toString(), GenericMessage.class);
                break;

            case HERO_CARD:
                message = gson.fromJson(messageJson.toString(), HeroCardMessage.class);
                // Button styling runs right after parsing: actions without a style get a new one,
                // and existing ones go through Style.copyWithDefaults with the hero-card colors.
                StyleHelper.setDefaultStyleForHeroCardButtons(((HeroCardMessage) message).getActions());
                break;

            case REPORT_CARD:
                message = gson.fromJson(messageJson.toString(), ReportCardMessage.class);
                break;

            case UNREAD: {
                UnreadMessage unreadMessage = gson.fromJson(messageJson.toString(), UnreadMessage.class);
                message = unreadMessage;
                // The unread marker always gets the same fixed id
                unreadMessage.setId("<unread-message>");
                break;
            }

            // A type string that parses but has no case above is rejected the same way as one that
            // fails to parse.
            default:
                throw new UnsupportedMessageException(String.format("Unsupported message type: %s", type.toString()));
        }

        // A style that came with the JSON is kept unchanged; only a missing style is replaced by
        // the sender-based default.
        if (message.getStyle() == null) {
            StyleHelper.addDefaultStyleForMessage(message);
        }

        message.getInput();

        return message;
    }

    /**
     * The id contains the midnight timestamp, so two timestamps that DateUtil maps to the same
     * midnight yield equal ids. The label, however, is computed from the original timestamp.
     */
    public static ChatMessage newDateSeparatorMessage(long dateTimestamp) {
        long midnightTimestamp = DateUtil.getMidnightTimestamp(dateTimestamp);
        return DateSeparatorMessage.newInstance(
                "<date-separator-message> " + midnightTimestamp,
                midnightTimestamp,
                DateUtil.getDateString(dateTimestamp));
    }

    /**
     * Only the three listed kinds can be copied; any other message type ends in
     * IllegalArgumentException.
     */
    public static ChatMessage copyOf(ChatMessage message) {
        if (message instanceof GenericMessage) {
            return new GenericMessage((GenericMessage) message);
        }

        if (message instanceof ReportCardMessage) {
            return new ReportCardMessage((ReportCardMessage) message);
        }

        if (message instanceof HeroCardMessage) {
            return new HeroCardMessage((HeroCardMessage) message);
        }

        throw new IllegalArgumentException("Unsupported type for typing indicator from Firebot: "
                + message.getType().toString());
    }

    public static class StyleHelper {
        /**
         * These are public, non-final statics, so changing one affects every later styling call.
         */
        public static int HERO_CARD_COLUMNS_COUNT = 2;
        public static String HERO_CARD_BUTTON_DEFAULT_BG_COLOR = "#1DA1F2";
        public static String HERO_CARD_BUTTON_DEFAULT_FONT_COLOR = "#FFFFFF";

        public static void addDefaultStyleForMessage(ChatMessage message) {
            message.setStyle(ChatMessage.Style.newInstance(getAlignment(message.getFrom())));
        }

        /**
         * A null sender throws NullPointerException, because a switch on a null enum does so in
         * Java.
         */
        public static ChatMessage.Style.Alignment getAlignment(ChatMessage.From from) {
            switch (from) {
                case FIREBOT:
                    return ChatMessage.Style.Alignment.START;

                case USER:
                    return ChatMessage.Style.Alignment.END;

                case GOD:
                    return ChatMessage.Style.Alignment.CENTER;

                default:
                    return ChatMessage.Style.Alignment.CENTER;
            }
        }

        public static void setDefaultStyleForHeroCardButtons(List<List<BaseAction>> heroCardButtons) {
            setDefaultStyle(heroCardButtons, HERO_CARD_COLUMNS_COUNT,
                    HERO_CARD_BUTTON_DEFAULT_FONT_COLOR, HERO_CARD_BUTTON_DEFAULT_BG_COLOR);
        }

        public static void setDefaultStyle(List<List<BaseAction>> FirebotActions,
                                           int totalColumnsCount,
                                           String foreground,
                                           String background) {

            // A null or empty list leaves everything unchanged.
            if (FirebotActions != null && FirebotActions.size() > 0) {
                for (List<BaseAction> actionRow : FirebotActions) {
                    // Columns are shared evenly between the actions of a row
                    int w = totalColumnsCount / actionRow.size();

                    // Each action's width comes from integer division. With 2 columns, a
                    // one-action row gives width 2, two actions give 1 each, and three actions
                    // give 0. An empty row throws ArithmeticException.
                    for (BaseAction action : actionRow) {
                        action.setStyle(
                                action.getStyle() != null ?
                                        Style.copyWithDefaults(action.getStyle(), w, background, foreground) :
                                        Style.newInstance(w, background, foreground)
                        );
                    }
                }
            }
        }
    }
}
