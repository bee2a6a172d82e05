/*
 * Shows a follow/unfollow list of accounts for one prescription feature, using a list adapter
 * chosen by the user's platform. onCreateView builds the view. onDownloaded fills the empty state
 * or the list, on the first load only, and onDownloadError handles failed loads. For the
 * inactive-following feature, a filter header opens a bottom sheet. Its callback either rewrites
 * the callback URL's sort order and reloads, or passes a new month window to the Twitter adapter.
 * The months and sort order survive recreation through onSaveInstanceState and onCreate, and the
 * action counters feed a progress percentage that is tracked on skip or done.
 */
package com.synora.android.prescriptionsActivity.prescriptions.followUnfollow;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.followUnfollowPeople.PrescriptionFollowUnfollowPeople;
import com.synora.android.network.ErrorHandler;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.prescriptionsActivity.dialogs.InactiveFollowersFiltersBottomSheetDialogFragment;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.TextViewPlus;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FollowUnfollowFragment extends BasePrescriptionFragment implements InactiveFollowersFiltersBottomSheetDialogFragment.InactiveFollowersFiltersListener {

    @Bind(R.id.recycleView)
    public RecyclerView recycleView;
    @Bind(R.id.cfProgressLoader)
    protected CFProgressLoader cfProgressLoader;
    @Bind(R.id.hidePreviouslyFollowedBody)
    RelativeLayout hidePreviouslyFollowedBody;
    @Bind(R.id.hidePreviouslyFollowedCheckbox)
    CheckBox hidePreviouslyFollowedCheckbox;
    @Bind(R.id.mHidePreviouslyFollowedTxtview)
    TextView mHidePreviouslyFollowedTxtview;
    @Bind(R.id.headerCollapsingToolbar)
    Toolbar headerCollapsingToolbar;
    @Bind(R.id.filtersLayoutContainer)
    LinearLayout filtersLayoutContainer;
    /**
     * Set only in initFiltersLayout, and only for the inactive-following feature; for other
     * features it stays null.
     */
    TextView inactiveFollowersFilterHeaderTextview;

    /**
     * One of these is created per load, chosen in onDownloaded by the user's platform; only the
     * Twitter one receives the inactive filter values.
     */
    private TwitterFollowUnfollowAdapter mTwitterFollowUnfollowAdapter;
    private InstaFollowUnfollowAdapter mInstaFollowUnfollowAdapter;

    /**
     * Inactive window in months. The header text handles 6 and 3, and shows the one-month text for
     * any other value.
     */
    int inactiveMonths = 1;
    /**
     * Saved and restored across recreation. Its constant name is written into the callback URL's
     * order parameter, so renaming a constant changes what the server receives.
     */
    SortOrder inactiveFollowersSortOrder = SortOrder.OLDEST_FIRST;
    public enum SortOrder { OLDEST_FIRST, NEWEST_FIRST }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read under the keys written in onSaveInstanceState. getInt falls back to
        // the current value, which is 1 on a fresh instance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("inactiveFollowersSortOrder")) {
                inactiveFollowersSortOrder = (SortOrder) savedInstanceState.getSerializable("inactiveFollowersSortOrder");
            }
            inactiveMonths = savedInstanceState.getInt("inactiveMonths", inactiveMonths);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_follow_unfollow, container, false);
        initializeLayout(rootView);
        // ButterKnife.bind fills the annotated fields, so initRecyclerView and the tinting below
        // must come after it or they would touch null views.
        ButterKnife.bind(this, rootView);
        initRecyclerView();

        // Only copy-followers and keyword-follow can show the hide-previously-followed row (see
        // onResume), so the tint is applied just for them.
        if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString()) ||
                prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString())) {

            // Tint the "hide previously followed" checkbox
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            }, new int[]{
                    Color.parseColor("#666666"),
                    ContextCompat.getColor(getContext(), R.color.cf_blue)
            });

            // From API 21 the tint list applies directly. Older versions get a wrapped checkbox
            // drawable tinted with the same list: grey when unchecked, blue when checked.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                hidePreviouslyFollowedCheckbox.setButtonTintList(colorStateList);
            } else {

                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(hidePreviouslyFollowedCheckbox.getContext(), com.google.android.material.R.drawable.abc_btn_check_material));
                DrawableCompat.setTintList(drawable, colorStateList);
                hidePreviouslyFollowedCheckbox.setButtonDrawable(drawable);

            }
        }
        return rootView;
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initEmptyState() {

        // The button is hidden for every feature; only the icon and the message vary.
        emptyStateBtn.setVisibility(View.GONE);

        if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NON_FOLLOWERS.toString())) {
            emptyStateIcon.setText(R.string.fa_robot);
            emptystateMessageTxtview.setText(R.string.th_nonfollowers_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString())) {
            emptyStateIcon.setText(R.string.fa_newspaper);
            emptystateMessageTxtview.setText(R.string.th_copy_followers_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString())) {
            emptyStateIcon.setText(R.string.fa_key);
            emptystateMessageTxtview.setText(R.string.th_keyword_follow_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.FANS.toString())) {
            emptyStateIcon.setText(R.string.fa_medal);
            emptystateMessageTxtview.setText(R.string.th_fans_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString())) {
            emptyStateIcon.setText(R.string.fa_round_cross);
            emptystateMessageTxtview.setText(R.string.th_inactive_following_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ALL_FOLLOWING.toString())) {
            emptyStateIcon.setText(R.string.fa_twitter);
            emptystateMessageTxtview.setText(R.string.th_all_following_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NEARBY_DISCOVERY.toString())) {
            emptyStateIcon.setText(R.string.fa_map);
            emptystateMessageTxtview.setText(R.string.th_nearby_discovery_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SIMILAR_DISCOVERY.toString())) {
            emptyStateIcon.setText(R.string.fa_newspaper);
            emptystateMessageTxtview.setText(R.string.th_similar_discovery_summary);
        } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMART_DISCOVERY.toString())) {
            emptyStateIcon.setText(R.string.fa_task);
            emptystateMessageTxtview.setText(R.string.th_smart_discovery_summary);
        } else {
            // Any feature not listed hides the icon and shows the generic no-results text.
            emptyStateIcon.setVisibility(View.GONE);
            emptystateMessageTxtview.setText(R.string.th_list_no_results_body);
        }
    }

    @Override
    protected void initFiltersLayout() {
        super.initFiltersLayout();
        // The sort header is inflated straight into the filters container. Its clicks are ignored
        // until the base reports the UI as loaded.
        if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString())) {
            View filtersLayoutContent = View.inflate(getContext(), R.layout.layout_inactive_follwers_sort_header, getFiltersLayoutContainer());
            TextViewPlus filterInactiveFollowersBtn = (TextViewPlus) filtersLayoutContent.findViewById(R.id.filterInactiveFollowersBtn);
            filterInactiveFollowersBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUILoaded()) {
                        showInactiveFollowersFilterSheet();
                    }
                }
            });
            inactiveFollowersFilterHeaderTextview = (TextView) filtersLayoutContent.findViewById(R.id.inactiveFollowersFilterHeaderTextview);
            // Runs right after the header text view is found, so the header shows the restored
            // months from the start.
            updateInactiveFollowersHeaderText();
        }
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        // Only a delivery before the UI counts as loaded builds the list. After the base call, the
        // code reads the field this.prescriptionBase, not the parameter.
        if (!isUILoaded()) {
            super.onDownloaded(prescriptionBase);
            // The result counts as empty only when there are no records and no next page. A page
            // of zero records with a next URL still shows the list.
            if (((PrescriptionFollowUnfollowPeople) this.prescriptionBase).getRecords().size() == 0
                    && this.prescriptionBase.getNextPageUrl() == null) {
                // Inside a prescription flow, an empty result goes through noDataStatusUpdate
                // instead of the empty-state view.
                if (this.prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    noDataStatusUpdate();
                } else {
                    showEmptyState();
                }
            } else {
                hideEmptyState();
            }

            // The adapter is picked by platform. For a platform that is neither Twitter nor
            // Instagram, no adapter is set.
            if (this.prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                mTwitterFollowUnfollowAdapter = new TwitterFollowUnfollowAdapter(FollowUnfollowFragment.this, (PrescriptionFollowUnfollowPeople) this.prescriptionBase);

                // Passing the stored months and sort order lets a recreated fragment reopen with
                // the same filter.
                if (this.prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString())) {
                    mTwitterFollowUnfollowAdapter.updateInactiveMonths(inactiveMonths);
                    mTwitterFollowUnfollowAdapter.setSortOrder(inactiveFollowersSortOrder);
                }

                recycleView.setAdapter(mTwitterFollowUnfollowAdapter);
            } else if (this.prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                mInstaFollowUnfollowAdapter = new InstaFollowUnfollowAdapter(this, this.prescriptionBase);
                recycleView.setAdapter(mInstaFollowUnfollowAdapter);
            }
        }
    }

    /**
     * Adds newly fetched actions to the total that performSkipOrDone divides by.
     */
    public void updateTotalActionsCount(int count) {
        prescriptionBase.setActionTotalFetched(prescriptionBase.getActionTotalFetched()+count);
    }

    /**
     * Counts one finished action toward the completed total used as the numerator in
     * performSkipOrDone.
     */
    public void updateCompletedActionsCount() {
        prescriptionBase.setActionTotalCompleted(prescriptionBase.getActionTotalCompleted()+1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because && binds tighter than ||, the row is hidden unless three things hold: the
        // feature is copy-followers or keyword-follow, the activity is set, and the user's upgrade
        // type is NONE.
        if (!prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString()) &&
                !prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString()) ||
                prescriptionsActivity == null ||
                !UserProfileManager.getInstance().getUserDetailVo().getUpgradeType().equalsIgnoreCase("NONE")) {
            hidePreviouslyFollowedBody.setVisibility(View.GONE);
        } else {

            hidePreviouslyFollowedBody.setVisibility(View.VISIBLE);
            // Unchecking before the listener is attached keeps a resume from opening the feature
            // dialog.
            hidePreviouslyFollowedCheckbox.setChecked(false);
            hidePreviouslyFollowedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The box never stays checked. Any change resets it and opens the feature
                    // dialog, with a subscription context marked as in or out of a prescription.
                    hidePreviouslyFollowedCheckbox.setChecked(false);
                    SubscriptionContext subscriptionContext = new SubscriptionContext(prescriptionBase.getUser().getPlatform(), MixpanelConstants.Feature.HIDE_PREVIOUSLY_FOLLOWED, null, prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Prescription ? SubscriptionContext.InPrescription.TRUE : SubscriptionContext.InPrescription.FALSE);
                    ErrorHandler.showHideFeatureDialog(0, getActivity(), getPrescriptionName(), subscriptionContext);
                }
            });
            mHidePreviouslyFollowedTxtview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label checks the box, which runs the listener above and so opens
                    // the same dialog.
                    hidePreviouslyFollowedCheckbox.setChecked(true);
                }
            });
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // canReloadNow is cleared before the base handler runs. The list is hidden only for the
        // three listed codes, and a null errorVo skips that check but still reaches the base
        // handler.
        canReloadNow = false;
        cfProgressLoader.setVisibility(View.GONE);
        if (errorVo != null
                && (errorVo.getBuffrErrorCode() == 958 || errorVo.getBuffrErrorCode() == 959 || errorVo.getBuffrErrorCode() == 970)
                ) {
            recycleView.setVisibility(View.GONE);
        }

        super.onDownloadError(errorVo);
    }

    private void showInactiveFollowersFilterSheet() {
        // The sheet opens with the current months and sort order and reports back to this fragment
        // through onInactiveFollowersFiltersUpdated.
        InactiveFollowersFiltersBottomSheetDialogFragment inactiveFollowersFiltersBottomSheetDialogFragment = InactiveFollowersFiltersBottomSheetDialogFragment.newInstance(inactiveMonths, inactiveFollowersSortOrder);
        inactiveFollowersFiltersBottomSheetDialogFragment.setInactiveFollowersFiltersListener(this);
        inactiveFollowersFiltersBottomSheetDialogFragment.show(getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onInactiveFollowersFiltersUpdated(int months, SortOrder sortOrder) {
        // A new sort order needs fresh data from the server, so the callback URL is rewritten and
        // the prescription reloaded. A change in months alone is handed to the Twitter adapter
        // with no reload. If both change, the months are only stored here, for the next adapter
        // built in onDownloaded.
        if (inactiveFollowersSortOrder != sortOrder) {
            inactiveMonths = months;
            inactiveFollowersSortOrder = sortOrder;

            // update callback url with the new sort order
            Map<String,String> callbackUrlQueryParams = NetworkUtils.getUrlParams(prescriptionBase.getCallbackUrl());
            // When the URL yields no parameter map, nothing is rewritten and no reload happens,
            // although the new values are already stored.
            if (callbackUrlQueryParams != null) {
                callbackUrlQueryParams.put("order", sortOrder.toString());
                try {
                    prescriptionBase.setCallbackUrl(NetworkUtils.appendUrlParams(prescriptionBase.getCallbackUrl().split("\\?")[0], callbackUrlQueryParams));
                    reloadPrescription();
                } catch (UnsupportedEncodingException e) {
                    Crashlytics.log(prescriptionBase.getCallbackUrl());
                    Crashlytics.logException(e);
                }
            }
        } else if (inactiveMonths != months) {
            inactiveMonths = months;
            mTwitterFollowUnfollowAdapter.updateInactiveMonths(months);
        }

        updateInactiveFollowersHeaderText();
    }

    private void updateInactiveFollowersHeaderText() {
        // isAdded guards getString, which needs the fragment attached to a context.
        if (isAdded()) {
            String monthsText;
            if (inactiveMonths == 6) {
                monthsText = getString(R.string.months_6);
            } else if (inactiveMonths == 3){
                monthsText = getString(R.string.months_3);
            } else {
                monthsText = getString(R.string.month_1);
            }

            // Example: with inactiveMonths 3, the text is the filter label, a space and the
            // three-month text. The bold span runs from the first index of the months text to its
            // end.
            SpannableString filterSpannableString = new SpannableString(getString(R.string.filter_accounts) + " " + monthsText);
            filterSpannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    filterSpannableString.toString().indexOf(monthsText),
                    filterSpannableString.toString().indexOf(monthsText) + monthsText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            inactiveFollowersFilterHeaderTextview.setText(filterSpannableString);
        }
    }

    /**
     * Both states hide the loader; each then shows either the list or the empty-state body, never
     * both.
     */
    public void showEmptyState() {
        cfProgressLoader.setVisibility(View.GONE);
        recycleView.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        cfProgressLoader.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void performSkipOrDone() {
        int progressPercentage;
        try {
            // Float division: 3 completed of 8 fetched gives 0.375, times 100 is 37.5, and ceil
            // makes 38.
            progressPercentage = (int) Math.ceil((prescriptionBase.getActionTotalCompleted() / (float) prescriptionBase.getActionTotalFetched()) * 100f);
        } catch (ArithmeticException e) {
            progressPercentage = 0;
            e.printStackTrace();
        }

        long progressPercentageInLabel = 0;
        // Round up to the next multiple of ten
        if (progressPercentage != 0) {
            progressPercentageInLabel = progressPercentage - progressPercentage % 10 + 10;
        }

        // Prescription and power-feature flows report to different events. Any other flow type
        // tracks nothing before the base call.
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        progressPercentageInLabel + "%",
                        getPrescriptionName(),
                        progressPercentageInLabel
                );
                break;
            case PowerFeatureMenu:
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED,
                        progressPercentageInLabel + "%",
                        getPrescriptionName(),
                        progressPercentageInLabel
                );
                break;
            default:
                break;
        }

        super.performSkipOrDone();

    }

    @Override
    public void reloadPrescription() {
        // The loader replaces both the list and the empty state while the base reloads;
        // onDownloaded or onDownloadError switch them back afterwards.
        cfProgressLoader.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        emptyStateBody.setVisibility(View.GONE);
        super.reloadPrescription();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putSerializable("inactiveFollowersSortOrder", inactiveFollowersSortOrder);
        outState.putInt("inactiveMonths", inactiveMonths);

        super.onSaveInstanceState(outState);
    }

}
