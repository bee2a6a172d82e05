/*
 * Lays out one plan's duration buttons in a vertical column and rebuilds them on each render call.
 * render first removes the old children, then picks buttons from the durations list. With two or
 * more durations and one subscribed, as reported by PricingPlanUtil, only that one is shown. With
 * none subscribed, the first two each get a button, and only the second is emphasized. A single
 * duration gets one emphasized button, and outside the details screen an invisible copy is placed
 * above it for alignment. Each button reports clicks to the listener with the plan's display name
 * and its duration.
 */
package com.synora.android.shared.inAppBilling.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.models.PricingPlans.Plan.PlanTheme;
import com.synora.android.shared.inAppBilling.util.PricingPlanUtil;
import com.synora.android.shared.utils.DeviceUtil;

import java.util.List;

public class PricingPlanDurationButtonContainer extends LinearLayout {

    /**
     * Receives the plan's display name and the exact duration object of the clicked button.
     */
    public interface OnButtonClickListener {
        void onButtonClick(String planName, PricingPlans.Plan.Duration duration);
    }

    /**
     * May be null, in which case clicks are ignored. It is read at click time, so setting it after
     * render still affects existing buttons.
     */
    public OnButtonClickListener onButtonClickListener;

    public PricingPlanDurationButtonContainer(Context context) {
        super(context);
        init();
    }

    public PricingPlanDurationButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void render(PricingPlans.Plan plan, PricingPlans.MetaData metaData, boolean isPlanDetailsScreenButton) {
        // Clearing first keeps repeated renders from stacking buttons from earlier calls.
        removeOldButtons();
        renderNewButtons(plan.getDisplayName(), plan.getTheme(), plan.getDurations(), metaData, isPlanDetailsScreenButton);
    }

    public final void removeOldButtons() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public final void renderNewButtons(String planName, PlanTheme planTheme, List<PricingPlans.Plan.Duration> durations, PricingPlans.MetaData metaData, boolean isPlanDetailsScreenButton) {
        // Only indexes 0 and 1 are ever rendered, so durations past the second get no button. An
        // empty list adds nothing.
        if (durations.size() > 1) { // plan has duration options
            // check if the user is currently subscribed to one of the durations
            int index = PricingPlanUtil.getSubscribedPlanDurationIndex(durations);
            if (index != -1) { // user already subscribed to one of the durations
                // Passing true as the last argument skips the invisible spacer, so a subscribed
                // duration shows as one button.
                renderSinglePlanDuration(planName, planTheme, durations.get(index), metaData, isPlanDetailsScreenButton, true);
            } else { // show button for both durations
                renderBothPlanDurations(planName, planTheme, durations, metaData, isPlanDetailsScreenButton);
            }
        } else if (durations.size() == 1) { // plan has single duration
            renderSinglePlanDuration(planName, planTheme, durations.get(0), metaData, isPlanDetailsScreenButton, false);
        }
    }

    /**
     * The visible button here is always emphasized. On the details screen no spacer is ever added.
     */
    public final void renderSinglePlanDuration(String planName, PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData, boolean isPlanDetailsScreenButton, boolean isSubscribedToDifferentPlanDuration) {
        if (!isPlanDetailsScreenButton) { // not plan details screen button
            // hack to align the single duration button with other plans buttons of plan with two durations
            if (!isSubscribedToDifferentPlanDuration) {
                // An INVISIBLE copy of the same duration takes up the same height and margin,
                // pushing the real button down to where the second of two buttons would sit.
                addInvisibleButton(planName, planTheme, duration, metaData, true, isPlanDetailsScreenButton);
            }
        }
        addNewButton(planName, planTheme, duration, metaData, true, isPlanDetailsScreenButton);
    }

    public final void renderBothPlanDurations(String planName, PlanTheme planTheme, List<PricingPlans.Plan.Duration> durations, PricingPlans.MetaData metaData, boolean isPlanDetailsScreenButton) {
        // The first duration gets the light style and the second the emphasized style, in list
        // order.
        addNewButton(planName, planTheme, durations.get(0), metaData, false, isPlanDetailsScreenButton);
        addNewButton(planName, planTheme, durations.get(1), metaData, true, isPlanDetailsScreenButton);
    }

    public final void addInvisibleButton(String planName, PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData, boolean isHigherPlanButton, boolean isPlanDetailsScreenButton) {
        View button = initButton(planName, planTheme, duration, metaData, isHigherPlanButton, isPlanDetailsScreenButton);
        addView(button, getButtonLayoutParams());
        // INVISIBLE still reserves layout space, unlike GONE, which is what makes the spacer work.
        button.setVisibility(View.INVISIBLE);
    }

    public final void addNewButton(String planName, PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData, boolean isHigherPlanButton, boolean isPlanDetailsScreenButton) {
        View button = initButton(planName, planTheme, duration, metaData, isHigherPlanButton, isPlanDetailsScreenButton);
        addView(button, getButtonLayoutParams());
    }

    @NonNull
    public final PricingPlanDurationButton initButton(String planName, PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData, boolean isHigherPlanButton, boolean isPlanDetailsScreenButton) {
        PricingPlanDurationButton button = new PricingPlanDurationButton(getContext(), planTheme, duration, metaData, isHigherPlanButton, isPlanDetailsScreenButton);
        // The lambda captures planName and duration, so each button reports its own duration even
        // after later renders replace the children.
        button.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick(planName, duration);
            }
        });
        return button;
    }

    @NonNull
    private LinearLayout.LayoutParams getButtonLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Each button, including the first, gets an 8dp top margin and fills the container's
        // width.
        int veryLarge = DeviceUtil.convertDpToPixel(8f); // 8dp
        layoutParams.setMargins(0, veryLarge, 0, 0);
        return layoutParams;
    }

    public void setButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
