/*
 * Abstract base for a linked account, declaring the getters every subtype provides and tying
 * identity to getAuthUid. getRuntimeTypeAdapterFactory builds a Gson factory that picks the
 * concrete class from each JSON object's "thirdPartySite" field, so Auth values can be read
 * polymorphically. equals and hashCode let HashMap keys and List.remove match accounts by uid
 * within one subclass.
 */
package com.synora.android.shared.vo.auth;

import com.synora.android.shared.utils.RuntimeTypeAdapterFactory;

import java.io.Serializable;
import java.util.List;

public abstract class Auth implements Serializable {

    @Deprecated
    public abstract String getThirdPartySite();

    public abstract String getAuthName();

    public abstract String getAuthUid();

    public abstract long getId();

    public abstract String getProfileImageUrl();

    public abstract boolean hasScreenName();

    public abstract String getScreenName();

    public abstract Platform getPlatform();

    public abstract List<UserDetailVo.UserPreferences> getPreferences();

    public abstract long getFollowersCount();

    public abstract long getFollowingCount();

    public abstract long getPostsCount();

    public abstract Boolean getCredentialValid();

    public abstract Boolean isInstagramBusinessAccount();

    public abstract Boolean isInstagramDirectPublishingAvailable();

    public static RuntimeTypeAdapterFactory<Auth> getRuntimeTypeAdapterFactory() {

        RuntimeTypeAdapterFactory<Auth> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                .of(Auth.class, "thirdPartySite");

        // Every Platform value is visited, so a new enum constant is registered without changing
        // this method. TWITTER and INSTAGRAM get their own classes, and every other value except
        // UNKNOWN shares ThirdPartyAuth under its own getValue() label.
        for (Platform platform : Platform.values()) {
            if (platform == Platform.TWITTER) {
                runtimeTypeAdapterFactory
                        .registerSubtype(TwitterAuth.class, platform.getValue());
            } else if (platform == Platform.INSTAGRAM) {
                runtimeTypeAdapterFactory
                        .registerSubtype(InstagramAuth.class, platform.getValue());
            } else if(platform != Platform.UNKNOWN){
                runtimeTypeAdapterFactory
                        .registerSubtype(ThirdPartyAuth.class, platform.getValue());
            } else{
                // UNKNOWN is not registered under its getValue(); UnknownAuth goes in through
                // registerDefaultSubtype with the label "unknown".
                runtimeTypeAdapterFactory.registerDefaultSubtype(UnknownAuth.class, "unknown");
            }
        }

        return runtimeTypeAdapterFactory;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Comparing getClass() means a TwitterAuth and a ThirdPartyAuth with the same uid are not
        // equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Auth auth = (Auth) o;
            // getAuthUid must not return null here or in hashCode, or these calls throw
            // NullPointerException.
            return getAuthUid().equals(auth.getAuthUid());
        }
    }

    @Override
    public int hashCode() {
        return getAuthUid().hashCode();
    }

}
