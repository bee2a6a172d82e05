/*
 * Shows a paged list of timeline posts, or a locked or requested status screen in its place, and
 * lets the user start a new post from the camera, the gallery or a photo search. Background tasks
 * report to genericAsyncTaskOnSuccess, which branches on the result: a TakeOffTimeLineVo fills the
 * adapter and widens the max_timestamp/min_timestamp window, a TakeOffLockedStatus swaps in a
 * status layout, and any other result is parsed as a JSON string that may carry a posting
 * frequency. Scrolling to the list's end requests LOAD_NEXT from max_timestamp, and
 * pull-to-refresh requests LOAD_EARLIER from min_timestamp. A picked or captured image goes from
 * onActivityResult to beginCrop, and after cropping either handleCrop or the LOAD_CROPPED_IMAGE
 * broadcast opens the compose screen with uuid and outputImageUri. isImageLoadingStarted stops a
 * second compose screen from opening while one is being opened.
 */
package com.synora.android.takeoff.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.cropimage.CropImage;
import com.synora.android.interfaces.EndlessListViewListener;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.activity.TakeOffComposeActivity;
import com.synora.android.takeoff.adapter.TakeOffTimeLineAdapter;
import com.synora.android.takeoff.photosearch.activity.PhotoSearchActivity;
import com.synora.android.takeoff.task.TakeOffFrequencyTask;
import com.synora.android.takeoff.task.TakeOffGetFrequencyTask;
import com.synora.android.takeoff.task.TakeOffRegisterTask;
import com.synora.android.takeoff.task.TakeOffTimeLineTask;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.takeoff.vo.TakeOffTimeLineVo;
import com.synora.android.v1.tour.activity.TourActivity;
import com.synora.android.shared.util.Const;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.widget.BlockingListView;
import com.synora.android.widget.JuTextView;
import com.synora.android.widget.SliderPopup;
import com.splunk.mint.Mint;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class displays all the TakeOff timeline items
 */
public class TakeOffTimelineFragment extends Fragment implements GenericAsyncTaskListener,
        SliderPopup.SliderSelectionListerner, AbsListView.OnScrollListener, EndlessListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private Synora app;
    private FragmentActivity mActivity;
    private BlockingListView mListView;
    private ViewGroup footer;
    /**
     * True while a next-page load is in flight, so onScroll starts no second load; hideFooterView
     * is the only method that sets it back to false.
     */
    private boolean isLoading = false;
    /**
     * Set once a LOAD or LOAD_NEXT result has no max timestamp; from then on the footer shows the
     * new-post frame instead of hiding. No code here sets it back to false.
     */
    private boolean isLastItemFetched = false;
    /**
     * Makes the header insertion in genericAsyncTaskOnSuccess happen once; it stays false if that
     * insertion throws, so the next result tries again.
     */
    private boolean isHeaderAdded = false;
    private boolean isReceiverRegistered = false;
    private View listHeader;
    private ImageButton imgBtnSettings;
    private ImageButton imgBtnDownload;
    private FrameLayout mTimelineLayout;
    private FrameLayout mBottomLayout;
    private LinearLayout mStatusLockedLayout;
    private View mStatusRequestedLayout;
    private TakeOffTimeLineAdapter takeOffTimeLineAdapter;
    private EndlessListViewListener listener;
    /**
     * Built in setupListeners, which onCreateView runs before onActivityCreated passes this
     * listener to the adapter, so the adapter gets a non-null value. Each dismiss reloads the
     * timeline.
     */
    private DialogInterface.OnDismissListener dialogDismissListener;

    /**
     * Order matters: initArcMenu maps index 0 to camera capture, 1 to the gallery picker and 2 to
     * photo search, so reordering these changes what each icon does.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.camera, R.drawable.photos,
            R.drawable.search};

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both stay -1 until a result carries a timestamp. setMaxTimestamp only raises max_timestamp
     * and setMinTimestamp only lowers min_timestamp, so together they span every timestamp
     * received.
     */
    private long max_timestamp = -1;
    private long min_timestamp = -1;

    private ArcMenu mArcMenu;
    private View timelineTint;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; LOAD_PICTURE below is
     * a Handler message code, not a request code.
     */
    public static final int TAKE_PICTURE = 1011;
    public static final int SELECT_PICTURE = 1012;
    public static final int AFTER_IMAGE_CROPPING = 1013;
    public static final int PHOTO_SEARCH = 1017;
    /**
     * outputImageUri is the SynoRa/<uuid>.jpeg file the cropper writes and the compose screen
     * receives; sourceImageUri is the camera target or gallery pick fed to the cropper.
     */
    private Uri outputImageUri;
    private Uri sourceImageUri;

    private String uuid;
    private BroadcastReceiver br;
    public static final String LOAD_CROPPED_IMAGE = "load_cropped_image";
    public static final int LOAD_PICTURE = 1014;
    /**
     * Set just before openTakeOffComposeDialog runs and cleared inside it after startActivity, so
     * a second trigger during that window is ignored.
     */
    private boolean isImageLoadingStarted = false;

    /**
     * Posts-per-day value: set from the server on view creation, reread from the CONFIGURATION
     * "later_frequency" preference when the slider opens, and updated as the slider moves.
     */
    private int frequency;
    private boolean isTourShown = false;
    private boolean isAccessGiven = false;

    //frequency has changes
    private boolean freqChange = false;

    /**
     * TakeOffPref holds one boolean per auth user id: false after a timeline result, true after a
     * status result. A missing key reads as true, which keeps the bottom layout hidden until a
     * timeline arrives.
     */
    SharedPreferences sharedPref;

    /**
     * These hold the fade_in and fade_out animations loaded in onCreateView; slideDown's end
     * listener hides timelineTint.
     */
    Animation slideUp;
    Animation slideDown;


    /**
     * Built with no Looper argument while the fragment is constructed, so LOAD_PICTURE messages
     * run on that thread's looper. A message that arrives while isImageLoadingStarted is true
     * opens nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_PICTURE) {
                if (!isImageLoadingStarted) {
                    isImageLoadingStarted = true;
                    openTakeOffComposeDialog();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity and app are captured once here and reused by every later callback, including
        // task results and click listeners.
        mActivity = getActivity();
        app = (Synora) mActivity.getApplication();
        // The receiver is only created here; onResume registers it with the LocalBroadcastManager.
        br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The 500 ms delay posts the open onto the handler. isImageLoadingStarted and the
                // removal of pending opens make sure only one compose screen opens, whether it
                // comes from this broadcast or from handleCrop.
                handler.sendEmptyMessageDelayed(LOAD_PICTURE, 500);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.takeoff_timeline_fragment, container, false);


        // setupSwipeLayout dereferences mSwipeRefreshLayout, so it must come after this lookup.
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        setupSwipeLayout();
        mListView = (BlockingListView) rootView.findViewById(R.id.takeoff_timeline_list);
        imgBtnSettings = (ImageButton) rootView.findViewById(R.id.takeoff_timeline_imgbtn_settings);
        imgBtnDownload = (ImageButton) rootView.findViewById(R.id.takeoff_timeline_imgbtn_download);
        mTimelineLayout = (FrameLayout) rootView.findViewById(R.id.takeoff_timeline_layout_timeline);
        mBottomLayout = (FrameLayout) rootView.findViewById(R.id.takeoff_timeline_layout_bottom);
        mStatusLockedLayout = (LinearLayout) rootView.findViewById(R.id.takeoff_timeline_layout_locked);
        mStatusRequestedLayout = rootView.findViewById(R.id.takeoff_timeline_layout_requested);

        mArcMenu = (ArcMenu) rootView.findViewById(R.id.arc_menu);
        timelineTint = rootView.findViewById(R.id.timeline_tint);
        // The arc menu receives the tint view so it can show it over the timeline while open.
        mArcMenu.setTintView(timelineTint);


        slideUp = AnimationUtils.loadAnimation(mActivity,
                R.anim.fade_in);

        slideDown = AnimationUtils.loadAnimation(mActivity,
                R.anim.fade_out);

        mArcMenu.setSlideUp(slideUp);
        mArcMenu.setSlideDown(slideDown);

        // Only the end of the fade-out matters: the tint becomes GONE so it stops covering the
        // list. The fade-in side sets VISIBLE before starting slideUp.
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timelineTint.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both status layouts start hidden; only a TakeOffLockedStatus result shows one of them.
        mStatusLockedLayout.setVisibility(View.GONE);
        mStatusRequestedLayout.setVisibility(View.GONE);
        sharedPref = mActivity.getApplicationContext().getSharedPreferences(
                "TakeOffPref", 0);

        // With the default true, a user with no stored flag starts with the bottom layout hidden;
        // a timeline result later shows it and stores false.
        if (sharedPref.getBoolean(app.getAuthUId() ,true)) {
            mBottomLayout.setVisibility(View.GONE);
        }

        // setupListeners creates dialogDismissListener, so it must run before onActivityCreated
        // builds the adapter with it.
        setupListeners();
        initArcMenu(mArcMenu, ITEM_DRAWABLES);

        // The fetched frequency comes back to genericAsyncTaskOnSuccess as a JSON string and is
        // handled in its final else branch.
        TakeOffGetFrequencyTask takeOffGetFrequencyTask = new TakeOffGetFrequencyTask(app.getAuthUId(), app.getAccessToken());
        takeOffGetFrequencyTask.setListener(TakeOffTimelineFragment.this);
        takeOffGetFrequencyTask.execute();

        // Both flags are read once per view creation; the timeline branch of
        // genericAsyncTaskOnSuccess writes them back so the tour opens at most once.
        SharedPreferences pref = mActivity.getSharedPreferences("CONFIGURATION", mActivity.MODE_PRIVATE);
        isAccessGiven = pref.getBoolean("takeoff_status", false);
        isTourShown = pref.getBoolean("takeoff_tour", false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is inflated now but attached only on the first task success, which detaches
        // and reattaches the adapter to do it.
        listHeader = mActivity.getLayoutInflater().inflate(R.layout.takeoff_timeline_listview_header, null);

        // The footer is attached before the first setAdapter call; the header, added later, needs
        // the adapter cleared first.
        setLoadingView(R.layout.takeoff_timeline_listview_footer);

        // The adapter starts empty; rows arrive only through updateData in
        // genericAsyncTaskOnSuccess.
        takeOffTimeLineAdapter = new TakeOffTimeLineAdapter(mActivity, mListView, new ArrayList<TakeOffTimeLineItemVo>(), dialogDismissListener, mArcMenu);
        mListView.setAdapter(takeOffTimeLineAdapter);

        //restoring the variables
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; each value is parsed only if it was
            // saved.
            if (savedInstanceState.containsKey("sourceImageUri")) {
                sourceImageUri = Uri.parse(savedInstanceState.getString("sourceImageUri"));
            }
            if (savedInstanceState.containsKey("outputImageUri")) {
                outputImageUri = Uri.parse(savedInstanceState.getString("outputImageUri"));
            }
            if (savedInstanceState.containsKey("uuid")) {
                uuid = savedInstanceState.getString("uuid");
            }
        }
    }

    //saving the variables before activity is killed
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null values are written, so the restore side checks containsKey before parsing.
        if (sourceImageUri != null) {
            outState.putString(
                    "sourceImageUri",
                    sourceImageUri.toString());
        }
        if (outputImageUri != null) {
            outState.putString(
                    "outputImageUri",
                    outputImageUri.toString());
        }
        if (uuid != null) {
            outState.putString("uuid", uuid);
        }

    }

    private void setupSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.launch_screen_color, R.color.refresh_blue,
                R.color.launch_screen_color, R.color.refresh_blue);
    }

    @Override
    public void onRefresh() {
        populateEarlierListData();
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
    }

    private void setupListeners() {

        //Settings button to display slider
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences pref = mActivity.getSharedPreferences("CONFIGURATION", mActivity.MODE_PRIVATE);
                // The stored value, default 1, seeds the slider, so the slider opens at the last
                // value saved by onProgressSelection or by the server fetch.
                frequency = pref.getInt("later_frequency",1);

                SliderPopup sliderPopup = new SliderPopup(mActivity, frequency);
                sliderPopup.setAnimStyle(SliderPopup.ANIM_GROW_FROM_RIGHT);
                // On every dismiss the current frequency is sent to the server and tracked, even
                // if the slider was not moved.
                sliderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        timelineTint.startAnimation(slideDown);

                        TakeOffFrequencyTask frequencyTask = new TakeOffFrequencyTask(app.getAuthUId(), app.getAccessToken(), frequency);
                        frequencyTask.execute();
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SETTINGS, "Post Per Day : "+frequency);
                    }
                });

                // The arc menu closes and the tint fades in; slideDown's end listener hides the
                // tint again after the dismiss fades it out.
                mArcMenu.closeMenu();
                timelineTint.setVisibility(View.VISIBLE);
                timelineTint.startAnimation(slideUp);

                sliderPopup.setSliderSelectionListerner(TakeOffTimelineFragment.this);
                sliderPopup.show(imgBtnSettings);
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SETTINGS, "Button Clicked");
            }
        });

        //To download TakeOff App from Play Store
        imgBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.codigami.takeoff")));
            }
        });

        // Reloads the latest timeline whenever the adapter's dialog is dismissed.
        dialogDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                populateListWithData();
            }
        };

        // The fragment itself receives scroll events; onScroll drives next-page loading.
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row only closes the arc menu.
                mArcMenu.closeMenu();
            }
        });

    }

    @Override
    public void onResume() {
        // The receiver is registered once, while not yet registered. isReceiverRegistered ensures
        // only one of onDetach or onDestroy unregisters it.
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(br,
                    new IntentFilter(LOAD_CROPPED_IMAGE));
            isReceiverRegistered = true;
        }
        // The latest timeline is reloaded on every resume, including the return from the compose
        // screen.
        populateListWithData();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_TAKEOFF");
    }

    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        // One ImageView per drawable; the captured position picks the action, so an index past 2
        // would add an icon with no action.
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setScaleType(ImageView.ScaleType.CENTER);
            item.setAdjustViewBounds(true);
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON, "Camera Button");
                        takePhoto();
                    } else if (position == 1) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON, "Image Gallery Button");
                        chooseImage();
                    } else if (position == 2) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON, "Suggested Images Button");
                        // The photo search result skips cropping: the PHOTO_SEARCH case in
                        // onActivityResult goes straight to handleCrop with a caption.
                        startActivityForResult(new Intent(mActivity, PhotoSearchActivity.class), PHOTO_SEARCH);
                    }
                }
            });
        }
    }

    //call the populate list data with latest items
    private void populateListWithData() {
        // A task built with no timestamp; its result is handled in genericAsyncTaskOnSuccess
        // according to the type the result reports.
        TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(mActivity, app.getAuthUId(), app.getAccessToken());
        timeLineTask.setListener(this);
        timeLineTask.execute();
    }

    //call the populate list data to get the earlier items
    private void populateEarlierListData() {
        // Before any min timestamp is known the current time is used as the cursor, so the first
        // pull still sends a LOAD_EARLIER request.
        if (min_timestamp != -1) {
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(mActivity, app.getAuthUId(), app.getAccessToken(), min_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }else{
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(mActivity, app.getAuthUId(), app.getAccessToken(), System.currentTimeMillis(), TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }
    }

    //call the populate list data to get the next items
    private void populateNextListData() {
        // With max_timestamp still -1 nothing is requested, so isLoading stays true and the
        // loading footer stays until another task result resolves the footer.
        if (max_timestamp != -1) {
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(mActivity, app.getAuthUId(), app.getAccessToken(), max_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT);
            timeLineTask.setListener(TakeOffTimelineFragment.this);
            timeLineTask.execute();
        }
    }

    //for TakeOff registration
    private void registerForTakeOff() {
        // The result reaches the same genericAsyncTaskOnSuccess and genericAsyncTaskOnError
        // callbacks as the timeline tasks.
        TakeOffRegisterTask registerTask = new TakeOffRegisterTask(mActivity, app.getAuthUId(), app.getAccessToken());
        registerTask.setListener(TakeOffTimelineFragment.this);
        registerTask.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Inside HomeActivity the shared ad container is emptied and hidden while this fragment is
        // attached; onDetach puts the banner back.
        if (activity instanceof HomeActivity) {
            if (JUFUtil.adsViewContainer != null) {
                JUFUtil.adsViewContainer.removeAllViews();
                JUFUtil.adsViewContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the action bar background and the list button filter, which actionBarColorBlue
        // changes, unless the activity is finishing.
        if(!getActivity().isFinishing()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.getJuActionBar().setBackgroundColor(0xffebebeb);
            ImageButton imgBtn = ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.img_list));
            imgBtn.clearColorFilter();
        }

        // Mirrors onAttach: the banner view goes back into the ad container, which is shown again
        // even when no banner view exists.
        if (JUFUtil.adsViewContainer != null) {
            if (JUFUtil.bannerAdView != null) {
                JUFUtil.adsViewContainer.removeAllViews();
                JUFUtil.adsViewContainer.addView(JUFUtil.bannerAdView);
            }
            JUFUtil.adsViewContainer.setVisibility(View.VISIBLE);
        }

        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
            isReceiverRegistered = false;
        }

    }

    @Override
    public void onDestroy() {
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }

    private void takePhoto() {
        // Determine Uri of camera image to  save.
        final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The capture target is a new file in the external storage root. Its Uri is kept in
        // sourceImageUri because the TAKE_PICTURE case crops that Uri and reads nothing from the
        // result intent.
        File file = new File(Environment.getExternalStorageDirectory(), ImageUtils.getImageName());
        sourceImageUri = Uri.fromFile(file);
        intent.putExtra("output", sourceImageUri);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("return-data", true);

        // Wrapped in a chooser so the user picks the camera app; the result returns with request
        // code TAKE_PICTURE.
        startActivityForResult(
                Intent.createChooser(intent, "Select a Camera Application"),
                TAKE_PICTURE);
    }

    // Allow user to select a photo from Gallery
    private void chooseImage() {
        Intent intent = new Intent();
        // Below KitKat ACTION_PICK is used. From KitKat on, ACTION_GET_CONTENT with an openable
        // category is used unless GALLERY_USE_OLD has been stored by onActivityResult.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_PICK);
        } else {
            final SharedPreferences prefs = mActivity.getSharedPreferences("GALLERY_FALLBACK_PREFERENCE", 0);
            boolean useOldGallery = prefs.getBoolean("GALLERY_USE_OLD", false);
            if (useOldGallery) {
                intent.setAction(Intent.ACTION_PICK);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
        }
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // Crops the file the camera was told to write, saved across recreation by
                    // onSaveInstanceState.
                    beginCrop(sourceImageUri);
                }
                break;
            case SELECT_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // When Const.switchToOldGallery is true the result becomes a retry:
                    // GALLERY_USE_OLD is stored, the flag cleared, and chooseImage reopens with
                    // ACTION_PICK. The returned data is ignored.
                    if (Const.switchToOldGallery) {
                        final SharedPreferences prefs = mActivity.getSharedPreferences("GALLERY_FALLBACK_PREFERENCE", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("GALLERY_USE_OLD", true);
                        editor.apply();
                        Const.switchToOldGallery = false;
                        chooseImage();
                    } else {
                        // The picked content Uri becomes the crop source.
                        sourceImageUri = data.getData();
                        beginCrop(sourceImageUri);
                    }
                }
                break;
            case AFTER_IMAGE_CROPPING:
                // handleCrop checks the result code itself, so a cancelled crop opens nothing.
                handleCrop(resultCode);
                break;
            case PHOTO_SEARCH:
                if (resultCode == Activity.RESULT_OK) {
                    // The search screen supplies the uuid, and the output Uri is built with the
                    // same SynoRa/<uuid>.jpeg rule as beginCrop. No crop runs; the caption extra
                    // goes to the compose screen.
                    uuid = data.getStringExtra("uuid");
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/SynoRa");
                    myDir.mkdirs();
                    String fname = uuid + ".jpeg";

                    outputImageUri = Uri.fromFile(new File(myDir, fname));

                    handleCrop(resultCode,data.getStringExtra("caption"));
                }
                break;
        }
    }

    //Perform a crop on the image that we have from source
    private void beginCrop(Uri source) {
        // A fresh uuid names the output file as "<uuid>.jpeg" under SynoRa. The uuid and
        // URIs are saved in onSaveInstanceState, so a result delivered after the activity is
        // recreated still finds them.
        uuid = UUID.randomUUID().toString();
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/SynoRa");
        myDir.mkdirs();
        String fname = uuid + ".jpeg";

        outputImageUri = Uri.fromFile(new File(myDir, fname));

        // The cropper gets a 1:1 aspect, a 1600 pixel cap on each side, and writes to
        // outputImageUri.
        Intent intent = new Intent(mActivity, CropImage.class);
        intent.setData(source);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("maxX", 1600);
        intent.putExtra("maxY", 1600);
        intent.putExtra("output", outputImageUri);
        startActivityForResult(intent, AFTER_IMAGE_CROPPING);
    }

    private void handleCrop(int resultCode) {
        // Only RESULT_OK opens compose, and only when no open is already in progress.
        if (resultCode == Activity.RESULT_OK) {
            if (!isImageLoadingStarted) {
                isImageLoadingStarted = true;
                openTakeOffComposeDialog();
            }
        }
    }

    private void handleCrop(int resultCode,String caption) {
        // Same guard as the one-argument form, but passes the photo-search caption through.
        if (resultCode == Activity.RESULT_OK) {
            if (!isImageLoadingStarted) {
                isImageLoadingStarted = true;
                openTakeOffComposeDialog(caption);
            }
        }
    }

    //Set the footer view displayed in listview when it reaches the bottom.
    // 1."newpost" - it displays a new picture frame using imageview.
    // 2."loading" - it displays a progressbar.
    public void setLoadingView(int resId) {
        // Inflated with no parent; the footer holds both the loading row and the new-post frame,
        // and the show, hide and replace methods toggle between them.
        footer = (ViewGroup) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);

        // An empty listener makes the footer consume its own taps, so they don't reach the list's
        // item click handler.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Both the frame and its text open the arc menu, which offers the same three ways to add a
        // post.
        footer.findViewById(R.id.takeoff_timeline_footer_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArcMenu.openMenu();
            }
        });

        footer.findViewById(R.id.takeoff_timeline_footer_linlayout_footertext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArcMenu.openMenu();
            }
        });

        JuTextView tvSchedule = (JuTextView) footer.findViewById(R.id.takeoff_timeline_footer_tv_schedule);
        tvSchedule.setFontName("Meta-Normal.otf");

        JuTextView tvScheduleHint = (JuTextView) footer.findViewById(R.id.takeoff_timeline_footer_tv_schedule_hint);
        tvScheduleHint.setFontName("Meta-Normal.otf");

        // Attached here, before setAdapter in onActivityCreated, so it is part of the list from
        // the first layout.
        mListView.addFooterView(footer);
    }

    //Dont display the footer view after loading has stopped
    public void hideFooterView() {
        // Hides both footer parts and clears isLoading, which lets onScroll start the next load.
        if (footer != null) {
            footer.findViewById(R.id.takeoff_timeline_footer_linlayout_loading).setVisibility(View.GONE);
            footer.findViewById(R.id.takeoff_timeline_footer_rellayout_newpost).setVisibility(View.GONE);
            isLoading = false;
        }
    }

    //Display the loading footer view while loading
    public void showFooterView() {
        // Shows the progress row and marks a load as in flight.
        if (footer != null) {
            footer.findViewById(R.id.takeoff_timeline_footer_linlayout_loading).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.takeoff_timeline_footer_rellayout_newpost).setVisibility(View.GONE);
            isLoading = true;
        }
    }

    //Display the footer view after reaching the end of list
    public void replaceFooterView() {
        // Shows the new-post frame but leaves isLoading unchanged, so once the end is reached
        // onScroll starts no more loads while isLoading is true.
        if (footer != null) {
            footer.findViewById(R.id.takeoff_timeline_footer_linlayout_loading).setVisibility(View.GONE);
            footer.findViewById(R.id.takeoff_timeline_footer_rellayout_newpost).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    //If we are at the end of the lis, an async task is executed to load more items
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so reaching the footer counts as the end.
        // With first=5, visible=4 and total=9, lastVisibleItem is 9 >= 9 and a load starts if none
        // is running.
        if (mListView.getAdapter() != null) {
            if (mListView.getAdapter().getCount() != 0) {
                final int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if ((lastVisibleItem >= totalItemCount)) {
                    if (!isLoading) {
                        showFooterView();
                        isLoading = true;
                        loadData();
                    }
                }
            }
        }
    }

    @Override
    public void loadData() {
        // Called from onScroll through the EndlessListViewListener interface; it loads from
        // max_timestamp.
        populateNextListData();
    }

    //Open the compose screen with the selected image
    private void openTakeOffComposeDialog() {
        try {
            // Opens only while the fragment is attached. Any exception, such as a null
            // outputImageUri, is logged through Mint instead of propagating.
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), TakeOffComposeActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("composeType", "new");
                mBundle.putString("uuid", uuid);
                mBundle.putString("outputImageUri", outputImageUri.toString());

                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.right_out);
                // Drops a queued delayed LOAD_PICTURE so a broadcast already received does not
                // open a second compose screen after this one.
                handler.removeMessages(LOAD_PICTURE);
                isImageLoadingStarted = false;
            }
        } catch (Exception e) {
            Mint.logException(e);
        }
    }

    /**
     * Same as the form above plus a caption extra; this form leaves any queued LOAD_PICTURE
     * messages in place.
     */
    private void openTakeOffComposeDialog(String caption) {
        try {
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), TakeOffComposeActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("composeType", "new");
                mBundle.putString("uuid", uuid);
                mBundle.putString("outputImageUri", outputImageUri.toString());
                mBundle.putString("caption",caption);

                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.grow_from_bottom, R.anim.right_out);
                isImageLoadingStarted = false;
            }
        } catch (Exception e) {
            Mint.logException(e);
        }
    }

    //Handles the results of the timeline, status and frequency tasks
    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        // Any success stops the refresh spinner and re-enables pulling, whichever task produced
        // it.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        //Add the header view the first time data is loaded
        if (!isHeaderAdded) {
            // The adapter is detached before addHeaderView and then set again. If addHeaderView
            // throws IllegalStateException, isHeaderAdded stays false and the next success
            // retries.
            try {
                mListView.setAdapter(null);
                mListView.addHeaderView(listHeader);
                isHeaderAdded = true;
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
            mListView.setAdapter(takeOffTimeLineAdapter);
            takeOffTimeLineAdapter.notifyDataSetChanged();
        }

        if (obj != null) {
            if (obj instanceof TakeOffTimeLineVo) {
                // The first timeline result stores takeoff_status; the tour opens only if
                // takeoff_tour was false, and that flag is then stored so later results skip it.
                if (!isAccessGiven) {
                    SharedPreferences prefs = mActivity.getSharedPreferences("CONFIGURATION", mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("takeoff_status", true);
                    editor.apply();
                    if (!isTourShown) {
                        Intent tourIntent = new Intent(mActivity, TourActivity.class);
                        tourIntent.putExtra("type", 3);
                        tourIntent.putExtra("fromsettings",false);
                        startActivity(tourIntent);

                        isTourShown = true;
                        editor = prefs.edit();
                        editor.putBoolean("takeoff_tour", true);
                        editor.apply();
                    }
                }
                mTimelineLayout.setVisibility(View.VISIBLE);

                mBottomLayout.setVisibility(View.VISIBLE);
                mStatusLockedLayout.setVisibility(View.GONE);
                mStatusRequestedLayout.setVisibility(View.GONE);

                // Storing false shows the bottom layout immediately the next time this view is
                // created for this user.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(app.getAuthUId(), false);
                editor.commit();

                restoreActionBar();
                final TakeOffTimeLineVo resultVo = (TakeOffTimeLineVo) obj;
                ArrayList<TakeOffTimeLineItemVo> data = new ArrayList<>();
                if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD) {
                    // A LOAD result with null posts changes neither the rows, the timestamps nor
                    // the footer.
                    if (resultVo.getPosts() != null) {
                        data.addAll(resultVo.getPosts());

                        takeOffTimeLineAdapter.updateData(data,-1);
                        // A null max timestamp marks the end of the list, so the footer switches
                        // to the new-post frame.
                        if(resultVo.getMaxTimestamp() != null){
                            setMaxTimestamp(resultVo.getMaxTimestamp());
                        } else {
                            isLastItemFetched = true;
                        }
                        if(resultVo.getMinTimestamp() != null){
                            setMinTimestamp(resultVo.getMinTimestamp());
                        }

                        if(isLastItemFetched){
                            replaceFooterView();
                        } else {
                            hideFooterView();
                        }
                    }
                } else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER) {
                    if(resultVo.getMaxTimestamp() != null){
                        setMaxTimestamp(resultVo.getMaxTimestamp());
                    }
                    if(resultVo.getMinTimestamp() != null){
                        setMinTimestamp(resultVo.getMinTimestamp());
                    }
                    data.addAll(resultVo.getPosts());
                    // Keeps the visible row still while rows are inserted above it: the first
                    // visible position and its pixel top are saved, updateData runs between
                    // setBlockLayoutChildren calls, and the position is shifted by the count it
                    // returns. For example, position 3 at top -20 with 5 rows added before it
                    // becomes setSelectionFromTop(8, -20).
                    int firstVisPos = mListView.getFirstVisiblePosition();
                    View firstVisView = mListView.getChildAt(0);
                    int firstVisTop = (firstVisView == null) ? 0 : firstVisView.getTop();
                    mListView.setBlockLayoutChildren(true);
                    int itemsAddedBeforeFirstVisible = takeOffTimeLineAdapter.updateData(data, 0);
                    mListView.setBlockLayoutChildren(false);
                    mListView.setSelectionFromTop(firstVisPos + itemsAddedBeforeFirstVisible, firstVisTop);
                } else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT) {
                    // Like LOAD, a null max timestamp ends paging; rows go through updateData with
                    // -1 as in the LOAD branch.
                    if(resultVo.getMaxTimestamp() != null){
                        setMaxTimestamp(resultVo.getMaxTimestamp());
                    } else {
                        isLastItemFetched = true;
                    }
                    if(resultVo.getMinTimestamp() != null){
                        setMinTimestamp(resultVo.getMinTimestamp());
                    }
                    data.addAll(resultVo.getPosts());
                    takeOffTimeLineAdapter.updateData(data,-1);
                    if(isLastItemFetched){
                        replaceFooterView();
                    } else {
                        hideFooterView();
                    }
                }

            } else if (obj instanceof TakeOffTimeLineVo.TakeOffLockedStatus) {

                final TakeOffTimeLineVo.TakeOffLockedStatus resultVo = (TakeOffTimeLineVo.TakeOffLockedStatus) obj;

                // Storing true keeps the bottom layout hidden the next time this view is created
                // for this user.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(app.getAuthUId(), true);
                editor.commit();

                // Status is compared case-insensitively; a value other than locked or requested
                // only updates the stored flag.
                if (resultVo.getStatus().equalsIgnoreCase("locked")) {
                    mTimelineLayout.setVisibility(View.GONE);
                    mStatusLockedLayout.setVisibility(View.VISIBLE);
                    mStatusRequestedLayout.setVisibility(View.GONE);

                    TextView tvQuestion = (TextView) mStatusLockedLayout.findViewById(R.id.takeoff_timeline_status_locked_tv_question);
                    Button btnRegister = (Button) mStatusLockedLayout.findViewById(R.id.takeoff_timeline_status_locked_btn_register);

                    tvQuestion.setText(resultVo.getQuestion());
                    btnRegister.setText(resultVo.getButton());

                    // The click listener is replaced on each locked result, so it uses the latest
                    // question and button text.
                    btnRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_QUESTION, resultVo.getQuestion(), "Clicks : "+resultVo.getButton(), null);
                            registerForTakeOff();
                        }
                    });

                    actionBarColorBlue();

                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_QUESTION, resultVo.getQuestion(), "Views", null);
                } else if (resultVo.getStatus().equalsIgnoreCase("requested")) {
                    mTimelineLayout.setVisibility(View.GONE);
                    mStatusLockedLayout.setVisibility(View.GONE);
                    mStatusRequestedLayout.setVisibility(View.VISIBLE);

                    actionBarColorBlue();

                    Button btnBack = (Button) mStatusRequestedLayout.findViewById(R.id.takeoff_timeline_status_requested_btn_back);

                    btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
                }

            } else {
                try {
                    // Any other result is read as a JSON string. frequency takes whatever value
                    // arrives, but it is stored only when positive: {"frequency":3} saves 3, while
                    // 0 leaves the preference as it was.
                    String result = (String) obj;
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("frequency")) {
                        frequency = jsonObject.getInt("frequency");
                        if (frequency > 0) {
                            SharedPreferences pref = mActivity.getSharedPreferences("CONFIGURATION", mActivity.MODE_PRIVATE);
                            pref.edit().putInt("later_frequency", frequency).apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Casts the host to HomeActivity and turns the bar blue with a white list button and title;
     * restoreActionBar reverses all three.
     */
    private void actionBarColorBlue() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.getJuActionBar().setBackgroundColor(getResources().getColor(R.color.blue));
        ImageButton imgBtn = ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.img_list));
        imgBtn.setColorFilter(getResources().getColor(R.color.white));
        TextView txtTitle  = (TextView)homeActivity.getJuActionBar().findViewById(R.id.txt_title);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Called for each timeline result, so the bar returns to its home colors once the timeline
     * replaces a status screen.
     */
    private void restoreActionBar() {
        // The action bar is not touched while detached or while the activity is finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.getJuActionBar().setBackgroundColor(getResources().getColor(R.color.home_top_bar));
            ImageButton imgBtn = ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.img_list));
            imgBtn.clearColorFilter();
            TextView txtTitle = (TextView) homeActivity.getJuActionBar().findViewById(R.id.txt_title);
            txtTitle.setTextColor(getResources().getColor(R.color.title_color));
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {
        // An error resolves the footer the same way as a success, so a failed next-page load
        // clears isLoading unless the end was already reached.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        if (isLastItemFetched) {
            replaceFooterView();
        } else {
            hideFooterView();
        }
    }

    @Override
    public void genericAsyncTaskOnPregress(Object obj) {
        // Progress only stops the spinner and re-enables pulling; it touches neither the footer
        // nor isLoading.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onProgressSelection(int frequency) {
        // Called as the slider moves: the value is saved to the preference at once and sent to the
        // server only when the slider is dismissed.
        this.frequency = frequency;
        freqChange = true;
        SharedPreferences pref = mActivity.getSharedPreferences("CONFIGURATION", mActivity.MODE_PRIVATE);
        pref.edit().putInt("later_frequency", frequency).apply();
    }

    private void setMaxTimestamp(long maxTimestamp) {
        // Keeps the largest timestamp seen, with -1 meaning unset. From 100, an input of 90 leaves
        // 100 and 120 sets 120.
        if (max_timestamp == -1) {
            max_timestamp = maxTimestamp;
        } else if (max_timestamp < maxTimestamp) {
            max_timestamp = maxTimestamp;
        }
    }

    private void setMinTimestamp(long minTimestamp) {
        // Keeps the smallest timestamp seen. The -1 check is needed because -1 means unset and
        // would otherwise win every comparison; from 100, an input of 90 sets 90.
        if (min_timestamp == -1) {
            min_timestamp = minTimestamp;
        } else if (min_timestamp > minTimestamp) {
            min_timestamp = minTimestamp;
        }
    }
}
