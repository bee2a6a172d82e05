/*
 * Shows a list of timeline post options in a popup tooltip that points at a reference view and
 * highlights another view. showToolTip stores the callback and arrow coordinates first, because
 * rendering, the open animation, the popup location, arrow placement and the posted height
 * adjustment all read them. The arrow X and Y set where the arrow sits and whether it points up or
 * down, and they are the pivot for both the scale-in and scale-out animations. A selected option
 * and the menu's dismissal are both reported through the Callback, and close plays the shrink
 * animation before dismissing.
 */
package com.synora.android.shared.publish.timeline.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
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
import com.synora.android.shared.publish.core.view.widget.HighlighterFrameLayout;
import com.synora.android.shared.publish.timeline.view.adapter.TimelinePostOptionsAdapter;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class TimelinePostOptionsToolTipMenu extends TimelinePostOptionsMenu {

    @BindView(R.id.tooltip_background)
    public HighlighterFrameLayout toolTipBackground;

    @BindView(R.id.tool_tip_container)
    public LinearLayout toolTipContainer;

    @BindView(R.id.content_container)
    public CardView contentContainer;

    @BindView(R.id.tooltip_arrow)
    public ImageView toolTipArrow;

    @BindView(R.id.tooltip_up_arrow)
    public ImageView toolTipUpwardArrow;

    @BindView(R.id.outer_content)
    public View outerContent;

    @BindView(R.id.inner_content)
    public View innerContent;

    public Callback callback;

    public TimelinePostOptionsAdapter outerAdapter;

    /**
     * Screen coordinates of the arrow tip, shared by show, close, setLayoutParams and the posted
     * runnable in adjustMaxContentHeight.
     */
    public int tooltipArrowPositionX;
    public int tooltipArrowPositionY;
    public Context context;
    public int accentColor;

    public TimelinePostOptionsToolTipMenu(Context context, int accentColor) {
        super(context);
        this.context = context;
        // The constructor takes a colour resource id, but the field keeps the resolved colour int
        // that the adapter receives.
        this.accentColor = ContextCompat.getColor(context, accentColor);

        // init reads the bound views and bgDrawable, so it relies on both being ready by the time
        // the constructor calls it.
        init();
    }

    public final void init() {
        toolTipBackground.setBackground(bgDrawable);

        // Every dismissal of the menu reaches the callback here, including the one at the end of
        // close's animation; nothing is reported while no callback is set.
        setTooltipDismissListener(new OnDismissListener() {
            @Override
            public void onPostOptionsMenuDismiss() {
                if (null != callback) {
                    callback.onPostOptionsToolTipDismiss();
                }
            }
        });
    }

    public final void hideTooltipTitle(View contentView) {
        int padding = (int) context.getResources().getDimension(R.dimen.screen_dimen_eight);

        RelativeLayout titleContainer = (RelativeLayout) contentView.findViewById(R.id.title_container);
        TextViewPlus title = (TextViewPlus) contentView.findViewById(R.id.title);
        RecyclerView scheduleOptionsRecycler = (RecyclerView) contentView.findViewById(R.id.schedule_options_rv);

        // Only the title row is hidden; the list gets vertical padding of screen_dimen_eight
        // instead, so its first and last rows do not touch the card's edges.
        titleContainer.setVisibility(View.GONE);

        scheduleOptionsRecycler.setPadding(0, padding, 0, padding);
    }

    public void showToolTip(List<TimelinePostOptions> postOptionsList, View referenceView,
                            View highlightView, int referenceViewGravity,
                            int scheduleToolTipArrowPositionX, int scheduleToolTipArrowPositionY,
                            Callback callback) {

        // These must be stored before the calls below, since show uses the coordinates for its
        // pivot and location, and the adapter listener forwards selections to this callback.
        this.callback = callback;
        this.tooltipArrowPositionX = scheduleToolTipArrowPositionX;
        this.tooltipArrowPositionY = scheduleToolTipArrowPositionY;

        renderContent(postOptionsList);
        showContentWithAdjustedHeight(outerContent, referenceView);
        // Only the outer list is shown; the inner content view stays hidden.
        innerContent.setVisibility(View.GONE);
        show(referenceView, referenceViewGravity);

        toolTipBackground.setHighlightView(highlightView);

        // Arrows are positioned after the popup is shown, using the reference view's current
        // height.
        setLayoutParams(referenceView, scheduleToolTipArrowPositionX);
    }

    public final void renderContent(List<TimelinePostOptions> sceduleOptionsList) {
        // A new adapter is built on every call, so the list always shows the latest options and
        // their clicks go to the current callback.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        RecyclerView scheduleOptionsRecycler = (RecyclerView) outerContent.findViewById(R.id.schedule_options_rv);
        scheduleOptionsRecycler.setLayoutManager(layoutManager);

        outerAdapter = new TimelinePostOptionsAdapter(sceduleOptionsList, accentColor, new TimelinePostOptionsAdapter.OnPostOptionsListener() {
            @Override
            public void onPostOptionClicked(TimelinePostOptions post) {
                callback.onPostOptionSelected(post);
            }
        });
        scheduleOptionsRecycler.setAdapter(outerAdapter);
        hideTooltipTitle(outerContent);
    }

    public void show(View referenceView, int referenceViewGravity) {
        // Grows from 60% to full size around the arrow tip, so the tooltip appears to open out of
        // its arrow; fill-after keeps the full size once the 100 ms run ends.
        Animation anim = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.ABSOLUTE, tooltipArrowPositionX,
                Animation.ABSOLUTE, tooltipArrowPositionY);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(100);
        toolTipContainer.startAnimation(anim);
        bgDrawable.startTransition(200);
        bgDrawable.setCrossFadeEnabled(true);

        // The arrow coordinates also serve as the popup's x and y offsets for the given gravity.
        showAtLocation(referenceView, referenceViewGravity, tooltipArrowPositionX, tooltipArrowPositionY);
    }

    public final void setLayoutParams(View referenceView, int scheduleToolTipArrowPositionX) {
        int arrowWeight = 24;
        // The arrow's width is 24 dp in pixels; half of it is taken off the start margin so the
        // arrow's centre, not its edge, lands on X. If the conversion gives 48, an X of 300 gives
        // a start margin of 276.
        int margins = DeviceUtil.convertDpToPixel(arrowWeight);
        int startMargin = scheduleToolTipArrowPositionX;

        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) toolTipArrow.getLayoutParams();
        if (DeviceUtil.isRTLSupported()) {
            // The downward arrow is pushed up by the reference view's height plus 12 dp so it sits
            // above the anchor.
            arrowParams.setMargins(0, 0, 0, referenceView.getHeight() + (DeviceUtil.convertDpToPixel(12)));

            if (!DeviceUtil.isLTRLayout(referenceView)) {
                // In a right-to-left layout the start edge is the right side, so X is mirrored:
                // with a screen 1080 wide and X 300 the start margin becomes 780, then 756 after
                // the half-width is taken off.
                startMargin = (DeviceUtil.getScreenWidth() - startMargin);
            }
            startMargin -= (margins / 2);
            arrowParams.setMarginStart(startMargin);
        } else {
            startMargin -= (margins / 2);
            arrowParams.setMargins(startMargin, 0, 0,
                    referenceView.getHeight() + (DeviceUtil.convertDpToPixel(12)));
        }

        toolTipArrow.setLayoutParams(arrowParams);


        // startMargin is reset to the raw X so the upward arrow is centred and mirrored on its own.
        startMargin = scheduleToolTipArrowPositionX;
        LinearLayout.LayoutParams upArrowParams = (LinearLayout.LayoutParams) toolTipUpwardArrow.getLayoutParams();
        if (DeviceUtil.isRTLSupported()) {
            // The upward arrow's top margin is Y minus 12 dp, so it sits just below the anchor.
            upArrowParams.setMargins(0, (tooltipArrowPositionY - (DeviceUtil.convertDpToPixel(12))), 0, 0);
            if (!DeviceUtil.isLTRLayout(referenceView)) {
                startMargin = (DeviceUtil.getScreenWidth() - startMargin);
            }
            startMargin -= (margins / 2);
            upArrowParams.setMarginStart(startMargin);
        } else {
            upArrowParams.setMargins(startMargin - (margins / 2),
                    (tooltipArrowPositionY - (DeviceUtil.convertDpToPixel(12))), 0, 0);
        }
        toolTipUpwardArrow.setLayoutParams(upArrowParams);

        // show up/down arrow according to screen's vertical position
        if (tooltipArrowPositionY < DeviceUtil.getScreenHeight() / 2) {
            toolTipUpwardArrow.setVisibility(View.VISIBLE);
            toolTipArrow.setVisibility(View.GONE);
        } else {
            toolTipUpwardArrow.setVisibility(View.GONE);
            toolTipArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getBackgroundColor() {
        // This is a colour resource id, not a resolved colour.
        return R.color.black_69;
    }

    public final void showContentWithAdjustedHeight(final View contentView, final View referenceView) {
        contentView.setVisibility(View.VISIBLE);
        adjustMaxContentHeight(contentView, referenceView);
    }

    public final void adjustMaxContentHeight(final View contentView, final View referenceView) {
        // Content is capped at 364 dp in pixels.
        int HEIGHT_364 = 364;
        final int maxHeightPixels = DeviceUtil.convertDpToPixel(HEIGHT_364);

        // Posted so it runs after layout, when getHeight returns real sizes instead of zero.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                // For anchors in the lower half, the card moves up so its bottom sits above the
                // anchor: a Y of 1500, content of 400, reference of 100 and an arrow of 48 give a
                // top margin of 952. In the upper half the margins are applied unchanged.
                if (tooltipArrowPositionY > DeviceUtil.getScreenHeight() / 2) {
                    int arrowHeight = 24;
                    containerParams.setMargins(0, tooltipArrowPositionY - (contentView.getHeight() + referenceView.getHeight()
                            + DeviceUtil.convertDpToPixel(arrowHeight)), 0, 0);
                }
                contentContainer.setLayoutParams(containerParams);

                // Content at or above the cap is clamped to it; shorter content wraps, which
                // undoes any earlier clamp.
                if (contentView.getHeight() >= maxHeightPixels) {
                    contentView.getLayoutParams().height = maxHeightPixels;
                } else {
                    contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        });
    }

    public void close() {
        // Closing a popup that is not showing does nothing.
        if (isShowing()) {
            // Mirrors the open animation, shrinking toward the same arrow pivot.
            Animation anim = new ScaleAnimation(1f, 0.6f, 1f, 0.6f,
                    Animation.ABSOLUTE, tooltipArrowPositionX,
                    Animation.ABSOLUTE, tooltipArrowPositionY);
            anim.setFillAfter(true);
            anim.setDuration(100);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // The popup is dismissed only after the shrink ends, which in turn fires the
                    // dismiss callback set in init.
                    dismiss();
                }
            });

            toolTipContainer.startAnimation(anim);
            bgDrawable.reverseTransition(200);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_schedule_options_popup;
    }

    /**
     * Taps on the dimmed background or the tooltip container close the menu with the animation
     * rather than dismissing it at once.
     */
    @OnClick({R.id.tooltip_background, R.id.tool_tip_container})
    public void onToolTipBackgroundClicked() {
        close();
    }

    @OnClick({R.id.content_container})
    public void onTooltipContentClicked() {

    }

    /**
     * Receives the chosen option and the menu's dismissal. onPostOptionSelected does not close the
     * menu.
     */
    public interface Callback {
        void onPostOptionsToolTipDismiss();

        void onPostOptionSelected(TimelinePostOptions post);
    }
}
