/*
 * Adapter for a paged list of mentions conversations, with a loading footer row while a next-page
 * URL exists. onBindViewHolder fills each conversation row and colours it from its status and read
 * labels. It also wires click and long-click handlers that either open the conversation through
 * the SelectConversation callback and the fragment, or toggle selection in multi-select mode.
 * Binding a row within two positions of the end starts getMoreConversations, whose web-service
 * callbacks append rows or drop the footer. isFetchingMoreConversations stops a second request
 * while one is pending. updateAdapter only swaps the list, labels and selection mode, so its
 * caller must refresh the RecyclerView.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.NavBarHome.view.MentionsInboxFragment;
import com.synora.android.v2.prescriptionsActivity.prescriptions.FooterViewHolder;

import java.util.List;

public class MentionsInboxAdapter extends RecyclerView.Adapter {
    public List<ConversationObject> conversationObjects;
    public LabelObjectsResponse labelObjectsResponse;
    /**
     * Null or empty means there are no more pages: getItemCount drops the footer, and binding
     * stops requesting more.
     */
    public String nextPageUrl;
    public Context context;
    /**
     * Set when a page request starts and cleared by either callback. While it is true, binds near
     * the end start no new request.
     */
    public boolean isFetchingMoreConversations = false;
    public SelectConversation selectConversation;
    public MentionsInboxFragment mentionsInboxFragment;
    /**
     * While false, every bind clears the row's selected flag, so selections do not outlast
     * multi-select mode.
     */
    public Boolean isMultipleSelectionEnabled = false;
    /**
     * Its id filters the next-page request. When its category is ASSIGNEDTOME, its user id is sent
     * too. getMoreConversations requires it to be non-null.
     */
    public LabelObject selectedLabelObject;

    /**
     * Keeps the first page's records and next-page URL from the response. Rows from later pages
     * are added to the same list that getRecords returned.
     */
    public MentionsInboxAdapter(MentionsInboxFragment mentionsInboxFragment, ConversationObjectsResponse conversationObjectsResponse, LabelObject selectedLabelObject,LabelObjectsResponse labelObjectsResponse, SelectConversation SelectConversation) {
        this.nextPageUrl = conversationObjectsResponse.getNextPageUrl();
        this.selectedLabelObject = selectedLabelObject;
        this.conversationObjects = conversationObjectsResponse.getRecords();
        this.labelObjectsResponse = labelObjectsResponse;
        this.selectConversation = SelectConversation;
        this.mentionsInboxFragment = mentionsInboxFragment;
    }

    /**
     * Replaces the list and settings without notifying the RecyclerView and leaves nextPageUrl
     * unchanged.
     */
    public void updateAdapter(List<ConversationObject> conversationObjects, LabelObject selectedLabelObject,LabelObjectsResponse labelObjectsResponse, Boolean isMultipleSelectionEnabled){
        this.conversationObjects = conversationObjects;
        this.selectedLabelObject = selectedLabelObject;
        this.labelObjectsResponse = labelObjectsResponse;
        this.isMultipleSelectionEnabled = isMultipleSelectionEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent and is kept for the colour lookup in
        // onBindViewHolder.
        if (context == null) {
            context = parent.getContext();
        }
        // 1: conversation item, 2: loading footer
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentions_inbox_conversation_item, parent, false);
                MentionsInboxViewHolder mentionsInboxViewHolder = new MentionsInboxViewHolder(view);
                return mentionsInboxViewHolder;

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_loading, parent, false);
                return new FooterViewHolder(view);
        }
        // Any view type other than 1 or 2 returns null. getItemViewType produces only these two.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Footer rows skip this block, but the paging check at the end still runs for them.
        if (viewHolder instanceof MentionsInboxViewHolder && position < conversationObjects.size()) {
            final ConversationObject conversationObject = conversationObjects.get(position);
            MentionsInboxViewHolder holder = (MentionsInboxViewHolder) viewHolder;
            holder.bind(conversationObject);
            final List<LabelObject> statusLabels = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.STATUS);
            final List<LabelObject> readLabels = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.READ);
            // Each status label the conversation carries writes the status views in turn, so if
            // several match, the last one in list order wins.
            for (LabelObject labelObject : statusLabels) {
                if (!conversationObject.getLabelIds().contains(labelObject.getId())) {
                    continue;
                }
                holder.conversationStatus.setText(labelObject.getName());
                holder.conversationStatusIndicator.setText(R.string.CIRCLE);
                holder.conversationStatusIndicator.setTextColor(labelObject.getLabelColorHexCode());
            }
            if(!isMultipleSelectionEnabled){
                conversationObject.setSelected(false);
            }
            // A selected row gets a grey background and a checked, visible box. An unselected row
            // takes its background from the read labels.
            if(conversationObject.getSelected()){
                holder.conversationContainer.setBackgroundColor(0xFFCCCCCC);
                holder.conversationCheckbox.setChecked(true);
                holder.conversationCheckbox.setVisibility(View.VISIBLE);
            }else{
                // Each read label overwrites the background: white when the conversation lacks it,
                // the read colour when it has it. Example: with labels [A, B] and a conversation
                // holding only A, A sets the read colour and then B resets it to white. With no
                // read labels, the background is left as it was.
                for (LabelObject labelObject : readLabels) {
                    if (!conversationObject.getLabelIds().contains(labelObject.getId())) {
                        holder.conversationContainer.setBackgroundColor(0xFFFFFFFF);
                        continue;
                    }
                    holder.conversationContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_read_conversation));
                }
                holder.conversationCheckbox.setChecked(false);
                holder.conversationCheckbox.setVisibility(View.GONE);
            }
            // The listener captures this bind's conversationObject and position. Each rebind of
            // the row replaces it.
            holder.conversationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (conversationObjects.size() >= holder.getAdapterPosition() && selectConversation != null && mentionsInboxFragment != null) {
                        // In multi-select mode, a tap toggles selection, reports it and redraws
                        // only this row. Otherwise it opens the conversation and asks the fragment
                        // to mark it read.
                        if (isMultipleSelectionEnabled) {
                            conversationObject.setSelected(!conversationObject.getSelected());
                            selectConversation.updateSelectedConversations(conversationObject);
                            notifyItemChanged(position);
                        } else {
                            selectConversation.showConversationMessages(conversationObject, labelObjectsResponse);
                            mentionsInboxFragment.markConversationRead(conversationObject);
                        }
                    }
                }
            });

            // A long press turns on multi-select for the whole adapter, toggles this row, shows
            // the selection toolbar and reports the change. Returning true consumes the press, so
            // the click listener does not also fire.
            holder.conversationContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(conversationObjects.size() >= holder.getAdapterPosition() && selectConversation != null && mentionsInboxFragment != null) {
                            isMultipleSelectionEnabled = true;
                            conversationObject.setSelected(!conversationObject.getSelected());
                            selectConversation.showSelectionToolBar();
                            selectConversation.updateSelectedConversations(conversationObject);
                           notifyItemChanged(position);
                    }
                    return true;
                }
            });
        }
        // The count includes the footer. Example: 20 records plus a footer give 21 items, so
        // binding position 19 or 20 starts a fetch (21 - 19 = 2), but position 18 does not.
        if (getItemCount() - position <= 2 && !isFetchingMoreConversations && !StringUtil.isEmpty(getNextPageUrl())) {
            getMoreConversations();
        }

    }

    /**
     * Requests the page at nextPageUrl with the selected label id, plus the user id for
     * ASSIGNEDTOME. The result arrives in onGetMoreConversationsSuccess or
     * onGetMoreConversationsError.
     */
    public final void getMoreConversations() {
        isFetchingMoreConversations = true;
        int[] selectedLabelId = {selectedLabelObject.getId()};
        String assignedToId = null;
        if(selectedLabelObject.getLabelCategory() == LabelObject.LabelCategory.ASSIGNEDTOME){
            assignedToId = selectedLabelObject.getUserId();
        }
        MentionsWebService mentionsWebService = new MentionsWebService();
        mentionsWebService.getOldConversations(getNextPageUrl(), selectedLabelId, assignedToId, response -> onGetMoreConversationsSuccess(response), (statusCode, error) -> onGetMoreConversationsError(error.getStatusCode(), error));
    }

    @Override
    public int getItemCount() {
        // The count is the records plus one footer row while a next-page URL exists.
        int size;
        size = conversationObjects.size();
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            size += 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the record count is the footer. Larger positions fall back to the
        // conversation type.
        if (position == conversationObjects.size()) {
            return 2;
        } else if (position < conversationObjects.size()) {
            return 1;
        } else {
            return 1;
        }
    }

    public final void onGetMoreConversationsSuccess(ConversationObjectsResponse getConversationObjectsResponse) {
        isFetchingMoreConversations = false;
        // When no next page is left, removal of the footer is announced at the old size before
        // the new rows are added; otherwise the footer stays below them.
        nextPageUrl = getConversationObjectsResponse.getNextPageUrl();
        if (StringUtil.isEmpty(nextPageUrl)) {
            hideLoadView();
        }
        addItems(getConversationObjectsResponse);
    }

    /**
     * On failure, paging stops. The footer is removed, and clearing nextPageUrl keeps getItemCount
     * and the bind check from asking again.
     */
    public final void onGetMoreConversationsError(int responseStatusCode, ErrorVo errorVo) {
        isFetchingMoreConversations = false;
        hideLoadView();
        nextPageUrl = null;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Appends records one at a time and announces each insert at its new last index. A footer that
     * is still counted moves down behind them.
     */
    public final void addItems(ConversationObjectsResponse getConversationObjectsResponse) {
        for (ConversationObject conversationObject : getConversationObjectsResponse.getRecords()) {
            conversationObjects.add(conversationObject);
            notifyItemInserted(conversationObjects.size() - 1);
        }
    }

    /**
     * Announces removal at the footer's index, which equals the current record count. It does not
     * touch nextPageUrl, so callers clear or replace that themselves.
     */
    public final void hideLoadView() {
        notifyItemRemoved(conversationObjects.size());
    }

    /**
     * Implemented by the host to open a conversation, show the multi-select toolbar and track
     * selected conversations. The adapter calls these only when both the callback and the fragment
     * are non-null.
     */
    public interface SelectConversation{
        void showConversationMessages(ConversationObject conversationObject, LabelObjectsResponse labelObjectsResponse);
        void showSelectionToolBar();
        void updateSelectedConversations(ConversationObject conversationObjects);
    }

}
