/*
 * Removes one connected account through the backend and then makes the app's state match the
 * answer. onPreExecute shows the screen's progress, and doInBackground posts the account id with
 * the token. onPostExecute then either drops the account from the application's list and the DB
 * and closes the screen, or shows TryAgainDialogFragment. The dialog keeps only the message and
 * the account id, so a retry looks the account up again in the application and builds a fresh task
 * rather than reusing this one.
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
import com.synora.android.activity.AccountSettingsActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.util.DBUtil;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

/**
 * Removes one connected account on the server. On success it drops the account from the loaded
 * list and the database and closes the account settings screen; otherwise it offers a retry.
 */
public class AccountRemoveHttpTask extends StatusHttpTask<Void, String, StatusVo> {

    private AccountSettingsActivity activity;
    private String accessToken;
    /**
     * The account to remove. Its id is the request's authId and the DB key, and the object itself
     * is what gets removed from the application's list.
     */
    private ThirdpartyVo thirdpartyVo;

    public AccountRemoveHttpTask(AccountSettingsActivity activity, String accessToken, ThirdpartyVo thirdpartyVo) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.thirdpartyVo = thirdpartyVo;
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
    protected StatusVo doInBackground(Void... urls) {
        // The account being removed is sent as authId, the same parameter name the other tasks use
        // for the acting account.
        return makeRequest(StatusVoImpl.class, ACCOUNT_REMOVE_URL,
                "authId", String.valueOf(thirdpartyVo.getId()),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY");
    }

    /**
     * A null answer and an answer with an error code both take the retry branch; only an answer
     * without an error code counts as success.
     */
    protected void onPostExecute(StatusVo statusVo) {
        if (statusVo != null && statusVo.getBuffrErrorCode() == null) {
            Synora application = (Synora) activity.getApplication();
            List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
            // The application's list may not be loaded; the DB delete below still runs in that
            // case.
            if (thirdpartyVos != null) {
                // List.remove matches by equals, so the ThirdpartyVo passed in must equal an
                // element of the loaded list for it to be dropped.
                thirdpartyVos.remove(thirdpartyVo);
            }
            DBUtil dbUtil = new DBUtil(activity);
            dbUtil.deleteAccount(thirdpartyVo.getId());
            // The settings screen closes only after the account is gone from both the list and the
            // DB.
            activity.close();
        } else {
            // With a null answer the dialog gets a null message, and its info text shows empty.
            String message = statusVo != null ? statusVo.getMessage() : null;
            // Only the id is passed, not the ThirdpartyVo, because the dialog's state has to fit
            // into its arguments Bundle.
            TryAgainDialogFragment tryAgainDialogFragment = new TryAgainDialogFragment(message, thirdpartyVo.getId());
            tryAgainDialogFragment.show(activity.getSupportFragmentManager(), "TryAgainDailogFragment");
        }
    }

    /**
     * Retry prompt after a failed removal, static with the message and account id in its
     * arguments, so the system can recreate it. No cancels the AccountSettingsActivity it is shown
     * over; Try again runs a new task for the account the application holds under that id, with
     * the application's token.
     */
    public static class TryAgainDialogFragment extends DialogFragment {

        /**
         * Empty constructor the system calls when it recreates the fragment; the arguments Bundle
         * is restored with it, so the message and id survive.
         */
        public TryAgainDialogFragment() {
        }

        public TryAgainDialogFragment(String message, long authId) {
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putLong("authId", authId);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.action_popup, container, false);
            // The cast needs the dialog to be shown over an AccountSettingsActivity, and both
            // buttons act on that activity.
            final AccountSettingsActivity activity = (AccountSettingsActivity) getActivity();

            TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
            txtTitle.setText(R.string.REMOVE_ACCOUNT);

            TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
            txtInfo.setText(getArguments().getString("message"));

            Button btnNo = (Button) view.findViewById(R.id.action_popup_btn_close);
            btnNo.setText(R.string.NO);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Dismisses first, then tells the activity the removal was given up.
                    activity.cancel();
                }
            });

            Button btnTryAgain = (Button) view.findViewById(R.id.action_popup_btn_action);
            btnTryAgain.setText(R.string.TRY_AGAIN);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Synora application = (Synora) activity.getApplication();
                    // Looks the account up again by the stored id, because the first task's
                    // ThirdpartyVo is not kept in the fragment.
                    ThirdpartyVo thirdpartyVo = JUFUtil.getThirdpartyVo(application, getArguments().getLong("authId"));
                    AccountRemoveHttpTask accountRemoveHttpTask = new AccountRemoveHttpTask(activity, application.getAccessToken(), thirdpartyVo);
                    // The new task shows its progress on the activity, not on this dialog, so
                    // dismissing right after is fine.
                    accountRemoveHttpTask.executeTask();
                    dismiss();
                }
            });

            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Must come before the content is set, which happens later through onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // Stretches the dialog to the full width while the copied attributes keep the window's
            // other values.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            return dialog;
        }
    }
}
