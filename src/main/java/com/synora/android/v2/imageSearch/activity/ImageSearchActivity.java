/*
 * Runs a keyword image search screen: the typed query goes to ImageSearchPresenter, which calls
 * back through the View methods here to show the loader, the results, pagination pages, error
 * states and the filter sheet. Results go into a RecyclerView whose column count follows the
 * layout type. The adapter kept in imageSearchAdapter is reused for pagination and layout changes,
 * so those calls do nothing until showImages has run. Sharing an item opens a compose or
 * tailored-post screen with the item's position, and onActivityResult uses the returned position
 * to mark that item shared.
 */
package com.synora.android.v2.imageSearch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.analytics.AnalyticsConstants;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.imageSearch.adapter.ImageSearchAdapter;
import com.synora.android.v2.imageSearch.presenter.ImageSearchPresenter;
import com.synora.android.v2.imageSearch.view.ImageSearchFilterView;
import com.synora.android.v2.models.PublishData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Serves as both the presenter's view and the filter sheet's callback, so a filter choice made in
 * the sheet reaches the presenter through onApplyFilterClicked.
 */
public class ImageSearchActivity extends BaseActivity<ImageSearchPresenter> implements ImageSearchPresenter.View,
        ImageSearchFilterView.ImageSearchFilterCallback{

    /**
     * Action codes the presenter passes to showError; NONE hides the action button and the others
     * choose its label in getActionMessage, while any code not listed gets a visible button with
     * an empty label.
     */
    private static final int ERROR_ACTION_TYPE_NONE = 100;
    private static final int ERROR_ACTION_TYPE_RETRY = 101;
    private static final int ERROR_ACTION_TYPE_CHOOSE_TOPICS = 102;
    private static final int ERROR_ACTION_TYPE_CONNECT_NOW = 103;
    private static final int ERROR_ACTION_TYPE_UNLOCK = 104;
    private static final int ERROR_ACTION_TYPE_ADD_SOURCES = 105;
    private static final int ERROR_ACTION_TYPE_CONNECT_ACCOUNT = 106;

    /**
     * Set by ImageSearchActivity_ViewBinding from the layout and nulled again on unbind, so they
     * are only usable between binding and unbind.
     */
    @BindView(R.id.search_edittext) public EditText searchEditText;
    @BindView(R.id.initial_view) public RelativeLayout initialView;
    @BindView(R.id.grid_view) public RecyclerView gridView;
    @BindView(R.id.swipe_to_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.progress_loader) public RelativeLayout progressLayout;
    @BindView(R.id.fullscreen_error_state_view) public ErrorStateView errorStateView;

    /**
     * Rebuilt for every result set in showImages and null until the first one, which is why
     * pagination and layout updates check it first.
     */
    public ImageSearchAdapter imageSearchAdapter;

    /**
     * Both enums are stored as Serializable extras under the keys createPresenter reads back, and
     * they only take effect when both are present.
     */
    public static Intent getCallingIntent(Context context, LayoutType layoutType, SourceType sourceType) {
        Intent intent = new Intent(context, ImageSearchActivity.class);
        intent.putExtra("layout_type", layoutType);
        intent.putExtra("source_type", sourceType);
        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_image_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // searchEditText is used right after this call, so the bound views must already be set
        // once super.onCreate returns.
        super.onCreate(savedInstanceState);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Makes the keyboard's search key act like the search button; true consumes that
                // action, while any other IME action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchClicked();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public ImageSearchPresenter createPresenter(Bundle savedInstanceState) {

        // The intent's values are used only when both extras exist; if either is missing, both
        // fall back to LIST and UNPLASH rather than mixing one given value with one default.
        if(getIntent() != null && getIntent().hasExtra("layout_type") &&
                getIntent().hasExtra("source_type")){
            LayoutType layoutType = (LayoutType) getIntent().getExtras().getSerializable("layout_type");
            SourceType sourceType = (SourceType) getIntent().getExtras().getSerializable("source_type");
            return new ImageSearchPresenter(layoutType,sourceType);
        }

        return new ImageSearchPresenter(LayoutType.LIST, SourceType.UNPLASH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request codes 120, 163 and 164 mark an item as shared; 163 is the code
        // used by launchTailoredPostScreen and 120 by launchTakeOffComposeScreen.
        if (resultCode == Activity.RESULT_OK && (requestCode == 164
                || requestCode == 163 || requestCode == 120)) {
            if (data != null) {
                 // The -1 default means no position, which makes onPublishSuccess skip the marking
                 // but still record the engagement event.
                 int position = data.getIntExtra("item_selected_position",-1);
                onPublishSuccess(position);
            }
        }
    }

    /**
     * Marks the item through whatever adapter the grid holds at that moment, then records a
     * SCHEDULE_POST event even when no position was given.
     */
    public final void onPublishSuccess(int position) {
        if (position != -1 && gridView.getAdapter() != null) {
            ((ImageSearchAdapter) gridView.getAdapter()).markArticleShared(position);
        }
        Synora.getInstance().getUserHappinessManager().engage(this, Event.SCHEDULE_POST);
    }

    @Override
    public void initialiseRecyclerView() {
        // A pull gesture is handed to the presenter; the spinner it starts is stopped by
        // hideRefreshLaoder.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getPresenter().onSwipeRefreshed();
        });
        // Stays hidden until showFeed makes it visible, and showError hides it again.
        swipeRefreshLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.pink);

    }

    @Override
    public void showImages(List<ImagesFeed.Record> recordList, String type, LayoutType layoutType) {

        initialView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // GRID gives 2 columns on a phone and 3 on a tablet, any other layout 1; e.g. GRID on a
        // tablet yields 3 columns, LIST yields 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                (layoutType == LayoutType.GRID ) ?
                        (DeviceUtil.isTablet() ? 3 : 2) :
                                1);
        gridView.setLayoutManager(layoutManager);
        // Each call builds a new adapter around recordList and replaces the previous one entirely.
        imageSearchAdapter
                = new ImageSearchAdapter(this, recordList, type,layoutType, new ImageSearchAdapter.Listener() {
            @Override
            public void onShareClicked(ImagesFeed.Record record, int itemPositionClicked) {
                // A position of -1 is dropped here, so the presenter only hears about clicks tied
                // to a real item.
                if( itemPositionClicked != -1)
                getPresenter().onShareButtonClicked(record, itemPositionClicked);
            }

            @Override
            public void onPerformPagination() {

                ImageSearchActivity.this.getPresenter().performPagination();
            }
        });
        gridView.setAdapter(imageSearchAdapter);
    }

    @Override
    public void addPaginationResultToAdapter(ImagesFeed paginationResult) {
        // With no results shown yet there is no adapter to extend, so a page arriving now is
        // ignored; paginationFailed below does the same for errors.
        if(imageSearchAdapter != null){
            imageSearchAdapter.onGetMoreImagesSuccess(paginationResult);
        }
    }

    @Override
    public void paginationFailed(int statusCode, ErrorVo errorVo) {
        if(imageSearchAdapter != null){
            imageSearchAdapter.onGetMoreImagesError(statusCode, errorVo);
        }
    }

    @Override
    public void showFilterView(SourceType mSourceType, LayoutType mLayoutType) {

        // Shows ImageSearchFilterView as the header of a bottom-sheet dialog, seeded with the
        // current source and layout; the view can only be given the dialog after create(), and it
        // reports the user's choice through onApplyFilterClicked.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);

        ImageSearchFilterView filterView = new ImageSearchFilterView(this,mLayoutType,mSourceType);
        filterView.setListener(this);

        builder.setHeaderView(filterView);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        CFAlertDialog mAlertDialog = builder.create();
        filterView.setAlertDialog(mAlertDialog);
        mAlertDialog.show();
    }

    @Override
    public void updateLayout(LayoutType mLayoutType) {
        if(imageSearchAdapter != null){
            // Installs a layout manager with the new column count, tells the adapter the new
            // layout type, then rebinds all rows and reattaches the adapter; nothing changes
            // before the first results exist.
            GridLayoutManager layoutManager = new GridLayoutManager(this,
                    (mLayoutType == LayoutType.GRID) ?
                            (DeviceUtil.isTablet() ? 3 : 2) :
                            1);
            gridView.setLayoutManager(layoutManager);

            imageSearchAdapter.updateView(mLayoutType);
            imageSearchAdapter.notifyDataSetChanged();
            gridView.invalidate();
            gridView.setAdapter(imageSearchAdapter);
        }
    }

    @Override
    public void updateSource(SourceType mSourceType) {
        // Reruns the current keyword with the loader shown; an empty box only shows a toast and
        // fetches nothing.
        if(searchEditText.getText().toString().isEmpty()){
            Toast.makeText(this,getString(R.string.ENTER_SEARCH_KEYWORD),Toast.LENGTH_SHORT).show();
        }else {
            showProgressLoader();
            getPresenter().getDataForSearch(searchEditText.getText().toString());
        }
    }

    public void showProgressLoader(){
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressLoader() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideRefreshLaoder() {
        // Stops the pull-to-refresh spinner only if it is currently running.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showFeed() {
       swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshData() {
        hideKeyboard();
        // Same empty-box check as searchClicked, but it hides the keyboard first and shows no
        // progress loader and logs no analytics event.
        if(searchEditText.getText().toString().isEmpty()){
            Toast.makeText(this,getString(R.string.ENTER_SEARCH_KEYWORD),Toast.LENGTH_SHORT).show();
        }else {
            getPresenter().getDataForSearch(searchEditText.getText().toString());
        }
    }

    @Override
    public void showError(String header, String title, String description, int actionType, String emojiUnicode, boolean isRetrieveInProgress) {
        errorStateView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        errorStateView.setErrorDescription(description);

        if (header.length() == 0) {
            errorStateView.setHeadingVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setHeadingVisiblity(View.VISIBLE);
            errorStateView.setErrorHeading(header);
        }

        if (title == null) {
            errorStateView.setTitleVisiblity(View.INVISIBLE);
        } else if (title.length() == 0) {
            errorStateView.setTitleVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setTitleVisiblity(View.VISIBLE);
            errorStateView.setErrorTitle(title);

        }

        if (actionType == ERROR_ACTION_TYPE_NONE) {
            errorStateView.setActionButtonVisibility(View.INVISIBLE);
        } else {
            errorStateView.setActionButtonVisibility(View.VISIBLE);
            String actionMessage = getActionMessage(actionType);
            errorStateView.setActionButtonText(actionMessage);
            // Every action type leads to the same onErrorActionClicked, so the presenter decides
            // what the button does.
            errorStateView.setOnActionButtonClickListener(()->{
                getPresenter().onErrorActionClicked();
            });
        }

        if(StringUtil.isEmpty(emojiUnicode)) {
            errorStateView.setEmojiIconVisiblity(View.INVISIBLE);
        } else {
            errorStateView.setEmojiIconVisiblity(View.VISIBLE);
            errorStateView.setEmojiUnicode(emojiUnicode);
        }
    }

    @Override
    public void showErrorAlert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideError() {
        errorStateView.setVisibility(View.GONE);
    }

    /**
     * Maps an action code to its button label; UNLOCK puts a glyph character and a space before
     * its text, and codes without a case, NONE included, give an empty string.
     */
    public final String getActionMessage(int actionType) {
        String actionMessage;
        switch (actionType) {
            case ERROR_ACTION_TYPE_RETRY:
                actionMessage = getString(R.string.RETRY);
                break;
            case ERROR_ACTION_TYPE_CHOOSE_TOPICS:
                actionMessage = getString(R.string.CHOOSE_TOPICS);
                break;
            case ERROR_ACTION_TYPE_ADD_SOURCES:
                actionMessage = getString(R.string.ADD_SOURCES);
                break;
            case ERROR_ACTION_TYPE_CONNECT_ACCOUNT:
                actionMessage = getString(R.string.CONNECT_ACCOUNTS);
                break;
            case ERROR_ACTION_TYPE_CONNECT_NOW:
                actionMessage = getString(R.string.CONNECT_NOW);
                break;
            case ERROR_ACTION_TYPE_UNLOCK:
                actionMessage = "\uF33E " + getString(R.string.UNLOCK);
                break;
            default:
                actionMessage = "";
                break;
        }
        return actionMessage;
    }

    @Override
    public void launchTailoredPostScreen(PublishData node, int itemPositionSelected) {
        // node must be non-null, as its tailored post, source meta and analytics properties are
        // read directly; the result comes back under request code 163.
        TailoredPost tailoredPost = node.getTailoredPost();
        Map<String, Object> analyticsProperties = node.getAnalyticsProperties();
        startActivityForResult(
                TailoredPostsPreviewActivity.getCallingIntentForContent(
                        this,
                        tailoredPost,
                        node.getSourceMeta(),
                        analyticsProperties,
                        itemPositionSelected),
                163);
    }

    @Override
    public void launchTakeOffComposeScreen(PublishPost publishPost, PublishData publishData, int itemPositionSelected) {
        Intent callingIntent;
        // Analytics properties are forwarded only when publishData and its properties both exist;
        // otherwise the two-argument intent is built.
        if (publishData != null) {
            if (publishData.getAnalyticsProperties() != null) {
                callingIntent = ThreadComposeActivity.getCallingIntent(this,
                        publishPost,
                        publishData.getAnalyticsProperties());
            } else if (publishData.getAnalyticsProperties() != null) {
                callingIntent = ThreadComposeActivity.getCallingIntent(this,
                        publishPost,
                        publishData.getAnalyticsProperties());
            } else {
                callingIntent = ThreadComposeActivity.getCallingIntent(this,
                        publishPost);
            }
        } else {
            callingIntent = ThreadComposeActivity.getCallingIntent(this,
                    publishPost);
        }

        // Stored under the same key onActivityResult reads from the result data.
        callingIntent.putExtra("item_selected_position", itemPositionSelected);
        startActivityForResult(callingIntent, 120);
        // Comes right after startActivityForResult so the grow-from-bottom animation applies to
        // that transition.
        overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    @Override
    public void close() {
        hideKeyboard();
        finish();
    }

    /**
     * Takes the window token from whichever view has focus; with nothing focused the keyboard is
     * left as is.
     */
    public final void hideKeyboard() {
        Timber.d("Hide Keyboard");
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.search_button)
    public void searchClicked(){
        // An empty box only shows a toast, and spaces count as text because nothing is trimmed;
        // otherwise the keyboard is hidden, the loader shown, the search started and an
        // IMAGE_SEARCH event logged with the keyword as Topic.
        if(searchEditText.getText().toString().isEmpty()){
            Toast.makeText(this,getString(R.string.ENTER_SEARCH_KEYWORD),Toast.LENGTH_SHORT).show();
        }else {
            hideKeyboard();
            showProgressLoader();
            getPresenter().getDataForSearch(searchEditText.getText().toString());

            Map<String, Object> eventProperty = new HashMap<>();
            eventProperty.put("Topic", searchEditText.getText().toString());
            Synora.getInstance().getAnalyticsService().exploreFeature(
                    AnalyticsConstants.Feature.IMAGE_SEARCH, null, eventProperty);
        }
    }

    @OnClick(R.id.filter_button)
    public void filterClicked(){
        getPresenter().onFilterClicked();
    }

    @OnClick(R.id.close_btn)
    public void closeClicked(){
        getPresenter().onCloseButtonClicked();
    }

    /**
     * Called by the filter view with the chosen source and layout, which are passed to the
     * presenter unchanged.
     */
    @Override
    public void onApplyFilterClicked(SourceType selectedSourceType, LayoutType selectedLayoutType) {
        getPresenter().onFilterApplied(selectedSourceType,selectedLayoutType);

    }

}
