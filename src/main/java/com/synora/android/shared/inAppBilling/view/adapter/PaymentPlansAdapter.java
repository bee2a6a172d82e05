/*
 * Feeds a RecyclerView with one row per pricing plan. onCreateViewHolder inflates the row layout,
 * and PlanView binds its views through ButterKnife. onBindViewHolder passes the plan at that
 * position to PlanView.bindView, which fills the title and description, builds a nested features
 * list and renders the duration buttons. The adapter holds the plan list, the shared metadata and
 * the click listener, and every PlanView reads them. Both kinds of click go out through
 * OnButtonClickListener with the metadata attached, while subscribedPlanDetails is stored but not
 * read here.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.util.PricingPlanUtil;
import com.synora.android.shared.inAppBilling.view.widget.PricingPlanDurationButtonContainer;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class PaymentPlansAdapter extends RecyclerView.Adapter<PaymentPlansAdapter.PlanView> {

  /**
   * Backing list indexed by adapter position; getItemCount, onBindViewHolder and both position
   * lookups in PlanView read it directly, so it must not be null.
   */
  public List<PricingPlans.Plan> plansItems;
  /**
   * One metadata object shared by all rows and passed along with both listener callbacks.
   */
  public PricingPlans.MetaData plansMetaData;
  public PricingPlans.SubscribedPlanDetails subscribedPlanDetails;

  @NonNull
  @Override
  public PlanView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View renderView = inflater.inflate(R.layout.v2_payment_plan_item, parent, false);
    return new PlanView(renderView);
  }

  @Override
  public void onBindViewHolder(@NonNull PlanView holder, int position) {
    PricingPlans.Plan plansItem = plansItems.get(position);
    holder.bindView(plansItem);
  }

  @Override
  public int getItemCount() {
    return plansItems.size();
  }

  public OnButtonClickListener onButtonClickListener;

  public PaymentPlansAdapter(List<PricingPlans.Plan> plansItems, PricingPlans.MetaData plansMetaData,
      PricingPlans.SubscribedPlanDetails subscribedPlanDetails, OnButtonClickListener onButtonClickListener) {
    this.plansItems = plansItems;
    this.plansMetaData = plansMetaData;
    this.subscribedPlanDetails = subscribedPlanDetails;
    this.onButtonClickListener = onButtonClickListener;
  }

  /**
   * Implemented by the host to receive the two row actions; the adapter adds its shared metadata
   * to each call.
   */
  public interface OnButtonClickListener {
    void onPlanDurationButtonClicked(String planName, PricingPlans.Plan.Duration durationClicked, PricingPlans.MetaData planMetaData);

    void onExploreFeaturesButtonClicked(PricingPlans.Plan plan, PricingPlans.MetaData planMetaData);
  }

  public class PlanView extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_plan_title)
    public TextView planTitle;
    @BindView(R.id.tv_plan_description)
    public TextView planDescription;
    @BindView(R.id.rv_features)
    public RecyclerView rvFeatures;
    @BindView(R.id.container_features)
    public RelativeLayout containerFeatures;
    @BindView(R.id.tv_explore_features)
    public TextViewPlus exploreFeaturesTextview;
    @BindView(R.id.pricing_plans_duration_view)
    public PricingPlanDurationButtonContainer pricingPlansDurationView;

    public PlanView(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * Header and durations use the plan argument, but renderPlanFeatures looks the plan up again
     * by adapter position.
     */
    public void bindView(PricingPlans.Plan plan) {
      renderPlanHeader(plan);
      renderPlanFeatures();
      renderPlanDurationsView(plan, plansMetaData);
    }

    @OnClick(R.id.tv_explore_features)
    public void onExploreFeaturesButtonClicked() {
      // getAdapterPosition returns NO_POSITION when the row is no longer tied to a data position,
      // and the guard skips the callback so plansItems.get is never called with that value.
      int adapterPosition = getAdapterPosition();
      if (adapterPosition != RecyclerView.NO_POSITION) {
        onButtonClickListener.onExploreFeaturesButtonClicked(plansItems.get(adapterPosition), plansMetaData);
      }
    }

    public void renderPlanHeader(PricingPlans.Plan plan) {
      // The display name fills the format slot of the plan_name_placeholder string.
      planTitle.setText(String.format(planTitle.getResources().getString(R.string.plan_name_placeholder), plan.getDisplayName()));
      planDescription.setText(plan.getDisplayDescription());
    }

    public void renderPlanFeatures() {
      // A fresh vertical LinearLayoutManager and features adapter are built on every bind, so a
      // recycled row never keeps the previous plan's features.
      List<PricingPlans.Plan.Feature> features = plansItems.get(getAdapterPosition()).getFeatures();
      LinearLayoutManager layoutManager = new LinearLayoutManager(rvFeatures.getContext(), LinearLayoutManager.VERTICAL, false);
      rvFeatures.setLayoutManager(layoutManager);
      PaymentPlanFeaturesAdapterMini adapter = new PaymentPlanFeaturesAdapterMini(features);
      rvFeatures.setAdapter(adapter);
    }

    public final void renderPlanDurationsView(PricingPlans.Plan plan, PricingPlans.MetaData plansMetaData) {
      // Free plans are still rendered and then hidden with INVISIBLE rather than GONE, so the
      // container keeps its space in the row layout; no click listener is set for them here.
      if (PricingPlanUtil.isFree(plan)) {
        pricingPlansDurationView.render(plan, plansMetaData, false);
        pricingPlansDurationView.setVisibility(View.INVISIBLE);
      } else {
        pricingPlansDurationView.setVisibility(View.VISIBLE);
        pricingPlansDurationView.render(plan, plansMetaData, false);
        // The container reports only the plan name and the duration; the lambda adds the adapter's
        // metadata before forwarding to the host listener.
        pricingPlansDurationView.setButtonClickListener((planName, durationClicked) -> onButtonClickListener.onPlanDurationButtonClicked(planName, durationClicked, plansMetaData));
      }
    }
  }

}
