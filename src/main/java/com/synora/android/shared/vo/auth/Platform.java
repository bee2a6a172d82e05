/*
 * Lists the networks an account can belong to, each constant carrying its wire value, server paths
 * for login, add-account and re-authentication, and an Asset holding icon resource ids and brand
 * colours. Gson maps JSON strings to constants through @SerializedName, which accepts several
 * spellings, while fromString does its own lookup in a map built once at class load and falls back
 * to UNKNOWN. getAddAccountUrl and getReauthenticationUrl turn the stored paths into requests by
 * adding a thirdPartySite query parameter, plus blogProvider or isReAuth for some constants.
 * toString returns the wire value, so both the lookup map keys and those parameters come from it.
 */
package com.synora.android.shared.vo.auth;

import com.google.gson.annotations.SerializedName;
import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum Platform {
    /**
     * On write Gson emits the lowercase value; on read it also accepts each alternate spelling.
     * Constructor arguments are value, login path, add-account path, re-authentication path and
     * asset.
     */
    @SerializedName(value = "twitter", alternate = {"Twitter", "TWITTER"}) TWITTER(
            "TWITTER",
            "/api/v1/twitter/login/url",
            "/api/v1/twitter/add-account/url",
            "/api/v1/twitter/add-account/url",
            Asset.TWITTER),

    @SerializedName(value = "instagram", alternate = {"Instagram", "INSTAGRAM"}) INSTAGRAM(
            "INSTAGRAM",
            "/api/v1/instagram/login/url",
            "/api/v1/instagram/add-account/url",
            "/api/v1/instagram/add-account/url",
            Asset.INSTAGRAM),

    /**
     * The add-account path already holds a query, so getAddAccountUrl joins with "&", giving
     * "/auth-starter/api/1.0/add-account/geturl?blogProvider=tiktok&thirdPartySite=tiktok". An
     * empty login path means no login URL is kept for this network.
     */
    @SerializedName(value = "tiktok", alternate = {"TikTok", "TIKTOK"}) TIKTOK(
            "TIKTOK",
            "",
            "/auth-starter/api/1.0/add-account/geturl?blogProvider=tiktok",
            "/auth-starter/api/1.0/add-account/geturl?blogProvider=tiktok",
            Asset.TIKTOK),

    @SerializedName(value = "threads", alternate = {"Threads", "THREADS"}) THREADS(
            "THREADS",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.THREADS),

    @SerializedName(value = "facebook", alternate = {"Facebook", "FACEBOOK"}) FACEBOOK(
            "FACEBOOK",
            "/auth-starter/api/1.0/auth/sso/facebook",
            "/auth-starter/api/1.0/add-account/geturl-multi-auth",
            "/auth-starter/api/1.0/add-account/geturl-multi-auth",
            Asset.FACEBOOK),

    /**
     * The alternates include a spaced spelling, accepted only by Gson and not by fromString.
     */
    @SerializedName(
            value = "facebook_page",
            alternate = {"Facebook_Page", "FACEBOOK_PAGE", "facebookPage", "FACEBOOK PAGE"})
    FACEBOOK_PAGE(
            "FACEBOOK_PAGE",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.FACEBOOK_PAGE),

    @SerializedName(
            value = "facebook_group",
            alternate = {"Facebook_Group", "FACEBOOK_GROUP", "facebookGroup"})
    FACEBOOK_GROUP(
            "FACEBOOK_GROUP",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.FACEBOOK_GROUP),

    @SerializedName(value = "wordpress", alternate = {"Wordpress", "WORDPRESS", "wordPress"}) WORDPRESS(
            "WORDPRESS",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.WORDPRESS),

    @SerializedName(value = "shopify", alternate = {"Shopify", "SHOPIFY"}) SHOPIFY(
            "SHOPIFY",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.SHOPIFY),

    @SerializedName(value = "etsy", alternate = {"Etsy", "ETSY"}) ETSY(
            "ETSY",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.ETSY),

    @SerializedName(value = "google", alternate = {"Google", "GOOGLE"}) GOOGLE(
            "GOOGLE",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.GOOGLE),

    /**
     * Re-authentication for this constant skips the generic branch and always adds isReAuth=1.
     */
    @SerializedName(value = "linkedin", alternate = {"LinkedIn", "LINKEDIN", "linkedIn"}) LINKEDIN(
            "LINKEDIN",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/2.0/add-account/geturl-multi-auth",
            "/auth-starter/api/2.0/add-account/geturl-multi-auth",
            Asset.LINKEDIN),

    @SerializedName(
            value = "linkedin_company",
            alternate = {"LinkedIn_Company", "LINKEDIN_COMPANY", "linkedInCompany", "LINKEDIN COMPANY"})
    LINKEDIN_COMPANY(
            "LINKEDIN_COMPANY",
            "",
            "/auth-starter/api/2.0/add-account/geturl-multi-auth",
            "/auth-starter/api/2.0/add-account/geturl-multi-auth",
            Asset.LINKEDIN_COMPANY),

    @SerializedName(value = "pinterest", alternate = {"Pinterest", "PINTEREST"}) PINTEREST(
            "PINTEREST",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.PINTEREST),

    @SerializedName(value = "youtube", alternate = {"Youtube", "YouTube", "youTube", "YOUTUBE"}) YOUTUBE(
            "YOUTUBE",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.YOUTUBE),

    @SerializedName(value = "tumblr", alternate = {"Tumblr", "TUMBLR"}) TUMBLR(
            "TUMBLR",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.TUMBLR),

    @SerializedName(value = "soundcloud", alternate = {"SoundCloud", "SOUNDCLOUD", "soundCloud"}) SOUNDCLOUD(
            "SOUNDCLOUD",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.SOUNDCLOUD),

    @SerializedName(value = "mailchimp", alternate = {"Mailchimp", "MAILCHIMP", "mailChimp"}) MAILCHIMP(
            "MAILCHIMP",
            "/auth-starter/api/1.0/auth/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.MAILCHIMP),

    /**
     * The wire value PUBLIC_FEED_BLOG differs from the constant name, and fromString keys on the
     * value, so "public_feed_blog" finds FEED while "feed" gives UNKNOWN.
     */
    @SerializedName(
            value = "public_feed_blog",
            alternate = {"Public_Feed_Blog", "PUBLIC_FEED_BLOG"})
    FEED(
            "PUBLIC_FEED_BLOG",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.FEED),

    /**
     * EMAIL reuses Asset.FEED rather than Asset.EMAIL, so it shows the feed icon and colour.
     */
    @SerializedName(value = "email", alternate = {"Email", "EMAIL"}) EMAIL(
            "EMAIL",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.FEED),

    @SerializedName(value = "twitch", alternate = {"Twitch", "TWITCH"}) TWITCH(
            "TWITCH",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.TWITCH),

    /**
     * VIMEO and FPX get their own URL branch that reports FEED as the third-party site.
     */
    @SerializedName(value = "vimeo", alternate = {"Vimeo", "VIMEO"}) VIMEO(
            "VIMEO",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.VIMEO),

    @SerializedName(value = "fpx", alternate = {"Fpx", "FPX"}) FPX(
            "FPX",
            "",
            "/auth-starter/api/1.0/add-account/geturl",
            "/auth-starter/api/1.0/add-account/geturl",
            Asset.FPX),

    UNKNOWN(
            "UNKNOWN",
            "",
            "",
            "",
            Asset.UNKNOWN);

    public String value;
    public String loginUrl;
    public String addAccountUrl;
    public String reauthenticationUrl;
    public Asset asset;

    private Platform(
            String value,
            String loginUrl,
            String addAccountUrl,
            String reauthenticationUrl,
            Asset asset) {
        this.value = value;
        this.loginUrl = loginUrl;
        this.addAccountUrl = addAccountUrl;
        this.reauthenticationUrl = reauthenticationUrl;
        this.asset = asset;
    }

    /**
     * Keys are each constant's toString, that is its value, lowercased with Locale.ENGLISH;
     * alternate spellings are not added.
     */
    public static final Map<String, Platform> stringToEnumMap = new HashMap<>();

    static {
        // This static block runs after every constant has been constructed, so values() is
        // complete. Locale.ENGLISH keeps the lowercasing the same on any device locale, which
        // matters for letters such as "I".
        for (Platform platform : values())
            stringToEnumMap.put(platform.toString().toLowerCase(Locale.ENGLISH), platform);
    }

    public static Platform fromString(String name) {
        // The name must not be null, since toLowerCase is called on it. "Instagram" becomes
        // "instagram" and finds INSTAGRAM; "facebookPage" becomes "facebookpage", which is not a
        // key, so the result is UNKNOWN.
        Platform result = stringToEnumMap.get(name.toLowerCase(Locale.ENGLISH));
        if (result == null) result = UNKNOWN;
        return result;
    }

    public String getValue() {
        return value;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getAddAccountUrl() {
        // For these two, thirdPartySite is FEED's value and blogProvider is the constant's own
        // value; VIMEO gives
        // "/auth-starter/api/1.0/add-account/geturl?thirdPartySite=public_feed_blog&blogProvider=vimeo".
        if (this == FPX || this == VIMEO) {
            return addAccountUrl + "?thirdPartySite=" + FEED.getValue().toLowerCase(Locale.ENGLISH)
                    + "&blogProvider=" + getValue().toLowerCase(Locale.ENGLISH);
        }
        // The separator depends on whether the stored path already has a query: SHOPIFY gives
        // "...?thirdPartySite=shopify", TIKTOK gives "...&thirdPartySite=tiktok".
        return addAccountUrl.contains("?")
                ? addAccountUrl + "&thirdPartySite=" + getValue().toLowerCase(Locale.ENGLISH)
                : addAccountUrl + "?thirdPartySite=" + getValue().toLowerCase(Locale.ENGLISH);
    }

    public String getReauthenticationUrl() {
        if (this == FPX || this == VIMEO) {
            return reauthenticationUrl + "?thirdPartySite=" + FEED.getValue().toLowerCase(Locale.ENGLISH)
                    + "&blogProvider=" + getValue().toLowerCase(Locale.ENGLISH);
        } else if (this == LINKEDIN) {
            return reauthenticationUrl + "?thirdPartySite=" + LINKEDIN.getValue().toLowerCase(Locale.ENGLISH) + "&isReAuth=1";
        } else if (this == LINKEDIN_COMPANY) {
            return reauthenticationUrl + "?thirdPartySite=" + LINKEDIN_COMPANY.getValue().toLowerCase(Locale.ENGLISH) + "&isReAuth=1";
        }
        // Same "?" or "&" choice as getAddAccountUrl, applied to the re-authentication path.
        return reauthenticationUrl.contains("?")
                ? reauthenticationUrl + "&thirdPartySite=" + getValue().toLowerCase(Locale.ENGLISH)
                : reauthenticationUrl + "?thirdPartySite=" + getValue().toLowerCase(Locale.ENGLISH);
    }

    public String getDisplayName() {
        // Checks compare wire values, not constants: FEED shows as "Blog" and TWITTER as
        // "X/Twitter"; for every other constant, underscores left after StringUtil.toCamelCase
        // turn into spaces.
        if (value.equals(FEED.getValue())) return "Blog";
        else if (value.equals(TWITTER.getValue())) return "X/Twitter";
        else return StringUtil.toCamelCase(value).replace('_', ' ');
    }

    @Override
    public String toString() {
        return getValue();
    }

    public Asset getAsset() {
        return this.asset;
    }

    /**
     * Display resources for a network: fontIcon and icomoonIcon are R.string ids for icon-font
     * glyphs, and colors holds one or more hex colour strings, with three for INSTAGRAM.
     */
    public enum Asset {
        TWITTER(R.string.icomoon_icon_x_thin, R.string.icomoon_icon_x_thin, new String[]{"#000000"}),
        INSTAGRAM(R.string.material_icon_instagram, R.string.icomoon_icon_instagram, new String[]{"#ffcb56", "#e43a69", "#6044e3"}),
        TIKTOK(R.string.material_icon_tiktok, R.string.icomoon_icon_tiktok,new String[]{"#343542"}),
        THREADS(R.string.icomoon_icon_twitter, R.string.icomoon_icon_threads_black, new String[]{"#000000"}),
        FACEBOOK(R.string.material_font_icon_facebook, R.string.icomoon_icon_facebook, new String[]{"#3b5998"}),
        FACEBOOK_PAGE(R.string.material_font_icon_facebook, R.string.icomoon_icon_facebook, new String[]{"#3b5998"}),
        FACEBOOK_GROUP(R.string.material_font_icon_facebook, R.string.icomoon_icon_facebook, new String[]{"#3b5998"}),
        GOOGLE(R.string.material_font_icon_google, R.string.material_font_icon_google, new String[]{"#4385f5"}),
        LINKEDIN(R.string.material_font_icon_linkedin, R.string.icomoon_icon_linkedin, new String[]{"#0077b5"}),
        LINKEDIN_COMPANY(R.string.material_font_icon_linkedin, R.string.icomoon_icon_linkedin, new String[]{"#0077b5"}),
        MAILCHIMP(R.string.crowdfire_font_icon_mailchimp, R.string.crowdfire_font_icon_mailchimp, new String[]{"#21759b"}),
        PINTEREST(R.string.material_font_icon_pinterest, R.string.material_font_icon_pinterest, new String[]{"#bd081c"}),
        TUMBLR(R.string.crowdfire_icon_tumblr, R.string.crowdfire_icon_tumblr, new String[]{"#35465c"}),
        SOUNDCLOUD(R.string.material_font_icon_soundcloud, R.string.material_font_icon_soundcloud, new String[]{"#ff3a00"}),
        WORDPRESS(R.string.material_font_icon_wordpress, R.string.material_font_icon_wordpress, new String[]{"#21759b"}),
        SHOPIFY(R.string.crowdfire_icon_shopify, R.string.crowdfire_icon_shopify, new String[]{"#7ab55c"}),
        ETSY(R.string.material_font_icon_etsy, R.string.material_font_icon_etsy, new String[]{"#f56400"}),
        YOUTUBE(R.string.material_font_icon_youtube, R.string.material_font_icon_youtube, new String[]{"#FF0000"}),
        FEED(R.string.material_font_icon_feed, R.string.material_font_icon_feed, new String[]{"#343542"}),
        EMAIL(R.string.crowdfire_icon_auto_dm, R.string.crowdfire_icon_auto_dm, new String[]{"#f5286e"}),
        TWITCH(R.string.material_font_twitch, R.string.material_font_twitch, new String[]{"#59399A"}),
        VIMEO(R.string.material_font_vimeo, R.string.material_font_vimeo, new String[]{"#1AB7EA"}),
        FPX(R.string.material_font_fpx, R.string.material_font_fpx, new String[]{"#0099e5"}),
        /**
         * -1 is not a resource id, so code loading icons must check for it before using UNKNOWN's
         * values.
         */
        UNKNOWN(-1, -1, new String[]{"#00000000"});

        public int fontIcon;
        public int icomoonIcon;
        public String[] colors;

        Asset(int fontIcon, int icomoonIcon, String[] colors) {
            this.fontIcon = fontIcon;
            this.icomoonIcon = icomoonIcon;
            this.colors = colors;
        }

        public int getFontIcon() {
            return fontIcon;
        }

        public int getIcomoonIcon() {
            return icomoonIcon;
        }

        /**
         * Returns the constant's own array, so a caller that writes into it changes the colours
         * for every later reader.
         */
        public String[] getColors() {
            return colors;
        }

        /**
         * The small network badge the older screens draw on an account picture: one plain badge
         * for every network.
         */
        public int getBadgeDrawable() {
            return R.drawable.platform_badge;
        }
    }
}
