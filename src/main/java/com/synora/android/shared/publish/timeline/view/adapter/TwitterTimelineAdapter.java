/*
 * Backs a ListView of posts for one account, for the draft, review and main timelines (LOAD,
 * LOAD_NEXT). updateData appends items to data and skips ids it already knows, and getView binds
 * each item into a recycled row whose labels, menus and listeners depend on the item's status and
 * on loadingType. Row actions open the compose screen, a thread preview dialog, approval activity
 * or rejection dialogs, or a tooltip menu of post options. Delete, approve and reject go through a
 * confirmation or dialog, then a network task, and remove the row from data on success; permanent
 * deletion only shows a toast. Shared state includes takeOffTimeLineItemVo, the item the next
 * successful delete removes, and selectedPosition, which is reset to -1 after each removal.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions.PostOptionsType;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.network.ApprovePostTask;
import com.synora.android.shared.publish.timeline.network.DeletePostPermanentTask;
import com.synora.android.shared.publish.timeline.network.DeleteThreadPostPermanentTask;
import com.synora.android.shared.publish.timeline.network.TakeOffDeletePostTask;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter.LoadingType;
import com.synora.android.shared.publish.timeline.threadPostPreviewDialog.dialog.ThreadPostPreviewDialog;
import com.synora.android.shared.publish.timeline.view.TimelinePostStatisticsView;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityDialog;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityPresenter;
import com.synora.android.shared.publish.timeline.view.dialogPopup.RejectPostDialog;
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.utils.ToastUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shown overrides serve the implemented interfaces. getPosition and setPosition handle row
 * selection, genericAsyncTaskOnSuccess and genericAsyncTaskOnError receive delete task results,
 * deletePostPermanentlyOnSuccess and deletePostPermanentlyOnError receive permanent deletion
 * results, and setDeleteData and startDeleteTask serve the delete dialog flow.
 */
public class TwitterTimelineAdapter extends BaseTimelineAdapter
        implements SelectRowAdapter, GenericAsyncTaskListener, TakeOffDeletePostDialogFragment.Listener, DeletePostPermanentTask.DeletePostPermanentlyListener {
    /**
     * Rows in display order. getItem, getCount and every removal work on this list directly, so
     * each change here is followed by notifyDataSetChanged. updateData and clearData keep it in
     * step with mapIdToVo.
     */
    public List<TakeOffTimeLineItemVo> data;
    /**
     * Maps post id to sent time for each item that updateData appended. Within this class only the
     * keys are read, and only to reject duplicate ids. Removing a row from data leaves its id
     * here, so updateData will not add that post again until clearData empties both.
     */
    public Map<String, Long> mapIdToVo = new HashMap<String, Long>();
    /**
     * The post that the next successful delete result removes from data. deletePost, setDeleteData
     * and the View overload of approvePost set it, and genericAsyncTaskOnSuccess reads it. It
     * stays null until one of those runs.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    /**
     * Selected row index reported to SelectRowAdapter callers. -1 means no selection. It is
     * restored to -1 after every row removal so the old index is not kept once the list shrinks.
     */
    public int selectedPosition = -1;
    /**
     * The last confirmation dialog built. Every builder site checks it first, so a second
     * confirmation is not opened while one is on screen. All confirmations share this field, so an
     * open delete prompt also blocks an approve prompt.
     */
    public CFAlertDialog cfAlertDialog;

    /**
     * Shared Universal Image Loader instance, passed with mDisplayOptions to the thumbnail helpers
     * in getView.
     */
    public ImageLoader imageLoader;
    /**
     * Built once in the constructor. It shows the placeholder drawable for an empty URI, while
     * loading and on failure, and resets the view before each load so a recycled row doesn't keep
     * the previous image. It also caches in memory and on disk, fades in over 300 ms and applies
     * EXIF orientation.
     */
    public DisplayImageOptions mDisplayOptions;

    /**
     * The list this adapter feeds. rowClickListener is built from it, and deletePostPermanently
     * takes its dialog context from it because no clicked view is available there.
     */
    public ListView listView;
    /**
     * The timeline this adapter serves. It is fixed at construction and read in every listener and
     * in getView to choose labels, menu options, time fields and compose types.
     */
    public LoadingType loadingType;
    /**
     * A new menu is created by each showPostOptions call, and hidePostOptions closes whichever
     * menu is held here.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;

    /**
     * The base class receives auth and the fragment. The listeners below reach the hosting
     * fragment through fragmentActivityWeakReference.
     */
    public TwitterTimelineAdapter(Auth auth, Fragment fragment, ListView listView, LoadingType loadingType) {
        super(auth, fragment);
        this.listView = listView;
        this.loadingType = loadingType;
        data = new ArrayList<TakeOffTimeLineItemVo>();
        // data is still the new empty list, so this appends nothing and returns 0. Its only effect
        // is the notifyDataSetChanged call inside updateData.
        updateData(data, -1);
        this.imageLoader = ImageLoader.getInstance();
        // This must run after listView is assigned above, because QuickActionOnClickListnerImpl
        // receives listView when it is created.
        setupListeners();
        mDisplayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.v1_ic_takeoff_t_placeholder)
                .showImageOnLoading(R.drawable.v1_ic_takeoff_t_placeholder)
                .showImageOnFail(R.drawable.v1_ic_takeoff_t_placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .considerExifParams(true).
                        build();
    }

    /**
     * Builds the three compose-screen listeners and rowClickListener once per adapter. Every row
     * shares them, and each finds its post in the clicked view's takeoff_time_line_item tag, which
     * getView sets on the options button, its label and the thumbnail area. Every listener catches
     * any exception and records it to Crashlytics, so a failing click is logged instead of
     * crashing the screen.
     */
    public final void setupListeners() {
        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the fragment is still attached. A click that arrives after it is
                // detached does nothing.
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_EDIT_POST, "Button Clicked");
                        // getView sets this tag on postOptionsButtonText, the view this listener
                        // is attached to.
                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        // EDIT is kept for every loadingType except LOAD_DRAFT, which switches to
                        // EDIT_AND_APPROVE below.
                        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);

                        if(loadingType == LoadingType.LOAD_DRAFT) {
                            publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
                        }

                        // Starts the thread compose screen from the fragment rather than the
                        // activity, so the result is delivered to the fragment. Then it applies
                        // the grow-from-bottom enter animation.
                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    }catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        duplicateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DUPLICATE_POST, "Button Clicked");
                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        // Built as EDIT first. For LOAD_REVIEW, or any loadingType the check below
                        // doesn't match, it stays EDIT.
                        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);

                        // A post is duplicated as a new post from drafts, load and load-next.
                        if(loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                            publishPost.setComposeType(PublishPost.ComposeType.NEW);
                        }

                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    }catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_VIEW_POST, "Button Clicked");
                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);

                        // The draft and main timelines open the same screen read-only
                        // (NON_EDITABLE); other loadingTypes keep EDIT.
                        if(loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                            publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
                        }

                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    }catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Row taps go through this listener. It receives this adapter as the SelectRowAdapter,
        // whose getPosition and setPosition read and write selectedPosition.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, this);
    }

    /**
     * Listener for the Edit label; getView attaches it to postOptionsButtonText.
     */
    public View.OnClickListener editClickListener;
    /**
     * Listener for the Duplicate label shown on rejected items.
     */
    public View.OnClickListener duplicateClickListener;
    /**
     * Listener for the View label shown on items that cannot be edited.
     */
    public View.OnClickListener viewClickListener;
    /**
     * Rebuilt on every getView call around that row's item. Each row's options button keeps the
     * instance it was given, so this field only holds the most recent one.
     */
    public View.OnClickListener postOptionsClickListener;

    /**
     * Shared row-tap listener. getView stores the row position as the layoutTimeLine tag before
     * attaching it.
     */
    public QuickActionOnClickListener rowClickListener;
    /**
     * Adds no behaviour of its own: onClick only delegates to QuickActionOnClickListener.
     */
    public class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {
        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter rowAdapter) {
            super(listView, rowAdapter);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }


    /**
     * Replaces postOptionsToolTipMenu with a new menu tinted publish_blue. It then waits 200 ms on
     * a Handler bound to the calling thread's looper before positioning and showing the menu. The
     * view passed in must contain the schedule_button_menu_icon view that showPostOptionsTooltip
     * anchors to.
     */
    public void showPostOptions(View view, @NonNull List<TimelinePostOptions> postOptions) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);

        new Handler().postDelayed(() -> {
            showPostOptionsTooltip(view, postOptions);
        }, 200);

    }

    /**
     * Anchors the menu at the centre of the menu icon, in window coordinates. Example: an icon at
     * window position (100, 400) that is 48 px wide and 32 px high gives xOffset 100 + 24 = 124
     * and yOffset 400 + 16 = 416.
     */
    public final void showPostOptionsTooltip(View view, @NonNull List<TimelinePostOptions> postOptions) {
        int[] location = new int[2];
        TextViewPlus scheduledButtonTextViewPlus = view.findViewById(R.id.schedule_button_menu_icon);
        scheduledButtonTextViewPlus.getLocationInWindow(location);

        int xOffset = location[0] + (scheduledButtonTextViewPlus.getWidth() / 2);
        int yOffset = location[1] + (scheduledButtonTextViewPlus.getHeight() / 2);

        // Each branch reads the item back from the tapped view's takeoff_time_line_item tag. The
        // view passed here must therefore be one that getView tagged, which is the options button.
        postOptionsToolTipMenu.showToolTip(postOptions, view, view, 0, xOffset, yOffset, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions postOption) {
                // The menu closes before any branch runs, so it is already gone when a
                // confirmation dialog or popup appears.
                hidePostOptions();
                if(postOption.getType() == PostOptionsType.POSTNOW) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Trial gate. A post whose trial status is not UNLOCKED opens the
                            // trial popup instead of posting, unless the user's uiVersion is 0,
                            // which skips the gate. Example: a locked status with uiVersion 1
                            // shows the popup, while the same status with uiVersion 0 posts
                            // through postNow.
                            if (takeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                showBahubaliPopup(takeOffTimeLineItemVo.getBahubaliTrialStatus(), takeOffTimeLineItemVo.getPreSelectedFeatureID());
                            } else {
                                postNow(takeOffTimeLineItemVo);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if(postOption.getType() == PostOptionsType.DELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Stores the target before the dialog opens. deletePost stores the
                            // same item again when Delete is tapped.
                            setDeleteData(takeOffTimeLineItemVo);
                            // Skips building a second dialog while one is showing. The tracking
                            // event below still fires either way.
                            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                                cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                                        .setTitle(view.getContext().getString(R.string.TAKEOFF_DELETE_POST_TEXT))
                                        .addButton(view.getContext().getString(R.string.DELETE), ContextCompat.getColor(view.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> deletePost(takeOffTimeLineItemVo, dialog))
                                        .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                                        .show();
                            }
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DELETE_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if(postOption.getType() == PostOptionsType.PERMANENTDELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            // The platform name comes from the profile's currently selected
                            // account, while the menu label in getView uses this adapter's auth.
                            String platformName = UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform().getDisplayName();
                            String deleteMsg = view.getContext().getString(R.string.PERMANENT_DELETE_POST_TEXT, platformName);
                            String deleteNote = view.getContext().getString(R.string.PERMANENT_DELETE_POST_NOTE, platformName);
                            // Unlike the DELETE branch, this does not update
                            // takeOffTimeLineItemVo. Permanent deletion does not remove the row
                            // anywhere in this class.
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                                cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                                        .setTitle(deleteMsg)
                                        .setMessage(deleteNote)
                                        .addButton(view.getContext().getString(R.string.DELETE), ContextCompat.getColor(view.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> deletePostPermanant(takeOffTimeLineItemVo, dialog))
                                        .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                                        .show();
                            }
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_PERMANENT_DELETE_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if(postOption.getType() == PostOptionsType.REJECT) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // RejectPostDialog removes the row itself, through the success
                            // callback set in openRejectPostPopup.
                            openRejectPostPopup(takeOffTimeLineItemVo);
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_REJECT_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if(postOption.getType() == PostOptionsType.EDIT_AND_APPROVE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Same trial gate as POSTNOW. An unlocked post goes to the inherited
                            // editAndApprove.
                            if (takeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                showBahubaliPopup(takeOffTimeLineItemVo.getBahubaliTrialStatus(), takeOffTimeLineItemVo.getPreSelectedFeatureID());
                            } else {
                                editAndApprove(takeOffTimeLineItemVo);
                            }
                        } catch (Exception e) {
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
     * Precondition: showPostOptions has run at least once, because postOptionsToolTipMenu starts
     * as null.
     */
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Called from the Delete button of a confirmation. The item is stored first, so that when the
     * task reports back to this adapter it knows which row to drop. The dialog is dismissed only
     * after the task has started.
     */
    public final void deletePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, DialogInterface dialog) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
        // Runs with this adapter's auth uid, the profile's access token and the post's id.
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), auth.getAuthUid(), UserProfileManager.getInstance().getAccessToken(), takeOffTimeLineItemVo.getId());
        takeOffDeletePostTask.setmListener(this);
        takeOffDeletePostTask.execute();
        dialog.dismiss();
    }

    /**
     * Entry point from the thread preview dialog. It closes the preview first, then asks for
     * confirmation using the same confirmation flow as the options menu.
     */
    public final void deletePostPermanently(TakeOffTimeLineItemVo takeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
        threadPostPreviewDialog.dismissDialogWithAnimation();

        String platformName = UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform().getDisplayName();
        String deleteMsg = listView.getContext().getString(R.string.PERMANENT_DELETE_POST_TEXT, platformName);
        String deleteNote = listView.getContext().getString(R.string.PERMANENT_DELETE_POST_NOTE, platformName);
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(listView.getContext())
                    .setTitle(deleteMsg)
                    .setMessage(deleteNote)
                    .addButton(listView.getContext().getString(R.string.DELETE), ContextCompat.getColor(listView.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> deletePostPermanant(takeOffTimeLineItemVo, dialog))
                    .addButton(listView.getContext().getString(R.string.CANCEL), ContextCompat.getColor(listView.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Threads and single posts use different tasks. When the network response lists remote ids,
     * all of them go to DeleteThreadPostPermanentTask together with the post id. Otherwise
     * DeletePostPermanentTask gets the single remote id, or null when the post has no network
     * response. Both tasks report to this adapter, and the dialog is dismissed after the task
     * starts.
     */
    public final void deletePostPermanant(TakeOffTimeLineItemVo takeOffTimeLineItemVo, DialogInterface dialog) {
        if(takeOffTimeLineItemVo.postNetworkResponse() != null && takeOffTimeLineItemVo.postNetworkResponse().getRemoteIds() != null) {
            DeleteThreadPostPermanentTask deleteThreadPostPermanentTask = new DeleteThreadPostPermanentTask(fragmentActivityWeakReference.get().getActivity(), auth.getAuthUid(), UserProfileManager.getInstance().getAccessToken(), takeOffTimeLineItemVo.postNetworkResponse().getRemoteIds(), takeOffTimeLineItemVo.getId());
            deleteThreadPostPermanentTask.setmListener(this);
            deleteThreadPostPermanentTask.execute();
            dialog.dismiss();
        } else {
            DeletePostPermanentTask deletePostPermanentTask = new DeletePostPermanentTask(fragmentActivityWeakReference.get().getActivity(), auth.getAuthUid(), UserProfileManager.getInstance().getAccessToken(), takeOffTimeLineItemVo.postNetworkResponse() != null ? takeOffTimeLineItemVo.postNetworkResponse().getRemoteId() : null);
            deletePostPermanentTask.setmListener(this);
            deletePostPermanentTask.execute();
            dialog.dismiss();
        }
    }

    /**
     * Closes the preview before opening the reject popup, so the two are not on screen at the same
     * time.
     */
    public final void rejectPost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
        threadPostPreviewDialog.dismissDialogWithAnimation();
        openRejectPostPopup(takeOffTimeLineItemVo);
    }

    /**
     * Second step of approval, reached from the Approve button of the dialog that the View
     * overload builds. On success the approved item is removed from data and the selection is
     * cleared. On error only the server's error text is logged at debug level, under the anonymous
     * listener's class name as tag.
     */
    public final void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, DialogInterface dialog) {
        dialog.dismiss();
        ApprovePostTask approvePostTask = new ApprovePostTask(takeOffTimeLineItemVo.getId(), auth.getAuthUid(), new WebServiceSuccessListener<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                data.remove(takeOffTimeLineItemVo);
                notifyDataSetChanged();
                selectedPosition = -1;
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                Log.d(this.getClass().getName(), errorVo.getError());
            }
        });
        approvePostTask.execute();
    }

    /**
     * First step of approval: it stores the item and shows a confirmation whose Approve button
     * calls the DialogInterface overload above. Java picks that overload because the lambda's
     * dialog argument is a DialogInterface. If a confirmation is already showing, nothing opens.
     */
    @Override
    public void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, View view) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;

        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                    .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                    .addButton(view.getContext().getString(R.string.APPROVE), ContextCompat.getColor(view.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> approvePost(takeOffTimeLineItemVo, dialog))
                    .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Entry point from the preview dialog for edit-and-approve. It closes the preview, then hands
     * the item to the inherited editAndApprove.
     */
    public final void editAndApprovePostFromCallback(TakeOffTimeLineItemVo takeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
        threadPostPreviewDialog.dismissDialogWithAnimation();
        editAndApprove(takeOffTimeLineItemVo);
    }

    /**
     * Shows the reject dialog on the fragment's FragmentManager with the account uid and the post
     * id. Once the dialog reports success, the item is removed from data and the selection is
     * cleared.
     */
    public final void openRejectPostPopup(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        RejectPostDialog.newInstance(auth.getAuthUid(), takeOffTimeLineItemVo.getId(), new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                data.remove(takeOffTimeLineItemVo);
                notifyDataSetChanged();
                selectedPosition = -1;
            }
        }).show(fragmentActivityWeakReference.get().getFragmentManager(), "Reject popup");
    }

    /**
     * A route for the preview callback in getView. Inside that anonymous class, a call to
     * showBahubaliPopup resolves to the callback's own method of the same name. The callback calls
     * this method instead, to reach the adapter's popup without calling itself.
     */
    public void showBahubaliPopupFromCallback(TrialStatus.Status status, String featureId) {
        showBahubaliPopup(status, featureId);
    }

    /**
     * Same trial gate as the post options. An unlocked post, or any post when uiVersion is 0,
     * opens the video viewer if it has at least one video. Otherwise it opens the image viewer
     * with the post's images and an empty second list.
     */
    public void thumbnailClicked(TakeOffTimeLineItemVo thumbnailClickTakeOffTimeLineItemVo) {
        if(thumbnailClickTakeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
            showBahubaliPopup(thumbnailClickTakeOffTimeLineItemVo.getBahubaliTrialStatus(), thumbnailClickTakeOffTimeLineItemVo.getPreSelectedFeatureID());
        } else {
            if (thumbnailClickTakeOffTimeLineItemVo.getVideos() != null && thumbnailClickTakeOffTimeLineItemVo.getVideos().size() > 0) {
                showVideoViewer(thumbnailClickTakeOffTimeLineItemVo.getVideos());
            } else {
                showImageViewer(thumbnailClickTakeOffTimeLineItemVo.getImages(), new ArrayList<>());
            }
        }
    }

    @Override
    public int updateData(List<TakeOffTimeLineItemVo> timeLineItemArrayList, int loadingType) {

        int count = 0;
        if (loadingType != -1) {
            for (int i = timeLineItemArrayList.size() - 1; i >= 0; --i) {
                // Each incoming post whose id is already in mapIdToVo is skipped, including
                // repeats within the same batch, and the return value counts only the rows
                // actually appended. Any loadingType other than -1 only reverses the walk; its
                // value is not used as an index. Example: stored ids {a, b}, incoming [c, a, d].
                // With -1 this appends c then d; with any other value it appends d then c. Both
                // return 2.
                if (!mapIdToVo.containsKey(timeLineItemArrayList.get(i).getId())) {
                    data.add(timeLineItemArrayList.get(i));
                    mapIdToVo.put(timeLineItemArrayList.get(i).getId(), timeLineItemArrayList.get(i).getSentTime());
                    ++count;
                }
            }
        } else {
            for (TakeOffTimeLineItemVo takeOffTimeLineItemVo : timeLineItemArrayList) {
                if (!mapIdToVo.containsKey(takeOffTimeLineItemVo.getId())) {
                    data.add(takeOffTimeLineItemVo);
                    mapIdToVo.put(takeOffTimeLineItemVo.getId(), takeOffTimeLineItemVo.getSentTime());
                    ++count;
                }
            }
        }

        // Notifies even when count is 0, so an empty batch still triggers a rebind.
        notifyDataSetChanged();

        return count;
    }

    @Override
    public void clearData() {
        data.clear();
        mapIdToVo.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the anonymous listeners below can capture it; each of those listeners acts on
        // the item bound in this call.
        final TakeOffTimeLineItemVo timeLineItemVo = getItem(position);
        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        final List<TimelinePostOptions> postOptions = new ArrayList<>();
                        // Review rows get Edit (edit and approve) and Reject. Other timelines get
                        // Post now (except drafts) and Delete, plus a permanent delete labelled
                        // with the account's platform for POSTED or SENT items. Example: a SENT
                        // item in LOAD gets three options, while a draft whose status is neither
                        // POSTED nor SENT gets only Delete.
                        if(loadingType == LoadingType.LOAD_REVIEW) {
                            postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT), Synora.getInstance().getString(R.string.edit_and_approve_subtitle), PostOptionsType.EDIT_AND_APPROVE));
                            postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title), Synora.getInstance().getString(R.string.reject_subtitle), PostOptionsType.REJECT));
                        } else {
                            if(loadingType != LoadingType.LOAD_DRAFT) {
                                postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title), Synora.getInstance().getString(R.string.post_now_subtitle), PostOptionsType.POSTNOW));
                            }
                            postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title), Synora.getInstance().getString(R.string.delete_subtitle), PostOptionsType.DELETE));
                            if(timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                                String platformName = auth.getPlatform().getDisplayName();
                                postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.permanent_delete_title, platformName), Synora.getInstance().getString(R.string.permanent_delete_subtitle, platformName), PostOptionsType.PERMANENTDELETE));
                            }
                        }

                        showPostOptions(v, postOptions);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        TwitterTimeLineHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, using the fragment's context.
            convertView = View.inflate(fragmentActivityWeakReference.get().getContext(), R.layout.v1_twitter_timeline_listview_item, null);
            holder = new TwitterTimeLineHolder();
            holder.position = position;
            holder.textAreaLayout = (RelativeLayout) convertView.findViewById(R.id.twitter_timeline_item_layout_time);

            holder.timelineImageLayout = convertView.findViewById(R.id.twitter_timeline_item_image_layout);
            holder.timelineImageView = (MaskImageView) convertView.findViewById(R.id.twitter_timeline_item_imageView);
            holder.timelineImageView2 = (MaskImageView) convertView.findViewById(R.id.twitter_timeline_item_imageView_2);
            holder.timelineImageView3 = (MaskImageView) convertView.findViewById(R.id.twitter_timeline_item_imageView_3);
            holder.tvCaptionSmall = (TextView) convertView.findViewById(R.id.twitter_timeline_item_textView_caption_Small);
            holder.tvCaptionBig = (TextView) convertView.findViewById(R.id.twitter_timeline_item_textView_caption_Big);
            holder.leftQuote = (TextView) convertView.findViewById(R.id.twitter_timeline_left_quote);

            holder.tvTime = (TextView) convertView.findViewById(R.id.twitter_timeline_item_textView_time);
            holder.tvTimeDay = (TextView) convertView.findViewById(R.id.twitter_timeline_item_textView_hours);

            holder.layoutTimeLine = convertView.findViewById(R.id.twitter_layout_time_line_item_layout);
            holder.layoutTimeLineButtonView = convertView.findViewById(R.id.twitter_layout_time_line_button_layout);
            holder.postOptionsButton = convertView.findViewById(R.id.schedule_button);
            holder.postOptionsSeparatorView = convertView.findViewById(R.id.schedule_button_line_separator);
            holder.postOptionsMenuTextView = convertView.findViewById(R.id.schedule_button_menu_icon);
            holder.postOptionsButtonText = convertView.findViewById(R.id.schedule_button_text);
            holder.tvNotPosted = (TextView) convertView.findViewById(R.id.twitter_timeline_not_posted_text);

            holder.statisticsContainer = (LinearLayout) convertView.findViewById(R.id.twitter_layout_time_line_statistics_container);
            holder.postSatisticsViewContainer = (LinearLayout) convertView.findViewById(R.id.timeline_post_statistics_view_container);

            // The typeface is loaded from assets for each newly inflated row, not for recycled
            // ones.
            holder.leftQuote.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));
            holder.tvCaptionBig.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));

            holder.postCreatedByTextView = convertView.findViewById(R.id.post_created_by_textview);
            holder.activityInfoTextView = convertView.findViewById(R.id.approval_activity_info_textview);

            holder.scheduleTimeLayout = convertView.findViewById(R.id.schedule_time_layout);
            holder.postScheduledTimeTextView = convertView.findViewById(R.id.post_schedule_time_textview);

            holder.rejectedLayout = convertView.findViewById(R.id.rejected_layout);
            holder.approvalActionLayout = convertView.findViewById(R.id.approval_action_layout);
            holder.approvalActionTextView = convertView.findViewById(R.id.approval_action_textview);

            holder.approverNameTimeLayout = convertView.findViewById(R.id.approver_name_time_layout);

            holder.threadPostLayout = convertView.findViewById(R.id.thread_post_layout);
            holder.threadCountTextView = convertView.findViewById(R.id.thread_count_textview);

            holder.seeFullThreadTextView = convertView.findViewById(R.id.see_full_thread_textview);

            // Saved as the row tag so that the recycled-row branch can reuse the holder.
            convertView.setTag(holder);
        } else
            holder = (TwitterTimeLineHolder) convertView.getTag();

        // Refreshed on every bind because a recycled row's holder still has the old position.
        holder.position = position;
        // Rebind on every call so recycled rows build their options from the current item
        holder.postOptionsButton.setOnClickListener(postOptionsClickListener);
        // The position travels on layoutTimeLine's tag for rowClickListener.
        holder.layoutTimeLine.setTag(position);

        holder.layoutTimeLine.setOnClickListener(rowClickListener);

        // Draft and review rows show the creation time, and the other timelines show the sent
        // time. Review and draft rows hide these two views further down, so there the texts are
        // set but not seen.
        if(loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD_REVIEW) {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(timeLineItemVo.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(timeLineItemVo.getCreatedAt()));
        } else {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(timeLineItemVo.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(timeLineItemVo.getSentTime()));
        }

        // Media layout. Videos take precedence over images. With no videos, a null or empty image
        // list gives the text-only layout: && binds tighter than ||, so the next condition reads
        // (images non-null and empty) or images null. Any other item uses the image layout with
        // the small caption.
        if (timeLineItemVo.getVideos() != null && timeLineItemVo.getVideos().size() > 0) {

            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(timeLineItemVo.getText());
            // Padding is 0 on the left, 5 dp on top and 20 dp on the right, each converted to
            // pixels for this screen.
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            // Receives a copy of the video list and all three image views; the image branch passes
            // only two.
            setVideoThumbnail(new ArrayList<>(timeLineItemVo.getVideos()), holder.timelineImageView, holder.timelineImageView2, holder.timelineImageView3, imageLoader, mDisplayOptions);


        } else if (timeLineItemVo.getImages() != null && timeLineItemVo.getImages().size() == 0 || timeLineItemVo.getImages() == null) {
            //TEXT
            holder.timelineImageLayout.setVisibility(View.GONE);
            holder.tvCaptionSmall.setVisibility(View.GONE);
            holder.tvCaptionBig.setVisibility(View.VISIBLE);
            holder.leftQuote.setVisibility(View.GONE);
            // Text rows also get 20 dp of left padding, unlike the two media layouts.
            holder.textAreaLayout.setPadding((int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            holder.tvCaptionBig.setText(timeLineItemVo.getText());

        } else
        /*
        *ALL ELSE IS A IMAGE
        */
        {
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(timeLineItemVo.getText());
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            // Copies the image list. new ArrayList<>(null) would throw, but this branch is reached
            // only when images is non-null and non-empty.
            setImageThumbnail(new ArrayList<>(timeLineItemVo.getImages()), holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);

        }

        // Attached on every bind, whatever the media type, even when the layout is hidden.
        holder.timelineImageLayout.setOnClickListener(thumbnailClickListener);

        // The not-posted label is hidden for a null or POSTED status and shown for every other
        // status, SENT included.
        if (timeLineItemVo.getStatus() == null)
            holder.tvNotPosted.setVisibility(View.GONE);
        else if (timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED)
            holder.tvNotPosted.setVisibility(View.GONE);
        else {
            holder.tvNotPosted.setVisibility(View.VISIBLE);
        }

        if (timeLineItemVo.isPending())
            holder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, timeLineItemVo);
        else
            holder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, timeLineItemVo);

        // The item tag goes on both the label and the button. Edit, Duplicate and View read it
        // from the label, and the options menu reads it from the button it was opened from.
        holder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item, timeLineItemVo);
        holder.postOptionsButton.setTag(R.integer.takeoff_time_line_item, timeLineItemVo);

        // Both backgrounds are reset on each bind.
        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));
        holder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));

        // Cleared first because a recycled row still holds the previous item's statistics views.
        holder.postSatisticsViewContainer.removeAllViews();
        if(timeLineItemVo.getPostStatistics() != null) {
            for (Map.Entry<String, Integer> entry : timeLineItemVo.getPostStatistics().entrySet()){
                TimelinePostStatisticsView timelinePostStatisticsView = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                timelinePostStatisticsView.setupView(entry.getKey(), entry.getValue());
                // When the new view has no layout params, it gets width 0 with weight 1, so all
                // statistics views split the container evenly. Example: three entries each take
                // one third of the width.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)timelinePostStatisticsView.getLayoutParams();
                if (layoutParams == null)
                {
                    layoutParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1.0f;
                }
                timelinePostStatisticsView.setLayoutParams(layoutParams);

                holder.postSatisticsViewContainer.addView(timelinePostStatisticsView);
            }

            // A statistics map that is non-null but empty still shows the container, with no
            // children.
            holder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsContainer.setVisibility(View.GONE);
        }

        // Sets the action label. Items not yet POSTED or SENT show Approve in review, Duplicate if
        // rejected, View when editing is not allowed, and Edit otherwise. POSTED or SENT items
        // show Reschedule. Example: a rejected draft shows Duplicate with the menu icon visible.
        if(timeLineItemVo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED && timeLineItemVo.getStatus() != TakeOffTimeLineItemVo.Status.SENT) {
            if(loadingType == LoadingType.LOAD_REVIEW) {
                holder.postOptionsButtonText.setText("Approve");
                holder.postOptionsButtonText.setOnClickListener(approveClickListener);
            } else if(loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                // Rejection is checked before canEdit, so a rejected item shows Duplicate even
                // when it is editable.
                if(timeLineItemVo.getRejectedBy() != null) {
                    holder.postOptionsButtonText.setText("Duplicate");
                    holder.postOptionsButtonText.setOnClickListener(duplicateClickListener);
                    showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                } else if (!timeLineItemVo.isCanEdit()) {
                    // Non-editable items also hide the menu icon and separator, so no post options
                    // are reachable from the row.
                    holder.postOptionsButtonText.setText("View");
                    holder.postOptionsButtonText.setOnClickListener(viewClickListener);
                    hideMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                }else {
                    holder.postOptionsButtonText.setText("Edit");
                    holder.postOptionsButtonText.setOnClickListener(editClickListener);
                    showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                }
            } else {
                // A loadingType outside review, draft, LOAD and LOAD_NEXT falls back to Edit
                // without changing the menu icon.
                holder.postOptionsButtonText.setText("Edit");
                holder.postOptionsButtonText.setOnClickListener(editClickListener);
            }
        } else {
            // Sent or posted items get a reschedule through the inherited rescheduleClickListener.
            holder.postOptionsButtonText.setText("Reschedule");
            holder.postOptionsButtonText.setOnClickListener(rescheduleClickListener);
            showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
        }

        // Set created by name
        String createdByName = timeLineItemVo.getCreatedByUsername();
        // A null or empty creator name shows the no_name_text placeholder.
        if(createdByName == null || createdByName.isEmpty()) {
            holder.postCreatedByTextView.setText(convertView.getContext().getString(R.string.no_name_text));
        } else {
            holder.postCreatedByTextView.setText(createdByName);
        }

        // Review and draft rows replace the timestamp with the schedule line. It shows the
        // formatted scheduled time for manual posts and the fixed text Best Time otherwise.
        if(loadingType == LoadingType.LOAD_REVIEW || loadingType == LoadingType.LOAD_DRAFT) {
            // Set schedule time
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTimeDay.setVisibility(View.GONE);
            holder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            if(timeLineItemVo.isManual()) {
                holder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(timeLineItemVo.getScheduledTime()));
            } else {
                holder.postScheduledTimeTextView.setText("Best Time");
            }
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTimeDay.setVisibility(View.VISIBLE);
            holder.scheduleTimeLayout.setVisibility(View.GONE);

            // In the other timelines the activity info line appears only when the item has at
            // least one approval activity.
            if(timeLineItemVo.getActivities() != null && !timeLineItemVo.getActivities().isEmpty()) {
                holder.activityInfoTextView.setVisibility(View.VISIBLE);
            } else {
                holder.activityInfoTextView.setVisibility(View.GONE);
            }
        }

        // Approve/Rejected visibility
        if(loadingType == LoadingType.LOAD_REVIEW) {
            // Review rows always show Pending review. Outside review, a rejected item shows the
            // rejected layout. Otherwise only drafts with activities show the approval action
            // layout.
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvalActionLayout.setVisibility(View.VISIBLE);
            holder.approvalActionTextView.setText("Pending review");
        } else if(timeLineItemVo.getRejectedBy() != null) {
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.approvalActionLayout.setVisibility(View.GONE);
        } else {
            holder.rejectedLayout.setVisibility(View.GONE);
            if(timeLineItemVo.getActivities() != null && !timeLineItemVo.getActivities().isEmpty() && loadingType == LoadingType.LOAD_DRAFT) {
                holder.approvalActionLayout.setVisibility(View.VISIBLE);
                // The newest activity is taken as the last list element. Example: activities [A,
                // B] display B's status display name.
                String approvalActionText = timeLineItemVo.getActivities().get(timeLineItemVo.getActivities().size() - 1).getStatusDisplayName();
                holder.approvalActionTextView.setText(approvalActionText);
            } else {
                holder.approvalActionLayout.setVisibility(View.GONE);
            }

        }

        // One listener shared by the approver-name and approval-action layouts; with no activities
        // a tap does nothing. this.getClass().getName() here is the anonymous listener's class
        // name, which is used as the dialog tag.
        View.OnClickListener executeActivityPopup = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeLineItemVo.getActivities() != null && !timeLineItemVo.getActivities().isEmpty()) {
                    ApprovalActivityDialog.newInstance(timeLineItemVo.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY)
                            .show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
                }
            }
        };

        // Create/Approve time
        holder.approverNameTimeLayout.setOnClickListener(executeActivityPopup);
        holder.approvalActionLayout.setOnClickListener(executeActivityPopup);

        // Rejected by Name Time
        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each bind with this item's rejecter name and rejection reason.
                ApprovalActivityDialog.newInstance(timeLineItemVo.getRejectedByUsername(), timeLineItemVo.getRejectionReason(),
                        ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON)
                        .show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
            }
        });

        // Thread post count info
        if(timeLineItemVo.getPlatformOptions() != null && timeLineItemVo.getPlatformOptions().getTwitterPostThreads() != null && !timeLineItemVo.getPlatformOptions().getTwitterPostThreads().isEmpty()) {
            // The thread indicator shows how many entries the item's thread list has. Example: a
            // list of 4 entries shows 4. A null options object, a null list or an empty list hides
            // the indicator.
            holder.threadPostLayout.setVisibility(View.VISIBLE);
            int threadCount = timeLineItemVo.getPlatformOptions().getTwitterPostThreads().size();
            holder.threadCountTextView.setText(String.valueOf(threadCount));
        } else {
            holder.threadPostLayout.setVisibility(View.GONE);
        }

        // Opens the thread preview for this item, with its position and the adapter's loadingType.
        // Each action in the preview calls back into this adapter.
        holder.seeFullThreadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadPostPreviewDialog.newInstance(
                        auth,
                        timeLineItemVo,
                        position,
                        loadingType,
                        new ThreadPostPreviewDialog.ThreadPostPreviewDialogCallback() {
                            @Override
                            public void onPostNowClicked(TakeOffTimeLineItemVo postNowTakeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
                                // Closes the preview, then posts through the inherited postNow.
                                threadPostPreviewDialog.dismissDialogWithAnimation();
                                postNow(postNowTakeOffTimeLineItemVo);
                            }

                            @Override
                            public void onRescheduleButtonClicked(TakeOffTimeLineItemVo rescheduleTakeOffTimeLineItemVo) {
                                // Rescheduling reuses the base class's repostNow through
                                // rescheduleCallbackReceived.
                                rescheduleCallbackReceived(rescheduleTakeOffTimeLineItemVo);
                            }

                            @Override
                            public void onEditButtonClicked(TakeOffTimeLineItemVo editTakeOffTimeLineItemVo) {
                                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_EDIT_POST, "Button Clicked");
                                // Same compose-type rules as editClickListener: EDIT, switched to
                                // EDIT_AND_APPROVE for drafts.
                                PublishPost publishPost = getPostFromTimelineVo(editTakeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);

                                if(loadingType == LoadingType.LOAD_DRAFT) {
                                    publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
                                }

                                Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                                fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                                fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                            }

                            @Override
                            public void onDuplicateButtonClicked(TakeOffTimeLineItemVo duplicateTakeOffTimelineItemVo) {
                                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DUPLICATE_POST, "Button Clicked");
                                // Same rules as duplicateClickListener: NEW for draft, LOAD and
                                // LOAD_NEXT, and EDIT otherwise.
                                PublishPost publishPost = getPostFromTimelineVo(duplicateTakeOffTimelineItemVo, PublishPost.ComposeType.EDIT);

                                if(loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                                    publishPost.setComposeType(PublishPost.ComposeType.NEW);
                                }

                                Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                                fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                                fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                            }

                            @Override
                            public void onViewButtonClicked(TakeOffTimeLineItemVo viewTakeOffTimelineItemVo) {
                                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_VIEW_POST, "Button Clicked");
                                // Same rules as viewClickListener: NON_EDITABLE for draft, LOAD
                                // and LOAD_NEXT.
                                PublishPost publishPost = getPostFromTimelineVo(viewTakeOffTimelineItemVo, PublishPost.ComposeType.EDIT);

                                if(loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                                    publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
                                }

                                Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                                fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                                fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                            }

                            @Override
                            public void onApproveClicked(TakeOffTimeLineItemVo approveTakeOffTimeLineItemVo) {
                                // Inside this anonymous class, showBahubaliPopup names the
                                // callback's own method below, which forwards to the adapter.
                                // Unlocked posts go to the View overload of approvePost, with the
                                // See full thread view supplying the dialog context. This callback
                                // does not close the preview.
                                if(approveTakeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                    showBahubaliPopup(approveTakeOffTimeLineItemVo.getBahubaliTrialStatus(), approveTakeOffTimeLineItemVo.getPreSelectedFeatureID());
                                } else {
                                    approvePost(approveTakeOffTimeLineItemVo, v);
                                }
                            }

                            @Override
                            public void onDeletePost(TakeOffTimeLineItemVo deleteTakeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
                                // Closes the preview, then shows the same delete confirmation as
                                // the options menu. deletePost stores the item when Delete is
                                // tapped, so the success handler still knows which row to drop.
                                threadPostPreviewDialog.dismissDialogWithAnimation();

                                if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                                    cfAlertDialog = new CFAlertDialog.Builder(v.getContext())
                                            .setTitle(v.getContext().getString(R.string.TAKEOFF_DELETE_POST_TEXT))
                                            .addButton(v.getContext().getString(R.string.DELETE), ContextCompat.getColor(v.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> deletePost(deleteTakeOffTimeLineItemVo, dialog))
                                            .addButton(v.getContext().getString(R.string.CANCEL), ContextCompat.getColor(v.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                                            .show();
                                }
                            }

                            @Override
                            public void onDeletePostPermanently(TakeOffTimeLineItemVo deleteTakeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
                                // Forwards to the adapter method of a different name, which closes
                                // the preview and asks for confirmation.
                                deletePostPermanently(deleteTakeOffTimeLineItemVo, threadPostPreviewDialog);
                            }

                            @Override
                            public void onRejectClicked(TakeOffTimeLineItemVo rejectTakeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
                                rejectPost(rejectTakeOffTimeLineItemVo, threadPostPreviewDialog);
                            }

                            @Override
                            public void onEditAndApproveClicked(TakeOffTimeLineItemVo editAndApproveTakeOffTimeLineItemVo, ThreadPostPreviewDialog threadPostPreviewDialog) {
                                editAndApprovePostFromCallback(editAndApproveTakeOffTimeLineItemVo, threadPostPreviewDialog);
                            }

                            @Override
                            public void onThumbnailClicked(TakeOffTimeLineItemVo thumbnailClickTakeOffTimeLineItemVo) {
                                // thumbnailClicked has a different name from this callback method,
                                // so the call reaches the adapter.
                                thumbnailClicked(thumbnailClickTakeOffTimeLineItemVo);
                            }

                            @Override
                            public void showBahubaliPopup(TrialStatus.Status status, String preSelectedFeatureId) {
                                // Forwards to the adapter; calling showBahubaliPopup from here
                                // would call this same method again.
                                showBahubaliPopupFromCallback(status, preSelectedFeatureId);
                            }
                        })
                        .show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
            }
        });

        return convertView;
    }

    @Override
    public TakeOffTimeLineItemVo getItem(int position) {
        // For a position outside data this throws IndexOutOfBoundsException, as List.get does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Selected row for SelectRowAdapter; -1 when nothing is selected.
     */
    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        // No bounds check: any int is stored as given.
        selectedPosition = position;
    }

    @Override
    public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
    }

    @Override
    public void startDeleteTask(String authUid, String accessToken, String postId) {
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), authUid, accessToken, postId);
        takeOffDeletePostTask.setmListener(this);
        takeOffDeletePostTask.execute();
    }

    public final void rescheduleCallbackReceived(TakeOffTimeLineItemVo rescheduleTakeOffTimeLineItemVo) {
        // Explicitly calls the base class's repostNow.
        super.repostNow(rescheduleTakeOffTimeLineItemVo);
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object object) {
        if (object instanceof String) {
            String jsonString = (String) object;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    int resultCode = jsonObject.getInt("status");
                    if (resultCode == 200) {
                        try {
                            // data.remove leaves the list unchanged when the item is null or
                            // already gone. In either case the id stays in mapIdToVo.
                            data.remove(takeOffTimeLineItemVo);
                            notifyDataSetChanged();
                            selectedPosition = -1;
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DELETE_POST, "Deleted Successfully");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log("Could not delete: Twitter timeline: Server returned " + resultCode);
                        Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object object) {
        if (object instanceof String) {
            ToastUtil.showErrorToast((String) object);
        }
    }

    @Override
    public void deletePostPermanentlyOnSuccess(Object object) {
        if (object instanceof String) {
            String jsonString = (String) object;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    int resultCode = jsonObject.getInt("status");
                    if (resultCode == 200) {
                        try {
                            ToastUtil.showSuccessToast(jsonObject.getString("message"));
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_PERMANENT_DELETE_POST, "Post Permanent Deleted Successfully");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log("Could not delete: Twitter timeline: Server returned " + resultCode);
                        Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void deletePostPermanentlyOnError(String object) {
        // The error text is shown as given, in an error toast.
        ToastUtil.showErrorToast(object);
    }

    @Override
    public void genericAsyncTaskOnProgress(String progress, String message) {

    }

    /**
     * Views of one inflated row, looked up once in getView and kept as the row tag, plus the
     * position of the last bind, refreshed on every getView call.
     */
    public class TwitterTimeLineHolder implements PositionHolder {
        public View timelineImageLayout;
        public MaskImageView timelineImageView;
        public MaskImageView timelineImageView2;
        public MaskImageView timelineImageView3;
        public TextView tvCaptionSmall;
        public TextView tvCaptionBig;
        public TextView leftQuote;
        public RelativeLayout textAreaLayout;
        public TextView tvTime;
        public TextView tvTimeDay;

        /**
         * Adapter position last bound to this row.
         */
        public int position;

        public View layoutTimeLine;
        public View layoutTimeLineButtonView;

        public TextView tvNotPosted;

        /**
         * The options button with its label, menu icon and separator. The label's text and
         * listener change with the item's status and with loadingType.
         */
        public RelativeLayout postOptionsButton;
        public TextView postOptionsMenuTextView;
        public TextView postOptionsButtonText;
        public View postOptionsSeparatorView;
        /**
         * statisticsContainer is shown or hidden as a whole, while postSatisticsViewContainer
         * receives one TimelinePostStatisticsView per statistics entry.
         */
        public LinearLayout statisticsContainer;
        public LinearLayout postSatisticsViewContainer;

        public TextViewPlus postCreatedByTextView;
        public TextViewPlus activityInfoTextView;

        /**
         * Schedule line shown in review and draft rows in place of tvTime and tvTimeDay.
         */
        public LinearLayout scheduleTimeLayout;
        public TextViewPlus postScheduledTimeTextView;

        public LinearLayout rejectedLayout;

        public LinearLayout approvalActionLayout;
        public TextViewPlus approvalActionTextView;

        /**
         * Tap target for the approval activity popup; it shares its listener with
         * approvalActionLayout.
         */
        public RelativeLayout approverNameTimeLayout;

        /**
         * Thread indicator and its count; seeFullThreadTextView opens ThreadPostPreviewDialog.
         */
        public LinearLayout threadPostLayout;
        public TextViewPlus threadCountTextView;
        public TextViewPlus seeFullThreadTextView;

    }


}
