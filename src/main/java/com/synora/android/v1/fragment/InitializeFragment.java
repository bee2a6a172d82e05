/*
 * Shows a loading screen and, when a user session exists, fetches the user profile before handing
 * control back to the host activity. onAttach stores the host both as a plain Activity and as an
 * InitializeListener. The fragment lifecycle runs onAttach before onCreateView, whose profile
 * callbacks rely on both references. A successful fetch calls the listener's initialize(), and a
 * failed one passes the error to the shared ErrorHandler with the host as context. The
 * UpdateActivity getters expose the progress and info views found in onCreateView so other code
 * can update the loading UI.
 */
package com.synora.android.v1.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.listener.InitializeListener;

public class InitializeFragment extends Fragment implements UpdateActivity {

    public Activity juActivity;
    public InitializeListener initializeListener;

    public TextView txtProgress;
    public TextView txtInfo;
    public LinearLayout progressBar;

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_main, container, false);

        txtProgress = (TextView) view.findViewById(R.id.main_txt_progress);
        txtInfo = (TextView) view.findViewById(R.id.main_txt_info);
        progressBar = (LinearLayout) view.findViewById(R.id.main_progress);

        txtProgress.setText(R.string.LOADING);
        progressBar.setVisibility(View.VISIBLE);


        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        String accessToken = userProfileManager.getAccessToken();

        // Without an access token, or while the prescription UI is active, no fetch is started, so
        // initialize() is not triggered from this fragment and the loading view stays as set
        // above.
        if (accessToken == null || userProfileManager.isPrescriptionUI()) {
            // do nothing
        } else {
            userProfileManager.fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
                @Override
                public void onProfileUpdated(UserDetailVo userDetailVo) {
                    initializeListener.initialize();
                }

                @Override
                public void onProfileUpdateFailed(ErrorVo errorVo) {
                    ErrorHandler.handleErrorState((FragmentActivity) getJuActivity(), errorVo, null, null, null,
                            "UserProfileWebService");
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        juActivity = activity;
        // Throws ClassCastException if the host activity does not implement InitializeListener.
        initializeListener = (InitializeListener) activity;
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    @Override
    public ListView getListView() {
        // Returns null, so callers of the UpdateActivity contract get no list from this screen.
        return null;
    }
}
