/*
 * A PagerAdapter that reports zero pages; isViewFromObject matches a page view only when it is the
 * same object that was given for that page.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public class InstagramFueAdapter extends PagerAdapter
{
    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
