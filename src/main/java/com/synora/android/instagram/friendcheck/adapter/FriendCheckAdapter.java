/*
 * Binds user search results into list rows and pages in more results on demand. Each row shows a
 * user with a profile image that opens that profile, and a button that starts a relationship
 * check. When the last row is drawn while a paging cursor is held, the cursor is parked in
 * tempCursor and the next page is fetched; update or clearAutoLoad then either advances the cursor
 * or restores it. setListView and setFooterView must be called before the last row is drawn,
 * because the loading footer is added and removed through them.
 */
package com.synora.android.instagram.friendcheck.adapter;

import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.friendcheck.fragment.InstaFriendCheckActivity;
import com.synora.android.instagram.friendcheck.holder.FriendCheckRowHolder;
import com.synora.android.instagram.friendcheck.task.RelationshipHttpTask;
import com.synora.android.instagram.friendcheck.task.SearchAutoLoadHttpTask;
import com.synora.android.instagram.friendcheck.vo.FriendCheckResultVo;
import com.synora.android.instagram.friendcheck.vo.FriendCheckVo;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.vo.InstaRelationshipVo;
import com.synora.android.util.JUFUtil;

import java.util.List;

public class FriendCheckAdapter extends ArrayAdapter<FriendCheckVo> implements AutoLoadAdapter<FriendCheckResultVo> {

	/**
	 * The constructor casts this same object to three more types, so it must be an
	 * InstaFriendCheckActivity fragment that also implements AsyncTaskActivity, or construction
	 * throws ClassCastException.
	 */
	private UpdateActivity updateActivity;
	InstaFriendCheckActivity friendCheckActivity;
	Fragment fragment;
	AsyncTaskActivity asyncTaskActivity;
	private String id;
	private String accessToken;
	private long authId;
	private String userName;
	/**
	 * Cursor for the next page; null means there are no more pages or a fetch is already running.
	 */
	private String cursor;
	/**
	 * Holds the cursor of the fetch in flight, so a failed or cancelled fetch can put it back into
	 * cursor.
	 */
	private String tempCursor;
	private ListView listView;
	private View footerView;

	public FriendCheckAdapter(UpdateActivity updateActivity, int resource,
			List<FriendCheckVo> objects, String accessToken, long authId,String userName,String cursor) {
		super(updateActivity.getJuActivity(), resource, objects);
		this.updateActivity = updateActivity;
		this.friendCheckActivity = (InstaFriendCheckActivity) updateActivity;
		this.fragment = (Fragment) updateActivity;
		this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
		this.accessToken = accessToken;
		this.authId = authId;
		this.userName = userName;
		this.cursor = cursor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FriendCheckRowHolder viewHolder;
		// Child views are looked up once per inflated row and cached in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.instagram_friend_check_row, null);

			viewHolder = new FriendCheckRowHolder();

			viewHolder.imgUser = (MaskedImageView) convertView.findViewById(R.id.img_user);
            viewHolder.imgUser.setMaskDrawable(R.drawable.mask_white);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txtHandle = (TextView) convertView.findViewById(R.id.txt_handle);
			viewHolder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
			viewHolder.txtWebsite = (TextView) convertView.findViewById(R.id.txt_website);
			viewHolder.btnFriendCheck = (ImageButton) convertView.findViewById(R.id.btn_friend_check);
			// One listener is shared by all rows; it finds the clicked row's item through the
			// button tag set below.
			viewHolder.btnFriendCheck.setOnClickListener(friendCheckListener);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendCheckRowHolder) convertView.getTag();
		}

		JUFUtil.changerRowBackground(convertView, position, getCount());
		// UI Set up
		FriendCheckVo friendCheckVo = getItem(position);

		viewHolder.imgUser.setTag(friendCheckVo.getUsername());
		viewHolder.imgUser.setImageUrl(friendCheckVo.getProfilePicture(), R.drawable.default_user);
		viewHolder.txtName.setText(friendCheckVo.getFullName());
		viewHolder.txtHandle.setText(friendCheckVo.getUsername());
		viewHolder.txtBio.setText(friendCheckVo.getBio());
		viewHolder.txtWebsite.setText(friendCheckVo.getWebsite());
		viewHolder.btnFriendCheck.setTag(friendCheckVo);
		
		// A new holder and listener is built on every bind, because a recycled row may now show a
		// different user.
		InstagramProfileHolder holder = new InstagramProfileHolder();
		holder.setAccessToken(accessToken);
		holder.setAuthId(authId);
		holder.setUserVo(friendCheckVo);
		holder.setButtonGroup(ButtonGroup.UNFOLLOW);
		InstagramProfileClickListener listener = new InstagramProfileClickListener(updateActivity.getJuActivity(), holder);
		viewHolder.imgUser.setOnClickListener(listener);
	
		// Example: with 20 rows and a cursor, binding position 19 moves the cursor to tempCursor
		// and nulls cursor. Binding position 19 again before the response arrives starts no second
		// fetch.
		if (cursor!=null && position == getCount() - 1) {
			tempCursor = cursor;
			cursor = null;
			listView.addFooterView(footerView);
			SearchAutoLoadHttpTask searchAutoLoadHttpTask = new SearchAutoLoadHttpTask(updateActivity.getJuActivity(), this,userName,accessToken,authId,tempCursor);
			asyncTaskActivity.addAsyncTask(searchAutoLoadHttpTask);
			searchAutoLoadHttpTask.executeTask();
		}

		return convertView;
	}
	
	/**
	 * Marks the item as in progress, swaps the list for the progress views and empties the adapter
	 * before the relationship request runs for the item's id.
	 */
	private View.OnClickListener friendCheckListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			FriendCheckVo friendCheckVo = (FriendCheckVo) view.getTag();
			id = friendCheckVo.getId();
			friendCheckVo.setProgress(true);
			notifyDataSetChanged();
			
            String msg = updateActivity.getJuActivity().getResources().getString(R.string.CHECKING_RELATIONSHIP);
            updateActivity.getProgressTextView().setText(msg);
            updateActivity.getProgressBar().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setVisibility(View.GONE);
            updateActivity.getListView().setVisibility(View.GONE);
            
            clear();
			
			RelationshipHttpTask relationshipHttpTask =  new RelationshipHttpTask(friendCheckActivity,friendCheckVo,accessToken,authId,id);
			AsyncTask<Void, Void, InstaRelationshipVo>  asyncTask = relationshipHttpTask.executeTask();
			asyncTaskActivity.addAsyncTask(asyncTask);
		
		}
	};
	
	@Override
	public void update(FriendCheckResultVo result) {
		
		if(result!=null && result.getBuffrErrorCode()==null )
		{
			List<FriendCheckVo> friendCheckVoList = result.getRecords();
			
			if (friendCheckVoList != null) 
			{
				for(FriendCheckVo friendCheckVo : friendCheckVoList)
				{
					add(friendCheckVo);
				}
				notifyDataSetChanged();
			}
	
			cursor = result.getCursor();
			tempCursor = null;
		} else
		{
			resetCursor();
		}
		
		hideLoadView();

	}
	
	@Override
	public void clearAutoLoad() {
		hideLoadView();
		resetCursor();
	}

	private void hideLoadView() {
		listView.removeFooterView(footerView);
	}
	
	private void resetCursor() {
		cursor = tempCursor;
		tempCursor = null;
	}
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	
}
