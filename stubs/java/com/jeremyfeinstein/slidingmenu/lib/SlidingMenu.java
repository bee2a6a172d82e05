// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which Maven Central does not
// serve. Own code written from this app's callers (v1 HomeActivity through SlidingFragmentActivity):
// a full-window layer laid over the activity's content that holds the menu (left) and the
// secondary menu (right). Showing a menu shows that panel over a dimmed content; tapping the dimmed
// part or showContent() hides the layer again. There is no drag gesture and no animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /** Share of the window width a menu panel takes. */
    private static final float MENU_WIDTH_FRACTION = 0.8f;

    private final View scrim;
    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;

    public SlidingMenu(Context context) {
        super(context);
        scrim = new View(context);
        scrim.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        scrim.setOnClickListener(v -> showContent());
        addView(scrim, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
    }

    /** LEFT, RIGHT or LEFT_RIGHT: where the menu stands, and whether a secondary menu exists. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).gravity = menuGravity();
            menu.requestLayout();
        }
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addPanel(view, menuGravity());
    }

    public void setSecondaryMenu(int layoutId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setSecondaryMenu(View view) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = view;
        addPanel(view, Gravity.END);
    }

    private int menuGravity() {
        return mode == RIGHT ? Gravity.END : Gravity.START;
    }

    private void addPanel(View panel, int gravity) {
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        int width = (int) (getResources().getDisplayMetrics().widthPixels * MENU_WIDTH_FRACTION);
        LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        panel.setClickable(true);
        panel.setVisibility(View.GONE);
        addView(panel, params);
    }

    /** True while either menu is shown. */
    public boolean isMenuShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        show(menu, secondaryMenu);
    }

    /** Only a LEFT_RIGHT menu has a secondary menu; otherwise this does nothing. */
    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(secondaryMenu, menu);
        }
    }

    private void show(View shown, View hidden) {
        if (shown == null) {
            return;
        }
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
        shown.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
    }
}
