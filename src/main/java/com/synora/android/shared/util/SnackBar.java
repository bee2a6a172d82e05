/*
 * Builds and shows snackbars on a coordinator layout with the app's colors and font.
 * prepareSnackbar returns the styled snackbar without showing it, so callers can adjust it first,
 * while showSnackbar prepares and shows it in one call.
 */
package com.synora.android.shared.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;

/**
 * Helper Class to fetch SnackBar.
 * <p/>
 * The backgroundColor param is a color resource id; pass 0
 * to use the default snackbar background color.
 */
public class SnackBar {

   public static Snackbar prepareSnackbar(Context context, CoordinatorLayout coordinatorLayout,
                                          String message, int backgroundColor) {
        // LENGTH_INDEFINITE keeps the snackbar visible until it is dismissed or replaced, so the
        // caller owns dismissal.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message,
                Snackbar.LENGTH_INDEFINITE);
        // Coloring Snackbar
        View view = snackbar.getView();
        // A backgroundColor of 0 selects the default background color resource, and any other
        // value is read as a color resource id.
        view.setBackgroundColor(context.getResources().getColor(backgroundColor == 0 ? R.color.snackbar_default_background_color : backgroundColor));

        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(context.getResources().getColor(R.color.snackbar_default_text_color));
        tv.setTypeface(JUFonts.ROBOTTO_REGULAR);

        return snackbar;
    }

    public static void showSnackbar(Context context, CoordinatorLayout coordinatorLayout,
                                    String message, int backgroundColor) {
       Snackbar snackbar = prepareSnackbar(context, coordinatorLayout, message,
               backgroundColor);
       snackbar.show();
    }

}
