/*
 * Shared screen logic for mailing-list contact views. A presenter of type P calls the View methods
 * here to show or hide the title, contact list, empty state, search bar, loader and error banner.
 * User input flows back through getPresenter() from the search field's watcher and from the
 * overlay, close-search and close button clicks. The clear-filter click only empties the field,
 * and the watcher then reports the empty text. Only fixStatusBarHeight checks a bound field for
 * null; the other methods assume the views are already bound.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.newsletter.presenter.BaseMailingListPresenter;
import com.synora.android.v2.newsletter.view.adapter.MailingListAdapter;

import java.util.List;

/**
 * Abstract, so concrete screens extend it. The bound P lets getPresenter() return a
 * BaseMailingListPresenter, so the click and search forwards below can call its handlers.
 */
public abstract class BaseMailinglistFragment <P extends BaseMailingListPresenter>
        extends BaseFragment<P> implements BaseMailingListPresenter.View {

    @BindView(R.id.container)
    public RelativeLayout container;

    @BindView(R.id.screen_title)
    public TextViewPlus screenTitle;

    @BindView(R.id.screen_subtitle)
    public TextViewPlus screenSubtitle;

    @BindView(R.id.close_button)
    public TextViewPlus closeButton;

    @BindView(R.id.back_button)
    public TextViewPlus backButton;

    @BindView(R.id.contacts_list)
    public RecyclerView contactsList;

    @BindView(R.id.empty_state)
    public LinearLayout emptyState;

    @BindView(R.id.empty_state_icon)
    public TextViewPlus emptyStateIcon;

    @BindView(R.id.empty_state_body)
    public TextViewPlus emptyStateBody;

    @BindView(R.id.empty_state_cta)
    public TextViewPlus emptyStateCta;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.full_screen_progressbar)
    public FrameLayout fullScreenProgressBar;

    @BindView(R.id.notification_view)
    public TextViewPlus notificationTextView;

    @BindView(R.id.search_contacts_edit_text)
    public EditText searchContactsEditText;

    @BindView(R.id.search_contacts_overlay)
    public TextViewPlus searchContactsOverlay;

    @BindView(R.id.search_contacts_edit_text_container)
    public RelativeLayout editTextContainer;

    @BindView(R.id.no_results_indicator)
    public TextViewPlus noResultsIndicator;

    @BindView(R.id.search_contacts_container)
    public FrameLayout searchContactsContainer;

    /**
     * A new adapter is assigned on each showContacts call and kept so refreshContacts can pass it
     * new results. It is null until showContacts has run.
     */
    public MailingListAdapter mailingListAdapter;

    @Override
    public void fixStatusBarHeight() {
        // Pads the top by the status bar height so content starts below the bar; a 24 px bar gives
        // 24 px of top padding.
        if(this.container != null) {
            this.container.setPadding(0, DeviceUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    @Override
    public void showTitle(String title) {
        screenTitle.setText(title);
    }

    @Override
    public void showSubtitle(int count) {
        screenSubtitle.setText(getResources().getString(R.string.email_newsletter_mailing_list_subtitle, count));
        screenSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSubtitle() {
        screenSubtitle.setVisibility(View.GONE);
    }

    @Override
    public void showContacts(List<NewsletterContact> contacts, MailingList.Type listType) {
        // Each call builds a fresh vertical, non-reversed layout manager, a divider that follows
        // its orientation, and a new adapter over the given contacts and list type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(contactsList.getContext(),
                layoutManager.getOrientation());
        contactsList.setLayoutManager(layoutManager);
        contactsList.addItemDecoration(dividerItemDecoration);
        mailingListAdapter = new MailingListAdapter(contacts, listType);
        contactsList.setAdapter(mailingListAdapter);
        contactsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContactsEmptyState() {
        emptyState.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContacts() {
        contactsList.setVisibility(View.GONE);
    }

    @Override
    public void hideContactsEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void initializeSearch() {
        // Each call adds another watcher, so this should run once per view. Every later edit
        // reaches the presenter, including the programmatic setText("") in hideSearchbar and
        // onClearSearchFilterClicked.
        searchContactsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int position, int charsBeforeAdded, int charsToBeAdded) {
            }

            @Override
            public void onTextChanged(CharSequence s, int position, int charsRemoved, int charsAdded) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text is forwarded, as a String. Typing "ann" sends "a", "an" and
                // "ann" in turn, and clearing the field sends the empty string.
                getPresenter().onSearchStringChanged(s.toString());
            }
        });
    }

    @Override
    public void refreshContacts(List<NewsletterContact> results) {
        // Relies on mailingListAdapter from an earlier showContacts call; the existing adapter is
        // reused rather than rebuilt.
        mailingListAdapter.refresh(results);
    }

    @Override
    public void showContactsList() {
        // The list and the no-results indicator are switched in opposite directions, so after
        // either method exactly one of the two is visible.
        contactsList.setVisibility(View.VISIBLE);
        noResultsIndicator.setVisibility(View.GONE);
    }

    @Override
    public void hideContactsList() {
        contactsList.setVisibility(View.GONE);
        noResultsIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchbar() {
        editTextContainer.setVisibility(View.VISIBLE);

        // Focus is requested first because the input method shows the keyboard for the focused
        // view. SHOW_IMPLICIT marks the request as not explicitly made by the user.
        searchContactsEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchContactsEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideSearchbar() {
        editTextContainer.setVisibility(View.GONE);
        // Clearing the text fires the search watcher, so leaving search mode also reports an empty
        // search to the presenter.
        searchContactsEditText.setText("");

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchContactsEditText.getWindowToken(), 0);
    }

    @Override
    public void showSearchOverlay() {
        searchContactsOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchOverlay() {
        searchContactsOverlay.setVisibility(View.GONE);
    }

    @Override
    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void showLoader() {
        fullScreenProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        fullScreenProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSearchContainer() {
        searchContactsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchContainer() {
        searchContactsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorNotification(String message) {
        notificationTextView.setText(message);
        notificationTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error));
        notificationTextView.setVisibility(View.VISIBLE);

        // The banner hides itself after 3000 ms through a Handler that posts hideNotification. The
        // presenter can also hide it earlier by calling hideNotification directly.
        new Handler().postDelayed(this::hideNotification, 3000);
    }

    @Override
    public void hideNotification() {
        notificationTextView.setVisibility(View.GONE);
    }

    @Override
    public void close() {
        // Closing is handed to the activity's back handling, so the activity decides what leaving
        // this screen does.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.search_contacts_overlay)
    public void onSearchAccountsOverlayClicked() {
        getPresenter().onSearchAccountsOverlayClicked();
    }

    @OnClick(R.id.close_search_mode)
    public void onCloseSearchModeClicked() {
        getPresenter().onCloseSearchModeClicked();
    }

    @OnClick(R.id.clear_search_filter)
    public void onClearSearchFilterClicked() {
        // Cleared locally without calling the presenter; the search watcher forwards the resulting
        // empty string.
        searchContactsEditText.setText("");
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }
}
