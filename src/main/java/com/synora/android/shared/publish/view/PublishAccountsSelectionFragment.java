/*
 * Shows a searchable, checkable list of accounts for publishing and hands the user's choice back
 * to the host activity. Each user action is forwarded to a PublishAccountSelectionPresenter:
 * close, typing or touching in search, tapping an account, the header checkbox, add account and
 * done. The presenter answers through this class's View methods, which refresh the adapter, switch
 * the header, show dialogs or deliver the selection to the host. The presenter is built in
 * createPresenter from the uid list given to newInstance. The host is captured as the listener in
 * onAttach, and views are bound and wired in onCreateView.
 */
package com.synora.android.shared.publish.view;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.core.view.MvpFragment;
import com.synora.android.shared.publish.presenter.PublishAccountSelectionPresenter;
import com.synora.android.shared.publish.view.adapters.AccountsAdapter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.popup.InfoPopupDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishAccountsSelectionFragment extends MvpFragment implements PublishAccountSelectionPresenter.View {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.search_accounts_edit_text)
    EditText searchAccountsEditText;

    @Bind(R.id.accounts_header)
    RelativeLayout accountsHeader;

    @Bind(R.id.checkbox_header_text)
    CheckBox checkboxHeaderText;

    @Bind(R.id.accounts_recycler_view)
    RecyclerView accountsRecyclerView;

    private AccountsAdapter accountsAdapter;
    /**
     * Set in createPresenter. Every listener and forwarding method here dereferences it, so it
     * must exist before any of them runs.
     */
    private PublishAccountSelectionPresenter presenter;

    /**
     * Set to the host context in onAttach. sendSelectedAccounts and informNoAccountSelected
     * deliver their results through it.
     */
    private OnAccountsSelectedListener callback;

    /**
     * The host implements this. onAccountsSelected receives the chosen uid set, and
     * onNoAccountSelected runs when the presenter reports an empty choice.
     */
    public interface OnAccountsSelectedListener {
        public void onAccountsSelected(Set<String> selectedAuthUids);
        public void onNoAccountSelected();
    }

    /**
     * A null list leaves the fragment without an arguments Bundle, so createPresenter starts from
     * an empty selection. Otherwise the list is stored under SELECTED_AUTH_UIDS, the key
     * createPresenter reads back.
     */
    public static PublishAccountsSelectionFragment newInstance(ArrayList<String> selectedAuthUids) {
        PublishAccountsSelectionFragment fragment = new PublishAccountsSelectionFragment();
        if (null != selectedAuthUids) {
            Bundle args = new Bundle();
            args.putStringArrayList("SELECTED_AUTH_UIDS", selectedAuthUids);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here at attach time, rather than
            // later when a result is sent.
            callback = (OnAccountsSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnAccountSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.edit_publish_accounts_screen, container, false);
        // Binding must come before init, which uses the bound toolbar, search field and recycler
        // view.
        ButterKnife.bind(this, root);
        init();
        return root;
    }

    public void init() {
        // The navigation icon becomes a cross, and its click goes to the presenter instead of
        // closing anything directly.
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.common_primary_cross_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCloseButtonClicked();
            }
        });

        searchAccountsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, deletions included, sends the whole current text. Clearing the box
                // therefore sends an empty query.
                presenter.searchAccounts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchAccountsEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up counts, so one tap calls onSearchAccountsClicked once rather
                // than for each move event. Returning false lets the EditText still take focus and
                // place its cursor.
                if (MotionEvent.ACTION_UP == event.getAction())
                    presenter.onSearchAccountsClicked();
                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        accountsRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with empty data and is filled only through updateAccountsList. A
        // click reports just a list position, which the presenter maps to an account.
        accountsAdapter = new AccountsAdapter(new ArrayList<Auth>(), new HashSet<String>());
        accountsAdapter.setItemClickListener(new AccountsAdapter.ItemClickListener() {
            @Override
            public void onAccountClicked(int pos) {
                presenter.onAccountClicked(pos);
            }
        });
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    @OnClick(R.id.add_account)
    public void addAccountButtonClicked() {
        presenter.addAccountButtonClicked();
    }

    @OnClick(R.id.checkbox_header_text)
    public void onCheckBoxHeaderClicked() {
        presenter.onCheckBoxHeaderClicked();
    }

    @OnClick(R.id.done_button)
    public void onDoneButtonClicked() {
        presenter.onDoneButtonClicked();
    }

    @Override
    public void updateAccountsList(List<Auth> allAuths, Set<String> selectedAuths) {
        accountsAdapter.updateAccountsList(allAuths, selectedAuths);
    }

    @Override
    public void updateAccount(int pos) {
        accountsAdapter.updateSingleAccount(pos);
    }

    @Override
    public void showSearchAccountsCursor() {
        searchAccountsEditText.setCursorVisible(true);
    }

    @Override
    public void sendSelectedAccounts(Set<String> selectedAuths) {
        callback.onAccountsSelected(selectedAuths);
    }

    @Override
    public void informNoAccountSelected() {
        callback.onNoAccountSelected();
    }

    @Override
    public void showAddAccountDialog() {
        // Any dialog already shown under the tag is removed in the same transaction, so repeated
        // requests replace it instead of stacking. addToBackStack lets back pop this transaction.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("add_account_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.PUBLISH);
        // Both outcomes go to the presenter. The Platform given on success is not passed on.
        addAccountDialogFragment.setAddAccountListener(new AddAccountListener() {
            @Override
            public void onAddAccountSuccess(Platform platform) {
                presenter.onAddAccountSuccess();
            }

            @Override
            public void onAddAccountError(ErrorVo errorResponse) {
                presenter.onAddAccountError(errorResponse);
            }
        });
        addAccountDialogFragment.show(ft, "add_account_dialog");
    }

    @Override
    public void showAddAccountErrorDialog(String errorMessage) {
        final InfoPopupDialogFragment dialogFragment = InfoPopupDialogFragment.newInstance(R.string.error_popup_title, errorMessage, R.string.global_btn_okay);
        // Showing the popup while the activity is finishing is skipped, and the error message is
        // then not shown at all.
        if (!getActivity().isFinishing()) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "error_popup", true);
        }
    }

    @Override
    public void hideAccountsHeader() {
        accountsHeader.setVisibility(View.GONE);
    }

    @Override
    public void showAccountsHeader() {
        accountsHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCheckBoxHeader(PublishAccountSelectionPresenter.CheckBoxHeaderStatus status) {
        // SELECT_ALL means the header offers to select everything, so the box shows unchecked; any
        // other status shows it checked. status must not be null.
        if (status.equals(PublishAccountSelectionPresenter.CheckBoxHeaderStatus.SELECT_ALL)) {
            checkboxHeaderText.setChecked(false);
        } else {
            checkboxHeaderText.setChecked(true);
        }
    }

    @Override
    protected MvpPresenter createPresenter(Bundle savedInstanceState) {
        Set<String> selectedAuthUids;
        if (null != getArguments() && null != getArguments().getStringArrayList("SELECTED_AUTH_UIDS")) {
            // The list is copied into a HashSet, so duplicate uids collapse; for example [a, b, a]
            // becomes {a, b}.
            selectedAuthUids = new HashSet<>(getArguments().getStringArrayList("SELECTED_AUTH_UIDS"));
        } else {
            selectedAuthUids = new HashSet<>();
        }
        presenter = new PublishAccountSelectionPresenter(selectedAuthUids);
        return presenter;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

}
