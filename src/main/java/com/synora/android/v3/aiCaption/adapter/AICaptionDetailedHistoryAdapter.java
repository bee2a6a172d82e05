/*
 * RecyclerView adapter for a list of caption messages: messages whose role is "Header" in any
 * letter case become plain header rows, and every other message becomes a caption card.
 * getItemViewType picks the row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder lets the holder fill itself. Caption cards hide the regenerate action and
 * report the caption text to the listener when push to writer is tapped.
 */
package com.synora.android.v3.aiCaption.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;

import java.util.List;

public class AICaptionDetailedHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AICaptionMessage> messageList;
    public AICaptionDetailedHistoryAdapterListener aiCaptionDetailedHistoryAdapterListener;
    public Context context;

    public AICaptionDetailedHistoryAdapter(Context context, List<AICaptionMessage> messageList, AICaptionDetailedHistoryAdapterListener aiCaptionDetailedHistoryAdapterListener) {
        this.messageList = messageList;
        this.context = context;
        this.aiCaptionDetailedHistoryAdapterListener = aiCaptionDetailedHistoryAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 comes from getItemViewType only for header messages; any other type gets a
        // caption card.
        if (viewType == 0) {
            v = inflater.inflate(R.layout.ai_caption_detailed_history_adapter, parent, false);
            return new HeaderViewHolder(v);
        }
        v = inflater.inflate(R.layout.ai_caption_adapter, parent, false);
        return new CaptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type, and both paths read the same list
        // entry.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).assignData(messageList.get(position));
        } else if (holder instanceof CaptionViewHolder) {
            ((CaptionViewHolder) holder).assignData(messageList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: roles "header" and "HEADER" both give 0, and "assistant" gives 1. The role must
        // be non-null, since equalsIgnoreCase is called on it.
        if (messageList.get(position).getRole().equalsIgnoreCase("Header")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Receives the caption text, not the message object, when push to writer is tapped.
     */
    public interface AICaptionDetailedHistoryAdapterListener {
        void historyCaptionTapped(String object);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus message;

        public HeaderViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.message);
        }

        /**
         * Header rows show only the content; the role and any other fields are not displayed.
         */
        public void assignData(AICaptionMessage aiCaptionMessageObject) {
            message.setText(aiCaptionMessageObject.getContent());
        }
    }

    public class CaptionViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus message;
        public RelativeLayout messageContainer;
        public LinearLayout regenerateLayout;
        public LinearLayout pushToWriterLayout;
        public TextViewPlus characterCountTextViewPlus;

        public CaptionViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.message);
            messageContainer = view.findViewById(R.id.message_container);
            regenerateLayout = view.findViewById(R.id.regenerate_layout);
            pushToWriterLayout = view.findViewById(R.id.push_to_writer_layout);
            characterCountTextViewPlus = view.findViewById(R.id.caption_character_count);
        }

        /**
         * Reuses the AICaptionAdapter card layout with regenerate hidden, so push to writer is the
         * only action. The count is the content length, for example 12 for "Hello world!".
         */
        public void assignData(AICaptionMessage messageObject) {
            message.setText(messageObject.getContent());
            characterCountTextViewPlus.setText(
                    String.valueOf(messageObject.getContent().length()));
            regenerateLayout.setVisibility(View.GONE);
            // The listener captures this message object, so when the holder is rebound it is
            // replaced with the new row's message.
            pushToWriterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aiCaptionDetailedHistoryAdapterListener.historyCaptionTapped(messageObject.getContent());
                }
            });
        }
    }
}
