/*
 * Connects the filter sheet's layout to the fragment's fields and click handlers. bind looks up
 * each required view in the inflated layout and stores the five radio buttons and the container on
 * the target. It also attaches debouncing click listeners that forward to the select and apply
 * methods. unbind clears the stored fields. bind needs the inflated root as its source, so it has
 * to run after inflation, as the fragment does in onCreateView.
 */
package com.synora.android.prescriptionsActivity.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

public class InactiveFollowersFiltersBottomSheetDialogFragment$$ViewBinder<T extends InactiveFollowersFiltersBottomSheetDialogFragment> implements ButterKnife.ViewBinder<T> {


    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not in the layout, and the description string is
        // only used in that error message, so a renamed layout id fails at bind time rather than
        // on first use.
        view = finder.findRequiredView(source, R.id.one_month_radio_button, "field 'oneMonthRadioButton' and method 'selectOneMonth'");
        target.oneMonthRadioButton = finder.castView(view, R.id.one_month_radio_button, "field 'oneMonthRadioButton'");
        // The debouncing listener drops rapid repeat clicks, so one tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.selectOneMonth();
            }
        });
        view = finder.findRequiredView(source, R.id.three_month_radio_button, "field 'threeMonthRadioButton' and method 'selectThreeMonth'");
        target.threeMonthRadioButton = finder.castView(view, R.id.three_month_radio_button, "field 'threeMonthRadioButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.selectThreeMonth();
            }
        });
        view = finder.findRequiredView(source, R.id.six_month_radio_button, "field 'sixMonthRadioButton' and method 'selectSixMonth'");
        target.sixMonthRadioButton = finder.castView(view, R.id.six_month_radio_button, "field 'sixMonthRadioButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.selectSixMonth();
            }
        });
        view = finder.findRequiredView(source, R.id.oldest_first_radio_button, "field 'oldestFirstRadioButton' and method 'selectOldestFirst'");
        target.oldestFirstRadioButton = finder.castView(view, R.id.oldest_first_radio_button, "field 'oldestFirstRadioButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.selectOldestFirst();
            }
        });
        view = finder.findRequiredView(source, R.id.newest_first_radio_button, "field 'newestFirstRadioButton' and method 'selectNewestFirst'");
        target.newestFirstRadioButton = finder.castView(view, R.id.newest_first_radio_button, "field 'newestFirstRadioButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.selectNewestFirst();
            }
        });
        // The container is stored but gets no click listener, because the fragment only reads its
        // height.
        view = finder.findRequiredView(source, R.id.parentContainer, "field 'parentContainer'");
        target.parentContainer = finder.castView(view, R.id.parentContainer, "field 'parentContainer'");
        // The apply button is bound only as a click target and has no field, which is why unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.apply_button, "method 'onApplyButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onApplyButtonClicked();
            }
        });
    }

    /**
     * Nulls the same six fields bind assigned, and only those. The click listeners stay attached
     * to the views.
     */
    @Override public void unbind(T target) {
        target.oneMonthRadioButton = null;
        target.threeMonthRadioButton = null;
        target.sixMonthRadioButton = null;
        target.oldestFirstRadioButton = null;
        target.newestFirstRadioButton = null;
        target.parentContainer = null;
    }
}
