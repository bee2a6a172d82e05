// Stands in for loopj's android-smart-image-view (com.loopj.android.image.SmartImageView), which no
// registry serves: an ImageView that shows the placeholder it is given; it loads no URL.
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
    }

    public void setImageUrl(String url, Integer fallbackResource) {
        if (fallbackResource != null) {
            setImageResource(fallbackResource);
        }
    }
}
