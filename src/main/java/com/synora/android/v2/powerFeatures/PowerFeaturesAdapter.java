/*
 * Feeds a RecyclerView with power feature rows that show an icon, title and description, plus a
 * formatted count for the fans, recent followers, recent unfollowers and non-followers feature
 * types. refreshList swaps in a new list: it diffs against the old list when the platform is
 * unchanged and refreshes everything otherwise. updateGraphCounts keeps the list and only changes
 * the counts. Rows read the adapter's current list and counts when they bind, and a tap passes the
 * row's feature to the listener. featuresList starts null, so refreshList must run before the
 * RecyclerView asks for getItemCount.
 */
package com.synora.android.v2.powerFeatures;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.v2.powerFeatures.model.PowerMenu.PowerFeature;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;

import java.util.List;

public class PowerFeaturesAdapter extends RecyclerView.Adapter<PowerFeaturesAdapter.PowerFeatureViewHolder> {

    private List<PowerFeature> featuresList;
    private OnPowerFeatureSelectedListener onPowerFeatureSelectedListener;
    private GraphCountVo graphCountsVo;
    private Platform platform;

    public PowerFeaturesAdapter(OnPowerFeatureSelectedListener onPowerFeatureSelectedListener) {
        this.onPowerFeatureSelectedListener = onPowerFeatureSelectedListener;
    }

    public void refreshList(List<PowerFeature> featuresList, Platform platform, GraphCountVo graphCountsVo) {
        // Platforms are compared with ==. On the first call this.platform is null, so a non-null
        // platform takes the full-refresh branch. A null platform takes the diff branch instead,
        // where the null old list counts as empty.
        if (this.platform == platform) {
            // The diff runs before featuresList is replaced at the end of the method, because it
            // needs the old list.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PowerFeatureDiffUtil(this.featuresList, featuresList, this.graphCountsVo, graphCountsVo));
            // Counts are stored before dispatching, so rows rebound from the dispatch read the new
            // counts.
            this.graphCountsVo = graphCountsVo;
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.platform = platform;
            this.graphCountsVo = graphCountsVo;
            notifyDataSetChanged();
        }
        this.featuresList = featuresList;
    }

    public void updateGraphCounts(GraphCountVo graphCountsVo) {
        // The same list is passed as both old and new, so only count-bearing rows can differ, and
        // only when the count object is a different reference. Changing the current GraphCountVo
        // in place rebinds nothing. The order of the two counts does not matter, since the
        // callback only tests them with !=.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PowerFeatureDiffUtil(featuresList, featuresList, graphCountsVo, this.graphCountsVo));
        this.graphCountsVo = graphCountsVo;
        diffResult.dispatchUpdatesTo(this);
    }

    public interface OnPowerFeatureSelectedListener {
        public void onPowerFeatureSelected(PowerFeature powerFeature);
    }

    /**
     * Inner rather than static, so bind can read the adapter's featuresList, graphCountsVo and
     * listener.
     */
    class PowerFeatureViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.power_feature_parent_container)
        RelativeLayout parentContainer;

        @BindView(R.id.power_feature_icon)
        TextViewPlus featureIcon;

        @BindView(R.id.power_feature_footer_text)
        TextView featureFooterTextview;

        @BindView(R.id.feature_title)
        TextView featureTitleTextview;

        @BindView(R.id.feature_data_count)
        TextView featureCountTextview;

        @BindView(R.id.feature_data_container)
        RelativeLayout featureCountContainer;

        PowerFeatureViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Position i must lie within the adapter's current featuresList.
         */
        public void bind(int i) {
            PowerFeature powerFeature = featuresList.get(i);
            featureIcon.setText(powerFeature.getIcon());
            featureFooterTextview.setText(powerFeature.getDescription());
            featureTitleTextview.setText(powerFeature.getName());
            String formattedCount = getFeatureCount(powerFeature);
            // A null count hides the container with GONE, so it takes no layout space; this also
            // resets a recycled row that earlier showed a count.
            if (formattedCount != null) {
                featureCountContainer.setVisibility(View.VISIBLE);
                featureCountTextview.setText(formattedCount);
            } else {
                featureCountContainer.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind, so a recycled row reports the feature it now
            // shows.
            parentContainer.setOnClickListener(v -> {
                onPowerFeatureSelectedListener.onPowerFeatureSelected(powerFeature);
            });
        }
    }

    @Override
    public PowerFeatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies the layout params, and the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.row_power_feature_item, viewGroup, false);

        return new PowerFeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PowerFeatureViewHolder powerFeatureViewHolder, int i) {
        powerFeatureViewHolder.bind(i);

    }

    /**
     * Yields null when counts are unset or the feature type carries no count, and -1 marks a
     * single count as unavailable. Types are matched ignoring case against the toString of the
     * PrescriptionBase.Feature constants. For example, type "fans" with getFans() 1200 returns the
     * formatter's text for 1200. With getFans() -1, the same type falls through the other
     * branches, none of whose types match, and yields null.
     */
    private String getFeatureCount(PowerFeature powerFeature) {
        if (graphCountsVo != null) {
            if (graphCountsVo.getFans() != -1L && powerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.FANS.toString())) {
                return CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getFans());
            } else if (graphCountsVo.getNewFollowers() != -1L && powerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.RECENT_FOLLOWERS.toString())) {
                return CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getNewFollowers());
            } else if (graphCountsVo.getNewUnfollowers() != -1L && powerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.RECENT_UNFOLLOWERS.toString())) {
                return CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getNewUnfollowers());
            } else if (graphCountsVo.getNonFollowers() != -1L && powerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.NON_FOLLOWERS.toString())) {
                return CountFormatter.getFormattedSuffixForFollowUnfollowCount(graphCountsVo.getNonFollowers());
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return featuresList.size();
    }

    /**
     * DiffUtil callback that compares two feature lists along with the old and new count objects,
     * so a change in counts alone can mark rows as changed.
     */
    private class PowerFeatureDiffUtil extends DiffUtil.Callback {

        List<PowerFeature> oldFeatureList;
        List<PowerFeature> newFeatureList;
        GraphCountVo oldGraphCount;
        GraphCountVo newGraphCount;


        PowerFeatureDiffUtil(List<PowerFeature> oldFeatureList, List<PowerFeature> newFeatureList, GraphCountVo oldGraphCount, GraphCountVo newGraphCount) {
            this.oldFeatureList = oldFeatureList;
            this.newFeatureList = newFeatureList;
            this.oldGraphCount = oldGraphCount;
            this.newGraphCount = newGraphCount;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty, as with the old list on a first refreshList that takes
            // the diff branch.
            return oldFeatureList != null ? oldFeatureList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newFeatureList != null ? newFeatureList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two rows are the same item when their feature types match ignoring case, whatever
            // their positions.
            return newFeatureList.get(newItemPosition).getFeatureType().equalsIgnoreCase(oldFeatureList.get(oldItemPosition).getFeatureType());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            PowerFeature newPowerFeature = newFeatureList.get(newItemPosition);
            PowerFeature oldPowerFeature = oldFeatureList.get(oldItemPosition);

            // Count-bearing features must be rebound whenever the graph counts change
            if (newGraphCount != oldGraphCount && (newPowerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.FANS.toString())
                    || newPowerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.RECENT_FOLLOWERS.toString())
                    || newPowerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.RECENT_UNFOLLOWERS.toString())
                    || newPowerFeature.getFeatureType()
                    .equalsIgnoreCase(PrescriptionBase.Feature.NON_FOLLOWERS.toString()))) {
                // Any new GraphCountVo instance triggers this, even one holding equal values.
                return false;
            }

            // Otherwise rows differ only by name, description or icon. These are compared with
            // equals called on the new feature, so all three must be non-null there.
            return newPowerFeature.getName().equals(oldPowerFeature.getName())
                    && newPowerFeature.getDescription().equals(oldPowerFeature.getDescription())
                    && newPowerFeature.getIcon().equals(oldPowerFeature.getIcon());
        }
    }
}
