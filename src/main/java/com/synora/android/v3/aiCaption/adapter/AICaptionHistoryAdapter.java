/*
 * Binds caption history entries to RecyclerView rows, setting each row's single text view to the
 * entry's message. The list, listener and context come in through the constructor and are kept as
 * given. The list must not be null, since getItemCount calls size on it directly.
 */
package com.synora.android.v3.aiCaption.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v3.aiCaption.model.AICaptionHistory;

import java.util.List;

/**
 * Lists past chats by their first message. Tapping a row reports that chat to the listener.
 */
public class AICaptionHistoryAdapter extends RecyclerView.Adapter<AICaptionHistoryAdapter.ViewHolder> {

    public List<AICaptionHistory> historyList;
    public AICaptionHistoryAdapterListener aiCaptionHistoryAdapterListener;
    public Context context;

    public AICaptionHistoryAdapter(Context context, List<AICaptionHistory> historyList, AICaptionHistoryAdapterListener aiCaptionHistoryAdapterListener) {
        this.context = context;
        this.historyList = historyList;
        this.aiCaptionHistoryAdapterListener = aiCaptionHistoryAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_caption_history_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener must be non-null; it is called with no check. The click handler is replaced
        // on every bind, so a recycled row reports the entry captured at its latest bind.
        AICaptionHistory history = historyList.get(position);
        holder.message.setText(history.getMessage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aiCaptionHistoryAdapterListener.detailedHistoryTapped(history);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public interface AICaptionHistoryAdapterListener {
        void detailedHistoryTapped(AICaptionHistory aiCaptionHistoryObject);
    }

    /**
     * Keeps only the message view, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus message;

        public ViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.message);
        }
    }
}
