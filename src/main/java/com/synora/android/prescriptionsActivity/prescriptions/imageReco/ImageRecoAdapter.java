/*
 * Shows a paged list of image recommendation records as cards in a RecyclerView, with one trailing
 * footer slot that stands for a pending page load. `recordList` is the adapter's only data. The
 * next-page URL kept by the base adapter decides whether the footer exists and whether more pages
 * load, and the static `ImageRecoAutoLoadTask.isRunning` flag keeps page loads from overlapping.
 * The share button opens the compose screen for one record. The host fragment later calls
 * `markArticleSharedAndRemove`, which marks that card as shared and then drops it. Failed main or
 * skip actions put the record back, and each removal or load ends with an empty-state or skip/done
 * check.
 */
package com.synora.android.prescriptionsActivity.prescriptions.imageReco;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.imageReco.PrescriptionImageReco;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.EllipsizingTextView;
import com.synora.android.widget.TextViewPlus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

class ImageRecoAdapter extends BasePrescriptionAdapter<PrescriptionImageReco.Record> {
    /**
     * The list object returned by `prescriptionBase.getRecords()` is used as is, so the adds and
     * removes below act on that same list. Positions 0 to size-1 are cards, and position size is
     * the footer.
     */
    private List<PrescriptionImageReco.Record> recordList;
    /**
     * Kept so that `checkForSkipOrDone` can read `getActionTotalFetched()` and pass the whole
     * prescription to the activity.
     */
    private PrescriptionImageReco prescriptionImageReco;
    private ImageRecoFragment imageRecoFragment;
    /**
     * Taken from the fragment and used as the parent for every error Snackbar.
     */
    private CoordinatorLayout coordinatorLayout;
    private ImageLoader imageLoader;
    /**
     * The low-resolution options show a placeholder colour while loading and cache in memory and
     * on disk. The high-resolution options have no placeholder and cache only in memory.
     */
    private DisplayImageOptions lowQualityImageOptions;
     private DisplayImageOptions highQualityImageOptions;

    ImageRecoAdapter(ImageRecoFragment prescriptionFragment, PrescriptionImageReco prescriptionBase) {
        super(prescriptionFragment, prescriptionBase);
        recordList = prescriptionBase.getRecords();
        this.prescriptionImageReco = prescriptionBase;
        imageRecoFragment = prescriptionFragment;
        this.coordinatorLayout = prescriptionFragment.coordinatorLayout;
        // The first page's counts are reported here, and each later page adds its own count in
        // `autoLoadSuccess`.
        imageRecoFragment.updateTotalActionsCount(recordList.size());
        prescriptionFragment.onItemsAdded(recordList.size());

        imageLoader = ImageLoader.getInstance();

        // `FadeInBitmapDisplayer(200, true, false, false)` fades over 200 ms only when the bitmap
        // comes from the network, not from the disk or memory cache.
        lowQualityImageOptions= new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(ContextCompat.getColor(prescriptionActivity,R.color.instagram_post_image_placeholder)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();

         highQualityImageOptions= new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2, but `getItemViewType` only ever returns
        // those two.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // 1: image card, 2: loading footer
        if (viewType == 1) {
            View convertView = inflater.inflate(R.layout.layout_prescription_image_reco_card, parent, false);
            holder = new ImageRecoViewHolder(convertView);
        } else if (viewType == 2) {
            View convertView = inflater.inflate(R.layout.prescription_footer, parent, false);
            holder = new FooterViewHolder(convertView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageRecoViewHolder) {
            final ImageRecoViewHolder imageRecoViewHolderImagesViewHolder = (ImageRecoViewHolder) holder;
            // Cards only reach this branch for positions below `recordList.size()`, so this get is
            // in range.
            final PrescriptionImageReco.Record resultVo = recordList.get(position);

            imageRecoViewHolderImagesViewHolder.userHandler.setText(resultVo.getInFeedAuthor().getUsername());
            // The full name row is hidden when the name is empty, because recycled holders could
            // otherwise keep a name from another record.
            if (!StringUtil.isEmpty(resultVo.getInFeedAuthor().getFullName())) {
                imageRecoViewHolderImagesViewHolder.itemRecordName.setText(resultVo.getInFeedAuthor().getFullName());
                imageRecoViewHolderImagesViewHolder.itemRecordName.setVisibility(View.VISIBLE);
            } else {
                imageRecoViewHolderImagesViewHolder.itemRecordName.setVisibility(View.GONE);
            }
            imageRecoViewHolderImagesViewHolder.maskProfileImageView.setImageUrl(resultVo.getInFeedAuthor().getProfilePicture(), R.drawable.default_user_profile_image);

            //load images
            imageLoader.displayImage(resultVo.getInFeed().getImageUrlLowResolution(), imageRecoViewHolderImagesViewHolder.postLowqualityImageView, lowQualityImageOptions);
            imageLoader.displayImage(resultVo.getInFeed().getImageUrl(), imageRecoViewHolderImagesViewHolder.postImageView, highQualityImageOptions);
            //load caption + a "read more" button
            imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.removeAllEllipsizeListener();
            // The expanded state lives on the record, not the holder, so it survives recycling.
            // Any listener left from a previously bound record is removed first so it cannot write
            // into the wrong record.
            if (resultVo.isCaptionExpanded()) {
                imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.setMaxLines(Integer.MAX_VALUE);
            } else {
                imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.setMaxLines(2);
            }
            // Each time the text view reports its ellipsis state, the record stores expanded =
            // !isEllipsized, which the next bind uses to pick 2 lines or no limit.
            imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.addEllipsizeListener(isEllipsized -> resultVo.setCaptionExpanded(!isEllipsized));

            if (!StringUtil.isEmpty(resultVo.getInFeed().getcaption())) {
                imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.setVisibility(View.VISIBLE);
                imageRecoViewHolderImagesViewHolder.captionSeparator.setVisibility(View.VISIBLE);
                // The caption is shown prefixed by the author's username and a space.
                imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.setText(resultVo.getInFeedAuthor().getUsername() + " " + resultVo.getInFeed().getcaption());
            } else {
                imageRecoViewHolderImagesViewHolder.captionEllipsizingTextview.setVisibility(View.GONE);
            }
            imageRecoViewHolderImagesViewHolder.captionSeparator.setVisibility(View.GONE);

            imageRecoViewHolderImagesViewHolder.commentsCountTextview.setText(String.valueOf(resultVo.getInFeed().getNoOfComments()));
            imageRecoViewHolderImagesViewHolder.likesCountTextview.setText(String.valueOf(resultVo.getInFeed().getNoOfLikes()));

            // The listeners look up the record through `getAdapterPosition()` at click time, so
            // they stay correct after items above are inserted or removed.
            setOnClickListeners(imageRecoViewHolderImagesViewHolder);
            renderArticleSharedStatus(imageRecoViewHolderImagesViewHolder.shareButton, resultVo.isArticleShared());

            // Prefetch fires only when exactly the fifth-from-last card is bound. For example,
            // with 20 records that is position 15. It needs no load running and a non-empty
            // next-page URL.
            if (position == recordList.size() - 5
                    && !ImageRecoAutoLoadTask.isRunning
                    && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }

        } else if (holder instanceof FooterViewHolder) {
            // Binding the footer also starts a load, which covers lists scrolled past the prefetch
            // position or shorter than five records.
            if (!ImageRecoAutoLoadTask.isRunning
                    && !StringUtil.isEmpty(getNextPageUrl())) {
                runAutoloadTask();
            }
        }
    }

    /**
     * Switches the button between the shared look (tick icon, green text, shared border) and the
     * add-to-queue look with no icon. The holder is recycled, so both branches set every property.
     */
    private void renderArticleSharedStatus(Button shareButton, boolean isSharedSuccessfully) {
        if (isSharedSuccessfully) {
            shareButton.setText(R.string.article_shared);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_social_filledbluetick_arabicinput), null, null, null);
            shareButton.setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.synoRa_green));
            shareButton.setBackgroundDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.prescription_article_shared_button_border));
        } else {
            shareButton.setText(R.string.add_to_queue);
            shareButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            shareButton.setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.synora_blue6));
            shareButton.setBackgroundDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.prescription_cta_button_border));
        }
    }
    private void setOnClickListeners(ImageRecoViewHolder imageRecoViewHolder) {
        imageRecoViewHolder.shareButton.setOnClickListener(view -> shareClicked(imageRecoViewHolder));
        imageRecoViewHolder.likeImageOpenBtn.setOnClickListener(view -> {
            int position = imageRecoViewHolder.getAdapterPosition();
            // `NO_POSITION` means the holder is no longer bound to an adapter item, for example
            // during removal, so the click is ignored.
            if (position != RecyclerView.NO_POSITION) {
                openImageInInstagram(recordList.get(position));
            }
        });

    }

    private void shareClicked(ImageRecoViewHolder imageRecoViewHolder) {
        int position = imageRecoViewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            final PrescriptionImageReco.Record record = recordList.get(position);
            // A record already shared does nothing on a second tap.
            if (!record.isArticleShared()) {
                launchTakeOffComposeScreen(position,record.getAuthUids());
            }
        }
    }

    /**
     * Packs the record into a `PublishPost` for `ComposeActivity`. A null `authuids` becomes an
     * empty list. The medium and small image sizes both use the low-resolution URL. The position
     * goes along as `item_selected_position`.
     */
    private void launchTakeOffComposeScreen(int position, List<String> authuids) {
        Intent mIntent = new Intent(prescriptionActivity, ComposeActivity.class);
        mIntent.putExtra("is_from_image_reco", true);
        mIntent.putExtra("item_selected_position", position);
        List<String> authUids = new ArrayList<>();
        if (authuids != null) {
            authUids.addAll(authuids);
        }
        List<TakeOffTimeLineImagesVo> images = new ArrayList<>();
        TakeOffTimeLineImagesVo image = new TakeOffTimeLineImagesVo();
        image.setHigh(recordList.get(position).getInFeed().getImageUrl());
        image.setMedium(recordList.get(position).getInFeed().getImageUrlLowResolution());
        image.setSmall(recordList.get(position).getInFeed().getImageUrlLowResolution());
        images.add(image);
        PublishPost post = PublishPost.newInstanceFromImageReco(recordList.get(position).getId(), recordList.get(position).getInFeed().getcaption()
                , authUids, images);
        mIntent.putExtra(PublishPost.class.getSimpleName(), post);
        // Because the fragment starts the activity, its result returns to the fragment under
        // request code 138.
        imageRecoFragment.startActivityForResult(mIntent, 138);
        imageRecoFragment.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.do_nothing);
    }

    /**
     * A position of -1 is ignored. Otherwise the card is marked shared at once and removed 1500 ms
     * later. The record is fetched by index when the delayed task runs, not when it is posted.
     */
    void markArticleSharedAndRemove(final int itemSelectedPosition) {
        if (itemSelectedPosition != -1) {
            markArticleShared(itemSelectedPosition);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeItem(recordList.get(itemSelectedPosition));
                }
            }, 1500);
        }
    }


    private void markArticleShared(int position) {
        // Does nothing when the fragment is detached. Counters and the skip-to-done label are
        // updated before the record's flag is set.
        if (imageRecoFragment.isAdded()) {
            imageRecoFragment.changeSkipToDone();
            prescriptionFragment.onMainActionPerformed();
            imageRecoFragment.updateCompletedActionsCount();
            recordList.get(position).setArticleShared(true);
            Handler handler = new Handler();
            // The card redraws with the shared look after 700 ms, before the 1500 ms removal in
            // `markArticleSharedAndRemove`.
            handler.postDelayed(() -> notifyItemChanged(position), 700);

        }
    }


    private void runAutoloadTask() {
        // Uses the current next-page URL and the prescription name. The two callbacks route to
        // `autoLoadSuccess` and `autoLoadFailed`.
        new ImageRecoAutoLoadTask(prescriptionActivity, getNextPageUrl(), getPrescriptionName(),
                response -> autoLoadSuccess(response),
                (errorCode, errorResponse) -> autoLoadFailed(errorResponse))
                .execute();
    }

    private void autoLoadSuccess(PrescriptionBase response) {
        PrescriptionImageReco autoLoadResponse = (PrescriptionImageReco) response;
        List<PrescriptionImageReco.Record> newResults = autoLoadResponse.getRecords();

        // The footer is removed at index `recordList.size()` before the list grows. New records
        // are then appended one by one. For example, with 20 records the footer at 20 is removed,
        // 10 new records take positions 20 to 29, and the footer is re-inserted at 30 if another
        // page exists.
        hideLoadView();

        for (PrescriptionImageReco.Record record : newResults) {
            int position = recordList.size();
            recordList.add(position, record);
            notifyItemInserted(position);
        }

        imageRecoFragment.updateTotalActionsCount(newResults.size());
        prescriptionFragment.onItemsAdded(newResults.size());
        // The response's next-page URL replaces the old one. An empty URL means no footer and no
        // further loads.
        setNextPageUrl(autoLoadResponse.getNextPageUrl());
        if (!StringUtil.isEmpty(getNextPageUrl())) {
            notifyItemInserted(recordList.size());
        }
        // The Prescription flow ends through skip/done handling, and any other flow shows the
        // fragment's empty state.
        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
            checkForSkipOrDone();
        } else {
            checkForEmptyState();
        }
    }

    private void autoLoadFailed(ErrorVo errorResponse) {
        hideLoadView();
        // Clearing the URL drops the footer from `getItemCount` and stops binding from retrying
        // the load.
        setNextPageUrl(null);

        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
            checkForSkipOrDone();
        } else {
            checkForEmptyState();
        }

        // The Snackbar is shown only for a non-null error that was not already handled and that
        // has a non-empty message.
        if (errorResponse != null) {
            if (!errorResponse.isErrorHandled()) {
                if (!StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onMainActionFailed(PrescriptionImageReco.Record record, int errorCode, ErrorVo errorResponse) {
        // On error code 405 the record is not restored. Any other failure puts it back at the top.
        if (errorCode != 405) {
            addItem(record);
        }
        checkForEmptyState();
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }

        // The subclass work runs first and the base class handling runs last.
        super.onMainActionFailed(record, errorCode, errorResponse);
    }

    @Override
    protected void onSkipActionFailed(PrescriptionImageReco.Record record, int errorCode, ErrorVo errorResponse) {
        // Same rule as the main action: the record is restored unless the code is 405.
        if (errorCode != 405) {
            addItem(record);
        }
        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        super.onSkipActionFailed(record, errorCode, errorResponse);
    }

    private void openImageInInstagram(PrescriptionImageReco.Record record) {
        // Opens the post link with a generic view intent. `FLAG_ACTIVITY_NEW_TASK` lets it start
        // outside the current task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(record.getInFeed().getPostLink()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        prescriptionActivity.startActivity(intent);
    }

    /**
     * `recordList.size()` is the footer's position, so this must run before the list changes size.
     */
    public void hideLoadView() {
        int index = recordList.size();
        notifyItemRemoved(index);
    }

    private void addItem(PrescriptionImageReco.Record prescriptionImageReco) {
        // Duplicates are ignored, so a record that is already present is not restored twice. A new
        // one goes to index 0 with a full refresh.
        if (!recordList.contains(prescriptionImageReco)) {
            recordList.add(0, prescriptionImageReco);
            notifyDataSetChanged();
        }
    }

    private void removeItem(PrescriptionImageReco.Record prescriptionImageReco) {
        if (recordList.contains(prescriptionImageReco)) {
            // The index is taken before removal so the notify calls use the record's old slot. The
            // range change then rebinds every later position, footer included.
            int position = recordList.indexOf(prescriptionImageReco);
            recordList.remove(prescriptionImageReco);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                checkForSkipOrDone();
            } else {
                checkForEmptyState();
            }
        }
    }

    private void checkForEmptyState() {
        // The empty state shows only when there are no records, no load in flight, no next page
        // and the fragment is set.
        if (recordList.size() == 0 && !ImageRecoAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl()) && imageRecoFragment != null) {
            imageRecoFragment.showEmptyState();
        }
    }

    private void checkForSkipOrDone() {
        if (recordList.size() == 0 && !ImageRecoAutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            // A non-zero fetched total hands the prescription to the activity's skip/done
            // handling. Zero means nothing was ever fetched, so the fragment shows its no-data
            // status instead.
            if (prescriptionImageReco.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionImageReco);
            } else {
                imageRecoFragment.noDataStatusUpdate();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer only while a next-page URL exists. For example, 12 records
        // with a URL gives 13 items.
        return !StringUtil.isEmpty(getNextPageUrl()) ? recordList.size() + 1 : recordList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last record is the footer, type 2. With 12 records, position
        // 12 is type 2 and positions 0 to 11 are type 1.
        return position == recordList.size() ? 2
                : 1;
    }

    /**
     * Caches the card's child views once per inflated layout. The caption's read-more text and
     * colour are also set once here, not on each bind.
     */
    static class ImageRecoViewHolder extends RecyclerView.ViewHolder {
        MaskImageView maskProfileImageView;
        TextView userHandler;
        Button shareButton;
        LinearLayout mainView;
        TextView likesCountTextview;
        TextView commentsCountTextview;
        EllipsizingTextView captionEllipsizingTextview;
        RelativeLayout infeedauthorprofile,ignore_view,profileView;
        ImageView postImageView,postLowqualityImageView;
        TextView itemRecordName;
        TextViewPlus likeImageOpenBtn;
        View captionSeparator;

        ImageRecoViewHolder(View view) {
            super(view);
            maskProfileImageView = (MaskImageView) view.findViewById(R.id.item_record_infeedauthor_profile_image);
            userHandler = (TextView) view.findViewById(R.id.item_record_infeedauthor_username);
            shareButton = (Button) view.findViewById(R.id.item_record_share);
            mainView = (LinearLayout) view.findViewById(R.id.item_record_mainView);
            likesCountTextview = (TextView) view.findViewById(R.id.item_record_likecount);
            commentsCountTextview = (TextView) view.findViewById(R.id.item_record_comment_count);
            captionEllipsizingTextview = (EllipsizingTextView) view.findViewById(R.id.item_record_infeedcaption_text);
            infeedauthorprofile=(RelativeLayout)view.findViewById(R.id.item_record_header_layout);
            ignore_view=(RelativeLayout)view.findViewById(R.id.item_record_imageview_layout);
            postImageView=(ImageView)view.findViewById(R.id.item_record_full_image);
            postLowqualityImageView=(ImageView)view.findViewById(R.id.item_record_lowquality_image);
            profileView=(RelativeLayout)view.findViewById(R.id.item_record_infeedauthor_profile_layout);
            itemRecordName=(TextView)view.findViewById(R.id.item_record_infeedauthor_name);
          likeImageOpenBtn=(TextViewPlus)view.findViewById(R.id.item_record_likecount_layout_text) ;
            captionSeparator = view.findViewById(R.id.item_record_caption_separator);
            captionEllipsizingTextview.setReadMoreText(view.getContext().getString(R.string.caption_read_more));
           captionEllipsizingTextview.setForegroundColor(ContextCompat.getColor(view.getContext(),R.color.synora_blue2));
        }
    }
}
