/*
 * Shows a user's Instagram admirers one at a time, with Next and Previous buttons over a list that
 * grows a page at a time. runAdmirersTask starts an AdmirersTask with the current paging cursor.
 * The fragment exposes callbacks through AdmirerActivityInterface: setAdmirersVosResult appends
 * new admirers, setCursor stores the next cursor, updateAdmireres posts UPDATE_UI, and
 * updateNextProgressBar ends a page request. Every view change goes through the Handler, which
 * rebuilds the screen for currentPosition and schedules page checks and thumbnail prefetching. A
 * LOCKED or REQUESTED status swaps the list for an early-access image whose share button writes
 * the image to a cache file and opens a share chooser.
 */
package com.synora.android.instagram.admirers.fragment;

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
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.admirers.adapter.AdmireresPostAdapter;
import com.synora.android.instagram.admirers.task.AdmirerActivityInterface;
import com.synora.android.instagram.admirers.task.AdmirerEarlyAccessTask;
import com.synora.android.instagram.admirers.task.AdmirersTask;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramPostVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.widget.JuTextView;
import com.synora.android.v1.widget.QuickAction;
import com.synora.android.v1.widget.QuickActionItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmirersFragment extends Fragment implements AdmirerActivityInterface, ExecutorServiceActivity, AsyncTaskActivity {

    /**
     * Action string for the local reload broadcast. While the receiver is registered, each such
     * broadcast schedules a full reload two seconds later.
     */
    public static final String RELOAD_ADMIRERS = "reload_admirers";
    /**
     * Every AdmirersTask started by runAdmirersTask is kept here so that onDestroy can cancel each
     * one with cancel(true).
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    /**
     * Maps a list index to an admirer id. setAdmirersVosResult looks ids up by value to skip
     * admirers that are already loaded, so this is a linear scan per incoming admirer.
     */
    Map<Integer, String> mapToVos = new HashMap<Integer, String>();
    /**
     * Static, so it is shared by every instance of this fragment. Null means nothing has been
     * loaded yet, and onDestroy sets it back to null.
     */
    public static List<InstagramAdmirerVo> admirersVosResult = null;
    private Button btnNext;
    private Button btnPrevious;
    private MaskedImageView ivDisplayPicture;
    private String accessToken;
    private Long authId;
    private ListView listView;
    private LinearLayout layoutAdmirerContainer;
    private ChangeFragmentListener changeFragmentListener;
    private JFExecutionServiceFragment executionServiceFragment;
    private AdmireresPostAdapter admirersPostAdapter;
    private LinearLayout layoutEmptyListView;
    private Synora application;
    private Activity juActivity;
    private JuTextView tvUserName;
    private JuTextView tvUserHandle;
    View.OnClickListener nextOnClickListener;
    View.OnClickListener previousOnClickListener;
    /**
     * Message codes for the Handler below: rebuild the UI, check whether to fetch more, reload
     * from scratch, and prefetch the next admirer's thumbnails.
     */
    private final int UPDATE_UI = 1;
    private final int CHECK_LOAD_NEXT = 2;
    private final int LOAD_ADMIRERS = 3;
    private final int LOAD_NEXT_IMAGES = 4;
    /**
     * Zero-based index of the admirer on screen, kept within 0..size-1 by the click listeners.
     */
    private int currentPosition = 0;
    /**
     * Highest index the user has reached. onDestroy reports it plus one as the number of admirers
     * viewed.
     */
    private int maxPosition = 0;
    /**
     * Paging cursor. runAdmirersTask turns an empty string into null before a request. After a
     * response, updateNextProgressBar treats a null cursor as having reached the last page.
     */
    public String admirerCursor = "";
    /**
     * Stops a second end-of-list request until a response arrives that still has a cursor.
     */
    private boolean islastReached = false;
    /**
     * Number of paging requests started by checkAndLoadNextAdmirers that have not finished.
     * updateNextProgressBar decrements it and hides the spinner only when it reaches zero.
     */
    private int totalRequests = 0;
    Bitmap imageToShare = null;
    private ProgressBar nextProgressBar;
    private LinearLayout progressBar;
    private TextView txtProgress;
    private TextView txtInfo;
    private JuTextView tvEmptyList;
    private ScrollView layoutAdmirerEarlyAccess;
    private LinearLayout listHeader;
    private JuTextView tvLikes;
    private JuTextView tvComments;
    private BroadcastReceiver br;
    /**
     * Passed to every AdmirersTask through setRefreshCache.
     */
    private boolean refreshCache;
    /**
     * Lets onDestroy unregister the receiver only when it was registered.
     */
    private boolean isReceiverRegistered = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // The helper is built on attach, so getHandler, getExecutorService and blockPopup can only
        // be used after this point.
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // The host activity must implement ChangeFragmentListener, or this cast throws
        // ClassCastException.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token and auth id are read once here and reused by every task and profile holder
        // this fragment creates.
        application = (Synora) juActivity.getApplication();
        accessToken = application.getAccessToken();
        authId = application.getAuthId();

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posts LOAD_ADMIRERS after a 2000 ms delay, which runs runAdmirersTask(true) with
                // whatever cursor is current.
                handler.sendEmptyMessageDelayed(LOAD_ADMIRERS, 2000);
            }
        };
        //click on next button to go to next admier and display admirer images
        nextOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward only when a later admirer exists. For example, with size 5 a click
                // at position 4 does nothing.
                if (admirersVosResult != null && !admirersVosResult.isEmpty() && currentPosition < admirersVosResult.size() - 1) {
                    // The image analytics are sent before the index changes, because the adapter
                    // still belongs to the admirer being left.
                    sendMaxImageViewAnalytics();
                    currentPosition = currentPosition + 1;
                    // Runs after the increment so the paging check sees the new position.
                    checkAndLoadNextAdmirers();
                    handler.sendEmptyMessage(UPDATE_UI);
                }
            }
        };

        previousOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (admirersVosResult != null && !admirersVosResult.isEmpty() && currentPosition > 0) {
                    sendMaxImageViewAnalytics();
                    // Moving back from the end hides the spinner shown by the end-of-list request.
                    nextProgressBar.setVisibility(View.GONE);
                    currentPosition = currentPosition - 1;
                    handler.sendEmptyMessage(UPDATE_UI);
                }
            }
        };
    }
    //create all views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.instagram_admirers_fragment, container, false);

        //ui initialization
        tvUserName = (JuTextView) root.findViewById(R.id.instagram_admirers_page_tv_name);
        tvUserHandle = (JuTextView) root.findViewById(R.id.instagram_admirers_page_tv_userhandle);
        tvUserName.setFontName("Meta-Bold.otf");
        tvUserHandle.setFontName("Meta-Bold.otf");
        listView = (ListView) root.findViewById(R.id.instagram_admirers_page_listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header is added to the ListView here, before updateUI ever sets an adapter on it.
        addListHeader();
        txtProgress = (TextView) root.findViewById(R.id.instagram_admirers_page_txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.instagram_admirers_page_txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.instagram_admirers_page_progress);
        nextProgressBar = (ProgressBar) root.findViewById(R.id.instagram_admirers_page_next_progressbar);
        layoutAdmirerContainer = (LinearLayout) root.findViewById(R.id.instagram_admirers_page_linearlayout_admirer_container);
        // Both the admirer layout and the early-access layout stay hidden until data or a status
        // decides which one to show.
        layoutAdmirerContainer.setVisibility(View.GONE);

        layoutAdmirerEarlyAccess = (ScrollView) root.findViewById(R.id.instagram_admirers_page_linearlayout_admirer_early_access);
        layoutAdmirerEarlyAccess.setVisibility(View.GONE);

        tvEmptyList = (JuTextView) root.findViewById(R.id.list_empty_textView);
        tvEmptyList.setFontName("Meta-Normal.otf");

        ivDisplayPicture = (MaskedImageView) root.findViewById(R.id.instagram_admirers_page_iv_display_picture);

        btnNext = (Button) root.findViewById(R.id.instagram_admirers_page_btn_next);
        btnPrevious = (Button) root.findViewById(R.id.instagram_admirers_page_btn_previous);

        btnNext.setOnClickListener(nextOnClickListener);
        btnPrevious.setOnClickListener(previousOnClickListener);

        // Initial load. admirerCursor is still "" at this point, so runAdmirersTask sends a null
        // cursor and the first page is requested.
        runAdmirersTask(true);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page view is tracked each time the fragment starts.
        Synora.getTracker().trackPageView("INSTAGRAM_ADMIRERS");

    }

    //listen for reload broadcasts while the fragment is visible
    @Override
    public void onResume() {
        super.onResume();

        // Registered each time the fragment resumes. It is removed in onDestroy.
        LocalBroadcastManager.getInstance(juActivity).registerReceiver((br),
                new IntentFilter(RELOAD_ADMIRERS)
        );

        isReceiverRegistered = true;

    }

    @Override
    public void onDestroy() {

        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(juActivity).unregisterReceiver(br);
            isReceiverRegistered = false;
        }


        // Analytics are sent while maxPosition and the adapter are still set, before the state is
        // cleared below.
        sendMaxAdmirersViewAnalytics();
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
        }
        // Drops pending messages so that delayed UPDATE_UI retries or reloads do not run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        // Clears the shared static list so that the next instance starts empty.
        admirersVosResult = null;
        super.onDestroy();
    }

    //custom handler to handle message sent by any thread in queue
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == UPDATE_UI) {
                updateUI();
            } else if (msg.what == CHECK_LOAD_NEXT) {
                checkAndLoadNextAdmirers();
            } else if (msg.what == LOAD_ADMIRERS) {
                runAdmirersTask(true);
            } else if (msg.what == LOAD_NEXT_IMAGES) {
                loadNextImageThumbnails();
            }
            super.handleMessage(msg);
        }
    };

    //update UI when clicked on next and display admirer images properly
    private void updateUI() {
        // Rebuilds the whole admirer view for currentPosition. A null or empty list takes the else
        // branch at the end and retries.
        if (admirersVosResult != null && !admirersVosResult.isEmpty()) {
            if (maxPosition < currentPosition) {
                maxPosition = currentPosition;
            }
            InstagramAdmirerVo currentAdmirerVo = admirersVosResult.get(currentPosition);
            final InstagramUserVo currentUserVo = currentAdmirerVo.getInstagramUserVo();
            final List<String> likedPhotosUrls = currentAdmirerVo.getMediaUrl();

            // Stores the default display in the static Synora.display. The early-access image
            // callback reads it to size the image.
            Synora.display = juActivity.getWindowManager().getDefaultDisplay();
            layoutAdmirerContainer.setVisibility(View.VISIBLE);


            // A new adapter is built for each admirer shown and given the current index.
            admirersPostAdapter = new AdmireresPostAdapter(juActivity,currentPosition);
            admirersPostAdapter.updatePostVos();
            listView.setAdapter(admirersPostAdapter);
            admirersPostAdapter.setListView(listView);
            listView.invalidate();

            updateListHeader(likedPhotosUrls);

            // Names are trimmed before display.
            tvUserName.setText(currentUserVo.getFullName().toString().trim());
            tvUserHandle.setText(currentUserVo.getUsername().toString().trim());

            //get display picture of each admirer from url
            String bitmapURL = currentUserVo.getProfilePicture().trim();
            ivDisplayPicture.setMaskDrawable(R.drawable.dp_holder_large_white_mask);
            // default_user is passed to setImageUrl together with the profile picture URL.
            ivDisplayPicture.setImageUrl(bitmapURL, Integer.valueOf(R.drawable.default_user));

            ivDisplayPicture.setTag(currentUserVo.getUsername().toString());

            //create user's vo for holder
            InstagramProfileHolder profileHolder = new InstagramProfileHolder();
            profileHolder.setAccessToken(accessToken);
            profileHolder.setAuthId(authId);
            profileHolder.setUserVo(currentUserVo);
            // The holder carries the token, auth id and user so that a tap on the picture opens
            // this admirer's profile through InstagramProfileClickListener.
            profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

            InstagramProfileClickListener profileClickListener = new InstagramProfileClickListener(juActivity, profileHolder);
            ivDisplayPicture.setOnClickListener(profileClickListener);

            //decide which button to be visible and which to be hide
            if (currentPosition == 0) {
                btnPrevious.setVisibility(View.INVISIBLE);
                if (currentPosition == admirersVosResult.size() - 1) {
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

            //check whether more admirers need to be loaded
            if (currentPosition == 0) {
                handler.sendEmptyMessageDelayed(CHECK_LOAD_NEXT, 50);
            }

            //preload up to five thumbnails of the next admirer
            handler.sendEmptyMessageDelayed(LOAD_NEXT_IMAGES, 50);

        } else {
            layoutAdmirerContainer.setVisibility(View.GONE);
            // With no data yet, the container stays hidden and UPDATE_UI is posted again every
            // 1500 ms until a list arrives or onDestroy removes the messages.
            handler.sendEmptyMessageDelayed(UPDATE_UI, 1500);
        }
    }

    private void loadNextImageThumbnails() {
        // Warms the image loader with up to five thumbnails of the next admirer, using a null
        // listener. At the last index there is no next admirer: at position 3 with size 4,
        // nextPosition 4 is past size-1 and nothing loads.
        int nextPosition = currentPosition + 1;
        if (admirersVosResult != null && nextPosition <= admirersVosResult.size() - 1) {
            int i = 0;
            for (final InstagramPostVo vo : admirersVosResult.get(nextPosition).getPosts()) {
                if (i >= 5) {
                    break;
                }
                ImageLoader.getInstance().loadImage(vo.getImageUrlThumbnail(), null);

                i++;
            }
        }
    }

    //add header with likes and comments counts
    private void addListHeader() {
        // Inflated with a null parent because addHeaderView attaches it to the ListView below.
        listHeader = (LinearLayout) getJuActivity().getLayoutInflater().inflate(R.layout.instagram_admirers_post_row_header, null);
        tvLikes = (JuTextView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_tv_likes);
        tvComments = (JuTextView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_tv_comments);
        tvLikes.setFontName("Meta-BoldCaps.otf");
        tvComments.setFontName("Meta-BoldCaps.otf");
        listView.addHeaderView(listHeader);
        listView.setHeaderDividersEnabled(false);
    }

    //update header views
    private void updateListHeader(final List<String> likedPhotosUrls) {

        // The empty string prefix makes the counts Strings, so setText takes them as text rather
        // than as resource ids.
        tvLikes.setText("" + admirersVosResult.get(currentPosition).getLikesCount());
        tvComments.setText("" + admirersVosResult.get(currentPosition).getCommentsCount());

        // Called on every updateUI, so each admirer gets a new QuickAction and a click listener
        // that captures that admirer's liked-photo URLs.
        final QuickAction quickAction = new QuickAction(getJuActivity(),
                QuickAction.HORIZONTAL);
        final LinearLayout likedPhotosLayout = (LinearLayout) listHeader.findViewById(R.id.instagram_admirers_post_row_header_likedphotos);
        likedPhotosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the liked-photos popup adds 0.5 happiness points.
                SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);

                // The popup is rebuilt on every click, with one item per URL and ids 0..n-1.
                quickAction.removeAllItems();

                int i = 0;
                for (final String url : likedPhotosUrls) {
                    QuickActionItem item = new QuickActionItem(i, url);
                    quickAction.addActionItem(item);
                    i++;
                }

                // The selected state and white text mark the header as active while the popup is
                // open. The dismiss listener below undoes both.
                likedPhotosLayout.setSelected(true);
                ((ImageView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_likes)).setSelected(true);
                ((ImageView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_comments)).setSelected(true);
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
                ((ImageView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_likes)).setSelected(false);
                ((ImageView) listHeader.findViewById(R.id.instagram_admirers_post_row_header_iv_comments)).setSelected(false);
                // Dismissing restores the grey text.
                tvLikes.setTextColor(Color.parseColor("#acacac"));
                tvComments.setTextColor(Color.parseColor("#acacac"));
            }
        });
    }

    //load more admirers when nearing the end of the list
    protected void checkAndLoadNextAdmirers() {
        // Two triggers. With 10 admirers, position 7 (size-3) requests the next page when a cursor
        // exists. Position 9 (the last) requests once, guarded by islastReached, and shows the
        // spinner even if the cursor is null. Other positions do nothing.
        if (admirersVosResult != null) {
            if ((admirersVosResult.size() - 3) == currentPosition) {
                if (admirerCursor != null) {
                    // Counted before the task starts. updateNextProgressBar balances this count
                    // when the request ends.
                    totalRequests++;
                    runAdmirersTask(false);
                }
            } else if ((admirersVosResult.size() - 1) == currentPosition && !islastReached) {
                // Set before the request so that later checks at the last index start no new
                // request until updateNextProgressBar clears the flag.
                islastReached = true;
                nextProgressBar.setVisibility(View.VISIBLE);
                totalRequests++;
                runAdmirersTask(false);
            }
        }
    }

    /**
     * shouldUpdateUI is true for the initial and broadcast loads and false for paging requests
     * started by checkAndLoadNextAdmirers.
     */
    private void runAdmirersTask(boolean shouldUpdateUI) {
        // An empty cursor is sent as null, which marks a request for the first page.
        if (TextUtils.isEmpty(admirerCursor)) {
            admirerCursor = null;
        }

        AdmirersTask asyncTask = new AdmirersTask(AdmirersFragment.this, accessToken, authId, admirerCursor);
        asyncTask.setRefreshCache(refreshCache);
        asyncTask.setShouldUpdateUI(shouldUpdateUI);
        asyncTask.executeTask();
        // Registered so that onDestroy can cancel it.
        addAsyncTask(asyncTask);
    }

    private void sendMaxImageViewAnalytics() {
        // Reports the adapter's maximum image count for the admirer being left. This is skipped
        // before any adapter exists.
        if (admirersPostAdapter != null) {
            int MaxImagesViews = admirersPostAdapter.getMaxImageCount();
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_MAX_IMAGES_VIEWED_INDEX, "" + MaxImagesViews, Long.valueOf(MaxImagesViews));
        }
    }

    private void sendMaxAdmirersViewAnalytics() {
        if (admirersPostAdapter != null) {
            // Adds one to turn the zero-based index into a count: reaching indices 0..4 reports 5.
            // Nothing is sent if no admirer was ever shown.
            int MaxAdmirersViews = maxPosition + 1;
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_MAX_ADMIRER_VIEWED_INDEX, "" + MaxAdmirersViews, Long.valueOf(MaxAdmirersViews));
        }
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
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
    }

    /**
     * These three methods delegate to the helper created in onAttach.
     */
    @Override
    public Handler getHandler(HandlerType handlerType) {
        return executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return executionServiceFragment.getExecutorService(executorServiceType);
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
     * Returns the shared static list, which may be null before the first result.
     */
    @Override
    public List<InstagramAdmirerVo> getAdmirersVosResult() {
        return admirersVosResult;
    }

    //call back methods to update Ui of asyntasks when data from server available
    @Override
    public void updateAdmireres() {
        // Posts UPDATE_UI instead of calling updateUI directly, so the rebuild runs on the
        // Handler's thread.
        handler.sendEmptyMessage(UPDATE_UI);
    }

    @Override
    public void setAdmirersVosResult(List<InstagramAdmirerVo> result) {
        // Appends only admirers whose id is not mapped yet. For example, with A at 0 and B at 1, a
        // result [B, C] skips B, appends C at index 2 and maps 2 to C's id.
        if (admirersVosResult == null) {
            admirersVosResult = new ArrayList<InstagramAdmirerVo>();
        }
        for (InstagramAdmirerVo vo : result) {
            if (!mapToVos.containsValue(vo.getId())) {
                admirersVosResult.add(vo);
                mapToVos.put(admirersVosResult.indexOf(vo), vo.getId());
            }
        }
    }

    @Override
    public void setCursor(String cursor) {
        this.admirerCursor = cursor;
    }

    @Override
    public String getCursor() {
        return admirerCursor;
    }

    @Override
    public void updateNextProgressBar() {
        // Ends one paging request. When none remain, Next is shown again unless the user is on the
        // last loaded admirer.
        totalRequests--;
        if (admirersPostAdapter != null && admirersVosResult != null && totalRequests == 0) {
            if (currentPosition == admirersVosResult.size() - 1) {
                btnNext.setVisibility(View.INVISIBLE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        // A remaining cursor re-enables the end-of-list request. A null cursor marks the last page
        // as reached.
        if (admirerCursor != null) {
            islastReached = false;
        } else {
            islastReached = true;
        }

        // The spinner stays visible while any paging request is still pending.
        if (totalRequests == 0) {
            nextProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleAdmirerStatus(InstagramResultAdmirerVo resultVo) {
        // The status is compared ignoring case. Any status other than LOCKED or REQUESTED leaves
        // the layouts as they are.
        String status = resultVo.getStatus();
        final String imageUrl = resultVo.getImageurl();

        //display early access image while admirers are locked or requested
        if (status.equalsIgnoreCase("LOCKED") || status.equalsIgnoreCase("REQUESTED")) {
            layoutAdmirerEarlyAccess.setVisibility(View.VISIBLE);
            layoutAdmirerContainer.setVisibility(View.GONE);

            // Images are cached on disc and shown with AnimatedBitmapDisplayer.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .displayer(new AnimatedBitmapDisplayer(juActivity, 300, true, false, false, 2, 0, 0))
                    .build();

            final ImageView ivEarlyAccessImage = (ImageView) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_image);
            final ProgressBar progressBar = (ProgressBar) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_progressbar);

            ImageButton imgBtnShare = (ImageButton) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_btn_share);
            JuTextView tvShare = (JuTextView) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_tv_share);
            JuTextView tvAccess = (JuTextView) layoutAdmirerEarlyAccess.findViewById(R.id.instagram_admirers_early_access_tv_access);
            tvShare.setFontName("Meta-Bold.otf");
            tvAccess.setFontName("Meta-Normal.otf");

            // The early-access spinner is visible from the start of loading until the load fails
            // or completes.
            ImageLoader.getInstance().displayImage(imageUrl, ivEarlyAccessImage, options, new SimpleImageLoadingListener() {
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

                @Override
                @SuppressLint("NewApi")
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Keeps the loaded bitmap in imageToShare.
                    imageToShare = loadedImage;
                    progressBar.setVisibility(View.GONE);
                    Point size = new Point();

                    // ICE_CREAM_SANDWICH and later read the size with getSize. Earlier versions
                    // use getWidth and getHeight.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Synora.display.getSize(size);
                    } else {
                        size.x = Synora.display.getWidth();
                        size.y = Synora.display.getHeight();
                    }
                    int screenwidth = size.x;
                    // Makes the image square at screen width, so a 1080 px wide display gives a
                    // 1080 px tall image.
                    ivEarlyAccessImage.getLayoutParams().height = screenwidth;
                }
            });

            imgBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap adds 5 happiness points, records an event, shows the loading drawable
                    // on the button and starts AdmirerEarlyAccessTask before building the share
                    // intent.
                    SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(5.0f, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_EARLY_IMAGE_CLICKED, null);
                    ((ImageView) v).setImageResource(R.drawable.loading_rotation_new);
                    AdmirerEarlyAccessTask asyncTask = new AdmirerEarlyAccessTask(juActivity, accessToken, authId);
                    asyncTask.executeTask();

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    // Fetches the bitmap synchronously on the thread handling the click.
                    Bitmap img = ImageLoader.getInstance().loadImageSync(imageUrl);

                    Intent openInChooser = Intent.createChooser(shareIntent, "Share app to");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // A null bitmap leaves the byte stream empty, so an empty file is written.
                    if (img != null) {
                        img.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }

                    File cacheDir = StorageUtils.getCacheDirectory(juActivity);
                    // A fixed file name in the image loader's cache directory, overwritten on
                    // every share.
                    File f = new File(cacheDir + File.separator + "temporary_file.jpg");

                    try {
                        f.createNewFile();
                        FileOutputStream fo = new FileOutputStream(f);
                        fo.write(bytes.toByteArray());
                        fo.close();
                    } catch (IOException e) {
                        // A write failure is only logged. The share still goes ahead with the file.
                        e.printStackTrace();
                    }

                    // The authority string must match a FileProvider declared for this app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri fileUri = FileProvider.getUriForFile(juActivity, "com.synora.android.provider", f);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                    PackageManager pm = juActivity.getPackageManager();
                    // Lists the activities that accept an image/jpeg send.
                    List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

                    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

                    for (ResolveInfo app : activityList) {
                        String packageName = app.activityInfo.packageName;
                        String appName = app.activityInfo.name;

                        // A package containing the Instagram package name pins the share intent to
                        // it. The first other app whose package or class contains "insta" is added
                        // as a labeled intent and the loop stops. If that app comes before
                        // Instagram in the list, the Instagram branch is never reached.
                        if (packageName.contains("com.instagram.android")) {
                            shareIntent.setPackage(packageName);
                        } else if (packageName.contains("insta") || appName.contains("insta")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, appName));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            intentList.add(new LabeledIntent(intent, packageName, app.loadLabel(pm), app.icon));
                            break;
                        }

                    }

                    // EXTRA_INITIAL_INTENTS places these labeled intents at the top of the
                    // chooser.
                    final LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                    // Started through the host activity with request code 901, so any result is
                    // delivered to that activity's onActivityResult.
                    juActivity.startActivityForResult(openInChooser, 901);
                }
            });
        }
    }
}
