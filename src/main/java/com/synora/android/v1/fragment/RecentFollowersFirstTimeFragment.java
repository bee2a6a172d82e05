package com.synora.android.v1.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.synora.android.R;

/**
 * Shown instead of the recent followers list while the server is still collecting the account's
 * first follower snapshot, so there is nothing to compare yet.
 */
public class RecentFollowersFirstTimeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.who_followed_first_time, container, false);
    }

}
