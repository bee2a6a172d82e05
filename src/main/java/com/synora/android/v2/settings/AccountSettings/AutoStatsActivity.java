/*
 * Shows the auto stats screen: a toolbar with a back arrow above a fragment container and a
 * progress overlay. The screen has no presenter logic of its own.
 */
package com.synora.android.v2.settings.AccountSettings;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;

public class AutoStatsActivity extends BaseActivity<AutoStatsPresenter> {
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.fragment_container) public FrameLayout fragmentContainer;
    @BindView(R.id.progress) public RelativeLayout progress;

    @Override
    public int getLayoutResourceId() {
        return R.layout.auto_stats_activity;
    }

    @Override public AutoStatsPresenter createPresenter(Bundle savedInstanceState) {
        return new AutoStatsPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initToolbar reads the bound toolbar field, so it runs after super.onCreate. If toolbar
        // were still null, the calls inside it would throw NullPointerException.
        initToolbar();
    }

    public final void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Auto_stats));
        // The back arrow goes through finish, so it gets the same exit animation as any other
        // finish call.
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
