/*
 * Holds the views of one conversation row in the mentions inbox and fills them from a
 * ConversationObject: sender name, avatar, platform icon, latest message text or a deleted notice,
 * a DM marker and a short publish date. The status text, background and checkbox are set by the
 * adapter after bind. One SimpleDateFormat per holder is re-patterned on each bind to parse the
 * timestamp and then format it as day and month.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MentionsInboxViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout conversationContainer;
    public ConstraintLayout parentContainer;
    public TextView conversationTitle;
    public TextViewPlus conversationLatestMessage;
    public TextView conversationPublishedAtDate;
    public TextView conversationStatus;
    public TextViewPlus conversationStatusIndicator;
    public MaskImageView profileImageView;
    public PlatformIconView thirdpartysiteIcon;
    public TextViewPlus conversationTypeIcon;
    public CheckBox conversationCheckbox;

    /**
     * No time zone is set on it, so both parsing and formatting use the device's default zone, and
     * the literal 'Z' is not read as a zone.
     */
    public SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public MentionsInboxViewHolder(View itemView) {
        super(itemView);
        conversationContainer = itemView.findViewById(R.id.conversation_container);
        parentContainer = itemView.findViewById(R.id.parent_container);
        conversationTitle = itemView.findViewById(R.id.conversation_title);
        conversationLatestMessage = itemView.findViewById(R.id.conversation_latestMessage);
        conversationPublishedAtDate = itemView.findViewById(R.id.conversation_publishedAt_date);
        conversationStatus = itemView.findViewById(R.id.conversation_status);
        conversationStatusIndicator = itemView.findViewById(R.id.conversation_status_indicator);
        profileImageView = itemView.findViewById(R.id.profile_image_view);
        thirdpartysiteIcon = itemView.findViewById(R.id.thirdpartysite_icon);
        conversationTypeIcon = itemView.findViewById(R.id.conversation_type);
        conversationCheckbox = itemView.findViewById(R.id.conversation_checkbox);
    }

    /**
     * Requires a non-null third-party user and message, because their fields are read without
     * checks.
     */
    public void bind(ConversationObject conversationObject) {
        conversationContainer.getResources().getColor(R.color.white);
        conversationTitle.setText(conversationObject.getThirdPartyUser().getDisplayName());
        profileImageView.setImageUrl(conversationObject.getThirdPartyUser().getProfilePic(), R.drawable.v2_shared_default_user);
        thirdpartysiteIcon.setIcon(conversationObject.getThirdPartyUser().getThirdParty());
        // A deleted message shows the fixed string instead of its text.
        if(conversationObject.getMessage().getDeleted()){
            conversationLatestMessage.setText(R.string.MESSAGE_DELETED);
        } else {
            conversationLatestMessage.setText(conversationObject.getMessage().getText());
        }
        // The type icon shows only for the three DM types: TWITTER_DM, FACEBOOK_DM and
        // INSTAGRAM_DM.
        if((conversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_DM || conversationObject.getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM )|| conversationObject.getConversationType() == ConversationObject.ConversationType.INSTAGRAM_DM) {
            conversationTypeIcon.setVisibility(View.VISIBLE);
        } else {
            conversationTypeIcon.setVisibility(View.GONE);
        }
        try {
            // TWITTER_DM timestamps are parsed with milliseconds, and other types without them. A
            // mismatch throws ParseException, which is printed and leaves the date view unchanged.
            if(conversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_DM){
                dateFormatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                dateFormatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
            }
            Date date = dateFormatter.parse(conversationObject.getMessage().getPublishedAt());
            // The same formatter is switched to day and short month for display.
            dateFormatter.applyPattern("dd MMM");
            conversationPublishedAtDate.setText(dateFormatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
