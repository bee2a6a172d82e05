/*
 * Shows one mentions conversation: a header with the other user's profile and current status
 * label, the message list, and actions to change status, reply, and like, retweet or delete single
 * messages. onStart asks the presenter for the messages and fills the header, and the presenter
 * answers through the View callbacks further down (showMessages, updateMessage, deleteMessage,
 * refreshAdapter, updateConversation). conversationObject and labelObjectsResponse are never
 * assigned here, so the owner must set both before onStart, because setupToolbar reads them.
 * Per-message actions store their target in messageObjectToPerformAction so that the later
 * callback knows which row to redraw, and updateConversation ends by finishing the host activity
 * with a conversation_updated flag.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.presenter.MentionsChatPresenter;
import com.synora.android.v2.models.action.OpenBrowserAction;

import java.util.ArrayList;
import java.util.List;

public class MentionsChatFragment extends BaseFragment<MentionsChatPresenter> implements MentionsChatPresenter.View, MentionsChatAdapter.SelectMessage {

    /**
     * Links the compose-reply launch in openComposeActivity to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_MENTIONS_COMPOSE_REPLY = 174;

    @BindView(R.id.messages_recyclerView)
    public RecyclerView chatRecyclerView;

    @BindView(R.id.messages_container)
    public RelativeLayout messagesContainer;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoaderView;

    @BindView(R.id.profile_container)
    public RelativeLayout profileContainer;

    @BindView(R.id.profile_image_view)
    public MaskImageView profileImageView;

    @BindView(R.id.profile_platform_icon_view)
    public PlatformIconView profilePlatformView;

    @BindView(R.id.profile_user_name)
    public TextView profileUserName;

    @BindView(R.id.profile_user_handle_name)
    public TextView profileUserHandleName;

    @BindView(R.id.conversation_status)
    public TextView conversationStatus;

    @BindView(R.id.conversation_reply)
    public TextView conversationReply;

    /**
     * Its label ids decide which status is shown in the header and which options the status picker
     * offers.
     */
    public ConversationObject conversationObject;

    /**
     * Filled by setupToolbar with the STATUS-category labels, and null before that, which is why
     * openComposeActivity checks it before passing it on.
     */
    public List<LabelObject> statusLabelObjects;

    /**
     * setupToolbar dereferences this without a check, so it must be non-null by the time onStart
     * runs.
     */
    public LabelObjectsResponse labelObjectsResponse;

    public MentionsChatAdapter mentionsChatAdapter;

    /**
     * The message whose like, retweet or delete request is pending. Only one is tracked, so a
     * second action started before the first answers replaces it, and the first answer then
     * updates the second message.
     */
    public MessageObject messageObjectToPerformAction;

    /**
     * Sent back as the conversation_updated extra when the activity closes; it only becomes true
     * in updateConversation.
     */
    public Boolean isConversationStatusUpdated = false;

    /**
     * Null until showMessages runs; the action callbacks look up rows by their index in this list.
     */
    public List<MessageObject> conversationMessages;

    public LabelObject selectedLabelObject;

    @Override
    public MentionsChatPresenter createPresenter(Bundle savedInstanceState) {
        return new MentionsChatPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fetch runs on every start, so coming back to the screen fetches again and rebuilds
        // the adapter through showMessages.
        getPresenter().fetchChatMessages(conversationObject);
        setupToolbar(conversationObject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful compose result is read. It may carry a new status label under
        // reply_option_status_label, and an update is requested only when a label came back whose
        // id differs from selectedLabelObject's.
        if(Activity.RESULT_OK == resultCode) {
            if (requestCode == MentionsChatFragment.REQUEST_CODE_MENTIONS_COMPOSE_REPLY) {
                LabelObject updatedLabelObject = (LabelObject)data.getSerializableExtra("reply_option_status_label");
                if(updatedLabelObject != null && selectedLabelObject.getId() != updatedLabelObject.getId()){
                    getPresenter().updateConversationStatus(conversationObject, updatedLabelObject);
                }
            }
        }
    }

    @OnClick(R.id.conversation_status)
    public void onConversationStatusClick(){
        openConversationStatusPicker();
    }

    @OnClick(R.id.conversation_reply)
    public void onConversationReplyClick(){
        openComposeActivity();
    }

    @OnClick(R.id.close_btn)
    public void onCloseButtonClicked(){
        dismissFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mentions_chat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A null username hides the handle line with GONE, so the layout closes the gap. For example,
     * a user with display name "Ana" and no username shows only "Ana".
     */
    public final void setupToolbar(ConversationObject conversationObject){
        profileUserName.setText(conversationObject.getThirdPartyUser().getDisplayName());
        if(conversationObject.getThirdPartyUser().getUsername() != null){
            profileUserHandleName.setText(conversationObject.getThirdPartyUser().getUsername());
            profileUserHandleName.setVisibility(View.VISIBLE);
        }else{
            profileUserHandleName.setVisibility(View.GONE);
        }
        profileImageView.setImageUrl(conversationObject.getThirdPartyUser().getProfilePic(), R.drawable.shared_default_user);
        profilePlatformView.setIcon(conversationObject.getThirdPartyUser().getThirdParty());

        // Also stores the status labels for the picker and the compose screen, so the picker
        // depends on this method having run first.
        statusLabelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.STATUS);

        // Every matching status label overwrites the text, so if the conversation carries two the
        // later one in list order wins. If none match, the text keeps whatever it showed before.
        for(LabelObject labelObject: statusLabelObjects){
            if(conversationObject.getLabelIds().contains(labelObject.getId())){
                conversationStatus.setText(labelObject.getName());
            }
        }
    }

    /**
     * Builds a bottom sheet that lists only the status labels the conversation does not already
     * carry, plus Cancel. Choosing a label goes through statusType.
     */
    public final void openConversationStatusPicker(){

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());
        CFAlertDialog.Builder replyDialogBuilder = builder.setTextGravity(Gravity.START)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

        for(final LabelObject labelObject: statusLabelObjects){

            if(!conversationObject.getLabelIds().contains(labelObject.getId())){
                replyDialogBuilder.addButton(labelObject.getName(), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                            statusType(dialog, labelObject);
                        });
            }

        }

        replyDialogBuilder.addButton(getResources().getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });

        replyDialogBuilder.create().show();
    }

    /**
     * Reads conversationMessages.get(0) for every type except TWITTER_DM. For those types reply
     * does nothing until showMessages has delivered the list, which must be non-empty.
     */
    public final void openComposeActivity(){

        if (conversationMessages == null
                && conversationObject.getConversationType() != ConversationObject.ConversationType.TWITTER_DM) {
            return;
        }

        // The list holds a single entry, the conversation's auth uid.
        List<String> socialProfileList = new ArrayList<>();
        String replyToId=null, dmRecipientId=null, replyToUsername=null, mentionsPreText = null;

        socialProfileList.add(conversationObject.getAuthUid());

        // For both DM types the reply name is the username, or the display name when the username
        // is null, and replyToId and mentionsPreText stay null. A Facebook DM takes its recipient
        // from the first message's reply-to id, while a Twitter DM uses the third-party user id,
        // so it never touches conversationMessages.
        if(conversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_DM
                || conversationObject.getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM){

            String username = conversationObject.getThirdPartyUser().getUsername();
            if(username != null){
                replyToUsername = username;
            }else{
                replyToUsername = conversationObject.getThirdPartyUser().getDisplayName();
            }

            if(conversationObject.getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM){
                dmRecipientId = conversationMessages.get(0).getReplyToId();
            }else{
                dmRecipientId = conversationObject.getThirdPartyUserId();
            }

        }else if(conversationObject.getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST){

            // Post-type replies target the first message's reply-to id. Facebook posts address the
            // user by display name and get no text prefix.
            replyToId = conversationMessages.get(0).getReplyToId();
            replyToUsername = conversationMessages.get(0).getThirdPartyUser().getDisplayName();

        }else if(conversationObject.getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST){

            replyToId = conversationMessages.get(0).getReplyToId();
            replyToUsername = conversationMessages.get(0).getThirdPartyUser().getUsername();

            // Pre-fills the reply with a mention, for example username "ana" gives "@ana ".
            mentionsPreText = "@" + replyToUsername + " ";

        }else if(conversationObject.getConversationType() == ConversationObject.ConversationType.INSTAGRAM_DM){

            replyToId = conversationMessages.get(0).getReplyToId();
            replyToUsername = conversationMessages.get(0).getThirdPartyUser().getUsername();

            // An Instagram DM gets an empty prefix rather than null, so no mention is inserted.
            mentionsPreText = "";

        }else {

            // Every other type replies to the conversation message's original id and pre-fills
            // "@username ".
            replyToId = conversationObject.getMessage().getOriginalId();
            replyToUsername = conversationMessages.get(0).getThirdPartyUser().getUsername();

            mentionsPreText = "@" + replyToUsername + " ";
        }
        // The conversation, the reply name and the status labels ride along on the post.
        // Platform.TWITTER is passed for every conversation type, and the result returns under
        // REQUEST_CODE_MENTIONS_COMPOSE_REPLY.
        PublishPost publishPost = PublishPost.newInstanceFromMentions(null, replyToId, dmRecipientId, mentionsPreText, socialProfileList, conversationObject, null);
        publishPost.setComposeType(PublishPost.ComposeType.MENTIONS);
        publishPost.setConversation(conversationObject);
        publishPost.setReplyToUserName(replyToUsername);
        // Meta is copied only when present, so a missing value leaves the post's default
        // untouched.
        if(conversationObject.getMessage().getMeta() !=null) {
            publishPost.setMessageMeta(conversationObject.getMessage().getMeta());
        }

        if (statusLabelObjects != null) {
            publishPost.setStatusLabels(statusLabelObjects);
        }

            startActivityForResult(ThreadComposeActivity.getCallingIntentForMentionsReply(getActivity(), publishPost, Platform.TWITTER), REQUEST_CODE_MENTIONS_COMPOSE_REPLY);
    }

    /**
     * Closes the whole host activity rather than just this fragment, reporting RESULT_OK and the
     * update flag. It needs an attached activity, because getActivity is dereferenced.
     */
    public final void dismissFragment(){

        Intent resultIntent = new Intent();
        resultIntent.putExtra("conversation_updated", isConversationStatusUpdated);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * Sends the chosen label to the presenter first and only then closes the picker.
     */
    public final void statusType(DialogInterface dialog, LabelObject labelObject){
        getPresenter().updateConversationStatus(conversationObject, labelObject);
        dialog.dismiss();
    }

    @Override
    public void updateConversation(List<Integer> updatedLabelIds){
        // The new ids replace the old ones before the header is redrawn, so setupToolbar shows the
        // new status. The flag is then set so that dismissFragment reports the change.
        conversationObject.setLabelIds(updatedLabelIds);
        setupToolbar(conversationObject);
        isConversationStatusUpdated = true;
        dismissFragment();
    }

    @Override
    public void showMessages(MessageObjectsResponse messageObjectsResponse) {
        // The kept list is the one later callbacks search with indexOf, so row positions match the
        // response's record order.
        conversationMessages = messageObjectsResponse.getRecords();

        mentionsChatAdapter = new MentionsChatAdapter(messageObjectsResponse, conversationObject, this, MentionsChatFragment.this);
        chatRecyclerView.setAdapter(mentionsChatAdapter);

        // With reverse layout, position 0 is drawn at the bottom, and stacking from the end keeps
        // a short list pinned to the bottom; scrolling to 0 then shows the first record at the
        // bottom edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.scrollToPosition(0);
    }

    @Override
    public void showActionsForMessage(MessageObject messageObject) {
        // Each button appears only when its flag is non-null, and its label follows the current
        // state: a liked message offers Unlike, an unliked one Like, and a null liked value offers
        // neither.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());
        CFAlertDialog.Builder replyDialogBuilder = builder.setTextGravity(Gravity.START)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

        if (messageObject.getLiked() != null) {

            if (messageObject.getLiked()) {

                replyDialogBuilder.addButton("Unlike", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            // Action names are the enum constant names in lower case, for example
                            // UNLIKE becomes "unlike".
                            performAction(messageObject, MessageObject.Actions.UNLIKE.name().toLowerCase());
                            dialog.dismiss();
                        });
            } else {

                replyDialogBuilder.addButton("Like", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            performAction(messageObject, MessageObject.Actions.LIKE.name().toLowerCase());
                            dialog.dismiss();
                        });
            }
        }

        if (messageObject.getRetweeted() != null) {

            if (messageObject.getRetweeted()) {

                replyDialogBuilder.addButton("Undo-Retweet", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            performAction(messageObject, MessageObject.Actions.UNRETWEET.name().toLowerCase());
                            dialog.dismiss();
                        });
            } else {

                replyDialogBuilder.addButton("Retweet", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            performAction(messageObject, MessageObject.Actions.RETWEET.name().toLowerCase());
                            dialog.dismiss();
                        });
            }
        }

        // Delete is offered only for RIGHT-side messages whose deleted flag is present and false,
        // so a null flag hides it.
        if (messageObject.getFrom() == MessageObject.From.RIGHT && messageObject.getDeleted() != null && !messageObject.getDeleted()) {

            replyDialogBuilder.addButton("Delete", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        // Delete sets the pending target itself instead of going through
                        // performAction, so that deleteMessage can find the row.
                        messageObjectToPerformAction = messageObject;
                        getPresenter().performDeleteMessage(messageObject);
                        dialog.dismiss();
                    });
        }

        replyDialogBuilder.addButton(getResources().getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });

        replyDialogBuilder.create().show();
    }

    @Override
    public void performAction(MessageObject messageObject, String actionName) {
        // The target must be stored before the request, because the presenter's answer goes to
        // updateMessage, which reads this field.
        messageObjectToPerformAction = messageObject;
        getPresenter().performActionOnMessage(actionName, messageObject);
    }

    @Override
    public void startWebViewActivity(String redirectUrl) {
        startActivity(WebViewActivity.getCallingIntentForAction(getContext(), OpenBrowserAction.newInstanceForWebview(redirectUrl, true)));
    }

    @Override
    public void updateMessage(MessageObject messageObject) {

        // Copies liked and retweeted from the returned message onto the local one, which the
        // adapter draws, and redraws only that row.
        if (messageObjectToPerformAction != null) {

            messageObjectToPerformAction.setLiked(messageObject.getLiked());
            messageObjectToPerformAction.setRetweeted(messageObject.getRetweeted());
            int position = conversationMessages.indexOf(messageObjectToPerformAction);
            mentionsChatAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void deleteMessage() {

        if(messageObjectToPerformAction != null) {

            // The message stays in the list with its deleted flag set, and only its row is
            // redrawn.
            messageObjectToPerformAction.setDeleted(true);
            int position = conversationMessages.indexOf(messageObjectToPerformAction);
            mentionsChatAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void refreshAdapter(MessageObjectsResponse messageObjectsResponse) {

        // Matches returned records to the local list by id with equals, so local ids must be
        // non-null. The nested loops cost records times messages, and every match copies liked and
        // retweeted and then redraws that row.
        if (messageObjectsResponse != null && messageObjectsResponse.getRecords() != null) {

            for (MessageObject temp : messageObjectsResponse.getRecords()) {

                for (MessageObject objectFromList : conversationMessages) {

                    if (objectFromList.getId().equals(temp.getId())) {

                        objectFromList.setRetweeted(temp.getRetweeted());
                        objectFromList.setLiked(temp.getLiked());
                        mentionsChatAdapter.notifyItemChanged(conversationMessages.indexOf(objectFromList));
                    }
                }
            }
        }
    }

    @Override
    public void showFailureMessage(String title, String message) {
        // A null title falls back to the generic oops title, while the message is shown as given.
        if (title == null) {
            title = getString(R.string.oops_title);
        }

        new CFAlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .addButton(getString(R.string.CLOSE), -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss())
                .create().show();
    }


    @Override
    public void showProgressLoader() {
        // Visibility of the shared loader alone signals progress; nothing blocks input while it
        // shows.
        progressLoaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressLoader() {
        progressLoaderView.setVisibility(View.GONE);
    }
}
