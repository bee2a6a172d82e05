// Stands in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView), an ad service
// this build keeps none of: an empty view that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
    }
}
