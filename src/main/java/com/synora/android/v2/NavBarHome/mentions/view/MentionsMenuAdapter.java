/*
 * Builds a sectioned menu of labels for a RecyclerView. The constructor splits one
 * LabelObjectsResponse into five per-category lists. getItemCount and getItemViewType lay those
 * lists out as label rows separated by header rows, and onBindViewHolder maps each adapter
 * position back to a list and an index. The same size sums appear in getItemViewType,
 * onBindViewHolder and headersBefore, so the three must change together. A tapped row reports its
 * LabelObject through the LabelChanger callback, and the row whose id matches selectedLabel is
 * painted red.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;

import java.util.List;

/**
 * Uses the raw adapter type because it serves two holder classes: view type 0 is a
 * LabelsCategoryHeaderViewHolder and type 1 is a MentionsMenuViewHolder.
 */
public class MentionsMenuAdapter extends RecyclerView.Adapter {

    public LabelObjectsResponse labelObjectsResponse = null;
    /**
     * MentionsMenuFragment implements this to receive the LabelObject of a tapped row; the click
     * listener skips the call when the callback is null.
     */
    public interface LabelChanger {
        void updateSelectedLabel(LabelObject label);
    }

    /**
     * Counts how many headers lie above the label row being bound. onBindViewHolder recomputes it
     * from the position and uses it to decide which section a label row belongs to.
     */
    public int sectionCount = 0;
    /**
     * Label drawn in red; when it is null, every row keeps its original colors.
     */
    public LabelObject selectedLabel;
    public LabelChanger labelChanger;
    /**
     * Each list is filled once by the constructor and all position arithmetic reads their sizes,
     * so none of them may be null.
     */
    public List<LabelObject> nonStatusLabelObjects = null;
    public List<LabelObject> statusLabelObjects = null;
    public List<LabelObject> authLabelObjects = null;
    public List<LabelObject> assignedToMeLabelObjects = null;
    public List<LabelObject> customLabelObjects = null;

    public MentionsMenuAdapter(LabelObjectsResponse labelObjectsResponse, LabelObject selectedLabel, LabelChanger labelChanger) {
        this.labelObjectsResponse = labelObjectsResponse;
        this.selectedLabel = selectedLabel;
        this.labelChanger = labelChanger;
        // The split happens only here, so later changes to the response do not move rows; only the
        // click check reads getRecords at tap time.
        nonStatusLabelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.NONSTATUS);
        statusLabelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.STATUS);
        authLabelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.AUTH);
        assignedToMeLabelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.ASSIGNEDTOME);
        customLabelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.CUSTOM);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns only 0 for header rows and 1 for
        // label rows, so the null default is not reached through this adapter.
        switch (viewType) {

            case 0: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mentions_menu_label_header_item, parent, false);
                return new MentionsMenuAdapter.LabelsCategoryHeaderViewHolder(itemView);
            }
            case 1: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mentions_menu_label_item, parent, false);
                return new MentionsMenuViewHolder(itemView);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LabelObject labelObject =null;

        // Header text depends on whether the custom section exists: with custom labels the headers
        // read Labels, Status and Accounts, and without them Status and Accounts. Example: 3
        // non-status, 1 assigned-to-me, 2 custom and 2 status labels put the headers at 4, 7 and
        // 10.
        if (holder instanceof LabelsCategoryHeaderViewHolder) {

            LabelsCategoryHeaderViewHolder labelsCategoryHeaderViewHolder = (LabelsCategoryHeaderViewHolder) holder;
            if(!customLabelObjects.isEmpty()) {
                if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size()){
                    labelsCategoryHeaderViewHolder.bind("Labels");
                }
                else if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size() + customLabelObjects.size()+1) {
                    labelsCategoryHeaderViewHolder.bind("Status");
                }
                else if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size() + customLabelObjects.size() + statusLabelObjects.size() + 2) {
                    labelsCategoryHeaderViewHolder.bind("Accounts");
                }
            }
            else{
                if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size()) {
                    labelsCategoryHeaderViewHolder.bind("Status");
                } else if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size() + statusLabelObjects.size() + 1) {
                    labelsCategoryHeaderViewHolder.bind("Accounts");
                }
            }
        } else if (holder instanceof MentionsMenuViewHolder) {
            MentionsMenuViewHolder mentionsMenuViewHolder = (MentionsMenuViewHolder) holder;
            // A label row gets 0 to 3 here, and subtracting the sizes of the earlier sections plus
            // this count turns the position into an index within one list.
            sectionCount = headersBefore(position);
            // No header lies above this row, so the row is in the non-status or assigned-to-me
            // block.
            if(sectionCount == 0) {
                labelObject = getObject(mentionsMenuViewHolder, position);
            }
            else if(sectionCount == 1){
                if(!customLabelObjects.isEmpty()){
                    labelObject = customLabelObjects.get(position- nonStatusLabelObjects.size() - assignedToMeLabelObjects.size() - sectionCount);
                    mentionsMenuViewHolder.labelIcon.setText(R.string.CUSTOM_LABELS);
                    mentionsMenuViewHolder.labelIcon.setTextColor(Color.BLACK);
                }
                else{
                    labelObject = statusLabelObjects.get(position- nonStatusLabelObjects.size() - assignedToMeLabelObjects.size() - sectionCount);
                    mentionsMenuViewHolder.labelIcon.setText(R.string.CIRCLE);
                    mentionsMenuViewHolder.labelIcon.setTextColor(labelObject.getLabelColorHexCode());
                }
            }
            else if(sectionCount == 2){
                if(!customLabelObjects.isEmpty()){
                    labelObject = statusLabelObjects.get(position- nonStatusLabelObjects.size() - assignedToMeLabelObjects.size() - customLabelObjects.size() - sectionCount);
                    mentionsMenuViewHolder.labelIcon.setText(R.string.CIRCLE);
                    mentionsMenuViewHolder.labelIcon.setTextColor(labelObject.getLabelColorHexCode());
                }
                else{
                    labelObject = authLabelObjects.get(position- nonStatusLabelObjects.size() - assignedToMeLabelObjects.size() - statusLabelObjects.size() - sectionCount);
                    // Accounts on any platform other than these three get no icon text or color
                    // from this branch.
                    if (labelObject.getMeta().getThirdPartySite() == Platform.FACEBOOK_PAGE) {
                        mentionsMenuViewHolder.labelIcon.setText(R.string.material_font_icon_facebook);
                        mentionsMenuViewHolder.labelIcon.setTextColor(mentionsMenuViewHolder.labelIcon.getResources().getColor(R.color.com_facebook_blue));
                    } else if (labelObject.getMeta().getThirdPartySite() == Platform.TWITTER) {
                        mentionsMenuViewHolder.labelIcon.setText(R.string.material_icon_twitter);
                        mentionsMenuViewHolder.labelIcon.setTextColor(mentionsMenuViewHolder.labelIcon.getResources().getColor(R.color.bg_twitter_blue_normal));
                    } else if (labelObject.getMeta().getThirdPartySite() == Platform.INSTAGRAM) {
                        mentionsMenuViewHolder.labelIcon.setText(R.string.material_icon_instagram);
                        mentionsMenuViewHolder.labelIcon.setTextColor(mentionsMenuViewHolder.labelIcon.getResources().getColor(R.color.tailored_post_instagram));
                    }
                }
            }
            else{
                if(!customLabelObjects.isEmpty()) {
                    labelObject = authLabelObjects.get(position - nonStatusLabelObjects.size() - assignedToMeLabelObjects.size() - customLabelObjects.size() - statusLabelObjects.size() - sectionCount);
                }
                else{
                    labelObject = authLabelObjects.get(position - nonStatusLabelObjects.size() - assignedToMeLabelObjects.size() - statusLabelObjects.size() - sectionCount);
                }
                if (labelObject.getMeta().getThirdPartySite() == Platform.FACEBOOK_PAGE) {
                    mentionsMenuViewHolder.labelIcon.setText(R.string.material_font_icon_facebook);
                    mentionsMenuViewHolder.labelIcon.setTextColor(mentionsMenuViewHolder.labelIcon.getResources().getColor(R.color.com_facebook_blue));
                } else if (labelObject.getMeta().getThirdPartySite() == Platform.TWITTER) {
                    mentionsMenuViewHolder.labelIcon.setText(R.string.material_icon_twitter);
                    mentionsMenuViewHolder.labelIcon.setTextColor(mentionsMenuViewHolder.labelIcon.getResources().getColor(R.color.bg_twitter_blue_normal));
                } else if (labelObject.getMeta().getThirdPartySite() == Platform.INSTAGRAM) {
                    mentionsMenuViewHolder.labelIcon.setText(R.string.material_icon_instagram);
                    mentionsMenuViewHolder.labelIcon.setTextColor(mentionsMenuViewHolder.labelIcon.getResources().getColor(R.color.tailored_post_instagram));
                }
            }

            mentionsMenuViewHolder.labelTitle.setText(labelObject.getName());
            mentionsMenuViewHolder.labelConversationsCount.setText(labelObject.getCount());
            // The first bind of a holder stores the layout's original text colors in the views'
            // tags, so later binds of an unselected label can restore them after a red highlight.
            if (mentionsMenuViewHolder.labelTitle.getTag() == null) {
                mentionsMenuViewHolder.labelTitle.setTag(mentionsMenuViewHolder.labelTitle.getTextColors());
                mentionsMenuViewHolder.labelConversationsCount.setTag(mentionsMenuViewHolder.labelConversationsCount.getTextColors());
            }
            // Ids are compared with ==. The icon turns red only for non-status, custom and
            // assigned-to-me labels, so status and account icons keep their own colors even when
            // selected.
            if(selectedLabel != null && labelObject.getId() == selectedLabel.getId()) {
                mentionsMenuViewHolder.labelTitle.setTextColor(Color.RED);
                mentionsMenuViewHolder.labelConversationsCount.setTextColor(Color.RED);
                if(labelObject.getLabelCategory() == LabelObject.LabelCategory.NONSTATUS ||
                        labelObject.getLabelCategory() == LabelObject.LabelCategory.CUSTOM ||
                        labelObject.getLabelCategory() == LabelObject.LabelCategory.ASSIGNEDTOME)
                    mentionsMenuViewHolder.labelIcon.setTextColor(Color.RED);
            } else {
                if (mentionsMenuViewHolder.labelTitle.getTag() instanceof ColorStateList)
                    mentionsMenuViewHolder.labelTitle.setTextColor((ColorStateList) mentionsMenuViewHolder.labelTitle.getTag());
                if (mentionsMenuViewHolder.labelConversationsCount.getTag() instanceof ColorStateList)
                    mentionsMenuViewHolder.labelConversationsCount.setTextColor((ColorStateList) mentionsMenuViewHolder.labelConversationsCount.getTag());
            }
            // Copied into a final local so the listener reports the label bound at this moment.
            final LabelObject clickedLabel = labelObject;
            mentionsMenuViewHolder.labelContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the current record count with the holder's adapter position at tap
                    // time before calling back.
                    if(labelObjectsResponse.getRecords().size() >= mentionsMenuViewHolder.getAdapterPosition()){
                        if(labelChanger != null)
                            labelChanger.updateSelectedLabel(clickedLabel);
                    }
                }
            });
        }
    }

    /**
     * Handles rows above the first header. A position equal to the non-status size returns the
     * first assigned-to-me label with its icon, and any other position indexes the non-status list
     * directly. Example: with 3 non-status labels, rows 0 to 2 are non-status and row 3 is
     * assigned-to-me.
     */
    public final LabelObject getObject(MentionsMenuViewHolder mentionsMenuViewHolder, int position) {
        if(position == nonStatusLabelObjects.size()) {
            mentionsMenuViewHolder.labelIcon.setText(R.string.ASSIGNED_TO_ME);
            mentionsMenuViewHolder.labelIcon.setTextColor(Color.BLACK);
            return assignedToMeLabelObjects.get(position - nonStatusLabelObjects.size());
        }else{
            mentionsMenuViewHolder.labelIcon.setText(R.string.INBOX);
            mentionsMenuViewHolder.labelIcon.setTextColor(Color.BLACK);
            return nonStatusLabelObjects.get(position);
        }
    }

    /**
     * Counts header positions strictly below the given position, walking the same offsets
     * getItemViewType uses. The first header sits at the non-status plus assigned-to-me size, the
     * custom-to-status header counts only when custom labels exist, and the last comes after the
     * status block. Example with sizes 3/1/2/2: headers at 4, 7 and 10, so position 8 returns 2.
     */
    private int headersBefore(int position) {
        int count = 0;
        int header = nonStatusLabelObjects.size() + assignedToMeLabelObjects.size();
        if (position > header) count++;
        if (!customLabelObjects.isEmpty()) {
            header = header + customLabelObjects.size() + 1;
            if (position > header) count++;
        }
        header = header + statusLabelObjects.size() + 1;
        if (position > header) count++;
        return count;
    }

    @Override
    public int getItemCount() {
        // A section adds its rows plus one header row only when it is non-empty; the status header
        // is always counted. Example: 3, 1, 2, 2 and 1 labels give 3+1+3+3+2 = 12.
        int size = nonStatusLabelObjects.size();
        if(!assignedToMeLabelObjects.isEmpty())
            size = size + assignedToMeLabelObjects.size();
        if(!customLabelObjects.isEmpty())
            size = size + customLabelObjects.size() + 1;
        size = size + statusLabelObjects.size() + 1;
        if(!authLabelObjects.isEmpty())
            size = size + authLabelObjects.size() + 1;
        return size;
    }

    /**
     * Header positions match the ones onBindViewHolder tests, and every other position is a label
     * row. Example without custom labels and sizes 3/1/2: headers at 4 and 7. With no account
     * labels the accounts-header position equals getItemCount, so it is never requested.
     */
    @Override
    public int getItemViewType(int position) {
        // Each header returned also increments sectionCount, which onBindViewHolder recomputes before reading.
        if(!customLabelObjects.isEmpty()) {
            if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size()) {
                sectionCount = sectionCount + 1;
                return 0;
            } else if (position == (nonStatusLabelObjects.size() + assignedToMeLabelObjects.size() + customLabelObjects.size()) + 1) {
                sectionCount = sectionCount + 1;
                return 0;
            } else if (position == (nonStatusLabelObjects.size() + assignedToMeLabelObjects.size() + customLabelObjects.size() + statusLabelObjects.size()) + 2) {
                sectionCount = sectionCount + 1;
                return 0;
            } else {
                return 1;
            }
        } else {
            if (position == nonStatusLabelObjects.size() + assignedToMeLabelObjects.size()) {
                sectionCount = sectionCount + 1;
                return 0;
            } else if (position == (nonStatusLabelObjects.size() + assignedToMeLabelObjects.size() + statusLabelObjects.size()) + 1) {
                sectionCount = sectionCount + 1;
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Header row whose headerTitle is filled by ButterKnife.bind through the matching _ViewBinding
     * class.
     */
    public class LabelsCategoryHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header_title)
        public TextViewPlus headerTitle;

        public LabelsCategoryHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Receives the section name chosen in onBindViewHolder.
         */
        public void bind(String headerTitleView) {
            headerTitle.setText(headerTitleView);
        }
    }
}
