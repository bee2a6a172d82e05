/*
 * Shows one row per Auth in a RecyclerView of connected channels, each with its name and platform
 * icon. Tapping a row opens that channel's settings through SettingsActivity, and for Twitter and
 * Instagram it also logs analytics. The list is held by reference, so update and removeAuthUid
 * change what getItemCount and binding see. removeAuthUid also removes the entry from the caller's
 * own list object.
 */
package com.synora.android.v2.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsChannelsViewHolder> {

    public List<Auth> auths;
    public SettingsActivity settingsActivity;

    public SettingsAdapter(SettingsActivity settingsActivity, List<Auth> auths) {
        this.auths = auths;
        this.settingsActivity = settingsActivity;
    }

    /**
     * Removes only the first Auth whose uid matches, ignoring case. It then animates the removal
     * and rebinds the rows from that index on, so their captured positions and Auth objects stay
     * current. If nothing matches, nothing changes.
     */
    public void removeAuthUid(String authUid) {
        for (int i = 0; i < auths.size(); i++) {
            if (auths.get(i).getAuthUid().equalsIgnoreCase(authUid)) {
                auths.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, auths.size());
                break;
            }
        }
    }

    /**
     * Takes the list itself rather than a copy and redraws every row.
     */
    public void update(List<Auth> auths) {
        this.auths = auths;
        notifyDataSetChanged();
    }

    @Override
    public SettingsChannelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_settings_channels_item, parent, false);
        return new SettingsChannelsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SettingsChannelsViewHolder settingsChannelsViewHolder, final int i) {

        final Auth auth = auths.get(i);
        // Twitter, Instagram and TikTok rows show the screen name. Any other platform falls back
        // to getAuthName.
        String screenName = (auth.getPlatform() == Platform.TWITTER || auth.getPlatform() == Platform.INSTAGRAM || auth.getPlatform() == Platform.TIKTOK) ? auth.getScreenName() : auth.getAuthName();
        settingsChannelsViewHolder.screennameTxtview.setText(screenName);
        settingsChannelsViewHolder.thirdpartysiteIcon.setIcon(auth.getPlatform());

        settingsChannelsViewHolder.parentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Auth that gets opened is the one captured when the row was bound, not one
                // re-read from the list at click time.
                if (auths.size() >= settingsChannelsViewHolder.getAdapterPosition()) {
                    settingsActivity.startChannelsSettingsActivity(auth);
                    if (auth.getPlatform() == Platform.TWITTER) {
                        Synora.getV2Tracker().trackPageView("Screen-Channel-Tw");
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_TWITTER_CHANNEL_CLICKED, null);
                    } else if (auth.getPlatform() == Platform.INSTAGRAM) {
                        Synora.getV2Tracker().trackPageView("Screen-Channel-IG");
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_INSTAGRAM_CHANNEL_CLICKED, null);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return auths.size();
    }

}
