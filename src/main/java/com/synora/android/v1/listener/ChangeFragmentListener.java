package com.synora.android.v1.listener;

import androidx.fragment.app.Fragment;

/**
 * Lets a screen ask its host activity to swap in another fragment.
 */
public interface ChangeFragmentListener {
    void changeFragment(Fragment fragment);

    Fragment currentFragment();
}
