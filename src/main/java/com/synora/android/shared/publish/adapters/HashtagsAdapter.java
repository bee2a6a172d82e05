/*
 * Lists hashtags as text rows and reports the Hashtag of a tapped row to the OnClickListener. The
 * list is held by reference. refreshData swaps it and redraws every row, while removeHashtag edits
 * it in place and animates only the row that went. Each holder listens for taps on its whole row
 * and looks up the Hashtag at its current adapter position.
 */
package com.synora.android.shared.publish.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.widget.TextViewPlus;

import java.util.List;

/**
 * Raw adapter type, so onBindViewHolder casts the holder; the cast holds because
 * onCreateViewHolder only creates EntityViewHolder.
 */
public class HashtagsAdapter extends RecyclerView.Adapter {

    List<Hashtag> hashtags;
    OnClickListener clickListener;

    public HashtagsAdapter(List<Hashtag> hashtags, OnClickListener listener) {
        this.hashtags = hashtags;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compose_hashtag_row, parent, false);
        return new EntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EntityViewHolder)holder).bindView(hashtags.get(position));
    }

    @Override
    public int getItemCount() {
        return hashtags.size();
    }

    public void refreshData(List<Hashtag> hashtags) {
        this.hashtags = hashtags;
        notifyDataSetChanged();
    }

    public void removeHashtag(Hashtag hashtag) {
        // The position is read before removal, because the index no longer exists afterwards;
        // remove(Object) drops the first equal element, which is the one indexOf found.
        int position = hashtags.indexOf(hashtag);
        // The list passed in must be mutable for this call to succeed, because it is the caller's
        // list and not a copy.
        hashtags.remove(hashtag);
        notifyItemRemoved(position);
    }

    public interface OnClickListener {
        void onClick(Hashtag hashtag);
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.rowHashtagText)
        TextViewPlus hashtagText;

        public EntityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder itself handles taps anywhere on the row, not only on the text.
            itemView.setOnClickListener(this);
        }

        public void bindView(Hashtag hashtag) {
            hashtagText.setText(hashtag.getTag());
        }

        @Override
        public void onClick(View v) {
            // Taps that arrive while the row has no adapter position, such as during its removal,
            // are skipped, so hashtags.get never receives -1.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                clickListener.onClick(hashtags.get(position));
            }
        }
    }
}
