/*
 * Shows the validation rules that failed, one row each, in a popup list. Each row pairs a network
 * icon, chosen from the rule's platform, with the message of the rule's validation error. The
 * adapter only reads the list it was given and holds no selection state.
 */
package com.synora.android.shared.publish.proEdit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class ProEditErrorPopupAdapter extends RecyclerView.Adapter<ProEditErrorPopupAdapter.ViewHolder>{

    /**
     * The list passed to the constructor, held by reference; getItemCount follows its current
     * size.
     */
    public List<ValidationSchema.Rule> failedRules;
    public Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextViewPlus errorTextView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.platform_icon);
            errorTextView = (TextViewPlus) view.findViewById(R.id.error_message);
        }
    }

    public ProEditErrorPopupAdapter(Context context, List<ValidationSchema.Rule> failedRules) {
        this.failedRules = failedRules;
        this.context = context;
    }

    @Override
    public ProEditErrorPopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_edit_error_popup_adapter_layout, parent, false);
        return new ProEditErrorPopupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProEditErrorPopupAdapter.ViewHolder holder, int position) {
        // Sub-account kinds share their parent network's logo, so FACEBOOK_GROUP and FACEBOOK_PAGE
        // show the Facebook logo, and LINKEDIN_COMPANY the LinkedIn one. For a platform not
        // listed, no image is set, and the recycled view keeps whatever icon it last had.
        if (failedRules.get(position).getPlatform() == Platform.TWITTER) {
            holder.imageView.setImageResource(R.drawable.twitterlogo);
        } else if (failedRules.get(position).getPlatform() == Platform.INSTAGRAM) {
            holder.imageView.setImageResource(R.drawable.instagramlogo);
        } else if (failedRules.get(position).getPlatform() == Platform.FACEBOOK ||
                failedRules.get(position).getPlatform() == Platform.FACEBOOK_GROUP || failedRules.get(position).getPlatform() == Platform.FACEBOOK_PAGE) {
            holder.imageView.setImageResource(R.drawable.facebooklogo);
        } else if (failedRules.get(position).getPlatform() == Platform.LINKEDIN || failedRules.get(position).getPlatform() == Platform.LINKEDIN_COMPANY) {
            holder.imageView.setImageResource(R.drawable.linkedinlogo);
        } else if (failedRules.get(position).getPlatform() == Platform.PINTEREST) {
            holder.imageView.setImageResource(R.drawable.pinterestlogo);
        } else if (failedRules.get(position).getPlatform() == Platform.TIKTOK) {
            holder.imageView.setImageResource(R.drawable.tiktok_icn_selected);
        }

        // The text always comes from the rule's validation error, whatever icon branch was taken.
        holder.errorTextView.setText(failedRules.get(position).getValidationError().getMessage());
    }

    @Override
    public int getItemCount() {
        return failedRules.size();
    }
}
