/*
 * Declares a launcher presenter that uses the inherited launch handling unchanged.
 */
package com.synora.android.shared.presenter;

public class SplashScreenPresenter extends BaseAppLauncherPresenter {
}
