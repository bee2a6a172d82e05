// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), which Maven Central does
// not serve. Own code written from this app's caller; only the members it uses.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

/** Tells an over-scroll decorator which view it moves and whether that view is at an edge. */
public interface IOverScrollDecoratorAdapter {

    View getView();

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}
