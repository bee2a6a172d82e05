/*
 * Backs a Twitter profile list with paged loading, rendering each row and appending later pages
 * that arrive through update(). The next-page token lives in cursor; while a request is in flight
 * it is parked in tempCursor and cursor is nulled, so binding the last row cannot start a second
 * load, and resetCursor() puts it back if the load fails. Tapping follow marks the row completed,
 * submits a FollowRunnable to the FOLLOW executor and bumps the daily follow count. setListView()
 * and setFooterView() must be called before the last row is bound, because loading adds and
 * removes that footer on the list.
 */
package com.synora.android.v1.twitter.copyfollowers.adapter;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.adapter.SelectRowAdapter;
import com.synora.android.v1.concurrent.FollowRunnable;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.blacklist.listener.BlacklistOnClickListener;
import com.synora.android.v1.twitter.copyfollowers.fragment.CopyFollowerFragment;
import com.synora.android.v1.twitter.copyfollowers.task.CopyFollowersAutoLoadHttpTask;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileOnClickListener;
import com.synora.android.v1.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v2.prescriptionsActivity.model.RecordState;

import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class CopyFollowersAdapter extends ArrayAdapter implements AutoLoadAdapter<ResultVo>, SelectRowAdapter, ProfileDialogFragmentActionListener {
    /**
     * Index of the row whose menu is expanded; -1 means no row is expanded, since no list position
     * is negative.
     */
    public int selectedPosition = -1;

    public ListView listView;
    public View footerView;
    /**
     * Token for the next page, or null while a load is running or once no pages remain.
     */
    public String cursor;
    /**
     * Holds the token of the page being fetched, so a failed load can restore it into cursor.
     */
    public String tempCursor;
    /**
     * Cleared only in update() when a page returns no cursor; together with an empty list it
     * selects the "none" messages.
     */
    public boolean moreResultsAvailable = true;
    public String username;
    public boolean showAll;
    public String accessToken;
    public String authUid;
    public Long twitterUserId = 0L;
    public UpdateActivity mActivity;
    public Fragment mFragment;
    public AsyncTaskActivity asyncTaskActivity;
    public FragmentActivity fragmentActivity;

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthUId(String authUId) {
        this.authUid = authUId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The activity must also be an AsyncTaskActivity, and its getJuActivity() must return a
     * FragmentActivity, or the casts below throw ClassCastException.
     */
    public CopyFollowersAdapter(UpdateActivity activity, int viewLayoutResId, int itemLayoutResId, List<TwitterResultVo> items) {
        super(activity.getJuActivity(), viewLayoutResId, itemLayoutResId, items);

        Timber.d("Twitter boo boo: CopyFollowersAdapter");
        this.mActivity = activity;
        this.asyncTaskActivity = (AsyncTaskActivity) activity;
        this.fragmentActivity = (FragmentActivity) activity.getJuActivity();
        this.authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

	@Override
	public long getItemId(int position) {
		// A position equal to getCount() lies one past the last item, so -1 is returned instead of
		// reading an item that does not exist.
		if(position == getCount()) {
			return -1;
		}
		TwitterResultVo vo = (TwitterResultVo) getItem(position);
	    return vo.getId();
	}

	@Override
	public boolean hasStableIds() {
	    return true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
        View view;
		// New views get a holder stored as their tag; recycled views reuse that holder, so every
		// field set below must be set again on each bind.
		if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
            view = layoutInflater.inflate(R.layout.v1_item_list_twitter, parent, false);
            holder = new RowViewHolder(view, position, RowViewHolder.ACTION.FOLLOW);

            holder.setContextMenu(getContext(), RowViewHolder.CONTEXT_MENU.COPY_FOLLOWERS);
            view.setTag(holder);
        } else {
        	view = convertView;
            holder = (RowViewHolder) convertView.getTag();
        }
        
        // Recycled holders still carry the position they were first built for, so it is
        // overwritten here and stored on viewProfile for the quick-action listener.
        holder.position = position;
        holder.viewProfile.setTag(position);
        
        if (position == selectedPosition) {
            holder.viewMenu.setVisibility(View.VISIBLE);
        } else {
            holder.viewMenu.setVisibility(View.GONE);
        }
        
        final TwitterResultVo vo = (TwitterResultVo) getItem(position);       
        holder.buttonReply.setTag(vo);
        holder.twitterId = vo.getId();

        // assign vals
        holder.textFollowingCount.setText(JUFUtil.formatNumber(vo.getFriendsCount()));
        holder.textTweetsCount.setText(JUFUtil.formatNumber(vo.getStatusesCount()));
        holder.textFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(vo.getFollowersCount())));

        holder.buttonBlackList.setTag(vo);
        holder.textBio.setText(vo.getDescription());

        final ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setResultVo(vo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthUId(authUid);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);


        // Rows still in DEFAULT state get live listeners; completed rows get null listeners, so a
        // recycled view cannot act on a user that was already followed.
        if (vo.getState() == RecordState.DEFAULT) {
            holder.buttonAction.setVisibility(View.VISIBLE);
            holder.actionCompletedIndicator.setVisibility(View.GONE);

            holder.buttonReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authUid, 1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.buttonAction.setOnClickListener(followOnClickListener);
            holder.buttonBlackList.setOnClickListener(new BlacklistOnClickListener(this.mActivity, this, "TWITTER_COPY_FOLLOWER", Action.COPY_FOLLOWER));
            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, this);
            holder.viewProfile.setOnClickListener(quickActionOnClickListener);

            ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder,this);
            holder.imageUser.setOnClickListener(profileOnClickListener);
        } else {
            holder.buttonAction.setVisibility(View.GONE);
            holder.actionCompletedIndicator.setVisibility(View.VISIBLE);

            holder.buttonReply.setOnClickListener(null);
            holder.buttonAction.setOnClickListener(null);
            holder.buttonBlackList.setOnClickListener(null);
            holder.viewProfile.setOnClickListener(null);
            holder.imageUser.setOnClickListener(null);
        }

        holder.textHandle.setText("@" + vo.getScreenName());
        holder.textName.setText(vo.getName());
        holder.buttonAction.setTag(vo);
        holder.buttonAction.setEnabled(true);

        if (vo.isVerified()) {
            holder.imageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.VERIFIED);
        } else {
            holder.imageUser.removeAccountType();
        }

        // Reads the image URL from a second getItem call; it returns the same object as vo above.
        String profileImageURL = ((TwitterResultVo) getItem(position)).getBiggerProfileImageURL();
        holder.imageUser.setImageUrl(profileImageURL, R.drawable.shared_default_user);

        // Binding the last row while a token exists starts the next page. Example: with 20 rows
        // and cursor set, binding position 19 moves cursor to tempCursor, nulls cursor, shows the
        // footer and runs the task, so a second bind of row 19 does nothing until update() sets a
        // new cursor.
        if (cursor != null && position == (getCount() - 1)) {
        	tempCursor = cursor;
        	cursor = null;
        	listView.addFooterView(footerView);
            CopyFollowersAutoLoadHttpTask task = new CopyFollowersAutoLoadHttpTask(this.mActivity, this, showAll, username, tempCursor);
            this.asyncTaskActivity.addAsyncTask(task);
            task.execute();
        }

        return view;
	}

	@Override
    public void update(ResultVo result) {
		if (result != null && result.getBuffrErrorCode() == null) {
    		List<TwitterResultVo> results = result.getTwitterResultVos();
    		
    		if (null != results) {
    			for (TwitterResultVo elem : results) {
                    add(elem);
                }
    			
    			notifyDataSetChanged();
    		}
    		
    		// A missing cursor in the reply ends paging for good by clearing moreResultsAvailable.
    		cursor = result.getCursor();
    		tempCursor = null;
    		
    		if (cursor == null) {
    			moreResultsAvailable = false;
    		}
            // Only an empty first load with no further pages reaches this; mActivity must then be
            // a CopyFollowerFragment or the casts throw.
            if(!moreResultsAvailable && getCount() == 0){
                // show info and remove the action button "Hiding InactiveUsers"
                String message = mActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NONE);
                mActivity.getInfoTextView().setText(message);
                mActivity.getInfoTextView().setVisibility(View.VISIBLE);
                ((CopyFollowerFragment)mActivity).removeHeaderListView();
                ((CopyFollowerFragment)mActivity).getHidingUserCheckbox().setVisibility(View.GONE);
            }
    		// chain load from the cursor if page size is less than 10 and cursor exists
    		if (cursor != null && (results == null || results.size() < 10)) {
    			tempCursor = cursor;
            	cursor = null;
            	listView.addFooterView(footerView);
                CopyFollowersAutoLoadHttpTask task = new CopyFollowersAutoLoadHttpTask(this.mActivity, this, showAll, username, tempCursor);
                this.asyncTaskActivity.addAsyncTask(task);
                task.execute();
    		}
    	} else {
    		resetCursor();
    	}
    	// Runs on every path, including the chain-load one, so the footer added for a new chained
    	// task is removed here as well.
    	hideLoadView();
    }
	
	@Override
	public void clearAutoLoad() {		
		hideLoadView();
		resetCursor();
	}
		
	public final void hideLoadView() {
		listView.removeFooterView(footerView);
	}
	
	public final void resetCursor() {
		cursor = tempCursor;
		tempCursor = null;
	}
	
	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}
	

    /**
     * Shared by every row; the tapped profile comes from the button's tag, which getView sets to
     * the row's TwitterResultVo.
     */
    public View.OnClickListener followOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Disabling the button blocks a second tap before the rebind hides it; getView
            // re-enables it on each bind.
            v.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.25f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            TwitterResultVo item = (TwitterResultVo) v.getTag();
            // The row stays in the list; marking it ACTION_COMPLETED makes the next bind show the
            // completed indicator and drop its listeners.
            item.setState(RecordState.ACTION_COMPLETED);
            CopyFollowersAdapter.this.notifyDataSetChanged();
            // mActivity must also be an ExecutorServiceActivity; the follow request itself runs on
            // the executor, off this click handler.
            ExecutorServiceActivity executorServiceActivity = (ExecutorServiceActivity) CopyFollowersAdapter.this.mActivity;
            executorServiceActivity.blockPopup().set(false);

            updateFollowCount();
            Executor executor = executorServiceActivity.getExecutorService(ExecutorServiceType.FOLLOW);
            final FollowRunnable followRunnable = new FollowRunnable(CopyFollowersAdapter.this.mActivity, CopyFollowersAdapter.this, item, accessToken, authUid, false, item.getScreenName());
            executor.execute(followRunnable);
            int count = CopyFollowersAdapter.this.getCount();
            // The empty-list message here differs from the one in update(), because this path
            // follows a user action rather than a first load.
            if(!moreResultsAvailable && count == 0){
                // show info and remove the action button "Hiding InactiveUsers"
                Resources res = CopyFollowersAdapter.this.mActivity.getJuActivity().getResources();
                String message = res.getString(R.string.WHO_FOLLOWED_ME_NO_MORE);
                mActivity.getInfoTextView().setText(message);
                mActivity.getInfoTextView().setVisibility(View.VISIBLE);
                ((CopyFollowerFragment)mActivity).removeHeaderListView();
                ((CopyFollowerFragment)mActivity).getHidingUserCheckbox().setVisibility(View.GONE);
            }
        }
    };
    /**
     * Only acts when the fragment set through setFragment() is DailyLimitable. A missing map entry
     * for authUid skips the increment, but the daily limit status is still refreshed.
     */
    public final void updateFollowCount() {

        if(mFragment instanceof DailyLimitable) {
            DailyLimitable dailyLimitable = (DailyLimitable) mFragment;

            DailyLimitVo dailyLimitVo = Synora.getInstance().dailyLimitVoMap.get(authUid);
            if(null != dailyLimitVo) {
                dailyLimitVo.incrementGetFollowCount();
            }
            dailyLimitable.updateDailyLimitStatus();
        }
    }

    @Override
    public UpdateActivity getUpdateActivity() {
        return this.mActivity;
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    // -- if a row with the same id exists, its state is reset to default instead of inserting a duplicate.

    @Override
    public void insert(Object object, int index) {
        // Callers must pass an IdVo; ids are compared with equals, so a match needs equal boxed
        // values, not the same object.
        IdVo idvo = (IdVo)object;
        for(int i = 0; i < this.getCount(); i++) {
            TwitterResultVo vo = (TwitterResultVo)this.getItem(i);
            if(vo.getId().equals(idvo.getId())) {
                vo.setState(RecordState.DEFAULT);
                this.notifyDataSetChanged();
                return;
            }
        }
        super.insert(object, index);
    }
    @Override
    public ArrayAdapter getArrayAdapter() {
        return this;
    }
}
