/*
 * Holds a user's linked accounts as one list per platform, filled by Gson from platform-named JSON
 * keys. getAllAuthsMap and getAuthVo index every list by uid. getFilteredAuths concatenates the
 * lists that an array of platforms selects, and the preset getters feed it arrays from
 * PlatformLists. FEED, FPX and VIMEO accounts share one list and are told apart by a blogProvider
 * value inside their JSON. removeAuth finds an account through the uid map, then deletes it from
 * the list that matches its platform.
 */
package com.synora.android.shared.vo.auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Auths implements Serializable {
    /**
     * Each list starts empty, so a key missing from the JSON leaves an empty list instead of null
     * when Gson builds the object through its no-arg constructor.
     */
    @SerializedName("INSTAGRAM")
    public List<InstagramAuth> instagramAuths = new ArrayList<>();

    @SerializedName("THREADS")
    public List<ThirdPartyAuth> threadsAuths = new ArrayList<>();

    @SerializedName("TWITTER")
    public List<TwitterAuth> twitterAuths = new ArrayList<>();

    @SerializedName("FACEBOOK")
    public List<ThirdPartyAuth> facebookAuths = new ArrayList<>();

    @SerializedName("FACEBOOK_PAGE")
    public List<ThirdPartyAuth> facebookPageAuths = new ArrayList<>();

    @SerializedName("FACEBOOK_GROUP")
    public List<ThirdPartyAuth> facebookGroupAuths = new ArrayList<>();

    @SerializedName("LINKEDIN")
    public List<ThirdPartyAuth> linkedinAuths = new ArrayList<>();

    @SerializedName("LINKEDIN_COMPANY")
    public List<ThirdPartyAuth> linkedinCompanyAuths = new ArrayList<>();

    @SerializedName("PINTEREST")
    public List<ThirdPartyAuth> pinterestAuths = new ArrayList<>();

    @SerializedName("WORDPRESS")
    public List<ThirdPartyAuth> wordpressAuths = new ArrayList<>();

    @SerializedName("SHOPIFY")
    public List<ThirdPartyAuth> shopifyAuths = new ArrayList<>();

    @SerializedName("ETSY")
    public List<ThirdPartyAuth> etsyAuths = new ArrayList<>();

    @SerializedName("YOUTUBE")
    public List<ThirdPartyAuth> youtubeAuths = new ArrayList<>();

    /**
     * The single list behind FEED, FPX and VIMEO; getFilteredAuths splits it by the blogProvider
     * field in each entry's thirdPartyJson.
     */
    @SerializedName("PUBLIC_FEED_BLOG")
    public List<ThirdPartyAuth> feedAuths = new ArrayList<>();

    @SerializedName("TWITCH")
    public List<ThirdPartyAuth> twitchAuths = new ArrayList<>();

    @SerializedName("TIKTOK")
    public List<ThirdPartyAuth> tiktokAuths = new ArrayList<>();

    /**
     * Builds a fresh HashMap on every call, keyed by getAuthUid, across all sixteen lists. If two
     * lists share a uid, the later loop wins: a uid in both twitterAuths and youtubeAuths maps to
     * the YouTube entry, because that loop runs last. Changing the returned map does not change
     * the lists.
     */
    public Map<String, Auth> getAllAuthsMap() {
        Map<String, Auth> authVoMap = new HashMap<>();

        for (TwitterAuth twitterAuth : twitterAuths) {
            authVoMap.put(twitterAuth.getAuthUid(), twitterAuth);
        }

        for (InstagramAuth instagramAuth : instagramAuths) {
            authVoMap.put(instagramAuth.getAuthUid(), instagramAuth);
        }

        for(ThirdPartyAuth threadsAuth : threadsAuths){
            authVoMap.put(threadsAuth.getAuthUid(), threadsAuth);
        }

        for (ThirdPartyAuth facebookAuth : facebookAuths) {
            authVoMap.put(facebookAuth.getAuthUid(), facebookAuth);
        }

        for (ThirdPartyAuth facebookPageAuth : facebookPageAuths) {
            authVoMap.put(facebookPageAuth.getAuthUid(), facebookPageAuth);
        }

        for (ThirdPartyAuth facebookGroupAuth : facebookGroupAuths) {
            authVoMap.put(facebookGroupAuth.getAuthUid(), facebookGroupAuth);
        }

        for (ThirdPartyAuth linkedinAuth : linkedinAuths) {
            authVoMap.put(linkedinAuth.getAuthUid(), linkedinAuth);
        }

        for (ThirdPartyAuth linkedinCompanyAuth : linkedinCompanyAuths) {
            authVoMap.put(linkedinCompanyAuth.getAuthUid(), linkedinCompanyAuth);
        }

        for (ThirdPartyAuth pinterestAuth : pinterestAuths) {
            authVoMap.put(pinterestAuth.getAuthUid(), pinterestAuth);
        }

        for (ThirdPartyAuth shopifyAuth : shopifyAuths) {
            authVoMap.put(shopifyAuth.getAuthUid(), shopifyAuth);
        }

        for (ThirdPartyAuth etsyAuth : etsyAuths) {
            authVoMap.put(etsyAuth.getAuthUid(), etsyAuth);
        }
        for (ThirdPartyAuth wordpressAuth : wordpressAuths) {
            authVoMap.put(wordpressAuth.getAuthUid(), wordpressAuth);
        }

        // feedAuths is added unfiltered, so FEED, FPX and VIMEO entries can all be found by uid.
        for (ThirdPartyAuth wordpressAuth : feedAuths) {
            authVoMap.put(wordpressAuth.getAuthUid(), wordpressAuth);
        }

        for (ThirdPartyAuth wordpressAuth : twitchAuths) {
            authVoMap.put(wordpressAuth.getAuthUid(), wordpressAuth);
        }

        for (ThirdPartyAuth wordpressAuth : tiktokAuths) {
            authVoMap.put(wordpressAuth.getAuthUid(), wordpressAuth);
        }

        for (ThirdPartyAuth youtubeAuth : youtubeAuths) {
            authVoMap.put(youtubeAuth.getAuthUid(), youtubeAuth);
        }
        return authVoMap;
    }

    /**
     * Uses the same uid keying for any list. A later entry overwrites an earlier one with the same
     * uid, so [a with uid 1, b with uid 1] yields {1: b}.
     */
    public static Map<String, Auth> getAuthsMapFromAuths(List<Auth> auths) {
        Map<String, Auth> authVoMap = new HashMap<>();

        for (Auth auth : auths) {
            authVoMap.put(auth.getAuthUid(), auth);
        }

        return authVoMap;
    }

    /**
     * Each getter here is a preset for getFilteredAuths; the PlatformLists array decides which
     * lists are included and the order they appear in the result.
     */
    public List<Auth> getAllAuths() {
        return getFilteredAuths(PlatformLists.getAllSupportedPlatforms());
    }

    public List<Auth> getV2SettingsAuths() {
        return getFilteredAuths(PlatformLists.getV2SettingsSupportedPlatforms());
    }

    public List<Auth> getPublishAuthsTimeline() {
        return getFilteredAuths(PlatformLists.getPublishSupportedPlatformsTimeline());
    }

    public List<Auth> getPublishAuths() {
        return getFilteredAuths(PlatformLists.getPublishSupportedPlatforms());
    }

    public List<Auth> getAdvanceAnalyticsAuths() {
        return getFilteredAuths(PlatformLists.getAdvanceAnalyticsSupportedPlatforms());
    }

    public List<Auth> getTailoredPostAuths() {
        return getFilteredAuths(PlatformLists.getTailoredPostSupportedPlatforms());
    }

    public List<Auth> getTailoredPostPublishAccountAuths() {
        return getFilteredAuths(PlatformLists.getTailoredPostPublishAccountAuths());
    }

    public List<Auth> getV1Auths() {
        return getFilteredAuths(PlatformLists.getV1SupportedPlatforms());
    }

    public List<Auth> getFacebookPlatformAuths() {
        return getFilteredAuths(PlatformLists.getFacebookPlatforms());
    }

    // the accounts the older firebot power-tools panel lists.
    public List<Auth> getPowerFeaturesAuths() {
        return getFilteredAuths(PlatformLists.getPowerFeaturePlatforms());
    }

    /**
     * For FEED, FPX or VIMEO this returns the blog-filtered part of feedAuths, not the whole list.
     */
    public List<Auth> getPlatformAuths(Platform platform) {
        return getFilteredAuths(new Platform[]{platform});
    }

    /**
     * Appends the selected lists into a new list in the order of the array. The Auth objects are
     * the same instances held here. A platform with no case, such as UNKNOWN, adds nothing, and a
     * platform repeated in the array adds its accounts twice. The method is final, so subclasses
     * cannot override it.
     */
    public final List<Auth> getFilteredAuths(Platform[] supportedPlatforms) {
        List<Auth> auths = new ArrayList<>();

        for (Platform platform : supportedPlatforms) {
            switch (platform) {
                case TWITTER:
                    auths.addAll(twitterAuths);
                    break;
                case INSTAGRAM:
                    auths.addAll(instagramAuths);
                    break;
                case THREADS:
                    auths.addAll(threadsAuths);
                    break;
                case FACEBOOK:
                    auths.addAll(facebookAuths);
                    break;
                case FACEBOOK_PAGE:
                    auths.addAll(facebookPageAuths);
                    break;
                case FACEBOOK_GROUP:
                    auths.addAll(facebookGroupAuths);
                    break;
                case LINKEDIN:
                    auths.addAll(linkedinAuths);
                    break;
                case LINKEDIN_COMPANY:
                    auths.addAll(linkedinCompanyAuths);
                    break;
                case PINTEREST:
                    auths.addAll(pinterestAuths);
                    break;
                case WORDPRESS:
                    auths.addAll(wordpressAuths);
                    break;
                case ETSY:
                    auths.addAll(etsyAuths);
                    break;
                case SHOPIFY:
                    auths.addAll(shopifyAuths);
                    break;
                case YOUTUBE:
                    auths.addAll(youtubeAuths);
                    break;
                // FEED passes null and so gets entries whose blogProvider is neither fpx nor
                // vimeo; FPX and VIMEO each keep only their own provider.
                case FEED:
                    auths.addAll(filterBlogProviderAuths(feedAuths, null));
                    break;
                case FPX:
                    auths.addAll(filterBlogProviderAuths(feedAuths, "fpx"));
                    break;
                case VIMEO:
                    auths.addAll(filterBlogProviderAuths(feedAuths, "vimeo"));
                    break;
                case TWITCH:
                    auths.addAll(twitchAuths);
                    break;
                case TIKTOK:
                    auths.addAll(tiktokAuths);
                    break;
                default:
                    break;
            }
        }

        return auths;
    }

    /**
     * Rebuilds the whole uid map on each lookup, so every call makes one pass over all lists;
     * returns null for an unknown uid.
     */
    public Auth getAuthVo(String authUid) {
        return getAllAuthsMap().get(authUid);
    }

    /**
     * Searches only the list that matches the found account's getPlatform() and removes the first
     * element with the same uid. Returns false when the uid is unknown or the platform has no
     * branch below, FPX and VIMEO included. Because getAuthVo keeps the last match across lists, a
     * uid held in two lists is removed only from the list whose entry won in the map.
     */
    public boolean removeAuth(String authUid) {
        Auth removingAuth = getAuthVo(authUid);

        if (removingAuth == null) {
            return false;
        }

        if (removingAuth.getPlatform() == Platform.INSTAGRAM) {
            for (InstagramAuth instagramAuth : instagramAuths) {
                if (instagramAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    // List.remove matches through Auth.equals, which means same class and uid.
                    // Returning at once ends the for-each loop before its iterator can advance
                    // over the changed list and throw ConcurrentModificationException.
                    return instagramAuths.remove(instagramAuth);
                }
            }
        } else if(removingAuth.getPlatform() == Platform.THREADS)  {
            for (ThirdPartyAuth threadsAuth : threadsAuths) {
                if (threadsAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return threadsAuths.remove(threadsAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.TWITTER) {
            for (TwitterAuth twitterAuth : twitterAuths) {
                if (twitterAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return twitterAuths.remove(twitterAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.FACEBOOK) {
            for (ThirdPartyAuth facebookAuth : facebookAuths) {
                if (facebookAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return facebookAuths.remove(facebookAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.FACEBOOK_PAGE) {
            for (ThirdPartyAuth facebookPageAuth : facebookPageAuths) {
                if (facebookPageAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return facebookPageAuths.remove(facebookPageAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.FACEBOOK_GROUP) {
            for (ThirdPartyAuth facebookGroupAuth : facebookGroupAuths) {
                if (facebookGroupAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return facebookGroupAuths.remove(facebookGroupAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.LINKEDIN) {
            for (ThirdPartyAuth linkedinAuth : linkedinAuths) {
                if (linkedinAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return linkedinAuths.remove(linkedinAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.LINKEDIN_COMPANY) {
            for (ThirdPartyAuth linkedinCompanyAuth : linkedinCompanyAuths) {
                if (linkedinCompanyAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return linkedinCompanyAuths.remove(linkedinCompanyAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.PINTEREST) {
            for (ThirdPartyAuth pinterestAuth : pinterestAuths) {
                if (pinterestAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return pinterestAuths.remove(pinterestAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.WORDPRESS) {
            for (ThirdPartyAuth wordpressAuth : wordpressAuths) {
                if (wordpressAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return wordpressAuths.remove(wordpressAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.ETSY) {
            for (ThirdPartyAuth etsyAuth : etsyAuths) {
                if (etsyAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return etsyAuths.remove(etsyAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.SHOPIFY) {
            for (ThirdPartyAuth shopifyAuth : shopifyAuths) {
                if (shopifyAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return shopifyAuths.remove(shopifyAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.YOUTUBE) {
            for (ThirdPartyAuth youtubeAuth : youtubeAuths) {
                if (youtubeAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return youtubeAuths.remove(youtubeAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.FEED) {
            for (ThirdPartyAuth wordpressAuth : feedAuths) {
                if (wordpressAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return feedAuths.remove(wordpressAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.TWITCH) {
            for (ThirdPartyAuth wordpressAuth : twitchAuths) {
                if (wordpressAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return twitchAuths.remove(wordpressAuth);
                }
            }
        } else if (removingAuth.getPlatform() == Platform.TIKTOK) {
            for (ThirdPartyAuth wordpressAuth : tiktokAuths) {
                if (wordpressAuth.getAuthUid().equals(removingAuth.getAuthUid())) {
                    return tiktokAuths.remove(wordpressAuth);
                }
            }
        }

        // Reached when no branch matches the platform or the chosen list has no element with that
        // uid.
        return false;
    }

    /**
     * Sorts entries by the "blogProvider" string in each thirdPartyJson. Entries equal to the
     * requested provider go to filteredAuths, and entries whose provider is neither vimeo nor fpx
     * go to othersAuths. Entries without the key land in neither list. Example: providers [fpx,
     * vimeo, rss] return [fpx] when asked for "fpx", and [rss] when asked with null.
     */
    public List<ThirdPartyAuth> filterBlogProviderAuths(List<ThirdPartyAuth> auths, String blogProvider) {
        List<ThirdPartyAuth> filteredAuths = new ArrayList<>();
        List<ThirdPartyAuth> othersAuths = new ArrayList<>();
        for (ThirdPartyAuth auth : auths) {
            try {
                JSONObject jsonObject = new JSONObject(auth.thirdPartyJson);
                if(jsonObject.has("blogProvider")) {
                    if (blogProvider != null && blogProvider.equals(jsonObject.getString("blogProvider"))) {
                        filteredAuths.add(auth);
                    } else if(!"vimeo".equals(jsonObject.getString("blogProvider"))
                            && !"fpx".equals(jsonObject.getString("blogProvider"))) {
                        othersAuths.add(auth);
                    }
                }
            } catch (Throwable e) {
                // nothing to be done here
            }
        }

        // Only the two named providers return the exact-match list; null returns othersAuths.
        if(blogProvider != null && (blogProvider.equals("vimeo") || blogProvider.equals("fpx"))) {
            return filteredAuths;
        } else {
            return othersAuths;
        }
    }
}
