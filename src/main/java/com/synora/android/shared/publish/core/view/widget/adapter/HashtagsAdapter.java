/*
 * Shows a list of Hashtag items in a RecyclerView, one inflated view_hashtag row per item, and
 * reports row taps through the OnClickListener interface. The adapter keeps the list reference it
 * is handed, so refreshData and removeHashtag change what getItemCount and binding see. The holder
 * reads that same field at click time to find the tapped Hashtag.
 */
package com.synora.android.shared.publish.core.view.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class HashtagsAdapter extends RecyclerView.Adapter {

    public List<Hashtag> hashtags;
    public OnClickListener clickListener;

    public HashtagsAdapter(List<Hashtag> hashtags, OnClickListener clickListener) {
        this.hashtags = hashtags;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_hashtag, parent, false);
        return new EntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EntityViewHolder) holder).bindView(hashtags.get(position));
    }

    @Override
    public int getItemCount() {
        return hashtags.size();
    }

    public void refreshData(List<Hashtag> hashtags) {
        this.hashtags = hashtags;
        // The list reference is replaced outright, so one full notifyDataSetChanged is sent
        // instead of per-item change events.
        notifyDataSetChanged();
    }

    public void removeHashtag(Hashtag hashtag) {
        // The index is taken before removal so notifyItemRemoved can animate the right row;
        // List.remove(Object) drops only the first equal element.
        int pos = hashtags.indexOf(hashtag);
        hashtags.remove(hashtag);
        notifyItemRemoved(pos);
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.hashtag_text)
        public TextViewPlus hashtagText;

        public EntityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void bindView(Hashtag hashtag) {
            hashtagText.setText(hashtag.getTag());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or before layout
            // settles, so such taps are ignored instead of indexing the list.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                clickListener.onClick(hashtags.get(pos));
            }
        }
    }

    public interface OnClickListener {
        void onClick(Hashtag hashtag);
    }

}
