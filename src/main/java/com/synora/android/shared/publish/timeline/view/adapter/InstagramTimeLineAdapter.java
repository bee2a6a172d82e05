/*
 * Backs a ListView of Instagram timeline posts. It keeps an ordered list of timeline items with no
 * repeated ids, binds each item into a recycled row, and wires the row's buttons to actions. Those
 * actions open the compose screen, show a tooltip menu of post options, or pass approve, reject
 * and delete requests to baseTimelineAdapterListener from the base class. The loadingType fixed at
 * construction drives most choices, from which date a row shows to which button label, listener
 * and menu entries appear. Click listeners find their item through the
 * R.integer.takeoff_time_line_item tag that getView sets on the clicked view. Items arrive through
 * updateData and clearData, and deletePostItem removes one item.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.view.TimelinePostStatisticsView;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityDialog;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.holder.PositionHolder;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstagramTimeLineAdapter extends BaseTimelineAdapter implements SelectRowAdapter {

    /**
     * Rows in display order; getCount, getItem and getView read it directly, and updateData only
     * ever appends to it.
     */
    public List<TakeOffTimeLineItemVo> data;
    public ImageLoader imageLoader;
    public QuickActionOnClickListener rowClickListener;
    public ListView listView;
    /**
     * Keys are the ids already present in data, which updateData uses to skip duplicates; each
     * value is that item's sent time. clearData empties it together with data so the same ids can
     * be added again.
     */
    public Map<String, Long> mapIdToVo = new HashMap<String, Long>();
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    /**
     * Row chosen through the SelectRowAdapter getter and setter; -1 means no row, and
     * deletePostItem resets it to -1.
     */
    public int selectedPosition = -1;
    /**
     * Replaced with a new menu on each post-options click by showPostOptions; hidePostOptions
     * closes whichever menu is stored here, so it needs at least one click to have happened first.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    /**
     * Fixed per adapter and checked by the listeners and getView. For example, LOAD_REVIEW rows
     * get an Approve button and edit-and-approve and reject menu entries.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;

    /**
     * Shared by every thumbnail load. The placeholder shows while loading, on failure and for an
     * empty URI, and resetViewBeforeLoading clears a recycled image view before the new image
     * arrives.
     */
    public DisplayImageOptions mDisplayOptions;

    /**
     * Set once by setupListeners and attached to row views in getView. Each one reads its item
     * from the clicked view's tag, so that view must carry R.integer.takeoff_time_line_item.
     */
    public View.OnClickListener postOptionsClickListener;

    public View.OnClickListener editClickListener;

    public View.OnClickListener duplicateClickListener;

    public View.OnClickListener viewClickListener;

    /**
     * Order matters here: listView must be assigned before setupListeners, because the row click
     * listener is built from it. updateData is handed the freshly made empty list, so it adds
     * nothing and only notifies observers.
     */
    public InstagramTimeLineAdapter(Auth auth, Fragment fragment, ListView listView, TimelineFragmentPresenter.LoadingType loadingType) {
        super(auth, fragment);
        this.listView = listView;
        this.loadingType = loadingType;
        data = new ArrayList<TakeOffTimeLineItemVo>();
        updateData(data, -1);
        imageLoader = ImageLoader.getInstance();

        setupListeners();

        // Images fade in over 300 ms, and considerExifParams lets the image loader apply the EXIF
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
     * Builds the four action listeners and the row listener once per adapter, so every row shares
     * them and each row must supply its item through view tags. Each action listener does nothing
     * once the fragment is no longer added, and it logs any exception to Crashlytics instead of
     * letting the click crash the app.
     */
    public final void setupListeners() {
        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Button Clicked");
                        // The clicked view is postOptionsButtonText, which getView tags with the
                        // row's item on every bind.
                        final TakeOffTimeLineItemVo takeOffTimelineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        // The post starts as EDIT, and only the LOAD_DRAFT mode switches its
                        // compose type to EDIT_AND_APPROVE.
                        final PublishPost publishPost = getPostFromTimelineVo(takeOffTimelineItemVo, PublishPost.ComposeType.EDIT);

                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT)
                            publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);

                        // Every compose launch in this adapter uses request code 162 and the same
                        // grow-from-bottom transition. The transition call comes after
                        // startActivityForResult so that it applies to the activity just started.
                        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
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
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DUPLICATE_POST, "Button Clicked");
                        final TakeOffTimeLineItemVo takeOffTimelineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        // In drafts, load and load-next a duplicate is opened as a NEW post.
                        final PublishPost publishPost = getPostFromTimelineVo(takeOffTimelineItemVo, PublishPost.ComposeType.EDIT);
                        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT)
                            publishPost.setComposeType(PublishPost.ComposeType.NEW);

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

        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_VIEW_POST, "Button Clicked");
                        final TakeOffTimeLineItemVo takeOffTimelineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        final PublishPost publishPost = getPostFromTimelineVo(takeOffTimelineItemVo, PublishPost.ComposeType.EDIT);
                        // In any mode other than these three, the post keeps the EDIT compose
                        // type.
                        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD
                                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT)
                            publishPost.setComposeType(PublishPost.ComposeType.NON_EDITABLE);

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

        // Builds the menu entries from loadingType. LOAD_REVIEW gives edit-and-approve then
        // reject, LOAD_DRAFT gives delete only, and every other mode gives post now then delete.
        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        List<TimelinePostOptions> timelinePostOptions = new ArrayList<>();
                        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                            timelinePostOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT), Synora.getInstance().getString(R.string.edit_and_approve_subtitle), TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE));
                            timelinePostOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title), Synora.getInstance().getString(R.string.reject_subtitle), TimelinePostOptions.PostOptionsType.REJECT));
                        } else {
                            if(loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT)
                                timelinePostOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title), Synora.getInstance().getString(R.string.post_now_subtitle), TimelinePostOptions.PostOptionsType.POSTNOW));
                            timelinePostOptions.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title), Synora.getInstance().getString(R.string.delete_subtitle), TimelinePostOptions.PostOptionsType.DELETE));
                        }
                        // Here view is postOptionsButton; the tooltip code reads both its item tag
                        // and its child menu icon.
                        showPostOptions(view, timelinePostOptions);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Uses the listView field, which is why the constructor assigns it before calling this
        // method. The adapter passes itself as the SelectRowAdapter that holds the selected
        // position.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, (SelectRowAdapter) this);
    }

    /**
     * The menu object is created at once, so hidePostOptions has one to close. Showing it is
     * deferred by 200 ms through a Handler on the calling thread's looper, which for a click is
     * the main thread.
     */
    public void showPostOptions(final View view, final List<TimelinePostOptions> postOptions) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);

        Handler handler = new Handler();
        handler.postDelayed(() -> showPostOptionsTooltip(view, postOptions), 200);
    }

    /**
     * Anchors the tooltip at the centre of the menu icon in window coordinates. The icon must be a
     * descendant of view, otherwise findViewById returns null.
     */
    public final void showPostOptionsTooltip(View view, List<TimelinePostOptions> postOptions) {
        int[] locations = new int[2];

        TextViewPlus menuIconView =  view.findViewById(R.id.schedule_button_menu_icon);
        menuIconView.getLocationInWindow(locations);

        // Example: an icon whose top-left corner is at (300, 800) and that is 40 by 40 gives a
        // centre of (320, 820).
        int centerX = locations[0] + menuIconView.getWidth() / 2;
        int centerY = locations[1] + menuIconView.getHeight() / 2;

        postOptionsToolTipMenu.showToolTip(postOptions,view, view,
                Gravity.NO_GRAVITY, centerX, centerY,
                new TimelinePostOptionsToolTipMenu.Callback() {
                    @Override
                    public void onPostOptionSelected(final TimelinePostOptions postOption) {
                        // The menu closes before any action runs, whichever option was picked.
                        hidePostOptions();

                        if(postOption.getType() == TimelinePostOptions.PostOptionsType.POSTNOW) {
                            if(fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                                    // The same gate guards edit-and-approve below. Unless the
                                    // item's trial status is UNLOCKED, users whose UI version is
                                    // not 0 get the Bahubali popup instead of the action, while UI
                                    // version 0 always proceeds.
                                    if (takeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED
                                            && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                        showBahubaliPopup(takeOffTimeLineItemVo.getBahubaliTrialStatus(), takeOffTimeLineItemVo.getPreSelectedFeatureID());
                                    } else {
                                        postNow(takeOffTimeLineItemVo);
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }
                        } else if(postOption.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                            TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Delete goes straight to the listener with the item and this adapter,
                            // without the isAdded check used by the other options.
                            makeDeletePostCallback(takeOffTimeLineItemVo);
                        }  else if(postOption.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                            if(fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                                    openRejectPostPopup(takeOffTimeLineItemVo);
                                    // The event is tracked only after the reject request returns,
                                    // so an exception thrown there skips tracking.
                                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_REJECT_POST, "Button Clicked");
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    e.printStackTrace();
                                }
                            }
                        } else if(postOption.getType() == TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE) {
                            if(fragmentActivityWeakReference.get().isAdded()) {
                                try {
                                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                                    if (takeOffTimeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED
                                            && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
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

                    // Dismissing without a choice leaves the stored menu in place until the next
                    // click replaces it.
                    @Override
                    public void onPostOptionsToolTipDismiss() {
                    }
                });
    }

    public final void hidePostOptions(){
        postOptionsToolTipMenu.close();
    }

    /**
     * Reopens the item in compose as RESCHEDULE. The boolean is true for any status other than
     * POSTED, including null, so SENT or PROCESSING items pass true.
     */
    @Override
    public void repostNow(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Button Clicked");
        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
        Intent intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(fragmentActivityWeakReference.get().getContext(),
                publishPost, takeOffTimeLineItemVo.getStatus() != TakeOffTimeLineItemVo.Status.POSTED);
        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }


    /**
     * Appends items whose id is new and returns how many were added. A direction of -1 keeps the
     * incoming order, and any other value walks the list backwards. Example: with B already
     * present and [A, B, C] incoming, direction -1 appends A then C, direction 1 appends C then A,
     * and both return 2. Repeats within one batch are also dropped, because each added id goes
     * into mapIdToVo at once.
     */
    @Override
    public int updateData(List<TakeOffTimeLineItemVo> data, int direction) {
        int numberOfItemsAdded = 0;

        if (direction != -1) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(data.get(i).getId())) {
                    this.data.add(data.get(i));
                    mapIdToVo.put(data.get(i).getId(), data.get(i).getSentTime());
                    numberOfItemsAdded++;
                }
            }
        } else {
            for (TakeOffTimeLineItemVo takeOffTimeLineItemVo : data) {
                if (!mapIdToVo.containsKey(takeOffTimeLineItemVo.getId())) {
                    this.data.add(takeOffTimeLineItemVo);
                    mapIdToVo.put(takeOffTimeLineItemVo.getId(), takeOffTimeLineItemVo.getSentTime());
                    numberOfItemsAdded++;
                }
            }
        }
        // Observers are notified even when nothing was added.
        notifyDataSetChanged();

        return numberOfItemsAdded;
    }

    @Override
    public void clearData() {
        // Both collections are cleared together; clearing only data would leave updateData
        // rejecting every id it had seen before.
        this.data.clear();
        this.mapIdToVo.clear();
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
     * Binds the item at position into a possibly recycled row. A reused view keeps whatever the
     * previous item set, so text, visibility, tags and listeners are reassigned on every call. The
     * holder caches the child views, so findViewById runs only when a row is first inflated.
     */
    @Override
    public View getView(int position, View view, ViewGroup group) {
        TakeOffTimeLineHolder holder;
        final TakeOffTimeLineItemVo currentItem = getItem(position);

        if (view == null) {
            view = View.inflate(fragmentActivityWeakReference.get().getContext(), R.layout.v1_takeoff_timeline_listview_item, null);
            holder = new TakeOffTimeLineHolder();
            holder.position = position;

            holder.timelineImageViewContainer = view.findViewById(R.id.takeoff_timeline_item_frame);
            holder.timelineImageView = view.findViewById(R.id.instagram_timeline_item_imageView);
            holder.timelineImageView2 = view.findViewById(R.id.instagram_timeline_item_imageView_2);
            holder.timelineImageView3 = view.findViewById(R.id.instagram_timeline_item_imageView_3);
            holder.tvCaption = view.findViewById(R.id.takeoff_timeline_item_textView_caption);
            holder.tvTime = view.findViewById(R.id.takeoff_timeline_item_textView_time);
            holder.tvTimeDay = view.findViewById(R.id.takeoff_timeline_item_textView_hours);
            holder.layoutTimeLine = view.findViewById(R.id.layout_time_line_item);
            holder.layoutTimeLineButtonView = view.findViewById(R.id.time_line_button_layout);
            holder.postOptionsButton = view.findViewById(R.id.schedule_button);
            // The options listener does not depend on the item, so it is attached once per
            // inflated row; the item it needs comes from the tag set on every bind.
            holder.postOptionsButton.setOnClickListener(postOptionsClickListener);
            holder.postOptionsSeparatorView = view.findViewById(R.id.schedule_button_line_separator);
            holder.postOptionsMenuTextView = view.findViewById(R.id.schedule_button_menu_icon);
            holder.postOptionsButtonText = view.findViewById(R.id.schedule_button_text);
            holder.tvNotPosted = view.findViewById(R.id.takeoff_not_posted_text);
            holder.statisticsContainer = view.findViewById(R.id.layout_time_line_statistics_container);
            holder.postSatisticsViewContainer = view.findViewById(R.id.timeline_post_statistics_view_container);
            holder.postCreatedByTextView = view.findViewById(R.id.post_created_by_textview);
            holder.activityInfoTextView = view.findViewById(R.id.approval_activity_info_textview);
            holder.scheduleTimeLayout = view.findViewById(R.id.schedule_time_layout);
            holder.postScheduledTimeTextView = view.findViewById(R.id.post_schedule_time_textview);
            holder.rejectedLayout = view.findViewById(R.id.rejected_layout);
            holder.approvalActionLayout = view.findViewById(R.id.approval_action_layout);
            holder.approvalActionTextView = view.findViewById(R.id.approval_action_textview);
            holder.approverNameTimeLayout = view.findViewById(R.id.approver_name_time_layout);

            view.setTag(holder);
        } else {
            holder = (TakeOffTimeLineHolder) view.getTag();
        }

        holder.position = position;
        holder.tvCaption.setText(currentItem.getText());
        // The position tag goes with the shared row listener. It is refreshed on every bind
        // because the view may last have shown another position.
        holder.layoutTimeLine.setTag(position);
        holder.layoutTimeLine.setOnClickListener(rowClickListener);
        // for draft item and approval item only
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            // Drafts and review rows are dated from creation time, and every other mode from the
            // sent time.
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(currentItem.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(currentItem.getCreatedAt()));
        } else {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(currentItem.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(currentItem.getSentTime()));
        }

        // The images list is copied before use. Videos take precedence: with both videos and
        // images, all three image views get mixed thumbnails; with videos alone, they get video
        // thumbnails; with images alone, only the first two image views are used. The container is
        // hidden when there is no media or the first image is null.
        ArrayList<TakeOffTimeLineImagesVo> images = new ArrayList<>(currentItem.getImages());
        if (currentItem.getVideos() != null && currentItem.getVideos().size() > 0 && images.size() > 0) {
            ArrayList<VideoVo> videoUrls = new ArrayList<>(currentItem.getVideos());
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            showMediaThumnail(videoUrls, images, holder.timelineImageView, holder.timelineImageView2, holder.timelineImageView3, imageLoader, mDisplayOptions);
        } else if (currentItem.getVideos() != null && currentItem.getVideos().size() > 0) {
            ArrayList<VideoVo> videoUrls = new ArrayList<>(currentItem.getVideos());
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            setVideoThumbnail(videoUrls, holder.timelineImageView, holder.timelineImageView2, holder.timelineImageView3, imageLoader, mDisplayOptions);
        } else if ((images.size() > 0) && (images.get(0) != null)) {
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            setImageThumbnail(images, holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
        } else {
            holder.timelineImageViewContainer.setVisibility(View.GONE);
        }

        // The item tag this view carries is set a few lines below, before any click can reach the
        // listener.
        holder.timelineImageView.setOnClickListener(thumbnailClickListener);

        // A null or POSTED status hides the label, and PROCESSING shows "Processing". Any other
        // status, for example SENT, shows "Not Posted".
        if(currentItem.getStatus() == null)
            holder.tvNotPosted.setVisibility(View.GONE);
        else if (currentItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
            holder.tvNotPosted.setVisibility(View.GONE);
        }
        else {
            holder.tvNotPosted.setVisibility(View.VISIBLE);
            String string = (currentItem.getStatus() == TakeOffTimeLineItemVo.Status.PROCESSING) ? "Processing" : "Not Posted";
            holder.tvNotPosted.setText(string);
        }

        if (currentItem.isPending()) {
            holder.timelineImageView.setTag(R.integer.takeoff_time_line_item, currentItem);
        } else {
            holder.timelineImageView.setTag(R.integer.takeoff_time_line_item, currentItem);
        }

        // Both the label and the button carry the item. The edit, duplicate and view listeners on
        // the label and the options listener on the button each read the tag from their own
        // clicked view.
        holder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item, currentItem);
        holder.postOptionsButton.setTag(R.integer.takeoff_time_line_item, currentItem);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));
        holder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));

        // Cleared first because a recycled row would otherwise keep the previous item's statistic
        // views. With no statistics map, the whole container is hidden.
        holder.postSatisticsViewContainer.removeAllViews();
        if(currentItem.getPostStatistics() != null) {
            for (Map.Entry<String, Integer> entry : currentItem.getPostStatistics().entrySet()) {
                TimelinePostStatisticsView timelinePostStatisticsView = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                timelinePostStatisticsView.setupView(entry.getKey(), entry.getValue());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timelinePostStatisticsView.getLayoutParams();
                // Views without layout params get equal-weight columns with zero base width, so
                // three entries each take one third of the container width.
                if(layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1.0f;
                }
                timelinePostStatisticsView.setLayoutParams(layoutParams);
                holder.postSatisticsViewContainer.addView(timelinePostStatisticsView);
            }
            holder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsContainer.setVisibility(View.GONE);
        }

        // Add listener to post options button
        if(currentItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || currentItem.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
            // POSTED and SENT are checked first, so those items get Reschedule in every loading
            // mode, review included.
            holder.postOptionsButtonText.setText("Reschedule");
            holder.postOptionsButtonText.setOnClickListener(rescheduleClickListener);
            InstagramTimeLineAdapter.this.showMenuOptions(view.getContext(), holder.postOptionsButtonText,
                    holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
        } else if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            // Review rows that are not posted or sent get Approve, wired to approveClickListener
            // from the base class.
            holder.postOptionsButtonText.setText("Approve");
            holder.postOptionsButtonText.setOnClickListener(approveClickListener);
        } else if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            // A rejected post can only be duplicated, because rejection is checked before
            // isCanEdit.
            if(currentItem.getRejectedBy() != null) {
                holder.postOptionsButtonText.setText("Duplicate");
                holder.postOptionsButtonText.setOnClickListener(duplicateClickListener);
                // Only the posted/sent branch and this draft/load/next branch show or hide the
                // menu icon. The other branches leave it as the recycled view had it.
                InstagramTimeLineAdapter.this.showMenuOptions(view.getContext(), holder.postOptionsButtonText,
                        holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
            } else if(currentItem.isCanEdit() == false) {
                // Non-editable posts get View, and their menu icon and separator go through
                // hideMenuOptions instead of showMenuOptions.
                holder.postOptionsButtonText.setText("View");
                holder.postOptionsButtonText.setOnClickListener(viewClickListener);
                InstagramTimeLineAdapter.this.hideMenuOptions(view.getContext(), holder.postOptionsButtonText,
                        holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
            } else {
                holder.postOptionsButtonText.setText("Edit");
                holder.postOptionsButtonText.setOnClickListener(editClickListener);
                InstagramTimeLineAdapter.this.showMenuOptions(view.getContext(), holder.postOptionsButtonText,
                        holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
            }
        } else {
            // Any other loading mode falls back to Edit and leaves the menu icon untouched.
            holder.postOptionsButtonText.setText("Edit");
            holder.postOptionsButtonText.setOnClickListener(editClickListener);
        }

        // A null or empty username falls back to the no-name string.
        String postCreatedbyUsername = currentItem.getCreatedByUsername();
        if ((postCreatedbyUsername == null) || (postCreatedbyUsername.isEmpty()))
            holder.postCreatedByTextView.setText(view.getContext().getString(R.string.no_name_text));
        else
            holder.postCreatedByTextView.setText(postCreatedbyUsername);

        // Review and draft rows hide the relative time and show the scheduled time instead: a
        // formatted date when the post is manual, otherwise "Best Time". Other modes show the
        // time, and show the activity info only when the item has at least one activity.
        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW
                || loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTimeDay.setVisibility(View.GONE);
            holder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            if(currentItem.isManual())
                holder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(currentItem.getScheduledTime()));
            else
                holder.postScheduledTimeTextView.setText("Best Time");
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTimeDay.setVisibility(View.VISIBLE);
            holder.scheduleTimeLayout.setVisibility(View.GONE);
            if(currentItem.getActivities() != null && currentItem.getActivities().isEmpty() == false)
                holder.activityInfoTextView.setVisibility(View.VISIBLE);
            else
                holder.activityInfoTextView.setVisibility(View.GONE);
        }

        // Review rows always show "Pending review". In other modes a rejected post shows the
        // rejected layout, and only drafts with activities show the last activity's status display
        // name; with three activities, that is the third one's.
        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvalActionLayout.setVisibility(View.VISIBLE);
            holder.approvalActionTextView.setText("Pending review");
        } else {
            if(currentItem.getRejectedBy() != null) {
                holder.rejectedLayout.setVisibility(View.VISIBLE);
                holder.approvalActionLayout.setVisibility(View.GONE);
            } else {
                holder.rejectedLayout.setVisibility(View.GONE);
                if(currentItem.getActivities() != null
                        && currentItem.getActivities().isEmpty() == false
                        && loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                    holder.approvalActionLayout.setVisibility(View.VISIBLE);
                    holder.approvalActionTextView.setText(currentItem.getActivities().get(currentItem.getActivities().size() - 1).getStatusDisplayName());
                } else {
                    holder.approvalActionLayout.setVisibility(View.GONE);
                }
            }
        }

        // Built on every bind so that it captures this row's currentItem. It opens the activity
        // history only when there is at least one activity.
        View.OnClickListener approvalActivityHistoryOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentItem.getActivities() != null && currentItem.getActivities().isEmpty() == false) {
                    ApprovalActivityDialog dialog = ApprovalActivityDialog.newInstance(currentItem.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY);
                    dialog.show(fragmentActivityWeakReference.get().getFragmentManager(), getClass().getName());
                }
            }
        };

        // The approver and approval-action areas share one listener, so both open the same history
        // dialog.
        holder.approverNameTimeLayout.setOnClickListener(approvalActivityHistoryOnClickListener);
        holder.approvalActionLayout.setOnClickListener(approvalActivityHistoryOnClickListener);
        // Shows who rejected the post and the reason. The layout is visible only for rejected
        // items outside review mode, as set above.
        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalActivityDialog dialog = ApprovalActivityDialog.newInstance(
                        currentItem.getRejectedByUsername(),
                        currentItem.getRejectionReason(),
                        ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON);
                dialog.show(fragmentActivityWeakReference.get().getFragmentManager(), getClass().getName());
            }
        });

        return view;
    }

    /**
     * Part of the SelectRowAdapter contract, which setupListeners hands to the row click listener
     * along with this adapter.
     */
    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int pos) {
        selectedPosition = pos;
    }


    /**
     * Adds no behaviour of its own to QuickActionOnClickListener; onClick only forwards to the
     * superclass.
     */
    public class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {

        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter adapter) {
            super(listView, adapter);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }


    /**
     * Caches a row's child views so that rebinding avoids findViewById. position is rewritten on
     * every bind, because the holder moves with a recycled view to new positions.
     */
    public class TakeOffTimeLineHolder implements PositionHolder {
        public int position;
        public FrameLayout timelineImageViewContainer;
        public MaskImageView timelineImageView, timelineImageView2, timelineImageView3;
        public View postOptionsSeparatorView;
        public TextView tvCaption, tvTime, tvTimeDay, tvNotPosted;
        public View layoutTimeLine, layoutTimeLineButtonView;
        public RelativeLayout postOptionsButton;
        public TextView postOptionsButtonText, postOptionsMenuTextView;
        public LinearLayout statisticsContainer, postSatisticsViewContainer;
        public TextViewPlus postCreatedByTextView, activityInfoTextView;
        public LinearLayout scheduleTimeLayout;
        public TextViewPlus postScheduledTimeTextView;
        public LinearLayout rejectedLayout, approvalActionLayout;
        public TextViewPlus approvalActionTextView;
        public RelativeLayout approverNameTimeLayout;
    }


    /**
     * Runs when the approve button in the confirmation dialog is pressed. It closes the dialog
     * first, then passes the item and this adapter to baseTimelineAdapterListener.
     */
    public final void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        baseTimelineAdapterListener.approvePost(takeOffTimeLineItemVo, this);
    }

    /**
     * Asks for confirmation before approving. The approve button calls the two-argument overload
     * with the pressed dialog, while Cancel only dismisses it, so nothing reaches the listener.
     */
    @Override
    public void approvePost(TakeOffTimeLineItemVo selectedVo, View view) {
        new CFAlertDialog.Builder(view.getContext())
                .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                .addButton(view.getContext().getString(R.string.APPROVE), ContextCompat.getColor(view.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    approvePost(selectedVo, dialog);
                })
                .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Called by the REJECT menu option; it forwards the item with this adapter to the listener.
     */
    public final void openRejectPostPopup(TakeOffTimeLineItemVo takeOffTimeLineItemVo){
        baseTimelineAdapterListener.rejectPost(takeOffTimeLineItemVo, this);
    }

    /**
     * Called by the DELETE menu option. The item leaves data only when deletePostItem runs.
     */
    public void makeDeletePostCallback(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        baseTimelineAdapterListener.deletePost(takeOffTimeLineItemVo, this);
    }

    /**
     * Removes the item from data by equals, refreshes the list and clears the selection. Its id
     * stays in mapIdToVo, so updateData will not add that id back until clearData runs.
     */
    public void deletePostItem(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        data.remove(takeOffTimeLineItemVo);
        notifyDataSetChanged();
        selectedPosition = -1;
    }
}
