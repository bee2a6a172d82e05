package com.synora.android.v1.activity;

import android.content.Context;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Sliding fragment activity whose base context is wrapped by Calligraphy.
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {

  /**
   * Same wrapping as BaseFragmentActivity, applied before super attaches it, for sliding-menu
   * activities.
   */
  @Override public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

}
