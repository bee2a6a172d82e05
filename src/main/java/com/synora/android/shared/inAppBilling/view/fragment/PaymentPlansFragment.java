/*
 * Shows the available pricing plans as a horizontal, card-by-card pager, together with a strip of
 * navigator chips, and hands every user action to a PaymentPlansPresenter. createPresenter builds
 * the presenter from the plans and subscription context stored by newInstance. The presenter then
 * calls back into this view to fill the pager and navigator, scroll them, show dialogs and
 * progress, or start a payment. Swipes in the pager report the first fully visible card, and chip
 * taps report their position. The host context must implement both Callback and
 * CreateSubscriptionCallback, because explore clicks and the final purchase result are passed up
 * through them.
 */
package com.synora.android.shared.inAppBilling.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.inAppBilling.PaymentsManager;
import com.synora.android.shared.inAppBilling.listeners.CreateSubscriptionCallback;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.presenter.PaymentPlansPresenter;
import com.synora.android.shared.inAppBilling.util.PricingPlanUtil;
import com.synora.android.shared.inAppBilling.view.adapter.PaymentPlanPagerNavigator;
import com.synora.android.shared.inAppBilling.view.adapter.PaymentPlansAdapter;
import com.synora.android.shared.inAppBilling.view.widget.TermsConditionsBottomPopup;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v1.task.SendFeedbackTask;
import com.synora.android.v1.widget.CustomDialogFragment;

import java.util.List;

/**
 * The fragment is both the presenter's View and the navigator's click listener, so one instance
 * receives calls from both.
 */
public class PaymentPlansFragment extends BaseFragment<PaymentPlansPresenter>
        implements PaymentPlansPresenter.View, PaymentPlanPagerNavigator.NavigationClickListener {

    @BindView(R.id.rv_plans)
    public RecyclerView rvPlans;

    @BindView(R.id.container_plan_root)
    public RelativeLayout containerPlanRoot;

    @BindView(R.id.rv_plans_navigator)
    public RecyclerView rvPlansNavigator;

    @BindView(R.id.full_screen_progressbar)
    public RelativeLayout fullScreenProgressBar;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are valid only
     * between those two calls.
     */
    public Unbinder unbinder;
    public PaymentPlansAdapter paymentPlansAdapter;
    public PaymentPlanPagerNavigator paymentPlanPagerNavigator;

    /**
     * Both callbacks point at the same host context and are assigned in onAttach, before any click
     * or payment result can use them.
     */
    public Callback callback;
    public CreateSubscriptionCallback createSubscriptionCallback;

    /**
     * The argument keys must match the ones createPresenter reads, or the presenter receives
     * nulls.
     */
    public static PaymentPlansFragment newInstance(PricingPlans pricingPlans, SubscriptionContext subscriptionContext) {
        PaymentPlansFragment fragment = new PaymentPlansFragment();
        Bundle args = new Bundle();
        args.putSerializable("pricing_plans", pricingPlans);
        args.putSerializable("subscription_context", subscriptionContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.v2_payment_plan_options_layout, container, false);
        // Binding must come before the init calls, because they use rvPlans and rvPlansNavigator.
        unbinder = ButterKnife.bind(this, view);
        initPlansRecyclerPager();
        initPlansNavigatorRecyclerViews();
        // The toolbar's navigation icon behaves like the system back button of the hosting
        // activity.
        toolbar.setNavigationOnClickListener((v) -> getActivity().onBackPressed());

        return view;
    }

    public final void initPlansNavigatorRecyclerViews() {
        // Turning off horizontal scrolling stops the user from dragging the chips; only
        // scrollPlanNavigator moves them, through scrollToPositionWithOffset.
        rvPlansNavigator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(rvPlansNavigator);
    }

    /**
     * The click is delivered through the generated binding, which calls this method.
     */
    @OnClick(R.id.terms_conditions_textView)
    public void onTermsConditionsViewClicked() {
        getPresenter().onTermsConditionsClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host lacks either interface, attaching fails at once instead of failing later on
        // the first callback.
        if (context instanceof Callback && context instanceof CreateSubscriptionCallback) {
            callback = (Callback) context;
            createSubscriptionCallback = (CreateSubscriptionCallback) context;
        } else {
            throw new IllegalStateException("Callbacks not implemented");
        }
    }

    @Override
    public PaymentPlansPresenter createPresenter(Bundle args) {
        PricingPlans plans = null;
        SubscriptionContext subscriptionContext = null;
        if (getArguments() != null) {
            plans = (PricingPlans) getArguments().getSerializable("pricing_plans");
            subscriptionContext = (SubscriptionContext) getArguments().getSerializable("subscription_context");
        }
        return new PaymentPlansPresenter(plans, subscriptionContext);
    }

    @Override
    public void showPlansNavigator(List<PricingPlans.Plan> plansList) {
        // Passing this fragment as the listener routes chip taps to onNavigationClicked.
        paymentPlanPagerNavigator = new PaymentPlanPagerNavigator(plansList, PaymentPlansFragment.this);
        rvPlansNavigator.setAdapter(paymentPlanPagerNavigator);
    }

    @Override
    public void hidePlansNavigator() {
        // INVISIBLE keeps the strip's layout space, and scrollPlanNavigator tests for exactly this
        // state to skip its work.
        rvPlansNavigator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binder nulls the bound fields, so later presenter calls that touch views would see
        // null fields.
        unbinder.unbind();
    }

    @Override
    public void showPricingPlansPager(List<PricingPlans.Plan> plansList, PricingPlans.MetaData plansMetaData, PricingPlans.SubscribedPlanDetails subscribedPlanDetails) {

        // Explore clicks go up to the host through callback, while duration clicks go to the
        // presenter, which may then call makePayment.
        paymentPlansAdapter = new PaymentPlansAdapter(plansList, plansMetaData, subscribedPlanDetails, new PaymentPlansAdapter.OnButtonClickListener() {
            @Override
            public void onExploreFeaturesButtonClicked(PricingPlans.Plan plan, PricingPlans.MetaData pricingPlanMetaData) {
                onExplorePlanDetailsClicked(plan, pricingPlanMetaData);
            }

            @Override
            public void onPlanDurationButtonClicked(String planId, PricingPlans.Plan.Duration planSelectedDuration, PricingPlans.MetaData pricingPlanMetaData) {
                getPresenter().onPlanDurationButtonClicked(planId, planSelectedDuration, pricingPlanMetaData);
            }
        });
        // If the bound field has been cleared, the pager is looked up in the activity instead and
        // gets a plain horizontal layout manager. No snap helper or scroll listener is attached on
        // this path.
        if (rvPlans == null) {
            rvPlans = getActivity().findViewById(R.id.rv_plans);
            rvPlans.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        rvPlans.setAdapter(paymentPlansAdapter);
        // A landing position of -1 means there is no landing plan, and the pager stays at its
        // current position.
        if (PricingPlanUtil.getLandingPlanPosition(plansList) != -1)
            rvPlans.scrollToPosition(PricingPlanUtil.getLandingPlanPosition(plansList));
    }

    @Override
    public void onNavigationClicked(int position) {
        getPresenter().onPlanNavigatorClicked(position);
    }

    public final void onExplorePlanDetailsClicked(PricingPlans.Plan plan, PricingPlans.MetaData pricingPlansMetaData) {
        callback.onExploreFeaturesClicked(plan, pricingPlansMetaData);
    }

    public final void initPlansRecyclerPager() {
        rvPlans.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper settles on one card per swipe, so after a swipe the first fully visible
        // item is the card being shown.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rvPlans);
        addScrollListenerToRecyclerView();
    }

    @Override
    public void setBackground(BackgroundGradient backgroundModel) {
        renderBgGradient(containerPlanRoot, backgroundModel);
    }

    @Override
    public void scrollPlanNavigator(int position) {
        // The navigator is skipped when the presenter has hidden it with hidePlansNavigator.
        if (rvPlansNavigator.getVisibility() == View.INVISIBLE) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlansNavigator.getLayoutManager();
        int plansNavAdapterSize = rvPlansNavigator.getAdapter().getItemCount();
        int leftPadding = 0;
        int rightPadding = 0;
        // The chip width in pixels is used to pad the edges. For example, at a density where 42dp
        // is 126px, the first position gets 84px of leading padding, and position itemCount-3 gets
        // 126px of trailing padding. The side is swapped for right-to-left layouts.
        int standardChipSize = DeviceUtil.convertDpToPixel(42);
        if (position == 0) {
            if (DeviceUtil.isLTRLayout(getContext()))
                leftPadding = standardChipSize * 2 / 3;
            else rightPadding = standardChipSize * 2 / 3;
        } else if (position == plansNavAdapterSize - 3) {
            if (DeviceUtil.isLTRLayout(getContext()))
                rightPadding = standardChipSize;
            else leftPadding = standardChipSize;
        }
        rvPlansNavigator.setPadding(leftPadding, 0, rightPadding, 0);
        // The width of the second laid-out child is used as the item width, so at least two chips
        // must be on screen. For example, with a 1080px screen and a 300px chip, the offset is
        // 390. That offset centres navigator item position+1, which is one index past the pager
        // position, and the same shifted index is highlighted.
        int offset = (DeviceUtil.getScreenWidth() - layoutManager.getChildAt(1).getWidth()) / 2;
        layoutManager.scrollToPositionWithOffset((position + 1), offset);
        paymentPlanPagerNavigator.setHighlightedIndex(position + 1);
    }

    @Override
    public void scrollPlanPager(int position) {
        rvPlans.scrollToPosition(position);
    }

    @Override
    public void makePayment(PricingPlans.Plan.Duration duration, String subscriptionContext) {
        // Each of the three payment outcomes is handed back to the presenter, which decides what
        // to show or forward next.
        PaymentsManager.getInstance().makePayment(getActivity(), duration, subscriptionContext, 126, new PaymentsManager.OnPaymentCompletedListener() {
            @Override
            public void onPaymentCompleteSuccess(CreateSubscriptionResponse createSubscriptionResponse) {
                PaymentPlansFragment.this.getPresenter().onPaymentCompleted(createSubscriptionResponse);
            }

            @Override
            public void onPaymentFlowCancelledByUser() {
                PaymentPlansFragment.this.getPresenter().onPaymentCancelledByUser();
            }

            @Override
            public void onPaymentCompleteFailure(ErrorVo errorVo) {
                PaymentPlansFragment.this.getPresenter().onPaymentFailed(errorVo);
            }
        });
    }

    @Override
    public void openTermsAndConditionPopup(List<String> termsMsg) {
        // The popup is anchored at this fragment's root view and opens from the bottom edge.
        new TermsConditionsBottomPopup(getContext(), termsMsg).show(getView(), Gravity.BOTTOM);
    }

    public final void renderBgGradient(View view, BackgroundGradient backgroundGradient) {
        // Each colour string goes through Color.parseColor, which throws IllegalArgumentException
        // for a string it cannot parse.
        int[] gradientColors = new int[backgroundGradient.getColours().size()];
        for (int i = 0; i < backgroundGradient.getColours().size(); i++)
            gradientColors[i] = Color.parseColor(backgroundGradient.getColours().get(i));

        GradientDrawable.Orientation orientation;
        // Only the angles 45 and 90 are mapped to their own orientation; every other angle falls
        // back to a left-to-right gradient.
        if (backgroundGradient.getAngle() == 45) orientation = GradientDrawable.Orientation.BL_TR;
        else if (backgroundGradient.getAngle() == 90)
            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        else orientation = GradientDrawable.Orientation.LEFT_RIGHT;

        // With no colours the drawable is null, which removes any background from the view.
        view.setBackgroundDrawable(getGradientDrawable(gradientColors, orientation));
    }

    public final Drawable getGradientDrawable(int[] gradientColors, GradientDrawable.Orientation orientation) {
        // Zero colours give no drawable and one colour gives a solid fill. Two or more colours
        // give a rectangular gradient, since a gradient needs at least two colour stops.
        if (gradientColors.length < 1) {
            return null;
        } else if (gradientColors.length == 1) {
            return new ColorDrawable(gradientColors[0]);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, gradientColors);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            return gradientDrawable;
        }
    }

    public final void addScrollListenerToRecyclerView() {
        // setOnScrollListener keeps a single listener, so a second call would replace this one.
        rvPlans.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll frame, so the presenter can get the same
                // position many times. It returns -1 mid-swipe while no card is fully visible, and
                // that value is skipped.
                int pos = ((LinearLayoutManager) rvPlans.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (pos != -1) getPresenter().onPlanPositionChanged(pos);
            }
        });
    }

    @Override
    public void showFullScreenProgressBar() {
        fullScreenProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullScreenProgressBar() {
        fullScreenProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showChangePlanConfirmationDialog(PricingPlans.MetaData plansMetaData) {
        // The positive button asks the presenter to carry out the plan change and then closes the
        // dialog; the negative button only closes it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(getString(R.string.upgrade_change_plan_confirm_dialog_title),
                getString(R.string.upgrade_change_plan_confirm_dialog_content),
                getString(R.string.upgrade_change_plan_confirm_dialog_positive_action),
                getString(R.string.upgrade_change_plan_confirm_dialog_negative_action));
        customDialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment instance) {
                getPresenter().onChangePlanConfirmed(plansMetaData);
                instance.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(CustomDialogFragment instance) {
                instance.dismiss();
            }
        });
        customDialogFragment.show(fragmentTransaction, CustomDialogFragment.class.getName());
    }

    @Override
    public void openPlayStoreManageSubscriptionsPage() {
        // startActivity throws ActivityNotFoundException if no app on the device can handle the
        // ACTION_VIEW intent.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")));
    }

    @Override
    public void sendFeedbackToServer() {
        // The feedback is sent with the signed-in user's email. Success lets the presenter
        // continue, while failure only shows a toast with the error message.
        new SendFeedbackTask(UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail(), getString(R.string.upgrade_feedback_body),
                (response) -> {
                    getPresenter().onFeedbackSentToServer();
                },
                (statusCode, errorVo) -> {
                    Toast.makeText(getContext(), errorVo.getMessage(), Toast.LENGTH_SHORT).show();
                }).execute();
    }

    @Override
    public void showCancelPlanSuccessDialog() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This dialog has no title and no negative label, and both listener paths simply dismiss
        // it.
        CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(null,
                getString(R.string.upgrade_change_plan_feedback_done_content),
                getString(R.string.upgrade_change_plan_feedback_done_positive_action),
                null);
        customDialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment instance) {
                instance.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(CustomDialogFragment instance) {
                instance.dismiss();
            }
        });
        customDialogFragment.show(fragmentTransaction, CustomDialogFragment.class.getName());
    }

    @Override
    public void sendSubscriptionPurchaseSuccess(CreateSubscriptionResponse createSubscriptionResponse) {
        // The purchase result is passed straight to the host activity, so the host decides what
        // happens after a purchase.
        createSubscriptionCallback.onSubscriptionSuccess(createSubscriptionResponse);
    }

    @Override
    public void sendSubscriptionPurchaseFailure(ErrorVo errorVo) {
        createSubscriptionCallback.onSubscriptionFailure(errorVo);
    }

    /**
     * The host must implement this interface together with CreateSubscriptionCallback, or onAttach
     * throws.
     */
    public interface Callback {
        void onExploreFeaturesClicked(PricingPlans.Plan plan, PricingPlans.MetaData plansMetaData);
    }
}
