/*
 * Removes one linked auth from the user's account with an HTTP DELETE on an AsyncTask worker
 * thread, then on the UI thread either updates the local profile or offers a retry. The network
 * call reports back through the ConnectionCallbacks methods, which only store the parsed response
 * in mRemoveAccountResponse or statusVo. onPostExecute reads those fields, so it expects a
 * callback to have run before doInBackground returns. On success the auth is dropped from the
 * profile and the settings screen closes, or the user is logged out if no auth is left. On failure
 * TryAgainDialogFragment lets the user send the request again.
 */
package com.synora.android.shared.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.JuDialogFragment;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.vo.RemoveAccountVo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.activity.AccountSettingsFragmentActivity;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class AccountRemoveHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

    public AccountSettingsFragmentActivity activity;
    public String accessToken;
    public Auth auth;

    /**
     * Set by onResponseReceived; a null value after the call means no removal response was parsed.
     */
    public RemoveAccountVo mRemoveAccountResponse;
    /**
     * Set by either failure callback; its message is shown when there is no removal response.
     */
    public StatusVo statusVo;

    public AccountRemoveHttpTask(AccountSettingsFragmentActivity activity, String accessToken, Auth auth) {
        this.activity = activity;
        this.auth = auth;
        this.accessToken = accessToken;
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the button is already disabled when the
        // request goes out.
        activity.showProgress();
        activity.disableDeleteAccountButton();
    }

    @Override
    public Void doInBackground(Void... params) {
        NameValueVo urlParams = new NameValueVo();
        urlParams.put("api_secret", "YOUR_API_SECRET");
        urlParams.put("access_token", accessToken);
        urlParams.put("api_key", "YOUR_API_KEY");

        // The auth is named by its uid in the path; for example, uid 42 gives /api/v1/auths/42.
        String path = "/api/v1/auths" + "/" + auth.getAuthUid();

        // This task is passed as the callback target, so results land in the fields above and not
        // in a return value.
        NetworkCall networkCall = new NetworkCall(activity, this, urlParams);
        networkCall.createHTTPSConnection(path, "DELETE", Enumerations.REQUEST_CATEGORY.ACCOUNTS);
        networkCall.executeRequest(Enumerations.RESPONSE_TYPE.REMOVE_ACCOUNT_VO);

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Success needs a parsed response with no error code and isSuccess true. Anything else,
        // including no response at all, goes to the retry dialog.
        if (mRemoveAccountResponse != null && mRemoveAccountResponse.getBuffrErrorCode() == null && mRemoveAccountResponse.isSuccess()) {
            // The auth is removed locally only if the profile still holds it. When that leaves no
            // auths, the app logs out with DELETE_ACCOUNT and returns without closing the
            // activity.
            if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap().get(auth.getAuthUid()) != null) {
                UserProfileManager.getInstance().removeAuth(auth.getAuthUid());
                if(UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().size()==0){
                    Synora.getInstance().forceLogout(LogoutSource.DELETE_ACCOUNT);
                    return;
                }
            }
            activity.close();
        } else {
            TryAgainDialogFragment tryAgainDialogFragment = new TryAgainDialogFragment();
            // Without a removal response, the message comes from the status that a failure
            // callback stored.
            if(mRemoveAccountResponse == null){
                tryAgainDialogFragment.setData(auth.getAuthUid(), statusVo.getMessage());
            }
            else {
                tryAgainDialogFragment.setData(auth.getAuthUid(), mRemoveAccountResponse.getMessage());

            }
            // On a finishing activity the dialog is not shown, so the failure then ends without a
            // prompt.
            if (!activity.isFinishing()) {
                tryAgainDialogFragment.show(activity.getSupportFragmentManager(), "TryAgainDailogFragment", true);
            }
        }
    }

    @Override
    public void onResponseReceived(Object responseFormat) {
        mRemoveAccountResponse = (RemoveAccountVo) ((ResponseFormat) responseFormat).getServerResponse();
    }

    @Override
    public void onErrorReceived(Object responseFormat) {
        statusVo = (StatusVo)((ResponseFormat)responseFormat).getServerResponse();
    }
    @Override
    public void onConnectionFailedWithError(Object responseFormat) {
        statusVo = (StatusVo)((ResponseFormat)responseFormat).getServerResponse();
    }

    /**
     * Retry prompt after a failed removal. setData must be called before show; it keeps the auth
     * uid and message in the arguments, so the system can recreate the dialog. Its buttons act on
     * the AccountSettingsFragmentActivity it is shown over, and a retry removes the profile's auth
     * of that uid with the profile's token.
     */
    public static class TryAgainDialogFragment extends JuDialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The dialog must be hosted by AccountSettingsFragmentActivity; the cast fails over
            // any other activity.
            final AccountSettingsFragmentActivity activity = (AccountSettingsFragmentActivity) getActivity();
            View view = getActivity().getLayoutInflater().inflate(R.layout.v1_action_popup, container, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
            txtTitle.setText(R.string.SHARED_OOP);
            TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
            txtInfo.setText(getArguments().getString("message"));

            Button btnClose = (Button) view.findViewById(R.id.action_popup_btn_close);
            btnClose.setText(R.string.SHARED_NO);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    activity.cancel();
                }
            });

            Button btnAction = (Button) view.findViewById(R.id.action_popup_btn_action);
            btnAction.setText(R.string.TRY_AGAIN);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The auth and the token are read again from the profile at tap time, using
                    // the uid kept in the arguments, so a retry still works after the dialog is
                    // recreated.
                    Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(getArguments().getString("authUid"));
                    AccountRemoveHttpTask deleteHttpTask = new AccountRemoveHttpTask(activity, UserProfileManager.getInstance().getAccessToken(), auth);
                    deleteHttpTask.execute();
                    dismiss();
                }
            });

            return view;
        }

        public void setData(String authUid, String message) {
            Bundle args = new Bundle();
            args.putString("authUid", authUid);
            args.putString("message", message);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Builds a window with no title, a transparent background and the full screen width.
            // The title feature must be requested before the dialog sets its content.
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
