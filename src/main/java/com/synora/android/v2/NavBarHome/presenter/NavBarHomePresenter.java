/*
 * Drives the home screen's bottom navigation. The constructor stores a landing screen, and
 * attachView shows that screen, then chooses between an add-account prompt and onboarding from the
 * user's auths and the stored auth groups. Each nav-click handler checks that a view is attached,
 * sometimes logs an analytics event, and then asks the view to switch screens. Each time the view
 * returns to the foreground, an email verification task starts if a code is stored.
 */
package com.synora.android.v2.NavBarHome.presenter;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.task.EmailVerificationTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;

public class NavBarHomePresenter extends BaseActivityPresenter<NavBarHomePresenter.View> {

    public static final View.Screen DEFAULT_LANDING_SCREEN = View.Screen.MY_CONTENT;

    /**
     * Read only by attachView, so changing it after the view is attached has no visible effect
     * until the next attach.
     */
    public View.Screen landingScreen;

    public NavBarHomePresenter(View.Screen landingScreen) {
        this.landingScreen = landingScreen;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Runs after super.attachView because showLandingScreen calls getView() without checking
        // isViewAttached. A null landingScreen throws NullPointerException in the switch.
        showLandingScreen(landingScreen);
        // The add-account dialog is considered only when the auth list exists and is empty. If
        // getAuths() or getAllAuths() is null, onboarding runs instead. With an empty list and two
        // stored auth groups, neither the dialog nor onboarding is shown.
        if(UserProfileManager.getInstance().getUserDetailVo().getAuths()!=null
                &&UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths()!=null
                &&UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().isEmpty()){
            if(JuPreferences.getAuthGroups()!=null){
                if(JuPreferences.getAuthGroups().size()==0){
                    view.showAddAccountDialog();
                }
            }else {
                view.showAddAccountDialog();
            }
        }else {
            view.checkAndShowOnBoarding();
        }
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Runs on every foreground, so a stored code is retried each time the screen comes back.
        checkForEmailVerificationCode();
    }

    public final void checkForEmailVerificationCode(){
        // Only a non-empty stored code starts a task, and a fresh EmailVerificationTask is built
        // on each call.
        if(!StringUtil.isEmpty(JuPreferences.getEmailVerficationCode())){
            new EmailVerificationTask(JuPreferences.getEmailVerficationCode()).execute();
        }
    }

    /**
     * COMPOSE shows My Content first and then opens compose on top of it. MY_PROFILE has no case,
     * so it falls to the default and shows scheduling.
     */
    public final void showLandingScreen(View.Screen screen) {
        switch (screen) {
            case SCHEDULING:
                getView().showSchedulingScreen();
                break;
            case COMPOSE:
                getView().showMyContentScreen();
                getView().showComposeScreen();
                break;
            case MY_CONTENT:
                getView().showMyContentScreen();
                break;
            case MENTIONS:
                getView().showMentionsScreen();
                break;
            case STATISTICS:
                getView().showStatisticsScreen();
                break;
            default:
                getView().showSchedulingScreen();
                break;
        }
    }

    /**
     * The analytics event fires only when a view is attached, so a click after detach logs
     * nothing.
     */
    public void onSchedulingNavClicked() {
        if (isViewAttached()) {
            Synora.getInstance().getAnalyticsService().exploreFeaturePublishTimeLine();
            getView().showSchedulingScreen();
        }
    }

    public void onMyContentBottomNavClicked() {
        if(isViewAttached()){
            getView().showMyContentScreen();
        }
    }

    /**
     * Logs the compose analytics event before switching. Unlike the COMPOSE landing case, this
     * does not show My Content first.
     */
    public void onComposeBottomNavClicked() {
        if(isViewAttached()) {
            Synora.getInstance().getAnalyticsService().explorePostCompose();
            getView().showComposeScreen();
        }
    }

    public void onMentionsBottomNavClicked() {
        if(isViewAttached()){
            getView().showMentionsScreen();
        }

    }

    public void onStatisticsNavClicked() {
        if (isViewAttached()) {
            getView().showStatisticsScreen();
        }
    }

    public interface View extends BasePresenter.View {

        void showSchedulingScreen();

        void showComposeScreen();

        void showMyContentScreen();

        void showMentionsScreen();

        void showStatisticsScreen();

        public void checkAndShowOnBoarding();

        public void showAddAccountDialog();

        /**
         * showLandingScreen maps these values to view calls. Any value without its own case shows
         * scheduling.
         */
        enum Screen {
            MY_PROFILE,
            MY_CONTENT,
            COMPOSE,
            MENTIONS,
            STATISTICS,
            SCHEDULING;
        }

        enum LaunchSource {
            SPLASH(),
            LOGIN(),
            POST_TO_INSTAGRAM(),
            UI_SWITCH(),
            NOTIFICATION(),
            ADD_ACCOUNT(),
            DEEPLINK(),
            TIKTOK();
        }

    }
}
