/*
 * Lets the user choose which connected accounts a post goes to, and which boards for accounts that
 * have them, then hands that choice back to the caller as an activity result. A caller builds the
 * launch Intent with getCallingIntent, and createPresenter reads the same extra keys back. It also
 * trims the selected uids to at most one ending in "-tw" before building the presenter. The
 * activity is a passive view: widget listeners forward edits, taps and clicks to the presenter,
 * and the presenter calls back through the View methods to refresh lists, toggle headers, the
 * loader and the board picker overlay, or to finish. It ends with RESULT_OK carrying uids and a
 * board map, or with RESULT_CANCELED and no extras.
 */
package com.synora.android.shared.publish.compose.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JuDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.presenter.PublishAccountSelectionPresenter;
import com.synora.android.shared.publish.compose.view.adapter.AccountsAdapter;
import com.synora.android.shared.publish.compose.view.adapter.PinterestBoardsAdapter;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.popup.InfoPopupDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Implementing AddAccountListener lets results from the add-account dialog reach this activity,
 * which passes them on to the presenter.
 */
public class PublishAccountSelectionActivity extends BaseActivity<PublishAccountSelectionPresenter>
        implements PublishAccountSelectionPresenter.View, AddAccountListener {

    @BindView(R.id.account_picker)
    public RelativeLayout accountPicker;

    @BindView(R.id.boards_toolbar)
    public Toolbar boardsToolbar;

    @BindView(R.id.publish_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.search_accounts)
    public EditText searchAccountsEditText;

    @BindView(R.id.accounts_header)
    public RelativeLayout accountsHeader;

    @BindView(R.id.accounts_list)
    public RecyclerView accountsRecyclerView;

    @BindView(R.id.checkbox_header_text)
    public CheckBox checkboxHeaderText;

    @BindView(R.id.board_picker)
    public RelativeLayout boardPicker;

    @BindView(R.id.search_boards)
    public EditText searchBoardsEditText;

    @BindView(R.id.boards_header)
    public RelativeLayout boardsHeader;

    @BindView(R.id.checkbox_boards_header)
    public CheckBox checkboxBoardsHeader;

    @BindView(R.id.boards_list)
    public RecyclerView boardsRecyclerView;

    @BindView(R.id.no_boards)
    public LinearLayout noBoardsView;

    @BindView(R.id.boards_loader)
    public FrameLayout boardsLoader;

    /**
     * Built once in init and populated later through updateAccountsList.
     */
    public AccountsAdapter accountsAdapter;
    /**
     * Stays null until the first openBoardPickerForAccount call, so updateBoard and
     * updateBoardsList depend on the picker having been opened before.
     */
    public PinterestBoardsAdapter pinterestBoardsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before init, because init dereferences every bound view field; if
        // these two calls were swapped, those fields would still be null.
        ButterKnife.bind(this);

        init();
    }

    /**
     * The extra keys here must match the ones createPresenter reads. Concrete ArrayList and
     * HashMap parameters are used so the Serializable putExtra overload applies.
     */
    public static Intent getCallingIntent(Context context, ArrayList<String> selectedAccounts,
                                          HashMap<String, Set<Board>> selectedPinterestBoardsMap,
                                          PublishAccountSelectionPresenter.LaunchSource launchSource,
                                          PublishPost.Source publishSource,
                                          String publishSourceString,
                                          boolean showTWConnectPopUpOnEmptyState) {

        Timber.d("getCallingIntent");
        Intent intent = new Intent(context, PublishAccountSelectionActivity.class);
        intent.putExtra("selected_auth_uids", selectedAccounts);
        intent.putExtra("selected_pinterest_boards_map", selectedPinterestBoardsMap);
        // Stored under "connect_account". createPresenter reads it back with false as the default,
        // so an Intent built elsewhere without this key turns the flag off.
        intent.putExtra("connect_account", showTWConnectPopUpOnEmptyState);
        intent.putExtra("launch_source", launchSource);
        intent.putExtra("publish_source_enum", publishSource);
        intent.putExtra("publish_source_string", publishSourceString);
        return intent;
    }

    public final void init() {
        Timber.d("init");

        toolbar.setNavigationIcon(ContextCompat.getDrawable(PublishAccountSelectionActivity.this, R.drawable.ic_toolbar_back));
        // Only the main toolbar gets an icon here. Its back arrow asks the presenter to close
        // instead of finishing directly, so the presenter decides which result is returned.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCloseButtonClicked();
            }
        });

        // Closes only the board overlay through the presenter, which can answer with
        // closeBoardPicker.
        boardsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCloseBoardsButtonClicked();
            }
        });

        searchAccountsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // onTextChanged always receives the whole current text, not just the edited range,
                // so the presenter gets the full query on each keystroke and an empty string once
                // the field is cleared.
                getPresenter().searchAccounts(text.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchBoardsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // closeBoardPicker's setText("") also lands here, so clearing the board search
                // resets the presenter's board filter.
                getPresenter().searchBoards(text.toString());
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
                // Only the finger-up event is reported. Returning false leaves the touch
                // unconsumed, so the EditText still takes focus as usual. The presenter can answer
                // with showSearchAccountsCursor.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    getPresenter().onSearchAccountsClicked();
                }
                return false;
            }
        });

        searchBoardsEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    getPresenter().onSearchBoardsClicked();
                }
                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Scrolling to position 0 before any adapter is attached makes the list start at the top.
        layoutManager.scrollToPosition(0);
        accountsRecyclerView.setLayoutManager(layoutManager);

        // Empty list, selected-uid set and board map are placeholders until the presenter pushes
        // real data.
        accountsAdapter = new AccountsAdapter(new ArrayList<>(), new HashSet<>(), new HashMap<>());
        accountsAdapter.setItemClickListener(new AccountsAdapter.ItemClickListener() {
            @Override
            public void onAccountClicked(int uncheckedCount, int checkedCount, boolean isPrivate) {
                // The adapter reports the unchecked and checked counts after a click, and the
                // presenter uses them to choose the header checkbox state.
                getPresenter().onAccountClicked(uncheckedCount, checkedCount, isPrivate);
            }

            @Override
            public void removeTwitterAuthsFromSelectedAuths() {
                getPresenter().removeTwitterAuthsFromSelectedAuths();
            }


        });
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    @OnClick(R.id.add_accounts)
    public void addAccountButtonClicked() {
        // When both a selected auth group id and a group list are stored, adding an account is
        // refused with an alert. Otherwise the presenter opens the add-account flow.
        if (JuPreferences.getSelectedAuthGroupId() != null && JuPreferences.getAuthGroups() != null) {
            Boolean isOwner = false;
            String authGroupName = "";
            // Scans every group, so the last one whose id matches wins. If none match, isOwner
            // stays false and the name stays empty, and the "others" wording is shown with a blank
            // name.
            for (AuthGroup authGroup : JuPreferences.getAuthGroups()) {
                if (JuPreferences.getSelectedAuthGroupId().equals(authGroup.getAuthGroupId())) {
                    isOwner = authGroup.getIsOwner();
                    authGroupName = authGroup.getName();
                }
            }

            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
            if (isOwner) {
                builder.setTitle(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_TITLE));
                // The {{auth_group_name}} placeholder in the string resource is filled in by plain
                // text replacement.
                builder.setMessage(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
            } else {
                builder.setTitle(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_TITLE));
                builder.setMessage(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_MESSAGE).replace("{{auth_group_name}}", authGroupName));
            }
            // The single OK button only dismisses the dialog. Nothing else happens on this path.
            builder.addButton(getString(R.string.OK), -1, getResources().getColor(R.color.cfdialog_neutral_button_color), CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else {
            getPresenter().addAccountButtonClicked();
        }
    }

    @OnClick(R.id.checkbox_header_text)
    public void onCheckBoxHeaderClicked() {
        getPresenter().onCheckBoxHeaderClicked();
    }

    @OnClick(R.id.accounts_done_button)
    public void onDoneButtonClicked() {
        getPresenter().onDoneButtonClicked();
    }

    @OnClick(R.id.checkbox_boards_header)
    public void onCheckBoxBoardsHeaderClicked() {
        getPresenter().onBoardsCheckBoxClicked();
    }

    @Override
    public void updateAccountsList(List<Auth> auths, Set<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoardsMap) {
        // Hands the presenter's lists straight to the adapter. This view keeps no copy of them.
        accountsAdapter.updateAccountsList(auths, selectedAuthUids, selectedPinterestBoardsMap);
    }

    @Override
    public void updateAccount(int position) {
        Timber.d("updateAccount");
        // Redraws only one row, so a single toggle doesn't rebuild the whole list.
        accountsAdapter.updateSingleAccount(position);
    }

    @Override
    public void showSearchAccountsCursor() {
        Timber.d("showSearchAccountsCursor");
        searchAccountsEditText.setCursorVisible(true);
    }

    @Override
    public void sendSelectedAccounts(Set<String> selectedAuthUids, Map<String, Set<Board>> selectedPinterestBoardsMap) {
        Timber.d("sendSelectedAccounts");
        Intent intent = new Intent();
        // Copies the set and map into ArrayList and HashMap so they go through the same
        // Serializable keys and types that getCallingIntent uses. The caller can then read the
        // result the way it built the launch Intent.
        intent.putExtra("selected_auth_uids", new ArrayList<>(selectedAuthUids));
        intent.putExtra("selected_pinterest_boards_map", new HashMap<>(selectedPinterestBoardsMap));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void informNoAccountSelected() {
        Timber.d("informNoAccountSelected");
        Intent intent = new Intent();
        // An empty Intent goes back with RESULT_CANCELED, so the caller gets no uid or board
        // extras on this path.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void showAddAccountDialog(AddAccountPresenter.View.LaunchSource launchSource, PublishPost.Source publishSource, String publishSourceString) {
        Timber.d("showAddAccountDialog");
        // Any fragment already tagged "add_account_dialog" is removed in the same transaction that
        // shows the new one, so at most one copy is on screen. addToBackStack lets Back pop the
        // dialog as a single step.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment previousFragment = getSupportFragmentManager().findFragmentByTag("add_account_dialog");
        if (previousFragment != null) {
            fragmentTransaction.remove(previousFragment);
        }
        fragmentTransaction.addToBackStack(null);
        // Create and show the dialog.

        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(launchSource, publishSource, publishSourceString, true, true);
        // show commits the transaction that was built above.
        addAccountDialogFragment.show(fragmentTransaction, "add_account_dialog");
    }

    @Override
    public void onAddAccountSuccess(Platform platform) {
        Timber.d("onAddAccountSuccess");
        // The platform argument is not used here. The presenter is only told that an account was
        // added.
        getPresenter().onAddAccountSuccess();
    }

    @Override
    public void onAddAccountError(ErrorVo errorVo) {
        Timber.d("onAddAccountError");
        getPresenter().onAddAccountError(errorVo);
    }

    @Override
    public void showAddAccountErrorDialog(String errorMessage) {
        Timber.d("showAddAccountErrorDialog");
        // The dialog is built in every case but shown only while the activity is not finishing, so
        // no fragment is added to an activity that is going away.
        JuDialogFragment dialogFragment = InfoPopupDialogFragment.newInstance(R.string.SHARE_ERROR, errorMessage, R.string.OK);
        if (!isFinishing()) {
            dialogFragment.show(getSupportFragmentManager(), "error_popup", true);
        }
    }

    @Override
    public void hideAccountsHeader() {
        Timber.d("hideAccountsHeader");
        accountsHeader.setVisibility(View.GONE);
    }

    @Override
    public void showAccountsHeader() {
        Timber.d("showAccountsHeader");
        accountsHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCheckBoxHeader(PublishAccountSelectionPresenter.CheckBoxHeaderStatus checkBoxHeaderStatus) {
        Timber.d("updateCheckBoxHeader");
        // SELECT_ALL means the header still offers to select everything, so the box shows
        // unchecked. Every other status shows it checked.
        if (checkBoxHeaderStatus.equals(PublishAccountSelectionPresenter.CheckBoxHeaderStatus.SELECT_ALL)) {
            checkboxHeaderText.setChecked(false);
        } else {
            checkboxHeaderText.setChecked(true);
        }
    }

    @Override
    public void openBoardPickerForAccount(List<Board> boards, Set<Board> selectedBoards) {
        Timber.d("openBoardPickerForAccount");
        // The first call creates the board adapter and its layout manager. Later calls reuse that
        // adapter and only refresh its data before the overlay is shown.
        if (pinterestBoardsAdapter == null) {
            pinterestBoardsAdapter = new PinterestBoardsAdapter(boards, selectedBoards);
            // A board click reports only its row position, and the presenter maps that position to
            // a board.
            pinterestBoardsAdapter.setItemClickListener(position -> getPresenter().onBoardClicked(position));

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            layoutManager.scrollToPosition(0);
            boardsRecyclerView.setLayoutManager(layoutManager);
            boardsRecyclerView.setAdapter(pinterestBoardsAdapter);

        } else {
            pinterestBoardsAdapter.refresh(boards, selectedBoards);
        }

        boardPicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeBoardPicker() {
        Timber.d("closeBoardPicker");
        // Clearing the board search fires the board TextWatcher, which resets the presenter's
        // board filter. Reapplying the current account query afterwards brings the accounts list
        // back in line with the text still in its search box.
        searchBoardsEditText.setText("");
        boardPicker.setVisibility(View.GONE);
        getPresenter().searchAccounts(searchAccountsEditText.getText().toString());
    }

    @Override
    public void hideBoardsHeader() {
        boardsHeader.setVisibility(View.GONE);
    }

    @Override
    public void showBoardsHeader() {
        boardsHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateBoardHeader(PublishAccountSelectionPresenter.CheckBoxHeaderStatus checkBoxHeaderStatus) {
        // Uses the same mapping as updateCheckBoxHeader: SELECT_ALL shows unchecked and any other
        // status shows checked.
        if (checkBoxHeaderStatus.equals(PublishAccountSelectionPresenter.CheckBoxHeaderStatus.SELECT_ALL)) {
            checkboxBoardsHeader.setChecked(false);
        } else {
            checkboxBoardsHeader.setChecked(true);
        }
    }

    @Override
    public void updateBoard(int position, Set<Board> selectedBoards) {
        // Needs pinterestBoardsAdapter to exist, so openBoardPickerForAccount must already have
        // been called.
        pinterestBoardsAdapter.updateBoard(position, selectedBoards);
    }

    @Override
    public void updateBoardsList(List<Board> boards, Set<Board> selectedBoards) {
        pinterestBoardsAdapter.refresh(boards, selectedBoards);
    }

    @Override
    public void showBoardsLoader() {
        boardsLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBoardsLoader() {
        boardsLoader.setVisibility(View.GONE);
    }

    @Override
    public void showSearchBoardsCursor() {
        searchBoardsEditText.setCursorVisible(true);
    }

    @Override
    public void showBoardsEmptyState() {
        // Also shows the board overlay, so the empty message is visible even if
        // openBoardPickerForAccount was never called.
        boardPicker.setVisibility(View.VISIBLE);
        noBoardsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBoardsEmptyState() {
        noBoardsView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_publish_account_selection;
    }

    @Override
    public PublishAccountSelectionPresenter createPresenter(Bundle bundle) {
        // A missing uid extra becomes an empty set and a missing board map becomes an empty map.
        // The launch source and publish source extras are cast directly and stay null when absent.
        // The bundle argument is not read.
        Set<String> selectedAuthUids = getIntent().getSerializableExtra("selected_auth_uids") != null ? new HashSet<>((ArrayList<String>) getIntent().getSerializableExtra("selected_auth_uids")) : new HashSet<>();
        HashMap<String, Set<Board>> selectedPinterestBoardsMap = getIntent().getSerializableExtra("selected_pinterest_boards_map") != null ? (HashMap<String, Set<Board>>) getIntent().getSerializableExtra("selected_pinterest_boards_map") : new HashMap<>();
        boolean showTWConnectPopUpOnEmptyState = getIntent().getBooleanExtra("connect_account", false);
        PublishAccountSelectionPresenter.LaunchSource launchSource = (PublishAccountSelectionPresenter.LaunchSource) getIntent().getSerializableExtra("launch_source");
        PublishPost.Source publishSourceEnum = (PublishPost.Source) getIntent().getSerializableExtra("publish_source_enum");
        String publishSourceString = getIntent().getStringExtra("publish_source_string");
        // The uid set is trimmed before the presenter sees it, so the presenter starts with at
        // most one "-tw" uid.
        Set<String> filteredSelectedAuthUids = removeTwitterAuthIfMoreThanOneExists(selectedAuthUids);
        return new PublishAccountSelectionPresenter(filteredSelectedAuthUids, selectedPinterestBoardsMap, launchSource, publishSourceEnum, publishSourceString, showTWConnectPopUpOnEmptyState);
    }

    // Keeps only the first Twitter auth uid ("-tw" suffix) and all non-Twitter ones.
    public final Set<String> removeTwitterAuthIfMoreThanOneExists(Set<String> selectedAuthUids) {
        // A null set gives null back, not an empty set.
        if (selectedAuthUids == null) {
            return null;
        }

        Set<String> updatedSelectedAuthUidSet = new HashSet<String>();

        boolean twitterAdded = false;

        // Which "-tw" uid counts as first depends on the set's iteration order, which a HashSet
        // does not fix. For example, {"a-tw", "b-tw", "c"} becomes "c" plus one of the two "-tw"
        // uids. Null elements take the else branch and are kept.
        for (String authUid : selectedAuthUids) {
            if (authUid != null && authUid.endsWith("-tw")) {
                if (!twitterAdded) {
                    updatedSelectedAuthUidSet.add(authUid);
                }
                twitterAdded = true;
            } else {
                updatedSelectedAuthUidSet.add(authUid);
            }
        }

        return updatedSelectedAuthUidSet;
    }
}
