/*
 * Feeds a ListView with timeline posts, drawing pending and past posts with different buttons and
 * colors, and rows with images in a different layout from text-only rows. Items enter through
 * updateData, which drops any id already seen. getView binds each row and stores the row's item in
 * view tags, so click listeners built once in setupListeners can find it. Only the row at
 * selectedPosition shows its hidden action strip, and that value is read and written through the
 * SelectRowAdapter methods. Deletion relies on setDeleteData storing the item before
 * genericAsyncTaskOnSuccess removes it on status 200, after startDeleteTask has run the delete
 * task.
 */
package com.synora.android.shared.takeoff.twitter.adapter;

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
import com.synora.android.shared.publish.timeline.view.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.shared.takeoff.task.TakeOffDeletePostTask;
import com.synora.android.shared.takeoff.twitter.fragment.TwitterPostDialogFragment;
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

/**
 * Acts as the list's adapter, as the delete dialog's listener and as the listener of the delete
 * task it starts, so each of those callbacks lands on this one instance and shares its fields.
 */
public class TwitterTimelineAdapter extends BaseAdapter implements TakeOffDeletePostDialogFragment.Listener, SelectRowAdapter, GenericAsyncTaskListener {

    /**
     * Handed to the row click listener in setupListeners, so it must be set before that call, as
     * the constructor does.
     */
    ListView listView;
    /**
     * Rows in display order; getCount, getItem and getView all index into it, and the delete
     * callback removes from it directly.
     */
    public ArrayList<TakeOffTimeLineItemVo> data;
    private DisplayImageOptions mDisplayOptions;
    private ImageLoader imageLoader;
    private View.OnClickListener editClickListener;
    private View.OnClickListener deleteClickListener;
    private View.OnClickListener postNowClickListener;
    private View.OnClickListener rescheduleClickListener;
    private QuickActionOnClickListener rowClickListener;

    /**
     * Ids already in data, mapped to their sent time. updateData checks only the keys to skip
     * duplicates, and clearData empties it together with data so the two stay in step. Deleting a
     * post does not remove its id here.
     */
    private Map<String, Long> mapIdToVo = new HashMap<String, Long>();

    private TwitterPostDialogFragment.Listener twitterListener;

    /**
     * The post chosen for deletion, set by setDeleteData and removed from data once the delete
     * task reports success.
     */
    TakeOffTimeLineItemVo takeOffTimeLineItemVo=null;

    /**
     * Account id read once at construction and passed into each post dialog; getPostFromTimelineVo
     * reads the current account again instead of using this copy.
     */
    private String authUid ="";

    /**
     * Index of the row whose hidden action strip is open, or -1 when none is.
     */
    int selectedPosition = -1;

    /**
     * Weak, so the adapter does not by itself keep the activity alive; every use calls get()
     * again.
     */
    private WeakReference<FragmentActivity> fragmentActivityWeakReference;

    private DialogInterface.OnDismissListener dialogDismissListener;

    public TwitterTimelineAdapter(FragmentActivity context, ListView listView,ArrayList<TakeOffTimeLineItemVo> objects, DialogInterface.OnDismissListener dialogDismissListener) {
        this.fragmentActivityWeakReference = new WeakReference<FragmentActivity>(context);
        this.listView = listView;
        this.dialogDismissListener=dialogDismissListener;
        this.authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        // data must exist before updateData, which adds into it. Passing -1 takes the append path,
        // so the initial items keep their given order, minus any repeated id.
        data = new ArrayList<TakeOffTimeLineItemVo>();
        updateData(objects, -1);
        imageLoader = ImageLoader.getInstance();

        setupListeners();
        // Every image shows the same placeholder when its URI is empty, while it is still loading
        // and when it fails. Loaded images are cached on disk and fade in over 1000 ms.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_2)
                .showImageOnLoading(R.drawable.placeholder_2)
                .showImageOnFail(R.drawable.placeholder_2)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    public void setTwitterListener(TwitterPostDialogFragment.Listener twitterListener) {
        this.twitterListener = twitterListener;
    }

    /**
     * Builds the PublishPost handed to the compose screen or the post dialog. A manual item gives
     * a MANUAL post and any other item an AUTO one. A pending item goes through
     * newInstanceFromScheduled and any other through newInstanceFromArchive. The sent time in
     * milliseconds becomes the Date. For example, a pending manual item with compose type EDIT
     * yields a scheduled MANUAL post for editing.
     */
    private PublishPost getPostFromTimelineVo(TakeOffTimeLineItemVo takeOffTimeLineItemVo, PublishPost.ComposeType composeType) {

        PublishPost.PostType postType;
        PublishPost publishPost = null;

        if(takeOffTimeLineItemVo.isManual()) {
            postType = PublishPost.PostType.MANUAL;
        } else {
            postType = PublishPost.PostType.AUTO;
        }

        // The post targets just one account, the one selected at the time of the call.
        List<String> authUids = new ArrayList<String>();
        authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        if(takeOffTimeLineItemVo.isPending()) {
            publishPost = PublishPost.newInstanceFromScheduled(takeOffTimeLineItemVo.getId(), composeType, takeOffTimeLineItemVo.getText(), takeOffTimeLineItemVo.getImages(), postType, new Date(takeOffTimeLineItemVo.getSentTime()), authUids, PublishPost.Location.newInstance(takeOffTimeLineItemVo.getLocation()));
        } else {
            publishPost = PublishPost.newInstanceFromArchive(takeOffTimeLineItemVo.getId(), composeType, takeOffTimeLineItemVo.getText(), takeOffTimeLineItemVo.getImages(), postType, new Date(takeOffTimeLineItemVo.getSentTime()), authUids, PublishPost.Location.newInstance(takeOffTimeLineItemVo.getLocation()));
        }

        return publishPost;
    }

    /**
     * Creates each button listener once. getView attaches the same instances to every row, so each
     * listener must learn its item from the clicked view's tag rather than from a captured row.
     */
    private void setupListeners() {

        editClickListener = new View.OnClickListener() { // edit
            @Override
            public void onClick(View v) {
                // Skips the click when the activity is already finishing, so no new screen is
                // started from it.
                if(fragmentActivityWeakReference.get().isFinishing()) {
                    return;
                }

                try {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_EDIT_POST, "Button Clicked");
                    // The item was stored under this key by updateScheduledRowUI, the only place
                    // the edit button is tagged.
                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.TwitterTimelineAdapter_Bag);

                    Intent mIntent = new Intent(fragmentActivityWeakReference.get(), ComposeActivity.class);
                    PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.EDIT);
                    // The post travels in the intent, keyed by the PublishPost class's simple
                    // name.
                    mIntent.putExtra(PublishPost.class.getSimpleName(), publishPost);
                    fragmentActivityWeakReference.get().startActivity(mIntent);
                    fragmentActivityWeakReference.get().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        deleteClickListener = new View.OnClickListener() { // delete
            @Override
            public void onClick(View v) {
                if(fragmentActivityWeakReference.get().isFinishing()) {
                    return;
                }
                try {
                    TakeOffDeletePostDialogFragment takeOffDeletePostDialogFragment = new TakeOffDeletePostDialogFragment();
                    // Reads the tag set without a key, which updateScheduledRowUI sets with
                    // setTag(vo) on the delete button. The adapter itself becomes the dialog's
                    // listener, so the dialog's delete callbacks come back here.
                    takeOffDeletePostDialogFragment.setData((TakeOffTimeLineItemVo) v.getTag(), TwitterTimelineAdapter.this);
                    takeOffDeletePostDialogFragment.show(fragmentActivityWeakReference.get().getSupportFragmentManager(),"DeletePostDialog");
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DELETE_POST, "Button Clicked");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        postNowClickListener = new View.OnClickListener() { // Post now
            @Override
            public void onClick(View v) {
                if(fragmentActivityWeakReference.get().isFinishing()) {
                    return;
                }

                try {
                    // This tag is set by both updateScheduledRowUI and updatePastRowUI, so the
                    // button works for pending and past rows alike.
                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.TwitterTimelineAdapter_Bag);

                    FragmentManager fm = fragmentActivityWeakReference.get().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Any dialog already shown under the same tag is removed in this same
                    // transaction, so at most one post dialog is on screen. The transaction is
                    // also put on the back stack.
                    Fragment prev = fm.findFragmentByTag("TwitterPostDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    TwitterPostDialogFragment twitterPostDialogFragment = new TwitterPostDialogFragment();
                    // The dialog gets a post built with RESCHEDULE as its compose type, whether
                    // the item is pending or past.
                    twitterPostDialogFragment.setInitData(authUid, takeOffTimeLineItemVo, getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE));
                    if(twitterListener != null) {
                        twitterPostDialogFragment.setListener(twitterListener);
                    }

                    // Picks the analytics label. A pending item gives the scheduled label. A past
                    // item gives the posted label only when its status is SENT; any other status,
                    // including null or POSTED, gives the missed label.
                    if (takeOffTimeLineItemVo.isPending()) {
                        twitterPostDialogFragment.setGAEvent("Scheduled Post : ");
                    } else {
                        if (takeOffTimeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                            twitterPostDialogFragment.setGAEvent("Archived Post (Posted) : ");
                        } else {
                            twitterPostDialogFragment.setGAEvent("Archived Post (Missed) : ");
                        }
                    }

                    // Showing with the transaction commits it, carrying out the removal and the
                    // back-stack entry together with adding the new dialog.
                    twitterPostDialogFragment.show(ft,"TwitterPostDialogFragment");

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        rescheduleClickListener = new View.OnClickListener() { // Reschedule
            @Override
            public void onClick(View v) {
                if(fragmentActivityWeakReference.get().isFinishing()) {
                    return;
                }
                try {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_RESCHEDULE_POST, "Button Clicked");
                    // Only updatePastRowUI tags the reschedule button, and only past rows show it.
                    TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v.getTag(R.id.TwitterTimelineAdapter_Bag);

                    Intent mIntent = new Intent(fragmentActivityWeakReference.get(), ComposeActivity.class);
                    // Same compose path as edit, but with RESCHEDULE as the compose type.
                    PublishPost publishPost = getPostFromTimelineVo(takeOffTimeLineItemVo, PublishPost.ComposeType.RESCHEDULE);
                    mIntent.putExtra(PublishPost.class.getSimpleName(), publishPost);
                    fragmentActivityWeakReference.get().startActivity(mIntent);
                    fragmentActivityWeakReference.get().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        };

        // Shared by every row's timeline layout. It receives this adapter as its SelectRowAdapter,
        // the interface through which selectedPosition is read and set.
        rowClickListener = new QuickActionOnClickListnerImpl(listView,this);
    }

    /**
     * Adds only items whose id is not yet in mapIdToVo and returns how many were added. Any
     * position other than -1 prepends, and its value is not otherwise used; -1 appends. An empty
     * list adds nothing and returns 0, though the list is still refreshed.
     */
    public int updateData(ArrayList<TakeOffTimeLineItemVo> newData, int position) {

        int size = newData.size();
        int addedCount = 0;
        if(position != -1) { // prepend unseen items, keeping their order
            // Walking backwards while inserting at index 0 keeps the batch order. With data [X]
            // and newData [A, B, C], the steps give [C, X], then [B, C, X], then [A, B, C, X]. An
            // id repeated inside the batch is added once, and the later copy wins because it is
            // met first.
            for(int i=size -1;i>= 0; i--) {
                if (!mapIdToVo.containsKey(newData.get(i).getId())) {
                    data.add(0, newData.get(i));
                    mapIdToVo.put(newData.get(i).getId(), newData.get(i).getSentTime());
                    addedCount++;
                }
            }
        } else { // append unseen items
            // An id repeated inside the batch is added once, and here the first copy wins.
            for(TakeOffTimeLineItemVo vo : newData) {
                if (!mapIdToVo.containsKey(vo.getId())) {
                    data.add(vo);
                    mapIdToVo.put(vo.getId(), vo.getSentTime());
                    addedCount++;
                }
            }
        }
        notifyDataSetChanged();
        return addedCount;
    }

    /**
     * Empties both collections together, so ids seen before can be added again.
     */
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the image click listener created below can capture it. That listener is
        // replaced on every bind, so it always refers to the item last bound to this view.
        final TakeOffTimeLineItemVo currentItem = getItem(position);

        TwitterTimeLineHolder holder;
        // Inflates and looks up child views only for a new row; a recycled view brings its holder
        // back through its tag. The four action-button listeners are attached here just once
        // because they are shared and read their item from tags.
        if (convertView == null) {
            convertView = View.inflate(fragmentActivityWeakReference.get(), R.layout.timeline_item_view, null);
            holder = new TwitterTimeLineHolder();

            holder.position = position;
            holder.textAreaLayout = (RelativeLayout)convertView.findViewById(R.id.textAreaLayout);
            holder.topLine = convertView.findViewById(R.id.timeline_list_item_top_line);
            holder.bottomLine = convertView.findViewById(R.id.timeline_list_item_bottom_line);
            holder.topCircleLine = convertView.findViewById(R.id.timeline_list_item_top_line_for_circle);
            holder.bottomCircleLine = convertView.findViewById(R.id.timeline_list_item_bottom_line_for_circle);
            holder.timelineImageLayout = convertView.findViewById(R.id.timeline_list_item_image_layout);
            holder.timelineImageView = (MaskImageView)convertView.findViewById(R.id.timeline_list_item_image);
            holder.tvCaptionSmall = (TextView) convertView.findViewById(R.id.timeline_list_item_caption_small_textview);
            holder.tvCaptionBig = (TextView) convertView.findViewById(R.id.timeline_list_item_caption_large_textview);
            holder.leftQuote = (TextView) convertView.findViewById(R.id.caption_left_quote_textview);
            holder.tvTime = (TextView) convertView.findViewById(R.id.timeline_list_item_time_textview);
            holder.tvTimeDay = (TextView) convertView.findViewById(R.id.timeline_list_item_time_day_textview);
            holder.layoutTimeLine = convertView.findViewById(R.id.timeline_list_item_linearlayout);
            holder.linLayoutHidden = (LinearLayout) convertView.findViewById(R.id.timeline_item_linear_hidden);
            holder.linLayoutEdit = ((LinearLayout) convertView.findViewById(R.id.ll_row_item_misc_edit));
            holder.linLayoutEdit.setOnClickListener(editClickListener);

            holder.linLayoutDelete = ((LinearLayout) convertView.findViewById(R.id.ll_row_item_misc_delete));
            holder.linLayoutDelete.setOnClickListener(deleteClickListener);

            holder.linLayoutPostNow = ((LinearLayout) convertView.findViewById(R.id.ll_row_item_misc_post_now));
            // The post-now icon is set here, once per inflated row.
            ImageView imagePostNow = ((ImageView) holder.linLayoutPostNow.findViewById(R.id.imageview_post_now));
            imagePostNow.setImageResource(R.drawable.ic_tosend_twitter);
            holder.linLayoutPostNow.setOnClickListener(postNowClickListener);

            holder.linLayoutReschedule = ((LinearLayout) convertView.findViewById(R.id.ll_row_item_misc_reschedule));
            holder.linLayoutReschedule.setOnClickListener(rescheduleClickListener);

            holder.tvNotPosted = (TextView) convertView.findViewById(R.id.timeline_list_item_not_posted_textview);

            // Both caption views use the same font from assets, loaded anew for each inflated row.
            holder.leftQuote.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getAssets(), "fonts/Custom-Normal.otf"));
            holder.tvCaptionBig.setTypeface(Typeface.createFromAsset(fragmentActivityWeakReference.get().getAssets(), "fonts/Custom-Normal.otf"));

            convertView.setTag(holder);
        } else {
            holder = (TwitterTimeLineHolder) convertView.getTag();
        }
        // Set again on every bind, because a recycled view's holder still carries the position it
        // was created for.
        holder.position = position;

        // The row's tag is refreshed with its current position on each bind, for the same
        // recycling reason.
        holder.layoutTimeLine.setTag(position);
        holder.layoutTimeLine.setOnClickListener(rowClickListener);

        holder.tvTime.setText(DateUtil.getFormatTime(currentItem.getSentTime(), fragmentActivityWeakReference.get()));
        holder.tvTimeDay.setText(DateUtil.getDate(currentItem.getSentTime()));

        // Only the selected row shows the strip. Every other row hides it explicitly, so a
        // recycled view does not keep an open strip from another position.
        if(position == selectedPosition){
            holder.linLayoutHidden.setVisibility(View.VISIBLE);
        } else {
            holder.linLayoutHidden.setVisibility(View.GONE);
        }

        // True only when images is non-null and non-empty. Null images and an empty list both take
        // the text-only branch, while a list with one image takes this branch.
        if(!(currentItem.getImages() != null && currentItem.getImages().size() == 0) && currentItem.getImages() != null) {
            holder.tvCaptionBig.setVisibility(View.GONE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.timelineImageLayout.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setVisibility(View.VISIBLE);
            holder.tvCaptionSmall.setText(currentItem.getText());

            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.topCircleLine.setVisibility(View.GONE);
            holder.bottomCircleLine.setVisibility(View.GONE);

            // Image rows get no left padding and text-only rows get 20 dp; both get 5 dp on top
            // and 20 dp on the right.
            holder.textAreaLayout.setPadding(0,(int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 5),(int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 20),0);

            // Only the first image is shown; the list is copied before it is read.
            List<TakeOffTimeLineImagesVo> imageList = new ArrayList<TakeOffTimeLineImagesVo>(currentItem.getImages());
            if(imageList.size() > 0) {

                // Prefers the URI that ImageUtils returns for the image's guid. When that is
                // empty, the small image is loaded instead.
                String imageStorageUri = ImageUtils.getImageUriString(fragmentActivityWeakReference.get(), imageList.get(0).getGuid());
                if (!TextUtils.isEmpty(imageStorageUri)) {
                    imageLoader.displayImage(imageStorageUri, holder.timelineImageView, mDisplayOptions);
                } else {
                    imageLoader.displayImage(imageList.get(0).getSmall(), holder.timelineImageView, mDisplayOptions);
                }

            }
        } else{
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            holder.topCircleLine.setVisibility(View.VISIBLE);
            holder.bottomCircleLine.setVisibility(View.VISIBLE);
            holder.timelineImageLayout.setVisibility(View.GONE);
            holder.tvCaptionSmall.setVisibility(View.GONE);
            holder.tvCaptionBig.setVisibility(View.VISIBLE);
            holder.leftQuote.setVisibility(View.GONE);
            holder.textAreaLayout.setPadding((int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 20),(int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 5),(int) JUFUtil.dipToPixels(fragmentActivityWeakReference.get(), 20),0);
            holder.tvCaptionBig.setText(currentItem.getText());
        }

        // A new listener is set on every bind. It opens the same post dialog as the post-now
        // button, but uses the captured item instead of a tag, and it logs failures without
        // printing the stack trace.
        holder.timelineImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fragmentActivityWeakReference.get().isFinishing()) {
                    return;
                }
                try {
                    FragmentManager fm = fragmentActivityWeakReference.get().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("TwitterPostDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    TwitterPostDialogFragment twitterPostDialogFragment = new TwitterPostDialogFragment();
                    twitterPostDialogFragment.setInitData(authUid, currentItem, getPostFromTimelineVo(currentItem, PublishPost.ComposeType.RESCHEDULE));
                    if(twitterListener != null) {
                        twitterPostDialogFragment.setListener(twitterListener);
                    }

                    if (currentItem.isPending()) {
                        twitterPostDialogFragment.setGAEvent("Scheduled Post : ");
                    } else {
                        if (currentItem.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                            twitterPostDialogFragment.setGAEvent("Archived Post (Posted) : ");
                        } else {
                            twitterPostDialogFragment.setGAEvent("Archived Post (Missed) : ");
                        }
                    }

                    twitterPostDialogFragment.show(ft, "TwitterPostDialogFragment");

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // The "not posted" label is hidden for a null status or for "posted" or "sent". Any
        // other status shows it.
        if(currentItem.getStatus() == null){
            holder.tvNotPosted.setVisibility(View.GONE);
        } else if(currentItem.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || currentItem.getStatus() == TakeOffTimeLineItemVo.Status.SENT){
            holder.tvNotPosted.setVisibility(View.GONE);
        } else {
            holder.tvNotPosted.setVisibility(View.VISIBLE);
        }

        // Pending and past rows set opposite button states and different time colors. Both
        // branches set every one of these values, so recycled views carry nothing over.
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
     * Pending rows offer post now, edit and delete, but not reschedule. Edit and post now are
     * tagged with the item and the holder under the adapter's keys, while delete takes the item as
     * its plain tag, matching what each listener reads. The row gets a white background and the
     * strip gets the scheduled highlight color.
     */
    private void updateScheduledRowUI(TwitterTimeLineHolder holder, TakeOffTimeLineItemVo takeOffTimeLineItemVo) {

        holder.linLayoutReschedule.setVisibility(View.GONE);
        holder.linLayoutPostNow.setVisibility(View.VISIBLE);
        holder.linLayoutEdit.setVisibility(View.VISIBLE);
        holder.linLayoutDelete.setVisibility(View.VISIBLE);

        holder.linLayoutPostNow.setTag(R.id.TwitterTimelineAdapter_Bag, takeOffTimeLineItemVo);
        holder.linLayoutPostNow.setTag(R.id.TwitterTimelineAdapter_Holder, holder);

        holder.linLayoutEdit.setTag(R.id.TwitterTimelineAdapter_Bag, takeOffTimeLineItemVo);
        holder.linLayoutEdit.setTag(R.id.TwitterTimelineAdapter_Holder, holder);

        holder.linLayoutDelete.setTag(takeOffTimeLineItemVo);
        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.white));
        holder.linLayoutHidden.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.scheduled_highlight_color));
    }

    /**
     * Past rows offer reschedule and post now. Edit and delete are set to GONE, so any stale tags
     * they keep from a pending item that used this view before cannot be clicked.
     */
    private void updatePastRowUI(TwitterTimeLineHolder holder, TakeOffTimeLineItemVo takeOffTimeLineItemVo) {

        holder.linLayoutReschedule.setVisibility(View.VISIBLE);
        holder.linLayoutPostNow.setVisibility(View.VISIBLE);
        holder.linLayoutEdit.setVisibility(View.GONE);
        holder.linLayoutDelete.setVisibility(View.GONE);

        holder.linLayoutReschedule.setTag(R.id.TwitterTimelineAdapter_Bag, takeOffTimeLineItemVo);
        holder.linLayoutReschedule.setTag(R.id.TwitterTimelineAdapter_Holder, holder);

        holder.linLayoutPostNow.setTag(R.id.TwitterTimelineAdapter_Bag, takeOffTimeLineItemVo);
        holder.linLayoutPostNow.setTag(R.id.TwitterTimelineAdapter_Holder, holder);

        holder.layoutTimeLine.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.past_color));
        holder.linLayoutHidden.setBackgroundColor(fragmentActivityWeakReference.get().getResources().getColor(R.color.past_highlight_color));
    }

    /**
     * Caches one row's child views. getPosition and getHiddenView expose the row's position and
     * its hidden action strip through PositionHolder.
     */
    public class TwitterTimeLineHolder implements PositionHolder {
        public int position;
        public MaskImageView timelineImageView;
        public View timelineImageLayout;
        public RelativeLayout textAreaLayout;
        public TextView tvCaptionSmall;
        public TextView tvCaptionBig;
        public TextView leftQuote;
        public View topLine;
        public View topCircleLine;
        public View bottomCircleLine;
        public TextView tvTime;
        public TextView tvTimeDay;
        public View layoutTimeLine;
        public TextView tvNotPosted;

        public LinearLayout linLayoutHidden;
        public LinearLayout linLayoutEdit;
        public LinearLayout linLayoutDelete;
        public LinearLayout linLayoutPostNow;
        public LinearLayout linLayoutReschedule;

        public View bottomLine;

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public View getHiddenView() {
            return linLayoutHidden;
        }
    }

    /**
     * Reports and replaces the selected row index through SelectRowAdapter; a new value shows when
     * getView next binds rows.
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
     * Stores the item to delete. It must be called before the delete task succeeds, since the
     * success callback removes exactly this object.
     */
    @Override
    public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
    }

    /**
     * Runs the delete task for the given update id and registers this adapter as its listener, so
     * the result arrives at genericAsyncTaskOnSuccess.
     */
    @Override
    public void startDeleteTask(String authUid, String accessToken, String updateId) {
        TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(fragmentActivityWeakReference.get(), authUid, accessToken, updateId);
        takeOffDeletePostTask.setmListener(this);
        takeOffDeletePostTask.execute();
    }

    /**
     * Handles only String results, parsed as JSON. With {"status":200} the stored item leaves
     * data, the list refreshes and the selection resets to -1. With {"status":500} a failure toast
     * appears and the item stays. A result with no status key causes no action, and a parse
     * failure is only logged.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object data) {
        if(data instanceof String) {
            String jsonData = (String)data;
            try {
                JSONObject dataObject = new JSONObject(jsonData);
                if(dataObject.has("status")) {
                    int statusCode = dataObject.getInt("status");
                    if(statusCode == 200) {
                        try {
                            // Removes by equality with the object set through setDeleteData; its
                            // id stays in mapIdToVo.
                            this.data.remove(takeOffTimeLineItemVo);
                            notifyDataSetChanged();
                            selectedPosition=-1;
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DELETE_POST, "Deleted Successfully");
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    } else {
                        Crashlytics.log(Log.DEBUG,"Could not delete: ","Twitter timeline: Server returned "+statusCode);
                        Toast.makeText(fragmentActivityWeakReference.get(), "Can not delete, operation failed", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException jsonEx) {
                Crashlytics.logException(jsonEx);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object data) {

    }

    @Override
    public void genericAsyncTaskOnProgress(String status, String data) {

    }

    /**
     * Passes the list and this adapter up to QuickActionOnClickListener; onClick only delegates to
     * it.
     */
    private class QuickActionOnClickListnerImpl extends QuickActionOnClickListener {

        public QuickActionOnClickListnerImpl(ListView listView, SelectRowAdapter selectRowAdapter) {
            super(listView, selectRowAdapter);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
