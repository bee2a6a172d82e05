/*
 * Handles a tap on a blacklist quick-action control by dropping the tapped item from the list
 * adapter. It then starts an InstaBlacklistQuickActionHttpTask for that item, using the screen
 * name and action given at construction.
 */
package com.synora.android.v1.instagram.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.instagram.blacklist.task.InstaBlacklistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class InstaBlacklistOnClickListener implements View.OnClickListener {

    public UpdateActivity updateActivity;
    public ArrayAdapter arrayAdapter;
    public String mScreenName;
    public Action mAction;

    public InstaBlacklistOnClickListener(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, String screenName, Action action) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.mAction = action;
        mScreenName = screenName;
    }

    @Override
    public void onClick(View v) {
        Synora mSynora = ((Synora) v.getContext().getApplicationContext());
        // The tapped view's tag must hold the row's IdVo; any other object makes this cast throw.
        IdVo idVo = (IdVo) v.getTag();
        // The item is removed before the task starts, so the row disappears at once; the task also
        // receives the adapter and the item.
        arrayAdapter.remove(idVo);
        new InstaBlacklistQuickActionHttpTask(updateActivity, arrayAdapter, idVo, mScreenName, mAction).execute();
    }
}
