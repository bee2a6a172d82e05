/*
 * Drives the dialog shown for one timeline post, turning a timeline item and an account into the
 * caption, user handle and image the view displays. The constructor stores the item, account and
 * publish record and picks the analytics prefix. attachView then fills the mTakeOff fields, and
 * the later actions read them: "post now", share and close. Posting runs through
 * PostNowExistingPostTask, whose callbacks hide the loader, refresh or report errors and track
 * analytics. Each user action also logs a share-popup event chosen by the account's platform.
 */
package com.synora.android.shared.publish.timeline.presenter;

import android.text.TextUtils;

import com.synora.android.shared.analytics.PublishAnalyticsHandler;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.helper.PublishHelper;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.network.PostNowExistingPostTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v2.bahubali.model.TrialStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelinePostDialogPresenter extends BaseDialogFragmentPresenter<TimelinePostDialogPresenter.View> {

    /**
     * Account the post belongs to; its platform decides the caption fallback, the user handle
     * format, the composition options and which analytics event is sent.
     */
    public Auth auth;
    public TakeOffTimeLineItemVo.Status status;
    public TakeOffTimeLineItemVo timeLineItemVo;
    /**
     * Prefix for the "Posted" and "Not Posted" event labels, set once by setGAEventName.
     */
    public String gaEventString;

    public PublishPost post;

    /**
     * Set by attachView from the first image and the item; postNow needs mTakeOffId and shareImage
     * needs the image fields, so attachView must run before either.
     */
    public String mTakeOffImageUrl;
    public String mTakeOffCaption;
    public String mTakeOffId;
    public String mTakeOffUUID;

    public TimelinePostDialogPresenter(Auth auth, TakeOffTimeLineItemVo timeLineItemVo, PublishPost post) {
        this.auth = auth;
        this.timeLineItemVo = timeLineItemVo;
        this.status = timeLineItemVo.getStatus();
        this.post = post;
        setGAEventName();
    }

    /**
     * Pending items get the scheduled prefix. Any other item is "Posted" only when its status is
     * SENT and "Missed" otherwise. For example, a pending item that is posted later logs
     * "Scheduled Post : Posted".
     */
    public final void setGAEventName() {
        if(timeLineItemVo.isPending()) {
            gaEventString = "Scheduled Post : ";
        } else {
            if(timeLineItemVo.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                gaEventString = "Archived Post (Posted) : ";
            } else {
                gaEventString = "Archived Post (Missed) : ";
            }
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        if(timeLineItemVo != null){
            List<TakeOffTimeLineImagesVo> images = timeLineItemVo.getImages();
            // Only the first image is used: its high-resolution URL for display and sharing, and
            // its guid as the local file key.
            if (images != null && images.size() > 0) {
                mTakeOffImageUrl = images.get(0).getHigh();
                mTakeOffUUID = images.get(0).getGuid();
            }
            mTakeOffId = timeLineItemVo.getId();

            // The item's text wins. When the text is empty, Facebook, Facebook group and Facebook
            // page accounts fall back to the platform options link. Other platforms leave the
            // caption unset.
            if(!TextUtils.isEmpty(timeLineItemVo.getText())){
                mTakeOffCaption = timeLineItemVo.getText();
            } else {
                if(timeLineItemVo.getPlatformOptions() != null){
                    if(auth.getPlatform() == Platform.FACEBOOK ||
                            auth.getPlatform() == Platform.FACEBOOK_GROUP ||
                            auth.getPlatform() == Platform.FACEBOOK_PAGE){
                        mTakeOffCaption = timeLineItemVo.getPlatformOptions().getLink();
                    }
                }
            }

        }

        getView().setCaption(mTakeOffCaption);
        getView().init(auth);
        // Instagram, Twitter and Pinterest show the screen name through StringUtil.formatUsername,
        // and every other platform shows the auth name unchanged.
        if (auth.getPlatform() == Platform.INSTAGRAM
                || auth.getPlatform() == Platform.TWITTER
                || auth.getPlatform() == Platform.PINTEREST) {
            getView().setUserHandle(StringUtil.formatUsername(auth.getScreenName()));
        } else {
            getView().setUserHandle(auth.getAuthName());
        }
        // The image area is shown only when the first image gave a non-empty URL; otherwise it is
        // hidden, so the layout never shows an empty frame.
        if (!StringUtil.isEmpty(mTakeOffImageUrl)) {
            getView().loadImageAccordingToSize(mTakeOffUUID, mTakeOffImageUrl);
            getView().showImageLayout();
        } else {
            getView().hideImageLayout();
        }
    }


    public void onPostNowClicked(){

        // The popup is used only when the trial is not UNLOCKED and the user's UI version is
        // non-zero; if either check fails, the post goes out directly.
        if(timeLineItemVo.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED
                && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0){

            // Trial is not unlocked: offer the Bahubali popup instead of posting
            getView().showBahubaliPopup(timeLineItemVo.getBahubaliTrialStatus(), timeLineItemVo.getPreSelectedFeatureID());
            return;
        }

        postNow();

    }

    public final void postNow(){
        JSONObject compositionOptions = null;

        // Only Instagram, TikTok, Threads and Facebook group send sendNotification=true. Every
        // other platform passes null options to the task.
        if(auth.getPlatform() == Platform.INSTAGRAM ||
                auth.getPlatform() == Platform.TIKTOK ||
                auth.getPlatform() == Platform.THREADS ||
                auth.getPlatform() == Platform.FACEBOOK_GROUP){
            try {
                compositionOptions = new JSONObject();
                compositionOptions.put("sendNotification", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The loader is shown only while a view is attached, since postNow can be called without
        // going through the dialog's click path.
        if(isViewAttached()){
            getView().showPostNowLoader();
        }

        // The call is asynchronous. The outcome arrives through the two lambdas, which route to
        // onPostImageSuccess or onPostImageFailed.
        new PostNowExistingPostTask(auth.getAuthUid(), mTakeOffId, compositionOptions,
                (response) ->  onPostImageSuccess(response),
                (code, error) ->  onPostImageFailed(code, error)).execute();
    }

    public final void onPostImageSuccess(String groupIdObj){

        // Posts that come from the archive extract the group id from the raw response and record a
        // full publish event. The last argument is true unless the item status is POSTED. All
        // other sources log only the "post now from scheduled posts" event.
        if (post.getSourceEnum() == PublishPost.Source.ARCHIVE) {

            String groupId = PublishHelper.getGroupIdFromPublishPostResponse(groupIdObj, true);

            Synora.getInstance().getAnalyticsService().trackPublishPost(
                    post,
                    groupId,
                    new ArrayList<>(),
                    new HashMap<>(),
                    status != TakeOffTimeLineItemVo.Status.POSTED);
            PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
        } else {
            PublishAnalyticsHandler.trackPostNowFromScheduledPosts();
        }

        // The response can arrive after the dialog has gone, so view updates are guarded. When
        // attached, the loader is hidden, the timeline is refreshed and the dialog is dismissed.
        if(isViewAttached()){
            getView().hidePostNowLoader();
            getView().refreshTimeline();
            getView().dismiss();
        }

        // Platforms without a case here, such as TikTok and Threads, log no popup event. The three
        // Facebook kinds share one event.
        switch (auth.getPlatform()){
            case TWITTER: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SHARE_POPUP, gaEventString + "Posted"); break;
            case INSTAGRAM: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, gaEventString + "Posted"); break;
            case FACEBOOK: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Posted"); break;
            case FACEBOOK_GROUP: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Posted"); break;
            case FACEBOOK_PAGE: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Posted"); break;
            case PINTEREST: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_SHARE_POPUP, gaEventString + "Posted"); break;
        }
    }

    public final void onPostImageFailed(int code, ErrorVo errorVo){

        // No analytics is logged on failure; the view, if still attached, shows the error together
        // with the account.
        if(isViewAttached()){
            getView().hidePostNowLoader();
            getView().showPostFailedError(errorVo, auth);
        }
    }

    public void shareImage() {
        // The image file is looked up locally by its guid. If it is missing, the view is asked to
        // save it and the path is read again. If the path is still empty, the view reports a share
        // failure instead of opening the share screen.
        if (mTakeOffImageUrl != null && !StringUtil.isEmpty(mTakeOffImageUrl)) {
            String shareImagePath = ImageUtils.getFileNameIfExist(mTakeOffUUID);
            if(StringUtil.isEmpty(shareImagePath)) {
                getView().saveShareImageToStorage(mTakeOffImageUrl, mTakeOffUUID);
                shareImagePath = ImageUtils.getFileNameIfExist(mTakeOffUUID);
            }

            if (!StringUtil.isEmpty(shareImagePath)) {
                getView().openShareImageScreen(mTakeOffCaption, shareImagePath);
            } else {
                getView().showImageShareFailed();
            }
        } else {
            // post has no image open generic share screen sharing only text.
            getView().openShareText(mTakeOffCaption);
        }

        switch (auth.getPlatform()){
            case TWITTER: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SHARE_POPUP, "Share Image Clicked"); break;
            case INSTAGRAM: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, "Share Image Clicked"); break;
            case FACEBOOK: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Share Image Clicked"); break;
            case FACEBOOK_GROUP: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Share Image Clicked"); break;
            case FACEBOOK_PAGE: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Share Image Clicked"); break;
            case PINTEREST: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_SHARE_POPUP, "Share Image Clicked"); break;
        }
    }

    /**
     * The dialog is dismissed before the notification-launch check, and the event label ends in
     * "Not Posted", for example "Archived Post (Missed) : Not Posted".
     */
    public void onCloseBtnClicked() {

        getView().dismiss();
        getView().openSplashScreenIfOpenedFromNotification();
        switch (auth.getPlatform()){
            case TWITTER: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SHARE_POPUP, gaEventString + "Not Posted"); break;
            case INSTAGRAM: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SHARE_POPUP, gaEventString + "Not Posted"); break;
            case FACEBOOK: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Not Posted"); break;
            case FACEBOOK_GROUP: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Not Posted"); break;
            case FACEBOOK_PAGE: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Not Posted"); break;
            case PINTEREST: Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_SHARE_POPUP, gaEventString + "Not Posted"); break;
        }
    }


    /**
     * Callbacks the dialog fragment implements. The presenter calls them only from the UI actions
     * and the post-task callbacks above.
     */
    public interface View extends BasePresenter.View {
        void dismiss();
        void init(Auth auth);
        void setUserHandle(String userHandle);
        void setCaption(String caption);
        void loadImageAccordingToSize(String guid, String url);
        void hideImageLayout();
        void showImageLayout();
        void openShareImageScreen(String caption, String shareImagePath);
        void openShareText(String caption);
        void showImageShareFailed();

        void showBahubaliPopup(TrialStatus.Status status, String selectedFeatureId);

        void showPostNowLoader();
        void hidePostNowLoader();

        void refreshTimeline();

        void saveShareImageToStorage(String mTakeOffImageUrl, String mTakeOffUUID);
        void openSplashScreenIfOpenedFromNotification();

        void showPostFailedError(ErrorVo errorVo, Auth auth);
    }

    public interface Listener

    {
        void onNewPostAdded();

    }

}
