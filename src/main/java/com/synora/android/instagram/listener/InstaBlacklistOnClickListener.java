/*
 * Click handler for a row's blacklist button. It reads the user from the clicked view's tag and
 * drops that user from the list at once. It then starts an HTTP task that blacklists the user with
 * the application's auth id and access token.
 */
package com.synora.android.instagram.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.instagram.blacklist.task.InstaBlacklistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class InstaBlacklistOnClickListener implements View.OnClickListener {
    private ArrayAdapter arrayAdapter;
    private UpdateActivity updateActivity;


    public InstaBlacklistOnClickListener(UpdateActivity updateActivity, ArrayAdapter arrayAdapter) {

        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
    }

    public void onClick(View v) {

        // The application context must be the Synora application, which supplies the
        // credentials.
        Synora application = (Synora) v.getContext().getApplicationContext();
        // The view's tag must hold the IdVo bound to this row; any other tag fails the cast.
        IdVo user = (IdVo) v.getTag();
        arrayAdapter.remove(user);
        new InstaBlacklistQuickActionHttpTask(updateActivity, application.getAuthId(), application.getAccessToken(), arrayAdapter, user).executeTask();
    }
}
