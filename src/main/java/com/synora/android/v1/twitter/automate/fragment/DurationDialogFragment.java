/*
 * Shows a two-item list dialog built from DURATIONS. On a tap it writes the chosen value into the
 * ThirdpartyVo taken from the arguments, marks that account changed and hands it to the target
 * fragment. newInstance packs the account and type into the Bundle, onCreate unpacks them into
 * fields, and the click handler in onCreateDialog uses them.
 */
package com.synora.android.v1.twitter.automate.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.twitter.automate.listener.DurationDialogCallbackListener;
import com.synora.android.v1.vo.ThirdpartyVo;

/**
 * Picker for the tweet-notification (type 1) and email-stats (type 2) intervals. The choice is
 * stored on the account and handed back to the target fragment.
 */
public class DurationDialogFragment extends DialogFragment {

    /**
     * Stored values; each row shows the camel-cased form, and the tapped index maps straight back
     * into this array, so labels and values keep the same order.
     */
    private static final String[] DURATIONS = new String[]{"DAILY", "WEEKLY"};

    ThirdpartyVo thirdpartyVo;
    /**
     * Only 1 and 2 write a value in the click handler.
     */
    int notifyType;

    public static DurationDialogFragment newInstance(ThirdpartyVo thirdpartyVo, int type) {
        DurationDialogFragment fragment = new DurationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ThirdPartyVo", thirdpartyVo);
        bundle.putInt("Type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            thirdpartyVo = (ThirdpartyVo) bundle.getSerializable("ThirdPartyVo");
            notifyType = bundle.getInt("Type");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = new CharSequence[DURATIONS.length];
        for (int i = 0; i < DURATIONS.length; i++) {
            items[i] = StringUtil.toCamelCase(DURATIONS[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.SELECT_TIME_INTERVAL);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping the second row gives which = 1, so "WEEKLY" is the value
                // stored.
                String duration = DURATIONS[which];
                // The changed flag is set before the type check, so even an unknown type marks the
                // account changed without storing a value.
                thirdpartyVo.setConfigurationChanged(true);
                if (notifyType == 1) {
                    thirdpartyVo.setNotifyAccount(duration);
                } else if (notifyType == 2) {
                    thirdpartyVo.setStatsViaEmail(duration);
                }
                // The account is passed back only when the target fragment implements
                // DurationDialogCallbackListener; with no target set, the choice is kept on
                // thirdpartyVo and not reported.
                if (getTargetFragment() instanceof DurationDialogCallbackListener) {
                    ((DurationDialogCallbackListener) getTargetFragment()).passDataToFragment(thirdpartyVo);
                }
            }
        });
        return builder.create();
    }
}
