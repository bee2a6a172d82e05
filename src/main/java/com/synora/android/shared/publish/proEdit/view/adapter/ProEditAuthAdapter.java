/*
 * Lists the user's connected accounts, one row per pending post, so the user can pick which
 * account's post to edit or drop an account. Each row finds its Auth through UserProfileManager
 * from the post's first auth uid. It then draws the name, picture, an account-kind label, a
 * selection underline and a warning icon. The selected flag lives on each post's edit detail, and
 * selectedPosition tracks it. Taps change those flags, then pass the listener either the newly
 * selected post or the parent platform to remove.
 */
package com.synora.android.shared.publish.proEdit.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;

public class ProEditAuthAdapter extends RecyclerView.Adapter<ProEditAuthAdapter.ViewHolder> {

    /**
     * The caller's own list, stored by reference: the remove handler shrinks this same list, and
     * getItemCount reads its current size.
     */
    public List<PublishPost> publishPosts;
    public Context context;
    public ProEditAuthAdapterListener proEditAuthAdapterListener;
    /**
     * Index of the flagged post; it starts at 0 until a selected row is bound. The click handlers
     * use it to clear the old flag before setting a new one.
     */
    public int selectedPosition;

    /**
     * proEditAuthSelected receives the post selected after a tap or a removal; removePlatform
     * receives the parent platform when the last account is removed.
     */
    public interface ProEditAuthAdapterListener {
        void proEditAuthSelected(PublishPost publishPost);
        void removePlatform(Platform platform);
    }

    public ProEditAuthAdapter(Context context, List<PublishPost> publishPosts, ProEditAuthAdapterListener proEditAuthAdapterListener) {
        this.context = context;
        this.publishPosts = publishPosts;
        this.proEditAuthAdapterListener = proEditAuthAdapterListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public MaskImageView profileImageView;
        public TextView nameTextView;
        public TextView authType;
        public ImageView selectionImageView;
        public RelativeLayout container;
        public TextView removeAuthTextView;
        public ImageView warningImageView;
        public LinearLayout authContainer;

        public ViewHolder(View view) {
            super(view);

            authContainer = (LinearLayout) view.findViewById(R.id.pro_edit_auth_container);
            profileImageView = (MaskImageView) view.findViewById(R.id.profile_icon);
            nameTextView = (TextView) view.findViewById(R.id.auth_name);
            authType = (TextView) view.findViewById(R.id.auth_type);
            selectionImageView = (ImageView) view.findViewById(R.id.pro_edit_auth_selection);
            container = (RelativeLayout) view.findViewById(R.id.pro_edit_auth);
            removeAuthTextView = (TextView) view.findViewById(R.id.remove_auth);
            warningImageView = (ImageView) view.findViewById(R.id.pro_edit_warning_icon);
        }
    }

    @Override
    public ProEditAuthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_edit_auth_listing_layout, parent, false);
        return new ProEditAuthAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProEditAuthAdapter.ViewHolder holder, final int position) {

        // Only the first auth uid of the post is used; an empty uid list would throw here.
        final String authUid = publishPosts.get(position).getAuthUids().get(0);
        Auth authVo = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
        holder.profileImageView.setImageUrl(authVo.getProfileImageUrl(), R.drawable.shared_default_user);
        holder.nameTextView.setText(authVo.getAuthName());

        // Rows are recycled, so the label is made visible again before a platform either sets its
        // text or hides it.
        holder.authType.setVisibility(View.VISIBLE);
        if (authVo.getPlatform() == Platform.FACEBOOK_PAGE) holder.authType.setText("Page");
        else if (authVo.getPlatform() == Platform.FACEBOOK_GROUP) holder.authType.setText("Group");
        else if (authVo.getPlatform() == Platform.LINKEDIN_COMPANY) holder.authType.setText("Company");
        else holder.authType.setVisibility(View.GONE);

        // Two density-independent pixels in real pixels, using the system density; for example, a
        // density of 3.0 gives a 6 px underline.
        int heightInPixels = (int) (2 * Resources.getSystem().getDisplayMetrics().density);
        // With one post, the row and its underline span the whole parent. With several, the row
        // wraps its content and the underline is pinned to the auth container's start and end, so
        // it matches that account's width.
        if (publishPosts.size() == 1) {
            holder.container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, heightInPixels);
            params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pro_edit_auth_container);
            holder.selectionImageView.setLayoutParams(params);
        } else {
            holder.container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, heightInPixels);
            params.addRule(RelativeLayout.ALIGN_START, R.id.pro_edit_auth_container);
            params.addRule(RelativeLayout.ALIGN_END, R.id.pro_edit_auth_container);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pro_edit_auth_container);
            holder.selectionImageView.setLayoutParams(params);
        }

        // Binding reads the flag from the edit detail, not from selectedPosition, so each bind of
        // a flagged row resyncs the index.
        if (publishPosts.get(position).getProEditPostDetail().isSelected()) {
            holder.selectionImageView.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            holder.selectionImageView.setVisibility(View.GONE);
        }

        if (publishPosts.get(position).getProEditPostDetail().isValid()) {
            holder.warningImageView.setVisibility(View.GONE);
        } else {
            holder.warningImageView.setVisibility(View.VISIBLE);
        }

        // The old selection is cleared first, so only one post stays flagged while
        // selectedPosition points at the flagged post.
        holder.authContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishPosts.get(selectedPosition).getProEditPostDetail().setSelected(false);
                publishPosts.get(position).getProEditPostDetail().setSelected(true);
                selectedPosition = position;
                proEditAuthAdapterListener.proEditAuthSelected(publishPosts.get(position));
            }
        });

        holder.removeAuthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves to a neighbour before the list shrinks. Example with three
                // posts: removing index 0 flags old index 1, which becomes index 0 after removal,
                // so selectedPosition is 0. Removing index 2 flags index 1, which does not shift.
                if (publishPosts.size() > 1) {
                    publishPosts.get(selectedPosition).getProEditPostDetail().setSelected(false);
                    if (position == 0) {
                        publishPosts.get(position + 1).getProEditPostDetail().setSelected(true);
                        selectedPosition = position;
                    } else if (position > 0) {
                        publishPosts.get(position - 1).getProEditPostDetail().setSelected(true);
                        selectedPosition = position - 1;
                    }
                    publishPosts.remove(position);
                    // This read happens after the removal, so selectedPosition indexes the
                    // shortened list.
                    proEditAuthAdapterListener.proEditAuthSelected(publishPosts.get(selectedPosition));
                } else if (publishPosts.size() == 1) {
                    // The last post is not removed here; instead its platform is resolved and
                    // handed to the listener.
                    final String authUid = publishPosts.get(position).getAuthUids().get(0);
                    Auth authVo = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
                    Platform platform = authVo.getPlatform();
                    // Sub-account kinds map to their parent network: FACEBOOK_PAGE and
                    // FACEBOOK_GROUP become FACEBOOK, and LINKEDIN_COMPANY becomes LINKEDIN. Other
                    // platforms pass unchanged.
                    if (platform == Platform.FACEBOOK_PAGE || platform == Platform.FACEBOOK_GROUP)
                        platform = Platform.FACEBOOK;
                    else if (platform == Platform.LINKEDIN_COMPANY)
                        platform = Platform.LINKEDIN;
                    proEditAuthAdapterListener.removePlatform(platform);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return publishPosts.size();
    }
}
