/*
 * Backs a ListView of Pinterest timeline posts: it keeps rows in an in-memory list guarded against
 * duplicate ids, binds each row through a recycled view holder, and turns row actions into compose
 * screens, dialogs and network tasks. The loadingType given at construction picks the mode (draft,
 * review, load or load-next lists), and with it the timestamp, labels, primary button and menu
 * entries a row shows. The edit, duplicate, view and post-options listeners are built once in
 * setupListeners. They find their post through the R.integer.takeoff_time_line_item tag that
 * getView writes onto each row, so a view must be tagged before its listener can act. Deletes keep
 * the affected item in the shared takeOffTimeLineItemVo field, while approvals and rejections
 * capture it. On success each of them removes the item from data, refreshes the list and resets
 * selectedPosition to -1.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.network.ApprovePostTask;
import com.synora.android.shared.publish.timeline.network.TakeOffDeletePostTask;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.view.TimelinePostStatisticsView;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityDialog;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityPresenter;
import com.synora.android.shared.publish.timeline.view.dialogPopup.RejectPostDialog;
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.holder.PositionHolder;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom adapter to display the list view of the Pinterest timeline posts.
 */
public class PinterestTimelineAdapter extends BaseTimelineAdapter implements SelectRowAdapter, GenericAsyncTaskListener, TakeOffDeletePostDialogFragment.Listener{
    /**
     * Rows in display order; getCount, getItem and getView read it by position, and updateData
     * only appends, so each new batch lands at the end of the list.
     */
    public List<TakeOffTimeLineItemVo> data;
    /**
     * Maps each post id held in data to its sent time; in this adapter only the keys are
     * consulted, to skip ids already shown, and clearData empties it together with data so both
     * stay in step.
     */
    public Map<String, Long> mapIdToVo = new HashMap<>();
    /**
     * One instance is shared by every row's timeline layout, which getView tags with its position;
     * it is built in setupListeners from listView, so listView must already be set.
     */
    public QuickActionOnClickListener rowClickListener;
    public View.OnClickListener editClickListener;
    public View.OnClickListener duplicateClickListener;
    public View.OnClickListener viewClickListener;
    /**
     * Post whose delete result is awaited: genericAsyncTaskOnSuccess removes whatever this holds
     * when the server answers with status 200, so it must name the post the running task deletes.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    /**
     * Row index kept for SelectRowAdapter through getPosition and setPosition; -1 means no row,
     * and every successful removal sets it back to -1 because the remaining positions shift.
     */
    public int selectedPosition = -1;
    /**
     * Replaced on each options click by showPostOptions; hidePostOptions closes only the most
     * recent instance held here.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    public View.OnClickListener postOptionsClickListener;
    /**
     * Shared image loader used for every thumbnail, together with mDisplayOptions below.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions mDisplayOptions;
    public ListView listView;
    /**
     * Decides which timestamp, schedule labels, primary button and menu entries each row gets, and
     * whether the duplicate, view and edit paths switch the compose type; listeners read it at
     * click time, not when they are built.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;

    /**
     * listView and loadingType are stored before setupListeners because the row-click listener is
     * built from listView and the other listeners consult loadingType when clicked.
     */
    public PinterestTimelineAdapter(Auth auth, Fragment fragment, ListView listView, TimelineFragmentPresenter.LoadingType loadingType){
        super(auth, fragment);
        this.listView = listView;
        this.loadingType = loadingType;
        data = new ArrayList<>();
        // Called with the empty list just created, so the loop adds nothing and the call only
        // triggers notifyDataSetChanged.
        updateData(data, -1);
        imageLoader = ImageLoader.getInstance();
        setupListeners();
        // Image options shared by all thumbnails: the placeholder shows while loading, for an
        // empty URI and on failure; resetViewBeforeLoading clears a recycled view's old picture;
        // results are cached in memory and on disk, fade in over 300 ms and honour EXIF
        // orientation.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.v1_ic_takeoff_t_placeholder)
                .showImageOnLoading(R.drawable.v1_ic_takeoff_t_placeholder)
                .showImageOnFail(R.drawable.v1_ic_takeoff_t_placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .considerExifParams(true)
                .build();
    }

    /**
     * Rebuilds a compose-ready PublishPost from a timeline row. Two tests pick one of four
     * factories: a non-empty link in the platform options selects the WithLink variants, and
     * isPending selects the scheduled variant over the archive one. All four receive the same id,
     * text, media, time type, sent time, location, source meta and platform options, and each
     * result passes through addNetworkOptions. Example: a pending manual post with an empty link
     * goes to newInstanceFromScheduled with MANUAL_TIME.
     */
    @Override
    public PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo takeOffTimeLineItemVo, PublishPost.ComposeType composeType) {

        // Best time unless the row was scheduled manually.
        PostTimeOption.Option.Type type = PostTimeOption.Option.Type.BEST_TIME;
        if (takeOffTimeLineItemVo.isManual()) {
            type = PostTimeOption.Option.Type.MANUAL_TIME;
        }
        // The post targets a single account group, the current auth uid.
        List<String> accountGroups = new ArrayList<>();
        accountGroups.add(auth.getAuthUid());

        PublishPost post = null;
        // A null options object and an empty link both lead to the link-free factories below.
        if (takeOffTimeLineItemVo.getPlatformOptions() != null &&
                !TextUtils.isEmpty(takeOffTimeLineItemVo.getPlatformOptions().getLink())) {
            // Only the URL is known here; the other Link fields are passed as two empty strings
            // and null.
            Link link = new Link(takeOffTimeLineItemVo.getPlatformOptions().getLink(), "", "", null);
            PublishPost archivedPost;
            if (takeOffTimeLineItemVo.isPending()) {
                // Pending rows are still scheduled, so the scheduled factory is used; the sent
                // time is given to java.util.Date as epoch milliseconds.
                archivedPost = PublishPost.newInstanceFromScheduledWithLink(takeOffTimeLineItemVo.getId(),
                        composeType,
                        takeOffTimeLineItemVo.getText(),
                        takeOffTimeLineItemVo.getImages(),
                        takeOffTimeLineItemVo.getVideos(),
                        type,
                        new Date(takeOffTimeLineItemVo.getSentTime()),
                        accountGroups,
                        takeOffTimeLineItemVo.getLocation(),
                        link,
                        takeOffTimeLineItemVo.getSourceMeta(),
                        takeOffTimeLineItemVo.getPlatformOptions());
                post = addNetworkOptions(takeOffTimeLineItemVo, archivedPost);
            } else {

                // Rows that are no longer pending are rebuilt through the archive factory with the
                // same arguments.
                archivedPost = PublishPost.newInstanceFromArchiveWithLink(takeOffTimeLineItemVo.getId(),
                        composeType,
                        takeOffTimeLineItemVo.getText(),
                        takeOffTimeLineItemVo.getImages(),
                        takeOffTimeLineItemVo.getVideos(),
                        type,
                        new Date(takeOffTimeLineItemVo.getSentTime()),
                        accountGroups,
                        takeOffTimeLineItemVo.getLocation(),
                        link,
                        takeOffTimeLineItemVo.getSourceMeta(),
                        takeOffTimeLineItemVo.getPlatformOptions());

                post = addNetworkOptions(takeOffTimeLineItemVo, archivedPost);
            }
        } else {
            PublishPost archivedPost;
            if (takeOffTimeLineItemVo.isPending()) {
                archivedPost = PublishPost.newInstanceFromScheduled(takeOffTimeLineItemVo.getId(),
                        composeType,
                        takeOffTimeLineItemVo.getText(),
                        takeOffTimeLineItemVo.getImages(),
                        takeOffTimeLineItemVo.getVideos(),
                        type,
                        new Date(takeOffTimeLineItemVo.getSentTime()),
                        accountGroups,
                        takeOffTimeLineItemVo.getLocation(),
                        takeOffTimeLineItemVo.getSourceMeta(),
                        takeOffTimeLineItemVo.getPlatformOptions());
                post = addNetworkOptions(takeOffTimeLineItemVo, archivedPost);
            } else {
                archivedPost = PublishPost.newInstanceFromArchive(takeOffTimeLineItemVo.getId(),
                        composeType,
                        takeOffTimeLineItemVo.getText(),
                        takeOffTimeLineItemVo.getImages(),
                        takeOffTimeLineItemVo.getVideos(),
                        type,
                        new Date(takeOffTimeLineItemVo.getSentTime()),
                        accountGroups,
                        takeOffTimeLineItemVo.getLocation(),
                        takeOffTimeLineItemVo.getSourceMeta(),
                        takeOffTimeLineItemVo.getPlatformOptions());
                post = addNetworkOptions(takeOffTimeLineItemVo, archivedPost);
            }
        }
        return post;
    }

    /**
     * Attaches the row's Pinterest options to the post under PINTEREST_OPTIONS by handing it a new
     * single-entry map; with null options the post is returned untouched. The same post object is
     * returned in both cases.
     */
    public final PublishPost addNetworkOptions(TakeOffTimeLineItemVo takeOffTimeLineItemVo, PublishPost post) {
        if (takeOffTimeLineItemVo.getPlatformOptions() != null) {
            HashMap<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> map = new HashMap<>();
            map.put(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS, takeOffTimeLineItemVo.getPlatformOptions());
            post.setNetworkOptions(map);
        }
        return post;
    }

    /**
     * Builds the listeners once per adapter so getView can attach the same instances to every
     * recycled row. The four View.OnClickListeners do nothing when the fragment is not added, and
     * they record any exception in Crashlytics instead of letting it reach the list. Edit,
     * duplicate and view read the clicked row's post from its R.integer.takeoff_time_line_item
     * tag.
     */
    public final void setupListeners() {
        // Attached to the label of editable posts in draft, load and load-next lists, and to rows
        // in any other mode that are not POSTED or SENT; it opens the compose screen through
        // getIntentForCompose.
        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is held through a weak reference; the isAdded check keeps clicks
                // that arrive after detaching from reaching getActivity or startActivityForResult.
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_EDIT_POST, "Button Clicked");
                        // getView sets this tag on the label view the listener is attached to.
                        TakeOffTimeLineItemVo timeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        Intent intent = getIntentForCompose(timeLineItemVo, PublishPost.ComposeType.EDIT);
                        // Started from the fragment with request code 162, so the result comes
                        // back to the fragment's onActivityResult.
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        // Replaces the default transition with the grow-from-bottom enter and
                        // end-out exit animations.
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };
        // In this adapter it is attached only to the label of rejected posts in draft, load and
        // load-next lists, and it opens a copy of the post in the compose screen.
        duplicateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_DUPLICATE_POST, "Button Clicked");
                        TakeOffTimeLineItemVo timeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        // The copy is built as EDIT; in draft, load and load-next lists it is
                        // switched to NEW.
                        PublishPost publishPost = getPostFromTimelineVo(timeLineItemVo, PublishPost.ComposeType.EDIT);
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            publishPost.setComposeType(PublishPost.ComposeType.NEW);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Attached to posts that are neither rejected nor editable in draft, load and load-next
        // lists.
        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_VIEW_POST, "Button Clicked");
                        TakeOffTimeLineItemVo timeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        // Built as EDIT, like the duplicate copy; in draft, load and load-next
                        // lists it opens read-only as NON_EDITABLE instead.
                        PublishPost publishPost = getPostFromTimelineVo(timeLineItemVo, PublishPost.ComposeType.EDIT);
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT || loadingType == TimelineFragmentPresenter.LoadingType.LOAD
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Attached to each row's options button; it builds the menu entries from loadingType, then
        // shows the tooltip. Review lists get Edit (EDIT_AND_APPROVE) and Reject; other lists get
        // Post now, except drafts, followed by Delete. Example: a load-next list shows Post now
        // and Delete, while a draft list shows only Delete.
        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        List<TimelinePostOptions> optionsList = new ArrayList<>();
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                            optionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT),
                                    Synora.getInstance().getString(R.string.edit_and_approve_subtitle),
                                    TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE));

                            optionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title),
                                    Synora.getInstance().getString(R.string.reject_subtitle),
                                    TimelinePostOptions.PostOptionsType.REJECT));
                        } else {
                            if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                                optionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title),
                                        Synora.getInstance().getString(R.string.post_now_subtitle),
                                        TimelinePostOptions.PostOptionsType.POSTNOW));
                            }
                            optionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title),
                                    Synora.getInstance().getString(R.string.delete_subtitle),
                                    TimelinePostOptions.PostOptionsType.DELETE));
                        }
                        // v is the options button; the tooltip callback later reads both its menu
                        // icon and its item tag.
                        showPostOptions(v, optionsList);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };
        // Gives QuickActionOnClickListener the list view and this adapter, which it receives as a
        // SelectRowAdapter.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, this);

    }

    /**
     * Creates a fresh tooltip menu in the view's context and shows it 200 ms later on a Handler
     * bound to the calling thread's looper. The menu is stored in postOptionsToolTipMenu before
     * the delay, so hidePostOptions can reach it from the selection callback.
     */
    public void showPostOptions(View view, List<TimelinePostOptions> optionsList) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);
        new Handler().postDelayed(()-> showPostOptionsTooltip(view , optionsList), 200);
    }

    /**
     * Anchors the tooltip at the centre of the row's menu icon in window coordinates and routes
     * the chosen entry. Example: an icon at window position (600, 1200) sized 49 by 40 gives
     * centreX 600 + 49/2 = 624 with integer division, and centreY 1200 + 20 = 1220. topView must
     * be the options button, since both the icon lookup and the post tag are read from it.
     */
    public final void showPostOptionsTooltip(View topView, List<TimelinePostOptions> optionsList) {
        int[] location = new int[2];
        TextViewPlus buttonMenu = (TextViewPlus) topView.findViewById(R.id.schedule_button_menu_icon);
        buttonMenu.getLocationInWindow(location);
        int centerX = location[0] + buttonMenu.getWidth() / 2;
        int centerY = location[1] + buttonMenu.getHeight() / 2;
        postOptionsToolTipMenu.showToolTip(optionsList, topView, topView, 0, centerX, centerY, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions postOptions) {
                // The menu is closed first, before any chosen action runs.
                hidePostOptions();
                if (postOptions.getType() == TimelinePostOptions.PostOptionsType.POSTNOW) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo timeLineItemVo = (TakeOffTimeLineItemVo) topView.getTag(R.integer.takeoff_time_line_item);
                            // Post now is gated: unless the row's trial status is UNLOCKED, a user
                            // whose UI version is not zero gets showBahubaliPopup with the row's
                            // status and preselected feature id instead of postNow.
                            if (timeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED
                                    && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                showBahubaliPopup(timeLineItemVo.getBahubaliTrialStatus(), timeLineItemVo.getPreSelectedFeatureID());
                            } else {
                                postNow(timeLineItemVo);
                            }
                        } catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (postOptions.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            // The dialog gets the row together with this adapter as its
                            // TakeOffDeletePostDialogFragment.Listener. It is shown on the
                            // activity's support fragment manager under the tag DeletePostDialog.
                            TakeOffDeletePostDialogFragment takeOffDeletePostDialogFragment = new TakeOffDeletePostDialogFragment();
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) topView.getTag(R.integer.takeoff_time_line_item);
                            takeOffDeletePostDialogFragment.setData(takeOffTimeLineItemVo, PinterestTimelineAdapter.this);
                            takeOffDeletePostDialogFragment.show(fragmentActivityWeakReference.get().getActivity().getSupportFragmentManager(), "DeletePostDialog");
                            // The delete event is tracked when the dialog opens; a second event
                            // reading Deleted Successfully follows only on a 200 reply.
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_DELETE_POST, "Button Clicked");
                        } catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }

                    }
                } else if (postOptions.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) topView.getTag(R.integer.takeoff_time_line_item);
                            // The reject dialog's callback, set in openRejectPostPopup, removes
                            // the row once the rejection succeeds.
                            openRejectPostPopup(takeOffTimeLineItemVo);
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_REJECT_POST, "Button Clicked");
                        } catch (Exception e ) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPostOptionsToolTipDismiss() {
            }
        });
    }

    /**
     * Closes the most recent tooltip; showPostOptions must have run first, since the field starts
     * out null.
     */
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Builds the compose intent for edit or reschedule. Drafts are forced to EDIT_AND_APPROVE
     * whatever composeType was asked for. When the row has boards, the Pinterest-specific entry
     * points are used; otherwise the generic timeline ones are. For RESCHEDULE the extra flag is
     * true unless the row is POSTED, so a SENT row passes true and a POSTED row passes false.
     */
    public final Intent getIntentForCompose(TakeOffTimeLineItemVo timeLineItemVo, PublishPost.ComposeType composeType) {
        PublishPost publishPost = getPostFromTimelineVo(timeLineItemVo, composeType);
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
        }
        Intent intent = null;
        if (timeLineItemVo.getPlatformOptions() != null && timeLineItemVo.getPlatformOptions().getBoards() != null) {
            Map<String, Set<Board>> circleMap = new HashMap<>();
            // Boards are keyed by the current auth uid and copied into a HashSet, so equal boards
            // collapse into one entry.
            circleMap.put(auth.getAuthUid(), new HashSet<>(timeLineItemVo.getPlatformOptions().getBoards()));
            if (composeType == PublishPost.ComposeType.RESCHEDULE) {
                intent = ThreadComposeActivity.getCallingIntentForPinterestRepost(fragmentActivityWeakReference.get().getContext(), publishPost, circleMap, timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED ? false : true);
            } else {
                intent = ThreadComposeActivity.getCallingIntentForPinterest(fragmentActivityWeakReference.get().getContext(), publishPost, circleMap);
            }
        } else {
            if (composeType == PublishPost.ComposeType.RESCHEDULE) {
                intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(fragmentActivityWeakReference.get().getContext(), publishPost, timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED ? false : true);
            } else {
                intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
            }
        }
        return intent;
    }

    /**
     * Appends only posts whose id is not yet in mapIdToVo, refreshes the list once and returns how
     * many were added. With dataChangeType -1 the batch keeps its order; any other value walks it
     * backwards. Example: batch [A, B, C] with C already shown adds A then B for -1, but B then A
     * otherwise, returning 2 in both cases. An id repeated inside one batch is added once, because
     * the map is filled as the loop goes.
     */
    @Override
    public int updateData(List<TakeOffTimeLineItemVo> vos, int dataChangeType) {
        int countUpdated = 0;
        if(dataChangeType != -1) {
            for (int i = vos.size() - 1; i >= 0; i--) {
                if(!mapIdToVo.containsKey(vos.get(i).getId())) {
                    data.add(vos.get(i));
                    mapIdToVo.put(vos.get(i).getId(), vos.get(i).getSentTime());
                    countUpdated++;
                }
            }
        }else{
            for(TakeOffTimeLineItemVo vo : vos){
                if(!mapIdToVo.containsKey(vo.getId())) {
                    data.add(vo);
                    mapIdToVo.put(vo.getId(), vo.getSentTime());
                    countUpdated++;
                }
            }
        }
        // Called even when nothing was added.
        notifyDataSetChanged();
        return countUpdated;
    }

    /**
     * Empties both the rows and the id map, so later updateData calls accept every id again.
     */
    @Override
    public void clearData(){
        data.clear();
        mapIdToVo.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public TakeOffTimeLineItemVo getItem(int i) {
        return data.get(i);
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    /**
     * Binds one row. A new row is inflated and its views are cached in a PinterestTimeLineHolder
     * stored as the row's tag; a recycled row reuses that holder. Each bind then sets
     * visibilities, padding, texts, tags, listeners, background colours and statistics views
     * again, because a recycled row still shows the state of the item it held before.
     */
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final TakeOffTimeLineItemVo currentItem = getItem(position);

        final PinterestTimeLineHolder pinterestTimeLineHolder;

        if(rowView == null){
            rowView = View.inflate(fragmentActivityWeakReference.get().getContext(), R.layout.pinterest_timeline_listview_item, null);

            pinterestTimeLineHolder = new PinterestTimeLineHolder();
            pinterestTimeLineHolder.position = position;
            pinterestTimeLineHolder.textAreaLayout = (RelativeLayout) rowView.findViewById(R.id.pinterest_timeline_item_layout_time);
            pinterestTimeLineHolder.timelineImageLayout = rowView.findViewById(R.id.pinterest_timeline_item_image_layout);
            pinterestTimeLineHolder.timelineImageView = (MaskImageView) rowView.findViewById(R.id.pinterest_timeline_item_imageView);
            pinterestTimeLineHolder.timelineImageView2 = (MaskImageView) rowView.findViewById(R.id.pinterest_timeline_item_imageView_2);
            pinterestTimeLineHolder.timelineImageView3 = (MaskImageView) rowView.findViewById(R.id.pinterest_timeline_item_imageView_3);
            pinterestTimeLineHolder.tvCaptionSmall = (TextView) rowView.findViewById(R.id.pinterest_timeline_item_textView_caption_Small);
            pinterestTimeLineHolder.tvCaptionBig = (TextView) rowView.findViewById(R.id.pinterest_timeline_item_textView_caption_Big);
            pinterestTimeLineHolder.leftQuote = (TextView) rowView.findViewById(R.id.pinterest_timeline_left_quote);

            pinterestTimeLineHolder.tvTime = (TextView) rowView.findViewById(R.id.pinterest_timeline_item_textView_time);
            pinterestTimeLineHolder.tvTimeDay =(TextView) rowView.findViewById(R.id.pinterest_timeline_item_textView_hours);
            pinterestTimeLineHolder.layoutTimeLine = rowView.findViewById(R.id.pinterest_layout_time_line_item_layout);
            pinterestTimeLineHolder.layoutTimeLineButtonView = rowView.findViewById(R.id.pinterest_layout_time_line_button_layout);
            pinterestTimeLineHolder.postOptionsButton = (RelativeLayout) rowView.findViewById(R.id.schedule_button);
            // The options listener is attached once, at inflation, because it is the same for
            // every item; it reads the current item from the tag set on each bind.
            pinterestTimeLineHolder.postOptionsButton.setOnClickListener(postOptionsClickListener);
            pinterestTimeLineHolder.postOptionsSeparatorView = rowView.findViewById(R.id.schedule_button_line_separator);
            pinterestTimeLineHolder.postOptionsMenuTextView = (TextView) rowView.findViewById(R.id.schedule_button_menu_icon);
            pinterestTimeLineHolder.postOptionsButtonText = (TextView) rowView.findViewById(R.id.schedule_button_text);

            pinterestTimeLineHolder.tvNotPosted = (TextView) rowView.findViewById(R.id.pinterest_timeline_not_posted_text);

            pinterestTimeLineHolder.statisticsContainer = (LinearLayout) rowView.findViewById(R.id.pinterest_layout_time_line_statistics_container);
            pinterestTimeLineHolder.postSatisticsViewContainer = (LinearLayout) rowView.findViewById(R.id.timeline_post_statistics_view_container);

            // The quote and the big caption use the custom font from assets; the typeface is
            // created only when a row is inflated, not on reuse.
            pinterestTimeLineHolder.leftQuote.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));
            pinterestTimeLineHolder.tvCaptionBig.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));

            pinterestTimeLineHolder.postCreatedByTextView = (TextViewPlus) rowView.findViewById(R.id.post_created_by_textview);
            pinterestTimeLineHolder.activityInfoTextView = (TextViewPlus) rowView.findViewById(R.id.approval_activity_info_textview);
            pinterestTimeLineHolder.scheduleTimeLayout = (LinearLayout) rowView.findViewById(R.id.schedule_time_layout);
            pinterestTimeLineHolder.postScheduledTimeTextView = (TextViewPlus) rowView.findViewById(R.id.post_schedule_time_textview);
            pinterestTimeLineHolder.rejectedLayout = (LinearLayout) rowView.findViewById(R.id.rejected_layout);
            pinterestTimeLineHolder.approvalActionLayout = (LinearLayout) rowView.findViewById(R.id.approval_action_layout);
            pinterestTimeLineHolder.approvalActionTextView = (TextViewPlus) rowView.findViewById(R.id.approval_action_textview);
            pinterestTimeLineHolder.approverNameTimeLayout = (RelativeLayout) rowView.findViewById(R.id.approver_name_time_layout);
            rowView.setTag(pinterestTimeLineHolder);
        } else {
            pinterestTimeLineHolder = (PinterestTimeLineHolder) rowView.getTag();
        }

        // Refreshed on every bind because a recycled holder still carries the position of its
        // previous item.
        pinterestTimeLineHolder.position = position;
        // The timeline layout carries the position as its tag for the shared row-click listener.
        pinterestTimeLineHolder.layoutTimeLine.setTag(position);
        pinterestTimeLineHolder.layoutTimeLine.setOnClickListener(rowClickListener);

        // Draft and review rows show when the post was created; the other lists show when it was
        // sent.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            pinterestTimeLineHolder.tvTime.setText(" - " + DateUtil.getFormatTime(currentItem.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            pinterestTimeLineHolder.tvTimeDay.setText(DateUtil.getDate(currentItem.getCreatedAt()));
        } else {
            pinterestTimeLineHolder.tvTime.setText(" - " + DateUtil.getFormatTime(currentItem.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            pinterestTimeLineHolder.tvTimeDay.setText(DateUtil.getDate(currentItem.getSentTime()));
        }

        // Videos take precedence over images: with at least one video, the small caption and the
        // image layout with its three MaskImageViews are used, even if the post also has images.
        if (currentItem.getVideos() != null && currentItem.getVideos().size() > 0) {
            pinterestTimeLineHolder.tvCaptionBig.setVisibility(View.GONE);
            pinterestTimeLineHolder.leftQuote.setVisibility(View.GONE);
            pinterestTimeLineHolder.timelineImageLayout.setVisibility(View.VISIBLE);
            pinterestTimeLineHolder.tvCaptionSmall.setVisibility(View.VISIBLE);
            pinterestTimeLineHolder.tvCaptionSmall.setText(currentItem.getText());
            // Padding values go through JUFUtil.dipToPixels: left 0 next to media, top 5, right 20
            // and bottom 0; the text-only case below uses a left of 20 instead.
            pinterestTimeLineHolder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            setVideoThumbnail(new ArrayList<>(currentItem.getVideos()), pinterestTimeLineHolder.timelineImageView, pinterestTimeLineHolder.timelineImageView2, pinterestTimeLineHolder.timelineImageView3, imageLoader, mDisplayOptions);
        } else {
            // Reads as images empty or null; && binds tighter than ||, so a null list never
            // reaches size().
            if (currentItem.getImages() != null && currentItem.getImages().size() == 0 || currentItem.getImages() == null) {
                pinterestTimeLineHolder.timelineImageLayout.setVisibility(View.GONE);
                pinterestTimeLineHolder.tvCaptionSmall.setVisibility(View.GONE);
                pinterestTimeLineHolder.tvCaptionBig.setVisibility(View.VISIBLE);
                pinterestTimeLineHolder.leftQuote.setVisibility(View.GONE);
                pinterestTimeLineHolder.textAreaLayout.setPadding((int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
                // Text-only rows show the post text, or the Pinterest link when the text is empty
                // and platform options exist.
                if (!TextUtils.isEmpty(currentItem.getText())) {
                    pinterestTimeLineHolder.tvCaptionBig.setText(currentItem.getText());
                } else if (currentItem.getPlatformOptions() != null) {
                    pinterestTimeLineHolder.tvCaptionBig.setText(currentItem.getPlatformOptions().getLink());
                }
            } else {
                pinterestTimeLineHolder.tvCaptionBig.setVisibility(View.GONE);
                pinterestTimeLineHolder.leftQuote.setVisibility(View.GONE);
                pinterestTimeLineHolder.timelineImageLayout.setVisibility(View.VISIBLE);
                pinterestTimeLineHolder.tvCaptionSmall.setVisibility(View.VISIBLE);
                pinterestTimeLineHolder.tvCaptionSmall.setText(currentItem.getText());
                pinterestTimeLineHolder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
                // Images are given the first two image views; the video case above also passes the
                // third.
                setImageThumbnail(new ArrayList<>(currentItem.getImages()), pinterestTimeLineHolder.timelineImageView, pinterestTimeLineHolder.timelineImageView2, imageLoader, mDisplayOptions);
            }
        }

        // The image layout receives the item tag a few lines below, so this listener sits on a
        // view that carries the current post.
        pinterestTimeLineHolder.timelineImageLayout.setOnClickListener(thumbnailClickListener);
        // The not-posted notice shows for any non-null status other than POSTED, including SENT.
        if (currentItem.getStatus() == null) {
            pinterestTimeLineHolder.tvNotPosted.setVisibility(View.GONE);
        } else if (currentItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
            pinterestTimeLineHolder.tvNotPosted.setVisibility(View.GONE);
        } else {
            pinterestTimeLineHolder.tvNotPosted.setVisibility(View.VISIBLE);
        }

        if (currentItem.isPending()) {
            pinterestTimeLineHolder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, currentItem);
        } else {
            pinterestTimeLineHolder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, currentItem);
        }
        // Tagged on both the button and its label because the post-options listener sits on the
        // button and the primary action listeners sit on the label.
        pinterestTimeLineHolder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item, currentItem);
        pinterestTimeLineHolder.postOptionsButton.setTag(R.integer.takeoff_time_line_item, currentItem);

        // Background colours are reapplied on each bind.
        pinterestTimeLineHolder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));
        pinterestTimeLineHolder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));

        //statistics
        pinterestTimeLineHolder.postSatisticsViewContainer.removeAllViews();
        // The statistics views are rebuilt from scratch on each bind after the container is
        // emptied; a null statistics map hides the whole block.
        if(currentItem.getPostStatistics() != null) {
            // Each entry becomes one view. A view without layout params gets width 0 and weight 1,
            // so the entries share the row equally; for example, three entries each take a third
            // of the width.
            for (Map.Entry<String, Integer> entry : currentItem.getPostStatistics().entrySet()) {
                TimelinePostStatisticsView statisticsView = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                statisticsView.setupView(entry.getKey(), entry.getValue());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statisticsView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                }
                statisticsView.setLayoutParams(layoutParams);
                pinterestTimeLineHolder.postSatisticsViewContainer.addView(statisticsView);
            }
            pinterestTimeLineHolder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            pinterestTimeLineHolder.statisticsContainer.setVisibility(View.GONE);
        }

        // The primary button is chosen in this order: a POSTED or SENT row is rescheduled whatever
        // the list; otherwise review lists approve; draft, load and load-next lists duplicate
        // rejected posts, edit editable ones and otherwise only view them with the menu hidden;
        // any other list edits.
        if (currentItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED
                || currentItem.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
            pinterestTimeLineHolder.postOptionsButtonText.setText("Reschedule");
            pinterestTimeLineHolder.postOptionsButtonText.setOnClickListener(rescheduleClickListener);
            showMenuOptions(rowView.getContext(), pinterestTimeLineHolder.postOptionsButtonText, pinterestTimeLineHolder.postOptionsMenuTextView, pinterestTimeLineHolder.postOptionsSeparatorView);
        } else if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            pinterestTimeLineHolder.postOptionsButtonText.setText("Approve");
            pinterestTimeLineHolder.postOptionsButtonText.setOnClickListener(approveClickListener);
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            if (currentItem.getRejectedBy() != null) {
                pinterestTimeLineHolder.postOptionsButtonText.setText("Duplicate");
                pinterestTimeLineHolder.postOptionsButtonText.setOnClickListener(duplicateClickListener);
                showMenuOptions(rowView.getContext(), pinterestTimeLineHolder.postOptionsButtonText, pinterestTimeLineHolder.postOptionsMenuTextView, pinterestTimeLineHolder.postOptionsSeparatorView);
            } else if (currentItem.isCanEdit()) {
                pinterestTimeLineHolder.postOptionsButtonText.setText("Edit");
                pinterestTimeLineHolder.postOptionsButtonText.setOnClickListener(editClickListener);
                showMenuOptions(rowView.getContext(), pinterestTimeLineHolder.postOptionsButtonText, pinterestTimeLineHolder.postOptionsMenuTextView, pinterestTimeLineHolder.postOptionsSeparatorView);
            } else {
                pinterestTimeLineHolder.postOptionsButtonText.setText("View");
                pinterestTimeLineHolder.postOptionsButtonText.setOnClickListener(viewClickListener);
                hideMenuOptions(rowView.getContext(), pinterestTimeLineHolder.postOptionsButtonText, pinterestTimeLineHolder.postOptionsMenuTextView, pinterestTimeLineHolder.postOptionsSeparatorView);
            }
        } else {
            pinterestTimeLineHolder.postOptionsButtonText.setText("Edit");
            pinterestTimeLineHolder.postOptionsButtonText.setOnClickListener(editClickListener);
        }

        // A null or empty creator name falls back to the no_name_text string.
        String createdBy = currentItem.getCreatedByUsername();
        if (createdBy!= null && !createdBy.isEmpty()) {
            pinterestTimeLineHolder.postCreatedByTextView.setText(createdBy);
        } else {
            pinterestTimeLineHolder.postCreatedByTextView.setText(rowView.getContext().getString(R.string.no_name_text));
        }

        // Draft and review rows replace the time lines with the scheduled time, which reads Best
        // Time for non-manual posts; the other lists keep the time and show the activity info line
        // only when the post has activities.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            pinterestTimeLineHolder.tvTime.setVisibility(View.GONE);
            pinterestTimeLineHolder.tvTimeDay.setVisibility(View.GONE);
            pinterestTimeLineHolder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            if (currentItem.isManual()) {
                pinterestTimeLineHolder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(currentItem.getScheduledTime()));
            } else {
                pinterestTimeLineHolder.postScheduledTimeTextView.setText("Best Time");
            }
        } else {
            pinterestTimeLineHolder.tvTime.setVisibility(View.VISIBLE);
            pinterestTimeLineHolder.tvTimeDay.setVisibility(View.VISIBLE);
            pinterestTimeLineHolder.scheduleTimeLayout.setVisibility(View.GONE);
            if (currentItem.getActivities() != null && !currentItem.getActivities().isEmpty()) {
                pinterestTimeLineHolder.activityInfoTextView.setVisibility(View.VISIBLE);
            } else {
                pinterestTimeLineHolder.activityInfoTextView.setVisibility(View.GONE);
            }
        }

        // Review rows always read Pending review. Elsewhere, a rejected post shows the rejected
        // block, and only drafts with activities show the approval label.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            pinterestTimeLineHolder.rejectedLayout.setVisibility(View.GONE);
            pinterestTimeLineHolder.approvalActionLayout.setVisibility(View.VISIBLE);
            pinterestTimeLineHolder.approvalActionTextView.setText("Pending review");
        } else {
            if (currentItem.getRejectedBy() != null) {
                pinterestTimeLineHolder.rejectedLayout.setVisibility(View.VISIBLE);
                pinterestTimeLineHolder.approvalActionLayout.setVisibility(View.GONE);
            } else {
                pinterestTimeLineHolder.rejectedLayout.setVisibility(View.GONE);
                if (currentItem.getActivities() != null && !currentItem.getActivities().isEmpty()
                        && loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                    pinterestTimeLineHolder.approvalActionLayout.setVisibility(View.VISIBLE);
                    // The label shows the last entry of the activity list. Only draft lists reach
                    // this branch.
                    TakeOffTimeLineItemVo.ApprovalActivity approvalActivity
                            = currentItem.getActivities().get(currentItem.getActivities().size() - 1);
                    pinterestTimeLineHolder.approvalActionTextView.setText(approvalActivity.getStatusDisplayName());
                } else {
                    pinterestTimeLineHolder.approvalActionLayout.setVisibility(View.GONE);
                }
            }
        }

        // Created per bind so that it captures this row's currentItem; it opens the activity
        // dialog only when the post has activities, so a click on a row without any does nothing.
        View.OnClickListener activityListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem.getActivities() != null && !currentItem.getActivities().isEmpty()) {
                    ApprovalActivityDialog activityDialog = ApprovalActivityDialog.newInstance
                            (currentItem.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY);
                    FragmentManager fm = fragmentActivityWeakReference.get().getFragmentManager();
                    activityDialog.show(fm, getClass().getName());
                }
            }
        };
        pinterestTimeLineHolder.approverNameTimeLayout.setOnClickListener(activityListener);
        pinterestTimeLineHolder.approvalActionLayout.setOnClickListener(activityListener);
        // Opens the rejection dialog with the rejecter's name and the rejection reason of this
        // row's post.
        pinterestTimeLineHolder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ApprovalActivityDialog dialog = ApprovalActivityDialog.newInstance(currentItem.getRejectedByUsername(),
                        currentItem.getRejectionReason(),
                        ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON);
               FragmentManager fragmentManager = fragmentActivityWeakReference.get().getFragmentManager();
               dialog.show(fragmentManager, getClass().getName());
            }
        });
        return rowView;
    }

    /**
     * Returns the selected row for SelectRowAdapter, or -1 when nothing is selected.
     */
    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Records the post whose delete result genericAsyncTaskOnSuccess will act on; it must run
     * before the task's success arrives.
     */
    @Override
    public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
    }

    /**
     * Starts the delete request with the given credentials and post id, with this adapter as its
     * listener so the server reply reaches genericAsyncTaskOnSuccess.
     */
    @Override
    public void startDeleteTask(String authUid, String accessToken, String postId) {
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), authUid, accessToken, postId);
        takeOffDeletePostTask.setmListener(PinterestTimelineAdapter.this);
        takeOffDeletePostTask.execute();
    }

    /**
     * Closes the confirmation dialog, then sends the approval for the post id under the current
     * auth uid. On success the captured vo is removed from data, the list refreshes and the
     * selection is cleared; an error is only logged.
     */
    public final void approvePost(final TakeOffTimeLineItemVo vo, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        ApprovePostTask approvePostTask =
                new ApprovePostTask(vo.getId(), auth.getAuthUid(), new WebServiceSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccessfulResponse(JSONObject response) {
                        data.remove(vo);
                        notifyDataSetChanged();
                        selectedPosition = -1;
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                        Log.d(getClass().getName(), errorVo.getError());
                    }
                });
        approvePostTask.execute();
    }

    /**
     * Asks for confirmation in a CFAlertDialog built on the view's context, after storing vo in
     * takeOffTimeLineItemVo. Approve hands the dialog to the overload above, which dismisses it
     * and sends the request; Cancel only dismisses.
     */
    @Override
    public void approvePost(final TakeOffTimeLineItemVo vo, final View view) {
        takeOffTimeLineItemVo = vo;
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(view.getContext())
                .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT));
        builder.addButton(view.getContext().getString(R.string.APPROVE), ContextCompat.getColor(view.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            approvePost(vo, dialog);
        })
        .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            dialog.dismiss();
        })
        .show();

    }

    /**
     * Shows the reject dialog for the post id under the current auth uid. Once the dialog reports
     * success, its callback removes the captured vo, refreshes the list and clears the selection.
     */
    public final void openRejectPostPopup(final TakeOffTimeLineItemVo vo) {
        RejectPostDialog rejectPostDialog = RejectPostDialog.newInstance(auth.getAuthUid(), vo.getId(), new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                data.remove(vo);
                notifyDataSetChanged();
                selectedPosition = -1;
            }
        });
        rejectPostDialog.show(fragmentActivityWeakReference.get().getFragmentManager(), "Reject popup");
    }

    /**
     * Handles the delete task's reply. Only a String payload is parsed as JSON. A status of 200
     * removes takeOffTimeLineItemVo, refreshes the list and clears the selection; any other status
     * is logged to Crashlytics and shown as a toast; a reply without a status does nothing. The
     * parameter shadows the field, so the list is reached as this.data. Example: {"status":500}
     * leaves the row and shows the failure toast.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object data) {
        if (data instanceof String) {
            String result = (String) data;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        try {
                            this.data.remove(takeOffTimeLineItemVo);
                            notifyDataSetChanged();
                            selectedPosition = -1;
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_DELETE_POST, "Deleted Successfully");
                        } catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log("Could not delete: Pinterest timeline: Server returned " + status);
                        Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is recorded in Crashlytics and leaves the list unchanged.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object data) {

    }

    @Override
    public void genericAsyncTaskOnProgress(String key, String message) {

    }

    /**
     * Passes the list view and this adapter to QuickActionOnClickListener and adds nothing to its
     * click handling.
     */
    public class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {
        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter adapter) {
            super(listView, adapter);
        }
        @Override
        public void onClick(View view) {
            super.onClick(view);
        }
    }
    /**
     * Caches one inflated row's views so that a recycled row skips findViewById; getView stores it
     * as the row's tag and refreshes position on every bind.
     */
    public class PinterestTimeLineHolder implements PositionHolder {
        public RelativeLayout textAreaLayout;
        public View timelineImageLayout;
        public MaskImageView timelineImageView;
        public MaskImageView timelineImageView2;
        public MaskImageView timelineImageView3;
        public TextView tvCaptionSmall, tvCaptionBig, leftQuote, tvTime, tvTimeDay, tvNotPosted;
        public View  layoutTimeLine, layoutTimeLineButtonView;
        public TextView postOptionsMenuTextView;
        public TextView postOptionsButtonText;
        public RelativeLayout postOptionsButton;
        public View postOptionsSeparatorView;
        public TextViewPlus postCreatedByTextView, activityInfoTextView, postScheduledTimeTextView, approvalActionTextView;
        public LinearLayout scheduleTimeLayout, rejectedLayout, approvalActionLayout;
        public RelativeLayout approverNameTimeLayout;

        public LinearLayout statisticsContainer;
        public LinearLayout postSatisticsViewContainer;

        public int position;
    }
}
