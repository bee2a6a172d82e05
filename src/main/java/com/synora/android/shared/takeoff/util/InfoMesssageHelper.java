/*
 * Shows a title-and-message banner over an activity with the Crouton library, built from a custom
 * layout. The caller picks the display time and whether a hide button shows, while the helper's
 * fields pick the animations and background color, with -1 or null meaning keep the default. The
 * last banner made is kept so that the hide button can dismiss it.
 */
package com.synora.android.shared.takeoff.util;

import android.graphics.Color;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

public class InfoMesssageHelper {

    /**
     * Display time in milliseconds used by the three-argument showMessage.
     */
    private final int DEFAULT_DURATION = 3000;
    private int inAnim = -1;
    private int outAnim = -1;
    private int backgroundColor = -1;
    private String bgColor = null;
    private Crouton crouton;

    public InfoMesssageHelper() {
    }

    /**
     * Returns a fresh helper each call, so a background color set on one helper does not reach
     * other callers.
     */
    public static InfoMesssageHelper getInstance() {
        return new InfoMesssageHelper();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void showMessage(FragmentActivity activity, String title, String message) {
        showMessage(activity, title, message, DEFAULT_DURATION, true);
    }

    public void showMessage(FragmentActivity activity, String title, String message, int duration, boolean cancellable) {

        Configuration croutonConfiguration;
        // An animation is put on the builder only when its field is not -1, so an unset one keeps
        // the Crouton default; the four branches cover both, in only, out only, and neither.
        if (inAnim == -1 && outAnim == -1) {
            croutonConfiguration = new Configuration.Builder()
                    .setDuration(duration)
                    .build();
        } else if (inAnim != -1 && outAnim != -1) {
            croutonConfiguration = new Configuration.Builder()
                    .setDuration(duration)
                    .setInAnimation(inAnim)
                    .setOutAnimation(outAnim)
                    .build();
        } else if (inAnim != -1) {
            croutonConfiguration = new Configuration.Builder()
                    .setDuration(duration)
                    .setInAnimation(inAnim)
                    .build();
        } else {
            croutonConfiguration = new Configuration.Builder()
                    .setDuration(duration)
                    .setOutAnimation(outAnim)
                    .build();
        }

        View infoParentView = activity.getLayoutInflater().inflate(R.layout.layout_info_message_crouton, null);
        TextView titleTextView = (TextView) infoParentView.findViewById(R.id.info_message_title);
        TextView messageTextView = (TextView) infoParentView.findViewById(R.id.info_message_text);
        TextView cancelTextView = (TextView) infoParentView.findViewById(R.id.info_message_hide);

        titleTextView.setText(title);
        messageTextView.setText(message);
        // A color string wins over the int color; Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        if(bgColor != null){
            infoParentView.setBackgroundColor(Color.parseColor(bgColor));
        } else if (backgroundColor != -1) {
            infoParentView.setBackgroundColor(backgroundColor);
        }

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so this hides whichever banner this helper made
                // most recently.
                if (crouton != null) {
                    crouton.hide();
                }
            }
        });

        if (!cancellable) {
            cancelTextView.setVisibility(View.GONE);
        }

        // Stored before show so the hide button above has a banner to act on.
        crouton = Crouton.make(activity, infoParentView);
        crouton.setConfiguration(croutonConfiguration);
        crouton.show();
    }
}
