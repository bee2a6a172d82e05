package com.synora.android.v1.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.synora.android.R;

/**
 * An image view that shows its picture inside a circle, as used for profile pictures. It loads
 * pictures from a URL, and can show a small account-type badge (for example "verified") at its
 * bottom right corner.
 */
public class MaskImageView extends AppCompatImageView {

    /**
     * Badges that can be shown on the picture.
     */
    public enum ACCOUNT_TYPE {
        VERIFIED(R.drawable.verified_account),
        TWITTER(R.drawable.v1_account_type_twitter),
        INSTAGRAM(R.drawable.v1_account_type_instagram);

        public int drawableResId;

        ACCOUNT_TYPE(int drawableResId) {
            this.drawableResId = drawableResId;
        }

        public int getDrawableResId() {
            return drawableResId;
        }
    }

    public Path maskPath = new Path();
    public ACCOUNT_TYPE accountType;
    public Drawable accountTypeDrawable;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * Loads the picture at url. A non-null placeholder is shown while loading and when the url is
     * empty or the load fails.
     */
    public void setImageUrl(String url, Integer placeholderResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true);
        if (placeholderResId != null) {
            builder.showImageOnLoading(placeholderResId)
                    .showImageForEmptyUri(placeholderResId)
                    .showImageOnFail(placeholderResId);
        }
        ImageLoader.getInstance().displayImage(url, this, builder.build());
    }

    public void setAccountType(ACCOUNT_TYPE accountType) {
        this.accountType = accountType;
        this.accountTypeDrawable = ContextCompat.getDrawable(getContext(), accountType.getDrawableResId());
        invalidate();
    }

    public void removeAccountType() {
        this.accountType = null;
        this.accountTypeDrawable = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        int saveCount = canvas.save();
        maskPath.reset();
        maskPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(maskPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);

        if (accountTypeDrawable != null) {
            // The badge takes a third of the picture and sits on the circle's bottom right.
            int badgeSize = Math.round(radius * 2 / 3);
            int right = Math.round(centerX + radius);
            int bottom = Math.round(centerY + radius);
            accountTypeDrawable.setBounds(right - badgeSize, bottom - badgeSize, right, bottom);
            accountTypeDrawable.draw(canvas);
        }
    }
}
