/*
 * Sends an account's login, follow/unfollow notification and discoverable flags to auth-update.
 * The constructor chooses the mode: the plain Activity one only supplies the request context and
 * ignores the result, while the AccountSettingsActivity one shows progress and handles the
 * outcome. In that mode success saves the account locally and closes the screen, and failure shows
 * TryAgainDialogFragment. The dialog's retry starts a new task of the same kind for the account id
 * it was given.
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
import com.synora.android.util.ParameterBuilder;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.vo.ThirdpartyVo;

public class UpdateAccountSettingsTask extends StatusHttpTask<Void, String, StatusVo> {

	/**
	 * Each constructor sets one of these two and leaves the other null; getActivityContext returns
	 * whichever is set.
	 */
	private AccountSettingsActivity accountSettingsActivity = null;
	private Activity mActivity = null;
    private ThirdpartyVo thirdpartyVo;
    private String accessToken;

    public UpdateAccountSettingsTask(Activity activity, String accessToken, ThirdpartyVo thirdpartyVo) {
        mActivity = activity;
        this.thirdpartyVo = thirdpartyVo;
        this.accessToken = accessToken;
	}

    /**
     * Java picks the overload by static type, so a reference declared as Activity selects the
     * other constructor even when the object is an AccountSettingsActivity, and the result is then
     * not handled.
     */
    public UpdateAccountSettingsTask(AccountSettingsActivity activity, String accessToken, ThirdpartyVo thirdpartyVo) {
        this.accountSettingsActivity = activity;
        this.thirdpartyVo = thirdpartyVo;
        this.accessToken = accessToken;
    }

	@Override
	protected Activity getActivityContext()
	{
		return accountSettingsActivity != null ? accountSettingsActivity : mActivity;
	}

	@Override
	protected void onPreExecute()
	{
		if (accountSettingsActivity != null)
			accountSettingsActivity.showProgress();
	}

    @Override
    protected StatusVo doInBackground(Void... urls) {

        ParameterBuilder builder = new ParameterBuilder();
        // Booleans are sent as the strings "true" or "false" via String.valueOf.
        builder.add("authId", String.valueOf(thirdpartyVo.getId()));
        builder.add("isLogin", String.valueOf(thirdpartyVo.isLogin()));
        builder.add("followNotifications", String.valueOf(thirdpartyVo.isFollowDeviceNotification()));
        builder.add("unfollowNotifications", String.valueOf(thirdpartyVo.isUnfollowDeviceNotification()));
        builder.add("discoverable", String.valueOf(thirdpartyVo.isDiscoverable()));
        builder.add("access_token", accessToken);
        builder.add("api_key", "YOUR_API_KEY");
        return makeRequest(StatusVoImpl.class, "/json/user/auth-update.html", builder.toArray());
    }

	protected void onPostExecute(StatusVo statusVo)
	{
		if (accountSettingsActivity != null) {
			// Both a null result and one with an error code lead to the retry dialog; with a null
			// result the dialog gets a null message.
			boolean isEror = false;
			if (statusVo != null) {
				if (statusVo.getBuffrErrorCode() == null) {
					DBUtil dbUtil = new DBUtil(accountSettingsActivity);
					// The local save happens only after the server reports no error code, so the
					// database is not updated for a rejected change.
					dbUtil.insertOrUpdateAccount(thirdpartyVo);
					accountSettingsActivity.close();
				} else {
					isEror = true;
				}
			} else {
				isEror = true;
			}

			if (isEror) {
				String message = statusVo != null ? statusVo.getMessage() : null;
				// Only the message and the account id are handed to the dialog.
				TryAgainDialogFragment tryAgainDialogFragment = new TryAgainDialogFragment(message, thirdpartyVo.getId());
				tryAgainDialogFragment.show(accountSettingsActivity.getSupportFragmentManager(), "TryAgainDailogFragment");

			}
		}
	}

    /**
     * Static with the message and account id in its arguments, so the system can recreate it; its
     * buttons act on the AccountSettingsActivity it is shown over, and a retry sends the account
     * the application holds under that id with the application's token.
     */
    public static class TryAgainDialogFragment extends DialogFragment {

        public TryAgainDialogFragment()
        {
        }

        public TryAgainDialogFragment(String message, long authId)
        {
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putLong("authId", authId);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.action_popup, container, false);
            // The dialog must be shown over an AccountSettingsActivity, or this cast throws
            // ClassCastException.
            final AccountSettingsActivity accountSettingsActivity = (AccountSettingsActivity) getActivity();

            TextView txtTitle = (TextView)view.findViewById(R.id.action_popup_txt_title);
            txtTitle.setText(R.string.UPDATE_FAILED);

            TextView txtInfo = (TextView)view.findViewById(R.id.action_popup_txt_info);
            // A null message leaves the info text empty, since TextView shows null as an empty
            // string.
            txtInfo.setText(getArguments().getString("message"));

            Button btnNo = (Button)view.findViewById(R.id.action_popup_btn_close);
            btnNo.setText(R.string.NO);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
					// No dismisses the dialog and then asks the activity to cancel.
					if (accountSettingsActivity != null)
						accountSettingsActivity.cancel();
                }
            });

            Button btnTryAgain = (Button)view.findViewById(R.id.action_popup_btn_action);
            btnTryAgain.setText(R.string.TRY_AGAIN);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Synora application = (Synora) accountSettingsActivity.getApplication();
                    ThirdpartyVo thirdpartyVo = JUFUtil.getThirdpartyVo(application, getArguments().getLong("authId"));
                    // The new task uses the AccountSettingsActivity constructor, so progress and
                    // result handling repeat, and another failure opens another dialog.
                    UpdateAccountSettingsTask updateAccountSettingsTask = new UpdateAccountSettingsTask(accountSettingsActivity, application.getAccessToken(), thirdpartyVo);
                    updateAccountSettingsTask.executeTask();
                    dismiss();
                }
            });

            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            // A window feature must be requested before the dialog's content is set, which is why
            // this is done here, before DialogFragment attaches the view from onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window background is made transparent so only the inflated action_popup layout's
            // own background is drawn.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The current attributes are copied first so that only the width changes; a fresh
            // LayoutParams applied alone would reset the window's other attributes.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            return dialog;
        }
    }
}
