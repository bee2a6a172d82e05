/*
 * Shows a news item as a borderless, title-less dialog with a logo, an action button, a badge, a
 * heading and a body, all taken from the item's template. One static instance is reused:
 * getInstance sets its NewsVo and arguments, onCreate restores the item from the arguments only
 * when the field is empty, onCreateView inflates and fills the views, then setupListeners wires
 * the close and action buttons. Images load through ImageLoader with fade-in and caching options,
 * and the read flag switches the logo and badge to their read-state images. Both buttons send the
 * same tracking event and dismiss; the action button first opens the template's URL.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class NewsAnnouncementDialog extends DialogFragment {

	public View mRootView;
	public DisplayImageOptions options;
	public ImageView announceLogo, announceBtn, announceBadge;
	public View closeBtn;
	public TextView heading, body;

	/**
	 * Read by fillData and both click handlers; if it is null, fillData's exception is recorded
	 * and the views stay unfilled.
	 */
	public NewsVo newsVo;

	public static NewsAnnouncementDialog newsAnnouncementDialog;

	public static NewsAnnouncementDialog getInstance(NewsVo newsVo) {
		// Reuses a single static dialog and only swaps in the new NewsVo, so the views and
		// listeners always work on the item passed last. The item is also kept in the arguments,
		// so a dialog recreated by the system shows it again.
		if (newsAnnouncementDialog == null) newsAnnouncementDialog = new NewsAnnouncementDialog();
		newsAnnouncementDialog.newsVo = newsVo;
		Bundle args = new Bundle();
		args.putSerializable("newsVo", newsVo);
		newsAnnouncementDialog.setArguments(args);
		return newsAnnouncementDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A reused instance already has newsVo set, so the bundle is only read for an instance the
		// framework rebuilt without going through getInstance.
		if (newsVo == null && getArguments() != null) {
			newsVo = (NewsVo) getArguments().getSerializable("newsVo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.v1_news_announcement, container, false);

		// Tapping outside the dialog cancels it without sending the tracking event that the
		// buttons send.
		getDialog().setCanceledOnTouchOutside(true);

		announceLogo = (ImageView) mRootView.findViewById(R.id.news_announce_logo);
		announceBtn = (ImageView) mRootView.findViewById(R.id.news_announce_btn);
		announceBadge = (ImageView) mRootView.findViewById(R.id.news_announce_badge);
		closeBtn = mRootView.findViewById(R.id.news_announce_closeBtn);
		heading = (TextView) mRootView.findViewById(R.id.news_announce_heading);
		body = (TextView) mRootView.findViewById(R.id.news_announce_body);

		// Built before fillData, which passes these options to each displayImage call: a 200 ms
		// fade-in with memory and disk caching.
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(200))
				.cacheInMemory(true).cacheOnDisk(true)
				.build();

		// A failure while filling is recorded in Crashlytics and the dialog still shows, with
		// whatever views were filled before the error, and the buttons still get their listeners.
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
		// Both are WRAP_CONTENT, so the window sizes itself to the inflated
		// layout.
		final int width = ActionBar.LayoutParams.WRAP_CONTENT;
		final int height = ActionBar.LayoutParams.WRAP_CONTENT;

		Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialogAnimated);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Copies the window's current attributes first so only width and height change and the
		// rest of the window setup is kept.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = width;
		layoutParams.height = height;
		dialog.getWindow().setAttributes(layoutParams);

		return dialog;
	}

	public final void fillData() {

		// Read items show the dark logo and the read-state badge; the action button always uses
		// its active-state image, read or not.
		ImageLoader.getInstance().displayImage(newsVo.isRead() ? newsVo.getTemplate().getLogoDarkUrl() : newsVo.getTemplate().getLogoUrl(), announceLogo, options);
		ImageLoader.getInstance().displayImage(newsVo.getTemplate().getActiveStateActionButtonUrl(), announceBtn, options);
		if(newsVo.isRead()) {
			ImageLoader.getInstance().displayImage(newsVo.getTemplate().getReadStateBadgeUrl(), announceBadge, options);
		} else {
			ImageLoader.getInstance().displayImage(newsVo.getTemplate().getActiveStateBadgeUrl(), announceBadge, options);
		}

		heading.setText(newsVo.getTemplate().getHeaderText());
		body.setText(newsVo.getTemplate().getMessageBody());

	}

	public final void setupListeners() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Event category "News", the item id turned into text as the action, the header as
				// the label and a value of 0; the action button sends the identical event.
				Synora.getTracker().trackEvent("News", newsVo.getId() + "",
						newsVo.getTemplate().getHeaderText(), 0L);
				dismiss();
			}
		});

		announceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Synora.getTracker().trackEvent("News", newsVo.getId() + "",
						newsVo.getTemplate().getHeaderText(), 0L);
				// With an empty URL nothing is launched, yet the dialog still dismisses below.
				if (!newsVo.getTemplate().getOnClickAction().getUrl().isEmpty()) {
					Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsVo.getTemplate().getOnClickAction().getUrl()));
					// Tries the stock browser, then Chrome, then any app that handles the URL.
					// When no app handles the URL, the failure is reported and the dialog closes.
					try {
						externalIntent.setPackage("com.android.browser");
						getActivity().startActivity(externalIntent);
					} catch (ActivityNotFoundException e) {
						try {
							externalIntent.setPackage("com.android.chrome");
							getActivity().startActivity(externalIntent);
						} catch (ActivityNotFoundException ae) {
							// Clearing the package lets the system pick any app that handles
							// ACTION_VIEW for this URI.
							externalIntent.setPackage(null);
							try {
								getActivity().startActivity(externalIntent);
							} catch (ActivityNotFoundException ne) {
								FirebaseCrashlytics.getInstance().recordException(ne);
							}
						}
					}
				}
				dismiss();
			}
		});
	}
}
