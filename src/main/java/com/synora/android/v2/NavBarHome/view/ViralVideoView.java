/*
 * Shows a popup for posting an account's well-performing video: an account picker, the chosen
 * account's video with its sharing text, a play icon and a post button. setupContent must be
 * called before anything else, since it sets the account, video and listener state that
 * onAccountSelected, populateView and the click handlers read. Picking an account goes from the
 * adapter callback to onAccountSelected, which updates selectedAuth and redraws through
 * populateView. Posting runs through MyFeedService. postingVideos records the videos whose request
 * is still in flight, so switching accounts and back still shows the progress and the disabled
 * button. The success callback marks the video posted.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;
import com.synora.android.v2.models.ViralVideo;
import com.synora.android.v2.powerFeatures.AccountsAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The viral video popup: an account picker, the chosen account's video (thumbnail, play icon and
 * sharing text) and a button that posts the video to that account right away. The dialog holding
 * it is not cancelable, so the close button dismisses it.
 */
public class ViralVideoView extends FrameLayout {

    @BindView(R.id.container)
    public ConstraintLayout containerView;
    @BindView(R.id.title)
    public TextViewPlus title;
    @BindView(R.id.account_list_container_layout)
    public ConstraintLayout accountListContainer_layout;
    @BindView(R.id.account_list_container)
    public LinearLayout accountListContainer;
    @BindView(R.id.overlay_view)
    public View overlayView;
    @BindView(R.id.list_of_accounts)
    public RecyclerView listOfAccounts;
    @BindView(R.id.account_toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_header)
    public ConstraintLayout toolbarHeader;
    @BindView(R.id.select_account_btn)
    public LinearLayout selectAccount;
    @BindView(R.id.user_profile_icon)
    public FrameLayout userProfileIcon;
    @BindView(R.id.selected_account_profile_image)
    public MaskImageView selectedAccountProfileImage;
    @BindView(R.id.selected_account_platform_icon)
    public PlatformIconView platformIconView;
    @BindView(R.id.selected_account_txtview)
    public TextView selectedAccountName;
    @BindView(R.id.down_arrow)
    public ImageView downArrow;
    @BindView(R.id.viral_video_image)
    public MaskImageView image;
    @BindView(R.id.description)
    public TextViewPlus description;
    @BindView(R.id.footer)
    public TextViewPlus footer;
    @BindView(R.id.video_posted)
    public TextViewPlus videoPosted;
    @BindView(R.id.progress)
    public ConstraintLayout progress;
    @BindView(R.id.tweet)
    public TextViewPlus tweet;
    @BindView(R.id.play_icon)
    public TextViewPlus playIcon;
    @BindView(R.id.close_btn)
    public TextViewPlus closeButton;
    @BindView(R.id.more_info)
    public TextViewPlus moreInfo;

    /**
     * Videos for all accounts; populateView picks the first whose auth uid matches the chosen
     * account, ignoring case.
     */
    public List<ViralVideo> viralVideos;
    public List<Auth> auths;
    /**
     * Starts as the first of auths and changes only when onAccountSelected finds a matching uid.
     */
    public Auth selectedAuth;
    /**
     * Null when the chosen account has no video; the post and play handlers return early in that
     * case.
     */
    public ViralVideo selectedVideo;
    /**
     * Used only to open the video's URL in the system browser; playIconClicked does nothing while
     * it is null.
     */
    public BasePresenter.View listener;
    /**
     * Null until setAlertDialog is called; until then the close button does nothing.
     */
    public CFAlertDialog alertDialog;
    public AccountsAdapter accountsAdapter;
    /**
     * Videos whose post request has not answered yet. Membership relies on ViralVideo's equals and
     * hashCode, and contains(null) is false, so an account with no video never shows progress.
     */
    private final Set<ViralVideo> postingVideos = new HashSet<>();

    public ViralVideoView(Context context) {
        this(context, null);
    }

    public ViralVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViralVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * View.inflate with a null root returns the layout unattached, so it is added here by hand and
     * gets FrameLayout's default layout params.
     */
    public final void initView() {
        View view = inflate(getContext(), R.layout.viral_video_view, null);
        addView(view);
        // Must run before the listeners below, because selectAccount and overlayView are null
        // until bound.
        ButterKnife.bind(this, view);
        selectAccount.setOnClickListener(v -> toggleAccountsList());
        // Tapping the dim overlay behind the open list closes the list.
        overlayView.setOnClickListener(v -> hideAccountsList());
    }

    /**
     * The first account is chosen at first. The listener (the screen holding the dialog) opens the
     * video when the play icon is tapped.
     */
    public void setupContent(List<ViralVideo> viralVideos, List<Auth> auths, BasePresenter.View listener) {
        this.viralVideos = viralVideos;
        this.auths = auths;
        this.listener = listener;
        // Throws IndexOutOfBoundsException on an empty auths list, so callers must pass at least
        // one account.
        this.selectedAuth = auths.get(0);

        // The adapter gets the chosen uid so it can mark that row; its callback passes a uid and a
        // platform, and only the uid is used.
        accountsAdapter = new AccountsAdapter(auths, selectedAuth.getAuthUid(), (authUid, platform) -> onAccountSelected(authUid));
        listOfAccounts.setLayoutManager(new LinearLayoutManager(getContext()));
        listOfAccounts.setAdapter(accountsAdapter);

        // With a single account there is nothing to pick.
        if (auths.size() > 1) {
            downArrow.setVisibility(View.VISIBLE);
            selectAccount.setEnabled(true);
        } else {
            downArrow.setVisibility(View.GONE);
            selectAccount.setEnabled(false);
        }
        // Starts with the list closed and the arrow unrotated, whatever state a previous call left
        // behind.
        hideAccountsList();
        populateView();
    }

    public void setAlertDialog(CFAlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public final void onAccountSelected(String authUid) {
        // Uids are compared ignoring case; if none matches, selectedAuth stays as it was and the
        // view is simply redrawn.
        for (Auth auth : auths) {
            if (auth.getAuthUid() != null && auth.getAuthUid().equalsIgnoreCase(authUid)) {
                selectedAuth = auth;
                break;
            }
        }
        // Refreshing the adapter with the new uid moves its marked row to follow the selection.
        accountsAdapter.refresh(selectedAuth.getAuthUid(), auths);
        hideAccountsList();
        populateView();
    }

    public final void toggleAccountsList() {
        // The outer container's visibility is the open or closed state. Opening shows the
        // container, the inner list and the overlay, and turns the arrow 180 degrees.
        if (accountListContainer_layout.getVisibility() == View.VISIBLE) {
            hideAccountsList();
        } else {
            accountListContainer_layout.setVisibility(View.VISIBLE);
            accountListContainer.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            downArrow.setRotation(180);
        }
    }

    public final void hideAccountsList() {
        accountListContainer_layout.setVisibility(View.GONE);
        accountListContainer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        downArrow.setRotation(0);
    }

    /**
     * Shows the chosen account and the first of its videos. A video already posted shows the
     * posted note instead of the post button.
     */
    public final void populateView() {
        selectedAccountProfileImage.setImageUrl(selectedAuth.getProfileImageUrl(), R.drawable.v2_shared_default_user);
        platformIconView.setIcon(selectedAuth.getPlatform());
        selectedAccountName.setText(selectedAuth.getAuthName());

        // Reset first, so an account without a video leaves selectedVideo null rather than keeping
        // the previous account's video.
        selectedVideo = null;
        for (ViralVideo viralVideo : viralVideos) {
            if (viralVideo.getAuthUid() != null && viralVideo.getAuthUid().equalsIgnoreCase(selectedAuth.getAuthUid())) {
                selectedVideo = viralVideo;
                break;
            }
        }
        // Set before the null check, so switching to an account with no video hides a progress bar
        // shown for another video.
        progress.setVisibility(postingVideos.contains(selectedVideo) ? View.VISIBLE : View.GONE);
        if (selectedVideo == null) {
            description.setText("");
            tweet.setVisibility(View.GONE);
            videoPosted.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            return;
        }

        VideoVo videoVo = getFirstVideo(selectedVideo);
        if (videoVo != null && videoVo.getThumbnailImage() != null) {
            image.setImageUrl(videoVo.getThumbnailImage().getHigh());
        }
        // The play icon shows whenever the video has at least one entry in its videos list,
        // whether or not a thumbnail exists.
        playIcon.setVisibility(videoVo != null ? View.VISIBLE : View.GONE);
        description.setText(selectedVideo.getSharingText());

        // A postedAt above zero means the video is posted. Zero or less shows the post button,
        // which stays disabled while this video's request is still pending.
        if (selectedVideo.getPostedAt() > 0) {
            tweet.setVisibility(View.GONE);
            videoPosted.setVisibility(View.VISIBLE);
        } else {
            tweet.setVisibility(View.VISIBLE);
            tweet.setEnabled(!postingVideos.contains(selectedVideo));
            videoPosted.setVisibility(View.GONE);
        }
    }

    public final VideoVo getFirstVideo(ViralVideo viralVideo) {
        // Returns null for a null or empty list, which callers treat as no playable video.
        if (viralVideo.getVideos() == null || viralVideo.getVideos().isEmpty()) return null;
        return viralVideo.getVideos().get(0);
    }

    /**
     * Posts the chosen video to its account now. The button stays disabled while the request
     * runs.
     */
    @OnClick(R.id.tweet)
    public void tweetButtonClicked() {
        if (selectedVideo == null) return;
        // Captured so the callbacks act on the video that was posted, even if the user picks
        // another account before the answer arrives.
        final ViralVideo video = selectedVideo;
        tweet.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        postingVideos.add(video);
        new MyFeedService().postViralVideo(video, response -> {
            postingVideos.remove(video);
            // Marks the video posted locally; nothing redraws if another account is on screen. For
            // example, posting A and then picking B leaves B's view alone, and reselecting A shows
            // videoPosted instead of the button because postedAt is now above zero.
            video.postedAt = System.currentTimeMillis();
            if (video == selectedVideo) populateView();
        }, (statusCode, errorVo) -> {
            postingVideos.remove(video);
            progress.setVisibility(View.GONE);
            tweet.setEnabled(true);
            // A toast appears only when the error carries a non-empty message; otherwise the only
            // sign of failure is the re-enabled button.
            if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
                Toast.makeText(getContext(), errorVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.play_icon)
    public void playIconClicked() {
        if (selectedVideo == null || listener == null) return;
        VideoVo videoVo = getFirstVideo(selectedVideo);
        if (videoVo == null) return;
        // The player URL is preferred and the original URL is the fallback; if both are empty,
        // nothing opens.
        String url = !StringUtil.isEmpty(videoVo.playerUrl) ? videoVo.playerUrl : videoVo.getOriginalUrl();
        if (!StringUtil.isEmpty(url)) {
            listener.openSystemBrowser(url);
        }
    }

    @OnClick(R.id.close_btn)
    public void dismissViralVideo() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The footer holds the explanation of the numbers; it is shown and hidden in turn.
     */
    @OnClick(R.id.more_info)
    public void moreInfoClicked() {
        footer.setVisibility(footer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
