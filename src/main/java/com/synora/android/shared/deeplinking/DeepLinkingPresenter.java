/*
 * Presenter for deep-link handling that tells its attached view which screen to open, as a value
 * of Target. Each OAuth outcome (completed, canceled or failed) first runs the base class handling
 * and then, only if a view is still attached, redirects to the splash screen. Account additions
 * started from here are reported with the deep-link launch source.
 */
package com.synora.android.shared.deeplinking;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.presenter.BaseAppLauncherPresenter;

public class DeepLinkingPresenter extends BaseAppLauncherPresenter<DeepLinkingPresenter.View> {
    public enum Target{
        HOME_ACTIVITY_WITH_SWITCH_TO_BETA,
        UPGRADE_ACTIVITY,
        LOGIN_ACTIVITY,
        INPUT_EMAIL,
        SPLASH_SCREEN_ACTIVITY,
        MY_PROFILE_ACTIVITY,
        OAUTH_WEBVIEW_ACTIVITY,
        AUTODM_SETTINGS,
        PUBLISH_POST_SHARE_SCREEN,
    } // enum Target


    /**
     * The view adds one duty to the base view: open the screen matching a Target; the
     * isViewAttached checks keep redirects from reaching a detached view.
     */
    public interface View extends BaseAppLauncherPresenter.View {

        void redirectToActivity(Target target);

    } // View

    @Override
    public MyProfileLaunchSource getAddAccountInvocationSource() {
        return MyProfileLaunchSource.DEEPLINK;
    }

    @Override
    public void onOAuthCompleted(ActionContext actionContext) {
        super.onOAuthCompleted(actionContext);

        if (isViewAttached()) {
            getView().redirectToActivity(Target.SPLASH_SCREEN_ACTIVITY);
        }
    }

    @Override
    public void onOAuthCanceled() {
        super.onOAuthCanceled();

        if (isViewAttached()) {
            getView().redirectToActivity(Target.SPLASH_SCREEN_ACTIVITY);
        }
    }

    @Override
    public void onOAuthFailed(int errorCode, String  errorTitle, String  errorMessage) {
        super.onOAuthFailed(errorCode, errorTitle, errorMessage);

        if (isViewAttached()) {
            getView().redirectToActivity(Target.SPLASH_SCREEN_ACTIVITY);
        }
    }

} // DeepLinkingPresenter
