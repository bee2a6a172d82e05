/*
 * Hosts a topic picker inside a sheet driven by BottomSheetBehavior and acts as the passive view
 * for BottomSheetPresenter. Clicks on four buttons and sheet state changes are forwarded to the
 * presenter, which calls back the show/hide, expand, collapse and data methods here. The presenter
 * is attached in onAttachedToWindow and detached in onDetachedFromWindow, and the behavior is
 * looked up only on attach, so sheet-state methods need the view attached first. A forceFullScreen
 * flag read from XML switches the peek height, toolbars and buttons, and suppresses drag and
 * collapse events. Selected topics leave through OnDoneButtonClickListener, and close goes through
 * the back button listener.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.firebot.model.userInput.BottomSheet;
import com.synora.android.firebot.presenter.BottomSheetPresenter;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.widget.TextViewPlus;

import java.util.List;

public class TopicsBottomSheetView extends FrameLayout implements BottomSheetPresenter.View {

    private BottomSheetBehavior bottomSheetBehavior;
    private OnDoneButtonClickListener onDoneButtonClickListener;
    private BottomSheetPresenter bottomSheetPresenter;
    /**
     * Only the two-argument constructor sets this from the styleable attribute; the one-argument
     * constructor keeps false, so a sheet created in code never forces full screen.
     */
    private boolean forceFullScreen = false;
    private View.OnClickListener onBackButtonClickListener;

    @Bind(R.id.collapsedToolbar)
    protected TextViewPlus collapsedToolbar;

    @Bind(R.id.expandedToolbar)
    protected Toolbar expandedToolbar;

    @Bind(R.id.collapseButton)
    protected TextViewPlus collapseButton;

    @Bind(R.id.backButton)
    protected TextViewPlus backButton;

    @Bind(R.id.dataContainer)
    protected NestedScrollView dataContainer;

    @Bind(R.id.doneButton)
    protected RelativeLayout doneButton;

    @Bind(R.id.doneButtonText)
    protected TextViewPlus doneButtonText;

    @Bind(R.id.doneButtonProgressLoader)
    protected ProgressBar doneButtonProgressLoader;

    @Bind(R.id.expandButton)
    protected TextViewPlus expandButton;

    public interface OnDoneButtonClickListener {
        void onDoneButtonClicked(List<UserMarketingProfile.Interests.Topic> selectedTopics);
    }

    public TopicsBottomSheetView(Context context) {
        super(context);
        init();
    }

    public TopicsBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TopicsBottomSheetView,
                0, 0
        );

        // First attribute of the styleable: whether the sheet always opens full screen
        this.forceFullScreen = a.getBoolean(0, false);
        a.recycle();

        init();
    }

    private void init() {
        // Inflating into this must come before ButterKnife.bind, because bind looks up the
        // children this layout creates and fails if any is missing.
        inflate(getContext(), 2130903316, this);
        ButterKnife.bind(this);
        setClickListeners();
        this.bottomSheetPresenter = new BottomSheetPresenter();
    }

    public void setOnDoneButtonClickListener(OnDoneButtonClickListener onDoneButtonClickListener) {
        this.onDoneButtonClickListener = onDoneButtonClickListener;
    }

    /**
     * Returns true when the sheet was not collapsed and a collapse was requested, so the caller
     * can skip its own back handling; false means it was already collapsed. It reads
     * bottomSheetBehavior, so it only works after the view is attached.
     */
    public boolean onBackPressed() {
        boolean isExpandedToolbarHandled = false;
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            isExpandedToolbarHandled = true;
            collapse();
        }
        return isExpandedToolbarHandled;
    }

    public void setOnBackButtonClickListener(OnClickListener onBackButtonClickListener) {
        this.onBackButtonClickListener = onBackButtonClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bottomSheetPresenter.attachView(this);

        // BottomSheetBehavior.from throws if this view's layout params are not CoordinatorLayout
        // params carrying a BottomSheetBehavior, so the sheet must sit in such a parent.
        bottomSheetBehavior = BottomSheetBehavior.from(this);

        if (forceFullScreen) {
            // Peeking at the full screen height makes the collapsed state already cover the
            // screen, so the sheet opens as a full page showing the back button and expanded
            // toolbar.
            bottomSheetBehavior.setPeekHeight(DeviceUtil.getScreenHeight());
            showBackButton();
            showExpandedToolbar();
            hideCollapsedToolbar();
            hideExpandButton();
        } else {
            bottomSheetBehavior.setPeekHeight((int) getResources().getDimension(2131230848));
            showCollapseButton();
            showCollapsedToolbar();
            hideExpandedToolbar();
        }
        // Registered after the initial visibility is set; setBottomSheetCallback replaces any
        // earlier callback, so attaching again installs a fresh one instead of adding a second.
        addStateChangedListener();
    }

    private void showCollapseButton() {
        collapseButton.setVisibility(VISIBLE);
        backButton.setVisibility(GONE);
    }

    private void showBackButton() {
        collapseButton.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
    }

    private void setClickListeners() {
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetPresenter.onCollapseButtonClicked();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetPresenter.onBackButtonClicked();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetPresenter.onDoneButtonClicked();
            }
        });

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetPresenter.onExpandButtonClicked();
            }
        });
    }

    private void addStateChangedListener() {
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // Drag and collapse events are dropped in full-screen mode, so the presenter hears
                // neither there; expanded is forwarded in both modes. Other states, such as
                // settling, fall through untouched.
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        if (!forceFullScreen) {
                            bottomSheetPresenter.onBottomSheetDragged();
                        }
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if (!forceFullScreen) {
                            bottomSheetPresenter.onBottomSheetCollapsed();
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        bottomSheetPresenter.onBottomSheetExpanded();
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 at the collapsed position to 1 when fully expanded, so
                // the expanded toolbar fades in with the drag; a sheet halfway up shows it at
                // alpha 0.5.
                expandedToolbar.setAlpha(slideOffset);
            }
        });
    }

    public void render(BottomSheet bottomSheet) {
        // The sheet data is handed to the presenter rather than drawn here; any rendering comes
        // back through the View methods below.
        bottomSheetPresenter.onNewDataReceived(bottomSheet);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching the presenter before super stops it calling into a view that is leaving the
        // window; the behavior callback stays registered.
        bottomSheetPresenter.detachView();
        super.onDetachedFromWindow();
    }

    @Override
    public void renderTopics(MarketingTopics marketingTopics) {
        TopicPickerView topicPickerView = new TopicPickerView(getContext(), marketingTopics);
        // A NestedScrollView accepts only one direct child and throws on a second addView, so
        // clearOldData must empty the container before another picker is added.
        dataContainer.addView(topicPickerView);
        topicPickerView.setTopicClickListener(new TopicPickerView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List selectedTopics) {
                bottomSheetPresenter.onSelectionChanged(selectedTopics);
            }
        });
    }

    @Override
    public void showExpandButton() {
        // In full-screen mode the expand button stays hidden whatever the presenter asks, matching
        // the state onAttachedToWindow set for that mode.
        if (!forceFullScreen) {
            expandButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideExpandButton() {
        expandButton.setVisibility(GONE);
    }

    @Override
    public void showDoneButton() {
        doneButton.setVisibility(VISIBLE);
    }

    @Override
    public void hideDoneButton() {
        doneButton.setVisibility(GONE);
    }

    @Override
    public void showDoneButtonText() {
        doneButtonText.setVisibility(VISIBLE);
    }

    @Override
    public void hideDoneButtonText() {
        // INVISIBLE, unlike the GONE used elsewhere, keeps the text's layout space, so the done
        // button keeps its size while the loader is shown.
        doneButtonText.setVisibility(INVISIBLE);
    }

    @Override
    public void showDoneButtonLoader() {
        doneButtonProgressLoader.setVisibility(VISIBLE);
    }

    @Override
    public void hideDoneButtonLoader() {
        doneButtonProgressLoader.setVisibility(GONE);
    }

    @Override
    public void showExpandedToolbar() {
        expandedToolbar.setVisibility(VISIBLE);
    }

    @Override
    public void hideExpandedToolbar() {
        expandedToolbar.setVisibility(GONE);
    }

    @Override
    public void showCollapsedToolbar() {
        collapsedToolbar.setVisibility(VISIBLE);
    }

    @Override
    public void hideCollapsedToolbar() {
        collapsedToolbar.setVisibility(GONE);
    }

    @Override
    public void collapse() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void expand() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void returnSelectedTopics(List<UserMarketingProfile.Interests.Topic> selectedTopics) {
        // With no listener set, the selected topics are dropped without notice.
        if (onDoneButtonClickListener != null) {
            onDoneButtonClickListener.onDoneButtonClicked(selectedTopics);
        }
    }

    @Override
    public void clearOldData() {
        dataContainer.removeAllViews();
    }

    @Override
    public void showUpdateTopicsFailedMessage() {
        Toast.makeText(getContext(), "Something went wrong, please try again!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        // Reuses the back button listener as the close action; it must be set before the presenter
        // calls close, or this throws a NullPointerException.
        onBackButtonClickListener.onClick(this);
    }
}
