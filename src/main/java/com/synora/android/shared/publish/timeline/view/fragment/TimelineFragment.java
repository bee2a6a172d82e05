/*
 * Shows one account's posts for one tab in both a ListView and a RecyclerView grid, with only one
 * of them visible at a time; the tab (scheduled, published, draft or review) is set by the loading
 * type. The presenter does the loading. This fragment asks it for more pages on scroll, swipe
 * refresh or grid pagination, and the presenter calls back into updateTimelineList,
 * setListEmptyView, handleError and the footer and progress methods. Post actions come from the
 * grid preview dialog and the list adapters. They either open the compose activity, where a
 * RESULT_OK makes the presenter reload, or run approve, reject or delete requests. When one of
 * those requests succeeds, the shared itemToDelete field is removed from both adapters. The
 * fragment also handles storage permission prompts and a paused-queue banner with an unpause
 * action.
 */
package com.synora.android.shared.publish.timeline.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.activity.VideoPreviewActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.fragment.ImagePreviewDialogFragment;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.service.DownloadDocumentService;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.gridViewPreviewDialog.dialog.GridViewPreviewDialog;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.publish.timeline.network.ApprovePostTask;
import com.synora.android.shared.publish.timeline.network.TakeOffDeletePostTask;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.presenter.TimelinePostDialogPresenter;
import com.synora.android.shared.publish.timeline.task.GetPublishFrequencyTask;
import com.synora.android.shared.publish.timeline.view.adapter.BaseTimelineAdapter;
import com.synora.android.shared.publish.timeline.view.adapter.InstagramTimeLineAdapter;
import com.synora.android.shared.publish.timeline.view.adapter.TimelineGridViewAdapter;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityDialog;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityPresenter;
import com.synora.android.shared.publish.timeline.view.dialogPopup.RejectPostDialog;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.widget.BlockingListView;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.bahubali.model.TrialDetails;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.settings.TimeZoneSettings.service.UpdateTimeZoneTask;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineFragment extends BaseFragment<TimelineFragmentPresenter> implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, TimelineFragmentPresenter.View, TimelinePostDialogPresenter.Listener, TimelineGridViewAdapter.Listener, GridViewPreviewDialog.GridViewPreviewDialogCallback, TakeOffDeletePostDialogFragment.Listener, GenericAsyncTaskListener, BaseTimelineAdapter.Listener {
    /**
     * Request codes for compose launches; onActivityResult tells new or edited posts apart from
     * reschedules by these two distinct values.
     */
    private static final int OPEN_COMPOSE = 162;
    private static final int OPEN_RE_SCHEDULE = 165;

    @BindView(R.id.timeline_btn)
    public ImageView composeNewPostBtn;
    @BindView(R.id.takeoff_timeline_layout_bottom)
    public FrameLayout mBottomLayout;
    @BindView(R.id.takeoff_timeline_list)
    public BlockingListView mListView;
    @BindView(R.id.swipe_container)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * A second refresh container, separate from mSwipeRefreshLayout; setupSwipeLayout wires both
     * to the same clear-and-reset steps.
     */
    @BindView(R.id.swipe_to_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Spinner for grid pagination; onPerformPagination shows it and hideEarlierItemLoadingProgress
     * hides it.
     */
    @BindView(R.id.gridview_footer_view)
    public ProgressBar footerView;
    @BindView(R.id.timeline_fragment_error_state_view)
    public ErrorStateView errorStateView;
    public boolean isHeaderAdded = false;
    /**
     * The list footer is inflated at most once by setLoadingView; hideFooterView and
     * showFooterAndNewPostLoader do nothing while it is null.
     */
    public ViewGroup footer;
    /**
     * The post the next approve, reject or delete callback removes from both adapters; the
     * callbacks read this field when they run, not the item they were started with.
     */
    public TakeOffTimeLineItemVo itemToDelete = null;
    @BindView(R.id.grid_parent_layout)
    public RelativeLayout gridParentLayout;
    @BindView(R.id.list_parent_layout)
    public RelativeLayout listParentLayout;
    @BindView(R.id.pausedQueueLayout)
    public RelativeLayout pausedQueueLayout;
    @BindView(R.id.grid_view)
    public RecyclerView gridView;
    public BaseTimelineAdapter baseTimelineAdapter;
    public TimelineGridViewAdapter gridViewAdapter;
    @BindView(R.id.unpausedQueueLoader)
    public CFProgressLoader unpausedQueueLoader;
    /**
     * Set by getInstance and again from the arguments in createPresenter; it picks the error
     * texts, the pagination request, the sort key and how compose types are adjusted.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;
    /**
     * Set by getInstance but not stored in the arguments, so a fragment rebuilt by the system
     * starts with null here until onResume or updateLayout sets it.
     */
    public TimelineFragmentPresenter.TimelineLayout timelineLayout;
    @BindView(R.id.unpausedQueueCta)
    public TextViewPlus unpausedQueueCta;

    /**
     * The fragment framework rebuilds fragments through a public no-argument constructor, so state
     * must come from the arguments Bundle.
     */
    public TimelineFragment() {
        //We need default constructor..don't remove
    }

    /**
     * The auth and the loading type name go into the arguments so createPresenter can read them
     * back after recreation; the fields are also set directly for the first creation.
     */
    public static TimelineFragment getInstance(Auth auth, TimelineFragmentPresenter.LoadingType loadingType, TimelineFragmentPresenter.TimelineLayout timelineLayout) {
        Bundle args = new Bundle();
        args.putSerializable("Auth_Arg", auth);
        args.putString("Loading_Type_Arg", loadingType.name());
        TimelineFragment fragment = new TimelineFragment();
        fragment.setArguments(args);
        fragment.loadingType = loadingType;
        fragment.timelineLayout = timelineLayout;
        return fragment;
    }

    /**
     * Defaults to the scheduled tab (LOAD) in list layout.
     */
    public static TimelineFragment getInstance(Auth auth) {
        return getInstance(auth, TimelineFragmentPresenter.LoadingType.LOAD, TimelineFragmentPresenter.TimelineLayout.LIST);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.shared_timeline_fragment, container, false);
        // ButterKnife binds every @BindView field here, so init and the presenter callbacks must
        // not run before this point.
        ButterKnife.bind(this, rootView);
        // Gives the host action bar a white background while this tab is shown; onDetach and
        // restoreV1ActionBar put the other colours back.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).mLayoutJuActionBar.setBackgroundColor(Color.WHITE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent screen owns the list/grid toggle, so on each resume the layout is taken from
        // it when it differs, and the presenter is told so it can update the view.
        if (getParentFragment() instanceof TimelineScreenFragment && ((TimelineScreenFragment) getParentFragment()).getSelectedLayout() != timelineLayout) {
            timelineLayout = ((TimelineScreenFragment) getParentFragment()).getSelectedLayout();
            if (getPresenter() != null) {
                getPresenter().onTimelineLayoutChanged(timelineLayout);
            }
        }
    }

    /**
     * Runs after the views are bound. It wires scrolling and refresh, adds the list footer,
     * creates both adapters, and fills the empty-state view with texts for the current tab and
     * platform.
     */
    @Override
    public void init(Auth auth) {
        setupSwipeLayout();
        mListView.setOnScrollListener(this);
        setLoadingView(R.layout.v1_takeoff_timeline_listview_footer, auth.getPlatform());
        // The adapter type comes from BaseTimelineAdapter.getInstance, based on the auth, the list
        // view and the loading type.
        baseTimelineAdapter = BaseTimelineAdapter.getInstance(auth, this, mListView, loadingType);
        mListView.setAdapter(baseTimelineAdapter);
        // The per-row approve, reject, delete and preview callbacks are hooked up only for
        // Instagram, LinkedIn and LinkedIn company accounts.
        if (auth.getPlatform() == Platform.INSTAGRAM || auth.getPlatform() == Platform.LINKEDIN || auth.getPlatform() == Platform.LINKEDIN_COMPANY) {
            baseTimelineAdapter.setBaseTimelineAdapterListener(this);
        }

        // Tablets get a 4-column grid and other devices 3 columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), DeviceUtil.isTablet() ? 4 : 3);
        gridView.setLayoutManager(gridLayoutManager);
        gridViewAdapter = new TimelineGridViewAdapter(getContext(), this);
        gridView.setAdapter(gridViewAdapter);

        String title = getString(R.string.SCHEDULING_ERROR_TITLE);
        String description = getString(R.string.error_no_content_scheduled);
        // The scheduled tabs (LOAD and LOAD_NEXT) share one set of texts, which a Facebook account
        // replaces with its own title and description.
        if (TimelineFragmentPresenter.LoadingType.LOAD == loadingType || TimelineFragmentPresenter.LoadingType.LOAD_NEXT == loadingType) {
            description = getString(R.string.error_no_content_scheduled);
            if (Platform.FACEBOOK.equals(auth.getPlatform())) {
                title = getString(R.string.SCHEDULING_FACEBOOK_ERROR_TITLE);
                description = getString(R.string.error_no_content_scheduled_facebook_profile);
            }
            errorStateView.setErrorTitle(title);
            errorStateView.setErrorDescription(description);
            errorStateView.setErrorHeading(getString(R.string.SCHEDULING_ERROR_HEADING));
        } else if (TimelineFragmentPresenter.LoadingType.LOAD_EARLIER == loadingType) {
            errorStateView.setErrorTitle(getString(R.string.PUBLISHED_ERROR_TITLE));
            errorStateView.setErrorDescription(getString(R.string.error_no_content_published));
            errorStateView.setErrorHeading(getString(R.string.PUBLISHED_ERROR_HEADING));
        } else if (TimelineFragmentPresenter.LoadingType.LOAD_DRAFT == loadingType) {
            errorStateView.setErrorTitle(getString(R.string.DRAFT_ERROR_TITLE));
            errorStateView.setErrorDescription(getString(R.string.error_draft_content));
            errorStateView.setErrorHeading(getString(R.string.DRAFT_ERROR_HEADING));
        } else if (TimelineFragmentPresenter.LoadingType.LOAD_REVIEW == loadingType) {
            errorStateView.setErrorTitle(getString(R.string.REVIEW_ERROR_TITLE));
            errorStateView.setErrorDescription(getString(R.string.error_review_content));
            errorStateView.setErrorHeading(getString(R.string.REVIEW_ERROR_HEADING));
        }

        String buttonText = getString(R.string.label_button_compose);
        // For Facebook accounts the empty-state button opens a help article instead of compose,
        // and its label changes to match.
        if (Platform.FACEBOOK.equals(auth.getPlatform())) {
            buttonText = getString(R.string.Read_More_Complete);
        }
        errorStateView.setActionButtonText(buttonText);
        errorStateView.setOnActionButtonClickListener(new ErrorStateView.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                if (Platform.FACEBOOK.equals(auth.getPlatform())) {
                    openFacebookPolicyHelpArticle();
                } else {
                    onComposeNewPostClicked();
                }
            }
        });
        errorStateView.setEmojiUnicode("scheduling_error_img");
        // Hidden at first; setListEmptyView attaches it as the list's empty view only once an
        // empty result arrives.
        errorStateView.setVisibility(View.GONE);
    }


    public void onLayoutSwitchToggled(TimelineFragmentPresenter.TimelineLayout layoutType) {
        getPresenter().onTimelineLayoutChanged(layoutType);
    }

    @Override
    public void updateLayout(TimelineFragmentPresenter.TimelineLayout timelineLayout) {
        this.timelineLayout = timelineLayout == null ? TimelineFragmentPresenter.TimelineLayout.LIST : timelineLayout;
        if (timelineLayout != null) {
            if (timelineLayout == TimelineFragmentPresenter.TimelineLayout.GRID) {
                listParentLayout.setVisibility(View.GONE);
                gridParentLayout.setVisibility(View.VISIBLE);
            } else {
                gridParentLayout.setVisibility(View.GONE);
                listParentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            gridParentLayout.setVisibility(View.GONE);
            listParentLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both refresh containers do the same thing: clear both adapters, then ask the presenter to
     * reset and reload. Clearing first keeps stale rows from mixing with the new first page.
     */
    public final void setupSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Set the listener to be notified when a refresh is triggered via the swipe
        // gesture.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.publish_pink,
                R.color.refresh_blue, R.color.publish_pink,
                R.color.refresh_blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                baseTimelineAdapter.clearData();
                gridViewAdapter.clearData();
                getPresenter().resetData();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.publish_pink,
                R.color.refresh_blue, R.color.publish_pink,
                R.color.refresh_blue);
    }

    @OnClick(R.id.timeline_btn)
    public void onComposeNewPostClicked() {
        getPresenter().onComposeNewPostClicked();
    }

    @Override
    public void ensureStoragePermission() {
        if (!hasStoragePermission()) {
            showMessageAlert(getActivity().getString(R.string.PUBLISH_STORAGE_PERMISSION), (dialog, which) -> {
                // The dialog can outlive the fragment, so isAdded guards the getActivity calls in
                // the click handler.
                if (isAdded()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 111);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO
                        }, 111);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            JuPreferences.setPublishFirstTimeOpen(false);
        }
    }

    /**
     * Below API 33 (TIRAMISU) only WRITE_EXTERNAL_STORAGE is checked; from 33 on, both
     * READ_MEDIA_IMAGES and READ_MEDIA_VIDEO must be granted, and if either is missing the result
     * is false.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A single OK button that cannot be cancelled; both callers dismiss the dialog in their
     * listener after requesting permissions.
     */
    public final void showMessageAlert(String message, DialogInterface.OnClickListener listener) {
        new CFAlertDialog.Builder(getContext())
                .setMessage(message)
                .addButton(getString(R.string.OK),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.END, listener)
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 106 only clears the first-time flag. Code 107 answers
        // requestWriteStoragePermission. Code 112 is forwarded to the TimelinePostDialogFragment
        // found under its class-name tag. Any other code goes to the superclass.
        switch (requestCode) {
            case 106: {
                JuPreferences.setPublishFirstTimeOpen(false);
                break;
            }

            case 107: {
                // Only the first grant entry is checked; on API 33 and above that is
                // READ_MEDIA_IMAGES, the first of the two permissions requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPresenter().onStorageWritePermissionGranted();
                }
                break;
            }
            case 112: {
                Fragment timelineFragmentDialog = getChildFragmentManager().findFragmentByTag(TimelinePostDialogFragment.class.getSimpleName());
                // The dialog that onPostNowClicked shows in the child fragment manager receives
                // its permission result only through this forwarding.
                if (timelineFragmentDialog != null && timelineFragmentDialog instanceof TimelinePostDialogFragment) {
                    timelineFragmentDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRefresh() {
        baseTimelineAdapter.clearData();
        gridViewAdapter.clearData();
        getPresenter().resetData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts the shared action bar colour back and clears the menu icon tint that this tab
        // leaves on it, unless the activity is closing anyway.
        if (!getActivity().isFinishing() && getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = ((HomeActivity) getActivity());
            homeActivity.getJuActionBar().setBackgroundColor(Color.parseColor("#ebebeb"));
            ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.ju_action_bar_imageView_menu)).clearColorFilter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Both codes reload through the presenter, and a reschedule
        // also records a RESCHEDULE engagement event.
        if (requestCode == OPEN_COMPOSE && resultCode == Activity.RESULT_OK) { // Create new Post
            getPresenter().onNewPostAdded();
        } else if (requestCode == OPEN_RE_SCHEDULE && resultCode == Activity.RESULT_OK) { // Duplicate/Re- Schedule Post
            getPresenter().onNewPostAdded();
            Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.RESCHEDULE);
        }
    }

    /**
     * The footer is inflated without a parent, so the root's XML layout params are not applied.
     * Its empty click listener makes it clickable, so a tap on it is handled here and not passed
     * to the list as an item click.
     */
    public final void setLoadingView(int loadingViewResource, Platform platform) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (footer == null) {
            footer = (ViewGroup) inflater.inflate(loadingViewResource, null);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mListView.addFooterView(footer);
        }
    }

    @Override
    public void hideFooterView() {
        if (footer != null) {
            footer.findViewById(R.id.takeoff_timeline_footer_linlayout_loading).setVisibility(View.GONE);
        }
    }

    @Override
    public void showFooterAndNewPostLoader() {
        if (footer != null) {
            footer.findViewById(R.id.takeoff_timeline_footer_linlayout_loading).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void scrollTo(int position) {
        // The first visible child's bottom edge becomes the top offset; for example, a bottom edge
        // at 120 px places the row at position 120 px below the list top. It is read before
        // notifyDataSetChanged changes the children.
        View view = mListView.getChildAt(0);
        int top = (view == null) ? 0 : view.getBottom();
        baseTimelineAdapter.notifyDataSetChanged();
        mListView.setSelectionFromTop(position, top);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleItemCount, int total) {
        if (mListView.getAdapter() != null && !mListView.getAdapter().isEmpty()) {
            if (first + visibleItemCount >= total) {
                if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_EARLIER) {
                    getPresenter().onPublishedItemsRequested();
                } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                    getPresenter().onDraftItemsRequested();
                } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                    getPresenter().onReviewItemsRequested();
                } else {
                    getPresenter().onScheduledItemsRequested();
                }
            }
        }
    }

    @Override
    public void openTakeOffComposeScreen(List<String> profileIds) {
        // A NEW post with empty text, no media, best-time scheduling at the current time and the
        // given profile ids, tagged with the timeline source.
        PublishPost publishPost = PublishPost.newInstanceFromTimeline(
                "",
                PublishPost.ComposeType.NEW,
                "",
                new ArrayList<TakeOffTimeLineImagesVo>(),
                new ArrayList<VideoVo>(),
                PostTimeOption.Option.Type.BEST_TIME,
                new Date(),
                profileIds,
                null,
                PublishPost.Source.TIMELINE,
                PublishPost.Source.TIMELINE.getName(),
                null, null);
        // OPEN_COMPOSE makes a successful save reload the timeline in onActivityResult; the
        // transition runs after the launch so it applies to that activity.
        startActivityForResult(ThreadComposeActivity.getCallingIntent(getActivity(), publishPost), OPEN_COMPOSE);
        getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.scale_down_activity);
    }

    @Override
    public boolean hasStorageWritePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void requestWriteStoragePermission() {
        // Unlike ensureStoragePermission, this asks through the fragment with code 107, so
        // onRequestPermissionsResult receives the answer and can notify the presenter.
        showMessageAlert(getActivity().getString(R.string.PUBLISH_STORAGE_PERMISSION), (dialog, which) -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 107);
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                }, 107);
            }
            dialog.dismiss();
        });
    }

    @Override
    public int updateTimelineList(List<TakeOffTimeLineItemVo> takeOffTimeLineItemVoList, String nextPageUrl, TimelineFragmentPresenter.LoadingType loadingType) {
        sortTimelinePosts(takeOffTimeLineItemVoList, loadingType);

        if (mListView.getAdapter() != baseTimelineAdapter) {
            mListView.setAdapter(baseTimelineAdapter);
        }

        if (gridView.getAdapter() != gridViewAdapter) {
            gridView.setAdapter(gridViewAdapter);
        }

        gridViewAdapter.setNextPageUrl(nextPageUrl);
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            gridViewAdapter.updateData(takeOffTimeLineItemVoList, -1);
        } else {
            gridViewAdapter.updateData(takeOffTimeLineItemVoList, 0);
        }

        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            return baseTimelineAdapter.updateData(takeOffTimeLineItemVoList, -1);
        } else {
            return baseTimelineAdapter.updateData(takeOffTimeLineItemVoList, 0);
        }
    }

    @Override
    public void setListEmptyView(List<TakeOffTimeLineItemVo> takeOffTimeLineItemVoList) {
        if (takeOffTimeLineItemVoList == null || takeOffTimeLineItemVoList.size() == 0) {
            mListView.setEmptyView(errorStateView);
        } else {
            mListView.setEmptyView(null);
            errorStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleError(ErrorVo errorVo) {
        errorStateView.setEmojiUnicode("generic_error_img");
        errorStateView.setErrorTitle(errorVo.getTitle());
        errorStateView.setErrorDescription(errorVo.getMessage());
        errorStateView.setActionButtonVisibility(View.GONE);
        mListView.setEmptyView(errorStateView);
    }

    @Override
    public void restoreV1ActionBar() {
        // Does nothing unless the host is a HomeActivity that is not finishing.
        if (getActivity() == null || !(getActivity() instanceof HomeActivity)) return;
        if (!getActivity().isFinishing()) {
            final HomeActivity homeActivity = ((HomeActivity) getActivity());
            homeActivity.getJuActionBar().setBackgroundColor(getResources().getColor(R.color.home_top_bar));
            ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.ju_action_bar_imageView_menu)).clearColorFilter();
            ((TextView) homeActivity.getJuActionBar().findViewById(R.id.ju_action_bar_textView_title)).setTextColor(getResources().getColor(R.color.color_actionbar_text));

        }
    }

    @Override
    public void hideEarlierItemLoadingProgress() {
        footerView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void clearTimeline() {
        baseTimelineAdapter.clearData();
    }

    @Override
    public void onNewPostAdded() {
        getPresenter().onNewPostAdded();
    }

    @Override
    public TimelineFragmentPresenter createPresenter(Bundle savedInstanceState) {
        loadingType = TimelineFragmentPresenter.LoadingType.LOAD;
        Auth auth = null;
        if (getArguments() != null) {
            auth = (Auth) getArguments().getSerializable("Auth_Arg");
            loadingType = TimelineFragmentPresenter.LoadingType.valueOf(getArguments().getString("Loading_Type_Arg"));
        }
        return new TimelineFragmentPresenter(auth, loadingType, timelineLayout);
    }

    /**
     * Replaces the arguments so a recreated fragment uses the new account. setArguments throws
     * IllegalStateException once the fragment's state has been saved; that is ignored, and the
     * presenter is still told about the new auth.
     */
    public void updateAuth(Auth auth) {
        if (loadingType == null) {
            loadingType = TimelineFragmentPresenter.LoadingType.LOAD;
        }

        Bundle args = new Bundle();
        args.putSerializable("Auth_Arg", auth);
        args.putString("Loading_Type_Arg", loadingType.name());
        try {
            setArguments(args);
        } catch (IllegalStateException e) {
            // Ignore
        }
        if (getPresenter() != null) {
            getPresenter().onAuthUpdate(auth);
        }
    }

    @Override
    public int getFirstVisibleItem() {
        // Returns 0 when the list view has not been bound.
        return mListView != null ? mListView.getFirstVisiblePosition() : 0;
    }

    public final void openFacebookPolicyHelpArticle() {
        final String url = "https://help.example/support/articles/5000782944-facebook-profiles-can-no-longer-be-connected";
        Intent intent = WebViewActivity.getCallingIntentForAction(getContext(), OpenBrowserAction.newInstanceForWebview(url, true));
        startActivity(intent);
    }

    /**
     * Sorts in place, oldest first. The scheduled and published tabs use sent time, and the draft
     * and review tabs use creation time. For example, sent times 300, 100, 200 become 100, 200,
     * 300. Long.compare avoids the overflow a subtraction could cause, and loading types not
     * listed keep their order.
     */
    public final void sortTimelinePosts(List<TakeOffTimeLineItemVo> postItems, TimelineFragmentPresenter.LoadingType loadingType) {
        switch (loadingType) {
            case LOAD:
            case LOAD_EARLIER:
            case LOAD_NEXT:
                Collections.sort(postItems, new Comparator<TakeOffTimeLineItemVo>() {
                    @Override
                    public int compare(TakeOffTimeLineItemVo lhs, TakeOffTimeLineItemVo rhs) {
                        return Long.compare(lhs.getSentTime(), rhs.getSentTime());
                    }
                });
                break;
            case LOAD_DRAFT:
            case LOAD_REVIEW:
                Collections.sort(postItems, new Comparator<TakeOffTimeLineItemVo>() {
                    @Override
                    public int compare(TakeOffTimeLineItemVo lhs, TakeOffTimeLineItemVo rhs) {
                        return Long.compare(lhs.getCreatedAt(), rhs.getCreatedAt());
                    }
                });
                break;
        }
    }

    @Override
    public void onPostClicked(TakeOffTimeLineItemVo vo, int position) {
        Synora.getInstance().getAnalyticsService().openTimelineGridViewPostPreview();
        GridViewPreviewDialog.newInstance(getPresenter().getAuth(), vo, position, loadingType, this).show(getFragmentManager(), getClass().getName());
    }

    @Override
    public void onPerformPagination() {
        footerView.setVisibility(View.VISIBLE);
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_EARLIER) {
            getPresenter().onPublishedItemsRequested();
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            getPresenter().onDraftItemsRequested();
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            getPresenter().onReviewItemsRequested();
        } else {
            getPresenter().onScheduledItemsRequested();
        }
    }

    @Override
    public void onPostNowClicked(TakeOffTimeLineItemVo vo, GridViewPreviewDialog dialog) {
        // The preview is closed first. Any TimelinePostDialogFragment under the same tag is
        // removed in the same transaction so only one is shown, and addToBackStack lets back
        // dismiss it. Failures are recorded to Crashlytics instead of crashing.
        dialog.dismissDialogWithAnimation();
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            final Fragment prev = fm.findFragmentByTag(TimelinePostDialogFragment.class.getSimpleName());
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.addToBackStack(null);
            TimelinePostDialogFragment timelinePostDialogFragment = TimelinePostDialogFragment.newInstance(
                    getPresenter().getAuth(), vo,
                    getPostFromTimelineVo(vo, PublishPost.ComposeType.RESCHEDULE));
            timelinePostDialogFragment.show(transaction, TimelinePostDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onRescheduleButtonClicked(TakeOffTimeLineItemVo vo) {
        // When the item's trial status is not UNLOCKED and the user's UI version is non-zero,
        // showBahubaliPopup runs instead of the action; the approve and thumbnail handlers use the
        // same check.
        if (vo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
            showBahubaliPopup(vo.getBahubaliTrialStatus(), vo.getPreSelectedFeatureID());
        } else {
            PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.RESCHEDULE);
            Intent intent;
            if (this.getPresenter().getAuth().getPlatform() == Platform.PINTEREST) {
                // Pinterest posts that have boards pass a map from the account uid to the set of
                // its boards. The last flag is true for any status other than POSTED, and the
                // other two branches pass it the same way.
                if (vo.getPlatformOptions() != null && vo.getPlatformOptions().getBoards() != null) {
                    Map notifyBoardSet = new HashMap<>();
                    notifyBoardSet.put(getPresenter().getAuth().getAuthUid(), new HashSet<>(vo.getPlatformOptions().getBoards()));
                    intent = ThreadComposeActivity.getCallingIntentForPinterestRepost(getContext(), publishPost, notifyBoardSet, vo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED);
                } else {
                    intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(getContext(), publishPost, vo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED);
                }
            } else {
                intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(getContext(), publishPost, vo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED);
            }
            // OPEN_RE_SCHEDULE makes a successful result both reload and record the reschedule
            // event.
            startActivityForResult(intent, OPEN_RE_SCHEDULE);
            getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
        }
    }

    @Override
    public void onEditButtonClicked(TakeOffTimeLineItemVo vo) {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Button Clicked");
        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT);
        // Drafts open as EDIT_AND_APPROVE; other tabs keep plain EDIT.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
        }
        startActivityForResult(ThreadComposeActivity.getCallingIntent(getContext(), publishPost), OPEN_COMPOSE);
        getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    @Override
    public void onDuplicateButtonClicked(TakeOffTimeLineItemVo vo) {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DUPLICATE_POST, "Button Clicked");
        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT);
        // In the published and review tabs the duplicate keeps compose type EDIT.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            // Duplicating from drafts, load or load-next starts a NEW post.
            publishPost.setComposeType(PublishPost.ComposeType.NEW);
        }
        startActivityForResult(ThreadComposeActivity.getCallingIntent(getContext(), publishPost), OPEN_COMPOSE);
        getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    @Override
    public void onViewButtonClicked(TakeOffTimeLineItemVo vo) {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_VIEW_POST, "Button Clicked");
        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT);
        // Draft and scheduled posts open read-only; published and review posts keep EDIT.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
        }
        startActivityForResult(ThreadComposeActivity.getCallingIntent(getContext(), publishPost), OPEN_COMPOSE);
        getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    @Override
    public void onApproveClicked(TakeOffTimeLineItemVo vo, GridViewPreviewDialog dialog) {
        if (vo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
            showBahubaliPopup(vo.getBahubaliTrialStatus(), vo.getPreSelectedFeatureID());
        } else {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_APPROVE_POST, "Button Clicked");

            // Stored before the confirmation so the success callback in approvePost knows which
            // item to remove.
            itemToDelete = vo;

            new CFAlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                    .addButton(getContext().getString(R.string.APPROVE), ContextCompat.getColor(getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which) -> approvePost(vo, dialog1, dialog))
                    .addButton(getContext().getString(R.string.CANCEL), ContextCompat.getColor(getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog1, which) -> dialog1.dismiss()).show();
        }
    }

    /**
     * Dismisses both the confirmation and the preview, then sends the approval. On success the
     * item is removed from the list adapter, cast to InstagramTimeLineAdapter, and from the grid
     * adapter; on failure only a debug log line is written.
     */
    public final void approvePost(TakeOffTimeLineItemVo vo, DialogInterface dialogInterface, GridViewPreviewDialog dialog) {
        dialog.dismiss();
        dialogInterface.dismiss();

        new ApprovePostTask(vo.getId(), getPresenter().getAuth().getAuthUid(), new WebServiceSuccessListener<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                ((InstagramTimeLineAdapter) baseTimelineAdapter).deletePostItem(itemToDelete);
                gridViewAdapter.deletePostItem(itemToDelete);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                Log.d(getClass().getName(), errorVo.getError());
            }
        }).execute();
    }

    @Override
    public void onRejectClicked(TakeOffTimeLineItemVo vo, GridViewPreviewDialog dialog) {
        // RejectPostDialog makes the reject request itself; this fragment only removes the item
        // from both adapters when told it succeeded.
        dialog.dismiss();
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_REJECT_POST, "Button Clicked");

        itemToDelete = vo;

        RejectPostDialog.newInstance(getPresenter().getAuth().getAuthUid(), vo.getId(), new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                ((InstagramTimeLineAdapter) baseTimelineAdapter).deletePostItem(itemToDelete);
                gridViewAdapter.deletePostItem(itemToDelete);
            }

        }).show(getFragmentManager(), "Reject popup");
    }

    @Override
    public void onEditAndApproveClicked(TakeOffTimeLineItemVo vo, GridViewPreviewDialog dialog) {
        // Opens compose with EDIT_AND_APPROVE; the compose result then reloads the timeline under
        // OPEN_COMPOSE.
        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT_AND_APPROVE);
        startActivityForResult(ThreadComposeActivity.getCallingIntent(getContext(), publishPost), OPEN_COMPOSE);
        getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    @Override
    public void onDeletePost(TakeOffTimeLineItemVo vo, GridViewPreviewDialog dialog) {
        // The confirmation dialog receives the item and this fragment as its listener and is shown
        // in the activity's fragment manager; the click event is tracked only once the dialog has
        // been shown.
        dialog.dismissDialogWithAnimation();
        try {
            TakeOffDeletePostDialogFragment dialogFragment = new TakeOffDeletePostDialogFragment();
            dialogFragment.setData(vo, this);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "DeletePostDialog");
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST, "Button Clicked");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onThumbnailClicked(TakeOffTimeLineItemVo vo) {
        if (vo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
            showBahubaliPopup(vo.getBahubaliTrialStatus(), vo.getPreSelectedFeatureID());
        } else {
            // Both lists present go to the image viewer. Videos alone go to the video player if
            // there is exactly one, and otherwise to the image viewer with no images. Any other
            // case passes the images with no videos. For example, one video and null images open
            // the video player.
            if (vo.getVideos() != null && vo.getImages() != null) {
                showImageViewer(vo.getImages(), (ArrayList<VideoVo>) vo.getVideos());
            } else if (vo.getVideos() != null) {
                if (vo.getVideos().size() == 1) {
                    showVideoViewer(vo.getVideos());
                } else {
                    showImageViewer(new ArrayList<TakeOffTimeLineImagesVo>(), (ArrayList<VideoVo>) vo.getVideos());
                }
            } else {
                showImageViewer(vo.getImages(), new ArrayList<VideoVo>());
            }
        }
    }

    @Override
    public void showBahubaliPopup(TrialStatus.Status bahubaliTrialStatus, String preSelectedFeatureId) {
        PaymentExperimentManager.getInstance().getBahubali2StatusCollection();
        PaymentExperimentManager.getInstance().fetchTrialDetails(new PaymentExperimentManager.TrialDetailsListener() {
            @Override
            public void onFetchTrialDetailsSuccess(TrialDetails trialDetails) {
                showBahubaliPopup(bahubaliTrialStatus, preSelectedFeatureId);
            }

            @Override
            public void onFetchTrialDetailsFailed() {
            }
        });
    }

    /**
     * Turns a timeline item into a compose draft for the current account only. Manual items keep
     * MANUAL_TIME and others get BEST_TIME, and the sent time is read as epoch milliseconds.
     * Pending items are built as scheduled posts and all others as archived posts.
     */
    public PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo vo, PublishPost.ComposeType composeType) {
        PublishPost publishPost;
        PostTimeOption.Option.Type type;
        if (vo.isManual()) {
            type = PostTimeOption.Option.Type.MANUAL_TIME;
        } else {
            type = PostTimeOption.Option.Type.BEST_TIME;
        }
        List<String> profileList = new ArrayList<>();
        profileList.add(getPresenter().getAuth().getAuthUid());
        if (vo.isPending()) {
            publishPost = PublishPost.newInstanceFromScheduled(
                    vo.getId(),
                    composeType,
                    vo.getText(),
                    vo.getImages(),
                    vo.getVideos(),
                    type,
                    new Date(vo.getSentTime()),
                    profileList,
                    vo.getLocation(),
                    vo.getSourceMeta(),
                    vo.getPlatformOptions());
        } else {
            publishPost = PublishPost.newInstanceFromArchive(
                    vo.getId(),
                    composeType,
                    vo.getText(),
                    vo.getImages(),
                    vo.getVideos(),
                    type,
                    new Date(vo.getSentTime()),
                    profileList,
                    vo.getLocation(),
                    vo.getSourceMeta(),
                    vo.getPlatformOptions());
        }

        // The first comment is copied only for Instagram accounts with direct publishing available
        // when the item has one; the post is then marked to have its media checked before posting.
        if (getPresenter().getAuth().getPlatform() == Platform.INSTAGRAM &&
                getPresenter().getAuth().isInstagramDirectPublishingAvailable() &&
                vo.getPlatformOptions() != null && vo.getPlatformOptions().getFirstComment() != null) {
            publishPost.setInstagramPostingItem(new PublishPost.InstagramPostingItem());
            publishPost.getInstagramPostingItem().setFirstComment(vo.getPlatformOptions().getFirstComment());
            publishPost.getInstagramPostingItem().setInstagramPostingOption(PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING);
        }
        publishPost.setReel(vo.isReel());
        return publishPost;
    }

    /**
     * The viewer always opens at index 0 and is shown in the activity's fragment manager.
     */
    public void showImageViewer(List<TakeOffTimeLineImagesVo> imagesVoList, ArrayList<VideoVo> videoVos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) imagesVoList);
        bundle.putSerializable("videos", videoVos);
        bundle.putInt("position", 0);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        final ImagePreviewDialogFragment imagePreviewDialogFragment = ImagePreviewDialogFragment.newInstance();
        imagePreviewDialogFragment.setArguments(bundle);
        imagePreviewDialogFragment.show(ft, "imagePreview");

    }

    public void showVideoViewer(List<VideoVo> videoVos) {
        Intent intent = VideoPreviewActivity.getCallingIntent(getContext(), videoVos, 0);
        startActivity(intent);
    }

    @Override
    public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        itemToDelete = takeOffTimeLineItemVo;
    }

    @Override
    public void startDeleteTask(String authUid, String accessToken, String postId) {
        // This fragment is the task's listener, so its outcome arrives in
        // genericAsyncTaskOnSuccess.
        TakeOffDeletePostTask task = new TakeOffDeletePostTask(getActivity(), authUid, accessToken, postId);
        task.setmListener(this);
        task.execute();
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object customObject) {
        if (customObject instanceof String) {
            String message = (String) customObject;
            JSONObject postObject = null;
            try {
                postObject = new JSONObject(message);
                if (postObject.has("status")) {
                    if (postObject.getInt("status") == 200) {
                        try {
                            ((InstagramTimeLineAdapter) baseTimelineAdapter).deletePostItem(itemToDelete);
                            gridViewAdapter.deletePostItem(itemToDelete);
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST, "Deleted Successfully");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log("Could not delete:   Deletion from timeline failed");
                        Toast.makeText(getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deletePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, InstagramTimeLineAdapter baseTimelineAdapter) {
        TakeOffDeletePostDialogFragment dialogFragment = new TakeOffDeletePostDialogFragment();
        dialogFragment.setData(takeOffTimeLineItemVo, this);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "DeletePostDialog");
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST, "Button Clicked");
    }

    @Override
    public void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, InstagramTimeLineAdapter baseTimelineAdapter) {
        itemToDelete = takeOffTimeLineItemVo;
        // The callback must qualify TimelineFragment.this.baseTimelineAdapter because the method
        // parameter with the same name shadows the field.
        new ApprovePostTask(takeOffTimeLineItemVo.getId(), getPresenter().getAuth().getAuthUid(), new WebServiceSuccessListener<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                ((InstagramTimeLineAdapter) TimelineFragment.this.baseTimelineAdapter).deletePostItem(itemToDelete);
                gridViewAdapter.deletePostItem(itemToDelete);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                Log.d(getClass().getName(), errorVo.getError());
            }
        }).execute();
    }

    @Override
    public void rejectPost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, InstagramTimeLineAdapter baseTimelineAdapter) {

        itemToDelete = takeOffTimeLineItemVo;

        // Same shadowing as approvePost: the qualified field is the list adapter, and the
        // parameter is not used for removal.
        RejectPostDialog.newInstance(getPresenter().getAuth().getAuthUid(), takeOffTimeLineItemVo.getId(), new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                ((InstagramTimeLineAdapter) TimelineFragment.this.baseTimelineAdapter).deletePostItem(itemToDelete);
                gridViewAdapter.deletePostItem(itemToDelete);
            }

        }).show(getFragmentManager(), "Reject popup");
    }

    @Override
    public void previewDocument(final TakeOffTimeLineItemVo takeOffTimeLineItemVo, String documentId) {
        Toast.makeText(getContext(), "Please wait while we fetch the document details.", Toast.LENGTH_LONG).show();
        new DownloadDocumentService(takeOffTimeLineItemVo.getId(), documentId, new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                if (response != null) {
                    try {
                        String encodedURL = URLEncoder.encode(response, "UTF-8");
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        // For document posts the fetched URL is URL-encoded as UTF-8, so its own ?
                        // and & characters stay inside the viewer's url parameter; for example, "a
                        // b&c" becomes "a+b%26c". Link posts open the URL as it is. UTF-8 is
                        // always supported, so the rethrow branch does not occur in practice.
                        if (takeOffTimeLineItemVo.getDocuments() != null && !takeOffTimeLineItemVo.getDocuments().isEmpty()) {
                            // For Document Posts
                            intent.setData(Uri.parse("https://docs.google.com/viewer?embedded=true&url=" + encodedURL));
                        } else {
                            // For Link Posts
                            intent.setData(Uri.parse(response));
                        }
                        getContext().startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }

            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int httpStatusCode, ErrorVo errorVo) {
                Toast.makeText(getContext(), errorVo.getMessage(), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    @Override
    public void showActivityPopup(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        ApprovalActivityDialog.newInstance(takeOffTimeLineItemVo.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY)
                .show(getFragmentManager(), getClass().getName());
    }

    @Override
    public void showRejectionReasonPopup(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        ApprovalActivityDialog.newInstance(takeOffTimeLineItemVo.getRejectedByUsername(), takeOffTimeLineItemVo.getRejectionReason(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON)
                .show(getFragmentManager(), getClass().getName());
    }

    /**
     * The no-argument form only forwards to the presenter and is skipped while the presenter does
     * not exist.
     */
    public void checkForPublishPauseQueue() {
        if (getPresenter() != null) {
            getPresenter().checkPausedQueueForFragmentChange();
        }
    }

    @Override
    public void checkForPublishPauseQueue(String profileId) {
        // Shows the paused banner when the profile's queue is paused and hides it otherwise. The
        // null check covers a response that arrives after the views are gone, and a failure only
        // shows a toast.
        new GetPublishFrequencyTask(profileId, new WebServiceSuccessListener<FrequencyResponse>() {
            @Override
            public void onSuccessfulResponse(FrequencyResponse response) {
                if (pausedQueueLayout != null) {
                    if (response.getProfile().isQueuePaused())
                        pausedQueueLayout.setVisibility(View.VISIBLE);
                    else
                        pausedQueueLayout.setVisibility(View.GONE);
                }
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                Toast.makeText(getContext(), "Unable to fetch Auth details", Toast.LENGTH_SHORT).show();
            }
        }).execute();

    }

    @OnClick(R.id.unpausedQueueCta)
    public void unpausedQueueClicked() {
        new CFAlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.UNPAUSE_QUEUE_TITLE))
                .setMessage(getContext().getString(R.string.UNPAUSE_QUEUE_MESSAGE))
                .addButton(getContext().getString(R.string.UNPAUSE_QUEUE_2), ContextCompat.getColor(getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog1, which) -> unpausedQueue(dialog1))
                .addButton(getContext().getString(R.string.CANCEL), ContextCompat.getColor(getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog1, which) -> dialog1.dismiss()).show();
    }

    public final void unpausedQueue(DialogInterface dialog) {
        dialog.dismiss();
        getPresenter().onUnpausedQueueClicked();
    }

    @Override
    public void unpauseQueueApiCall(String profileId) {
        unpausedQueueLoader.setBarColor(ContextCompat.getColor(getContext(), R.color.v2_crowdfire_red));
        unpausedQueueLoader.setCircleRadius(40);
        unpausedQueueCta.setVisibility(View.GONE);
        unpausedQueueLoader.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("isQueuePaused", false);
            new UpdateTimeZoneTask(profileId, params, new WebServiceSuccessListener<FrequencyResponse>() {
                @Override
                public void onSuccessfulResponse(FrequencyResponse response) {
                    pausedQueueLayout.setVisibility(View.GONE);
                    unpausedQueueCta.setVisibility(View.VISIBLE);
                    unpausedQueueLoader.setVisibility(View.GONE);
                }
            }, new WebServiceErrorListener() {
                @Override
                public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                    unpausedQueueCta.setVisibility(View.VISIBLE);
                    unpausedQueueLoader.setVisibility(View.GONE);
                    Toast.makeText(getContext(), errorVo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object customObject) {
    }

    @Override
    public void genericAsyncTaskOnProgress(String customProgressText, String message) {
    }

    @Override
    public void onDeletePostPermanently(TakeOffTimeLineItemVo vo, GridViewPreviewDialog dialog) {
    }
}
