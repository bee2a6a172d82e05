/*
 * Runs the sign-in screen: a tap on the Twitter or Instagram button records an analytics event,
 * locks the other button and starts a task for that service's login URL. The service's callback
 * arrives in onNewIntent, which records the provider and authId from the URI and, when a bcode is
 * present, shows progress and starts AccessTokenHttpTask. updateAccessToken stores a successful
 * login and starts the email lookup. processEmail then opens UpdateEmailActivity or HomeActivity
 * and finishes this screen.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.instagram.login.InstagramLoginUrlTask;
import com.synora.android.task.TwitterLoginUrlTask;
import com.synora.android.task.login.AccessTokenHttpTask;
import com.synora.android.task.login.FetchEmailHttpTask;
import com.synora.android.util.DBUtil;
import com.synora.android.vo.EmailVo;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.vo.LoginAuthVo;
import com.synora.android.vo.LoginStatusVo;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class LaunchActivity extends Activity {

    public final String TAG = this.getClass().getSimpleName();
    TextView txtLoginHelp;
    ImageButton btnTwitter, btnInstagram;
    ViewGroup vgButtons;
    public View progressView;
    /**
     * Set from the callback URI in onNewIntent to "TWITTER" or "INSTAGRAM"; used for the success
     * event and passed on to UpdateEmailActivity.
     */
    private String authType;
    /**
     * Stays 0 until a callback carries a numeric authId; processEmail reads 0 as no authId.
     */
    private long loginAuthId;
    
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch);

        Synora app = (Synora) getApplication();
        // onDestroy removes this screen from the application again, so the two calls must stay
        // paired.
        app.addActivity(this);
        
        mActivity = this;

        txtLoginHelp = (TextView) findViewById(R.id.txt_login_help);

        btnTwitter = (ImageButton) findViewById(R.id.btn_twitter_login);
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TWITTER_LOGIN_CLICKED, null);
                
                // The tapped button stays enabled and the other is disabled, so a second provider
                // can't be started while this login runs.
                disableButtonsExcept(btnTwitter);

                TwitterLoginUrlTask task = new TwitterLoginUrlTask(LaunchActivity.this);
                task.executeTask();
            }
        });

        btnInstagram = (ImageButton) findViewById(R.id.btn_instagram_login);
        btnInstagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_INSTA_LOGIN_CLICKED, null);

                disableButtonsExcept(btnInstagram);
                
                InstagramLoginUrlTask task = new InstagramLoginUrlTask(LaunchActivity.this);
                task.executeTask();
            }
        });

        vgButtons = (ViewGroup) findViewById(R.id.vg_buttons);

        progressView = findViewById(R.id.progress);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        Uri contentData = intent.getData();

        if (contentData != null) {

            /* Getting to know if its Twitter or Instagram callback */ 
            String dataString = intent.getDataString();
            
            if (dataString != null) {
                
                // The provider is picked by substring of the whole URI, with Twitter checked
                // first, so a URI containing both words counts as TWITTER; if neither matches,
                // authType keeps its earlier value.
                if (dataString.contains("twitter")) {
                    authType = "TWITTER";
                } else if (dataString.contains("instagram")){
                    authType = "INSTAGRAM";
                }
            }
            
            String strLoginAuthId = contentData.getQueryParameter("authId");
            if (strLoginAuthId != null) {

                // A value that is not a valid long is dropped and loginAuthId keeps its previous
                // value, e.g. "42" gives 42 while "abc" changes nothing.
                try {
                    loginAuthId = Long.valueOf(strLoginAuthId);
                } catch (Exception ignore) {

                }
            }

            String bcode = contentData.getQueryParameter("bcode");
            // Without a bcode nothing visible happens; with one, e.g. a URI ending in
            // ?authId=42&bcode=xyz, the screen switches to progress before the task starts.
            if (bcode != null) {

                showProgress(getResources().getString(R.string.LOGGING_IN));

                // fetch the bcode details
                AccessTokenHttpTask accessTokenTask = new AccessTokenHttpTask(this, bcode);
                accessTokenTask.executeTask();
            }
        }
    }

    public void updateAccessToken(LoginStatusVo loginStatusVo) {

        // A null result and an unsuccessful one both end in showError, which re-enables the
        // buttons and shows the login-failed text.
        if (loginStatusVo != null && loginStatusVo.isSuccess()) {

            Synora application = (Synora) getApplication();

            application.setUserId(loginStatusVo.getUserId());
            application.setAccessToken(loginStatusVo.getAccessToken());

            // The user id and token are kept both on the application object and in the database
            // through DBUtil.
            DBUtil dbUtil = new DBUtil(this);

            LoginAuthVo loginAuthVo = new LoginAuthVo();
            loginAuthVo.setUserId(loginStatusVo.getUserId());
            loginAuthVo.setAccessToken(loginStatusVo.getAccessToken());
            dbUtil.updateLoginAuthInfo(loginAuthVo);
            
            if (authType.equalsIgnoreCase("TWITTER")) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TWITTER_LOGIN_SUCCESS, null);
            } else if (authType.equalsIgnoreCase("INSTAGRAM")) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_INSTA_LOGIN_SUCCESS, null);
            }
            
            // After a successful login, fetch the user's email address
            FetchEmailHttpTask fetchEmailHttpTask = new FetchEmailHttpTask(this, loginStatusVo.getAccessToken());
            fetchEmailHttpTask.executeTask();

        } else {
        	
            showError(getResources().getString(R.string.LOGIN_FAILED));
        } 
    }

    public void processEmail(EmailVo emailVo) {
    	
        // Only a lookup with no error code, no email and a received authId leads to
        // UpdateEmailActivity; a null result, an error, a known email or authId 0 all lead to
        // HomeActivity.
        if (emailVo != null && emailVo.getBuffrErrorCode() == null && emailVo.getEmail() == null && loginAuthId != 0) {
            
            Intent intent = new Intent(this, UpdateEmailActivity.class);
            intent.putExtra("authId", loginAuthId);
            intent.putExtra("authType", authType);
            startActivity(intent);
            finish();
            
        } else {
        	
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        
    }

    @Override
    protected void onStart() {

        super.onStart();
        
        // Paired with activityStop in onStop; the page view is recorded on every start, so
        // returning to this screen counts again.
        EasyTracker.getInstance(this).activityStart(this);
        
    	Synora.getTracker().trackPageView("SIGNUP");
    }

    public void showProgress(String text) {
    	
        // Measuring with 0 specs (unspecified) gives the group's natural height even before
        // layout, so the slide distance isn't 0; the buttons then move down by their own height
        // over 500 ms.
        vgButtons.measure(0, 0);       //must call measure!
        int height = vgButtons.getMeasuredHeight();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vgButtons, "translationY", height );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator);
        animatorSet.setDuration(500).start();
        
        // A null text hides the help line instead of showing it empty.
        if(text == null) {
            txtLoginHelp.setVisibility(View.GONE);
        } else {
        	
            txtLoginHelp.setVisibility(View.VISIBLE);
            txtLoginHelp.setText(text);
        }

        progressView.setVisibility(View.VISIBLE);
    }

    public void showError(String text) {

        // showError and hideProgress both undo showProgress: buttons enabled, group slid back to
        // translationY 0 and progress hidden; they differ only in the help text.
        enableButtons();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vgButtons, "translationY", 0 );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator);
        animatorSet.setDuration(500).start();

        txtLoginHelp.setText(text);
        txtLoginHelp.setVisibility(View.VISIBLE);

        progressView.setVisibility(View.GONE);
    }

    public void hideProgress() {

        enableButtons();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vgButtons, "translationY", 0 );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator);
        animatorSet.setDuration(500).start();

        txtLoginHelp.setText(R.string.LOGIN_WITH_BELOW_SERVICES);
        txtLoginHelp.setVisibility(View.VISIBLE);

        progressView.setVisibility(View.GONE);
    }

    public void disableButtonsExcept(View button) {
    	
        // Passing btnTwitter gives Twitter true and Instagram false; passing any other view
        // disables both.
        btnTwitter.setEnabled(button == btnTwitter);
        btnInstagram.setEnabled(button == btnInstagram);
    }

    public void enableButtons() {
    	
        btnTwitter.setEnabled(true);
        btnInstagram.setEnabled(true);
    }
    
    public Activity getJuActivity() {
    	
        return this;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Synora app = (Synora) getApplication();
        app.removeActivity(this);
    }

}
