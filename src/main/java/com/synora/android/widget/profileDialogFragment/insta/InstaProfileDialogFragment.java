/*
 * Shows a user's profile as a bottom sheet filled by a three-column grid whose first item spans
 * the full row. newInstance packs display data and tracking context into the arguments and keeps
 * the destroy listener in a static field. onCreateView binds the views, reads the arguments,
 * builds the grid with its adapter and records a page view chosen by the flow type. After the
 * first layout, the sheet's peek height is set from the container height, and the sheet dismisses
 * itself whenever the fragment pauses.
 */
package com.synora.android.widget.profileDialogFragment.insta;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.synora.android.shared.app.Synora;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.widget.profileDialogFragment.onPopupDestroyListener;

public class InstaProfileDialogFragment extends BottomSheetDialogFragment {

    public static String IMAGE_URL = "imageUrl";
    public static String NAME = "name";
    public static String USERNAME = "username";
    public static String ISVERIFIED = "isVerified";
    public static String PRESCRIPTION_TYPE = "prescriptionType";
    public static String MAIN_ACTION_URL = "mainActionUrl";
    public static String WHITELIST_BLACKLIST_URL = "whitelistBlacklistUrl";
    public static String FLOW_TYPE = "flowType";
    /**
     * Static, so all instances share it. Each newInstance call replaces it, and initRecyclerView
     * passes the current value to the adapter.
     */
    public static onPopupDestroyListener mListener;
    @Bind(R.id.gridView)
    RecyclerView gridView;
    @Bind(R.id.imgbtnClose)
    ImageButton imgbtnClose;
    @Bind(R.id.mainContainer)
    RelativeLayout mainContainer;
    private String authUid;
    private String userId;
    private boolean isVerified;
    private PrescriptionBase.Type type;
    private String flowType;
    private int mPosition;
    private String prescriptionName;

    /**
     * The prescriptionType parameter is stored under FLOW_TYPE and later matched against fixed
     * names to choose the tracked page. userId, authUid, prescriptionName and itemPosition use
     * literal keys that onCreateView reads back with the same strings.
     */
    public static InstaProfileDialogFragment newInstance(String imageUrl, String name, String username, String userId, String authUid, boolean isVerified, PrescriptionBase.Type type, String mainActionUrl, String whitelistBlacklistUrl, onPopupDestroyListener popupDestroyListener, String prescriptionType, String prescriptionName, int position) {
        InstaProfileDialogFragment fragment = new InstaProfileDialogFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        args.putString(NAME, name);
        args.putString(USERNAME, username);
        args.putString("authUid", authUid);
        args.putString("userId", userId);
        args.putBoolean(ISVERIFIED, isVerified);
        args.putSerializable(PRESCRIPTION_TYPE, type);
        args.putString(MAIN_ACTION_URL, mainActionUrl);
        args.putString(WHITELIST_BLACKLIST_URL, whitelistBlacklistUrl);
        args.putString(FLOW_TYPE, prescriptionType);
        args.putString("prescriptionName", prescriptionName);
        args.putInt("itemPosition", position);
        fragment.setArguments(args);
        mListener = popupDestroyListener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insta_grid_layout_profile_dialog, container);

        Bundle bundle = getArguments();
        // Must run before any bound field below is used, since until then those fields are null.
        ButterKnife.bind(this, view);

        // Waits for the first layout, when the container's measured height is known, then sets the
        // sheet's peek height 60 dp below it; for example, a 500 dp container peeks at 440 dp. The
        // listener removes itself so later layouts do not reset the peek height.
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(getDialog().findViewById(R.id.design_bottom_sheet));
                int measuredHeight = mainContainer.getMeasuredHeight() - DeviceUtil.convertDpToPixel(60);
                behavior.setPeekHeight(measuredHeight);

                // removeGlobalOnLayoutListener is used below API 16, where the newer name is not
                // available.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        userId = bundle.getString("userId");
        authUid = bundle.getString("authUid");
        isVerified = bundle.getBoolean(ISVERIFIED);
        type = ((PrescriptionBase.Type) bundle.getSerializable(PRESCRIPTION_TYPE));
        flowType = bundle.getString(FLOW_TYPE);
        prescriptionName = bundle.getString("prescriptionName");
        mPosition = bundle.getInt("itemPosition");
        initRecyclerView(bundle);

        // flowType must be non-null here. The match ignores case, and any value other than these
        // three names records no page view.
        if (flowType.equalsIgnoreCase("Prescription")) {
            Synora.getV2Tracker().trackPageView("Prescription-Full User Profile View-IG");
        } else if (flowType.equalsIgnoreCase("PowerFeatureMenu")) {
            Synora.getV2Tracker().trackPageView("PowerFeatures-Full User Profile View-IG");
        } else if (flowType.equalsIgnoreCase("Settings")) {
            Synora.getV2Tracker().trackPageView("Settings-Channel-Full User Profile View-IG");
        }
        imgbtnClose.setOnClickListener(v -> dismiss());
        return view;
    }


    private void initRecyclerView(Bundle bundle) {

        // Three columns. The span lookup gives position 0 all three spans and every other item
        // one, so the remaining items fill rows of three below the full-width first item.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        gridView.setLayoutManager(layoutManager);
        // 2 dp spacing with edge spacing on, handled by the decoration class below.
        gridView.addItemDecoration(new GridSpacingItemDecoration(3, DeviceUtil.convertDpToPixel(2), true));

        // the header item spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 3 : 1;
            }
        });
        InstaProfileGridAdapter profileGridAdapter = new InstaProfileGridAdapter(this, authUid, userId, bundle.getString(IMAGE_URL), bundle.getString(NAME), bundle.getString(USERNAME), type, isVerified, bundle.getString(MAIN_ACTION_URL), bundle.getString(WHITELIST_BLACKLIST_URL), mListener, flowType, prescriptionName, mPosition);
        gridView.setAdapter(profileGridAdapter);

    }

    /**
     * Dismissing on every pause means the sheet is already gone when the screen comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clears any target fragment before the state is saved, so no target reference goes into
        // the saved state.
        setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields once the view hierarchy is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Adds spacing around grid cells. Adapter position 0 (the full-width item) gets no offsets,
     * and the rest are shifted down by one, so the first cell after it counts as column 0 of row
     * 0.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position

            if (position > 0) {
                position = position - 1;
                int column = position % spanCount; // item column
                if (includeEdge) {
                    // Each column's left and right offsets together leave equal gaps between
                    // columns and at both outer edges. With spanCount 3 and spacing 6 px, column 0
                    // gets left 6 and right 2, column 1 gets 4 and 4, and column 2 gets 2 and 6,
                    // so every gap totals 6. Integer division can round these down when spacing is
                    // not a multiple of spanCount.
                    outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                    outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                    // Only the first row of cells gets top spacing, while every cell gets bottom
                    // spacing, so rows end up exactly spacing apart.
                    if (position < spanCount) { // top edge
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing; // item bottom
                } else {
                    // Without edge spacing the outer sides get nothing: with spacing 6 and
                    // spanCount 3, column 0 gets left 0 and column 2 gets right 0, and only rows
                    // after the first get top spacing.
                    outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                    outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                    if (position >= spanCount) {
                        outRect.top = spacing; // item top
                    }
                }
            }
        }
    }

}
