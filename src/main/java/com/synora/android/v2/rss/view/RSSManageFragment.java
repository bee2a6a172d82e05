/*
 * Manages RSS subscriptions on one screen by stacking child fragments: the list fragment at the
 * bottom and, on request, an add fragment above it, both in container_layout and on the child back
 * stack. It listens to both children and records in isRSSListUpdated whether any feed was added or
 * deleted. It keeps that flag across recreation and sends analytics for each change. The hosting
 * activity reads the flag and routes back presses here before closing itself.
 */
package com.synora.android.v2.rss.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.v2.rss.models.RSSObject;
import com.synora.android.v2.rss.presenter.RSSManageFragmentPresenter;

public class RSSManageFragment extends BaseFragment<RSSManageFragmentPresenter>
                            implements RSSListFragment.RSSListFragmentListener,
                                        RSSAddFragment.RSSAddFragmentListener {
    public interface RSSManageFragmentListener {
        void closeRSSManageScreen();
    }

    public RSSListFragment rssListFragment;
    public RSSManageFragmentListener listener = null;

    /**
     * Set by any add or delete and never reset here; the activity turns it into RESULT_OK.
     */
    public boolean isRSSListUpdated = false;

    @Override
    public RSSManageFragmentPresenter createPresenter(Bundle savedInstanceState) {
        return new RSSManageFragmentPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A change made before the screen was recreated still counts when it closes.
        if (savedInstanceState != null) {
            isRSSListUpdated = savedInstanceState.getBoolean("isRSSListUpdated");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isRSSListUpdated", isRSSListUpdated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rss_manage, container, false);

        ButterKnife.bind(this, view);

        // After recreation the child fragment manager restores the list fragment under its tag, so
        // it is reused instead of stacking a second copy.
        Fragment existingList = getChildFragmentManager().findFragmentByTag(RSS_LIST_FRAGMENT_TAG);
        if (existingList instanceof RSSListFragment) {
            rssListFragment = (RSSListFragment) existingList;
        } else {
            setupListFragment();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the hosting activity; onDetach clears it so no callback reaches
        // a detached host.
        if (context instanceof RSSManageFragmentListener) {
            listener = (RSSManageFragmentListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void setupListFragment() {
        rssListFragment = new RSSListFragment();
        addFragment(rssListFragment, RSS_LIST_FRAGMENT_TAG);
    }

    /**
     * Adds a child fragment on top of the back stack under the given tag. If a fragment with that
     * tag already exists, the top entry is popped first; popBackStack is asynchronous, so the
     * entry count checked below still includes that entry.
     */
    public final void addFragment(Fragment fragmentToAdd, String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        boolean fragmentPopped = fragment != null && fragment.isVisible();

        if (fragment != null) {
            getChildFragmentManager().popBackStack();
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Example: the first list add sees zero entries and appears without animation, while
        // opening the add screen sees one entry and slides in. No animation is set when an
        // existing fragment with the same tag was visible.
        if (!fragmentPopped && getChildFragmentManager().getBackStackEntryCount() > 0) {
            ft.setCustomAnimations(R.anim.slide_enter_end, R.anim.slide_exit_start, R.anim.slide_enter_start, R.anim.slide_exit_end);
        }

        ft.add(R.id.container_layout, fragmentToAdd, tag);
        ft.addToBackStack(tag);
        // Commits even after state has been saved, in which case the change can be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    public final boolean removeAddRSSFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RSS_ADD_FRAGMENT_TAG);
        // Pops the top entry, which is the add fragment while it is shown; returning true tells
        // onBackPressed that the press was consumed.
        if (fragment != null) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    public void showAddRSSScreen() {
        RSSAddFragment rssAddFragment = new RSSAddFragment();
        addFragment(rssAddFragment, RSS_ADD_FRAGMENT_TAG);

        Synora.getInstance().getAnalyticsService().trackExploreRSS();
    }

    /**
     * Returns true when the back press closed the add screen, so the activity stays open.
     */
    public boolean onBackPressed() {
        return removeAddRSSFragment();
    }

    @Override
    public void listBackPressed() {
        if (listener != null) {
            listener.closeRSSManageScreen();
        }
    }

    @Override
    public void openAddRSSScreen() {
        showAddRSSScreen();
    }

    //--------------------------------------------------------------------------------
    // RSSAddFragmentListener implementation
    //--------------------------------------------------------------------------------

    @Override
    public void closeTapped() {
        // The result is ignored; when no add fragment exists, nothing happens.
        removeAddRSSFragment();
    }

    @Override
    public void rssAdded(RSSObject rssObject) {
        rssListFragment.addRSSIntoList(rssObject);
        // The count sent to analytics is read after the new feed has been passed into the list.
        this.isRSSListUpdated = true;

        Synora.getInstance().getAnalyticsService().
                trackAddRSS(rssObject.getFeedUrl(), rssListFragment.getRssItemsCount());
    }

    @Override
    public void rssDeleted(RSSObject rssObject) {
        // Called after the list fragment has removed the entry, so the count sent below already
        // excludes the deleted feed.
        this.isRSSListUpdated = true;
        Synora.getInstance().getAnalyticsService().
                trackRemoveRSS(rssObject.getFeedUrl(), rssListFragment.getRssItemsCount());
    }

    /**
     * These tags locate the children in the child fragment manager, both for reuse after
     * recreation and for popping the add screen.
     */
    private static final String RSS_LIST_FRAGMENT_TAG = "RSS_LIST_FRAGMENT_TAGs";
    private static final String RSS_ADD_FRAGMENT_TAG = "RSS_ADD_FRAGMENT_TAG";
}
