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
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;

/**
 * Profile popup of the older Twitter tools: shows the name, screen name and bio of the holder's
 * profile. The holder keeps this dialog, so the profile's action buttons can close it through
 * dismissPopup().
 */
@SuppressLint("ValidFragment")
public class ProfileDialog extends DialogFragment {

    private ProfileHolder profileHolder;

    public ProfileDialog() {
    }

    public ProfileDialog(ProfileHolder profileHolder) {
        this.profileHolder = profileHolder;
        profileHolder.setProfileDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twitter_profile_dialog, container, false);
        TextView txtName = (TextView) view.findViewById(R.id.profile_dialog_name);
        TextView txtScreenName = (TextView) view.findViewById(R.id.profile_dialog_screen_name);
        TextView txtDescription = (TextView) view.findViewById(R.id.profile_dialog_description);

        IdVo<Long> resultVo = profileHolder != null ? profileHolder.getResultVo() : null;
        if (resultVo instanceof TwitterResultVo) {
            TwitterResultVo user = (TwitterResultVo) resultVo;
            txtName.setText(user.getName());
            txtScreenName.setText("@" + user.getScreenName());
            txtDescription.setText(user.getDescription());
        }

        view.findViewById(R.id.profile_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        return view;
    }

    public void dismissPopup() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
