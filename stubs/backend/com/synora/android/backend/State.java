// Part of the backend replacement (the real Synora backend can't be had): all data the server
// holds, in memory. Handlers read and change it; a test may read it or set it up (e.g. seed the
// pages a Facebook user manages, or mark a user as paid).
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class State {

    // ------------------------------------------------------------------ records

    /** A Synora user (one login, many connected social accounts). */
    public static final class User {
        public final String id;
        public String fullName;
        public String email;
        public boolean emailVerified;
        String passwordSalt;
        String passwordHash;
        /** ADMINISTRATOR, PAID or FREE (UserDetailVo.Role). Billing stands unpaid: FREE. */
        public String role = "FREE";
        public String planName = "FREE";
        /** Where a paid plan was bought (PricingPlans.MetaData.Gateway: ANDROID, IOS, PAYPAL, STRIPE). */
        public String subscriptionGateway = "ANDROID";
        public int uiVersion = 1;
        public final long createdAt;
        public String timezone = "UTC";
        public int notificationHour = 9;
        public int notificationMinute = 0;
        public String profilePic;
        /** 2 selects the Play Billing screens (PaymentActivityManager). */
        public int paymentVersion = 2;
        public boolean switchAllowed = false;
        /** User preferences, type -> status. */
        public final Map<String, String> preferences = new LinkedHashMap<>();
        /** The marketing profile (identity service), null until the user fills it in. */
        public JsonObject marketingProfile;
        /** The publish profile (takeoff user-profiles/me). */
        public final JsonObject publishProfile = new JsonObject();
        /** Connected accounts in the order they were added. */
        public final List<String> authUids = new ArrayList<>();
        public final List<AuthGroup> authGroups = new ArrayList<>();
        /** Trial campaign name -> TrialStatus.Status (LOCKED, START_TRIAL, IN_TRIAL, ...). */
        public final Map<String, String> trials = new LinkedHashMap<>();
        /** Platforms (wire values) the user's plan leaves out: posting there answers 91901 until a trial starts. */
        public final java.util.Set<String> platformsOutsidePlan = new java.util.LinkedHashSet<>();

        User(String id, long createdAt) {
            this.id = id;
            this.createdAt = createdAt;
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }

        public String firstName() {
            if (fullName == null) {
                return null;
            }
            String trimmed = fullName.trim();
            int space = trimmed.indexOf(' ');
            return space < 0 ? trimmed : trimmed.substring(0, space);
        }
    }

    /** An auth group ("profile") the user can switch to. */
    public static final class AuthGroup {
        public final String authGroupId;
        public String name;
        public String imageUrl;
        public boolean isOwner;

        AuthGroup(String authGroupId, String name, boolean isOwner) {
            this.authGroupId = authGroupId;
            this.name = name;
            this.isOwner = isOwner;
        }
    }

    /** A connected social account ("auth"). */
    public static final class Account {
        public final String authUid;
        /** Platform wire value: TWITTER, INSTAGRAM, FACEBOOK_PAGE, PUBLIC_FEED_BLOG, ... */
        public final String platform;
        public final String providerUserId;
        public String ownerUserId;
        public String displayName;
        public String userName;
        public String profileImageUrl;
        public boolean credentialValid = true;
        /** fpx / vimeo for feed blogs, else null. */
        public String blogProvider;
        public boolean businessAccount;
        public long followers;
        public long following;
        public long addedAt;
        /** Account preferences, type -> status. */
        public final Map<String, String> preferences = new LinkedHashMap<>();
        /** Publish settings (takeoff profiles/me): frequency, schedule, timezone, pause. */
        public final JsonObject publishSettings = new JsonObject();

        Account(String authUid, String platform, String providerUserId) {
            this.authUid = authUid;
            this.platform = platform;
            this.providerUserId = providerUserId;
        }
    }

    /** A device registered with the notification engine. */
    public static final class Device {
        public final String instanceId;
        public String userId;
        public String appVersion;
        public String appVersionCode;
        public String fcmPushAddress;
        public String platformPushAddress;
        public final long registeredAt;
        public long updatedAt;

        Device(String instanceId, long registeredAt) {
            this.instanceId = instanceId;
            this.registeredAt = registeredAt;
        }
    }

    /** A one-time code that the access-token exchange turns into a session. */
    public static final class Bcode {
        public final String code;
        public final String userId;
        public final boolean signUp;

        Bcode(String code, String userId, boolean signUp) {
            this.code = code;
            this.userId = userId;
            this.signUp = signUp;
        }
    }

    /** An email the server "sent" (verification, password reset); tests read codes from here. */
    public static final class Email {
        public final String to;
        public final String kind;
        public final String subject;
        public final String code;
        public final String userId;
        public final long sentAt;

        Email(String to, String kind, String subject, String code, String userId, long sentAt) {
            this.to = to;
            this.kind = kind;
            this.subject = subject;
            this.code = code;
            this.userId = userId;
            this.sentAt = sentAt;
        }
    }

    /** A started sign-in at a provider (login, add account, reauthentication). */
    public static final class OAuthAttempt {
        public final String id;
        public final String flow;
        public final String platform;
        public final String userId;
        public final String redirectUrl;
        public boolean multiAuth;
        public boolean businessAccount;
        public String reauthAuthUid;
        public String blogProvider;
        public boolean completed;

        OAuthAttempt(String id, String flow, String platform, String userId, String redirectUrl) {
            this.id = id;
            this.flow = flow;
            this.platform = platform;
            this.userId = userId;
            this.redirectUrl = redirectUrl;
        }
    }

    /** Accounts a provider let the user pick from (multi-auth), keyed by its verification code. */
    public static final class Grant {
        public final String verificationCode;
        public final String userId;
        public final String thirdparty;
        public final boolean reauth;
        public final List<Account> candidates = new ArrayList<>();

        Grant(String verificationCode, String userId, String thirdparty, boolean reauth) {
            this.verificationCode = verificationCode;
            this.userId = userId;
            this.thirdparty = thirdparty;
            this.reauth = reauth;
        }
    }

    /** An account a provider knows (a social network user, page, company, board owner...). */
    public static final class ProviderAccount {
        public final String platform;
        public final String providerUserId;
        public final String displayName;
        public final String userName;

        ProviderAccount(String platform, String providerUserId, String displayName, String userName) {
            this.platform = platform;
            this.providerUserId = providerUserId;
            this.displayName = displayName;
            this.userName = userName;
        }
    }

    // ------------------------------------------------------------------ tables

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Lower-cased email -> user id. */
    public final Map<String, String> usersByEmail = new LinkedHashMap<>();
    /** "PLATFORM:providerUserId" of a login identity -> user id. */
    public final Map<String, String> loginIdentities = new LinkedHashMap<>();
    /** Access token -> user id. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    public final Map<String, Bcode> bcodes = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Email> outbox = new ArrayList<>();
    /** Email verification code -> {userId, email}. */
    public final Map<String, String[]> emailVerifications = new LinkedHashMap<>();
    /** Password reset code -> user id. */
    public final Map<String, String> passwordResets = new LinkedHashMap<>();
    public final Map<String, OAuthAttempt> oauthAttempts = new LinkedHashMap<>();
    public final Map<String, Grant> grants = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Provider directory: "PLATFORM:providerUserId" of a provider login -> accounts it manages. */
    public final Map<String, List<ProviderAccount>> providerManaged = new LinkedHashMap<>();
    /** Provider directory: user name -> provider user id, per platform ("PLATFORM:name"). */
    public final Map<String, String> providerUserIds = new LinkedHashMap<>();

    /** Publish posts by id (takeoff). */
    public final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** Uploaded media by id: {id, url, contentType, size, owner}. */
    public final Map<String, JsonObject> uploads = new LinkedHashMap<>();
    /** Hashtag groups by id. */
    public final Map<String, JsonObject> hashtagGroups = new LinkedHashMap<>();
    /** RSS feeds the users follow, by id. */
    public final Map<String, JsonObject> rssFeeds = new LinkedHashMap<>();
    /** The RSS directory the feed search looks in (url -> feed). */
    public final Map<String, JsonObject> rssDirectory = new LinkedHashMap<>();
    /** Content catalogue the feeds recommend from: articles and images. */
    public final List<JsonObject> articles = new ArrayList<>();
    public final List<JsonObject> images = new ArrayList<>();
    /** Ignored feed items: userId -> item ids. */
    public final Map<String, List<String>> ignoredItems = new LinkedHashMap<>();
    /** Mentions inbox. */
    public final Map<String, JsonObject> labels = new LinkedHashMap<>();
    public final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    public final Map<String, JsonObject> messages = new LinkedHashMap<>();
    /** Prescriptions (suggested actions) by id. */
    public final Map<String, JsonObject> prescriptions = new LinkedHashMap<>();
    /** Newsletter: profile per user, contacts/subscribers per user. */
    public final Map<String, JsonObject> newsletterProfiles = new LinkedHashMap<>();
    public final Map<String, JsonArray> newsletterSuggestions = new LinkedHashMap<>();
    public final Map<String, JsonArray> subscribers = new LinkedHashMap<>();
    public final Map<String, JsonArray> unsubscribers = new LinkedHashMap<>();
    public final List<JsonObject> sentNewsletters = new ArrayList<>();
    /** AI caption: chats by id, user settings by user id. */
    public final Map<String, JsonObject> aiChats = new LinkedHashMap<>();
    public final Map<String, JsonObject> aiSettings = new LinkedHashMap<>();
    /** Billing: purchases the app reported, nonces handed out. */
    public final List<JsonObject> purchases = new ArrayList<>();
    public final Map<String, String> nonces = new LinkedHashMap<>();
    /** Feedback the users sent from settings. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Social graphs of Twitter / Instagram accounts (v1 follow tools), by authUid. */
    public final Map<String, SocialGraph> socialGraphs = new LinkedHashMap<>();
    /** Only a test may set purchases to be accepted (billing otherwise stands unpaid). */
    public boolean acceptPurchases = false;

    private long counter = 1000;
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ ids, time

    public long now() {
        return System.currentTimeMillis();
    }

    public synchronized long nextNumber() {
        return ++counter;
    }

    public String newId(String prefix) {
        return prefix + nextNumber();
    }

    /** A random hex secret (tokens, codes). */
    public String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A numeric provider id (the app parses Twitter/Instagram ids as long). */
    public String newProviderUserId() {
        return String.valueOf(7000000000L + nextNumber());
    }

    public static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // ------------------------------------------------------------------ users and sessions

    public User createUser(String fullName, String email) {
        User user = new User(newId("u"), now());
        user.fullName = fullName;
        user.email = email;
        user.preferences.put("ANALYTICS_OVERVIEW_PUSH_NOTIFICATION", "ENABLED");
        user.preferences.put("QUEUE_EMPTY_NOTIFICATION", "ENABLED");
        user.preferences.put("QUEUE_EMPTY_EMAIL", "WEEKLY");
        user.publishProfile.addProperty("_id", newId("pp"));
        user.publishProfile.addProperty("hasSeenInstagramFUE", false);
        users.put(user.id, user);
        if (email != null) {
            usersByEmail.put(email.toLowerCase(Locale.ROOT), user.id);
        }
        return user;
    }

    public User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        String id = usersByEmail.get(email.trim().toLowerCase(Locale.ROOT));
        return id == null ? null : users.get(id);
    }

    public void setEmail(User user, String email, boolean verified) {
        if (user.email != null) {
            usersByEmail.remove(user.email.toLowerCase(Locale.ROOT));
        }
        user.email = email;
        user.emailVerified = verified;
        if (email != null) {
            usersByEmail.put(email.toLowerCase(Locale.ROOT), user.id);
        }
    }

    public void setPassword(User user, String password) {
        user.passwordSalt = secret(8);
        user.passwordHash = hash(user.passwordSalt, password);
    }

    public boolean checkPassword(User user, String password) {
        return user.passwordHash != null && password != null
                && user.passwordHash.equals(hash(user.passwordSalt, password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] out = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Bcode issueBcode(User user, boolean signUp) {
        Bcode bcode = new Bcode(secret(12), user.id, signUp);
        bcodes.put(bcode.code, bcode);
        return bcode;
    }

    public String openSession(User user) {
        String token = secret(20);
        sessions.put(token, user.id);
        return token;
    }

    public User userForToken(String token) {
        String userId = sessions.get(token);
        return userId == null ? null : users.get(userId);
    }

    public void closeSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    public void deleteUser(User user) {
        closeSessions(user.id);
        for (String authUid : new ArrayList<>(user.authUids)) {
            accounts.remove(authUid);
        }
        if (user.email != null) {
            usersByEmail.remove(user.email.toLowerCase(Locale.ROOT));
        }
        loginIdentities.values().removeIf(user.id::equals);
        bcodes.values().removeIf(b -> b.userId.equals(user.id));
        for (Device device : devices.values()) {
            if (user.id.equals(device.userId)) {
                device.userId = null;
            }
        }
        posts.values().removeIf(p -> user.id.equals(Json.str(p, "userId")));
        users.remove(user.id);
    }

    public Email sendEmail(String to, String kind, String subject, String code, String userId) {
        Email email = new Email(to, kind, subject, code, userId, now());
        outbox.add(email);
        return email;
    }

    /** The latest email of this kind sent to the address, or null. */
    public Email lastEmail(String to, String kind) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Email email = outbox.get(i);
            if (email.to.equalsIgnoreCase(to) && email.kind.equals(kind)) {
                return email;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ accounts

    /** The authUid suffix per platform (AuthUtil reads "-tt", "-th", "-fg"). */
    public static String suffix(String platform) {
        switch (platform) {
            case "TWITTER": return "-tw";
            case "INSTAGRAM": return "-in"; // MentionHelper reads "-in"
            case "FACEBOOK": return "-fb";
            case "FACEBOOK_PAGE": return "-fp";
            case "FACEBOOK_GROUP": return "-fg";
            case "LINKEDIN": return "-li";
            case "LINKEDIN_COMPANY": return "-lc";
            case "PINTEREST": return "-pi";
            case "TIKTOK": return "-tt";
            case "THREADS": return "-th";
            case "YOUTUBE": return "-yt";
            case "TUMBLR": return "-tu";
            case "WORDPRESS": return "-wp";
            case "SHOPIFY": return "-sh";
            case "ETSY": return "-et";
            case "PUBLIC_FEED_BLOG": return "-fd";
            case "TWITCH": return "-tc";
            case "GOOGLE": return "-go";
            case "SOUNDCLOUD": return "-sc";
            case "MAILCHIMP": return "-mc";
            case "EMAIL": return "-em";
            default: return "-xx";
        }
    }

    /** The provider user id for a user name on a platform; a new one for a name not seen yet. */
    public String providerUserId(String platform, String userName) {
        String key = platform + ":" + userName.toLowerCase(Locale.ROOT);
        String id = providerUserIds.get(key);
        if (id == null) {
            id = newProviderUserId();
            providerUserIds.put(key, id);
        }
        return id;
    }

    /** An account record for a provider account (not yet owned by anyone). */
    public Account accountFor(String platform, String providerUserId, String displayName, String userName) {
        String authUid = providerUserId + suffix(platform);
        Account existing = accounts.get(authUid);
        if (existing != null) {
            return existing;
        }
        Account account = new Account(authUid, platform, providerUserId);
        account.displayName = displayName;
        account.userName = userName;
        account.profileImageUrl = null;
        account.preferences.put("QUICK_REPORT_EMAIL", "WEEKLY");
        account.preferences.put("ADVANCED_ANALYTICS_PUSH_NOTIFICATION_WEEKLY", "ON");
        account.publishSettings.addProperty("frequency", 3);
        account.publishSettings.addProperty("autoCalculate", true);
        account.publishSettings.addProperty("isQueuePaused", false);
        account.publishSettings.addProperty("timezone", "UTC");
        return account;
    }

    /**
     * Connects the account to the user (or refreshes it when already theirs). An account owned by
     * another user gives a 409.
     */
    public Account connect(User user, Account account) {
        if (account.ownerUserId != null && !account.ownerUserId.equals(user.id) && users.containsKey(account.ownerUserId)) {
            throw new ApiError(409, 409, "This " + account.platform.toLowerCase(Locale.ROOT).replace('_', ' ')
                    + " account is already connected to another user.");
        }
        account.ownerUserId = user.id;
        account.credentialValid = true;
        if (account.addedAt == 0) {
            account.addedAt = now();
        }
        accounts.put(account.authUid, account);
        if (!user.authUids.contains(account.authUid)) {
            user.authUids.add(account.authUid);
        }
        return account;
    }

    public void disconnect(User user, String authUid) {
        user.authUids.remove(authUid);
        Account account = accounts.remove(authUid);
        if (account != null) {
            account.ownerUserId = null;
        }
    }

    public List<Account> accountsOf(User user) {
        List<Account> list = new ArrayList<>();
        for (String authUid : user.authUids) {
            Account account = accounts.get(authUid);
            if (account != null) {
                list.add(account);
            }
        }
        return list;
    }

    /**
     * Test set-up: a page / company / group the provider user manages, offered when that user
     * signs in for multi-auth (Facebook pages, LinkedIn companies).
     */
    public ProviderAccount addManagedAccount(String loginPlatform, String loginProviderUserId,
                                             String platform, String displayName) {
        ProviderAccount managed = new ProviderAccount(platform, newProviderUserId(), displayName, null);
        providerManaged.computeIfAbsent(loginPlatform + ":" + loginProviderUserId, k -> new ArrayList<>()).add(managed);
        return managed;
    }

    // ------------------------------------------------------------------ test helpers

    /** Test set-up: mark a user paid (only a test's own call may; billing stands unpaid). */
    public void setPaid(String userId, String planName) {
        User user = users.get(userId);
        if (user != null) {
            user.role = planName == null ? "FREE" : "PAID";
            user.planName = planName == null ? "FREE" : planName;
        }
    }

    /** Test set-up: a profile (auth group) the user can switch to; isOwner false for one shared by others. */
    public AuthGroup addAuthGroup(User user, String name, boolean isOwner) {
        AuthGroup group = new AuthGroup(newId("ag"), name, isOwner);
        user.authGroups.add(group);
        return group;
    }

    /** Test set-up: an article of the content catalogue (topics match the users' interests). */
    public JsonObject addArticle(String title, String url, String image, String... topics) {
        JsonObject article = Json.obj("id", newId("a"), "title", title, "url", url, "image", image,
                "topics", Json.arr((Object[]) topics));
        articles.add(article);
        return article;
    }

    /** Test set-up: an article published by an RSS feed (shown to the feed's followers). */
    public JsonObject addFeedArticle(String feedUrl, String title, String url) {
        JsonObject article = Json.obj("id", newId("a"), "title", title, "url", url, "feedUrl", feedUrl);
        articles.add(article);
        return article;
    }

    /** Test set-up: an image of the catalogue; source is "us", "iu" or "px". */
    public JsonObject addImage(String caption, String url, String source, String... topics) {
        JsonObject image = Json.obj("id", newId("i"), "caption", caption, "url", url, "source", source,
                "topics", Json.arr((Object[]) topics));
        images.add(image);
        return image;
    }

    /** Test set-up: a feed the RSS search can find. */
    public JsonObject addDirectoryFeed(String feedUrl, String displayName, String website) {
        JsonObject feed = Json.obj("id", newId("rd"), "feedUrl", feedUrl, "displayName", displayName,
                "website", website, "description", null, "imageURL", null);
        rssDirectory.put(feedUrl, feed);
        return feed;
    }

    /** Test set-up: a contact the newsletter engine suggests to the user. */
    public void addNewsletterSuggestion(String userId, String email, String name) {
        newsletterSuggestions.computeIfAbsent(userId, k -> new JsonArray()).add(Json.obj("email", email, "name", name));
    }

    /** Test set-up: a mention / message arriving for the account (see MentionsHandler.receive). */
    public JsonObject receiveMention(String authUid, String convoType, String fromUserName, String text) {
        return MentionsHandler.receive(this, authUid, convoType, fromUserName, text);
    }

    /** The social graph of the account (an empty one at first). */
    public synchronized SocialGraph socialGraph(String authUid) {
        return socialGraphs.computeIfAbsent(authUid, SocialGraph::new);
    }

    /** Test set-up: an account's credentials stopped working (it then needs reauthentication). */
    public void invalidateCredentials(String authUid) {
        Account account = accounts.get(authUid);
        if (account != null) {
            account.credentialValid = false;
        }
    }
}
