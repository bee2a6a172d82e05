/*
 * Shows the user's connected accounts as rows with a platform icon and a name, and opens a
 * channel's settings when a row is tapped. It keeps the list object it is given, and removeAuthUid
 * removes entries from that same list. update swaps in a new list only when the size changes. Taps
 * go to SettingsActivity.startChannelsSettingsActivity, and analytics are tracked for Twitter and
 * Instagram rows.
 */
package com.synora.android.settings;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synora.android.R;
import com.synora.android.analytics.v2_GATracker;
import com.synora.android.app.Synora;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.util.List;

class SettingsAdapter extends RecyclerView.Adapter<SettingsChannelsViewHolder> {


    private List<Auth> auths;
    private SettingsActivity settingsActivity;

    SettingsAdapter(SettingsActivity context, List<Auth> authProfiles) {
        auths = authProfiles;
        this.settingsActivity = context;
    }

    /**
     * Removes only the first entry whose auth uid equals authUid, ignoring case; every entry up to
     * the match must have a non-null uid. For 5 rows and a match at 1, the row at 1 is notified as
     * removed and rows from 1 are notified as changed with a count of 4; no match changes nothing.
     */
    void removeAuthUid(String authUid) {
        for (int i = 0; i < auths.size(); i++) {
            if (auths.get(i).getAuthUid().equalsIgnoreCase(authUid)) {
                auths.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, auths.size());
                break;
            }
        }
    }

    void update(List<Auth> authProfiles) {
        // The comparison is by size only, so a new list of equal length, such as 3 accounts
        // replaced by 3 others, is ignored.
        if(auths.size() != authProfiles.size()) {
            auths = authProfiles;
            notifyDataSetChanged();
        }
    }

    @Override
    public SettingsChannelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_profile_item_small, parent, false);
        return new SettingsChannelsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SettingsChannelsViewHolder settingsChannelsViewHolder, int i) {

        Auth authProfile = auths.get(i);
        final Platform platform = authProfile.getPlatform();
        String screenname;
        // Twitter and Instagram rows show the screen name; all other platforms show the auth name.
        if (platform == Platform.TWITTER || platform == Platform.INSTAGRAM) {
            screenname = authProfile.getScreenName();
        } else {
            screenname = authProfile.getAuthName();
        }
        final String screenNameCopy = screenname;
        final String profileImage = authProfile.getProfileImageUrl();

        settingsChannelsViewHolder.screennameTxtview.setText(screenname);
        settingsChannelsViewHolder.thirdpartysiteIcon.setImageDrawable(ContextCompat.getDrawable(settingsActivity, authProfile.getPlatform().getAsset().getIconDrawable()));
        settingsChannelsViewHolder.parentContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Position is read at click time rather than bind time so that the uid matches the
                // row after removals; NO_POSITION or a stale index past the end does nothing.
                int position = settingsChannelsViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < auths.size()) {

                    settingsActivity.startChannelsSettingsActivity(screenNameCopy, profileImage,
                            platform, auths.get(position).getAuthUid());
                    if (platform == Platform.TWITTER) {
                        Synora.getV2Tracker().trackPageView("Screen-Channel-Tw");
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_TWITTER_CHANNEL_CLICKED, null);
                    } else if (platform == Platform.INSTAGRAM) {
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
