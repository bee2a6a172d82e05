/*
 * Shows a popup with a LinearLayout track inside a HorizontalScrollView. Each addActionItem adds a
 * 64 dp square ImageView to the track, tags it with the item's action id and passes its url to the
 * shared ImageLoader, while actionItems keeps the items in the same order as their views. show
 * drops the popup below an anchor, and the window's own dismiss callback is passed on to the
 * optional listener set here.
 */
package com.synora.android.v1.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup strip of pictures shown under an anchor view: each QuickActionItem is one picture,
 * loaded from its url. The strip scrolls sideways when the pictures do not fit.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public Context context;
    public int orientation;
    public PopupWindow popupWindow;
    public LinearLayout track;
    public List<QuickActionItem> actionItems = new ArrayList<>();
    public OnDismissListener dismissListener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;

        track = new LinearLayout(context);
        // Any orientation value other than VERTICAL gives a horizontal track.
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        int padding = dp(4);
        track.setPadding(padding, padding, padding, padding);

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.addView(track);
        scroller.setBackgroundColor(Color.parseColor("#E6000000"));

        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        popupWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a transparent window background, only the scroller's own colour shows behind the
        // pictures. setOutsideTouchable lets a touch outside the strip close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public final int dp(int value) {
        // The int cast truncates: 2 dp at density 1.5 gives 3, and at density 1.33 it gives 2.66,
        // which becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void addActionItem(QuickActionItem item) {
        actionItems.add(item);

        ImageView imageView = new ImageView(context);
        int size = dp(64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = dp(2);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The action id stored as the tag is the only link from a picture view back to its item.
        imageView.setTag(item.getActionId());
        track.addView(imageView);

        // The picture loads asynchronously, and the view stays empty until it arrives.
        ImageLoader.getInstance().displayImage(item.getUrl(), imageView);
    }

    public void removeAllItems() {
        actionItems.clear();
        // Items and views are cleared together so the two lists stay in step.
        track.removeAllViews();
    }

    /**
     * Shows the strip just below the anchor, starting at its left edge.
     */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // The listener is optional; without one, dismissal is handled by the window alone.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
