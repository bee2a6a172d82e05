/*
 * Presents an app-promotion news item as a borderless dialog built from the item's template: logo,
 * get button, badge, heading and body. One static instance is reused: getInstance hands it the
 * NewsVo, onCreate restores the item from the arguments only when the field is null, onCreateView
 * inflates the layout, fills it and wires listeners, and onCreateDialog sizes the window to its
 * content. Images load with ImageLoader's default options, and the read flag picks the dark logo
 * and read-state badge. The close and get buttons both log a News tracking event and dismiss; the
 * get button first opens the template URL with whatever app handles it.
 */
package com.synora.android.v1.news.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.news.vo.NewsVo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsAppPromoteDialog extends DialogFragment {

	public View mRootView;
	public ImageView appLogo, getBtn, appBadge;
	public View closeBtn;
	public TextView heading, body;

	/**
	 * Read by fillData and both click handlers; when it is null, fillData's exception is recorded
	 * and the views stay unfilled.
	 */
	public NewsVo newsVo;

	public static NewsAppPromoteDialog newsAppPromoteDialog;

	public static NewsAppPromoteDialog getInstance(NewsVo newsVo) {
		// Reuses one static instance; each call replaces its NewsVo, also kept in the arguments
		// for a dialog recreated by the system.
		if (newsAppPromoteDialog == null) newsAppPromoteDialog = new NewsAppPromoteDialog();
		newsAppPromoteDialog.newsVo = newsVo;
		Bundle args = new Bundle();
		args.putSerializable("newsVo", newsVo);
		newsAppPromoteDialog.setArguments(args);
		return newsAppPromoteDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only an instance the framework rebuilt lacks newsVo here; the reused one keeps the value
		// set by getInstance.
		if (newsVo == null && getArguments() != null) {
			newsVo = (NewsVo) getArguments().getSerializable("newsVo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.v1_news_app_promote, container, false);

		// An outside tap cancels the dialog without sending the tracking event.
		getDialog().setCanceledOnTouchOutside(true);

		appLogo = (ImageView) mRootView.findViewById(R.id.news_app_logo);
		getBtn = (ImageView) mRootView.findViewById(R.id.news_app_btn);
		appBadge = (ImageView) mRootView.findViewById(R.id.news_app_badge);
		closeBtn = mRootView.findViewById(R.id.news_app_closeBtn);
		heading = (TextView) mRootView.findViewById(R.id.news_app_heading);
		body = (TextView) mRootView.findViewById(R.id.news_app_body);

		// Errors while filling are recorded in Crashlytics; the dialog still shows and its
		// listeners are still set.
		try {
			fillData();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

		setupListeners();

		return mRootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int width = ActionBar.LayoutParams.WRAP_CONTENT;
		final int height = ActionBar.LayoutParams.WRAP_CONTENT;

		Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialogAnimated);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Copies the current window attributes so only width and height are replaced with
		// WRAP_CONTENT.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = width;
		layoutParams.height = height;
		dialog.getWindow().setAttributes(layoutParams);

		return dialog;
	}

	public final void fillData() {
		// No DisplayImageOptions are passed, so ImageLoader falls back to its configured defaults;
		// the get button always shows its active-state image whatever the read flag says.
		ImageLoader.getInstance().displayImage(newsVo.isRead() ? newsVo.getTemplate().getLogoDarkUrl() : newsVo.getTemplate().getLogoUrl(), appLogo);
		ImageLoader.getInstance().displayImage(newsVo.getTemplate().getActiveStateActionButtonUrl(), getBtn);
		if (newsVo.isRead()) {
			ImageLoader.getInstance().displayImage(newsVo.getTemplate().getReadStateBadgeUrl(), appBadge);
		} else {
			ImageLoader.getInstance().displayImage(newsVo.getTemplate().getActiveStateBadgeUrl(), appBadge);
		}

		heading.setText(newsVo.getTemplate().getHeaderText());
		body.setText(newsVo.getTemplate().getMessageBody());

	}

	public final void setupListeners() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Category "News", the item id as the action, the header text as the label and a
				// value of 0; the get button logs the identical event.
				Synora.getTracker().trackEvent("News", newsVo.getId() + "",
						newsVo.getTemplate().getHeaderText(), 0L);
				dismiss();
			}
		});

		getBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Synora.getTracker().trackEvent("News", newsVo.getId() + "",
						newsVo.getTemplate().getHeaderText(), 0L);
				// An empty URL skips the launch, but the dialog still dismisses below.
				if (!newsVo.getTemplate().getOnClickAction().getUrl().isEmpty()) {
					Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsVo.getTemplate().getOnClickAction().getUrl()));
					// No package is set, so the system chooses the handler;
					// if none exists, the error is recorded and the dialog closes.
					try {
						getActivity().startActivity(externalIntent);
					} catch (ActivityNotFoundException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}
				dismiss();
			}
		});
	}
}
