/*
 * Shows profile blocks in a RecyclerView, one of three row kinds per block: an account row, an
 * action row, or a generic row for every other block type. getItemViewType maps each block's type
 * to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * block to the subclass that holder expects, so a block's type and its class must agree. Account
 * and generic rows build a nested skills list wired to the shared skill listener. Action taps and
 * delete taps go to the OnActionClickedListener.
 */
package com.synora.android.myProfile.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.synora.android.R;
import com.synora.android.myProfile.model.AccountBlock;
import com.synora.android.myProfile.model.ActionBlock;
import com.synora.android.myProfile.model.Block;
import com.synora.android.myProfile.model.GenericBlock;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class ProfileBlocksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; outside changes to this list appear only after a notify call
     * such as refreshBlocks.
     */
    private List<Block> blocks;
    private ProfileSkillsAdapter.OnSkillActionClickedListener skillActionClickedListener;
    private OnActionClickedListener onActionClickedListener;
    private static final int VIEW_TYPE_GENERIC_BLOCK = 0;
    private static final int VIEW_TYPE_ACTION_BLOCK = 1;
    private static final int VIEW_TYPE_ACCOUNT_BLOCK = 2;

    public ProfileBlocksAdapter(@NonNull List<Block> blocks, @NonNull ProfileSkillsAdapter.OnSkillActionClickedListener skillActionClickedListener, @NonNull OnActionClickedListener onActionClickedListener) {
        this.blocks = blocks;
        this.skillActionClickedListener = skillActionClickedListener;
        this.onActionClickedListener = onActionClickedListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than ACTION or ACCOUNT becomes a generic row, so such blocks must be
        // GenericBlock instances or the cast in onBindViewHolder fails.
        switch (blocks.get(position).getType()) {
            case ACTION:
                return VIEW_TYPE_ACTION_BLOCK;
            case ACCOUNT:
                return VIEW_TYPE_ACCOUNT_BLOCK;
        }
        return VIEW_TYPE_GENERIC_BLOCK;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class and casts the block at the same position; a mismatch
        // throws ClassCastException.
        if (holder instanceof GenericBlockViewHolder) {
            ((GenericBlockViewHolder) holder).bindView(((GenericBlock) blocks.get(position)).getData());
        } else if (holder instanceof AccountBlockViewHolder) {
            ((AccountBlockViewHolder) holder).bindView(((AccountBlock) blocks.get(position)).getAccountData());
        } else if (holder instanceof ActionBlockViewHolder) {
            ((ActionBlockViewHolder) holder).bindView(((ActionBlock) blocks.get(position)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The generic holder also receives the parent's context, which it needs to build its
        // skills layout manager.
        if (viewType == VIEW_TYPE_GENERIC_BLOCK) {
            View view = inflater.inflate(2131558972, parent, false);
            return new GenericBlockViewHolder(parent.getContext(), view);
        } else if (viewType == VIEW_TYPE_ACCOUNT_BLOCK) {
            View view = inflater.inflate(2131558925, parent, false);
            return new AccountBlockViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_BLOCK) {
            View view = inflater.inflate(2131558926, parent, false);
            return new ActionBlockViewHolder(view);
        }

        // Not reached for view types from getItemViewType, which returns only the three constants
        // above.
        return null;
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    /**
     * Redraws every ACCOUNT row whose auth uid equals uid exactly (case-sensitive) without
     * changing data; the block itself must already hold the new state.
     */
    public void refreshAccountBlock(String uid) {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getType() == Block.Type.ACCOUNT) {
                if (((AccountBlock) blocks.get(i)).getAccountData().getAuthUid().equals(uid)) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void refreshBlocks(List<Block> blocks) {
        this.blocks = blocks;
        notifyDataSetChanged();
    }

    public class AccountBlockViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_profile_image_view)
        ImageView profileImageView;
        @BindView(R.id.tv_username_textview)
        TextViewPlus usernameTextview;
        @BindView(R.id.tv_connection_status_textview)
        TextViewPlus connectionStatusTextview;
        @BindView(R.id.tv_skills_title)
        protected TextViewPlus skillsTitleTextView;
        @BindView(R.id.rv_profile_skills)
        RecyclerView skillsRecyclerView;
        @BindView(R.id.b_delete_button)
        TextViewPlus deleteButton;
        @BindView(R.id.pb_delete_progress_bar)
        ProgressBar deleteProgressBar;
        @BindView(R.id.v_profile_divider_view)
        View profileDividerView;

        public AccountBlockViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * getAdapterPosition is NO_POSITION while the holder is detached or its position is
         * pending, and such taps are ignored.
         */
        @OnClick(R.id.b_delete_button)
        void onDeleteButtonClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onActionClickedListener.onDeleteAccountClicked((AccountBlock) blocks.get(position));
            }
        }

        public void bindView(AccountBlock.AccountBlockData data) {
            showProfileImage(data.getProfileImage(), profileImageView, itemView.getContext());

            // With a skill set, the skills title shows only when non-empty and the divider gets an
            // 8dp bottom margin, or 0 without a title. With no skill set, the divider, title and
            // list are all hidden.
            if (data.getSkillSet() != null) {
                if (!StringUtil.isEmpty(data.getSkillSet().getTitle())) {
                    skillsTitleTextView.setVisibility(View.VISIBLE);
                    skillsTitleTextView.setText(data.getSkillSet().getTitle());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profileDividerView.getLayoutParams();
                    params.setMargins(0, 0, 0, DeviceUtil.convertDpToPixel(8));
                } else {
                    skillsTitleTextView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profileDividerView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                }

                showProfileSkills(data.getSkillSet());
                // profile divider view
                profileDividerView.setVisibility(View.VISIBLE);
            } else {
                // profile divider view
                profileDividerView.setVisibility(View.GONE);
                // skills title text view
                skillsTitleTextView.setVisibility(View.GONE);
                // skills recycler view
                skillsRecyclerView.setVisibility(View.GONE);
            }

            usernameTextview.setText(data.getDisplayName());
            // Inserts the state's enum constant name, for example DELETING, into the status format
            // string.
            connectionStatusTextview.setText(String.format(itemView.getContext().getString(2131821757), data.getState().name()));
            // While a delete is in progress a spinner replaces the button, so the same account
            // cannot be deleted twice from this row.
            if(data.getState() == ThirdPartyNetwork.Account.State.DELETING) {
                deleteButton.setVisibility(View.GONE);
                deleteProgressBar.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Glide loads the photo URL into the image view and shows the error drawable if the load
         * fails.
         */
        private void showProfileImage(Photo photo, ImageView imageView, Context context) {
            DeviceUtil.convertDpToPixel(56);
            Glide.with(context)
                    .load(photo.getUrl())
                    .error(2131231889)
                    .into(imageView);
        }

        /**
         * A fresh adapter and layout manager are built on every bind, so a recycled row never
         * keeps the previous account's skills.
         */
        private void showProfileSkills(Block.SkillSet skillSetVo) {
            ProfileSkillsAdapter profileSkillsAdapter = new ProfileSkillsAdapter(skillSetVo.getSkills(), skillActionClickedListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
            skillsRecyclerView.setAdapter(profileSkillsAdapter);
            skillsRecyclerView.setLayoutManager(mLayoutManager);
            skillsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public class ActionBlockViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_button_title_textview)
        TextViewPlus buttonTitleTextview;

        public ActionBlockViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(ActionBlock actionBlock) {
            buttonTitleTextview.setText(actionBlock.getAction().getTitle());
            // The click listener is reset on each bind so a recycled row reports the action of the
            // block it now shows.
            itemView.setOnClickListener(v -> onActionClickedListener.onActionClicked(actionBlock.getAction()));
        }
    }

    public class GenericBlockViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_title)
        protected TextViewPlus titleTextView;
        @BindView(R.id.tv_item_sub_title)
        protected TextViewPlus subTitleTextView;
        @BindView(R.id.tv_skills_title)
        protected TextViewPlus skillsTitleTextView;
        @BindView(R.id.rv_profile_skills)
        protected RecyclerView skillsRecyclerView;
        /**
         * Set only by the two-argument constructor; bindView uses it for the skills layout
         * manager.
         */
        private Context context;

        public GenericBlockViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public GenericBlockViewHolder(Context context, View itemView) {
            this(itemView);
            this.context = context;
        }

        /**
         * Title and subtitle are each hidden when empty, so a recycled row never shows stale text.
         */
        public void bindView(GenericBlock.BlockData integration) {
            if (!StringUtil.isEmpty(integration.getTitle())) {
                titleTextView.setText(integration.getTitle());
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(integration.getSubTitle())) {
                subTitleTextView.setText(integration.getSubTitle());
                subTitleTextView.setVisibility(View.VISIBLE);
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }

            if (integration.getSkillSet() != null) {
                if (!StringUtil.isEmpty(integration.getSkillSet().getTitle())) {
                    skillsTitleTextView.setVisibility(View.VISIBLE);
                    skillsTitleTextView.setText(integration.getSkillSet().getTitle());
                } else {
                    skillsTitleTextView.setVisibility(View.GONE);
                }

                // The skills list appears only when the list is non-null and non-empty; the title
                // can still show alone above a hidden list.
                if (integration.getSkillSet().getSkills() != null && integration.getSkillSet().getSkills().size() > 0) {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    skillsRecyclerView.setLayoutManager(mLayoutManager);
                    ProfileSkillsAdapter profileSkillsAdapter = new ProfileSkillsAdapter(integration.getSkillSet().getSkills(), skillActionClickedListener);
                    skillsRecyclerView.setAdapter(profileSkillsAdapter);
                    skillsRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    skillsRecyclerView.setVisibility(View.GONE);
                }
            } else {
                skillsTitleTextView.setVisibility(View.GONE);
                skillsRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives taps on action rows and on an account row's delete button.
     */
    public interface OnActionClickedListener {
        void onActionClicked(BaseAction action);

        void onDeleteAccountClicked(AccountBlock deletedAccount);
    }
}
