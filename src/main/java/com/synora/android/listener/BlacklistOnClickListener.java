/*
 * Click handler that removes the IdVo stored in the clicked view's tag from a list adapter, then
 * starts a BlacklistQuickActionHttpTask for it. The task gets the auth id and access token read
 * from the Synora application object. The handler can be hosted by either an UpdateActivity or a
 * Fragment: each constructor sets only one of them, and onClick picks the host by checking whether
 * the activity is null.
 */
package com.synora.android.listener;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.blacklist.BlacklistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class BlacklistOnClickListener implements OnClickListener {

    private UpdateActivity updateActivity;

    private Fragment mFragment;

    private ArrayAdapter<IdVo> arrayAdapter;

    public BlacklistOnClickListener(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
    }

    public BlacklistOnClickListener(Fragment fragment, ArrayAdapter<IdVo> arrayAdapter) {
        this.mFragment = fragment;
        this.arrayAdapter = arrayAdapter;
    }

    @Override
    public void onClick(View v) {

        // The view's tag must hold an IdVo. The row leaves the adapter before the request starts,
        // so the list updates at once.
        IdVo twitterResultVo = (IdVo) v.getTag();
        arrayAdapter.remove(twitterResultVo);

        if (updateActivity != null) {

            Synora application = (Synora) updateActivity.getJuActivity().getApplication();
            new BlacklistQuickActionHttpTask(updateActivity, application.getAuthId(),
                    application.getAccessToken(), arrayAdapter, twitterResultVo).executeTask();
        } else {

            Synora application = (Synora) mFragment.getActivity().getApplication();
            new BlacklistQuickActionHttpTask(mFragment, application.getAuthId(),
                    application.getAccessToken(), arrayAdapter, twitterResultVo).executeTask();
        }
    }
}
