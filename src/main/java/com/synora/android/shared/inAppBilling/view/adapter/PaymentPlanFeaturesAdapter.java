/*
 * Shows the features of one pricing plan as rows with a bullet icon, a title and a description.
 * RecyclerView sizes the list from planFeatures, inflates the same row layout for every holder,
 * and onBindViewHolder hands the feature at each position to the holder's bindView. The bullet
 * takes the first tint colour of the plan theme, and features whose value is the text false are
 * drawn faded.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class PaymentPlanFeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every count and bind, so it must not be null, and later edits to the list only show
     * after the adapter is notified.
     */
    public List<PricingPlans.Plan.Feature> planFeatures;
    /**
     * Shared by all holders; only the first entry of its tint colour list is used.
     */
    public PricingPlans.Plan.PlanTheme planTheme;

    public PaymentPlanFeaturesAdapter(PricingPlans.Plan.PlanTheme planTheme, List<PricingPlans.Plan.Feature> planFeatures) {
        this.planTheme     = planTheme;
        this.planFeatures  = planFeatures;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_payment_plan_feature_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new PlanFeatureViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only PlanFeatureViewHolder is ever created, so this check always passes and just guards
        // the cast.
        if ( holder instanceof PlanFeatureViewHolder ) {
            ((PlanFeatureViewHolder) holder).bindView(planFeatures.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return planFeatures.size();
    }

    public class PlanFeatureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bullet_textview)
        public TextViewPlus bulletTextview;
        @BindView(R.id.feature_title_textview)
        public TextViewPlus featureTitleTextview;
        @BindView(R.id.feature_desc_textview)
        public TextViewPlus featureDescTextview;

        public PlanFeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the three annotated fields; they stay null until this returns.
            ButterKnife.bind(this, itemView);
        }

        public void bindView(PricingPlans.Plan.Feature planFeature) {
            bulletTextview.setText(planFeature.getIcon());
            featureTitleTextview.setText(planFeature.getText());
            featureDescTextview.setText(planFeature.getDescription());
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on other text, and an empty colour list throws here before
            // any parsing.
            bulletTextview.setTextColor(Color.parseColor((String) planTheme.getTintColor().getColours().get(0)));

            // The match ignores case, so "false", "FALSE" or "False" all fade the row to 30%
            // opacity and any other value shows it fully. Both branches set alpha because a
            // recycled holder would otherwise keep the previous row's fading.
            if ( StringUtil.equalsIgnoreCase(planFeature.getValue(), Boolean.FALSE.toString()) ) {
                featureTitleTextview.setAlpha(0.3f);
                featureDescTextview.setAlpha(0.3f);
                bulletTextview.setAlpha(0.3f);
            } else {
                featureTitleTextview.setAlpha(1.0f);
                featureDescTextview.setAlpha(1.0f);
                bulletTextview.setAlpha(1.0f);
            }
        }
    }
}
