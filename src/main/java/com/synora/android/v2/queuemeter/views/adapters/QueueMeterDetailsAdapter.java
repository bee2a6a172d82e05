/*
 * Feeds a RecyclerView list with a fixed header row, one summary row for the whole queue meter
 * data, and one row per auth entry in that data. Position alone decides the row kind: 0 is the
 * header, 1 is the summary, and every later position is an auth row whose index is position minus
 * 2. The inner holders are non-static, so they read the adapter's current data and listener when
 * they bind. Each holder pushes numbers into its QueueMeterProgressBar and calls reload. Frequency
 * taps go out through the listener interface.
 */
package com.synora.android.v2.queuemeter.views.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.queuemeter.models.QueueMeterAuth;
import com.synora.android.v2.queuemeter.models.QueueMeterData;
import com.synora.android.v2.queuemeter.views.QueueMeterProgressBar;

public class QueueMeterDetailsAdapter extends RecyclerView.Adapter {
    /**
     * May be null. getItemCount and the summary holder handle that, and auth rows exist only when
     * the data and its auth list are both present.
     */
    public QueueMeterData queueMeterData;
    public QueueMeterAdapterListener queueMeterAdapterListener;

    public QueueMeterDetailsAdapter(QueueMeterData queueMeterData) {
        this.queueMeterData = queueMeterData;
    }

    public void setQueueMeterData(QueueMeterData queueMeterData) {
        this.queueMeterData = queueMeterData;
        // Redraws every row, since the summary and all auth rows come from this one object.
        notifyDataSetChanged();
    }

    /**
     * Optional; while unset, frequency taps do nothing.
     */
    public void setQueueMeterAdapterListener(QueueMeterAdapterListener queueMeterAdapterListener) {
        this.queueMeterAdapterListener = queueMeterAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type ints match getItemViewType: 1 is the header, 2 the summary, 3 an auth row.
        // Any other value falls through to null, which getItemViewType never produces.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.queue_meter_header_row, parent, false);

                return new QueueMeterHeaderViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.queue_meter_summary_row, parent, false);

                return new QueueMeterSummaryViewHolder(view);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.queue_meter_auth_row, parent, false);

                return new QueueMeterAuthViewHolder(view);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row, type 1, has no case here; it shows only its static layout.
        int viewType = this.getItemViewType(position);

        switch (viewType) {
            case 2:
                QueueMeterSummaryViewHolder summaryViewHolder = (QueueMeterSummaryViewHolder) holder;
                summaryViewHolder.bind();

                break;
            case 3:
                // Auth rows follow the header and summary rows
                QueueMeterAuthViewHolder authViewHolder = (QueueMeterAuthViewHolder) holder;
                // For example, position 4 reads auths.get(2).
                authViewHolder.bind(this.queueMeterData.getAuths().get(position - 2));

                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no data or no auth list the count is 2, so the header and summary rows always show.
        // Three auths give 5 rows.
        int authCount = 0;
        if (this.queueMeterData != null && this.queueMeterData.getAuths() != null) {
            authCount = this.queueMeterData.getAuths().size();
        }

        return 2 + authCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    public class QueueMeterHeaderViewHolder extends RecyclerView.ViewHolder {
        public QueueMeterHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class QueueMeterSummaryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.queue_meter_summary_progressbar)
        public QueueMeterProgressBar queueMeterSummaryProgressBar;

        @BindView(R.id.queue_meter_summary_pending_label)
        public TextView queueMeterSummaryPending;

        public QueueMeterSummaryViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Set once per holder, since a recycled holder keeps its view. Only the numbers change
            // on each bind.
            queueMeterSummaryProgressBar.setProgressColor(ContextCompat.getColor(itemView.getContext(), R.color.electric_teal));
        }

        /**
         * The scheduled count becomes progress and the data's target becomes the goal. Both are
         * set before reload, which reads them. When the data is null nothing is touched, so the
         * row keeps its earlier values.
         */
        public void bind() {
            if (queueMeterData != null) {
                int pendingToQueue = queueMeterData.getMoreToQueue();
                queueMeterSummaryPending.setText(String.valueOf(pendingToQueue));

                queueMeterSummaryProgressBar.setProgress(queueMeterData.getScheduled());
                queueMeterSummaryProgressBar.setTarget(queueMeterData.getTarget());
                queueMeterSummaryProgressBar.reload();
            }
        }
    }

    public class QueueMeterAuthViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.queue_meter_auth_image)
        public MaskImageView queueMeterAuthImage;

        @BindView(R.id.queue_meter_auth_platform)
        public PlatformIconView queueMeterAuthPlatform;

        @BindView(R.id.queue_meter_auth_name)
        public TextView queueMeterAuthName;

        @BindView(R.id.queue_meter_auth_frequency)
        public TextView queueMeterAuthFrequency;

        @BindView(R.id.queue_meter_auth_progressbar)
        public QueueMeterProgressBar queueMeterAuthProgressBar;

        public QueueMeterAuthViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Auth bars get a different fill color from the summary bar.
            queueMeterAuthProgressBar.setProgressColor(ContextCompat.getColor(itemView.getContext(), R.color.queue_meter_summary_bg));
        }

        public void bind(QueueMeterAuth queueMeterAuth) {
            if (queueMeterAuth != null) {
                // Looks up profile details for this auth uid in the user details held by
                // UserProfileManager. If none match, the image, platform icon and name are left as
                // they were.
                Auth authVo = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(queueMeterAuth.getAuthUid());
                if (authVo != null) {
                    queueMeterAuthImage.setImageUrl(authVo.getProfileImageUrl(), Integer.valueOf(R.drawable.v2_shared_default_user));

                    queueMeterAuthPlatform.setIcon(authVo.getPlatform());

                    // Screen names get an "@" prefix, such as "@name"; otherwise the plain auth
                    // name is shown.
                    if (authVo.hasScreenName()) {
                        queueMeterAuthName.setText("@" + authVo.getScreenName());
                    } else {
                        queueMeterAuthName.setText(authVo.getAuthName());
                    }
                }

                // Frequency 3 gives "3/DAY". From API 26 (Android O) on, a fixed glyph character
                // and a space go in front.
                String frequencyText = String.format("%s/DAY", queueMeterAuth.getFrequency());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    frequencyText = "\uF51B " + frequencyText;
                }

                queueMeterAuthFrequency.setText(frequencyText);
                // A new listener on each bind captures this row's auth, so a recycled row reports
                // the auth it now shows. The listener field is read at tap time, so a listener set
                // later still receives taps.
                queueMeterAuthFrequency.setOnClickListener(view -> {
                    if (queueMeterAdapterListener != null) {
                        queueMeterAdapterListener.frequencyTapped(queueMeterAuth);
                    }
                });

                queueMeterAuthProgressBar.setProgress(queueMeterAuth.getScheduled());
                queueMeterAuthProgressBar.setTarget(queueMeterAuth.getTarget());
                queueMeterAuthProgressBar.reload();
            }
        }
    }

    /**
     * Lets the host react when an auth row's frequency text is tapped; it receives that row's
     * QueueMeterAuth.
     */
    public interface QueueMeterAdapterListener {
        void frequencyTapped(QueueMeterAuth auth);
    }
}
