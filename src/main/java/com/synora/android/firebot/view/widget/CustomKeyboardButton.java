/*
 * Builds one keyboard key as a RelativeLayout from a BaseAction, taking its title, font colour,
 * optional photo and background from the action and its style. The constructor inflates the key
 * layout, loads pixel dimensions, and then renders text, text alignment, image, padding and
 * background in that order. The photo is fetched asynchronously with Glide, scaled to an
 * imageDimen square and shown with rounded corners. The background is a rounded, stroked
 * rectangle: a gradient when two or more colours are given, otherwise a solid colour with a
 * semi-transparent pressed state.
 */
package com.synora.android.firebot.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synora.android.R;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.models.action.BaseAction;

public class CustomKeyboardButton extends RelativeLayout {
    /**
     * Read throughout rendering, not only in renderButton: addPadding and renderButtonBackground
     * query it again, so it must be set before init runs.
     */
    public BaseAction action;
    public int cornerRadius;
    public int dimenEight;
    public int imageDimen;
    public ImageView buttonImageView;
    public TextViewPlus buttonTextView;

    public CustomKeyboardButton(Context context, BaseAction action) {
        super(context);
        this.action = action;
        // init must follow the assignment because renderButton dereferences action; a null action
        // throws NullPointerException here.
        init();
    }

    public final void init() {
        View.inflate(getContext(), R.layout.v2_firebot_custom_keyboard_button, this);
        buttonImageView = findViewById(R.id.action_button_image);
        buttonTextView = findViewById(R.id.action_button_text);
        setClickable(true);
        // Dimensions are loaded before rendering because addPadding and the Glide callback read
        // dimenEight, imageDimen and cornerRadius.
        initDimensions();
        renderButton();
    }

    public final void initDimensions() {
        // getDimension returns pixels as a float; the int cast truncates any fraction.
        cornerRadius = (int) getResources().getDimension(R.dimen.corner_radius_large);
        dimenEight = (int) getResources().getDimension(R.dimen.screen_dimen_eight);
        imageDimen = (int) getResources().getDimension(R.dimen.screen_dimen_triple_plus_two);
    }

    public final void renderButton() {
        renderText(action.getTitle(), action.getStyle().getFontColor());
        adjustTextAlignment(action.getPhoto());
        renderImage(action.getPhoto());
        addPadding();
        renderButtonBackground();
    }

    public final void renderText(String fontTitle, String fontColor) {
        buttonTextView.setText(fontTitle);
        // Clearing the transformation method removes any text transformation such as all-caps, so
        // the title shows exactly as supplied.
        buttonTextView.setTransformationMethod(null);
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, so a
        // malformed font colour stops the whole key from rendering.
        buttonTextView.setTextColor(Color.parseColor(fontColor));
    }

    public final void adjustTextAlignment(Photo photo) {
        //if the photo is null, keep the text always center in the button
        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) buttonTextView.getLayoutParams();
        // Vertical centring applies in both cases; with a photo the text is placed after the
        // image, using END_OF under RTL support so it follows layout direction, or RIGHT_OF
        // otherwise.
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (photo != null) {
            if (DeviceUtil.isRTLSupported()) {
                textViewParams.addRule(RelativeLayout.END_OF, buttonImageView.getId());
            } else {
                textViewParams.addRule(RelativeLayout.RIGHT_OF, buttonImageView.getId());
            }
        } else {
            textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    public final void renderImage(Photo photo) {
        if (photo != null) {
            buttonImageView.setVisibility(View.VISIBLE);
            // Clears any earlier drawable so no stale image shows while the new bitmap loads.
            buttonImageView.setImageResource(0);
            renderNonCloudinaryImage(photo);
        } else {
            buttonImageView.setVisibility(View.GONE);
        }
    }

    public final void renderNonCloudinaryImage(Photo photo) {
        // Glide.with throws on a destroyed Activity, so the load is skipped and the image view
        // stays empty.
        if (isActivityDestroyed()) {
            return;
        }

        Glide.with(getContext())
                .asBitmap().load(photo.getUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is stretched to imageDimen by imageDimen without filtering,
                        // ignoring aspect ratio (a 200x100 image becomes square), then drawn with
                        // cornerRadius corners.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), Bitmap.createScaledBitmap(resource, imageDimen, imageDimen, false));
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        buttonImageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public final boolean isActivityDestroyed() {
        // A context that is not an Activity is always treated as not destroyed.
        return getContext() instanceof Activity && ((Activity) getContext()).isDestroyed();
    }

    public final void addPadding() {
        int paddingVertical = (int) getResources().getDimension(R.dimen.screen_padding_six);
        // Outer padding around the whole key; the text view gets its own padding below.
        setPadding(dimenEight, dimenEight, dimenEight, dimenEight);

        int paddingStart = dimenEight;
        int paddingEnd = dimenEight;

        if (action.getPhoto() != null) {
            // With a photo the start padding is doubled to make room beside the image, e.g.
            // dimenEight 8px gives start 16px and end 8px.
            paddingStart = 2 * dimenEight;
        }
        // setPaddingRelative maps start and end to layout direction so the extra gap stays next to
        // the image in RTL; setPadding uses fixed left and right.
        if (DeviceUtil.isRTLSupported()) {
            buttonTextView.setPaddingRelative(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        } else {
            buttonTextView.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        }
    }

    public final void renderButtonBackground() {
        int bgCornerRadius = (int) getResources().getDimension(R.dimen.corner_radius_small);
        int bgStrokeColor = ContextCompat.getColor(getContext(), R.color.dark_whale_20);
        int strokeWidth = (int) getResources().getDimension(R.dimen.screen_dimen_one);

        // Order of precedence: a gradient with two or more colours, then a one-colour gradient,
        // then backgroundColor, then white. Only the solid-colour paths get pressed feedback; a
        // gradient with no colours makes get(0) throw IndexOutOfBoundsException.
        if (action.getStyle().getBackgroundGradient() != null) {
            if (action.getStyle().getBackgroundGradient().getColours().size() > 1) {
                renderBgGradient(bgCornerRadius, action.getStyle().getBackgroundGradient(), bgStrokeColor, strokeWidth);
            } else {
                renderBgColor(bgCornerRadius, Color.parseColor(action.getStyle().getBackgroundGradient().getColours().get(0)), bgStrokeColor, strokeWidth);
            }
        } else if (action.getStyle().getBackgroundColor() != null) {
            renderBgColor(bgCornerRadius, Color.parseColor(action.getStyle().getBackgroundColor()), bgStrokeColor, strokeWidth);
        } else {
            renderBgColor(bgCornerRadius, ContextCompat.getColor(getContext(), R.color.white), bgStrokeColor, strokeWidth);
        }
    }

    public final void renderBgGradient(int cornerRadius, BackgroundGradient gradient, int strokeColor, int strokeWidth) {
        int[] gradientColors = new int[gradient.getColours().size()];
        for (int i = 0; i < gradient.getColours().size(); i++) {
            gradientColors[i] = Color.parseColor(gradient.getColours().get(i));
        }
        // Angle 45 maps to bottom-left to top-right, 90 to bottom to top, and any other value,
        // including 0 or 180, to left to right.
        setBackgroundDrawable(getGradientDrawable(cornerRadius, gradientColors, gradient.getAngle() == 45 ? GradientDrawable.Orientation.BL_TR : gradient.getAngle() == 90 ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.LEFT_RIGHT, strokeColor, strokeWidth));
    }

    public final GradientDrawable getGradientDrawable(int cornerRadius, int[] colors, GradientDrawable.Orientation orientation, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x and y radius pairs for the four corners, all set equal.
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public final void renderBgColor(int cornerRadius, int backgroundColor, int strokeColor, int strokeWidth) {
        setBackgroundDrawable(getStateDrawable(cornerRadius, backgroundColor, strokeColor, strokeWidth));
    }

    public final StateListDrawable getStateDrawable(int cornerRadius, int backgroundColor, int strokeColor, int strokeWidth) {
        // Replaces the colour's alpha with 179 of 255 (about 70% opacity), whatever the original
        // alpha was.
        int pressedColor = ColorUtils.setAlphaComponent(backgroundColor, 179);

        StateListDrawable state = new StateListDrawable();
        state.addState(new int[]{android.R.attr.state_pressed}, getShapeDrawable(cornerRadius, pressedColor, strokeColor, strokeWidth));
        // An empty state set matches every state, and StateListDrawable uses the first match, so
        // this default must come after the pressed entry.
        state.addState(new int[]{}, getShapeDrawable(cornerRadius, backgroundColor, strokeColor, strokeWidth));
        return state;
    }

    public final GradientDrawable getShapeDrawable(int cornerRadius, int color, int strokeColor, int strokeWidth) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        shapeDrawable.setColor(color);
        shapeDrawable.setStroke(strokeWidth, strokeColor);
        return shapeDrawable;
    }

}
