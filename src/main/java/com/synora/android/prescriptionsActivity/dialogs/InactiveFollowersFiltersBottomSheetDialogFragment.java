/*
 * A bottom sheet where the user picks an inactivity window of 1, 3 or 6 months and a sort order,
 * and the choice is reported only when Apply is pressed. newInstance stores the starting values as
 * arguments, and onCreateView reads them back, checks the matching radio buttons, tints them and
 * sizes the sheet from the measured content. Each radio click overwrites the pending
 * inactiveMonths or sortOrder, and onApplyButtonClicked hands both to the registered listener and
 * closes the sheet. Pausing also closes it, without reporting anything.
 */
package com.synora.android.prescriptionsActivity.dialogs;

import android.content.res.ColorStateList;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.followUnfollow.FollowUnfollowFragment;
import com.synora.android.utils.DeviceUtil;

public class InactiveFollowersFiltersBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Bind(R.id.parentContainer)
    protected LinearLayout parentContainer;

    @Bind(R.id.one_month_radio_button)
    protected AppCompatRadioButton oneMonthRadioButton;
    @Bind(R.id.three_month_radio_button)
    protected AppCompatRadioButton threeMonthRadioButton;
    @Bind(R.id.six_month_radio_button)
    protected AppCompatRadioButton sixMonthRadioButton;

    @Bind(R.id.oldest_first_radio_button)
    protected AppCompatRadioButton oldestFirstRadioButton;
    @Bind(R.id.newest_first_radio_button)
    protected AppCompatRadioButton newestFirstRadioButton;

    /**
     * Pending selection. It starts at the argument value and is replaced on each month radio
     * click.
     */
    private int inactiveMonths;
    FollowUnfollowFragment.SortOrder sortOrder;
    /**
     * Must be set before Apply is tapped, because onApplyButtonClicked calls it without a null
     * check.
     */
    private InactiveFollowersFiltersListener inactiveFollowersFiltersListener;

    /**
     * The values travel in the arguments Bundle so the framework can restore them if it recreates
     * the fragment. The keys must match the ones read in onCreateView.
     */
    public static InactiveFollowersFiltersBottomSheetDialogFragment newInstance(int inactiveMonths, FollowUnfollowFragment.SortOrder sortOrder){
        Bundle args = new Bundle();
        args.putInt("inactive_months", inactiveMonths);
        args.putSerializable("sort_order", sortOrder);
        InactiveFollowersFiltersBottomSheetDialogFragment fragment = new InactiveFollowersFiltersBottomSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_with_filters, container, false);
        ButterKnife.bind(this, rootView);

        inactiveMonths = getArguments().getInt("inactive_months");
        sortOrder = (FollowUnfollowFragment.SortOrder) getArguments().getSerializable("sort_order");

        // Any value other than 3 or 6 checks the one-month button. For example, 12 checks one
        // month, yet inactiveMonths stays 12 until a button is clicked, because setChecked does
        // not fire the click handlers.
        switch (inactiveMonths){
            case 3: threeMonthRadioButton.setChecked(true); break;
            case 6: sixMonthRadioButton.setChecked(true); break;
            default: oneMonthRadioButton.setChecked(true); break;
        }

        // A null sortOrder also ends up checking oldest first, while the field itself stays null
        // until a sort button is clicked.
        if(sortOrder == FollowUnfollowFragment.SortOrder.NEWEST_FIRST){
            newestFirstRadioButton.setChecked(true);
        }

        else
            oldestFirstRadioButton.setChecked(true);

        // The first matching state set wins. The negated attribute matches when the button is
        // unchecked, giving shade_5 unchecked and blue_500 checked.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ContextCompat.getColor(getContext(), R.color.shade_5),
                        ContextCompat.getColor(getContext(), R.color.blue_500)
                }
        );

        sixMonthRadioButton.setSupportButtonTintList(colorStateList);
        threeMonthRadioButton.setSupportButtonTintList(colorStateList);
        oneMonthRadioButton.setSupportButtonTintList(colorStateList);

        newestFirstRadioButton.setSupportButtonTintList(colorStateList);
        oldestFirstRadioButton.setSupportButtonTintList(colorStateList);

        // Registered once and never removed, so the peek height is recomputed after every layout
        // pass of the container.
        parentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // pass measured size to bsd (BottomSheetDialog)
                View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

                // the outer container's measured height, capped at the screen height, is the peek height
                int peekHeight = Math.min(parentContainer.getHeight(), DeviceUtil.getScreenHeight());
                // Example: a 900 px container on a 1920 px screen gives a peek of 900, so the
                // collapsed sheet shows all the filters. A 2500 px container would be capped at
                // 1920.
                behavior.setPeekHeight(peekHeight);
            }
        });


        return rootView;
    }

    public void setInactiveFollowersFiltersListener(InactiveFollowersFiltersListener inactiveFollowersFiltersListener) {
        this.inactiveFollowersFiltersListener = inactiveFollowersFiltersListener;
    }

    /**
     * Leaving the screen discards any pending selection, because dismiss here never reaches the
     * listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    /**
     * Sends the current pending values. If no radio was clicked, these are the ones passed to
     * newInstance.
     */
    @OnClick(R.id.apply_button)
    void onApplyButtonClicked(){
        inactiveFollowersFiltersListener.onInactiveFollowersFiltersUpdated(inactiveMonths, sortOrder);
        dismiss();
    }

    /**
     * The select handlers only record a value; nothing leaves the fragment until Apply.
     */
    @OnClick(R.id.one_month_radio_button)
    void selectOneMonth(){
        inactiveMonths = 1;
    }

    @OnClick(R.id.three_month_radio_button)
    void selectThreeMonth(){
        inactiveMonths = 3;
    }

    @OnClick(R.id.six_month_radio_button)
    void selectSixMonth(){
        inactiveMonths = 6;
    }

    @OnClick(R.id.oldest_first_radio_button)
    void selectOldestFirst(){
        sortOrder = FollowUnfollowFragment.SortOrder.OLDEST_FIRST;
    }

    @OnClick(R.id.newest_first_radio_button)
    void selectNewestFirst(){
        sortOrder = FollowUnfollowFragment.SortOrder.NEWEST_FIRST;
    }


    /**
     * Receives the final months and sort order once per Apply.
     */
    public interface InactiveFollowersFiltersListener {
        void onInactiveFollowersFiltersUpdated(int inactiveMonths, FollowUnfollowFragment.SortOrder sortOrder);
    }
}
