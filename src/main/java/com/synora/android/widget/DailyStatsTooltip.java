/*
 * Shows a full-screen popup with daily follow and unfollow usage, limits and time until reset, and
 * animates it in and out around a point just right of an anchor view. Callers construct it, call
 * initView to inflate and fill the content, then call show with the anchor; show uses views that
 * only initView binds. show stores leftMargin, and dismiss reuses it as the shrink pivot, so both
 * animations scale about the same point. Tapping the content calls dismiss, which plays the exit
 * animations and removes the window only when the shrink ends.
 */
package com.synora.android.widget;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.models.DailyStats;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.shared.utils.DeviceUtil;

public class DailyStatsTooltip extends PopupWindow {

    @Bind(R.id.tooltip_content) LinearLayout tooltipContent;
    @Bind(R.id.limit_header_textview) TextView limitHeaderTextview;
    @Bind(R.id.follow_usage_textview) TextView followUsageTextview;
    @Bind(R.id.follow_limit_textview) TextView followLimitTextview;
    @Bind(R.id.follow_resets_in_textview) TextView followResetsInTextview;
    @Bind(R.id.unfollow_usage_textview) TextView unfollowUsageTextview;
    @Bind(R.id.unfollow_limit_textview) TextView unfollowLimitTextview;
    @Bind(R.id.unfollow_resets_in_textview) TextView unfollowResetsInTextview;
    @Bind(R.id.parent_container) LinearLayout parentContainer;
    @Bind(R.id.tooltip_nav_up) ImageView tooltipNavUp;

    /**
     * Horizontal pivot in pixels, written by show and read by dismiss; it stays 0 until show runs.
     */
    int leftMargin;

    public DailyStatsTooltip(Context mContext) {
        super(mContext);

        setFocusable(true);

        setBackgroundDrawable(null);
    }

    /**
     * Inflates the content, binds the fields and fills them from dailyStats, then installs the
     * view as the popup content. It must run before show.
     */
    public void initView(final Context context, DailyStats dailyStats) {
        View view = View.inflate(context, 2130903322, null);
        ButterKnife.bind(this, view);
        if (dailyStats.getShowLimit()) {
            showLimits();
        } else {
            hideLimits();
        }

        // Highlight usage once it reaches 90% of the limit
        if (dailyStats.getFollowCount() >= dailyStats.getFollowLimit() * 0.90) {
            // Example: with a follow limit of 200 the threshold is 180.0, so 180 follows take the
            // first color and 179 take the second. A limit of 0 makes any count qualify.
            followUsageTextview.setTextColor(ContextCompat.getColor(context, 2131558643));
        } else {
            followUsageTextview.setTextColor(ContextCompat.getColor(context, 2131558646));
        }
        if (dailyStats.getUnfollowCount() >= dailyStats.getUnfollowLimit() * 0.90) {
            unfollowUsageTextview.setTextColor(ContextCompat.getColor(context, 2131558643));
        } else {
            unfollowUsageTextview.setTextColor(ContextCompat.getColor(context, 2131558646));
        }

        followUsageTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getFollowCount()));
        followLimitTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getFollowLimit()));
        // The reset text is the remaining-time value, a space, then a string resource in lower
        // case.
        followResetsInTextview.setText(dailyStats.getFollowTimeRemaining() + " " + context.getString(2131165337).toLowerCase());

        unfollowUsageTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getUnfollowCount()));
        unfollowLimitTextview.setText(CountFormatter.getFormattedSuffixForCount(dailyStats.getUnfollowLimit()));
        unfollowResetsInTextview.setText(dailyStats.getUnfollowTimeRemaining() + " " + context.getString(2131165337).toLowerCase());

        tooltipContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    public void show(View anchor) {
        int pos[] = new int[2];
        anchor.getLocationInWindow(pos);

        // The anchor's left edge in window coordinates, plus its width, plus 6 dp. Example: an
        // anchor at x 100 that is 40 px wide, with 6 dp as 18 px, gives 158.
        leftMargin = pos[0] + anchor.getWidth() + DeviceUtil.convertDpToPixel(6);
        // The width left to the screen's right edge; with a 1080 px screen and the example above
        // this is 922.
        int rightMargin = DeviceUtil.getScreenWidth()-leftMargin;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tooltipNavUp.getLayoutParams();
        // The top margin is the anchor's y in the window minus 12 dp, which places the pointer
        // above the anchor's top edge.
        params.setMargins(0, pos[1] + DeviceUtil.convertDpToPixel(-12), rightMargin, 0);
        tooltipNavUp.setLayoutParams(params);

        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // Grows the content from 80% to full size about the absolute point (leftMargin, 0) in the
        // content view's own coordinates.
        Animation growAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.ABSOLUTE, leftMargin, Animation.ABSOLUTE, 0f);
        growAnim.setFillAfter(true);
        growAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        growAnim.setDuration(200);

        Animation fadeInAnim = AnimationUtil.getFadeIn();
        fadeInAnim.setDuration(200);
        fadeInAnim.setInterpolator(new DecelerateInterpolator(1.5f));

        parentContainer.startAnimation(fadeInAnim);
        tooltipContent.startAnimation(growAnim);

        // The offsets are 0 because the popup fills the window and the pointer is placed by
        // margins instead.
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void dismiss() {
        // The window stays showing while the shrink runs, so a second call during it passes this
        // check again and restarts the exit animations.
        if (isShowing()){
            Animation shrinkAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.ABSOLUTE, leftMargin, Animation.ABSOLUTE, 0f);
            shrinkAnim.setFillAfter(true);
            shrinkAnim.setDuration(200);
            shrinkAnim.setInterpolator(new AccelerateInterpolator(1.5f));

            tooltipContent.startAnimation(shrinkAnim);

            // The popup is only really dismissed once the shrink animation ends
            shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls PopupWindow's own dismiss, skipping this override and its check, so
                    // the window is actually removed.
                    DailyStatsTooltip.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            tooltipContent.startAnimation(shrinkAnim);

            Animation fadeOutAnim = AnimationUtil.getFadeOut();
            fadeOutAnim.setDuration(200);
            fadeOutAnim.setInterpolator(new AccelerateInterpolator(1.5f));

            parentContainer.startAnimation(fadeOutAnim);
        }
    }

    private void showLimits() {
        limitHeaderTextview.setVisibility(View.VISIBLE);
        followLimitTextview.setVisibility(View.VISIBLE);
        unfollowLimitTextview.setVisibility(View.VISIBLE);
    }

    /**
     * The limit header and both limit values toggle together. GONE removes them from the layout
     * rather than leaving blank space.
     */
    private void hideLimits() {
        limitHeaderTextview.setVisibility(View.GONE);
        followLimitTextview.setVisibility(View.GONE);
        unfollowLimitTextview.setVisibility(View.GONE);
    }
}
