package com.synora.android.v1.interfaces;

import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import com.synora.android.v1.activity.UpdateActivity;

/**
 * Implemented by list adapters whose rows open a profile popup: gives the popup's buttons the
 * list's adapter, the screen to update and the fragment that hosts the list.
 */
public interface ProfileDialogFragmentActionListener {
    public UpdateActivity getUpdateActivity();

    public ArrayAdapter getArrayAdapter();

    public Fragment getFragment();
}
