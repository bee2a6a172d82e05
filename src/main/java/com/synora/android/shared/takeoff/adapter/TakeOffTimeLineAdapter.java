/*
 * Backs a ListView timeline of posts, drawing one row per TakeOffTimeLineItemVo and keeping ids in
 * a map so the same item is never added twice. Tapping a row's time area passes through
 * QuickActionOnClickListener, which reads and sets selectedPosition through getPosition and
 * setPosition; only the selected row shows its hidden action bar. Each action button finds its
 * item through view tags set while binding. Edit and Reschedule open ComposeActivity, while Post
 * Now and the image open PostToInstagramActivity, each with a PublishPost built from the item.
 * Delete opens a dialog whose listener is this adapter; startDeleteTask runs the request, and a
 * status 200 reply removes the item last given to setDeleteData.
 */
package com.synora.android.shared.takeoff.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.presenter.PostToInstagramPresenter;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.publish.view.PostToInstagramActivity;
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.task.TakeOffDeletePostTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.holder.PositionHolder;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delete dialog's listener, as the SelectRowAdapter behind the row click listener, and
 * as the listener for the delete task's result.
 */
public class TakeOffTimeLineAdapter extends BaseAdapter implements
        TakeOffDeletePostDialogFragment.Listener, SelectRowAdapter, GenericAsyncTaskListener {

    /**
     * Holds the activity weakly; each click handler checks isFinishing on it before starting
     * anything.
     */
    private WeakReference<FragmentActivity> fragmentActivityWeakReference;
    /**
     * Only the keys are read here: they are the ids already in data, used to skip duplicates in
     * updateData.
     */
    private Map<String, Long> mapIdToVo = new HashMap<>();
    private QuickActionOnClickListener rowClickListener;
    private View.OnClickListener rescheduleClickListener;
    private View.OnClickListener postNowClickListener;
    private View.OnClickListener deleteClickListener;
    private View.OnClickListener editClickListener;
    /**
     * The item to remove once the delete task reports success; it is set through setDeleteData.
     */
    TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;
    public ArrayList<TakeOffTimeLineItemVo> data;
    private ImageLoader imageLoader;
    private String authUid = "";
    private DisplayImageOptions mDisplayOptions;
    ListView listView;
    /**
     * Index of the row whose action bar is expanded; -1 means none, and a successful delete resets
     * it to -1.
     */
    int selectedPosition = -1;

    public TakeOffTimeLineAdapter(FragmentActivity fragmentActivity, ListView listView,
            ArrayList<TakeOffTimeLineItemVo> data, DialogInterface.OnDismissListener onDismissListener) {
        this.fragmentActivityWeakReference = new WeakReference<>(fragmentActivity);
        this.listView = listView;
        this.authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        // data must exist before updateData runs, since updateData adds into this list rather than
        // replacing it.
        this.data = new ArrayList<>();
        // -1 selects the append branch, so the initial items keep their given order.
        updateData(data, -1);
        this.imageLoader = ImageLoader.getInstance();
        // listView is assigned above because setupListeners passes it to the row click listener.
        this.setupListeners();

        // One placeholder is used for an empty URI, for loading and for failure; images are cached
        // on disk and fade in over 1000 ms.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_thumbnail)
                .showImageOnLoading(R.drawable.loading_thumbnail)
                .showImageOnFail(R.drawable.loading_thumbnail).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(1000)).build();
    }

    /**
     * Maps a timeline item to a PublishPost: manual items become MANUAL and all others AUTO,
     * pending items use the scheduled factory and others the archive factory, and the sent time in
     * milliseconds becomes a Date.
     */
    private PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo timeLineItemVo, PublishPost.ComposeType composeType) {
        PublishPost.PostType postType;
        if (timeLineItemVo.isManual()) {
            postType = PublishPost.PostType.MANUAL;
        } else {
            postType = PublishPost.PostType.AUTO;
        }
        List<String> authUids = new ArrayList<String>();
        // The list holds just one id, the currently selected auth uid, not an id taken from the
        // item.
        authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        PublishPost post;
        if (timeLineItemVo.isPending()) {
            post = PublishPost.newInstanceFromScheduled(timeLineItemVo.getId(), composeType, timeLineItemVo.getText(), timeLineItemVo.getImages(),
                    postType, new Date(timeLineItemVo.getSentTime()), authUids, PublishPost.Location.newInstance(timeLineItemVo.getLocation()));
        } else {
            post = PublishPost.newInstanceFromArchive(timeLineItemVo.getId(), composeType, timeLineItemVo.getText(), timeLineItemVo.getImages(),
                    postType, new Date(timeLineItemVo.getSentTime()), authUids, PublishPost.Location.newInstance(timeLineItemVo.getLocation()));
        }
        return post;
    }

    /**
     * setting up the listeners for each button
     */
    private void setupListeners() {
        // Only scheduled rows show Edit, and updateScheduledRowUI stores the item under
        // takeoff_time_item_vo, which is read here.
        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragmentActivityWeakReference.get().isFinishing()) {
                    try{
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Button Clicked");

                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.takeoff_time_item_vo);

                        Intent mIntent = new Intent((Context) fragmentActivityWeakReference.get(), ComposeActivity.class);
                        // EDIT tells ComposeActivity to change the existing post rather than
                        // create a new one.
                        PublishPost post = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);
                        mIntent.putExtra(PublishPost.class.getSimpleName(), post);
                        fragmentActivityWeakReference.get().startActivity(mIntent);
                        fragmentActivityWeakReference.get().overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        };
        // Reads the untagged getTag() because updateScheduledRowUI stores the item on the delete
        // button without a key.
        deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragmentActivityWeakReference.get().isFinishing()) {
                    try {
                        TakeOffDeletePostDialogFragment deletePostDialog = new TakeOffDeletePostDialogFragment();
                        // The adapter is passed as the dialog's listener, so the confirmation
                        // flows back through setDeleteData and startDeleteTask.
                        deletePostDialog.setData((TakeOffTimeLineItemVo) v.getTag(), TakeOffTimeLineAdapter.this);
                        deletePostDialog.show(fragmentActivityWeakReference.get().getSupportFragmentManager(), "DeletePostDialog");
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST, "Button Clicked");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Reads the item from the keyed tag, which both updateScheduledRowUI and updatePastRowUI
        // set on the Post Now button.
        postNowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragmentActivityWeakReference.get().isFinishing()) {
                    try {
                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.takeoff_time_item_vo);
                        postToInstagram(takeOffTimeLineItemVo);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Reschedule is visible only on past rows, and its keyed tag is set in updatePastRowUI.
        rescheduleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragmentActivityWeakReference.get().isFinishing()) {
                    try{
                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.takeoff_time_item_vo);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Button Clicked");

                        Intent mIntent = new Intent((Context) fragmentActivityWeakReference.get(), ComposeActivity.class);
                        PublishPost post = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
                        mIntent.putExtra(PublishPost.class.getSimpleName(), post);
                        fragmentActivityWeakReference.get().startActivity(mIntent);
                        fragmentActivityWeakReference.get().overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        };

        // Receives the ListView and this adapter so it can read and change selectedPosition
        // through getPosition and setPosition.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, this);
    }

    /**
     * Merges items and returns how many were new. Any position other than -1 prepends: walking the
     * input from the end and inserting at 0 keeps its order. For example, with [C] and input [A,
     * B], B gives [B, C], then A gives [A, B, C]. The value of position is never used as an index.
     * Ids already present are skipped, and so are repeats within one call, because the map is
     * updated per item.
     */
    public int updateData(ArrayList<TakeOffTimeLineItemVo> data, int position) {
        int addedCount = 0;
        if (position != -1) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (!mapIdToVo.containsKey(data.get(i).getId())) {
                    this.data.add(0, data.get(i));                                  /* add at the top of the list */
                    this.mapIdToVo.put(data.get(i).getId(), data.get(i).getSentTime());
                    addedCount++;
                }
            }
        } else {
            for (TakeOffTimeLineItemVo vo : data) {
                if (!mapIdToVo.containsKey(vo.getId())) {
                    this.data.add(vo);
                    this.mapIdToVo.put(vo.getId(), vo.getSentTime());
                    addedCount++;
                }
            }
        }
        // The list is refreshed even when nothing was added.
        this.notifyDataSetChanged();
        return addedCount;
    }

    /**
     * Clearing the id map too lets the same ids be added again later.
     */
    public void clearData() {
        this.data.clear();
        this.mapIdToVo.clear();
        this.notifyDataSetChanged();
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
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    /**
     * Uses the view-holder pattern. The shared button listeners are attached once when a row is
     * inflated, because they find their item through tags; all per-item state is rebound on every
     * call, whether the view is new or recycled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        TakeOffTimeLineHolder holder;
        final TakeOffTimeLineItemVo currentItem = getItem(position);

        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // against the ListView.
            convertView = View.inflate(fragmentActivityWeakReference.get(), R.layout.takeoff_item_timeline_post, null);
            holder = new TakeOffTimeLineHolder();
            holder.position = position;
            holder.timelineImageView = (MaskImageView) convertView.findViewById(R.id.takeoff_timeline_image);
            holder.tvCaption = (TextView) convertView.findViewById(R.id.tvCaption);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvTimeDay = (TextView) convertView.findViewById(R.id.tvTimeDay);
            holder.layoutTimeLine = convertView.findViewById(R.id.layoutTimeLine);
            holder.linLayoutHidden = (LinearLayout) convertView.findViewById(R.id.linLayoutHidden);
            holder.linLayoutEdit = (LinearLayout) convertView.findViewById(R.id.linLayoutEdit);
            holder.linLayoutEdit.setOnClickListener(this.editClickListener);
            holder.linLayoutDelete = (LinearLayout) convertView.findViewById(R.id.linLayoutDelete);
            holder.linLayoutDelete.setOnClickListener(this.deleteClickListener);
            holder.linLayoutPostNow = (LinearLayout) convertView.findViewById(R.id.linLayoutPostNow);
            holder.linLayoutPostNow.setOnClickListener(this.postNowClickListener);
            holder.linLayoutReschedule = (LinearLayout) convertView.findViewById(R.id.linLayoutReschedule);
            holder.linLayoutReschedule.setOnClickListener(this.rescheduleClickListener);
            holder.tvNotPosted = (TextView) convertView.findViewById(R.id.takeoff_timeline_tv_status);
            convertView.setTag(holder);
        } else {
            holder = (TakeOffTimeLineHolder) convertView.getTag();
        }

        // A recycled holder still carries the position it was last bound to, so it must be updated
        // here.
        holder.position = position;
        holder.tvCaption.setText(currentItem.getText());
        // The row click listener is given the row's position through this tag.
        holder.layoutTimeLine.setTag(Integer.valueOf(position));
        holder.layoutTimeLine.setOnClickListener(rowClickListener);
        holder.tvTime.setText(DateUtil.getFormatTime(currentItem.getSentTime(), fragmentActivityWeakReference.get()));
        holder.tvTimeDay.setText(DateUtil.getDate(currentItem.getSentTime()));

        // Recycled views must be set back to GONE explicitly, or a reused view would keep another
        // row's expanded bar.
        if (position == this.selectedPosition) {
            holder.linLayoutHidden.setVisibility(View.VISIBLE);
        } else {
            holder.linLayoutHidden.setVisibility(View.GONE);
        }

        // Only the first image is shown. A local URI found by guid is preferred and the small
        // remote image is the fallback; with no images a null URI makes the loader show the
        // empty-URI placeholder.
        ArrayList<TakeOffTimeLineImagesVo> images = new ArrayList<TakeOffTimeLineImagesVo>(currentItem.getImages());
        if (images.size() > 0) {
            String imageStorageUri = ImageUtils.getImageUriString(fragmentActivityWeakReference.get(), images.get(0).getGuid());
            if (!TextUtils.isEmpty(imageStorageUri)) {
                imageLoader.displayImage(imageStorageUri, holder.timelineImageView, mDisplayOptions);
            } else {
                imageLoader.displayImage(images.get(0).getSmall(), holder.timelineImageView, mDisplayOptions);
            }
        } else {
            imageLoader.displayImage(null, holder.timelineImageView, mDisplayOptions);
        }

        // A new listener is made on every bind because it captures this row's currentItem.
        holder.timelineImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentActivityWeakReference.get().isFinishing()) {
                    postToInstagram(currentItem);
                }
            }
        });
        // The not-posted label is hidden when the status is null or POSTED and shown for any other
        // status.
        if (currentItem.getStatus() == null) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            if (currentItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
                holder.tvNotPosted.setVisibility(View.GONE);
            } else {
                holder.tvNotPosted.setVisibility(View.VISIBLE);
            }
        }
        // Pending items get the scheduled button set and highlighted time colours; all other items
        // get the past layout and muted colours.
        if (currentItem.isPending()) {
            updateScheduledRowUI(holder, currentItem);
            holder.tvTime.setTextColor(Color.parseColor("#fc3768"));
            holder.tvTimeDay.setTextColor(Color.parseColor("#8396a3"));
        } else {
            updatePastRowUI(holder, currentItem);
            holder.tvTime.setTextColor(Color.parseColor("#555555"));
            holder.tvTimeDay.setTextColor(Color.parseColor("#757575"));
        }

        return convertView;
    }

    /**
     * Scheduled rows offer Post Now, Edit and Delete but not Reschedule. The item is stored under
     * takeoff_time_item_vo for Post Now and Edit, and as the plain tag for Delete, which is how
     * deleteClickListener reads it.
     */
    private void updateScheduledRowUI(TakeOffTimeLineHolder holder, TakeOffTimeLineItemVo currentItem) {
        holder.linLayoutReschedule.setVisibility(View.GONE);
        holder.linLayoutPostNow.setVisibility(View.VISIBLE);
        holder.linLayoutEdit.setVisibility(View.VISIBLE);
        holder.linLayoutDelete.setVisibility(View.VISIBLE);

        holder.linLayoutPostNow.setTag(R.id.takeoff_time_item_vo, currentItem);
        holder.linLayoutPostNow.setTag(R.id.takeoff_time_view_holder, holder);
        holder.linLayoutEdit.setTag(R.id.takeoff_time_item_vo, currentItem);
        holder.linLayoutEdit.setTag(R.id.takeoff_time_view_holder, holder);
        holder.linLayoutDelete.setTag(currentItem);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.takeoff_post_time_line_selected_bg));
        holder.linLayoutHidden.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.takeoff_scheduled_hiddenview_color));
    }

    /**
     * Past rows offer Reschedule and Post Now; Edit and Delete are hidden, so their tags are not
     * refreshed here.
     */
    private void updatePastRowUI(TakeOffTimeLineHolder holder, TakeOffTimeLineItemVo currentItem) {
        holder.linLayoutReschedule.setVisibility(View.VISIBLE);
        holder.linLayoutPostNow.setVisibility(View.VISIBLE);
        holder.linLayoutEdit.setVisibility(View.GONE);
        holder.linLayoutDelete.setVisibility(View.GONE);

        holder.linLayoutReschedule.setTag(R.id.takeoff_time_item_vo, currentItem);
        holder.linLayoutReschedule.setTag(R.id.takeoff_time_view_holder, holder);
        holder.linLayoutPostNow.setTag(R.id.takeoff_time_item_vo, currentItem);
        holder.linLayoutPostNow.setTag(R.id.takeoff_time_view_holder, holder);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.takeoff_bg_white));
        holder.linLayoutHidden.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.takeoff_bg_post_sent));
    }

    /**
     * Read by the row click listener to learn which row is expanded.
     */
    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Records which item the next successful delete will remove from data.
     */
    @Override
    public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
    }

    /**
     * The task is built with the activity and the credentials passed in, and it reports back to
     * this adapter through genericAsyncTaskOnSuccess.
     */
    @Override
    public void startDeleteTask(String authUid, String accessToken, String updateId) {
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get(),authUid, accessToken, updateId);
        takeOffDeletePostTask.setmListener(TakeOffTimeLineAdapter.this);
        takeOffDeletePostTask.execute();
    }

    /**
     * Expects a JSON string with an integer status. A status of 200 removes the pending item and
     * collapses the selection; any other status shows a toast. A non-string result or a reply with
     * no status does nothing, and a JSON parse error is only logged.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        if(obj instanceof String) {
            String result = (String) obj;
            try {
                JSONObject resultJson = new JSONObject(result);
                if(resultJson.has("status")) {
                    if(resultJson.getInt("status") == 200) {
                        try {
                            // remove(Object) matches with equals; if the item is not in the list,
                            // nothing changes. Its id stays in mapIdToVo.
                            data.remove(this.takeOffTimeLineItemVo);
                            notifyDataSetChanged();
                            selectedPosition = -1;
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST, "Deleted Successfully");
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    } else {
                        Crashlytics.log(Log.DEBUG, "Could not delete: ", "  Deletion from timeline failed");
                        Toast.makeText(fragmentActivityWeakReference.get(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch(JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors from the delete task leave the list unchanged and show nothing.
     */
    @Override
    public void genericAsyncTaskOnError(Object obj) {

    }

    @Override
    public void genericAsyncTaskOnProgress(String asyncTaskName, String data) {

    }

    /**
     * Adds no behaviour; onClick defers fully to QuickActionOnClickListener.
     */
    private class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {
        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter selectRow) {
            super(listView, selectRow);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }

    /**
     * Caches a row's views and, through PositionHolder, exposes its position and the hidden action
     * bar that the row-selection logic toggles.
     */
    public class TakeOffTimeLineHolder implements PositionHolder {
        public int position;
        public TextView tvTime;
        public LinearLayout linLayoutPostNow;
        public LinearLayout linLayoutReschedule;
        public LinearLayout linLayoutEdit;
        public LinearLayout linLayoutDelete;
        public LinearLayout linLayoutHidden;
        public View layoutTimeLine;
        public MaskImageView timelineImageView;
        public TextView tvCaption;
        public TextView tvTimeDay;
        public TextView tvNotPosted;

        @Override
        public int getPosition() {
            return this.position;
        }

        @Override
        public View getHiddenView() {
            return linLayoutHidden;
        }
    }

    /**
     * This will handle the postToInstagram functionality for all types of posts including Pending and Past
     * */
    private void postToInstagram(TakeOffTimeLineItemVo timeLineItemVo) {
        // The post is always built with ComposeType NEW; the extras tell the presenter that it
        // came from the timeline and whether the item is pending, sent or missed.
        Intent mIntent = new Intent(fragmentActivityWeakReference.get(), PostToInstagramActivity.class);
        PublishPost post = getPostFromTimelineVo(timeLineItemVo, PublishPost.ComposeType.NEW);
        mIntent.putExtra(PublishPost.class.getSimpleName(), post);
        mIntent.putExtra("source", PostToInstagramPresenter.Source.TIMELINE);
        if (timeLineItemVo.isPending()) {
            mIntent.putExtra("timeline_item_type", PostToInstagramPresenter.TimelineItemType.PENDING);
        } else {
            // Any status other than SENT, a null one too, counts as MISSED.
            if (timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                mIntent.putExtra("timeline_item_type", PostToInstagramPresenter.TimelineItemType.SENT);
            } else {
                mIntent.putExtra("timeline_item_type", PostToInstagramPresenter.TimelineItemType.MISSED);
            }
        }
        // The transition is overridden right after startActivity so that it applies to this
        // launch.
        fragmentActivityWeakReference.get().startActivity(mIntent);
        fragmentActivityWeakReference.get().overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
