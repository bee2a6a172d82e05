/*
 * Shows a description in a full-screen popup with an arrow, scaling and fading it in on show and
 * out before dismissal. The constructor inflates the tooltip layout and binds its views through
 * ButterKnife. showToolTip sizes the popup, places the content below the anchor view and the arrow
 * at the given x, and stores the arrow offset in animationXPivot so dismissTooltip scales back
 * toward the same point. Taps on the body or content dismiss, while taps on the description are
 * consumed. dismissTooltip does nothing unless the popup is showing.
 */
package com.synora.android.widget;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.utils.DeviceUtil;

public class ToolTipWindow {

    @Bind(R.id.tooltip_nav_up)
    protected ImageView tooltipNavUp;
    @Bind(R.id.tooltip_body)
    protected RelativeLayout tooltipBody;
    @Bind(R.id.tooltip_content)
    protected LinearLayout tooltipContent;
    @Bind(R.id.tooltip_description)
    protected TextView descriptionTextview;

    /**
     * Uses the same literal resource id the view binder uses for this field.
     */
    @Bind(2131625556)
    protected ScrollView scrollviewTooltip;

    private PopupWindow tipWindow;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Arrow offset in pixels from the last showToolTip, reused as the dismiss pivot.
     */
    private int animationXPivot;

    public ToolTipWindow(Context context, String description) {
        tipWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_tooltip, null);
        contentView.setBackgroundColor(Color.TRANSPARENT);

        // Fills the @Bind fields from contentView; it must run before any of them is used.
        ButterKnife.bind(this, contentView);

        descriptionTextview.setText(description);

        // Body and content both dismiss on tap, so a tap anywhere in the popup except the
        // description closes it.
        tooltipBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (tipWindow != null && tipWindow.isShowing())
                    dismissTooltip();

            }
        });
        tooltipContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipWindow != null && tipWindow.isShowing())
                    dismissTooltip();

            }
        });
        descriptionTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumes the click so tapping the description does not dismiss the tooltip
            }
        });


    }

    public void showToolTip(View view, int x, int y) {

        // Full-screen size with no background, so the transparent content covers the screen and
        // placement comes only from the margins set below.
        tipWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tipWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(null);

        tipWindow.setContentView(contentView);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tooltipContent.getLayoutParams();
        // The top margin places the content under the anchor: its bottom plus y, minus
        // DeviceUtil.convertDpToPixel(2). E.g. bottom 100 and y 40, with that call returning 4,
        // give a margin of 136.
        layoutParams.setMargins(0, view.getBottom() + y -  DeviceUtil.convertDpToPixel(2), 0, 0);
        tooltipContent.setLayoutParams(layoutParams);

        // The arrow margin is x plus DeviceUtil.convertDpToPixel(26). The same value becomes the
        // scale pivot, so the content grows from the arrow's position along its top edge.
        int marginForNavUp = x + DeviceUtil.convertDpToPixel(26);
        LinearLayout.LayoutParams navUpLayoutParams = (LinearLayout.LayoutParams) tooltipNavUp.getLayoutParams();
        navUpLayoutParams.setMargins(marginForNavUp, 0, 0, 0);
        tooltipNavUp.setLayoutParams(navUpLayoutParams);

        animationXPivot = marginForNavUp;
        // Scales from 80% to full size over 200 ms; fill-after keeps the final scale once the
        // animation ends.
        Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.ABSOLUTE, animationXPivot, ScaleAnimation.ABSOLUTE, 0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(1.5f));
        animation.setDuration(200);
        tooltipContent.startAnimation(animation);

        Animation fadeInAnimation = AnimationUtil.getFadeIn();
        fadeInAnimation.setDuration(200);
        // With fill enabled, fill-before makes the body show the fade's starting state before the
        // animation runs.
        fadeInAnimation.setFillBefore(true);
        fadeInAnimation.setFillEnabled(true);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator(1.5f));

        tooltipBody.startAnimation(fadeInAnimation);

        // With NO_GRAVITY at 0,0 the full-screen popup covers the anchor's window, and the margins
        // do the positioning.
        tipWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public void dismissTooltip() {

        // During the 200 ms exit isShowing stays true, so another call restarts the animations;
        // the popup closes only in onAnimationEnd.
        if (tipWindow != null && tipWindow.isShowing()) {

            // Reverses the show scale, around the pivot stored by the last showToolTip.
            Animation dismissAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.ABSOLUTE, animationXPivot, ScaleAnimation.ABSOLUTE, 0);
            dismissAnimation.setFillAfter(true);
            dismissAnimation.setDuration(200);
            dismissAnimation.setInterpolator(new AccelerateInterpolator(1.5f));

            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tooltipContent.startAnimation(dismissAnimation);

            Animation fadeOutAnimation = AnimationUtil.getFadeOut();
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator(1.5f));

            tooltipBody.startAnimation(fadeOutAnimation);

        }

    }
}
