/*
 * Drives a row of plan steps above the plan pager: each plan gets an item with its name, a state
 * icon and connector lines, and an empty spacer item sits at each end. Adapter positions are
 * therefore shifted by one: plan i is at position i + 1, and positions 0 and size + 1 are the
 * spacers. The adapter holds the subscribed plan and the highlighted plan as positions;
 * setHighlightedIndex moves the highlight and rebinds the two items involved. Clicks are converted
 * back to plan indexes before reaching the listener.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.util.PricingPlanUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class PaymentPlanPagerNavigator extends RecyclerView.Adapter<PaymentPlanPagerNavigator.NavigationItemViewHolder> {

    public List<PricingPlans.Plan> planList;
    /**
     * Adapter position of the subscribed plan, that is its plan index plus one for the leading
     * spacer.
     */
    public int currentPlanIndex;
    /**
     * Adapter position of the highlighted plan; starts at 1, the first plan.
     */
    public int currentHighlightedIndex;
    public NavigationClickListener navigationClickListener;

    public PaymentPlanPagerNavigator(List<PricingPlans.Plan> planList, NavigationClickListener navigationClickListener) {
        this.planList               = planList;
        // Shifts the plan index by one to skip the leading spacer; for example a subscribed plan
        // at index 2 is marked at position 3.
        currentPlanIndex            = 1 + PricingPlanUtil.getSubscribedPlanIndex(planList);
        this.navigationClickListener= navigationClickListener;
        currentHighlightedIndex     = 1;
    }

    /**
     * Takes an adapter position, not a plan index. Moving from 1 to 3 rebinds positions 1 and 3 so
     * the old item loses the highlight and the new one gains it; passing the same position rebinds
     * it twice.
     */
    public void setHighlightedIndex(int nextPosition) {
        int lastPosition = currentHighlightedIndex;
        currentHighlightedIndex = nextPosition;
        notifyItemChanged(lastPosition);
        notifyItemChanged(nextPosition);
    }

    @NonNull
    @Override
    public NavigationItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_payment_plan_navigation_item, parent, false);
        NavigationItemViewHolder navigationItemViewHolder = new NavigationItemViewHolder(view);

        return navigationItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NavigationItemViewHolder holder, int position) {
        String planName = "";

        // The spacer positions get an empty name; any other position maps back to the plan at
        // position minus one.
        if ( position == 0 || position == (planList.size() + 1) ) {
            planName = "";
        } else {
            PricingPlans.Plan plan = planList.get(position - 1);
            planName = plan.getDisplayName();
        }

        holder.bindView(planName);
    }

    @Override
    public int getItemCount() {
        // 2 is to account dummy ViewHolders
        return 2 +  planList.size();
    }

    public class NavigationItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.navigation_item)
        public LinearLayout navigationItem;
        @BindView(R.id.line_before)
        public View lineBefore;
        @BindView(R.id.iv_navigation_state)
        public TextViewPlus ivNavigationState;
        @BindView(R.id.line_after)
        public View lineAfter;
        @BindView(R.id.tv_plan_name)
        public TextViewPlus tvPlanName;

        public NavigationItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String planName) {
            setUpLineVisibility();
            setUpIndicator();
            activateCurrentHighlightedPlan();

            tvPlanName.setText(planName);
        }

        /**
         * With three plans there are positions 0 to 4: 0 and 4 hide the whole item, 1 hides the
         * line before it, 3 hides the line after it, and 2 shows both lines. Both lines are made
         * visible first so a recycled holder does not keep an earlier hidden line.
         */
        public final void setUpLineVisibility() {
            int position = getAdapterPosition();

            // Skips all changes while the holder has no position, leaving whatever the holder last
            // showed.
            if ( position != -1 ) {
                lineBefore.setVisibility(View.VISIBLE);
                lineAfter.setVisibility(View.VISIBLE);

                if ( position == 0 || position == (planList.size() + 1) ) {
                    navigationItem.setVisibility(View.INVISIBLE);
                } else {
                    if ( position == 1 ) {
                        lineBefore.setVisibility(View.INVISIBLE);
                    } else {
                        if ( position == planList.size() ) {
                            lineAfter.setVisibility(View.INVISIBLE);
                        }
                    }

                    navigationItem.setVisibility(View.VISIBLE);
                }

            }
        }

        public final void setUpIndicator() {
            int position = getAdapterPosition();

            if ( position != -1 ) {

                // Four states: highlighted and subscribed shows the check circle icon, highlighted
                // alone the solid circle, subscribed alone the check, and any other item an empty
                // icon.
                if ( currentHighlightedIndex == position && currentPlanIndex == position ) {
                    ivNavigationState.setText(ivNavigationState.getContext().getResources().getString(R.string.material_icon_check_circle));
                } else if ( currentHighlightedIndex == position) {
                    ivNavigationState.setText(ivNavigationState.getContext().getResources().getString(R.string.material_icon_circle_solid));
                } else if ( currentPlanIndex == position ) {
                    ivNavigationState.setText(ivNavigationState.getContext().getResources().getString(R.string.material_icon_check));

                } else {
                    ivNavigationState.setText("");
                }

            }
        }

        public final void activateCurrentHighlightedPlan() {
            // The icon background must be a GradientDrawable or this cast throws. Both colours are
            // reset to white_60 first so that only the highlighted item ends up white.
            GradientDrawable drawable = (GradientDrawable) ivNavigationState.getBackground();
            drawable.setColor(ContextCompat.getColor(ivNavigationState.getContext(), R.color.white_60));
            tvPlanName.setTextColor(ContextCompat.getColor(ivNavigationState.getContext(), R.color.white_60));

            int position = getAdapterPosition();
            if ( position != -1 ) {
                // The first half implies the second, so the test comes down to whether this item
                // is the highlighted one.
                if ( (currentHighlightedIndex == position && currentPlanIndex == position)
                        || (currentHighlightedIndex == position ) ) {
                    drawable.setColor(ContextCompat.getColor(ivNavigationState.getContext(), R.color.white));
                    tvPlanName.setTextColor(ContextCompat.getColor(ivNavigationState.getContext(), R.color.white));
                }
            }
        }

        @OnClick(R.id.navigation_item)
        public void onViewClicked() {
            int position = getAdapterPosition();
            // Subtracts the leading spacer, so a click on position 2 reports plan index 1; while
            // the holder has no position the listener receives -2.
            navigationClickListener.onNavigationClicked(position - 1);
        }
    }

    /**
     * Receives the clicked plan's index in planList, not its adapter position.
     */
    public interface NavigationClickListener {
        public void onNavigationClicked(int position);
    }
}
