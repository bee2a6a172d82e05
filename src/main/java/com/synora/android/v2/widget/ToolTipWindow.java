/*
 * Shows a full-screen popup tooltip below an anchor view, with an optional title and description
 * and an arrow placed along the horizontal axis. The constructor inflates the layout and binds its
 * views once. showToolTip sizes the popup, positions the content box and arrow, runs a scale-up
 * and a backdrop fade-in, then shows the window. dismissTooltip plays the reverse animations and
 * removes the window only when the scale-down ends. The x pivot given to showToolTip is kept in
 * animationXPivot so that opening and closing scale around the same point.
 */
package com.synora.android.v2.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

public class ToolTipWindow {
    @BindView(R.id.scrollview_tooltip) public ScrollView scrollviewTooltip;
    @BindView(R.id.tooltip_body) public RelativeLayout tooltipBody;
    @BindView(R.id.tooltip_content) public LinearLayout tooltipContent;
    @BindView(R.id.tooltip_nav_up) public ImageView tooltipNavUp;
    @BindView(R.id.tooltip_description) public TextView descriptionTextView;
    @BindView(R.id.tooltip_title) public TextViewPlus titleTextView;

    public PopupWindow tipWindow;
    public LayoutInflater inflater;
    public View contentView;
    /**
     * Horizontal pivot in pixels, written by showToolTip and read again by dismissTooltip.
     */
    public int animationXPivot;



    public ToolTipWindow(Context context, String title, String description) {
        tipWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView  = inflater.inflate(R.layout.v2_tooltip_layout, null);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        // Binding must come before the blocks below, because they dereference the bound views.
        ButterKnife.bind(this, contentView);

        // When StringUtil reports the description empty, its view is set GONE so it takes no
        // layout space; the title below follows the same rule.
        if (!StringUtil.isEmpty(description)) {
            descriptionTextView.setText(description);
            descriptionTextView.setVisibility(View.VISIBLE);
        }
        else {
            descriptionTextView.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(title)) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }
        else {
            titleTextView.setVisibility(View.GONE);
        }

        // A tap on either the backdrop body or the content box closes the tooltip; the guard skips
        // taps once the window is gone.
        tooltipBody.setOnClickListener(view -> {
            if (tipWindow != null && tipWindow.isShowing()) {
                dismissTooltip();
            }
        });

        tooltipContent.setOnClickListener(view -> {
            if (tipWindow != null && tipWindow.isShowing()) {
                dismissTooltip();
            }
        });

    }

    public void showToolTip(View anchorView, int xPivot, int yOffset) {
        // The window fills the screen and has no drawable of its own, so the inflated body acts as
        // the visible backdrop.
        this.tipWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.tipWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.tipWindow.setOutsideTouchable(true);
        this.tipWindow.setFocusable(true);
        this.tipWindow.setBackgroundDrawable(null);
        this.tipWindow.setContentView(this.contentView);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        this.contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int topMargin = 0;

        // The cast requires tooltipContent's parent in the layout to be a RelativeLayout; any
        // other parent type throws ClassCastException here.
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) tooltipContent.getLayoutParams();


        // getBottom is measured within the anchor's own parent. For example, a bottom of 300, a
        // yOffset of 20 and a 2 dp value of 4 px give a top margin of 316.
        topMargin = anchorView.getBottom() + yOffset - DeviceUtil.convertDpToPixel(2);
        params.setMargins(0, topMargin, 0, 0);
        tooltipContent.setLayoutParams(params);

        int navUpTopMargin= 0;
        // A fixed shift built from a 16 dp and a 9 dp part is added to xPivot. navUpSize is the 24
        // dp value the RTL branch subtracts as the arrow's width.
        int toolTipAndNavUpAdjustment = DeviceUtil.convertDpToPixel(16) + DeviceUtil.convertDpToPixel(9);
        int navUpSize = DeviceUtil.convertDpToPixel(24);

        // navUpTopMargin is applied below as a horizontal margin. With an adjustment of 50 px and
        // xPivot 100, LTR gives 150. RTL on a 1080 px screen with a 48 px arrow gives 1080 - (150
        // + 48) = 882.
        if (DeviceUtil.isLTRLayout(anchorView)) {
            navUpTopMargin = xPivot + toolTipAndNavUpAdjustment;
        }
        else {
            // mirror the offset from the right edge
            navUpTopMargin = DeviceUtil.getScreenWidth() - ((xPivot + toolTipAndNavUpAdjustment) + navUpSize);
        }
        // This cast requires the arrow's parent to be a LinearLayout.
        ViewGroup.MarginLayoutParams navUpParams = (LinearLayout.LayoutParams) tooltipNavUp.getLayoutParams();

        if (DeviceUtil.isRTLSupported()) {
            navUpParams.setMarginStart(navUpTopMargin);
        }
        else {
            navUpParams.setMargins(navUpTopMargin, 0, 0, 0);
        }
        tooltipNavUp.setLayoutParams(navUpParams);
        this.animationXPivot = xPivot;

        // The content grows from 80% to full size around the point (xPivot, 0), decelerating over
        // 200 ms; fill-after holds the final scale once it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.ABSOLUTE, this.animationXPivot,
                Animation.ABSOLUTE, 0f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        scaleAnimation.setDuration(200);
        tooltipContent.startAnimation(scaleAnimation);

        // animate the background too
        Animation inAnimation = AnimationUtil.getFadeIn();
        inAnimation.setDuration(200);
        // Fill-before with fill enabled applies the fade's starting alpha before the animation
        // begins.
        inAnimation.setFillBefore(true);
        inAnimation.setFillEnabled(true);
        inAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        tooltipBody.startAnimation(inAnimation);
        // The window is shown at (0,0) with no gravity; because it covers the screen, all
        // placement comes from the margins set above.
        tipWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                0,0);
    }

    /**
     * Stays true during the closing animation, because the window is dismissed only when that
     * animation ends.
     */
    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public void dismissTooltip() {
        if (tipWindow != null && tipWindow.isShowing()) {
            // Mirrors the opening animation: the content shrinks to 80% around the stored pivot
            // while accelerating, and fill-after keeps it shrunk until the window is removed.
            Animation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                    Animation.ABSOLUTE, this.animationXPivot,
                    Animation.ABSOLUTE, 0f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(200);
            scaleAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the window only here lets the 200 ms scale-down and the equally
                    // long backdrop fade play out on screen first.
                    tipWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                    // Nothing to do here
                }
                @Override
                public void onAnimationStart(Animation animation) {

                    // Nothing to do here
                }
            });

            tooltipContent.startAnimation(scaleAnimation);

            // animate the background too
            Animation outAnimation = AnimationUtil.getFadeOut();
            outAnimation.setDuration(200);
            outAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
            tooltipBody.startAnimation(outAnimation);
        }
    }
}
