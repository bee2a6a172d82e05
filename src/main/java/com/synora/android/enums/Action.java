/*
 * Defines the navigation entries for both networks. Each constant ties a screen class to a label
 * string resource, a "TWITTER" or "INSTAGRAM" tag and normal and selected icon drawables. Two
 * static maps are filled once when the enum initializes: one tags screen class names with their
 * network, the other pairs each Twitter screen with its Instagram counterpart in both directions.
 * getCorrespondingActivityClass combines the two maps to pick the screen to show when the network
 * changes, and falls back to that network's non-followers screen. findLabelId and
 * getActionForClass scan values() by class identity, and each constant also carries a count that
 * any caller can change.
 */
package com.synora.android.enums;

import com.synora.android.R;
import com.synora.android.instagram.admirers.fragment.AdmirersFragment;
import com.synora.android.instagram.blacklist.fragment.InstaBlacklistActivity;
import com.synora.android.instagram.copyfollowers.fragment.CopyFollowersActivity;
import com.synora.android.instagram.friendcheck.fragment.InstaFriendCheckActivity;
import com.synora.android.instagram.nonfollowers.fragment.NonFollowersActivity;
import com.synora.android.instagram.whitelist.fragment.InstaWhitelistActivity;
import com.synora.android.instagram.who.followed.fragment.InstaWhoFollowedMeActivity;
import com.synora.android.instagram.who.unfollowed.fragment.InstaWhoUnfollowedMeActivity;
import com.synora.android.takeoff.fragment.TakeOffTimelineFragment;
import com.synora.android.twitter.fragment.AllFollowingActivity;
import com.synora.android.twitter.fragment.AutomateActivity;
import com.synora.android.twitter.fragment.BlacklistActivity;
import com.synora.android.twitter.fragment.CopyFollowerActivity;
import com.synora.android.twitter.fragment.FansActivity;
import com.synora.android.twitter.fragment.FriendCheckActivity;
import com.synora.android.twitter.fragment.InactiveUsersActivity;
import com.synora.android.twitter.fragment.NearMeFragment;
import com.synora.android.twitter.fragment.NonFollowersFragment;
import com.synora.android.twitter.fragment.WhitelistActivity;
import com.synora.android.twitter.fragment.WhoFollowedMeActivity;
import com.synora.android.twitter.fragment.WhoUnfollowedMeActivity;
import com.synora.android.twitter.nearby.fragment.NearByFragment;

import java.util.HashMap;

/**
 * Keeps a set of Actions to be displayed in the Left Nav along with their corresponding
 * labelIds and the activities that perform their respective actions.
 */

public enum Action {
    //Twitter Actions
    NON_FOLLOWERS(NonFollowersFragment.class, R.string.LEFTNAV_NONFOLLOWERS, "TWITTER", R.drawable.non_followers_icon, R.drawable.non_followers_icon_white),
    FANS(FansActivity.class, R.string.LEFTNAV_FANS, "TWITTER", R.drawable.fans_icon, R.drawable.fans_icon_white),
    WHO_UNFOLLOWED_ME(WhoUnfollowedMeActivity.class, R.string.LEFTNAV_SHOWUNFOLLOWEDME, "TWITTER", R.drawable.unfollowed_icon, R.drawable.unfollowed_icon_white),
    WHO_FOLLOWED_ME(WhoFollowedMeActivity.class, R.string.LEFTNAV_SHOWFOLLOWEDME, "TWITTER", R.drawable.followed_icon, R.drawable.followed_icon_white),
    INACTIVE_USERS(InactiveUsersActivity.class, R.string.LEFTNAV_INACTIVEFOLLOWING, "TWITTER", R.drawable.inactive_icon, R.drawable.inactive_icon_white),
    ALL_FOLLOWING(AllFollowingActivity.class, R.string.LEFTNAV_ALLFOLLOWING, "TWITTER", R.drawable.all_following_icon, R.drawable.all_following_icon_white),
    COPY_FOLLOWER(CopyFollowerActivity.class, R.string.LEFTNAV_COPYFOLLOWERS, "TWITTER", R.drawable.copy_followers_icon, R.drawable.copy_followers_icon_white),
    NEARBY(NearByFragment.class, R.string.LEFTNAV_NEARBY, "TWITTER", R.drawable.near_me_icon, R.drawable.near_me_icon_white),
    FRIEND_CHECK(FriendCheckActivity.class, R.string.LEFTNAV_FRIENDCHECK, "TWITTER", R.drawable.friend_check_icon, R.drawable.friend_check_icon_white),
    WHITELIST(WhitelistActivity.class, R.string.LEFTNAV_WHITELIST, "TWITTER", R.drawable.whitelist_icon, R.drawable.whitelist_icon_white),
    BLACKLIST(BlacklistActivity.class, R.string.LEFTNAV_BLACKLIST, "TWITTER", R.drawable.blacklist_icon, R.drawable.blacklist_icon_white),
    AUTOMATE(AutomateActivity.class, R.string.LEFTNAV_AUTOMATE, "TWITTER", R.drawable.automate_icon, R.drawable.automate_icon_white),

    //Instagram Actions
    INSTAGRAM_NON_FOLLOWERS(NonFollowersActivity.class, R.string.LEFTNAV_NONFOLLOWERS, "INSTAGRAM", R.drawable.non_followers_icon, R.drawable.non_followers_icon_white),
    INSTAGRAM_FANS(com.synora.android.instagram.fans.fragment.FansActivity.class, R.string.LEFTNAV_FANS, "INSTAGRAM", R.drawable.fans_icon, R.drawable.fans_icon_white),
    INSTAGRAM_WHO_UNFOLLOWED_ME(InstaWhoUnfollowedMeActivity.class, R.string.LEFTNAV_SHOWUNFOLLOWEDME, "INSTAGRAM", R.drawable.unfollowed_icon, R.drawable.unfollowed_icon_white),
    INSTAGRAM_WHO_FOLLOWED_ME(InstaWhoFollowedMeActivity.class, R.string.LEFTNAV_SHOWFOLLOWEDME, "INSTAGRAM", R.drawable.followed_icon, R.drawable.followed_icon_white),
    INSTAGRAM_COPY_FOLLOWERS(CopyFollowersActivity.class, R.string.LEFTNAV_COPYFOLLOWERS, "INSTAGRAM", R.drawable.copy_followers_icon, R.drawable.copy_followers_icon_white),
    INSTAGRAM_ADMIRERS(AdmirersFragment.class, R.string.LEFTNAV_ADMIRERES, "INSTAGRAM", R.drawable.admirers_icon, R.drawable.admirers_icon_white),
    INSTAGRAM_FRIEND_CHECK(InstaFriendCheckActivity.class, R.string.LEFTNAV_FRIENDCHECK, "INSTAGRAM", R.drawable.friend_check_icon, R.drawable.friend_check_icon_white),
    INSTAGRAM_WHITELIST(InstaWhitelistActivity.class, R.string.LEFTNAV_WHITELIST, "INSTAGRAM", R.drawable.whitelist_icon, R.drawable.whitelist_icon_white),
    INSTAGRAM_BLACKLIST(InstaBlacklistActivity.class, R.string.LEFTNAV_BLACKLIST, "INSTAGRAM", R.drawable.blacklist_icon, R.drawable.blacklist_icon_white),
    INSTAGRAM_TAKEOFF(TakeOffTimelineFragment.class, R.string.LEFTNAV_TAKEOFF, "INSTAGRAM", R.drawable.ic_takeoff_normal, R.drawable.ic_takeoff_pressed);

    /**
     * Twitter entries in display order, which here matches declaration order; values() mixes both
     * networks, so per-network lists come from these arrays.
     */
    public static final Action[] TWITTER_ACTIONS = {NON_FOLLOWERS, FANS, WHO_UNFOLLOWED_ME, WHO_FOLLOWED_ME, INACTIVE_USERS, ALL_FOLLOWING, COPY_FOLLOWER, NEARBY, FRIEND_CHECK, WHITELIST, BLACKLIST, AUTOMATE};
    /**
     * This order differs from declaration order: INSTAGRAM_TAKEOFF sits fifth, after
     * INSTAGRAM_WHO_FOLLOWED_ME, whereas iterating values() would put it last.
     */
    public static final Action[] INSTAGRAM_ACTIONS = {INSTAGRAM_NON_FOLLOWERS, INSTAGRAM_FANS, INSTAGRAM_WHO_UNFOLLOWED_ME,
            INSTAGRAM_WHO_FOLLOWED_ME, INSTAGRAM_TAKEOFF, INSTAGRAM_COPY_FOLLOWERS, INSTAGRAM_ADMIRERS, INSTAGRAM_FRIEND_CHECK, INSTAGRAM_WHITELIST, INSTAGRAM_BLACKLIST};

    /**
     * String resource id for the entry title; Twitter and Instagram constants share the same ids,
     * so a label alone does not identify the network.
     */
    int labelId;
    /**
     * Starts at 0 and changes only through setCount; since each constant is a single shared
     * instance, a value set anywhere is seen by every reader of that constant.
     */
    int count = 0;

    /**
     * Icon for the normal state; selectedDrawableId holds the variant for the selected state.
     */
    int drawableId;
    int selectedDrawableId;
    /**
     * Screen class for the entry, compared by identity (==) in findLabelId and getActionForClass.
     */
    Class klass;
    /**
     * Network tag; no method here reads it, because getCorrespondingActivityClass takes the
     * network from klassTypeMap by class name instead.
     */
    String type;
    /**
     * Network tag keyed by fully qualified class name; it mirrors each constant's type and also
     * covers NearMeFragment, which has no constant.
     */
    static HashMap<String, String> klassTypeMap = new HashMap<String, String>();
    /**
     * Counterpart screen keyed by class name, stored in both directions so a lookup works from
     * either network; screens with no pair are absent and lead to the non-followers fallback.
     */
    static HashMap<String, Class> correspondingActivityMap = new HashMap<String, Class>();

    static {
        // Runs after every constant has been constructed, because Java initializes an enum's
        // constants before its other static fields; an enum constructor is not allowed to reach
        // these maps.
        klassTypeMap.put(NonFollowersFragment.class.getName(), "TWITTER");
        klassTypeMap.put(FansActivity.class.getName(), "TWITTER");
        klassTypeMap.put(WhoUnfollowedMeActivity.class.getName(), "TWITTER");
        klassTypeMap.put(WhoFollowedMeActivity.class.getName(), "TWITTER");
        klassTypeMap.put(CopyFollowerActivity.class.getName(), "TWITTER");
        klassTypeMap.put(NearByFragment.class.getName(), "TWITTER");
        klassTypeMap.put(InactiveUsersActivity.class.getName(), "TWITTER");
        klassTypeMap.put(FriendCheckActivity.class.getName(), "TWITTER");
        klassTypeMap.put(AutomateActivity.class.getName(), "TWITTER");
        klassTypeMap.put(AllFollowingActivity.class.getName(), "TWITTER");
        klassTypeMap.put(WhitelistActivity.class.getName(), "TWITTER");
        klassTypeMap.put(BlacklistActivity.class.getName(), "TWITTER");

        klassTypeMap.put(NonFollowersActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(com.synora.android.instagram.fans.fragment.FansActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(CopyFollowersActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaWhoUnfollowedMeActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaWhoFollowedMeActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaFriendCheckActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaWhitelistActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(InstaBlacklistActivity.class.getName(), "INSTAGRAM");
        klassTypeMap.put(AdmirersFragment.class.getName(), "INSTAGRAM");
        klassTypeMap.put(TakeOffTimelineFragment.class.getName(), "INSTAGRAM");
        // Tagging NearMeFragment makes it count as a Twitter screen when the network changes; it
        // has no counterpart, so a switch to Instagram lands on NonFollowersActivity.
        klassTypeMap.put(NearMeFragment.class.getName(), "TWITTER");


        // Each pair is entered twice, once per direction; a pair written only one way would send
        // the other side to the non-followers fallback.
        correspondingActivityMap.put(NonFollowersFragment.class.getName(), NonFollowersActivity.class);
        correspondingActivityMap.put(NonFollowersActivity.class.getName(), NonFollowersFragment.class);

        // The two FansActivity classes share a simple name but live in different packages, so
        // their getName() keys are distinct.
        correspondingActivityMap.put(FansActivity.class.getName(), com.synora.android.instagram.fans.fragment.FansActivity.class);
        correspondingActivityMap.put(com.synora.android.instagram.fans.fragment.FansActivity.class.getName(), FansActivity.class);

        correspondingActivityMap.put(WhoUnfollowedMeActivity.class.getName(), InstaWhoUnfollowedMeActivity.class);
        correspondingActivityMap.put(InstaWhoUnfollowedMeActivity.class.getName(), WhoUnfollowedMeActivity.class);

        correspondingActivityMap.put(WhoFollowedMeActivity.class.getName(), InstaWhoFollowedMeActivity.class);
        correspondingActivityMap.put(InstaWhoFollowedMeActivity.class.getName(), WhoFollowedMeActivity.class);

        correspondingActivityMap.put(CopyFollowerActivity.class.getName(), CopyFollowersActivity.class);
        correspondingActivityMap.put(CopyFollowersActivity.class.getName(), CopyFollowerActivity.class);

        correspondingActivityMap.put(WhitelistActivity.class.getName(), InstaWhitelistActivity.class);
        correspondingActivityMap.put(InstaWhitelistActivity.class.getName(), WhitelistActivity.class);

        correspondingActivityMap.put(BlacklistActivity.class.getName(), InstaBlacklistActivity.class);
        correspondingActivityMap.put(InstaBlacklistActivity.class.getName(), BlacklistActivity.class);

        correspondingActivityMap.put(FriendCheckActivity.class.getName(), InstaFriendCheckActivity.class);
        correspondingActivityMap.put(InstaFriendCheckActivity.class.getName(), FriendCheckActivity.class);
    }

    /**
     * Stores the five values from each constant's declaration; count is not a parameter and starts
     * at 0.
     */
    Action(Class klass, int labelId, String type, int drawableId, int selectedDrawableId) {
        this.klass = klass;
        this.labelId = labelId;
        this.type = type;
        this.drawableId = drawableId;
        this.selectedDrawableId = selectedDrawableId;
    }

    public Class getActionClass() {
        return this.klass;
    }

    public int getLabelId() {
        return this.labelId;
    }

    public int getDrawableId() {
        return this.drawableId;
    }

    public int getSelectedDrawableId() {
        return this.selectedDrawableId;
    }

    /**
     * Returns the labelId of the first constant, in declaration order, whose class is exactly
     * klass, or 0 when none matches, as for NearMeFragment or for a subclass of a listed screen.
     */
    public static int findLabelId(Class klass) {
        int labelId = 0;
        for (Action action : Action.values()) {
            if (action.klass == klass) {
                labelId = action.getLabelId();
                break;
            }
        }

        return labelId;
    }

    /**
     * Returns the value last passed to setCount, or 0 if it was never set.
     */
    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Picks the screen to show for social, given the current screen klass, which must be non-null
     * since its getName() is read first. For example, WhoFollowedMeActivity with "INSTAGRAM" has
     * the tag TWITTER, which differs, so it maps to InstaWhoFollowedMeActivity; AutomateActivity
     * with "INSTAGRAM" has no pair and returns NonFollowersActivity.
     */
    public static Class getCorrespondingActivityClass(Class klass, String social) {
        String k = klassTypeMap.get(klass.getName());

        // An untagged class is replaced by NonFollowersFragment, so k becomes "TWITTER" and the
        // checks below never see a null tag.
        if (k == null) {
            klass = NonFollowersFragment.class;
            k = klassTypeMap.get(klass.getName()); //by default its twitter non followers
        }

        // if the class belongs to the other network, switch to its counterpart
        if (!k.equals(social)) {
            Class _klass = correspondingActivityMap.get(klass.getName());
            if (_klass != null) {
                klass = _klass;
            } else {
                // No counterpart: return the requested network's non-followers screen, or null
                // when social is neither known tag.
                if ("TWITTER".equals(social)) {
                    return NonFollowersFragment.class;
                } else if ("INSTAGRAM".equals(social)) {
                    return NonFollowersActivity.class;
                } else {
                    return null;
                }
            }
        }

        // Reached when klass already belongs to social or was swapped for its counterpart. With
        // any other social value a paired class is still swapped, so FansActivity with "OTHER"
        // returns the Instagram FansActivity.
        return klass;
    }

    /**
     * Scans values() by class identity and returns the first matching constant, or null for
     * NearMeFragment and any other class without a constant.
     */
    public static Action getActionForClass(Class klass) {
        for (Action action : Action.values()) {
            if (action.getActionClass() == klass) {
                return action;
            }
        }

        return null;
    }
}
