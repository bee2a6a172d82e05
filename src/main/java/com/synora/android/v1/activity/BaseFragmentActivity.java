package com.synora.android.v1.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Fragment activity whose base context is wrapped by Calligraphy.
 */

public class BaseFragmentActivity extends FragmentActivity {

  /**
   * The context is wrapped before super attaches it, so later inflation goes through Calligraphy.
   */
  @Override public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

}
