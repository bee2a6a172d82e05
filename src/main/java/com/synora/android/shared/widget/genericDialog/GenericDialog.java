/*
 * Shows a card-style dialog whose title, description, image, alignment and buttons come from the
 * arguments Bundle unpacked in onCreate, or from the public fields when no Bundle is set.
 * onCreateView inflates the layout and places the card with setMaxWidthAndGravity. It then fills
 * text and image through initContent and builds one view per GenericDialogButton through
 * populateButtons and initButton. A button tap stores its id in lastButtonClickedId and, when a
 * click listener is set, reports the id and dismisses; onDismiss then tells the dismiss listener
 * whether any button was tapped. show(FragmentManager, String) lends its manager to
 * show(FragmentTransaction, String) so a failed commit can be retried allowing state loss.
 */
package com.synora.android.shared.widget.genericDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

/**
 * Abstract although it declares no abstract method, so it is shown through a subclass such as
 * FirebotPopupDialog.
 */
public abstract class GenericDialog extends DialogFragment {

    /**
     * Receives the buttonId of the tapped GenericDialogButton; when no listener is set, a tap
     * still records the id but leaves the dialog open.
     */
    public interface OnButtonClickedListener {

        void onButtonClicked(String id);

    }

    /**
     * Called from onDismiss with true when lastButtonClickedId is non-null, that is after any
     * button tap.
     */
    public interface OnDismissedListener {

        void onDialogDismissed(boolean isButtonClicked);

    }

    /**
     * Alignment for both title and description; a null value is treated like CENTER.
     */
    public enum HorizontalGravity {
        START,
        END,
        CENTER;
    }

    /**
     * Placement of the card within its parent; null is treated like CENTER.
     */
    public enum VerticalGravity {
        TOP,
        CENTER,
        BOTTOM;
    }

    /**
     * Read from the "title" argument; null or empty hides the title view.
     */
    public String title;

    public String description;

    /**
     * Filled from the "buttons_list" parcelable list; null or empty hides the whole button
     * container.
     */
    public List<GenericDialogButton> buttons;

    /**
     * Drawable resource for the image; the argument defaults to -1, and only a value above zero
     * shows the image.
     */
    public int contentImageDrawableId;

    public VerticalGravity verticalGravity;

    public HorizontalGravity textHorizontalGravity;

    public OnButtonClickedListener onButtonClickedListener;

    public OnDismissedListener onDismissedListener;

    /**
     * Set by every button tap and never cleared here, so once any button is tapped the later
     * dismiss reports true.
     */
    public String lastButtonClickedId;

    /**
     * Set only while show(FragmentManager, String) runs, so the state-loss fallback can begin a
     * fresh transaction.
     */
    private FragmentManager showingManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, every field keeps whatever the caller assigned directly.
        if(getArguments() != null) {
            title = getArguments().getString("title", null);
            description = getArguments().getString("desc", null);

            // The containsKey check leaves a directly assigned list in place when the key is
            // absent, since getParcelableArrayList would return null.
            if (getArguments().containsKey("buttons_list"))
                buttons = getArguments().getParcelableArrayList("buttons_list");

            contentImageDrawableId = getArguments().getInt("image_icon_drawable_id", -1);
            // A missing key yields null, which the casts accept and later code treats as CENTER.
            verticalGravity = (VerticalGravity) getArguments().getSerializable("dialog_vertical_gravity");
            textHorizontalGravity = (HorizontalGravity) getArguments().getSerializable("text_horizontal_gravity");

        }

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), R.style.generic_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.generic_dialog_fragment_layout,  container, false);

        // Dialog View
        CardView cardView = v.findViewById(R.id.dialog_view);
        setMaxWidthAndGravity(cardView);

        // Button Layout
        LinearLayout buttonLayout = v.findViewById(R.id.button_container_ll);

        // Initialize
        initContent(v);

        // Buttons are only built when the list has entries; otherwise the container is GONE so it
        // takes no space.
        if(buttons != null && buttons.size() > 0) {
            populateButtons(buttonLayout);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        return v;
    }

    public final void setMaxWidthAndGravity(CardView cardView) {
        // Width is the screen width less convertDpToPixel(40), capped at convertDpToPixel(400):
        // with a screen of 1080 and conversions giving 120 and 1200, the result is 960, below the
        // cap, so 960 is used.
        final int MAX_DIALOG_WIDTH_DP = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(40);
        final int MAX_DIALOG_WIDTH = MAX_DIALOG_WIDTH_DP > DeviceUtil.convertDpToPixel(400) ? DeviceUtil.convertDpToPixel(400) : MAX_DIALOG_WIDTH_DP;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MAX_DIALOG_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);

        // TOP and BOTTOM map to the matching gravity; CENTER and null both give Gravity.CENTER.
        if(verticalGravity == VerticalGravity.TOP)
            layoutParams.gravity = Gravity.TOP;
        else if (verticalGravity == VerticalGravity.BOTTOM)
            layoutParams.gravity = Gravity.BOTTOM;
        else
            layoutParams.gravity = Gravity.CENTER;

        // These 20 margins on each side account for the 40 subtracted from the width, and the same
        // value pads top and bottom.
        int leftRight = DeviceUtil.convertDpToPixel(20);
        int top = DeviceUtil.convertDpToPixel(20);

        layoutParams.setMargins(leftRight, top, leftRight, top);

        cardView.setLayoutParams(layoutParams);
    }

    /**
     * Requires a view inflated from generic_dialog_fragment_layout, since it looks up the title,
     * description and image views by id.
     */
    public final void initContent(View v) {

        // Dialog Title
        TextViewPlus titleTv = v.findViewById(R.id.tv_dialog_title);
        // TextUtils.isEmpty is true for null and for an empty string, so either one hides the
        // view.
        if(TextUtils.isEmpty(title))
            titleTv.setVisibility(View.GONE);
        else
            titleTv.setText(title);

        // Dialog Description
        TextViewPlus descTv = v.findViewById(R.id.tv_dialog_content_desc);
        if(TextUtils.isEmpty(description))
            descTv.setVisibility(View.GONE);
        else
            descTv.setText(description);

        // START and END use relative gravity when DeviceUtil.isRTLSupported returns true and
        // absolute LEFT or RIGHT otherwise; CENTER and null center the text.
        if(textHorizontalGravity == HorizontalGravity.END) {

            if (DeviceUtil.isRTLSupported()) {
                titleTv.setGravity(Gravity.END);
                descTv.setGravity(Gravity.END);
            } else {
                titleTv.setGravity(Gravity.RIGHT);
                descTv.setGravity(Gravity.RIGHT);
            }

        } else if(textHorizontalGravity == HorizontalGravity.START) {

            if (DeviceUtil.isRTLSupported()) {
                titleTv.setGravity(Gravity.START);
                descTv.setGravity(Gravity.START);
            } else {
                titleTv.setGravity(Gravity.LEFT);
                descTv.setGravity(Gravity.LEFT);
            }

        } else {
            titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
            descTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Dialog image
        ImageView imageView = v.findViewById(R.id.icon_imageview);
        // Only ids above zero load a drawable, so the -1 default hides the image.
        if(contentImageDrawableId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ContextCompat.getDrawable(v.getContext(), contentImageDrawableId));
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * removeAllViews first keeps repeated calls from stacking duplicate buttons; buttons are added
     * in list order, and the list must be non-null.
     */
    public final void populateButtons(final LinearLayout buttonLayout) {
        buttonLayout.removeAllViews();

        for (final GenericDialogButton button: buttons) {
            buttonLayout.addView(initButton(buttonLayout.getContext(), button));
        }

    }

    /**
     * Builds one button view: layout params from its gravity, then text, tinted background, text
     * colour and a click handler tied to its id.
     */
    public final View initButton(final Context context, final GenericDialogButton genericDialogButton) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params, which is why they are
        // set explicitly below.
        View buttonLayoutView = layoutInflater.inflate(R.layout.v2_generic_dialog_button, null);


        TextViewPlus button = buttonLayoutView.findViewById(R.id.button);

        // FULL_WIDTH stretches across the container; the other values wrap the content and set a
        // gravity, with END and null both falling to the last branch.
        LinearLayout.LayoutParams layoutParams;

        // Set Gravity
        if (genericDialogButton.getGravity() == GenericDialogButton.Gravity.FULL_WIDTH) {

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        } else {

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (genericDialogButton.getGravity() == GenericDialogButton.Gravity.START) {

                // Relative START follows the layout direction; LEFT is used when DeviceUtil
                // reports no RTL support.
                if (DeviceUtil.isRTLSupported()) {
                    layoutParams.gravity = Gravity.START;
                } else {
                    layoutParams.gravity = Gravity.LEFT;
                }

            } else if (genericDialogButton.getGravity() == GenericDialogButton.Gravity.CENTER) {

                layoutParams.gravity = Gravity.CENTER;

            } else {

                if (DeviceUtil.isRTLSupported()) {
                    layoutParams.gravity = Gravity.END;
                } else {
                    layoutParams.gravity = Gravity.RIGHT;
                }

            }

        }

        buttonLayoutView.setLayoutParams(layoutParams);

        // Initialize
        button.setText(genericDialogButton.getButtonText());
        // The button's background must be the state list that setButtonBackgroundColor expects, or
        // its casts fail.
        setButtonBackgroundColor(button, genericDialogButton.getBackgroundColor());
        button.setTextColor(genericDialogButton.getTextColor());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the listener check, so onDialogDismissed reports true even when
                // no click listener is set.
                lastButtonClickedId = genericDialogButton.getButtonId();

                if(onButtonClickedListener != null) {
                    onButtonClickedListener.onButtonClicked(genericDialogButton.getButtonId());
                    // Dismissal happens only inside this branch; without a listener the dialog
                    // stays open.
                    dismiss();
                }
            }
        });

        return buttonLayoutView;
    }

    /**
     * The background must be a StateListDrawable whose first two children are GradientDrawables;
     * child 0 gets the colour with alpha 179 of 255, and child 1 gets the colour as given.
     */
    public final void setButtonBackgroundColor(final TextViewPlus textViewPlus, final @ColorInt int backgroundColor) {

        StateListDrawable sld = (StateListDrawable) textViewPlus.getBackground();
        // The children come from the drawable's constant state, so each is mutated before it is
        // recoloured.
        DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) sld.getConstantState();
        Drawable[] drawableItems = dcs.getChildren();

        GradientDrawable grdAlpha = (GradientDrawable) drawableItems[0];

        GradientDrawable grdSolid = (GradientDrawable)  drawableItems[1];

        // Mutate Drawables and set its color
        mutateDrawableAndSetStrokeAndColor(grdAlpha, ColorUtils.setAlphaComponent(backgroundColor, 179));  // 70% Opacity
        mutateDrawableAndSetStrokeAndColor(grdSolid, backgroundColor);

    }

    /**
     * mutate gives this drawable its own state, so setColor does not recolour other views that
     * loaded the same resource.
     */
    public final void mutateDrawableAndSetStrokeAndColor(GradientDrawable gradientDrawable, @ColorInt int color) {
        gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
        gradientDrawable.setColor(color);
    }

    /**
     * showingManager is set only around the inner show call and cleared in finally, so a direct
     * call to show(FragmentTransaction, String) gets no fallback.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        showingManager = manager;
        try {
            show(ft, tag);
        } finally {
            showingManager = null;
        }
    }

    /**
     * If the normal show throws IllegalStateException, a fresh transaction from the manager given to
     * show(FragmentManager, String) is committed with commitAllowingStateLoss. Returns -1 if there
     * is no such manager or that also fails.
     */
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // DialogFragment.show adds this fragment and commits, which throws
            // IllegalStateException once the host has saved its state.
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            try {
                // The failed transaction already counts as committed, so a new one is needed.
                if (showingManager == null)
                    return -1;
                // The retry builds its own add with the same tag on the new transaction.
                transaction = showingManager.beginTransaction();
                transaction.add(this, tag);
                // commitAllowingStateLoss returns the commit id; the add may be lost if the host
                // is later restored from its saved state.
                return transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ise) {
                // Returning -1 leaves the dialog unshown, and the caller gets no exception.
                return -1;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dismissInterface) {
        // Runs before super.onDismiss, for dismissals with and without a button tap alike.
        if(onDismissedListener != null)
            onDismissedListener.onDialogDismissed(lastButtonClickedId != null);

        super.onDismiss(dismissInterface);
    }

    @Override
    public void onDetach() {
        // Release the listeners once the dialog is detached
        onButtonClickedListener = null;
        // Listeners are not kept in any Bundle, so a fragment attached again needs them set anew.
        onDismissedListener = null;
        super.onDetach();
    }

}
