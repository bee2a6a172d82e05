/*
 * Text watcher for a direct-message editor. After each edit it flags the ThirdpartyVo
 * configuration as changed and asks JUFUtil.dmMessageLengthRemaining how many characters are left
 * for the profile and the current text. It then shows that count in a label. A negative count
 * disables the save button and turns the label a warning color.
 */
package com.synora.android.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ProfileVo;
import com.synora.android.vo.ThirdpartyVo;

public class DmTextChangedListener implements TextWatcher {

    private View btnSave;

    private ProfileVo profileVo;

    private ThirdpartyVo thirdpartyVo;

    private TextView txtMessageLength;

    public DmTextChangedListener(View btnSave, ProfileVo profileVo, ThirdpartyVo thirdpartyVo, TextView txtMessageLength) {
        super();
        this.btnSave = btnSave;
        this.profileVo = profileVo;
        this.thirdpartyVo = thirdpartyVo;
        this.txtMessageLength = txtMessageLength;
    }

    @Override
    public void afterTextChanged(Editable s) {

        this.thirdpartyVo.setConfigurationChanged(true);

        String msgStr = s.toString();
        int count = JUFUtil.dmMessageLengthRemaining(profileVo, msgStr);

        // Save stays enabled at zero remaining and is disabled only when the count is negative.
        // For example, -3 disables it while 0 keeps it enabled.
        this.btnSave.setEnabled(count >= 0);

        if (count >= 0) {
            txtMessageLength.setTextColor(Color.parseColor("#BFBFBF"));
        } else {
            txtMessageLength.setTextColor(Color.parseColor("#BF5F2C"));
        }

        txtMessageLength.setText(Integer.toString(count));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
