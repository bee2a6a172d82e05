/*
 * Static helpers that turn a composed post and its chosen account uids into publish data. Account
 * uids are resolved to Auth objects through the user profile's auth map, then mapped to publish
 * platforms, and those platforms decide which per-network option entries are written into a
 * PublishPost's network options map. Caption text is parsed with a lazily created twitter-text
 * Extractor and Validator for hashtags, mentions, URLs and tweet length. Post time options are
 * loaded from JSON assets into a tree where a NONE-type option holds a nested PostTimeOption, and
 * the helpers search that tree and move its selected flag recursively. No state is kept apart from
 * the two cached twitter-text objects.
 */
package com.synora.android.shared.publish.core.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.exceptions.InvalidImageException;
import com.synora.android.shared.publish.core.exceptions.NoValidationForPlatformException;
import com.twitter.twittertext.Extractor;
import com.twitter.twittertext.Validator;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.Post;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class PublishPostUtil {

    /**
     * Set on the first getExtractor call and reused afterwards; read directly, the public field
     * stays null until that first call.
     */
    public static Extractor extractor;

    /**
     * Cached the same way as the extractor, through getTweetValidator.
     */
    public static Validator tweetValidator;
    /**
     * Returns the cached Extractor and creates it first if none exists yet.
     */
    public static Extractor getExtractor(){
        if(extractor==null){
            extractor = new Extractor();
        }
        return  extractor;
    }

    public static Validator getTweetValidator(){
        if(tweetValidator==null){
            tweetValidator = new Validator();
        }
        return  tweetValidator;
    }

/**
 * Wraps the url in a timeline image value; any InvalidImageException comes from that constructor.
 */
public static TakeOffTimeLineImagesVo getImageFromUrl(String url) throws InvalidImageException {
    return new TakeOffTimeLineImagesVo(url);
}
    /**
     * Returns true at the first resolved account whose raw platform is INSTAGRAM, without mapping
     * through getPublishPlatform. Uids with no matching auth resolve to null and are skipped.
     */
    public static boolean hasInstagramChannel(List<String> accounts){
        for (Auth uid : getSelectedAccounts(accounts)) {
            if(uid != null && uid.getPlatform() ==Platform.INSTAGRAM){
                return true;
            }
        }
        return false;
    }


    public static List<Auth> getSelectedAccounts(List<String> accounts){
        return getAuthsForAccountUids(accounts);
    }

    /**
     * Each input uid yields exactly one entry, in input order, so duplicates repeat. An entry is
     * null when the profile's auth map has no such uid. A null or empty list returns an empty list
     * without touching the user profile.
     */
    public static List<Auth> getAuthsForAccountUids(List<String> accounts){
        List<Auth> auths = new ArrayList<>();
        if(accounts!=null && accounts.size()>0){
            Map<String, Auth> authMap = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuthsMap();
            for (String accUid : accounts) {
                auths.add(authMap.get(accUid));
            }
        }

        return auths;
    }

    /**
     * Collapses account types into publish platforms. For example, a FACEBOOK_PAGE account and a
     * FACEBOOK_GROUP account both add FACEBOOK, so the set holds one entry for them. A type with
     * no mapping adds null, because getPublishPlatform returns null for it.
     */
    public static Set<Platform> getSelectedPlatforms(List<String> accounts){
        Set<Platform> platforms = new HashSet<>();
        for(Auth auth: getSelectedAccounts(accounts)){
            if (auth != null) {
                platforms.add(getPublishPlatform(auth.getPlatform()));
            }
        }
        return  platforms;
    }

    /**
     * Filters by mapped publish platform, so asking for FACEBOOK returns the uids of FACEBOOK,
     * FACEBOOK_PAGE and FACEBOOK_GROUP accounts, in input order. The comparison calls
     * platform.equals, so platform must not be null.
     */
    public static List<String> getAuthUidsForPlatform(List<String> accounts, Platform platform){
        List<String> authUids = new ArrayList<>();
        for(Auth auth: getSelectedAccounts(accounts)){
            if (auth != null && platform.equals(getPublishPlatform(auth.getPlatform()))) {
                authUids.add(auth.getAuthUid());
            }
        }
        return authUids;
    }

    /*
        Maps an account's platform (e.g. Fb Page, Group, LinkedIn Company) to the platform used for publish.

        @param authType: platform of the account
        @return: The platform which we use for publish, or null if there is none.
    */
    public static Platform getPublishPlatform(Platform authType){
        // Stays null when the default branch throws. The exception is caught below, logged at info
        // level, and not passed on to the caller.
        Platform platform = null;
        try {
            // A null authType makes this switch throw NullPointerException, which the catch below
            // does not handle.
            switch (authType){

                case FACEBOOK:
                case FACEBOOK_PAGE:
                case FACEBOOK_GROUP:
                    platform = Platform.FACEBOOK;
                    break;
                case TWITTER:
                    platform = Platform.TWITTER;
                    break;
                case INSTAGRAM:
                    platform = Platform.INSTAGRAM;
                    break;
                case PINTEREST:
                    platform = Platform.PINTEREST;
                    break;
                case LINKEDIN:
                case LINKEDIN_COMPANY:
                    platform = Platform.LINKEDIN;
                    break;
                case TIKTOK:
                    platform = Platform.TIKTOK;
                    break;
                case THREADS:
                    platform = Platform.THREADS;
                    break;
                default:
                    throw new NoValidationForPlatformException(String.format("Platform not found for authType: %s", authType.getValue()));
            }
        } catch (NoValidationForPlatformException e) {
            Timber.i(e);
        }
        return platform;
    }


    public static List<String> getHashtags(Post post){
        return getExtractor().extractHashtags(post.getText());
    }

    public static List<String> getMentions(Post post){
        return getExtractor().extractMentionedScreennames(post.getText());
    }

    /**
     * Counts length by twitter-text rules, where a URL counts as a fixed shortened length, so the
     * result can differ from text.length().
     */
    public static int getTweetLength(Post post){
        return getTweetValidator().getTweetLength(post.getText());
    }

    public static int getTweetLengthFromText(String text){
        return getTweetValidator().getTweetLength(text);
    }

    /**
     * Counts both remote and local images, and a null list counts as empty. A post with only local
     * images still returns true.
     */
    public static boolean hasImages(Post post){
        return (post.getImages()!=null && post.getImages().size()!=0) || (post.getLocalImages()!= null && post.getLocalImages().size()!=0);
    }

    /**
     * Uses twitter-text URL detection on the caption, not a plain prefix check.
     */
    public static boolean hasLinkInCaption(Post post){
        return getExtractor().extractURLs(post.getText()).size() > 0;
    }

    /**
     * Each entity holds start and end indices into the text. The Pinterest and Threads helpers
     * below take the display URL of the first entity.
     */
    public static List<Extractor.Entity> getPostUrlsFromCaption(Post post){
        return getExtractor().extractURLsWithIndices(post.getText());
    }

    /**
     * Starts from a copy, so allHashtags is left unchanged. Any suggestion whose tag already
     * appears in the post text is removed. Example: with suggestions [a, b, c] and text "#b hi",
     * the result is [a, c], provided getTag uses the same form as the extractor's output.
     */
    public static List<Hashtag> filterHashtagsFromPost(PublishPost post, List<Hashtag> allHashtags){
        List<Hashtag> filteredHashtagList = new ArrayList<>(allHashtags);
        List<String> PostHashtags = getExtractor().extractHashtags(post.getText());
        for(Hashtag hashtag: allHashtags){
            if(PostHashtags.contains(hashtag.getTag())){
                filteredHashtagList.remove(hashtag);
            }
        }
        return  filteredHashtagList;
    }

    /**
     * Each compose-mode check compares the post's compose type by identity with one enum constant.
     * A null compose type matches none of them.
     */
    public static boolean isInDraftComposeMode(PublishPost post){
        return (post.getComposeType()== PublishPost.ComposeType.DRAFT);
    }

    public static boolean isInNewComposeMode(PublishPost post){
        return (post.getComposeType()== PublishPost.ComposeType.NEW);
    }

    public static boolean isInMentionsReplyMode(PublishPost post){
        return (post.getComposeType()== PublishPost.ComposeType.MENTIONS);
    }

    public static boolean isInEditAndApproveMode(PublishPost post){
        return (post.getComposeType()== PublishPost.ComposeType.EDIT_AND_APPROVE);
    }

    public static boolean isInViewMode(PublishPost post){
        return (post.getComposeType()== PublishPost.ComposeType.NON_EDITABLE);
    }

    /**
     * Example: title "Read this" with url "u" gives "Read this\nu". A title that already contains
     * the url is used alone. An empty title gives just the url.
     */
    public static String getShareableTextFromLink(Link link){
        String text="";
        if(StringUtil.isEmpty(link.getTitle())){
            text = link.getUrl();
        }else if(link.getTitle().contains(link.getUrl())){
            text = link.getTitle();
        }else{
            text = link.getTitle() + "\n" + link.getUrl();
        }
        return text;
    }



    /**
     * Loads a fresh default tree from the publish asset on every call, then selects the option of
     * the given type and sets its manual date. If the asset can't be read, the null default makes
     * the update throw NullPointerException.
     */
    public static PostTimeOption initializePostTimeOptionForPublish(PostTimeOption.Option.Type type, Date date) {
        PostTimeOption returnPostTimeOption =getDefaultPostTimeOption("default_post_time_option_publish.json");
        updatePostTimeOptionObject(type, date, returnPostTimeOption);
        return returnPostTimeOption;
    }

    /**
     * Unlike the other two initializers, this sets only the manual date on the matching option and
     * leaves the selection flags as the approve asset defines them.
     */
    public static PostTimeOption initializePostTimeOptionForApprovePublish(PostTimeOption.Option.Type type, Date date) {
        PostTimeOption returnPostTimeOption =getDefaultPostTimeOption("default_approve_post_time_option.json");
        PostTimeOption.Option postTimeOpt = getPostTimeOption(type, returnPostTimeOption);
        postTimeOpt.setManualDate(date);
        return returnPostTimeOption;
    }

    /**
     * Same steps as the publish initializer, but it starts from the tailored-post asset.
     */
    public static PostTimeOption initializePostTimeOptionForTP(PostTimeOption.Option.Type type, Date date) {
        PostTimeOption returnPostTimeOption =getDefaultPostTimeOption("default_post_time_option_tailored_post.json");
        updatePostTimeOptionObject(type, date, returnPostTimeOption);
        return returnPostTimeOption;
    }

    /**
     * If no option in the tree has the given type, getPostTimeOption returns null and
     * setManualDate throws NullPointerException.
     */
    public static void updatePostTimeOptionObject(PostTimeOption.Option.Type type, Date date, PostTimeOption postTimeOption) {
        PostTimeOption.Option postTimeOpt = getPostTimeOption(type, postTimeOption);
        postTimeOpt.setManualDate(date);
        updateSelectionInPostTimeOptionsArray(postTimeOption, postTimeOpt);
    }

    /**
     * Clears the selected flag on every option, going into a NONE option's nested list before
     * clearing the NONE option itself. The given option is marked last, because marking it first
     * would be undone when it sits inside the tree.
     */
    public static void updateSelectionInPostTimeOptionsArray(PostTimeOption postTimeOption, PostTimeOption.Option timeOption) {
        for (PostTimeOption.Option eachOption : postTimeOption.getOptions()) {
            if (eachOption.getType() == PostTimeOption.Option.Type.NONE) {
                updateSelectionInPostTimeOptionsArray(eachOption.getTimeOptions(), timeOption);
            }
            eachOption.setSelected(false);
        }
        timeOption.setSelected(true);
    }

    /**
     * Searches depth-first in list order, and a NONE option's nested list is searched before that
     * option's later siblings. Returns the first option whose type matches, or null if none does.
     */
    public static PostTimeOption.Option getPostTimeOption(PostTimeOption.Option.Type type, PostTimeOption postTimeOption) {
        for (PostTimeOption.Option eachOption : postTimeOption.getOptions()) {
            if (eachOption.getType() == type) {
                return eachOption;
            } else if (eachOption.getType() == PostTimeOption.Option.Type.NONE) {
                PostTimeOption.Option temp = getPostTimeOption(type, eachOption.getTimeOptions());
                if(temp != null)
                    return temp;
            }
        }
        return null;
    }

    /**
     * Walks the tree in the same order as getPostTimeOption and returns the first option with its
     * selected flag set.
     */
    public static PostTimeOption.Option getSelectedPostTimeOption(PostTimeOption postTimeOption) {
        for (PostTimeOption.Option eachOption : postTimeOption.getOptions()) {
            if (eachOption.isSelected()) {
                return eachOption;
            } else if (eachOption.getType() == PostTimeOption.Option.Type.NONE) {
                PostTimeOption.Option temp = getSelectedPostTimeOption(eachOption.getTimeOptions());
                if(temp != null)
                    return temp;
            }
        }
        return null;
    }

    /**
     * The index is relative to the list that holds the selected option, not a flattened position.
     * Example: if the selected option is the second entry of the nested list under a NONE option
     * at index 2, the result is 1. Returns -1 when nothing is selected.
     */
    public static int getSelectedOptionPosition(PostTimeOption postTimeOption) {
        List<PostTimeOption.Option> options = postTimeOption.getOptions();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                return i;
            } else if (options.get(i).getType() == PostTimeOption.Option.Type.NONE) {
                int temp = getSelectedOptionPosition(options.get(i).getTimeOptions());
                if(temp != -1)
                    return temp;
            }
        }
        return -1;
    }


    public static PostTimeOption getDefaultPostTimeOption(String fileName){
        String jsonString = null;
        try {
            InputStream inputStream = Synora.getInstance().getAssets().open(fileName);

            int size = inputStream.available();

            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();
            jsonString = new String(buffer, "UTF-8");
            // Resource-id references in the asset text are replaced before Gson parses it, so the
            // parsed options hold the replaced text. An IOException while opening or reading the
            // asset is logged and gives null.
            jsonString = StringUtil.replaceStringResourceIdWithValue(jsonString);
            Type type = new TypeToken<PostTimeOption>() {}.getType();
            return  Synora.getInstance().getGsonInstance().fromJson(jsonString, type);
        } catch (IOException ex) {
            Timber.i(ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * True only when both options have frequency params and both recurrence and timespan compare
     * equal. A missing params object on either side gives false.
     */
    public static boolean isRecommendedRecurrenceUsed(PostTimeOption.Option option, PostTimeOption.Option recommendedOption) {
        boolean isRecommendedRecurrenceUsed = false;
        if (recommendedOption.getFrequencyParams() != null && option.getFrequencyParams() != null) {
            PostTimeOption.Option.FrequencyParams recommendedOptionFrequencyParams = recommendedOption.getFrequencyParams();
            PostTimeOption.Option.FrequencyParams optionFrequencyParams = option.getFrequencyParams();
            if(recommendedOptionFrequencyParams.getRecurrence() == optionFrequencyParams.getRecurrence()
                && recommendedOptionFrequencyParams.getTimespan() == optionFrequencyParams.getTimespan()) {
                isRecommendedRecurrenceUsed = true;
            }
        }
        return isRecommendedRecurrenceUsed;
    }

    /**
     * Looks only at the top level. Returns the nested tree of the first NONE option, or null if
     * the top level has no NONE option.
     */
    public static PostTimeOption getInnerPostTimeOption(PostTimeOption postTimeOption) {
        for (PostTimeOption.Option eachOption : postTimeOption.getOptions()) {
            if (eachOption.getType() == PostTimeOption.Option.Type.NONE) {
                return eachOption.getTimeOptions();
            }
        }
        return null;
    }

    /*
     * for link posts we set the link, or the text with the url appended, in the option of each facebook account
     * while creating the post object.
     * */
    public static void addFacebookLinkOptionsToPublishPost(PublishPost publishPost, Post post, PublishPost.PlatformOption facebookOptions){
        // A fresh option object is created here, so the Facebook entries are still added when the
        // caller passes null.
        if (facebookOptions == null) {
            facebookOptions = new PublishPost.PlatformOption();
        }

       // Nothing is written unless at least one selected account maps to FACEBOOK. Otherwise the
       // network options are left unchanged.
       Set<Platform> selectedPlatforms = getSelectedPlatforms(publishPost.getAuthUids());
        if (selectedPlatforms.contains(Platform.FACEBOOK)) {
            if (post.getLink() != null) {
                //link+images not allowed
                if (post.hasLocalImages()) { // if images present then put url in the text not in link
                    // Only local images are checked here. Example: text "Hello" with link url "u"
                    // gives option text "Hello u", and the images are kept.
                    facebookOptions.setText(post.getText() + " " + post.getLink().getUrl());
                } else { //link posts have empty images
                    facebookOptions.setLink(post.getLink().getUrl());
                    facebookOptions.setImages(new ArrayList<>());
                }
            }
            // The same option object goes under every Facebook key present, so a later change to
            // it shows in each entry. putAll replaces any existing entries under those keys.
            publishPost.getNetworkOptions().putAll(getFacebookPlatformOptionMap(publishPost, facebookOptions));
        }
    }

    /**
     * The PublishPost serves as both the target and the source of text, link and images.
     */
    public static void addFacebookLinkOptionsToPublishPost(PublishPost publishPost, PublishPost.PlatformOption facebookOptions){
        addFacebookLinkOptionsToPublishPost(publishPost, publishPost, facebookOptions);
    }

    /**
     * Adds one entry per Facebook account type present, so several pages share a single
     * FACEBOOK_PAGE_OPTIONS key. Other platforms are ignored. An unresolved uid gives a null auth,
     * and auth.getPlatform() then throws NullPointerException.
     */
    public static HashMap<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> getFacebookPlatformOptionMap(PublishPost publishPost, PublishPost.PlatformOption facebookOptions){
        HashMap<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> platformOptionMap = new HashMap<>();
        List<Auth> authList = getSelectedAccounts(publishPost.getAuthUids());
        for(Auth auth: authList){
            switch (auth.getPlatform()){
                case FACEBOOK:
                    platformOptionMap.put(PublishPost.PlatformOptionKey.FACEBOOK_OPTIONS, facebookOptions);
                    break;
                case FACEBOOK_PAGE:
                    platformOptionMap.put(PublishPost.PlatformOptionKey.FACEBOOK_PAGE_OPTIONS, facebookOptions);
                    break;
                case FACEBOOK_GROUP:
                    platformOptionMap.put(PublishPost.PlatformOptionKey.FACEBOOK_GROUP_OPTIONS, facebookOptions);
                    break;
            }
        }
        return  platformOptionMap;
    }

    /**
     * Stores the given options under the Instagram key as they are, replacing any earlier entry,
     * whatever accounts are selected.
     */
    public static void addInstagramOptionsToPost(PublishPost publishPost, PublishPost.PlatformOption instagramOptions){
        publishPost.getNetworkOptions().put(PublishPost.PlatformOptionKey.INSTAGRAM_OPTIONS, instagramOptions);
    }

    /**
     * Same as the Instagram helper, but under the Twitter key.
     */
    public static void addTwitterOptionsToPost(PublishPost publishPost, PublishPost.PlatformOption twitterOptions){
        publishPost.getNetworkOptions().put(PublishPost.PlatformOptionKey.TWITTER_OPTIONS, twitterOptions);
    }

    /**
     * Text and images are always copied from the post, overwriting whatever the caller set. Images
     * are cleared only for a link post without local images when a LinkedIn account is selected.
     * If no LinkedIn-type account is selected, the map below is empty and nothing is added.
     */
    public static void addLinkedinOptionsToPost(PublishPost publishPost, Post post, PublishPost.PlatformOption linkedinOptions){
        if (linkedinOptions == null) {
            linkedinOptions = new PublishPost.PlatformOption();
        }

        linkedinOptions.setText(post.getText());
        linkedinOptions.setImages(post.getImages());
        Set<Platform> selectedPlatforms = getSelectedPlatforms(publishPost.getAuthUids());
        if(selectedPlatforms.contains(Platform.LINKEDIN)){
            if(post.getLink()!= null && !post.hasLocalImages()) {
                linkedinOptions.setImages(new ArrayList<>());
            }
        }
        publishPost.getNetworkOptions().putAll(getLinkedinPlatformOptionMap(publishPost, linkedinOptions));
    }

    public static void addLinkedinOptionsToPost(PublishPost publishPost, PublishPost.PlatformOption linkedinOptions){
        addLinkedinOptionsToPost(publishPost, publishPost, linkedinOptions);
    }

    /**
     * Adds one entry per LinkedIn account type, and both keys share the same option object.
     */
    public static HashMap<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> getLinkedinPlatformOptionMap(PublishPost publishPost, PublishPost.PlatformOption linkedinOptions){
        HashMap<PublishPost.PlatformOptionKey, PublishPost.PlatformOption> platformOptionMap = new HashMap<>();
        List<Auth> authList = getSelectedAccounts(publishPost.getAuthUids());
        for(Auth auth: authList){
            switch (auth.getPlatform()){
                case LINKEDIN:
                    platformOptionMap.put(PublishPost.PlatformOptionKey.LINKEDIN_OPTIONS, linkedinOptions);
                    break;
                case LINKEDIN_COMPANY:
                    platformOptionMap.put(PublishPost.PlatformOptionKey.LINKEDIN_COMPANY_OPTIONS, linkedinOptions);
                    break;
            }
        }
        return  platformOptionMap;
    }

    /**
     * Does nothing unless a Pinterest account is selected. An explicit link with a non-empty url
     * wins. Otherwise the display URL of the first URL found in the caption is used. With neither,
     * the link set on the incoming options is kept.
     */
    public static void addPinterestOptionsToPost(PublishPost publishPost, PublishPost.PlatformOption pinterestOptions){
        Set<Platform> selectedPlatforms = getSelectedPlatforms(publishPost.getAuthUids());
        if(selectedPlatforms.contains(Platform.PINTEREST)) {
            if(pinterestOptions == null)
                pinterestOptions = new PublishPost.PlatformOption();
            if(publishPost.getLink()!=null && !TextUtils.isEmpty(publishPost.getLink().getUrl()))
                pinterestOptions.setLink(publishPost.getLink().getUrl());
            else if(hasLinkInCaption(publishPost))
                pinterestOptions.setLink(getPostUrlsFromCaption(publishPost).get(0).getDisplayURL());
            publishPost.getNetworkOptions().put(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS, pinterestOptions);
        }
    }

    /**
     * Fills boards only when Pinterest options already exist, so it must run after
     * addPinterestOptionsToPost. It builds one PinterestBoard per account uid key, copying that
     * uid's board set into a list.
     */
    public static void addPinterestBoardsInOptions(PublishPost publishPost, Map<String, Set<Board>> boardsMap){
        if(publishPost.getNetworkOptions().get(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS) != null) {
            List<PublishPost.PlatformOption.PinterestBoard> pinterestBoardsList = new ArrayList<>();
            for (String uid : boardsMap.keySet()) {
                pinterestBoardsList.add(new PublishPost.PlatformOption.PinterestBoard(uid, new ArrayList<>(boardsMap.get(uid))));
            }
            publishPost.getNetworkOptions().get(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS).setBoardsData(pinterestBoardsList);
        }
    }

    /**
     * Chooses the link the same way as the Pinterest helper, but writes the Threads entry whether
     * or not a Threads account is selected.
     */
    public static void addThreadsOptionsToPost(PublishPost publishPost, PublishPost.PlatformOption threadsOptions){
        if(threadsOptions == null) {
            threadsOptions = new PublishPost.PlatformOption();
        }

        if(publishPost.getLink()!=null && !TextUtils.isEmpty(publishPost.getLink().getUrl()))
            threadsOptions.setLink(publishPost.getLink().getUrl());
        else if(hasLinkInCaption(publishPost))
            threadsOptions.setLink(getPostUrlsFromCaption(publishPost).get(0).getDisplayURL());

        publishPost.getNetworkOptions().put(PublishPost.PlatformOptionKey.THREADS_OPTIONS, threadsOptions);
    }
}
