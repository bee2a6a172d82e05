/*
 * Hosts a topic picker that runs either as a draggable bottom sheet or as a full-screen page, and
 * serves as the passive view for TopicsBottomSheetPresenter. The constructor inflates the layout,
 * binds the child views and sends every control event to the presenter. Attaching to a window
 * attaches the presenter and sets up either the full-screen toolbar or a BottomSheetBehavior with
 * a peek height and a state callback; detaching detaches the presenter. The presenter then drives
 * the UI through the View callbacks, topics are loaded by GetMarketingTopicsTask, and events that
 * leave this view go to the host's Listeners.
 */
package com.synora.android.v2.addEditTopics.widget;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.v2.addEditTopics.presenter.TopicsBottomSheetPresenter;
import com.synora.android.v2.addEditTopics.task.GetMarketingTopicsTask;
import com.synora.android.v2.widget.ToolTipWindow;

/**
 * The public fields are filled by bindView during construction, except bottomSheetBehavior and
 * tooltipWindow, which are created later.
 */
public class TopicsBottomSheetView extends FrameLayout implements TopicsBottomSheetPresenter.View {

    /**
     * Read from the first styleable attribute in the XML constructor and false with the
     * one-argument constructor; it decides at attach time whether a BottomSheetBehavior is created
     * at all.
     */
    public boolean forceFullScreen = false;
    /**
     * Holds the alpha at which the last fade ended, so each onSlide animation starts where the
     * previous one stopped; it starts at 0 to match a collapsed sheet.
     */
    public float currentExpandedToolbarAlpha = 0f;

    /**
     * Host callbacks set through setListeners; only onTopicsUpdated checks them for null before
     * calling.
     */
    public TopicsBottomSheetPresenter.View.Listeners listeners;
    public TopicsBottomSheetPresenter topicsBottomSheetPresenter;

    public TextViewPlus collapseButton;

    public TextViewPlus cancelButton;

    public TextViewPlus saveButton;

    public TextViewPlus expandButton;

    public EditText topicsSearchEditText;

    public TopicPickerView topicPickerView;

    public NestedScrollView topicContainerScrollView;

    public RelativeLayout topicFindMoreBtn;

    public CheckedTextView topicFindMoreTextView;

    /**
     * Assigned only in onAttachedToWindow when not full screen; in full-screen mode it stays null,
     * which is why collapse and expand test it first.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    public TextViewPlus collapsedToolbar;

    public CardView expandedToolbar;

    public ErrorBarView errorBarView;

    public CFProgressLoader progressLoader;

    public RelativeLayout progressLoaderContainer;

    public LinearLayout searchBarContainer;

    public RelativeLayout toolbarContainer;

    public RelativeLayout parentContainer;

    public ErrorStateView errorStateView;

    public TextView toolbarTitleTextView;

    /**
     * Created in initToolbar, so showToolTip depends on initToolbar having run before it.
     */
    public ToolTipWindow tooltipWindow;

    /**
     * Animates only size and position changes of parentContainer; startTopicSearch removes it and
     * a successful onActivityResult puts it back.
     */
    public LayoutTransition layoutTransition;

    public TopicsBottomSheetView(@NonNull Context context) {
        super(context);
        init();
    }

    public TopicsBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The attribute is read before init because init builds the presenter from
        // forceFullScreen.
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.TopicsBottomSheetView);

        this.forceFullScreen = attr.getBoolean(0, false);

        // Returns the TypedArray for reuse, so it must come after the value has been read.
        attr.recycle();

        init();
    }

    /**
     * Inflation must come before bindView because findViewById only finds inflated children. The
     * click lambdas read topicsBottomSheetPresenter when clicked, not when registered, so creating
     * the presenter afterwards still works.
     */
    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_topics_bottom_sheet, this);
        bindView();
        setClickListeners();

        layoutTransition = new LayoutTransition();
        // Keeps ancestors of parentContainer from animating along with it.
        layoutTransition.setAnimateParentHierarchy(false);
        // Only CHANGING is enabled, so views that appear or disappear switch at once while
        // siblings slide into their new positions.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        topicsBottomSheetPresenter = new TopicsBottomSheetPresenter(forceFullScreen);
        errorStateView.setEmojiUnicode("generic_error_img");
        setLayoutTransitions();
    }

    /**
     * Delegates to the presenter, which exists from construction onward, so this can be called
     * before the view is attached.
     */
    public void setLaunchSource(TopicsBottomSheetPresenter.View.LaunchSource launchSource){
        topicsBottomSheetPresenter.setLaunchSource(launchSource);
    }

    public final void bindView() {
        collapsedToolbar = findViewById(R.id.collapsed_toolbar);
        expandedToolbar = findViewById(R.id.expanded_toolbar);
        collapseButton = findViewById(R.id.collapse_button);
        cancelButton = findViewById(R.id.cancel_button);
        saveButton = findViewById(R.id.save_button);
        collapseButton = findViewById(R.id.collapse_button);
        expandButton = findViewById(R.id.expand_button);
        topicsSearchEditText = findViewById(R.id.topics_search_edittext);
        searchBarContainer = findViewById(R.id.search_bar_container);
        topicPickerView = findViewById(R.id.topic_picker_view);
        topicContainerScrollView = findViewById(R.id.data_container);
        topicFindMoreBtn = findViewById(R.id.topic_find_more_btn);
        topicFindMoreTextView = findViewById(R.id.topic_find_more_textview);
        toolbarTitleTextView = findViewById(R.id.toolbar_title);
        errorBarView = findViewById(R.id.error_bar_view);
        errorStateView = findViewById(R.id.error_state_view);
        progressLoaderContainer = findViewById(R.id.progress_loader_container);
        progressLoader = findViewById(R.id.progress_loader);
        toolbarContainer = findViewById(R.id.toolbar_container);
        parentContainer = findViewById(R.id.parent_container);
    }

    /**
     * Every control only reports to the presenter, which decides what the click means.
     */
    public final void setClickListeners() {
        collapseButton.setOnClickListener(view -> topicsBottomSheetPresenter.onCollapseButtonClicked());
        cancelButton.setOnClickListener(view -> topicsBottomSheetPresenter.onCancelButtonClicked());
        saveButton.setOnClickListener(view -> topicsBottomSheetPresenter.onSaveButtonClicked());
        expandButton.setOnClickListener(view -> topicsBottomSheetPresenter.onExpandButtonClicked());
        topicsSearchEditText.setOnClickListener(view -> topicsBottomSheetPresenter.onSearchTopicsClicked());
        topicFindMoreBtn.setOnClickListener(view -> topicsBottomSheetPresenter.onFindMoreClicked());
        errorStateView.setOnActionButtonClickListener(() -> topicsBottomSheetPresenter.onRetryClicked());
        // Selection changes and limit hits from the picker are forwarded unchanged to the
        // presenter.
        topicPickerView.setListeners(new TopicPickerView.Listener() {
            @Override
            public void onSelectionChanged(MarketingTopics marketingTopics) {
                topicsBottomSheetPresenter.onSelectionChanged(marketingTopics);
            }

            @Override
            public void onTopicsLimitHit() {
                topicsBottomSheetPresenter.onLimitHit();
            }
        });
    }

    public final void setLayoutTransitions() {
        parentContainer.setLayoutTransition(layoutTransition);
    }

    public final void removeLayoutTransitions() {
        parentContainer.setLayoutTransition(null);
    }

    public void setListeners(TopicsBottomSheetPresenter.View.Listeners listeners) {
        this.listeners = listeners;
    }

    /**
     * Returns false to let the host handle back when the sheet is collapsed in bottom-sheet mode.
     * Otherwise the presenter handles it and the press is consumed. Testing forceFullScreen first
     * keeps isInBottomSheetCollapsedMode from running when no behavior exists.
     */
    public boolean onBackPressed() {
        if(!forceFullScreen && isInBottomSheetCollapsedMode())
            return false;

        topicsBottomSheetPresenter.onBackPressed();
        return true;
    }

    /**
     * Needs bottomSheetBehavior, which exists only after attaching in bottom-sheet mode.
     */
    public final boolean isInBottomSheetCollapsedMode(){
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The presenter is attached before the chrome is configured, so it is in place before any
        // later callback reaches it.
        topicsBottomSheetPresenter.attachView(this);

        if(forceFullScreen){
            showBackButton();
            showExpandedToolbar();
            hideCollapsedToolbar();
            hideExpandButton();
            updateProgressLoaderPositionForFullScreen();
        }else{
            // BottomSheetBehavior.from throws IllegalArgumentException unless this view is a
            // CoordinatorLayout child whose behavior is a BottomSheetBehavior.
            bottomSheetBehavior = BottomSheetBehavior.from((View) this);
            // The dimension is a float in pixels; casting truncates it, for example 240.75 becomes
            // 240.
            bottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.bottom_sheet_min_height));
            showCollapseButton();
            showCollapsedToolbar();
            hideExpandedToolbar();
            addStateChangedListener();
            updateProgressLoaderPositionForCollapsedScreen();
        }
    }

    public final void showCollapseButton(){
        collapseButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }

    public final void showBackButton(){
        collapseButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }
    public final void addStateChangedListener(){
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {

                    // Collapsing in bottom-sheet mode tells the presenter and scrolls the topics
                    // back to the top, so the next expansion starts at the first topic.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if(forceFullScreen)
                            return;
                        topicsBottomSheetPresenter.onBottomSheetCollapsed();
                        topicContainerScrollView.scrollTo(0, 0);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        topicsBottomSheetPresenter.onBottomSheetExpanded();
                        break;

                    // Being the last case, it needs no break; full-screen mode ignores drags.
                    case BottomSheetBehavior.STATE_DRAGGING:
                        if(forceFullScreen)
                            return;
                        topicsBottomSheetPresenter.onBottomSheetDragged();
                }
            }

            // Fades the expanded toolbar in step with the sheet's slide offset
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Animates from the stored alpha to the current offset, for example 0.2 to 0.6
                // over 50 ms. setFillAfter keeps the final alpha after the animation ends, and
                // storing the offset makes it the start of the next animation.
                AlphaAnimation animation = new AlphaAnimation(currentExpandedToolbarAlpha, slideOffset);
                animation.setDuration(50);
                animation.setFillAfter(true);

                expandedToolbar.startAnimation(animation);
                currentExpandedToolbarAlpha = slideOffset;
            }
        });
    }

    /**
     * Success path of getTopics; the result goes straight to the presenter.
     */
    public void onMarketingTopicsFetched(MarketingTopics marketingTopics){
        topicsBottomSheetPresenter.onMarketingTopicsFetched(marketingTopics);
    }

    /**
     * Only RESULT_OK is handled. The updated topics come back as a Serializable extra under
     * "marketing_topics_list", and the layout transition removed before search is then restored.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            MarketingTopics marketingTopicsList = (MarketingTopics) data.getSerializableExtra("marketing_topics_list");
            topicsBottomSheetPresenter.onMarketingTopicsUpdated(marketingTopicsList);
            setLayoutTransitions();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The presenter is detached before super runs, so it stops calling into this view as the
        // view leaves the window.
        topicsBottomSheetPresenter.detachView();
        super.onDetachedFromWindow();
    }

    @Override
    public void renderTopics(MarketingTopics marketingTopics) {
        topicPickerView.updateTopicsList(marketingTopics);
    }

    @Override
    public void initToolbar(String title, String tooltipTitle, String tootipDescription){
        // The same title goes to both the collapsed and the expanded toolbar, and tapping the
        // expanded title asks the presenter to show the info tooltip.
        collapsedToolbar.setText(title);
        tooltipWindow = new ToolTipWindow(getContext(), tooltipTitle, tootipDescription);
        toolbarTitleTextView.setText(title);
        toolbarTitleTextView.setOnClickListener(view -> topicsBottomSheetPresenter.onInfoButtonClicked());
    }

    @Override
    public void initSaveButton(String saveButtonText){
        saveButton.setText(saveButtonText);
    }

    @Override
    public void initSearchBar(String searchBarHint){
        topicsSearchEditText.setHint(searchBarHint);
    }

    @Override
    public void initFindMore(String buttonText){
        topicFindMoreTextView.setText(buttonText);
    }

    @Override
    public void getTopics(){
        // Runs asynchronously. Success goes through onMarketingTopicsFetched and failure through
        // handleMarketingTopicsFetchFailure, and the error code is dropped so that only the
        // ErrorVo reaches the presenter.
        GetMarketingTopicsTask getMarketingTopicsTask = new GetMarketingTopicsTask(
                marketingTopics -> onMarketingTopicsFetched(marketingTopics),
                (errorCode, errorVo) -> handleMarketingTopicsFetchFailure(errorVo)
        );

        getMarketingTopicsTask.execute();
    }

    public final void handleMarketingTopicsFetchFailure(ErrorVo errorVo){
        topicsBottomSheetPresenter.onMarketingTopicsFailed(errorVo);
    }

    @Override
    public void showToolTip(String tooltipTitle, String tooltipDescription){
        // Posting defers the check until queued layout work has run, so
        // toolbarTitleTextView.getRight() gives a laid-out anchor. The tooltip appears only with
        // the expanded toolbar visible, both texts non-empty and no tooltip already shown, and
        // JuPreferences.setEditTopicsFueComplete is recorded only when it actually appears.
        toolbarTitleTextView.post(() -> {
            if (expandedToolbar.getVisibility() == View.VISIBLE &&
                    !StringUtil.isEmpty(tooltipTitle) &&
                    !StringUtil.isEmpty(tooltipDescription) &&
                    !tooltipWindow.isTooltipShown()) {
                tooltipWindow.showToolTip(toolbarTitleTextView, toolbarTitleTextView.getRight(), 0);
                JuPreferences.setEditTopicsFueComplete();
            }
        });
    }

    @Override
    public void showTopics(){
        topicContainerScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTopics(){
        topicContainerScrollView.setVisibility(View.GONE);
    }

    @Override
    public void showCustomTopicErrorDialog(MarketingTopics.CustomTopicsOnlyValidationDialog customTopicsOnlyValidationDialog){
        // The dialog itself is shown by the host.
        listeners.onCustomTopicsValidationFailed(customTopicsOnlyValidationDialog);
    }

    @Override
    public void showExpandButton(){
        // The expand button never shows in full-screen mode, whatever the presenter asks.
        if(!forceFullScreen)
            expandButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExpandButton(){
        expandButton.setVisibility(View.GONE);
    }

    @Override
    public void activateSaveButton(){
        saveButton.setEnabled(true);
    }

    @Override
    public void deactivateSaveButton(){
        saveButton.setEnabled(false);
    }

    @Override
    public void showExpandedToolbar(){
        expandedToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExpandedToolbar(){
        expandedToolbar.setVisibility(View.GONE);
    }

    @Override
    public void showCollapsedToolbar(){
        collapsedToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCollapsedToolbar(){
        collapsedToolbar.setVisibility(View.GONE);
    }

    @Override
    public void collapse(){
        // In full-screen mode there is no behavior, so only the scroll position is reset.
        if(bottomSheetBehavior != null)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        topicContainerScrollView.scrollTo(0, 0);
    }

    @Override
    public void expand(){
        if(bottomSheetBehavior != null)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onTopicsUpdated(String toastMessage){
        if(listeners != null)
            listeners.onTopicsUpdateComplete(toastMessage);
    }

    @Override
    public void startTopicSearch(MarketingTopics marketingTopics){
        // The transition is removed before the host opens search; onActivityResult restores it on
        // RESULT_OK.
        removeLayoutTransitions();
        listeners.onSearchTopicsClicked(marketingTopics);
    }

    @Override
    public void showLimitHitError(String message){
        // Shares the error bar with showUpdateTopicsFailedMessage and asks it to hide after 4000.
        errorBarView.setErrorMessage(message);
        errorBarView.hideAfter(4000);
        errorBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFullScreenError(String title, String message){
        // Reuses the error state view as a retry screen; its action button reaches onRetryClicked
        // through setClickListeners.
        errorStateView.setVisibility(View.VISIBLE);
        errorStateView.setHeadingVisiblity(View.GONE);
        errorStateView.setErrorTitle(title);
        errorStateView.setErrorDescription(message);
        errorStateView.setActionButtonText(getContext().getString(R.string.v2_RETRY));
    }

    @Override
    public void hideFullScreenError(){
        errorStateView.setVisibility(View.GONE);
    }

    @Override
    public void showToolbar(){
        toolbarContainer.setVisibility(VISIBLE);
    }

    @Override
    public void showSearchBar(){
        searchBarContainer.setVisibility(VISIBLE);
    }

    @Override
    public void showProgress(){
        progressLoaderContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgress(){
        progressLoaderContainer.setVisibility(GONE);
    }

    @Override
    public void updateProgressLoaderPositionForFullScreen(){
        RelativeLayout.LayoutParams progressLoaderLayoutParams = (RelativeLayout.LayoutParams) progressLoader.getLayoutParams();
        // The top margin is half the space below the toolbar; for example, a 2000 screen with a
        // 200 toolbar gives (2000 - 200) / 2 = 900.
        int height = (DeviceUtil.getScreenHeight() - toolbarContainer.getHeight()) / 2;
        progressLoaderLayoutParams.setMargins(0, height, 0, 0);
    }

    @Override
    public void updateProgressLoaderPositionForCollapsedScreen(){
        RelativeLayout.LayoutParams progressLoaderLayoutParams = (RelativeLayout.LayoutParams) progressLoader.getLayoutParams();
        // The same centring within the peek height. The cast applies to the float difference
        // before integer division, so 601.5 - 100 gives 501 and then 250.
        int height = (int)(getResources().getDimension(R.dimen.bottom_sheet_min_height) - toolbarContainer.getHeight()) / 2;
        progressLoaderLayoutParams.setMargins(0, height, 0, 0);
    }

    @Override
    public void showUpdateTopicsFailedMessage(){
        errorBarView.setErrorMessage(getContext().getString(R.string.something_went_wrong_please_try_agian));
        errorBarView.hideAfter(4000);
        errorBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableTopicsSearch(){
        topicsSearchEditText.setEnabled(true);
    }

    @Override
    public void disableTopicsSearch(){
        topicsSearchEditText.setEnabled(false);
    }

    /**
     * Closing is left to the host through its back-button callback.
     */
    @Override
    public void close(){
        listeners.onBackButtonClicked();
    }
}
