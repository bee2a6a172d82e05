package com.synora.android.v2.NavBarHome.myContent.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the My Content feeds, declared in the layout under this name.
 */
public class MyContentViewPager extends ViewPager {

    public MyContentViewPager(Context context) {
        super(context);
    }

    public MyContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
