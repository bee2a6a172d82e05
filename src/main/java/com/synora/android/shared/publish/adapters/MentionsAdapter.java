/*
 * Lists users who can be mentioned, each row showing a name, a picture, the screen name and a
 * service badge. It passes the tapped MentionUserVo to the OnClickListener. refreshData replaces
 * the list reference and redraws every row; no per-item update methods exist. Each holder acts as
 * its own row click listener and reads the item at its current adapter position.
 */
package com.synora.android.shared.publish.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;

public class MentionsAdapter extends RecyclerView.Adapter<MentionsAdapter.ViewHolder> {

    /**
     * Held by reference; refreshData replaces it, and nothing in this class edits it.
     */
    List<MentionUserVo> mentions;
    OnClickListener clickListener;

    public MentionsAdapter(List<MentionUserVo> mentions, OnClickListener listener) {
        this.mentions = mentions;
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compose_mention_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(mentions.get(position));
    }

    @Override
    public int getItemCount() {
        return mentions.size();
    }

    public void refreshData(List<MentionUserVo> mentions) {
        this.mentions = mentions;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClick(MentionUserVo mention);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.textView)
        TextView textView;
        @Bind(R.id.profileImage)
        MaskImageView profileImage;
        @Bind(R.id.accountType)
        ImageView accountType;
        @Bind(R.id.handle)
        TextView handle;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bindView(MentionUserVo mention) {
            textView.setText(mention.getName());
            profileImage.setImageUrl(mention.getImage(), 2130837818);
            // The screen name is prefixed with "@", so abc is shown as @abc.
            handle.setText("@"+ mention.getScreenName());
            // The service match ignores case, so twitter or Twitter select the same badge;
            // getService() must not return null, or equalsIgnoreCase is called on null and throws.
            if(mention.getService().equalsIgnoreCase("TWITTER")) {
                accountType.setImageResource(2130837724);
            } else if(mention.getService().equalsIgnoreCase("INSTAGRAM")) {
                accountType.setImageResource(2130837723);
            }
        }

        @Override
        public void onClick(View v) {
            // The NO_POSITION check skips taps while the row is detached from a position during
            // updates, so mentions.get never receives -1.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                clickListener.onClick(mentions.get(position));
            }
        }
    }
}
