/*
 * Full-screen popup that shows daily follow and unfollow usage, limits and reset times next to an
 * anchor view. initView must run first: it inflates the layout, binds the view fields through
 * ButterKnife and fills them from a DailyStats, and show and dismiss depend on those fields. show
 * aligns the arrow image with the anchor, then plays a scale-up on the content and a fade-in on
 * the container. dismiss plays the reverse and closes the window only when the scale animation
 * ends.
 */
package com.synora.android.v2.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;

public class DailyStatsTooltip extends PopupWindow {

    @BindView(R.id.tooltip_content)
    public LinearLayout tooltipContent;

    @BindView(R.id.limit_header_textview)
    public TextView limitHeaderTextview;

    @BindView(R.id.follow_usage_textview)
    public TextView followUsageTextview;
    @BindView(R.id.follow_limit_textview)
    public TextView followLimitTextview;
    @BindView(R.id.follow_resets_in_textview)
    public TextView followResetsInTextview;

    @BindView(R.id.unfollow_usage_textview)
    public TextView unfollowUsageTextview;
    @BindView(R.id.unfollow_limit_textview)
    public TextView unfollowLimitTextview;
    @BindView(R.id.unfollow_resets_in_textview)
    public TextView unfollowResetsInTextview;

    @BindView(R.id.parent_container)
    public LinearLayout parentContainer;

    @BindView(R.id.tooltip_nav_up)
    public ImageView tooltipNavUp;

    /**
     * Set by show from the anchor's window x, and reused by dismiss as the pivot of the shrink
     * animation so both animations scale about the same point.
     */
    public int pivotX;

    public DailyStatsTooltip(Context context) {
        super(context);
        // Focusable, so the popup takes focus from the currently focused widget; the null
        // background leaves all drawing to the inflated layout.
        setFocusable(true);
        setBackgroundDrawable(null);
    }

    public void initView(Context context, DailyStats dailyStats) {
        // Inflated with no parent. The view becomes the popup content only at the end of this
        // method, after every field is filled.
        View view = View.inflate(context, R.layout.v2_daily_stats_tooltip, null);
        // Binding here fills the annotated fields that showLimits, hideLimits, show and dismiss
        // all dereference.
        ButterKnife.bind(this, view);

        // Display limits if available
        if (dailyStats.getShowLimit()) {
            // Only the limit header and the limit values toggle; the usage and reset-time values
            // stay visible either way.
            showLimits();
        } else {
            hideLimits();
        }

        // Change color to red if usage is at least 90 percent of limit
        if (dailyStats.getFollowCount() >= 0.9 * dailyStats.getFollowLimit()) {
            followUsageTextview.setTextColor(ContextCompat.getColor(context, R.color.daily_stats_red_text_color));
        } else {
            followUsageTextview.setTextColor(ContextCompat.getColor(context, R.color.daily_stats_tooltip_header_text));
        }

        // Same rule for unfollows: with a limit of 200 the cutoff is 180, so a count of 180 turns
        // red and 179 keeps the header color. A limit of 0 turns any count of 0 or more red.
        if (dailyStats.getUnfollowCount() >= 0.9 * dailyStats.getUnfollowLimit()) {
            unfollowUsageTextview.setTextColor(ContextCompat.getColor(context, R.color.daily_stats_red_text_color));
        } else {
            unfollowUsageTextview.setTextColor(ContextCompat.getColor(context, R.color.daily_stats_tooltip_header_text));
        }

        // Counts pass through CountFormatter to get their suffixed form. The reset times below are
        // raw numbers, so 5 becomes "5" followed by a space and the lowercased HOURS string.
        followUsageTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getFollowCount()));
        followLimitTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getFollowLimit()));
        followResetsInTextview.setText(String.valueOf(dailyStats.getFollowTimeRemaining()) + " " + context.getString(R.string.HOURS).toLowerCase());

        unfollowUsageTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getUnfollowCount()));
        unfollowLimitTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getUnfollowLimit()));
        unfollowResetsInTextview.setText(String.valueOf(dailyStats.getUnfollowTimeRemaining()) + " " + context.getString(R.string.HOURS).toLowerCase());

        // Tapping the content goes through the animated dismiss below rather than closing at once.
        tooltipContent.setOnClickListener(v -> DailyStatsTooltip.this.dismiss()
        );

        setContentView(view);
    }

    public void show(View anchor) {
        int[] anchorPos = new int[2];
        // Coordinates are relative to the window, which matches the showAtLocation call at 0,0
        // over the full window below.
        anchor.getLocationInWindow(anchorPos);

        int leftMargin;
        if (DeviceUtil.isLTRLayout(anchor)) {
            // Example, if 6dp gives 18 pixels on a 1080-wide screen: an anchor at x 100 that is 80
            // wide gives 198 in LTR. In RTL it gives 1080 - 100 = 980, plus 18, which is 998.
            leftMargin = anchorPos[0] + anchor.getWidth() + DeviceUtil.convertDpToPixel(6);
        } else {
            int anchorRightPos = DeviceUtil.getScreenWidth() - anchorPos[0];
            leftMargin = anchorRightPos + DeviceUtil.convertDpToPixel(6);
        }

        // Only this complement is applied to the arrow; with the numbers above it is 882 in LTR
        // and 82 in RTL.
        int rightMargin = DeviceUtil.getScreenWidth() - leftMargin;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tooltipNavUp.getLayoutParams();

        if (DeviceUtil.isRTLSupported()) {
            // The negative dp places the arrow's top 12dp above the anchor's top edge.
            lp.setMargins(0, anchorPos[1] + DeviceUtil.convertDpToPixel(-12), 0, 0);
            // With RTL support the end margin is set separately so it resolves against the layout
            // direction; otherwise it goes in as the plain right margin.
            lp.setMarginEnd(rightMargin);
        } else {
            lp.setMargins(0, anchorPos[1] + DeviceUtil.convertDpToPixel(-12), rightMargin, 0);
        }

        tooltipNavUp.setLayoutParams(lp);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Pivot y stays 0, so the content grows from 80 percent outward from its top edge at this
        // x.
        pivotX = anchorPos[0];

        Animation contentAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, 0);
        // Fill-after holds the full size once the 200 ms animation ends.
        contentAnimation.setFillAfter(true);
        contentAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        contentAnimation.setDuration(200);

        Animation containerAnimation = AnimationUtil.getFadeIn();
        containerAnimation.setDuration(200);
        containerAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        parentContainer.startAnimation(containerAnimation);

        tooltipContent.startAnimation(contentAnimation);

        // The window fills the screen from 0,0, so the arrow margins computed above act as window
        // coordinates.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void dismiss() {
        // A call while the popup is hidden does nothing.
        if (isShowing()) {
            Animation condentAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, 0);
            condentAnimation.setFillAfter(true);
            condentAnimation.setDuration(200);
            condentAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
            tooltipContent.startAnimation(condentAnimation);
            condentAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real close waits for the shrink to finish, and it calls PopupWindow's
                    // own dismiss so this override is not entered again.
                    DailyStatsTooltip.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            tooltipContent.startAnimation(condentAnimation);

            // The fade-out runs alongside the shrink with the same 200 ms duration and
            // accelerating curve, mirroring show.
            Animation containerAnimation = AnimationUtil.getFadeOut();
            containerAnimation.setDuration(200);
            containerAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
            parentContainer.startAnimation(containerAnimation);
        }
    }

    public final void showLimits() {
        limitHeaderTextview.setVisibility(View.VISIBLE);
        followLimitTextview.setVisibility(View.VISIBLE);
        unfollowLimitTextview.setVisibility(View.VISIBLE);
    }

    public final void hideLimits() {
        // GONE also removes these views from layout, so the remaining rows close up.
        limitHeaderTextview.setVisibility(View.GONE);
        followLimitTextview.setVisibility(View.GONE);
        unfollowLimitTextview.setVisibility(View.GONE);
    }
}
