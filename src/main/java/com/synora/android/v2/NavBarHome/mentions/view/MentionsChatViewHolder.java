/*
 * Fills one message row of a mentions chat list from a MessageObject: sender name, text or a
 * deleted notice, like and retweet markers, an attachment area and a formatted publish time. bind
 * is the single entry point, and it hides every media image view before showing the ones the
 * message needs, because RecyclerView reuses the holder for other messages. setImage loads each
 * thumbnail or image through Glide and hides the play icon, so bind shows the play icon again
 * after calling it. One SimpleDateFormat per holder is re-patterned on each bind, first to parse
 * the published time and then to format it.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageAttachmentObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class MentionsChatViewHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView text;
    public TextView time;
    public ConstraintLayout messageMediaView;
    public ConstraintLayout mediaRowfirst;
    public ConstraintLayout mediaRowSecond;
    public ImageView mediaViewFirst;
    public ImageView mediaViewSecond;
    public ImageView mediaViewThird;
    public ImageView mediaViewFourth;
    public MaskImageView mediaPlayIcon;
    public TextViewPlus liked;
    public TextViewPlus retweeted;
    public TextView linkTitle;
    /**
     * Shared by the parse and format steps in bind. Its pattern and time zone are changed on every
     * call, so each bind sets both before using it.
     */
    public SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public ConstraintLayout messageContainer;

    /**
     * Looks up each child view once so bind can reuse the references. An id missing from the
     * layout leaves its field null.
     */
    public MentionsChatViewHolder(View itemView) {
        super(itemView);
        messageContainer = (ConstraintLayout) itemView.findViewById(R.id.message_container);
        name = (TextView) itemView.findViewById(R.id.message_name);
        text = (TextView) itemView.findViewById(R.id.message_text);
        time = (TextView) itemView.findViewById(R.id.message_time);
        messageMediaView = (ConstraintLayout) itemView.findViewById(R.id.message_media_view);
        mediaRowfirst = (ConstraintLayout) itemView.findViewById(R.id.message_media_row_1);
        mediaRowSecond = (ConstraintLayout) itemView.findViewById(R.id.message_media_row_2);
        mediaViewFirst = (ImageView) itemView.findViewById(R.id.message_media_1);
        mediaViewSecond = (ImageView) itemView.findViewById(R.id.message_media_2);
        mediaViewThird = (ImageView) itemView.findViewById(R.id.message_media_3);
        mediaViewFourth = (ImageView) itemView.findViewById(R.id.message_media_4);
        mediaPlayIcon = (MaskImageView) itemView.findViewById(R.id.media_play_icon);
        liked = (TextViewPlus) itemView.findViewById(R.id.message_like);
        retweeted = (TextViewPlus) itemView.findViewById(R.id.message_retweet);
        linkTitle = (TextView) itemView.findViewById(R.id.link_title);
    }

    /**
     * getDeleted is used directly as a condition, while the liked and retweeted flags are
     * null-checked first. The third-party user must be non-null for the name line.
     */
    public void bind(final MessageObject messageObject, ConversationObject.ConversationType conversationType) {
        name.setText(messageObject.getThirdPartyUser().getDisplayName());
        // A deleted message shows the fixed deleted string even when text is present, and the same
        // flag also suppresses attachments below.
        if(messageObject.getDeleted()){
            text.setText(R.string.MESSAGE_DELETED);
            text.setVisibility(View.VISIBLE);
        }else if(messageObject.getText() != null){
            text.setText(messageObject.getText());
            text.setVisibility(View.VISIBLE);
        }else{
            text.setVisibility(View.GONE);
        }
        // A null liked flag counts as not liked and hides the marker.
        if (messageObject.getLiked() != null && messageObject.getLiked()) {
            liked.setVisibility(View.VISIBLE);
        } else {
            liked.setVisibility(View.GONE);
        }
        if (messageObject.getRetweeted() != null && messageObject.getRetweeted()) {
            retweeted.setVisibility(View.VISIBLE);
        } else {
            retweeted.setVisibility(View.GONE);
        }
        // Media show only when the attachments wrapper and its list both exist and the message is
        // not deleted. Every other case goes to the branch that hides the whole media area.
        if (messageObject.getAttachments() != null && messageObject.getAttachments().getMessageAttachments() != null && !messageObject.getDeleted()) {
            List<MessageAttachmentObject> messageAttachmentObjects = messageObject.getAttachments().getMessageAttachments();

            // Stores the attachments object on the media view under this key, so it can be read
            // back from the view with the same key.
            messageMediaView.setTag(R.integer.mentions_media_item, messageObject.getAttachments());
            messageMediaView.setVisibility(View.VISIBLE);
            // Every slot starts hidden because the holder may still show a previous message's
            // media. The branches below only turn on what this message needs.
            mediaViewFirst.setVisibility(View.GONE);
            mediaViewSecond.setVisibility(View.GONE);
            mediaViewThird.setVisibility(View.GONE);
            mediaViewFourth.setVisibility(View.GONE);
            mediaPlayIcon.setVisibility(View.GONE);
            linkTitle.setVisibility(View.GONE);


            // Only the first attachment's type picks the layout: GIF or VIDEO shows a thumbnail
            // with the play icon, and LINK shows a thumbnail and title. Any other type, including
            // null, is treated as a set of images. get(0) requires a non-empty list.
            if(messageAttachmentObjects.get(0).getType()!= null && (messageAttachmentObjects.get(0).getType() ==  MessageAttachmentObject.AttachmentType.GIF
                    || messageAttachmentObjects.get(0).getType() ==  MessageAttachmentObject.AttachmentType.VIDEO)){
                // Without a thumbnail URL, nothing is drawn for a GIF or video, but the media
                // container stays visible.
                if(messageAttachmentObjects.get(0).getThumbnailUrl() != null) {
                    setImage(mediaViewFirst, Uri.parse(messageAttachmentObjects.get(0).getThumbnailUrl()));
                    mediaViewFirst.setVisibility(View.VISIBLE);
                    // This must come after setImage, which hides the play icon. Swapping the two
                    // lines would leave the icon hidden.
                    mediaPlayIcon.setVisibility(View.VISIBLE);
                }
            }else if(messageAttachmentObjects.get(0).getType()!= null && messageAttachmentObjects.get(0).getType() ==  MessageAttachmentObject.AttachmentType.LINK){
                if(messageAttachmentObjects.get(0).getThumbnailUrl() != null) {
                    setImage(mediaViewFirst, Uri.parse(messageAttachmentObjects.get(0).getThumbnailUrl()));
                    mediaViewFirst.setVisibility(View.VISIBLE);
                } else {
                    mediaViewFirst.setVisibility(View.GONE);
                }
                // The title does not depend on the thumbnail, so a link can show a title with no
                // image or an image with no title.
                if(messageAttachmentObjects.get(0).getTitle() != null) {
                    linkTitle.setText(messageAttachmentObjects.get(0).getTitle());
                    linkTitle.setVisibility(View.VISIBLE);
                } else {
                    linkTitle.setVisibility(View.GONE);
                }
            }else{
                // Images fill the four slots by index, and entries past index 3 are ignored. An
                // entry with no image URL leaves its slot hidden.
                for (int i = 0; i < messageAttachmentObjects.size(); i++) {
                    if (messageAttachmentObjects.get(i).getImageUrl() != null) {
                        if (i == 0) {
                            setImage(mediaViewFirst, Uri.parse(messageAttachmentObjects.get(i).getImageUrl()));
                            mediaViewFirst.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            setImage(mediaViewSecond, Uri.parse(messageAttachmentObjects.get(i).getImageUrl()));
                            mediaViewSecond.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            setImage(mediaViewThird, Uri.parse(messageAttachmentObjects.get(i).getImageUrl()));
                            mediaViewThird.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            setImage(mediaViewFourth, Uri.parse(messageAttachmentObjects.get(i).getImageUrl()));
                            mediaViewFourth.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            mediaViewFirst.setVisibility(View.GONE);
            mediaViewSecond.setVisibility(View.GONE);
            mediaViewThird.setVisibility(View.GONE);
            mediaViewFourth.setVisibility(View.GONE);
            mediaPlayIcon.setVisibility(View.GONE);
            messageMediaView.setVisibility(View.GONE);
            linkTitle.setVisibility(View.GONE);
        }

        // TWITTER_DM timestamps are parsed with milliseconds, and other types without them. A
        // mismatch throws ParseException, which is printed and leaves the time view with its
        // previous text.
        try {
            if(conversationType == ConversationObject.ConversationType.TWITTER_DM) {
                dateFormatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                dateFormatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
            }
            // The 'Z' in the pattern is a literal letter, not a zone, so the input is read as GMT
            // by setting the zone here.
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = dateFormatter.parse(messageObject.getPublishedAt());
            // The same formatter is reused for output. The zone switches to the user's profile
            // zone only when one is non-empty; otherwise the output stays in GMT.
            dateFormatter.applyPattern("dd MMM h:mm a");
            if (UserProfileManager.getInstance().getUserDetailVo() != null && !StringUtil.isEmpty(UserProfileManager.getInstance().getUserDetailVo().getTimezone())) {
                dateFormatter.setTimeZone(TimeZone.getTimeZone(UserProfileManager.getInstance().getUserDetailVo().getTimezone()));
            }
            time.setText(dateFormatter.format(date));
            // ORs in the underline flag so the view's other paint flags are kept.
            time.setPaintFlags(time.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any load Glide still has for this view before starting the new one, so an image
     * requested for an earlier message is not left on the reused view. The placeholder and error
     * images are both the loading background. The play icon is hidden as a side effect, so callers
     * showing video must make it visible afterwards. Any exception is logged, and the view keeps
     * what it showed.
     */
    public void setImage(ImageView imageView, Uri uri) {
        try {
            Glide.with(imageView).clear(imageView);
            Glide.with(itemView.getContext()).load(uri).placeholder(R.drawable.bg_image_loading).error(R.drawable.bg_image_loading).dontAnimate().into(imageView);
            mediaPlayIcon.setVisibility(View.GONE);
        } catch (Exception t) {
            Timber.e(t);
        }
    }
}
