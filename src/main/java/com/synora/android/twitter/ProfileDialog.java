/*
 * Builds the profile popup view from a ProfileHolder. The user fields are filled only when the
 * holder's result is a TwitterResultVo. The two action buttons get their listeners and labels from
 * the holder's button group, and both carry the result as their view tag. With no holder or no
 * button group, the dialog shows only the close control.
 */
package com.synora.android.twitter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.listener.ProfileBlacklistButtonClickListener;
import com.synora.android.listener.ProfileFollowButtonClickListener;
import com.synora.android.listener.ProfileUnblacklistButtonClickListener;
import com.synora.android.listener.ProfileUnfollowButtonClickListener;
import com.synora.android.listener.ProfileUnwhitelistButtonClickListener;
import com.synora.android.listener.ProfileWhitelistButtonClickListener;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;

/**
 * Profile popup of the older Twitter tools: shows the name, screen name and bio of the holder's
 * profile, and the actions of the holder's button group (follow or unfollow, whitelist, blacklist,
 * or taking the profile off the whitelist or blacklist). The holder keeps this dialog, so those
 * buttons close it through dismissPopup().
 */
@SuppressLint("ValidFragment")
public class ProfileDialog extends DialogFragment {

    /**
     * Null when the no-argument constructor is used; onCreateView then leaves the fields empty and
     * hides both buttons.
     */
    private ProfileHolder profileHolder;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, but a
     * recreated copy has no holder.
     */
    public ProfileDialog() {
    }

    /**
     * Links holder and dialog both ways at construction, before the dialog is shown.
     */
    public ProfileDialog(ProfileHolder profileHolder) {
        this.profileHolder = profileHolder;
        profileHolder.setProfileDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.twitter_profile_dialog, container, false);
        TextView txtName = (TextView) view.findViewById(R.id.profile_dialog_name);
        TextView txtScreenName = (TextView) view.findViewById(R.id.profile_dialog_screen_name);
        TextView txtDescription = (TextView) view.findViewById(R.id.profile_dialog_description);

        // Typed as IdVo<Long>; only a TwitterResultVo supplies the name, screen name and bio.
        IdVo<Long> resultVo = profileHolder != null ? profileHolder.getResultVo() : null;
        if (resultVo instanceof TwitterResultVo) {
            TwitterResultVo user = (TwitterResultVo) resultVo;
            txtName.setText(user.getName());
            // The screen name gets an @ prefix, so abc shows as @abc.
            txtScreenName.setText("@" + user.getScreenName());
            txtDescription.setText(user.getDescription());
        }

        // A holder without a button group is treated like no holder, and both buttons are hidden.
        if (profileHolder != null && profileHolder.getButtonGroup() != null) {
            View btnPrimary = view.findViewById(R.id.profile_dialog_btn_primary);
            View btnSecondary = view.findViewById(R.id.profile_dialog_btn_secondary);
            // The result goes on both buttons as their tag, including in the WHITELIST and
            // BLACKLIST groups where the secondary button is then hidden.
            btnPrimary.setTag(resultVo);
            btnSecondary.setTag(resultVo);
            // A switch over the enum. A group value without a case leaves both buttons visible,
            // with their layout text and no listeners.
            switch (profileHolder.getButtonGroup()) {
                // Follow is paired with blacklist.
                case FOLLOW:
                    btnPrimary.setOnClickListener(new ProfileFollowButtonClickListener(profileHolder));
                    btnSecondary.setOnClickListener(new ProfileBlacklistButtonClickListener(profileHolder));
                    ((TextView) btnPrimary).setText(R.string.profile_dialog_follow);
                    ((TextView) btnSecondary).setText(R.string.profile_dialog_blacklist);
                    break;
                // Unfollow is paired with whitelist.
                case UNFOLLOW:
                    btnPrimary.setOnClickListener(new ProfileUnfollowButtonClickListener(profileHolder));
                    btnSecondary.setOnClickListener(new ProfileWhitelistButtonClickListener(profileHolder));
                    ((TextView) btnPrimary).setText(R.string.profile_dialog_unfollow);
                    ((TextView) btnSecondary).setText(R.string.profile_dialog_whitelist);
                    break;
                // The whitelist and blacklist groups share the remove label but use different
                // listeners, and show only the primary button.
                case WHITELIST:
                    btnPrimary.setOnClickListener(new ProfileUnwhitelistButtonClickListener(profileHolder));
                    ((TextView) btnPrimary).setText(R.string.profile_dialog_remove);
                    btnSecondary.setVisibility(View.GONE);
                    break;
                case BLACKLIST:
                    btnPrimary.setOnClickListener(new ProfileUnblacklistButtonClickListener(profileHolder));
                    ((TextView) btnPrimary).setText(R.string.profile_dialog_remove);
                    btnSecondary.setVisibility(View.GONE);
                    break;
            }
        } else {
            view.findViewById(R.id.profile_dialog_btn_primary).setVisibility(View.GONE);
            view.findViewById(R.id.profile_dialog_btn_secondary).setVisibility(View.GONE);
        }

        // The close control uses the same guarded dismissPopup as the action buttons.
        view.findViewById(R.id.profile_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        return view;
    }

    /**
     * Does nothing when the fragment is not added, for example after an earlier dismiss.
     * dismissAllowingStateLoss lets the dialog close even after the activity has saved its state,
     * where plain dismiss would throw.
     */
    public void dismissPopup() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
