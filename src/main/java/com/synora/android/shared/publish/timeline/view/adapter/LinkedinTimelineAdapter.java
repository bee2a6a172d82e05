/*
 * Backs a ListView of LinkedIn timeline posts. It keeps the rows in data, drops repeat ids through
 * mapIdToVo, and binds each row in getView with its time, media thumbnail, statistics, approval
 * state and a context button chosen from the post status and the LoadingType. The buttons and the
 * options tooltip either open ThreadComposeActivity to edit, duplicate or view a post, or open
 * confirmation dialogs that start delete, permanent-delete, approve or reject requests. Results
 * come back through the listener callbacks, which check for a JSON status of 200 before removing
 * the affected row and resetting selectedPosition. A plain delete needs setDeleteData to run
 * first, because the success callback removes whichever item that field holds.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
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

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.network.ApprovePostTask;
import com.synora.android.shared.publish.timeline.network.DeletePostPermanentTask;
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
 * Besides backing the list, the adapter receives request results. The GenericAsyncTaskListener
 * methods get the plain delete answer and the DeletePostPermanentlyListener methods get the
 * permanent-delete answer. Every change to the rows is made on data and followed by
 * notifyDataSetChanged, so the ListView redraws from the same list that getCount and getItem read.
 */
public class LinkedinTimelineAdapter extends BaseTimelineAdapter implements SelectRowAdapter, GenericAsyncTaskListener,
        TakeOffDeletePostDialogFragment.Listener, DeletePostPermanentTask.DeletePostPermanentlyListener {

    /**
     * One dialog slot is shared by the delete, permanent-delete and approve confirmations. Each
     * path builds a new dialog only when this field is null or not showing. So at most one of
     * these confirmations from this adapter is open at a time, and a second tap while one is up
     * opens nothing.
     */
    public CFAlertDialog cfAlertDialog;

    /**
     * A view cache stored as the tag of each inflated row, so a recycled convertView skips the
     * findViewById lookups. Every field except position is filled once, when the row is inflated;
     * position is rewritten on every bind.
     */
    public class LinkedinTimeLineHolder implements PositionHolder {

        public int position;
        public TextView tvCaptionBig;
        public TextView tvCaptionSmall;
        public MaskImageView timelineImageView;
        public MaskImageView timelineImageView2;
        public MaskImageView timelineImageView3;
        public RelativeLayout textAreaLayout;
        public View timelineImageLayout;
        public TextView leftQuote;
        public TextView tvTime;
        public TextView tvTimeDay;
        public View layoutTimeLine;
        public View layoutTimeLineButtonView;
        public RelativeLayout postOptionsButton;
        public TextView postOptionsButtonText;
        public TextView postOptionsMenuTextView;
        public View postOptionsSeparatorView;
        public TextView tvNotPosted;
        public LinearLayout statisticsContainer;
        public LinearLayout postSatisticsViewContainer;
        public TextViewPlus postCreatedByTextView;
        public TextViewPlus activityInfoTextView;
        public LinearLayout scheduleTimeLayout;
        public TextViewPlus postScheduledTimeTextView;
        public LinearLayout rejectedLayout;
        public LinearLayout approvalActionLayout;
        public TextViewPlus approvalActionTextView;
        public RelativeLayout approverNameTimeLayout;
    }

    /**
     * Adds no behaviour of its own: onClick only forwards to QuickActionOnClickListener, which is
     * built from this adapter's ListView and the adapter itself as the SelectRowAdapter.
     */
    public class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {

        public QuickActionOnClickListnerImpl(ListView l, SelectRowAdapter s){
            super(l,s);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    /**
     * Rows in display order. getCount, getItem and getView read it directly. The approve, reject
     * and delete success paths take items out with List.remove, which matches by equals.
     */
    public List<TakeOffTimeLineItemVo> data;
    public ListView listView;
    /**
     * Built once in the constructor and passed with every thumbnail load in getView, so all rows
     * share the same placeholder and caching rules.
     */
    public DisplayImageOptions mDisplayOptions;
    public ImageLoader imageLoader;
    public QuickActionOnClickListener rowClickListener;
    /**
     * Replaced by a new instance on every getView call. Each instance finds its post through the
     * tapped button's tag, so replacing the field does not change which post an older button
     * opens.
     */
    public View.OnClickListener postOptionsClickListener;
    /**
     * Holds the menu from the most recent showPostOptions call and is null until the first tap on
     * an options button.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    public View.OnClickListener editClickListener;
    public View.OnClickListener duplicateClickListener;
    public View.OnClickListener viewClickListener;
    /**
     * Maps a post id to its sent time and serves as the set of ids already in data. Only its keys
     * are read, in updateData. clearData empties it together with data. The removal paths leave it
     * as is, so a removed post's id keeps blocking that post from being added again until
     * clearData runs.
     */
    public Map<String, Long> mapIdToVo = new HashMap<>();
    /**
     * The item waiting for a delete or approve result. setDeleteData and the View overload of
     * approvePost store it. genericAsyncTaskOnSuccess removes exactly this item from data when the
     * server answers with status 200.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    /**
     * Index of the selected row, with -1 meaning none. Each successful removal resets it to -1,
     * because the rows after the removed one shift down by one.
     */
    public int selectedPosition = -1;
    /**
     * Which list this adapter shows. It decides the compose type in the click listeners, which
     * options the tooltip offers, whether the created or sent time is displayed, and which
     * approval widgets appear in getView.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;

    public LinkedinTimelineAdapter(Auth auth, Fragment fragmentActivity, ListView listView, TimelineFragmentPresenter.LoadingType loadingType) {
        super(auth, fragmentActivity);
        this.listView = listView;
        this.loadingType = loadingType;
        // data is created inside the call so that updateData has a non-null list to append to.
        // With an empty batch and -1, nothing is added, the id map stays empty and only
        // notifyDataSetChanged runs.
        updateData(data = new ArrayList<TakeOffTimeLineItemVo>(),-1);
        imageLoader = ImageLoader.getInstance();
        // Must come after listView is assigned, because setupListeners passes listView into the
        // row click listener it builds.
        setupListeners();
        // One placeholder covers an empty URI, loading and failure. resetViewBeforeLoading clears
        // a recycled image view, so a previous row's picture is not left showing while the new one
        // loads. Images are cached in memory and on disk, shown with a 300 ms fade-in, and
        // oriented using their EXIF data.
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
     * Builds the three compose-screen listeners once for the whole adapter. Each reads its post
     * from the clicked view's R.integer.takeoff_time_line_item tag, so getView must set that tag
     * on the button text before attaching any of them.
     */
    public final void setupListeners() {
        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens if the fragment is no longer added. Any exception inside the
                // block is recorded to Crashlytics and printed instead of reaching the click
                // dispatcher, so a bad tag or conversion fails silently for the user.
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_EDIT_POST, "Button Clicked");

                        TakeOffTimeLineItemVo clickedItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                        PublishPost editPostVo = getPostFromTimelineVo(clickedItemVo, PublishPost.ComposeType.EDIT);

                        // Draft rows open in EDIT_AND_APPROVE instead of EDIT, so saving from the
                        // compose screen also approves; every other loading type keeps plain EDIT.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                            editPostVo.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
                        }

                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), editPostVo);
                        // Edit, duplicate and view all start the compose screen with request code
                        // 162, so a returning result cannot be told apart by its request code.
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        // Called on the hosting activity right after the launch, replacing the
                        // default activity transition with the grow-from-bottom and end-out
                        // animations.
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        duplicateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        // The tracking event is sent before the post is read from the tag, so it
                        // is counted even when building the duplicate then fails.
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_DUPLICATE_POST, "Button Clicked");

                        TakeOffTimeLineItemVo clickedItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                        // The duplicate always opens in NEW mode, so a new copy is created.
                        PublishPost duplicatePostVo = getPostFromTimelineVo(clickedItemVo, PublishPost.ComposeType.NEW);

                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                            duplicatePostVo.setComposeType(PublishPost.ComposeType.NEW);
                        }

                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), duplicatePostVo);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_VIEW_POST, "Button Clicked");

                        TakeOffTimeLineItemVo clickedItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                        PublishPost viewPostVo = getPostFromTimelineVo(clickedItemVo, PublishPost.ComposeType.EDIT);

                        // getView attaches the view listener only for these three loading types,
                        // so in practice the post always opens as NON_EDITABLE. Under any other
                        // type it would keep the EDIT mode it was built with.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            viewPostVo.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
                        }

                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), viewPostVo);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // The row click listener is created after the other three and receives this adapter as its
        // SelectRowAdapter.
        rowClickListener  = new QuickActionOnClickListnerImpl(listView,this);
    }

    /**
     * Creates a new tooltip menu for every tap and shows it 200 ms later. The field is assigned
     * before the delay, so showPostOptionsTooltip and a later hidePostOptions both act on this
     * instance and not on the menu from an earlier tap.
     */
    public void showPostOptions(final View view, final List<TimelinePostOptions> postOptionList) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);

        // The no-argument Handler binds to the looper of the calling thread, which here is the UI
        // thread that delivered the click, so the delayed show also runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPostOptionsTooltip(view, postOptionList);
            }
        }, 200);
    }

    /**
     * Anchors the tooltip at the centre of the menu icon inside the tapped view, using window
     * coordinates. For an icon at (100, 400) that is 40 wide and 30 high, the anchor is (120,
     * 415). The icon has to be a descendant of the tapped view, because findViewById searches only
     * below it.
     */
    public final void showPostOptionsTooltip(View view, List<TimelinePostOptions> postOptionList) {
        int[] loc = new int[2];
        final TextViewPlus scheduleButtonMenuIcon = (TextViewPlus) view.findViewById(R.id.schedule_button_menu_icon);
        scheduleButtonMenuIcon.getLocationInWindow(loc);

        int menuRef;
        menuRef = loc[0] + scheduleButtonMenuIcon.getWidth() / 2;
        int yPos = loc[1] + scheduleButtonMenuIcon.getHeight() / 2;

        postOptionsToolTipMenu.showToolTip(postOptionList, view, view, 0, menuRef, yPos, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionsToolTipDismiss() {}

            @Override
            public void onPostOptionSelected(TimelinePostOptions selectedOption) {
                // The menu closes before any option's branch runs, so it is gone even when that
                // branch then throws and only logs to Crashlytics.
                hidePostOptions();
                if(selectedOption.getType() == TimelinePostOptions.PostOptionsType.POSTNOW){
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo cliectedItem = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                            // Post now goes ahead when the post's trial status is UNLOCKED or the
                            // user is on UI version 0. Otherwise the trial popup opens with the
                            // post's trial status and preselected feature id, and nothing is
                            // posted.
                            if(cliectedItem.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                                postNow(cliectedItem);
                            } else {
                                showBahubaliPopup(cliectedItem.getBahubaliTrialStatus(), cliectedItem.getPreSelectedFeatureID());
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (selectedOption.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo cliectedItem = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                            // The item is stored before the dialog is built, so the delete result
                            // can find the row to remove. It is stored even when another
                            // confirmation is already showing and no new dialog opens.
                            setDeleteData(cliectedItem);
                            // A tap while any confirmation from this adapter is showing skips the
                            // new dialog, but the tracking event after this block is still sent.
                            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                                cfAlertDialog =
                                        new CFAlertDialog.Builder(view.getContext())
                                                .setTitle(view.getContext().getString(R.string.TAKEOFF_DELETE_POST_TEXT))
                                                .addButton(
                                                        view.getContext().getString(R.string.DELETE),
                                                        ContextCompat.getColor(view.getContext(), R.color.white),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> {
                                                            // Confirming deletes by the local post id;
                                                            // deletePost dismisses this dialog itself after
                                                            // starting the task.
                                                            deletePost(cliectedItem.getId(), dialog);
                                                        }
                                                )
                                                .addButton(
                                                        view.getContext().getString(R.string.CANCEL),
                                                        ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> {
                                                            dialog.dismiss();
                                                        })
                                                .show();
                            }
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_DELETE_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (selectedOption.getType() == TimelinePostOptions.PostOptionsType.PERMANENTDELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            // The title and message use the platform name of the currently
                            // selected auth, while the option label built in getView uses this
                            // adapter's own auth.
                            String platformName = UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform().getDisplayName();
                            String dialogTitle = view.getContext().getString(R.string.PERMANENT_DELETE_POST_TEXT, platformName);
                            String dialogMessage = view.getContext().getString(R.string.PERMANENT_DELETE_POST_NOTE, platformName);
                            TakeOffTimeLineItemVo cliectedItem = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                            if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                                cfAlertDialog =
                                        new CFAlertDialog.Builder(view.getContext())
                                                .setTitle(dialogTitle)
                                                .setMessage(dialogMessage)
                                                .addButton(
                                                        view.getContext().getString(R.string.DELETE),
                                                        ContextCompat.getColor(view.getContext(), R.color.white),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> {
                                                            // Permanent delete targets the remote id from the
                                                            // post's network response. A post without a network
                                                            // response sends null as the id.
                                                            deletePostPermanently(cliectedItem.postNetworkResponse() != null ? cliectedItem.postNetworkResponse().getRemoteId() : null, dialog);
                                                        }
                                                )
                                                .addButton(
                                                        view.getContext().getString(R.string.CANCEL),
                                                        ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> {
                                                            dialog.dismiss();
                                                        })
                                                .show();
                            }
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_PERMANENT_DELETE_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if(selectedOption.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo cliectedItem = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // The reject dialog sends the rejection itself; its success callback,
                            // set up in openRejectPostPopup, is what removes the row.
                            openRejectPostPopup(cliectedItem);
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_REJECT_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if(selectedOption.getType() == TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try{
                            TakeOffTimeLineItemVo clickedItem = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Same gate as post now: UNLOCKED trial status or UI version 0 opens
                            // edit-and-approve, and anything else shows the trial popup instead.
                            if(clickedItem.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                                editAndApprove(clickedItem);
                            } else {
                                showBahubaliPopup(clickedItem.getBahubaliTrialStatus(), clickedItem.getPreSelectedFeatureID());
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes the menu built by the latest showPostOptions call. postOptionsToolTipMenu must
     * already be assigned, because it is null before the first options tap.
     */
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Starts the plain delete with the adapter's auth uid and the profile's current access token.
     * The answer arrives in genericAsyncTaskOnSuccess, which relies on setDeleteData having stored
     * this same item beforehand.
     */
    public final void deletePost(String id, DialogInterface dialog) {

        TakeOffDeletePostTask deleteTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), auth.getAuthUid(), UserProfileManager.getInstance().getAccessToken(), id);
        deleteTask.setmListener(this);
        deleteTask.execute();
        // The dialog is dismissed right after execute returns, without waiting for the request to
        // finish.
        dialog.dismiss();

    }

    /**
     * Same flow as deletePost, but the answer goes to deletePostPermanentlyOnSuccess or
     * deletePostPermanentlyOnError instead of the generic callback. The id can be null when the
     * row had no network response.
     */
    public final void deletePostPermanently(String id, DialogInterface dialog) {
        DeletePostPermanentTask deletePostPermanentTask = new DeletePostPermanentTask(fragmentActivityWeakReference.get().getActivity(), auth.getAuthUid(), UserProfileManager.getInstance().getAccessToken(), id);
        deletePostPermanentTask.setmListener(this);
        deletePostPermanentTask.execute();
        dialog.dismiss();
    }

    /**
     * Appends only posts whose id is not yet in mapIdToVo and returns how many it added. The int
     * parameter hides the loadingType field inside this method. The map is updated during the
     * loop, so a repeat inside one batch is also added once: with id b already present, the batch
     * [a, b, c, a] under -1 adds a and c and returns 2.
     */
    @Override
    public int updateData(List<TakeOffTimeLineItemVo> takeOffTimeLineItemVoList, int loadingType) {
        int count = 0;
        if(loadingType != -1) {
            // With a loading type other than -1, the batch is walked from its last element back
            // to its first and appended to the end of the list, so a batch [A, B, C] shows up as
            // C, B, A after the current rows. With -1 it is appended in its given order.
            for (int i = takeOffTimeLineItemVoList.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(takeOffTimeLineItemVoList.get(i).getId())) {
                    data.add(takeOffTimeLineItemVoList.get(i));
                    mapIdToVo.put(takeOffTimeLineItemVoList.get(i).getId(), takeOffTimeLineItemVoList.get(i).getSentTime());
                    count++;
                }
            }
        }
        else{
            for(TakeOffTimeLineItemVo takeOffTimeLineItemVo : takeOffTimeLineItemVoList){
                if(!mapIdToVo.containsKey(takeOffTimeLineItemVo.getId())){
                    data.add(takeOffTimeLineItemVo);
                    mapIdToVo.put(takeOffTimeLineItemVo.getId(), takeOffTimeLineItemVo.getSentTime());
                    count++;
                }
            }
        }
        // The adapter is notified even when count is 0 and nothing changed.
        notifyDataSetChanged();
        return count;
    }

    /**
     * Empties both the rows and the id map, so the next updateData can append any post again,
     * including posts removed earlier.
     */
    @Override
    public void clearData() {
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

    /*
      Binds a timeline row. The label and click listener of the post options button depend on the post status and the LoadingType:
      posted or sent posts get Reschedule, LoadingType.LOAD_REVIEW gets Approve,
      LoadingType.LOAD_DRAFT, LOAD and LOAD_NEXT get Duplicate (rejected posts), View (not editable) or Edit, any other type gets Edit.
   */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LinkedinTimeLineHolder holder;
        TakeOffTimeLineItemVo cliectedItem = getItem(position);
        // A new options listener is built and stored in the field on every bind. It takes the
        // tapped post from the button's tag, not from cliectedItem, so the tag set further down
        // must belong to the row being bound.
        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        List<TimelinePostOptions> options = new ArrayList();
                        // Review lists offer only edit-and-approve and reject. Other lists offer
                        // post now except for drafts, always offer delete, and add permanent
                        // delete for posted or sent items. So under LOAD a posted item gets post
                        // now, delete and permanent delete, while a draft item gets delete alone.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                            options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT),Synora.getInstance().getString(R.string.edit_and_approve_subtitle), TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE));
                            options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title),Synora.getInstance().getString(R.string.reject_subtitle), TimelinePostOptions.PostOptionsType.REJECT));
                        } else {
                            if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                                options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title),Synora.getInstance().getString(R.string.post_now_subtitle), TimelinePostOptions.PostOptionsType.POSTNOW));
                            }

                            options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title), Synora.getInstance().getString(R.string.delete_subtitle), TimelinePostOptions.PostOptionsType.DELETE));

                            TakeOffTimeLineItemVo tappedItem = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            if(tappedItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED ||
                                    tappedItem.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                                // This adapter's auth supplies the platform name that fills both
                                // the title and the subtitle of the permanent-delete option.
                                String platformName = auth.getPlatform().getDisplayName();

                                options.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.permanent_delete_title, platformName),
                                                Synora.getInstance().getString(R.string.permanent_delete_subtitle, platformName),
                                        TimelinePostOptions.PostOptionsType.PERMANENTDELETE));
                            }
                        }
                        showPostOptions(view, options);
                    } catch(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // A row is inflated and its holder filled only when no recycled view is passed in. Fonts
        // are loaded from assets at this point, once per inflated row rather than once per bind.
        if (convertView == null) {
            convertView = View.inflate(fragmentActivityWeakReference.get().getContext(), R.layout.linkedin_timeline_listview_item, null);

            holder = new LinkedinTimeLineHolder();

            holder.position = position;
            holder.textAreaLayout = (RelativeLayout) convertView.findViewById(R.id.linkedin_timeline_item_layout_time);
            holder.timelineImageLayout = convertView.findViewById(R.id.linkedin_timeline_item_image_layout);
            holder.timelineImageView = (MaskImageView) convertView.findViewById(R.id.linkedin_timeline_item_imageView);
            holder.timelineImageView2 = (MaskImageView) convertView.findViewById(R.id.linkedin_timeline_item_imageView_2);
            holder.timelineImageView3 = (MaskImageView) convertView.findViewById(R.id.linkedin_timeline_item_imageView_3);
            holder.tvCaptionSmall = (TextView) convertView.findViewById(R.id.linkedin_timeline_item_textView_caption_Small);
            holder.tvCaptionBig = (TextView) convertView.findViewById(R.id.linkedin_timeline_item_textView_caption_Big);
            holder.leftQuote = (TextView) convertView.findViewById(R.id.linkedin_timeline_left_quote);
            holder.tvTime = (TextView) convertView.findViewById(R.id.linkedin_timeline_item_textView_time);
            holder.tvTimeDay = (TextView) convertView.findViewById(R.id.linkedin_timeline_item_textView_hours);
            holder.layoutTimeLine = convertView.findViewById(R.id.linkedin_layout_time_line_item_layout);
            holder.layoutTimeLineButtonView = convertView.findViewById(R.id.linkedin_layout_time_line_button_layout);
            holder.postOptionsButton = (RelativeLayout) convertView.findViewById(R.id.schedule_button);
            holder.postOptionsButton.setOnClickListener(postOptionsClickListener);
            holder.postOptionsButtonText = (TextView) convertView.findViewById(R.id.schedule_button_text);
            holder.postOptionsSeparatorView = convertView.findViewById(R.id.schedule_button_line_separator);
            holder.postOptionsMenuTextView = (TextView) convertView.findViewById(R.id.schedule_button_menu_icon);
            holder.tvNotPosted =  (TextView) convertView.findViewById(R.id.linkedin_timeline_not_posted_text);
            holder.statisticsContainer = (LinearLayout) convertView.findViewById(R.id.linkedin_layout_time_line_statistics_container);
            holder.postSatisticsViewContainer = (LinearLayout) convertView.findViewById(R.id.timeline_post_statistics_view_container);
            // The quote mark and the big caption both use the bundled Custom-Normal font, each
            // loaded through its own Typeface.createFromAsset call.
            holder.leftQuote.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));
            holder.tvCaptionBig.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));
            holder.postCreatedByTextView = (TextViewPlus) convertView.findViewById(R.id.post_created_by_textview);
            holder.activityInfoTextView = (TextViewPlus) convertView.findViewById(R.id.approval_activity_info_textview);
            holder.scheduleTimeLayout = (LinearLayout) convertView.findViewById(R.id.schedule_time_layout);
            holder.postScheduledTimeTextView = (TextViewPlus) convertView.findViewById(R.id.post_schedule_time_textview);
            holder.rejectedLayout = (LinearLayout) convertView.findViewById(R.id.rejected_layout);
            holder.approvalActionLayout = (LinearLayout)convertView.findViewById(R.id.approval_action_layout);
            holder.approvalActionTextView = (TextViewPlus)convertView.findViewById(R.id.approval_action_textview);
            holder.approverNameTimeLayout = (RelativeLayout)convertView.findViewById(R.id.approver_name_time_layout);

            // The holder is stored as the row's tag; the else branch reads it back when this view
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (LinkedinTimeLineHolder) convertView.getTag();
        }

        // Position, listeners and tags are bound again on every call, because a recycled view
        // still carries them from the row it showed before.
        holder.position = position;
        holder.postOptionsButton.setOnClickListener(postOptionsClickListener);
        // The clickable row area is tagged with its current position before rowClickListener is
        // attached, so a recycled view does not keep a stale index.
        holder.layoutTimeLine.setTag(position);
        holder.layoutTimeLine.setOnClickListener(rowClickListener);


        // Draft and review lists show when the post was created; all other lists show when it was
        // sent. The hour text gets a leading " - " separator.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(cliectedItem.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(cliectedItem.getCreatedAt()));
        } else {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(cliectedItem.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(cliectedItem.getSentTime()));
        }


        // Media kind is chosen in a fixed order: videos win over documents, and documents win over
        // images. A post whose image list is null or empty falls to the text-only layout, with the
        // big caption and 20 dp of left padding.
        if(cliectedItem.getVideos() != null && cliectedItem.getVideos().size() > 0) {
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(cliectedItem.getText());
            holder.tvCaptionBig.setVisibility(View.GONE);
            // Media rows set the left padding to 0, with 5 dp at the top and 20 dp on the right,
            // converted to pixels for the current screen density.
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            setVideoThumbnail(new ArrayList<>(cliectedItem.getVideos()), holder.timelineImageView, holder.timelineImageView2,holder.timelineImageView3, imageLoader, mDisplayOptions);
        } else if (cliectedItem.getDocuments() != null && !cliectedItem.getDocuments().isEmpty()) {
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            // The document caption is built as HTML. A title "Q3" with text "hello" gives
            // "<b>Q3</b><br>hello". A null title with text "hello" gives "<br>hello". When both
            // are null, the buffer stays empty and the big caption is hidden.
            StringBuilder documentTitleTextBuffer = new StringBuilder();
            if(cliectedItem.getDocuments().get(0).getDocTitle() != null){
                documentTitleTextBuffer.append("<b>" + cliectedItem.getDocuments().get(0).getDocTitle() + "</b>" );
            }
            if(cliectedItem.getText() != null){
                documentTitleTextBuffer.append("<br>");
                documentTitleTextBuffer.append(cliectedItem.getText());
            }
            if(documentTitleTextBuffer.toString() != null
                    && !documentTitleTextBuffer.toString().isEmpty()) {
                holder.tvCaptionBig.setVisibility(View.VISIBLE);
                holder.tvCaptionBig.setText(Html.fromHtml(documentTitleTextBuffer.toString()));
            } else {
                holder.tvCaptionBig.setVisibility(View.GONE);
            }
            holder.tvCaptionSmall.setVisibility(View.GONE);
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            // The first image view gets a grey rounded background before the document thumbnail is
            // loaded into the first two image views.
            holder.timelineImageView.setBackground(ContextCompat.getDrawable(convertView.getContext(), R.drawable.bg_grey_rounded));
            showDocumentThumbnail(convertView.getContext(), cliectedItem.getDocuments(), holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
        } else if (((cliectedItem.getImages() != null) && (cliectedItem.getImages().size() == 0)) || (cliectedItem.getImages() == null)) {
            holder.timelineImageLayout.setVisibility(View.GONE);
            holder.tvCaptionSmall.setVisibility(View.GONE);
            holder.tvCaptionBig.setVisibility(View.VISIBLE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.textAreaLayout.setPadding((int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            holder.tvCaptionBig.setText(cliectedItem.getText());
        } else {
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(cliectedItem.getText());
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            // Images are passed as a copy of the list together with only the first two image
            // views; in this method the third view receives content only for videos.
            setImageThumbnail(new ArrayList<>(cliectedItem.getImages()), holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
        }

        // The thumbnail listener is attached on every bind, and the layout is tagged with the
        // current post just below.
        holder.timelineImageLayout.setOnClickListener(thumbnailClickListener);

        // The "not posted" label is hidden for a null status or POSTED and shown for any other
        // status, SENT included.
        if(cliectedItem.getStatus() == null) {
            holder.tvNotPosted.setVisibility(View.GONE);
        }
        else if (cliectedItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            holder.tvNotPosted.setVisibility(View.VISIBLE);
        }

        if(cliectedItem.isPending()) {
            holder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, cliectedItem);
        } else {
            holder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, cliectedItem);
        }

        // Two views are tagged with this row's post. The button text carries the edit, duplicate,
        // view, approve or reschedule listener, and the surrounding button opens the options
        // tooltip; both listeners read the post from these tags.
        holder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item,cliectedItem);
        holder.postOptionsButton.setTag(R.integer.takeoff_time_line_item,cliectedItem);

        // Both backgrounds are set on every bind, so a recycled view always gets the timeline
        // background colour.
        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));
        holder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));


        // Populate post statistics
        holder.postSatisticsViewContainer.removeAllViews();

        // After the previous binding's views are removed, one view is added per statistics entry.
        // Unless setupView already gave it layout params, each view gets width 0 and weight 1, so
        // three entries split the row into equal thirds. A non-null but empty map still shows the
        // container, with nothing in it.
        if (cliectedItem.getPostStatistics() != null) {
            for (Map.Entry<String, Integer> stats : cliectedItem.getPostStatistics().entrySet()) {
                TimelinePostStatisticsView statisticsView = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                statisticsView.setupView(stats.getKey(), stats.getValue());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statisticsView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                }
                statisticsView.setLayoutParams(params);

                holder.postSatisticsViewContainer.addView(statisticsView);
            }
            holder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsContainer.setVisibility(View.GONE);
        }

        // Status is checked before loading type, so a posted or sent row shows Reschedule in every
        // list, including LOAD_REVIEW.
        if (cliectedItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || cliectedItem.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
            holder.postOptionsButtonText.setText("Reschedule");
            holder.postOptionsButtonText.setOnClickListener(rescheduleClickListener);
            showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.postOptionsButtonText.setText("Approve");
            holder.postOptionsButtonText.setOnClickListener(approveClickListener);
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT || loadingType == TimelineFragmentPresenter.LoadingType.LOAD || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT ) {
            // In draft and timeline lists, a rejected post offers only duplication with the menu
            // shown. A post that cannot be edited gets View with the menu hidden. All other posts
            // get Edit with the menu shown.
            if(cliectedItem.getRejectedBy() != null) {
                holder.postOptionsButtonText.setText("Duplicate");
                holder.postOptionsButtonText.setOnClickListener(duplicateClickListener);
                showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
            } else {
                if(!cliectedItem.isCanEdit()){
                    holder.postOptionsButtonText.setText("View");
                    holder.postOptionsButtonText.setOnClickListener(viewClickListener);
                    hideMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                }else{
                    holder.postOptionsButtonText.setText("Edit");
                    holder.postOptionsButtonText.setOnClickListener(editClickListener);
                    showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                }
            }
        } else {
            holder.postOptionsButtonText.setText("Edit");
            holder.postOptionsButtonText.setOnClickListener(editClickListener);
        }

        // A null or empty creator name falls back to the no_name_text string.
        final String createdByUsername = cliectedItem.getCreatedByUsername();
        if(createdByUsername != null && !createdByUsername.isEmpty()) {
            holder.postCreatedByTextView.setText(createdByUsername);
        } else {
            holder.postCreatedByTextView.setText(convertView.getContext().getString(R.string.no_name_text));
        }
        // Review and draft rows replace both time fields with the schedule line. It shows the
        // formatted scheduled time for a manual post and "Best Time" otherwise. Other lists show
        // the time fields, plus the activity info whenever the post has at least one activity.
        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTimeDay.setVisibility(View.GONE);
            holder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            if(cliectedItem.isManual()){
                holder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(cliectedItem.getScheduledTime()));
            }else{
                holder.postScheduledTimeTextView.setText("Best Time");
            }
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTimeDay.setVisibility(View.VISIBLE);
            holder.scheduleTimeLayout.setVisibility(View.GONE);
            if(cliectedItem.getActivities() != null && !cliectedItem.getActivities().isEmpty()) {
                holder.activityInfoTextView.setVisibility(View.VISIBLE);
            } else {
                holder.activityInfoTextView.setVisibility(View.GONE);
            }
        }
        // The approval strip reads "Pending review" in review lists. Elsewhere, a rejected post
        // shows the rejected layout instead. A draft with activities shows the display name of the
        // last activity, so activities [submitted, approved] show the name of the approved entry.
        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW){
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvalActionLayout.setVisibility(View.VISIBLE);
            holder.approvalActionTextView.setText("Pending review");
        }else if(cliectedItem.getRejectedBy() != null){
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.approvalActionLayout.setVisibility(View.GONE);
        }else {
            holder.rejectedLayout.setVisibility(View.GONE);
            if (cliectedItem.getActivities() != null && !cliectedItem.getActivities().isEmpty() && loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                holder.approvalActionLayout.setVisibility(View.VISIBLE);
                holder.approvalActionTextView.setText(cliectedItem.getActivities().get(cliectedItem.getActivities().size()-1).getStatusDisplayName());
            } else {
                holder.approvalActionLayout.setVisibility(View.GONE);
            }
        }

        // Created on every bind and capturing cliectedItem, so a tap opens the activity history of
        // the post bound now. Nothing opens when that post has no activities.
        View.OnClickListener showApprovalActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cliectedItem.getActivities() != null && !cliectedItem.getActivities().isEmpty()) {
                    ApprovalActivityDialog.newInstance(cliectedItem.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY)
                            .show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
                }
            }
        };

        holder.approverNameTimeLayout.setOnClickListener(showApprovalActivity);
        holder.approvalActionLayout.setOnClickListener(showApprovalActivity);
        // Opens the rejecter's name and reason for the post bound now, passing whatever values
        // that post carries.
        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalActivityDialog.newInstance(cliectedItem.getRejectedByUsername(), cliectedItem.getRejectionReason(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON)
                        .show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
            }
        });

        return convertView;
    }

    /**
     * Read and write selectedPosition, which every successful removal resets to -1.
     */
    public int getPosition() {
        return selectedPosition;
    }

    public void setPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * Must run before a plain delete's answer arrives, because genericAsyncTaskOnSuccess removes
     * whatever item was stored here last.
     */
    public void setDeleteData(TakeOffTimeLineItemVo data) {
        takeOffTimeLineItemVo = data;
    }

    /**
     * Sends the same request as deletePost, but with a caller-supplied uid and token and no
     * dialog. The answer still goes to genericAsyncTaskOnSuccess and removes the item set by
     * setDeleteData.
     */
    public void startDeleteTask(String uid, String token, String id) {
        TakeOffDeletePostTask deleteTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), uid, token, id);
        deleteTask.setmListener(this);
        deleteTask.execute();
    }

    /**
     * Handles only a String response, which it parses as JSON. A body without a status key is
     * ignored. A status other than 200 is logged and shown as a failure toast. Status 200 removes
     * the stored item, refreshes the list and clears the selection. A body that is not valid JSON
     * is recorded to Crashlytics and no toast appears.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object object) {
        if(object instanceof String) {
            try {
                JSONObject response = new JSONObject((String)object);
                if(!response.has("status")) return;
                int status = response.getInt("status");
                if(status != 200) {
                    FirebaseCrashlytics.getInstance().log("Could not delete: Linkedin timeline: Server returned "+status);
                    Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed",Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // The id stays in mapIdToVo, so a later updateData will not bring this post
                    // back until clearData runs.
                    data.remove(takeOffTimeLineItemVo);
                    notifyDataSetChanged();
                    selectedPosition = -1;
                } catch(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object object) {

    }

    @Override
    public void genericAsyncTaskOnProgress(String message, String phase) {

    }

    /**
     * Dismisses the confirmation first, then sends the approve request for the post's id under the
     * adapter's auth uid. On success the passed item is removed and the selection cleared; on
     * error only the error text is logged at debug level.
     */
    public final void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, DialogInterface dialog){
        dialog.dismiss();
        ApprovePostTask requestVo = new ApprovePostTask(takeOffTimeLineItemVo.getId(), auth.getAuthUid(),
                new WebServiceSuccessListener<JSONObject>() {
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

        requestVo.execute();
    }

    /**
     * The overloads differ by their second parameter. This View version stores the post and asks
     * for confirmation; the lambda's DialogInterface argument selects the other overload, which
     * sends the request.
     */
    public void approvePost(final TakeOffTimeLineItemVo takeOffTimeLineItemVo, View view){
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog =
                    new CFAlertDialog.Builder(view.getContext())
                            .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                            .addButton(
                                    view.getContext().getString(R.string.APPROVE),
                                    ContextCompat.getColor(view.getContext(), R.color.white),
                                    -1,
                                    CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {
                                        approvePost(takeOffTimeLineItemVo, dialog);
                                    }
                            )
                            .addButton(
                                    view.getContext().getString(R.string.CANCEL),
                                    ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal),
                                    -1,
                                    CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                            .show();
        }
    }

    /**
     * Opens the reject dialog with the auth uid and the post id. The dialog sends the rejection,
     * and its success callback removes the row here, leaving the id in mapIdToVo.
     */
    public final void openRejectPostPopup(final TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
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
     * Parses the response the same way as genericAsyncTaskOnSuccess, but on status 200 it shows
     * the server's message and sends a tracking event without removing the row from data. If the
     * message key is missing, getString throws before the tracking event and the inner catch
     * records it.
     */
    @Override
    public void deletePostPermanentlyOnSuccess(Object object) {
        if(object instanceof String) {
            try {
                JSONObject response = new JSONObject((String)object);
                if(!response.has("status")) return;
                int status = response.getInt("status");
                if(status != 200) {
                    FirebaseCrashlytics.getInstance().log("Could not delete: LinkedIn timeline: Server returned " + status);
                    Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed",Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    ToastUtil.showSuccessToast(response.getString("message"));
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_LINKEDIN_PERMANENT_DELETE_POST, "Post Permanent Deleted Successfully");
                } catch(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void deletePostPermanentlyOnError(String messageText) {
        ToastUtil.showErrorToast(messageText);
    }
}
