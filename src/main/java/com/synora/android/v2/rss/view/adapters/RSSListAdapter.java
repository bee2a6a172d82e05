/*
 * Feeds a RecyclerView with a list of saved RSS feeds behind two fixed rows: a header at position
 * 0 and an add-feed row at position 1, so feed index i sits at position i + 2. getItemCount,
 * getItemViewType and onBindViewHolder all rely on that offset of two. addRSSObject and
 * removeRSSObject rely on it too when they turn list indices into adapter positions. Taps on the
 * add row and on a feed's delete button go to an RSSListListener, and the delete tap reports an
 * adapter position, the same form removeRSSObject takes.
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
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.rss.models.RSSObject;

import java.util.List;

public class RSSListAdapter extends RecyclerView.Adapter {

    /**
     * deleteRSSClicked gets the bound feed and its adapter position at tap time, which counts the
     * two fixed rows.
     */
    public interface RSSListListener {
        void addRSSClicked();
        void deleteRSSClicked(RSSObject rssObject, int position);
    }

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ADD = 2;
    private static final int VIEW_TYPE_RECENT = 3;

    /**
     * Holds the caller's list reference, so add and remove change that same list. getItemCount and
     * getRSSItemsCount treat null as no feeds.
     */
    public List<RSSObject> rssList;
    public RSSListListener rssListListener;

    public RSSListAdapter(List<RSSObject> rssList, RSSListListener rssListListener) {
        this.rssList = rssList;
        this.rssListListener = rssListListener;
    }

    /**
     * Swaps in a new list and rebinds every row, since the size and the contents may both differ.
     */
    public void setRssList(List<RSSObject> rssList) {
        this.rssList = rssList;
        this.notifyDataSetChanged();
    }

    /**
     * A new feed goes to list index 0, which is adapter position 2, just under the add row. The
     * range change then rebinds all rows. A feed whose id matches a listed one, ignoring case, is
     * skipped.
     */
    public void addRSSObject(RSSObject rssObject) {
        if (!isRSSAdded(rssObject)) {
            this.rssList.add(0, rssObject);
            notifyItemInserted(2);
            notifyItemRangeChanged(0, this.getItemCount());
        }
    }

    /**
     * Takes an adapter position, not a list index, so position 4 removes rssList index 2. Rows
     * from that position on are rebound so their holders see the shifted positions.
     */
    public RSSObject removeRSSObject(int position) {
        RSSObject rssItem = this.rssList.remove(position - 2);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.getItemCount());

        return rssItem;
    }

    /**
     * Counts feeds only, without the two fixed rows that getItemCount adds.
     */
    public int getRSSItemsCount() {
        if (this.rssList == null)
            return 0;

        return this.rssList.size();
    }

    /**
     * Ids that differ only in letter case count as the same feed. Each listed feed's id must be
     * non-null for the comparison.
     */
    public boolean isRSSAdded(RSSObject rssObject) {
        for (RSSObject rssItem : this.rssList) {
            if (rssItem.getId().equalsIgnoreCase(rssObject.getId()))
                return true;
        }

        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;

        // viewType comes from getItemViewType, which returns only these three values, so each case
        // yields a holder.
        switch(viewType){
            case VIEW_TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_list_header, parent, false);
                viewHolder = new RSSHeaderViewHolder(view);
                break;
            case VIEW_TYPE_ADD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_list_add_row, parent, false);
                viewHolder = new RSSAddViewHolder(view);
                break;
            case VIEW_TYPE_RECENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_list_item, parent, false);
                viewHolder = new RSSItemViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row needs no data, so only feed rows and the add row are bound.
        int viewType = getItemViewType(position);

        switch (viewType){
            case VIEW_TYPE_RECENT:
                // Position 2 maps to list index 0, which undoes the offset that getItemCount adds.
                RSSObject rssObject = rssList.get(position - 2);
                ((RSSItemViewHolder) holder).bind(rssObject);
                break;
            case VIEW_TYPE_ADD:
                ((RSSAddViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        if (rssList != null) {
            count = rssList.size();
        }

        // +2 for the header row and the add feed row
        count += 2;
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // For example, with three feeds, positions 0 and 1 are the fixed rows and positions 2 to 4
        // are feeds.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_ADD;
        }

        return VIEW_TYPE_RECENT;
    }

    public class RSSHeaderViewHolder extends RecyclerView.ViewHolder {

        public RSSHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RSSAddViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rss_add_row_container)
        public View addHeaderContainerView;

        public RSSAddViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {
            // The listener is set again on every bind and reads rssListListener at tap time, so a
            // listener assigned later still gets the call.
            addHeaderContainerView.setOnClickListener((view) -> {
                if (rssListListener != null) {
                    rssListListener.addRSSClicked();
                }
            });
        }
    }

    public class RSSItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rss_list_item_image)
        public ImageView feedImage;

        @BindView(R.id.rss_list_item_title)
        public TextViewPlus feedTitle;

        @BindView(R.id.rss_list_item_description)
        public TextViewPlus feedDescription;

        @BindView(R.id.rss_list_item_delete)
        public View feedDeleteButton;

        public RSSItemViewHolder(View rssItemView) {
            super(rssItemView);
            ButterKnife.bind(this, rssItemView);
        }

        public void bind(final RSSObject rssObject) {
            // The placeholder shows while the image loads and also when the load fails.
            // dontAnimate sets the image with no transition.
            Glide.with(itemView.getContext())
                    .load(rssObject.getImageURL())
                    .placeholder(R.drawable.ic_rss_placeholder)
                    .error(R.drawable.ic_rss_placeholder)
                    .dontAnimate()
                    .into(feedImage);

            this.feedTitle.setText(rssObject.getDisplayName());
            this.feedDescription.setText(rssObject.getWebsite());

            feedDeleteButton.setOnClickListener((view) -> {
                if (rssListListener != null) {
                    // getAdapterPosition is read at tap time, not bind time, so the position stays
                    // right after rows above this one are added or removed.
                    rssListListener.deleteRSSClicked(rssObject, this.getAdapterPosition());
                }
            });
        }
    }
}
