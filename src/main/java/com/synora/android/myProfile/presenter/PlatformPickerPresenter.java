/*
 * Presents the platform picker screen from a profile page that is already loaded. The profile and
 * launch source come in through the constructor. Attaching a view at once pushes the toolbar
 * title, sections and trial banner to it, so every reattach repaints from the same stored profile.
 * The overridden callbacks onCallApiSuccess and showInfoMessage touch the view only while one is
 * attached, and a successful START_TRIAL call hides the banner.
 */
package com.synora.android.myProfile.presenter;

import android.text.TextUtils;

import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

import java.util.List;

public class PlatformPickerPresenter extends BaseFragmentPresenter<PlatformPickerPresenter.View> {

    public MyCrowdfireProfile myCrowdfireProfile;
    public MyProfileLaunchSource myProfileLaunchSource;

    public PlatformPickerPresenter(MyCrowdfireProfile myCrowdfireProfile, MyProfileLaunchSource myProfileLaunchSource) {
        this.myCrowdfireProfile = myCrowdfireProfile;
        this.myProfileLaunchSource = myProfileLaunchSource;
    }

    @Override
    public MyProfileLaunchSource getAddAccountInvocationSource() {
        return myProfileLaunchSource;
    }

    @Override
    public void attachView(PlatformPickerPresenter.View view) {
        super.attachView(view);
        // populateView calls getView without checking isViewAttached, so it runs here, directly
        // after the view is attached.
        populateView(myCrowdfireProfile);
    }

    public void populateView(MyCrowdfireProfile myCrowdfireProfile) {
        getView().setToolbarTitle(myCrowdfireProfile.getTitle());
        getView().populatePlatforms(myCrowdfireProfile.getSections(), myCrowdfireProfile.getTrialBanner());
        myCrowdfireProfile.getTrialBanner();
    }

    @Override
    public void onCallApiSuccess(String action, String apiResponse) {
        super.onCallApiSuccess(action, apiResponse);
        // TextUtils.equals is null-safe, so a null action matches nothing and only gets the base
        // handling.
        if (TextUtils.equals(action, "START_TRIAL")) {
            if (isViewAttached()) {
                getView().hideTrialBanner();
            }
        }
    }

    @Override
    public void showInfoMessage(String infoMessage) {
        if (isViewAttached()) {
            // A message that arrives while no view is attached is dropped, not queued.
            getView().showMessageBar(infoMessage);
        }
    }

    public interface View extends BasePresenter.View {
        void hideTrialBanner();

        void setToolbarTitle(String title);

        void populatePlatforms(List<MyCrowdfireProfile.Section> sections, MyCrowdfireProfile.TrialBanner trialBanner);

        void showMessageBar(String infoMessage);
    }
}
