/*
 * Backs a ListView of timeline posts and routes each row's actions to compose, publish, approve,
 * reject and delete flows. updateData appends posts into data and uses mapIdToVo to skip ids
 * already shown, and getView binds each row according to loadingType and the post's status. Row
 * controls carry their TakeOffTimeLineItemVo as the tag R.integer.takeoff_time_line_item, so the
 * shared listeners built in setupListeners and the tooltip callback can tell which post was
 * tapped. Delete, approve and reject each remove the post from data, refresh the list and reset
 * selectedPosition to -1. Delete needs an order: setDeleteData stores the post in
 * takeOffTimeLineItemVo, startDeleteTask runs, and genericAsyncTaskOnSuccess removes that stored
 * post.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.synora.android.shared.publish.timeline.network.TakeOffDeletePostTask;
import com.synora.android.shared.publish.timeline.presenter.PostToTiktokPresenter;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.view.TimelinePostStatisticsView;
import com.synora.android.shared.publish.timeline.view.activity.PostToTiktokActivity;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityDialog;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityPresenter;
import com.synora.android.shared.publish.timeline.view.dialogPopup.RejectPostDialog;
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SelectRowAdapter through getPosition and setPosition. It implements
 * GenericAsyncTaskListener so it can receive the delete task's result, and
 * TakeOffDeletePostDialogFragment.Listener so the delete dialog can call back into it.
 */
public class TiktokTimeLineAdapter extends BaseTimelineAdapter implements SelectRowAdapter, GenericAsyncTaskListener,
        TakeOffDeletePostDialogFragment.Listener {

    public QuickActionOnClickListener rowClickListener;
    /**
     * Maps post id to sent time. The value is only written, and updateData uses the map only
     * through containsKey. When a post is removed from data by approve, reject or delete, its id
     * stays here, so later updateData calls skip that id until clearData empties the map.
     */
    public Map<String, Long> mapIdToVo = new HashMap<>();
    public List<TakeOffTimeLineItemVo> data;
    /**
     * Holds -1 when no row is selected. Every removal path sets it back to -1 so that it never
     * points past the shortened list.
     */
    public int selectedPosition;
    /**
     * Holds the post that the next successful delete result will remove. setDeleteData writes it,
     * and so does the view-based approvePost.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    public ListView listView;
    /**
     * Controls most of the binding: which time is shown, which options the menu offers and which
     * action the row button performs.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;
    public ImageLoader imageLoader;
    public DisplayImageOptions mDisplayOptions;
    /**
     * A new menu is created on each showPostOptions call, and hidePostOptions closes only the most
     * recent one.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    public View.OnClickListener editClickListener;
    public View.OnClickListener duplicateClickListener;
    public View.OnClickListener viewClickListener;
    public View.OnClickListener postOptionsClickListener;

    /**
     * Caches the row's views. It is stored as the convertView tag so that a recycled row skips the
     * findViewById calls.
     */
    public class TakeOffTimeLineHolder implements PositionHolder {
        public int position;
        public FrameLayout timelineImageViewContainer;
        public MaskImageView timelineImageView;
        public MaskImageView timelineImageView2;
        public MaskImageView timelineImageView3;
        public RelativeLayout postOptionsButton;
        public TextView tvCaption;
        public TextView tvTime;
        public TextView tvTimeDay;
        public View layoutTimeLine;
        public View layoutTimeLineButtonView;
        public TextView tvNotPosted;
        public TextView postOptionsButtonText;
        public TextView postOptionsMenuTextView;
        public TextViewPlus postCreatedByTextView;
        public View postOptionsSeparatorView;
        public LinearLayout statisticsContainer, postSatisticsViewContainer, approvalActionLayout, rejectedLayout, scheduleTimeLayout;
        public RelativeLayout approverNameTimeLayout;
        public TextViewPlus postScheduledTimeTextView;
        public TextViewPlus activityInfoTextView, approvalActionTextView;
    }

    /**
     * Adds no behaviour of its own. The row-click logic lives entirely in
     * QuickActionOnClickListener, which gets the ListView and this adapter.
     */
    public class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {
        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter selectRowAdapter) {
            super(listView, selectRowAdapter);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    public TiktokTimeLineAdapter(Auth auth, Fragment fragment, ListView listView,
                                 TimelineFragmentPresenter.LoadingType loadingType) {
        // The fields are set before setupListeners runs, because rowClickListener is built from
        // listView and the listeners read loadingType when clicked.
        super(auth, fragment);
        selectedPosition = -1;
        this.listView = listView;
        this.loadingType = loadingType;
        data = new ArrayList<>();
        // The list is still empty here, so this adds nothing and returns 0. It only triggers
        // notifyDataSetChanged.
        updateData(data, -1);
        imageLoader = ImageLoader.getInstance();
        setupListeners();
        // The same placeholder is shown for an empty URI, while loading and on failure. Images are
        // cached in memory and on disk and fade in over 300 ms.
        mDisplayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.v1_ic_takeoff_t_placeholder)
                .showImageOnLoading(R.drawable.v1_ic_takeoff_t_placeholder)
                .showImageOnFail(R.drawable.v1_ic_takeoff_t_placeholder).cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).considerExifParams(true).build();
    }

    /**
     * Builds the shared click listeners once per adapter. Each listener reads its post from the
     * clicked view's tag. Each one runs only while the fragment is added, and each sends
     * exceptions to Crashlytics instead of letting them propagate.
     */
    public final void setupListeners() {

        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TIKTOK_EDIT_POST, "Button Clicked");
                        TakeOffTimeLineItemVo vo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        // Every compose action starts from an EDIT copy of the post and then
                        // changes its compose type depending on the mode.
                        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT);
                        // Drafts open as EDIT_AND_APPROVE. In every other mode the post stays
                        // EDIT.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                            publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(
                                fragmentActivityWeakReference.get().getContext(), publishPost);
                        // The compose screen is started for a result with request code 162, so the
                        // result comes back to the fragment.
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Reuses the compose screen for duplicating. Only the compose type differs from the edit
        // listener.
        duplicateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TIKTOK_DUPLICATE_POST, "Button Clicked");
                        TakeOffTimeLineItemVo vo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT);
                        // In draft, load and load-next, duplicating opens the compose screen as
                        // NEW. In every other mode it keeps the EDIT type.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            publishPost.setComposeType(PublishPost.ComposeType.NEW);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(
                                fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Opens the compose screen for a post the user may not change.
        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TIKTOK_VIEW_POST, "Button Clicked");
                        TakeOffTimeLineItemVo vo = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        PublishPost publishPost = getPostFromTimelineVo(vo, PublishPost.ComposeType.EDIT);
                        // getView attaches this listener only in draft, load and load-next modes,
                        // so in practice the post always opens as NON_EDITABLE.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                            publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(
                                fragmentActivityWeakReference.get().getContext(), publishPost);
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
                        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Builds the option list each time the menu button is tapped, so it always reflects the
        // current loadingType.
        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        List<TimelinePostOptions> postOptionsList = new ArrayList<>();
                        // Review mode offers EDIT_AND_APPROVE and REJECT. Draft mode offers only
                        // DELETE. Every other mode offers POSTNOW and then DELETE.
                        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                            postOptionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT),
                                    Synora.getInstance().getString(R.string.edit_and_approve_subtitle), TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE));
                            postOptionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title),
                                    Synora.getInstance().getString(R.string.reject_subtitle), TimelinePostOptions.PostOptionsType.REJECT));
                        } else {
                            if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                                postOptionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title),
                                        Synora.getInstance().getString(R.string.post_now_subtitle), TimelinePostOptions.PostOptionsType.POSTNOW));
                            }
                            postOptionsList.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title),
                                    Synora.getInstance().getString(R.string.delete_subtitle), TimelinePostOptions.PostOptionsType.DELETE));
                        }
                        // v is the row's postOptionsButton. getView tags it with the post and it
                        // contains the menu icon that the tooltip is anchored to.
                        showPostOptions(v, postOptionsList);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        rowClickListener = new QuickActionOnClickListnerImpl(listView, this);
    }

    @Override
    public void postNow(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        // Posting now goes through the same path as the menu's POSTNOW option.
        postToTiktok(takeOffTimeLineItemVo);
    }

    @Override
    public void repostNow(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        // Opens compose in RESCHEDULE mode. The last argument is true for any status other than
        // POSTED, including a null status.
        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
        Intent intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(
                fragmentActivityWeakReference.get().getContext(), publishPost,
                takeOffTimeLineItemVo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED);
        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    /**
     * Starts PostToTiktokActivity with a NEW copy of the post. It uses startActivity, so unlike
     * the compose actions no result comes back.
     */
    public final void postToTiktok(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.NEW);
        // A pending post maps to PENDING. Otherwise a SENT status maps to SENT, and anything else,
        // including POSTED or a null status, maps to MISSED.
        PostToTiktokPresenter.TimelineItemType itemType = takeOffTimeLineItemVo.isPending() ?
                PostToTiktokPresenter.TimelineItemType.PENDING : takeOffTimeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT ?
                PostToTiktokPresenter.TimelineItemType.SENT : PostToTiktokPresenter.TimelineItemType.MISSED;
        Intent intent = PostToTiktokActivity.getCallingIntentForTimeline(
                fragmentActivityWeakReference.get().getContext(), publishPost,
                PostToTiktokPresenter.Source.TIMELINE, itemType, takeOffTimeLineItemVo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED);
        fragmentActivityWeakReference.get().startActivity(intent);
        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    /**
     * Replaces any earlier menu with a fresh one. The menu is shown 200 ms later through a Handler
     * on the calling thread's looper, so hidePostOptions must not run before this call has stored
     * the menu.
     */
    public void showPostOptions(View view, final List<TimelinePostOptions> postOptionsList) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(
                view.getContext(), R.color.publish_blue);
        new Handler().postDelayed(() -> showPostOptionsTooltip(view, postOptionsList), 200);
    }

    /**
     * Anchors the tooltip at the centre of the menu icon, in window coordinates.
     */
    public final void showPostOptionsTooltip(View view, List<TimelinePostOptions> postOptionsList) {
        int[] location = new int[2];
        TextViewPlus optionsMenu = view.findViewById(R.id.schedule_button_menu_icon);
        optionsMenu.getLocationInWindow(location);
        // Integer division truncates the half-size. For example, with the icon at (600, 1200) and
        // size 48 by 41, xPos is 600 + 24 = 624 and yPos is 1200 + 20 = 1220.
        int xPos = location[0] + (optionsMenu.getWidth() / 2);
        int yPos = location[1] + (optionsMenu.getHeight() / 2);

        postOptionsToolTipMenu.showToolTip(postOptionsList, view, view, 0, xPos, yPos, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions postOption) {
                // The menu is closed before any option is handled, so a dialog or screen opened
                // below does not appear under the tooltip.
                hidePostOptions();
                if (postOption.getType() == TimelinePostOptions.PostOptionsType.POSTNOW) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // showBahubaliPopup is shown instead of posting when the post's trial
                            // status is not UNLOCKED and the user's uiVersion is not 0. A
                            // uiVersion of 0 always goes straight to postNow.
                            if (takeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED &&
                                    UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                showBahubaliPopup(takeOffTimeLineItemVo.getBahubaliTrialStatus(), takeOffTimeLineItemVo.getPreSelectedFeatureID());
                            } else {
                                postNow(takeOffTimeLineItemVo);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (postOption.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffDeletePostDialogFragment dialogFragment = new TakeOffDeletePostDialogFragment();
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // The adapter is passed as the dialog's Listener, which is how
                            // setDeleteData and startDeleteTask below can be reached from it.
                            dialogFragment.setData(takeOffTimeLineItemVo, TiktokTimeLineAdapter.this);

                            dialogFragment.show(fragmentActivityWeakReference.get().getActivity().getSupportFragmentManager(),
                                    "DeletePostDialog");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (postOption.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            openRejectPostPopup(takeOffTimeLineItemVo);
                            // The event is tracked only after openRejectPostPopup returns without
                            // throwing.
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TIKTOK_REJECT_POST, "Button Clicked");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (postOption.getType() == TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Uses the same trial-status gate as POSTNOW before editAndApprove
                            // runs.
                            if (takeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED &&
                                    UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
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

            // Nothing happens when the tooltip is dismissed without a choice.
            @Override
            public void onPostOptionsToolTipDismiss() {

            }
        });
    }

    /**
     * Needs showPostOptions to have run first, because postOptionsToolTipMenu stays null until
     * then.
     */
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Returns the number of posts actually appended. The loadingType parameter hides the field of
     * the same name and only its -1 value matters here.
     */
    @Override
    public int updateData(List<TakeOffTimeLineItemVo> list, int loadingType) {
        int counter = 0;
        // Unless loadingType is -1 the list is appended in reverse order; ids already shown are skipped
        if (loadingType != -1) {
            // Example: with list [A, B, C] and a mode other than -1, the loop visits C, B, A. If
            // B's id is already in the map, data gains C then A and 2 is returned.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(list.get(i).getId())) {
                    data.add(list.get(i));
                    // The id is recorded inside the loop, so a second copy of the same id in one
                    // list is also skipped.
                    mapIdToVo.put(list.get(i).getId(), list.get(i).getSentTime());
                    counter++;
                }
            }
        } else {
            for (TakeOffTimeLineItemVo vo : list) {
                if (!mapIdToVo.containsKey(vo.getId())) {
                    data.add(vo);
                    mapIdToVo.put(vo.getId(), vo.getSentTime());
                    counter++;
                }
            }
        }
        // This is called even when nothing was added.
        notifyDataSetChanged();
        return counter;
    }

    @Override
    public void clearData() {
        // Both collections are cleared together, so ids skipped earlier can be loaded again
        // afterwards.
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
        // Every row reports id 0. Rows are identified by position and by view tags, never by this
        // id.
        return 0;
    }

    /**
     * Recycles convertView through the holder. Anything set conditionally below is set in both
     * branches so that a recycled row does not keep another post's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TakeOffTimeLineHolder holder;
        final TakeOffTimeLineItemVo item = getItem(position);
        if (convertView == null) {
            // Inflated with no parent, so the row takes the list's default layout params.
            convertView = View.inflate(fragmentActivityWeakReference.get().getContext(),
                    R.layout.v1_takeoff_timeline_listview_item, null);
            holder = new TakeOffTimeLineHolder();
            holder.position = position;
            holder.timelineImageViewContainer = (FrameLayout) convertView
                    .findViewById(R.id.takeoff_timeline_item_frame);
            holder.timelineImageView = (MaskImageView) convertView
                    .findViewById(R.id.instagram_timeline_item_imageView);
            holder.timelineImageView2 = (MaskImageView) convertView.findViewById(R.id.instagram_timeline_item_imageView_2);
            holder.timelineImageView3 = (MaskImageView) convertView.findViewById(R.id.instagram_timeline_item_imageView_3);
            holder.tvCaption = (TextView) convertView
                    .findViewById(R.id.takeoff_timeline_item_textView_caption);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.takeoff_timeline_item_textView_time);
            holder.tvTimeDay = (TextView) convertView
                    .findViewById(R.id.takeoff_timeline_item_textView_hours);
            holder.layoutTimeLine = convertView.findViewById(R.id.layout_time_line_item);
            holder.layoutTimeLineButtonView = convertView
                    .findViewById(R.id.time_line_button_layout);
            holder.postOptionsButton = (RelativeLayout) convertView
                    .findViewById(R.id.schedule_button);
            // The shared options listener is attached only when the view is created. Which post it
            // acts on comes from the tag refreshed on every bind.
            holder.postOptionsButton.setOnClickListener(postOptionsClickListener);
            holder.postOptionsSeparatorView = convertView
                    .findViewById(R.id.schedule_button_line_separator);
            holder.postOptionsMenuTextView = convertView
                    .findViewById(R.id.schedule_button_menu_icon);
            holder.postOptionsButtonText = convertView
                    .findViewById(R.id.schedule_button_text);
            holder.tvNotPosted = (TextView) convertView
                    .findViewById(R.id.takeoff_not_posted_text);
            holder.statisticsContainer = convertView.findViewById(R.id.layout_time_line_statistics_container);
            holder.postSatisticsViewContainer = convertView.findViewById(R.id.timeline_post_statistics_view_container);
            holder.postCreatedByTextView = convertView.findViewById(R.id.post_created_by_textview);
            holder.activityInfoTextView = convertView.findViewById(R.id.approval_activity_info_textview);
            holder.scheduleTimeLayout = convertView.findViewById(R.id.schedule_time_layout);
            holder.postScheduledTimeTextView = convertView.findViewById(R.id.post_schedule_time_textview);
            holder.rejectedLayout = convertView.findViewById(R.id.rejected_layout);
            holder.approvalActionLayout = convertView.findViewById(R.id.approval_action_layout);
            holder.approvalActionTextView = convertView.findViewById(R.id.approval_action_textview);
            holder.approverNameTimeLayout = convertView.findViewById(R.id.approver_name_time_layout);
            convertView.setTag(holder);
        } else {
            holder = (TakeOffTimeLineHolder) convertView.getTag();
        }
        // Refreshed on every bind because a recycled holder still has the position of the post it
        // showed before.
        holder.position = position;
        holder.tvCaption.setText(item.getText());
        // The row index is stored as the tag for rowClickListener, which is reattached on every
        // bind.
        holder.layoutTimeLine.setTag(position);
        holder.layoutTimeLine.setOnClickListener(rowClickListener);

        // Draft and review rows show the creation time. Every other mode shows the sent time.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(item.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(item.getCreatedAt()));
        } else {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(item.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(item.getSentTime()));
        }

        ArrayList<TakeOffTimeLineImagesVo> images = new ArrayList<>(item.getImages());
        // Videos take priority over images. Video thumbnails can fill three image views and images
        // fill two. The container is hidden only when there are no videos and the first image is
        // null or missing.
        if (item.getVideos() != null && item.getVideos().size() > 0) {
            ArrayList<VideoVo> thumbnailVideos = new ArrayList<>(item.getVideos());
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            setVideoThumbnail(thumbnailVideos, holder.timelineImageView, holder.timelineImageView2, holder.timelineImageView3, imageLoader, mDisplayOptions);
        } else if (images.size() > 0 && images.get(0) != null) {
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            setImageThumbnail(images, holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
        } else {
            holder.timelineImageViewContainer.setVisibility(View.GONE);
        }

        // thumbnailClickListener reads the post from this view's tag, which is set just below on
        // every bind.
        holder.timelineImageView.setOnClickListener(thumbnailClickListener);

        // The not-posted label appears for every non-null status except POSTED.
        if (item.getStatus() == null) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            if (item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
                holder.tvNotPosted.setVisibility(View.GONE);
            } else {
                holder.tvNotPosted.setVisibility(View.VISIBLE);
            }
        }

        if (item.isPending()) {
            holder.timelineImageView.setTag(R.integer.takeoff_time_line_item, item);
        } else {
            holder.timelineImageView.setTag(R.integer.takeoff_time_line_item, item);
        }

        // Both the button text and the button carry the post, because listeners hang on each of
        // them.
        holder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item, item);
        holder.postOptionsButton.setTag(R.integer.takeoff_time_line_item, item);
        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources()
                .getColor(R.color.schedule_timeline_background));
        holder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources()
                .getColor(R.color.schedule_timeline_background));

        // A recycled row still holds the previous post's statistic views, so they are cleared
        // before any are added.
        holder.postSatisticsViewContainer.removeAllViews();
        if (item.getPostStatistics() != null) {
            for (Map.Entry<String, Integer> entry : item.getPostStatistics().entrySet()) {
                TimelinePostStatisticsView view = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                view.setupView(entry.getKey(), entry.getValue());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Fresh views get width 0 and weight 1, so the entries share the width equally.
                // With three statistics, for example, each takes a third of the row.
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                }
                view.setLayoutParams(params);
                holder.postSatisticsViewContainer.addView(view);
            }
            holder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsContainer.setVisibility(View.GONE);
        }

        // The checks are ordered. A POSTED or SENT status always gives Reschedule whatever the
        // mode. After that, review gives Approve. Draft, load and load-next then choose Duplicate,
        // View or Edit, and any other mode falls back to Edit.
        if (item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || item.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
            holder.postOptionsButtonText.setText("Reschedule");
            holder.postOptionsButtonText.setOnClickListener(rescheduleClickListener);
            showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.postOptionsButtonText.setText("Approve");
            holder.postOptionsButtonText.setOnClickListener(approveClickListener);
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT || loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            // A rejected post can only be duplicated. A post that cannot be edited gets View with
            // the menu hidden. Any other post gets Edit with the menu shown.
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

        // A null or empty creator name falls back to the no_name_text string.
        String postCreatedByInfo = item.getCreatedByUsername();
        if (postCreatedByInfo != null && !postCreatedByInfo.isEmpty()) {
            holder.postCreatedByTextView.setText(postCreatedByInfo);
        } else {
            holder.postCreatedByTextView.setText(convertView.getContext().getString(R.string.no_name_text));
        }

        // Review and draft rows swap the sent time for the scheduled time. A manual schedule shows
        // its formatted date, and any other schedule shows Best Time.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTimeDay.setVisibility(View.GONE);
            holder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            if (item.isManual()) {
                holder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(item.getScheduledTime()));
            } else {
                holder.postScheduledTimeTextView.setText("Best Time");
            }
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTimeDay.setVisibility(View.VISIBLE);
            holder.scheduleTimeLayout.setVisibility(View.GONE);
            // Outside review and draft, the activity info label appears only when the post has at
            // least one activity.
            if (item.getActivities() != null && !item.getActivities().isEmpty()) {
                holder.activityInfoTextView.setVisibility(View.VISIBLE);
            } else {
                holder.activityInfoTextView.setVisibility(View.GONE);
            }
        }

        // Review rows always show Pending review. A rejected post shows the rejected layout. A
        // draft with activities shows the status name of its last activity. Every other row hides
        // both layouts.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvalActionLayout.setVisibility(View.VISIBLE);
            holder.approvalActionTextView.setText("Pending review");
        } else if (item.getRejectedBy() != null) {
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.approvalActionLayout.setVisibility(View.GONE);
        } else {
            holder.rejectedLayout.setVisibility(View.GONE);
            if (item.getActivities() != null && !item.getActivities().isEmpty() &&
                    loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                holder.approvalActionLayout.setVisibility(View.VISIBLE);
                holder.approvalActionTextView.setText(item.getActivities().get(item.getActivities().size() - 1).getStatusDisplayName());
            } else {
                holder.approvalActionLayout.setVisibility(View.GONE);
            }
        }

        // Created on every bind so that it captures this row's post, not the post the recycled
        // view showed before. The dialog opens only when the post has activities.
        View.OnClickListener activitiesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getActivities() != null && !item.getActivities().isEmpty()) {
                    ApprovalActivityDialog popup = ApprovalActivityDialog.newInstance(
                            item.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY);
                    popup.show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
                }
            }
        };
        holder.approverNameTimeLayout.setOnClickListener(activitiesClickListener);
        holder.approvalActionLayout.setOnClickListener(activitiesClickListener);

        // Shows who rejected the post and why. It is attached to every row, but the layout is
        // visible only for rejected posts.
        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalActivityDialog popup = ApprovalActivityDialog
                        .newInstance(item.getRejectedByUsername(), item.getRejectionReason(),
                                ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON);
                popup.show(fragmentActivityWeakReference.get().getFragmentManager(), this.getClass().getName());
            }
        });

        return convertView;
    }

    @Override
    public int getPosition() {
        // Returns the selected row index, or -1 when no row is selected or after a removal.
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void setDeleteData(TakeOffTimeLineItemVo item) {
        // Must run before startDeleteTask, because the success handler removes whatever post is
        // stored here.
        takeOffTimeLineItemVo = item;
    }

    @Override
    public void startDeleteTask(String authUid, String accessToken, String postId) {
        TakeOffDeletePostTask deleteTask = new TakeOffDeletePostTask(
                fragmentActivityWeakReference.get().getActivity(),
                authUid, accessToken, postId
        );
        // Registering this adapter means the task's result arrives at genericAsyncTaskOnSuccess
        // below.
        deleteTask.setmListener(this);
        deleteTask.execute();
    }

    @Override
    public void approvePost(final TakeOffTimeLineItemVo item, View view) {
        // Also overwrites the stored delete target with the post being approved.
        takeOffTimeLineItemVo = item;
        new CFAlertDialog.Builder(view.getContext())
                .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                .addButton(view.getContext().getString(R.string.APPROVE), ContextCompat.getColor(view.getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> approvePost(item, dialog))
                .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal),
                        -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Sends the approval using the post id and the current auth uid. On success the post leaves
     * the list and the selection resets. On error only the error text is logged and the row stays.
     */
    public final void approvePost(TakeOffTimeLineItemVo item, DialogInterface dialog) {
        dialog.dismiss();
        new ApprovePostTask(item.getId(), auth.getAuthUid(),
                new WebServiceSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccessfulResponse(JSONObject result) {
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
     * The post is removed only when the dialog reports a successful rejection. Cancelling or
     * failing leaves the list unchanged.
     */
    public final void openRejectPostPopup(TakeOffTimeLineItemVo item) {
        RejectPostDialog dialog = RejectPostDialog.newInstance(auth.getAuthUid(), item.getId(),
                new RejectPostDialog.RejectPostDialogCallback() {
                    @Override
                    public void postRejectedSuccessfully() {
                        data.remove(item);
                        notifyDataSetChanged();
                        selectedPosition = -1;
                    }
                });
        dialog.show(fragmentActivityWeakReference.get().getFragmentManager(), "Reject popup");
    }

    /**
     * Handles the delete task's result. Only a String containing JSON is acted on, and any other
     * result type is ignored.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object result) {

        if (result instanceof String) {
            try {
                String jsonResponse = (String) result;
                JSONObject resultJsonObject = new JSONObject(jsonResponse);

                // A response without a status field is dropped silently, so the row stays.
                if (!resultJsonObject.has("status")) {
                    return;
                }

                int status = resultJsonObject.getInt("status");
                // Example: {"status":200} goes on to remove the post, while {"status":500} logs to
                // Crashlytics and shows a toast, leaving the row in place.
                if (status != HttpURLConnection.HTTP_OK) {
                    FirebaseCrashlytics.getInstance().log("Could not delete:   Deletion from timeline failed");
                    Toast.makeText(fragmentActivityWeakReference.get().getContext(),
                            "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    return;
                }

                try {

                    // Removes the post stored by setDeleteData by equality. If that field is null
                    // or the post is no longer in data, nothing changes apart from the refresh.
                    data.remove(takeOffTimeLineItemVo);
                    notifyDataSetChanged();
                    selectedPosition = -1;

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors from the delete task produce no feedback and no change to the list.
     */
    @Override
    public void genericAsyncTaskOnError(Object result) {

    }

    /**
     * Progress updates from async tasks are ignored.
     */
    @Override
    public void genericAsyncTaskOnProgress(String statusText, String referFriendText) {

    }
}
