/*
 * Lists MentionUserVo entries in a RecyclerView and hands the tapped user to an OnClickListener.
 * Each view_mention row shows a name, an avatar, an optional handle, a network icon chosen from
 * the service string and a verified marker. bindView sets each of these from the user object every
 * time a holder is reused. The click path reads the adapter's current mentions list by adapter
 * position, so it stays in step with refreshData.
 */
package com.synora.android.shared.publish.core.view.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;

public class MentionsAdapter extends RecyclerView.Adapter<MentionsAdapter.ViewHolder> {
    public List<MentionUserVo> mentions;
    public OnClickListener clickListener;

    public MentionsAdapter(List<MentionUserVo> mentions, OnClickListener clickListener) {
        this.mentions = mentions;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_mention, parent, false);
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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.mention_name)
        public TextView textView;

        @BindView(R.id.mention_verified)
        public TextViewPlus verifiedTextView;

        @BindView(R.id.profile_image)
        public MaskImageView profileImage;

        @BindView(R.id.account_identifier)
        public ImageView accountType;

        @BindView(R.id.handle)
        public TextView handle;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void bindView(MentionUserVo mentionUserVo) {
            textView.setText(mentionUserVo.getName());
            // Passes the image URL together with shared_default_user as the default drawable to
            // MaskImageView.
            profileImage.setImageUrl(mentionUserVo.getImage(), Integer.valueOf(R.drawable.shared_default_user));

            // An empty screen name sets the handle to GONE, so it takes no space. Otherwise the
            // name is formatted by StringUtil.formatUsername and shown.
            if(mentionUserVo.getScreenName().length() > 0) {
                handle.setText(StringUtil.formatUsername(mentionUserVo.getScreenName()));
                handle.setVisibility(View.VISIBLE);
            } else {
                handle.setVisibility(View.GONE);

            }

            // The service string is matched case-insensitively, so "twitter" and "TWITTER" both
            // pick the Twitter icon. A service matching none of the four names leaves the icon
            // untouched.
            if (mentionUserVo.getService().equalsIgnoreCase("TWITTER")) {
                accountType.setImageResource(R.drawable.ic_mention_network_twitter);
            }
            else if (mentionUserVo.getService().equalsIgnoreCase("INSTAGRAM")) {
                accountType.setImageResource(R.drawable.ic_mention_network_instagram);
            }
            else if (mentionUserVo.getService().equalsIgnoreCase("FACEBOOK PAGE")) {
                accountType.setImageResource(R.drawable.ic_mention_network_facebook);
            }
            else if (mentionUserVo.getService().equalsIgnoreCase("LINKEDIN COMPANY")) {
                accountType.setImageResource(R.drawable.ic_mention_network_linkedin);
            }


            // Both branches set visibility, so a recycled holder does not keep the verified marker
            // from a previous user.
            if (mentionUserVo.getIsVerified()) {
                verifiedTextView.setVisibility(View.VISIBLE);
            } else {
                verifiedTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps that arrive while the position is NO_POSITION are dropped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                clickListener.onClick(mentions.get(pos));
            }
        }
    }

    public interface OnClickListener {
        void onClick(MentionUserVo user);
    }
}
