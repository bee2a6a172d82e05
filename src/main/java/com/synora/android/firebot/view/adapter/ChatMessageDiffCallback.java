package com.synora.android.firebot.view.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.synora.android.firebot.model.message.ChatMessage;

import java.util.List;

/**
 * Compares two chat lists for ChatMessagesAdapter: a message is the same item when its id is the
 * same, and unchanged when it is the same object or nothing shown about it (type, status, time)
 * changed.
 */
public class ChatMessageDiffCallback extends DiffUtil.Callback {

    public List<ChatMessage> oldMessages;
    public List<ChatMessage> newMessages;

    public ChatMessageDiffCallback(List<ChatMessage> oldMessages, List<ChatMessage> newMessages) {
        this.oldMessages = oldMessages;
        this.newMessages = newMessages;
    }

    @Override
    public int getOldListSize() {
        return oldMessages == null ? 0 : oldMessages.size();
    }

    @Override
    public int getNewListSize() {
        return newMessages == null ? 0 : newMessages.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMessage oldMessage = oldMessages.get(oldItemPosition);
        ChatMessage newMessage = newMessages.get(newItemPosition);
        return oldMessage.getId() != null && oldMessage.getId().equals(newMessage.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMessage oldMessage = oldMessages.get(oldItemPosition);
        ChatMessage newMessage = newMessages.get(newItemPosition);
        if (oldMessage == newMessage) {
            return true;
        }
        return oldMessage.getType() == newMessage.getType()
                && oldMessage.getStatus() == newMessage.getStatus()
                && oldMessage.getSentTimestamp() == newMessage.getSentTimestamp();
    }
}
