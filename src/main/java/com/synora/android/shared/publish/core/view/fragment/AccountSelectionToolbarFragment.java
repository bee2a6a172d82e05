/*
 * Shows the accounts chosen for a post as a horizontal list with an add-account button, and passes
 * user actions on to AccountSelectionToolbarPresenter. newInstance packs the selected account
 * uids, board selections and launch and publish sources into fragment arguments, and
 * createPresenter unpacks them to build the presenter. The presenter then calls back through its
 * View interface to fill or refresh the adapter, open the picker activity, or report changes. The
 * host activity must implement OnAccountsUpdatedListener, which onAttach captures, because
 * informAccountsUpdated forwards every change to it. Picker results come back through
 * onActivityResult under the request code used in openAccountPicker.
 */
package com.synora.android.shared.publish.core.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.compose.presenter.PublishAccountSelectionPresenter;
import com.synora.android.shared.publish.compose.view.activity.PublishAccountSelectionActivity;
import com.synora.android.shared.publish.compose.view.adapter.ComposeUserAccountsAdapter;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountSelectionToolbarFragment extends BaseFragment<AccountSelectionToolbarPresenter> implements AccountSelectionToolbarPresenter.View {

    @BindView(R.id.add_account_image)
    public ImageView addAccountImage;

    @BindView(R.id.accounts_recycler_view)
    public RecyclerView accountsRecyclerView;

    @BindView(R.id.accounts_disabler)
    public View accountsDisabler;

    /**
     * Two-layer fade between the normal and highlighted add-account icons. It is built only in
     * initializeViews, so both show*Icon methods need that call first.
     */
    public TransitionDrawable addAccountImageTransition;
    /**
     * Drawable resource ids chosen in initializeViews by launch source. They serve both as the
     * resting image and as the two layers of the transition.
     */
    public int addAccountNormalIcon;
    public int addAccountHighlightedIcon;
    /**
     * Null until the first updateAccountsAdapter call, which uses that null to decide between
     * creating and refreshing. removeAccount, disablePlatforms and the remove-icon methods use it
     * without a check, so they need an update to have run first.
     */
    public ComposeUserAccountsAdapter composeUserAccountsAdapter;
    /**
     * The attached activity, cast in onAttach. informAccountsUpdated reports every account change
     * to it.
     */
    public OnAccountsUpdatedListener onAccountsUpdatedListener;

    /**
     * The list and map are copied into ArrayList and HashMap because putSerializable needs
     * Serializable values. The Board sets inside the map are stored as they are. The keys must
     * match the ones read in createPresenter.
     */
    public static AccountSelectionToolbarFragment newInstance(List<String> selectedAccountAuthUids,
                                                              Map<String, Set<Board>> selectedPinterestBoards,
                                                              AccountSelectionToolbarPresenter.LaunchSource launchSource,
                                                              PublishPost.Source publishSourceEnum,
                                                              String publishSourceString) {
        AccountSelectionToolbarFragment fragment;
        Bundle bundle;

        fragment = new AccountSelectionToolbarFragment();
        bundle = new Bundle();

        bundle.putSerializable("selected_auth_uids", new ArrayList<>(selectedAccountAuthUids));
        bundle.putSerializable("selected_pinterest_boards_map", new HashMap<>(selectedPinterestBoards));
        bundle.putSerializable("launch_source", launchSource);
        bundle.putSerializable("publish_source_enum", publishSourceEnum);
        // Stored with putSerializable but read back with getString in createPresenter. That works
        // because getString returns any stored String value, whichever put method stored it.
        bundle.putSerializable("publish_source_string", publishSourceString);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_selected_accounts, container, false);
        // Binding fills the three @BindView fields and wires the add-account click to
        // addAccountClicked. Any method that touches those views needs onCreateView to have run.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Rethrowing with a message makes a host that lacks the listener fail at attach time,
        // instead of later inside informAccountsUpdated.
        try {
            onAccountsUpdatedListener = (OnAccountsUpdatedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnAccountsUpdatedListener");
        }
    }

    @Override
    public AccountSelectionToolbarPresenter createPresenter(Bundle savedInstanceState) {
        AccountSelectionToolbarPresenter presenter;
        AccountSelectionToolbarPresenter.LaunchSource launchSource;
        PublishPost.Source publishSourceEnum;
        String publishSourceString;

        // Relies on arguments set by newInstance. A fragment built any other way has null
        // arguments and fails here.
        launchSource = (AccountSelectionToolbarPresenter.LaunchSource) getArguments().getSerializable("launch_source");
        publishSourceEnum = (PublishPost.Source) getArguments().getSerializable("publish_source_enum");
        publishSourceString = getArguments().getString("publish_source_string");
        // These unchecked casts hold because newInstance stored an ArrayList and a HashMap under
        // these keys.
        presenter = new AccountSelectionToolbarPresenter((List<String>) getArguments().getSerializable("selected_auth_uids"),
                (Map<String, Set<Board>>) getArguments().getSerializable("selected_pinterest_boards_map"),
                launchSource, publishSourceEnum, publishSourceString);

        return presenter;
    }

    /**
     * The PUBLISH launch source uses the first icon pair and every other source uses the v2 pair.
     * Layer 0 is the normal icon and layer 1 the highlighted one, so startTransition fades toward
     * the highlight and reverseTransition fades back. The view first shows the plain normal
     * resource; the transition only appears once a show*Icon method swaps it in.
     */
    public void initializeViews(AccountSelectionToolbarPresenter.LaunchSource launchSource) {
        Drawable[] layers;

        if (launchSource == AccountSelectionToolbarPresenter.LaunchSource.PUBLISH) {
            addAccountNormalIcon = R.drawable.ic_add_account;
            addAccountHighlightedIcon = R.drawable.ic_add_account_highlighted;
        } else {
            addAccountNormalIcon = R.drawable.ic_add_account_v2;
            addAccountHighlightedIcon = R.drawable.ic_add_account_v2_highlighted;
        }

        layers = new Drawable[]{ContextCompat.getDrawable(getContext(), addAccountNormalIcon),
                ContextCompat.getDrawable(getContext(), addAccountHighlightedIcon)};

        addAccountImageTransition = new TransitionDrawable(layers);
        addAccountImage.setImageResource(addAccountNormalIcon);
    }

    /**
     * Swaps in the transition drawable and fades from normal to highlighted over 250 ms.
     */
    public void showAddAccountHighlightedIcon() {
        addAccountImage.setImageDrawable(addAccountImageTransition);
        addAccountImageTransition.startTransition(250);
    }

    /**
     * Counterpart of showAddAccountHighlightedIcon: it fades the same drawable back toward the
     * normal layer over 250 ms.
     */
    public void showAddAccountNormalIcon() {
        addAccountImage.setImageDrawable(addAccountImageTransition);
        addAccountImageTransition.reverseTransition(250);
    }

    @Override
    public void updateAccountsAdapter(List<Auth> selectedAccounts, Map<String, Set<Board>> selectedBoards) {
        if (composeUserAccountsAdapter == null) {
            initializeUserAccountsAdapter(selectedAccounts, selectedBoards);
        } else {
            refreshUserAccountsAdapter(selectedAccounts, selectedBoards);
        }
    }

    public final void initializeUserAccountsAdapter(List<Auth> selectedProfiles, Map<String, Set<Board>> selectedBoards) {
        LinearLayoutManager layoutManager;

        // Both adapter callbacks only forward the clicked Auth to the presenter, which decides
        // what a profile tap or a remove tap does.
        composeUserAccountsAdapter = new ComposeUserAccountsAdapter(selectedProfiles, selectedBoards, new ComposeUserAccountsAdapter.OnClickListener() {
            @Override
            public void onUserProfileIconClicked(Auth auth) {
                getPresenter().onUserProfileIconClicked(auth);
            }

            @Override
            public void onRemoveAccountClicked(Auth auth) {
                getPresenter().onRemoveAccountClicked(auth);
            }
        });

        // Horizontal, not reversed. Auto-measure lets the list size itself to its items.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        accountsRecyclerView.setLayoutManager(layoutManager);
        accountsRecyclerView.setAdapter(composeUserAccountsAdapter);
    }

    public final void refreshUserAccountsAdapter(List<Auth> accounts, Map<String, Set<Board>> selectedBoards) {
        composeUserAccountsAdapter.refreshAccounts(accounts, selectedBoards);
    }

    /**
     * Posting to the main looper runs the adapter change on the UI thread even when called from
     * another thread. The change waits until the current main-thread message has finished.
     */
    public void hideUserAccountRemoveIcon(Auth auth) {
        Handler mainHandler;

        mainHandler = new Handler(Looper.getMainLooper());
        final Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                composeUserAccountsAdapter.hideUserAccountRemoveIcon(auth);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * new Handler() binds to the calling thread's looper, so the caller must be on a thread with a
     * Looper, normally the main thread. The change runs on that thread's next pass.
     */
    public void showUserAccountRemoveIcon(Auth auth) {
        Handler mainHandler;

        mainHandler = new Handler();
        mainHandler.post(() -> composeUserAccountsAdapter.showUserAccountRemoveIcon(auth));
    }

    public void removeAccount(Auth auth) {
        composeUserAccountsAdapter.removeAccount(auth);
    }

    /**
     * Copies the collections into ArrayList and HashMap so they can travel as Serializable extras.
     * launchSource here is the picker presenter's own LaunchSource type, not the toolbar
     * presenter's.
     */
    @Override
    public void openAccountPicker(List<String> selectedAccountAuthUids,
                                  Map<String, Set<Board>> selectedPinterestBoards,
                                  PublishAccountSelectionPresenter.LaunchSource launchSource,
                                  PublishPost.Source publishSourceEnum,
                                  String publishSourceString,
                                  boolean openedFromPublish) {
        Intent intent;

        intent = PublishAccountSelectionActivity.getCallingIntent(getContext(),
                new ArrayList<>(selectedAccountAuthUids),
                new HashMap<>(selectedPinterestBoards),
                launchSource,
                publishSourceEnum,
                publishSourceString,
                openedFromPublish
                );
        // 151 is the account picker request code, checked in onActivityResult
        startActivityForResult(intent, 151);
    }

    public void invokeAddAccount(PublishAccountSelectionPresenter.LaunchSource launchSource) {
        getPresenter().onAddAccountsInvoked(launchSource);
    }

    public void invokeConnectAccount(PublishAccountSelectionPresenter.LaunchSource launchSource) {
        getPresenter().invokeConnectAccount(launchSource);
    }

    @Override
    public void informAccountsUpdated(List<String> selectedAccountAuthUids,
                                      Map<String, Set<Board>> selectedPinterestBoards,
                                      AccountSelectionToolbarPresenter.SelectedAddAccountsSource source) {
        // The analytics event is sent with the uid list before the host is told of the change.
        Synora.getInstance().getAnalyticsService().platformSelectionOnCompose(selectedAccountAuthUids);
        onAccountsUpdatedListener.onAccountsUpdated(selectedAccountAuthUids, selectedPinterestBoards, source);
    }

    @Override
    public void disablePlatforms(List<Platform> disabledPlatforms) {
        composeUserAccountsAdapter.setDisabledPlatforms(disabledPlatforms);
    }

    /**
     * Locks editing by hiding the add button, disabling the list and showing accountsDisabler.
     * Nothing in this class undoes it.
     */
    public void disableAccountsEdit() {
        addAccountImage.setVisibility(View.GONE);
        accountsRecyclerView.setEnabled(false);
        accountsRecyclerView.setClickable(false);
        accountsDisabler.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing any running animation first makes repeated calls restart the shake from the
     * beginning.
     */
    public void showAccountsInvalid() {
        Animation shakeAnimation;

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        addAccountImage.clearAnimation();
        addAccountImage.startAnimation(shakeAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored. Any result other than RESULT_OK, cancel
        // included, is reported as no selection. On OK the result intent must carry both extras;
        // the uid list becomes a HashSet, which drops duplicates and order, e.g. [a, b, a] becomes
        // {a, b}.
        if (requestCode == 151) {
            if (resultCode != Activity.RESULT_OK) {
                getPresenter().onNoAccountsSelected();
            } else {
                getPresenter().onAccountsSelected(new HashSet<>((ArrayList) data.getSerializableExtra("selected_auth_uids")),
                        (Map<String, Set<Board>>) data.getSerializableExtra("selected_pinterest_boards_map"));
            }
        }
    }

    /**
     * Only forwards the list to the presenter; the presenter decides how to react.
     */
    public void onPlatformsDisableD(List<Platform> disabledPlatforms) {
        getPresenter().onPlatformsDisabled(disabledPlatforms);
    }

    /**
     * Reached through the debounced click listener that the view binding installs on the
     * add-account image.
     */
    @OnClick(R.id.add_account_image)
    public void addAccountClicked() {
        getPresenter().onAddAccountsButtonClicked();
    }

    /**
     * The host activity implements this to receive the final uid list, board map and the source of
     * each change.
     */
    public interface OnAccountsUpdatedListener {
        void onAccountsUpdated(List<String> selectedAccountAuthUids,
                               Map<String, Set<Board>> selectedPinterestBoards,
                               AccountSelectionToolbarPresenter.SelectedAddAccountsSource source);
    }
}
