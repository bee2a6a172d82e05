/*
 * Base dialog fragment that renders a card with an optional title, description, image and a set of
 * buttons, all taken from values in its arguments. onCreate unpacks the argument Bundle into
 * fields. onCreateView then inflates the layout, sizes and positions the card, and fills in the
 * content and buttons. A button click records its id, notifies the click listener and dismisses
 * the dialog, after which onDismiss tells the dismiss listener whether a button was clicked. The
 * show overrides fall back to a state-loss commit when the normal show throws. Subclasses supply a
 * Builder and a factory that fill the arguments.
 */
package com.synora.android.widget.genericDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for generic dialog.
 */
public abstract class GenericDialog extends DialogFragment {

    private String title;
    private String description;
    private List<GenericDialogButton> buttons;
    /**
     * Drawable resource id for the content image. It is -1 when unset, and any value of 0 or less
     * hides the image.
     */
    private int contentImageDrawableId;
    private VerticalGravity verticalGravity;
    /**
     * Id of the last clicked button. It stays null until a click, and onDismiss reports "no button
     * clicked" when it is null.
     */
    private String lastButtonClickedId;
    private HorizontalGravity textHorizontalGravity;
    private OnButtonClickedListener onButtonClickedListener;
    private OnDismissedListener onDismissedListener;
    // Set only while show(FragmentManager, String) runs, so the retry can begin a fresh transaction.
    private FragmentManager showingManager;

    /**
     * Runs before onCreateView, which relies on these fields. buttons is only assigned when the
     * buttons_list key is present, and a missing image id reads as -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            title = args.getString("title", null);
            description = args.getString("desc", null);
            if (args.containsKey("buttons_list")) {
                buttons = args.getParcelableArrayList("buttons_list");
            }
            contentImageDrawableId = args.getInt("image_icon_drawable_id", -1);
            // A missing gravity entry leaves these fields null, and the layout code later treats
            // null as centered.
            verticalGravity = (VerticalGravity) args.getSerializable("dialog_vertical_gravity");
            textHorizontalGravity = (HorizontalGravity) args.getSerializable("text_horizontal_gravity");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), 2131296846);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2130903126, container, false);
        CardView dialogView = (CardView) rootView.findViewById(R.id.dialog_holder);
        setMaxWidthAndGravity(dialogView);
        LinearLayout buttonsContainer = (LinearLayout) rootView.findViewById(R.id.buttons_container);
        initContent(rootView);
        if (buttons.size() > 0) {
            populateButtons(buttonsContainer);
            buttonsContainer.setVisibility(View.VISIBLE);
        } else {
            buttonsContainer.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void setMaxWidthAndGravity(CardView dialogView) {
        // The width is the screen width less 40 dp, which equals the 20 dp margins set on both
        // sides below, capped at 400 dp. For example, if the helper gives 1080 for the screen and
        // 120 and 1200 for 40 dp and 400 dp, the card is 960 wide. A 1440 screen would give 1320,
        // which is capped to 1200.
        int cardViewWidth = DeviceUtil.getScreenWidth() - (DeviceUtil.convertDpToPixel(40));
        if (cardViewWidth > DeviceUtil.convertDpToPixel(400)) {
            cardViewWidth = DeviceUtil.convertDpToPixel(400);
        }
        LinearLayout.LayoutParams cardviewLayoutParams = new LinearLayout.LayoutParams(cardViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Any value other than TOP or BOTTOM, including null, centers the card.
        if (verticalGravity == (VerticalGravity.TOP)) {
            cardviewLayoutParams.gravity = Gravity.TOP;
        } else if (verticalGravity == (VerticalGravity.BOTTOM)) {
            cardviewLayoutParams.gravity = Gravity.BOTTOM;
        } else {
            cardviewLayoutParams.gravity = Gravity.CENTER;
        }
        int margin = DeviceUtil.convertDpToPixel(20);
        cardviewLayoutParams.setMargins(margin, margin, margin, margin);
        dialogView.setLayoutParams(cardviewLayoutParams);
    }

    /**
     * enum for Horizontal Gravity of text inside the dialog.
     */
    enum HorizontalGravity {
        LEFT,
        RIGHT,
        CENTER
    }

    /**
     * enum for Vertical Gravity of the dialog.
     */
    enum VerticalGravity {
        TOP,
        CENTER,
        BOTTOM
    }

    private void initContent(View rootview) {
        //Setting title
        final TextViewPlus titleView = (TextViewPlus) rootview.findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        //Setting content text
        final TextViewPlus contentView = (TextViewPlus) rootview.findViewById(R.id.content_text);
        if (TextUtils.isEmpty(description)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(description);
        }

        // Setting text gravity of title and content
        if (textHorizontalGravity == HorizontalGravity.RIGHT) {
            titleView.setGravity(Gravity.RIGHT);
            contentView.setGravity(Gravity.RIGHT);
        } else if (textHorizontalGravity == HorizontalGravity.LEFT) {
            titleView.setGravity(Gravity.LEFT);
            contentView.setGravity(Gravity.LEFT);
        } else {
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        //Setting content image
        final ImageView mIconImageView = (ImageView) rootview.findViewById(R.id.content_image);
        // The check is strictly greater than zero, so both the -1 default and 0 hide the image
        // view.
        if (contentImageDrawableId > 0) {
            mIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setImageDrawable(ContextCompat.getDrawable(rootview.getContext(), contentImageDrawableId));
        } else {
            mIconImageView.setVisibility(View.GONE);
        }
    }

    private void populateButtons(LinearLayout buttonsContainer) {
        // Clearing first keeps a repeated call from adding a second set of buttons.
        buttonsContainer.removeAllViews();
        for (final GenericDialogButton genericDialogButton : buttons) {
            View button = initButton(buttonsContainer.getContext(), genericDialogButton);
            buttonsContainer.addView(button);
        }
    }

    private View initButton(Context context, final GenericDialogButton genericDialogButton) {
        // Inflated without a parent, so the layout params from the root's XML are not applied.
        // That is why the params built below are set explicitly.
        View buttonContainer = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903330, null);
        TextViewPlus button = (TextViewPlus) buttonContainer.findViewById(R.id.button);
        LinearLayout.LayoutParams buttonContainerLayoutParams;
        // FULL_WIDTH stretches the button across the container. Every other value wraps the text
        // and places the button by gravity, and anything besides LEFT or CENTER, null included,
        // places it on the right.
        if (genericDialogButton.getGravity() == GenericDialogButton.Gravity.FULL_WIDTH) {
            buttonContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            buttonContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (genericDialogButton.getGravity() == GenericDialogButton.Gravity.LEFT) {
                buttonContainerLayoutParams.gravity = android.view.Gravity.LEFT;
            } else if (genericDialogButton.getGravity() == GenericDialogButton.Gravity.CENTER) {
                buttonContainerLayoutParams.gravity = android.view.Gravity.CENTER;
            } else {
                buttonContainerLayoutParams.gravity = android.view.Gravity.RIGHT;
            }
        }
        buttonContainer.setLayoutParams(buttonContainerLayoutParams);
        button.setText(genericDialogButton.getButtonText());
        setButtonBackgroundColor(button, genericDialogButton.getBackgroundColor());
        button.setTextColor(genericDialogButton.getTextColor());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before dismiss() so that onDismiss sees the click. Only when a
                // click listener is set does the click notify it and close the dialog.
                lastButtonClickedId = genericDialogButton.getButtonId();
                if (onButtonClickedListener != null) {
                    onButtonClickedListener.onButtonClicked(genericDialogButton.getButtonId());
                    dismiss();
                }
            }
        });
        return buttonContainer;
    }

    /**
     * Method to set the fill color of the button's selected and unselected state drawables
     *
     * @param button          - the view to set background.
     * @param backgroundColor - background color of the button
     */
    private void setButtonBackgroundColor(TextViewPlus button, int backgroundColor) {
        // Expects the button background from the inflated layout to be a StateListDrawable whose
        // first two children are GradientDrawables: the selected state first, the unselected one
        // second. Any other background makes these casts throw ClassCastException.
        StateListDrawable stateListDrawable = (StateListDrawable) button.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        GradientDrawable selectedDrawable = (GradientDrawable) children[0];
        GradientDrawable unselectedDrawable = (GradientDrawable) children[1];
        int alphaValue = 179;
        // The selected color keeps the RGB of the given color but takes alpha 179. For example,
        // 0xFF2196F3 becomes 0xB32196F3, since 179 is 0xB3.
        int selectedStateBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, alphaValue);
        mutateDrawableAndSetStrokeAndColor(selectedDrawable, selectedStateBackgroundColor);
        mutateDrawableAndSetStrokeAndColor(unselectedDrawable, backgroundColor);
    }

    private void mutateDrawableAndSetStrokeAndColor(GradientDrawable drawable, int backgroundColor) {
        // mutate() gives this drawable its own state, so the color change does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColor(backgroundColor);
    }

    /**
     * Listeners are kept only on the fragment instance, not in the arguments, and onDetach clears
     * them.
     */
    protected void setOnButtonClickedListener(OnButtonClickedListener onButtonClickedListener) {
        this.onButtonClickedListener = onButtonClickedListener;
    }

    protected void setOnDismissedListener(OnDismissedListener onDismissedListener) {
        this.onDismissedListener = onDismissedListener;
    }

    /**
     * Interface for onButtonClickedListener
     */
    public interface OnButtonClickedListener {
        void onButtonClicked(String dialogButtonId);
    }

    /**
     * Interface for get callback when dialog is dismissed
     */
    public interface OnDismissedListener {
        void onDialogDismissed(boolean hasButtonClicked);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        showingManager = manager;
        try {
            show(ft, tag);
        } finally {
            showingManager = null;
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int returnedValue;
        try {
            // super.show throws IllegalStateException once the host has saved its state. The retry
            // commits a fresh transaction from the manager given to show, allowing state loss, and
            // -1 means there is no such manager or both attempts failed.
            returnedValue = super.show(transaction, tag);
        } catch (IllegalStateException exception) {
            try {
                // When show was called directly with a transaction, no manager is recorded, so the
                // failure is reported as -1 without a retry.
                if (showingManager == null)
                    return -1;
                transaction = showingManager.beginTransaction();
                transaction.add(this, tag);
                // commitAllowingStateLoss returns a commit id just as the normal show path does,
                // so callers get the same kind of value either way.
                returnedValue = transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                returnedValue = -1;
            }
        }
        return returnedValue;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDismissedListener != null) {
            onDismissedListener.onDialogDismissed(lastButtonClickedId != null);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        // Dropping the listeners on detach stops later callbacks into the host and releases
        // references to it. A recreated fragment has no listeners, since they are not in the
        // arguments.
        onButtonClickedListener = null;
        onDismissedListener = null;
        super.onDetach();
    }

    /**
     * Abstract builder that can be inherited by subclasses.
     */
    abstract static class Builder<T extends Builder<T>> {

        String title;
        String description;
        /**
         * Defaults used when a caller sets nothing: no image, a centered card, left-aligned text
         * and an empty button list.
         */
        int contentImageDrawableId = -1;
        ArrayList<GenericDialogButton> buttons = new ArrayList<>();
        VerticalGravity dialogVerticalGravity = VerticalGravity.CENTER;
        HorizontalGravity textHorizontalGravity = HorizontalGravity.LEFT;
        OnButtonClickedListener onButtonClickedListener;
        OnDismissedListener onDismissedListener;

        public Builder(String title) {
            this.title = title;
        }

        /**
         * Method to add description/ body text to the dialog
         *
         * @param description - description/ content text that has to be shown in the dialog
         * @return - this
         */
        protected T description(String description) {
            this.description = description;
            return getThis();
        }

        /**
         * Method to add button to the dialog.
         *
         * @param genericDialogButton - the button to be added
         * @return - this
         */
        protected T addButton(GenericDialogButton genericDialogButton) {
            // Buttons keep the order they were added in, which is the order populateButtons adds
            // them to the container. Adding the same button twice shows it twice.
            this.buttons.add(genericDialogButton);
            return getThis();
        }

        protected T onButtonClickedListener(OnButtonClickedListener onButtonClickedListener) {
            this.onButtonClickedListener = onButtonClickedListener;
            return getThis();
        }

        /**
         * Method to get the instance of the builder, to tell its parent to return the proper type when we chain.
         *
         * @return - the builder
         */
        protected abstract T getThis();
    }
}
