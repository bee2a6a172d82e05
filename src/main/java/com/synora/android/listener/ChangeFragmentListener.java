package com.synora.android.listener;

import androidx.fragment.app.Fragment;

/**
 * Lets a fragment ask its host to swap in another fragment.
 */
public interface ChangeFragmentListener {

    void changeFragment(Fragment fragment);

    Fragment currentFragment();
}
