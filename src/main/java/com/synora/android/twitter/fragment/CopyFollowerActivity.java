/*
 * Screen fragment where the user picks a username and loads that account's followers into a list,
 * while showing the daily follow count. When the view is created, it shows the cached count,
 * starts a DailyLimitHttpTask and prefetches recent searches. The recent-search result is kept in
 * recentFolloweresVo through genericAsyncTaskOnSuccess. Tapping the username field opens
 * CopyRecentFollowerDialogFragment with that data. The dialog writes the chosen name back through
 * passDataToFragment, and its dismissal then calls showFollowers, which starts a
 * CopyFollowersHttpTask. Tasks held in asyncTasks are cancelled in onDestroy.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.interfaces.DialogToFragmentListener;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.task.CopyFollowersHttpTask;
import com.synora.android.task.CopyRecentFollowersHttpTask;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.twitter.copyfollowers.vo.CopyRecentFolloweresVo;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.widget.JuTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs as a Fragment hosted by HomeActivity and is passed as this to the HTTP tasks and to the
 * dialog, which call back through the implemented interfaces.
 */
public class CopyFollowerActivity extends Fragment implements UpdateActivity, DailyLimitable, AsyncTaskActivity, ExecutorServiceActivity, GenericAsyncTaskListener,DialogToFragmentListener {

    Synora application;
    long authId;
    String accessToken;
    /**
     * Set in onAttach; most later lookups of the application, system services, layout inflater and
     * fragment manager go through it rather than getActivity().
     */
    private Activity juActivity;
    RelativeLayout dailyCountLayout;
    TextView txtCount;
    RelativeLayout JuActionBar;

    FrameLayout headerLayout;
    EditText etUsername;
    ImageButton btnCopyFollower;
    TextView txtProgress;
    LinearLayout progressBar;
    ListView listView;
    private DialogInterface.OnDismissListener dialogDismissListener;
    RelativeLayout mainLayout;
    View helpView;
    JuTextView actionHelp;
    TextView txtInfo;

    /**
     * Every task added here, by this fragment or through addAsyncTask, is cancelled with
     * interruption in onDestroy; entries are never removed, so finished tasks stay listed too.
     */
    protected List<AsyncTask> asyncTasks =  new ArrayList<AsyncTask>();

    private JFExecutionServiceFragment executionServiceFragment;
    /**
     * Stays null until the fragment's own recent-search fetch succeeds; while null, the dialog
     * fetches the recent searches itself.
     */
    CopyRecentFolloweresVo recentFolloweresVo = null;

    public CopyFollowerActivity() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        // A new helper is created on each attach; getHandler, getExecutorService and blockPopup
        // all delegate to it, so they need the fragment to be attached first.
        executionServiceFragment = new JFExecutionServiceFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Credentials are read once here, but showFollowers reads them from the application again
        // instead of using these fields.
        application = (Synora)juActivity.getApplication();
        authId = application.getAuthId();
        accessToken = application.getAccessToken();
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("COPY_FOLLOWER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.copyfollower, container, false);

        mainLayout = (RelativeLayout)root.findViewById(R.id.copy_follower_mainlayout);
        dailyCountLayout = (RelativeLayout)root.findViewById(R.id.daily_limit);
        headerLayout = (FrameLayout)root.findViewById(R.id.header);
        etUsername = (EditText)root.findViewById(R.id.et_username);
        btnCopyFollower = (ImageButton)root.findViewById(R.id.btn_showfollowers);
        txtProgress = (TextView)root.findViewById(R.id.txt_progress);
        txtInfo = (TextView)root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout)root.findViewById(R.id.progress);
        listView = (ListView)root.findViewById(R.id.lst_copyfollower);
        helpView = root.findViewById(R.id.help_view);
        txtCount = (TextView)root.findViewById(R.id.txt_count);
        // Requires the host to be HomeActivity; any other host makes this cast throw
        // ClassCastException.
        JuActionBar = ((HomeActivity)getActivity()).getJuActionBar();

        addObservers();

        // Shows the cached count immediately, before the DailyLimitHttpTask started next has
        // returned.
        updateDailyLimitStatus();
        new DailyLimitHttpTask(this, authId, accessToken).executeTask();
        // Prefetches recent searches so the dialog can open with data already loaded.
        callRecentSearches();
        return root;
    }

    private void addObservers() {

        // Runs whenever the recent-search dialog closes, whether by its button, an item tap or the
        // back key; the field is already updated by then, because the dialog calls
        // passDataToFragment before dismiss.
        dialogDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showFollowers();

            }
        };

        etUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecentFollowerDialog();
            }
        });

        // The field is clickable but never takes touch focus, so a tap opens the dialog instead of
        // the keyboard, and its text arrives only through passDataToFragment.
        etUsername.setClickable(true);
        etUsername.setFocusableInTouchMode(false);


        btnCopyFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowers();
            }
        });

    }

    final void openRecentFollowerDialog(){

        CopyRecentFollowerDialogFragment composeDialog =  new CopyRecentFollowerDialogFragment();
        // Without prefetched data the dialog loads the recent searches on its own.
        if(recentFolloweresVo!= null){
            composeDialog.setCopyRecentFolloweresData(recentFolloweresVo);
        }

        composeDialog.setOnDismissListener(dialogDismissListener);
        composeDialog.setDialogToFragmentListener(this);

        composeDialog.show(
                ((FragmentActivity)juActivity)
                        .getSupportFragmentManager(), "recent_copy_follower_dialog");
    }

    @Override
    public void  updateDailyLimitStatus(){

        int count = 0;
        // The map is keyed by the account id as a string, e.g. authId 42 looks up "42"; with no
        // entry the label shows 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
        if(dailyLimitVo!=null) count = dailyLimitVo.getFollowCount();

        txtCount.setText(""+count);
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
    public ListView getListView() {
        return listView;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    private void showFollowers(){

        String username = etUsername.getText().toString();

        // An empty field starts nothing and leaves the list as it is.
        if(username!=null && !username.equals("")){

            listView.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);

            // The header is inflated and added only on the first search and then reused, because
            // calling addHeaderView on every search would stack duplicate headers.
            if(actionHelp==null){
                actionHelp = (JuTextView)juActivity.getLayoutInflater().inflate(R.layout.action_help_header, null);
                getListView().addHeaderView(actionHelp);
            }

            // The task is built with this fragment and given the shared header, and it is put in
            // asyncTasks so that onDestroy cancels it.
            CopyFollowersHttpTask asyncTask= new CopyFollowersHttpTask(this, application.getAccessToken(), application.getAuthId(), false, username, null);
            asyncTask.setHeaderView(actionHelp);
            asyncTask.executeTask();
            asyncTasks.add(asyncTask);

            hideKeyboard();
        }
    }


    private void hideKeyboard(){

        // Any failure while hiding the keyboard is printed and ignored, so the search already
        // started is unaffected.
        try{

            InputMethodManager imm = (InputMethodManager)juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);

        }catch (Exception ex){

            ex.printStackTrace();

        }


    }

    private void callRecentSearches() {

        CopyRecentFollowersHttpTask asyncTask = new CopyRecentFollowersHttpTask(juActivity, accessToken, authId);
        asyncTask.setListener(this);
        asyncTask.execute();
        asyncTasks.add(asyncTask);

    }

    @Override
    public void onDestroy() {

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so none of these tasks
        // delivers a normal result after the fragment is gone.
        for ( AsyncTask task: asyncTasks ) {
            task.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask){
        return asyncTasks.add(asyncTask);
    }

    @Override
    public Handler getHandler(HandlerType handlerType){
        return executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType){
        return executionServiceFragment.getExecutorService(executorServiceType);
    }

    @Override
    public AtomicBoolean blockPopup(){
        return executionServiceFragment.blockPopup();
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        // The cast assumes the recent-search task is the only caller; its result is stored for the
        // next dialog opening, while error and progress callbacks are ignored below.
        recentFolloweresVo = (CopyRecentFolloweresVo)obj;
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {

    }

    @Override
    public void genericAsyncTaskOnPregress(Object obj) {

    }

    @Override
    public void passDataToFragment(Object responseObject) {
        // A null value, which the dialog sends when its field is empty, leaves the current text in
        // place; e.g. with "alice" already entered and the dialog closed empty, the dismiss
        // listener then reloads followers for "alice".
        if(responseObject != null){
            String msg = (String) responseObject;
            etUsername.setText(msg);
        }
    }
}
