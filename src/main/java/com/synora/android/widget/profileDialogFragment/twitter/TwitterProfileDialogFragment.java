package com.synora.android.widget.profileDialogFragment.twitter;

import android.os.Build;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.app.Synora;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;

/**
 * Bottom sheet showing a Twitter profile header and the user's tweets. Everything it shows comes
 * from the arguments Bundle set in newInstance.
 */
public class TwitterProfileDialogFragment extends BottomSheetDialogFragment {

    @Bind(R.id.main_container)
    RelativeLayout mainContainer;
    @Bind(R.id.imgbtn_close)
    ImageButton imgbtnClose;
    @Bind(R.id.listview)
    RecyclerView listView;

    private String userId;
    private String authUid;
    private boolean isVerified;
    private boolean isProtected;
    private PrescriptionBase.Type type;
    private String flowType;
    private String prescriptionName;
    private int mPosition;
    public static onPopupDestroyListener mListener;

    public static String IMAGE_URL = "imageUrl";
    public static String NAME = "name";
    public static String USERNAME = "username";
    public static String POSTS_COUNT = "postsCount";
    public static String FOLLOWERS_COUNT = "followersCount";
    public static String FOLLOWING_COUNT = "followingCount";
    public static String DESCRIPTION = "description";
    public static String ISVERIFIED = "isVerified";
    public static String ISPROTECTED = "isProtected";
    public static String URL = "url";
    public static String LOCATION = "location";
    public static String PRESCRIPTION_TYPE = "prescriptionType";
    public static String MAIN_ACTION_URL = "mainActionUrl";
    public static String WHITELIST_BLACKLIST_URL = "whitelistBlacklistUrl";

    /**
     * Initializes TwitterProfileDialogFragment and sets the arguments
     */

    public static TwitterProfileDialogFragment newInstance(String imageUrl,
                                                           String name,
                                                           String username,
                                                           long postsCount,
                                                           long followersCount,
                                                           long followingCount,
                                                           String description,
                                                           String userId,
                                                           String authUid,
                                                           String url,
                                                           String location,
                                                           PrescriptionBase.Type type,
                                                           String mainActionUrl,
                                                           String whitelistBlacklistUrl,
                                                           boolean isVerified,
                                                           boolean isProtected,
                                                           onPopupDestroyListener listener,
                                                           String flowType,
                                                           String prescriptionName,
                                                           int itemPosition) {


        // Values go into the arguments Bundle so they survive fragment recreation. The listener
        // can't be put in a Bundle, so it is kept in a static field shared by all instances, and
        // the latest newInstance call replaces it.
        TwitterProfileDialogFragment fragment = new TwitterProfileDialogFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        args.putString(NAME, name);
        args.putString(USERNAME, username);
        args.putLong(POSTS_COUNT, postsCount);
        args.putLong(FOLLOWERS_COUNT, followersCount);
        args.putLong(FOLLOWING_COUNT, followingCount);
        args.putString(DESCRIPTION, description);
        // These literal keys must match the literal keys read back in onCreateView.
        args.putString("userId", userId);
        args.putString("authUid", authUid);
        args.putBoolean(ISVERIFIED, isVerified);
        args.putBoolean(ISPROTECTED, isProtected);
        args.putString(URL, url);
        args.putString(LOCATION, location);
        args.putSerializable(PRESCRIPTION_TYPE, type);
        args.putString(MAIN_ACTION_URL, mainActionUrl);
        args.putString(WHITELIST_BLACKLIST_URL, whitelistBlacklistUrl);
        args.putString("flowType", flowType);
        args.putString("prescriptionName", prescriptionName);
        args.putInt("itemPosition", itemPosition);
        fragment.setArguments(args);
        mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tweet_dialog_hcard, container, false);

        ButterKnife.bind(this, rootView);

        // The peek height depends on the container's measured size, which is only known after
        // layout.
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // For example, if 60dp converts to 120px and the container measures 900px, the
                // sheet peeks at 780px.
                int peekHeight = mainContainer.getMeasuredHeight() - DeviceUtil.convertDpToPixel(60.0F);
                behavior.setPeekHeight(peekHeight);

                // The listener is removed after the first layout so the peek height is set once.
                // removeOnGlobalLayoutListener only exists from API 16, so older devices use the
                // earlier method name.
                if (Build.VERSION.SDK_INT < 16) {
                    mainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        authUid = bundle.getString("authUid");
        isVerified = bundle.getBoolean(ISVERIFIED);
        isProtected = bundle.getBoolean(ISPROTECTED);
        type = (PrescriptionBase.Type) bundle.getSerializable(PRESCRIPTION_TYPE);
        flowType = bundle.getString("flowType");
        prescriptionName = bundle.getString("prescriptionName");
        mPosition = bundle.getInt("itemPosition");
        // Must run after the fields above are read, because the adapter takes authUid, userId,
        // type and the other values from them.
        initRecyclerView(bundle);
        // flowType must be non-null here. Values other than the three listed track no page view.
        if (flowType.equalsIgnoreCase("Prescription")) {
            Synora.getV2Tracker().trackPageView("Prescription-Full User Profile View-Tw");
        } else if (flowType.equalsIgnoreCase("PowerFeatureMenu")) {
            Synora.getV2Tracker().trackPageView("PowerFeatures-Full User Profile View-Tw");
        } else if (flowType.equalsIgnoreCase("Settings")) {
            Synora.getV2Tracker().trackPageView("Settings-Channel-Full User Profile View-Tw");
        }

        imgbtnClose.setOnClickListener(v -> dismiss());

        return rootView;
    }

    /**
     * Initializes the recyclerview and sets the adapter
     */
    private void initRecyclerView(Bundle bundle) {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(llm);

        ProfileTweetsAdapter profileTweetsAdapter = new ProfileTweetsAdapter(this,
                authUid,
                userId,
                bundle.getString(TwitterProfileDialogFragment.IMAGE_URL),
                bundle.getString(TwitterProfileDialogFragment.NAME),
                bundle.getString(TwitterProfileDialogFragment.USERNAME),
                bundle.getLong(TwitterProfileDialogFragment.POSTS_COUNT),
                bundle.getLong(TwitterProfileDialogFragment.FOLLOWERS_COUNT),
                bundle.getLong(TwitterProfileDialogFragment.FOLLOWING_COUNT),
                bundle.getString(TwitterProfileDialogFragment.DESCRIPTION),
                bundle.getString(TwitterProfileDialogFragment.URL),
                bundle.getString(TwitterProfileDialogFragment.LOCATION),
                type,
                isVerified,
                isProtected,
                bundle.getString(TwitterProfileDialogFragment.MAIN_ACTION_URL),
                bundle.getString(TwitterProfileDialogFragment.WHITELIST_BLACKLIST_URL),
                mListener,
                flowType,
                prescriptionName,
                mPosition);

        listView.setAdapter(profileTweetsAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sheet never survives leaving the screen; any pause closes it.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The target is cleared before super saves state, so the saved state holds no target
        // fragment reference.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Nulls the bound view fields so the fragment keeps no views after its view hierarchy is
        // gone.
        ButterKnife.unbind(this);
    }

}
