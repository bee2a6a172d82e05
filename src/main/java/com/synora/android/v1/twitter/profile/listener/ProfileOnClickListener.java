/*
 * Opens the profile dialog for a holder when a view is clicked. The constructor tries to get the
 * host activity from the listener's update activity. On any exception it keeps null, and onClick
 * then falls back to the listener fragment's activity. The dialog is shown only when the fragment
 * manager holds no fragment with the same tag, so repeated taps do not stack dialogs.
 */
package com.synora.android.v1.twitter.profile.listener;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;

public class ProfileOnClickListener implements View.OnClickListener {
    public ProfileHolder profileHolder;
    public ProfileDialogFragmentActionListener mListener;
    public FragmentActivity fragmentActivity = null;

    public ProfileOnClickListener(ProfileHolder profileHolder, ProfileDialogFragmentActionListener listener) {
        try {
            this.profileHolder = profileHolder;
            this.mListener = listener;
            this.fragmentActivity = (FragmentActivity) listener.getUpdateActivity().getJuActivity();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        final Fragment fragment = mListener.getFragment();
        ProfileDialogFragment dlogFragment = ProfileDialogFragment.newInstance(profileHolder);
        // The dialog's target is the listener's fragment with request code 2015, and it receives
        // the same action listener this click listener uses.
        dlogFragment.setTargetFragment(fragment, 2015);
        dlogFragment.setActionListener(mListener);
        if (fragmentActivity == null) {
            fragmentActivity = fragment.getActivity();
        }
        if (fragmentActivity.getSupportFragmentManager().findFragmentByTag("twitter_profile_dialog") == null) {
            dlogFragment.show(fragmentActivity.getSupportFragmentManager(), "twitter_profile_dialog");
        }
    }
}
