/*
 * Loads the first page of near-me users and builds the fragment's list. Before the request it also
 * starts a daily-limit task for the same account. Error code 937 shows the beta view and hides the
 * list and the daily limit; any other error shows the server message. A successful result fills a
 * NearMeAdapter, adding a "none nearby" header for an empty list and a loading footer when a
 * cursor points to more pages. A null result only hides the progress bar.
 */
package com.synora.android.nearme.task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.nearme.INearMeFragment;
import com.synora.android.nearme.adapter.NearMeAdapter;
import com.synora.android.nearme.vo.NearMeResultVo;
import com.synora.android.nearme.vo.NearMeVo;
import com.synora.android.task.DailyLimitHttpTask;

import java.util.ArrayList;
import java.util.List;

public class NearMeTask extends NearMeBaseHttpTask {

	private INearMeFragment iNearMeFragment;

	public NearMeTask(INearMeFragment iNearMeFragment, String accessToken, long authId) {
		this.accessToken = accessToken;
		this.authId = authId;
		this.iNearMeFragment = iNearMeFragment;
		this.location = iNearMeFragment.getLocation();
	}

	@Override
	protected Activity getActivityContext() {
		return iNearMeFragment.getJuActivity();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		new DailyLimitHttpTask(iNearMeFragment, authId, accessToken).executeTask();
	}

	@Override
	protected void onPostExecute(NearMeResultVo resultVo) {
		iNearMeFragment.getProgressBar().setVisibility(View.GONE);
		
		if(resultVo != null) {
			Integer buffrErrorCode = resultVo.getBuffrErrorCode();
			
			if(buffrErrorCode != null) {
				// got error
				if(buffrErrorCode.intValue() == 937) {
					iNearMeFragment.getBetaView().setVisibility(View.VISIBLE);
					iNearMeFragment.getListView().setVisibility(View.GONE);
					iNearMeFragment.setDailyLimitVisibility(View.GONE);
				} else {
					iNearMeFragment.getInfoTextView().setText(resultVo.getMessage());
					iNearMeFragment.getInfoTextView().setVisibility(View.VISIBLE);
				}
			} else { // no error
				iNearMeFragment.getListView().setVisibility(View.VISIBLE);
				
				// display the result in listview
				List<NearMeVo> records = resultVo.getRecords();

				// A missing record list is treated as empty, so the adapter always gets a list and
				// the empty-result header is shown.
				if(records == null) {
					records = new ArrayList<NearMeVo>();
				}

				if(records.size() == 0) {
					TextView txtZeroResult = (TextView)iNearMeFragment.getJuActivity().getLayoutInflater().inflate(R.layout.info_message, null);
					txtZeroResult.setText(R.string.NEAR_BY_ME_NONE);
					// The header is added before the adapter is set, which ListView requires on
					// older platform versions.
					iNearMeFragment.getListView().addHeaderView(txtZeroResult);
				}

				ListView listView = iNearMeFragment.getListView();

				NearMeAdapter adapter = new NearMeAdapter(iNearMeFragment,
						R.layout.follow_row, R.id.handle, records);

				adapter.setAccessToken(accessToken);
				adapter.setAuthId(authId);
				adapter.setCursor(resultVo.getCursor());
				adapter.setListView(listView);

				if(resultVo.getCursor() != null) {
					// The footer is added before setAdapter so the ListView wraps the adapter in
					// one that supports footers. It is then removed at once, and the adapter keeps
					// it through setFooterView.
					LayoutInflater inflater = (LayoutInflater)iNearMeFragment.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View footerView = inflater.inflate(R.layout.loading, null);
					listView.addFooterView(footerView);
					adapter.setFooterView(footerView);
					listView.setAdapter(adapter);
					listView.removeFooterView(footerView);
				} else {
					listView.setAdapter(adapter);
				}				
			}
		}
	}

}
