/*
 * Shows feed suggestions in a RecyclerView, optionally headed by a row that repeats the typed
 * text. The owner passes the text in through setRSSInputString and the results through
 * setRssSuggestions. Each call rebinds every row, because whether the input row exists depends on
 * rssInputCopy. getItemCount, getItemViewType and onBindViewHolder must agree on the same
 * emptiness test, or positions would map to the wrong suggestion. A tap on a suggestion reports
 * its RSSObject, and a tap on the input row reports the raw text, through the two listener
 * overloads.
 */
package com.synora.android.v2.rss.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.rss.models.RSSObject;

import java.util.List;

/**
 * Position 0 is a row echoing the text the user typed, and suggestions follow it. Suggestion index
 * i sits at position i + 1, or at position i while no text is typed and there is no input row.
 */
public class RSSSuggestionsAdapter extends RecyclerView.Adapter {

    /**
     * One overload receives a chosen suggestion, and the other receives the text as the user typed
     * it.
     */
    public interface RSSSuggestionsListener {
        void addRSSClicked(RSSObject rssObject);
        void addRSSClicked(String rssInput);
    }

    private static final int VIEW_TYPE_INPUT_HEADER = 1;
    private static final int VIEW_TYPE_RECENT = 2;

    public List<RSSObject> rssSuggestions;
    public RSSSuggestionsListener rssSuggestionsListener;

    /**
     * Holds the text shown in the input row. It starts empty, so there is no input row until text
     * is set.
     */
    public String rssInputCopy;

    public RSSSuggestionsAdapter(List<RSSObject> suggestions, RSSSuggestionsListener suggestionsListener) {
        this.rssSuggestions = suggestions;
        this.rssSuggestionsListener = suggestionsListener;

        this.rssInputCopy = "";
    }

    /**
     * Replaces the list reference and rebinds all rows. With a null list, only the input row
     * shows, if there is one.
     */
    public void setRssSuggestions(List<RSSObject> rssSuggestions) {
        this.rssSuggestions = rssSuggestions;
        this.notifyDataSetChanged();
    }

    /**
     * All rows are rebound, as the input row comes or goes when the text turns empty or non-empty,
     * which moves every suggestion by one position.
     */
    public void setRSSInputString(String rssInputString) {
        this.rssInputCopy = rssInputString;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;

        // viewType only ever holds the two values that getItemViewType returns.
        switch(viewType){
            case VIEW_TYPE_INPUT_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_add_input_copy, parent, false);
                viewHolder = new RSSInputCopyViewHolder(view);
                break;
            case VIEW_TYPE_RECENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_add_suggestion_item, parent, false);
                viewHolder = new RSSSuggestionViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType){
            case VIEW_TYPE_INPUT_HEADER:
                ((RSSInputCopyViewHolder) holder).bind(this.rssInputCopy);
                break;
            case VIEW_TYPE_RECENT:
                // Suggestions start after the input row, if any, so position 1 maps to index 0.
                RSSObject feedObj = this.rssSuggestions.get(StringUtil.isEmpty(this.rssInputCopy) ? position : position - 1);
                ((RSSSuggestionViewHolder) holder).bind(feedObj);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // For example, three suggestions with the text "abc" give four rows, and the same three
        // with empty text give three.
        if (this.rssSuggestions != null) {
            count = this.rssSuggestions.size();
        }

        if (!StringUtil.isEmpty(this.rssInputCopy)) {
            count++;
        }

        return count;
    }

    /**
     * Position 0 is the input row only when there is input text, as getItemCount counts it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !StringUtil.isEmpty(this.rssInputCopy)) {
            return VIEW_TYPE_INPUT_HEADER;
        } else {
            return VIEW_TYPE_RECENT;
        }
    }

    public class RSSInputCopyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rss_list_item_description)
        public TextViewPlus feedDescription;

        @BindView(R.id.rss_list_item_container)
        public View feedContainer;

        public RSSInputCopyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The listener captures the string passed here, so a tap sends the text as of the last
         * bind. setRSSInputString rebinds every row, which keeps that text current.
         */
        public void bind(String rssInputString) {
            this.feedDescription.setText(rssInputString);

            this.feedContainer.setOnClickListener(view -> {
                if (rssSuggestionsListener != null) {
                    rssSuggestionsListener.addRSSClicked(rssInputString);
                }
            });
        }
    }

    public class RSSSuggestionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rss_list_item_image)
        public ImageView feedImage;

        @BindView(R.id.rss_list_item_title)
        public TextViewPlus feedTitle;

        @BindView(R.id.rss_list_item_description)
        public TextViewPlus feedDescription;

        @BindView(R.id.rss_list_item_container)
        public View feedContainer;

        public RSSSuggestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(RSSObject rssObject) {
            // One placeholder covers both loading and a failed load, and dontAnimate sets the
            // image with no transition.
            Glide.with(itemView.getContext())
                    .load(rssObject.getImageURL())
                    .placeholder(R.drawable.ic_rss_placeholder)
                    .error(R.drawable.ic_rss_placeholder)
                    .dontAnimate()
                    .into(feedImage);

            this.feedTitle.setText(rssObject.getDisplayName());
            this.feedDescription.setText(rssObject.getWebsite());

            // rssObject is captured at each bind, so a recycled holder reports the suggestion it
            // was last bound to. The listener field is read at tap time and may be null.
            this.feedContainer.setOnClickListener(view -> {
                if (rssSuggestionsListener != null) {
                    rssSuggestionsListener.addRSSClicked(rssObject);
                }
            });
        }
    }
}
