// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which Maven Central does not
// serve. Own code written from this app's callers: v1 BaseSlidingActivity extends this class and
// v1 HomeActivity calls setBehindContentView, getSlidingMenu, toggle, showContent and
// showSecondaryMenu. The SlidingMenu is laid over the activity's content (android.R.id.content) as
// soon as it is asked for, so the menu layouts' fragment containers can be found at once, and it is
// laid over again after each setContentView (which clears the content).
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            attachSlidingMenu();
        }
        return slidingMenu;
    }

    private void attachSlidingMenu() {
        if (slidingMenu == null || slidingMenu.getParent() != null) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachSlidingMenu();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachSlidingMenu();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachSlidingMenu();
    }

    /** The (left) menu. */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }
}
