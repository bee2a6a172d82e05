/*
 * Full-screen dialog where the user types a username or picks one from recent searches and hands
 * it back to the caller. Recent searches come from setCopyRecentFolloweresData or, failing that,
 * from the dialog's own CopyRecentFollowersHttpTask. That task reports progress, errors and
 * results through the GenericAsyncTaskListener methods. The button, a list item tap and the back
 * key all end in closeDialog, which passes the typed text (or null when empty) to the
 * DialogToFragmentListener and then dismisses. onDismiss then forwards to the dismiss listener.
 * The setters must be called before the dialog is shown, because the data is read when the view is
 * created.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.adapter.CopyRecentFollowersAdapter;
import com.synora.android.shared.app.Synora;
import com.synora.android.interfaces.DialogToFragmentListener;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.task.CopyRecentFollowersHttpTask;
import com.synora.android.twitter.copyfollowers.vo.CopyRecentFolloweresVo;

public class CopyRecentFollowerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, GenericAsyncTaskListener {

    private Synora app;
    LinearLayout recentFollowersContainer;
    EditText etRecentUserName;
    ImageButton btnCopyRecentFollower;
    LinearLayout recentProgressBar;
    ListView recentListView;
    TextView txtRecentProgress;
    TextView txtRecentInfo;
    String accessToken;
    long authId;
    private View rootView;
    private Activity mActivity;

    private int screenHeight = 0;
    private boolean isKeyboardUp = false;

    CopyRecentFolloweresVo recentFolloweresVo = null;
    /**
     * Counts fetches started by showRecentSearches; it is capped at 3 for each dialog instance.
     */
    private int retryCount = 0;

    private DialogInterface.OnDismissListener dialogDismissListener;
    private DialogToFragmentListener dialogToFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Assumes the application object is a Synora; credentials are read once per attach.
        app = (Synora)activity.getApplicationContext();
        authId = app.getAuthId();
        accessToken = app.getAccessToken();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.copy_recent_followers,container, false);

        recentFollowersContainer = (LinearLayout) rootView.findViewById(R.id.copy_recent_follower_container);
        etRecentUserName = (EditText) rootView.findViewById(R.id.copy_recent_follower_et_username);
        btnCopyRecentFollower = (ImageButton)rootView.findViewById(R.id.copy_recent_follower_btn_showfollowers);
        recentProgressBar = (LinearLayout)rootView.findViewById(R.id.copy_recent_follower_progress);
        recentListView = (ListView)rootView.findViewById(R.id.copy_recent_follower_listview);
        txtRecentProgress = (TextView)rootView.findViewById(R.id.copy_recent_follower_txt_progress);
        txtRecentInfo = (TextView)rootView.findViewById(R.id.copy_recent_follower_txt_info);


        // Listeners are attached here, and the list is filled afterwards in onViewCreated.
        setupOnClickListeners();

       return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the list and progress views exist before data or a fetch
        // result is applied to them.
        showRecentSearches();
    }

    private void setupOnClickListeners() {

        btnCopyRecentFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button submits whatever is in the field, even an empty value, by closing the
                // dialog.
                hideKeyboard();
                closeDialog();
            }
        });

        recentListView.setOnItemClickListener(this);
    }

    // Closes the dialog once the root view grows by more than 100px (the keyboard was hidden).
    private void loadViewTreeObserver() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getHeight();
                if (screenHeight != heightDiff) {
                    if (screenHeight != 0 && heightDiff - screenHeight > 100) {

                        if (Build.VERSION.SDK_INT < 16) {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        closeDialog();

                    }
                    screenHeight = heightDiff;
                }
            }
        });
    }

    /**
     * Must be called before the view is created; a later call does not refresh a list that is
     * already shown.
     */
    public void setCopyRecentFolloweresData(CopyRecentFolloweresVo recentFolloweresVo){
        this.recentFolloweresVo = recentFolloweresVo;
    }

    /**
     * Called from onDismiss after the typed value has been passed on, so this listener sees the
     * result already applied.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dialogDismissListener = listener;
    }

    public void setDialogToFragmentListener(DialogToFragmentListener listener) {
        dialogToFragmentListener = listener;
    }

    /**
     * Failures are printed and ignored so that closing still proceeds.
     */
    private void hideKeyboard(){
        try{

            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etRecentUserName.getWindowToken(), 0);

        }catch (Exception ex){

            ex.printStackTrace();

        }
    }

    /**
     * With data, an adapter is built from it; without data, a fetch starts if fewer than 3 have
     * started. Success calls back into this method, so a null result triggers another fetch:
     * retryCount goes 0, 1, 2, 3 and then stops, for at most 3 requests.
     */
    private void showRecentSearches() {
        if(recentFolloweresVo!=null){
            CopyRecentFollowersAdapter followAdapter = new CopyRecentFollowersAdapter(getActivity(), recentFolloweresVo);
            recentListView.setAdapter(followAdapter);
        } else {
            if (retryCount < 3) {
                callRecentSearches();
                retryCount++;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Acts only once the recent-search adapter is set; position indexes the adapter's records
       // directly, which holds because no header views are added to this list.
       if(recentListView.getAdapter() instanceof  CopyRecentFollowersAdapter){
           CopyRecentFollowersAdapter adapter = (CopyRecentFollowersAdapter)recentListView.getAdapter();
           String selectedUser = adapter.getRecords().get(position).getScreenName();
           // A record with no screen name is ignored, and the dialog stays open.
           if (!TextUtils.isEmpty(selectedUser)) {
               // The chosen name is put in the field first, because closeDialog reads the result
               // from the field.
               etRecentUserName.setText(selectedUser);
               hideKeyboard();
               closeDialog();
           }

       }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(mActivity,R.style.JUDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be shown whenever the dialog window gets input focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Copies the window's current attributes and then widens them to fill the screen in both
        // directions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);

        dialog.setOnKeyListener(
                new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        boolean handled = false;
                        // Only the release of the back key is consumed and routed to closeDialog,
                        // so back still returns the typed text. Returning true keeps the dialog's
                        // own back handling from cancelling it, while other keys fall through
                        // unhandled.
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                    closeDialog();
                                    handled = true;
                            }
                        return handled;
                    }
                });

        return dialog;
    }


    private void closeDialog() {
        // Without a listener the dialog just dismisses; empty text is sent as null, never as an
        // empty string.
        if(dialogToFragmentListener!=null){
            String text = etRecentUserName.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                dialogToFragmentListener.passDataToFragment(text);
            } else {
                dialogToFragmentListener.passDataToFragment(null);
            }

        }
        // Dismissing triggers onDismiss, so the dismiss listener always runs after
        // passDataToFragment.
        dismiss();
    }

    private void callRecentSearches() {
        // Results come back through the three listener methods below, with this dialog as the
        // listener.
        CopyRecentFollowersHttpTask asyncTask = new CopyRecentFollowersHttpTask(mActivity, accessToken, authId);
        asyncTask.setListener(this);
        asyncTask.execute();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards to the listener given to setOnDismissListener, if one was set.
        if (dialogDismissListener != null) {
            dialogDismissListener.onDismiss(dialog);
        }
        // The caller's listener runs before the superclass handles the dismissal.
        super.onDismiss(dialog);
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        // Stores the result and redraws; a null result makes showRecentSearches retry within its
        // limit of 3 fetches.
        recentFolloweresVo = (CopyRecentFolloweresVo) obj;
        recentProgressBar.setVisibility(View.GONE);
        showRecentSearches();
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {
        // The error object is expected to be a message string; it replaces the progress bar in the
        // info label.
        String msg = (String) obj;
        recentProgressBar.setVisibility(View.GONE);
        txtRecentInfo.setVisibility(View.VISIBLE);
        txtRecentInfo.setText(msg);
    }

    @Override
    public void genericAsyncTaskOnPregress(Object obj) {
        // Progress text is shown together with the bar, and any earlier error message is hidden.
        String text = (String) obj;
        txtRecentProgress.setText(text);
        recentProgressBar.setVisibility(View.VISIBLE);
        txtRecentInfo.setVisibility(View.GONE);
    }
}
