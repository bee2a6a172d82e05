/*
 * Click handler that opens a new ProfileDialog for the holder. The dialog is shown through the
 * support fragment manager of the holder's activity under a fixed tag.
 */
package com.synora.android.listener;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.synora.android.holder.ProfileHolder;
import com.synora.android.twitter.ProfileDialog;
import com.splunk.mint.Mint;

public class ProfileOnClickListener implements OnClickListener {

    private ProfileHolder profileHolder;
    private FragmentActivity fragmentActivity = null;

    public ProfileOnClickListener(ProfileHolder profileHolder) {
        super();

        // If the cast to FragmentActivity fails, the exception is logged to Mint and
        // fragmentActivity stays null.
        try {
            this.profileHolder = profileHolder;
            fragmentActivity = (FragmentActivity) this.profileHolder.getActivity();

        } catch (Exception e) {
            Mint.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh dialog is built on each click.
        ProfileDialog profileDialog = new ProfileDialog(this.profileHolder);
        profileDialog.show(fragmentActivity.getSupportFragmentManager(), "twitter_profile_dialog");
    }
}
