/*
 * Shows the saved hashtag sets, lets the user create, edit, delete and select them, and can return
 * the chosen set's text to the caller. createPresenter builds the presenter from the sets stored
 * in the local database, plus the optional open mode from the intent. The presenter then drives
 * the screen through the View callbacks: list and folder updates, layout mode, saving, closing and
 * errors. The screen switches between the list, empty and add/edit containers by visibility alone.
 * The selectedObjectToEdit field decides whether save creates a new set or updates an existing
 * one, and a text watcher keeps the hashtag field in "#tag #tag" form and updates the tag counter.
 */
package com.synora.android.shared.publish.hashtagManager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.hashtagManager.database.HashtagManagerDB;
import com.synora.android.shared.publish.hashtagManager.model.HMFolder;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.shared.publish.hashtagManager.presenter.HashtagManagerPresenter;
import com.synora.android.shared.publish.hashtagManager.view.adapter.HashtagManagerFolderAdapter;
import com.synora.android.shared.publish.hashtagManager.view.adapter.HashtagManagerListAdapter;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class HashtagManagerActivity extends BaseActivity<HashtagManagerPresenter> implements HashtagManagerPresenter
        .View {

    /**
     * Upper bound on tags in one set. Both the watcher and the save handler compare the regex
     * match count against it, while the counter label and the toast text spell out the same 30
     * literally.
     */
    private final int MAX_HASHTAGS_ALLOW = 30;

    @BindView(R.id.hm_listing_container)
    RelativeLayout listLayout;
    @BindView(R.id.empty_container)
    RelativeLayout emptyLayout;
    @BindView(R.id.hm_add_edit_container)
    RelativeLayout addEditLayout;
    @BindView(R.id.create_hashtag_button)
    TextViewPlus createHashtagButton;
    @BindView(R.id.confirm_selection_button)
    TextViewPlus confirmSelectionButton;
    @BindView(R.id.back_button)
    TextViewPlus backButton;
    @BindView(R.id.tag_count_textView)
    TextViewPlus tagCountTextView;

    @BindView(R.id.hashtag_textview)
    MentionEditText hashtagTextView;
    @BindView(R.id.folder_name_textView)
    TextInputEditText folderNameTextView;
    @BindView(R.id.progress_loader)
    CFProgressLoader progressLoader;
    @BindView(R.id.folderList)
    RecyclerView folderRecyclerView;
    @BindView(R.id.hashtag_manager_list_view)
    RecyclerView listRecyclerView;

    private HashtagManagerListAdapter hashtagManagerListAdapter;
    private HashtagManagerFolderAdapter hashtagManagerFolderAdapter;

    /**
     * When null, save creates a new set; when set by editTapped, save updates the set with this
     * object's id. Both add buttons reset it to null.
     */
    private HashtagManagerObject selectedObjectToEdit = null;

    /**
     * True when the latest edit shortened the text. It is computed from prevLength, so that
     * deleting back to a trailing space or newline does not append a new '#'.
     */
    private boolean isBackPressed;
    /**
     * Text length captured in beforeTextChanged, read in afterTextChanged to tell a deletion from
     * an insertion.
     */
    private int prevLength;
    private TextWatcher hashtagTextWatcher;

    /**
     * The OpenFrom value is stored as a serializable extra under "open_from", which
     * createPresenter reads back.
     */
    public static Intent getCallingIntent(Context context, HashtagManager.OpenFrom openFrom) {
        Intent intent = new Intent(context, HashtagManagerActivity.class);
        intent.putExtra("open_from", openFrom);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initializeViews();
    }

    @Override
    protected HashtagManagerPresenter createPresenter(Bundle savedInstanceState) {
        // Stored sets are read from the database before the presenter is created, so the presenter
        // starts out holding them.
        ArrayList<HashtagManagerObject> hms = new HashtagManagerDB(this).getHashtagManagerList();

        // Without the "open_from" extra, the presenter gets only the list and no open mode.
        if (getIntent() != null && getIntent().hasExtra("open_from")) {
            HashtagManager.OpenFrom op = (HashtagManager.OpenFrom) getIntent().getExtras().getSerializable("open_from");
            return new HashtagManagerPresenter(op, hms);
        } else {
            return new HashtagManagerPresenter(hms);
        }
    }

    private void initializeViews(){
        // Keeps the hashtag field prefixed with '#' and starts a new tag after a space or newline
        hashtagTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Recorded before every change, including changes made by setText inside
                // afterTextChanged.
                prevLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewriting only happens while the add/edit pane is visible; otherwise the watcher
                // just refreshes the counter.
                if (addEditLayout.getVisibility() == View.VISIBLE) {
                    isBackPressed = prevLength > s.length();
                    // Single-character case: a lone space becomes "#", and any other first
                    // character gets '#' prepended, e.g. "a" becomes "#a". The setText call
                    // re-enters this watcher, but the second pass finds a leading '#' or a last
                    // character that is not a space, so it changes nothing more.
                    if (hashtagTextView.getText().toString().length() == 1) {
                        if (s.toString().charAt(0) == ' ') {
                            hashtagTextView.setText("#");
                            // setText puts the cursor at the start, so it is moved back to the
                            // end.
                            hashtagTextView.setSelection(hashtagTextView.getText().length());
                        }
                        else if (hashtagTextView.getText().toString().charAt(0) != "#".charAt(0)) {
                            hashtagTextView.setText("#" + hashtagTextView.getText().toString());
                            hashtagTextView.setSelection(hashtagTextView.getText().length());
                        }
                    }
                else {
                        if (hashtagTextView.getText().toString().length() > 1) {
                            List<String> hashTags = getHashtagsFromText(hashtagTextView.getText().toString());
                            // Above the limit the text is kept, the counter shakes, and the early
                            // return skips updateHashtagCount, so the label keeps its previous
                            // count.
                            if (hashTags.size() > MAX_HASHTAGS_ALLOW) {
                                shakeAnimation();
                                return;
                            }

                            // Only the last character of the whole text is checked, not the cursor
                            // position. A typed space appends '#' to start the next tag, e.g.
                            // "#cat " becomes "#cat #". The re-entered watcher then sees '#' as
                            // the last character and stops.
                            if (s.toString().charAt(s.toString().length() - 1) == ' ') {
                                if (isBackPressed == false) {
                                    hashtagTextView.setText(hashtagTextView.getText().toString() + "#");
                                    hashtagTextView.setSelection(hashtagTextView.getText().length());
                                }
                            } else if (s.length() > 0 && s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n") && isBackPressed == false) {
                                hashtagTextView.setText(hashtagTextView.getText().toString() + "#");
                                hashtagTextView.setSelection(hashtagTextView.getText().length());
                            }
                        }
                    }
                }
                // Runs after every pass, including the nested passes triggered by the setText
                // calls above.
                updateHashtagCount();

            }
        };
        hashtagTextView.addTextChangedListener(hashtagTextWatcher);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getPresenter().onCloseButtonClicked();
    }

    @Override
    public void updateLayout(HashtagManager.OpenFrom op) {
        // The confirm button is shown only when the screen was opened with PUBLISH.
        if (op == HashtagManager.OpenFrom.PUBLISH) {
            confirmSelectionButton.setVisibility(View.VISIBLE);
        } else {
            confirmSelectionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.hashtag_manager;
    }

    void hideKeyboard() {
        Timber.d("Hide Keyboard");
        // The keyboard is hidden against whichever view holds focus; with no focused view nothing
        // happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void updateFolderList(List<HMFolder> folders) {
        // A fresh adapter is built on each push. Every folder tap re-sends the selected folder's
        // colour to the presenter and redraws all items.
        hashtagManagerFolderAdapter = new HashtagManagerFolderAdapter(this,folders, new HashtagManagerFolderAdapter.HashtagManagerFolderAdapterListener() {
            @Override
            public void folderSelected(List<HMFolder> hmFolders) {
                updateSelectedFolderColor(hmFolders);
                hashtagManagerFolderAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        folderRecyclerView.setLayoutManager(linearLayoutManager);
        folderRecyclerView.setAdapter(hashtagManagerFolderAdapter);
        hashtagManagerFolderAdapter.notifyDataSetChanged();
        // Sends the initial selection's colour to the presenter before any tap happens.
        updateSelectedFolderColor(folders);
    }

    private void shakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Clearing first makes a repeated shake restart rather than run on top of a running one.
        tagCountTextView.clearAnimation();
        tagCountTextView.startAnimation(shake);
    }

    /**
     * Only the first selected folder's colour name is sent. If no folder is selected, the
     * presenter is not called.
     */
    private void updateSelectedFolderColor(List<HMFolder> folders) {
        for (HMFolder folder : folders) {
            if (folder.isFolderSelected()) {
                getPresenter().setSelectedFolderColor(folder.getFolderColor().getName());
                break;
            }
        }
    }

    /**
     * Each match is a '#' followed by word characters. For example, "#cat #dog #" yields [#cat,
     * #dog], and a bare "#" counts as nothing. No boundary is required before '#', so "a#b" still
     * yields "#b".
     */
    private List<String> getHashtagsFromText(String text) {
        String regex = "(#\\w+)\\b";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        List<String> hashtags = new ArrayList();
        while (m.find()) {
            hashtags.add(m.group(1));
        }
        return hashtags;
    }

    private void updateHashtagCount() {
        // The label shows grey "0/30 Tags" when no tags are found and red "n/30 Tags" otherwise,
        // e.g. two tags give "2/30 Tags" in red.
        List<String> hashtags = getHashtagsFromText(hashtagTextView.getText().toString());
        if (hashtags.size() == 0) {
            tagCountTextView.setTextColor(getResources().getColor(R.color.hashtag_manager_grey_count));
            tagCountTextView.setText("0/30 Tags");
        } else {
            tagCountTextView.setTextColor(getResources().getColor(R.color.hashtag_manager_red_count));
            tagCountTextView.setText(hashtags.size() + "/30 Tags");
        }
    }

    @Override
    public void updateHashtagList(List<HashtagManagerObject> hashtagManagerObjectList, HashtagManager.OpenFrom op) {
        // The fields are cleared while the add/edit pane may still be visible. The empty text
        // passes through the watcher unchanged and resets the counter to 0/30.
        folderNameTextView.setText("");
        hashtagTextView.setText("");
        backButton.setVisibility(View.GONE);
        addEditLayout.setVisibility(View.GONE);

        // An empty list shows the empty-state container in place of the list.
        if (hashtagManagerObjectList.size() == 0) {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // The adapter is rebuilt on every update. Row clicks refresh rows and the confirm button.
        // Edit opens the prefilled editor. Delete passes the id to the presenter only when both
        // the object and its id are non-null.
        hashtagManagerListAdapter = new HashtagManagerListAdapter(this, op, hashtagManagerObjectList, new HashtagManagerListAdapter.HashtagManagerListAdapterListener() {
            @Override
            public void listObjectClicked(List<HashtagManagerObject> objects) {
                hashtagManagerListAdapter.notifyDataSetChanged();
                updateConfirmationButton(objects);
            }

            @Override
            public void editTapped(HashtagManagerObject obj) {
                if (obj != null) {
                    folderNameTextView.setText(obj.getDisplayName());
                    // The text is loaded before the add/edit pane is made visible, so the watcher
                    // only counts the tags and does not rewrite the stored text.
                    hashtagTextView.setText(obj.getHashtagsText());
                    getPresenter().updateSelectedFolder(obj.getHmColor());
                    listLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    addEditLayout.setVisibility(View.VISIBLE);
                    // Remembered so that save takes the update path with this object's id.
                    selectedObjectToEdit = obj;
                }
            }

            @Override
            public void deleteTapped(HashtagManagerObject obj) {
                if (obj != null && obj.getId() != null) {
                    getPresenter().deleteHashtagObject(obj.getId());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listRecyclerView.setLayoutManager(linearLayoutManager);
        listRecyclerView.setAdapter(hashtagManagerListAdapter);
        hashtagManagerListAdapter.notifyDataSetChanged();

        // Restyles the confirm button from the selection flags in the new list.
        updateConfirmationButton(hashtagManagerObjectList);
    }

    @OnClick(R.id.back_button)
    void backButtonClicked() {
        // Back asks the presenter to reload the list; this method itself does not hide the editor.
        getPresenter().getHashtagList();
    }

    @OnClick(R.id.create_hashtag_button)
    void addNewHashtagClicked() {
        // Opens an empty editor in create mode and logs the analytics event, the same steps as
        // newHashtagClicked.
        folderNameTextView.setText("");
        hashtagTextView.setText("");
        listLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        addEditLayout.setVisibility(View.VISIBLE);
        // Null sends the next save down the create path.
        selectedObjectToEdit = null;
        Synora.getInstance().getAnalyticsService().createNewFolderInHashtagManager();
    }

    @OnClick(R.id.new_hashtag_button)
    void newHashtagClicked() {
        // Same steps as addNewHashtagClicked, for the other button id.
        folderNameTextView.setText("");
        hashtagTextView.setText("");
        listLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        addEditLayout.setVisibility(View.VISIBLE);
        selectedObjectToEdit = null;
        Synora.getInstance().getAnalyticsService().createNewFolderInHashtagManager();
    }

    @OnClick(R.id.save_button)
    void saveHashtagClicked() {
        // Checks run in order: folder name, then non-empty hashtag text, then tag count. Text such
        // as "#" passes the second check and yields an empty tag list.
        if (folderNameTextView.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(HashtagManagerActivity.this, "Please Enter Hashtag Folder Name", Toast.LENGTH_LONG).show();
        } else if (hashtagTextView.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(HashtagManagerActivity.this, "Please Enter Hashtags", Toast.LENGTH_LONG).show();
        } else {
            List<String> hashtags = getHashtagsFromText(hashtagTextView.getText().toString());
            if (hashtags.size() > MAX_HASHTAGS_ALLOW) {
                shakeAnimation();
                Toast.makeText(HashtagManagerActivity.this, "You can't add more than 30 tags in Hashtag set", Toast.LENGTH_LONG).show();
            } else {
                // selectedObjectToEdit picks between create and update, and the tags are extracted
                // again from the current text.
                if (selectedObjectToEdit == null) {
                    getPresenter().createHashtagObject(folderNameTextView.getText().toString(), getHashtagsFromText(hashtagTextView.getText().toString()));
                } else {
                    getPresenter().updateHashtagObject(this.selectedObjectToEdit.getId(), folderNameTextView.getText().toString(), getHashtagsFromText(hashtagTextView.getText().toString()));
                }
            }
        }
    }

    @OnClick(R.id.confirm_selection_button)
    void confirmSelectionButtonClicked() {
        getPresenter().onSelectionButtonClicked();
    }

    @OnClick(R.id.close_button)
    void closeButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    /**
     * Objects are scanned in order. The first one whose flag is true turns the button blue and
     * stops the loop; null or false flags set it to grey. For [false, true, null], the button goes
     * grey, then blue, then stops. An empty list leaves the style unchanged.
     */
    private void updateConfirmationButton(List<HashtagManagerObject> objects) {
        for (HashtagManagerObject obj : objects) {
            if (obj.getSelected() == null) {
                confirmSelectionButton.setBackground(getDrawable(R.drawable.bg_rounded_grey_border));
                confirmSelectionButton.setTextColor(getResources().getColor(R.color.hashtag_manager_confirm_button_color));
            } else if (obj.getSelected()) {
                confirmSelectionButton.setBackground(getDrawable(R.drawable.hashtag_manager_blue_button));
                confirmSelectionButton.setTextColor(getResources().getColor(R.color.white));
                break;
            } else {
                confirmSelectionButton.setBackground(getDrawable(R.drawable.bg_rounded_grey_border));
                confirmSelectionButton.setTextColor(getResources().getColor(R.color.hashtag_manager_confirm_button_color));
            }
        }
    }

    @Override
    public void saveHashtagManagerObjects(List<HashtagManagerObject> hashtagManagerObjectList) {
        // Writes the list the presenter hands over into the local database on the calling thread.
        new HashtagManagerDB(this).updateOrInsertHashtagManagerObjects(hashtagManagerObjectList);
    }

    @Override
    public void addHappinessPointsForHashtagManager() {
        Synora.getInstance().getUserHappinessManager().engage(this, Event.SAVE_HASHTAG_SET);
    }

    @Override
    public void close() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        hideKeyboard();
        Synora.getInstance().getAnalyticsService().closeHashtagManager();
        finish();
    }

    @Override
    public void closeWithSelectedTag(String hashtagText) {
        // The caller receives the chosen set's text under "selected_hashtag_text" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("selected_hashtag_text", hashtagText);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showProgress() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressLoader.setVisibility(View.GONE);
    }

    @Override
    public void showErrorToast(ErrorVo err) {
        // Error code 988 opens the payment screen and passes the error's title and message in a
        // map. All other errors show the message as a long toast.
        if(err.getBuffrErrorCode() == 988) {
            HashMap<String, String> error = new HashMap<>();
            error.put("title", err.getTitle());
            error.put("message", err.getMessage());
            startActivity(PaymentActivityManager.getActivityIntentWithCampaignError(this, SubscriptionContext.newInstanceFromStatistics(
                    10006), false, error));
        } else {
            Toast.makeText(this, err.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
