/*
 * Progress wheel that starts spinning as soon as it is built, with a bright blue 3 dp bar. It
 * always measures itself at 40 dp square plus padding.
 */
package com.synora.android.widget;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;

import com.synora.android.R;
import com.synora.android.utils.DeviceUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

public class CFProgressLoader extends ProgressWheel {

    public CFProgressLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CFProgressLoader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Both constructors call init, so every instance spins without an explicit start.
        spin();
        setBarColor(ContextCompat.getColor(context, R.color.bright_blue));
        setBarWidth(DeviceUtil.convertDpToPixel(3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the parent's measure specs. Padding is added to the fixed 40 dp on each axis.
        int width = DeviceUtil.convertDpToPixel(40) + getPaddingLeft() + getPaddingRight();
        int height = DeviceUtil.convertDpToPixel(40) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, height);
    }
}
