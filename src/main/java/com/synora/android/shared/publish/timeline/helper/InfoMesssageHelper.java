/*
 * Shows a Crouton banner in an activity, built from the info_message layout with optional title,
 * description and icon text, an optional dismiss control, and caller-chosen animations and
 * background color. Callers get a fresh helper from getInstance, set the public animation and
 * color fields, then call showMessage. showMessage picks a Configuration from those fields and
 * shows or hides each view by whether its string is empty. It keeps the shown Crouton in a field
 * so the dismiss click can hide it.
 */
package com.synora.android.shared.publish.timeline.helper;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

public class InfoMesssageHelper {

	/**
	 * Display time handed to the Crouton Configuration by the short showMessage overload.
	 */
	public final int DEFAULT_DURATION = 3000;
	/**
	 * -1 means unset: for inAnim and outAnim the Configuration keeps the library's own animation,
	 * and for backgroundColor the layout's background stays as inflated.
	 */
	public int inAnim = -1;
	public int outAnim = -1;
	public int backgroundColor = -1;
	/**
	 * Color string for Color.parseColor. When non-null it takes precedence over backgroundColor,
	 * and a string parseColor cannot read makes it throw.
	 */
	public String bgColor = null;

	public Crouton crouton;

	public static InfoMesssageHelper getInstance() {
		return new InfoMesssageHelper();
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void showMessage(FragmentActivity activity, String title, String description, String icon) {
		showMessage(activity, title, description, icon, DEFAULT_DURATION, true);
	}

	public void showMessage(FragmentActivity activity, String title, String description, String icon, int duration, boolean showDismiss) {

		Configuration config;

		// Four branches so that each animation is set only when it is not -1; for example, inAnim
		// set with outAnim at -1 takes the third branch.
		if (inAnim == -1 && outAnim == -1) {
			config = new Configuration.Builder().setDuration(duration).build();
		}
		else if (inAnim != -1 && outAnim != -1) {
			config = new Configuration.Builder().setDuration(duration).setInAnimation(inAnim).setOutAnimation(outAnim).build();
		}
		else if (inAnim != -1) {
			config = new Configuration.Builder().setDuration(duration).setInAnimation(inAnim).build();
		}
		else {
			config = new Configuration.Builder().setDuration(duration).setOutAnimation(outAnim).build();
		}

		View v = activity.getLayoutInflater().inflate(R.layout.info_message, null);

		TextView titleView = (TextView) v.findViewById(R.id.info_msg_title);
		TextView des_view = (TextView) v.findViewById(R.id.info_msg_description);
		View cancel = (TextViewPlus) v.findViewById(R.id.info_msg_cancel);
		TextViewPlus icon_view = (TextViewPlus) v.findViewById(R.id.info_message_icon);

		if (!StringUtil.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		else {
			titleView.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(description)) {
			des_view.setText(description);
			des_view.setVisibility(View.VISIBLE);
		}
		else {
			des_view.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(icon)) {
			icon_view.setText(icon);
			icon_view.setVisibility(View.VISIBLE);
		}
		else {
			icon_view.setVisibility(View.GONE);
		}

		if (bgColor != null) {
			v.setBackgroundColor(Color.parseColor(bgColor));
		}
		else if (backgroundColor != -1) {
			v.setBackgroundColor(backgroundColor);
		}

		// Reads the crouton field at click time, so it hides whichever Crouton this helper
		// instance made most recently.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (crouton != null) {
					crouton.hide();
				}

			}
		});

		if (!showDismiss) {
			cancel.setVisibility(View.GONE);
		}
		crouton = Crouton.make(activity, v);

		crouton.setConfiguration(config);
		crouton.show();
	}
}
