// Stand-in for the fenchtose tooltip library (com.fenchtose.tooltip), which Maven Central does
// not serve. Own code written from this app's caller; only the members it uses.
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

/**
 * A content view pointing at an anchor view with a small triangular tip, laid over the container
 * it is shown in. Position 1 puts it above the anchor, any other position below it. The overlay
 * itself takes no touches, so the screen under it keeps working.
 */
public class Tooltip extends ViewGroup {

    private static final int POSITION_TOP = 1;
    private static final int FADE_DURATION_MS = 200;

    private final View anchor;
    private final int position;
    private final View content;
    private final boolean autoAdjust;
    private final int padding;
    private final Tip tip;
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tipPath = new Path();

    private Tooltip(Builder builder) {
        super(builder.context);
        anchor = builder.anchor;
        position = builder.position;
        content = builder.content;
        autoAdjust = builder.autoAdjust;
        padding = builder.padding;
        tip = builder.tip;
        if (tip != null) {
            tipPaint.setColor(tip.color);
            tipPaint.setStyle(Paint.Style.FILL);
        }
        setWillNotDraw(false);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
    }

    private int tipHeight() {
        return tip == null ? 0 : tip.height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int available = Math.max(0, width - 2 * padding);
        LayoutParams lp = content.getLayoutParams();
        int childWidthSpec = lp != null && lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, available), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        content.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(ownLocation);
        int anchorLeft = anchorLocation[0] - ownLocation[0];
        int anchorTop = anchorLocation[1] - ownLocation[1];
        int anchorCenterX = anchorLeft + anchor.getWidth() / 2;

        int contentWidth = content.getMeasuredWidth();
        int contentHeight = content.getMeasuredHeight();
        int left = anchorCenterX - contentWidth / 2;
        if (autoAdjust) {
            left = Math.max(padding, Math.min(left, getWidth() - padding - contentWidth));
        }
        int top;
        tipPath.reset();
        if (position == POSITION_TOP) {
            top = anchorTop - tipHeight() - contentHeight;
            if (tip != null) {
                int tipTop = top + contentHeight;
                tipPath.moveTo(anchorCenterX - tip.width / 2f, tipTop);
                tipPath.lineTo(anchorCenterX + tip.width / 2f, tipTop);
                tipPath.lineTo(anchorCenterX, tipTop + tip.height);
                tipPath.close();
            }
        } else {
            top = anchorTop + anchor.getHeight() + tipHeight();
            if (tip != null) {
                tipPath.moveTo(anchorCenterX - tip.width / 2f, top);
                tipPath.lineTo(anchorCenterX + tip.width / 2f, top);
                tipPath.lineTo(anchorCenterX, top - tip.height);
                tipPath.close();
            }
        }
        if (autoAdjust) {
            top = Math.max(0, Math.min(top, getHeight() - contentHeight));
        }
        content.layout(left, top, left + contentWidth, top + contentHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (tip != null) {
            canvas.drawPath(tipPath, tipPaint);
        }
        super.dispatchDraw(canvas);
    }

    private void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The tooltip's pointer: its width and height in px and its colour. */
    public static class Tip {
        final int width;
        final int height;
        final int color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int position;
        private View content;
        private ViewGroup container;
        private boolean autoAdjust;
        private int padding;
        private Tip tip;
        private int autoCancelMs;
        private TooltipAnimation animation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder into(ViewGroup container) {
            this.container = container;
            return this;
        }

        /** Keeps the tooltip inside the container, moving it off-centre from the anchor if needed. */
        public Builder autoAdjust(boolean autoAdjust) {
            this.autoAdjust = autoAdjust;
            return this;
        }

        /** Distance in px kept between the tooltip and the container's sides. */
        public Builder withPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        /** Removes the tooltip this many ms after it has appeared. */
        public Builder autoCancel(int ms) {
            this.autoCancelMs = ms;
            return this;
        }

        public Builder animate(TooltipAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Tooltip show() {
            if (anchor == null || content == null || container == null) {
                throw new IllegalStateException("Tooltip needs an anchor, a content view and a container");
            }
            final Tooltip tooltip = new Tooltip(this);
            container.addView(tooltip, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int delay = animation == null ? 0 : Math.max(0, animation.delay);
            boolean fade = animation != null && animation.type == TooltipAnimation.FADE;
            tooltip.setVisibility(View.INVISIBLE);
            tooltip.postDelayed(() -> {
                tooltip.setVisibility(View.VISIBLE);
                if (fade) {
                    tooltip.setAlpha(0f);
                    tooltip.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
                }
                if (autoCancelMs > 0) {
                    tooltip.postDelayed(tooltip::dismiss, autoCancelMs);
                }
            }, delay);
            return tooltip;
        }
    }
}
