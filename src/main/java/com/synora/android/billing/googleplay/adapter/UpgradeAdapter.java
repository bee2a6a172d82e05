/*
 * Renders each upgrade plan as a list row with its title, either a price or a buy button, a
 * subscribed marker and a feature list. Each row's buy button carries its PlanVo as the view tag.
 * A click disables every buy button through setDisableButtons and starts a BuyHttpTask with the
 * shared activity, helper and token; BuyHttpTask re-enables the buttons when the purchase flow
 * reports back. Rows are recycled through a holder kept in the row view's tag.
 */
package com.synora.android.billing.googleplay.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.billing.googleplay.task.BuyHttpTask;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.PlanVo;
import com.synora.android.widget.JuTextView;
import com.synora.android.widget.JuWidgetUtil;

import java.util.List;

public class UpgradeAdapter extends ArrayAdapter<PlanVo> {
    private UpdateActivity updateActivity;
    private IabHelper iabHelper;
    private String accessToken;
    /**
     * While true, every row shows the price text instead of the buy button, so a second purchase
     * cannot be started while one is in progress.
     */
    private boolean disableButtons;

    public void setDisableButtons(boolean disableButtons) {
        this.disableButtons = disableButtons;
        // Redraws the visible rows so the change shows immediately.
        notifyDataSetChanged();
    }

    /**
     * Constructor. Passes on context to superclass and initalizes private
     * attributes.
     */
    public UpgradeAdapter(UpdateActivity updateActivity, IabHelper iabHelper, String accessToken, int textViewResourceId, List<PlanVo> objects) {
        // The activity supplies the context used for inflation and resources. textViewResourceId
        // only reaches ArrayAdapter, since getView is overridden.
        super(updateActivity.getJuActivity(), textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.iabHelper = iabHelper;
        this.accessToken = accessToken;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UpgradeHolder upgradeHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.upgrade_row, null);

        /*
         * We let the tag of the convertView persist the reference to the row
         * UI elements in its associated ViewHolder. This saves hits to
         * findViewById(...) which are dead slow .
         */

            upgradeHolder = new UpgradeHolder();
            upgradeHolder.txtTitle = (JuTextView) convertView.findViewById(R.id.title);
            upgradeHolder.btnUpgrade = (Button) convertView.findViewById(R.id.btn_upgrade);
            // The listener is attached once per inflated view and reads the plan from the tag at
            // click time, so a recycled row buys whichever plan was bound to it last.
            upgradeHolder.btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanVo planVo = (PlanVo) v.getTag();
                    setDisableButtons(true);
                    new BuyHttpTask(updateActivity, UpgradeAdapter.this, accessToken, iabHelper, planVo).executeTask();
                }
            });
            upgradeHolder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            upgradeHolder.txtSubscribed = (TextView) convertView.findViewById(R.id.txt_subscribed);
            upgradeHolder.features = (LinearLayout) convertView.findViewById(R.id.features);

            convertView.setTag(upgradeHolder);

        } else {
            upgradeHolder = (UpgradeHolder) convertView.getTag();
        }

        PlanVo planVo = getItem(position);

        // The row background depends on the row's position, the row count and whether the plan is
        // the current one.
        JUFUtil.changerRowBackground(convertView, position, getCount(), planVo.isCurrent());

        upgradeHolder.txtTitle.setText(planVo.getTitle());

        upgradeHolder.btnUpgrade.setTag(planVo);
        // The cost is the store-formatted price if UpgradeHttpTask's SKU query reached this plan;
        // otherwise it is the value the server sent.
        upgradeHolder.btnUpgrade.setText(planVo.getCost());
        upgradeHolder.txtPrice.setText(planVo.getCost());
        // The button appears only for allowed plans while buttons are enabled; otherwise the same
        // cost is shown as plain text.
        if (!disableButtons && planVo.isAllowed()) {
            upgradeHolder.btnUpgrade.setVisibility(View.VISIBLE);
            upgradeHolder.txtPrice.setVisibility(View.GONE);
        } else {
            upgradeHolder.btnUpgrade.setVisibility(View.GONE);
            upgradeHolder.txtPrice.setVisibility(View.VISIBLE);
        }

        if (planVo.isCurrent()) {
            upgradeHolder.txtTitle.setFontName(JuWidgetUtil.STR_META_BOLD);
            upgradeHolder.txtSubscribed.setVisibility(View.VISIBLE);
        } else {
            upgradeHolder.txtTitle.setFontName(JuWidgetUtil.STR_META_NORMAL);
            upgradeHolder.txtSubscribed.setVisibility(View.GONE);
        }

        if (planVo.getFeatureList() != null && planVo.getFeatureList().size() != 0) {
            LinearLayout cfTable = upgradeHolder.features;
            // Cleared first because a recycled row still holds the previous plan's feature views.
            cfTable.removeAllViews();
            cfTable.setVisibility(View.VISIBLE);

            for (final String feature : planVo.getFeatureList()) {
                final TextView txtFeature = (TextView) View.inflate(getContext(), R.layout.upgrage_feature_row, null);
                if (planVo.isCurrent()) {
                    txtFeature.setTextColor(getContext().getResources().getColor(R.color.upgrade_feature_current_color));
                } else {
                    txtFeature.setTextColor(getContext().getResources().getColor(R.color.upgrade_feature_color));
                }
                txtFeature.setText(feature);
                cfTable.addView(txtFeature);
            }

        } else {
            // A null or empty feature list hides the container.
            upgradeHolder.features.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class UpgradeHolder {
        public JuTextView txtTitle;
        public Button btnUpgrade;
        public TextView txtPrice;
        public TextView txtSubscribed;
        public LinearLayout features;
    }

}
