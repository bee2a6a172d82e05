/*
 * Supplies one AdvanceAnalyticsDataFragment per record to a ViewPager. Each page is built from the
 * record at that position plus the auth and analytics type given at construction.
 * FragmentStatePagerAdapter creates pages on demand through getItem. Because getItemPosition
 * returns POSITION_NONE, the pager drops and rebuilds every page after notifyDataSetChanged.
 * clearStack empties the fragment manager passed in.
 */
package com.synora.android.v2.NavBarHome.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;

import java.util.List;

public class AdvanceAnalyticsPagerAdapter extends FragmentStatePagerAdapter {

  public List<AdvanceAnalyticsData.Records> records;
  public String currentlySelectedAuth;
  public String currentAnalyticsType;
  public FragmentManager fm;

  public AdvanceAnalyticsPagerAdapter(FragmentManager fm,
      List<AdvanceAnalyticsData.Records> records, String currentlySelectedAuth,
      String currentAnalyticsType) {
    super(fm);
    // Kept so clearStack works on the same manager the pages live in.
    this.fm = fm;
    this.records = records;
    this.currentlySelectedAuth = currentlySelectedAuth;
    this.currentAnalyticsType = currentAnalyticsType;
  }

  @Override public int getCount() {
    return records.size();
  }

  /**
   * The pager calls this only when it needs a new page; position runs from 0 to getCount() - 1.
   */
  @Override public Fragment getItem(int position) {
    return AdvanceAnalyticsDataFragment.getInstance(records.get(position), currentlySelectedAuth,
        currentAnalyticsType);
  }

  /**
   * Pops every back-stack entry synchronously, then commits a remove for each non-null fragment
   * the manager lists, and finally clears that list.
   */
  public void clearStack() {

    //pop everything off the backstack
    int backStackCount = fm.getBackStackEntryCount();
    if (backStackCount > 0) {
      for (int i = 0; i < backStackCount; i++) {
        fm.popBackStackImmediate();
      }
    }

    if (fm.getFragments() != null && fm.getFragments().size() > 0) {
      for (int i = 0; i < fm.getFragments().size(); i++) {
        Fragment mFragment = fm.getFragments().get(i);
        if (mFragment != null) {
          // commit schedules the removal rather than running it at once, so the fragments may
          // still be attached when the loop continues.
          fm.beginTransaction().remove(mFragment).commit();
        }
      }
    }

    fm.getFragments().clear();
  }

  /**
   * Always reports POSITION_NONE so every page is recreated when the data set changes.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
