/*
 * Sends a new email for the user to update-email. When the server reports no error code, the email
 * is set on the application's ProfileVo, saved to the database, and the SettingsActivity is
 * closed. Otherwise a dialog offers Cancel, which closes the activity, or Claim this email, which
 * starts a ResendEmailTask with the same token and email. The dialog gets the token and email
 * through its arguments bundle.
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
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.SettingsActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.util.DBUtil;
import com.synora.android.vo.ProfileVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class UpdateEmailHttpTask extends StatusHttpTask<Void, String, StatusVo> {

    private String accessToken;
    private String email;
    private SettingsActivity activity;

    public UpdateEmailHttpTask(SettingsActivity activity, String accessToken, String email) {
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
        // Progress is shown here and nothing in this class hides it; the success path closes the
        // activity instead.
        activity.showProgress();
    }

    @Override
    protected StatusVo doInBackground(Void... urls) {

        return makeRequest(StatusVoImpl.class, "/json/user/update-email.html",
                "email", email,
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY"
        );
    }

    protected void onPostExecute(StatusVo statusVo) {

        try {
            // A null result and one with an error code both take the dialog path.
            if ((statusVo != null) && (statusVo.getBuffrErrorCode() == null)) {

                Synora application = (Synora) activity.getApplication();
                ProfileVo profileVo = application.getProfileVo();
                // The application's own ProfileVo object is changed, so other code reading it from
                // the application sees the new email.
                profileVo.setEmail(email);

                // Save the profile
                DBUtil dbUtil = new DBUtil(activity);
                dbUtil.updateProfileInfo(profileVo);

                // Close Activity
                activity.close();
            }
            else {
                TryAgainDialogFragment tryAgainDialogFragment = new TryAgainDialogFragment(statusVo != null ? statusVo.getMessage() : null);
                // Token and email go into the arguments rather than into fields, so they are still
                // there when the system recreates the dialog through its no-argument constructor.
                Bundle args = new Bundle();
                args.putString("access_token", accessToken);
                args.putString("email", email);
                tryAgainDialogFragment.setArguments(args);
                tryAgainDialogFragment.show(activity.getSupportFragmentManager(), "TryAgainDailogFragment");
            }
        }
        catch (Exception ex) {
            // Exceptions, such as a null ProfileVo, are printed and swallowed, leaving the
            // activity open.
            ex.printStackTrace();
        }
    }

    public static class TryAgainDialogFragment extends DialogFragment {

        String message;

        /**
         * Fragments need a public no-argument constructor, because the system uses it when it
         * recreates them.
         */
        public TryAgainDialogFragment()
        {
        }

        public TryAgainDialogFragment(String message)
        {
            this.message = message;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.action_popup, container, false);
            final SettingsActivity activity = (SettingsActivity) getActivity();
            final String accessToken = getArguments().getString("access_token");
            final String email = getArguments().getString("email");

            TextView txtTitle = (TextView)view.findViewById(R.id.action_popup_txt_title);
            txtTitle.setText(R.string.UPDATE_FAILED);

            TextView txtInfo = (TextView)view.findViewById(R.id.action_popup_txt_info);
            String msg = "A user with this email already exists. Please enter a different email";
            txtInfo.setText(msg);

            Button btnNo = (Button)view.findViewById(R.id.action_popup_btn_close);
            btnNo.setText(R.string.CANCEL);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Cancel dismisses the dialog and also closes the settings screen, so the new
                    // email is not kept.
                    activity.close();
                }
            });

            Button btnTryAgain = (Button)view.findViewById(R.id.action_popup_btn_action);
            btnTryAgain.setText("Claim this email");
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The claim request reuses the token and email from the arguments; its result
                    // is handled in ResendEmailTask, and the dialog is dismissed right after the
                    // task starts.
                    ResendEmailTask resendEmailTask = new ResendEmailTask(activity, accessToken, email);
                    resendEmailTask.executeTask();
                    dismiss();
                }
            });

            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Requested before the content view is set; the transparent background and full-width
            // window below match TryAgainDialogFragment in UpdateAccountSettingsTask.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            return dialog;
        }
    }
}
