/*
 * Keeps a direct-message editor's save button and length counter in step with its text. Only
 * afterTextChanged does work; the other two TextWatcher callbacks are empty.
 */
package com.synora.android.v1.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.vo.ThirdpartyVo;

public class DmTextChangedListener implements TextWatcher
{

    private View btnSave;
    private ThirdpartyVo thirdpartyVo;
    private TextView txtMessageLength;

    public DmTextChangedListener(View btnSave, ThirdpartyVo thirdpartyVo, TextView txtMessageLength)
    {
        this.btnSave = btnSave;
        this.thirdpartyVo = thirdpartyVo;
        this.txtMessageLength = txtMessageLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Marks the settings as changed on every edit, even one that restores the previous text.
        thirdpartyVo.setConfigurationChanged(true);
        String message = s.toString();
        // The remaining length may be negative: for example, -3 means three characters over the
        // limit, which disables save and switches the counter to the second color.
        int remainingLength = JUFUtil.dmMessageLengthRemaining(message);
        btnSave.setEnabled(remainingLength >= 0 ? true : false);
        // change color of length text only at -ve
        if (remainingLength >= 0)
            txtMessageLength.setTextColor(Color.parseColor("#BFBFBF"));
        else
            txtMessageLength.setTextColor(Color.parseColor("#BF5F2C"));
        txtMessageLength.setText(Integer.toString(remainingLength));
    }
}
