/*
 * Shows a paged timeline of posts for the currently selected account, fetched through
 * TakeOffTimeLineTask and fed into a FacebookTimelineAdapter inside a BlockingListView. The first
 * page loads when the view is built. Pulling to refresh asks for items before min_timestamp, and
 * scrolling to the bottom asks for items after max_timestamp; these bounds and the isLoading and
 * isLastItemFetched flags are shared across all paths. Each task reports back through
 * genericAsyncTaskOnSuccess, which tells timeline results apart from the JSON string that carries
 * the posting frequency. A settings popup edits that frequency, and an add button opens
 * ComposeActivity after a storage-permission check.
 */
package com.synora.android.shared.takeoff.facebook.fragment;

import android.Manifest;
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
import com.synora.android.shared.takeoff.facebook.adapter.FacebookTimelineAdapter;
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

public class FacebookTimelineFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, FacebookPostDialogFragment.Listener,
        GenericAsyncTaskListener, SliderPopup.SliderSelectionListerner {
    private UserProfileManager mUserProfileManager;
    private BlockingListView mListView;
    private FacebookTimelineAdapter facebookTimelineAdapter;
    /**
     * Set when a bottom-of-list load starts and cleared by the success or error callback, so
     * onScroll does not fire repeated requests while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Becomes true when a LOAD or LOAD_NEXT result carries no max timestamp, which stops bottom
     * paging until onResume or refreshList resets it.
     */
    private boolean isLastItemFetched = false;
    /**
     * Guards listHeader so it is added to the list once, on the first successful callback.
     */
    private boolean isHeaderAdded = false;
    /**
     * -1 means no timestamp seen yet; otherwise it holds the largest max timestamp from any result
     * and is the starting point for LOAD_NEXT requests.
     */
    private long max_timestamp = -1;
    /**
     * -1 means no timestamp seen yet; otherwise it holds the smallest min timestamp from any
     * result and is the starting point for LOAD_EARLIER requests.
     */
    private long min_timestamp = -1;
    /**
     * Built in setupListeners during onCreateView and handed to the adapter in onActivityCreated,
     * so it must exist before that point; any dismiss triggers a fresh timeline load.
     */
    private DialogInterface.OnDismissListener dialogDismissListener;
    private ViewGroup footer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View listHeader;
    private ImageButton imgBtnSettings;
    /**
     * Posts-per-day value shared by the settings popup, the slider callback and the server
     * response; it is persisted in the "CONFIGURATION" prefs under "later_frequency".
     */
    private int frequency;
    private ImageView mAddPublishPost;
    private FrameLayout mBottomLayout;
    private FrameLayout mTimelineLayout;
    private View timelineTint;
    private boolean freqChange = false;
    SharedPreferences sharedPref;
    Animation slideDown;
    Animation slideUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserProfileManager = UserProfileManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facebook_timeline, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // While hosted in HomeActivity the action bar takes the timeline's dark background;
        // restoreActionBar and onDetach set it back later.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).mLayoutJuActionBar.setBackgroundColor(getActivity().getResources().getColor(com.synora.android.R.color.fb_base_black_bg));
        }
        setupSwipeLayout();
        mListView = (BlockingListView) rootView.findViewById(R.id.fb_timeline_listview);
        imgBtnSettings = (ImageButton) rootView.findViewById(R.id.img_btn_settings);
        mTimelineLayout = (FrameLayout) rootView.findViewById(R.id.timeline_layout);
        mBottomLayout = (FrameLayout) rootView.findViewById(R.id.bottom_layout);
        mAddPublishPost = (ImageView) rootView.findViewById(R.id.add_publish_post);
        timelineTint = rootView.findViewById(R.id.act_timeline_tint);
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        // Hiding the tint when the slide-down ends keeps it visible only while the settings popup
        // is open or closing.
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
        // "TakeOffPref" holds one boolean per auth uid, and a missing entry defaults to true,
        // meaning the account has had no successful timeline load yet, so the bottom layout with
        // the add button starts hidden until genericAsyncTaskOnSuccess writes false and reveals
        // it.
        if (sharedPref.getBoolean(mUserProfileManager.getCurrentSelectedAuthUId(), true))
            mBottomLayout.setVisibility(View.GONE);
        // Must run here, before onActivityCreated, because it creates dialogDismissListener, which
        // the adapter receives there.
        setupListeners();
        initArcMenu();
        // Starts the initial LOAD; its result is handled in genericAsyncTaskOnSuccess.
        populateListWithData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated now but only attached to the list after the first successful callback.
        listHeader = getActivity().getLayoutInflater().inflate(R.layout.fb_timeline_header, null);
        setLoadingView(R.layout.fb_timeline_loading_footer);
        facebookTimelineAdapter = new FacebookTimelineAdapter(getActivity(), mListView, new ArrayList<TakeOffTimeLineItemVo>(), dialogDismissListener);
        facebookTimelineAdapter.setFacebookListener(this);
        mListView.setAdapter(facebookTimelineAdapter);
        // Dropping the drawable of a row that moves to the scrap heap keeps a recycled row from
        // holding or briefly showing the old image.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                FacebookTimelineAdapter.FacebookTimeLineHolder row = (FacebookTimelineAdapter.FacebookTimeLineHolder) view.getTag();
                row.timelineImageView.setImageDrawable(null);
            }
        });
        // Fetches the saved posts-per-day value; its result arrives in the JSON branch of
        // genericAsyncTaskOnSuccess.
        TakeOffGetFrequencyTask takeOffGetFrequencyTask = new TakeOffGetFrequencyTask(getActivity());
        takeOffGetFrequencyTask.setListener(this);
        takeOffGetFrequencyTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag defaults to true, so the storage check runs on every attach until the flag is
        // written false, either in checkStoragePermission when permission is already granted or in
        // onRequestPermissionsResult for request code 139.
        boolean isPublishFirstTimeOpen = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isPublishFirstTimeOpen", true);
        if (isPublishFirstTimeOpen) {
            checkStoragePermission();
        }
    }

    /**
     * When write-storage permission is missing, shows the rationale dialog whose OK button
     * requests it with code 139; when it is already granted, only records the flag so the check is
     * not repeated.
     */
    void checkStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            showMessageOKCancel(getActivity().getString(R.string.all_permission_storage_rationale),
                    (dialog, which) -> {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                139);
                    });
        } else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isPublishFirstTimeOpen", false);
            editor.commit();
        }
    }

    /**
     * Single-button dialog; callers pass a listener that issues the permission request, so nothing
     * is requested unless the user taps OK.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes match the calls in this class: 139 comes from checkStoragePermission and
        // 140 from the add-post button, while 141 is passed on to a dialog fragment.
        switch (requestCode) {
            case 139: {
                // The first-open flag is cleared whatever the user answered, so the startup prompt
                // does not appear again.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isPublishFirstTimeOpen", false);
                editor.commit();
            }
            break;
            case 140: {
                // Compose opens only when the first result is a grant; an empty result array does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openTakeOffComposeScreen();
                }
            }
            break;
            case 141: {
                // Results for 141 go to the fragment registered under the tag
                // "FacebookPostDialogFragment", and only if it is still present.
                Fragment prev = getFragmentManager().findFragmentByTag("FacebookPostDialogFragment");
                if (prev != null && prev instanceof FacebookPostDialogFragment) {
                    prev.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void setupSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.jublue, R.color.juActionBarBackGround,
                R.color.jublue, R.color.juActionBarBackGround);
    }

    @Override
    public void onRefresh() {
        // Asks for items earlier than min_timestamp, or earlier than the current time when nothing
        // has been loaded yet.
        populateEarlierListData();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void setupListeners() {
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getActivity().getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
                // The popup starts at the stored value, defaulting to 1 when nothing was saved.
                frequency = pref.getInt("later_frequency", 1);
                SliderPopup sliderPopup = new SliderPopup(getActivity(), frequency);
                sliderPopup.setAnimStyle(2);
                sliderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss, whatever frequency the slider left in the field is sent to
                        // the server together with the account's auth uid and access token, and
                        // then tracked.
                        timelineTint.startAnimation(slideDown);
                        TakeOffFrequencyTask frequencyTask = new TakeOffFrequencyTask(getActivity(), mUserProfileManager.getCurrentSelectedAuthUId(), mUserProfileManager.getAccessToken(), frequency);
                        frequencyTask.execute();
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SETTINGS, "Post Per Day : " + frequency);
                        if (freqChange) {
                            freqChange = false;
                        }
                    }
                });
                timelineTint.setVisibility(View.VISIBLE);
                timelineTint.startAnimation(slideUp);
                // Slider moves reach onProgressSelection, which updates frequency before the
                // dismiss handler reads it.
                sliderPopup.setSliderSelectionListerner(FacebookTimelineFragment.this);
                sliderPopup.show(imgBtnSettings, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SETTINGS, "Button Clicked");
            }
        });

        dialogDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloads the first page whenever a dialog from the adapter is dismissed; unlike
                // refreshList, it does not reset the paging bounds, isLastItemFetched or the
                // adapter's data.
                populateListWithData();
            }
        };

        mListView.setOnScrollListener(this);
    }

    @Override
    public void onResume() {
        // Either static flag causes a full reset, and both are cleared first so a single change
        // reloads only once. The adapter already exists here because onActivityCreated runs before
        // onResume.
        if (Const.refreshTimeline || Const.postAdded) {
            Const.refreshTimeline = false;
            Const.postAdded = false;
            isLastItemFetched = false;
            max_timestamp = -1;
            min_timestamp = -1;
            facebookTimelineAdapter.clearData();
            showFooterAndNewPostView();
            populateListWithData();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("FACEBOOK_TAKEOFF");
    }

    private void initArcMenu() {
        // The button starts invisible and is revealed with the scale-up animation only when the
        // bottom layout is showing, either here or after the first successful load.
        mAddPublishPost.setVisibility(View.INVISIBLE);

        mAddPublishPost.setOnClickListener(view -> {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_ADD_POST_BUTTON, "Button Clicked");
            // Same check as at attach, but request code 140 sends the result to the branch that
            // opens compose.
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                showMessageOKCancel(getActivity().getString(R.string.all_permission_storage_rationale),
                        (dialog, which) -> {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    140);
                        });
            } else {
                openTakeOffComposeScreen();
            }
        });
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            scaleUpAnimatePublishPostbtn();
        }
    }

    private void scaleUpAnimatePublishPostbtn() {
        mAddPublishPost.setVisibility(View.VISIBLE);
        Animation scaleUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_add_facebook_publish_post);
        // Delays the scale-up by 100 ms after the button becomes visible.
        scaleUpAnimation.setStartOffset(100);
        mAddPublishPost.startAnimation(scaleUpAnimation);
    }

    private void populateListWithData() {
        TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity());
        timeLineTask.setListener(this);
        timeLineTask.execute();
    }

    private void populateEarlierListData() {
        // min_timestamp is the upper bound for earlier items; at -1 nothing is loaded yet, so the
        // current time is used instead.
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


    private void populateNextListData() {
        // Nothing is requested until some result has set max_timestamp.
        if (max_timestamp != -1) {
            TakeOffTimeLineTask timeLineTask = new TakeOffTimeLineTask(getActivity(), max_timestamp, TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT);
            timeLineTask.setListener(this);
            timeLineTask.execute();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only for a HomeActivity host that isn't finishing, the action bar that onCreateView
        // darkened gets a fixed background back and the back button loses its colour filter.
        if (!getActivity().isFinishing() && getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.getJuActionBar().setBackgroundColor(-1315861);
            ((ImageButton) activity.getJuActionBar().findViewById(R.id.back_timline)).clearColorFilter();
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
     * Inflates the footer from resId and appends it to the list; onActivityCreated calls this
     * before setAdapter.
     */
    public void setLoadingView(int resId) {
        footer = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        // The empty handler makes the footer take taps on itself, so they do nothing.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both the start-posting button and imageView2 only play the focus animation on the
        // add-post button to point the user at it; neither opens compose.
        footer.findViewById(R.id.start_posting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation focusAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.add_button_focus_anim);
                mAddPublishPost.startAnimation(focusAnim);
            }
        });
        footer.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation focusAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.add_button_focus_anim);
                mAddPublishPost.startAnimation(focusAnim);
            }
        });
        ((TextView) footer.findViewById(R.id.tv_take_off_fb_detail_btn_top)).setText(R.string.takeoff_instruction_top);
        ((TextView) footer.findViewById(R.id.tv_take_off_fb_detail_btn_bottom)).setText(R.string.takeoff_instruction_bottom);
        mListView.addFooterView(footer);
    }

    /**
     * Hides the spinner but keeps the tooltip once a page has arrived; the null check covers calls
     * made before setLoadingView.
     */
    public void replaceFooterView() {
        if (footer != null) {
            footer.findViewById(R.id.take_off_loading).setVisibility(View.GONE);
            footer.findViewById(R.id.detail_tooltip_text_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner and tooltip again while a load is pending.
     */
    public void showFooterAndNewPostView() {
        if (footer != null) {
            footer.findViewById(R.id.take_off_loading).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.detail_tooltip_text_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A zero adapter count means no rows yet, so no paging is attempted on an empty list.
        if (mListView.getAdapter() != null && mListView.getAdapter().getCount() != 0) {
            // Example: firstVisibleItem 10 with visibleItemCount 6 gives 16, and with
            // totalItemCount 16 the bottom counts as reached, so a LOAD_NEXT starts if no load is
            // running and the end hasn't been hit. totalItemCount includes the header and footer
            // rows.
            int l = visibleItemCount + firstVisibleItem;
            //check if mListView scrolls to bottom
            if (l >= totalItemCount && !isLoading && !isLastItemFetched) {
                showFooterAndNewPostView();
                isLoading = true;
                loadData();
            }
        }
    }

    public void loadData() {
        populateNextListData();
    }

    private void openTakeOffComposeScreen() {
        try {
            // The isAdded guard matters because this also runs from the permission callback. The
            // draft is a new auto-type post for the selected account with empty text, an empty
            // list, the current date and timeline source, passed under PublishPost's simple class
            // name; any exception is logged to Crashlytics instead of thrown.
            if (isAdded()) {
                Intent mIntent = new Intent(getActivity(), ComposeActivity.class);
                List<String> authUids = new ArrayList<>();
                authUids.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
                PublishPost post = PublishPost.newInstanceFromTimeline("", PublishPost.ComposeType.NEW,
                        "", new ArrayList<>(), PublishPost.PostType.AUTO, new Date(), authUids, null, PublishPost.Source.TIMELINE);
                mIntent.putExtra(PublishPost.class.getSimpleName(), post);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.fade_in_fast_no_translate, R.anim.fade_out_fast_no_translate);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        // Callbacks that arrive after the fragment is detached are ignored entirely.
        if (isAdded()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            if (!isHeaderAdded) {
                try {
                    // The adapter is detached before addHeaderView because older ListView versions
                    // throw IllegalStateException when a header is added after setAdapter; that
                    // exception is caught and the adapter is set back either way.
                    mListView.setAdapter(null);
                    mListView.addHeaderView(listHeader);
                    isHeaderAdded = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mListView.setAdapter(facebookTimelineAdapter);
                facebookTimelineAdapter.notifyDataSetChanged();
            }
            if (obj != null) {
                if (obj instanceof TakeOffTimeLineVo) {
                    // A timeline result reveals the list and the add button, then marks this
                    // account's "TakeOffPref" entry false so the bottom layout is not hidden on
                    // the next onCreateView.
                    mTimelineLayout.setVisibility(View.VISIBLE);
                    if (mBottomLayout.getVisibility() == View.GONE) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        scaleUpAnimatePublishPostbtn();
                    }
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(mUserProfileManager.getCurrentSelectedAuthUId(), false);
                    editor.commit();
                    restoreActionBar();
                    TakeOffTimeLineVo resultVo = (TakeOffTimeLineVo) obj;
                    ArrayList<TakeOffTimeLineItemVo> data = new ArrayList<>();
                    // LOAD appends the first page; a null max timestamp means there are no more
                    // pages, so bottom paging stops.
                    if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD) {
                        if (resultVo.getPosts() != null) {
                            data.addAll(resultVo.getPosts());
                            facebookTimelineAdapter.updateData(data, -1);
                            if (resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            } else {
                                isLastItemFetched = true;
                            }

                            if (resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }
                            replaceFooterView();
                        }
                    } else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_EARLIER) {
                        // Earlier items are merged with position 0; the bounds widen first, but
                        // isLastItemFetched is left as it was.
                        if (resultVo.getPosts() != null) {
                            if (resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            }

                            if (resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }

                            data.addAll(resultVo.getPosts());

                            // Records the first visible position and its pixel offset so the same
                            // row can be put back in place after the insert.
                            int firstVisPos = mListView.getFirstVisiblePosition();
                            View firstVisView = mListView.getChildAt(0);
                            int firstVisTop = firstVisView != null ? firstVisView.getTop() : 0;

                            // Child layout is blocked during the adapter update and re-enabled
                            // before the position is restored.
                            mListView.setBlockLayoutChildren(true);
                            int itemsAddedBeforeFirstVisible = facebookTimelineAdapter.updateData(data, 0);
                            mListView.setBlockLayoutChildren(false);

                            // Example: first visible position 3 with top -20 and 5 rows added
                            // ahead of it gives setSelectionFromTop(8, -20), the same row at the
                            // same offset.
                            mListView.setSelectionFromTop(firstVisPos + itemsAddedBeforeFirstVisible, firstVisTop);
                        }
                    } else if (resultVo.getType() == TakeOffTimeLineTask.LOADING_TYPE.LOAD_NEXT) {
                        // LOAD_NEXT appends at the bottom; as with LOAD, a missing max timestamp
                        // marks the end.
                        if (resultVo.getPosts() != null) {
                            if (resultVo.getMaxTimestamp() != null) {
                                setMaxTimestamp(resultVo.getMaxTimestamp());
                            } else {
                                isLastItemFetched = true;
                            }

                            if (resultVo.getMinTimestamp() != null) {
                                setMinTimestamp(resultVo.getMinTimestamp());
                            }

                            data.addAll(resultVo.getPosts());
                            facebookTimelineAdapter.updateData(data, -1);

                            replaceFooterView();
                        }
                    }
                } else {
                    try {
                        // Any non-timeline result is read as a JSON string; only a positive
                        // "frequency" is saved to "CONFIGURATION" under "later_frequency".
                        JSONObject jsonObject = new JSONObject((String) obj);
                        if (jsonObject.has("frequency")) {
                            frequency = jsonObject.getInt("frequency");
                            if (frequency > 0) {
                                if(getActivity() == null)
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
            // Clearing isLoading lets onScroll start the next page.
            isLoading = false;
        }
    }

    /**
     * Sets the HomeActivity action bar back to its normal colours; it checks for a live,
     * non-finishing host because it runs from a task callback.
     */
    private void restoreActionBar() {
        if(getActivity() != null && getActivity() instanceof HomeActivity && !getActivity().isFinishing()) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.getJuActionBar().setBackgroundColor(getResources().getColor(com.synora.android.R.color.juActionBarBackGround));
            ((ImageButton)activity.getJuActionBar().findViewById(R.id.back_timline)).clearColorFilter();
            ((TextView)activity.getJuActionBar().findViewById(R.id.txt_timline)).setTextColor(getResources().getColor(R.color.darkGrey));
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
     * Keeps the largest value seen, treating -1 as unset. Example: with max_timestamp at 500, an
     * input of 700 replaces it and 400 is ignored.
     */
    private void setMaxTimestamp(long maxTimestamp) {
        if (max_timestamp == -1)
            max_timestamp = maxTimestamp;
        else if (max_timestamp < maxTimestamp)
            max_timestamp = maxTimestamp;
    }

    /**
     * Keeps the smallest value seen, treating -1 as unset. Example: with min_timestamp at 500, an
     * input of 300 replaces it and 800 is ignored.
     */
    private void setMinTimestamp(long minTimestamp) {
        if (min_timestamp == -1)
            min_timestamp = minTimestamp;
        else if (min_timestamp > minTimestamp)
            min_timestamp = minTimestamp;
    }

    @Override
    public void refreshList() {
        isLastItemFetched = false;
        max_timestamp = -1;
        min_timestamp = -1;
        facebookTimelineAdapter.clearData();
        populateListWithData();
    }
}
