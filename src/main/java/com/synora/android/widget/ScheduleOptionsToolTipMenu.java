/*
 * Shows a full-screen popup offering three scheduling choices (publish now, best time, manual
 * time) under a pointing arrow, and reports the user's picks to a listener. The caller builds the
 * view with createToolTip, which binds the fields, then opens it with showToolTip and marks the
 * current choice with onPostTypeSelected. Row taps are forwarded to the listener without closing
 * the popup. Background taps fade the content out and then dismiss, and every dismissal, however
 * it happens, reaches the listener through onDismiss.
 */
package com.synora.android.widget;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.utils.DeviceUtil;

public class ScheduleOptionsToolTipMenu implements PopupWindow.OnDismissListener {

    @Bind(R.id.tool_tip_background)
    LinearLayout toolTipBackground;

    @Bind(R.id.tool_tip_arrow)
    ImageView toolTipArrow;

    @Bind(R.id.schedule_content)
    CardView toolTipContent;

    @Bind(R.id.best_time_selected)
    ImageView bestTimeSelected;

    @Bind(R.id.manual_selected)
    ImageView manualSelected;

    @Bind(R.id.publish_now_selected)
    ImageView publishNowSelected;

    @Bind(R.id.manual_text_subtext)
    TextView manualTextSubtext;

    @Bind(R.id.publish_now_container)
    RelativeLayout publishNowContainer;

    @Bind(R.id.best_time_container)
    RelativeLayout bestTimeContainer;

    @Bind(R.id.manual_container)
    RelativeLayout manualContainer;

    private PopupWindow toolTipMenu;

    private Context context;

    private OnClickListener clickListener;

    public ScheduleOptionsToolTipMenu(Context activity, OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.toolTipMenu = new PopupWindow();
        // Registering here means onDismiss runs for every dismissal, including back presses and
        // outside touches handled by the PopupWindow itself, not only the fade-out path.
        this.toolTipMenu.setOnDismissListener(this);
        context = activity;
    }

    /**
     * Must run before showToolTip or onPostTypeSelected, because the bound fields stay null until
     * ButterKnife.bind fills them from the inflated layout.
     */
    public void createToolTip() {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_tool_tip_menu_schedule, null);
        ButterKnife.bind(this, view);
        toolTipMenu.setContentView(view);
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showToolTip(View view, int marginForToolTipArrow) {
        // Filling the whole window lets the background layout take every tap outside the card, and
        // focus lets the popup receive key events such as back.
        toolTipMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        toolTipMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        toolTipMenu.setOutsideTouchable(true);
        toolTipMenu.setFocusable(true);
        toolTipMenu.setBackgroundDrawable(null);

        LinearLayout.LayoutParams sEvParams =
                (LinearLayout.LayoutParams) toolTipContent.getLayoutParams();
        // Gives the card equal left and right margins taken from the publish_header_margin
        // dimension.
        sEvParams.setMargins((int) context.getResources().getDimension(R.dimen.publish_header_margin), 0,
                (int) context.getResources().getDimension(R.dimen.publish_header_margin), 0);
        toolTipContent.setLayoutParams(sEvParams);
        LinearLayout.LayoutParams sEvLayoutParams =
                (LinearLayout.LayoutParams) toolTipArrow.getLayoutParams();
        // The caller's margin places the arrow horizontally, e.g. 120 puts its left edge 120 px in
        // from the layout's left; the -10 dp bottom margin lets the arrow overlap the view laid
        // out after it by 10 dp.
        sEvLayoutParams.setMargins(marginForToolTipArrow, 0, 0, DeviceUtil.convertDpToPixel(-10));
        toolTipArrow.setLayoutParams(sEvLayoutParams);

        toolTipContent.startAnimation(AnimationUtil.getFadeIn());
        toolTipBackground.startAnimation(AnimationUtil.getFadeIn());
        // The popup matches the parent in both directions, so placing it at 0,0 with no gravity
        // covers the window, and the anchor view only supplies the window to attach to.
        toolTipMenu.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The popup is dismissed only when the content's fade-out ends, so isVisible still returns
     * true during the fade and onDismiss fires after it.
     */
    public void dismissToolTip() {
        if (toolTipMenu != null && toolTipMenu.isShowing()) {
            Animation animation = AnimationUtil.getFadeOut();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolTipMenu.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            toolTipContent.startAnimation(animation);
            // The background gets its own fade with no listener; only the end of the content
            // animation triggers the dismiss.
            toolTipBackground.startAnimation(AnimationUtil.getFadeOut());
        }
    }

    public boolean isVisible() {
        return toolTipMenu != null && toolTipMenu.isShowing();
    }

    /**
     * Highlights exactly one row: the chosen one gets the white_three background and its check
     * icon, and the other two go back to white with their checks gone. A null postType throws at
     * the switch.
     */
    public void onPostTypeSelected(PublishPost.PostType postType, String postscheduleTime) {
        switch (postType) {
            case AUTO:
                bestTimeSelected.setVisibility(View.VISIBLE);
                bestTimeContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white_three));

                manualSelected.setVisibility(View.GONE);
                manualContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                publishNowSelected.setVisibility(View.GONE);
                publishNowContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
            case MANUAL:
                manualSelected.setVisibility(View.VISIBLE);
                manualContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white_three));

                bestTimeSelected.setVisibility(View.GONE);
                bestTimeContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                publishNowSelected.setVisibility(View.GONE);
                publishNowContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                break;
            case NOW:
                publishNowSelected.setVisibility(View.VISIBLE);
                publishNowContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white_three));

                manualSelected.setVisibility(View.GONE);
                manualContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                bestTimeSelected.setVisibility(View.GONE);
                bestTimeContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                break;
        }

        // Only for MANUAL does the manual row's subtext show the chosen time in blue_two. Any
        // other type restores the default hint string in the title color, so an earlier manual
        // time does not linger.
        if (postType == PublishPost.PostType.MANUAL) {
            manualTextSubtext.setText(postscheduleTime);
            manualTextSubtext.setTextColor(ContextCompat.getColor(context, R.color.blue_two));
        } else {
            manualTextSubtext.setText(context.getResources().getString(R.string.schedule_manual_sub_text));
            manualTextSubtext.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        }
    }

    @Override
    public void onDismiss() {
        // Because the PopupWindow calls this on every close, the listener also hears about back
        // presses, outside touches and the fade-out finishing.
        clickListener.onScheduleBackgroundClicked();
    }

    /**
     * Row taps only notify the listener; closing the popup after a choice is left to the listener.
     */
    @OnClick(R.id.publish_now_container)
    void onPublishNowClicked(){
        clickListener.onPublishNowSelected();
    }

    @OnClick(R.id.best_time_container)
    void onBestTimeClicked(){
        clickListener.onBestTimeSelected();
    }

    @OnClick(R.id.manual_container)
    void onScheduleSelected(){
        clickListener.onManualSelected();
    }

    /**
     * Both the background and the outside view start the fade-out rather than dismissing at once.
     */
    @OnClick({R.id.tool_tip_background, R.id.schedule_options_outside})
    void onToolTipBackgroundClicked(){
        dismissToolTip();
    }

    public interface OnClickListener {
        void onScheduleBackgroundClicked();

        void onPublishNowSelected();

        void onBestTimeSelected();

        void onManualSelected();
    }
}
