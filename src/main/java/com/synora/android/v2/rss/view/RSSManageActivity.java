/*
 * Hosts a single RSSManageFragment and turns its isRSSListUpdated flag into RESULT_OK when the
 * screen closes, whether through the system back button or through the fragment's close request.
 */
package com.synora.android.v2.rss.view;

import android.os.Bundle;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.v2.rss.presenter.RSSManageActivityPresenter;

public class RSSManageActivity
        extends BaseActivity<RSSManageActivityPresenter>
        implements RSSManageFragment.RSSManageFragmentListener {

    public RSSManageFragment rssFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rssFragment = (RSSManageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none is found; this avoids a duplicate.
        if (rssFragment == null) {
            rssFragment = new RSSManageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, rssFragment).commit();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_rss_manage;
    }

    @Override
    public RSSManageActivityPresenter createPresenter(Bundle savedInstanceState) {
        return new RSSManageActivityPresenter();
    }


    @Override
    public void onBackPressed() {
        // The fragment handles back first, closing the add screen if one is open; the activity
        // closes only when it did not.
        if (rssFragment.onBackPressed()) {
            return;
        }

        if (rssFragment.isRSSListUpdated) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void closeRSSManageScreen() {
        if (rssFragment.isRSSListUpdated) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
