/*
 * Builds the compose screen's list of selectable account rows and reports the current selection to
 * the hosting activity. getInstance reuses one static fragment and gives it the app object, the
 * compose type, the earlier selected ids and a first-time flag. onCreate takes the activity as the
 * AccountsListener, and onActivityCreated runs loadAllAccounts to fill the row container. The
 * selection lives in authUids and accountSelected, which row clicks toggle before passing both to
 * setNoOfAccounts. onDestroy clears the static field only when it still points at this fragment.
 */
package com.synora.android.takeoff.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.takeoff.activity.TakeOffComposeActivity;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.widget.JuTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TakeOffAccountsFragment extends Fragment {

    View mRootView;
    private WeakReference<FragmentActivity> activityWeakReference;
    private ArrayList<String> authUids;
    private ArrayList<String> oldAuthUids;
    /**
     * One instance is shared by every getInstance call, and each call overwrites the fields set on
     * it.
     */
    private static TakeOffAccountsFragment takeOffAccountsFragment;
    private WeakReference<Synora> takeOffWeakReference;
    /**
     * Moves in step with authUids: every add to that list is paired with an increment and every
     * remove with a decrement.
     */
    private int accountSelected = 0;
    /**
     * When true, the current account's row is preselected; otherwise, and for rows that don't
     * match, selection comes from oldAuthUids.
     */
    private boolean firstTime;
    private TakeOffComposeActivity.COMPOSE_TYPE composeType;
    private LinearLayout accountView;
    AccountsListener accountsListener;

    public TakeOffAccountsFragment() {

    }

    
    /**
     * The ids passed in become oldAuthUids, the selection to restore; the live selection list
     * authUids is built from scratch in loadAllAccounts.
     */
    public static TakeOffAccountsFragment getInstance(WeakReference<Synora> takeOffWeakReference, TakeOffComposeActivity.COMPOSE_TYPE type, ArrayList<String> authUids, boolean firstTime) {
        if (takeOffAccountsFragment == null) {
            takeOffAccountsFragment = new TakeOffAccountsFragment();
        }
        takeOffAccountsFragment.takeOffWeakReference = takeOffWeakReference;
        takeOffAccountsFragment.composeType = type;
        takeOffAccountsFragment.oldAuthUids = authUids;
        takeOffAccountsFragment.firstTime = firstTime;
        return takeOffAccountsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityWeakReference = new WeakReference<>(getActivity());
        // The cast throws ClassCastException if the host activity does not implement
        // AccountsListener.
        accountsListener = (AccountsListener) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.compose_accounts_fragment, container, false);
        accountView = (LinearLayout) mRootView.findViewById(R.id.takeoff_compose_linearLayout_accounts);
        JuTextView tv_account_header = (JuTextView) mRootView.findViewById(R.id.takeoff_compose_tv_account_header);
        tv_account_header.setFontName("Meta-Normal.otf");
        return mRootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because loadAllAccounts fills accountView, which only
        // exists after onCreateView.
        loadAllAccounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance's destruction from clearing a newer instance
        // stored in the field.
        if (takeOffAccountsFragment == this) {
            takeOffAccountsFragment = null;
        }
    }


    private void loadAllAccounts() {
        // Rows are rebuilt from scratch, so the count restarts at zero alongside the new authUids
        // list below.
        accountSelected = 0;
        // A fragment re-created by the system through the empty constructor has no account source.
        if (takeOffWeakReference == null) {
            return;
        }
        ThirdpartyVo currentThirdPartyVo = JUFUtil.getCurrentThirdpartyVo(takeOffWeakReference.get());
        List<ThirdpartyVo> thirdpartyVos;

        // Editing targets only the current account, so just that one row can appear. With no
        // current account every account is listed, as for a new post.
        if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.EDIT && currentThirdPartyVo != null) {
            thirdpartyVos = new ArrayList<>();
            thirdpartyVos.add(currentThirdPartyVo);
        } else {
            thirdpartyVos = takeOffWeakReference.get().getThirdpartyVos();
        }

        // With no current account the first listed one stands in; it is used only for the
        // empty-UId skip and the first-time match.
        if (currentThirdPartyVo == null) {
            currentThirdPartyVo = thirdpartyVos.get(0);
        }

        authUids = new ArrayList<>();

        // Clears old rows so that a repeated load doesn't duplicate them.
        accountView.removeAllViews();
        for (final ThirdpartyVo thirdpartyVo : thirdpartyVos) {
            // Only accounts whose site string equals INSTAGRAM get a row; every other site is
            // skipped.
            if (!"INSTAGRAM".equals(thirdpartyVo.getThirdPartySite())) {
                continue;
            }

            // If the current account has no UId, every row is skipped and the list stays empty.
            if (TextUtils.isEmpty(currentThirdPartyVo.getUId()) || TextUtils.isEmpty(thirdpartyVo.getUId())) {
                continue;
            }

            AuthVo authVo = thirdpartyVo.getAuthVo();
            String authName = authVo.getAuthName();
            String authScreenName = authVo.getAuthScreenName();

            View accountRow = View.inflate(activityWeakReference.get(), R.layout.takeoff_account_row, null);
            ImageView imgAccount = (ImageView) accountRow.findViewById(R.id.takeoff_account_row_imgView_account_icon);
            final ImageView imgSelected = (ImageView) accountRow.findViewById(R.id.takeoff_account_row_imgView_selected);
            JuTextView tv_username = (JuTextView) accountRow.findViewById(R.id.takeoff_account_row_tv_username);
            JuTextView tv_userhandle = (JuTextView) accountRow.findViewById(R.id.takeoff_account_row_tv_userhandle);

            tv_username.setText(authName);
            tv_userhandle.setText(authScreenName);
            imgAccount.setImageResource(R.drawable.ic_takeoff_instagram);

            // Matching ignores case, e.g. current UId "a1" selects the row with UId "A1", giving
            // one selected row and a count of 1.
            if (firstTime && currentThirdPartyVo.getUId().equalsIgnoreCase(thirdpartyVo.getUId())) {
                imgSelected.setImageResource(R.drawable.ic_checkmark);
                authUids.add(thirdpartyVo.getUId());
                accountRow.setBackgroundColor(Color.parseColor("#48c3f1"));
                // The tag holds the row's UId in every branch; the click handler reads it to know
                // which account to toggle.
                accountRow.setTag(thirdpartyVo.getUId());
                accountSelected++;
            } else {
                boolean selected = false;
                // The loop stops at the first match, so a row is added to authUids at most once
                // here.
                for (int i = 0; i < oldAuthUids.size(); ++i) {
                    if (thirdpartyVo.getUId().equalsIgnoreCase(oldAuthUids.get(i))) {
                        selected = true;
                        imgSelected.setImageResource(R.drawable.ic_checkmark);
                        authUids.add(thirdpartyVo.getUId());
                        accountRow.setBackgroundColor(Color.parseColor("#48c3f1"));
                        accountRow.setTag(thirdpartyVo.getUId());
                        accountSelected++;
                        break;
                    }
                }

                if (!selected) {
                    imgSelected.setImageDrawable(null);
                    accountRow.setTag(thirdpartyVo.getUId());
                }

            }

            accountRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is checked with exact string equality on the tagged UId, then the
                    // row's checkmark, background, list and count are flipped together.
                    if (authUids.contains((String) v.getTag())) {
                        imgSelected.setImageDrawable(null);
                        v.setBackgroundColor(Color.TRANSPARENT);
                        authUids.remove((String) v.getTag());
                        accountSelected--;
                    } else {
                        imgSelected.setImageResource(R.drawable.ic_checkmark);
                        authUids.add((String) v.getTag());
                        v.setBackgroundColor(Color.parseColor("#48c3f1"));
                        accountSelected++;
                    }
                    // The listener receives the same list object this fragment keeps changing, not
                    // a copy.
                    accountsListener.setNoOfAccounts(accountSelected, authUids);
                }
            });

            accountView.addView(accountRow);

            // Reports after each added row, so the listener holds the final totals once the loop
            // ends; if no row is added it is never called.
            accountsListener.setNoOfAccounts(accountSelected, authUids);
        }


    }

    /**
     * The host activity must implement this; it gets the selected count and UIds after the list
     * loads and after each row click.
     */
    public interface AccountsListener {

        void setNoOfAccounts(int accounts, ArrayList<String> selectedAuthIds);
    }
}
