/*
 * Extends SmartImageView to change how the loaded image is drawn: with no mask it draws normally,
 * with one of a fixed set of masks it paints the mask over the image, and with any other mask it
 * cuts the image to the mask's alpha. An optional tag bitmap is then drawn in the bottom-right
 * corner. Overlay masks and tags are cached in static maps shared by all instances.
 */
package com.synora.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.synora.android.R;
import com.synora.android.shared.util.JUFUtil;
import com.loopj.android.image.SmartImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class MaskedImageView extends SmartImageView {

    /**
     * Keyed by mask id and measured width; a WeakHashMap drops an entry once its String key is no
     * longer referenced, so lookups can miss and trigger a fresh decode.
     */
    private static Map<String, Bitmap> bitmapMap = new WeakHashMap<String, Bitmap>();
    private static Map<String, Bitmap> tagsBitmapMap = new WeakHashMap<String, Bitmap>();
    /**
     * Mask resource id; 0 or below turns masking off.
     */
    private int maskDrawable;
    private int tagDrawable;

    public MaskedImageView(Context context) {
        super(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas onDrawCanvas) {
        //Only Draw Image. Do not use Masking
        if (maskDrawable <= 0) {
            super.onDraw(onDrawCanvas);
        }
        //Standard mask: draw it over the image, caching the scaled mask
        else if (maskDrawable == R.drawable.mask_white
                || maskDrawable == R.drawable.mask_light_gray
                || maskDrawable == R.drawable.mask_orange
                || maskDrawable == R.drawable.mask_yellow
                || maskDrawable == R.drawable.mask_darker_gray
                || maskDrawable == R.drawable.mask_light_gray_large
                || maskDrawable == R.drawable.mask_dark_gray
                || maskDrawable == R.drawable.dp_holder_large_white_mask
                || maskDrawable == R.drawable.mask_right_selection) {
            super.onDraw(onDrawCanvas);
            // A width of 96 gives the key "<id>_96", so the same mask at another size is decoded
            // and scaled separately.
            String key = maskDrawable + "_" + getMeasuredWidth();
            Bitmap mask = bitmapMap.get(key);
            // A recycled bitmap can no longer be drawn, so it is treated like a miss and decoded
            // again.
            if (mask == null
                    || mask.isRecycled()) {
                mask = BitmapFactory.decodeResource(getResources(), maskDrawable);

                if (mask.getWidth() != getMeasuredWidth()) {
                    mask = scaledBitmap(mask, getMeasuredWidth());
                }

                bitmapMap.put(key, mask);
            }

            onDrawCanvas.drawBitmap(mask, 0, 0, null);
        } else if (!(getDrawable() instanceof BitmapDrawable)) {
            // Nothing bitmap-backed to cut yet (no image loaded or a placeholder): draw it as is.
            super.onDraw(onDrawCanvas);
        } else {

            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

            // The image is fitted inside a square of the measured width and drawn into a bitmap
            // sized to the mask, which on this path is decoded on every draw and not cached.
            Bitmap scaledBitmap = scaledBitmap(bitmap, this.getMeasuredWidth());

            Bitmap mask = BitmapFactory.decodeResource(this.getResources(), maskDrawable);
            Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the already drawn image only where the mask is opaque, multiplying its
            // alpha by the mask's alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawBitmap(scaledBitmap, 0, 0, null);
            mCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);

            onDrawCanvas.drawBitmap(result, 0, 0, null);
        }

        // Drawn after every branch above, so the tag sits on top of the image and any mask.
        if (tagDrawable > 0) {
            String key = tagDrawable + "";
            Bitmap tagBitmap = tagsBitmapMap.get(key);
            if (tagBitmap == null) {

                tagBitmap = BitmapFactory.decodeResource(getResources(), tagDrawable);
                int size = (int) JUFUtil.dipToPixels(getContext(), 15);
                tagBitmap = scaledBitmap(tagBitmap, size);
                tagsBitmapMap.put(key, tagBitmap);
            }

            // Anchors the tag to the bottom-right corner using the view's measured size.
            int left = getMeasuredWidth() - tagBitmap.getWidth();
            int top = getMeasuredHeight() - tagBitmap.getHeight();
            onDrawCanvas.drawBitmap(tagBitmap, left, top, null);
        }
    }

    /**
     * Scales uniformly by the smaller ratio so the result fits inside a wantedWidth square; e.g.
     * 200x100 with wantedWidth 50 gives ratios 0.25 and 0.5, so 0.25 is used and the result is
     * 50x25.
     */
    public Bitmap scaledBitmap(Bitmap bitmap, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth = wantedWidth;
        int newHeight = wantedWidth;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        if (scaleWidth > scaleHeight) scaleWidth = scaleHeight;
        else scaleHeight = scaleWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return scaledBitmap;
    }

    public int getMaskDrawable() {
        return maskDrawable;
    }

    /**
     * Stores the id only; the setter does not request a redraw.
     */
    public void setMaskDrawable(int maskDrawable) {
        this.maskDrawable = maskDrawable;
    }

    public int getTagDrawable() {
        return tagDrawable;
    }

    public void setTagDrawable(int tagDrawable) {
        this.tagDrawable = tagDrawable;
    }

}
