/*
 * Base class for full-screen popup option menus. The constructor inflates the subclass layout,
 * binds its ButterKnife fields to this object, sizes the window to the whole screen, and prepares
 * a TransitionDrawable that goes from transparent to the subclass color. Dismissing notifies an
 * optional listener before the window closes.
 */
package com.synora.android.shared.publish.timeline.model;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.synora.android.shared.utils.DeviceUtil;

public abstract class TimelinePostOptionsMenu extends PopupWindow {

	/**
	 * Separate from PopupWindow's own dismiss listener; it is set through
	 * setTooltipDismissListener.
	 */
	public interface OnDismissListener {

		void onPostOptionsMenuDismiss();

	}

	public Context context;

	public TransitionDrawable bgDrawable;

	public OnDismissListener listener;

	/**
	 * Calls the abstract getLayoutResId and getBackgroundColor during construction, before
	 * subclass fields are initialized, so those methods must not depend on subclass instance
	 * state.
	 */
	public TimelinePostOptionsMenu(Context context) {
		super(context);
		this.context = context;
		createTimelinePostOptionsMenu();
	}

	public void setTooltipDismissListener(OnDismissListener listener) {
		this.listener = listener;
	}

	public final void createTimelinePostOptionsMenu() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(this.getLayoutResId(), null);
		ButterKnife.bind(this, view);
		setContentView(view);
		setBackgroundDrawable(null);
		setHeight(getWindowHeight());
		setWidth(DeviceUtil.getScreenWidth());
		initBackgroundDrawables();
	}

	public final int getWindowHeight() {
		return DeviceUtil.getScreenHeight();
	}

	public final void initBackgroundDrawables() {
		Drawable[] layersN = new Drawable[2];
		layersN[0] = new ColorDrawable(0);
		// getBackgroundColor must return a color resource id, which ContextCompat resolves here;
		// layer 0 is fully transparent.
		layersN[1] = new ColorDrawable(ContextCompat.getColor(context, getBackgroundColor()));
		bgDrawable = new TransitionDrawable(layersN);
	}

	/**
	 * Layout id of the options menu.
	 *
	 * @return id
	 */
	public abstract int getLayoutResId();

	/**
	 * Background color of the popupwindow.
	 *
	 * @return color resource
	 */
	public abstract int getBackgroundColor();

	@Override
	public void dismiss() {
		// The listener runs before super.dismiss, so it is notified before the window closes.
		if (listener != null) {
			listener.onPostOptionsMenuDismiss();
		}
		super.dismiss();
	}

}
