/*
 * Shows the newsletter contact-import screen and acts as the passive view for its presenter, which
 * decides what is visible. Input flows one way: search text changes, checkbox clicks and button
 * clicks are forwarded to the presenter, and the presenter answers by calling the show/hide,
 * refresh and count methods here. The auth uid travels from newInstance through the fragment
 * arguments into createPresenter. Views are bound in onCreateView before initialize styles them
 * and installs the adapter, so presenter callbacks that touch views or the adapter depend on that
 * having run.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.myProfile.listener.OnMyProfileDataChangedListener;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.newsletter.presenter.NewsletterContactSelectionPresenter;
import com.synora.android.v2.newsletter.view.adapter.NewsletterContactsAdapter;

import java.util.List;

public class NewsletterContactSelectionFragment extends BaseFragment<NewsletterContactSelectionPresenter> implements NewsletterContactSelectionPresenter.View {

    @BindView(R.id.container)
    public RelativeLayout container;

    @BindView(R.id.contacts_list)
    public RecyclerView contactsListRecyclerView;

    @BindView(R.id.select_all)
    public CheckBox selectAllCheckbox;

    @BindView(R.id.selection_status_text)
    public TextViewPlus selectionStatusText;

    @BindView(R.id.search_contacts_edit_text)
    public EditText searchContactsEditText;

    @BindView(R.id.search_contacts_overlay)
    public TextViewPlus searchContactsOverlay;

    @BindView(R.id.search_contacts_edit_text_container)
    public RelativeLayout editTextContainer;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.main_cta_container)
    public FrameLayout mainCtaContainer;

    @BindView(R.id.contact_selection_header)
    public RelativeLayout contactSelectionHeader;

    @BindView(R.id.screen_subtitle)
    public TextViewPlus screenSubtitle;

    @BindView(R.id.full_screen_progressbar)
    public FrameLayout fullScreenProgressbar;

    @BindView(R.id.empty_state)
    public LinearLayout emptyState;

    @BindView(R.id.empty_state_icon)
    public TextViewPlus emptyStateIcon;

    @BindView(R.id.empty_state_body)
    public TextViewPlus emptyStateBody;

    @BindView(R.id.search_contacts_container)
    public FrameLayout searchContactsContainer;

    @BindView(R.id.notification_view)
    public TextViewPlus notificationView;

    @BindView(R.id.primary_cta)
    public TextViewPlus primaryCtaTextView;

    @BindView(R.id.cta_progress_loader)
    public CFProgressLoader ctaProgressLoader;

    @BindView(R.id.no_results_indicator)
    public TextViewPlus noSearchResultsIndicator;

    /**
     * While this view is visible the CTA counts as disabled: disableMainCta shows it and
     * enableMainCta hides it, and the CTA widget itself is left untouched.
     */
    @BindView(R.id.cta_disabling_layout)
    public View ctaDisablingLayout;

    /**
     * Filled only in createPresenter from the fragment arguments, and handed to the presenter
     * there.
     */
    public String authUid;
    public NewsletterContactsAdapter adapter;
    /**
     * Stays null when the host activity does not implement the interface; close checks for that
     * before using it.
     */
    public OnMyProfileDataChangedListener listener;

    /**
     * The "authUid" key written here is the one createPresenter reads back, so the two must stay
     * in step. A fragment built without this factory has no arguments.
     */
    public static NewsletterContactSelectionFragment newInstance(String authUid) {
        NewsletterContactSelectionFragment fragment = new NewsletterContactSelectionFragment();
        Bundle args = new Bundle();
        args.putString("authUid", authUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_newsletter_contact_selection, container, false);

        // Binding has to come before initialize, which dereferences bound fields such as
        // selectAllCheckbox and contactsListRecyclerView.
        ButterKnife.bind(this, view);
        initialize();

        return view;
    }

    public final void initialize() {
        fixStatusBarHeight();

        // ColorStateList returns the color of the first state set that matches, and the empty set
        // matches everything, so it must stay last. A checked box gets the success color; any
        // other state gets dark_whale_10.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked},
                new int[] {}
        };

        int[] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.success),
                ContextCompat.getColor(getContext(), R.color.dark_whale_10)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(selectAllCheckbox, colorStateList);

        // Fires for every text change, including the setText("") calls in hideSearchbar and
        // onClearSearchFilterClicked, so those also send an empty search string to the presenter.
        searchContactsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                getPresenter().onSearchStringChanged(editable.toString());
            }
        });

        primaryCtaTextView.setText(getResources().getString(R.string.email_newsletter_import_contacts_cta));
        primaryCtaTextView.setVisibility(View.VISIBLE);

        // Created once per view here. refreshContactsList dereferences it, so the presenter must
        // not push contacts before onCreateView has run.
        adapter = new NewsletterContactsAdapter();
        contactsListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        contactsListRecyclerView.setAdapter(adapter);
    }

    /**
     * Pads the root by the status bar height so the content starts below it; the null check skips
     * this if container was not bound.
     */
    public final void fixStatusBarHeight() {
        if (container != null) {
            container.setPadding(0, DeviceUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is the host activity itself, so it exists only after attach, and hosts that
        // do not implement the interface leave it null.
        if (context instanceof OnMyProfileDataChangedListener) {
            listener = (OnMyProfileDataChangedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void showLoadingState() {
        fullScreenProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingState() {
        fullScreenProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void refreshContactsList(List<NewsletterContact> contacts) {
        adapter.refresh(contacts);
    }

    /**
     * Focus is requested before showSoftInput because the input method opens for the focused view.
     * SHOW_IMPLICIT lets the system decline when the user did not explicitly ask for the keyboard.
     */
    @Override
    public void showSearchbar() {
        editTextContainer.setVisibility(View.VISIBLE);
        searchContactsEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchContactsEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clearing the text resets the filter through the text watcher. The keyboard is dismissed
     * through the edit text's window token, which requires the view to still be attached.
     */
    @Override
    public void hideSearchbar() {
        editTextContainer.setVisibility(View.GONE);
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
    public void showMainCta() {
        mainCtaContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMainCta() {
        mainCtaContainer.setVisibility(View.GONE);
    }


    @Override
    public void showSelectAllBar() {
        contactSelectionHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelectAllBar() {
        contactSelectionHeader.setVisibility(View.GONE);
    }

    @Override
    public void showContactsList() {
        contactsListRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContactsList() {
        contactsListRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Reads the arguments set by newInstance; without them getArguments() returns null and this
     * call throws. The uid is also kept in authUid.
     */
    @Override
    public NewsletterContactSelectionPresenter createPresenter(Bundle bundle) {
        authUid = getArguments().getString("authUid");
        return new NewsletterContactSelectionPresenter(authUid);
    }

    @Override
    public void setSubtitle(int count) {
        // count fills the placeholder in the subtitle format string.
        screenSubtitle.setText(getResources().getString(R.string.email_newsletter_import_contacts_subtitle, count));
        screenSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSubtitle() {
        screenSubtitle.setVisibility(View.GONE);
    }


    @Override
    public void hideEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public void hideSearchContactsContainer() {
        searchContactsContainer.setVisibility(View.GONE);
    }

    /**
     * The notification hides itself 3000 ms later through a Handler bound to the calling thread's
     * looper. This method must therefore run on a thread that has a looper, normally the main
     * thread.
     */
    @Override
    public void showErrorNotification(String message) {
        notificationView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error));
        notificationView.setText(message);
        notificationView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(this::hideNotification, 3000);
    }

    @Override
    public void hideNotification() {
        notificationView.setVisibility(View.GONE);
    }

    /**
     * Notifies the profile listener before navigating back so the host can react to changed
     * profile data; cancel below goes back without that notification.
     */
    @Override
    public void close() {
        if (listener != null) {
            listener.onProfilePlatformDetailsChanged();
        }
        getActivity().onBackPressed();
    }

    @Override
    public void cancel() {
        getActivity().onBackPressed();
    }

    @Override
    public void showSmallLoader() {
        // Swaps the CTA label for the loader and colors the loader's bar white; hideSmallLoader
        // restores the label.
        primaryCtaTextView.setVisibility(View.GONE);
        ctaProgressLoader.setVisibility(View.VISIBLE);
        ctaProgressLoader.setBarColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void hideSmallLoader() {
        primaryCtaTextView.setVisibility(View.VISIBLE);
        ctaProgressLoader.setVisibility(View.GONE);
    }

    @Override
    public void showNoResultsIndicator() {
        noSearchResultsIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultsIndicator() {
        noSearchResultsIndicator.setVisibility(View.GONE);
    }

    @Override
    public void enableMainCta() {
        ctaDisablingLayout.setVisibility(View.GONE);
    }

    @Override
    public void disableMainCta() {
        ctaDisablingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectAllCheckedState(boolean checked) {
        selectAllCheckbox.setChecked(checked);
    }

    @Override
    public void updateSelectedContactsCount(int currentlySelected, int total) {
        // Both numbers fill the select-all string's placeholders in order; for example, 3 selected
        // of 10 puts 3 in the first placeholder and 10 in the second.
        selectionStatusText.setText(getResources().getString(R.string.email_newsletter_import_contacts_select_all_text, currentlySelected, total));
    }

    /**
     * Entry point for the host to call when the screen returns to the foreground after the
     * contacts picker; it only forwards to the presenter.
     */
    public void onViewForegroundAfterContactsPicker() {
        getPresenter().onViewForeground();
    }

    @OnClick(R.id.select_all)
    public void onSelectAllCheckbocClicked() {
        // A CheckBox toggles itself before its click listener runs, so isChecked() here already
        // reports the new state the user just chose.
        getPresenter().onSelectAllContactsCheckboxClicked(selectAllCheckbox.isChecked());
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
        // Only clears the text; the presenter learns of the empty filter through the text watcher,
        // not from this handler directly.
        searchContactsEditText.setText("");
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    /**
     * Bound to primary_cta_button, not to the primary_cta text view whose label the loader methods
     * swap.
     */
    @OnClick(R.id.primary_cta_button)
    public void onPrimaryCtaButtonClicked() {
        getPresenter().onPrimaryCtaButtonClicked();
    }

}
