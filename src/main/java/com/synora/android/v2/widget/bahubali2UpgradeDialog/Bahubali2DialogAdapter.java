/*
 * Shows a list of features in a RecyclerView. A feature with a matching limit whose end time is
 * still ahead shows a live hh : mm : ss countdown instead of its image; any other feature loads
 * its image with Glide. A java.util.Timer fires once a second on its own thread and posts a
 * runnable to the handler. That runnable calls updateTime on every view holder that its weak
 * references still reach. The timer starts in the constructor when any limit exists, restarts
 * whenever the list is attached to a window, and stops on detach. Holders also stop it when the
 * activity is destroyed or when an image load throws.
 */
package com.synora.android.v2.widget.bahubali2UpgradeDialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.models.action.OpenIntroPopupAction.IntroPopupData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Bahubali2DialogAdapter extends RecyclerView.Adapter<Bahubali2DialogAdapter.Bahubali2ViewHolder> {
    /**
     * Supplies both the item count and the data for each position, so it must not be null.
     */
    private List<IntroPopupData.Feature> features;
    /**
     * Maps a limit's id to the limit and is matched against feature ids; when two limits share an
     * id, the later one wins.
     */
    private HashMap<String, IntroPopupData.FeatureLimit> featureLimitsMap;

    /**
     * Weak references let holders the RecyclerView has discarded be collected. The list itself
     * only grows, with one entry for each holder created.
     */
    private final List<WeakReference<Bahubali2ViewHolder>> viewHolders = new ArrayList<>();

    private Timer timer;
    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the adapter, and
     * countdown updates run there.
     */
    private Handler handler = new Handler();
    private Runnable updateCountDownTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (viewHolders) {
                for (WeakReference<Bahubali2ViewHolder> weakReference : viewHolders) {
                    if (weakReference.get() != null) {
                        weakReference.get().updateTime();
                    }
                }
            }
        }
    };

    /**
     * A null limit list leaves the map empty, so no timer is ever started and every row shows its
     * image.
     */
    Bahubali2DialogAdapter(List<IntroPopupData.Feature> features, List<IntroPopupData.FeatureLimit> featureLimits) {
        this.features = features;
        featureLimitsMap = new HashMap<>();

        if(featureLimits != null){
            for(IntroPopupData.FeatureLimit featureLimit: featureLimits){
                featureLimitsMap.put(featureLimit.getId(), featureLimit);
            }
        }

        if(!featureLimitsMap.isEmpty()) startCountDownTimer();
    }

    /**
     * The first tick comes after 1000 ms and then one every 1000 ms. The timer thread posts to the
     * handler rather than touching views itself. This method overwrites the timer field without
     * cancelling an old one, so callers must cancel first.
     */
    private void startCountDownTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(updateCountDownTimeRunnable);
            }
        }, 1000, 1000);
    }

    @Override
    public Bahubali2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bahubali2_upgrade_feature, parent, false);
        final Bahubali2ViewHolder holder = new Bahubali2ViewHolder(view);
        viewHolders.add(new WeakReference<>(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(Bahubali2ViewHolder holder, int position) {
        IntroPopupData.Feature feature = features.get(position);
        // A feature with no matching limit gets null here, which makes updateTime show the image.
        holder.bind(feature, featureLimitsMap.get(feature.getId()));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Keeps the tallest height seen so far as the minimum height. For example, layouts of 400
        // px and then 300 px keep the minimum at 400, so the list never shrinks.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int minHeight = 0;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(minHeight<(bottom-top)){
                    minHeight = bottom-top;
                }
                v.setMinimumHeight(minHeight);
            }
        });

        // The countdown ticks only while the list is in a window, and starts again when it returns.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!featureLimitsMap.isEmpty()) {
                    // Cancelling first prevents two timers from ticking at once after a re-attach.
                    if (timer != null) timer.cancel();
                    startCountDownTimer();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // Removes a tick that is already posted, so no update runs after the list has left
                // the window.
                handler.removeCallbacks(updateCountDownTimeRunnable);
            }
        });
    }

    /**
     * Non-static, so it can reach the adapter's timer and stop it for every row.
     */
    class Bahubali2ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewFeature)
        ImageView imageView;

        @BindView(R.id.titleTextView)
        TextView titleTextView;

        @BindView(R.id.descriptionTextView)
        TextView subtitleTextView;

        @BindView(R.id.countDownBody)
        RelativeLayout countDownBody;

        @BindView(R.id.countDownTimerTextView)
        TextViewPlus countDownTimerTextView;

        @BindView(R.id.countDownTitleTextView)
        TextView countDownTitleTextView;

        @BindView(R.id.countDownSubtitleTextView)
        TextView countDownSubtitleTextView;

        private IntroPopupData.FeatureLimit featureLimit = null;
        private IntroPopupData.Feature feature = null;

        Bahubali2ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * updateTime runs before the texts are set. The title and description are hidden when
         * empty, so a reused holder does not show the previous feature's text.
         */
        void bind(IntroPopupData.Feature feature, IntroPopupData.FeatureLimit featureLimit) {
            this.featureLimit = featureLimit;
            this.feature = feature;
            updateTime();

            if(featureLimit != null) {
                countDownTitleTextView.setText(featureLimit.getTitle());
                countDownSubtitleTextView.setText(featureLimit.getSubtitle());
            }

            if (StringUtil.isEmpty(feature.getTitle())) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(feature.getTitle());
            }

            if (StringUtil.isEmpty(feature.getDescription())) {
                subtitleTextView.setVisibility(View.GONE);
            } else {
                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setText(feature.getDescription());
            }
        }

        private void updateTime() {
            // The timer belongs to the adapter, so one destroyed-activity check here stops ticks
            // for all rows.
            if(isActivityDestroyed()){
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                return;
            }
            // The end timestamp is compared against System.currentTimeMillis, so both must be
            // epoch milliseconds.
            if (featureLimit != null && featureLimit.getEndTimestamp() > System.currentTimeMillis()) {
                countDownBody.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);

                // For 3,725,400 ms remaining this gives 3725 s, then 1 hour, 125 s, 2 minutes and
                // 5 seconds, shown as "01 : 02 : 05". Hours are not capped at 24, and %02d only
                // pads them.
                long totalSeconds = (featureLimit.getEndTimestamp() - System.currentTimeMillis()) / 1000;
                long hours = totalSeconds / (60 * 60);

                totalSeconds = totalSeconds % (60 * 60);

                long minutes = totalSeconds / (60);

                totalSeconds = totalSeconds % (60);

                long seconds = totalSeconds;

                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                String countdownTimeText = String.format(
                        Locale.ENGLISH,
                        "%02d : %02d : %02d",
                        hours,
                        minutes,
                        seconds
                );
                countDownTimerTextView.setText(countdownTimeText);

            } else {
                imageView.setVisibility(View.VISIBLE);
                countDownBody.setVisibility(View.GONE);

                // This runs on every tick once the limit is absent or has ended, so the image load
                // is requested again each second while the timer keeps running.
                try {
                    Glide.with(itemView.getContext())
                            .load(feature.getImage().getUrl())
                            .placeholder(new ColorDrawable(Color.WHITE))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.drawable.synora_splash_logo)
                            .fitCenter()
                            .dontAnimate()
                            .into(imageView);
                } catch (IllegalArgumentException e){
                    // the image can no longer be loaded, so stop the countdown updates
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                }
            }
        }

        /**
         * isDestroyed exists only from API 17, so on older versions, or when the context is not an
         * Activity, this returns false.
         */
        private boolean isActivityDestroyed() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && itemView.getContext() instanceof Activity
                    && ((Activity) itemView.getContext()).isDestroyed();
        }
    }

}
