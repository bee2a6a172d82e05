/*
 * Removes a row from a list when its view is clicked and starts a BlacklistQuickActionHttpTask for
 * that row's IdVo, taken from the clicked view's tag. Each constructor sets either the
 * UpdateActivity or the Fragment, and onClick picks the task constructor by which of the two is
 * set.
 */
package com.synora.android.v1.twitter.blacklist.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.twitter.blacklist.task.BlacklistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

/**
 * Blacklist the user selected
 */
public class BlacklistOnClickListener implements View.OnClickListener {
    public Fragment mFragment;
    public UpdateActivity updateActivity;
    public ArrayAdapter<IdVo> arrayAdapter;
    public Action mAction;
    public String mScreenName;

    public BlacklistOnClickListener(UpdateActivity activity, ArrayAdapter<IdVo> arrayAdapter, String screenName, Action mAction) {
        this.updateActivity = activity;
        this.arrayAdapter = arrayAdapter;
        this.mAction = mAction;
        this.mScreenName = screenName;
    }

    public BlacklistOnClickListener(Fragment fragment, ArrayAdapter<IdVo> arrayAdapter, String screenName,Action mAction) {
        this.mFragment = fragment;
        this.arrayAdapter = arrayAdapter;
        this.mAction = mAction;
        this.mScreenName = screenName;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an IdVo, or the cast throws; the item leaves the adapter
        // at once, before the request has any response.
        IdVo vo = (IdVo) v.getTag();
        arrayAdapter.remove(vo);
        // Set only by the first constructor; otherwise mFragment from the second constructor is
        // used.
        if(updateActivity != null){
            BlacklistQuickActionHttpTask twthttp = new BlacklistQuickActionHttpTask(updateActivity, this.arrayAdapter, vo, mScreenName, mAction);
            twthttp.execute();
        } else {
            BlacklistQuickActionHttpTask twthttp = new BlacklistQuickActionHttpTask(mFragment, this.arrayAdapter, vo, mScreenName, mAction);
            twthttp.execute();
        }
    }
}
