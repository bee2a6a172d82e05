/*
 * Draws a two-part meter: a container whose width stands for the target, and an inner bar sized to
 * progress/target of that width, with a label for each number. Callers set target, progress and
 * colors through the setters, which only store values, and then call reload. Reload reads all four
 * fields and applies the text, bar width, label placement and colors in one pass. Each constructor
 * runs init, which inflates the layout and binds the four child views before the first reload.
 * onLayout reloads again once real widths exist.
 */
package com.synora.android.v2.queuemeter.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;

public class QueueMeterProgressBar extends RelativeLayout {
    @BindView(R.id.queuemeter_target_container)
    public ConstraintLayout queueMeterTarget;

    @BindView(R.id.queuemeter_progress_container)
    public View queueMeterProgress;

    @BindView(R.id.queuemeter_target_label)
    public TextView queueMeterTargetLabel;

    @BindView(R.id.queuemeter_progress_label)
    public TextView queueMeterProgressLabel;

    /**
     * Shown as plain text. Reload divides progress by target in float, so a target of 0 gives
     * Infinity or NaN instead of throwing.
     */
    public int target;
    public int progress;

    /**
     * Color ints read by reload. Init loads the defaults from resources before the first reload.
     */
    public int backgroundColor;
    public int progressColor;

    public QueueMeterProgressBar(Context context) {
        super(context);
        init();
    }

    public QueueMeterProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QueueMeterProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Widths are only known after layout, so recompute the bar when they change
        if (changed) {
            reload();
        }
    }

    /**
     * Colors are set before inflating because reload, run at the end, paints them. The container
     * has not been laid out yet, so its width is 0 and the bar gets width 0 until layout.
     */
    public final void init() {
        backgroundColor = ContextCompat.getColor(getContext(), R.color.dark_whale_40);
        progressColor = ContextCompat.getColor(getContext(), R.color.very_yellow);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.queue_meter_progressbar, this, true);
        ButterKnife.bind(this);
        reload();
    }

    public void reload() {
        queueMeterTargetLabel.setText(String.valueOf(target));
        queueMeterProgressLabel.setText(String.valueOf(progress));

        // For example, progress 4 and target 10 give 0.4. This ratio also picks the label side
        // below.
        float progressPercentage = (float) progress / (float) target;

        int targetWidth = this.queueMeterTarget.getWidth();
        float minWidth = getContext().getResources().getDimension(R.dimen.queue_meter_progressbar_min_width);

        // On a 300 px container, 0.4 gives 120 px. A ratio of 1.5 would give 450, which is cut
        // back to 300 here.
        int progressWidth = (int)(targetWidth * progressPercentage);
        if (progressWidth > targetWidth) {
            progressWidth = targetWidth;
        }

        // Any nonzero progress keeps at least the min-width dimension visible. Progress 1 of 100
        // on 300 px gives 3 px, which is raised to the minimum if that is larger. Zero progress
        // can stay at 0.
        if (progress > 0 && progressWidth < (int) minWidth) {
            progressWidth = (int) minWidth;
        }

        // The bar's parent must be a ConstraintLayout, because its layout params are cast to that
        // type.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.queueMeterProgress.getLayoutParams();
        layoutParams.width = progressWidth;
        this.queueMeterProgress.setLayoutParams(layoutParams);

        // The set is copied from the container's current constraints, edited, and applied back, so
        // the other children keep their constraints.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.queueMeterTarget);

        // Above half, the label's end is pinned 10 px inside the bar's end, over the filled part.
        // Otherwise its start is pinned 10 px past the bar's end, in the empty part. The opposite
        // side is cleared first so only one horizontal anchor remains: 0.8 puts the label inside
        // the bar, 0.4 puts it outside.
        if (progressPercentage > 0.5) {
            constraintSet.clear(this.queueMeterProgressLabel.getId(), ConstraintSet.START);
            constraintSet.connect(this.queueMeterProgressLabel.getId(), ConstraintSet.END, this.queueMeterProgress.getId(), ConstraintSet.END, 10);
        } else {
            constraintSet.clear(this.queueMeterProgressLabel.getId(), ConstraintSet.END);
            constraintSet.connect(this.queueMeterProgressLabel.getId(), ConstraintSet.START, this.queueMeterProgress.getId(), ConstraintSet.END, 10);
        }
        
        constraintSet.applyTo(this.queueMeterTarget);

        // Both backgrounds must be GradientDrawable instances from the layout, or the cast fails.
        // Recoloring them here is how setBackgroundColor and setProgressColor take effect.
        GradientDrawable queueMeterTargetDrawable = (GradientDrawable) this.queueMeterTarget.getBackground();
        queueMeterTargetDrawable.setColor(backgroundColor);
        this.queueMeterTarget.setBackgroundDrawable(queueMeterTargetDrawable);

        GradientDrawable queueMeterProgressDrawable = (GradientDrawable) this.queueMeterProgress.getBackground();
        queueMeterProgressDrawable.setColor(progressColor);
        this.queueMeterProgress.setBackgroundDrawable(queueMeterProgressDrawable);
    }

    /**
     * Does not redraw; call reload after setting values.
     */
    public void setTarget(int target) {
        this.target = target;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Overrides the View method, so it only stores the container color for reload and does not
     * change this view's own background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
