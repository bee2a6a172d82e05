/*
 * Fetches hashtag-manager lists when a view attaches and hands the result to that view. attachView
 * starts a fetch unless the in-progress flag is set. The interactor is created on first use with
 * this presenter as its callback, and its callbacks set or clear that flag. A result reaches the
 * view only while one is attached, otherwise it is dropped. A failure only clears the flag.
 */
package com.synora.android.v2.settings.profile;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.hashtagManager.interactor.HashtagManagerInteractor;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;

import java.util.List;

public class ProfilePresenter extends BaseActivityPresenter<ProfilePresenter.View> implements HashtagManagerInteractor.Callback {

    public HashtagManagerInteractor hashtagManagerInteractor;
    public boolean isFetchHashtagManagerInProgress;

    @Override
    public void attachView(ProfilePresenter.View view) {
        super.attachView(view);
        // The flag becomes true only when the interactor reports progress, so reattaching during a
        // fetch skips a second request, and the earlier result goes to the new view.
        if (!isFetchHashtagManagerInProgress) {
            fetchHashtagManagerLists();
        }
    }

    public final void fetchHashtagManagerLists() {
        // Created once and then reused, so later fetches run on the same interactor.
        if (hashtagManagerInteractor == null)
            hashtagManagerInteractor = new HashtagManagerInteractor(this);
        hashtagManagerInteractor.fetch();
    }

    @Override
    public void onFetchHashtagManagerSuccess(List<HashtagManagerObject> hashtagManagerList) {
        isFetchHashtagManagerInProgress = false;
        if (isViewAttached()) {
            getView().saveHashtagManagerObjects(hashtagManagerList);
        }
    }

    @Override
    public void onFetchHashtagManagerFailure(int statusCode, ErrorVo errorVo) {
        isFetchHashtagManagerInProgress = false;
    }

    @Override
    public void onFetchHashtagManagerDataInProgress() {
        isFetchHashtagManagerInProgress = true;
    }

    @Override
    public void onNewHashtagSetCreated() {
        // Not Applicable Here
    }

    public interface View extends BasePresenter.View {
        void saveHashtagManagerObjects(List<HashtagManagerObject> hashtagManagerListArg);

    }
}
