package com.synora.android.v2.NavBarHome.myContent.presenter;

import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.NavBarHome.myContent.network.DispatchGroup;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.queuemeter.models.QueueMeterData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the My Content toolbar: the unread badge of the bell, the queue meter button and the
 * upgrade icon. It also fetches the channels that need reauthentication and the weekly viral
 * videos, and routes the toolbar clicks.
 */
public class MyContentPresenter extends BaseFragmentPresenter<MyContentPresenter.View> {

    public Disposable unreadCountDisposable;

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Paid users have nothing to upgrade to, so the icon is shown to free users only.
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
        if (userDetailVo != null && !userDetailVo.isFreeUser()) {
            getView().hideUpgradeIcon();
        }

        // The count is pushed on every change; the subject replays the latest value at once.
        unreadCountDisposable = FirebotChatManager.getInstance().getUnreadMessageCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (isViewAttached()) {
                        getView().showUnreadCount(count);
                    }
                });

        // The stored data is shown at once; onViewForeground brings a fresh copy.
        showQueueMeter(UserProfileManager.getInstance().getUserQueueMeterData());
    }

    @Override
    public void detachView() {
        if (unreadCountDisposable != null) {
            unreadCountDisposable.dispose();
            unreadCountDisposable = null;
        }
        super.detachView();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        UserProfileManager.getInstance().fetchQueueMeterData(queueMeterData -> showQueueMeter(queueMeterData));
    }

    /**
     * Nothing is shown without data. More posts to queue show their number; none left marks the
     * weekly target as completed.
     */
    public final void showQueueMeter(QueueMeterData queueMeterData) {
        if (queueMeterData == null || !isViewAttached()) return;
        if (queueMeterData.getMoreToQueue() > 0) {
            getView().showQueueMeterCount(queueMeterData.getMoreToQueue());
        } else {
            getView().showQueueMeterCompleted();
        }
    }

    public void fetchReauthenticationRequiredChannels() {
        UserProfileManager.getInstance().fetchReauthenticationRequiredChannels(auths -> {
            if (isViewAttached()) {
                getView().reauthenticationRequiredAuths(auths);
            }
        });
    }

    /**
     * Asks for the viral videos of every connected account and, once all answers are in, shows
     * the videos together with the accounts that have at least one.
     */
    public void fetchViralVideo() {
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
        if (userDetailVo == null || userDetailVo.getAuths() == null || userDetailVo.getAuths().getAllAuths() == null) {
            return;
        }
        List<Auth> allAuths = userDetailVo.getAuths().getAllAuths();
        if (allAuths.isEmpty()) return;

        final List<ViralVideo> viralVideos = new ArrayList<>();
        final Set<String> authUidsWithVideos = new HashSet<>();
        MyFeedService myFeedService = new MyFeedService();
        DispatchGroup dispatchGroup = new DispatchGroup();

        for (Auth auth : allAuths) {
            dispatchGroup.enter();
            myFeedService.getViralVideoData(auth.getAuthUid(), viralVideoData -> {
                boolean hasVideo = false;
                if (viralVideoData != null && viralVideoData.getRecords() != null) {
                    for (ViralVideo viralVideo : viralVideoData.getRecords()) {
                        if (viralVideo != null && viralVideo.getVideos() != null && !viralVideo.getVideos().isEmpty()) {
                            // The answer is for this account, so a video without its own uid
                            // gets the account's.
                            if (viralVideo.authUid == null) viralVideo.authUid = auth.getAuthUid();
                            viralVideos.add(viralVideo);
                            hasVideo = true;
                        }
                    }
                }
                if (hasVideo) authUidsWithVideos.add(auth.getAuthUid());
                dispatchGroup.leave();
            }, (statusCode, errorVo) -> dispatchGroup.leave());
        }

        dispatchGroup.notify(() -> {
            // Answers arrive in any order: the accounts keep the order of the user's accounts.
            List<Auth> authsWithVideos = new ArrayList<>();
            for (Auth auth : allAuths) {
                if (authUidsWithVideos.contains(auth.getAuthUid())) authsWithVideos.add(auth);
            }
            if (isViewAttached() && !viralVideos.isEmpty()) {
                getView().showViralVideoScreen(viralVideos, authsWithVideos);
            }
        });
    }

    public void onBellIconClicked() {
        if (isViewAttached()) {
            getView().openFirebot();
        }
    }

    public void onProfileIconClicked() {
        if (isViewAttached()) {
            getView().openSettings();
        }
    }

    public void onQueueMeterIndicatorClicked() {
        if (isViewAttached()) {
            getView().openQueueMeter();
        }
    }

    public interface View extends BasePresenter.View {

        void openFirebot();

        void openSettings();

        void openQueueMeter();

        void hideUpgradeIcon();

        void showUnreadCount(int count);

        void showQueueMeterCount(int count);

        void showQueueMeterCompleted();

        void reauthenticationRequiredAuths(List<Auth> auths);

        void showViralVideoScreen(List<ViralVideo> viralVideos, List<Auth> auths);
    }
}
