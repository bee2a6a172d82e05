/*
 * Shows a list of skills in a RecyclerView, with one inflated row per skill, and passes taps on a
 * row's action view to a listener supplied by the caller. onBindViewHolder gives each
 * SkillViewHolder its skill and a flag saying whether it is the last row. bindView then sets the
 * bullet, text, title, action button, separator and note, showing or hiding each view according to
 * the skill's data. Rows are recycled, so the branches set the hidden state as well as the shown
 * one. The adapter keeps the skills list by reference and reads it at the holder's current
 * position when handling a click.
 */
package com.synora.android.myProfile.view.adapter;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.synora.android.myProfile.model.Block;
import com.synora.android.shared.model.Icon;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.models.action.BaseAction;

import java.util.List;

public class ProfileSkillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read live by getItemCount, binding and the click handler, so any change to this list must be
     * followed by a notify call on this adapter.
     */
    private List<Block.SkillSet.Skill> skills;
    private OnSkillActionClickedListener onSkillActionClickedListener;

    public ProfileSkillsAdapter(List<Block.SkillSet.Skill> skills, OnSkillActionClickedListener onSkillActionClickedListener) {
        this.skills = skills;
        this.onSkillActionClickedListener = onSkillActionClickedListener;
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131558975, parent, false);
        return new SkillViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SkillViewHolder) {
            // Example: with 3 skills, position 2 is the last one, so that row's separator is
            // hidden.
            boolean isLastSkill = position == skills.size() - 1;
            ((SkillViewHolder) holder).bindView(skills.get(position), isLastSkill);
        }
    }

    /**
     * Non-static inner class, so it reads the adapter's skills list and listener directly.
     */
    class SkillViewHolder extends RecyclerView.ViewHolder {

        @BindView(2131363914)
        TextViewPlus titleTextview;

        @BindView(2131363911)
        TextViewPlus noteTextView;

        @BindView(2131362106)
        TextViewPlus bulletTextview;

        @BindView(2131363913)
        TextViewPlus skillTextview;

        @BindView(2131363908)
        TextViewPlus actionButtonTextview;

        @BindView(2131363907)
        ImageView actionButtonImageview;

        @BindView(2131363912)
        View separator;

        @BindView(2131363910)
        LinearLayout skillDetailsContainer;

        public SkillViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and connects the @OnClick handler below.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(2131363909)
        void onActionButtonClicked() {
            // NO_POSITION means the row no longer has a place in the data, for example after a
            // removal, so the click is dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Skills without an action are skipped, so the listener never receives null.
                if (skills.get(position).getAction() != null) {
                    onSkillActionClickedListener.onSkillActionClicked(skills.get(position).getAction());
                }
            }
        }

        public void bindView(Block.SkillSet.Skill skill, boolean isLastSkill) {

            // getBullet() itself must not be null; only the icon inside it may be null.
            Icon bullet = skill.getBullet().getIcon();
            LinearLayout.LayoutParams separatorLayoutParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
            RelativeLayout.LayoutParams detailsLayoutParams = (RelativeLayout.LayoutParams) skillDetailsContainer.getLayoutParams();
            // && binds tighter than ||, so the bullet is hidden when the icon is null or when it
            // has neither a unicode glyph nor an image.
            if (bullet == null || StringUtil.isEmpty(bullet.getUnicode()) && StringUtil.isEmpty(bullet.getImage())) {
                bulletTextview.setVisibility(View.GONE);
                // With no bullet, the separator starts at the left edge and the details container
                // is pinned to the parent's left.
                separatorLayoutParams.leftMargin = DeviceUtil.convertDpToPixel(0.0f);
                detailsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                bulletTextview.setIcon(skill.getBullet().getIcon());
                bulletTextview.setVisibility(View.VISIBLE);
                // With a bullet, the separator is inset by 52dp, converted to pixels for the
                // device.
                separatorLayoutParams.leftMargin = DeviceUtil.convertDpToPixel(52.0f);
                // removeRule exists only from API 17 onward; on older devices a left-align rule
                // added for an earlier bulletless skill stays on the recycled row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    detailsLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }

            skillTextview.setText(skill.getText());

            showSkillTitleIfPresent(skill);
            showActionButtonIfPresent(skill);
            hideSeparatorForLastSkill(isLastSkill);
            showSkillNoteIfPresent(skill.getNote());
        }

        private void showSkillNoteIfPresent(String note) {
            if (!StringUtil.isEmpty(note)) {
                noteTextView.setText(note);
                noteTextView.setVisibility(View.VISIBLE);
            } else {
                noteTextView.setVisibility(View.GONE);
            }
        }

        private void showSkillTitleIfPresent(Block.SkillSet.Skill skill) {
            if (skill.getTitle() != null && !StringUtil.isEmpty(skill.getTitle().getLabel())) {
                Block.SkillSet.Skill.Title skillTitle = skill.getTitle();
                titleTextview.setVisibility(View.VISIBLE);
                titleTextview.setText(skillTitle.getLabel());
                if (skillTitle.getStyle() != null) {
                    // Only the first colour of the style's background gradient is used;
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse.
                    titleTextview.setBackgroundColor(Color.parseColor(skillTitle.getStyle().getBackgroundGradient().getColours().get(0)));
                } else {
                    // Resets any background colour left from the title of the row's previous
                    // skill.
                    titleTextview.setBackgroundColor(Color.WHITE);
                }
            } else {
                titleTextview.setVisibility(View.GONE);
            }
        }

        private void showActionButtonIfPresent(Block.SkillSet.Skill skill) {
            if (skill.getAction() != null) {
                // A photo takes priority over the icon: Glide loads the photo URL into the image
                // view and the text view is hidden.
                if (skill.getAction().getPhoto() != null) {
                    actionButtonTextview.setVisibility(View.GONE);
                    actionButtonImageview.setVisibility(View.VISIBLE);
                    Glide.with(itemView.getContext()).load(skill.getAction().getPhoto().getUrl()).into(actionButtonImageview);

                } else {
                    actionButtonTextview.setIcon(skill.getAction().getIcon());
                    actionButtonTextview.setVisibility(View.VISIBLE);
                    actionButtonImageview.setVisibility(View.GONE);
                }
            } else {
                actionButtonTextview.setVisibility(View.GONE);
                actionButtonImageview.setVisibility(View.GONE);
            }
        }

        private void hideSeparatorForLastSkill(boolean isLastSkill) {
            if (isLastSkill) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Receives the action of the tapped skill; the adapter calls it only when that action is
     * non-null.
     */
    public interface OnSkillActionClickedListener {
        void onSkillActionClicked(BaseAction action);
    }
}
