/*
 * Shows a timeline of scheduled and past posts in a ListView and routes each row's actions to
 * compose and post dialogs. The constructor seeds the list through updateData, which skips ids
 * already seen, and builds one set of click listeners that every row shares. getView binds each
 * row through a view holder and tags the action layouts with the item and holder, so the shared
 * listeners read the right row from the clicked view. selectedPosition, read and written through
 * SelectRowAdapter by the row click listener, decides which single row shows its hidden action
 * panel. For deletion, the item stored by setDeleteData is removed when a later success result
 * carries status 200, so setDeleteData must run before that callback.
 */
package com.synora.android.takeoff.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.synora.android.R;
import com.synora.android.adapter.SelectRowAdapter;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.holder.PositionHolder;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.takeoff.activity.TakeOffComposeActivity;
import com.synora.android.takeoff.fragment.TakeOffDeletePostDialogFragment;
import com.synora.android.takeoff.fragment.TakeOffPostDialogFragment;
import com.synora.android.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.views.MaskImageView;
import com.synora.android.widget.JuTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOffTimeLineAdapter extends BaseAdapter implements SelectRowAdapter,GenericAsyncTaskListener {
	/**
	 * Backing list in display order. Adding through updateData keeps mapIdToVo in step; the
	 * removal in genericAsyncTaskOnSuccess leaves the id in the map, so updateData will not add
	 * that item again.
	 */
	public ArrayList<TakeOffTimeLineItemVo> data;
	/**
	 * Only containsKey is read, so this works as a set of ids already added; the stored sent time
	 * is never used in this class.
	 */
	private Map<String, Long> mapIdToVo=new HashMap<String, Long>();
	private FragmentActivity mActivity;
	private DialogInterface.OnDismissListener dialogDismissListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions mDisplayOptions;
	private QuickActionOnClickListener rowClickListener;
	private View.OnClickListener editClickListener;
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener rescheduleClickListener;
	private View.OnClickListener postNowClickListener;
	/**
	 * Item awaiting deletion, null until setDeleteData is called; genericAsyncTaskOnSuccess
	 * removes exactly this object from data.
	 */
	TakeOffTimeLineItemVo takeOffTimeLineItemVo=null;
	/**
	 * Read once from the application in the constructor and passed to every post dialog.
	 */
	private String authUid = "";
	/**
	 * Index of the row whose hidden action panel is shown; -1 means no row is expanded.
	 */
	int selectedPosition = -1;
	private String folderRoot;
	/**
	 * Closed before every row action so the menu never stays open over a dialog or new screen.
	 */
	ArcMenu mArcMenu;
	ListView listView;

	public TakeOffTimeLineAdapter(FragmentActivity activity, ListView listView, ArrayList<TakeOffTimeLineItemVo> objects, DialogInterface.OnDismissListener dialogDismissListener,ArcMenu arcMenu) {
		this.mActivity = activity;
		this.mArcMenu=arcMenu;
		this.listView=listView;
		this.dialogDismissListener = dialogDismissListener;
		authUid = ((Synora) this.mActivity.getApplication())
				.getAuthUId();
		// Must exist before updateData runs on the next line, since updateData adds into this
		// list.
		data = new ArrayList<TakeOffTimeLineItemVo>();
		updateData(objects, -1);

		imageLoader = ImageLoader.getInstance();
		// Runs after listView is assigned because the row click listener is built with that
		// ListView here and keeps it.
		setupListeners();

		folderRoot = Environment.getExternalStorageDirectory().toString() + "/SynoRa";

		// The same placeholder covers a null or empty URI, loading and failure, so a row is never
		// left blank; loaded images fade in over 1000 ms.
		mDisplayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_takeoff_t_placeholder)
				.showImageOnLoading(R.drawable.ic_takeoff_t_placeholder)
				.showImageOnFail(R.drawable.ic_takeoff_t_placeholder)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(1000))
				.build();
	}

	/**
	 * Builds four action listeners shared by all rows. Each reads its item from the clicked view's
	 * tags instead of capturing a position, so recycled rows work as long as getView re-tags them.
	 * Each listener does nothing once the activity is finishing and prints any exception instead
	 * of letting it escape.
	 */
	private void setupListeners() {
		editClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mActivity.isFinishing()) {
					try {
						mArcMenu.closeMenu();
						// This keyed tag is set in updateScheduledRowUI; the edit layout is
						// visible only on pending rows.
						TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo)v.getTag(R.integer.takeoff_time_line_item);
						Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST,"Button Clicked");
						Intent mIntent = new Intent(mActivity, TakeOffComposeActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("itemVo", takeOffTimeLineItemVo);
						mBundle.putString("composeType","edit");
						mIntent.putExtras(mBundle);
						mActivity.startActivity(mIntent);
						mActivity.overridePendingTransition(R.anim.grow_from_bottom, R.anim.right_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		
			}
		};

		deleteClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mActivity.isFinishing()) {
					try {
						mArcMenu.closeMenu();
						TakeOffDeletePostDialogFragment deletePostDialog = new TakeOffDeletePostDialogFragment();
						// Delete reads the plain tag, matching the unkeyed setTag(currentItem) in
						// updateScheduledRowUI rather than the keyed tags the other buttons use.
						TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo)v.getTag();
						deletePostDialog.setData(TakeOffTimeLineAdapter.this, takeOffTimeLineItemVo);
						deletePostDialog.show(mActivity.getSupportFragmentManager(), "DeletePostDialog");
						Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST,"Button Clicked");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};


		postNowClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!mActivity.isFinishing()) {

					try {
						mArcMenu.closeMenu();
						TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) v
								.getTag(R.integer.takeoff_time_line_item);
						// The holder tag gives access to the row's image view, so the dialog can
						// show the picture already loaded instead of fetching it again.
						TakeOffTimeLineHolder holder = (TakeOffTimeLineHolder)v
								.getTag(R.integer.takeoff_time_line_item_holder);
						TakeOffPostDialogFragment fragment = TakeOffPostDialogFragment
								.getInstance(authUid,
										takeOffTimeLineItemVo,
												holder.timelineImageView
														.getDrawable());

						// Chooses the analytics label: pending posts are "Scheduled"; otherwise a
						// status equal to "sent", ignoring case, counts as posted and anything
						// else as missed.
						if (takeOffTimeLineItemVo.isPending()) {
							fragment.setGAEvent("Scheduled Post : ");
						} else {
							if (takeOffTimeLineItemVo.getStatus()
									.equalsIgnoreCase("sent")) {
								fragment.setGAEvent("Archived Post (Posted) : ");
							} else {
								fragment.setGAEvent("Archived Post (Missed) : ");
							}
						}

						fragment.show(mActivity.getSupportFragmentManager(),
								"TakeOffPostDialogFragment");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};

		rescheduleClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mActivity.isFinishing()) {
					try {
						mArcMenu.closeMenu();
						// Set in updatePastRowUI; reschedule is visible only on past rows.
						TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo)v.getTag(R.integer.takeoff_time_line_item);
						Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST,"Button Clicked");
						Intent mIntent = new Intent(mActivity, TakeOffComposeActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("itemVo", takeOffTimeLineItemVo);
						// Same bundle keys as edit; only composeType differs, which tells the
						// compose screen which mode to open in.
						mBundle.putString("composeType","reschedule");
						mIntent.putExtras(mBundle);
						mActivity.startActivity(mIntent);
						mActivity.overridePendingTransition(R.anim.grow_from_bottom, R.anim.right_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};

		// The adapter passes itself as SelectRowAdapter so the listener can read and change
		// selectedPosition.
		rowClickListener = new QuickActionOnClickListnerImpl(listView,(SelectRowAdapter)this);
	}

	// Adds items whose id is not yet known; with identifier != -1 they are prepended, otherwise appended.
	public int updateData(ArrayList<TakeOffTimeLineItemVo> data, int identifier) {
		int count=0;
		if (identifier != -1) {
			// Walking the batch backwards while inserting at index 0 keeps its own order at the
			// top: batch [A,B,C] onto [X] gives C,X then B,C,X then A,B,C,X. When the batch
			// repeats an id, the copy nearer its end wins here, while appending keeps the first.
			for(int i=data.size()-1;i>=0;i--){

				if(!mapIdToVo.containsKey(data.get(i).getId())){
					this.data.add(0, data.get(i));

					mapIdToVo.put(data.get(i).getId(), data.get(i).getSentTime());
					count++;
				}
			}

		}else{
			for (TakeOffTimeLineItemVo item : data) {
				if(!mapIdToVo.containsKey(item.getId())){
					this.data.add(item);
					mapIdToVo.put(item.getId(), item.getSentTime());
					count++;
				}
			}
		}
		// Notifies even when nothing was added.
		notifyDataSetChanged();
		// Number of items actually added; 0 when every id was already known.
		return count;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TakeOffTimeLineItemVo getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so callers must identify rows by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		final TakeOffTimeLineItemVo currentItem = getItem(position);

		final TakeOffTimeLineHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.takeoff_timeline_listview_item, null);

			holder = new TakeOffTimeLineHolder();

			holder.position = position;

			holder.timelineImageView = (MaskImageView) convertView
					.findViewById(R.id.takeoff_timeline_item_imageView);
			holder.tvCaption = (JuTextView) convertView
					.findViewById(R.id.takeoff_timeline_item_textView_caption);
			holder.tvTime = (JuTextView) convertView
					.findViewById(R.id.takeoff_timeline_item_textView_time);

			holder.tvTimeDay = (JuTextView) convertView.
					findViewById(R.id.takeoff_timeline_item_textView_hours);

			holder.layoutTimeLine = convertView
					.findViewById(R.id.layout_time_line_item);

			holder.linLayoutHidden = (LinearLayout) convertView
					.findViewById(R.id.takeoff_timeline_item_layout_hidden);

			holder.linLayoutEdit = (LinearLayout) convertView
					.findViewById(R.id.takeoff_timeline_hidden_row_layout_edit);
			// Listeners are attached once per inflated view because they are shared and take their
			// item from tags reset on every bind.
			holder.linLayoutEdit.setOnClickListener(editClickListener);
			
			holder.linLayoutDelete = (LinearLayout) convertView
					.findViewById(R.id.takeoff_timeline_hidden_row_layout_delete);
			holder.linLayoutDelete.setOnClickListener(deleteClickListener);

			holder.linLayoutPostNow = (LinearLayout) convertView
					.findViewById(R.id.takeoff_timeline_hidden_row_layout_postnow);
			holder.linLayoutPostNow.setOnClickListener(postNowClickListener);

			holder.linLayoutReschedule = (LinearLayout) convertView
					.findViewById(R.id.takeoff_timeline_hidden_row_layout_reschedule);
			holder.linLayoutReschedule.setOnClickListener(rescheduleClickListener);

			holder.tvNotPosted = (JuTextView) convertView
					.findViewById(R.id.takeoff_not_posted_text);

			holder.tvTime.setFontName("Meta-BoldCaps.otf");
			holder.tvTimeDay.setFontName("Meta-Normal.otf");

			// The holder uses the view's plain tag; the action layouts use keyed tags for item and
			// holder.
			convertView.setTag(holder);
		} else {
			holder = (TakeOffTimeLineHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled view may have shown another position;
		// PositionHolder exposes this value to the row click logic.
		holder.position = position;
		holder.tvCaption.setText(currentItem.getText());
		
		// Re-tagged each time for the same reason, so the shared row listener sees the current
		// position, not a stale one.
		holder.layoutTimeLine.setTag(position);
		holder.layoutTimeLine.setOnClickListener(rowClickListener);

		// formatTimeForStream returns a count and a unit phrase, for example ["5","minutes ago"],
		// written to the two time views.
		String[] formattedTime = formatTimeForStream(currentItem.getSentTime());
		if (formattedTime.length == 2) {
			holder.tvTime.setText(formattedTime[0]);
			holder.tvTimeDay.setText(formattedTime[1]);
		} else if (formattedTime.length == 1) {
			holder.tvTime.setText(formattedTime[0]);
			holder.tvTimeDay.setText("");
		}

		// Both states are set explicitly so a recycled view cannot keep another row's expanded
		// panel.
		if (position == selectedPosition) {
			holder.linLayoutHidden.setVisibility(View.VISIBLE);
		} else {
			holder.linLayoutHidden.setVisibility(View.GONE);
		}

		// Only the first image is shown; the list is copied before it is read.
		ArrayList<TakeOffTimeLineImagesVo> images=new ArrayList<TakeOffTimeLineImagesVo>(currentItem.getImages());

		if (images.size() > 0){
				// Prefer the locally stored copy of the image, fall back to the small remote one
				String imageStorageUri = ImageUtils.getImageUriString(mActivity, images.get(0).getgUid());
				if (!TextUtils.isEmpty(imageStorageUri)) {
					imageLoader.displayImage(imageStorageUri, holder.timelineImageView,mDisplayOptions);
				} else {
					imageLoader.displayImage(images.get(0).getSmall(), holder.timelineImageView,mDisplayOptions);
				}
		} else {
			// Passing null shows the empty-URI placeholder and also replaces any image left over
			// from a recycled row.
			imageLoader.displayImage(null, holder.timelineImageView, mDisplayOptions);
		}

		// Unlike the shared action listeners, this one is created on each bind and captures
		// currentItem directly.
		holder.timelineImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mActivity.isFinishing()) {

					try {
						mArcMenu.closeMenu();
						// Uses whatever the view shows at click time, which may still be the
						// placeholder if loading has not finished.
						Drawable d=((ImageView)view).getDrawable();
						TakeOffPostDialogFragment fragment = TakeOffPostDialogFragment.getInstance(authUid, currentItem,d);

						if (currentItem.isPending()) {
							fragment.setGAEvent("Scheduled Post : ");
						} else {
							if (currentItem.getStatus().equalsIgnoreCase("sent")) {
								fragment.setGAEvent("Archived Post (Posted) : ");
							} else {
								fragment.setGAEvent("Archived Post (Missed) : ");
							}
						}

						fragment.show(mActivity.getSupportFragmentManager(),"TakeOffPostDialogFragment");						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
		});

		// The "not posted" label is hidden when status is null or equals "posted" ignoring case,
		// and shown for any other status.
		if (currentItem.getStatus() == null) {
			holder.tvNotPosted.setVisibility(View.GONE);
		} else {
			if (currentItem.getStatus().equalsIgnoreCase("posted")) {
				holder.tvNotPosted.setVisibility(View.GONE);
			} else {
				holder.tvNotPosted.setVisibility(View.VISIBLE);
			}
		}
		
		// Pending state picks the visible action buttons and tags, the background colours, and the
		// time colours: blue count for scheduled rows, grey for past ones.
		if (currentItem.isPending()) {
			updateScheduledRowUI(holder, currentItem);
			holder.tvTime.setTextColor(Color.parseColor("#1eafec"));
			holder.tvTimeDay.setTextColor(Color.parseColor("#555555"));
		} else {
			updatePastRowUI(holder, currentItem);
			holder.tvTime.setTextColor(Color.parseColor("#555555"));
			holder.tvTimeDay.setTextColor(Color.parseColor("#757575"));
		}

		return convertView;
	}

	/**
	 * Scheduled rows offer post now, edit and delete and hide reschedule; only the visible buttons
	 * get fresh tags.
	 */
	private void updateScheduledRowUI(TakeOffTimeLineHolder holder, 
					TakeOffTimeLineItemVo currentItem) {
		holder.linLayoutReschedule.setVisibility(View.GONE);
		holder.linLayoutPostNow.setVisibility(View.VISIBLE);
		holder.linLayoutEdit.setVisibility(View.VISIBLE);
		holder.linLayoutDelete.setVisibility(View.VISIBLE);

		holder.linLayoutPostNow.setTag(R.integer.takeoff_time_line_item,currentItem);
		holder.linLayoutPostNow.setTag(R.integer.takeoff_time_line_item_holder,holder);
		

		holder.linLayoutEdit.setTag(R.integer.takeoff_time_line_item,currentItem);
		holder.linLayoutEdit.setTag(R.integer.takeoff_time_line_item_holder, holder);
		holder.linLayoutDelete.setTag(currentItem);
		
		holder.layoutTimeLine.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timeline_background));
		holder.linLayoutHidden.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_hidden_background));
	}

	/**
	 * Past rows offer reschedule and post now and hide edit and delete; the hidden buttons keep
	 * whatever tags an earlier bind gave them, which matters only if they are made visible again.
	 */
	private void updatePastRowUI(TakeOffTimeLineHolder holder,
			TakeOffTimeLineItemVo currentItem) {
		holder.linLayoutReschedule.setVisibility(View.VISIBLE);
		holder.linLayoutPostNow.setVisibility(View.VISIBLE);
		holder.linLayoutEdit.setVisibility(View.GONE);
		holder.linLayoutDelete.setVisibility(View.GONE);

		holder.linLayoutReschedule.setTag(R.integer.takeoff_time_line_item,currentItem);
		holder.linLayoutReschedule.setTag(R.integer.takeoff_time_line_item_holder,holder);

		holder.linLayoutPostNow.setTag(R.integer.takeoff_time_line_item,currentItem);
		holder.linLayoutPostNow.setTag(R.integer.takeoff_time_line_item_holder,holder);


		holder.layoutTimeLine.setBackgroundColor(mActivity.getResources().getColor(R.color.past_timeline_background));
		holder.linLayoutHidden.setBackgroundColor(mActivity.getResources().getColor(R.color.past_hidden_background));
	}

	/**
	 * Read by the row click listener to know which row is currently expanded; -1 when none is.
	 */
	@Override
	public int getPosition() {
		return selectedPosition;
	}

	@Override
	public void setPosition(int selectedPosition) {
		this.selectedPosition=selectedPosition;
	}

	/**
	 * Caches one row's views; through PositionHolder it gives the row click logic the bound
	 * position and the panel to show or hide.
	 */
	private class TakeOffTimeLineHolder implements PositionHolder {
		MaskImageView timelineImageView;
		JuTextView tvNotPosted;
		JuTextView tvCaption;
		JuTextView tvTime;
		JuTextView tvTimeDay;
		LinearLayout linLayoutHidden,linLayoutReschedule;
		LinearLayout linLayoutPostNow;
		LinearLayout linLayoutEdit;
		LinearLayout linLayoutDelete;
		View layoutTimeLine;
		int position;

		@Override
		public int getPosition() {
			return position;
		}

		@Override
		public View getHiddenView() {
			return linLayoutHidden;
		}
	}
	
	/**
	 * Must be called before genericAsyncTaskOnSuccess; if it was never set, removing null matches
	 * nothing in a list without null entries.
	 */
	public void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo){
		this.takeOffTimeLineItemVo=takeOffTimeLineItemVo;
	}

	/**
	 * Builds a two-part relative label. Up to 60 s it gives seconds; 61 to 3599 s gives minutes;
	 * under 24 h gives hours; beyond that it uses a day-of-month difference and finally a date.
	 * Example: 90 s ahead gives minutes 1, so ["1","minute later"]; 9000 s ago gives minutes 150
	 * and hours 2, so ["2","hours ago"].
	 */
	public String[] formatTimeForStream(long milsec) {
		long currTimestamp = System.currentTimeMillis();
		String[] formattedTime = new String[2];
		Calendar itemCal = Calendar.getInstance();
		Calendar currCal = Calendar.getInstance();
		itemCal.setTimeInMillis(milsec);
		currCal.setTimeInMillis(currTimestamp);

		// Equal timestamps fall to the past branch and give ["0","seconds ago"].
		if (milsec > currTimestamp  ) {
			long diff = milsec - currTimestamp;
			long seconds = diff / 1000;
			if (seconds <= 60) {
				formattedTime[0] = "" + seconds;
				formattedTime[1] = "seconds later";
			} else {
				// The cast applies to seconds before dividing; for example 3599 s gives 59 minutes
				// and 3600 s gives 60, which moves on to hours.
				int minutes = (int) seconds / 60;
				if (minutes == 1) {
					formattedTime[0] = "" + minutes;
					formattedTime[1] = "minute later";
				} else if (minutes > 1 && minutes < 60) {
					formattedTime[0] = "" + minutes;
					formattedTime[1] = "minutes later";
				} else {
					int hours = minutes / 60;
					if (hours == 1) {
						formattedTime[0] = "" + hours;
						formattedTime[1] = "hour later";
					} else if (hours > 1 && hours < 24) {
						formattedTime[0] = "" + hours;
						formattedTime[1] = "hours later";
					} else {
						// Compares calendar days of the month, not elapsed days: an item on the
						// 5th seen on the 3rd gives 2. Across a month end the result can be zero
						// or negative, for example the 2nd minus the 30th is -28, which falls
						// through to the date format.
						int days = itemCal.get(Calendar.DAY_OF_MONTH)
								- currCal.get(Calendar.DAY_OF_MONTH);
						if (days == 1) {
							formattedTime[0] = "" + days;
							formattedTime[1] = "day later";
						} else if (days > 1 && days < 7) {
							formattedTime[0] = "" + days;
							formattedTime[1] = "days later";
						} else {
							// The month is written as "MMM" plus a two-digit year only when the
							// years differ, giving day then month (and year) instead of a count.
							if (itemCal.get(Calendar.YEAR) != currCal
									.get(Calendar.YEAR)) {
								formattedTime[0] = DateFormat.format(
										"dd ",
										new Date(milsec)).toString();
								formattedTime[1] = DateFormat.format(
										"MMM yy",
										new Date(milsec)).toString();
							} else {
								if (itemCal.get(Calendar.MONTH) != currCal
										.get(Calendar.MONTH)) {
									formattedTime[0] = DateFormat.format(
											"dd ",
											new Date(milsec))
											.toString();
									formattedTime[1] = DateFormat.format(
											"MMM",
											new Date(milsec))
											.toString();
								} else {
									formattedTime[0] = DateFormat.format(
											"dd ",
											new Date(milsec))
											.toString();
									formattedTime[1] = DateFormat.format(
											"MMM",
											new Date(milsec))
											.toString();
								}
							}
						}

					}
				}
			}

		} else {
			// Mirrors the future branch with "ago" labels, subtracting the other way so the counts
			// stay positive.
			long diff = currTimestamp - milsec;
			long seconds = diff / 1000;
			if (seconds <= 60) {
				formattedTime[0] = "" + seconds;
				formattedTime[1] = "seconds ago";
			} else {
				int minutes = (int) seconds / 60;
				if (minutes == 1) {
					formattedTime[0] = "" + minutes;
					formattedTime[1] = "minute ago";
				} else if (minutes > 1 && minutes < 60) {
					formattedTime[0] = "" + minutes;
					formattedTime[1] = "minutes ago";
				} else {
					int hours = minutes / 60;
					if (hours == 1) {
						formattedTime[0] = "" + hours;
						formattedTime[1] = "hour ago";
					} else if (hours > 1 && hours < 24) {
						formattedTime[0] = "" + hours;
						formattedTime[1] = "hours ago";
					} else {
						// Same day-of-month rule as above with the operands swapped: an item on
						// the 28th seen on the 3rd gives -25 and falls through to the date format.
						int days = currCal.get(Calendar.DAY_OF_MONTH)
								- itemCal.get(Calendar.DAY_OF_MONTH);
						if (days == 1) {
							formattedTime[0] = "" + days;
							formattedTime[1] = "day ago";
						} else if (days > 1 && days < 7) {
							formattedTime[0] = "" + days;
							formattedTime[1] = "days ago";
						} else {
							if (itemCal.get(Calendar.YEAR) != currCal
									.get(Calendar.YEAR)) {
								formattedTime[0] = DateFormat.format(
										"dd ",
										new Date(milsec)).toString();
								formattedTime[1] = DateFormat.format(
										"MMM yy",
										new Date(milsec)).toString();
							} else {
								if (itemCal.get(Calendar.MONTH) != currCal
										.get(Calendar.MONTH)) {
									formattedTime[0] = DateFormat.format(
											"dd ",
											new Date(milsec))
											.toString();
									formattedTime[1] = DateFormat.format(
											"MMM",
											new Date(milsec))
											.toString();
								} else {
									formattedTime[0] = DateFormat.format(
											"dd ",
											new Date(milsec))
											.toString();
									formattedTime[1] = DateFormat.format(
											"MMM",
											new Date(milsec))
											.toString();
								}
							}
						}

					}
				}
			}
		}
		return formattedTime;
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void genericAsyncTaskOnPregress(Object obj) {

	}

	/**
	 * Expects a JSON string with an integer "status". Status 200 removes the stored delete item,
	 * clears the selection and records the event; any other status shows a failure toast. Missing
	 * status, non-string results and unparsable JSON change nothing.
	 */
	@Override
	public void genericAsyncTaskOnSuccess(Object obj) {
		
		if (obj instanceof String) {
			
			String result = ((String) obj);
			try {
				JSONObject resultJson = new JSONObject(result);
				if (resultJson.has("status")) {
					
					if (resultJson.getInt("status")==200) {
						try {
							data.remove(takeOffTimeLineItemVo);
							notifyDataSetChanged();
							// Cleared because positions shift after a removal, and the old index
							// would expand a different row.
							selectedPosition=-1;
							Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST,"Deleted Successfully");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mActivity, "Can not delete, operation failed", Toast.LENGTH_LONG).show();
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Errors are ignored, so the item stays in the list and no message is shown.
	 */
	@Override
	public void genericAsyncTaskOnError(Object obj) {

	}

	/**
	 * Runs the base row click behaviour first, then closes the arc menu, so selecting a row also
	 * dismisses the menu.
	 */
	private class QuickActionOnClickListnerImpl extends
			QuickActionOnClickListener {
		public QuickActionOnClickListnerImpl(ListView listView,
				SelectRowAdapter selectRow) {
			super(listView, selectRow);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			mArcMenu.closeMenu();
		}
	}
}
