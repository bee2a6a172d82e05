/*
 * Handles a tap on an Instagram profile element. When built with a holder whose user has a
 * non-empty id, it logs an analytics event and shows the profile dialog. Otherwise it opens the
 * user's Instagram web page, taking the username from the tapped view's tag. Both constructors
 * store the activity, but only the two-argument one sets the holder, so a listener made with just
 * an activity always takes the browser path.
 */
package com.synora.android.v1.instagram.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.profile.fragments.InstaProfileDialogFragment;

/**
 * Click Listener for IG userprofile
 */

public class InstagramProfileClickListener implements View.OnClickListener {

    Activity activity;
    InstagramProfileHolder profileHolder = null;

    public InstagramProfileClickListener(Activity context) {
        this.activity = context;
    }

    public InstagramProfileClickListener(Activity activity, InstagramProfileHolder profileHolder) {
        this.activity = activity;
        this.profileHolder = profileHolder;
    }

    @Override
    public void onClick(View view) {
        if(profileHolder != null && !TextUtils.isEmpty(profileHolder.getUserVo().getId())) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_PROFILE_VIEWS, null);

            DialogFragment popup = InstaProfileDialogFragment.newInstance(this.profileHolder);
            // The tag lookup stops a second tap from stacking another dialog while one is still
            // attached. The cast requires the activity to be a FragmentActivity.
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("insta_profile_dialog") == null) {
                popup.show(((FragmentActivity) activity).getSupportFragmentManager(), "insta_profile_dialog");
            }
        }else {
            // The view's tag must hold the username as a String; InstaProfileDialogFragment sets
            // it to the handle on its view-more text.
            String username = (String) view.getTag();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/" + username));
            activity.startActivity(intent);
        }
    }

}
