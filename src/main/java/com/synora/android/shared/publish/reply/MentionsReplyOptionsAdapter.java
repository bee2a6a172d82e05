/*
 * Supplies RecyclerView rows for a list of MentionsReplyOption. Every row inflates the same item
 * layout and shows the option's title and a grey subtitle, with the tick hidden and a transparent
 * background. A tap on a row looks up the option at the holder's adapter position and passes it to
 * the OnReplyOptionsListener. The options list is indexed by adapter position in binding, click
 * handling and separator colouring, so any change to it must be followed by a notify call.
 */
package com.synora.android.shared.publish.reply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

/**
 * Adapter class for the list of reply options.
 */
public class MentionsReplyOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public int accentColor;

  /**
   * Held by reference from the constructor. getItemCount and every position lookup read this list
   * directly.
   */
  public List<MentionsReplyOption> options;

  public OnReplyOptionsListener onReplyOptionsListener;

  public MentionsReplyOptionsAdapter(List<MentionsReplyOption> options, int accentColor,
      OnReplyOptionsListener onReplyOptionsListener) {
    this.options = options;
    this.accentColor = accentColor;
    this.onReplyOptionsListener = onReplyOptionsListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
    // only so the root's layout params are resolved.
    View viewHolder = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.v2_publish_schedule_options_item, parent, false);

    return new ReplyOptionsViewHolder(viewHolder);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof ReplyOptionsViewHolder) {
      ((ReplyOptionsViewHolder) viewHolder).bindView(options.get(position));
    }
  }

  @Override
  public int getItemCount() {
    return options.size();
  }

  public class ReplyOptionsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.schedule_option_container) public RelativeLayout scheduleOptionContainer;
    @BindView(R.id.tick_icon) public TextViewPlus tickIcon;
    @BindView(R.id.chevron_right_icon) public TextViewPlus chevronRightIcon;
    @BindView(R.id.title) public TextViewPlus title;
    @BindView(R.id.subtitle) public TextViewPlus subtitle;
    @BindView(R.id.option_separator) public View optionSeparator;

    public ReplyOptionsViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    /**
     * Tick visibility and background are reset on every bind because recycled holders keep
     * whatever state their previous row left behind.
     */
    public void bindView(MentionsReplyOption item) {
      renderOptionTitle(item);
      renderOptionSeparator();
      renderOptionSubtitle(item);
      tickIcon.setVisibility(View.GONE);
      scheduleOptionContainer.setBackgroundColor(
          ContextCompat.getColor(scheduleOptionContainer.getContext(), R.color.bg_transparent));
    }

    @OnClick(R.id.schedule_option_container) public void onScheduleOptionClicked() {

      // Bail out if the holder currently has no adapter position.
      int rvPos = getAdapterPosition();
      if (rvPos == RecyclerView.NO_POSITION) {
        return;
      }

      // The adapter position maps straight onto the list. With three options, a tap on the bottom
      // row gives position 2, so options.get(2) is reported.
      MentionsReplyOption selectedItem = options.get(rvPos);
      onReplyOptionsListener.onReplyOptionClicked(selectedItem);
    }

    public final void renderOptionTitle(MentionsReplyOption item) {
      title.setText(item.getTitle());
    }

    /**
     * The colour depends on the holder's current adapter position rather than the item, so this
     * must run during binding, when that position matches the row being shown.
     */
    public final void renderOptionSeparator() {
      // Only the last row gets a white separator. For example, with 4 options, position 3 equals 4
      // - 1, and rows 0 to 2 use the regular separator colour.
      if (getAdapterPosition() == options.size() - 1) {
        optionSeparator.setBackgroundColor(
            ContextCompat.getColor(optionSeparator.getContext(), R.color.white));
      } else {
        optionSeparator.setBackgroundColor(
            ContextCompat.getColor(optionSeparator.getContext(), R.color.post_time_option_separator_color));
      }
    }

    public final void renderOptionSubtitle(MentionsReplyOption item) {
      subtitle.setText(item.getSubtitle());
      // The subtitle colour is fixed here on every bind, independent of the option.
      subtitle.setTextColor(
          ContextCompat.getColor(subtitle.getContext(), R.color.dark_whale_60));
    }
  }
  /**
   * Receives the option whose row was tapped. It is invoked from the click handler on the UI
   * thread.
   */
  public interface OnReplyOptionsListener {
    void onReplyOptionClicked(MentionsReplyOption item);
  }
}
