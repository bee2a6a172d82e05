/*
 * Shows the posts of the selected account in a ListView and turns each row's buttons into actions:
 * edit, duplicate, view, approve, reject, post now, delete and permanent delete. Rows live in
 * data, and updateData uses the keys of mapIdToVo as a seen-id set so that no post id is appended
 * twice. getView binds each row through a recycled FacebookTimeLineHolder and tags the row's views
 * with the item, which is how every click listener later finds its post. The post-options button
 * builds a menu from loadingType and the item status, shows it as a tooltip after a short delay,
 * and sends the chosen option to a confirmation dialog, a network task or a compose screen. Delete
 * and approve run with this adapter as the listener, and the row to drop on success is held in
 * takeOffTimeLineItemVo, so setDeleteData has to run before a delete task starts.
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

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostTimeOption;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookTimelineAdapter extends BaseTimelineAdapter implements SelectRowAdapter, GenericAsyncTaskListener,
        TakeOffDeletePostDialogFragment.Listener, DeletePostPermanentTask.DeletePostPermanentlyListener {

    /**
     * A new menu is built on each showPostOptions call, and hidePostOptions closes it, so
     * hidePostOptions needs showPostOptions to have run first.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    /**
     * Replaced on every getView call. Each options button keeps the instance set during its own
     * bind, and that instance captures the item of that row.
     */
    public View.OnClickListener postOptionsClickListener;
    /**
     * Keys are post ids and values are the item's sent time. updateData reads only the keys, as a
     * seen set. Removing a row from data leaves its id here, so updateData keeps skipping that id
     * until clearData runs.
     */
    public Map<String, Long> mapIdToVo = new HashMap<String, Long>();
    /**
     * The single item that a pending delete or approve refers to. genericAsyncTaskOnSuccess
     * removes this exact object from data, so if another item is set before the task answers, that
     * later item is the one removed.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    /**
     * -1 means no row is selected. It is reset to -1 each time a row is removed, and
     * SelectRowAdapter reads and writes it through getPosition and setPosition.
     */
    public int selectedPosition = -1;
    public DisplayImageOptions mDisplayOptions;
    /**
     * Which list is shown (drafts, review or a normal load). It decides the menu options, the
     * button label and the time fields in getView, and the compose type in the click listeners.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;
    /**
     * Backing rows in display order. getCount and getItem read it directly, so an index from the
     * ListView maps straight into this list.
     */
    public List<TakeOffTimeLineItemVo> data;
    public ImageLoader imageLoader;
    /**
     * Kept so a second confirmation dialog is not stacked on one that is still showing. Every
     * dialog path checks isShowing first.
     */
    public CFAlertDialog cfAlertDialog;
    public QuickActionOnClickListener rowClickListener;
    public View.OnClickListener editClickListener;
    public View.OnClickListener viewClickListener;
    public View.OnClickListener duplicateClickListener;
    /**
     * Given to QuickActionOnClickListnerImpl when setupListeners runs, so it has to be assigned
     * before that call.
     */
    public ListView listView;

    /**
     * Builds the PublishPost that the compose screen opens. There are four factory cases, chosen
     * by whether the item has a link and whether it is pending. Every case gets the same text,
     * media, location, source meta and platform options.
     */
    @Override
    public PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo itemVo, PublishPost.ComposeType composeType) {

        // A manual item keeps its own time. Any other item is marked to use the best time.
        PostTimeOption.Option.Type timeType = itemVo.isManual() ? PostTimeOption.Option.Type.MANUAL_TIME : PostTimeOption.Option.Type.BEST_TIME;
        PublishPost post;
        List<String> authIds = new ArrayList<String>();
        // The auth list always holds exactly one uid: the currently selected account, not a value
        // read from the item.
        authIds.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        // The link variants are used only when platform options exist and carry a non-empty link.
        // A null or empty link falls through to the plain factories.
        if (itemVo.getPlatformOptions() != null &&
                !TextUtils.isEmpty(itemVo.getPlatformOptions().getLink())) {
            // Only the URL is filled in. The two text fields are empty strings and the last
            // argument is null.
            Link link = new Link(itemVo.getPlatformOptions().getLink(), "", "", null);

            // A pending item becomes a scheduled post and any other item becomes an archive post.
            // For example, a pending item with a link goes to newInstanceFromScheduledWithLink.
            // The sent time is passed in both cases.
            if (itemVo.isPending()) {
                post = PublishPost.newInstanceFromScheduledWithLink(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(), itemVo.getVideos(),
                        timeType, new Date(itemVo.getSentTime()), authIds, itemVo.getLocation(),
                        link, itemVo.getSourceMeta(), itemVo.getPlatformOptions());
            } else {
                post = PublishPost.newInstanceFromArchiveWithLink(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(), itemVo.getVideos(),
                        timeType, new Date(itemVo.getSentTime()), authIds, itemVo.getLocation(),
                        link, itemVo.getSourceMeta(), itemVo.getPlatformOptions());
            }
        } else {
            if (itemVo.isPending()) {
                post = PublishPost.newInstanceFromScheduled(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(), itemVo.getVideos(), timeType,
                        new Date(itemVo.getSentTime()), authIds, itemVo.getLocation(), itemVo.getSourceMeta(), itemVo.getPlatformOptions());
            } else {
                post = PublishPost.newInstanceFromArchive(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(), itemVo.getVideos(), timeType,
                        new Date(itemVo.getSentTime()), authIds, itemVo.getLocation(), itemVo.getSourceMeta(), itemVo.getPlatformOptions());
            }
        }
        return post;
    }

    /**
     * The order matters here. listView is assigned before setupListeners, because the row click
     * listener captures it when it is created.
     */
    public FacebookTimelineAdapter(Auth mSelectedAuth, Fragment fragment, ListView listView, TimelineFragmentPresenter.LoadingType loadingType) {
        super(mSelectedAuth, fragment);
        this.listView = listView;
        this.loadingType = loadingType;
        this.data = new ArrayList<TakeOffTimeLineItemVo>();
        // data has just been created and is empty, so this call adds no rows and only notifies the
        // ListView.
        updateData(this.data, -1);
        imageLoader = ImageLoader.getInstance();
        setupListeners();
        // Placeholder images cover the loading state, an empty URI and a failure.
        // resetViewBeforeLoading clears a recycled thumbnail before the new image arrives. Images
        // are cached in memory and on disk, fade in over 300 ms, and are rotated according to
        // their EXIF data.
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
     * Creates the edit, duplicate and view listeners and the row listener. The first three read
     * the item from the tag key R.integer.takeoff_time_line_item, which getView sets on
     * postOptionsButtonText. All three open the compose activity with the same request code 162
     * and the same transition.
     */
    public final void setupListeners() {
        // Converts the tapped item with compose type EDIT. In the draft list the post's compose
        // type is then set to EDIT_AND_APPROVE.
        editClickListener = view -> {
            // Nothing happens when the fragment is no longer added, so no activity is started from
            // a detached fragment.
            if (fragmentActivityWeakReference.get().isAdded()) {
                try {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_EDIT_POST, "Button Clicked");
                    TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                    PublishPost post = getPostFromTimelineVo(item, PublishPost.ComposeType.EDIT);
                    Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), post);
                    if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                        post.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
                    }
                    // Results from edit, duplicate and view all return under request code 162, so
                    // they cannot be told apart by that code.
                    fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                    fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                } catch (Exception ex) {
                    // Any failure while building or starting the intent is recorded to Crashlytics
                    // and swallowed. The tap then does nothing visible.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }
        };

        // In any loading type other than the three listed below, the copy keeps compose type EDIT.
        duplicateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_DUPLICATE_POST, "Button Clicked");
                        TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        PublishPost post = getPostFromTimelineVo(item, PublishPost.ComposeType.EDIT);
                        // In the draft, load and load-next lists the copy is switched to NEW.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            post.setComposeType(PublishPost.ComposeType.NEW);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), post);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }
            }
        };

        // In the draft, load and load-next lists the post opens as NON_EDITABLE. In other lists it
        // stays EDIT.
        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_VIEW_POST, "Button Clicked");
                        TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        PublishPost post = getPostFromTimelineVo(item, PublishPost.ComposeType.EDIT);
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            post.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), post);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }
            }
        };

        // Built last, after listView has been set. The row layout gets this listener in getView,
        // where its tag is the row position.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, this);

    }

    /**
     * The menu object is created at once, but it is drawn 200 ms later, after the tap.
     */
    public void showPostOptions(View view, List<TimelinePostOptions> options) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);

        // The Handler is bound to the calling thread. From a click handler that is the main
        // thread, so the tooltip is drawn on the UI thread.
        new Handler().postDelayed(() -> showPostOptionsTooltip(view, options), 200);
    }

    /**
     * Anchors the tooltip at the center of the menu icon inside the tapped view, measured in
     * window coordinates.
     */
    public final void showPostOptionsTooltip(final View view, List<TimelinePostOptions> options) {
        int[] location = new int[2];
        TextViewPlus textViewPlus = view.findViewById(R.id.schedule_button_menu_icon);
        textViewPlus.getLocationInWindow(location);

        // For example, an icon at window position (100, 400) that is 40 by 30 px gives x = 120 and
        // y = 415.
        int x = location[0] + textViewPlus.getWidth() / 2;
        int y = location[1] + textViewPlus.getHeight() / 2;
        // The tapped view is passed as both anchor arguments. It is also where the callback reads
        // the item tag.
        postOptionsToolTipMenu.showToolTip(options,
                view,
                view,
                0,
                x, y,
                new TimelinePostOptionsToolTipMenu.Callback() {

                    @Override
                    public void onPostOptionsToolTipDismiss() {

                    }


                    @Override
                    public void onPostOptionSelected(TimelinePostOptions option) {
                        // The menu is closed before any option runs, so a dialog or screen never
                        // opens on top of it.
                        hidePostOptions();
                        if (option.getType() == TimelinePostOptions.PostOptionsType.POSTNOW) {
                            if (fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                                    // Posting goes ahead directly when the trial status is
                                    // UNLOCKED or when the user's UI version is 0. Otherwise the
                                    // base adapter's popup is shown with the item's status and its
                                    // preselected feature id.
                                    if (item.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED &&
                                            UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                        showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
                                    } else {
                                        postNow(item);
                                    }

                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    ex.printStackTrace();
                                }
                            }
                        } else if (option.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                            if (fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                                    // The item is stored before the dialog opens so that
                                    // genericAsyncTaskOnSuccess knows which row to remove once the
                                    // delete task answers.
                                    setDeleteData(item);

                                    if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
                                        // Confirming calls deletePost with the item id, which
                                        // starts the task and closes the dialog. Cancel only
                                        // dismisses it.
                                        cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                                                .setTitle(view.getContext().
                                                        getString(R.string.TAKEOFF_DELETE_POST_TEXT))
                                                .addButton(view.getContext().
                                                                getString(R.string.DELETE),
                                                        ContextCompat.getColor(view.getContext(),
                                                                R.color.white),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> deletePost(item.getId(), dialog))
                                                .addButton(view.getContext().getString(R.string.CANCEL),
                                                        ContextCompat.getColor(view.getContext(),
                                                                R.color.bg_gray_normal),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        ((dialog, which) -> dialog.dismiss()))
                                                .show();
                                    }

                                    // The event is tracked when the option is chosen, whether or
                                    // not a new dialog opened. It is not tracked on confirmation.
                                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_DELETE_POST, "Button Clicked");
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    ex.printStackTrace();
                                }
                            }
                        } else if (option.getType() == TimelinePostOptions.PostOptionsType.PERMANENTDELETE) {
                            if (fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    // The display name comes from the currently selected account.
                                    // It fills the format argument of both the title and the note
                                    // strings.
                                    String platformDisplayName =
                                            UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform().getDisplayName();
                                    String permanentDeleteTitle = view.getContext().
                                            getString(R.string.PERMANENT_DELETE_POST_TEXT, platformDisplayName);
                                    String permanentDeleteNote = view.getContext().
                                            getString(R.string.PERMANENT_DELETE_POST_NOTE, platformDisplayName);
                                    // Unlike the soft delete, this path does not call
                                    // setDeleteData. A successful permanent delete therefore shows
                                    // the server message but leaves the row in data.
                                    TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                                    if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {

                                        // The remote id comes from the item's network response. It
                                        // is null when there is no response, and
                                        // deletePostPermanently receives that null.
                                        cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                                                .setTitle(permanentDeleteTitle)
                                                .setMessage(permanentDeleteNote)
                                                .addButton(view.getContext().getString(R.string.DELETE),
                                                        ContextCompat.getColor(view.getContext(),
                                                                R.color.white),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        (dialog, which) -> deletePostPermanently(item.postNetworkResponse() != null ? item.postNetworkResponse().getRemoteId() : null, dialog))
                                                .addButton(view.getContext().getString(R.string.CANCEL),
                                                        ContextCompat.getColor(view.getContext(),
                                                                R.color.bg_gray_normal),
                                                        -1,
                                                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                                        ((dialog, which) -> dialog.dismiss()))
                                                .show();
                                    }

                                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_PERMANENT_DELETE_POST, "Button Clicked");
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    ex.printStackTrace();
                                }
                            }
                        } else if (option.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                            if (fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                                    // The reject dialog removes the row itself when its callback
                                    // reports success.
                                    openRejectPostPopup(item);
                                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_REJECT_POST, "Button Clicked");
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    ex.printStackTrace();
                                }
                            }
                        } else if (option.getType() == TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE) {
                            if (fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo item = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);

                                    // This uses the same gate as post now: the base adapter's
                                    // popup unless the item is UNLOCKED or the UI version is 0.
                                    if (item.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED &&
                                            UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                        showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
                                    } else {
                                        editAndApprove(item);
                                    }
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Runs a soft delete for the adapter's own account with the current access token. The dialog
     * is dismissed right after the task starts, without waiting for its result, which arrives in
     * genericAsyncTaskOnSuccess.
     */
    public final void deletePost(String postId, DialogInterface dialog) {

        TakeOffDeletePostTask task = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(),
                auth.getAuthUid(), UserProfileManager.getInstance().getAccessToken(), postId);

        task.setmListener(this);
        task.execute();
        dialog.dismiss();
    }

    /**
     * Runs a permanent delete for the adapter's account. Its result arrives in
     * deletePostPermanentlyOnSuccess or deletePostPermanentlyOnError, not in the generic
     * callbacks.
     */
    public final void deletePostPermanently(String postId, DialogInterface dialog) {

        DeletePostPermanentTask task = new DeletePostPermanentTask(
                fragmentActivityWeakReference.get().getActivity(),
                auth.getAuthUid(),
                UserProfileManager.getInstance().getAccessToken(),
                postId);

        task.setmListener(this);
        task.execute();
        dialog.dismiss();
    }

    /**
     * Throws if no menu has been created yet, because postOptionsToolTipMenu is only set in
     * showPostOptions.
     */
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Appends only items whose id is not yet a key in mapIdToVo, records each one, and returns how
     * many were appended. It always notifies, even when the count is 0.
     */
    @Override
    public int updateData(List<TakeOffTimeLineItemVo> data, int loadingType) {
        int count = 0;
        // This int parameter hides the loadingType field and is only compared with -1. -1 keeps
        // the incoming order, and any other value reverses it.
        if (loadingType != -1) {
            // For example, incoming [A, B, C] with B already present appends C and then A, and
            // returns 2. With -1 the same input would append A and then C.
            for (int i = data.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(data.get(i).getId())) {
                    this.data.add(data.get(i));
                    mapIdToVo.put(data.get(i).getId(), data.get(i).getSentTime());
                    count++;
                }


            }
        } else {
            for (TakeOffTimeLineItemVo vo : data) {
                if (!mapIdToVo.containsKey(vo.getId())) {
                    this.data.add(vo);
                    mapIdToVo.put(vo.getId(), vo.getSentTime());
                    count++;
                }
            }
        }
        notifyDataSetChanged();
        return count;
    }

    /**
     * The list and the id map are cleared together, so ids seen before are accepted again by the
     * next updateData.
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
    public TakeOffTimeLineItemVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds a row on each call. It reuses convertView's holder when there is one, sets the time,
     * media, status, statistics, action button and approval sections, and ties listeners to this
     * row's item.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final TakeOffTimeLineItemVo item = getItem(position);

        // Builds the option list each time it is tapped, so the list reflects loadingType and this
        // item's status at tap time.
        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        List<TimelinePostOptions> postOptions = new ArrayList<TimelinePostOptions>();
                        // The review list offers only edit-and-approve and reject.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                            postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT),
                                    Synora.getInstance().getString(R.string.edit_and_approve_subtitle),
                                    TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE));
                            postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title),
                                    Synora.getInstance().getString(R.string.reject_subtitle),
                                    TimelinePostOptions.PostOptionsType.REJECT));
                        } else {
                            // Drafts get no post-now option. Every non-review list gets delete.
                            if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                                postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title),
                                        Synora.getInstance().getString(R.string.post_now_subtitle),
                                        TimelinePostOptions.PostOptionsType.POSTNOW));
                            }
                            postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title),
                                    Synora.getInstance().getString(R.string.delete_subtitle),
                                    TimelinePostOptions.PostOptionsType.DELETE));

                            // Permanent delete appears only for POSTED or SENT items, and its
                            // texts are formatted with the adapter account's platform name.
                            if (item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED ||
                                    item.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                                String platformDisplayName = auth.getPlatform().getDisplayName();

                                postOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.permanent_delete_title, platformDisplayName),
                                        Synora.getInstance().getString(R.string.permanent_delete_subtitle, platformDisplayName),
                                        TimelinePostOptions.PostOptionsType.PERMANENTDELETE));
                            }
                        }
                        showPostOptions(view, postOptions);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                }
            }
        };

        // Views are looked up once per inflated row and stored in the holder. Recycled rows reach
        // them through the view tag.
        FacebookTimeLineHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so no root layout params are applied from
            // the ListView.
            convertView = View.inflate(fragmentActivityWeakReference.get().getContext(), R.layout.facebook_timeline_listview_item, null);
            holder = new FacebookTimeLineHolder();
            holder.position = position;
            holder.textAreaLayout = (RelativeLayout) convertView.findViewById(R.id.facebook_timeline_item_layout_time);
            holder.timelineImageLayout = convertView.findViewById(R.id.facebook_timeline_item_image_layout);
            holder.timelineImageView = (MaskImageView) convertView.findViewById(R.id.facebook_timeline_item_imageView);
            holder.timelineImageView2 = (MaskImageView) convertView.findViewById(R.id.facebook_timeline_item_imageView_2);
            holder.timelineImageView3 = (MaskImageView) convertView.findViewById(R.id.facebook_timeline_item_imageView_3);
            holder.tvCaptionSmall = (TextView) convertView.findViewById(R.id.facebook_timeline_item_textView_caption_Small);
            holder.tvCaptionBig = (TextView) convertView.findViewById(R.id.facebook_timeline_item_textView_caption_Big);
            holder.leftQuote = (TextView) convertView.findViewById(R.id.facebook_timeline_left_quote);
            holder.tvTime = (TextView) convertView.findViewById(R.id.facebook_timeline_item_textView_time);
            holder.tvTimeDay = (TextView) convertView.findViewById(R.id.facebook_timeline_item_textView_hours);
            holder.layoutTimeLine = convertView.findViewById(R.id.facebook_layout_time_line_item_layout);
            holder.layoutTimeLineButtonView = convertView.findViewById(R.id.facebook_layout_time_line_button_layout);

            holder.postOptionsButton = (RelativeLayout) convertView.findViewById(R.id.schedule_button);
            // This listener is replaced again further down on every bind, including the first one,
            // so the later assignment is the one that holds.
            holder.postOptionsButton.setOnClickListener(postOptionsClickListener);

            holder.postOptionsSeparatorView = convertView.findViewById(R.id.schedule_button_line_separator);
            holder.postOptionsMenuTextView = (TextView) convertView.findViewById(R.id.schedule_button_menu_icon);
            holder.postOptionsButtonText = (TextView) convertView.findViewById(R.id.schedule_button_text);
            holder.tvNotPosted = (TextView) convertView.findViewById(R.id.facebook_timeline_not_posted_text);
            holder.statisticsContainer = (LinearLayout) convertView.findViewById(R.id.facebook_layout_time_line_statistics_container);
            holder.postSatisticsViewContainer = (LinearLayout) convertView.findViewById(R.id.timeline_post_statistics_view_container);
            // The font is loaded from assets only when a row is inflated. Recycled rows keep the
            // typeface they already have.
            holder.leftQuote.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));
            holder.tvCaptionBig.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getContext().getAssets(), "fonts/Custom-Normal.otf"));

            holder.postCreatedByTextView = (TextViewPlus) convertView.findViewById(R.id.post_created_by_textview);
            holder.activityInfoTextView = convertView.findViewById(R.id.approval_activity_info_textview);
            holder.scheduleTimeLayout = (LinearLayout) convertView.findViewById(R.id.schedule_time_layout);
            holder.postScheduledTimeTextView = convertView.findViewById(R.id.post_schedule_time_textview);
            holder.rejectedLayout = (LinearLayout) convertView.findViewById(R.id.rejected_layout);
            holder.approvalActionLayout = (LinearLayout) convertView.findViewById(R.id.approval_action_layout);
            holder.approvalActionTextView = (TextViewPlus) convertView.findViewById(R.id.approval_action_textview);
            holder.approverNameTimeLayout = (RelativeLayout) convertView.findViewById(R.id.approver_name_time_layout);

            convertView.setTag(holder);
        } else {
            holder = (FacebookTimeLineHolder) convertView.getTag();
        }
        // The position is refreshed on every bind, because a recycled holder still carries the
        // position of its earlier row.
        holder.position = position;
        holder.postOptionsButton.setOnClickListener(postOptionsClickListener);

        // rowClickListener reads this position tag to know which row was tapped.
        holder.layoutTimeLine.setTag(position);
        holder.layoutTimeLine.setOnClickListener(rowClickListener);

        // Drafts and review items show their creation time. Other lists show the sent time. The
        // visibility block further down decides whether these fields are visible at all.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(item.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(item.getCreatedAt()));
        } else {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(item.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(item.getSentTime()));
        }

        // Videos take priority over images. A non-empty video list shows the small caption and up
        // to three thumbnail views. An item with no images shows only the big caption. Any other
        // item shows image thumbnails.
        if ((item.getVideos() != null && item.getVideos().size() > 0)) {
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(item.getText());
            // With media, the text area has no left padding, 5 dp on top and 20 dp on the right.
            // Without media, the next branch also adds 20 dp on the left.
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            setVideoThumbnail(new ArrayList<>(item.getVideos()), holder.timelineImageView, holder.timelineImageView2, holder.timelineImageView3, imageLoader, mDisplayOptions);
        } else if ((item.getImages() != null && item.getImages().size() == 0) || item.getImages() == null) {
            holder.timelineImageLayout.setVisibility(View.GONE);
            holder.tvCaptionSmall.setVisibility(View.GONE);
            holder.tvCaptionBig.setVisibility(View.VISIBLE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.textAreaLayout.setPadding((int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            // When the text is empty, the caption falls back to the link from platform options, if
            // they exist.
            if (!TextUtils.isEmpty(item.getText())) {
                holder.tvCaptionBig.setText(item.getText());
            } else if (item.getPlatformOptions() != null) {
                holder.tvCaptionBig.setText(item.getPlatformOptions().getLink());
            }
        } else {
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(item.getText());
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 5), (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get().getContext(), 20), 0);
            // Images use two thumbnail views. Only the video path passes the third one.
            setImageThumbnail(new ArrayList<>(item.getImages()), holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);

        }
        holder.timelineImageLayout.setOnClickListener(thumbnailClickListener);

        // The not-posted label is hidden for a null status and for POSTED. It is shown for every
        // other status.
        if (item.getStatus() == null) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            if (item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
                holder.tvNotPosted.setVisibility(View.GONE);
            } else {
                holder.tvNotPosted.setVisibility(View.VISIBLE);
            }
        }

        // Both branches tag the thumbnail layout with the item, so the thumbnail click listener
        // can read it whether or not the item is pending.
        if (item.isPending()) {
            holder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, item);
        } else {
            holder.timelineImageLayout.setTag(R.integer.takeoff_time_line_item, item);
        }
        // The edit, duplicate, view and approve listeners read the item from the button text, and
        // the options menu reads it from the options button.
        holder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item, item);
        holder.postOptionsButton.setTag(R.integer.takeoff_time_line_item, item);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));
        holder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));

        // Statistics views are cleared first because a recycled row still holds the views of its
        // previous item.
        holder.postSatisticsViewContainer.removeAllViews();
        if (item.getPostStatistics() != null) {

            Set<Map.Entry<String, Integer>> set = item.getPostStatistics().entrySet();
            for (Map.Entry<String, Integer> keyValuePair : set) {
                TimelinePostStatisticsView timelinePostStatisticsView = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                timelinePostStatisticsView.setupView(keyValuePair.getKey(), keyValuePair.getValue());

                // A new statistics view has no layout params, so it gets width 0 and weight 1.
                // With three entries, each takes a third of the container's width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timelinePostStatisticsView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                }
                timelinePostStatisticsView.setLayoutParams(params);
                holder.postSatisticsViewContainer.addView(timelinePostStatisticsView);
            }
            holder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsContainer.setVisibility(View.GONE);
        }

        // Items that are not POSTED or SENT get an approve, duplicate, view or edit action
        // depending on the list. POSTED and SENT items get reschedule.
        if (item.getStatus() != TakeOffTimeLineItemVo.Status.POSTED && item.getStatus() != TakeOffTimeLineItemVo.Status.SENT) {
            if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                holder.postOptionsButtonText.setText("Approve");
                holder.postOptionsButtonText.setOnClickListener(approveClickListener);
            } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                    loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                    loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                // A rejected post can only be duplicated, and the options menu stays available.
                if (item.getRejectedBy() != null) {
                    holder.postOptionsButtonText.setText("Duplicate");
                    holder.postOptionsButtonText.setOnClickListener(duplicateClickListener);
                    showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                } else if (!item.isCanEdit()) {
                    holder.postOptionsButtonText.setText("View");
                    holder.postOptionsButtonText.setOnClickListener(viewClickListener);
                    hideMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                } else {
                    holder.postOptionsButtonText.setText("Edit");
                    holder.postOptionsButtonText.setOnClickListener(editClickListener);
                    showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                }

            } else {
                holder.postOptionsButtonText.setText("Edit");
                holder.postOptionsButtonText.setOnClickListener(editClickListener);
            }
        } else {
            holder.postOptionsButtonText.setText("Reschedule");
            holder.postOptionsButtonText.setOnClickListener(rescheduleClickListener);
            showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
        }

        // A null or empty creator name falls back to the no-name string.
        String createdByUsername = item.getCreatedByUsername();
        if (createdByUsername == null || createdByUsername.isEmpty()) {
            holder.postCreatedByTextView.setText(convertView.getContext().getString(R.string.no_name_text));
        } else {
            holder.postCreatedByTextView.setText(createdByUsername);
        }

        // Normal lists show the date and time fields and hide the schedule line. The activity info
        // is shown only when the item has activities.
        if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_REVIEW &&
                loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTimeDay.setVisibility(View.VISIBLE);
            holder.scheduleTimeLayout.setVisibility(View.GONE);
            if (item.getActivities() == null || item.getActivities().isEmpty()) {
                holder.activityInfoTextView.setVisibility(View.GONE);
            } else {
                holder.activityInfoTextView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTimeDay.setVisibility(View.GONE);
            holder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            // In drafts and review, a manual post shows its scheduled date. Any other post shows
            // the fixed text Best Time.
            if (item.isManual()) {
                holder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(item.getScheduledTime()));
            } else {
                holder.postScheduledTimeTextView.setText("Best Time");
            }
        }

        // Review rows always show the pending label and never the rejected section.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvalActionLayout.setVisibility(View.VISIBLE);
            holder.approvalActionTextView.setText("Pending review");
        } else {
            if (item.getRejectedBy() != null) {
                holder.rejectedLayout.setVisibility(View.VISIBLE);
                holder.approvalActionLayout.setVisibility(View.GONE);
            } else {
                holder.rejectedLayout.setVisibility(View.GONE);
                // The last activity's status is shown only in drafts that have activities. For
                // example, a load-list item with three activities still hides this layout.
                if (item.getActivities() == null || (item.getActivities().isEmpty()) || loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                    holder.approvalActionLayout.setVisibility(View.GONE);
                } else {
                    holder.approvalActionLayout.setVisibility(View.VISIBLE);

                    // The newest activity is taken to be the last one in the list, and its status
                    // name is shown.
                    holder.approvalActionTextView.setText(item.getActivities().get(item.getActivities()
                            .size() - 1).getStatusDisplayName());
                }
            }
        }

        // Opens the activity history dialog only when the item has activities, so tapping a row
        // with no activities does nothing.
        View.OnClickListener activityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getActivities() != null && !item.getActivities().isEmpty()) {
                    ApprovalActivityDialog.newInstance(item.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY)
                            .show(fragmentActivityWeakReference.get().getFragmentManager(), getClass().getName());
                }
            }
        };

        holder.approverNameTimeLayout.setOnClickListener(activityClickListener);
        holder.approvalActionLayout.setOnClickListener(activityClickListener);

        // Shows the rejecting user's name and the reason. This listener is attached to every row,
        // but the layout is only visible for rejected items.
        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ApprovalActivityDialog.newInstance(item.getRejectedByUsername(), item.getRejectionReason(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON)
                        .show(fragmentActivityWeakReference.get().getFragmentManager(), getClass().getName());
            }
        });

        return convertView;
    }

    /**
     * The position is reported to the row-selection logic of SelectRowAdapter, and -1 means no row
     * is selected.
     */
    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int p) {
        selectedPosition = p;
    }

    /**
     * Stores the item that a delete success should remove from data.
     */
    @Override
    public void setDeleteData(TakeOffTimeLineItemVo item) {
        takeOffTimeLineItemVo = item;
    }

    /**
     * Same as deletePost, but the account, token and id come from the caller, and no dialog is
     * dismissed.
     */
    @Override
    public void startDeleteTask(String authUid, String accessToken, String postId) {

        TakeOffDeletePostTask task =
                new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), authUid, accessToken, postId);

        task.setmListener(this);
        task.execute();
    }

    /**
     * Dismisses the dialog first, then approves the post. On success the item is removed from data
     * and the selection is cleared. On failure the error is only logged and the row stays.
     */
    public final void approvePost(TakeOffTimeLineItemVo item, DialogInterface dialog) {
        dialog.dismiss();

        new ApprovePostTask(item.getId(), auth.getAuthUid(),
                new WebServiceSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccessfulResponse(JSONObject json) {
                        data.remove(item);
                        notifyDataSetChanged();
                        selectedPosition = -1;
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo error) {
                        Log.d(getClass().getName(), error.getError());
                    }
                }).execute();
    }

    /**
     * Stores the item and asks for confirmation. Confirming calls the DialogInterface overload
     * above, which does the network call.
     */
    @Override
    public void approvePost(TakeOffTimeLineItemVo item, View view) {
        this.takeOffTimeLineItemVo = item;

        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            // Because the lambda's argument is a DialogInterface, overload resolution picks the
            // approvePost that runs the task, not this method.
            cfAlertDialog = new CFAlertDialog.Builder(view.getContext())
                    .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                    .addButton(view.getContext().getString(R.string.APPROVE),
                            ContextCompat.getColor(view.getContext(), R.color.white),
                            -1,
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            ((dialog, which) -> approvePost(item, dialog)))
                    .addButton(view.getContext().getString(R.string.CANCEL),
                            ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal),
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            ((dialog, which) -> dialog.dismiss()))
                    .show();
        }
    }

    /**
     * The reject dialog runs the rejection itself. On success the row is removed here and the
     * selection is cleared, and the dialog is shown with the tag "Reject popup".
     */
    public final void openRejectPostPopup(TakeOffTimeLineItemVo item) {
        RejectPostDialog.newInstance(auth.getAuthUid(), item.getId(), new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                data.remove(item);
                notifyDataSetChanged();
                selectedPosition = -1;
            }
        })
                .show(fragmentActivityWeakReference.get().getFragmentManager(), "Reject popup");
    }


    /**
     * Progress from the delete task is ignored.
     */
    @Override
    public void genericAsyncTaskOnProgress(String s, String t) {

    }

    /**
     * Handles the soft-delete result. The result must be a JSON string with a status key, and any
     * other result is ignored. A status of 200 removes takeOffTimeLineItemVo from data and clears
     * the selection. Any other status logs and shows a failure toast.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object result) {
        if (result instanceof String) {
            String jsonContainer = (String) result;
            try {
                JSONObject object = new JSONObject(jsonContainer);
                // When the status key is missing, nothing happens: the row stays and no toast is
                // shown.
                if (object.has("status")) {
                    int status = object.getInt("status");
                    if (status == 200) {
                        try {
                            data.remove(takeOffTimeLineItemVo);
                            notifyDataSetChanged();
                            selectedPosition = -1;
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_DELETE_POST, "Deleted Successfully");
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().log("Could not delete: Facebook timeline: Server returned " + status);
                        Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                // A body that cannot be parsed is recorded to Crashlytics, and the user sees
                // nothing.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Handles the permanent-delete result, which uses the same JSON status format. On 200 the
     * server's message is shown and the event is tracked, but data is not changed, so the row
     * stays listed.
     */
    @Override
    public void deletePostPermanentlyOnSuccess(Object result) {
        if (result instanceof String) {
            String jsonContainer = (String) result;
            try {
                JSONObject object = new JSONObject(jsonContainer);
                if (object.has("status")) {
                    int status = object.getInt("status");
                    if (status == 200) {
                        try {
                            UserProfileManager.getInstance().
                                    getCurrentSelectedAuth().
                                    getPlatform().
                                    getDisplayName();

                            ToastUtil.showSuccessToast(object.getString("message"));
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_PERMANENT_DELETE_POST, "Post Permanent Deleted Successfully");
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                        }
                    } else {
                        // On a non-200 status, the server message and a generic failure toast are
                        // both shown. A missing message key raises JSONException, which is
                        // recorded to Crashlytics instead.
                        ToastUtil.showSuccessToast(object.getString("message"));
                        FirebaseCrashlytics.getInstance().log("Could not delete: Facebook timeline: Server returned " + status);
                        Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * A failed soft delete leaves data and takeOffTimeLineItemVo unchanged and shows nothing.
     */
    @Override
    public void genericAsyncTaskOnError(Object error) {

    }

    /**
     * Shows the task's error string as an error toast.
     */
    @Override
    public void deletePostPermanentlyOnError(String error) {
        ToastUtil.showErrorToast(error);
    }

    /**
     * Holds one row's view references so that recycled rows skip findViewById. Its position is
     * updated on every bind.
     */
    public class FacebookTimeLineHolder implements PositionHolder {
        public RelativeLayout textAreaLayout;
        public View timelineImageLayout;
        public MaskImageView timelineImageView;
        public MaskImageView timelineImageView2;
        public MaskImageView timelineImageView3;
        public TextView tvCaptionSmall;
        public TextView tvCaptionBig;
        public TextView leftQuote;
        public TextView tvTime;
        public TextView tvTimeDay;
        public TextView tvNotPosted;
        public View layoutTimeLine;
        public View layoutTimeLineButtonView;
        public RelativeLayout postOptionsButton;
        public View postOptionsSeparatorView;
        public TextView postOptionsMenuTextView;
        public TextView postOptionsButtonText;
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

        public int position;
    }

    /**
     * Adds nothing to the base listener. Its constructor passes the list and this adapter through,
     * which gives the base listener access to getPosition and setPosition.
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
}
