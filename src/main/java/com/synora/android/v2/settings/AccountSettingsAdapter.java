/*
 * Shows the user's connected accounts as rows in the settings channel list, each with a display
 * name and a platform icon. Tapping a row passes that row's Auth back to the owning fragment,
 * which opens that account's settings screen, and Twitter and Instagram taps are also logged to
 * analytics. The fragment builds the adapter with a starting list and calls update with a new list
 * after each profile fetch. The adapter holds only a reference to the list it is given, so the row
 * count always follows that list's current size.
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

public class AccountSettingsAdapter extends RecyclerView.Adapter<SettingsChannelsViewHolder> {

    public AccountSettingsFragment accountSettingsFragment;
    public List<Auth> auths;

    public AccountSettingsAdapter(AccountSettingsFragment accountSettingsFragment, List<Auth> auth) {
        this.auths = auth;
        this.accountSettingsFragment = accountSettingsFragment;
    }

    /**
     * Swaps the list reference and redraws every row with notifyDataSetChanged, since no per-item
     * change is computed.
     */
    public void update(List<Auth> auths) {
        this.auths = auths;
        notifyDataSetChanged();
    }

    @Override
    public SettingsChannelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_settings_channels_item, parent, false);
        return new SettingsChannelsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SettingsChannelsViewHolder settingsChannelsViewHolder, int position) {
        // The Auth is captured as final so the click listener opens the same account that was
        // bound to this row. Twitter, Instagram and TikTok rows show the screen name, and every
        // other platform shows the auth name.
        final Auth auth = auths.get(position);
        String screenName = "";
        if (auth.getPlatform() == Platform.TWITTER || auth.getPlatform() == Platform.INSTAGRAM ||
                auth.getPlatform() == Platform.TIKTOK) {//show screen name instead of auth name for twitter, instagram and tiktok
            screenName = auth.getScreenName();
        } else {
            screenName = auth.getAuthName();
        }
        settingsChannelsViewHolder.screennameTxtview.setText(screenName);
        // The icon view chooses its own image from the platform value.
        settingsChannelsViewHolder.thirdpartysiteIcon.setIcon(auth.getPlatform());//set the icon particular for the site
        settingsChannelsViewHolder.parentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (auths.size() >= settingsChannelsViewHolder.getAdapterPosition()) {
                    accountSettingsFragment.startChannelsSettingsActivity(auth);

                    // Only Twitter and Instagram taps send a page view and an event. Other
                    // platforms open the settings screen without tracking.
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
