/*
 * Click handler for settings checkboxes. It copies the checked state into the ThirdpartyVo setting
 * chosen by the type string given at construction, then marks the whole configuration as changed.
 * The type should be one of the five constants; any other value changes no setting but still sets
 * the changed flag. In every recognized case the clicked view must be a CheckBox, or the cast
 * throws.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import com.synora.android.vo.ThirdpartyVo;

public class ConfigurationChangedOnClickListener implements OnClickListener {

    public static final String UNFOLLOW_TYPE = "UNFOLLOW";

    public static final String FOLLOW_TYPE = "FOLLOW";

    public static final String AUTO_FOLLOWBACK_TYPE = "AUTO_FOLLOWBACK";

    public static final String AUTODM_TYPE = "AUTO_DM";

    public static final String TRACK_AND_TWEET_TYPE = "TRACK_AND_TWEET";

    private String type;

    /**
     * Read only for AUTODM_TYPE. It must be set through setAutoDmMessage before such a click,
     * because onClick dereferences it.
     */
    private EditText autoDmMessage;

    private ThirdpartyVo thirdpartyVo;

    public ConfigurationChangedOnClickListener(ThirdpartyVo thirdpartyVo, String type) {
        super();
        this.thirdpartyVo = thirdpartyVo;
        this.type = type;
    }

    @Override
    public void onClick(View v) {

        if (UNFOLLOW_TYPE.equals(type)) {

            boolean isChecked = ((CheckBox) v).isChecked();
            this.thirdpartyVo.setUnfollowDeviceNotification(isChecked);
        } else if (FOLLOW_TYPE.equals(type)) {

            boolean isChecked = ((CheckBox) v).isChecked();
            this.thirdpartyVo.setFollowDeviceNotification(isChecked);
        } else if (AUTODM_TYPE.equals(type)) {

            boolean isChecked = ((CheckBox) v).isChecked();
            this.thirdpartyVo.setAutoDm(isChecked);
            this.autoDmMessage.setEnabled(isChecked);

            // When the box is checked, the message field becomes focusable by touch again; when it
            // is unchecked, the field loses focusability.
            if (isChecked) {
                this.autoDmMessage.setFocusableInTouchMode(true);
            } else {
                this.autoDmMessage.setFocusable(false);
            }
        } else if (TRACK_AND_TWEET_TYPE.equals(type)) {

            boolean isChecked = ((CheckBox) v).isChecked();

            // This setting is a string schedule rather than a boolean: checked stores DAILY and
            // unchecked stores NEVER.
            if (isChecked) {
                this.thirdpartyVo.setNotifyAccount("DAILY");
            } else {
                this.thirdpartyVo.setNotifyAccount("NEVER");
            }
        } else if (AUTO_FOLLOWBACK_TYPE.equals(type)) {
            boolean isChecked = ((CheckBox) v).isChecked();
            this.thirdpartyVo.setAutoFollowBack(isChecked);
        }

        // Runs on every click, whichever branch ran, including for an unrecognized type.
        this.thirdpartyVo.setConfigurationChanged(true);
    }

    public EditText getAutoDmMessage() {
        return autoDmMessage;
    }

    public void setAutoDmMessage(EditText autoDmMessage) {
        this.autoDmMessage = autoDmMessage;
    }
}
