/*
 * Shows a paged list of mention records in a RecyclerView, one row per record plus a loading
 * footer while a next-page URL is set, and lets the user reply to, like or retweet each one.
 * recordList is the single data source: paging appends to it, removeItem shrinks it, and every
 * position, item count and empty check reads it. Binding the footer row starts
 * MentionsAutoLoadTask, whose callbacks append records, replace the next-page URL and then run the
 * skip-or-done or empty-state check; removeItem runs the same checks. Like and retweet toggles
 * update the record and the row at once, then send a MentionsActionsTask whose error callback
 * reverts the record and, where it is shown, the row.
 */
package com.synora.android.prescriptionsActivity.prescriptions.mentions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.mentions.PrescriptionMentionsVo;
import com.synora.android.models.prescriptions.mentions.TwFeedAuthor;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.utils.ImageUtil;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.profileDialogFragment.twitter.TwitterProfileDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class MentionsAdapter extends BasePrescriptionAdapter<PrescriptionMentionsVo.Record> {

    /**
     * The owning fragment, used to start activities, report action counts and show the empty or
     * no-data state.
     */
    private MentionsFragment mentionsFragment;
    /**
     * Holds the list from getRecords(). Rows 0 to size-1 map to its entries, and index size is the
     * footer's slot.
     */
    private List<PrescriptionMentionsVo.Record> recordList;
    /**
     * Options for tweet media: a gray rounded placeholder while loading, memory and disk caching,
     * and a reset of the view before each load, so a recycled row starts from the placeholder
     * rather than its previous image.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Anchor for the Snackbar messages shown on request errors.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Takes the first page from the view object and reports its size to the fragment's action
     * total and to the prescription fragment. runAutoloadTask reports each later page the same
     * way, so the totals grow page by page.
     */
    MentionsAdapter(MentionsFragment mentionsFragment, PrescriptionMentionsVo prescriptionMentionsVo) {
        super(mentionsFragment, prescriptionMentionsVo);
        this.mentionsFragment = mentionsFragment;

        this.recordList = prescriptionMentionsVo.getRecords();

        this.coordinatorLayout = mentionsFragment.coordinatorLayout;
        imageLoader = ImageLoader.getInstance();
        // Builds a 600 by 300 placeholder filled with the gray color. It is passed through the
        // same getCropped2x1RoundedImage call that loaded media gets in onLoadingComplete.
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_gray));
        bitmap = ImageUtil.getCropped2x1RoundedImage(bitmap, 4, prescriptionActivity);
        Drawable placeholder_image = new BitmapDrawable(prescriptionActivity.getResources(), bitmap);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new AnimatedBitmapDisplayer(prescriptionActivity, 300, true, true, true, 2, 0, 0))
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();
        mentionsFragment.updateTotalActionsCount(recordList.size());
        prescriptionFragment.onItemsAdded(recordList.size());
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the loading footer only while a next-page URL exists. With 20 records
        // and a URL the count is 21 and position 20 is the footer; with no URL it is 20.
        return !StringUtil.isEmpty(getNextPageUrl()) ? recordList.size() + 1 : recordList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the footer at index recordList.size(), which exists only when getItemCount
        // added it. Every other position is a record row of type 1.
        return position == recordList.size() ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than 1 or 2, and getItemViewType returns no other type.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView;
        if (viewType == 1) {
            convertView = inflater.inflate(R.layout.mentions_list_item, parent, false);
            holder = new MentionsViewHolder(convertView);
        } else if (viewType == 2) {
            convertView = inflater.inflate(R.layout.list_loading_view, parent, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(convertView);
            holder = footerViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A record row is filled from its record, and the footer starts loading the next page. The
        // steps below set each view for both outcomes, because a recycled holder keeps whatever
        // its previous record left.
        if (holder instanceof MentionsViewHolder) {
	        final PrescriptionMentionsVo.Record record = recordList.get(position);
            final MentionsViewHolder mentionsViewHolder = (MentionsViewHolder) holder;

            mentionsViewHolder.recordProfileImage.setImageUrl(record.getTwFeedAuthor().getProfileImageURL(), R.drawable.default_avatar_male);

            mentionsViewHolder.recordFullName.setText(record.getTwFeedAuthor().getName());

            mentionsViewHolder.recordUsername.setText("@" + record.getTwFeedAuthor().getScreenName());

            // Turns the tweet's HTML into plain text and makes each @name clickable; see
            // setTweetTextWithClickableSpan.
            mentionsViewHolder.setTweetTextWithClickableSpan(record.getTwFeed().getText(),mentionsFragment,getPrescriptionName());

            // With a creation time of 0, the label and its icon are hidden together. Otherwise
            // both are shown, with the time passed to JUFUtil along with a day-month formatter.
            if(record.getTwFeed().getCreatedAt() != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
                String dateTime = JUFUtil.v2_createTwitterTimelineTime(formatter, record.getTwFeed().getCreatedAt());
                mentionsViewHolder.mentionsTweetTimestampTextview.setText(dateTime);
                mentionsViewHolder.mentionsTweetTimestampTextview.setVisibility(View.VISIBLE);
                mentionsViewHolder.mentionsTweetTimestampIcon.setVisibility(View.VISIBLE);
            } else {
                mentionsViewHolder.mentionsTweetTimestampTextview.setVisibility(View.GONE);
                mentionsViewHolder.mentionsTweetTimestampIcon.setVisibility(View.GONE);
            }

            // A count of zero or below shows an empty label rather than 0.
            if(record.getTwFeed().getRetweetCount() > 0) {
                mentionsViewHolder.mentionsRetweetCountTextview.setText(String.valueOf(record.getTwFeed().getRetweetCount()));
            } else {
                mentionsViewHolder.mentionsRetweetCountTextview.setText("");
            }

            if(record.getTwFeed().getFavouriteCount() > 0) {
                mentionsViewHolder.mentionsFavCountTextview.setText(String.valueOf(record.getTwFeed().getFavouriteCount()));
            } else {
                mentionsViewHolder.mentionsFavCountTextview.setText("");
            }

	        // The count labels take the red or green active color when the record is already liked
	        // or retweeted, matching the checkbox state set below.
	        if(record.getTwFeed().getIsFavorited()) {
                mentionsViewHolder.mentionsFavCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_red));
            } else {
                mentionsViewHolder.mentionsFavCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.tw_ig_text));
            }

            if(record.getTwFeed().getIsRetweeted()) {
                mentionsViewHolder.mentionsRetweetCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_green));
            } else {
                mentionsViewHolder.mentionsRetweetCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.tw_ig_text));
            }

            // a recycled row still holds the listeners of its previous record
            mentionsViewHolder.mentionsFavButton.setOnCheckedChangeListener(null);
            mentionsViewHolder.mentionsRetweetButton.setOnCheckedChangeListener(null);
            // With the listeners detached, setting the checked state from the record calls no
            // toggle handler and sends no request. The new listeners are attached only after this.
            mentionsViewHolder.mentionsFavButton.setChecked(record.getTwFeed().getIsFavorited());
            mentionsViewHolder.mentionsRetweetButton.setChecked(record.getTwFeed().getIsRetweeted());

            // The position captured here is the position at bind time. removeItem rebinds the rows
            // after a removed one, so their captured positions stay current.
            mentionsViewHolder.recordProfileImage.setOnClickListener(view->showUserProfile(record, position));

            mentionsViewHolder.mentionsReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchTakeOffComposeScreen(record,position);
                }
            });

            // Each toggle also calls changeSkipToDone on the fragment, whether or not
            // favButtonClicked sends a request.
            mentionsViewHolder.mentionsFavButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    favButtonClicked(isChecked, record, mentionsViewHolder);
                    mentionsFragment.changeSkipToDone();
                }
            });

            mentionsViewHolder.mentionsRetweetButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    retweetButtonClicked(isChecked, record, mentionsViewHolder);
                    mentionsFragment.changeSkipToDone();
                }
            });

            // Opening the tweet builds its web URL from the author's screen name and the record
            // id, and starts it as a new task from the fragment.
            mentionsViewHolder.mentionsTweetTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String screenName = record.getTwFeedAuthor().getScreenName();
                    String tweetId = record.getId();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://twitter.com/" + screenName + "/status/" + tweetId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mentionsFragment.startActivity(intent);
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_MENTIONS_PRESCRIPTION_TWEET_OPEN,getPrescriptionName());
                }
            });

            // The media view is hidden before any load. The listener below shows it again once
            // loading starts, fails or completes.
            mentionsViewHolder.mentionsTweetImageview.setVisibility(View.INVISIBLE);
            // Only the first media entity is shown, and only when its URL is non-empty. Otherwise
            // the view is removed from the layout with GONE.
            if (record.getTwFeed().getMediaEntities() != null
                    && record.getTwFeed().getMediaEntities().size() > 0
                    && !StringUtil.isEmpty(record.getTwFeed().getMediaEntities().get(0).getMediaURL())) {
                String mediaHttpUrls = record.getTwFeed().getMediaEntities().get(0).getMediaURL();

                // Reserves an estimated height before the image arrives, so the row keeps its size
                // while loading; see getBitmapHeight.
                mentionsViewHolder.mentionsTweetImageview.setMinimumHeight(getBitmapHeight());
                imageLoader.displayImage(mediaHttpUrls, mentionsViewHolder.mentionsTweetImageview, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        mentionsViewHolder.mentionsTweetImageview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        mentionsViewHolder.mentionsTweetImageview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded image gets the same crop as the placeholder. The view's
                        // minimum height is then shrunk to fit the image, and the image is set on
                        // the view before the superclass callback runs.
                        loadedImage = ImageUtil.getCropped2x1RoundedImage(loadedImage, 4, prescriptionActivity);
                        mentionsViewHolder.mentionsTweetImageview.setMinimumHeight(getLoadedBitmapHeight(loadedImage));
                        ((ImageView) view).setImageBitmap(loadedImage);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        mentionsViewHolder.mentionsTweetImageview.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mentionsViewHolder.mentionsTweetImageview.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            // Starts a load only when MentionsAutoLoadTask.isRunning is false and a next-page URL
            // exists. An empty URL means there is nothing left to fetch.
            if (!MentionsAutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }
        }
    }

    /**
     * Estimates the media height from the screen width less 120 dp of margin, at a width-to-height
     * ratio of 1.8. If that width comes to 720 px, the height is 720 / 1.8 = 400.
     */
    private int getBitmapHeight() {
        int width = DeviceUtil.getScreenWidth();
        int finalImageViewWidth = width - DeviceUtil.convertDpToPixel(120);
        return (int) (finalImageViewWidth / 1.8);
    }

    /**
     * Uses the same 1.8 ratio but never exceeds the loaded image. With 720 px available and a 600
     * by 300 image, the width drops to 600, the height becomes 333, and it is then clamped to 300.
     */
    private int getLoadedBitmapHeight(Bitmap loadedImage) {
        int width = DeviceUtil.getScreenWidth();
        int finalImageViewWidth = width - DeviceUtil.convertDpToPixel(120);
        if (finalImageViewWidth > loadedImage.getWidth()) {
            finalImageViewWidth = loadedImage.getWidth();
        }
        int finalImageViewHeight = (int) (finalImageViewWidth / 1.8);
        if (finalImageViewHeight > loadedImage.getHeight()) {
            finalImageViewHeight = loadedImage.getHeight();
        }

        return finalImageViewHeight;
    }

    /**
     * Applies a like toggle to the record first and then to the row, sending a request only when
     * the checked state differs from the record's flag. Checking an unliked record adds 1 and
     * sends the favorite action; unchecking a liked one subtracts 1 and sends the unfavorite
     * action. When the state already matches, as when an error handler sets the checkbox, no
     * request goes out and only the labels refresh.
     */
    private void favButtonClicked(boolean isChecked, final PrescriptionMentionsVo.Record record, final MentionsViewHolder mentionsViewHolder) {
	    if (isChecked && !record.getTwFeed().getIsFavorited()) {
			record.getTwFeed().setFavouriteCount(record.getTwFeed().getFavouriteCount() + 1);
            // The success callback does nothing, because the record and the row were already
            // updated before the request. The tracking event below is sent when the request
            // starts, not when it succeeds.
            new MentionsActionsTask(mentionsFragment.getActivity(), getActionUrls().getFavoriteAction(), getAuthUid(), record.getMentionsFavTaskTAG(), record.getId(), new VolleyOnSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String response) {

                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    // Calling setChecked below fires this row's listener again. The record's flag
                    // is already reverted at that point, so that call sends nothing and only
                    // refreshes the view. The view is touched only while the row still shows this
                    // record; otherwise the next bind shows the reverted state.
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    record.getTwFeed().setIsFavorited(false);
                    record.getTwFeed().setFavouriteCount(record.getTwFeed().getFavouriteCount() - 1);
                    int boundPosition = mentionsViewHolder.getAdapterPosition();
                    if (boundPosition >= 0 && boundPosition < recordList.size() && recordList.get(boundPosition) == record) {
                        if (record.getTwFeed().getFavouriteCount() > 0) {
                            mentionsViewHolder.mentionsFavCountTextview.setText(String.valueOf(record.getTwFeed().getFavouriteCount()));
                        } else {
                            mentionsViewHolder.mentionsFavCountTextview.setText("");
                        }
                        mentionsViewHolder.mentionsFavButton.setChecked(false);
                        mentionsViewHolder.mentionsFavCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.tw_ig_text));
                    }
                }
            }, getPrescriptionName()).execute();
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_MENTIONS_PRESCRIPTION_LIKE,getPrescriptionName());
	    } else if (!isChecked && record.getTwFeed().getIsFavorited()) {
		    record.getTwFeed().setFavouriteCount(record.getTwFeed().getFavouriteCount() - 1);
            new MentionsActionsTask(mentionsFragment.getActivity(), getActionUrls().getUnfavoriteAction(), getAuthUid(), record.getMentionsFavTaskTAG(), record.getId(), new VolleyOnSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String response) {

                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    // Restores the liked flag and the count, then checks the box. That re-enters
                    // favButtonClicked with a matching state, so only the labels refresh.
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    record.getTwFeed().setIsFavorited(true);
                    record.getTwFeed().setFavouriteCount(record.getTwFeed().getFavouriteCount() + 1);
                    if (record.getTwFeed().getFavouriteCount() > 0) {
                        mentionsViewHolder.mentionsFavCountTextview.setText(String.valueOf(record.getTwFeed().getFavouriteCount()));
                    } else {
                        mentionsViewHolder.mentionsFavCountTextview.setText("");
                    }
                    mentionsViewHolder.mentionsFavButton.setChecked(true);
                    mentionsViewHolder.mentionsFavCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_red));
                }
            }, getPrescriptionName()).execute();
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_MENTIONS_PRESCRIPTION_UNLIKE,getPrescriptionName());
	    }
	    // The flag is written only after the branches above, since they compare the new checked
	    // state with the old flag. If it were written earlier, neither branch would match and no
	    // request would be sent.
	    record.getTwFeed().setIsFavorited(isChecked);
        if (record.getTwFeed().getFavouriteCount() > 0) {
            mentionsViewHolder.mentionsFavCountTextview.setText(String.valueOf(record.getTwFeed().getFavouriteCount()));
        } else {
            mentionsViewHolder.mentionsFavCountTextview.setText("");
        }
        if (record.getTwFeed().getIsFavorited()) {
            mentionsViewHolder.mentionsFavCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_red));
        } else {
            mentionsViewHolder.mentionsFavCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.tw_ig_text));
        }
    }

    /**
     * Mirrors favButtonClicked for retweets. A change against the record's flag adjusts the count
     * by 1 and sends the retweet or unretweet action; a matching state only refreshes the labels,
     * which turn green for an active retweet.
     */
    private void retweetButtonClicked(boolean isChecked, final PrescriptionMentionsVo.Record record,final MentionsViewHolder mentionsViewHolder) {
        if(isChecked && !record.getTwFeed().getIsRetweeted()) {
            record.getTwFeed().setRetweetCount(record.getTwFeed().getRetweetCount() + 1);
            new MentionsActionsTask(mentionsFragment.getActivity(), getActionUrls().getRetweetAction(), getAuthUid(), record.getMentionsRetweetTaskTAG(), record.getId(), new VolleyOnSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String response) {

                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    // Reverts the record to not retweeted and lowers the count, then unchecks the
                    // box. That re-enters retweetButtonClicked with a matching state, so nothing
                    // is sent.
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    record.getTwFeed().setIsRetweeted(false);
                    record.getTwFeed().setRetweetCount(record.getTwFeed().getRetweetCount() - 1);
                    if (record.getTwFeed().getRetweetCount() != 0) {
                        mentionsViewHolder.mentionsRetweetCountTextview.setText(String.valueOf(record.getTwFeed().getRetweetCount()));
                    } else {
                        mentionsViewHolder.mentionsRetweetCountTextview.setText("");
                    }
                    mentionsViewHolder.mentionsRetweetButton.setChecked(false);
                    mentionsViewHolder.mentionsRetweetCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.tw_ig_text));
                }
            }, getPrescriptionName()).execute();
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_MENTIONS_PRESCRIPTION_RETWEET,getPrescriptionName());
        }  else if(!isChecked && record.getTwFeed().getIsRetweeted()){
            record.getTwFeed().setRetweetCount(record.getTwFeed().getRetweetCount() - 1);
            new MentionsActionsTask(mentionsFragment.getActivity(), getActionUrls().getUnretweetAction(), getAuthUid(), record.getMentionsRetweetTaskTAG(), record.getId(), new VolleyOnSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String response) {

                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    // Puts the record back to retweeted with the count raised again, then checks
                    // the box. The re-entered call finds the state matching and only refreshes.
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    record.getTwFeed().setIsRetweeted(true);
                    record.getTwFeed().setRetweetCount(record.getTwFeed().getRetweetCount() + 1);
                    if (record.getTwFeed().getRetweetCount() != 0) {
                        mentionsViewHolder.mentionsRetweetCountTextview.setText(String.valueOf(record.getTwFeed().getRetweetCount()));
                    } else {
                        mentionsViewHolder.mentionsRetweetCountTextview.setText("");
                    }
                    mentionsViewHolder.mentionsRetweetButton.setChecked(true);
                    mentionsViewHolder.mentionsRetweetCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_green));
                }
            }, getPrescriptionName()).execute();
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_MENTIONS_PRESCRIPTION_UNRETWEET,getPrescriptionName());
        }
        // As in favButtonClicked, the flag changes only after the branch tests have read its old
        // value.
        record.getTwFeed().setIsRetweeted(isChecked);
        if (record.getTwFeed().getRetweetCount() > 0) {
            mentionsViewHolder.mentionsRetweetCountTextview.setText(String.valueOf(record.getTwFeed().getRetweetCount()));
        } else {
            mentionsViewHolder.mentionsRetweetCountTextview.setText("");
        }
        if (record.getTwFeed().getIsRetweeted()) {
            mentionsViewHolder.mentionsRetweetCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.twitter_green));
        } else {
            mentionsViewHolder.mentionsRetweetCountTextview.setTextColor(ContextCompat.getColor(prescriptionActivity, R.color.tw_ig_text));
        }
    }

    /**
     * Opens the author's profile dialog only while the record is still in the list, so a late
     * click for a removed record does nothing.
     */
    private void showUserProfile(PrescriptionMentionsVo.Record record, int position) {
        if (recordList.contains(record)) {
            TwFeedAuthor twFeedAuthor = record.getTwFeedAuthor();
            // The dialog gets the author's details, this adapter's account id, type, flow type and
            // prescription name, and the position captured at bind.
            TwitterProfileDialogFragment profileDialogFragment = TwitterProfileDialogFragment.newInstance(twFeedAuthor.getProfileImageURLHttps(),
                    twFeedAuthor.getName(), twFeedAuthor.getScreenName(), twFeedAuthor.getStatusesCount(),
                    twFeedAuthor.getFollowersCount(), twFeedAuthor.getFriendsCount(),twFeedAuthor.getDescription(),
                    twFeedAuthor.getId(), getAuthUid(), twFeedAuthor.getUrl(), twFeedAuthor.getLocation(), getType(),
                    null, null,twFeedAuthor.getIsVerified(), twFeedAuthor.getIsProtected(),null,getFlowType().toString(),
                    getPrescriptionName(),position);

            // Setting mentionsFragment as the target with request code 0 lets the dialog report
            // back to that fragment.
            profileDialogFragment.setTargetFragment(mentionsFragment, 0);
            profileDialogFragment
                    .show(mentionsFragment.getActivity().getSupportFragmentManager(), "TWITTER_PROFILE_DIALOG");


            // Only the Prescription and PowerFeatureMenu flows record a profile-view event; other
            // flow types record none.
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FULL_USER_PROFILE_VIEW, getPrescriptionName());
            } else if(getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_FULL_PROFILE_VIEW, getPrescriptionName());
            }
        }
    }

    /**
     * Opens the compose screen as a reply. The caption starts with '@', the author's screen name
     * and a space, and the post carries the record id, the tweet's string id and this account as
     * its only target. The result comes back to mentionsFragment under request code 121, and the
     * row's position travels in the item_selected_position extra.
     */
    private void launchTakeOffComposeScreen(PrescriptionMentionsVo.Record record,int position) {
        Intent mIntent = new Intent(prescriptionActivity, ComposeActivity.class);
        mIntent.putExtra("is_from_mentions",true);
        mIntent.putExtra("item_selected_position", position);

        List<String> authUids = new ArrayList<>();
        authUids.add(getAuthUid());
        String caption = "@" + record.getTwFeedAuthor().getScreenName() + " ";
        PublishPost publishPost = PublishPost.newInstanceFromMentions(record.getId(),
                record.getTwFeed().getIdStr(),
                caption, authUids);
        mIntent.putExtra(PublishPost.class.getSimpleName(), publishPost);
        mentionsFragment.startActivityForResult(mIntent, 121);
        // Replaces the default transition with the pull-in-from-bottom animation. It follows
        // startActivityForResult so that it applies to that launch.
        mentionsFragment.getActivity().overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.push_out_to_top);
    }

    /**
     * Requests the page at the current next-page URL. On success the footer row is removed, the
     * new records are appended one at a time, the totals grow by the page size, and a footer is
     * added again only if the response gives another URL.
     */
    private void runAutoloadTask() {
        new MentionsAutoLoadTask(new VolleyOnSuccessListener<PrescriptionBase>() {
            @Override
            public void onSuccessfulResponse(PrescriptionBase response) {
                PrescriptionMentionsVo autoLoadResponse = (PrescriptionMentionsVo) response;
	            List<PrescriptionMentionsVo.Record> newResults= autoLoadResponse.getRecords();
                // hideLoadView must run before the appends, since it removes the row at
                // recordList.size(). With 20 records it removes row 20, ten new records then fill
                // rows 20 to 29, and any new footer goes at 30.
                hideLoadView();
                for (PrescriptionMentionsVo.Record record : newResults) {
                    int position = recordList.size();
                    recordList.add(position, record);
                    notifyItemInserted(position);
                }
                mentionsFragment.updateTotalActionsCount(newResults.size());
                prescriptionFragment.onItemsAdded(newResults.size());

                // The URL from this response replaces the old one. An empty value means the last
                // page was reached, and no footer returns.
                setNextPageUrl(autoLoadResponse.getNextPageUrl());
                if (!StringUtil.isEmpty(getNextPageUrl())) {
                    notifyItemInserted(recordList.size());
                }
                //Show empty state/update button state after finishing all the tasks
                if(getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }

            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // On failure the footer is removed and the next-page URL cleared. getItemCount
                // then drops the footer, and footer binds start no further loads.
                hideLoadView();
                setNextPageUrl(null);
                //disable load more
                //Show empty state/update button state after finishing all the tasks
                if(getFlowType() == PrescriptionBase.FlowType.Prescription) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }

                // The message is shown only when the error object exists, is not marked handled
                // and has text.
                if(errorResponse != null && !errorResponse.isErrorHandled() && !StringUtil.isEmpty(errorResponse.getMessage())){
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, mentionsFragment.getActivity(), getNextPageUrl(), getAuthUid(), getPrescriptionName()).execute();
    }

    /**
     * Announces the removal of the footer slot at index recordList.size(). It changes no data and
     * only notifies the RecyclerView.
     */
    public void hideLoadView() {
        int indexOfRemovedItem = recordList.size();
        notifyItemRemoved(indexOfRemovedItem);
    }

    /**
     * Removes a record if the index is within the list, then rebinds every row from that index to
     * the end, so each row's listeners capture its new position. With 5 records and no footer,
     * removing index 2 leaves 4 and rebinds rows 2 and 3. It then runs the same emptiness check as
     * a finished page load.
     */
    public void removeItem(int position) {
        if (recordList.size() > position) {
            recordList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    /**
     * Shows the empty state only when the list is empty, isRunning is false and no next-page URL
     * is left, so the screen is not shown empty while more records may still come.
     */
    private void checkForEmptyState() {
        if (recordList.size() == 0 && !MentionsAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()) && mentionsFragment != null) {
            mentionsFragment.showEmptyState();
        }
    }

    /**
     * Used for the Prescription flow, once the same three conditions hold. A non-zero fetched
     * total hands the prescription to skipOrDonePresc; zero asks the fragment for its no-data
     * status instead.
     */
    private void checkForSkipOrDone() {
        if (recordList.size() == 0 && !MentionsAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            if (prescriptionBase.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionBase);
            } else {
                mentionsFragment.noDataStatusUpdate();
            }
        }
    }

	class MentionsViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.record_profile_image)
        protected MaskImageView recordProfileImage;

        @Bind(R.id.record_full_name)
        protected TextView recordFullName;

        @Bind(R.id.record_username)
        protected TextView recordUsername;

        @Bind(R.id.mentions_reply_button)
        protected ImageView mentionsReplyButton;

        @Bind(R.id.mentions_tweet_textview)
        protected TextView mentionsTweetTextview;

        @Bind(R.id.mentions_tweet_timestamp_textview)
        protected TextView mentionsTweetTimestampTextview;

        @Bind(R.id.mentions_tweet_timestamp_icon)
        protected ImageView mentionsTweetTimestampIcon;

        @Bind(R.id.mentions_retweet_button)
        protected CheckBox mentionsRetweetButton;

        @Bind(R.id.mentions_retweet_count_textview)
        protected TextView mentionsRetweetCountTextview;

        @Bind(R.id.mentions_fav_button)
        protected CheckBox mentionsFavButton;

        @Bind(R.id.mentions_fav_count_textview)
        protected TextView mentionsFavCountTextview;

        @Bind(R.id.mentions_tweet_imageview)
        protected ImageView mentionsTweetImageview;

        MentionsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void setTweetTextWithClickableSpan(String pTagString, final MentionsFragment mentionsFragment,final String mPrescriptionName) {
            final String s = Html.fromHtml(pTagString).toString();
            SpannableString string = new SpannableString(s);

            // Holds the index of the open '@', or -1 when no mention is open.
            int start = -1;
            for (int i = 0; i < s.length(); i++) {
                // An '@' in the last position takes this branch, so it opens a mention but no span
                // is made for it.
                if (s.charAt(i) == '@') {
                    start = i;
                } else if (s.charAt(i) == ' ' || i == s.length() - 1) {
                    if (start != -1) {
                        // At the last character the end moves past it, so that character is in the
                        // span. In 'hi @bob' the span covers indices 3 to 7, the whole '@bob', and
                        // the increment also ends the loop.
                        if (i == s.length() - 1) {
                            i++; // case for if the mention is the last word and there is no
                            // space after it
                        }

                        // For 'hi @ann ok' this is indices 3 to 7, '@ann', without the space.
                        final String mUsername = s.substring(start, i);
                        string.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                Log.d("@", String.format("Clicked %s", mUsername));
                                // The profile URL drops every '@' from the mention.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://twitter.com/" + mUsername.replace("@","")));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mentionsFragment.startActivity(intent);
                                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_MENTIONS_PRESCRIPTION_MENTIONS_CLICK,mPrescriptionName);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(mentionsTweetTextview.getContext(),
                                        R.color.jufBlue));
                                ds.setUnderlineText(false); // set to false to
                                // remove underline
                            }
                        }, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Closing the mention lets a later '@' start a new one. Spaces with no
                        // open mention are passed over.
                        start = -1;

                    }
                }
            }
            // LinkMovementMethod is what passes taps to the ClickableSpans; without it the
            // mentions would not respond.
            mentionsTweetTextview.setMovementMethod(LinkMovementMethod.getInstance());
            mentionsTweetTextview.setText(string);
        }
    }

}
