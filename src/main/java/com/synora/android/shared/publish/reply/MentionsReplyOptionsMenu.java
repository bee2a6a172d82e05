package com.synora.android.shared.publish.reply;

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

/**
 * Base menu class to inflate and show all the various reply options views.
 */
public abstract class MentionsReplyOptionsMenu extends PopupWindow {
  public Context context;
  public OnDismissListener listener;
  public TransitionDrawable bgDrawable;

  public abstract int getLayoutResId();

  public abstract int getBackgroundColor();

  public MentionsReplyOptionsMenu(Context context) {
    super(context);
    this.context = context;
    // This runs inside the constructor, so getLayoutResId and getBackgroundColor are called before
    // any subclass constructor body runs. Overrides must return constants and must not read
    // subclass fields.
    createScheduleOptionsMenu();
  }

  /**
   * Sets the callback listener for the dismiss event.
   *
   * @param listener the callback
   */
  public void setTooltipDismissListener(OnDismissListener listener) {
    this.listener = listener;
  }

  public final void createScheduleOptionsMenu() {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View inflatedView = inflater.inflate(getLayoutResId(), null);
    // This binds the subclass's @BindView fields. They have no initializers, so their values
    // survive when the subclass constructor continues. Adding "= null" to one would wipe it.
    ButterKnife.bind(this, inflatedView);

    setContentView(inflatedView);
    // There is no window background; the dim is drawn by bgDrawable on a view inside the content.
    setBackgroundDrawable(null);
    setHeight(getWindowHeight()); //Set height of this window
    // The window spans the whole screen, so views in the content can take taps around the menu.
    setWidth(DeviceUtil.getScreenWidth()); //Set width of this window

    initBackgroundDrawables();
  }

  /**
   * Determines the full height on which the menu is to be rendered
   */
  public final int getWindowHeight() {
    return DeviceUtil.getScreenHeight();
  }

  /**
   * Initializes the transition from a transparent to a dimmed background behind the popup
   */
  public final void initBackgroundDrawables() {
    // Layer 0 is transparent and layer 1 is the dim color. startTransition fades the dim in, and
    // reverseTransition fades it out.
    Drawable[] backgroundDrawables = new Drawable[2];
    backgroundDrawables[0] = new ColorDrawable(Color.TRANSPARENT);
    backgroundDrawables[1] =
        new ColorDrawable(ContextCompat.getColor(context, getBackgroundColor()));
    bgDrawable = new TransitionDrawable(backgroundDrawables);
  }

  /**
   * Calls the onDismiss event listener if defined
   */
  @Override
  public void dismiss() {
    // The listener runs on every dismiss call, before the window is removed.
    if (listener != null) {
      listener.onReplyOptionsMenuDismiss();
    }
    super.dismiss();
  }

  /**
   * Dismiss event listener interface.
   */
  public interface OnDismissListener {
    void onReplyOptionsMenuDismiss();
  }
}
