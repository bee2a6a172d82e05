/*
 * Builds one tappable pricing button for a single plan duration. The duration's action type
 * decides which layout is shown: SUBSCRIBE and UNSUPPORTED get the price layout with frequency and
 * discount, while CANCEL gets the subscribed layout with action text and remaining days. The
 * constructor stores the two flags, then init inflates the layout and caches its child views, then
 * render applies padding, text and background in that order. The flags isHigherPlanButton and
 * isPlanDetailsScreenButton pick among the color schemes used for text and background. Plain-color
 * backgrounds are rounded GradientDrawables wrapped in a StateListDrawable with a translucent
 * pressed variant.
 */
package com.synora.android.shared.inAppBilling.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.models.PricingPlans.Plan.PlanTheme;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.math.BigDecimal;
import java.util.Locale;

public class PricingPlanDurationButton extends RelativeLayout {

    /**
     * Two alternative roots from the inflated layout; renderText makes one VISIBLE and the other
     * GONE, depending on the action type.
     */
    public RelativeLayout unsubscribedPlanButton;
    public LinearLayout subscribedPlanButton;

    public TextViewPlus originalPriceTV;
    public TextViewPlus discountBannerTV;
    public TextViewPlus discountedPriceTV;
    public TextViewPlus freqDisplayTV;
    public TextViewPlus billedFreqTV;
    public TextViewPlus subscribedTextTV;
    public TextViewPlus remainingDaysTV;

    /**
     * True selects the emphasized text colors and background, false selects the light ones; read
     * by renderTextForUnsubscribedUser and renderUnsubscribedPlanBg.
     */
    public boolean isHigherPlanButton;
    /**
     * Selects the color palette for the plan details screen versus other screens, in every text
     * and background method.
     */
    public boolean isPlanDetailsScreenButton;

    public PricingPlanDurationButton(Context context, PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData, boolean isHigherPlanButton, boolean isPlanDetailsScreenButton) {
        super(context);
        // Both flags must be assigned before render runs, because the color and background methods
        // read them.
        this.isHigherPlanButton = isHigherPlanButton;
        this.isPlanDetailsScreenButton = isPlanDetailsScreenButton;
        init();
        render(planTheme, duration, metaData);
    }

    public final void init() {
        // Inflating with this as the root attaches the layout's views to this button, so the
        // findViewById calls below search them.
        View.inflate(getContext(), R.layout.v2_button_plan_duration, this);

        unsubscribedPlanButton = findViewById(R.id.unsubscribed_plan_button);
        subscribedPlanButton = findViewById(R.id.subscribed_plan_button);

        originalPriceTV = findViewById(R.id.original_price_tv);
        discountBannerTV = findViewById(R.id.discount_banner_tv);
        discountedPriceTV = findViewById(R.id.discounted_price_tv);
        freqDisplayTV = findViewById(R.id.freq_display_tv);
        billedFreqTV = findViewById(R.id.billed_freq_tv);
        subscribedTextTV = findViewById(R.id.subscribed_text_tv);
        remainingDaysTV = findViewById(R.id.remaining_days_tv);

        // Makes the whole view respond to presses, which the pressed entry of the
        // StateListDrawable background relies on.
        setClickable(true);
    }

    public final void render(PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData) {
        // Padding and text depend only on the action type, while the background also depends on
        // the flags and the theme.
        addPadding(duration);
        renderText(planTheme, duration, metaData);
        renderBackground(planTheme, duration);
    }

    public final void addPadding(PricingPlans.Plan.Duration duration) {
        int doubleMedium = DeviceUtil.convertDpToPixel(10f); // 10dp
        int veryLarge = DeviceUtil.convertDpToPixel(20f); // 20dp
        int extraLarge = DeviceUtil.convertDpToPixel(24f); // 24dp

        // There is no default branch, so any other action type leaves the padding unchanged.
        switch (duration.getAction().getType()) {
            case UNSUPPORTED:
            case SUBSCRIBE:
                // Unsubscribed buttons get only horizontal padding; CANCEL buttons also get
                // vertical padding.
                setPadding(veryLarge, 0, veryLarge, 0);
                break;
            case CANCEL:
                setPadding(extraLarge, doubleMedium, extraLarge, doubleMedium);
                break;
        }
    }

    public final void renderText(PlanTheme planTheme, PricingPlans.Plan.Duration duration, PricingPlans.MetaData metaData) {
        switch (duration.getAction().getType()) {
            case UNSUPPORTED:
            case SUBSCRIBE:
                unsubscribedPlanButton.setVisibility(VISIBLE);
                subscribedPlanButton.setVisibility(GONE);
                renderTextForUnsubscribedUser(planTheme, duration);
                break;
            case CANCEL:
                unsubscribedPlanButton.setVisibility(GONE);
                subscribedPlanButton.setVisibility(VISIBLE);
                // metaData is dereferenced only in this branch, for the remaining-days text.
                renderTextForSubscribedUser(duration, metaData.getRemainingDays());
                break;
            default:
                break;
        }
    }

    public final void renderTextForUnsubscribedUser(PlanTheme planTheme, PricingPlans.Plan.Duration duration) {
        BigDecimal sellingPrice = duration.getDetails().getLocalisedSellingPrice();
        // The currency symbol is prefixed to the truncated price, e.g. a symbol of "$" and 9.999
        // give "$9.99".
        String discountedPrice = duration.getDetails().getCurrencySymbol() + trimPriceTo2DecimalPlaces(sellingPrice);
        discountedPriceTV.setText(discountedPrice);

        String displayNameShort;
        if (duration.getType() == PricingPlans.Plan.Duration.Type.YEARLY) { // yearly durations always use the short "yr" label
            displayNameShort = "yr";
        } else {
            displayNameShort = duration.getDisplayNameShort();
        }

        String freqDisplay;
        // In an RTL layout the slash goes after the label, so a label of "mo" shows as "mo/"
        // instead of "/mo".
        if (DeviceUtil.isLTRLayout(getContext())) { // LTR layout
            freqDisplay = "/" + displayNameShort;
        } else { // RTL layout
            freqDisplay = displayNameShort + "/";
        }
        freqDisplayTV.setText(freqDisplay);

        String billedFreqText = duration.getBilledFrequencyDisplay();
        // Each space becomes a line break before upper-casing in the default locale, e.g. "billed
        // yearly" gives "BILLED\nYEARLY".
        billedFreqText = billedFreqText.replaceAll(" ", "\n").toUpperCase();
        billedFreqTV.setText(billedFreqText);

        // Only a discount above zero shows the original price; zero or a negative percent hides
        // it.
        if (duration.getDetails().getDiscountPercent().compareTo(BigDecimal.ZERO) > 0) {
            String originalPrice = duration.getDetails().getCurrencySymbol() + trimPriceTo2DecimalPlaces(duration.getDetails().getLocalisedBasePrice());
            originalPriceTV.setVisibility(VISIBLE);
            originalPriceTV.setText(originalPrice);
            // The strike-through flag is ORed in so the view's other paint flags are kept.
            originalPriceTV.setPaintFlags(originalPriceTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalPriceTV.setVisibility(GONE);
        }

        // The banner is driven only by the discount text, independently of the percent checked
        // above.
        if (!StringUtil.isEmpty(duration.getDetails().getDiscountText())) {
            discountBannerTV.setVisibility(VISIBLE);
            discountBannerTV.setText(duration.getDetails().getDiscountText());
        } else {
            discountBannerTV.setVisibility(GONE);
        }

        if (isHigherPlanButton) { // higher plan
            renderEmphasizedBgTextColor(planTheme);
        } else {
            renderLightBgTextColor();
        }
    }

    /**
     * Truncates toward negative infinity at two decimals, then formats with exactly two digits.
     * Example: 12.349 times 100 is 1234.9, flooring gives 1234, and dividing by 100 gives 12.340,
     * so the result is "12.34". A negative value rounds away from zero: -1.005 gives -100.5,
     * flooring gives -101, and the result is "-1.01".
     */
    public final String trimPriceTo2DecimalPlaces(BigDecimal value) {
        value = value.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_FLOOR);
        // The floored value divided by 100 has at most two decimals, so this division is exact and
        // HALF_UP never changes it.
        value = value.divide(new BigDecimal(100), 3, BigDecimal.ROUND_HALF_UP);
        // Locale.US keeps "." as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * On the details screen the prices are white and the banner is inverted: text in the theme's
     * first tint color on a white fill. Elsewhere the prices are dark and the banner is white text
     * on the success color. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse, and get(0) needs at least one tint color.
     */
    public final void renderEmphasizedBgTextColor(PlanTheme planTheme) {
        int priceColor;
        int freqColor;
        int discountBannerTvColor;
        int discountBannerBgColor;
        int discountBannerTvStrokeColor;

        if (isPlanDetailsScreenButton) {
            priceColor = ContextCompat.getColor(getContext(), R.color.white_90);
            freqColor = ContextCompat.getColor(getContext(), R.color.white_60);
            discountBannerTvColor = Color.parseColor(planTheme.getTintColor().getColours().get(0));
            discountBannerBgColor = ContextCompat.getColor(getContext(), R.color.white);
            discountBannerTvStrokeColor = ContextCompat.getColor(getContext(), R.color.white);
        } else {
            priceColor = ContextCompat.getColor(getContext(), R.color.dark_whale_90);
            freqColor = ContextCompat.getColor(getContext(), R.color.dark_whale_60);
            discountBannerTvColor = ContextCompat.getColor(getContext(), R.color.white);
            discountBannerBgColor = ContextCompat.getColor(getContext(), R.color.success);
            discountBannerTvStrokeColor = ContextCompat.getColor(getContext(), R.color.success);
        }

        // The struck-through original price shares the dimmer frequency color, while the
        // billed-frequency text shares the price color.
        originalPriceTV.setTextColor(freqColor);
        discountedPriceTV.setTextColor(priceColor);
        freqDisplayTV.setTextColor(freqColor);
        billedFreqTV.setTextColor(priceColor);
        discountBannerTV.setTextColor(discountBannerTvColor);

        // The cast requires the banner's layout background to be a GradientDrawable; a different
        // drawable type throws ClassCastException here.
        GradientDrawable tvBgDrawable = (GradientDrawable) discountBannerTV.getBackground();
        tvBgDrawable.setStroke(DeviceUtil.convertDpToPixel(1f), discountBannerTvStrokeColor);
        tvBgDrawable.setColor(discountBannerBgColor);
    }

    /**
     * Same mapping as the emphasized variant. On the details screen the banner is an outlined
     * chip: success-colored text and stroke with a bg_transparent fill.
     */
    public final void renderLightBgTextColor() {
        int priceColor;
        int freqColor;
        int discountBannerTvColor;
        int discountBannerBgColor;
        int discountBannerTvStrokeColor;

        if (isPlanDetailsScreenButton) {
            priceColor = ContextCompat.getColor(getContext(), R.color.dark_whale_60);
            freqColor = ContextCompat.getColor(getContext(), R.color.dark_whale_30);
            discountBannerTvColor = ContextCompat.getColor(getContext(), R.color.success);
            discountBannerBgColor = ContextCompat.getColor(getContext(), R.color.bg_transparent);
            discountBannerTvStrokeColor = ContextCompat.getColor(getContext(), R.color.success);
        } else {
            priceColor = ContextCompat.getColor(getContext(), R.color.dark_whale_90);
            freqColor = ContextCompat.getColor(getContext(), R.color.dark_whale_60);
            discountBannerTvColor = ContextCompat.getColor(getContext(), R.color.white);
            discountBannerBgColor = ContextCompat.getColor(getContext(), R.color.success);
            discountBannerTvStrokeColor = ContextCompat.getColor(getContext(), R.color.success);
        }

        originalPriceTV.setTextColor(freqColor);
        discountedPriceTV.setTextColor(priceColor);
        freqDisplayTV.setTextColor(freqColor);
        billedFreqTV.setTextColor(priceColor);
        discountBannerTV.setTextColor(discountBannerTvColor);

        GradientDrawable tvBgDrawable = (GradientDrawable) discountBannerTV.getBackground();
        tvBgDrawable.setStroke(DeviceUtil.convertDpToPixel(1f), discountBannerTvStrokeColor);
        tvBgDrawable.setColor(discountBannerBgColor);
    }

    /**
     * Shows the action's own text and the remaining-days string as given, both in one 50% color
     * that depends on the screen.
     */
    public final void renderTextForSubscribedUser(PricingPlans.Plan.Duration duration, String remainingDays) {
        subscribedTextTV.setText(duration.getAction().getText());
        remainingDaysTV.setText(remainingDays);

        int textColor;
        if (isPlanDetailsScreenButton) {
            textColor = ContextCompat.getColor(getContext(), R.color.dark_whale_50);
        } else {
            textColor = ContextCompat.getColor(getContext(), R.color.white_50);
        }

        subscribedTextTV.setTextColor(textColor);
        remainingDaysTV.setTextColor(textColor);
    }

    public final void renderBackground(PlanTheme planTheme, PricingPlans.Plan.Duration duration) {
        // getDimension returns pixels as a float; the cast truncates it to whole pixels.
        int radius = (int) getResources().getDimension(R.dimen.corner_radius_large); // button corner radius
        int strokeWidth = (int) getResources().getDimension(R.dimen.screen_dimen_one);

        // Only SUBSCRIBE and CANCEL set a background, so an UNSUPPORTED button keeps this view's
        // background unchanged.
        switch (duration.getAction().getType()) {
            case SUBSCRIBE:
                renderUnsubscribedPlanBg(planTheme, radius, strokeWidth);
                break;
            case CANCEL:
                renderSubscribedPlanBg(radius, strokeWidth);
                break;
        }
    }

    public final void renderUnsubscribedPlanBg(PlanTheme planTheme, int radius, int strokeWidth) {
        if (isHigherPlanButton) { // higher plan
            renderEmphasizedBg(planTheme, radius, strokeWidth);
        } else {
            renderLightBg(radius, strokeWidth);
        }
    }

    /**
     * Every branch uses the default stroke color. On the details screen, two or more tint colors
     * give a gradient and a single color gives a plain fill. Elsewhere the fill is always white.
     */
    public final void renderEmphasizedBg(PlanTheme planTheme, int radius, int strokeWidth) {
        int strokeColor = ContextCompat.getColor(getContext(), R.color.duration_button_default_stroke);
        if (isPlanDetailsScreenButton) {
            // More than one color is needed for a gradient; with exactly one, get(0) is parsed as
            // a solid color instead.
            if (planTheme.getTintColor().getColours().size() > 1) { // gradient background
                renderBgGradient(radius, planTheme.getTintColor(), strokeWidth);
            } else { // plain color background
                int color = Color.parseColor(planTheme.getTintColor().getColours().get(0));
                renderBgColor(radius, color, strokeWidth, strokeColor);
            }
        } else { // default plain color background
            int color = ContextCompat.getColor(getContext(), R.color.white);
            renderBgColor(radius, color, strokeWidth, strokeColor);
        }
    }

    /**
     * Non-emphasized buttons get a plain fill: pale_white on the details screen and white_80
     * elsewhere, with the default stroke.
     */
    public final void renderLightBg(int radius, int strokeWidth) {
        int strokeColor = ContextCompat.getColor(getContext(), R.color.duration_button_default_stroke);
        int color;
        if (isPlanDetailsScreenButton) {
            color = ContextCompat.getColor(getContext(), R.color.pale_white);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.white_80);
        }
        renderBgColor(radius, color, strokeWidth, strokeColor);
    }

    /**
     * Subscribed buttons have a bg_transparent fill, so they show mostly as an outline whose
     * stroke color depends on the screen.
     */
    public final void renderSubscribedPlanBg(int radius, int strokeWidth) {
        int color = ContextCompat.getColor(getContext(), R.color.bg_transparent);
        int strokeColor;
        if (isPlanDetailsScreenButton) {
            strokeColor = ContextCompat.getColor(getContext(), R.color.dark_whale_50);
        } else {
            strokeColor = ContextCompat.getColor(getContext(), R.color.white_50);
        }

        renderBgColor(radius, color, strokeWidth, strokeColor);
    }

    /**
     * The gradient is set directly, with no StateListDrawable, so gradient buttons get no
     * pressed-state color change.
     */
    public final void renderBgGradient(int radius, BackgroundGradient backgroundGradient, int strokeWidth) {
        int strokeColor = ContextCompat.getColor(getContext(), R.color.duration_button_default_stroke);
        // The array has one slot per color string, in list order, which becomes left-to-right
        // order in the gradient.
        int colors[] = new int[backgroundGradient.getColours().size()];
        for (int i = 0; i < backgroundGradient.getColours().size(); i++) {
            colors[i] = Color.parseColor(backgroundGradient.getColours().get(i));
        }
        setBackgroundDrawable(getGradientDrawable(radius, colors, GradientDrawable.Orientation.LEFT_RIGHT, strokeWidth, strokeColor));
    }

    public final GradientDrawable getGradientDrawable(int radius, int[] colors, GradientDrawable.Orientation orientation, int strokeWidth, int strokeColor) {
        GradientDrawable g = new GradientDrawable(orientation, colors);
        g.setShape(GradientDrawable.RECTANGLE);
        // Eight values give the x and y radius for each of the four corners, so every corner gets
        // the same rounding.
        g.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        g.setStroke(strokeWidth, strokeColor);
        return g;
    }

    public final void renderBgColor(int radius, int color, int strokeWidth, int strokeColor) {
        setBackgroundDrawable(getStateDrawable(radius, color, strokeColor, strokeWidth));
    }

    public final StateListDrawable getStateDrawable(int radius, int color, int strokeColor, int strokeWidth) {
        // Replaces the alpha with 179 of 255 (about 70% opacity) instead of scaling it, e.g.
        // opaque white 0xFFFFFFFF becomes 0xB3FFFFFF.
        int pressedColor = ColorUtils.setAlphaComponent(color, 179);
        // StateListDrawable uses the first entry whose states match. The empty state set matches
        // everything, so the pressed entry has to be added before it.
        StateListDrawable d = new StateListDrawable();

        // pressed state (Clicked state)
        d.addState(new int[]{android.R.attr.state_pressed}, getShapeDrawable(radius, pressedColor, strokeColor, strokeWidth));

        // default state
        d.addState(new int[]{}, getShapeDrawable(radius, color, strokeColor, strokeWidth));
        return d;
    }

    /**
     * Builds one rounded rectangle with a solid fill and a stroke; getStateDrawable calls it for
     * both its normal and pressed entries.
     */
    public final GradientDrawable getShapeDrawable(int radius, int color, int strokeColor, int strokeWidth) {
        GradientDrawable m = new GradientDrawable();
        m.setShape(GradientDrawable.RECTANGLE);
        m.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        m.setColor(color);
        m.setStroke(strokeWidth, strokeColor);
        return m;
    }
}
