/*
 * Renders a chat conversation in a RecyclerView, choosing one of four holder kinds per message.
 * Generic bubbles carry an optional photo and action button, and hero cards carry a photo, text
 * and a grid of action buttons. Report cards show per-account metrics, and a plain text row serves
 * unread and date separator entries. The three card-like holders share BaseMessageViewHolder,
 * whose bindView either shows a typing indicator or aligns the bubble to a share of the screen
 * width, then calls the subclass to fill its content. Every holder reads the adapter's messages
 * list by position, and taps on photos, buttons and quick report links go to the
 * OnMessageActionClickListener with the action and the message id.
 */
package com.synora.android.firebot.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synora.android.R;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.message.DateSeparatorMessage;
import com.synora.android.firebot.model.message.GenericMessage;
import com.synora.android.firebot.model.message.HeroCardMessage;
import com.synora.android.firebot.model.message.ReportCardMessage;
import com.synora.android.firebot.model.message.UnreadMessage;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.model.Style;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.utils.EmojiUtils;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenQuickReportsAction;

import java.util.EnumSet;
import java.util.List;

public class ChatMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used by the holders for resources, colours, drawables and button inflation; the report card
     * body inflates from its container's own context instead.
     */
    private Context context;
    /**
     * Package-visible and read by every holder's bind and click code through the adapter position;
     * updateMessages replaces the reference rather than changing the list in place.
     */
    List<ChatMessage> messages;
    /**
     * Captured once at construction and used directly as a pixel width: non-justified bubbles,
     * card images and button rows take 67% of it, so a later change of screen width is not seen by
     * this adapter.
     */
    int screenWidth;
    private OnMessageActionClickListener onMessageActionClickListener;

    public ChatMessagesAdapter(Context context, List<ChatMessage> messages, OnMessageActionClickListener actionClickListener) {
        this.context = context;
        this.messages = messages;
        this.screenWidth = DeviceUtil.getScreenWidth();
        this.onMessageActionClickListener = actionClickListener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage.Type type = messages.get(position).getType();
        switch (type) {
            case GENERIC:
                return 0;
            case HERO_CARD:
                return 1;
            case REPORT_CARD:
                return 2;
            case UNREAD:
            case DATE_SEPARATOR:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View messageView;
        switch (viewType) {
            case 0:
                messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_generic_message_layout, parent, false);
                return new GenericMessageViewHolder(messageView);

            case 2:
                messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_report_card_message_layout, parent, false);
                return new ReportCardMessageViewHolder(messageView);
            case 1:
                messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_hero_card_message_layout, parent, false);
                return new HeroCardMessageViewHolder(messageView);
            case 3:
                messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_god_message_layout, parent, false);
                return new GodMessageViewHolder(messageView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // GodMessageViewHolder does not extend BaseMessageViewHolder, so it has its own bindView
        // with no typing or alignment handling.
        if (holder instanceof BaseMessageViewHolder) {
            ((BaseMessageViewHolder) holder).bindView(position);
        } else if (holder instanceof GodMessageViewHolder) {
            ((GodMessageViewHolder) holder).bindView(position);
        }
    }

    /**
     * The old list is diffed against the new one before the field is swapped, and the updates are
     * dispatched after the swap, so rows rebound after the notifications read the new list. An
     * empty list skips the diff and is announced as a full data change.
     */
    public void updateMessages(List<ChatMessage> chatMessages) {
        if(!chatMessages.isEmpty()) {
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                    new ChatMessageDiffCallback(this.messages, chatMessages));
            this.messages = chatMessages;
            diff.dispatchUpdatesTo(this);
        } else {
            this.messages = chatMessages;
            notifyDataSetChanged();
        }
    }

    /**
     * Shared bind flow for the three card-style holders: bindView picks the typing state or real
     * content, and alignLayout sizes and places the bubble using the subclass's containers and
     * margin. The subclass only fills or hides its own content layout. The class is inner, so it
     * reads the adapter's messages, context, screenWidth and listener directly.
     */
    abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

        LinearLayout typingIndicatorContainer;

        BaseMessageViewHolder(View itemView) {
            super(itemView);

            // Found by plain findViewById rather than binding, so each of the three item layouts
            // must contain typing_indicator_container, or the setVisibility calls in bindView meet
            // a null.
            typingIndicatorContainer = itemView.findViewById(R.id.typing_indicator_container);
        }

        void bindView(int position) {
            ChatMessage message = messages.get(position);
            // A typing placeholder is always start-aligned whatever its style says, and its
            // content is hidden; otherwise the style's alignment drives both the layout and the
            // content.
            if(messages.get(position).getStatus() == ChatMessage.Status.TYPING) {
                alignLayout(ChatMessage.Style.Alignment.START);
                typingIndicatorContainer.setVisibility(View.VISIBLE);
                hideMessageContentLayout();
            } else {
                alignLayout(message.getStyle().getAlignment());
                typingIndicatorContainer.setVisibility(View.GONE);
                showMessageContentLayout(position, message.getStyle().getAlignment());
            }
        }

        protected abstract LinearLayout getMainContainer();

        protected abstract LinearLayout getMessageContainer();

        protected abstract int getSideMargin();

        protected abstract void hideMessageContentLayout();

        protected abstract void showMessageContentLayout(int position, ChatMessage.Style.Alignment alignment);

        /**
         * Replaces the message container's layout params on every bind, so sizes from a recycled
         * row's earlier message do not linger. START, END and CENTER give the bubble 67% of
         * screenWidth, for example 1080 becomes 723 after truncation, plus the subclass side
         * margin on the start, end or both sides. JUSTIFIED spans the full width with no margin.
         */
        private void alignLayout(ChatMessage.Style.Alignment alignment) {
            LinearLayout mainContainer = getMainContainer();
            LinearLayout messageContainer = getMessageContainer();
            int width = (int) (screenWidth * 0.67);
            int sideMargin = getSideMargin();
            switch (alignment) {
                case START:
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With RTL support the relative start margin follows the layout direction;
                    // without it a plain left margin is set.
                    if (DeviceUtil.isRTLSupported()) {
                        layoutParams.setMarginStart(sideMargin);
                    } else {
                        layoutParams.setMargins(sideMargin, 0, 0, 0);
                    }
                    messageContainer.setLayoutParams(layoutParams);
                    mainContainer.setGravity(Gravity.START);
                    messageContainer.setGravity(Gravity.START);
                    break;
                case END:
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (DeviceUtil.isRTLSupported()) {
                        layoutParams1.setMarginEnd(sideMargin);
                    } else {
                        layoutParams1.setMargins(0, 0, sideMargin, 0);
                    }
                    messageContainer.setLayoutParams(layoutParams1);
                    mainContainer.setGravity(Gravity.END);
                    messageContainer.setGravity(Gravity.END);
                    break;
                case CENTER:
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(sideMargin, 0, sideMargin, 0);
                    messageContainer.setLayoutParams(layoutParams2);
                    mainContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    messageContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                case JUSTIFIED:
                    // A MATCH_PARENT child leaves no horizontal room to position, so the main
                    // container's gravity is not set for JUSTIFIED.
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams3.setMargins(0, 0, 0, 0);
                    messageContainer.setLayoutParams(layoutParams3);
                    messageContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
            }
        }

        /**
         * Clears any pending Glide load on the view first, so an image requested for the row's
         * earlier message cannot arrive after the rebind. The view is sized to imageWidth by
         * imageHeight, while the image is requested at width by height; the two differ when a hero
         * card caps its visible height. JUSTIFIED media gets square corners. DATA disk caching
         * stores the downloaded source rather than resized results.
         */
        void renderMedia(RoundedImageView mediaView, Photo photo, @ColorRes int strokeColor, @ColorRes int bgColor, ChatMessage.Style.Alignment alignment, int width, int height, int imageWidth, int imageHeight) {
            Glide.with(mediaView).clear(mediaView);

            int stroke = (int) context.getResources().getDimension(R.dimen.screen_padding_one);
            int cornerRadius = (int) context.getResources().getDimension(R.dimen.corner_radius_large);
            if (alignment == ChatMessage.Style.Alignment.JUSTIFIED) {
                cornerRadius = 0;
            }
            mediaView.setCornerRadius(cornerRadius);

            // Mutates the existing params object, keeping whatever parent-specific params type the
            // layout gave the view.
            final ViewGroup.LayoutParams params = mediaView.getLayoutParams();
            params.width = imageWidth;
            params.height = imageHeight;
            mediaView.setLayoutParams(params);

            // One stroked, filled drawable serves as both placeholder and error image, coloured
            // from the two colour resources passed in.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(stroke, ContextCompat.getColor(context, strokeColor));
            drawable.setColor(ContextCompat.getColor(context, bgColor));

            Glide.with(context)
                    .load(photo.getUrl())
                    .placeholder(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(drawable)
                    .override(width, height)
                    .into(mediaView);
        }
    }

    /**
     * Renders a report card: a date header, a subtitle and a body with one child view per report
     * item, each holding an account line, metric rows and an optional quick report link. The
     * body's children are reused across binds and only added or removed to match the counts.
     */
    class ReportCardMessageViewHolder extends BaseMessageViewHolder {

        @BindView(R.id.main_container)
        LinearLayout mainContainer;

        @BindView(R.id.reportcard_container)
        LinearLayout reportCardContainer;

        @BindView(R.id.reportcard_layout)
        RelativeLayout reportCardLayout;

        @BindView(R.id.header_title_textview)
        TextView headerTitleTextview;

        @BindView(R.id.header_subtitle_textview)
        TextView headerSubtitleTextview;

        @BindView(R.id.body_layout)
        LinearLayout bodyLayout;
        /**
         * Id of the message last bound to this holder; the quick report click listener reads it at
         * tap time.
         */
        String messageId;

        ReportCardMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected LinearLayout getMainContainer() {
            return mainContainer;
        }

        @Override
        protected LinearLayout getMessageContainer() {
            return reportCardContainer;
        }

        @Override
        protected int getSideMargin() {
            return (int) context.getResources().getDimension(R.dimen.screen_margin_sixteen);
        }

        @Override
        protected void hideMessageContentLayout() {
            reportCardLayout.setVisibility(View.GONE);
        }

        @Override
        protected void showMessageContentLayout(int position, ChatMessage.Style.Alignment alignment) {
            // The cast relies on getItemViewType having sent only REPORT_CARD items to this
            // holder.
            ReportCardMessage message = ((ReportCardMessage) messages.get(position));
            messageId = message.getId();
            reportCardLayout.setVisibility(View.VISIBLE);

            // A positive report timestamp is preferred; zero or a negative value falls back to the
            // time the message was sent.
            if (message.getReportTimestamp() > 0) {
                headerTitleTextview.setText(DateUtil.getDateMonthString(message.getReportTimestamp()));
            } else {
                headerTitleTextview.setText(DateUtil.getDateMonthString(message.getSentTimestamp()));
            }

            // An empty report title falls back to the REPORT_CARD string resource.
            if (!StringUtil.isEmpty(message.getReportTitle())) {
                headerSubtitleTextview.setText(message.getReportTitle());
            } else {
                headerSubtitleTextview.setText(R.string.REPORT_CARD);
            }

            // Newer payloads carry report items in one field and older ones in another; exactly
            // one of the two lists is rendered.
            if (message.hasNewReportItems()) {
                fillReportCardListItem(bodyLayout, message.getReportItems());
            } else {
                fillReportCardListItem(bodyLayout, message.getOldReportItems());
            }
        }

        /**
         * Render the report card view items
         *
         * @param container
         * @param reportItemList
         */
        private void fillReportCardListItem(LinearLayout container, List<ReportCardMessage.ReportItem> reportItemList) {

            // A null list returns before the body is touched, so the body keeps the views of the
            // previous bind.
            if (reportItemList == null) {
                return;
            }

            // Child counts are fixed up before filling, so getChildAt(i) below finds a view for
            // item i, and for metric k of any item that has metrics.
            setContainerHierarchy(container, reportItemList);

            if (container.getContext() == null) {
                return;
            }

            // Item i is drawn into child i; items without metrics still get their account line but
            // no metric rows or action.
            for (int i = 0; i < reportItemList.size(); i++) {

                ReportCardMessage.ReportItem reportItem = reportItemList.get(i);
                View reportItemRootView = container.getChildAt(i);

                showAccountsView(reportItem, reportItemRootView);

                if (reportItem.getMetrics() != null) {
                    LinearLayout containerLayout = (LinearLayout) reportItemRootView.findViewById(R.id.container_linearlayout);
                    showMetricsView(reportItem, containerLayout);
                    // Only OPEN_QUICK_REPORT actions are shown, matching setContainerHierarchy,
                    // which appends the link row only for that type.
                    if (reportItem.getAction() != null && reportItem.getAction().getType().equals(BaseAction.Type.OPEN_QUICK_REPORT)) {
                        showQuickReportActionView((OpenQuickReportsAction) reportItem.getAction(), containerLayout);
                    }

                    // The last item in the list shows no trailing separator line.
                    if (reportItemList.indexOf(reportItem) == reportItemList.size() - 1) {
                        View separatorLine = reportItemRootView.findViewById(R.id.separator_line_break);
                        separatorLine.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Fills the link row that setContainerHierarchy appended after the metrics and sets its
         * title; each bind sets a new listener, replacing the one from the previous bind.
         */
        private void showQuickReportActionView(final OpenQuickReportsAction action, LinearLayout parentActionView) {

            LinearLayout layoutQuickReportAction = (LinearLayout) parentActionView.findViewById(R.id.layout_quick_report_action);
            TextViewPlus tvQuickReportAction = (TextViewPlus) layoutQuickReportAction.findViewById(R.id.tv_quick_reports_action);
            tvQuickReportAction.setText(action.getTitle());

            tvQuickReportAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMessageActionClickListener.onMessageActionClicked(action, messageId);
                }
            });

        }

        /**
         * Metric k is written into child k of the metrics container, whose count was matched
         * beforehand; the quick report row sits after the last metric, so this loop never reaches
         * it. Name and count are the model's display strings, shown without formatting.
         */
        private void showMetricsView(ReportCardMessage.ReportItem reportItem, LinearLayout containerLayout) {

            for (int k = 0; k < reportItem.getMetrics().size(); k++) {

                ReportCardMessage.ReportItem.Metrics reportMetrics = reportItem.getMetrics().get(k);
                View metricsView = containerLayout.getChildAt(k);

                TextView textviewMetricsName = (TextView) metricsView.findViewById(R.id.reportcard_metrics_name);
                TextView textviewMetricsCount = (TextView) metricsView.findViewById(R.id.reportcard_metrics_count);

                textviewMetricsName.setText(reportMetrics.getDisplayName());
                textviewMetricsCount.setText(reportMetrics.getDisplayCount());
            }
        }

        /**
         * The screen name is shown when it is not empty; otherwise the auth name is used.
         */
        private void showAccountsView(ReportCardMessage.ReportItem reportItem, View reportItemView) {

            TextView reportItemTitle = (TextView) reportItemView.findViewById(R.id.reportcard_account_title_textview);
            TextViewPlus thirdPartyIcon = (TextViewPlus) reportItemView.findViewById(R.id.reportcard_account_thirdparty_icon);
            // Items of older payloads carry no account, and then the account line is hidden.
            if (!reportItem.hasNewAuth()) {
                reportItemTitle.setVisibility(View.GONE);
                thirdPartyIcon.setVisibility(View.GONE);
                return;
            }
            ReportCardMessage.ReportItem.Auth auth = reportItem.getAuth();
            reportItemTitle.setVisibility(View.VISIBLE);
            reportItemTitle.setText(!StringUtil.isEmpty(auth.getScreenName()) ? auth.getScreenName() : auth.getAuthName());

            Platform platform = auth.getThirdPartySite();
            // An icon value of -1, or no platform, hides the icon view. Otherwise the icon value
            // is passed to setText and tinted with the first entry of the asset's colours;
            // Color.parseColor throws on a malformed colour string.
            if (platform != null && platform.getAsset().getIcomoonIcon() != -1) {
                thirdPartyIcon.setVisibility(View.VISIBLE);
                thirdPartyIcon.setText(platform.getAsset().getIcomoonIcon());
                thirdPartyIcon.setTextColor(Color.parseColor(platform.getAsset().getColors()[0]));
            } else {
                thirdPartyIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Makes sure the report card body holds one item view per report item and, inside each
         * item, one metrics view per metric (plus the quick report action when there is one).
         *
         * @param container
         * @param reportItemList
         */
        void setContainerHierarchy(LinearLayout container, List<ReportCardMessage.ReportItem> reportItemList) {
            // Inflation uses the container's context, not the adapter's field.
            Context context = container.getContext();
            // Extra item views beyond the list size are removed from the end, and missing ones are
            // inflated and appended. For example, 5 children and 3 items removes 2 views starting
            // at index 3, while 1 child and 3 items inflates 2 more. Existing views are kept, so a
            // recycled row rebinds without re-inflating them.
            if (container.getChildCount() > reportItemList.size()) {
                container.removeViews(reportItemList.size(), container.getChildCount() - reportItemList.size());
            } else {
                for (int i = container.getChildCount(); i < reportItemList.size(); i++) {
                    container.addView(LayoutInflater.from(context).inflate(R.layout.v2_chat_reportcard_item, container, false));
                }
            }

            for (int i = 0; i < reportItemList.size(); i++) {
                ReportCardMessage.ReportItem reportItem = reportItemList.get(i);
                // Items without metrics leave their metrics container untouched, since the fill
                // loop skips it as well.
                if (reportItem.getMetrics() != null) {
                    View reportCardItem = container.getChildAt(i);
                    ViewGroup metricsContainer = (LinearLayout) reportCardItem.findViewById(R.id.container_linearlayout);
                    int desiredMetricsSize = reportItem.getMetrics().size();
                    // A quick report action left last by the previous bind is removed first, so it
                    // is never doubled nor taken for a metric view. Then the same trim-or-grow for
                    // metric views.
                    int childCount = metricsContainer.getChildCount();
                    if (childCount > 0 && metricsContainer.getChildAt(childCount - 1).findViewById(R.id.layout_quick_report_action) != null) {
                        metricsContainer.removeViewAt(childCount - 1);
                    }
                    // For example, 4 metric rows and 2 metrics removes the rows at index 2 and 3,
                    // while 1 row and 3 metrics inflates 2 more.
                    if (metricsContainer.getChildCount() > desiredMetricsSize) {
                        metricsContainer.removeViews(desiredMetricsSize, metricsContainer.getChildCount() - desiredMetricsSize);
                    } else {
                        for (int k = metricsContainer.getChildCount(); k < desiredMetricsSize; k++) {
                            metricsContainer.addView(LayoutInflater.from(context).inflate(R.layout.v2_chat_reportcard_metrics_layout, metricsContainer, false));
                        }
                    }

                    // Appended after the metrics so it is the last child, which is where the check
                    // above looks for it on the next bind.
                    if (reportItem.getAction() != null && reportItem.getAction().getType().equals(BaseAction.Type.OPEN_QUICK_REPORT)) {
                        metricsContainer.addView(LayoutInflater.from(context).inflate(R.layout.v2_chat_report_quickreport_item, metricsContainer, false));
                    }
                }
            }
        }
    }

    /**
     * Renders a hero card: an optional photo sized from its aspect ratio, optional title, subtitle
     * and description, and rows of action buttons laid out on a two-unit grid.
     */
    class HeroCardMessageViewHolder extends BaseMessageViewHolder {

        @BindView(R.id.main_container)
        LinearLayout mainContainer;

        @BindView(R.id.hero_card_container)
        LinearLayout heroCardContainer;

        @BindView(R.id.hero_card_layout)
        RelativeLayout heroCardLayout;

        @BindView(R.id.media_view)
        RoundedImageView mediaView;

        @BindView(R.id.header_title_textview)
        TextViewPlus titleTextview;

        @BindView(R.id.header_subtitle_textview)
        TextViewPlus subtitleTextview;

        @BindView(R.id.desc_textview)
        TextViewPlus descTextview;

        @BindView(R.id.list_container)
        LinearLayout listContainer;

        @BindView(R.id.bottom_padding_view)
        View bottomPaddingView;

        @BindView(R.id.actionbutton_container)
        LinearLayout actionbuttonContainer;

        HeroCardMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected LinearLayout getMainContainer() {
            return mainContainer;
        }

        @Override
        protected LinearLayout getMessageContainer() {
            return heroCardContainer;
        }

        @Override
        protected int getSideMargin() {
            return (int) context.getResources().getDimension(R.dimen.screen_margin_sixteen);
        }

        @Override
        protected void hideMessageContentLayout() {
            heroCardLayout.setVisibility(View.GONE);
            // Cancels any image load, so a typing placeholder never shows the photo of the message
            // the row held before.
            Glide.with(mediaView).clear(mediaView);
        }

        @Override
        protected void showMessageContentLayout(int position, ChatMessage.Style.Alignment alignment) {
            // The cast relies on getItemViewType having sent only HERO_CARD items to this holder.
            HeroCardMessage message = (HeroCardMessage) messages.get(position);
            heroCardLayout.setVisibility(View.VISIBLE);

            // All four sizes stay 0 when there is no photo; they are only passed on when a photo
            // exists.
            int imageWidth = 0;
            int imageHeight = 0;
            int width = 0;
            int height = 0;
            Photo photo = message.getPhoto();
            final ViewGroup.LayoutParams layoutParams = heroCardLayout.getLayoutParams();
            if (photo != null) {
                // Photo dimensions are scaled by display density before the ratio is taken; for
                // example, a 300 by 200 photo at density 3 becomes 900 by 600 with a ratio of 1.5.
                double scale = context.getResources().getDisplayMetrics().density;
                int scaledWidth = (int) (photo.getWidth() * scale);
                int scaledHeight = (int) (photo.getHeight() * scale);
                float aspectRatio = scaledWidth * 1.0f / scaledHeight;
                int maxWidth = (int) (screenWidth * 0.67);
                int maxHeight = (int) context.getResources().getDimension(R.dimen.hero_card_image_max_height);

                // width/height are the requested image size, imageHeight the (possibly capped) view height
                if (alignment == ChatMessage.Style.Alignment.JUSTIFIED) {
                    // JUSTIFIED photos fill the screen width with a height from the ratio and no
                    // cap; for example, width 1080 and ratio 1.5 give 720.
                    width = screenWidth;
                    height = (int) (width / aspectRatio);
                    imageHeight = height;
                } else if (message.isImageOnlyMessage()) {
                    // Image-only cards keep the scaled size unless it is too large: landscape or
                    // square images are capped at 67% of the screen width, and portrait ones at
                    // the max height, with the other side following the ratio. For example, 900 by
                    // 600 on a 1080 screen becomes 723 by 482.
                    width = scaledWidth;
                    height = scaledHeight;
                    if (aspectRatio >= 1) {
                        if (width > maxWidth) {
                            width = maxWidth;
                            height = (int) (width / aspectRatio);
                        }
                    } else if (height > maxHeight) {
                        height = maxHeight;
                        width = (int) (height * aspectRatio);
                    }
                    imageHeight = height;
                } else {
                    // Cards with text take 67% of the screen width, and only the view height is
                    // capped at the max height; the request height stays at the full ratio height.
                    // For example, width 723 and ratio 0.5 request 1446, while the view shows at
                    // most the max height.
                    width = (int) (screenWidth * 0.67);
                    height = (int) (width / aspectRatio);
                    imageHeight = height;
                    if (imageHeight > maxHeight) {
                        imageHeight = maxHeight;
                    }

                }
                imageWidth = width;
                // Clamped to at least 1, so an extreme ratio cannot give a zero height for the
                // request or the view.
                height = Math.max(1, height);
                imageHeight = Math.max(1, imageHeight);
                // With a photo the card wraps its content to hug the image; without one it fills
                // the message container's width.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            heroCardLayout.setLayoutParams(layoutParams);

            //main text
            setBackgroundAndPadding(alignment);
            // The single hasHtmlContent flag governs all three text fields together.
            renderTitle(message.getTitle(), message.hasHtmlContent());
            renderSubtitle(message.getSubTitle(), message.hasHtmlContent());
            renderDescription(message.getDescription(), message.hasHtmlContent());

            List<List<BaseAction>> actionButtons = message.getActions();
            // A null or empty action list hides the button container.
            if (actionButtons != null && actionButtons.size() > 0) {
                actionbuttonContainer.setVisibility(View.VISIBLE);
                fillActionButtons(actionbuttonContainer, messages.get(position).getId(), actionButtons, alignment);
            } else {
                actionbuttonContainer.setVisibility(View.GONE);
            }

            message.getList();
            listContainer.setVisibility(View.GONE);
            if (photo != null) {
                mediaView.setVisibility(View.VISIBLE);
                // Image-only cards round every corner; with text below, only the top corners are
                // rounded.
                EnumSet<RoundedImageView.Corner> corner = message.isImageOnlyMessage() ? RoundedImageView.Corner.ALL : RoundedImageView.Corner.TOP;
                mediaView.setRoundCorners(corner);
                renderMedia(mediaView, message.getPhoto(), R.color.hero_card_image_placeholder_stroke_color, R.color.hero_card_image_placeholder_bg_color, alignment, width, height, imageWidth, imageHeight);
            } else {
                mediaView.setVisibility(View.GONE);
                Glide.with(mediaView).clear(mediaView);
            }
            // The bottom padding view appears only when the message has text.
            if (message.hasText()) {
                bottomPaddingView.setVisibility(View.VISIBLE);
            } else {
                bottomPaddingView.setVisibility(View.GONE);
            }
        }

        /**
         * JUSTIFIED cards get no background and zero padding on the action row; other alignments
         * get the centered bubble drawable.
         */
        private void setBackgroundAndPadding(ChatMessage.Style.Alignment alignment) {
            if (alignment == ChatMessage.Style.Alignment.JUSTIFIED) {
                heroCardLayout.setBackgroundResource(0);
                if (DeviceUtil.isRTLSupported()) {
                    actionbuttonContainer.setPaddingRelative(0, 0, 0, 0);
                } else {
                    actionbuttonContainer.setPadding(0, 0, 0, 0);
                }
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.firebot_message_bg_center);
                heroCardLayout.setBackground(drawable);
            }
        }

        /**
         * An empty title hides the view. Html.fromHtml is used only when the message flags HTML
         * content; otherwise the raw string is shown, tags included.
         */
        void renderTitle(String title, boolean hasHtmlContent) {
            if (StringUtil.isEmpty(title)) {
                titleTextview.setVisibility(View.GONE);
            } else {
                titleTextview.setVisibility(View.VISIBLE);
                if (hasHtmlContent) {
                    titleTextview.setText(Html.fromHtml(title));
                } else {
                    titleTextview.setText(title);
                }
            }
        }

        /**
         * Same rule as renderTitle, applied to the subtitle view.
         */
        void renderSubtitle(String subtitle, boolean hasHtmlContent) {
            if (StringUtil.isEmpty(subtitle)) {
                subtitleTextview.setVisibility(View.GONE);
            } else {
                subtitleTextview.setVisibility(View.VISIBLE);
                if (hasHtmlContent) {
                    subtitleTextview.setText(Html.fromHtml(subtitle));
                } else {
                    subtitleTextview.setText(subtitle);
                }
            }
        }

        /**
         * Same rule as renderTitle, applied to the description view.
         */
        void renderDescription(String description, boolean hasHtmlContent) {
            if (StringUtil.isEmpty(description)) {
                descTextview.setVisibility(View.GONE);
            } else {
                descTextview.setVisibility(View.VISIBLE);
                if (hasHtmlContent) {
                    descTextview.setText(Html.fromHtml(description));
                } else {
                    descTextview.setText(description);
                }
            }
        }

        /**
         * Rebuilds the button grid from scratch on every bind: each inner list becomes one
         * horizontal row appended to parentLayoutView. The row width is the full screen for
         * JUSTIFIED or 67% of it otherwise, minus one gap, and it is split into two units. For
         * example, 1080 wide with a 3 pixel gap gives (1080 - 3) / 2 = 538 per unit. The positions
         * passed to initButton are 1-based.
         */
        private void fillActionButtons(LinearLayout parentLayoutView, String messageId, List<List<BaseAction>> actionListVertical, ChatMessage.Style.Alignment alignment) {
            if (parentLayoutView.getChildCount() > 0)
                parentLayoutView.removeAllViews();
            int gap = (int) context.getResources().getDimension(R.dimen.screen_dimen_one);
            int available_width = alignment == ChatMessage.Style.Alignment.JUSTIFIED ? screenWidth : (int) (screenWidth * 0.67);
            available_width = available_width - (1 * gap);
            int button_width_per_unit = available_width / 2;
            for (int i = 0; i < actionListVertical.size(); i++) {
                final List<BaseAction> actionListHorizontal = actionListVertical.get(i);
                LinearLayout childLayoutView = new LinearLayout(context);
                childLayoutView.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                childLayoutView.setLayoutParams(params);
                for (int j = 0; j < actionListHorizontal.size(); j++) {
                    final BaseAction action = actionListHorizontal.get(j);
                    TextViewPlus textViewPlus = initButton(messageId, action, button_width_per_unit, j + 1, actionListHorizontal.size(), i + 1, actionListVertical.size(), alignment);
                    childLayoutView.addView(textViewPlus);
                }
                parentLayoutView.addView(childLayoutView);
            }
        }

        /**
         * A button spanning w units is w unit widths plus the w - 1 gaps between them, and its
         * start margin covers the offset units plus their gaps, with one extra gap for any button
         * that is not first in its row. For example, unit 538, gap 3, width 2 and offset 0 give a
         * width of 1079 with no margin, while a second button at offset 0 gets a 3 pixel margin.
         * Rows after the first get a one-gap top margin.
         */
        private TextViewPlus initButton(final String messageId, final BaseAction action, int unitWidth, int horizontalOrder, int horizontalListSize, int verticalIndex, int verticalListSize, ChatMessage.Style.Alignment alignment) {
            int gap = DeviceUtil.convertDpToPixel(1);
            int width = action.getStyle().getWidth() * unitWidth + ((action.getStyle().getWidth() - 1) * gap);
            int marginStart = horizontalOrder == 1 ? unitWidth * action.getStyle().getOffset() + (action.getStyle().getOffset() * gap) : unitWidth * action.getStyle().getOffset() + ((action.getStyle().getOffset() + 1) * gap);
            int marginTop = verticalIndex == 1 ? 0 : gap;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root params are ignored and the params
            // set below fully define the button's size.
            View view = inflater.inflate(R.layout.herocard_action_button, null);
            TextViewPlus button = (TextViewPlus) view.findViewById(R.id.action_button);
            button.setText(action.getTitle());
            // Removing the transformation method drops any all-caps transformation, so titles
            // appear exactly as sent.
            button.setTransformationMethod(null);
            // Color.parseColor throws IllegalArgumentException on a malformed font colour string.
            button.setTextColor(Color.parseColor(action.getStyle().getFontColor()));

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            if (DeviceUtil.isRTLSupported()) {
                layoutParam.setMargins(0, marginTop, 0, 0);
                layoutParam.setMarginStart(marginStart);
            } else {
                layoutParam.setMargins(marginStart, marginTop, 0, 0);
            }
            button.setLayoutParams(layoutParam);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left. Only buttons in the last row of a non-JUSTIFIED card get rounded bottom
            // corners: a lone full-width button rounds both, the first button at offset 0 rounds
            // bottom-left in LTR (bottom-right in RTL), and the last button rounds the opposite
            // corner. Middle buttons stay square.
            float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
            int cornerRadius = (int) context.getResources().getDimension(R.dimen.corner_radius_large);
            if (alignment == ChatMessage.Style.Alignment.JUSTIFIED) {
                radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
            } else if (verticalIndex == verticalListSize) {
                if (horizontalListSize == 1 && action.getStyle().getWidth() == 2) {
                    radii = new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
                } else {
                    if (horizontalOrder == 1 && action.getStyle().getOffset() == 0) {
                        if (DeviceUtil.isLTRLayout(context)) {
                            radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius};
                        } else {
                            radii = new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f};
                        }
                    } else if (horizontalOrder == horizontalListSize) {
                        if (DeviceUtil.isLTRLayout(context)) {
                            radii = new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f};
                        } else {
                            radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius};
                        }
                    }
                }
            } else {
                radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
            }
            renderButtonBackground(button, action.getStyle(), radii);
            // Each tap reports the action with the message id captured for this bind.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageActionClickListener.onMessageActionClicked(action, messageId);
                }
            });
            return button;
        }

        /**
         * A gradient with two or more colours draws a gradient, and a one-colour gradient draws
         * that colour. Otherwise the plain background colour is used, then white. Only the
         * plain-colour paths get a pressed state.
         */
        private void renderButtonBackground(TextViewPlus button, Style style, float[] radii) {
            if (style.getBackgroundGradient() != null) {
                if (style.getBackgroundGradient().getColours().size() > 1) {
                    renderBgGradient(button, radii, style.getBackgroundGradient());
                } else {
                    renderBgColor(button, radii, Color.parseColor(style.getBackgroundGradient().getColours().get(0)));
                }
            } else if (style.getBackgroundColor() != null) {
                renderBgColor(button, radii, Color.parseColor(style.getBackgroundColor()));
            } else {
                renderBgColor(button, radii, ContextCompat.getColor(context, R.color.white));
            }
        }

        private void renderBgGradient(TextViewPlus button, float[] radii, BackgroundGradient backgroundGradient) {
            // Each colour string is parsed in list order, so the gradient runs from the first
            // entry to the last.
            int[] colors = new int[backgroundGradient.getColours().size()];
            for (int i = 0; i < backgroundGradient.getColours().size(); i++) {
                colors[i] = Color.parseColor(backgroundGradient.getColours().get(i));
            }

            // Only angles 45 and 90 are recognised, as bottom-left to top-right and bottom to top;
            // every other angle falls back to left to right.
            GradientDrawable gradientDrawable = getGradientDrawable(radii, colors, backgroundGradient.getAngle() == 45 ? GradientDrawable.Orientation.BL_TR :
                    (backgroundGradient.getAngle() == 90 ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.LEFT_RIGHT));
            button.setBackgroundDrawable(gradientDrawable);
        }

        private GradientDrawable getGradientDrawable(float[] radii, int[] colors, GradientDrawable.Orientation orientation) {
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadii(radii);
            return gradientDrawable;
        }

        private void renderBgColor(TextViewPlus button, float[] radii, int backgroundColor) {
            StateListDrawable stateListDrawable = getStateDrawable(radii, backgroundColor);
            button.setBackgroundDrawable(stateListDrawable);
        }

        private StateListDrawable getStateDrawable(float[] radii, int backgroundColor) {
            // 179 is 70% of 255 rounded, so a pressed button shows its background at 70% opacity.
            int high_opacity = 179; // 70%

            int colorDisable = ColorUtils.setAlphaComponent(backgroundColor, high_opacity);

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The pressed entry must come before the empty state set, because a StateListDrawable
            // uses the first matching entry and the empty set matches every state.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getShapeDrawable(radii, colorDisable));
            stateListDrawable.addState(new int[]{}, getShapeDrawable(radii, backgroundColor));
            return stateListDrawable;
        }

        private GradientDrawable getShapeDrawable(float[] radii, int backgroundColor) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadii(radii);
            shape.setColor(backgroundColor);
            return shape;
        }

        /**
         * Called through the binding's debouncing listener. A position of NO_POSITION means the
         * holder no longer maps to an adapter item, and the tap is dropped; a photo with no action
         * does nothing.
         */
        @OnClick(R.id.media_view)
        void onMediaClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                HeroCardMessage heroCardMessage = (HeroCardMessage) messages.get(position);
                if (heroCardMessage.getPhoto().getAction() != null) {
                    onMessageActionClickListener.onMessageActionClicked(heroCardMessage.getPhoto().getAction(), heroCardMessage.getId());
                }
            }
        }
    }

    /**
     * Renders a plain chat bubble: an optional photo on top, optional text, and an optional action
     * button, for which the text reserves end padding. Emoji-only text is drawn large with no
     * bubble background.
     */
    class GenericMessageViewHolder extends BaseMessageViewHolder {

        @BindView(R.id.main_container)
        LinearLayout mainContainer;

        @BindView(R.id.generic_message_container)
        LinearLayout genericMessageContainer;

        @BindView(R.id.generic_message_layout)
        RelativeLayout genericMessageLayout;

        @BindView(R.id.media_view)
        RoundedImageView mediaView;

        @BindView(R.id.message_textview)
        TextViewPlus messageTextView;

        @BindView(R.id.action_btn)
        ImageView actionBtn;

        GenericMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected LinearLayout getMainContainer() {
            return mainContainer;
        }

        @Override
        protected LinearLayout getMessageContainer() {
            return genericMessageContainer;
        }

        @Override
        protected int getSideMargin() {
            // Generic bubbles use screen_margin, while both card holders use
            // screen_margin_sixteen.
            return (int) context.getResources().getDimension(R.dimen.screen_margin);
        }

        @Override
        protected void hideMessageContentLayout() {
            genericMessageLayout.setVisibility(View.GONE);
            // Cancels any image load, so the typing placeholder never shows a photo from the row's
            // previous message.
            Glide.with(mediaView).clear(mediaView);
        }

        @Override
        protected void showMessageContentLayout(int position, ChatMessage.Style.Alignment alignment) {
            // The cast relies on getItemViewType having sent only GENERIC items to this holder.
            GenericMessage message = (GenericMessage) messages.get(position);
            genericMessageLayout.setVisibility(View.VISIBLE);
            setBackgroundAndTextColor(message, alignment);

            Photo photo = message.getPhoto();
            if (photo != null) {
                mediaView.setVisibility(View.VISIBLE);
                int strokeColor;
                int bgColor;
                // END bubbles use the right-side placeholder colours; START, CENTER and JUSTIFIED
                // all use the left-side ones.
                if (alignment == ChatMessage.Style.Alignment.END) {
                    strokeColor = R.color.right_generic_message_placeholder_stroke_color;
                    bgColor = R.color.right_generic_message_placeholder_bg_color;
                } else {
                    strokeColor = R.color.left_generic_message_placeholder_stroke_color;
                    bgColor = R.color.left_generic_message_placeholder_bg_color;
                }
                // The raw photo size serves only for the ratio, and the image always fills the
                // bubble width. For example, 400 by 300 gives a ratio of 1.33, and at 723 wide a
                // height of 542, never below 1.
                float aspectRatio = photo.getWidth() * 1.0f / photo.getHeight();
                int maxWidth = alignment == ChatMessage.Style.Alignment.JUSTIFIED ? screenWidth : (int) (screenWidth * 0.67);
                int width = maxWidth;
                int height = Math.max(1, (int) (maxWidth / aspectRatio));
                mediaView.setRoundCorners(RoundedImageView.Corner.TOP);
                // View size and request size are the same here, so nothing is capped.
                renderMedia(mediaView, message.getPhoto(), strokeColor, bgColor, alignment, maxWidth, height, width, height);
            } else {
                mediaView.setVisibility(View.GONE);
                Glide.with(mediaView).clear(mediaView);
            }
            if (!StringUtil.isEmpty(message.getText())) {
                messageTextView.setVisibility(View.VISIBLE);
                renderText(message);
            } else {
                messageTextView.setVisibility(View.GONE);
            }

            // With an action, the text gets end padding as wide as the action button, so it does
            // not run beneath it; without one the padding returns to zero, which resets a recycled
            // row.
            if (message.getAction() == null) {
                messageTextView.setPadding(0, 0, 0, 0);
                actionBtn.setVisibility(View.GONE);
            } else {
                int sensitiveArea = (int) context.getResources().getDimension(R.dimen.firebot_message_action_button_width);
                if (DeviceUtil.isRTLSupported()) {
                    messageTextView.setPaddingRelative(0, 0, sensitiveArea, 0);
                } else {
                    messageTextView.setPadding(0, 0, sensitiveArea, 0);
                }
                actionBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * START and CENTER use dark text with pink links, END uses white text with yellow links,
         * and each has its own bubble drawable. For JUSTIFIED the colours follow the sender,
         * FIREBOT or USER.
         */
        private void setBackgroundAndTextColor(GenericMessage message, ChatMessage.Style.Alignment alignment) {
            Drawable background = null;
            switch (alignment) {
                case START:
                    background = ContextCompat.getDrawable(context, R.drawable.firebot_message_bg_start);
                    messageTextView.setTextColor(ContextCompat.getColor(context, R.color.dark_whale_90));
                    messageTextView.setLinkTextColor(ContextCompat.getColor(context, R.color.pink));
                    break;
                case END:
                    background = ContextCompat.getDrawable(context, R.drawable.firebot_message_bg_end);
                    messageTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    messageTextView.setLinkTextColor(ContextCompat.getColor(context, R.color.very_yellow));
                    break;
                case CENTER:
                    background = ContextCompat.getDrawable(context, R.drawable.firebot_message_bg_center);
                    messageTextView.setTextColor(ContextCompat.getColor(context, R.color.dark_whale_90));
                    messageTextView.setLinkTextColor(ContextCompat.getColor(context, R.color.pink));
                    break;
                case JUSTIFIED:
                    if (message.getFrom() == ChatMessage.From.FIREBOT) {
                        genericMessageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.firebot_received_message_bg_color));
                        messageTextView.setTextColor(ContextCompat.getColor(context, R.color.dark_whale_90));
                        messageTextView.setLinkTextColor(ContextCompat.getColor(context, R.color.pink));
                    } else if (message.getFrom() == ChatMessage.From.USER) {
                        genericMessageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.firebot_sent_message_bg_color));
                        messageTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        messageTextView.setLinkTextColor(ContextCompat.getColor(context, R.color.very_yellow));
                    }
                    break;
            }

            // Emoji-only messages get no bubble background.
            Drawable messageBackgroundDrawable = isEmojiOnlyMessage(message) ? null : background;
            setMessageBackground(messageBackgroundDrawable);
        }

        private void setMessageBackground(Drawable background) {
            genericMessageLayout.setBackground(background);
        }

        /**
         * The font size is set before the text on every bind, so a recycled row never keeps the
         * previous message's size.
         */
        private void renderText(GenericMessage message) {
            updateFontSizeForEmojiOnlyMessage(message);

            if (message.hasHtmlContent()) {
                messageTextView.setText(Html.fromHtml(message.getText()));
            } else {
                messageTextView.setText(message.getText());
            }
        }

        /**
         * Emoji-only text is drawn at 28sp and everything else at 16sp.
         */
        private void updateFontSizeForEmojiOnlyMessage(GenericMessage message) {
            if (isEmojiOnlyMessage(message)) {
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            } else {
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        /**
         * Emoji-only means no photo, only emoji characters, and at most four of them; for example,
         * three emoji qualify and five do not.
         */
        private boolean isEmojiOnlyMessage(GenericMessage message) {
            return message.getPhoto() == null && EmojiUtils.containsOnlyEmoji(message.getText()) && EmojiUtils.getEmojiCount(message.getText()) <= 4;
        }

        /**
         * Same as the hero card media tap: dropped without a valid position, ignored when the
         * photo has no action.
         */
        @OnClick(R.id.media_view)
        void onMediaClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                GenericMessage genericMessage = (GenericMessage) messages.get(position);
                if (genericMessage.getPhoto().getAction() != null) {
                    onMessageActionClickListener.onMessageActionClicked(genericMessage.getPhoto().getAction(), genericMessage.getId());
                }
            }
        }

        /**
         * The button is shown only when the message has an action, so a tap reports that action
         * with the message id; taps without a valid position are dropped.
         */
        @OnClick(R.id.action_btn)
        void onActionButtonClicked() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                GenericMessage genericMessage = (GenericMessage) messages.get(position);
                onMessageActionClickListener.onMessageActionClicked(genericMessage.getAction(), genericMessage.getId());
            }
        }
    }

    /**
     * Plain text row used for view type 3. It has no typing indicator or alignment handling and
     * exposes its constructor and bindView publicly.
     */
    public class GodMessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.message_textview)
        TextViewPlus messageTextView;

        public GodMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the text from whichever of GenericMessage, UnreadMessage or DateSeparatorMessage
         * the item is; any other class leaves the text from the previous bind in place.
         */
        public void bindView(int position) {
            if (messages.get(position) instanceof GenericMessage) {
                GenericMessage god = (GenericMessage) messages.get(position);
                messageTextView.setText(god.getText());
            } else if (messages.get(position) instanceof UnreadMessage) {
                UnreadMessage unread = (UnreadMessage) messages.get(position);
                messageTextView.setText(unread.getText());
            } else if (messages.get(position) instanceof DateSeparatorMessage) {
                DateSeparatorMessage date = (DateSeparatorMessage) messages.get(position);
                messageTextView.setText(date.getText());
            }
        }
    }

    /**
     * Single callback for every tap the adapter handles: photo actions, generic action buttons,
     * hero card buttons and quick report links, each with the id of the message it belongs to.
     */
    public interface OnMessageActionClickListener {
        void onMessageActionClicked(BaseAction action, String messageId);
    }
}
