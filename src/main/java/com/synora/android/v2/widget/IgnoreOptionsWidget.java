/*
 * Shows a list of ignore options in a full-screen popup, with an arrow pointing at a given screen
 * position and the list placed below or above it. The constructor inflates and binds the layout.
 * showToolTip attaches the adapter and shows the window, then waits for the first pre-draw to
 * learn the list's height, cap it and pick a direction. positionTooltipDownwards and
 * positionTooltipUpwards then set the margins of the list and the visible arrow. A background tap
 * or dismissTooltip shrinks the list and closes the window when the animation ends.
 */
package com.synora.android.v2.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.prescriptions.contentRecoV2.IgnoreOptionsAdapter;

import java.util.List;

import timber.log.Timber;

public class IgnoreOptionsWidget {

    public PopupWindow tipWindow;

    public View contentView;

    public Context context;

    /**
     * Computed once when the class loads; a 2400-pixel screen gives 800, and the list is never
     * made taller than that.
     */
    public static final int MAX_HEIGHT = DeviceUtil.getScreenHeight() / 3;

    public OnIgnoreOptionClickedListener onIgnoreOptionClickedListener;

    /**
     * Screen height minus the status bar, set in the constructor; only positionTooltipUpwards
     * reads it.
     */
    public int screenHeight;

    public List<AdditionalActions.Option> optionList;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.tooltip_nav_up)
    public ImageView tooltipNavUp;

    @BindView(R.id.tooltip_nav_down)
    public ImageView tooltipNavDown;


    /**
     * Pivot x for the show and dismiss scale animations, kept so that both use the same point.
     */
    public int animationXPivot;

    public IgnoreOptionsWidget(Context context, List<AdditionalActions.Option> optionList, OnIgnoreOptionClickedListener onIgnoreOptionClickedListener) {
        tipWindow = new PopupWindow(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.optionList = optionList;
        // Must be assigned before the next line, because getStatusBarHeight reads this field.
        this.context = context;

        screenHeight = DeviceUtil.getScreenHeight() - getStatusBarHeight();

        contentView = inflater.inflate(R.layout.view_ignore_options_widget, null);
        // The black_40 backdrop color fills the whole content view, behind the list and the
        // arrows.
        contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_40));
        // Binding must come after inflating, since it fills the three annotated view fields and
        // the background click handler from this layout.
        ButterKnife.bind(this, contentView);
        this.onIgnoreOptionClickedListener = onIgnoreOptionClickedListener;
    }

    public void showToolTip(View targetView, int tipViewXPosition, int tipViewYPosition) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        IgnoreOptionsAdapter adapter = new IgnoreOptionsAdapter(optionList,
                onIgnoreOptionClickedListener);
        recyclerView.setAdapter(adapter);

        // The window fills the screen, so the margins set later act as positions within it.
        tipWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tipWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(null);
        tipWindow.setContentView(contentView);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.animationXPivot = tipViewXPosition;
        final int viewYPosition = tipViewYPosition;
        final int viewXPosition = tipViewXPosition;
        // The list's real height is known only after layout, so placement runs in a one-shot
        // pre-draw listener rather than here.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int baseHeight = recyclerView.getHeight();
                // On a 2400-pixel screen a 1000-pixel list is cut to 800. The new height takes
                // effect when either position method calls setLayoutParams.
                if (baseHeight > MAX_HEIGHT) {
                    recyclerView.getLayoutParams().height = MAX_HEIGHT;
                } else {
                    recyclerView.getLayoutParams().height = baseHeight;
                }

                // The up arrow's height is used for the arrow in both directions.
                int totalTooltipHeight = tooltipNavUp.getHeight() + recyclerView.getLayoutParams().height;

                // Screen 2400, y 1500 and status bar 60 give 840. If the arrow plus the list is
                // shorter than that, the list goes downward.
                int spaceAvailableAboveRV = (DeviceUtil.getScreenHeight() - viewYPosition) - getStatusBarHeight();
                // The comparison is strict, so when the space exactly equals the arrow plus the
                // list, the list goes upward.
                if (spaceAvailableAboveRV > totalTooltipHeight) {
                    Timber.d("Should be positioned downwards.");
                    positionTooltipDownwards(targetView, viewXPosition, viewYPosition);
                } else {
                    Timber.d("Should be positioned upwards");
                    positionTooltipUpwards(targetView, viewXPosition, viewYPosition);
                }

                // Removed so that placement happens once per show. Returning false skips this
                // frame, so the new margins are laid out before anything is drawn.
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });


        // Starts at 80 percent about the tip's x and top edge. This runs before the pre-draw
        // placement, which changes only margins and height.
        Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.ABSOLUTE, animationXPivot, Animation.ABSOLUTE, 0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        recyclerView.startAnimation(animation);

        // Drawn at 0,0 over the full window, so the margins computed in the position methods act
        // as window coordinates.
        tipWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, 0, 0);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public final void positionTooltipDownwards(View targetView, int tipViewXPosition, int tipViewYPosition) {
        // Only one arrow is shown at a time; here the up arrow points at the target from below it.
        tooltipNavDown.setVisibility(View.GONE);
        tooltipNavUp.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list's top is 22dp below the tip's y. This leaves room for the arrow, whose top
        // margin is the tip's y itself.
        recyclerViewLayoutParams.setMargins(0, tipViewYPosition + DeviceUtil.convertDpToPixel(22), 0, 0);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);

        int navHorizontalPadding = DeviceUtil.convertDpToPixel(2);
        int tooltipNavUpWidth = DeviceUtil.convertDpToPixel(24);
        int leftMargin;
        if (DeviceUtil.isLTRLayout(targetView)) {
            // Example with 3 pixels per dp, tip x 300 and a 1080-wide screen: LTR gives 294, and
            // RTL gives 1080 - (300 + 48 + 72), which is 660.
            leftMargin = tipViewXPosition - navHorizontalPadding;
        } else {
            leftMargin = DeviceUtil.getScreenWidth() - ((tipViewXPosition + DeviceUtil.convertDpToPixel(16) + tooltipNavUpWidth));
        }

        FrameLayout.LayoutParams tooltipNavUpLayoutParams = (FrameLayout.LayoutParams) tooltipNavUp.getLayoutParams();

        if (DeviceUtil.isRTLSupported()) {
            // The start margin resolves against the layout direction. setMargins then changes only
            // the top, passing back the current left, right and bottom.
            tooltipNavUpLayoutParams.setMarginStart(leftMargin);
            tooltipNavUpLayoutParams.setMarginEnd(0);
            tooltipNavUpLayoutParams.setMargins(tooltipNavUpLayoutParams.leftMargin, tipViewYPosition, tooltipNavUpLayoutParams.rightMargin, tooltipNavUpLayoutParams.bottomMargin);
        } else {
            tooltipNavUpLayoutParams.setMargins(leftMargin, tipViewYPosition, 0, 0);
        }

        tooltipNavUp.setLayoutParams(tooltipNavUpLayoutParams);
    }

    public final void positionTooltipUpwards(View targetView, int tipViewXPosition, int tipViewYPosition) {
        tooltipNavDown.setVisibility(View.VISIBLE);
        tooltipNavUp.setVisibility(View.GONE);
        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();

        // Example with 3 pixels per dp, screenHeight 2340, tip y 1800 and a 600-pixel list: the
        // bottom margin is 540 + 72 = 612 and the top margin is 2340 - 1212 = 1128, so the list
        // ends 24dp above the tip.
        int recyclerViewBottomMargin = (screenHeight - tipViewYPosition) + DeviceUtil.convertDpToPixel(24);
        int recyclerViewTopMargin = screenHeight - (recyclerViewLayoutParams.height + recyclerViewBottomMargin);
        recyclerViewLayoutParams.setMargins(0, recyclerViewTopMargin, 0, recyclerViewBottomMargin);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);

        int tooltipNavDownWidth = DeviceUtil.convertDpToPixel(24);
        int leftMargin;
        if (DeviceUtil.isLTRLayout(targetView)) {
            // LTR puts the arrow 16dp before the tip's x; RTL uses the same formula as the
            // downward case.
            leftMargin = tipViewXPosition - DeviceUtil.convertDpToPixel(16);
        } else {
            leftMargin = DeviceUtil.getScreenWidth() - ((tipViewXPosition + DeviceUtil.convertDpToPixel(16) + tooltipNavDownWidth));
        }

        FrameLayout.LayoutParams tooltipNavDownLayoutParams = (FrameLayout.LayoutParams) tooltipNavDown.getLayoutParams();

        // The arrow ends 3dp above the tip's y. Its top margin uses the arrow's declared layout
        // height, the same way the list's top margin does.
        int tooltipNavDownBottomMargin = (screenHeight - tipViewYPosition) + DeviceUtil.convertDpToPixel(3);
        int tooltipNavDownTopMargin = screenHeight - (tooltipNavDownLayoutParams.height + tooltipNavDownBottomMargin);

        if (DeviceUtil.isRTLSupported()) {
            tooltipNavDownLayoutParams.setMarginStart(leftMargin);
            tooltipNavDownLayoutParams.setMarginEnd(0);
            tooltipNavDownLayoutParams.setMargins(tooltipNavDownLayoutParams.leftMargin, tooltipNavDownTopMargin, tooltipNavDownLayoutParams.rightMargin, tooltipNavDownBottomMargin);
        } else {
            tooltipNavDownLayoutParams.setMargins(leftMargin, tooltipNavDownTopMargin, 0, tooltipNavDownBottomMargin);
        }

        tooltipNavDown.setLayoutParams(tooltipNavDownLayoutParams);
    }

    public void dismissTooltip() {
        // Has no effect when there is no window or it is not showing.
        if (tipWindow != null && tipWindow.isShowing()) {
            Animation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.ABSOLUTE, animationXPivot, Animation.ABSOLUTE, 0);
            animation.setFillAfter(true);
            animation.setDuration(200);
            animation.setInterpolator(new AccelerateInterpolator(1.5f));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing waits for the shrink to end so the animation is seen; fill-after
                    // keeps the list at 80 percent until then.
                    tipWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            recyclerView.startAnimation(animation);
        }
    }

    public final int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result += context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @OnClick(R.id.container_background)
    public void onContainerBackgroundClicked() {
        dismissTooltip();
    }

    public interface OnIgnoreOptionClickedListener {
        /**
         * Receives the option picked from the list; the widget passes this listener straight to
         * IgnoreOptionsAdapter.
         */
        void onIgnoreOptionClicked(AdditionalActions.Option option);
    }
}
