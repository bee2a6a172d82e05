/*
 * Shows the admirers of the selected account one at a time, with their posts in a list, and pages
 * through them with next and previous buttons. AdmirersTask fills the static admirersVosResult
 * through setAdmirersVosResult and the cursor setters, then signals the fragment. Every screen
 * change is routed through AdmirerHandler messages, so it runs on the main thread and can be
 * dropped when the view goes away. Moving forward prefetches the next page of admirers three
 * entries before the end and preloads the next admirer's thumbnails. When the result status is
 * locked or requested, an early-access panel with a shareable image replaces the admirer view.
 */
package com.synora.android.v1.instagram.admirers.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ButtonGroup;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.instagram.admirers.adapter.AdmirersPostAdapter;
import com.synora.android.v1.instagram.admirers.task.AdmirerActivityInterface;
import com.synora.android.v1.instagram.admirers.task.AdmirerEarlyAccessTask;
import com.synora.android.v1.instagram.admirers.task.AdmirersTask;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramPostVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.widget.QuickAction;
import com.synora.android.v1.widget.QuickActionItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the interfaces the background tasks call back into; handler, executor and
 * popup-blocking lookups are delegated to a JFExecutionServiceFragment created in onAttach.
 */
public class AdmirersFragment extends Fragment implements AdmirerActivityInterface, ExecutorServiceActivity, AsyncTaskActivity {



    /**
     * Static, so the list outlives a single fragment instance and is shared by every instance; it
     * stays null until the first page arrives and is set to null again in onDestroy.
     */
    public static List<InstagramAdmirerVo> admirersVosResult;
    /**
     * Holds the fragment only through a weak reference, so queued delayed messages do not keep a
     * destroyed fragment reachable.
     */
    public AdmirerHandler handler = new AdmirerHandler(this);

    public Activity juActivity;
    public JFExecutionServiceFragment executionServiceFragment;
    public String accessToken;
    public String authUid;
    /**
     * Paging cursor for the next AdmirersTask request; it starts empty, runAdmirersTask turns
     * empty into null, and a null cursor after a response marks that no further pages exist.
     */
    public String admirerCursor = "";
    /**
     * Every task started here is recorded so onDestroy can cancel those not yet finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    /**
     * Maps a list index to the admirer id stored there; setAdmirersVosResult searches its values
     * to skip admirers already in the list when pages overlap.
     */
    public Map<Integer, String> mapToVos = new HashMap<>();
    public Bitmap imageToShare = null;
    /**
     * Index into admirersVosResult of the admirer on screen; maxPosition keeps the highest index
     * reached, which is reported when the fragment is destroyed.
     */
    public int currentPosition = 0;
    public int maxPosition = 0;
    /**
     * Set once a request for the next page has been sent from the last admirer, so repeated next
     * clicks there do not send more requests; updateNextProgressBar recomputes it from the cursor.
     */
    public boolean islastReached = false;
    /**
     * Count of paging requests started by checkAndLoadNextAdmirers and not yet answered; the
     * spinner beside the next button is hidden only when it drops back to zero.
     */
    public int totalRequests = 0;
    public boolean refreshCache;

    // list related variables
    public LinearLayout listHeader;
    public TextView tvLikes, tvComments;
    public AdmirersPostAdapter admirersPostAdapter;
    /**
     * Tracks whether br is registered, so onDestroy only unregisters a receiver that onResume
     * actually registered.
     */
    public boolean isReceiverRegistered = false;
    public BroadcastReceiver br;

    /**
     * Image url and clicked share button are saved in fields before a permission request, so
     * shareImage can still use them after the result callback.
     */
    public String shareUrl;
    public View share_imageView;

    public View.OnClickListener nextOnClickListener;
    public View.OnClickListener previousOnClickListener;
    @BindView(R.id.instagram_admirers_page_listview) public ListView listView;
    @BindView(R.id.list_empty_textView) public TextView tvEmptyList;
    @BindView(R.id.instagram_admirers_page_linearlayout_admirer_container) public LinearLayout layoutAdmirerContainer;
    @BindView(R.id.instagram_admirers_page_linearlayout_admirer_early_access) public ScrollView layoutAdmirerEarlyAccess;
    @BindView(R.id.instagram_admirers_page_tv_name) public TextView tvUserName;
    @BindView(R.id.instagram_admirers_page_tv_userhandle) public TextView tvUserHandle;
    @BindView(R.id.instagram_admirers_page_iv_display_picture) public MaskImageView ivDisplayPicture;
    @BindView(R.id.instagram_admirers_page_btn_previous) public Button btnPrevious;
    @BindView(R.id.instagram_admirers_page_btn_next) public Button btnNext;
    @BindView(R.id.instagram_admirers_page_next_progressbar) public ProgressBar nextProgressBar;

    @BindView(R.id.instagram_admirers_page_progress) public LinearLayout progressBar;
    @BindView(R.id.instagram_admirers_page_txt_info) public TextView txtInfo;
    @BindView(R.id.instagram_admirers_page_txt_progress) public TextView txtProgress;

    public Unbinder unbinder;

    @Override
    public void onAttach(Activity juActivity) {
        super.onAttach(juActivity);
        this.juActivity = juActivity;
        // Created here, before onCreateView starts the first task, because getHandler,
        // getExecutorService and blockPopup all delegate to it.
        this.executionServiceFragment = new JFExecutionServiceFragment(this, "INSTAGRAM_ADMIRERS", Action.INSTAGRAM_ADMIRERS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        accessToken = userProfileManager.getAccessToken();
        authUid = userProfileManager.getCurrentSelectedAuthUId();

        // A "reload_admirers" local broadcast reruns the admirers task with a UI update after a
        // two second delay, via handler message 3.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendEmptyMessageDelayed(3, 2000);
            }
        };

        // Only advances when a following admirer exists; image analytics for the admirer being
        // left is sent before the index changes, then a page prefetch is checked and message 1
        // redraws. For example, with five admirers at index 4 a click does nothing.
        nextOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (admirersVosResult != null && !admirersVosResult.isEmpty() && currentPosition < admirersVosResult.size() - 1) {
                    sendMaxImageViewAnalytics();
                    currentPosition += 1;
                    checkAndLoadNextAdmirers();
                    handler.sendEmptyMessage(1);
                }
            }
        };

        // Moving back can never reach the end of the list, so the paging spinner is hidden here
        // instead of waiting for pending requests.
        previousOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (admirersVosResult != null && !admirersVosResult.isEmpty() && currentPosition > 0) {
                    sendMaxImageViewAnalytics();
                    nextProgressBar.setVisibility(View.GONE);
                    currentPosition -= 1;
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.v1_instagram_admirers_fragment, container, false);

        // The @BindView fields are null until this call and unusable again after unbind in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        tvUserName.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Bold);
        tvUserHandle.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Bold);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header is added once here, before updateUI first sets an adapter, and stays above
        // the posts for every later adapter.
        addListHeader();

        // Both panels start hidden; updateUI reveals the admirer view once data exists and
        // handleAdmirerStatus reveals the early-access panel.
        layoutAdmirerContainer.setVisibility(View.GONE);
        layoutAdmirerEarlyAccess.setVisibility(View.GONE);
        tvEmptyList.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Regular);

        // set on click listener
        btnNext.setOnClickListener(nextOnClickListener);
        btnPrevious.setOnClickListener(previousOnClickListener);

        // The initial load passes true so the task updates the screen itself; later page loads
        // pass false and only append.
        runAdmirersTask(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_ADMIRERS");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume but unregistered only in onDestroy, guarded by
        // isReceiverRegistered.
        LocalBroadcastManager.getInstance(juActivity).registerReceiver(br, new IntentFilter("reload_admirers"));
        isReceiverRegistered = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages so no delayed updateUI or thumbnail preload runs against views
        // that unbind is about to release.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Cleanup order: stop reload broadcasts, report the furthest admirer reached, cancel
        // unfinished tasks, drop queued messages, and clear the static list so a later instance
        // starts from an empty result.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(juActivity).unregisterReceiver(br);
            isReceiverRegistered = false;
        }
        sendMaxAdmirersViewAnalytics();
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        handler.removeCallbacksAndMessages(null);
        admirersVosResult = null;
        super.onDestroy();
    }

    /**
     * Redraws the screen for currentPosition: a fresh adapter bound to that index, the header
     * counts, the admirer's name, handle and picture with a profile click listener, and the arrow
     * visibility; it then posts a prefetch check and a thumbnail preload. With no data it hides
     * the admirer view and posts itself again after 1.5 seconds, repeating until the list has
     * entries or the handler is cleared.
     */
    private void updateUI() {
        if (admirersVosResult != null && !admirersVosResult.isEmpty()) {

            if (maxPosition < currentPosition) {
                maxPosition = currentPosition;
            }

            layoutAdmirerContainer.setVisibility(View.VISIBLE);

            InstagramAdmirerVo currentAdmirerVo = admirersVosResult.get(currentPosition);
            InstagramUserVo currentUserVo = currentAdmirerVo.getInstagramUserVo();
            List<String> likedPhotosUrls = currentAdmirerVo.getMediaUrl();

            // A new adapter is built for each admirer since it is constructed with one position.
            admirersPostAdapter = new AdmirersPostAdapter(AdmirersFragment.this, currentPosition);
            admirersPostAdapter.updatePostVos();
            listView.setAdapter(admirersPostAdapter);
            admirersPostAdapter.setListView(listView);
            listView.invalidate();

            // set header list text
            updateListHeader(likedPhotosUrls);

            tvUserName.setText(currentUserVo.getFullName().trim());
            tvUserHandle.setText(currentUserVo.getUsername().trim());
            ivDisplayPicture.setImageUrl(currentUserVo.getProfilePicture().trim(), R.drawable.shared_default_user);
            ivDisplayPicture.setTag(currentUserVo.getUsername().trim());

            InstagramProfileHolder socialProfileDialogHolder = new InstagramProfileHolder();
            socialProfileDialogHolder.setAccessToken(accessToken);
            socialProfileDialogHolder.setAuthUId(authUid);
            socialProfileDialogHolder.setUserVo(currentUserVo);
            socialProfileDialogHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

            InstagramProfileClickListener socialProfileClickListener = new InstagramProfileClickListener(juActivity, socialProfileDialogHolder);
            ivDisplayPicture.setOnClickListener(socialProfileClickListener);

            // Arrow visibility by position: with one admirer both arrows are hidden; with five,
            // index 0 hides previous only, index 4 hides next only, and indexes 1 to 3 show both.
            if (currentPosition == 0) {
                btnPrevious.setVisibility(View.INVISIBLE);
                if (currentPosition == admirersVosResult.size() - 1) { // condition for single admirer per page
                    btnNext.setVisibility(View.INVISIBLE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }
            } else if (currentPosition == admirersVosResult.size() - 1) {
                btnPrevious.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
            } else {
                btnPrevious.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }

            // Index 0 is never reached by a next click, so the prefetch check that the next
            // listener runs is posted here instead; with exactly three admirers, size minus 3
            // equals 0 and the next page is requested at once.
            if (currentPosition == 0) {
                handler.sendEmptyMessageDelayed(2, 50);
            }

            // Thumbnails of the following admirer are preloaded on every redraw, via message 4.
            handler.sendEmptyMessageDelayed(4, 50);

        } else {
            layoutAdmirerContainer.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    private void loadNextImageThumbnails() {
        // preload up to five post thumbnails of the next admirer into the image cache

        int nextPosition = currentPosition + 1;

        // Only runs when a following admirer exists, so at the last index it does nothing. Loading
        // with a null listener just fills the image loader's cache.
        if (nextPosition <= admirersVosResult.size() - 1) {
            InstagramAdmirerVo admirerVo = admirersVosResult.get(nextPosition);
            List<InstagramPostVo> postVoList = admirerVo.getPosts();
            int i = 0;
            for (InstagramPostVo instagramPostVo : postVoList) {
                if (i >= 5) {
                    break;
                }
                ImageLoader.getInstance().loadImage(instagramPostVo.getImageUrlThumbnail(), null);
                i++;
            }
        }

    }

    /**
     * Inflated once per view; updateListHeader then reuses tvLikes and tvComments for each admirer
     * shown.
     */
    private void addListHeader() {
        listHeader = (LinearLayout) getJuActivity().getLayoutInflater().inflate(R.layout.v1_instagram_admirers_post_row_header, null);
        tvLikes = (TextView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_tv_likes);
        tvComments = (TextView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_tv_comments);

        tvLikes.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Bold);
        tvComments.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Bold);

        listView.addHeaderView(listHeader);
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * Shows the current admirer's likes and comments counts and wires the header so a click opens
     * a horizontal popup with one item per liked photo url, numbered from 0. While the popup is
     * open the header is drawn selected with white text; dismissing restores the grey text and
     * unselected state.
     */
    private void updateListHeader(final List<String> likedPhotosUrls) {

        tvLikes.setText("" + admirersVosResult.get(currentPosition).getLikesCount());
        tvComments.setText("" + admirersVosResult.get(currentPosition).getCommentsCount());

        final QuickAction quickAction = new QuickAction(getJuActivity(), QuickAction.HORIZONTAL);
        final LinearLayout likedPhotosLayout = (LinearLayout) listHeader.findViewById(R.id.instagram_admirers_post_row_header_likedphotos);
        likedPhotosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5f,
                        SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
                // Items are cleared and rebuilt on each click so repeated clicks do not duplicate
                // entries.
                quickAction.removeAllItems();
                int pos = 0;

                for (String url : likedPhotosUrls) {
                    QuickActionItem item = new QuickActionItem(pos, url);
                    quickAction.addActionItem(item);
                    pos++;
                }

                likedPhotosLayout.setSelected(true);
                listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_likes).setSelected(true);
                listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_comments).setSelected(true);
                tvLikes.setTextColor(Color.parseColor("#FFFFFF"));
                tvComments.setTextColor(Color.parseColor("#FFFFFF"));

                quickAction.show(v);

                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_LIKES_COMMENTS_CLICKED, null);
            }

        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                likedPhotosLayout.setSelected(false);
                listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_likes).setSelected(false);
                listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_comments).setSelected(false);
                tvLikes.setTextColor(Color.parseColor("#acacac"));
                tvComments.setTextColor(Color.parseColor("#acacac"));

            }
        });
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    @Override
    public boolean addAsyncTask(AsyncTask e) {
        return asyncTasks.add(e);
    }

    @Override
    public Handler getHandler(HandlerType handlerType) {
        return executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType serviceType) {
        return executionServiceFragment.getExecutorService(serviceType);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * Appends a page of admirers to the static list, creating it on first use. An admirer whose id
     * is already a value in mapToVos is skipped, so an id returned by two pages appears once; each
     * added admirer's index is recorded with its id.
     */
    @Override
    public void setAdmirersVosResult(List<InstagramAdmirerVo> admirersVosResult) {
        if (AdmirersFragment.admirersVosResult == null) {
            AdmirersFragment.admirersVosResult = new ArrayList<>();
        }
        for (InstagramAdmirerVo admirerVo : admirersVosResult) {
            if (!mapToVos.containsValue(admirerVo.getId())) {
                AdmirersFragment.admirersVosResult.add(admirerVo);
                mapToVos.put(AdmirersFragment.admirersVosResult.indexOf(admirerVo), admirerVo.getId());
            }
        }
    }

    @Override
    public void updateAdmirers() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public String getCursor() {
        return admirerCursor;
    }

    @Override
    public void setCursor(String admirerCursor) {
        this.admirerCursor = admirerCursor;
    }

    /**
     * Called when a paging request finishes. The next arrow is shown again only when no request is
     * still pending and a following admirer exists.
     */
    @Override
    public void updateNextProgressBar() {
        totalRequests--;
        if (admirersPostAdapter != null && admirersVosResult != null && totalRequests == 0) {
            if (currentPosition == admirersVosResult.size() - 1) {
                btnNext.setVisibility(View.INVISIBLE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        // Same as admirerCursor == null: a null cursor marks the end of the data, so
        // checkAndLoadNextAdmirers stops requesting from the last index.
        islastReached = admirerCursor != null ? false : true;
        if (totalRequests == 0) {
            nextProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleAdmirerStatus(InstagramResultAdmirerVo resultAdmirerVo) {

        // Only LOCKED and REQUESTED, compared ignoring case, switch to the early-access panel; any
        // other status leaves both panels as they are. The status must not be null, since
        // equalsIgnoreCase is called on it.
        String admirerStatus = resultAdmirerVo.getStatus();
        final String imageUrl = resultAdmirerVo.getImageurl();

        if ((admirerStatus.equalsIgnoreCase("LOCKED") || admirerStatus.equalsIgnoreCase("REQUESTED"))) {
            layoutAdmirerEarlyAccess.setVisibility(View.VISIBLE);
            layoutAdmirerContainer.setVisibility(View.GONE);

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .displayer(new AnimatedBitmapDisplayer(juActivity, 300, true, false, false, 2, 0, 0)).build();

            final ImageView ivEarlyAccessImage = (ImageView) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_image);
            final ProgressBar progressBar = (ProgressBar) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_progressbar);
            final View shareButton = (ImageButton) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_btn_share);
            TextView tvShare = (TextView) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_tv_share);
            TextView tvAccess = (TextView) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_tv_access);

            tvShare.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Bold);
            tvAccess.setTextAppearance(getActivity(), R.style.TextAppearance_FontPath_Regular);

            // The panel's progress bar follows the load: shown on start, hidden on failure or
            // completion; on completion the bitmap is kept in imageToShare and the image view's
            // height is set to the screen width.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, ivEarlyAccessImage, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            progressBar.setVisibility(View.GONE);
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            imageToShare = loadedImage;
                            progressBar.setVisibility(View.GONE);
                            int width = DeviceUtil.getScreenWidth();
                            ViewGroup.LayoutParams params = ivEarlyAccessImage.getLayoutParams();
                            params.height = width;
                        }
                    });

            // The url and view are stored in fields on both branches, since on the permission path
            // shareImage runs later from onRequestPermissionsResult with no arguments.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share Image
                    if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        share_imageView = v;
                        shareUrl = imageUrl;
                        ActivityCompat.requestPermissions(AdmirersFragment.this.getActivity(),
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 113);
                        return;
                    } else {
                        share_imageView = v;
                        shareUrl = imageUrl;
                        shareImage();
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 113 is handled here; shareImage runs only when the first result is
        // granted, and a denial does nothing. Other codes go to the superclass.
        if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a share chooser for the early-access image: it awards happiness points, logs an
     * event, swaps the share button to a loading drawable and starts AdmirerEarlyAccessTask, then
     * writes the image to a cache file exposed through FileProvider.
     */
    private void shareImage() {
        SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(5f,
                SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_EARLY_IMAGE_CLICKED, null);
        ((ImageView) share_imageView).setImageResource(R.drawable.v1_loading_rotation_new);

        AdmirerEarlyAccessTask admirerEarlyAccessTask = new AdmirerEarlyAccessTask(juActivity);
        admirerEarlyAccessTask.execute();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // Loads the bitmap synchronously on the calling thread; if it comes back null, nothing is
        // compressed and the file below is written with zero bytes.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(shareUrl);

        // Share Intent
        Intent share = Intent.createChooser(shareIntent, "Share app to");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }
        // The same file name is reused, so each share overwrites the previous image. An
        // IOException is recorded in Crashlytics and the method continues with whatever the file
        // holds.
        File f = new File(StorageUtils.getCacheDirectory(juActivity) + File.separator + "temporary_file.jpg");

        try {
            f.createNewFile();
            FileOutputStream fo;
            fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // The authority string must match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(juActivity, "com.synora.android.provider", f);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        PackageManager pm = juActivity.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            String appName = ri.activityInfo.name;

            if (packageName.contains("com.instagram.android")) {
                shareIntent.setPackage(packageName);
            } else if (packageName.contains("insta") || appName.contains("insta")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, appName));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                break;
            }
        }

        // Convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // Passed as EXTRA_INITIAL_INTENTS so the chooser lists those targets ahead of the ones it
        // resolves itself.
        share.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        // Started from the activity, so the result for code 901 is delivered to the activity, not
        // to this fragment.
        juActivity.startActivityForResult(share, 901);

    }

    /**
     * Decides whether to fetch another page after a move forward. With ten admirers, reaching
     * index 7 (size minus 3) requests the next page when a cursor remains; reaching index 9, the
     * last, shows the spinner and requests once more unless islastReached is already set. Each
     * request increments totalRequests, matched by a decrement in updateNextProgressBar.
     */
    public void checkAndLoadNextAdmirers() {
        if (admirersVosResult != null) {
            if (admirersVosResult.size() - 3 == currentPosition) {
                if (admirerCursor != null) {
                    totalRequests += 1;
                    runAdmirersTask(false);
                }
            } else if ((admirersVosResult.size() - 1 == currentPosition) && !islastReached) {
                islastReached = true;
                nextProgressBar.setVisibility(View.VISIBLE);
                totalRequests += 1;
                runAdmirersTask(false);
            }
        }
    }

    private void runAdmirersTask(boolean shouldUpdateUI) {
        // an empty cursor is treated as no cursor
        if (TextUtils.isEmpty(admirerCursor)) {
            admirerCursor = null;
        }
        // The task gets the current refreshCache flag and is registered in asyncTasks after
        // execute, so onDestroy can cancel it if still running.
        AdmirersTask admirersTask = new AdmirersTask(this);
        admirersTask.setRefreshCache(refreshCache);
        admirersTask.setShouldUpdateUI(shouldUpdateUI);
        admirersTask.execute();
        addAsyncTask(admirersTask);
    }

    /**
     * Reports the highest image index the current adapter recorded, as both label and value;
     * nothing is sent before the first adapter exists.
     */
    private void sendMaxImageViewAnalytics() {
        if (admirersPostAdapter != null) {
            int maxIndex = admirersPostAdapter.getMaxImageCount();
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_MAX_IMAGES_VIEWED_INDEX, "" + maxIndex, (long) maxIndex);
        }
    }

    /**
     * Reports maxPosition plus one, so reaching index 4 is sent as 5; skipped when no admirer was
     * ever shown, since the adapter is created only in updateUI.
     */
    private void sendMaxAdmirersViewAnalytics() {
        if (admirersPostAdapter != null) {
            int maxIndex = maxPosition + 1;
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_MAX_ADMIRER_VIEWED_INDEX, "" + maxIndex, (long) maxIndex);
        }
    }

    /**
     * Dispatches the four message codes used in this class: 1 redraws the screen, 2 checks whether
     * to prefetch, 3 reruns the task with a UI update, and 4 preloads thumbnails. Each case does
     * nothing once the fragment has been collected.
     */
    public static class AdmirerHandler extends Handler {

        public WeakReference<AdmirersFragment> fragment;

        public AdmirerHandler(AdmirersFragment context) {
            fragment = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 1:
                    if (fragment.get() != null) {
                        fragment.get().updateUI();
                    }
                    break;
                case 2:
                    if (fragment.get() != null) {
                        fragment.get().checkAndLoadNextAdmirers();
                    }
                    break;
                case 3:
                    if (fragment.get() != null) {
                        fragment.get().runAdmirersTask(true);
                    }
                    break;
                case 4:
                    if (fragment.get() != null) {
                        fragment.get().loadNextImageThumbnails();
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
