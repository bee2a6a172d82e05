/*
 * Supplies the four pages of the My Content pager and their tab titles, each page a MyFeedFragment
 * for one content type. As the pager's page change listener, it records the selected position and
 * logs the matching section to analytics on every selection. It also keeps a handle on the Your
 * Posts page so that page can be refreshed from outside.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;

public class MyFeedFragPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Used only to look up the tab title strings.
     */
    public Context context;

    /**
     * Position of the current page, 0 before any selection; triggerCleverTapEvent reads it to
     * choose which section to log.
     */
    public int selectedIndex = 0;

    /**
     * Kept only for page 2. getItem runs only when the manager has no fragment for a position, so
     * this is also set in instantiateItem to pick up a fragment restored from state.
     */
    public MyFeedFragment myFeedFragment;

    public MyFeedFragPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at four: positions 0 to 3 map to articles, images, your posts and
        // RSS.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.v2_my_content_tab_articles);
            case 1:
                return context.getString(R.string.v2_my_content_tab_images);
            case 2:
                return context.getString(R.string.v2_my_content_tab_your_posts);
            // Position 3 falls through to default and gets the RSS title.
            default:
                return context.getString(R.string.v2_my_content_tab_rss);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MyFeedFragment.newInstanceContentReco();
            case 1:
                return MyFeedFragment.newInstanceImageReco();
            case 2:
                myFeedFragment = MyFeedFragment.newInstanceSmartPosts();
                return myFeedFragment;
            default:
                return MyFeedFragment.newInstanceRSS();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the manager already holds or a new one from getItem, and
        // position 2's fragment is captured either way.
        Object item = super.instantiateItem(container, position);
        if (position == 2 && item instanceof MyFeedFragment) myFeedFragment = (MyFeedFragment) item;
        return item;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before logging because triggerCleverTapEvent reads it; for example,
        // selecting page 1 logs IMAGE_RECO.
        selectedIndex = position;
        triggerCleverTapEvent();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void triggerCleverTapEvent(){
        // RSS is the fallback and covers index 3, which matches no case.
        MyFeedPresenter.View.ContentType type = MyFeedPresenter.View.ContentType.RSS;

        switch (selectedIndex){
            case 0:
                type = MyFeedPresenter.View.ContentType.CONTENT_RECO;
                break;
            case 1:
                type = MyFeedPresenter.View.ContentType.IMAGE_RECO;
                break;
            case 2:
                type = MyFeedPresenter.View.ContentType.SMART_POST;
                break;
        }

        Synora.getInstance().getAnalyticsService().exploreSection(type);
    }

    public void refreshFragmment() {
        // Has no effect until the page 2 fragment exists.
        if(myFeedFragment != null) myFeedFragment.refreshFragment();
    }
}
