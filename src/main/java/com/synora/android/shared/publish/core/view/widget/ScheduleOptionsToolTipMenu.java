/*
 * Shows a popup of post-time choices over a dimmed, highlighted backdrop, with an arrow pointing
 * at the host view and two pages built from the same list layout. showToolTip always fills the
 * outer page from the full option list. When PublishPostUtil yields a nested option set, it fills
 * the inner page too and opens on it if that set already has a selected option. Picking an outer
 * option of type NONE slides to the inner page; any other pick, and every inner pick, goes to the
 * Callback, and the inner back button slides back to the outer page. The arrow coordinates saved
 * by showToolTip are the pivot for both the open and close scale animations.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.view.widget.adapter.ScheduleOptionsAdapter;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

public class ScheduleOptionsToolTipMenu extends ScheduleOptionsMenu {

    /**
     * Receives final picks, back-button presses on the outer page, and the popup's dismissal.
     */
    public interface Callback {
        void onPostTimeOptionSelected(PostTimeOption.Option option);

        void onTitleBackButtonClicked();
        void onScheduleOptionsToolTipDismiss();
    }

    @BindView(R.id.outer_content)
    View outerContent;
    @BindView(R.id.inner_content)
    View innerContent;
    @BindView(R.id.tool_tip_container)
    LinearLayout toolTipContainer;
    @BindView(R.id.tooltip_background)
    HighlighterFrameLayout toolTipBackground;
    @BindView(R.id.tooltip_arrow)
    ImageView toolTipArrow;
    @BindView(R.id.content_container)
    CardView tooltipContentContainer;

    private Context context;
    /**
     * Holds a resolved color int, not the resource id the constructor receives; both adapters get
     * this value.
     */
    private int accentColor;

    /**
     * Arrow position in pixels, copied from showToolTip and used as the absolute pivot of the open
     * and close scale animations.
     */
    private int tooltipArrowPositionX;
    private int tooltipArrowPositionY;
    private Callback callback;
    /**
     * Created only when a nested option set exists, so it may be null; outerAdapter is rebuilt on
     * every showToolTip.
     */
    private ScheduleOptionsAdapter innerAdapter;
    private ScheduleOptionsAdapter outerAdapter;

    public ScheduleOptionsToolTipMenu(Context context, int accentColor) {
        super(context);
        this.context = context;
        this.accentColor = ContextCompat.getColor(context, accentColor);
        init();
    }

    /**
     * Uses toolTipBackground, toolTipContainer and bgDrawable, so they must already be set when
     * the constructor calls it. It forwards the dismiss event to the callback only when one is
     * set. It also makes the container, whose taps close the popup, fill the popup's height.
     */
    private void init() {
        toolTipBackground.setBackground(bgDrawable);
        setTooltipDismissListener(new OnDismissListener() {
            @Override
            public void onScheduleSelectionMenuDismiss() {
                if (callback != null) callback.onScheduleOptionsToolTipDismiss();
            }
        });

        toolTipContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_schedule_options_popup;
    }

    /**
     * Taps on the dimmed backdrop or the surrounding container close the popup with its shrink
     * animation.
     */
    @OnClick({R.id.tooltip_background, R.id.tool_tip_container})
    public void onToolTipBackgroundClicked() {
        close();
    }

    /**
     * Having a click handler, even an empty one, makes the card take its own taps, so tapping the
     * options area does not run the closing handler.
     */
    @OnClick(R.id.content_container)
    public void onTooltipContentClicked() {
    }

    /**
     *
     * @param postTimeOption entire option list
     * @param host View on which menu will be anchored
     * @param toolTipHighlightView Part of view that should be highlighted
     * @param gravity gravity used to place the tooltip
     * @param arrowMarginLeft arrow positioning
     */
    public void showToolTip(PostTimeOption postTimeOption, View host, View toolTipHighlightView, int gravity, int arrowMarginLeft, int arrowMarginTop, Callback callback)
    {
        // The callback is stored before rendering because the adapters' click listeners and the
        // back buttons read it later.
        this.callback = callback;
        tooltipArrowPositionX = arrowMarginLeft;
        tooltipArrowPositionY = arrowMarginTop;

        // Null when there is no nested option set; then only the outer page is built, and
        // innerAdapter keeps whatever it held before.
        PostTimeOption innerPostTimeOption = PublishPostUtil.getInnerPostTimeOption(postTimeOption);

        renderOuterContent(postTimeOption);

        PostTimeOption.Option selectedPostTimeOption = null;

        if(innerPostTimeOption!=null) {
            renderInnerContent(innerPostTimeOption);
            selectedPostTimeOption = PublishPostUtil.getSelectedPostTimeOption(innerPostTimeOption);
        }

        // Exactly one page ends up visible: the inner page when the nested set has a selected
        // option, otherwise the outer one. onBackPressed relies on this.
        if(selectedPostTimeOption!=null) {
            outerContent.setVisibility(View.GONE);
            showContentWithAdjustedHeight(innerContent);
        }
        else {
            showContentWithAdjustedHeight(outerContent);
            innerContent.setVisibility(View.GONE);
        }

        // The arrow margins read host.getHeight(), so the host must already be laid out when this
        // is called.
        show(host, gravity);

        toolTipBackground.setHighlightView(toolTipHighlightView);

        setLayoutParams(host, arrowMarginLeft);
    }

    private void renderOuterContent(PostTimeOption postTimeOptions)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        final RecyclerView recyclerView = (RecyclerView) outerContent.findViewById(R.id.schedule_options_rv);
        recyclerView.setLayoutManager(layoutManager);

        outerAdapter = new ScheduleOptionsAdapter(postTimeOptions.getOptions(), accentColor, new ScheduleOptionsAdapter.OnScheduleOptionsListener() {
            @Override
            public void onScheduleOptionClicked(PostTimeOption.Option option) {
                // Type NONE drills down: the outer page is hidden and the inner page is shown and
                // slides in. Any other type is a final pick reported to the callback.
                if(option.getType() != PostTimeOption.Option.Type.NONE)
                    ScheduleOptionsToolTipMenu.this.callback.onPostTimeOptionSelected(option);
                else {
                    outerContent.setVisibility(View.GONE);
                    showContentWithAdjustedHeight(innerContent);

                    Animation slideLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.publish_tooltip_content_slide_enter_end);
                    innerContent.startAnimation(slideLeftAnimation);
                }
            }
        });

        // A value of -1 means nothing is selected and the list stays at the top; otherwise it
        // scrolls so the selected row is in view.
        int selectedOptionPosition = PublishPostUtil.getSelectedOptionPosition(postTimeOptions);
        if(selectedOptionPosition !=-1) {
            layoutManager.scrollToPosition(selectedOptionPosition);
        }

        TextViewPlus toolTipTitleBackBtn = (TextViewPlus) outerContent.findViewById(R.id.title_back_btn);
        // The outer back button hands control to the callback instead of changing pages.
        toolTipTitleBackBtn.setOnClickListener(view -> handleOuterContentBackPress());

        recyclerView.setAdapter(outerAdapter);

        renderTooltipTitle(postTimeOptions, outerContent);
    }

    private void renderInnerContent(PostTimeOption postTimeOptions)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        final RecyclerView recyclerView = innerContent.findViewById(R.id.schedule_options_rv);
        recyclerView.setLayoutManager(layoutManager);

        // Inner picks are always final and go straight to the callback.
        innerAdapter = new ScheduleOptionsAdapter(postTimeOptions.getOptions(), accentColor, new ScheduleOptionsAdapter.OnScheduleOptionsListener() {
            @Override
            public void onScheduleOptionClicked(PostTimeOption.Option option) {
                ScheduleOptionsToolTipMenu.this.callback.onPostTimeOptionSelected(option);
            }
        });

        int selectedOptionPosition = PublishPostUtil.getSelectedOptionPosition(postTimeOptions);
        if(selectedOptionPosition !=-1) {
            layoutManager.scrollToPosition(selectedOptionPosition);
        }

        TextViewPlus toolTipTitleBackBtn = (TextViewPlus) innerContent.findViewById(R.id.title_back_btn);
        toolTipTitleBackBtn.setOnClickListener(view -> handleInnerContentBackPress());

        recyclerView.setAdapter(innerAdapter);

        renderTooltipTitle(postTimeOptions, innerContent);
    }

    private void renderTooltipTitle(PostTimeOption options, View toolTipContentView)
    {
        int defaultMargin = (int) context.getResources().getDimension(R.dimen.screen_dimen_eight);

        RelativeLayout titleContainer = toolTipContentView.findViewById(R.id.title_container);
        TextViewPlus title = toolTipContentView.findViewById(R.id.title);
        RecyclerView scheduleOptionsRv = toolTipContentView.findViewById(R.id.schedule_options_rv);

        // With a title, the header is shown and the list needs only bottom padding. Without one,
        // the header is hidden and the list gets the same screen_dimen_eight padding on top as
        // well.
        if(!StringUtil.isEmpty(options.getTitle())){
            titleContainer.setVisibility(View.VISIBLE);
            title.setText(options.getTitle());
            scheduleOptionsRv.setPadding(0, 0, 0, defaultMargin);
        }
        else {
            titleContainer.setVisibility(View.GONE);
            scheduleOptionsRv.setPadding(0, defaultMargin, 0, defaultMargin);
        }
    }

    private void handleOuterContentBackPress()
    {
        callback.onTitleBackButtonClicked();
    }

    /**
     * Plays the slide-out on the inner page and swaps to the outer page only in onAnimationEnd, so
     * the inner page stays visible for the whole animation.
     */
    private void handleInnerContentBackPress()
    {
        Animation slideRightAnimation = AnimationUtils.loadAnimation(context, R.anim.publish_tooltip_content_slide_exit_end);
        slideRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                innerContent.setVisibility(View.GONE);
                showContentWithAdjustedHeight(outerContent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        innerContent.startAnimation(slideRightAnimation);
    }

    public void show(View host, int gravity)
    {
        // Grows the container from 60% to 100% over 100 ms, pivoting on the saved arrow point. The
        // background transition runs over 200 ms, and the popup is placed on the host with the
        // given gravity and no offset.
        Animation anim = new ScaleAnimation(0.6f, 1.00f, 0.6f, 1.00f, Animation.ABSOLUTE, tooltipArrowPositionX, Animation.ABSOLUTE, tooltipArrowPositionY);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(100);
        toolTipContainer.startAnimation(anim);

        bgDrawable.startTransition(200);
        bgDrawable.setCrossFadeEnabled(true);

        showAtLocation(host, gravity, 0, 0); //menu positioning
    }

    private void setLayoutParams(View host, int arrowMarginLeft) {
        // Half the 24 dp arrow width is subtracted so the arrow's centre, not its edge, lands at
        // arrowMarginLeft. Example at 72 px for 24 dp, with arrowMarginLeft 300 on a 1080 px
        // screen: the LTR branch gives a left margin of 300 − 36 = 264. For an RTL host the start
        // margin is 1080 − 300 − 36 = 744.
        int arrowWidth = DeviceUtil.convertDpToPixel(24);
        ViewGroup.MarginLayoutParams arrowLayoutParams = (LinearLayout.LayoutParams) toolTipArrow.getLayoutParams();
        if(DeviceUtil.isRTLSupported()) {
            // The bottom margin equals the host's height plus 12 dp, in both branches.
            arrowLayoutParams.setMargins(0, 0, 0, host.getHeight() + DeviceUtil.convertDpToPixel(12));
            int marginStart = arrowMarginLeft;
            if(!DeviceUtil.isLTRLayout(host)) {
                marginStart = DeviceUtil.getScreenWidth() - marginStart;
            }
            marginStart = marginStart - arrowWidth / 2;
            arrowLayoutParams.setMarginStart(marginStart);
        }
        else {
            arrowLayoutParams.setMargins(arrowMarginLeft - arrowWidth / 2, 0, 0, host.getHeight() + DeviceUtil.convertDpToPixel(12));
        }
        toolTipArrow.setLayoutParams(arrowLayoutParams);
    }

    private void showContentWithAdjustedHeight(View contentView) {
        contentView.setVisibility(View.VISIBLE);
        adjustMaxContentHeight(contentView);
    }

    private void adjustMaxContentHeight(View contentView) {
        // Runs after the next layout pass so getHeight reflects the page just made visible. A page
        // at or above 364 dp is fixed to that height; a shorter one wraps its content.
        final int maxHeight = DeviceUtil.convertDpToPixel(364);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (contentView.getHeight() >= maxHeight) {
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    contentView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Rebinds both lists after their data changes. outerAdapter exists only after showToolTip has
     * run, so call this afterwards.
     */
    public void refreshTooltip() {
        outerAdapter.notifyDataSetChanged();
        if (innerAdapter != null) {
            innerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if the popup is not showing. Otherwise it shrinks toward the arrow point over
     * 100 ms and calls dismiss only when that animation ends, while the background reverses over
     * 200 ms.
     */
    public void close() {
        if(isShowing()) {
            Animation anim = new ScaleAnimation(1.00f, 0.6f, 1.00f, 0.6f, Animation.ABSOLUTE, tooltipArrowPositionX, Animation.ABSOLUTE, tooltipArrowPositionY);
            anim.setFillAfter(true);
            anim.setDuration(100);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            toolTipContainer.startAnimation(anim);

            bgDrawable.reverseTransition(200);
        }
    }

    /**
     * Returns a color resource id, not a resolved color.
     */
    @Override
    public int getBackgroundColor() {
        return R.color.black_69;
    }

    /**
     * Ignored until a callback is set. A visible outer page means the top level, so the press goes
     * to the callback; otherwise the inner page slides back to the outer one.
     */
    public void onBackPressed() {
        if (callback != null) {
            if (outerContent.getVisibility() == View.VISIBLE) {
                handleOuterContentBackPress();
            } else {
                handleInnerContentBackPress();
            }
        }
    }
}
