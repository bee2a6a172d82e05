/*
 * Backs a ListView of thread timeline posts. It keeps an ordered list of post items with no
 * repeated ids, binds one row per item, and sends row actions to compose screens, dialogs and
 * network tasks. The loading type, fixed at construction, decides how a row looks and which
 * actions it offers; each item's status, rejection and edit flags refine that choice. Every shared
 * click listener reads its item back from the view tag that getView sets, so a row must be bound
 * before it can act. The delete, approve and reject flows each end by removing the item, notifying
 * the list and clearing the selected position.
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
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter.LoadingType;
import com.synora.android.shared.publish.timeline.view.TimelinePostStatisticsView;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityDialog;
import com.synora.android.shared.publish.timeline.view.dialogPopup.ApprovalActivityPresenter;
import com.synora.android.shared.publish.timeline.view.dialogPopup.RejectPostDialog;
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo.Status;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the row source for the ListView, as the selection holder for the row click listener
 * (SelectRowAdapter), as the result receiver for the delete task (GenericAsyncTaskListener) and as
 * the callback target of the delete dialog.
 */
public class ThreadsTimelineAdapter extends BaseTimelineAdapter implements SelectRowAdapter, GenericAsyncTaskListener, TakeOffDeletePostDialogFragment.Listener {

    /**
     * Backing list in display order; getCount, getItem and getView all index into it, and the
     * removal flows drop items from it by object equality.
     */
    public List<TakeOffTimeLineItemVo> data;
    public TimelineFragmentPresenter.LoadingType loadingType;

    /**
     * Post ids already added, each mapped to that post's sent time. The shown code uses only the
     * keys, to keep a post from being appended twice; clearData is the one place entries are
     * dropped, so a removed post's id keeps blocking re-adds until then.
     */
    public Map<String, Long> mapIdToVo = new HashMap<>();
    public View.OnClickListener editClickListener;
    public View.OnClickListener duplicateClickListener;
    public View.OnClickListener viewClickListener;
    public View.OnClickListener postOptionsClickListener;
    public QuickActionOnClickListener rowClickListener;
    /**
     * Target of the delete flow, set by setDeleteData and read in genericAsyncTaskOnSuccess.
     * approvePost(…, View) also writes it, so the field holds whichever item was stored last.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo;
    /**
     * Selected row index exposed through getPosition and setPosition; -1 means no selection and is
     * restored after any removal.
     */
    public int selectedPosition;
    /**
     * Replaced by a fresh menu on each showPostOptions call; hidePostOptions closes whichever one
     * is current.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    public ListView listView;
    public ImageLoader imageLoader;
    public DisplayImageOptions mDisplayOptions;

    /**
     * listView must be assigned before setupListeners runs, because the row click listener is
     * built with it.
     */
    public ThreadsTimelineAdapter(Auth auth, Fragment fragment, ListView listView, TimelineFragmentPresenter.LoadingType loadingType) {
        super(auth, fragment);
        takeOffTimeLineItemVo = null;
        selectedPosition = -1;
        this.listView = listView;
        data = new ArrayList<>();
        this.loadingType = loadingType;
        // Called with the new, empty list, so nothing is added; the call only notifies the
        // ListView once.
        updateData(data, -1);
        imageLoader = ImageLoader.getInstance();
        setupListeners();
        // One image option set is shared by all rows. resetViewBeforeLoading stops a recycled row
        // from briefly showing the previous post's image. The same placeholder stands in for a
        // missing, loading or failed image, and loaded images are cached in memory and on disk,
        // then faded in over 300 ms.
        this.mDisplayOptions = new DisplayImageOptions.Builder()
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
     * Builds the click listeners once, and every row shares them. Each listener finds its post
     * through the R.integer.takeoff_time_line_item tag on the clicked view, which getView sets on
     * the button text, the post options button and the thumbnail.
     */
    public final void setupListeners() {

        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the fragment is attached, because the steps below start an
                // activity and an animation through it. Any exception inside is recorded to
                // Crashlytics and the click is dropped.
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_EDIT_POST, "Button Clicked");
                        TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        // The compose type starts as EDIT. In drafts it is raised to
                        // EDIT_AND_APPROVE, so the compose screen opens the draft for editing and
                        // then approval.
                        PublishPost publishPost = getPostFromTimelineVo(tag, PublishPost.ComposeType.EDIT);
                        if (loadingType == LoadingType.LOAD_DRAFT) {
                            publishPost.setComposeType(PublishPost.ComposeType.EDIT_AND_APPROVE);
                        }
                        Intent intent = ThreadComposeActivity.getCallingIntent(fragmentActivityWeakReference.get().getContext(), publishPost);
                        // Every compose launch in this adapter uses request code 162. The
                        // transition override has to follow startActivityForResult so that it
                        // applies to the new screen.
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
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_DUPLICATE_POST, "Button Clicked");
                        TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        PublishPost publishPost = getPostFromTimelineVo(tag, PublishPost.ComposeType.EDIT);

                        // Duplicating from drafts, load or load-next opens it as a new post.
                        if (loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                            // In loading types other than these three, the duplicate still opens
                            // with the EDIT compose type.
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

        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_VIEW_POST, "Button Clicked");
                        TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) v.getTag(R.integer.takeoff_time_line_item);
                        PublishPost publishPost = getPostFromTimelineVo(tag, PublishPost.ComposeType.EDIT);

                        if (loadingType == LoadingType.LOAD_DRAFT ||
                                loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                            // Read-only viewing applies only to these three loading types; in any
                            // other, this listener opens the post with the EDIT compose type.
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

        postOptionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentActivityWeakReference.get().isAdded()) {
                    try {
                        // Review rows get Edit (edit and approve) and Reject. Drafts get only
                        // Delete. Any other loading type gets Post now followed by Delete.
                        List<TimelinePostOptions> timelinePostOptions = new ArrayList<>();
                        if (loadingType == LoadingType.LOAD_REVIEW) {
                            TimelinePostOptions editAndApprovePostOption = new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT), Synora.getInstance().getString(R.string.edit_and_approve_subtitle), TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE);
                            timelinePostOptions.add(editAndApprovePostOption);
                            TimelinePostOptions rejectPostOption = new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title), Synora.getInstance().getString(R.string.reject_subtitle), TimelinePostOptions.PostOptionsType.REJECT);
                            timelinePostOptions.add(rejectPostOption);
                        } else {
                            if (loadingType != LoadingType.LOAD_DRAFT) {
                                TimelinePostOptions repostPostOption = new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title), Synora.getInstance().getString(R.string.post_now_subtitle), TimelinePostOptions.PostOptionsType.POSTNOW);
                                timelinePostOptions.add(repostPostOption);
                            }
                            TimelinePostOptions deletePostOption = new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title), Synora.getInstance().getString(R.string.delete_subtitle), TimelinePostOptions.PostOptionsType.DELETE);
                            timelinePostOptions.add(deletePostOption);
                        }
                        // v is the post options button; the options tooltip anchors to its menu
                        // icon and later reads the post from its tag.
                        showPostOptions(v, timelinePostOptions);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Row taps go to the quick-action listener built with the list view and this adapter, so
        // it can read and change selectedPosition.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, this);
    }

    /**
     * Creates the menu right away but shows it 200 ms later through a Handler on the calling
     * thread's looper. hidePostOptions depends on the menu created here.
     */
    public void showPostOptions(final View view, List<TimelinePostOptions> timelinePostOptionsList) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);
        new Handler().postDelayed(() -> showPostOptionsTooltip(view, timelinePostOptionsList), 200);
    }

    public final void showPostOptionsTooltip(final View view, List<TimelinePostOptions> timelinePostOptionsList) {
        int[] location = new int[2];
        // The menu icon is looked up inside the clicked button, so only the post options button
        // works as the view passed in.
        TextViewPlus postOptionsTextView = view.findViewById(R.id.schedule_button_menu_icon);
        postOptionsTextView.getLocationInWindow(location);
        // Anchors the tooltip at the icon's centre in window coordinates. For example, an icon at
        // (400, 900) that is 48 by 48 gives x = 400 + 24 = 424 and y = 900 + 24 = 924.
        int x = location[0] + postOptionsTextView.getWidth() / 2;
        int y = location[1] + postOptionsTextView.getHeight() / 2;
        postOptionsToolTipMenu.showToolTip(timelinePostOptionsList, view, view, 0, x, y, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions option) {
                // The menu is closed before any action runs, so a dialog or popup opened by the
                // action does not sit under the tooltip.
                hidePostOptions();
                if (option.getType() == TimelinePostOptions.PostOptionsType.POSTNOW) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // Posting goes ahead at once only when the post's trial status is
                            // UNLOCKED or the user's UI version is 0. Otherwise the trial popup is
                            // shown with the post's preselected feature id.
                            if (tag.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                                showBahubaliPopup(tag.getBahubaliTrialStatus(), tag.getPreSelectedFeatureID());
                            } else {
                                postNow(tag);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (option.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // The dialog receives the post and this adapter as its listener; the
                            // adapter's setDeleteData and startDeleteTask carry the deletion on
                            // from there.
                            TakeOffDeletePostDialogFragment takeOffDeletePostDilogFragment = new TakeOffDeletePostDialogFragment();
                            takeOffDeletePostDilogFragment.setData(tag, ThreadsTimelineAdapter.this);
                            takeOffDeletePostDilogFragment.show(fragmentActivityWeakReference.get().getActivity().getSupportFragmentManager(), "DeletePostDialog");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (option.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                    if (fragmentActivityWeakReference.get().isAdded()) {
                        try {
                            TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                            // The analytics event is sent after the popup opens, so an exception
                            // while opening it skips the event.
                            openRejectPostPopup(tag);
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_THREADS_REJECT_POST, "Button Clicked");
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
     * Needs a menu created by showPostOptions first; the field starts out null.
     */
    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Reopens the post as RESCHEDULE. The boolean flag is true for every status except POSTED,
     * null included.
     */
    @Override
    public void repostNow(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
        Intent intent = ThreadComposeActivity.getCallingIntentFromTimelineRepost(fragmentActivityWeakReference.get().getContext(), publishPost, takeOffTimeLineItemVo.getStatus() != Status.POSTED);
        fragmentActivityWeakReference.get().startActivityForResult(intent, 162);
        fragmentActivityWeakReference.get().getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.end_out);
    }

    /**
     * Appends only posts whose id is not yet recorded and returns how many were added. Any type
     * other than -1 walks the list backwards. For example, with [A, B, C] where B is already
     * known, type 1 appends C then A and returns 2, while type -1 appends A then C. A repeated id
     * inside one call is added once, because the map is updated during the loop.
     */
    @Override
    public int updateData(List<TakeOffTimeLineItemVo> dataList, int type) {
        int counter = 0;
        if (type != -1) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(dataList.get(i).getId())) {
                    this.data.add(dataList.get(i));
                    mapIdToVo.put(dataList.get(i).getId(), dataList.get(i).getSentTime());
                    counter++;
                }
            }
        } else {
            for (TakeOffTimeLineItemVo vo : dataList) {
                if (!(mapIdToVo.containsKey(vo.getId()))) {
                    this.data.add(vo);
                    mapIdToVo.put(vo.getId(), vo.getSentTime());
                    counter++;
                }
            }
        }
        notifyDataSetChanged();
        return counter;
    }

    /**
     * Clears the id map together with the list so that previously shown posts can be added again
     * on the next load.
     */
    @Override
    public void clearData() {
        this.data.clear();
        this.mapIdToVo.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public TakeOffTimeLineItemVo getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Uses the view holder pattern: a fresh row is inflated and its views looked up once, and a
     * recycled row reuses its holder from the tag. Everything below the branch rebinds every
     * item-specific value, so no state leaks from the post the row showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TakeOffTimeLineItemVo currentItem = this.getItem(position);
        TakeOffTimeLineHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(fragmentActivityWeakReference.get().getContext(), R.layout.v1_takeoff_timeline_listview_item, null);
            holder = new TakeOffTimeLineHolder();
            holder.position = position;
            holder.timelineImageViewContainer = (FrameLayout) convertView.findViewById(R.id.takeoff_timeline_item_frame);
            holder.timelineImageView = (MaskImageView) convertView.findViewById(R.id.instagram_timeline_item_imageView);
            holder.timelineImageView2 = (MaskImageView) convertView.findViewById(R.id.instagram_timeline_item_imageView_2);
            holder.timelineImageView3 = (MaskImageView) convertView.findViewById(R.id.instagram_timeline_item_imageView_3);
            holder.tvCaption = (TextView) convertView.findViewById(R.id.takeoff_timeline_item_textView_caption);
            holder.tvTime = (TextView) convertView.findViewById(R.id.takeoff_timeline_item_textView_time);
            holder.tvTimeDay = (TextView) convertView.findViewById(R.id.takeoff_timeline_item_textView_hours);
            holder.layoutTimeLine = convertView.findViewById(R.id.layout_time_line_item);
            holder.layoutTimeLineButtonView = convertView.findViewById(R.id.time_line_button_layout);
            holder.postOptionsButton = (RelativeLayout) convertView.findViewById(R.id.schedule_button);
            // postOptionsClickListener never changes, so it is attached only when the row is
            // inflated; the per-post data reaches it through the button's tag.
            holder.postOptionsButton.setOnClickListener(postOptionsClickListener);
            holder.postOptionsSeparatorView = convertView.findViewById(R.id.schedule_button_line_separator);
            holder.postOptionsMenuTextView = (TextView) convertView.findViewById(R.id.schedule_button_menu_icon);
            holder.postOptionsButtonText = (TextView) convertView.findViewById(R.id.schedule_button_text);
            holder.tvNotPosted = (TextView) convertView.findViewById(R.id.takeoff_not_posted_text);
            holder.statisticsContainer = (LinearLayout) convertView.findViewById(R.id.layout_time_line_statistics_container);
            holder.postSatisticsViewContainer = (LinearLayout) convertView.findViewById(R.id.timeline_post_statistics_view_container);
            holder.postCreatedByTextView = (TextViewPlus) convertView.findViewById(R.id.post_created_by_textview);
            holder.activityInfoTextView = (TextViewPlus) convertView.findViewById(R.id.approval_activity_info_textview);
            holder.scheduleTimeLayout = (LinearLayout) convertView.findViewById(R.id.schedule_time_layout);
            holder.postScheduledTimeTextView = (TextViewPlus) convertView.findViewById(R.id.post_schedule_time_textview);
            holder.rejectedLayout = (LinearLayout) convertView.findViewById(R.id.rejected_layout);
            holder.approvalActionLayout = (LinearLayout) convertView.findViewById(R.id.approval_action_layout);
            holder.approvalActionTextView = (TextViewPlus) convertView.findViewById(R.id.approval_action_textview);
            holder.approverNameTimeLayout = (RelativeLayout) convertView.findViewById(R.id.approver_name_time_layout);
            convertView.setTag(holder);
        } else {
            holder = (TakeOffTimeLineHolder) convertView.getTag();
        }

        // A recycled holder still carries the position from its last use, so the position is
        // reassigned on every bind.
        holder.position = position;
        holder.tvCaption.setText(currentItem.getText());
        holder.layoutTimeLine.setTag(position);
        holder.layoutTimeLine.setOnClickListener(rowClickListener);
        // Drafts and review show the creation time, and every other loading type shows the sent
        // time. Both of these loading types later hide these views in favour of the schedule
        // layout.
        if (loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD_REVIEW) {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(currentItem.getCreatedAt(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(currentItem.getCreatedAt()));
        } else {
            holder.tvTime.setText(" - " + DateUtil.getFormatTime(currentItem.getSentTime(), fragmentActivityWeakReference.get().getContext()));
            holder.tvTimeDay.setText(DateUtil.getDate(currentItem.getSentTime()));
        }
        // Videos take priority over images: a post with at least one video gets video thumbnails.
        // Otherwise a non-null first image gets image thumbnails, and a post with neither hides
        // the thumbnail frame.
        ArrayList<TakeOffTimeLineImagesVo> images = new ArrayList<>(currentItem.getImages());
        if (currentItem.getVideos() != null && currentItem.getVideos().size() > 0) {
            ArrayList<VideoVo> videos = new ArrayList<>(currentItem.getVideos());
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            setVideoThumbnail(videos, holder.timelineImageView, holder.timelineImageView2, holder.timelineImageView3, imageLoader, mDisplayOptions);

        } else if (images.size() > 0 && images.get(0) != null) {
            holder.timelineImageViewContainer.setVisibility(View.VISIBLE);
            setImageThumbnail(images, holder.timelineImageView, holder.timelineImageView2, imageLoader, mDisplayOptions);
        } else {
            holder.timelineImageViewContainer.setVisibility(View.GONE);
        }
        // thumbnailClickListener is inherited and reads the post from the thumbnail tag set just
        // below.
        holder.timelineImageView.setOnClickListener(thumbnailClickListener);
        // The not-posted label is shown only for a non-null status other than POSTED.
        if (currentItem.getStatus() == null) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else if (currentItem.getStatus() == Status.POSTED) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            holder.tvNotPosted.setVisibility(View.VISIBLE);
        }
        if (currentItem.isPending()) {
            holder.timelineImageView.setTag(R.integer.takeoff_time_line_item, currentItem);
        } else {
            holder.timelineImageView.setTag(R.integer.takeoff_time_line_item, currentItem);
        }
        // Both the button text and the whole options button carry the post, because the Edit,
        // View, Duplicate and Approve listeners sit on the text while the options menu listener
        // sits on the button.
        holder.postOptionsButtonText.setTag(R.integer.takeoff_time_line_item, currentItem);
        holder.postOptionsButton.setTag(R.integer.takeoff_time_line_item, currentItem);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));
        holder.layoutTimeLineButtonView.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.schedule_timeline_background));

        // Clearing first is required on recycled rows, which would otherwise keep the previous
        // post's statistics views.
        holder.postSatisticsViewContainer.removeAllViews();
        if (currentItem.getPostStatistics() != null) {
            for (Map.Entry<String, Integer> entry : currentItem.getPostStatistics().entrySet()) {
                TimelinePostStatisticsView postStatisticsView = new TimelinePostStatisticsView(fragmentActivityWeakReference.get().getContext());
                postStatisticsView.setupView(entry.getKey(), entry.getValue());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postStatisticsView.getLayoutParams();
                // Each new statistics view takes zero width with weight 1, so the entries share
                // the row equally; three entries get one third of the width each.
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1.0f;
                }
                postStatisticsView.setLayoutParams(params);
                holder.postSatisticsViewContainer.addView(postStatisticsView);
            }

            holder.statisticsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statisticsContainer.setVisibility(View.GONE);
        }
        // A status that is neither POSTED nor SENT, null included, gets a review or edit action;
        // POSTED and SENT posts get Reschedule. Within the first case: review shows Approve; for
        // drafts and regular loads, a rejected post shows Duplicate, a post that cannot be edited
        // shows View with the menu hidden, and any other shows Edit. Other loading types show Edit
        // without changing the menu's visibility.
        if (currentItem.getStatus() != Status.POSTED && currentItem.getStatus() != Status.SENT) {
            if (loadingType == LoadingType.LOAD_REVIEW) {
                holder.postOptionsButtonText.setText("Approve");
                holder.postOptionsButtonText.setOnClickListener(approveClickListener);
            } else if (loadingType == LoadingType.LOAD_DRAFT || loadingType == LoadingType.LOAD || loadingType == LoadingType.LOAD_NEXT) {
                if (currentItem.getRejectedBy() != null) {
                    holder.postOptionsButtonText.setText("Duplicate");
                    holder.postOptionsButtonText.setOnClickListener(duplicateClickListener);
                    showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                } else {
                    if (!currentItem.isCanEdit()) {
                        holder.postOptionsButtonText.setText("View");
                        holder.postOptionsButtonText.setOnClickListener(viewClickListener);
                        hideMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                    } else {
                        holder.postOptionsButtonText.setText("Edit");
                        holder.postOptionsButtonText.setOnClickListener(editClickListener);
                        showMenuOptions(convertView.getContext(), holder.postOptionsButtonText, holder.postOptionsMenuTextView, holder.postOptionsSeparatorView);
                    }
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
        String createdByUsername = currentItem.getCreatedByUsername();
        // A null or empty creator name falls back to the localized no-name text.
        if (createdByUsername == null || createdByUsername.isEmpty()) {
            holder.postCreatedByTextView.setText(convertView.getContext().getString(R.string.no_name_text));
        } else {
            holder.postCreatedByTextView.setText(createdByUsername);
        }


        // Drafts and review replace the date with the schedule layout: a manually timed post shows
        // its scheduled time, and any other shows Best Time. Other loading types show the date,
        // and show the activity info only when the post has activities.
        if (loadingType == LoadingType.LOAD_REVIEW || loadingType == LoadingType.LOAD_DRAFT) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTimeDay.setVisibility(View.GONE);
            holder.scheduleTimeLayout.setVisibility(View.VISIBLE);
            if (currentItem.isManual()) {
                holder.postScheduledTimeTextView.setText(DateUtil.getFormattedDate(currentItem.getScheduledTime()));
            } else {
                holder.postScheduledTimeTextView.setText("Best Time");
            }
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTimeDay.setVisibility(View.VISIBLE);
            holder.scheduleTimeLayout.setVisibility(View.GONE);

            if (currentItem.getActivities() == null || currentItem.getActivities().isEmpty()) {
                holder.activityInfoTextView.setVisibility(View.GONE);
            } else {
                holder.activityInfoTextView.setVisibility(View.VISIBLE);
            }
        }


        // Review rows always show the pending-review label. Elsewhere a rejected post shows the
        // rejected layout instead. An unrejected draft with activities shows the status name of
        // its last activity, and every other row hides the approval action layout.
        if (loadingType == LoadingType.LOAD_REVIEW) {
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.approvalActionLayout.setVisibility(View.VISIBLE);
            holder.approvalActionTextView.setText("Pending review");
        } else {
            if (currentItem.getRejectedBy() != null) {
                holder.rejectedLayout.setVisibility(View.VISIBLE);
                holder.approvalActionLayout.setVisibility(View.GONE);
            } else {
                holder.rejectedLayout.setVisibility(View.GONE);
                if (currentItem.getActivities() != null && !currentItem.getActivities().isEmpty() && loadingType == LoadingType.LOAD_DRAFT) {
                    holder.approvalActionLayout.setVisibility(View.VISIBLE);
                    holder.approvalActionTextView.setText(currentItem.getActivities().get(currentItem.getActivities().size() - 1).getStatusDisplayName());
                } else {
                    holder.approvalActionLayout.setVisibility(View.GONE);
                }
            }
        }

        // assign click listeners
        View.OnClickListener approvalDetailsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentItem.getActivities() != null && !currentItem.getActivities().isEmpty()) {
                    ApprovalActivityDialog approvalActivityDialog = ApprovalActivityDialog.newInstance(currentItem.getActivities(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY);
                    approvalActivityDialog.show(fragmentActivityWeakReference.get().getFragmentManager(), getClass().getName());
                }
            }
        };
        // The details listener is built anew on each bind because it captures this row's post
        // instead of reading a tag. It opens the activity dialog only when the post has
        // activities, under the listener class name as the fragment tag.
        holder.approverNameTimeLayout.setOnClickListener(approvalDetailsClickListener);
        holder.approvalActionLayout.setOnClickListener(approvalDetailsClickListener);

        // Opens the rejection dialog with the rejecting user's name and reason. The listener is
        // rebuilt on every bind so that it captures the current post.
        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalActivityDialog approvalActivityDialog = ApprovalActivityDialog.newInstance(currentItem.getRejectedByUsername(), currentItem.getRejectionReason(), ApprovalActivityPresenter.ApprovalPostPopupType.POST_REJECTED_REASON);
                approvalActivityDialog.show(fragmentActivityWeakReference.get().getFragmentManager(), getClass().getName());
            }
        });

        return convertView;
    }

    @Override
    public int getPosition() {
        return this.selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Stores the post that the delete task's success handler will remove from the list.
     */
    @Override
    public void setDeleteData(TakeOffTimeLineItemVo tag) {
        takeOffTimeLineItemVo = tag;
    }

    /**
     * Results come back to this adapter through genericAsyncTaskOnSuccess, which is how the stored
     * post is dropped once the server confirms.
     */
    @Override
    public void startDeleteTask(String authUid, String accessToken, String postId) {
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get().getActivity(), authUid, accessToken, postId);
        takeOffDeletePostTask.setmListener(this);
        takeOffDeletePostTask.execute();
    }

    /**
     * Closes the confirmation dialog before the request starts. On success the post is removed and
     * the selection cleared. An error is only logged, and the post stays in the list.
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
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                Log.d(getClass().getName(), errorVo.getError());
            }
        });

        approvePostTask.execute();
    }

    /**
     * Shows a confirmation dialog; only its Approve button calls the request method above, and
     * Cancel just closes the dialog.
     */
    @Override
    public void approvePost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, View view) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(view.getContext())
                .setTitle(view.getContext().getString(R.string.TAKEOFF_APPROVE_POST_TEXT))
                .addButton(view.getContext().getString(R.string.APPROVE), ContextCompat.getColor(view.getContext(), R.color.white), -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> approvePost(takeOffTimeLineItemVo, dialog))
                .addButton(view.getContext().getString(R.string.CANCEL), ContextCompat.getColor(view.getContext(), R.color.bg_gray_normal), -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.show();
    }

    /**
     * The dialog sends the rejection itself; its success callback drops the post from the list and
     * clears the selection.
     */
    public final void openRejectPostPopup(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        RejectPostDialog rejectPostDialog = RejectPostDialog.newInstance(auth.getAuthUid(), takeOffTimeLineItemVo.getId(), new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                data.remove(takeOffTimeLineItemVo);
                notifyDataSetChanged();
                selectedPosition = -1;
            }
        });
        rejectPostDialog.show(fragmentActivityWeakReference.get().getFragmentManager(), "Reject popup");
    }

    /**
     * Handles the delete task's response and acts only on a String result. A response with no
     * status key is ignored, a status other than 200 logs the failure and shows a toast, and
     * unparsable JSON is recorded. In all three cases the post stays, so only a status of 200
     * removes the stored post.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object result) {
        if (result instanceof String) {
            String resp = (String) result;
            try {
                JSONObject jObj = new JSONObject(resp);
                if (!jObj.has("status")) {
                    return;
                }
                if (jObj.getInt("status") != 200) {
                    FirebaseCrashlytics.getInstance().log("Could not delete:   Deletion from timeline failed");
                    Toast.makeText(fragmentActivityWeakReference.get().getContext(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                return;
            }
            try {
                // Removes the post set by setDeleteData; its id stays in mapIdToVo, so a reload
                // skips that post until clearData runs.
                data.remove(takeOffTimeLineItemVo);
                notifyDataSetChanged();
                selectedPosition = -1;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object result) {
    }

    @Override
    public void genericAsyncTaskOnProgress(String msg, String key) {
    }

    /**
     * Adds nothing to QuickActionOnClickListener; it only forwards construction and clicks to the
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
     * Caches one row's views so recycled rows skip findViewById. position is rewritten on every
     * bind.
     */
    public class TakeOffTimeLineHolder implements PositionHolder {
        public int position;
        public View layoutTimeLine;
        public View layoutTimeLineButtonView;
        public TextView tvTime;
        public TextView tvTimeDay;
        public TextView tvCaption;
        public MaskImageView timelineImageView;
        public MaskImageView timelineImageView2;
        public MaskImageView timelineImageView3;
        public FrameLayout timelineImageViewContainer;
        public RelativeLayout postOptionsButton;
        public View postOptionsSeparatorView;
        public TextView postOptionsButtonText;
        public TextView postOptionsMenuTextView;
        public TextView tvNotPosted;
        public LinearLayout postSatisticsViewContainer;
        public LinearLayout statisticsContainer;
        public TextViewPlus postCreatedByTextView;
        public TextViewPlus activityInfoTextView;
        public LinearLayout scheduleTimeLayout;
        public TextViewPlus postScheduledTimeTextView;
        public LinearLayout rejectedLayout;
        public LinearLayout approvalActionLayout;
        public TextViewPlus approvalActionTextView;
        public RelativeLayout approverNameTimeLayout;
    }
}
