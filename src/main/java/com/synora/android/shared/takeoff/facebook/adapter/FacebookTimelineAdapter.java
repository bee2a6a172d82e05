/*
 * Feeds a ListView with timeline post items, keeping one list of items with no repeated ids, and
 * binds each row through a recycled view holder. Each row shows its time, its text or first image,
 * and an action strip that is visible only for the selected position, which the row click listener
 * reads and changes through getPosition and setPosition. Action clicks read the row's item back
 * from view tags, convert it to a PublishPost, and either open ComposeActivity or show
 * FacebookPostDialogFragment. Deletion passes this adapter as the listener of
 * TakeOffDeletePostDialogFragment, runs TakeOffDeletePostTask, and removes the stored item when
 * the task reports status 200. The activity is held through a weak reference and fetched again on
 * each use.
 */
package com.synora.android.shared.takeoff.facebook.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.takeoff.facebook.fragment.FacebookPostDialogFragment;
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.task.TakeOffDeletePostTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.JUFUtil;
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

public class FacebookTimelineAdapter extends BaseAdapter implements TakeOffDeletePostDialogFragment.Listener, SelectRowAdapter,
        GenericAsyncTaskListener {

    /**
     * Keys are the ids of items that updateData has added, and only the keys are ever read,
     * through containsKey, to skip repeats. The sent time stored as the value is not used in this
     * class. clearData empties the map together with the list.
     */
    private Map<String, Long> mapIdToVo;

    /**
     * Caches a row's child views so that a recycled row skips findViewById. The position field is
     * rewritten on every bind, so it always names the row the view currently shows.
     */
    public class FacebookTimeLineHolder implements PositionHolder {
        public View layoutTimeLine;
        public TextView tvTime;
        public TextView tvTimeDay;
        public LinearLayout linLayoutEdit, linLayoutDelete, linLayoutReschedule, linLayoutPostNow;
        public LinearLayout linLayoutHidden;
        public TextView tvNotPosted;
        public RelativeLayout textAreaLayout;
        public View timelineImageLayout; // parent of image
        public MaskImageView timelineImageView; // image
        public TextView tvCaptionSmall, tvCaptionBig, leftQuote;
        public View topLine, bottomLine, topCircleLine, bottomCircleLine;
        public int position;

        @Override
        public int getPosition() {
            return position;
        }

        /**
         * Returns the action strip that getView shows or hides according to selectedPosition.
         */
        public View getHiddenView() {
            return linLayoutHidden;
        }
    }

    /**
     * Adds nothing to QuickActionOnClickListener. It passes the list and this adapter, as its
     * SelectRowAdapter, up to the base class.
     */
    private class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {

        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter listener) {
            super(listView, listener);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }
    }

    /**
     * Each listener and bind calls get() again and checks isFinishing before it touches the
     * activity, so no strong reference to the activity is kept.
     */
    private WeakReference<FragmentActivity> fragmentActivityWeakReference;
    ListView listView;
    /**
     * Backing list for getCount, getItem and getView. updateData appends to it or prepends to it,
     * and a successful delete removes from it.
     */
    public ArrayList<TakeOffTimeLineItemVo> data;
    private QuickActionOnClickListener rowClickListener;
    private View.OnClickListener editClickListener, deleteClickListener;
    private View.OnClickListener postNowClickListener;
    private View.OnClickListener rescheduleClickListener;
    private DialogInterface.OnDismissListener dialogDismissListener;
    /**
     * Optional listener. Set it before a dialog is shown, because each new
     * FacebookPostDialogFragment gets it only if it is non-null at click time.
     */
    private FacebookPostDialogFragment.Listener facebookListener;

    public void setFacebookListener(FacebookPostDialogFragment.Listener facebookListener) {
        this.facebookListener = facebookListener;
    }

    /**
     * The steps run in this order for a reason. The map and the list must exist before updateData
     * reads them. listView must be set before setupListeners, because the row click listener is
     * built with it. authUid is assigned here and overrides the field initializer "", which runs
     * before the constructor body.
     */
    public FacebookTimelineAdapter(FragmentActivity fragmentActivity, ListView listView, ArrayList<TakeOffTimeLineItemVo> data,
            DialogInterface.OnDismissListener dialogDismissListener) {
        mapIdToVo = new HashMap<>();
        this.fragmentActivityWeakReference = new WeakReference<>(fragmentActivity);
        this.listView = listView;
        this.dialogDismissListener = dialogDismissListener;
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        this.data = new ArrayList<TakeOffTimeLineItemVo>();
        // Passing -1 appends the initial items in their given order and drops any repeated ids.
        updateData(data, -1);
        imageLoader = ImageLoader.getInstance();

        setupListeners();

        // The same placeholder drawable covers an empty URI, loading and failure. Images are
        // cached on disk and fade in over 1000 ms.
        mDisplayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_feed_placeholder)
                .showImageOnLoading(R.drawable.ic_feed_placeholder).showImageOnFail(R.drawable.ic_feed_placeholder).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(1000)).build();
    }

    /**
     * Picks one of four PublishPost factories from two tests: whether the item has a non-empty
     * link in its platform options, and whether it is pending. For example, a pending item with a
     * link goes to newInstanceFromScheduledWithLink, and an archived item with no link goes to
     * newInstanceFromArchive. The sent time is turned into a Date. The single auth uid is read
     * fresh from UserProfileManager, not taken from the cached authUid field.
     */
    private PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo itemVo, PublishPost.ComposeType composeType) {

        PublishPost.PostType postType;
        if (itemVo.isManual()) {
            postType = PublishPost.PostType.MANUAL;
        } else {
            postType = PublishPost.PostType.AUTO;
        }

        PublishPost publishPost;
        List<String> authUids = new ArrayList<>();
        authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        // A link preview is built only when platform options exist and carry a non-empty link.
        if (itemVo.getPlatformOptions() != null && !TextUtils.isEmpty(itemVo.getPlatformOptions().getLink())) {
            PublishPost.LinkPreviewData linkPreviewData = PublishPost.LinkPreviewData.newInstance(itemVo.getPlatformOptions().getLink());
            if (itemVo.isPending()) {
                publishPost = PublishPost.newInstanceFromScheduledWithLink(itemVo.getId(), composeType, itemVo.getText(),
                        itemVo.getImages(), postType, new Date(itemVo.getSentTime()), authUids, PublishPost.Location.newInstance(itemVo.getLocation()), linkPreviewData);
            } else {
                publishPost = PublishPost.newInstanceFromArchiveWithLink(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(),
                        postType, new Date(itemVo.getSentTime()), authUids, PublishPost.Location.newInstance(itemVo.getLocation()), linkPreviewData);
            }
        } else {
            if (itemVo.isPending()) {
                publishPost = PublishPost.newInstanceFromScheduled(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(), postType,
                        new Date(itemVo.getSentTime()), authUids, PublishPost.Location.newInstance(itemVo.getLocation()));
            } else {
                publishPost = PublishPost.newInstanceFromArchive(itemVo.getId(), composeType, itemVo.getText(), itemVo.getImages(), postType,
                        new Date(itemVo.getSentTime()), authUids, PublishPost.Location.newInstance(itemVo.getLocation()));
            }
        }
        return publishPost;
    }

    /**
     * Builds one shared instance per action. Every row uses these instances, so each listener
     * finds its item at click time from the tags that updateScheduledRowUI or updatePastRowUI put
     * on the clicked view. Every handler catches its exceptions and logs them to Crashlytics
     * instead of throwing.
     */
    private void setupListeners() {

        editClickListener = v -> {
            if (!fragmentActivityWeakReference.get().isFinishing()) {

                try {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_EDIT_POST, "Button Clicked");
                    // This keyed tag is set only on the edit strip of a pending row, because past
                    // rows hide the edit action.
                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.take_off_timeline_list_item_data);

                    Intent mIntent;
                    mIntent = new Intent(fragmentActivityWeakReference.get(), ComposeActivity.class);

                    PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);
                    // The post travels under the PublishPost simple class name as its extra key.
                    mIntent.putExtra(PublishPost.class.getSimpleName(), publishPost);
                    fragmentActivityWeakReference.get().startActivity(mIntent);
                    // The pending transition must be overridden right after startActivity so that
                    // it applies to this launch.
                    fragmentActivityWeakReference.get().overridePendingTransition(R.anim.stay, R.anim.slide_up_translate);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }// isFinishing
        };

        // The delete action reads the untagged getTag() because updateScheduledRowUI stores the
        // item with setTag(Object), not under the data key. If one side changes, the other must
        // change with it.
        deleteClickListener = v -> {
            if (!fragmentActivityWeakReference.get().isFinishing()) {
                try {
                    TakeOffDeletePostDialogFragment deletePostDialog = new TakeOffDeletePostDialogFragment();
                    // Passes this adapter as the dialog's listener, so setDeleteData and
                    // startDeleteTask below receive the dialog's callbacks.
                    deletePostDialog.setData((TakeOffTimeLineItemVo) v.getTag(), FacebookTimelineAdapter.this);
                    deletePostDialog.show(fragmentActivityWeakReference.get().getSupportFragmentManager(), "DeletePostDialog");
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_DELETE_POST, "Button Clicked");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        // Shows the post dialog for both pending and past rows. The post is built with the
        // RESCHEDULE compose type in either case.
        postNowClickListener = v -> {
            if (!fragmentActivityWeakReference.get().isFinishing()) {
                try {
                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.take_off_timeline_list_item_data);

                    // Replace any dialog that is already shown
                    FragmentManager fragmentManager = fragmentActivityWeakReference.get().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment prev = fragmentManager.findFragmentByTag("FacebookPostDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    // The back stack entry lets the back key dismiss the dialog and undo the
                    // removal in the same step.
                    ft.addToBackStack(null);

                    FacebookPostDialogFragment facebookPostDialogFragment = new FacebookPostDialogFragment();
                    PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
                    facebookPostDialogFragment.setInitData(authUid, takeOffTimeLineItemVo, publishPost);
                    if (facebookListener != null) {
                        facebookPostDialogFragment.setListener(facebookListener);
                    }
                    // The analytics label follows the item state: a pending item is "Scheduled", a
                    // SENT item is "Posted", and any other state is "Missed".
                    if (takeOffTimeLineItemVo.isPending()) {
                        facebookPostDialogFragment.setGAEvent("Scheduled Post : ");
                    } else if (takeOffTimeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                        facebookPostDialogFragment.setGAEvent("Archived Post (Posted) : ");
                    } else {
                        facebookPostDialogFragment.setGAEvent("Archived Post (Missed) : ");
                    }
                    // Showing the dialog through the transaction commits the removal of the
                    // earlier dialog and the add of the new one together.
                    facebookPostDialogFragment.show(ft, "FacebookPostDialogFragment");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        // Matches the edit action except for the RESCHEDULE compose type. Only past rows show this
        // button, so only updatePastRowUI sets its tag.
        rescheduleClickListener = v -> {
            if (!fragmentActivityWeakReference.get().isFinishing()) {
                try {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_RESCHEDULE_POST, "Button Clicked");
                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.take_off_timeline_list_item_data);

                    Intent mIntent;
                    mIntent = new Intent(fragmentActivityWeakReference.get(), ComposeActivity.class);
                    PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
                    mIntent.putExtra(PublishPost.class.getSimpleName(), publishPost);

                    fragmentActivityWeakReference.get().startActivity(mIntent);
                    fragmentActivityWeakReference.get().overridePendingTransition(R.anim.stay, R.anim.slide_up_translate);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        // Built last because it needs the listView field set earlier in the constructor.
        rowClickListener = new QuickActionOnClickListnerImpl(listView, FacebookTimelineAdapter.this);
    }

    /**
     * An updateType of -1 appends the new items. Any other value prepends them. Ids already in
     * mapIdToVo are skipped, and this includes a repeat within the same batch, because each id is
     * put into the map as soon as it is added. Returns how many items were added. An empty batch
     * returns 0 but still calls notifyDataSetChanged.
     */
    public int updateData(ArrayList<TakeOffTimeLineItemVo> data, int updateType) {
        int itemsAdded = 0;
        if (updateType != -1) {
            // Prepend new items at the top, keeping their order
            int count = data.size() - 1;
            // Walks the batch backwards and inserts each item at index 0, so the batch keeps its
            // order at the top. For existing [X] and a batch [A,B,C]: C gives [C,X], then B gives
            // [B,C,X], then A gives [A,B,C,X].
            for (int i = count; i >= 0; i--) {
                String itemId = data.get(i).getId();
                if (!mapIdToVo.containsKey(itemId)) {
                    this.data.add(0, data.get(i));
                    mapIdToVo.put(data.get(i).getId(), data.get(i).getSentTime());
                    itemsAdded = itemsAdded + 1;
                }
            }
        } else {
            // Append new items at the bottom
            for (TakeOffTimeLineItemVo itemVo : data) {
                String itemId = itemVo.getId();
                if (!mapIdToVo.containsKey(itemId)) {
                    this.data.add(itemVo);
                    mapIdToVo.put(itemVo.getId(), itemVo.getSentTime());
                    itemsAdded = itemsAdded + 1;
                }
            }
        }
        notifyDataSetChanged();
        return itemsAdded;
    }

    /**
     * The map is cleared with the list so that ids loaded again later are not skipped as repeats.
     */
    public void clearData() {
        this.data.clear();
        mapIdToVo.clear();
        notifyDataSetChanged();
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions mDisplayOptions;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TakeOffTimeLineItemVo getItem(int position) {
        return data.get(position);
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by their id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new view is inflated, given a holder and wired to the shared listeners only once.
     * Everything that depends on the item is set on every bind, so a recycled view never keeps the
     * state of the row it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FacebookTimeLineHolder holder;
        TakeOffTimeLineItemVo timeLineItemVo = getItem(position);

        View view = convertView;
        if (view == null) {

            view = View.inflate(fragmentActivityWeakReference.get(), R.layout.facebook_timeline_item, null);
            holder = new FacebookTimeLineHolder();
            holder.position = position;
            holder.textAreaLayout = (RelativeLayout) view.findViewById(R.id.take_off_timeline_list_item_text_area);
            holder.topLine = view.findViewById(R.id.take_off_timeline_list_item_top_line);
            holder.bottomLine = view.findViewById(R.id.take_off_timeline_list_item_bottom_line);
            holder.topCircleLine = view.findViewById(R.id.take_off_timeline_list_item_timeline_circle_top);
            holder.bottomCircleLine = view.findViewById(R.id.take_off_timeline_list_item_timeline_circle_bottom);

            holder.timelineImageLayout = view.findViewById(R.id.take_off_timeline_list_item_image_parent);
            holder.timelineImageView = (MaskImageView) view.findViewById(R.id.take_off_timeline_list_item_image);
            holder.tvCaptionSmall = (TextView) view.findViewById(R.id.take_off_image_caption_small);
            holder.tvCaptionBig = (TextView) view.findViewById(R.id.take_off_image_caption_big);
            holder.leftQuote = (TextView) view.findViewById(R.id.take_off_timeline_list_item_quote);

            holder.tvTime = (TextView) view.findViewById(R.id.txt_time);
            holder.tvTimeDay = (TextView) view.findViewById(R.id.txt_time_day);
            holder.layoutTimeLine = view.findViewById(R.id.timeline_item);
            holder.linLayoutHidden = (LinearLayout) view.findViewById(R.id.linear_layout_hidden);

            holder.linLayoutEdit = (LinearLayout) view.findViewById(R.id.take_off_timeline_action_edit_parent);
            holder.linLayoutEdit.setOnClickListener(editClickListener);

            holder.linLayoutDelete = (LinearLayout) view.findViewById(R.id.take_off_timeline_action_delete_parent);
            holder.linLayoutDelete.setOnClickListener(deleteClickListener);

            holder.linLayoutPostNow = (LinearLayout) view.findViewById(R.id.take_off_timeline_action_now_parent);
            ImageView imgPostNow = (ImageView) holder.linLayoutPostNow.findViewById(R.id.take_off_timeline_action_now_image);
            // The post-now icon is set once per inflated view because every row shows the same
            // icon.
            imgPostNow.setImageResource(R.drawable.ic_action_publish);
            holder.linLayoutPostNow.setOnClickListener(postNowClickListener);

            holder.linLayoutReschedule = (LinearLayout) view.findViewById(R.id.take_off_timeline_action_reschedule_parent);
            holder.linLayoutReschedule.setOnClickListener(rescheduleClickListener);
            holder.tvNotPosted = (TextView) view.findViewById(R.id.take_off_timeline_item_status_unpublished);

            // The font is loaded from assets on every inflate. Recycled views keep the typeface
            // they were given.
            holder.leftQuote.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getAssets(), "fonts/Custom-Normal.otf"));
            holder.tvCaptionBig.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getAssets(),
                    "fonts/Custom-Normal.otf"));

            view.setTag(holder);

        } else {
            holder = (FacebookTimeLineHolder) view.getTag();
        }

        holder.position = position;
        // The row's position is stored as an Integer tag on the view that carries the shared row
        // click listener.
        holder.layoutTimeLine.setTag(Integer.valueOf(position));
        holder.layoutTimeLine.setOnClickListener(rowClickListener);

        holder.tvTime.setText(DateUtil.getFormatTime(timeLineItemVo.getSentTime(), fragmentActivityWeakReference.get()));
        holder.tvTimeDay.setText(DateUtil.getDate(timeLineItemVo.getSentTime()));

        // Only the row equal to selectedPosition shows its action strip. A value of -1 matches no
        // row.
        if (position == selectedPosition) {
            holder.linLayoutHidden.setVisibility(View.VISIBLE);
        } else {
            holder.linLayoutHidden.setVisibility(View.GONE);
        }

        // Text-only post vs. post with images
        if ((timeLineItemVo.getImages() != null && timeLineItemVo.getImages().size() == 0) || timeLineItemVo.getImages() == null) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            holder.topCircleLine.setVisibility(View.VISIBLE);
            holder.bottomCircleLine.setVisibility(View.VISIBLE);

            holder.timelineImageLayout.setVisibility(View.GONE);
            holder.tvCaptionSmall.setVisibility(View.GONE);
            holder.tvCaptionBig.setVisibility(View.VISIBLE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.textAreaLayout.setPadding((int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 20),
                    (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 5),
                    (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 20), 0);

            // Text takes priority, and the link is the fallback caption when the text is empty.
            if (!TextUtils.isEmpty(timeLineItemVo.getText())) {
                holder.tvCaptionBig.setText(timeLineItemVo.getText());
            } else if (timeLineItemVo.getPlatformOptions() != null) {
                holder.tvCaptionBig.setText(timeLineItemVo.getPlatformOptions().getLink());
            }

        } else {
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.leftQuote.setVisibility(View.GONE);

            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);

            holder.tvCaptionSmall.setText(timeLineItemVo.getText());
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.topCircleLine.setVisibility(View.GONE);
            holder.bottomCircleLine.setVisibility(View.GONE);
            // Image rows use no left padding, so the text sits against the image column.
            holder.textAreaLayout.setPadding(0, (int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 5), (int) JUFUtil.dipToPixels(
                    fragmentActivityWeakReference.get(),
                    20), 0);

            // Only the first image is shown. Its URI comes from ImageUtils by guid, and the small
            // URL is used instead when that URI is empty.
            ArrayList<TakeOffTimeLineImagesVo> mAlImages = new ArrayList<TakeOffTimeLineImagesVo>(timeLineItemVo.getImages());
            if (mAlImages.size() > 0) {
                String guid = mAlImages.get(0).getGuid();
                String url = ImageUtils.getImageUriString(fragmentActivityWeakReference.get(), guid);
                if (!TextUtils.isEmpty(url)) {
                    imageLoader.displayImage(url, holder.timelineImageView, mDisplayOptions);
                } else {
                    imageLoader.displayImage(mAlImages.get(0).getSmall(), holder.timelineImageView, mDisplayOptions);
                }
            }
        }

        // Unlike the shared action listeners, this one is created on every bind and captures this
        // row's item directly, so it needs no tags. It repeats the dialog flow of
        // postNowClickListener.
        holder.timelineImageView.setOnClickListener(view1 -> {
            if (!fragmentActivityWeakReference.get().isFinishing()) {
                try {
                    // Replace any dialog that is already shown
                    FragmentManager fragmentManager = fragmentActivityWeakReference.get().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment prev = fragmentManager.findFragmentByTag("FacebookPostDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    FacebookPostDialogFragment facebookPostDialogFragment = new FacebookPostDialogFragment();
                    // The post is built when the image is clicked, not when the row is bound.
                    PublishPost publishPost = getPostFromTimelineVo(timeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
                    facebookPostDialogFragment.setInitData(authUid, timeLineItemVo, publishPost);
                    if (facebookListener != null) {
                        facebookPostDialogFragment.setListener(facebookListener);
                    }

                    if (timeLineItemVo.isPending()) {
                        facebookPostDialogFragment.setGAEvent("Scheduled Post : ");
                    } else if (timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                        facebookPostDialogFragment.setGAEvent("Archived Post (Posted) : ");
                    } else {
                        facebookPostDialogFragment.setGAEvent("Archived Post (Missed) : ");
                    }
                    facebookPostDialogFragment.show(ft, "FacebookPostDialogFragment");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // Any status other than null, "posted" or "sent" shows the not-posted label, as the
        // analytics label counts "sent" as posted.
        if (timeLineItemVo.getStatus() == null) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else if (timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            holder.tvNotPosted.setVisibility(View.VISIBLE);
        }

        // A pending item gets the scheduled actions and colors. Every other item gets the past
        // actions and greyer time colors.
        if (timeLineItemVo.isPending()) {
            updateScheduledRowUI(holder, timeLineItemVo);

            holder.tvTime.setTextColor(Color.parseColor("#fc3768"));
            holder.tvTimeDay.setTextColor(Color.parseColor("#8396a3"));
        } else {
            updatePastRowUI(holder, timeLineItemVo);

            holder.tvTime.setTextColor(Color.parseColor("#555555"));
            holder.tvTimeDay.setTextColor(Color.parseColor("#757575"));
        }
        return view;
    }

    /**
     * Pending rows show post now, edit and delete, and hide reschedule. Each visible action gets
     * the current item and holder as keyed tags, except delete, which takes the item as its plain
     * tag.
     */
    private void updateScheduledRowUI(FacebookTimeLineHolder holder, TakeOffTimeLineItemVo timeLineItemVo) {
        holder.linLayoutReschedule.setVisibility(View.GONE);
        holder.linLayoutPostNow.setVisibility(View.VISIBLE);
        holder.linLayoutEdit.setVisibility(View.VISIBLE);
        holder.linLayoutDelete.setVisibility(View.VISIBLE);

        holder.linLayoutPostNow.setTag(R.id.take_off_timeline_list_item_data, timeLineItemVo);
        holder.linLayoutPostNow.setTag(R.id.take_off_timeline_list_item_holder, holder);

        holder.linLayoutEdit.setTag(R.id.take_off_timeline_list_item_data, timeLineItemVo);
        holder.linLayoutEdit.setTag(R.id.take_off_timeline_list_item_holder, holder);

        holder.linLayoutDelete.setTag(timeLineItemVo);

        // The background is set on every bind because recycled views may have shown a past row.
        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.take_off_upcomming_bg));
        holder.linLayoutHidden.setBackgroundColor(fragmentActivityWeakReference.get().getResources()
                .getColor(R.color.take_off_upcomming_action_bg));
    }

    /**
     * Past rows show reschedule and post now, and hide edit and delete. The hidden buttons keep
     * stale tags, which cannot be read while they stay hidden.
     */
    private void updatePastRowUI(FacebookTimeLineHolder holder, TakeOffTimeLineItemVo timeLineItemVo) {
        holder.linLayoutReschedule.setVisibility(View.VISIBLE);
        holder.linLayoutPostNow.setVisibility(View.VISIBLE);
        holder.linLayoutEdit.setVisibility(View.GONE);
        holder.linLayoutDelete.setVisibility(View.GONE);

        holder.linLayoutReschedule.setTag(R.id.take_off_timeline_list_item_data, timeLineItemVo);
        holder.linLayoutReschedule.setTag(R.id.take_off_timeline_list_item_holder, holder);

        holder.linLayoutPostNow.setTag(R.id.take_off_timeline_list_item_data, timeLineItemVo);
        holder.linLayoutPostNow.setTag(R.id.take_off_timeline_list_item_holder, holder);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.take_off_arichive_bg));
        holder.linLayoutHidden.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.take_off_arichive_action_bg));
    }

    /**
     * Index of the row whose action strip is open, or -1 for none. The row click listener changes
     * it through setPosition, and a successful delete resets it.
     */
    int selectedPosition = -1;

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Item waiting for deletion. It is stored through setDeleteData and removed from data once the
     * delete task reports status 200.
     */
    TakeOffTimeLineItemVo takeOffTimeLineItemVo = null;

    @Override
    public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
    }

    /**
     * Cached when the adapter is built and passed to each post dialog. The constructor replaces
     * this initial value.
     */
    private String authUid = "";

    @Override
    public void startDeleteTask(String authUid, String accessToken, String updateId) {
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get(), authUid, accessToken,
                updateId);
        takeOffDeletePostTask.setmListener(FacebookTimelineAdapter.this);
        takeOffDeletePostTask.execute();
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object resultData) {

        if (resultData instanceof String) {
            String result = (String) resultData;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        try {
                            // List.remove(Object) drops the first element equal to the stored
                            // item. If no element matches, the list stays as it was.
                            data.remove(takeOffTimeLineItemVo);
                            notifyDataSetChanged();
                            // Clears the selection so that the strip stays closed on the row that
                            // moves into the deleted row's position.
                            selectedPosition = -1;
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_DELETE_POST, "Deleted Successfully");
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    } else {
                        // Logs the server status at debug level with a short context, without
                        // throwing.
                        Crashlytics.log(Log.DEBUG, "Could not delete: ", "Facebook timeline: Server returned " + status);
                        Toast.makeText(fragmentActivityWeakReference.get(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object resultData) {

    }

    @Override
    public void genericAsyncTaskOnProgress(String progressType, String progressValue) {

    }
}
