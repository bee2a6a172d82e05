/*
 * Feeds a RecyclerView with one conversation's messages as sent and received rows, plus a loading
 * footer row while a next-page URL exists. Binding a row near the end calls getMoreConversations,
 * which asks MentionsWebService for older messages. Success appends the records and updates
 * nextPageUrl; an error clears it and drops the footer. isFetchingMoreMessages keeps binding from
 * starting a second request while one is pending. Taps and long presses on a row go to the
 * SelectMessage callback, or open image and video previews through the weakly held fragment.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.activity.VideoPreviewActivity;
import com.synora.android.shared.core.exceptions.InvalidImageException;
import com.synora.android.shared.fragment.ImagePreviewDialogFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageAttachmentObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageAttachmentObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MentionsChatAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order; the index equal to messageObjects.size() is the footer row whenever
     * nextPageUrl is non-empty.
     */
    public List<MessageObject> messageObjects;
    public ConversationObject selectedConversationObject;
    /**
     * Null or empty means no more pages, so there is no footer row and no further fetches.
     */
    public String nextPageUrl;
    public MessageObjectsResponse messageObjectsResponse;
    /**
     * Supplies the fragment manager, context and startActivity for the preview viewers.
     */
    public WeakReference<Fragment> fragmentActivityWeakReference;
    public SelectMessage selectMessage;


    /**
     * The first page comes from the response, so getItemCount counts the footer at once if that
     * response already has a next page.
     */
    public MentionsChatAdapter(MessageObjectsResponse messageObjectsResponse, ConversationObject conversationObject, MentionsChatFragment mentionsChatFragment, SelectMessage selectMessage) {
        this.messageObjectsResponse = messageObjectsResponse;
        nextPageUrl = messageObjectsResponse.getNextPageUrl();
        messageObjects = messageObjectsResponse.getRecords();
        selectedConversationObject = conversationObject;
        fragmentActivityWeakReference = new WeakReference<>(mentionsChatFragment);
        this.selectMessage = selectMessage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three cases match the codes returned by getItemViewType.
        switch (viewType) {
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_loading, parent, false);
                return new FooterViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentions_chat_sent_message_item, parent, false);
                return new MentionsChatViewHolder(view);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentions_chat_received_message_item, parent, false);
                return new MentionsChatViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer holders are not MentionsChatViewHolder and skip this block, but they still reach
        // the paging check below.
        if (holder instanceof MentionsChatViewHolder && position < messageObjects.size()) {
            MessageObject messageObject = messageObjects.get(position);

            ((MentionsChatViewHolder) holder).bind(messageObject, selectedConversationObject.getConversationType());
            ((MentionsChatViewHolder) holder).messageMediaView.setOnClickListener(thumbnailClickListener);

            ((MentionsChatViewHolder) holder).messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long press offers actions only in Twitter, Facebook and Instagram post
                    // conversations, and only for messages that are not deleted. messageObject is
                    // the one captured when this row was bound.
                    if (messageObjects.size() >= ((MentionsChatViewHolder) holder).getAdapterPosition() && selectMessage != null && (selectedConversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_POST || selectedConversationObject.getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST || selectedConversationObject.getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) && !messageObject.getDeleted())
                        selectMessage.showActionsForMessage(messageObject);
                    return true;
                }
            });

            ((MentionsChatViewHolder) holder).retweeted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the retweeted mark sends the lowercased enum name, "unretweet", and
                    // only in Twitter post conversations.
                    if (messageObjects.size() >= ((MentionsChatViewHolder) holder).getAdapterPosition() && selectMessage != null && selectedConversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_POST && !messageObject.getDeleted())
                        selectMessage.performAction(messageObject, MessageObject.Actions.UNRETWEET.name().toLowerCase());
                }
            });

            ((MentionsChatViewHolder) holder).liked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the retweet handler, sending "unlike".
                    if (messageObjects.size() >= ((MentionsChatViewHolder) holder).getAdapterPosition() && selectMessage != null && selectedConversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_POST && !messageObject.getDeleted())
                        selectMessage.performAction(messageObject, MessageObject.Actions.UNLIKE.name().toLowerCase());
                }
            });

            ((MentionsChatViewHolder) holder).time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the time opens the message's own link, if it has one, through the
                    // callback.
                    if (messageObjects.size() >= ((MentionsChatViewHolder) holder).getAdapterPosition() && selectMessage != null && !messageObject.getDeleted() && messageObject.getMessageLink() != null)
                        selectMessage.startWebViewActivity(messageObject.getMessageLink());
                }
            });
        }
        // For example, 20 messages and a next page give a count of 21: binding position 19 gives
        // 21 - 19 = 2 and fetches, while position 18 gives 3 and does not.
        int totalItemCount = getItemCount();

        // Load the next page when nearing the end of the list
        if ((totalItemCount - position) <= 2 && !isFetchingMoreMessages && !StringUtil.isEmpty(getNextPageUrl())) {
            getMoreConversations();
        }
    }

    /**
     * One listener is shared by every row's media view; the row's attachments come from the view's
     * tag.
     */
    public View.OnClickListener thumbnailClickListener = view -> onThumbnailClicked(view);

    public final void onThumbnailClicked(View view) {
        // The tag is read under the key R.integer.mentions_media_item; a missing tag or a null
        // attachment list does nothing.
        final MessageAttachmentObjectsResponse messageAttachmentObjectsResponse = (MessageAttachmentObjectsResponse) view.getTag(R.integer.mentions_media_item);

        if (messageAttachmentObjectsResponse != null && messageAttachmentObjectsResponse.getMessageAttachments() != null) {
            // The first attachment's type picks the viewer, so the attachment list must be
            // non-empty.
            if (messageAttachmentObjectsResponse.getMessageAttachments().get(0).getType() == MessageAttachmentObject.AttachmentType.PHOTO)
                showImageViewer(messageAttachmentObjectsResponse.getMediaWithAttachmentType(MessageAttachmentObject.AttachmentType.PHOTO));
            else if (messageAttachmentObjectsResponse.getMessageAttachments().get(0).getType() == MessageAttachmentObject.AttachmentType.LINK) {
                if (selectMessage != null)
                    selectMessage.startWebViewActivity(messageAttachmentObjectsResponse.getMessageAttachments().get(0).getLinkUrl());
            } else if (messageAttachmentObjectsResponse.getMessageAttachments().get(0).getType() == MessageAttachmentObject.AttachmentType.VIDEO)
                showVideoViewer(messageAttachmentObjectsResponse.getMessageAttachments());
            else if (selectedConversationObject != null && (selectedConversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_POST || selectedConversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_DM) && messageAttachmentObjectsResponse.getMessageAttachments().get(0).getType() == MessageAttachmentObject.AttachmentType.GIF) {
                showVideoViewer(messageAttachmentObjectsResponse.getMessageAttachments());
            }
        }
    }

    public final void showImageViewer(List<MessageAttachmentObject> messageAttachmentObjects) {
        // Images whose URL fails to parse are logged and skipped, so the preview list can be
        // shorter than the attachment list.
        ArrayList imageVoList = new ArrayList<>();

        for (int i = 0; i < messageAttachmentObjects.size(); i++) {
            try {
                imageVoList.add(PublishPostUtil.getImageFromUrl(messageAttachmentObjects.get(i).getImageUrl()));
            } catch (InvalidImageException e) {
                e.printStackTrace();
            }
        }

        Bundle args = new Bundle();
        args.putSerializable("images", imageVoList);
        // The preview always opens at the first image.
        args.putInt("position", 0);


        // Needs the fragment to be still referenced and attached to an activity.
        FragmentTransaction ft = fragmentActivityWeakReference.get().getActivity().getSupportFragmentManager().beginTransaction();
        ImagePreviewDialogFragment newFragment = ImagePreviewDialogFragment.newInstance();
        newFragment.setArguments(args);
        newFragment.show(ft, "imagePreview");
    }

    public final void showVideoViewer(List<MessageAttachmentObject> messageAttachmentObjects) {
        List<VideoVo> videoVoList = new ArrayList<>();

        for (int i = 0; i < messageAttachmentObjects.size(); i++) {
            videoVoList.add(new VideoVo(messageAttachmentObjects.get(i)));
        }

        // Video preview also starts at index 0, with every attachment converted to a VideoVo.
        Intent callingIntent = VideoPreviewActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), videoVoList, 0);
        fragmentActivityWeakReference.get().startActivity(callingIntent);
    }

    /**
     * Set before each request and cleared in both the success and the error callback.
     */
    public boolean isFetchingMoreMessages = false;

    public final void getMoreConversations() {
        // Set before the request so that rebinds while it is pending do not start another.
        isFetchingMoreMessages = true;
        MentionsWebService mentionsWebService = new MentionsWebService();
        // The next-page URL is sent together with the conversation's id and auth uid; the error
        // callback passes the status code as its first argument.
        mentionsWebService.getOldMessages(getNextPageUrl(), selectedConversationObject.getId(), selectedConversationObject.getAuthUid(),
                response -> onGetMoreMessagesSuccess(response),
                (progress, error) -> onGetMoreMessagesError(error.getStatusCode(), error));
    }

    @Override
    public int getItemCount() {
        int size = messageObjects.size();
        // The footer counts as one extra row only while a next page exists.
        if (!StringUtil.isEmpty(getNextPageUrl())) size += 1;
        return size;
    }

    // 3: loading footer, 2: sent message, 1: received message
    @Override
    public int getItemViewType(int position) {
        // A position equal to the message count is the footer; messages marked From.RIGHT use the
        // sent layout.
        if (position == messageObjects.size()) return 3;
        else if (messageObjects.get(position).getFrom() == MessageObject.From.RIGHT)
            return 2;
        else return 1;
    }

    /**
     * When no next page is left, the footer is removed while messageObjects still has its old
     * size, since that size is the footer's index; otherwise it stays below the new records.
     */
    public final void onGetMoreMessagesSuccess(MessageObjectsResponse messageObjectsResponse) {
        // Cleared first so that binding triggered by the inserts below can fetch the next page.
        isFetchingMoreMessages = false;
        nextPageUrl = messageObjectsResponse.getNextPageUrl();
        if (StringUtil.isEmpty(nextPageUrl)) {
            hideLoadView();
        }
        addItems(messageObjectsResponse);
    }

    public final void onGetMoreMessagesError(int progress, ErrorVo errorVo) {
        // A failed fetch ends paging for this adapter.
        isFetchingMoreMessages = false;
        hideLoadView();
        // With nextPageUrl null, getItemCount no longer counts the footer and onBindViewHolder
        // stops fetching.
        nextPageUrl = null;
    }

    public final void addItems(MessageObjectsResponse messageObjectsResponse) {
        // A null record list adds nothing but leaves the new nextPageUrl in place.
        if (messageObjectsResponse.getRecords() != null) {
            for (MessageObject messageObject : messageObjectsResponse.getRecords()) {
                // Records go to the end, one insert notification each. For example, 20 messages
                // and 5 records insert positions 20 to 24, and the footer moves to 25.
                messageObjects.add(messageObject);
                notifyItemInserted(messageObjects.size() - 1);
            }
        }
    }

    public final void hideLoadView() {
        // The footer's index equals the current message count, so this must run before new records
        // are added.
        notifyItemRemoved(messageObjects.size());
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Implemented by the host to show message actions, run a named action such as "unlike", and
     * open links.
     */
    public interface SelectMessage {
        void showActionsForMessage(MessageObject messageObject);

        void performAction(MessageObject messageObject, String action);

        void startWebViewActivity(String link);
    }
}
