/*
 * Renders a card laid over a tailored post that either invites the user to add or connect a social
 * platform account or flags the post as needing an image or a fix, and reports the current case
 * when tapped. The XML constructors read the platform from an attribute, and every constructor
 * inflates the child layout in init; the XML constructors then call populateViews. populateViews
 * dispatches on platform to a per-platform method that sets the icon, colours, message, button
 * title and error background for the current overlayErrorType. The platform and overlayErrorType
 * fields are shared state read by every populate method, so both must be set before any of them
 * runs. setOverlayErrorType re-renders after changing the type, and setOverlayOnClickListener
 * forwards taps on the button or the whole card to a ClickListener.
 */
package com.synora.android.shared.publish.tailoredPosts.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.shared.vo.auth.Platform;

/**
 * A custom view shown over a tailored post, prompting to add an account or fix the post
 */
public class TailoredPostOverlayView extends RelativeLayout {
    /**
     * Placeholder looked for in string resources; String.replace swaps every occurrence for the
     * platform's display name, so a resource holding it twice gets the name twice.
     */
    private static final String NUDGES_PLATFORM_NAME_MACRO = "~{platform}";

    /**
     * Selects which populate method runs and is dereferenced on every populate path, so it must be
     * non-null before populateViews or setOverlayErrorType is called; being public, code that
     * builds the view without attributes must assign it directly.
     */
    public Platform platform;
    /**
     * These child views are null until init has inflated the layout, and every populate method
     * writes to them.
     */
    public LinearLayout button;
    public TextView messageTextView;
    public TextView errorMessageTextView;
    public TextView platformIcon;
    public TextView buttonTitleTextView;
    public LinearLayout errorStateBg;

    public String handsUpEmoticon;
    /**
     * Chooses the branch inside each populate method and is the value handed to ClickListener;
     * every constructor starts it at ADD_ACCOUNT.
     */
    public OverlayErrorType overlayErrorType;

    /**
     * In every platform method ADD_ACCOUNT and CONNECT_ACCOUNT render identically; ADD_IMAGE has
     * its own branch only for Instagram, Pinterest and Threads and otherwise falls to the default
     * error branch, which GENERIC_ERROR always takes.
     */
    public enum OverlayErrorType {
        ADD_ACCOUNT,
        CONNECT_ACCOUNT,
        ADD_IMAGE,
        GENERIC_ERROR
    }

    /**
     * No attributes are read here, so platform is still null at the check and nothing is
     * populated; a caller must assign platform before calling setOverlayErrorType or
     * populateViews.
     */
    public TailoredPostOverlayView(Context context) {
        super(context);
        handsUpEmoticon = "\uD83D\uDE4C";
        overlayErrorType = OverlayErrorType.ADD_ACCOUNT;
        init();
        if (platform != null) {
            populateViews();
        }
    }

    /**
     * setAttributes runs first so platform is known, and init must precede populateViews because
     * the populate methods write into the inflated child views; a missing or out-of-range platform
     * attribute makes setAttributes throw, so inflating the enclosing layout fails.
     */
    public TailoredPostOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        handsUpEmoticon = "\uD83D\uDE4C";
        overlayErrorType = OverlayErrorType.ADD_ACCOUNT;
        setAttributes(attributeSet);
        init();
        populateViews();
    }

    /**
     * Same order as the two-argument constructor; defStyle reaches only the superclass, since
     * setAttributes passes 0 for both default style arguments.
     */
    public TailoredPostOverlayView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        handsUpEmoticon = "\uD83D\uDE4C";
        overlayErrorType = OverlayErrorType.ADD_ACCOUNT;
        setAttributes(attributeSet);
        init();
        populateViews();
    }

    private void setAttributes(AttributeSet attributeSet) {

        // Index 0 of the TailoredPostOverlayView styleable is read as the platform position; when
        // the attribute is absent getInt returns the -1 default, which setPlatform rejects.
        TypedArray tailoredPostView = getContext().obtainStyledAttributes(attributeSet, R.styleable.TailoredPostOverlayView, 0, 0);
        setPlatform(tailoredPostView.getInt(0, -1));

        // TypedArray instances are pooled and must be recycled once read; the value has already
        // been converted into platform by this point.
        tailoredPostView.recycle();
    }

    /**
     * Inflating with this view as root attaches the children to it and returns this view, so the
     * lookups below search this overlay's own children; calling init again would attach a second
     * copy of the layout.
     */
    public final void init() {
        View view = inflate(getContext(), R.layout.tailored_post_overlay_layout, this);
        button = view.findViewById(R.id.tailored_post_overlay_button);
        messageTextView = view.findViewById(R.id.tailored_post_overlay_message_textview);
        errorMessageTextView = view.findViewById(R.id.tailored_post_overlay_error_message_textview);
        platformIcon = view.findViewById(R.id.tailored_post_overlay_platform_icon);
        buttonTitleTextView = view.findViewById(R.id.tailored_post_overlay_button_title_textview);
        errorStateBg = view.findViewById(R.id.error_state_bg);
        setBackgroundResource(R.drawable.tailored_post_overlay_bg);
        ViewUtil.addBounceEffect(button);
    }

    /**
     * The button and the overlay itself both get a listener so a tap anywhere on the card is
     * reported. The lambdas read overlayErrorType when the tap happens, so a later
     * setOverlayErrorType changes the reported value without re-registering; null removes both
     * listeners.
     */
    public void setOverlayOnClickListener(final ClickListener listener) {
        if (listener != null) {
            button.setOnClickListener(view -> listener.onClick(overlayErrorType));
            setOnClickListener(view -> listener.onClick(overlayErrorType));
        } else {
            button.setOnClickListener(null);
            setOnClickListener(null);
        }
    }

    /**
     * Changes the case and re-renders at once, so platform must be set and init done before
     * calling it.
     */
    public void setOverlayErrorType(final OverlayErrorType type) {
        this.overlayErrorType = type;
        populateViews();
    }

    /**
     * Platforms without a case leave the views as they were; switching on a null enum throws
     * NullPointerException, so platform must be set first.
     */
    public final void populateViews() {
        switch (platform) {
            case TWITTER:
                populateTwitterView();
                break;
            case FACEBOOK:
                populateFacebookViews();
                break;
            case INSTAGRAM:
                populateInstagramView();
                break;
            case PINTEREST:
                populatePinterestViews();
                break;
            case LINKEDIN:
                populateLinkedInViews();
                break;
            case THREADS:
                populateThreadsView();
                break;
            default:
                break;
        }
    }

    /**
     * Each populate method first sets the brand icon and colour, then the branch for
     * overlayErrorType sets both message views' visibility and the error background, so
     * re-rendering with a new type overwrites every visible state the previous type set. Error
     * branches repaint the icon red after the brand colour set here, so these writes must stay in
     * this order.
     */
    public final void populateTwitterView() {
        platformIcon.setText(getContext().getString(R.string.icomoon_icon_x_bold));
        platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.tailored_post_x));

        switch (overlayErrorType) {
            case ADD_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                // Replaces the macro with the display name; if the resource read "Add
                // ~{platform}", a platform whose display name is "Name" would give "Add Name".
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_x);
                errorStateBg.setVisibility(GONE);
                break;

            // Repeats ADD_ACCOUNT exactly; editing one branch without the other makes the two
            // cases diverge.
            case CONNECT_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_x);
                errorStateBg.setVisibility(GONE);
                break;

            // Covers GENERIC_ERROR and also ADD_IMAGE, since this method has no image branch; the
            // red set on platformIcon overrides the brand colour set at the top.
            default:
                errorMessageTextView.setText(getContext().getString(R.string.UH_OH_SOMETHINGS_WRONG_WITH_THIS_POST));
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.FIX_IT));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Same structure as the X method plus an ADD_IMAGE branch.
     */
    public final void populateInstagramView() {
        platformIcon.setText(getContext().getString(R.string.icomoon_icon_instagram));
        platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.tailored_post_instagram));

        switch (overlayErrorType) {
            case ADD_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_instagram);
                errorStateBg.setVisibility(GONE);
                break;

            case CONNECT_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_instagram);
                errorStateBg.setVisibility(GONE);
                break;

            // The warning names the platform through getImageWarning and the button offers to add
            // an image; like the error branch it turns button and icon red and shows errorStateBg.
            case ADD_IMAGE:
                errorMessageTextView.setText(getImageWarning());
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_AN_IMAGE));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;

            default:
                errorMessageTextView.setText(getContext().getString(R.string.UH_OH_SOMETHINGS_WRONG_WITH_THIS_POST));
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.FIX_IT));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * No ADD_IMAGE branch here, so that type falls to the default error layout.
     */
    public final void populateFacebookViews() {
        platformIcon.setText(getContext().getString(R.string.icomoon_icon_facebook));
        platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.tailored_post_facebook));

        switch (overlayErrorType) {
            case ADD_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_facebook);
                errorStateBg.setVisibility(GONE);
                break;

            case CONNECT_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_facebook);
                errorStateBg.setVisibility(GONE);
                break;

            default:
                errorMessageTextView.setText(getContext().getString(R.string.UH_OH_SOMETHINGS_WRONG_WITH_THIS_POST));
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.FIX_IT));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Includes an ADD_IMAGE branch, like Instagram and Threads.
     */
    public final void populatePinterestViews() {
        platformIcon.setText(getContext().getString(R.string.icomoon_icon_pinterest));
        platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.tailored_post_pinterest));

        switch (overlayErrorType) {
            case ADD_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_pinterest);
                errorStateBg.setVisibility(GONE);
                break;

            case CONNECT_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_pinterest);
                errorStateBg.setVisibility(GONE);
                break;

            case ADD_IMAGE:
                errorMessageTextView.setText(getImageWarning());
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_AN_IMAGE));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;

            default:
                errorMessageTextView.setText(getContext().getString(R.string.UH_OH_SOMETHINGS_WRONG_WITH_THIS_POST));
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.FIX_IT));
                // The icon is recoloured before renderButton here rather than after; the two calls
                // touch different views, so the order has no effect.
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                renderButton(R.color.Error_Red);
                errorStateBg.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Builds the image warning by replacing the macro with the platform's display name; platform
     * must be non-null.
     */
    private String getImageWarning() {
        return getContext().getString(R.string.WE_NEED_AN_IMAGE_TO_POST_ON_PLATFORM_LETS_ADD_IT_NOW).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName());
    }

    /**
     * No ADD_IMAGE branch, so that type gets the generic error layout.
     */
    public final void populateLinkedInViews() {
        platformIcon.setText(getContext().getString(R.string.icomoon_icon_linkedin));
        platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.tailored_post_linkedin));

        switch (overlayErrorType) {
            case ADD_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_linkedin);
                errorStateBg.setVisibility(GONE);
                break;

            case CONNECT_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.tailored_post_linkedin);
                errorStateBg.setVisibility(GONE);
                break;

            default:
                errorMessageTextView.setText(getContext().getString(R.string.UH_OH_SOMETHINGS_WRONG_WITH_THIS_POST));
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.FIX_IT));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Uses black instead of a brand colour for the icon and the non-error button, and has an
     * ADD_IMAGE branch.
     */
    public final void populateThreadsView() {
        platformIcon.setText(getContext().getString(R.string.icomoon_icon_threads_black));
        platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

        switch (overlayErrorType) {
            case ADD_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.black);
                errorStateBg.setVisibility(GONE);
                break;

            case CONNECT_ACCOUNT:
                messageTextView.setText(getContext().getString(R.string.LETS_POST_EVERYWHERE_TO_REACH_MORE_PEOPLE));
                messageTextView.setVisibility(View.VISIBLE);
                errorMessageTextView.setVisibility(View.GONE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_PLATFORM).replace(NUDGES_PLATFORM_NAME_MACRO, platform.getDisplayName()));
                renderButton(R.color.black);
                errorStateBg.setVisibility(GONE);
                break;

            case ADD_IMAGE:
                errorMessageTextView.setText(getImageWarning());
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.ADD_AN_IMAGE));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;

            default:
                errorMessageTextView.setText(getContext().getString(R.string.UH_OH_SOMETHINGS_WRONG_WITH_THIS_POST));
                messageTextView.setVisibility(View.GONE);
                errorMessageTextView.setVisibility(View.VISIBLE);
                buttonTitleTextView.setText(getContext().getString(R.string.FIX_IT));
                renderButton(R.color.Error_Red);
                platformIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.Error_Red));
                errorStateBg.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Maps the attribute's integer position to a Platform: 0 TWITTER, 1 INSTAGRAM, 2 FACEBOOK, 3
     * PINTEREST, 4 LINKEDIN, 5 THREADS. These positions must stay in step with the values the
     * styleable attribute declares, or an overlay shows the wrong platform without any error.
     */
    private void setPlatform(int position) {
        switch (position) {

            case 0:
                this.platform = Platform.TWITTER;
                break;

            case 1:
                this.platform = Platform.INSTAGRAM;
                break;

            case 2:
                this.platform = Platform.FACEBOOK;
                break;

            case 3:
                this.platform = Platform.PINTEREST;
                break;

            case 4:
                this.platform = Platform.LINKEDIN;
                break;

            case 5:
                this.platform = Platform.THREADS;
                break;

            // Any other value, including the -1 default for an absent attribute, throws, so an
            // overlay declared in XML without a platform fails during construction.
            default:
                throw new IllegalArgumentException("Platform not provided");
        }
    }

    /**
     * Takes a colour resource id, not a colour int, since it is resolved through
     * ContextCompat.getColor; builds a pressed and a default rounded rectangle in that colour and
     * installs them as the button's state background.
     */
    public final void renderButton(int color) {

        // getDimension returns pixels for the current density as a float; the cast truncates, so
        // 21.5 px gives a radius of 21.
        int buttonCornerRadius = (int) (getContext().getResources().getDimension(R.dimen.screen_dimen_eight));
        GradientDrawable pressedShape = new GradientDrawable();
        pressedShape.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x and y radius for each of the four corners
        // starting top-left and going clockwise, so equal values round every corner the same.
        pressedShape.setCornerRadii(new float[]{buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius,
                buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius});

        pressedShape.setColor(android.graphics.Color.TRANSPARENT);
        // This later setColor replaces the transparent fill, so the shape ends up filled with the
        // given colour.
        pressedShape.setColor(ContextCompat.getColor(getContext(), color));

        GradientDrawable defaultShape = new GradientDrawable();
        defaultShape.setShape(GradientDrawable.RECTANGLE);
        defaultShape.setCornerRadii(new float[]{buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius,
                buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius});
        defaultShape.setColor(android.graphics.Color.TRANSPARENT);
        defaultShape.setColor(ContextCompat.getColor(getContext(), color));

        StateListDrawable buttonBackground = new StateListDrawable();

        // StateListDrawable uses the first state set that matches, so the pressed entry has to be
        // added before the catch-all.
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        // An empty state set matches every state and acts as the fallback; added first it would
        // hide the pressed entry.
        buttonBackground.addState(new int[0], defaultShape);
        // A new drawable is built and set on each render, so the button follows switches between
        // brand and error colours.
        button.setBackground(buttonBackground);
    }

    /**
     * Receives the overlayErrorType current at tap time, so the caller can decide between adding
     * or connecting an account, adding an image or fixing the post.
     */
    public interface ClickListener {
        void onClick(final OverlayErrorType overlayErrorType);
    }
}
