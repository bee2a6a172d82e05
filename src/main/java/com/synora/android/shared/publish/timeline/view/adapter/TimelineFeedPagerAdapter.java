/*
 * Builds the four timeline tabs (scheduled, published, draft, review) for a pager, creating one
 * TimelineFragment per tab on first request and keeping it in a field for reuse. The host sets the
 * auth and layout after construction: setAuth and setTimelineLayout store the value for fragments
 * created later and also push it to fragments that already exist. Because getItem passes the
 * current auth when it creates a tab, a tab created before setAuth starts with a null auth until
 * setAuth forwards one. Each tab asks for a different loading type, which is what sets the tabs
 * apart.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synora.android.R;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.shared.vo.auth.Auth;

import java.util.List;

import timber.log.Timber;

public class TimelineFeedPagerAdapter extends FragmentPagerAdapter {
    //Tabs order.// Change order to change the tabs order.
    public final int POS_SCHEDULED = 0;
    public final int POS_PUBLISHED = 1;
    public final int POS_DRAFT = 2;
    public final int POS_REVIEW = 3;

    /**
     * Returned by getCount; positions at or above this value are never requested by the pager.
     */
    public final int TAB_COUNT = 4;//Change this to change the number of tabs.

    public Context context;
    /**
     * One cached fragment per tab (p published, d draft, s scheduled, r review), each filled
     * lazily in getItem and reused afterwards.
     */
    public TimelineFragment pTimelineFragment;
    public TimelineFragment dTimelineFragment;
    public TimelineFragment sTimelineFragment;
    public TimelineFragment rTimelineFragment;

    public Auth auth;
    /**
     * Layout handed to each fragment when it is created; replaced by the constructor argument and
     * by setTimelineLayout.
     */
    public TimelineFragmentPresenter.TimelineLayout timelineLayout = TimelineFragmentPresenter.TimelineLayout.GRID;

    public FragmentManager fm;

    public TimelineFeedPagerAdapter(FragmentManager fm, Context context, TimelineFragmentPresenter.TimelineLayout timelineLayout) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.timelineLayout = timelineLayout;
    }


    public Auth getAuth() {
        return auth;
    }

    public TimelineFragmentPresenter.TimelineLayout getTimelineLayout() {
        return timelineLayout;
    }


    /**
     * Pushes the new auth to every TimelineFragment the FragmentManager holds, then to each cached
     * tab fragment, so tabs not yet attached to the manager are also updated.
     */
    public void setAuth(Auth auth) {
        this.auth = auth;
        List<Fragment> fList = fm.getFragments();
        for (Fragment f : fList) {
            if (f instanceof TimelineFragment) {
                ((TimelineFragment) f).updateAuth(auth);
            }
        }
        // Also update the cached tab fragments
        if (sTimelineFragment != null) {
            sTimelineFragment.updateAuth(auth);
        }
        if (pTimelineFragment != null) {
            pTimelineFragment.updateAuth(auth);
        }
        if (dTimelineFragment != null) {
            dTimelineFragment.updateAuth(auth);
        }
        if (rTimelineFragment != null) {
            rTimelineFragment.updateAuth(auth);
        }
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        switch (pos) {
            case POS_SCHEDULED:
                return this.context.getString(R.string.SCHEDULED);
            case POS_PUBLISHED:
                return this.context.getString(R.string.PUBLISHED);
            case POS_DRAFT:
                return this.context.getString(R.string.DRAFT);
            case POS_REVIEW:
                return this.context.getString(R.string.REVIEW);
        }
        // Any position outside the four tabs falls back to the published title, matching the
        // fallback in getItem.
        return this.context.getString(R.string.PUBLISHED);

    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so after notifyDataSetChanged the pager asks getItem
        // again; getItem hands back the same cached instances.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int pos) {

        Timber.e("Get item %d", pos);
        // Each tab is created once with its own loading type: scheduled uses LOAD, published
        // LOAD_EARLIER, draft LOAD_DRAFT, review LOAD_REVIEW.
        switch (pos) {
            case POS_SCHEDULED:
                if (sTimelineFragment == null) {
                    sTimelineFragment = TimelineFragment.getInstance(getAuth(), TimelineFragmentPresenter.LoadingType.LOAD, timelineLayout);
                }
                return sTimelineFragment;
            case POS_PUBLISHED:
                if (pTimelineFragment == null) {
                    pTimelineFragment = TimelineFragment.getInstance(getAuth(), TimelineFragmentPresenter.LoadingType.LOAD_EARLIER, timelineLayout);
                }
                return pTimelineFragment;
            case POS_DRAFT:
                if (dTimelineFragment == null) {
                    dTimelineFragment = TimelineFragment.getInstance(getAuth(), TimelineFragmentPresenter.LoadingType.LOAD_DRAFT, timelineLayout);
                }
                return dTimelineFragment;
            case POS_REVIEW:
                if (rTimelineFragment == null) {
                    rTimelineFragment = TimelineFragment.getInstance(getAuth(), TimelineFragmentPresenter.LoadingType.LOAD_REVIEW, timelineLayout);
                }
                return rTimelineFragment;

        }
        // An unknown position shares the published tab's fragment rather than creating another
        // one.
        if (pTimelineFragment == null) {
            pTimelineFragment = TimelineFragment.getInstance(getAuth(), TimelineFragmentPresenter.LoadingType.LOAD_EARLIER, timelineLayout);
        }
        return pTimelineFragment;
    }

    /**
     * Stores the layout for fragments created later and toggles it on each TimelineFragment the
     * FragmentManager currently holds.
     */
    public void setTimelineLayout(TimelineFragmentPresenter.TimelineLayout layout) {
        this.timelineLayout = layout;
        List<Fragment> fList = fm.getFragments();
        for (Fragment f : fList) {
            if (f instanceof TimelineFragment) {
                ((TimelineFragment) f).onLayoutSwitchToggled(layout);
            }
        }
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
