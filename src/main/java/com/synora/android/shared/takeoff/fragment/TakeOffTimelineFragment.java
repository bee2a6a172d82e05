/*
 * Shows a timeline of scheduled posts that TakeOffTimeLineTask fills in pages. Pull-to-refresh
 * fetches earlier posts and scrolling to the bottom fetches later ones. Every task reports back
 * through genericAsyncTaskOnSuccess, which treats a TakeOffTimeLineVo as a timeline page, split by
 * its loading type, and any other result as the JSON string of the frequency reply. max_timestamp
 * and min_timestamp hold the range loaded so far and supply the cursor for the next page, while
 * isLoading and isLastItemFetched decide whether a scroll may start a fetch. A settings popup
 * edits the posts-per-day frequency and an add button opens the compose screen once storage write
 * permission is granted.
 */
package com.synora.android.shared.takeoff.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.takeoff.adapter.TakeOffTimeLineAdapter;
import com.synora.android.shared.takeoff.task.TakeOffFrequencyTask;
import com.synora.android.shared.takeoff.task.TakeOffGetFrequencyTask;
import com.synora.android.shared.takeoff.task.TakeOffTimeLineTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineVo;
import com.synora.android.shared.util.Const;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.widget.BlockingListView;
import com.synora.android.v1.widget.SliderPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so that this one instance receives refresh, scroll,
 * async-task and slider callbacks, and is passed as the listener to every task it starts.
 */
public class TakeOffTimelineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener,
        GenericAsyncTaskListener,
        SliderPopup.SliderSelectionListerner {
    /**
     * Set to true when a scroll to the end starts a next-page fetch, and cleared by both the
     * success and the error callback, so that only one scroll-driven fetch runs at a time.
     */
    private boolean isLoading = false;
    /**
     * Becomes true when a LOAD or LOAD_NEXT result has posts but no max timestamp, which stops
     * onScroll from asking for more; only the full reload in onResume clears it.
     */
    private boolean isLastItemFetched = false;

    /**
     * Inflated in onActivityCreated but only attached to the list by the first successful task
     * result.
     */
    private View listHeader;
    /**
     * Loading footer built by setLoadingView; replaceFooterView and showFooterAndNewPostView
     * switch its spinner on and off.
     */
    private ViewGroup footer;
    /**
     * A list view whose child layout can be blocked while rows are inserted above the visible
     * ones.
     */
    private BlockingListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton imgBtnSettings;

    private FrameLayout mBottomLayout;
    private FrameLayout mTimelineLayout;
    private ImageView mAddPublishPost;

    private TakeOffTimeLineAdapter takeOffTimeLineAdapter;
    /**
     * Guards the one-time header insertion in genericAsyncTaskOnSuccess; it is set only after
     * addHeaderView returns without throwing.
     */
    private boolean isHeaderAdded = false;

    private UserProfileManager mUserProfileManager;
    private Synora mApp;

    private View timelineTint;
    Animation slideUp;
    Animation slideDown;

    /**
     * The "TakeOffPref" file, keyed by the current auth uid. A missing or true value means no
     * timeline result has yet been recorded for that account, and the publish bottom bar stays
     * hidden.
     */
    SharedPreferences sharedPref;

    /**
     * Posts per day, taken from the server reply, the "CONFIGURATION" preferences or the slider,
     * and sent back to the server when the popup closes.
     */
    private int frequency;
    /**
     * Built in setupListeners, which runs in onCreateView before onActivityCreated hands this
     * listener to the adapter. It reloads the whole list when the dialog is dismissed.
     */
    private DialogInterface.OnDismissListener dialogDismissListener;

    /**
     * -1 means no timestamp has arrived yet. After that the setters only widen the range until a
     * full reload resets both to -1.
     */
    private long max_timestamp = -1;
    private long min_timestamp = -1;

    /**
     * Set by a slider change and cleared again when the popup closes.
     */
    private boolean freqChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = Synora.getInstance();
        mUserProfileManager = UserProfileManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_take_off_timeline, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        // Colours the host action bar only when it is a HomeActivity; onDetach and
        // restoreActionBar set the bar's colour again later.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).mLayoutJuActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.instagram_actionbar_color));
        }

        setupSwipeLayout();

        mListView = (BlockingListView) rootView.findViewById(R.id.listView_take_off_timeline);
        imgBtnSettings = (ImageButton) rootView.findViewById(R.id.imgBtnSettings);

        mTimelineLayout = (FrameLayout) rootView.findViewById(R.id.layout_timeline);
        mBottomLayout = (FrameLayout) rootView.findViewById(R.id.layout_publish_bottom);
        mAddPublishPost = (ImageView) rootView.findViewById(R.id.image_add_publish_post);

        timelineTint = rootView.findViewById(R.id.view_timeline_tint);

        // These two animations move the tint overlay: slideUp runs when the settings popup opens
        // and slideDown when it closes.
        slideUp = AnimationUtils.loadAnimation(getActivity(), 2130968616);
        slideDown = AnimationUtils.loadAnimation(getActivity(), 2130968617);

        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the tint only after it has finished sliding down, so it stays visible
                // during the animation.
                timelineTint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        sharedPref = getActivity().getApplicationContext().getSharedPreferences("TakeOffPref", Context.MODE_PRIVATE);

        // The default of true hides the publish bar for an account with nothing recorded; the
        // first timeline result shows the bar and stores false.
        if (sharedPref.getBoolean(mUserProfileManager.getCurrentSelectedAuthUId(), true)) {
            mBottomLayout.setVisibility(View.GONE);
        }

        // setupListeners must run here, before onActivityCreated, so that dialogDismissListener
        // already exists when the adapter is built; the data fetch only reports back later,
        // through the task listener.
        setupListeners();
        initArcMenu();
        populateListWithData();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        boolean isPublishfirstTimeOpen = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isPublishFirstTimeOpen", true);
        if (isPublishfirstTimeOpen) {
            checkStoragePermission();
        }
    }

    private void scaleUpAnimatePublishPostbtn() {
        mAddPublishPost.setVisibility(View.VISIBLE);
        Animation scaleUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
        scaleUpAnimation.setStartOffset(100);
        mAddPublishPost.startAnimation(scaleUpAnimation);
    }

    /**
     * Shows the explanation dialog only when no rationale is due, and its OK button requests the
     * permission with code 111. When a rationale is due, nothing happens. When the permission is
     * already granted, the first-open flag is stored as false so later attaches skip this check.
     */
    void checkStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancel(getActivity().getString(R.string.permission_storage), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                111);
                    }
                });
                return;
            }
        } else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("isPublishFirstTimeOpen", false);
            editor.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 108: {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = settings.edit();

                editor.putBoolean("isPublishFirstTimeOpen", false);
                editor.commit();
            }
            break;
            case 109: {
                // grantResults is empty when the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openTakeOffComposeScreen();
                }
            }
            break;

            default: {
                // Any other request code is passed on to the base Fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is inflated with no parent here and is added to the list only when the first
        // result arrives.
        listHeader = getActivity().getLayoutInflater().inflate(R.layout.item_take_off_timeline_header, null);
        isHeaderAdded = false;
        // The footer is added before the adapter is set below.
        setLoadingView(R.layout.view_loading_layout);

        takeOffTimeLineAdapter = new TakeOffTimeLineAdapter(getActivity(), mListView, new ArrayList<TakeOffTimeLineItemVo>(), dialogDismissListener);
        mListView.setAdapter(takeOffTimeLineAdapter);

        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Clears the image of each row sent to the scrap heap, so a row waiting to be
                // reused no longer holds its drawable.
                TakeOffTimeLineAdapter.TakeOffTimeLineHolder row = (TakeOffTimeLineAdapter.TakeOffTimeLineHolder) view.getTag();
                row.timelineImageView.setImageDrawable(null);
            }
        });

        //get frequency
        TakeOffGetFrequencyTask takeOffGetFrequencyTask = new TakeOffGetFrequencyTask(getActivity());
        // The frequency reply comes back through genericAsyncTaskOnSuccess as a String, not a
        // TakeOffTimeLineVo.
        takeOffGetFrequencyTask.setListener(this);
        takeOffGetFrequencyTask.execute();
    }

    /*-----------------------------------------------------------------------------------*/
    /*-----------------------------------SWIPE TO REFRESH--------------------------------*/
    /*-----------------------------------------------------------------------------------*/

    private void setupSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.ju_blue,
                R.color.ju_orange,
                R.color.ju_blue,
                R.color.ju_orange);
    }

    @Override
    public void onRefresh() {
        populateEarlierListData();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /*-----------------------------------------------------------------------------------*/
    /*--------------------------------------LISTENERS------------------------------------*/
    /*-----------------------------------------------------------------------------------*/

    private void setupListeners() {
        // Reads the stored frequency, which defaults to 1, opens the slider with that value below
        // the settings button, and slides the tint in behind it.
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
                frequency = pref.getInt("later_frequency", 1);

                SliderPopup sliderPopup = new SliderPopup(getActivity(), frequency);

                sliderPopup.setAnimStyle(2);

                sliderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On close, posts the current frequency to the server. onProgressSelection
                        // may have changed that value while the popup was open.
                        timelineTint.startAnimation(slideDown);

                        TakeOffFrequencyTask frequencyTask = new TakeOffFrequencyTask(getActivity(), mUserProfileManager.getCurrentSelectedAuthUId(), mUserProfileManager.getAccessToken(), frequency);
                        frequencyTask.execute();

                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SETTINGS, "Post Per Day : " + frequency);
                        if (freqChange) {
                            freqChange = false;
                        }
                    }
                });

                timelineTint.setVisibility(View.VISIBLE);
                timelineTint.startAnimation(slideUp);
                sliderPopup.setSliderSelectionListerner(TakeOffTimelineFragment.this);
                sliderPopup.show(imgBtnSettings, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_SETTINGS, "Button Clicked");
            }
        });

        // Reloads the full list, without a cursor, whenever a dialog that receives this listener
        // is dismissed.
        dialogDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                populateListWithData();
            }
        };

        mListView.setOnScrollListener(this);
    }

    @Override
    public void onResume() {
        if (Const.refreshTimeline || Const.postAdded) {
            Const.refreshTimeline = false;
            Const.postAdded = false;
            isLastItemFetched = false;
            max_timestamp = -1;
            min_timestamp = -1;
            takeOffTimeLineAdapter.clearData();
            showFooterAndNewPostView();
            populateListWithData();
        }

        // Replays the add button's scale-up on each resume while the publish bar is shown.
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            scaleUpAnimatePublishPostbtn();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_TAKEOFF");
    }

    private void initArcMenu() {
        // Starts invisible; scaleUpAnimatePublishPostbtn makes it visible when the bar appears.
        mAddPublishPost.setVisibility(View.INVISIBLE);
        mAddPublishPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON, "Button Clicked");
                // Without write permission, the dialog's OK button requests it with code 109, so a
                // grant then opens the compose screen through onRequestPermissionsResult.
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    showMessageOKCancel(getActivity().getString(R.string.permission_storage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    109);
                        }
                    });
                } else {
                    openTakeOffComposeScreen();
                }
            }
        });
    }


    /**
     * Has only an OK button, so dismissing the dialog any other way makes no permission request.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }


    /**
     * Starts a fetch with no cursor; its result arrives in genericAsyncTaskOnSuccess.
     */
    private void populateListWithData() {
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity());
            timeLineTask.setListener(this);
            timeLineTask.execute();
    }

    /**
     * Uses min_timestamp as the cursor once a page has set it, and otherwise the current time in
     * milliseconds, so a pull before any load asks for posts earlier than now.
     */
    private void populateEarlierListData() {
        if(min_timestamp != -1){
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), min_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }else{
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), System.currentTimeMillis(), TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }
    }

    /**
     * Does nothing until some result has set max_timestamp, because a LOAD_NEXT fetch needs a
     * cursor.
     */
    private void populateNextListData() {
        if(max_timestamp != -1){
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), max_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Gives the action bar back its light grey background and clears the compose icon filter,
     * unless the host activity is finishing or is not a HomeActivity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(!getActivity().isFinishing() && getActivity() instanceof  HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.getJuActionBar().setBackgroundColor(0xffebebeb);
            ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.imgBtnCompose)).clearColorFilter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The footer is inflated with no parent and given its own click listener, so taps on it are
     * consumed there. Two of its children pulse the add button with the focus animation to point
     * the user at it.
     */
    public void setLoadingView(int resId) {
        footer = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prevent clicks on list footer
            }
        });

        footer.findViewById(2131625101).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation focusAnim = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.focus_anim);
                mAddPublishPost.startAnimation(focusAnim);
            }
        });

        footer.findViewById(R.id.instagram_schedule_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation focusAnim = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.focus_anim);
                mAddPublishPost.startAnimation(focusAnim);
            }
        });
        mListView.addFooterView(footer);
    }

    /**
     * Hides the spinner but keeps the scheduled-item layout visible. The null check covers calls
     * made before setLoadingView has run.
     */
    public void replaceFooterView() {
        if (footer != null) {
            footer.findViewById(R.id.loading_view_gif).setVisibility(View.GONE);
            footer.findViewById(R.id.scheduled_item_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner again together with the scheduled layout, before a fetch.
     */
    public void showFooterAndNewPostView() {
        if (footer != null) {
            footer.findViewById(R.id.loading_view_gif).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.scheduled_item_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int visibleItem, int visibleItemCount, int totalItemCount) {
        if (mListView.getAdapter() != null && mListView.getAdapter().getCount() != 0 && (visibleItem + visibleItemCount >= totalItemCount)) {
            if (!isLoading && !isLastItemFetched) {
                showFooterAndNewPostView();

                isLoading = true;
                loadData();
            }
        }
    }

    /**
     * Public entry point for a next-page load; it delegates to populateNextListData.
     */
    public void loadData() {
        populateNextListData();
    }

    /**
     * isAdded guards calls that arrive after a permission result when the fragment may have gone.
     * The post is new, for the current account only, with empty text and tags and the current
     * date, and any exception is swallowed.
     */
    private void openTakeOffComposeScreen() {
        try {
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), ComposeActivity.class);
                List<String> authUids = new ArrayList<>();
                authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
                PublishPost post = PublishPost.newInstanceFromTimeline("", PublishPost.ComposeType.NEW, "", new ArrayList<>(), PublishPost.PostType.AUTO, new Date(), authUids, null, PublishPost.Source.TIMELINE);
                mIntent.putExtra(PublishPost.class.getSimpleName(), post);
                startActivity(mIntent);
                getActivity().overridePendingTransition(2130968619, R.anim.run_out_left);
            }
        } catch (Exception e) {

        }
    }

    /*-----------------------------------------------------------------------------------*/
    /*---------------------------------GENERIC CALLBACKS---------------------------------*/
    /*-----------------------------------------------------------------------------------*/

    @Override
    public void genericAsyncTaskOnSuccess(Object result) {
        // Results that arrive after the fragment is detached are dropped without resetting any
        // state.
        if (isAdded()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            if (!isHeaderAdded) {
                try {
                    // The adapter is removed before addHeaderView and set again afterwards. If
                    // adding the header throws, isHeaderAdded stays false and the next result
                    // tries again.
                    mListView.setAdapter(null);
                    mListView.addHeaderView(listHeader);
                    isHeaderAdded = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mListView.setAdapter(takeOffTimeLineAdapter);
                takeOffTimeLineAdapter.notifyDataSetChanged();
            }
            if (result != null) {
                // Any timeline page reveals the timeline and the publish bar and records false for
                // this account, so the next onCreateView keeps the bar visible from the start.
                if (result instanceof TakeOffTimeLineVo) {
                    mTimelineLayout.setVisibility(View.VISIBLE);
                    if (mBottomLayout.getVisibility() == View.GONE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        scaleUpAnimatePublishPostbtn();
                    }

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(mUserProfileManager.getCurrentSelectedAuthUId(), false);
                    editor.commit();

                    restoreActionBar();

                    TakeOffTimeLineVo resultVo = (TakeOffTimeLineVo) result;
                    ArrayList<TakeOffTimeLineItemVo> data = new ArrayList<>();
                    // A full load passes position -1, like LOAD_NEXT, while LOAD_EARLIER passes 0.
                    // A missing max timestamp means there is no later page.
                    if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD) {
                        if (resultVo.getPosts() != null) {
                            data.addAll(resultVo.getPosts());
                            takeOffTimeLineAdapter.updateData(data,-1);
                            if(resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            }else{
                                isLastItemFetched = true;
                            }
                            if(resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }
                            replaceFooterView();
                        }
                    }else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER) {
                        if(resultVo.getPosts() != null) {
                            if(resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            }
                            if(resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }

                            data.addAll(resultVo.getPosts());
                            // keep the current scroll position while items are inserted above it
                            final int firstVisPos = mListView.getFirstVisiblePosition();
                            View firstVisView = mListView.getChildAt(0);
                            int firstVisTop = (firstVisView != null) ? firstVisView.getTop() : 0;
                            // Blocking layout around updateData stops the list from laying out
                            // rows in between. For example, if row 4 sits at top -20 and 3 items
                            // are added before it, the list selects row 7 at -20, so the same row
                            // stays in place.
                            mListView.setBlockLayoutChildren(true);
                            int itemsAddedBeforeFirstVisible = takeOffTimeLineAdapter.updateData(data, 0);
                            mListView.setBlockLayoutChildren(false);
                            mListView.setSelectionFromTop(
                                    firstVisPos + itemsAddedBeforeFirstVisible,
                                    firstVisTop);
                        }
                    }else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT) {
                        if(resultVo.getPosts() != null) {
                            if(resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            }else{
                                isLastItemFetched = true;
                            }
                            if(resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }

                            data.addAll(resultVo.getPosts());
                            takeOffTimeLineAdapter.updateData(data,-1);
                            replaceFooterView();
                        }
                    }
                } else {
                    // Takeoff frequency response
                    try {
                        JSONObject jsonObject = new JSONObject((String)result);
                        if(jsonObject.has("frequency")){
                            frequency = jsonObject.getInt("frequency");
                            if(frequency > 0){
                                if(getActivity() == null){
                                    return;
                                }
                                SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
                                pref.edit().putInt("later_frequency",frequency).apply();
                            }
                        }
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                    }
                }
            }

            // Cleared for every result handled while the fragment is added, including the
            // frequency reply.
            isLoading = false;
        }
    }

    /**
     * Sets the heading colour and a white title on a HomeActivity action bar, but not while the
     * activity is finishing.
     */
    private void restoreActionBar() {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.getJuActionBar().setBackgroundColor(getResources().getColor(R.color.joouve_heading_color));
            ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.imgBtnCompose)).clearColorFilter();
            ((TextView) homeActivity.getJuActionBar().findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.ju_white));
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object errorResult) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);

        isLoading = false;
    }

    @Override
    public void genericAsyncTaskOnProgress(String message, String title) {
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onProgressSelection(int change) {
        frequency = change;
        freqChange = true;
        SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putInt("later_frequency",frequency).apply();
    }

    /**
     * Only ever raises the stored value; -1 accepts the first value. For example, 500 then 400
     * keeps 500, and a later 600 replaces it.
     */
    private void setMaxTimestamp(long maxTimestamp){
        if(max_timestamp == -1){
            max_timestamp = maxTimestamp;
        }else if(max_timestamp < maxTimestamp){
            max_timestamp = maxTimestamp;
        }
    }

    /**
     * Only ever lowers the stored value. The -1 check is needed because -1 is below every real
     * timestamp and would otherwise never be replaced; for example, -1, then 900, then 700 stores
     * 700.
     */
    private void setMinTimestamp(long minTimestamp){
        if(min_timestamp == -1){
            min_timestamp = minTimestamp;
        }else if(min_timestamp > minTimestamp){
            min_timestamp = minTimestamp;
        }
    }
}
