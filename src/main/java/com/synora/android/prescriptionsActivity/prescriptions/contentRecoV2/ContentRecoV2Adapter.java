/*
 * Drives a RecyclerView of content-recommendation article records, with a load-more footer row at
 * the end while a next-page URL exists. Binding that footer starts ContentRecoV2AutoLoadTask,
 * whose response adds records and replaces the next-page URL. Tapping a row opens the article in
 * WebViewActivity, and the share button opens ComposeActivity with a link preview; both are
 * started through the fragment for a result. Swiping removes an unshared record and reports an
 * ignore, and a failed skip puts the record back at the top. After removals and load results the
 * adapter checks whether the list is used up, then advances the prescription or shows an empty
 * state, depending on the flow type.
 */
package com.synora.android.prescriptionsActivity.prescriptions.contentRecoV2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.contentRecoV2.PrescriptionContentRecoV2;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionAdapter;
import com.synora.android.prescriptionsActivity.prescriptions.FooterViewHolder;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.JUFonts;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * mRecordList is the list object returned by getRecords(), and the adapter changes it in place.
 * Positions in it match adapter positions, and the footer, when present, sits at index
 * mRecordList.size().
 */
class ContentRecoV2Adapter extends BasePrescriptionAdapter<PrescriptionContentRecoV2.Record> {

    private CoordinatorLayout coordinatorLayout;
    private ContentRecoV2Fragment contentRecoV2Fragment;
    private List<PrescriptionContentRecoV2.Record> mRecordList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    ContentRecoV2Adapter(ContentRecoV2Fragment contentRecoV2Fragment, PrescriptionContentRecoV2 prescriptionContentRecoV2) {
        super(contentRecoV2Fragment, prescriptionContentRecoV2);
        this.contentRecoV2Fragment = contentRecoV2Fragment;
        this.mRecordList = prescriptionContentRecoV2.getRecords();
        this.coordinatorLayout = contentRecoV2Fragment.coordinatorLayout;

        this.imageLoader = ImageLoader.getInstance();
        Drawable placeholderImage = new ColorDrawable(ContextCompat.getColor(prescriptionActivity, R.color.prescription_image_background));
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The first page's record count goes to both the fragment and the base fragment, just as
        // each auto-loaded page's count does later.
        contentRecoV2Fragment.updateTotalActionsCount(prescriptionContentRecoV2.getRecords().size());
        prescriptionFragment.onItemsAdded(prescriptionContentRecoV2.getRecords().size());
    }

    @Override
    public int getItemCount() {
        // one extra row for the load-more footer while a next page exists
        return !StringUtil.isEmpty(getNextPageUrl()) ? mRecordList.size() + 1 : mRecordList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 2 = footer, 1 = article item
        return (position == mRecordList.size()) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only view types 1 and 2 come from getItemViewType.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View convertView = inflater.inflate(R.layout.adapter_prescription_content_recommeandation_v2, parent, false);
            holder = new ContentRecoV2ViewHolder(convertView, imageLoader, options);
        } else if (viewType == 2) {
            View convertView = inflater.inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentRecoV2ViewHolder) {
            ContentRecoV2ViewHolder contentRecoViewHolder = (ContentRecoV2ViewHolder) holder;
            PrescriptionContentRecoV2.Record resultRecord = mRecordList.get(position);
            contentRecoViewHolder.bindView(resultRecord);
            setListeners(contentRecoViewHolder);
        } else if (holder instanceof FooterViewHolder) {
            // The static isRunning flag stops a footer that is bound again from starting a second
            // page request while one is in flight.
            if (!ContentRecoV2AutoLoadTask.isRunning && !StringUtil.isEmpty(getNextPageUrl())) {
                getAutoLoadData();
            }
        }
    }

    private void setListeners(final ContentRecoV2ViewHolder contentRecoViewHolder) {

        // setting listener for complete parent linear Layout for each item
        contentRecoViewHolder.parentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it stays right after
                // inserts and removals. It is NO_POSITION while the row is being removed, and the
                // click is then ignored.
                int position = contentRecoViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    PrescriptionContentRecoV2.Record record = mRecordList.get(position);

                    Intent intent = new Intent(prescriptionActivity, WebViewActivity.class);
                    intent.putExtra("url", record.getUrlDetails().getUrl());
                    intent.putExtra("title", record.getUrlDetails().getTitle());
                    // The subtitle also carries the article URL.
                    intent.putExtra("subtitle", record.getUrlDetails().getUrl());

                    // The row index goes along as item_selected_position.
                    // markArticleSharedAndRemove takes such a position and ignores -1.
                    intent.putExtra("item_selected_position", position);
                    // authUids are copied into an ArrayList so the extra can be stored even when
                    // the record has none.
                    ArrayList<String> authUids = new ArrayList<>();
                    if (record.getAuthUids() != null) {
                        authUids.addAll(record.getAuthUids());
                    }
                    intent.putExtra("authUids", authUids);

                    intent.putExtra("foreign_id", record.getUrlid());

                    contentRecoV2Fragment.startActivityForResult(intent, 125);
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTENT_RECO_PRESCRIPTION_OPENED_URL, "InApp");
                }
            }
        });

        contentRecoViewHolder.articleShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = contentRecoViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    PrescriptionContentRecoV2.Record record = mRecordList.get(position);
                    // Taps on an article already shared do nothing, so it is not composed twice.
                    if (!record.isArticleShared()) {
                        launchTakeOffComposeScreen(position, record.getAuthUids());
                    }
                }
            }
        });
    }

    void markArticleSharedAndRemove(final int itemSelectedPosition) {
        if (itemSelectedPosition != -1) {
            markArticleShared(itemSelectedPosition);
            // The record is marked shared at once and its row is redrawn after 700 ms. Removal
            // comes after 1500 ms, so the published state shows for about 800 ms first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeItem(itemSelectedPosition);
                }
            }, 1500);
        }
    }

    void onSwipeItemAction(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        PrescriptionContentRecoV2.Record record = getItems().get(position);
        // Shared records and records no longer in the list are not swiped away.
        if (mRecordList.contains(record) && !record.isArticleShared()) {
            contentRecoV2Fragment.changeSkipToDone();
            // The row is removed before the skip is reported. If the report fails,
            // onSkipActionFailed can put the record back.
            removeItem(position);

            onPerformSwipeAction(record, record.getUrlid(), false);
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SLIDE_IGNORE, getPrescriptionName());
            // Only the Prescription and PowerFeatureMenu flows log an ignore; other flow types
            // send no analytics event.
            switch (prescriptionBase.getFlowType()) {
                case Prescription:
                    Synora.getInstance().getAnalyticsService()
                            .ignoreContentRecoArticle(MixpanelConstants.ContentRecoSource.PRESCRIPTION);
                    break;
                case PowerFeatureMenu:
                    Synora.getInstance().getAnalyticsService()
                            .ignoreContentRecoArticle(MixpanelConstants.ContentRecoSource.MENU);
                    break;
            }
        }
    }

    @Override
    protected void onSkipActionFailed(final PrescriptionContentRecoV2.Record record, final int errorCode, final ErrorVo errorResponse) {
        // Apart from a 405 code, the failed record goes back to the top. addItem skips it if it is
        // already present.
        if (errorCode != 405) {
            addItem(record, 0);
        }
        // A snackbar shows only when the error has not already been handled and a response exists.
        if (errorResponse != null && !errorResponse.isErrorHandled())
            Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();

        super.onSkipActionFailed(record, errorCode, errorResponse);
    }

    private void getAutoLoadData() {
        ContentRecoV2AutoLoadTask contentRecoAutoLoadTask = new ContentRecoV2AutoLoadTask(prescriptionActivity, getNextPageUrl(),
                new VolleyOnSuccessListener<PrescriptionBase>() {
                    @Override
                    public void onSuccessfulResponse(PrescriptionBase response) {
                        PrescriptionContentRecoV2 autoLoadResponse = (PrescriptionContentRecoV2) response;
                        List<PrescriptionContentRecoV2.Record> newResults = autoLoadResponse.getRecords();
                        contentRecoV2Fragment.updateTotalActionsCount(newResults.size());
                        prescriptionFragment.onItemsAdded(newResults.size());
                        // The footer is removed at the old size before new rows go in. Example:
                        // with 5 records and the footer at 5, getting 3 removes the footer at 5,
                        // inserts rows 5–7, and inserts a footer at 8 if a new next-page URL came
                        // back.
                        hideLoadView();
                        addItems(newResults);
                        setNextPageUrl(autoLoadResponse.getNextPageUrl());
                        if (!StringUtil.isEmpty(getNextPageUrl())) {
                            notifyItemInserted(mRecordList.size());
                        }
                        // Flow types are compared through their string form; Prescription checks
                        // for skip or done, and any other flow checks for an empty state.
                        if (prescriptionBase.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                            checkForSkipOrDone();
                        } else {
                            checkForEmptyState();
                        }

                    }
                }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                // The next-page URL is cleared so the footer does not come back, which lets the
                // emptiness checks below pass.
                setNextPageUrl(null);
                hideLoadView();

                if (prescriptionBase.getFlowType().toString().equals(PrescriptionBase.FlowType.Prescription.toString())) {
                    checkForSkipOrDone();
                } else {
                    checkForEmptyState();
                }
                // Only non-empty error messages are shown.
                if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage()))
                    Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();

            }
        });
        contentRecoAutoLoadTask.execute();
    }

    /**
     * Assumes the footer is currently at index mRecordList.size(), so it must be called before
     * records are added.
     */
    public void hideLoadView() {
        int index = mRecordList.size();
        notifyItemRemoved(index);
    }

    private List<PrescriptionContentRecoV2.Record> getItems() {
        return mRecordList;
    }

    /**
     * Each record is added at the end and announced one by one, giving one insert notification per
     * record.
     */
    private void addItems(List<PrescriptionContentRecoV2.Record> records) {
        for (PrescriptionContentRecoV2.Record record : records) {
            int position = mRecordList.size();
            mRecordList.add(position, record);
            notifyItemInserted(position);
        }
    }

    /**
     * position must be between 0 and the list size. Records equal to one already listed are
     * ignored.
     */
    public void addItem(PrescriptionContentRecoV2.Record record, int position) {
        if (!mRecordList.contains(record)) {
            mRecordList.add(position, record);
            notifyItemInserted(position);
        }
    }

    public void removeItem(int position) {

        // Nothing is done once the fragment is detached, and that includes the emptiness check
        // below.
        if (!contentRecoV2Fragment.isAdded()) {
            return;
        }

        if (position < mRecordList.size()) {
            mRecordList.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so any data that depends on their new
            // positions is refreshed.
            notifyItemRangeChanged(position, mRecordList.size() - position);
        }
        // The check runs even when position was out of range.
        if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
            checkForSkipOrDone();
        } else {
            checkForEmptyState();
        }
    }

    public void checkForSkipOrDone() {
        // The prescription ends only when the list is empty, no page load is running and no next
        // page remains. If actions were fetched it is handed to skipOrDonePresc; otherwise the
        // fragment shows its no-data status.
        if (mRecordList.size() == 0 && !ContentRecoV2AutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            if (prescriptionBase.getActionTotalFetched() != 0) {
                prescriptionActivity.skipOrDonePresc(prescriptionBase);
            } else {
                contentRecoV2Fragment.noDataStatusUpdate();
            }
        }
    }

    public void checkForEmptyState() {
        // Uses the same three conditions as checkForSkipOrDone, but only asks the fragment to show
        // an empty state.
        if (mRecordList.size() == 0 && !ContentRecoV2AutoLoadTask.isRunning && StringUtil.isEmpty(getNextPageUrl())) {
            if (contentRecoV2Fragment != null) {
                contentRecoV2Fragment.showEmptyState();
            }
        }
    }

    private void markArticleShared(final int position) {
        if (!contentRecoV2Fragment.isAdded()) {
            return;
        }

        // Counters and the skip/done control are updated before the record's flag is set.
        contentRecoV2Fragment.changeSkipToDone();
        prescriptionFragment.onMainActionPerformed();
        contentRecoV2Fragment.updateCompletedActionsCount();

        mRecordList.get(position).setArticleShared(true);
        Handler handler = new Handler();
        // The 700 ms delay redraws the row so the button shows the published state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        }, 700);
    }

    private void launchTakeOffComposeScreen(int position, List<String> authuids) {
        Intent mIntent = new Intent(prescriptionActivity, ComposeActivity.class);
        mIntent.putExtra("is_from_content_reco", true);
        mIntent.putExtra("item_selected_position", position);
        List<String> authUids = new ArrayList<>();
        if (authuids != null) {
            authUids.addAll(authuids);
        }

        // The same article image URL is used for high, small and medium sizes.
        TakeOffTimeLineImagesVo image = new TakeOffTimeLineImagesVo();
        image.setHigh(mRecordList.get(position).getUrlDetails().getImage());
        image.setSmall(mRecordList.get(position).getUrlDetails().getImage());
        image.setMedium(mRecordList.get(position).getUrlDetails().getImage());

        PublishPost.LinkPreviewData linkPreviewData = PublishPost.LinkPreviewData.newInstanceWithDescriptionAndImage(mRecordList.get(position).getUrlDetails().getUrl(),
                mRecordList.get(position).getUrlDetails().getTitle(), image);

        // The post carries the record's url id, the copied authUids and the link preview built
        // above.
        PublishPost post = PublishPost.newInstanceFromContentReco(mRecordList.get(position).getUrlid(), authUids, linkPreviewData);

        mIntent.putExtra("url", mRecordList.get(position).getUrlDetails().getUrl());
        mIntent.putExtra(PublishPost.class.getSimpleName(), post);

        // The compose screen slides up from the bottom while the current screen stays still.
        contentRecoV2Fragment.startActivityForResult(mIntent, 120);
        contentRecoV2Fragment.getActivity().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.no_move);
    }

    private class ContentRecoV2ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout parentLinearLayout;
        protected RoundedImageView articleImageView;
        protected TextView articleTitleTextView;
        protected TextView articleDomainUrlTextView;
        protected TextView articleShareDetailsTextView;
        protected Button articleShareButton;

        private ImageLoader imageLoader;
        private DisplayImageOptions options;

        ContentRecoV2ViewHolder(View view, ImageLoader imageLoader, DisplayImageOptions options) {
            super(view);
            this.imageLoader = imageLoader;
            this.options = options;

            parentLinearLayout = (LinearLayout) view.findViewById(R.id.parentLinearLayout);
            articleImageView = (RoundedImageView) view.findViewById(R.id.articleImageView);

            int oneDP = DeviceUtil.convertDpToPixel(1.0f);
            int width = DeviceUtil.getScreenWidth();
            // Casting to RelativeLayout.LayoutParams assumes the row's parent layout is a
            // RelativeLayout.
            int imageViewLeftMargin = ((RelativeLayout.LayoutParams) parentLinearLayout.getLayoutParams()).leftMargin;
            int imageViewRightMargin = ((RelativeLayout.LayoutParams) parentLinearLayout.getLayoutParams()).rightMargin;
            // The image width is the screen width minus the row's side margins and half a dp of
            // stroke on each side. Example: screen 1080 px, oneDP 3, margins 30 each: ceil(1.5) is
            // 2, so width is 1080 − (60 + 4) = 1016, and height is (int)(1016 / 2.5) − 1 = 405.
            width = width - (imageViewLeftMargin + imageViewRightMargin + (2 * (int) Math.ceil(oneDP / 2.0)));
            int height = ((int) (width / 2.5f)) - (oneDP / 2);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.leftMargin = (int) Math.ceil(oneDP / 2.0);  //adjusting one dp due to stroke width
            layoutParams.rightMargin = (int) Math.ceil(oneDP / 2.0);  //adjusting one dp due to stroke width
            layoutParams.topMargin = (int) Math.ceil(oneDP / 2.0);  //adjusting one dp due to stroke width

            articleImageView.setLayoutParams(layoutParams);
            articleImageView.setCornerRadius(oneDP * 10);
            articleImageView.RoundCorners(true, true, false, false);

            articleTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
            articleTitleTextView.setTypeface(JUFonts.ROBOTTO_MEDIUM);
            articleDomainUrlTextView = (TextView) view.findViewById(R.id.domainTextView);
            articleShareDetailsTextView = (TextView) view.findViewById(R.id.contentRecoShareDetailsTextView);
            articleShareButton = (Button) view.findViewById(R.id.contentRecoSharedButton);
        }

        Button getArticleShareButton() {
            return articleShareButton;
        }

        /**
         * Each part is shown or hidden again on every bind, so a recycled holder never keeps the
         * previous record's visibility or text.
         */
        void bindView(PrescriptionContentRecoV2.Record resultRecord) {
            //Article Title
            if (resultRecord.getUrlDetails() != null && !TextUtils.isEmpty(resultRecord.getUrlDetails().getTitle())) {
                articleTitleTextView.setVisibility(View.VISIBLE);
                articleTitleTextView.setText(resultRecord.getUrlDetails().getTitle());
            } else {
                articleTitleTextView.setVisibility(View.GONE);
            }

            //Article Url domain
            if (resultRecord.getUrlDetails() != null && !TextUtils.isEmpty(resultRecord.getUrlDetails().getDomain())) {
                articleDomainUrlTextView.setVisibility(View.VISIBLE);
                articleDomainUrlTextView.setText(resultRecord.getUrlDetails().getDomain());
            } else {
                articleDomainUrlTextView.setVisibility(View.GONE);
            }
            //share details
            if (TextUtils.isEmpty(getShareDetailText(resultRecord))) {
                articleShareDetailsTextView.setVisibility(View.GONE);
            } else {
                articleShareDetailsTextView.setVisibility(View.VISIBLE);
                articleShareDetailsTextView.setText(getShareDetailText(resultRecord));
            }

            //Article Image
            if (resultRecord.getUrlDetails() != null && !StringUtil.isEmpty(resultRecord.getUrlDetails().getImage())) {
                articleImageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(resultRecord.getUrlDetails().getImage(), articleImageView, options);
            } else {
                articleImageView.setVisibility(View.GONE);
            }
            // The button always reflects the record's current isArticleShared flag, so a delayed
            // notifyItemChanged redraws it in the published state.
            renderArticleSharedStatus(resultRecord.isArticleShared());
        }

        //Rendering share status of an article
        private void renderArticleSharedStatus(boolean isSharedSuccessfully) {
            // Both branches set text, icon, text color and background, so a recycled button never
            // mixes the two states.
            if (isSharedSuccessfully) {
                getArticleShareButton().setText(R.string.published_action_button);
                getArticleShareButton().setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_checked), null, null, null);
                getArticleShareButton().setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.prescription_button_text));
                getArticleShareButton().setBackgroundDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.button_rounded_ju_green));
            } else {
                getArticleShareButton().setText(R.string.share_with_ju_button);
                getArticleShareButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getArticleShareButton().setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.ju_dark_grey));
                getArticleShareButton().setBackgroundDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.button_rounded_light_grey));
            }
        }

        //share details text view composition
        private String getShareDetailText(PrescriptionContentRecoV2.Record record) {

            String shareText = "";

            // A null or empty users array gives an empty string, which hides the share-details
            // view. The first two users are named and the rest are counted, e.g. five users gives
            // "@u1, @u2 and 3 others " followed by the message.
            if (record.getUsers() != null) {
                switch (record.getUsers().length) {
                    case 0:
                        shareText = "";
                        break;
                    case 1:
                        shareText = String.format(Locale.US, "@%s %s", record.getUsers()[0], Synora.getInstance().getString(R.string.shared_liked_along_with_users_message));
                        break;
                    case 2:
                        shareText = String.format(Locale.US, "@%s, @%s %s", record.getUsers()[0], record.getUsers()[1],
                                Synora.getInstance().getString(R.string.shared_liked_along_with_users_message));
                        break;
                    default:
                        shareText = String.format(Locale.US, "@%s, @%s and %d others %s", record.getUsers()[0], record.getUsers()[1], record
                                        .getUsers().length - 2,
                                Synora.getInstance().getString(R.string.shared_liked_along_with_users_message));
                        break;
                }
            }

            return shareText;
        }
    }
}
