/*
 * Shows an array of PlatformFeature entries as RecyclerView rows, each with an icon, title, footer
 * and optional count badge, and reports taps through OnPowerFeatureSelectedListener. The array and
 * the latest GraphCountVo are adapter state; refreshList and updateGraphCounts replace them and
 * make every visible row rebind. Each bind reads the feature at its position, resolves its count
 * from the stored counts and attaches a click handler for that feature.
 */
package com.synora.android.firebot.powerFeatures;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.models.PowerFeatures.PlatformFeature;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.widget.TextViewPlus;

public class PowerFeaturesAdapter extends RecyclerView.Adapter<PowerFeaturesAdapter.PowerFeatureViewHolder> {

    private PlatformFeature[] featuresList;
    private OnPowerFeatureSelectedListener onPowerFeatureSelectedListener;
    /**
     * Stays null until updateGraphCounts is called, and while it is null no row shows a count.
     */
    private GraphCountVo graphCountsVo;


    public PowerFeaturesAdapter(PlatformFeature[] featuresList, OnPowerFeatureSelectedListener onPowerFeatureSelectedListener) {
        this.featuresList = featuresList;
        this.onPowerFeatureSelectedListener = onPowerFeatureSelectedListener;
    }

    public void refreshList (PlatformFeature[] features) {
        this.featuresList = features;
        notifyDataSetChanged();
    }

    public void updateGraphCounts (GraphCountVo graphCountsVo) {
        this.graphCountsVo = graphCountsVo;
        notifyDataSetChanged();
    }

    @Override
    public PowerFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params resolve against it.
        View v = inflater.inflate(R.layout.power_features_item, parent, false);
        return new PowerFeatureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PowerFeatureViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Yields a formatted count for only four cases, checked in order with the first match winning:
     * FANS and NON_FOLLOWERS by feature, recent followers and recent unfollowers by type; a stored
     * count of -1 never matches. For example, with fans at -1 a FANS row goes on to the later
     * checks and, unless its type or feature matches one of them, gets null, so bind hides its
     * badge.
     */
    private String getFeatureCount (PlatformFeature platformFeature) {
        String featureCount = null;
        if (graphCountsVo != null) {
            if (graphCountsVo.getFans() != -1 && platformFeature.getFeature() == PrescriptionBase.Feature.FANS) {
                featureCount = CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getFans());
            } else if (graphCountsVo.getNewFollowers() != -1 && platformFeature.getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers) {
                featureCount = CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getNewFollowers());
            } else if (graphCountsVo.getNewUnfollowers() != -1 && platformFeature.getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers) {
                featureCount = CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getNewUnfollowers());
            } else if (graphCountsVo.getNonFollowers() != -1 && platformFeature.getFeature() == PrescriptionBase.Feature.NON_FOLLOWERS) {
                featureCount = CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getNonFollowers());
            }
        }
        return featureCount;
    }

    interface OnPowerFeatureSelectedListener{
        void onPowerFeatureSelected(PlatformFeature feature);
    }

    @Override
    public int getItemCount() {
        return featuresList.length;
    }

    /**
     * Non-static so bind can read the adapter's current array, counts and listener.
     */
    class PowerFeatureViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.parent_container) RelativeLayout parentContainer;
        @Bind(R.id.feature_icon) TextViewPlus featureIcon;
        @Bind(R.id.feature_footer_textview) TextView featureFooterTextview;
        @Bind(R.id.feature_title_textview) TextView featureTitleTextview;
        @Bind(R.id.feature_count_textview) TextView featureCountTextview;
        @Bind(R.id.feature_count_container) RelativeLayout featureCountContainer;

        PowerFeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            // The feature is read at bind time, so a recycled holder shows and reports the row it
            // is bound to now.
            final PlatformFeature platformFeature = featuresList[position];
            featureIcon.setText(platformFeature.getFontIcon());
            featureFooterTextview.setText(itemView.getContext().getString(platformFeature.getFooterTextId()));
            featureTitleTextview.setText(itemView.getContext().getString(platformFeature.getTitleTextId()));
            String count = getFeatureCount(platformFeature);
            // Null means no count applies; the container is set GONE explicitly because a recycled
            // holder may still show it from an earlier row.
            if (count != null) {
                featureCountContainer.setVisibility(View.VISIBLE);
                featureCountTextview.setText(count);
            } else {
                featureCountContainer.setVisibility(View.GONE);
            }
            // Each bind replaces the earlier listener with one capturing this row's feature.
            parentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPowerFeatureSelectedListener.onPowerFeatureSelected(platformFeature);
                }
            });
        }
    }
}
