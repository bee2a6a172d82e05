package com.synora.android.shared.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.synora.android.shared.vo.auth.Platform;

/**
 * Shows a platform's logo as its glyph in the icon font (set on the view in XML), in the
 * platform's brand colour; a platform with several brand colours gets them as a gradient.
 */
public class PlatformIconView extends TextViewPlus {

    private int[] gradientColors;

    public PlatformIconView(Context context) {
        super(context);
    }

    public PlatformIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlatformIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * UNKNOWN has no glyph, so the view is left empty for it.
     */
    public void setIcon(Platform platform) {
        Platform.Asset asset = platform != null ? platform.getAsset() : Platform.Asset.UNKNOWN;
        if (asset.getIcomoonIcon() == -1) {
            setText("");
            gradientColors = null;
            getPaint().setShader(null);
            return;
        }
        setText(asset.getIcomoonIcon());

        String[] colors = asset.getColors();
        if (colors.length > 1) {
            gradientColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                gradientColors[i] = Color.parseColor(colors[i]);
            }
            applyGradient();
        } else {
            gradientColors = null;
            getPaint().setShader(null);
            setTextColor(Color.parseColor(colors[0]));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    /**
     * The gradient runs diagonally across the view, so it needs the view's size.
     */
    private void applyGradient() {
        if (gradientColors == null) {
            return;
        }
        float width = getWidth() > 0 ? getWidth() : getPaint().measureText(getText().toString());
        float height = getHeight() > 0 ? getHeight() : getTextSize();
        getPaint().setShader(new LinearGradient(0, height, width, 0, gradientColors, null, Shader.TileMode.CLAMP));
    }
}
