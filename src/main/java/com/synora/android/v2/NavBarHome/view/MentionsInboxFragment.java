/*
 * Shows the mentions inbox as a tab. Creating the view asks the presenter for labels, and the
 * presenter calls back into the View methods here to draw the label title, the conversation list,
 * loaders and error states. A selection mode swaps the title for a selection bar and collects
 * conversations in selectedConversationObjectList. Its bottom-sheet of read, unread and status
 * actions goes back to the presenter. Results from the label menu (request 172) and the chat
 * screen (173) trigger refetches. labelObjectsResponse, selectedLabelObject and
 * conversationObjects are set by showConversations and reused by the toolbar, action and update
 * paths.
 */
package com.synora.android.v2.NavBarHome.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.NavBarHome.mentions.MentionsChatActivity;
import com.synora.android.v2.NavBarHome.mentions.MentionsMenuActivity;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.presenter.MentionsInboxPresenter;
import com.synora.android.v2.NavBarHome.mentions.view.MentionsInboxAdapter;

import java.util.ArrayList;
import java.util.List;

public class MentionsInboxFragment extends TabFragment<MentionsInboxPresenter> implements MentionsInboxPresenter.View,
		MentionsInboxAdapter.SelectConversation {

	@BindView(R.id.conversations_recyclerView)
	public RecyclerView conversationsRecyclerView;

	@BindView(R.id.conversations_container)
	public RelativeLayout conversations_container;

	@BindView(R.id.progress_loader)
	public CFProgressLoader progressLoaderView;

	@BindView(R.id.fullscreen_error_state_view)
	public ErrorStateView errorStateView;

	@BindView(R.id.swipe_to_refresh_layout)
	public SwipeRefreshLayout swipeRefreshLayout;

	@BindView(R.id.toolbar_title)
	public TextViewPlus toolbarTitle;

	@BindView(R.id.toolbar_actions)
	public TextViewPlus toolbarActions;

	@BindView(R.id.toolbar_cancel)
	public TextViewPlus toolbarCancel;

	@BindView(R.id.toolbar_selection_title)
	public TextViewPlus toolbarSelectionTitle;

	/**
	 * Set by showConversations and null until then, which is why
	 * showActionsForSelectedConversations checks it before reading labels.
	 */
	public LabelObjectsResponse labelObjectsResponse;
	public LabelObject selectedLabelObject;
	/**
	 * Conversation last passed to markConversationRead; updateConversation writes new label ids
	 * into it, so that call must come first.
	 */
	public ConversationObject selectedConversationObject;
	public MentionsInboxAdapter mentionsInboxAdapter;
	/**
	 * Replaced by a new empty list each time showSelectionToolBar runs and null before the first
	 * time; while null, updateSelectedConversations and performAction do nothing.
	 */
	public List<ConversationObject> selectedConversationObjectList;
	/**
	 * Records from the last showConversations; updateConversations edits and removes entries from
	 * this list in place, and hideSelectionToolBar hands it back to the adapter.
	 */
	public List<ConversationObject> conversationObjects;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public MentionsInboxPresenter createPresenter(Bundle savedInstanceState) {
		return new MentionsInboxPresenter();
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * Attaches an empty argument bundle, so getArguments() on the new fragment is non-null.
	 */
	public static MentionsInboxFragment newInstance() {
		MentionsInboxFragment fragment = new MentionsInboxFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The view from the base class is overwritten, so only the fragment_mentions_inbox layout
		// is returned.
		rootView = inflater.inflate(R.layout.fragment_mentions_inbox, container, false);

		// Binding must happen before the presenter call, because the presenter's callbacks write
		// straight into the bound views.
		ButterKnife.bind(this, rootView);

		// Starts loading; results arrive later through showSelectedLabelDetail, showConversations
		// or showError.
		getPresenter().fetchMentionsLabels();
		triggerAnalyticsEvent();

		return rootView;
	}

	@Override
	public void showSelectedLabelDetail(LabelObject selectedLabelObject) {
		// For a label named "Open" with count 5 this gives "Open (5) " followed by the
		// CHEVRON_DOWN string.
		String toolbarTitleText = selectedLabelObject.getName() + " (" + selectedLabelObject.getCount() + ") " + getString(R.string.CHEVRON_DOWN);
		toolbarTitle.setText(toolbarTitleText);
		// A new label always leaves selection mode and redraws the list unselected.
		hideSelectionToolBar();
	}

	@Override
	public void showConversations(ConversationObjectsResponse conversationsObjectsResponse, LabelObject selectedLabelObject, LabelObjectsResponse labelObjectsResponse) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		conversationsRecyclerView.setLayoutManager(linearLayoutManager);
		conversationsRecyclerView.setNestedScrollingEnabled(false);

		// The fragment is passed twice: once as the adapter's host and once as its
		// SelectConversation callback.
		mentionsInboxAdapter = new MentionsInboxAdapter(this, conversationsObjectsResponse, selectedLabelObject, labelObjectsResponse, this);

		// Kept for later use by the toolbar handlers, the actions sheet and updateConversations.
		this.labelObjectsResponse = labelObjectsResponse;
		this.selectedLabelObject = selectedLabelObject;
		this.conversationObjects = conversationsObjectsResponse.getRecords();

		conversationsRecyclerView.setAdapter(mentionsInboxAdapter);

		// A pull only notifies the presenter; the spinner stays until hideSwipeToRefreshProgress
		// is called.
		swipeRefreshLayout.setOnRefreshListener(() -> getPresenter().onSwipeRefreshed());
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.pink);
	}

	@Override
	public void setSelectedLabel(LabelObject selectedLabelObject) {
		this.selectedLabelObject = selectedLabelObject;
	}

	@Override
	public void showDialog(String title, String message) {
		// A null title falls back to the oops_title string; the single Close button only dismisses
		// the dialog.
		final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
				.setTitle(title == null ? getString(R.string.oops_title) : title)
				.setMessage(message).addButton(getString(R.string.CLOSE), -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
						(dialog, which) -> {
							dialog.dismiss();
						});
		final CFAlertDialog tokenExpiredDialog = builder.create();
		tokenExpiredDialog.show();
	}

	@Override
	public void showError(String heading, String title, String description, int actionCode, String emojiUnicode) {
		// The error view takes the list's place, since the swipe layout is hidden.
		errorStateView.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.GONE);

		errorStateView.setErrorDescription(description);

		// heading is read without a null check, unlike title, so callers must pass a non-null
		// heading.
		if (heading.length() == 0) {
			errorStateView.setHeadingVisiblity(View.INVISIBLE);
		} else {
			errorStateView.setHeadingVisiblity(View.VISIBLE);
			errorStateView.setErrorHeading(heading);
		}

		if (title == null) {
			// INVISIBLE rather than GONE keeps the row's space, so the layout doesn't shift
			// between error types.
			errorStateView.setTitleVisiblity(View.INVISIBLE);
		} else if (title.length() == 0) {
			errorStateView.setTitleVisiblity(View.INVISIBLE);
		} else {
			errorStateView.setTitleVisiblity(View.VISIBLE);
			errorStateView.setErrorTitle(title);
		}

		// Only action code 103 keeps the label title visible, so the user can still switch label
		// while a retry is offered.
		if (actionCode == 103) {
			toolbarTitle.setVisibility(View.VISIBLE);
		} else {
			toolbarTitle.setVisibility(View.GONE);
		}

		// Code 100 hides the button. Every other code shows it with text from getActionMessage and
		// routes clicks to the presenter, so code 0 shows a button with empty text.
		if (actionCode == 100) {
			errorStateView.setActionButtonVisibility(View.INVISIBLE);
		} else {
			errorStateView.setActionButtonVisibility(View.VISIBLE);
			String actionMessage = getActionMessage(actionCode);
			errorStateView.setActionButtonText(actionMessage);
			errorStateView.setOnActionButtonClickListener(() -> {
				getPresenter().onErrorActionClicked();
			});
		}

		if (StringUtil.isEmpty(emojiUnicode)) {
			errorStateView.setEmojiIconVisiblity(View.INVISIBLE);
		} else {
			errorStateView.setEmojiIconVisiblity(View.VISIBLE);
			errorStateView.setEmojiUnicode(emojiUnicode);
		}

		// Also ends any selection in progress, so the toolbar is back to its normal state when the
		// error clears.
		hideSelectionToolBar();
	}

	/**
	 * Maps 101 to UNLOCK and 102 to START_TRIAL, each prefixed by a fixed character and a space,
	 * and 103 to RETRY; any other code gives an empty string.
	 */
	public final String getActionMessage(int actionCode) {
		switch (actionCode) {
			case 0:
				return "";
			case 101:
				return "\uf33e" + " " + getString(R.string.UNLOCK);
			case 102:
				return "\uf33e" + " " + getString(R.string.START_TRIAL);
			case 103:
				return getString(R.string.RETRY);
		}
		return "";
	}

	@Override
	public void hideError() {
		errorStateView.setVisibility(View.GONE);
	}

	@Override
	public void openUpgradeScreen(SubscriptionContext context) {
		Intent upgradeIntend = PaymentActivityManager.getActivityIntent(getContext(), context, false);
		// Request 154 has no branch in onActivityResult, so returning from this screen changes
		// nothing here.
		startActivityForResult(upgradeIntend, 154);
	}

	@Override
	public void enablePullToRefresh() {
		swipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void disablePullToRefresh() {
		swipeRefreshLayout.setEnabled(false);
	}

	@Override
	public void hideSwipeToRefreshProgress() {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void showProgressLoader() {
		progressLoaderView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressLoader() {
		progressLoaderView.setVisibility(View.GONE);
	}

	@OnClick(R.id.toolbar_title)
	public void onToolbarTitleClick() {
		Intent menuIntent = MentionsMenuActivity.getCallingIntent(getActivity());
		menuIntent.putExtra("selected_label", selectedLabelObject);
		// The chosen label comes back in onActivityResult under request 172.
		startActivityForResult(menuIntent, 172);
	}

	@OnClick(R.id.toolbar_cancel)
	public void onToolbarCancelClick() {
		hideSelectionToolBar();
	}

	@OnClick(R.id.toolbar_actions)
	public void onToolbarActionsClick() {
		showActionsForSelectedConversations();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; a cancelled menu or chat screen leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 172) {
				// The returned label is fetched only when its id differs from the current label's,
				// so picking the same label again does no network work.
				LabelObject selectedLabelObject = (LabelObject) data.getSerializableExtra("selected_label");
				if (this.selectedLabelObject.getId() != selectedLabelObject.getId()) {
					getPresenter().fetchConversations(selectedLabelObject);
				}
			} else if (requestCode == 173) {
				// Defaults to false when the chat screen set no such extra.
				Boolean conversationUpdated = data.getBooleanExtra("conversation_updated", false);

				if (conversationUpdated) {
					// Reloads from the labels step so both the counts and the list reflect the
					// change.
					getPresenter().fetchMentionsLabels();
				}
			}
		}
	}

	@Override
	public void showConversationMessages(ConversationObject conversationObject, LabelObjectsResponse labelObjectsResponse) {
		// Sends the current label as the conversation's status label, along with all labels; the
		// result returns under request 173.
		Intent conversationsIntent = MentionsChatActivity.getCallingIntent(getActivity());
		conversationsIntent.putExtra("selected_conversation", conversationObject);
		conversationsIntent.putExtra("conversation_status_label", selectedLabelObject);
		conversationsIntent.putExtra("labels", labelObjectsResponse);
		startActivityForResult(conversationsIntent, 173);
	}

	@Override
	public void showSelectionToolBar() {
		// A fresh list each time, so entering selection mode drops any earlier selection.
		selectedConversationObjectList = new ArrayList<>();

		toolbarTitle.setVisibility(View.GONE);
		toolbarActions.setVisibility(View.VISIBLE);
		toolbarCancel.setVisibility(View.VISIBLE);
		toolbarSelectionTitle.setVisibility(View.VISIBLE);

		// Pull-to-refresh stays off while selecting; hideSelectionToolBar turns it back on.
		disablePullToRefresh();
	}

	@Override
	public void updateSelectedConversations(ConversationObject selectedConversationObject) {
		if (selectedConversationObjectList != null) {
			// The selected flag has already been set on the object by the caller, so it decides
			// between adding and removing here.
			if (selectedConversationObject.getSelected()) {
				selectedConversationObjectList.add(selectedConversationObject);
			} else {
				// -999 marks "not found". The loop keeps the index of the last entry with a
				// matching id; for [A, B] with B deselected, id is 1 and remove(1) removes by
				// position.
				int id = -999;
				for (ConversationObject conversationObject : selectedConversationObjectList) {
					if (conversationObject.getId().equals(selectedConversationObject.getId())) {
						id = selectedConversationObjectList.indexOf(conversationObject);
					}
				}
				if (id >= 0) {
					selectedConversationObjectList.remove(id);
				}
			}

			// 0 selected clears the text, 1 gives "1 Conversation Selected" and 3 gives "3
			// Conversations Selected".
			if (selectedConversationObjectList.size() < 1) {
				toolbarSelectionTitle.setText("");
			} else if (selectedConversationObjectList.size() == 1) {
				toolbarSelectionTitle.setText("1 Conversation Selected");
			} else {
				toolbarSelectionTitle.setText(selectedConversationObjectList.size() + " Conversations Selected");
			}
		}
	}

	/**
	 * Restores the normal toolbar, redraws the adapter with the selection flag false and
	 * re-enables pull-to-refresh.
	 */
	public final void hideSelectionToolBar() {
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarActions.setVisibility(View.GONE);
		toolbarCancel.setVisibility(View.GONE);
		toolbarSelectionTitle.setVisibility(View.GONE);

		// The adapter is null until showConversations runs, and this method is also reached
		// earlier from showSelectedLabelDetail and showError.
		if (mentionsInboxAdapter != null) {
			mentionsInboxAdapter.updateAdapter(conversationObjects, selectedLabelObject, labelObjectsResponse, false);
			mentionsInboxAdapter.notifyDataSetChanged();
		}

		enablePullToRefresh();
	}

	public final void showActionsForSelectedConversations() {
		// Does nothing before labels have been loaded.
		if (labelObjectsResponse != null) {
			CFAlertDialog.Builder actionsDialogBuilder = new CFAlertDialog.Builder(getContext());
			actionsDialogBuilder.setTextGravity(Gravity.START).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

			// Read and unread share the first READ-category label; the LabelCategory passed to
			// performAction tells them apart.
			List<LabelObject> labelObjects = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.READ);

			// Each status button is added only if getStatusLabel finds a matching label, so the
			// sheet can show zero to three of them.
			LabelObject openLabel = getStatusLabel(LabelObject.StatusCategory.OPEN);
			LabelObject pendingLabel = getStatusLabel(LabelObject.StatusCategory.PENDING);
			LabelObject closeLabel = getStatusLabel(LabelObject.StatusCategory.CLOSED);

			if (labelObjects != null) {
				actionsDialogBuilder.addButton("Mark as read", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
					performAction(labelObjects.get(0), LabelObject.LabelCategory.READ);
					dialog.dismiss();
				});

				actionsDialogBuilder.addButton("Mark as unread", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
					performAction(labelObjects.get(0), LabelObject.LabelCategory.UNREAD);
					dialog.dismiss();
				});
			}

			if (openLabel != null) {
				actionsDialogBuilder.addButton(openLabel.getName(), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
					performAction(openLabel, LabelObject.LabelCategory.STATUS);
					dialog.dismiss();
				});
			}

			if (pendingLabel != null) {
				actionsDialogBuilder.addButton(pendingLabel.getName(), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
					performAction(pendingLabel, LabelObject.LabelCategory.STATUS);
					dialog.dismiss();
				});
			}

			if (closeLabel != null) {
				actionsDialogBuilder.addButton(closeLabel.getName(), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
					performAction(closeLabel, LabelObject.LabelCategory.STATUS);
					dialog.dismiss();
				});
			}

			// Cancel is always added last, so the sheet has at least this button.
			actionsDialogBuilder.addButton(getResources().getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
				dialog.dismiss();
			});

			final CFAlertDialog actionsDialog = actionsDialogBuilder.create();
			actionsDialog.show();
		}
	}

	/**
	 * Compares each STATUS label's name with StringUtil.toCamelCase(status.toString()) and returns
	 * the first match, or null if none or if there are no STATUS labels. It reads
	 * labelObjectsResponse unchecked, so callers must ensure it is set.
	 */
	public final LabelObject getStatusLabel(LabelObject.StatusCategory status) {
		List<LabelObject> statusLabels = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.STATUS);
		if (statusLabels != null) {
			for (LabelObject label : statusLabels) {
				if (label.getName().equals(StringUtil.toCamelCase(status.toString()))) {
					return label;
				} else if (label.getName().equals(StringUtil.toCamelCase(status.toString()))) {
					return label;
				} else if (label.getName().equals(StringUtil.toCamelCase(status.toString()))) {
					return label;
				}
			}
		}
		return null;
	}

	public final void performAction(LabelObject labelToAdd, LabelObject.LabelCategory labelType) {
		// Skipped outside selection mode, for a null label or for an empty selection.
		if (selectedConversationObjectList != null && labelToAdd != null) {
			if (selectedConversationObjectList.size() > 0) {
				getPresenter().performAction(selectedConversationObjectList, labelToAdd, labelType);
			}
		}
	}

	@Override
	public void updateConversations(ConversationObjectsResponse conversationObjectsResponse, LabelObject selectedLabelObject, LabelObjectsResponse labelObjectsResponse) {
		if (conversationObjectsResponse != null && conversationObjectsResponse.getRecords() != null) {
			List<ConversationObject> conversationsToRemove = new ArrayList<>();
			// For each updated record, every current conversation is scanned: the one with the
			// same id takes the new label ids, and each scanned conversation is then tested for
			// removal from this view.
			for (ConversationObject updatedConversationObject : conversationObjectsResponse.getRecords()) {
				for (ConversationObject oldConversationObject : conversationObjects) {
					if (updatedConversationObject.getId().equals(oldConversationObject.getId())) {
						oldConversationObject.setLabelIds(updatedConversationObject.getLabelIds());
					}
					// Under the ASSIGNEDTOME label a conversation leaves the list once it carries
					// the id of a status label named "Closed"; under any other label it leaves
					// once it no longer carries that label's id (viewing label 7, ids [3] means
					// removed).
					if (selectedLabelObject.getLabelCategory() == LabelObject.LabelCategory.ASSIGNEDTOME) {
						List<LabelObject> statusLabels = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.STATUS);
						{
							for (LabelObject status : statusLabels) {
								if (status.getName().equals("Closed")) {
									if (oldConversationObject.getLabelIds().contains(status.getId())) {
										conversationsToRemove.add(oldConversationObject);
									}
								}
							}
						}
					} else {
						if (!oldConversationObject.getLabelIds().contains(selectedLabelObject.getId())) {
							conversationsToRemove.add(oldConversationObject);
						}
					}
				}
			}
			// Removal happens after the loops because removing from conversationObjects while
			// iterating it would throw ConcurrentModificationException.
			if (conversationsToRemove.size() > 0) {
				for (ConversationObject conversationObject : conversationsToRemove) {
					conversationObjects.remove(conversationObject);
				}
			}
		}

		// Redraws the adapter with the filtered list and exits selection mode.
		hideSelectionToolBar();
	}

	public void markConversationRead(ConversationObject conversationObject) {
		// Stored so updateConversation can apply the label ids the presenter returns for it.
		selectedConversationObject = conversationObject;
		getPresenter().markConversationRead(conversationObject);
	}

	@Override
	public void updateConversation(List<Integer> labelsIds) {
		selectedConversationObject.setLabelIds(labelsIds);
		// Redraws the whole list, since the conversation's position isn't tracked here.
		mentionsInboxAdapter.notifyDataSetChanged();
	}

	public final void triggerAnalyticsEvent() {
		// Fires once per onCreateView, so recreating the view logs the event again.
		Synora.getInstance().getAnalyticsService().exploreFeatureMentions();
	}
}
