/*
 * Base for a popup that covers the full screen width and height, where the subclass supplies the
 * layout and a background colour resource. The constructor inflates and binds the subclass layout,
 * sets it as content with no window background, sizes the window to the screen, and builds a
 * transparent-to-colour TransitionDrawable for subclasses to use. dismiss notifies the registered
 * listener before closing. Because the constructor calls getLayoutResId and getBackgroundColor,
 * they run before subclass fields are initialised and should return values that do not depend on
 * those fields.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.synora.android.shared.utils.DeviceUtil;

public abstract class ScheduleOptionsMenu extends PopupWindow {

    public Context context;

    /**
     * Layer 0 is transparent and layer 1 the subclass colour; it is created here but not applied
     * to any view in this class.
     */
    public TransitionDrawable bgDrawable;

    public OnDismissListener listener;

    public ScheduleOptionsMenu(Context context) {
        super(context);
        this.context = context;

        createScheduleOptionsMenu();
    }

    public void setTooltipDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public final void createScheduleOptionsMenu() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int windowHeight;

        View scheduleOptionsMenuView = inflater.inflate(getLayoutResId(), null);
        // Binds the subclass's @BindView fields against the inflated view before it becomes the
        // popup content.
        ButterKnife.bind(this, scheduleOptionsMenuView);
        setContentView(scheduleOptionsMenuView);
        // A null background leaves the window transparent, so any dimming must come from the
        // content or bgDrawable.
        setBackgroundDrawable(null);
        windowHeight = getWindowHeight();
        setHeight(windowHeight);
        setWidth(DeviceUtil.getScreenWidth());
        initBackgroundDrawables();
    }

    public abstract int getLayoutResId();

    public abstract int getBackgroundColor();

    /**
     * Always the full screen height from DeviceUtil, so the popup spans the whole screen
     * vertically.
     */
    public final int getWindowHeight() {
        final int customHeight = DeviceUtil.getScreenHeight();
        return customHeight;
    }

    public final void initBackgroundDrawables() {
        Drawable[] photoLayers = new Drawable[]{new ColorDrawable(Color.TRANSPARENT),
                new ColorDrawable(ContextCompat.getColor(context, getBackgroundColor()))};
        bgDrawable = new TransitionDrawable(photoLayers);
    }

    @Override
    public void dismiss() {
        // The listener runs before the window closes, and only when one has been set.
        if (listener != null) {
            listener.onScheduleSelectionMenuDismiss();
        }
        super.dismiss();
    }

    public interface OnDismissListener {
        void onScheduleSelectionMenuDismiss();
    }
}
