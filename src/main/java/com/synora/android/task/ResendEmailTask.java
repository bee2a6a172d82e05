/*
 * Asks the server to resend the e-mail verification message from the settings screen. A progress
 * indicator is shown first. On success the settings screen closes; on failure or a null reply, a
 * dialog shows the server's message and its only button also closes the screen.
 */
package com.synora.android.task;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.SettingsActivity;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

/**
 * The result is a status object whose error code decides between closing the screen and showing
 * the retry dialog.
 */
public class ResendEmailTask extends StatusHttpTask<Void, String, StatusVo> {
    private SettingsActivity activity;
    private String accessToken;
    private String email;
    public ResendEmailTask(SettingsActivity activity, String accessToken,
                           String email) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.email = email;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }
    @Override
    protected void onPreExecute() {
        activity.showProgress();
    }

    @Override
    protected StatusVo doInBackground(Void... voids) {
        // Sends the address to verify together with the access token, and the inherited
        // makeRequest parses the reply into a StatusVoImpl.
        return makeRequest(StatusVoImpl.class,
                "/json/user/resend-email-verification.html", "email", email,
                "access_token", accessToken, "api_key",
                "YOUR_API_KEY");
    }

    @Override
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() == null) {
         activity.close();
        } else {
            // A null reply passes a null message, and the dialog then shows empty info text
            // because TextView treats null as empty.
            TryAgainDialogFragment tryAgainDialogFragment = new TryAgainDialogFragment(statusVo != null ? statusVo.getMessage() : null);
            tryAgainDialogFragment.show(activity.getSupportFragmentManager(), "TryAgainDailogFragment");
        }
    }
    /**
     * Static with the message in its arguments, so the system can recreate it; Done closes the
     * settings screen it is shown over.
     */
    public static class TryAgainDialogFragment extends DialogFragment {
        /**
         * The no-argument constructor is what the fragment manager calls when it rebuilds the
         * dialog; the message then comes back from the saved arguments.
         */
        public TryAgainDialogFragment() {
        }
        public TryAgainDialogFragment(String msg) {
            Bundle args = new Bundle();
            args.putString("message", msg);
            setArguments(args);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View  view = inflater.inflate(R.layout.action_popup, container, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
            // The title is a fixed English string, while the button label comes from resources.
            txtTitle.setText("Email Verification");
            TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
            txtInfo.setText(getArguments().getString("message"));
            Button btnClose = (Button)view.findViewById(R.id.action_popup_btn_close);
            // The close button is stretched to full width because the second action button is
            // hidden below.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnClose.setLayoutParams(llParams);
            btnClose.setText(R.string.DONE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the dialog and then closes the host. getActivity() must be a
                    // SettingsActivity, or the cast throws.
                    dismiss();
                    ((SettingsActivity) getActivity()).close();
                }
            });
            Button bthAction = (Button)view.findViewById(R.id.action_popup_btn_action);
            bthAction.setVisibility(View.GONE);
            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requestWindowFeature runs here, before the fragment's view becomes the dialog
            // content, as that call requires. The transparent decor lets the layout draw its own
            // background.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the current window attributes so that only the width changes to full screen
            // width.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }
}
