/*
 * Shows a paged list of queued posts for the selected account and lets the user set how many posts
 * go out per day and start a new post. TakeOffTimeLineTask loads pages in three ways: a first load
 * with no cursor, earlier items on pull-to-refresh using min_timestamp, and next items when
 * scrolling hits the end using max_timestamp. Results from the timeline tasks and from
 * TakeOffGetFrequencyTask all come back through genericAsyncTaskOnSuccess, which widens the two
 * timestamp cursors and updates the adapter, the footer and the header. onCreateView starts the
 * first load, and onActivityCreated then builds the adapter, header and footer that those
 * callbacks use. isLoading and isLastItemFetched gate paging, and refreshList or the static Const
 * flags checked in onResume reset it.
 */
package com.synora.android.shared.takeoff.twitter.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.synora.android.shared.takeoff.task.TakeOffFrequencyTask;
import com.synora.android.shared.takeoff.task.TakeOffGetFrequencyTask;
import com.synora.android.shared.takeoff.task.TakeOffTimeLineTask;
import com.synora.android.shared.takeoff.twitter.adapter.TwitterTimelineAdapter;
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

public class TwitterTimelineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, TwitterPostDialogFragment.Listener, GenericAsyncTaskListener, SliderPopup.SliderSelectionListerner {

    /**
     * BlockingListView whose child layout is frozen with setBlockLayoutChildren while earlier
     * items are inserted, so the visible rows do not jump.
     */
    private BlockingListView mListView;
    private UserProfileManager mUserProfileManager;
    private ImageButton imgBtnSettings;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in setupListeners during onCreateView and handed to the adapter in
     * onActivityCreated, so setupListeners must run first; a dismiss reloads the timeline.
     */
    private DialogInterface.OnDismissListener dialogDismissListener;
    private TwitterTimelineAdapter twitterTimelineAdapter;
    /**
     * Single footer holding both a loading view and an end-of-queue view, toggled by
     * replaceFooterView and showFooterAndNewPostView.
     */
    private ViewGroup footer;
    /**
     * Set when a scroll to the end starts a next-page load and cleared on success or error, so one
     * end-of-list reach starts only one request.
     */
    private boolean isLoading = false;
    /**
     * Set when a LOAD or LOAD_NEXT result carries no max timestamp, which stops onScroll from
     * paging further until a reset.
     */
    private boolean isLastItemFetched = false;
    /**
     * The header is added on the first successful result only; it stays false if adding it throws,
     * so the next result tries again.
     */
    private boolean isHeaderAdded = false;
    private View listHeader;
    private ImageView mAddPublishPost;
    /**
     * -1 means no cursor yet; otherwise the largest max timestamp seen, used as the LOAD_NEXT
     * cursor.
     */
    private long max_timestamp = -1;
    /**
     * -1 means no cursor yet; otherwise the smallest min timestamp seen, used as the LOAD_EARLIER
     * cursor.
     */
    private long min_timestamp = -1;
    private FrameLayout mTimelineLayout, mBottomLayout;
    private View timelineTint;
    private Animation slideDown, slideUp;
    /**
     * Posts-per-day value shared by the slider popup, the "CONFIGURATION" preferences and the task
     * that sends it to the server.
     */
    private int frequency;
    /**
     * "TakeOffPref" store holding one boolean per account uid: true (the default) keeps the bottom
     * layout hidden until a timeline result stores false.
     */
    SharedPreferences sharedPref;
    /**
     * Set by a slider selection and cleared when the popup is dismissed.
     */
    private boolean freqChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserProfileManager = UserProfileManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_twitter_timeline, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_swipe_container);
        // Recolours the host's action bar while this screen is open; onDetach and restoreActionBar
        // set it back.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).mLayoutJuActionBar.setBackgroundColor(getActivity().getResources().getColor(R.color.ju_blue_02));
        setupSwipeLayout();
        mListView = (BlockingListView) rootView.findViewById(R.id.timelineList);
        imgBtnSettings = (ImageButton) rootView.findViewById(R.id.img_btn_settings);
        mTimelineLayout = (FrameLayout) rootView.findViewById(R.id.list_container);
        mBottomLayout = (FrameLayout) rootView.findViewById(R.id.bottom_container);
        mAddPublishPost = (ImageView) rootView.findViewById(R.id.add_publish_post);
        timelineTint = rootView.findViewById(R.id.timelineTint);
        slideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);
        // The tint is hidden only when the slide-down ends, so it stays visible while it animates
        // out.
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


        sharedPref = getActivity().getApplicationContext().getSharedPreferences("TakeOffPref", Context.MODE_PRIVATE);
        // Accounts with no stored flag get true, so the bottom layout stays hidden until their
        // first timeline result arrives.
        if (sharedPref.getBoolean(mUserProfileManager.getCurrentSelectedAuthUId(), true)) {
            mBottomLayout.setVisibility(View.GONE);
        }
        setupListeners();
        // Must run after the visibility check above, because initArcMenu animates the add button
        // in only when the bottom layout is already visible.
        initArcMenu();
        //Fill list with data
        populateListWithData();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated here but added to the list only in genericAsyncTaskOnSuccess.
        listHeader = getActivity().getLayoutInflater().inflate(R.layout.view_timeline_header, null);
        // The footer is added to the list before the adapter is set on it.
        setLoadingView(R.layout.loading_list_item);
        twitterTimelineAdapter = new TwitterTimelineAdapter(getActivity(), mListView, new ArrayList<TakeOffTimeLineItemVo>(), dialogDismissListener);
        twitterTimelineAdapter.setTwitterListener(this);
        mListView.setAdapter(twitterTimelineAdapter);
        // Clears each row's image as the row goes to the scrap heap, so a reused row never shows
        // the previous post's image.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                TwitterTimelineAdapter.TwitterTimeLineHolder row = (TwitterTimelineAdapter.TwitterTimeLineHolder) view.getTag();
                row.timelineImageView.setImageDrawable(null);
            }
        });
        // Fetches the saved frequency; the result comes back as a JSON string to
        // genericAsyncTaskOnSuccess.
        TakeOffGetFrequencyTask takeOffGetFrequencyTask = new TakeOffGetFrequencyTask(getActivity());
        takeOffGetFrequencyTask.setListener(this);
        takeOffGetFrequencyTask.execute();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ask for storage permission on the first open
        boolean isPublishFirstTimeOpen = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isPublishFirstTimeOpen", true);
        if (isPublishFirstTimeOpen) {
            checkStoragePermission();
        }
    }

    /**
     * Shows a rationale and requests storage access with request code 106 when it is not granted;
     * if it is already granted, it clears the first-open flag at once.
     */
    void checkStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {

            showMessageOKCancel(getActivity().getString(R.string.permission_access_storage_rationale2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Code 106 is handled in onRequestPermissionsResult, which clears the
                            // first-open flag whatever the user chose.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    106);
                        }
                    });


        } else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isPublishFirstTimeOpen", false);
            editor.commit();
        }
    }

    /**
     * Shows the message with only an OK button, which runs okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[]permissions, int[]grantResults) {
        // 107 comes from the add-post button and opens the compose screen only when the first
        // grant result is granted; 112 is passed on to the TwitterPostDialogFragment found by tag;
        // 106 comes from the first-open check.
        switch(requestCode){
            case 107:
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    openTakeOffComposeScreen();
                }
                break;
            case 112:
                Fragment prev = getFragmentManager()
                        .findFragmentByTag("TwitterPostDialogFragment");
                // Forwarded only when a fragment with that tag exists and is a
                // TwitterPostDialogFragment.
                if (prev != null && prev instanceof TwitterPostDialogFragment)
                    prev.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            case 106:
                //If user accept, then set isPublishFirstTimeOpen to false.If not then also set it to false else it will keep on showing dialog for accepting permission.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isPublishFirstTimeOpen", false);
                editor.commit();
                break;

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    private void setupSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Color schemes
        mSwipeRefreshLayout.setColorSchemeResources(R.color.ju_blue_01, R.color.ju_green,
                R.color.ju_blue_01, R.color.ju_green);
    }

    /**
     * Pull-to-refresh loads posts earlier than the oldest one shown.
     */
    @Override
    public void onRefresh() {
        populateEarlierListData();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void setupListeners() {

        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //getting the frequency from the preference
                SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
                // A stored frequency is shown in the slider, with 1 when none is stored.
                frequency = pref.getInt("later_frequency", 1);
                SliderPopup sliderPopup = new SliderPopup(getActivity(), frequency);
                sliderPopup.setAnimStyle(2);
                // On dismiss the tint slides away and the current frequency, possibly changed by
                // onProgressSelection, is sent to the server and tracked.
                sliderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        timelineTint.startAnimation(slideDown);
                        // This task gets no listener, so its outcome never reaches
                        // genericAsyncTaskOnSuccess.
                        TakeOffFrequencyTask frequencyTask = new TakeOffFrequencyTask(getActivity(),
                                mUserProfileManager.getCurrentSelectedAuthUId(), mUserProfileManager.getAccessToken(), frequency);
                        frequencyTask.execute();
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SETTINGS,
                                "Post Per Day : " + frequency); // Post Per Day : freq
                        if (freqChange) {
                            freqChange = false;
                        }
                    }
                });
                // The tint is shown and slides up behind the popup, and the dismiss handler slides
                // it down again.
                timelineTint.setVisibility(View.VISIBLE);
                timelineTint.startAnimation(slideUp);

                // Slider moves reach onProgressSelection before dismiss, so the dismiss handler
                // sends the latest value.
                sliderPopup.setSliderSelectionListerner(TwitterTimelineFragment.this);
                sliderPopup.show(imgBtnSettings, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SETTINGS,
                        "Button Clicked"); // Button Clicked
            }
        });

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
        // The static Const flags are raised outside this fragment; when either is set, both are
        // cleared, paging state is reset and the list reloads from scratch.
        if (Const.refreshTimeline || Const.postAdded) {
            Const.refreshTimeline = false;
            Const.postAdded = false;
            isLastItemFetched = false;
            max_timestamp = -1;
            min_timestamp = -1;
            // The adapter exists here because onActivityCreated runs before onResume.
            twitterTimelineAdapter.clearData();
            showFooterAndNewPostView();
            populateListWithData();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_TAKEOFF");
    }

    private void initArcMenu() {
        /**
         * The add post button stays hidden until the bottom layout is shown.
         */
        mAddPublishPost.setVisibility(View.INVISIBLE);
        mAddPublishPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_ADD_POST_BUTTON, "Button Clicked"); // press add Post button
                // Without storage access, a rationale is shown and the request uses code 107,
                // whose grant opens the compose screen from onRequestPermissionsResult.
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(v.getContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {

                    showMessageOKCancel(getActivity().getString(R.string.permission_access_storage_rationale2),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            107);
                                }
                            });
                } else {
                    openTakeOffComposeScreen();

                }
            }
        });

        // When the bottom layout is still hidden, genericAsyncTaskOnSuccess shows it and runs this
        // animation on the first timeline result.
        if (mBottomLayout.getVisibility() == View.VISIBLE){
            scaleUpAnimatePublishPostbtn();
        }
    }

    /**
     * Makes the add button visible and scales it in after a 100 ms delay.
     */
    private void scaleUpAnimatePublishPostbtn() {
        mAddPublishPost.setVisibility(View.VISIBLE);
        Animation scaleUpAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.scale_up_100_publish_btn);
        scaleUpAnimation.setStartOffset(100);
        mAddPublishPost.startAnimation(scaleUpAnimation);
    }

    /**
     * Uses the task constructor with no cursor, whose result has type LOAD.
     */
    private void populateListWithData() {
        TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity());
        timeLineTask.setListener(this);
        timeLineTask.execute();
    }

    /**
     * With no cursor yet the current time is used, so a refresh before any load asks for
     * everything older than now; otherwise it asks for posts before the oldest one seen.
     */
    private void populateEarlierListData() {

        if (min_timestamp != -1) {

            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), min_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        } else {
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), System.currentTimeMillis(), TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }
    }

    /**
     * Does nothing while max_timestamp is still -1.
     */
    private void populateNextListData() {

        if (max_timestamp != -1) {
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), max_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unless the activity is finishing, resets the action bar to a fixed grey and clears the
        // option icon's colour filter.
        if (!getActivity().isFinishing() && getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.getJuActionBar().setBackgroundColor(Color.parseColor("#EBEBEB"));
            ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.ibtn_activity_option)).clearColorFilter();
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


    public void setLoadingView(int resId) {
        // Inflates the given layout as the list footer; the empty click handler makes the footer
        // take taps itself.
        footer = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both end-of-queue hints only blink the add-post button to draw attention to it.
        footer.findViewById(R.id.add_post_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation focusAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                mAddPublishPost.startAnimation(focusAnim);
            }
        });
        footer.findViewById(R.id.open_timeline_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation focusAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_anim);
                mAddPublishPost.startAnimation(focusAnim);
            }
        });
        TextView addPostTitle = (TextView) footer.findViewById(R.id.add_post_title);
        addPostTitle.setText(R.string.takeoff_twitter_end_of_queue_add_post_title);
        TextView openTimelineTitle = (TextView) footer.findViewById(R.id.open_timeline_title);
        openTimelineTitle.setText(R.string.takeoff_twitter_end_of_queue_open_timeline_title);
        mListView.addFooterView(footer);

    }

    /**
     * Hides the loading part and shows the end-of-queue part; it is called after LOAD and
     * LOAD_NEXT results.
     */
    public void replaceFooterView() {
        if (footer != null) {
            footer.findViewById(R.id.loadingView).setVisibility(View.GONE);
            footer.findViewById(R.id.endOfQueueView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows both parts while a next page is loading.
     */
    public void showFooterAndNewPostView() {
        if (footer != null) {
            footer.findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.endOfQueueView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to page while no adapter is set or it reports no rows.
        if (mListView.getAdapter() == null || mListView.getAdapter().getCount() == 0) {
            return;
        }

        // load the next page once the end of the list is reached
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount && !isLoading && !isLastItemFetched) {
            showFooterAndNewPostView();
            isLoading = true;
            loadData();
        }
    }

    public void loadData() {
        populateNextListData();
    }

    /**
     * Opens the composer with an empty timeline post for the current account, passed as an extra
     * keyed by PublishPost's simple class name; any exception is logged to Crashlytics instead of
     * thrown.
     */
    private void openTakeOffComposeScreen() {
        try {
            // Skips the launch when the fragment is no longer attached, since it needs
            // getActivity.
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), ComposeActivity.class);
                List<String> authUids = new ArrayList<>();
                authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
                PublishPost post = PublishPost.newInstanceFromTimeline("", PublishPost.ComposeType.NEW, "", new ArrayList<>(), PublishPost.PostType.AUTO, new Date(), authUids, null, PublishPost.Source.TIMELINE);
                mIntent.putExtra(PublishPost.class.getSimpleName(), post);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.pull_up_traslate_anim);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        // Results that arrive after the fragment is detached are ignored entirely.
        if (isAdded()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);

            if (!isHeaderAdded) {
                try {
                    // The adapter is taken off before the header is added and then set back; an
                    // IllegalStateException from adding is only printed, and isHeaderAdded then
                    // stays false.
                    mListView.setAdapter(null);
                    mListView.addHeaderView(listHeader);
                    isHeaderAdded = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mListView.setAdapter(twitterTimelineAdapter);
                twitterTimelineAdapter.notifyDataSetChanged();
            }
            // Only the timeline tasks and the get-frequency task report here; timeline results are
            // TakeOffTimeLineVo, and anything else is read as the frequency task's JSON string.
            if(obj != null) {
                if(obj instanceof TakeOffTimeLineVo){
                    mTimelineLayout.setVisibility(View.VISIBLE);
                    // The first timeline result reveals the bottom layout and animates the add
                    // button in.
                    if (mBottomLayout.getVisibility() == View.GONE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        scaleUpAnimatePublishPostbtn();
                    }
                    // To maintain the visibility of the bottom button.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Writes false for this account so the next onCreateView leaves the bottom
                    // layout visible.
                    editor.putBoolean(mUserProfileManager.getCurrentSelectedAuthUId(), false);
                    editor.commit();
                    restoreActionBar();

                    TakeOffTimeLineVo resultVo = (TakeOffTimeLineVo) obj;
                    ArrayList<TakeOffTimeLineItemVo> data = new ArrayList<>();
                    // LOAD and LOAD_NEXT pass -1 to updateData and refresh the footer;
                    // LOAD_EARLIER passes 0 and uses the returned count to keep the scroll
                    // position.
                    if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD) {
                        if (resultVo.getPosts() != null) {
                            data.addAll(resultVo.getPosts());
                            twitterTimelineAdapter.updateData(data, -1);

                            if (resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            } else {
                                // No max timestamp means no further page exists, which stops
                                // onScroll from requesting more.
                                isLastItemFetched = true;
                            }

                            if (resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }
                            replaceFooterView();
                        }
                    } else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER) {
                        if (resultVo.getPosts() != null) {

                            if (resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            }

                            if (resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }
                            data.addAll(resultVo.getPosts());

                            // Records the first visible row and its pixel offset before the
                            // insert; the insert runs with layout blocked, and the row is then
                            // moved down by the number of items added above it.
                            int firstVisPos = mListView.getFirstVisiblePosition();
                            View firstVisView = mListView.getChildAt(0);
                            int i = firstVisView != null ? firstVisView.getTop() : 0;
                            mListView.setBlockLayoutChildren(true);
                            int itemsAddedBeforeFirstVisible = twitterTimelineAdapter.updateData(data, 0);
                            mListView.setBlockLayoutChildren(false);
                            // Example: first visible position 3 at offset -20 with 5 items
                            // inserted before it gives setSelectionFromTop(8, -20), so the same
                            // row stays in place.
                            mListView.setSelectionFromTop(firstVisPos + itemsAddedBeforeFirstVisible, i);
                        }
                    } else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT) {

                        if (resultVo.getPosts() != null) {
                            if (resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            } else {
                                // Same end-of-data rule as LOAD; LOAD_EARLIER never sets this
                                // flag.
                                isLastItemFetched = true;
                            }

                            if (resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }
                            data.addAll(resultVo.getPosts());
                            twitterTimelineAdapter.updateData(data, -1);
                            replaceFooterView();
                        }
                    }
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject((String)obj);
                        // Only a positive frequency is stored; a zero or negative value leaves the
                        // saved preference unchanged.
                        if (jsonObject.has("frequency")) {
                            frequency = jsonObject.getInt("frequency");
                            if (frequency > 0) {
                                if (getActivity() == null)
                                    return;
                                SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
                                pref.edit().putInt("later_frequency", frequency).apply();
                            }
                        }
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                    }
                }
            }
            // Cleared after every result handled here, so the next scroll to the end can request
            // again.
            isLoading = false;
        }
    }

    /**
     * Switches the action bar to a white background with dark title text, but only for a
     * HomeActivity host that is not finishing.
     */
    private void restoreActionBar() {
        if (getActivity() != null && getActivity() instanceof HomeActivity && !getActivity().isFinishing()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.getJuActionBar().setBackgroundColor(getResources().getColor(R.color.ju_white));
            ((ImageButton) homeActivity.getJuActionBar().findViewById(R.id.ibtn_activity_option)).clearColorFilter();
            ((TextView) homeActivity.getJuActionBar().findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.ju_text_33));
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        isLoading = false;
    }

    @Override
    public void genericAsyncTaskOnProgress(String asyncTaskName, String data) {
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onProgressSelection(int frequency) {
        this.frequency = frequency;
        freqChange = true;
        SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        pref.edit().putInt("later_frequency", frequency).apply();
    }

    /**
     * Keeps the largest value seen, and -1 is replaced by the first one; e.g. 1000 stays 1000 for
     * 900 and becomes 1200 for 1200.
     */
    private void setMaxTimestamp(long maxTimestamp) {

        if (max_timestamp == -1) {
            max_timestamp = maxTimestamp;
        } else if (max_timestamp < maxTimestamp) {
            max_timestamp = maxTimestamp;
        }
    }

    /**
     * Keeps the smallest value seen, and -1 is replaced by the first one; e.g. 500 becomes 400 for
     * 400 and stays 500 for 600.
     */
    private void setMinTimestamp(long minTimestamp) {

        if (min_timestamp == -1) {
            min_timestamp = minTimestamp;
        } else if (min_timestamp > minTimestamp) {
            min_timestamp = minTimestamp;
        }
    }

    @Override
    public void refreshList() {
        isLastItemFetched = false;
        max_timestamp = -1;
        min_timestamp = -1;
        twitterTimelineAdapter.clearData();
        populateListWithData();
    }
}
