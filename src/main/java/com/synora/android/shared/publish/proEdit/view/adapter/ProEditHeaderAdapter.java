/*
 * Draws the row of network icons at the top of the post editor and lets the user switch between
 * networks. Each ProEditPlatform supplies its platform, a selected flag, an edited flag and a
 * valid flag. Binding turns these into a highlighted or plain icon, an edited badge and a warning
 * sign. A tap moves the selected flag to the tapped entry and hands the whole list to the
 * listener. A long press asks the listener to show deletion for that platform, but only when more
 * than one platform is present.
 */
package com.synora.android.shared.publish.proEdit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;

public class ProEditHeaderAdapter extends RecyclerView.Adapter<ProEditHeaderAdapter.ViewHolder>{

    /**
     * The list passed in by the caller and held by reference; the click handler writes selected
     * flags straight into these entries.
     */
    public ArrayList<ProEditPlatform> proEditPlatforms;
    public Context context;
    public ProEditHeaderAdapterListener proEditHeaderAdapterListener;
    /**
     * Set only while binding a row whose platform is flagged as selected; nothing in this class
     * reads it.
     */
    public int selectedPosition;

    /**
     * proEditPlatformUpdated receives the full list after a selection change plus the newly
     * selected entry; showDeleteActivity receives the platform picked by a long press.
     */
    public interface ProEditHeaderAdapterListener{
        void proEditPlatformUpdated(ArrayList<ProEditPlatform> proEditPlatformList, ProEditPlatform proEditPlatform);
        void showDeleteActivity(Platform platform);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView warningSignImageview;
        public ImageView imageView;
        public ImageView editedImageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.platform_icon);
            warningSignImageview = (ImageView) view.findViewById(R.id.warning_sign);
            editedImageView = (ImageView) view.findViewById(R.id.pro_edit_edited_imageview);
        }
    }

    public ProEditHeaderAdapter(Context context, ArrayList<ProEditPlatform> proEditPlatforms, ProEditHeaderAdapterListener proEditHeaderAdapterListener) {
        super();
        this.proEditPlatforms = proEditPlatforms;
        this.context = context;
        this.proEditHeaderAdapterListener = proEditHeaderAdapterListener;
    }

    @Override
    public ProEditHeaderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_edit_header_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProEditHeaderAdapter.ViewHolder holder, final int position) {

        // Each network has a highlighted drawable for the selected entry and a plain one
        // otherwise. FACEBOOK_GROUP and FACEBOOK_PAGE share the Facebook icons, and
        // LINKEDIN_COMPANY shares the LinkedIn ones. A platform matching no branch gets no image,
        // so the recycled view keeps its previous icon.
        if (proEditPlatforms.get(position).getPlatform() == Platform.TWITTER) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.twitterlogo);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.twitter_icon);
        } else if (proEditPlatforms.get(position).getPlatform() == Platform.INSTAGRAM) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.instagramlogo);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.instagram_icon);
        } else if (proEditPlatforms.get(position).getPlatform() == Platform.FACEBOOK ||
                proEditPlatforms.get(position).getPlatform() == Platform.FACEBOOK_GROUP || proEditPlatforms.get(position).getPlatform() == Platform.FACEBOOK_PAGE) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.facebooklogo);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.facebook_icon);
        } else if (proEditPlatforms.get(position).getPlatform() == Platform.LINKEDIN || proEditPlatforms.get(position).getPlatform() == Platform.LINKEDIN_COMPANY) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.linkedinlogo);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.linkedin_icon);
        } else if (proEditPlatforms.get(position).getPlatform() == Platform.PINTEREST) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.pinterestlogo);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.pinterest_icon);
        } else if (proEditPlatforms.get(position).getPlatform() == Platform.TIKTOK) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.tiktok_icn_selected);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.tiktok_icn);
        } else if (proEditPlatforms.get(position).getPlatform() == Platform.THREADS) {
            if (proEditPlatforms.get(position).isSelected()) {
                holder.imageView.setImageResource(R.drawable.threads_sel);
                selectedPosition = position;
            }
            else
                holder.imageView.setImageResource(R.drawable.threads_unsel);
        }

        // The edited badge has its own selected and unselected drawables, so it matches the icon's
        // highlight state. When the entry is not edited, the badge is hidden.
        if (proEditPlatforms.get(position).isEdited()) {
            holder.editedImageView.setVisibility(View.VISIBLE);
            if (proEditPlatforms.get(position).isSelected()) {
                holder.editedImageView.setImageResource(R.drawable.pro_edit_edited_selected);
            } else {
                holder.editedImageView.setImageResource(R.drawable.pro_edit_edited_unselected);
            }
        } else {
            holder.editedImageView.setVisibility(View.GONE);
        }

        // An entry that is not valid shows the warning sign.
        if (proEditPlatforms.get(position).isValid()) {
            holder.warningSignImageview.setVisibility(View.GONE);
        } else {
            holder.warningSignImageview.setVisibility(View.VISIBLE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselects every platform, then selects this one.
                // selectedPosition itself is not updated here.
                for (ProEditPlatform proEditPlatform : proEditPlatforms) {
                    proEditPlatform.setSelected(false);
                }
                proEditPlatforms.get(position).setSelected(true);
                // The listener receives the same list instance, already holding the new flags, so
                // it sees the updated selection.
                proEditHeaderAdapterListener.proEditPlatformUpdated(proEditPlatforms, proEditPlatforms.get(position));
            }
        });

        // Returning true consumes the long press. With only one platform, false is returned, and
        // the press is not consumed, so Android can still handle it as a normal click on release.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (proEditPlatforms.size() > 1) {
                    proEditHeaderAdapterListener.showDeleteActivity(proEditPlatforms.get(position).getPlatform());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return proEditPlatforms.size();
    }


}
