/*
 * Drives the multi-account screen: it shows a progress bar, calls the web service with the current
 * user id, and on reply either updates the view or sets a result code on the return intent. Every
 * callback checks isViewAttached first, because replies arrive asynchronously and the view may be
 * detached by then.
 */
package com.synora.android.v2.multiAuth.presenter;

import android.content.Intent;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.v2.multiAuth.models.MultiAuthResponseObject;
import com.synora.android.v2.multiAuth.network.MultiAuthWebService;

import java.util.Set;

public class MultiAuthActivityPresenter<V extends MultiAuthActivityPresenter.View> extends BaseActivityPresenter<V> {

    /**
     * Loads the first page of accounts; on success the whole response, including its next-page
     * URL, goes to showAuthList.
     */
    public void fetchData(String verificationCode, String thirdparty, final Intent returnIntent) {
        if(isViewAttached()) getView().showFullScreenProgressbar();
        MultiAuthWebService multiAuthWebService = new MultiAuthWebService();
        multiAuthWebService.getAuthsList(UserProfileManager.getInstance().getUserId(), verificationCode, thirdparty,
               object -> {
                   if(isViewAttached()) {
                       getView().hideFullScreenProgressbar();
                       getView().showAuthList(object);
                   }
               },
               (errorCode, error) -> {
                   if(isViewAttached()) {
                       // On a listing failure the result is set to 1030 before the error message
                       // is shown, so the return intent carries 1030 even though the activity is
                       // not finished here.
                       getView().setMultiAuthResult(1030, returnIntent);
                       getView().hideFullScreenProgressbar();
                       getView().showError(error.getMessage());
                   }
        });
    }

    /**
     * Posts the selected uids. Success sets result 1028 and finishes the activity; failure sets
     * 1030 and reports through onOAuthFailed from the base presenter, passing the error's code,
     * title and message.
     */
    public void addMultiAuthAccounts(String verificationCode, String thirdparty, Set<String> listOfAuthUids, final Intent returnIntent) {
        if(isViewAttached()) getView().showFullScreenProgressbar();
        MultiAuthWebService multiAuthWebService = new MultiAuthWebService();
        multiAuthWebService.addAccounts(UserProfileManager.getInstance().getUserId(), listOfAuthUids, verificationCode, thirdparty,
                object -> {
                if(isViewAttached()) {
                    getView().setMultiAuthResult(1028, returnIntent);
                    getView().hideFullScreenProgressbar();
                    getView().finishMultiAuthActivity();
                }
                },
                (errorCode, error) -> {
                   if(isViewAttached()) {

                       getView().setMultiAuthResult(1030, returnIntent);
                       getView().hideFullScreenProgressbar();
                       onOAuthFailed(error.getBuffrErrorCode(),error.getTitle(),error.getMessage());
                   }
                });
    }

    /**
     * Closing without adding sets result code 0 before finishing; nothing happens if no view is
     * attached.
     */
    public void close(final Intent returnIntent) {
        if(isViewAttached()) {
            getView().setMultiAuthResult(0, returnIntent);
            getView().finishMultiAuthActivity();
        }
    }

    public interface View extends BasePresenter.View {
        void showAuthList(MultiAuthResponseObject object);

        void showError(String msg);

        void setMultiAuthResult(int resultCode, Intent returnIntent);

        void finishMultiAuthActivity();
    }
}
