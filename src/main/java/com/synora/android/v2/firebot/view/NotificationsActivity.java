/*
 * Shows the Firebot layout under a toolbar titled Notifications, whose up arrow acts like back.
 * Back presses go first to the FirebotFragment in the firebot_fragment slot. If that fragment does
 * not consume them, the activity opens the splash screen when it is the task root and closes
 * normally otherwise. A static flag records whether an instance is between onResume and onPause.
 */
package com.synora.android.v2.firebot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.core.view.BaseActivity;

public class NotificationsActivity extends BaseActivity {

    /**
     * Static, so all instances share it; true only from onResume until the next onPause.
     */
    public static boolean isInForeground;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, NotificationsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses toolbar right after super.onCreate, so the binding must already have filled it;
        // setting it as the support action bar first makes the getSupportActionBar calls below
        // refer to it.
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.NOTIFICATIONS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    public MvpPresenter createPresenter(Bundle savedInstanceState) {
        return new BasePresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.v2_firebot_activity;
    }

    @Override
    public void onBackPressed() {
        if (getFragmentById(R.id.firebot_fragment) != null && ((FirebotFragment)getFragmentById(R.id.firebot_fragment)).onBackPressed()) {
            return;
        }
        // When nothing sits below this activity, going back would leave the app, so the splash
        // screen is started instead.
        if (isTaskRoot()) {
            openSplashScreen();
        }
        else {
            super.onBackPressed();
        }
    }

    public final void openSplashScreen() {
        startActivity(SplashScreenActivity.getCallingIntent(this, 0));
        overridePendingTransition(R.anim.slide_enter_start, R.anim.slide_exit_end);
        finish();
    }


    public final Fragment getFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Applies the slide transition whenever the activity finishes, including the default back
     * path.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_enter_start, R.anim.slide_exit_end);
    }
}
