/*
 * Defines the navigation entries of the Twitter and Instagram sections: each constant ties a
 * screen class to a label string resource, a platform string, and normal and selected icon
 * resources. Static arrays give ordered entry lists per platform. A static map from class name to
 * platform backs getCorrespondingActivityClass, which returns a screen suited to a requested
 * platform for a given class, while getActionForClass maps a screen class back to its constant.
 * Each constant also carries a mutable count.
 */
package com.synora.android.v1.enums;

import com.synora.android.R;
import com.synora.android.twitter.fragment.AutomateActivity;
import com.synora.android.v1.instagram.admirers.fragment.AdmirersFragment;
import com.synora.android.v1.instagram.blacklist.fragment.InstaBlacklistFragment;
import com.synora.android.v1.instagram.fans.fragment.InstaFansFragment;
import com.synora.android.v1.instagram.friendcheck.fragment.InstaFriendCheckFragment;
import com.synora.android.v1.instagram.nonfollowers.fragment.InstaNonFollowersFragment;
import com.synora.android.v1.instagram.recentfollowers.fragment.InstaRecentFollowersActivity;
import com.synora.android.v1.instagram.recentunfollowers.fragment.InstaRecentUnfollowersActivity;
import com.synora.android.v1.instagram.whitelist.fragment.InstaWhitelistActivity;
import com.synora.android.v1.twitter.allfollowing.fragment.AllFollowingFragment;
import com.synora.android.v1.twitter.blacklist.fragment.BlackListFragment;
import com.synora.android.v1.twitter.copyfollowers.fragment.CopyFollowerFragment;
import com.synora.android.v1.twitter.fans.fragment.FansFragment;
import com.synora.android.v1.twitter.friendcheck.fragment.FriendCheckFragment;
import com.synora.android.v1.twitter.inactivefollowing.fragment.InactiveFollowingFragment;
import com.synora.android.v1.twitter.nearby.fragment.NearByFragment;
import com.synora.android.v1.twitter.nonfollowers.fragment.NonFollowersFragment;
import com.synora.android.v1.twitter.recentfollowers.fragment.RecentFollowersFragment;
import com.synora.android.v1.twitter.recentunfollowers.fragment.RecentUnfollowersFragment;
import com.synora.android.v1.twitter.whitelist.fragment.WhiteListFragment;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import java.util.HashMap;

public enum Action {
    NON_FOLLOWERS(NonFollowersFragment.class, R.string.LEFTNAV_NONFOLLOWERS, "TWITTER", R.drawable.ic_left_nav_twitter_nonfollowers, R.drawable.ic_left_nav_twitter_nonfollowers_selected),
    FANS(FansFragment.class, R.string.LEFTNAV_FANS, "TWITTER", R.drawable.ic_left_nav_twitter_fans, R.drawable.ic_left_nav_twitter_fans_selected),
    WHO_UNFOLLOWED_ME(RecentUnfollowersFragment.class, R.string.LEFTNAV_SHOWUNFOLLOWEDME, "TWITTER", R.drawable.ic_left_nav_twitter_showunfollwedme, R.drawable.ic_left_nav_twitter_showunfollwedme_selected),
    WHO_FOLLOWED_ME(RecentFollowersFragment.class, R.string.LEFTNAV_SHOWFOLLOWEDME, "TWITTER", R.drawable.ic_left_nav_twitter_showfollowedme, R.drawable.ic_left_nav_twitter_showfollowedme_selected),
    INACTIVE_USERS(InactiveFollowingFragment.class, R.string.LEFTNAV_INACTIVEFOLLOWING, "TWITTER", R.drawable.ic_left_nav_twitter_inactivefollowing, R.drawable.ic_left_nav_twitter_inactivefollowing_selected),
    ALL_FOLLOWING(AllFollowingFragment.class, R.string.LEFTNAV_ALLFOLLOWING, "TWITTER", R.drawable.v1_ic_nav_all_following, R.drawable.v1_ic_nav_all_following_selected),
    COPY_FOLLOWER(CopyFollowerFragment.class, R.string.LEFTNAV_COPYFOLLOWERS, "TWITTER", R.drawable.ic_left_nav_twitter_copyfollowers, R.drawable.ic_left_nav_twitter_copyfollowers_selected),
    NEARBY(NearByFragment.class, R.string.LEFTNAV_NEARBY, "TWITTER", R.drawable.ic_left_nav_twitter_nearby, R.drawable.ic_left_nav_twitter_nearby_selected),
    FRIEND_CHECK(FriendCheckFragment.class, R.string.LEFTNAV_FRIENDCHECK, "TWITTER", R.drawable.ic_left_nav_twitter_friendcheck, R.drawable.ic_left_nav_twitter_friendcheck_selected),
    WHITELIST(WhiteListFragment.class, R.string.LEFTNAV_WHITELIST, "TWITTER", R.drawable.ic_left_nav_twitter_whitelist, R.drawable.ic_left_nav_twitter_whitelist_selected),
    BLACKLIST(BlackListFragment.class, R.string.LEFTNAV_BLACKLIST, "TWITTER", R.drawable.ic_left_nav_twitter_blacklist, R.drawable.ic_left_nav_twitter_blacklist_selected),
    /**
     * AUTOMATE is in none of the arrays below and has no klassTypeMap entry, so
     * getCorrespondingActivityClass treats AutomateActivity like NonFollowersFragment.
     */
    AUTOMATE(AutomateActivity.class, R.string.LEFTNAV_AUTOMATE, "TWITTER", R.drawable.automate_icon, R.drawable.automate_icon_white),
    /**
     * TWITTER_TAKEOFF and INSTAGRAM_TAKEOFF share TimelineScreenFragment, and getActionForClass
     * always resolves that class to TWITTER_TAKEOFF because it is declared first.
     */
    TWITTER_TAKEOFF(TimelineScreenFragment.class, R.string.LEFTNAV_PUBLISH, "TWITTER", R.drawable.v1_ic_nav_publish, R.drawable.v1_ic_nav_publish_selected),
    INSTAGRAM_NON_FOLLOWERS(InstaNonFollowersFragment.class, R.string.LEFTNAV_NONFOLLOWERS, "INSTAGRAM", R.drawable.ic_left_nav_twitter_nonfollowers, R.drawable.ic_left_nav_twitter_nonfollowers_selected),
    INSTAGRAM_FANS(InstaFansFragment.class, R.string.LEFTNAV_FANS, "INSTAGRAM", R.drawable.ic_left_nav_twitter_fans, R.drawable.ic_left_nav_twitter_fans_selected),
    INSTAGRAM_WHO_UNFOLLOWED_ME(InstaRecentUnfollowersActivity.class, R.string.LEFTNAV_SHOWUNFOLLOWEDME, "INSTAGRAM", R.drawable.ic_left_nav_twitter_showunfollwedme, R.drawable.ic_left_nav_twitter_showfollowedme_selected),
    INSTAGRAM_WHO_FOLLOWED_ME(InstaRecentFollowersActivity.class, R.string.LEFTNAV_SHOWFOLLOWEDME, "INSTAGRAM", R.drawable.ic_left_nav_twitter_showfollowedme, R.drawable.ic_left_nav_twitter_showfollowedme_selected),
    INSTAGRAM_ADMIRERS(AdmirersFragment.class, R.string.LEFTNAV_ADMIRERES, "INSTAGRAM", R.drawable.ic_left_nav_instagram_admirers, R.drawable.ic_left_nav_instagram_admirers_selected),
    INSTAGRAM_FRIEND_CHECK(InstaFriendCheckFragment.class, R.string.LEFTNAV_FRIENDCHECK, "INSTAGRAM", R.drawable.ic_left_nav_twitter_friendcheck, R.drawable.ic_left_nav_twitter_friendcheck_selected),
    INSTAGRAM_WHITELIST(InstaWhitelistActivity.class, R.string.LEFTNAV_WHITELIST, "INSTAGRAM", R.drawable.ic_left_nav_twitter_whitelist, R.drawable.ic_left_nav_twitter_whitelist_selected),
    INSTAGRAM_BLACKLIST(InstaBlacklistFragment.class, R.string.LEFTNAV_BLACKLIST, "INSTAGRAM", R.drawable.ic_left_nav_twitter_blacklist, R.drawable.ic_left_nav_twitter_blacklist_selected),
    INSTAGRAM_TAKEOFF(TimelineScreenFragment.class, R.string.LEFTNAV_PUBLISH, "INSTAGRAM", R.drawable.v1_ic_nav_publish, R.drawable.v1_ic_nav_publish_selected);

    public Class klass;
    public int labelId;
    public String type;
    public int drawableId;
    public int selectedDrawableId;
    /**
     * Starts at 0 and changes only through setCount; because each constant is a single instance, a
     * value set anywhere is seen by every user of that constant in the process.
     */
    public long count = 0;

    Action(Class actionClass, int labelId, String type, int drawableId, int selectedDrawableId) {
        klass = actionClass;
        this.labelId = labelId;
        this.type = type;
        this.drawableId = drawableId;
        this.selectedDrawableId = selectedDrawableId;
    }

    /**
     * Holds 12 of the 13 Twitter constants, leaving out AUTOMATE, and its order differs from
     * declaration order: TWITTER_TAKEOFF follows COPY_FOLLOWER.
     */
    public static final Action[] TWITTER_ACTIONS = {NON_FOLLOWERS, FANS, WHO_UNFOLLOWED_ME, WHO_FOLLOWED_ME,
            INACTIVE_USERS, ALL_FOLLOWING, COPY_FOLLOWER, TWITTER_TAKEOFF, NEARBY, FRIEND_CHECK, WHITELIST, BLACKLIST};

    /**
     * All nine Instagram constants, with INSTAGRAM_TAKEOFF moved to fifth place.
     */
    public static final Action[] INSTAGRAM_ACTIONS_PAID_USER = {INSTAGRAM_NON_FOLLOWERS, INSTAGRAM_FANS, INSTAGRAM_WHO_UNFOLLOWED_ME, INSTAGRAM_WHO_FOLLOWED_ME,
            INSTAGRAM_TAKEOFF, INSTAGRAM_ADMIRERS, INSTAGRAM_FRIEND_CHECK,
            INSTAGRAM_WHITELIST, INSTAGRAM_BLACKLIST};

    /**
     * Only the publish entry, while the paid-user array above holds the full Instagram set.
     */
    public static final Action[] INSTAGRAM_ACTIONS = {INSTAGRAM_TAKEOFF};

    /**
     * Keyed by fully qualified class name, with the same platform strings as the type field as
     * values; filled once by the static block below.
     */
    public static HashMap<String, String> klassTypeMap = new HashMap<String, String>();

    /**
     * Consulted only when a class's platform differs from the requested one;
     * TimelineScreenFragment is its only key and maps to itself.
     */
    public static HashMap<String, Class> correspondingActivityMap = new HashMap<String, Class>();

    static {
        klassTypeMap.put(NonFollowersFragment.class.getName(), "TWITTER");
        klassTypeMap.put(FansFragment.class.getName(), "TWITTER");
        klassTypeMap.put(RecentUnfollowersFragment.class.getName(), "TWITTER");
        klassTypeMap.put(RecentFollowersFragment.class.getName(), "TWITTER");
        klassTypeMap.put(CopyFollowerFragment.class.getName(), "TWITTER");
        klassTypeMap.put(TimelineScreenFragment.class.getName(), "TWITTER");
        klassTypeMap.put(NearByFragment.class.getName(), "TWITTER");

        klassTypeMap.put(InactiveFollowingFragment.class.getName(), "TWITTER");
        klassTypeMap.put(FriendCheckFragment.class.getName(), "TWITTER");
        klassTypeMap.put(AllFollowingFragment.class.getName(), "TWITTER");
        klassTypeMap.put(WhiteListFragment.class.getName(), "TWITTER");
        klassTypeMap.put(BlackListFragment.class.getName(), "TWITTER");
        klassTypeMap.put(InstaNonFollowersFragment.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaFansFragment.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaRecentUnfollowersActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaRecentFollowersActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaFriendCheckFragment.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaWhitelistActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaBlacklistFragment.class.getName(), "INSTAGRAM");
        klassTypeMap.put(AdmirersFragment.class.getName(), "INSTAGRAM");
        // Reuses the TimelineScreenFragment key put earlier with TWITTER, so this INSTAGRAM value
        // replaces it and lookups for that class give INSTAGRAM.
        klassTypeMap.put(TimelineScreenFragment.class.getName(), "INSTAGRAM");

        // This self-mapping makes TimelineScreenFragment come back for either platform: with
        // TWITTER the platform check fails, since the map says INSTAGRAM, and this entry is
        // returned.
        correspondingActivityMap.put(TimelineScreenFragment.class.getName(), TimelineScreenFragment.class);
    }

    /**
     * Returns klass when its mapped platform equals type; otherwise the correspondingActivityMap
     * entry, else NonFollowersFragment for TWITTER or TimelineScreenFragment for INSTAGRAM, else
     * null. Example: InstaFansFragment with TWITTER gives NonFollowersFragment, and FansFragment
     * with INSTAGRAM gives TimelineScreenFragment. klass must be non-null.
     */
    public static Class getCorrespondingActivityClass(Class klass, String type) {
        String actualType = klassTypeMap.get(klass.getName());

        // A class with no entry is swapped for NonFollowersFragment and judged as TWITTER; for
        // example AutomateActivity with INSTAGRAM ends at TimelineScreenFragment.
        if (actualType == null) {
            klass = NonFollowersFragment.class;
            actualType = klassTypeMap.get(klass.getName());
        }

        // The comparison is case-sensitive; a null or unknown type never matches and falls through
        // to the lookups below, ending in null unless correspondingActivityMap has the class.
        if (actualType.equals(type)) {
            return klass;
        } else {
            Class mappedClass = correspondingActivityMap.get(klass.getName());
            if (mappedClass != null) {
                return mappedClass;
            } else if ("TWITTER".equals(type)) {
                return NonFollowersFragment.class;
            } else if ("INSTAGRAM".equals(type)) {
                return TimelineScreenFragment.class;
            }
        }
        return null;
    }

    /**
     * Scans in declaration order, compares classes by reference and returns the first match, or
     * null when no constant uses klass.
     */
    public static Action getActionForClass(Class klass) {
        for (Action action : Action.values()) {
            if (action.getActionClass() == klass) {
                return action;
            }
        }
        return null;
    }

    public Class getActionClass() {
        return klass;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getSelectedDrawableId() {
        return selectedDrawableId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
