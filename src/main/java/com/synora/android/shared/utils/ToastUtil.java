/*
 * Shows long toasts on the application context from Synora.getInstance(). Each restyles the
 * default toast view with a drawable background, white 14sp text in a font loaded from assets,
 * extra line spacing and no shadow. The success and error methods differ only in the background
 * drawable.
 */
package com.synora.android.shared.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;

public class ToastUtil {
    public static void showSuccessToast(String message) {
        Toast toast = Toast.makeText(Synora.getInstance(), message, Toast.LENGTH_LONG);
        View toastView = toast.getView();
        // A text toast carries no view for apps targeting API 30+: it is shown plain then.
        if (toastView == null) {
            toast.show();
            return;
        }
        ViewCompat.setBackground(toastView, ContextCompat.getDrawable(Synora.getInstance(), R.drawable.toast_success_background));
        // android.R.id.message is the text view in the platform's default toast layout;
        // findViewById returns null if the layout lacks it, and the next line would then throw.
        TextView toastMessage = toastView.findViewById(android.R.id.message);
        toastMessage.setTextColor(Color.WHITE);
        toastMessage.setTextSize(14);
        // createFromAsset reads the font file again on every toast and throws if the asset path
        // does not exist.
        toastMessage.setTypeface(Typeface.createFromAsset(Synora.getInstance().getAssets(), "fonts/Metropolis-Regular.otf"));
        // Adds 8sp, converted to pixels, between lines and keeps the line height multiplier at 1.
        toastMessage.setLineSpacing(DeviceUtil.convertSpToPixel(8), 1);
        // A zero radius and colour remove any text shadow the default toast style applies.
        toastMessage.setShadowLayer(0, 0, 0, 0);
        toast.show();
    }

    public static void showErrorToast(String message) {
        Toast toast = Toast.makeText(Synora.getInstance(), message, Toast.LENGTH_LONG);
        View toastView = toast.getView();
        // Same fallback as in showSuccessToast when the toast has no view.
        if (toastView == null) {
            toast.show();
            return;
        }
        ViewCompat.setBackground(toastView, ContextCompat.getDrawable(Synora.getInstance(), R.drawable.v1_bg_takeoff_rounded_red));
        TextView toastMessage = toastView.findViewById(android.R.id.message);
        toastMessage.setTextColor(Color.WHITE);
        toastMessage.setTextSize(14);
        toastMessage.setTypeface(Typeface.createFromAsset(Synora.getInstance().getAssets(), "fonts/Metropolis-Regular.otf"));
        toastMessage.setLineSpacing(DeviceUtil.convertSpToPixel(8), 1);
        toastMessage.setShadowLayer(0, 0, 0, 0);
        toast.show();
    }
}
