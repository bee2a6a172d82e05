/*
 * Builds the pages of a swipeable upgrade screen from an UpgradeVo and starts a purchase when a
 * price button is tapped. If the user holds a subscribed plan whose current title matches neither
 * the pro nor the premium string, a single page shows that plan and its time left. Otherwise there
 * is one page per offered plan, each with up to two payment-option buttons. Building a page also
 * changes views owned by the hosting UpgradeActivity, such as its padding and its change-plan
 * text. All buttons share one click listener, which reads the payment type stored in the button's
 * tag, blocks repeat taps with the mShouldDisable flag, runs BuyHttpTask and then reports
 * analytics.
 */
package com.synora.android.shared.billing.googleplay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.billing.googleplay.task.BuyHttpTask;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.util.JUFonts;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.vo.PaymentTypesVo;
import com.synora.android.v1.vo.PlanVo;
import com.synora.android.v1.vo.UpgradeVo;

import java.util.Calendar;
import java.util.List;

public class UpgradeViewPagerAdapter extends PagerAdapter {

    /**
     * Source of the hosting activity; every cast to UpgradeActivity in this class assumes
     * getJuActivity returns one, otherwise the cast throws ClassCastException.
     */
    public UpdateActivity mUpdateActivity;
    public Activity mActivity;
    /**
     * The access token, IAB helper, campaign and callback are not read here except to be handed to
     * each new BuyHttpTask.
     */
    public String mAccessToken;
    public UpgradeVo mUpgradeVo;
    public IabHelper mIabHelper;
    public String campaign;
    /**
     * Stays null until setCallback is called; whatever value it holds at click time is what
     * BuyHttpTask receives.
     */
    public UpgradeActivity.PaymentCallback callback;
    /**
     * Tap guard shared by every button on every page, since one listener serves them all; it
     * starts false and changes only through disableButtons.
     */
    public boolean mShouldDisable;
    public boolean mIsOpenedFromSettings;
    /**
     * Used only for the planSelected analytics call, together with mIsOpenedFromSettings.
     */
    public int mUiVersion;
    public SubscriptionContext mSubscriptionContext;

    public UpgradeViewPagerAdapter(UpdateActivity mUpdateActivity, IabHelper mIabHelper, String mAccessToken, UpgradeVo mUpgradeVo, boolean mIsOpenedFromSettings,
                                   int uiVersion, SubscriptionContext mSubscriptionContext, String campaign) {
        this.mUpdateActivity = mUpdateActivity;
        // Cached once so later getString and getResources calls can use it directly.
        this.mActivity = mUpdateActivity.getJuActivity();
        this.mIabHelper = mIabHelper;
        this.mAccessToken = mAccessToken;
        this.mUpgradeVo = mUpgradeVo;
        this.mShouldDisable = false;
        this.mIsOpenedFromSettings = mIsOpenedFromSettings;
        this.mUiVersion = uiVersion;
        this.mSubscriptionContext = mSubscriptionContext;
        this.campaign = campaign;
    }

    public void setCallback(UpgradeActivity.PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Single-page case: a subscribed plan exists and the current plan title equals neither the
        // pro nor the premium string, ignoring case. instantiateItem repeats this exact test, so
        // the page count and the page content must be changed together.
        if( mUpgradeVo.getSubscribedPlan() != null && !mUpgradeVo.getCurrentPlanTitle().equalsIgnoreCase(mActivity.getString(R.string.upgrade_plan_pro)) && !mUpgradeVo.getCurrentPlanTitle().equalsIgnoreCase(mActivity.getString(R.string.upgrade_plan_premium)) ){
            return 1;
        } else {
            // A null plan list yields zero pages rather than an exception.
            return mUpgradeVo.getPlans() != null ? mUpgradeVo.getPlans().size() : 0;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because the page must be added to the container exactly
        // once, which addView does below.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mUpdateActivity.getJuActivity()).inflate(R.layout.upgrade_plan_details, container, false);
        if( mUpgradeVo.getSubscribedPlan() != null && !mUpgradeVo.getCurrentPlanTitle().equalsIgnoreCase(mActivity.getString(R.string.upgrade_plan_pro)) && !mUpgradeVo.getCurrentPlanTitle().equalsIgnoreCase(mActivity.getString(R.string.upgrade_plan_premium)) ){
            populatePaidPlanView(viewGroup);
        } else {
            populatePlansList(viewGroup, position);
        }
        container.addView(viewGroup);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts it back to View.
        return viewGroup;
    }

    @Override
    public int getItemPosition(Object object) {
        // The base implementation reports every page as unchanged, so notifyDataSetChanged does
        // not rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView( (View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The base class returns null, so pages carry no titles.
        return super.getPageTitle(position);
    }

    /**
     * Fills the page for an existing subscription. It hides the plan-list header and the subscribe
     * buttons, shows the tick and the expiry block, lists the subscribed plan's features and
     * restyles the activity's own header views.
     */
    public final void populatePaidPlanView(ViewGroup viewGroup){

        ((UpgradeActivity) mUpdateActivity.getJuActivity()).getUnSubCurrentPlanDetailLayout().setVisibility(View.GONE);
        // This view belongs to the activity rather than the page, so building this page changes
        // state outside the pager.
        TextView tv_button_change_plan = ((UpgradeActivity) mUpdateActivity.getJuActivity()).getChangePlanTextView();
        tv_button_change_plan.setTypeface(JUFonts.ROBOTTO_REGULAR);
        tv_button_change_plan.setVisibility(View.VISIBLE);
        TextView tv_upgrade_sub_current_plan_text = (TextView) viewGroup.findViewById(R.id.tv_upgrade_sub_current_plan_text);
        tv_upgrade_sub_current_plan_text.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        tv_upgrade_sub_current_plan_text.setVisibility(View.VISIBLE);

        View view_upgrade_header = (View) viewGroup.findViewById(R.id.view_upgrade_header);
        view_upgrade_header.setVisibility(View.GONE);

        ImageView imageView_sub_icon_tick = (ImageView) viewGroup.findViewById(R.id.iv_upgrade_plan_header_sub_icon_tick);
        imageView_sub_icon_tick.setVisibility(View.VISIBLE);

        RelativeLayout rl_upgrade_plan_detail_sub_expiring_info = (RelativeLayout) viewGroup.findViewById(R.id.rl_upgrade_plan_detail_sub_expiring_info);
        rl_upgrade_plan_detail_sub_expiring_info.setVisibility(View.VISIBLE);

        LinearLayout ll_upgrade_plan_subscribe_plan = (LinearLayout) viewGroup.findViewById(R.id.ll_upgrade_plan_subscribe_plan);
        ll_upgrade_plan_subscribe_plan.setVisibility(View.GONE);

        RelativeLayout rlTopParent = (RelativeLayout) viewGroup.findViewById(R.id.rl_upgrade_plan_top_parent);
        TextView tv_upgrade_plan_header_plan_name = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_header_plan_name);
        tv_upgrade_plan_header_plan_name.setText(mUpgradeVo.getSubscribedPlan().getName());

        ListView lvPlanDetailList = (ListView) viewGroup.findViewById(R.id.lv_upgrade_plan_details_list);
        // Each feature string becomes one plan_row, with its text placed in the plan_feature view.
        ArrayAdapter<String> featuresArrayAdapter = new ArrayAdapter<>(mUpdateActivity.getJuActivity(), R.layout.plan_row, R.id.plan_feature, mUpgradeVo.getSubscribedPlan().getFeatures());
        lvPlanDetailList.setAdapter(featuresArrayAdapter);

        TextView tv_upgrade_plan_expiration_text = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_expiration_text);
        tv_upgrade_plan_expiration_text.setTypeface(JUFonts.ROBOTTO_MEDIUM);

        View view_plan_divider = (View) viewGroup.findViewById(R.id.view_plan_divider);

        // Reads only the first payment type of the subscribed plan, so that list needs at least
        // one entry.
        long startDate = mUpgradeVo.getSubscribedPlan().getPaymentTypes().get(0).getEndDate();
        long endDate = mUpgradeVo.getSubscribedPlan().getPaymentTypes().get(0).getStartDate();
        // Milliseconds from now until the first payment type's end date. Example: an end date 45
        // days ahead, counted from January, becomes [1, 14] below.
        long diff = mUpgradeVo.getSubscribedPlan().getPaymentTypes().get(0).getEndDate() - System.currentTimeMillis();
        int[] remainingDaysAndMonths = getRemainingDaysAndMonths(diff);
        String expiringTime = "";
        // The wording depends on the month count. Zero months shows only days, singular or plural;
        // one month uses "month and "; more uses "months and ". Examples: [0, 31] gives "31 days",
        // [1, 1] gives "1 month and 1 day", and [2, 5] gives "2 months and 5 days".
        if(remainingDaysAndMonths[0] == 0) {
            if(remainingDaysAndMonths[1] == 1) {
                expiringTime = remainingDaysAndMonths[1] + " day";
            } else {
                expiringTime = remainingDaysAndMonths[1] + " days";
            }
        } else if(remainingDaysAndMonths[0] == 1){
            expiringTime = remainingDaysAndMonths[0] + " month and ";
            if(remainingDaysAndMonths[1] == 1) {
                expiringTime = expiringTime + remainingDaysAndMonths[1] + " day";
            } else if(remainingDaysAndMonths[1] > 1){
                expiringTime = expiringTime + remainingDaysAndMonths[1] + " days";
            }
        } else if(remainingDaysAndMonths[0] > 1){
            expiringTime = remainingDaysAndMonths[0] + " months and ";
            if(remainingDaysAndMonths[1] == 1) {
                expiringTime = expiringTime + remainingDaysAndMonths[1] + " day";
            } else if(remainingDaysAndMonths[1] > 1){
                expiringTime = expiringTime + remainingDaysAndMonths[1] + " days";
            }
        }

        // The resource string is a format pattern that takes the duration text as its one
        // argument.
        String subscriptionExpirationText = String.format(mUpdateActivity.getJuActivity().getString(R.string.upgrade_sub_expiring_detail), expiringTime);
        tv_upgrade_plan_expiration_text.setText(subscriptionExpirationText);

        // Fixed teal colours for the subscribed page, the same set that position 0 uses in
        // populatePlansList.
        rlTopParent.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.bg_plans_rounded_teal));
        view_plan_divider.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.color.upgrade_pluto_divider));
        tv_upgrade_sub_current_plan_text.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_pluto_green_text_dark));
        tv_upgrade_plan_expiration_text.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_pluto_green_text_dark));

        ((UpgradeActivity)mUpdateActivity.getJuActivity()).setPaddingForPaidPlans();
    }

    /**
     * Fills the page for plans.get(position), so position must be a valid index into getPlans. It
     * also sets the activity's current-plan text from getCurrentPlanTitle and hides the activity's
     * change-plan text.
     */
    public final void populatePlansList(ViewGroup viewGroup, int position) {

        ((UpgradeActivity)mUpdateActivity.getJuActivity()).setPaddingForPlansList();
        ((UpgradeActivity)mUpdateActivity.getJuActivity()).getUnSubCurrentPlanDetailLayout().setVisibility(View.VISIBLE);
        ((UpgradeActivity)mUpdateActivity.getJuActivity()).getCurrentPlanDetailText().setText(String.format(mUpdateActivity.getJuActivity().getString(R.string.upgrade_unsub_current_plan_detail),mUpgradeVo.getCurrentPlanTitle()));
        ((UpgradeActivity)mUpdateActivity.getJuActivity()).getChangePlanTextView().setVisibility(View.GONE);
        // Hides or shows the same views that populatePaidPlanView changes, with the opposite
        // visibility, so a page's look depends only on which method built it.
        TextView tv_upgrade_sub_current_plan_text = (TextView) viewGroup.findViewById(R.id.tv_upgrade_sub_current_plan_text);
        tv_upgrade_sub_current_plan_text.setVisibility(View.GONE);

        View view_upgrade_header = (View) viewGroup.findViewById(R.id.view_upgrade_header);
        view_upgrade_header.setVisibility(View.VISIBLE);

        ImageView imageView_sub_icon_tick = (ImageView) viewGroup.findViewById(R.id.iv_upgrade_plan_header_sub_icon_tick);
        imageView_sub_icon_tick.setVisibility(View.GONE);

        RelativeLayout rl_upgrade_plan_detail_sub_expiring_info = (RelativeLayout) viewGroup.findViewById(R.id.rl_upgrade_plan_detail_sub_expiring_info);
        rl_upgrade_plan_detail_sub_expiring_info.setVisibility(View.GONE);

        LinearLayout ll_upgrade_plan_subscribe_plan = (LinearLayout) viewGroup.findViewById(R.id.ll_upgrade_plan_subscribe_plan);
        ll_upgrade_plan_subscribe_plan.setVisibility(View.VISIBLE);

        RelativeLayout rlTopParent = (RelativeLayout) viewGroup.findViewById(R.id.rl_upgrade_plan_top_parent);
        TextView tv_upgrade_plan_header_plan_name = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_header_plan_name);
        PlanVo plan = mUpgradeVo.getPlans().get(position);
        tv_upgrade_plan_header_plan_name.setText(plan.getName());

        ListView lvPlanDetailList = (ListView) viewGroup.findViewById(R.id.lv_upgrade_plan_details_list);
        ArrayAdapter<String> featuresArrayAdapter = new ArrayAdapter<>(mUpdateActivity.getJuActivity(), R.layout.plan_row, R.id.plan_feature, plan.getFeatures());
        lvPlanDetailList.setAdapter(featuresArrayAdapter);

        View view_plan_divider = (View) viewGroup.findViewById(R.id.view_plan_divider);

        Button btn_upgrade_plan_one_month = (Button) viewGroup.findViewById(R.id.btn_upgrade_plan_one_month);
        btn_upgrade_plan_one_month.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        Button btn_upgrade_plan_six_month = (Button) viewGroup.findViewById(R.id.btn_upgrade_plan_six_month);
        btn_upgrade_plan_six_month.setTypeface(JUFonts.ROBOTTO_MEDIUM);

        TextView tv_upgrade_plan_one_month_actual_price = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_one_month_actual_price);
        tv_upgrade_plan_one_month_actual_price.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        TextView tv_upgrade_plan_six_month_actual_price = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_six_month_actual_price);
        tv_upgrade_plan_six_month_actual_price.setTypeface(JUFonts.ROBOTTO_MEDIUM);

        ImageView iv_upgrade_plan_one_month_actual_price_strike_off = (ImageView) viewGroup.findViewById(R.id.iv_upgrade_plan_one_month_actual_price_strike_off);
        ImageView iv_upgrade_plan_six_month_actual_price_strike_off = (ImageView) viewGroup.findViewById(R.id.iv_upgrade_plan_six_month_actual_price_strike_off);

        // Colour scheme by page index: position 0 is teal and position 1 is blue. Any later page
        // keeps the colours defined in the layout.
        if(position == 0) {
            btn_upgrade_plan_six_month.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_pluto_button_green_text));
            tv_upgrade_plan_one_month_actual_price.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_pluto_green_text_dark));
            tv_upgrade_plan_six_month_actual_price.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_pluto_green_text_dark));
            rlTopParent.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.bg_plans_rounded_teal));
            view_plan_divider.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.color.upgrade_pluto_divider));
            btn_upgrade_plan_one_month.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.bg_plans_rounded_dark_teal));
            iv_upgrade_plan_one_month_actual_price_strike_off.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.pluto_text_strikeoff));
            iv_upgrade_plan_six_month_actual_price_strike_off.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.pluto_text_strikeoff));

        } else if(position == 1){
            btn_upgrade_plan_six_month.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_earth_button_blue_text));
            tv_upgrade_plan_one_month_actual_price.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_earth_blue_text_dark));
            tv_upgrade_plan_six_month_actual_price.setTextColor(mUpdateActivity.getJuActivity().getResources().getColor(R.color.upgrade_earth_blue_text_dark));
            rlTopParent.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.bg_plans_rounded_blue));
            view_plan_divider.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.color.upgrade_earth_divider));
            btn_upgrade_plan_one_month.setBackgroundResource(R.drawable.bg_plans_rounded_dark_blue);
            iv_upgrade_plan_one_month_actual_price_strike_off.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.earth_text_strikeoff));
            iv_upgrade_plan_six_month_actual_price_strike_off.setBackground(ContextCompat.getDrawable(mUpdateActivity.getJuActivity(), R.drawable.earth_text_strikeoff));
        }

        // Both buttons share mBuyPlanListener. It relies on populatePlanButton below storing a
        // PaymentTypesVo in each button's tag.
        btn_upgrade_plan_one_month.setOnClickListener(mBuyPlanListener);
        btn_upgrade_plan_six_month.setOnClickListener(mBuyPlanListener);

        // Runs after the colour block. For a plan with one payment type, the white background that
        // initializePaymentPlanButtons sets therefore replaces the colour chosen above.
        populatePlanButton(viewGroup, plan);

    }

    /**
     * The only way to change mShouldDisable from outside the listener; BuyHttpTask is handed this
     * adapter, so it can reach this method.
     */
    public void disableButtons(boolean value){
        mShouldDisable = value;
    }

    /**
     * A single listener instance serves both buttons on every page.
     */
    public View.OnClickListener mBuyPlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is set by populateOneMonthPlanButton or populateSixMonthPlanButton while the
            // page is built.
            PaymentTypesVo mButtonPaymentTypeVo = (PaymentTypesVo)view.getTag();
            // The first accepted tap sets the flag before the task starts. Later taps on any page
            // are then ignored until disableButtons(false) is called, and nothing in this class
            // makes that call.
            if(!mShouldDisable) {
                disableButtons(true);
                new BuyHttpTask(mUpdateActivity, UpgradeViewPagerAdapter.this, mAccessToken, mIabHelper, mButtonPaymentTypeVo, mSubscriptionContext, campaign, callback).execute();
                // Runs after the task is started, and only for taps that passed the guard.
                trackInitiatePaymentAnalytics(mButtonPaymentTypeVo);

            }
        }
    };

    /**
     * The plan needs at least one payment type. The first fills the left button and the second,
     * when present, fills the right one; entries after the second are not shown.
     */
    public final void populatePlanButton(ViewGroup viewGroup, PlanVo planVo) {
        List<PaymentTypesVo> paymentTypesVoList = planVo.getPaymentTypes();

        initializePaymentPlanButtons(viewGroup, paymentTypesVoList.size());

        populateOneMonthPlanButton(viewGroup, paymentTypesVoList.get(0));
        if(paymentTypesVoList.size() > 1) {
            populateSixMonthPlanButton(viewGroup, paymentTypesVoList.get(1));
        }

    }

    /**
     * With one payment type, the six-month container is hidden and the remaining button gets a
     * white background and green text, which overrides the page's colour scheme.
     */
    public final void initializePaymentPlanButtons(ViewGroup viewGroup, int size) {
        LinearLayout ll_six_month_plan_container = (LinearLayout) viewGroup.findViewById(R.id.six_month_plan_container);
        Button btn_upgrade_plan_one_month = (Button) viewGroup.findViewById(R.id.btn_upgrade_plan_one_month);

        if(size > 1) {
            ll_six_month_plan_container.setVisibility(View.VISIBLE);
        } else {
            ll_six_month_plan_container.setVisibility(View.GONE);
            btn_upgrade_plan_one_month.setBackgroundResource(R.drawable.bg_plans_rounded_white);
            btn_upgrade_plan_one_month.setTextColor(mActivity.getResources().getColor(R.color.upgrade_pluto_button_green_text));
        }
    }

    /**
     * Shows the duration on the button and picks one of three price layouts from the discount
     * info.
     */
    public final void populateOneMonthPlanButton(ViewGroup viewGroup, PaymentTypesVo paymentTypesVo) {
        Button btn_upgrade_plan_one_month = (Button) viewGroup.findViewById(R.id.btn_upgrade_plan_one_month);
        btn_upgrade_plan_one_month.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        btn_upgrade_plan_one_month.setText(paymentTypesVo.getDuration());

        TextView tv_upgrade_plan_one_month_discounted_price = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_one_month_discounted_price);
        tv_upgrade_plan_one_month_discounted_price.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        TextView tv_upgrade_plan_one_month_actual_price = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_one_month_actual_price);
        tv_upgrade_plan_one_month_actual_price.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        ImageView iv_upgrade_plan_one_month_actual_price_strike_off = (ImageView) viewGroup.findViewById(R.id.iv_upgrade_plan_one_month_actual_price_strike_off);

        // Free-upgrade eligibility is tested first, but both it and hasDiscount produce the same
        // display: the discounted price is shown and the actual price is struck through by the
        // overlay image. In these branches the actual-price view keeps its visibility from the
        // layout.
        if(paymentTypesVo.getDiscountInfo().isEligibleForFreeUpgrade()) {
            tv_upgrade_plan_one_month_discounted_price.setVisibility(View.VISIBLE);
            iv_upgrade_plan_one_month_actual_price_strike_off.setVisibility(View.VISIBLE);
            tv_upgrade_plan_one_month_discounted_price.setText(paymentTypesVo.getDiscountInfo().getDiscountedPrice());
            tv_upgrade_plan_one_month_actual_price.setText(paymentTypesVo.getDiscountInfo().getActualPrice());

        } else if (paymentTypesVo.getDiscountInfo().hasDiscount()) {

            tv_upgrade_plan_one_month_discounted_price.setVisibility(View.VISIBLE);
            iv_upgrade_plan_one_month_actual_price_strike_off.setVisibility(View.VISIBLE);
            tv_upgrade_plan_one_month_discounted_price.setText(paymentTypesVo.getDiscountInfo().getDiscountedPrice());
            tv_upgrade_plan_one_month_actual_price.setText(paymentTypesVo.getDiscountInfo().getActualPrice());

        } else {

            // Without a discount, the actual price goes into the discounted-price view, which is
            // the only price left visible.
            tv_upgrade_plan_one_month_discounted_price.setVisibility(View.VISIBLE);
            tv_upgrade_plan_one_month_discounted_price.setText(paymentTypesVo.getDiscountInfo().getActualPrice());
            tv_upgrade_plan_one_month_actual_price.setVisibility(View.GONE);
            iv_upgrade_plan_one_month_actual_price_strike_off.setVisibility(View.GONE);

        }

        // Stored so that mBuyPlanListener knows which payment type was tapped.
        btn_upgrade_plan_one_month.setTag(paymentTypesVo);

    }

    /**
     * Applies the same three-way price logic as populateOneMonthPlanButton to the second button
     * and its views.
     */
    public final void populateSixMonthPlanButton(ViewGroup viewGroup, PaymentTypesVo paymentTypesVo) {
        Button btn_upgrade_plan_six_month = (Button) viewGroup.findViewById(R.id.btn_upgrade_plan_six_month);
        btn_upgrade_plan_six_month.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        btn_upgrade_plan_six_month.setText(paymentTypesVo.getDuration());

        TextView tv_upgrade_plan_six_month_discounted_price = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_six_month_discounted_price);
        tv_upgrade_plan_six_month_discounted_price.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        TextView tv_upgrade_plan_six_month_actual_price = (TextView) viewGroup.findViewById(R.id.tv_upgrade_plan_six_month_actual_price);
        tv_upgrade_plan_six_month_actual_price.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        ImageView iv_upgrade_plan_six_month_actual_price_strike_off = (ImageView) viewGroup.findViewById(R.id.iv_upgrade_plan_six_month_actual_price_strike_off);

        if(paymentTypesVo.getDiscountInfo().isEligibleForFreeUpgrade()) {
            tv_upgrade_plan_six_month_discounted_price.setVisibility(View.VISIBLE);
            iv_upgrade_plan_six_month_actual_price_strike_off.setVisibility(View.VISIBLE);
            tv_upgrade_plan_six_month_discounted_price.setText(paymentTypesVo.getDiscountInfo().getDiscountedPrice());
            tv_upgrade_plan_six_month_actual_price.setText(paymentTypesVo.getDiscountInfo().getActualPrice());
        } else if (paymentTypesVo.getDiscountInfo().hasDiscount()) {
            tv_upgrade_plan_six_month_discounted_price.setVisibility(View.VISIBLE);
            iv_upgrade_plan_six_month_actual_price_strike_off.setVisibility(View.VISIBLE);
            tv_upgrade_plan_six_month_discounted_price.setText(paymentTypesVo.getDiscountInfo().getDiscountedPrice());
            tv_upgrade_plan_six_month_actual_price.setText(paymentTypesVo.getDiscountInfo().getActualPrice());
        } else {
            tv_upgrade_plan_six_month_discounted_price.setVisibility(View.VISIBLE);
            iv_upgrade_plan_six_month_actual_price_strike_off.setVisibility(View.GONE);
            tv_upgrade_plan_six_month_actual_price.setVisibility(View.GONE);
            tv_upgrade_plan_six_month_discounted_price.setText(paymentTypesVo.getDiscountInfo().getActualPrice());
        }

        // Stored so that mBuyPlanListener knows which payment type was tapped.
        btn_upgrade_plan_six_month.setTag(paymentTypesVo);
    }

    /**
     * Splits a millisecond span into [months, days]. It walks forward through calendar months from
     * the current month and subtracts each month's length while at least 31 days remain.
     */
    public final int[] getRemainingDaysAndMonths(long diff) {
        int[] remainingDaysAndMonths = new int[2];
        // 86,400,000 ms per day fits in an int. The division truncates toward zero, so 23 hours
        // left gives 0 days.
        int differenceInDays = (int) (diff / (1000 * 60 * 60 * 24));
        int daysRemaining = differenceInDays;
        int monthsRemaining = 0;
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH);
        // The loop stops below 31 even when the remaining days would fill a shorter month. For
        // example, 30 days left in April stays [0, 30].
        while( daysRemaining >= 31 ){
            // Calendar.MONTH is zero-based, so these indexes are January, March, May, July,
            // August, October and December, the 31-day months; index 1 is February.
            if(  currentMonth == 0 || currentMonth == 2 || currentMonth == 4 || currentMonth == 6 || currentMonth == 7 || currentMonth == 9 || currentMonth == 11 ) {
                daysRemaining = daysRemaining - 31;
            } else if( currentMonth == 1 ){
                // February's length depends on the year of the current date, not the year of the
                // month being walked.
                if( isLeapYear(cal) )
                    daysRemaining = daysRemaining - 29;
                else
                    daysRemaining = daysRemaining - 28;
            } else {
                daysRemaining = daysRemaining - 30;
            }
            // The next pass uses the following month's length.
            currentMonth++;
            monthsRemaining++;
        }

        // We are checking whether only 1 month and equivalent number of days left.
        // By doing this we are accounting for 0 month and shows only number of days.
        if(monthsRemaining == 1 && daysRemaining == 0) {
            // Example: 31 days starting in January subtracts 31 and leaves one month and zero
            // days, which is reported as [0, 31].
            remainingDaysAndMonths[0] = 0;
            remainingDaysAndMonths[1] = differenceInDays;
        } else {
            remainingDaysAndMonths[0] = monthsRemaining;
            remainingDaysAndMonths[1] = daysRemaining;
        }

        return remainingDaysAndMonths;
    }

    /**
     * Gregorian rule: a century year is a leap year only when divisible by 400, and any other year
     * when divisible by 4. A year ending in 00 that is not a multiple of 400 is therefore not a
     * leap year.
     */
    public final boolean isLeapYear(Calendar mCalendar){
        int year = mCalendar.get(Calendar.YEAR);
        if(year % 100 == 0){
            return (year % 400 == 0);
        } else {
            return (year % 4 == 0);
        }
    }

    /**
     * Sends planSelected with the UI version, the settings-entry flag and the payment-type id. It
     * then sends an analytics-service event built from the payment type's analytics data and the
     * subscription context's map; that second event is skipped when no subscription context was
     * supplied.
     */
    public final void trackInitiatePaymentAnalytics(PaymentTypesVo planVo) {
        GATrackingCode.planSelected(mUiVersion, mIsOpenedFromSettings, planVo.getId());
        if (mSubscriptionContext != null) {
            Synora.getInstance().getAnalyticsService().trackEvent(planVo.getAnalytics(), mSubscriptionContext.getHashMap());
        }
    }
}
