/*
 * Shows a plan's features as compact rows with only a bullet icon and a title. RecyclerView takes
 * the count from planFeatures and each bind passes the feature at that position to the holder,
 * which fades features whose value is the text false and sets extra vertical padding on the first
 * and last rows. The padding depends on the holder's own adapter position, so the list size and
 * positions must stay in step with what the adapter was notified of.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class PaymentPlanFeaturesAdapterMini extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every count and bind, and its size also decides which row counts as last, so it must
     * not be null.
     */
    public List<PricingPlans.Plan.Feature> planFeatures;

    public PaymentPlanFeaturesAdapterMini(List<PricingPlans.Plan.Feature> planFeatures) {
        this.planFeatures = planFeatures;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_payment_plan_feature_item_mini, parent, false);
        RecyclerView.ViewHolder viewHolder = new FeatureItemViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only FeatureItemViewHolder is created, so the check always holds and just guards the
        // cast.
        if ( holder instanceof FeatureItemViewHolder ) {
            ((FeatureItemViewHolder) holder).bindView(planFeatures.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return planFeatures.size();
    }

    public class FeatureItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feature_container)
        public LinearLayout featureContainer;
        @BindView(R.id.tv_bullet)
        public TextViewPlus bulletTextview;
        @BindView(R.id.tv_feature_title)
        public TextViewPlus tvFeatureTitle;

        public FeatureItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(PricingPlans.Plan.Feature planFeature) {
            // The comparison ignores case; a matching value fades title and bullet to 30%,
            // anything else restores full opacity so recycled rows do not keep an old fade.
            if ( StringUtil.equalsIgnoreCase(planFeature.getValue(), Boolean.FALSE.toString()) ) {
                tvFeatureTitle.setAlpha(0.3f);
                bulletTextview.setAlpha(0.3f);
            } else {
                tvFeatureTitle.setAlpha(1.0f);
                bulletTextview.setAlpha(1.0f);
            }

            tvFeatureTitle.setText(planFeature.getText());
            bulletTextview.setText(planFeature.getIcon());

            // Returns -1 while the holder has no position, which matches neither end and falls
            // through to the 4dp padding on both sides.
            int position = getAdapterPosition();
            // With five features, position 0 gets 20dp top and 4dp bottom, position 4 gets 4dp top
            // and 20dp bottom, and positions 1 to 3 get 4dp both ways. With a single feature,
            // position 0 takes this first branch, so only the top gets 20dp.
            if ( position == 0 ) {
                featureContainer.setPadding(0, DeviceUtil.convertDpToPixel(20.0f), 0, DeviceUtil.convertDpToPixel(4.0f));
            } else if ( position == (planFeatures.size() - 1) ) {
                featureContainer.setPadding(0, DeviceUtil.convertDpToPixel(4.0f), 0, DeviceUtil.convertDpToPixel(20.0f));
            } else {
                featureContainer.setPadding(0, DeviceUtil.convertDpToPixel(4.0f), 0, DeviceUtil.convertDpToPixel(4.0f));
            }
        }
    }
}
