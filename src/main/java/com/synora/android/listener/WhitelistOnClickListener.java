/*
 * Click listener that removes a whitelisted entry from a list and sends the matching request. The
 * clicked view's tag supplies the IdVo, which is removed from the ArrayAdapter first. A
 * WhitelistQuickActionHttpTask then gets the adapter and the entry, along with the auth id and
 * access token from the Synora application. Happiness points are awarded first when a category was
 * supplied.
 */
package com.synora.android.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.WhitelistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class WhitelistOnClickListener implements View.OnClickListener{
	private UpdateActivity updateActivity;
	private ArrayAdapter<IdVo> arrayAdapter;
	/**
	 * Stays null with the two-argument constructor, so no points are awarded.
	 */
	private SmartRatingManager.HappinessPointCategory category = null;
	float happinessPoints = 0f;
	
	
	public WhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter){
		this.updateActivity = updateActivity;
		this.arrayAdapter = arrayAdapter;
	}
	
    //awards the given happiness points in the given category on each click
    public WhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter, float happinessPoints, SmartRatingManager.HappinessPointCategory category){
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.category = category;
        this.happinessPoints = happinessPoints;
    }

	@Override
	public void onClick(View view) {
	    if (category != null) {
	        SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
	    }		
		// The application context must be Synora, or this cast throws.
		Synora juActivity = (Synora) view.getContext().getApplicationContext();
		IdVo idVo = (IdVo)view.getTag();
		// The row disappears before the request is sent; the task receives the adapter and entry
		// afterwards.
		this.arrayAdapter.remove(idVo);
		WhitelistQuickActionHttpTask whitelistQuickActionHttpTask = new WhitelistQuickActionHttpTask(updateActivity, juActivity.getAuthId(), juActivity.getAccessToken(), arrayAdapter, idVo);
		whitelistQuickActionHttpTask.executeTask();
    }

}
