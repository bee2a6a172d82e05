/*
 * Lists the users recently added by copy-follow and lets each one be removed. Rows come from the
 * record list of a CopyRecentFollowersVo; the action button starts a RemoveHistoryUser task that
 * posts the user's screen name to the server, and on success drops that record from the same list
 * and refreshes the view. Row taps pass the position to an optional listener set through
 * setListViewActionListener().
 */
package com.synora.android.v1.twitter.copyfollowers.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.interfaces.ListViewActionsListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.copyfollowers.vo.CopyRecentFollowersUserVo;
import com.synora.android.v1.twitter.copyfollowers.vo.CopyRecentFollowersVo;
import com.synora.android.v1.twitter.holder.RowViewHolder;
import com.synora.android.v1.vo.NameValueVo;

import java.util.List;

import timber.log.Timber;

public class CopyRecentFollowersAdapter extends BaseAdapter {
    public Activity mActivity;
    /**
     * Holds the list returned by vo.getRecords(); RemoveHistoryUser removes entries from it
     * directly, and getRecords() hands out this same reference.
     */
    public List<CopyRecentFollowersUserVo> records;
    public ListViewActionsListener mListViewListener;

    public CopyRecentFollowersAdapter(Activity activity, CopyRecentFollowersVo vo) {
        super();
        Timber.d("Twitter boo boo: CopyRecentFollowersAdapter");
        this.mActivity = activity;
        this.records = vo.getRecords();
    }

    public List<CopyRecentFollowersUserVo> getRecords() {
        return this.records;
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public CopyRecentFollowersUserVo getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a removal every later row takes a new id.
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		View view;
		
		// viewUserInfo is hidden only when a view is first inflated; since every view this adapter
		// builds starts that way, recycled ones stay hidden.
		if (convertView == null) {
			view = View.inflate(this.mActivity, R.layout.v1_item_list_twitter, null);
			holder = new RowViewHolder(view, position, RowViewHolder.ACTION.REMOVE);
			holder.viewUserInfo.setVisibility(View.GONE);
		    view.setTag(holder);
        } else {
            view = convertView;
            holder = (RowViewHolder) view.getTag();
        }

        final CopyRecentFollowersUserVo userVo = this.getItem(position);
        holder.textName.setText(userVo.getName());
        holder.textHandle.setText(userVo.getScreenName());
        holder.textBio.setText(userVo.getDescription());
        holder.imageUser.setImageUrl(userVo.getProfileImageURL(), R.drawable.shared_default_user);

        // Listeners are replaced on each bind, so the user and position they capture always match
        // the row currently shown.
        holder.buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RemoveHistoryUser(userVo).execute();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListViewListener != null) {
                    mListViewListener.listViewItemClicked(position);
                }
            }
        });

	    return view;
	}
	
	public void setListViewActionListener(ListViewActionsListener listener) {
		this.mListViewListener = listener;
	}

    /**
     * Posts the removal off the UI thread. The row is removed when the task finishes without an
     * error callback, and the
     * returned string is not inspected.
     */
    public class RemoveHistoryUser extends AsyncTask<Void, Void, String> implements ConnectionCallbacks {
        /**
         * Starts empty and is only overwritten by onResponseReceived.
         */
        public String mRemoveHistoryResponse = "";
        public CopyRecentFollowersUserVo userVo;
        /**
         * Set by either error callback and read in onPostExecute; volatile because the callbacks
         * may run on a different thread from the one that reads it.
         */
        private volatile boolean mRemoveFailed;

        public RemoveHistoryUser(CopyRecentFollowersUserVo userVo) {
            this.userVo = userVo;
        }

        @Override
        public String doInBackground(Void... params) {
            // Sends authUid, access_token, api_key and un (the screen name), then returns whatever
            // response text has been stored by the time executeRequest returns.
            Synora.getInstance();
            NameValueVo nameValueVo = new NameValueVo();

            nameValueVo.put("authUid", UserProfileManager.getInstance().getCurrentSelectedAuthUId());
            nameValueVo.put("access_token", UserProfileManager.getInstance().getAccessToken());
            nameValueVo.put("api_key", "YOUR_API_KEY");
            nameValueVo.put("un", userVo.getScreenName());

            NetworkCall networkCall = new NetworkCall(CopyRecentFollowersAdapter.this.mActivity, this, nameValueVo);
            networkCall.createHTTPSConnection("/json/twitter/remove-copy-follower.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            networkCall.executeRequest(Enumerations.RESPONSE_TYPE.STRING);

            return mRemoveHistoryResponse;
        }

        @Override
        public void onResponseReceived(Object object) {
            ResponseFormat responseFormat = (ResponseFormat) object;
            String response = (String) responseFormat.getServerResponse();
            mRemoveHistoryResponse = response;
        }

        @Override
        public void onConnectionFailedWithError(Object errorResponse) {
            mRemoveFailed = true;
        }

        @Override
        public void onErrorReceived(Object errorResponse) {
            mRemoveFailed = true;
        }

        @Override
        public void onPostExecute(String result) {
            if (mRemoveFailed) {
                return;
            }
            // List.remove uses equals on the record, removing its first matching entry;
            // notifyDataSetChanged then rebinds the rows, whose position-based ids shift.
            records.remove(userVo);
            notifyDataSetChanged();
        }
    }
}
