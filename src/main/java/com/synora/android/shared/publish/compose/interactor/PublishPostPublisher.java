/*
 * Publishes a post by first uploading its local media (images through an upload service, videos
 * and documents through validation tasks) and then sending the post request, reporting progress,
 * success and failure through a Callback. publish handles ordinary posts, single-entry thread
 * posts, multi-entry thread posts and Facebook DM replies. publishTailoredPost maps per-platform
 * content onto one post. publishProEditPost and uploadProEditPost handle per-platform pro edit
 * posts. Uploads complete asynchronously: each success handler fills in the uploaded result, bumps
 * a shared counter and, when the counter equals its list size, starts the next step. The public
 * fields hold the state of the publish in progress, and the two post listeners built in the
 * constructor are reused by every final request.
 */
package com.synora.android.shared.publish.compose.interactor;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.network.PublishUploadService;
import com.synora.android.shared.publish.compose.network.ValidateDocumentTask;
import com.synora.android.shared.publish.core.helper.PublishHelper;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.helper.TakeOffUtils;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.proEdit.network.ProEditValidateVideoTask;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.presenter.TailoredPostPreviewPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeoffValidateDocumentVo;
import com.synora.android.shared.takeoff.vo.TakeoffValidateVideoVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.vo.auth.Auths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The type Publish post publisher.
 */
public class PublishPostPublisher implements ProEditValidateVideoTask.ProEditValidateVideoResponseListener {

    /**
     * The type Publish error.
     */
    public enum PublishError {
        /**
         * Image upload failed publish error.
         */
        IMAGE_UPLOAD_FAILED,
        /**
         * Post publish failed publish error.
         */
        POST_PUBLISH_FAILED,
    }

    /**
     * Tag used for the android Log calls in this class; Timber is used for the other log lines.
     */
    public final String TAG = "Post Publisher";

    /**
     * The interface Callback.
     */
    public interface Callback {
        /**
         * On publish success.
         *
         * @param post the post
         * @param groupId the publish group id
         */
        void onPublishSuccess(PublishPost post, String groupId);

        /**
         * On publish failure.
         *
         * @param post the post
         * @param type the type
         * @param errorVo the error details
         */
        void onPublishFailure(PublishPost post, PublishError type, ErrorVo errorVo);

        /**
         * On publish progress.
         *
         * @param progress the progress
         */
        void onPublishProgress(int progress);

        /**
         * On video upload success.
         *
         * @param platforms   the platforms
         * @param videosCommon the videos common
         */
        void onVideoUploadSuccess(ArrayList<ProEditPlatform> platforms, List<PostVideo> videosCommon);

        /**
         * On document upload success.
         *
         * @param post        the post
         * @param documentMeta the document meta
         */
        void onDocumentUploadSuccess(PublishPost post, List<PostDocumentMeta> documentMeta);

        /**
         * On video upload success for twitter thread post.
         *
         * @param post        the post
         * @param videosCommon the videos common
         */
        void onVideoUploadSuccessForTwitterThreadPost(PublishPost post,  List<PostVideo> videosCommon);

        /**
         * On invalid media found.
         *
         * @param platforms the platforms
         */
        void onInvalidMediaFound(ArrayList<ProEditPlatform> platforms);

    }

    /**
     * Post currently being published; publish, publishTailoredPost and prepareForProEditCall set
     * it, and every listener reports failures and successes against whatever it holds at that
     * moment.
     */
    public PublishPost post;
    /**
     * Images whose upload results are matched back by original URI in onImageUploadedSuccessfully;
     * addUploadedImagesToPost later empties it, which also ends the follow-up image pass of a
     * Facebook DM reply.
     */
    public List<PostImage> imagesToBeUploaded;
    public List<PostVideo> videosToBeUpload;
    /**
     * Created once in initializeListeners and passed to every final post or reply request, so the
     * DM follow-up and the progress-100 report live in one place.
     */
    public WebServiceSuccessListener<String> postPublishOnSuccessListener;
    public WebServiceErrorListener postPublishOnErrorListener;
    /**
     * Shared completion counter incremented by the plain, pro edit and thread image handlers; each
     * handler compares it with its own list size, and only the constructor sets it to zero.
     */
    public int uploadedImagesCount;
    public Callback callback;
    /**
     * When non-null after images finish, onImageUploadedSuccessfully routes to uploadTailoredPost
     * instead of uploadPublishPost.
     */
    public TailoredPost tailoredPost;
    /**
     * Auth uid to selected boards; mapTailoredPostToPost turns each entry into one PinterestBoard
     * option.
     */
    public Map<String, Set<Board>> pinterestBoardsMap;
    public PostTimeOption.Option.Type tailoredPostType;
    public Date tailoredManualPostDate;
    /**
     * Images deduplicated across all pro edit posts by PostImage equality, so an image shared by
     * several platforms is uploaded once.
     */
    public List<PostImage> proEditCommonImagesToUpload;
    public ArrayList<ProEditPlatform> proEditPlatforms;
    /**
     * Videos deduplicated across pro edit posts by original URI, ignoring case.
     */
    public List<PostVideo> proEditCommonVideosToUpload;
    /**
     * Reset to zero at the start of each video upload method and compared with that method's list
     * size to detect the last video.
     */
    public int videosUploaded;
    //Twitter Thread
    public List<PostImage> commonImagesToUploadForTwitterThreadPost;
    public List<PostVideo> commonVideosToUploadForTwitterThreadPost;
    /**
     * True after the text of a Facebook DM reply has been sent while images remain; the success
     * listener then calls publish again to send the images as a second reply.
     */
    public Boolean shareFacebookMentionsDMImages = false;
    /**
     * Set only in the single-entry thread branch of publish when the post carries document meta.
     */
    public List<PostDocumentMeta> documentToBeUpload;
    public int documentsUploaded;
    /**
     * Progress shares out of 100; for example a post with images but no videos starts images at 40
     * (the video share), and uploadPost reports 40 + 40 = 80 once the final request is started.
     */
    public int twitterThreadVideoUploadProgressPart = 30;
    public int twitterThreadImageUploadProgressPart = 30;
    public int imagesUploadProgressPart = 40;
    public int videosUploadProgressPart = 40;
    public int documentUploadProgressPart = 40;

    /**
     * Instantiates a new Publish post publisher.
     *
     * @param callback the callback
     */
    public PublishPostPublisher(Callback callback) {
        // The callback receives every progress, success and failure report, so it must be set
        // before any publish call.
        this.callback = callback;
        imagesToBeUploaded = new ArrayList<>();
        videosToBeUpload = new ArrayList<>();
        uploadedImagesCount = 0;
        // Listeners are built here so that every publish path can pass them without checking for
        // null.
        initializeListeners();
    }

    /**
     * Publish.
     *
     * @param post the post
     */
    public void publish(PublishPost post) {
        Timber.d("Publish Post");
        // Stored in a field because the asynchronous upload handlers and listeners read it later.
        this.post = post;
        // A Facebook DM reply with text goes through two passes: first the text alone, then, if
        // images exist, the images in a second reply.
        if (post.getConversation() != null && post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM && post.getText() != null && !post.getText().isEmpty()) {
            // Second pass: entered from the success listener after the text was sent and
            // imagesToBeUploaded still holds the images saved in the first pass.
            if (!imagesToBeUploaded.isEmpty() && shareFacebookMentionsDMImages) {
                callback.onPublishProgress(0);
                uploadImages(imagesToBeUploaded, post.getAuthUids());
            } else {
                callback.onPublishProgress(0);
                // The local image list is saved here before uploadPost nulls the post's local
                // images, so the images survive for the second pass; a non-empty list makes
                // uploadPost set shareFacebookMentionsDMImages to true.
                imagesToBeUploaded = post.getLocalImages();
                uploadPost();
            }
        } else if (post.getPostThreads() != null && post.getPostThreads().size() == 1) {
            post.setText(post.getPostThreads().get(0).getText());
            post.setLocalImages(post.getPostThreads().get(0).getLocalImages());
            post.setImages(post.getPostThreads().get(0).getImages());
            post.setLocalVideos(post.getPostThreads().get(0).getLocalVideos());
            post.setVideos(post.getPostThreads().get(0).getVideos());
            post.getPostThreads().remove(0);
            // Null media lists become empty lists so the isEmpty checks below cannot fail.
            imagesToBeUploaded = post.getLocalImages() == null ? new ArrayList<>() : post.getLocalImages();
            videosToBeUpload = post.getLocalVideos() == null ? new ArrayList<>() : post.getLocalVideos();
            if (post.getDocumentMeta() != null && !post.getDocumentMeta().isEmpty())
                documentToBeUpload = post.getDocumentMeta();
            // Only one media kind is started here, in the order videos, documents, images; the
            // video and document paths end in their callbacks instead of continuing to images or
            // the post request.
            if (!videosToBeUpload.isEmpty()) {
                //Start Uploading videos
                callback.onPublishProgress(0);
                uploadVideosForPost();
            } else if (documentToBeUpload != null && !documentToBeUpload.isEmpty()) {
                //Start Uploading document
                callback.onPublishProgress(0);
                uploadDocumentForPost();
            }
            else if (!imagesToBeUploaded.isEmpty()) {
                Timber.d("Update progress to 33");
                // With no videos the video share counts as done, so image progress starts at 40.
                callback.onPublishProgress(videosUploadProgressPart);
                //Start Uploading images
                uploadImages(imagesToBeUploaded, post.getAuthUids());
            } else {
                //posts contains no media
                Timber.d("Update progress to 50");
                // No media: report 40 + 40 = 80 and go straight to the post request through
                // uploadPublishPost, which still runs the Instagram media checks.
                callback.onPublishProgress(videosUploadProgressPart + imagesUploadProgressPart);
                uploadPublishPost();
            }
        } else {
            // Videos are checked before images because thread video uploads report to the callback
            // and do not go on to images here. A null postThreads yields no images.
            commonVideosToUploadForTwitterThreadPost = getCommonVideosForTwitterThreadPost(post.getPostThreads());
            commonImagesToUploadForTwitterThreadPost = post.getPostThreads() == null ? new ArrayList<>() : getCommonImagesForTwitterThreadPost(post.getPostThreads());
            callback.onPublishProgress(0);
            /*if any post contain video than upload video*/
            if (!commonVideosToUploadForTwitterThreadPost.isEmpty()) {
                uploadVideosForTwitterThreadPost();
            }/*if any post contain image but no video than upload image*/
            else if (!commonImagesToUploadForTwitterThreadPost.isEmpty()) {
                uploadImagesForTwitterThreadPost();
            }/*if none post contain media than upload post directly*/
            else {
                // With no media, the first entry is merged into the post and the rest become
                // thread options before the request.
                prepareTwitterThreadAPICall();
            }
        }
    }

    /**
     * Publish tailored post.
     *
     * @param authUids              the auth uids
     * @param tailoredPost          the tailored post
     * @param pinterestBoardsMap    the pinterest boards map
     * @param tailoredPostType      the tailored post type
     * @param tailoredManualPostDate the tailored manual post date
     * @param resizedImages         the resized images
     * @param source                the source
     */
    public void publishTailoredPost(List<String> authUids, TailoredPost tailoredPost, Map<String, Set<Board>> pinterestBoardsMap, PostTimeOption.Option.Type tailoredPostType, Date tailoredManualPostDate, List<HashMap<String, Object>> resizedImages, TailoredPostPreviewPresenter.View.Source source) {
        Timber.d("Publish Tailored Post");
        // A fresh post is built from the auth uids, resized images and source; per-platform text
        // and media are attached later by mapTailoredPostToPost.
        this.post = PublishPost.newInstanceFromTailoredPost(authUids, resizedImages, source);
        this.tailoredPost = tailoredPost;
        this.pinterestBoardsMap = pinterestBoardsMap;
        this.tailoredPostType = tailoredPostType;
        this.tailoredManualPostDate = tailoredManualPostDate;
        // Collects the local images of every platform content into one list, skipping duplicates
        // by PostImage equality, so a shared image is uploaded once and found again by URI when
        // mapping.
        for (TailoredPost.Content content : tailoredPost.getContents()) {
            if (content.hasLocalImages()) {
                for (PostImage image : content.getLocalImages()) {
                    if (!imagesToBeUploaded.contains(image)) {
                        imagesToBeUploaded.add(image);
                    }
                }
            }
        }
        // With images, mapping and sending happen in uploadTailoredPost once the last image has
        // uploaded.
        if (imagesToBeUploaded.size() > 0) {
            //Start Uploading images
            callback.onPublishProgress(0);
            uploadImages(imagesToBeUploaded, authUids);
        } else {
            Timber.d("Update progress to 50");
            // No images: progress jumps to 50, and the post is mapped and sent directly, without
            // the Instagram media checks of uploadPublishPost.
            callback.onPublishProgress(50);
            mapTailoredPostToPost();
            uploadPost();
        }
    }

    /**
     * Publish pro edit post.
     *
     * @param proEditPlatforms the pro edit platforms
     */
    public void publishProEditPost(ArrayList<ProEditPlatform> proEditPlatforms) {
        Timber.d("Publish Pro Edit Post");
        this.proEditPlatforms = proEditPlatforms;
        // Videos shared by several platforms are validated once; uploadVideos reports each result
        // to this class's onSuccessfulResponse.
        proEditCommonVideosToUpload = getCommonVideosToUpload(proEditPlatforms);
        if (proEditCommonVideosToUpload.size() > 0) {
            uploadVideos();
        } else {
            // With no videos the callback still receives onVideoUploadSuccess, with an empty list,
            // so the caller sees the same completion signal either way.
            callback.onVideoUploadSuccess(proEditPlatforms, proEditCommonVideosToUpload);
        }
    }

    /**
     * Upload pro edit post.
     *
     * @param proEditPlatforms the pro edit platforms
     */
    public void uploadProEditPost(ArrayList<ProEditPlatform> proEditPlatforms) {
        this.proEditPlatforms = proEditPlatforms;
        // Precondition: at least one platform with at least one post, since the first post's auth
        // uids are used for every image upload.
        proEditCommonImagesToUpload = getCommonImages(proEditPlatforms);
        if (proEditCommonImagesToUpload.size() > 0) {
            uploadProEditCommonImages(proEditCommonImagesToUpload, proEditPlatforms.get(0).getPosts().get(0).getAuthUids());
        } else {
            // No images to upload, so the request is built right away with the posts' existing
            // images.
            prepareForProEditCall();
        }
    }

    /**
     * Builds the pro edit request body with nwOptions, authUids, source, postType and an optional
     * scheduledTime, then sends it with the first post's first auth uid through the shared post
     * listeners.
     */
    public final void prepareForProEditCall() {
        // The first post of the first platform becomes the post that listeners report against.
        post = proEditPlatforms.get(0).getPosts().get(0);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("nwOptions", makeRequestObjectForProEdit());
            requestBody.put("authUids", getAuthsFromProEditPlatforms());
            requestBody.put("source", getPostSource());
            requestBody.put("postType", getPostType());

            // scheduledTime is added only for a selected MANUAL_TIME option; the date has its
            // seconds zeroed and is sent as epoch milliseconds.
            PostTimeOption.Option selectedPostTimeOption = PublishPostUtil.getSelectedPostTimeOption(proEditPlatforms.get(0).getPosts().get(0).getPostTimeOption());
            if(selectedPostTimeOption != null && selectedPostTimeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                Date postDate = selectedPostTimeOption.getManualDate();
                long requestParam = TakeOffUtils.makeSecondsZero(postDate).getTime();
                requestBody.put("scheduledTime", requestParam);
            }

            PublishUploadService publishUploadService = new PublishUploadService();
            publishUploadService.uploadProEditPostPost(proEditPlatforms.get(0).getPosts().get(0).getAuthUids().get(0), requestBody, postPublishOnSuccessListener, postPublishOnErrorListener);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            callback.onPublishFailure(post, PublishError.POST_PUBLISH_FAILED, new ErrorVo());
        }
    }

    /**
     * Builds one entry per post, keyed by the post's first auth uid plus a platform suffix such as
     * "-twOptions", holding the post's exposed fields plus platform extras.
     */
    public final JSONObject makeRequestObjectForProEdit() {
        JSONObject nwOptions = new JSONObject();
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            for (PublishPost post : proEditPlatform.getPosts()) {
                JSONObject postJson = new JSONObject();

                // The platform is resolved from the signed-in user's auths using the post's first
                // auth uid.
                Auths auths = UserProfileManager.getInstance().getUserDetailVo().getAuths();
                Platform platform = auths.getAuthVo(post.getAuthUids().get(0)).getPlatform();

                // Only fields marked with Gson's Expose annotation are serialized.
                String gsonPost = (Synora.getInstance().getGsonBuilder()).excludeFieldsWithoutExposeAnnotation().create().toJson(post);
                try {
                    // If the serialized text does not parse, postJson stays an empty object and is
                    // still stored under the key.
                    postJson = new JSONObject(gsonPost);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String key = "";
                // Mentions and Pinterest boards are read from the network options only when at
                // least one option exists.
                boolean hasOption = post.getNetworkOptions().size() > 0;
                if (platform == Platform.TWITTER) {
                    key = post.getAuthUids().get(0) + "-twOptions";
                } else if (platform == Platform.INSTAGRAM) {
                    key = post.getAuthUids().get(0) + "-inOptions";
                    try {
                        // Instagram extras: autoCrop or sendReminder according to the posting
                        // option, and firstComment when present.
                        if (post.getInstagramPostingItem() != null && post.getInstagramPostingItem().getInstagramPostingOption() == PublishPost.InstagramPostingOption.AUTO_CROP)
                            postJson.put("autoCrop", true);
                        if (post.getInstagramPostingItem() != null && post.getInstagramPostingItem().getInstagramPostingOption() == PublishPost.InstagramPostingOption.SEND_REMINER)
                            postJson.put("sendReminder", true);
                        if (post.getInstagramPostingItem() != null && post.getInstagramPostingItem().getFirstComment() != null)
                            postJson.put("firstComment", post.getInstagramPostingItem().getFirstComment());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (platform == Platform.FACEBOOK) {
                    key = post.getAuthUids().get(0) + "-fbOptions";
                } else if (platform == Platform.FACEBOOK_PAGE) {
                    key = post.getAuthUids().get(0) + "-fpOptions";
                    if (hasOption) {
                        // Mentions are added only when the array is non-empty, so posts without
                        // mentions carry no "mentions" field; the same holds for groups and
                        // company pages below.
                        JSONArray mentions = getMentions(post, PublishPost.PlatformOptionKey.FACEBOOK_PAGE_OPTIONS);
                        try {
                            if (mentions.length() > 0) {
                                postJson.put("mentions", mentions);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (platform == Platform.FACEBOOK_GROUP) {
                    key = post.getAuthUids().get(0) + "-fgOptions";
                    if (hasOption) {
                        JSONArray mentions = getMentions(post, PublishPost.PlatformOptionKey.FACEBOOK_GROUP_OPTIONS);
                        try {
                            if (mentions.length() > 0) {
                                postJson.put("mentions", mentions);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (platform == Platform.LINKEDIN) {
                    key = post.getAuthUids().get(0) + "-liOptions";
                } else if (platform == Platform.LINKEDIN_COMPANY) {
                    key = post.getAuthUids().get(0) + "-lcOptions";
                    if (hasOption) {
                        JSONArray mentions = getMentions(post, PublishPost.PlatformOptionKey.LINKEDIN_COMPANY_OPTIONS);
                        try {
                            if (mentions.length() > 0) {
                                postJson.put("mentions", mentions);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (platform == Platform.PINTEREST) {
                    key = post.getAuthUids().get(0) + "-piOptions";
                    if (hasOption) {
                        JSONObject boardsJson = new JSONObject();
                        // Pinterest boards go out as a one-element array holding {boards, authUid}
                        // for this post's account.
                        JSONArray boardsData = getBoardsArray(post, PublishPost.PlatformOptionKey.PINTEREST_OPTIONS);
                        try {
                            boardsJson.put("boards", boardsData);
                            boardsJson.put("authUid", post.getAuthUids().get(0));
                            JSONArray boardsDataJsonArray = new JSONArray();
                            boardsDataJsonArray.put(boardsJson);
                            postJson.put("boardsData", boardsDataJsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (platform == Platform.TIKTOK) key = post.getAuthUids().get(0) + "-ttOptions";
                else if(platform == Platform.THREADS) key = post.getAuthUids().get(0) + "-thOptions";

                // Removes fields the request carries at the top level (authUids, source,
                // scheduledTime, nwOptions) along with other fields not sent inside a network
                // entry.
                postJson.remove("authUids");
                postJson.remove("composeType");
                postJson.remove("postTimeOptions");
                postJson.remove("source");
                postJson.remove("scheduledTime");
                postJson.remove("nwOptions");
                postJson.remove("sourceMeta");
                postJson.remove("_id");
                postJson.remove("link");

                // Each serialized video loses its playerUrl before it is sent.
                if (postJson.has("videos")) {
                    try {
                        JSONArray videosJsonArray = (JSONArray) postJson.get("videos");
                        for (int i = 0; i < videosJsonArray.length(); i ++) {
                            JSONObject videoJson = videosJsonArray.getJSONObject(i);
                            if (videoJson.has("playerUrl")) {
                                videoJson.remove("playerUrl");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Entries with the same key replace each other, so each key holds one post.
                    nwOptions.put(key, postJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return nwOptions;
    }

    /**
     * Collects the first auth uid of every post across all platforms, in platform then post order;
     * duplicates are kept.
     */
    public final JSONArray getAuthsFromProEditPlatforms() {
        JSONArray authUidsJsonArray = new JSONArray();
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            for (PublishPost post : proEditPlatform.getPosts()) {
                authUidsJsonArray.put(post.getAuthUids().get(0));
            }
        }
        return authUidsJsonArray;
    }

    /**
     * Turns the mentions of the given network option into {start, end, value} objects; a null
     * mention list gives an empty array.
     */
    public final JSONArray getMentions(PublishPost post, PublishPost.PlatformOptionKey platformOptionKey) {
        JSONArray mentionsJsonArray = new JSONArray();
        PublishPost.PlatformOption option = post.getNetworkOptions().get(platformOptionKey);
        if (option.getMentions() != null) {
            for (PublishPost.Mentions mentionsData : option.getMentions()) {
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("start", mentionsData.getStart());
                    dataJson.put("end", mentionsData.getEnd());
                    dataJson.put("value", mentionsData.getValue());
                    mentionsJsonArray.put(dataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mentionsJsonArray;
    }

    /**
     * Flattens the boards of every PinterestBoard entry of the option into {id, name} objects; a
     * board listed under two entries appears twice.
     */
    public final JSONArray getBoardsArray(PublishPost post, PublishPost.PlatformOptionKey platformOptionKey) {
        JSONArray selectedBoardsArray = new JSONArray();
        PublishPost.PlatformOption option = post.getNetworkOptions().get(platformOptionKey);
        List<PublishPost.PlatformOption.PinterestBoard> allBoardsData = option.getBoardsData();
        for (PublishPost.PlatformOption.PinterestBoard pinterestBoards : allBoardsData) {
            for (Board board : pinterestBoards.getBoards()) {
                JSONObject boardJson = new JSONObject();
                try {
                    boardJson.put("id", board.getId());
                    boardJson.put("name", board.getName());
                    selectedBoardsArray.put(boardJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return selectedBoardsArray;
    }

    /**
     * The inner break leaves only the option loop, so within a platform each later post with a
     * selected option overwrites postType; the outer check stops once a platform has produced a
     * value, and an empty string means nothing was selected.
     */
    public final String getPostType() {
        String postType = "";
        for (ProEditPlatform platform : proEditPlatforms) {
            if (postType.length() != 0) {
                break;
            }
            for (PublishPost post : platform.getPosts()) {
                for (PostTimeOption.Option option : post.getPostTimeOption().getOptions()) {
                    if (option.isSelected()) {
                        postType = option.getType().getValue();
                        break;
                    }
                }
            }
        }
        return postType;
    }

    /**
     * Returns the source of the first post of the first platform that has posts.
     */
    public final String getPostSource() {
        String source = "";
        for (ProEditPlatform platform : proEditPlatforms) {
            if (source.length() != 0) {
                break;
            }
            for (PublishPost post : platform.getPosts()) {
                source = post.getSource();
                break;
            }
        }
        return source;
    }

    /**
     * Uses PostImage equality for duplicates, unlike the video helper, which compares original
     * URIs ignoring case.
     */
    public final List<PostImage> getCommonImages(ArrayList<ProEditPlatform> proEditPlatforms) {
        List<PostImage> uniqueImages = new ArrayList<>();
        for (ProEditPlatform platform : proEditPlatforms) {
            for (PublishPost post : platform.getPosts()) {
                if (post.hasLocalImages()) {
                    for (PostImage image : post.getLocalImages()) {
                        if (!uniqueImages.contains(image)) {
                            uniqueImages.add(image);
                        }
                    }
                }
            }
        }
        return uniqueImages;
    }

    /**
     * Precondition: every post's local video list is non-null. Two posts holding "a.MP4" and
     * "A.mp4" as original URIs yield one video, the first one seen.
     */
    public final List<PostVideo> getCommonVideosToUpload(ArrayList<ProEditPlatform> proEditPlatforms) {
        List<PostVideo> uniqueVideos = new ArrayList<>();
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            for (PublishPost post : proEditPlatform.getPosts()) {
                if(post.getLocalVideos().size() > 0) {
                    for (PostVideo localVideo : post.getLocalVideos()) {
                        boolean isUnique = true;
                        for (PostVideo uniqueVideo : uniqueVideos) {
                            if (uniqueVideo.getOriginalVideoUri().equalsIgnoreCase(localVideo.getOriginalVideoUri())) {
                                isUnique = false;
                                break;
                            }
                        }
                        if (isUnique) {
                            uniqueVideos.add(localVideo);
                        }
                    }
                }
            }
        }
        return uniqueVideos;
    }

    public final void initializeListeners() {
        // Success: a Facebook DM reply with the image flag set starts the image pass again through
        // publish; otherwise progress goes to 100 and the group id parsed from the response is
        // passed on.
        postPublishOnSuccessListener = new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String data) {
                Timber.d("Post Publish success");
                Timber.d("Update progress to 100");
                if (post.getConversation() != null && post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM) {
                    if (shareFacebookMentionsDMImages) {
                        //trying to send images again
                        publish(post);
                    } else {
                        callback.onPublishProgress(100);
                        callback.onPublishSuccess(post, PublishHelper.getGroupIdFromPublishPostResponse(data, false));
                    }
                } else {
                    callback.onPublishProgress(100);
                    callback.onPublishSuccess(post, PublishHelper.getGroupIdFromPublishPostResponse(data, false));
                }
            }
        };

        // Failures from the post and reply requests are classified by getErrorType before being
        // reported.
        postPublishOnErrorListener = new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                Timber.d("Post Publish failure");
                Log.d(TAG, String.valueOf(errorCode));
                callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
            }
        };
    }

    /**
     * Starts one upload per image at once, so results may arrive in any order and each failed
     * image reports its own failure to the callback.
     */
    public final void uploadImages(List<PostImage> images, List<String> authUids) {
        Timber.d("Start Uploading images");
        for (PostImage image : images) {
            PublishUploadService publishUploadService = new PublishUploadService();
            // The compressed file is uploaded; the original URI goes along so the response can be
            // matched back to its PostImage.
            publishUploadService.uploadImage(Uri.parse(image.getCompressedImageUri()),
                    image.getOriginalImageUri(),
                    image.getMimeType(),
                    authUids, post.isStory(),
                    new PublishUploadService.UploadImageResponseListener() {
                        @Override
                        public void onSuccessfulResponse(String originalImageUri, TakeOffTimeLineImagesVo takeOffTimeLineImagesVo) {
                            onImageUploadedSuccessfully(originalImageUri, takeOffTimeLineImagesVo);
                        }

                        @Override
                        public void onErrorResponse(String images, ErrorVo errorVo) {
                            callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
                        }
                    });
        }
    }

    /**
     * Matches the result to its image by exact original URI, stores it and advances progress; the
     * last result sends the post.
     */
    public final void onImageUploadedSuccessfully(String originalImageUri, TakeOffTimeLineImagesVo takeOffTimeLineImagesVo) {
        for (PostImage image : imagesToBeUploaded) {
            if (image.getOriginalImageUri().equals(originalImageUri)) {
                image.setUploadedImage(takeOffTimeLineImagesVo);
                uploadedImagesCount++;
                Timber.d("Images uploaded successfully: %s", String.valueOf(uploadedImagesCount));
                // Integer progress: with 4 images the successive values are 40 + 40/4 = 50, 40 +
                // 40/3 = 53, 40 + 40/2 = 60 and 40 + 40/1 = 80.
                int progress = videosUploadProgressPart + imagesUploadProgressPart / (imagesToBeUploaded.size() - (uploadedImagesCount - 1));
                Timber.d("Update post progress to %s", String.valueOf(progress));
                callback.onPublishProgress(progress);
                // All images done: the tailored path maps content before sending; the plain path
                // merges images and runs the Instagram checks.
                if (uploadedImagesCount == imagesToBeUploaded.size()) {
                    Timber.d("Finished uploading images");
                    if (tailoredPost != null) {
                        uploadTailoredPost();
                    } else {
                        uploadPublishPost();
                    }
                }
                // Only the first image with a matching URI takes the result.
                break;
            }
        }
    }

    /**
     * Same as uploadImages, but results go to the pro edit list and the story flag is always
     * false.
     */
    public final void uploadProEditCommonImages(List<PostImage> images, List<String> authUids) {
        Timber.d("Start Uploading images");
        for (PostImage image : images) {
            PublishUploadService publishUploadService = new PublishUploadService();
            publishUploadService.uploadImage(Uri.parse(image.getCompressedImageUri()),
                    image.getOriginalImageUri(),
                    image.getMimeType(),
                    authUids, false,
                    new PublishUploadService.UploadImageResponseListener() {
                        @Override
                        public void onSuccessfulResponse(String originalImageUri, TakeOffTimeLineImagesVo takeOffTimeLineImagesVo) {
                            onProEditImageUploadedSuccessfully(originalImageUri, takeOffTimeLineImagesVo);
                        }

                        @Override
                        public void onErrorResponse(String images, ErrorVo errorVo) {
                            callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
                        }
                    });
        }
    }

    public final void onProEditImageUploadedSuccessfully(String originalImageUri, TakeOffTimeLineImagesVo takeOffTimeLineImagesVo) {
        for (PostImage image : proEditCommonImagesToUpload) {
            if (image.getOriginalImageUri().equals(originalImageUri)) {
                image.setUploadedImage(takeOffTimeLineImagesVo);
                uploadedImagesCount++;
                Timber.d("Images uploaded successfully: %s", String.valueOf(uploadedImagesCount));
                // Progress is 50 divided by the images still pending; with 3 images it reports 16,
                // 25 and 50.
                int progress = 50 / (proEditCommonImagesToUpload.size() - (uploadedImagesCount - 1));
                Timber.d("Update post progress to %s", String.valueOf(progress));
                callback.onPublishProgress(progress);
                if (uploadedImagesCount == proEditCommonImagesToUpload.size()) {
                    Timber.d("Finished uploading images");
                    // The last image triggers merging into every pro edit post, the Instagram
                    // checks and then the request.
                    uploadProEditPosts();
                }
                break;
            }
        }
    }

    /**
     * Uploads videos
     */
    public final void uploadVideos() {
        // Each video runs its own validation task with this instance as the listener, using the
        // first post's auth uids.
        videosUploaded = 0;
        for (PostVideo postVideo : proEditCommonVideosToUpload) {
            ProEditValidateVideoTask validateVideoTask = new ProEditValidateVideoTask(postVideo, proEditPlatforms.get(0).getPosts().get(0).getAuthUids(), this);
            validateVideoTask.execute();
        }
    }

    /**
     * Stores the signed video and thumbnail URLs on the common video and adds a VideoVo to every
     * post whose local videos share its original URI, ignoring case.
     */
    @Override
    public void onSuccessfulResponse(TakeoffValidateVideoVo takeoffValidateVideoVo, PostVideo proEditCommonVideo) {
        proEditCommonVideo.setCompressedVideoUri(takeoffValidateVideoVo.getSignedUrlVideo());
        proEditCommonVideo.setThumbnailSmall(takeoffValidateVideoVo.getSignedUrlThumbnail());
        videosUploaded++;

        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            for (PublishPost post : proEditPlatform.getPosts()) {
                if (post.getLocalVideos() != null && post.getLocalVideos().size() > 0) {
                    for (PostVideo localVideo : post.getLocalVideos()) {
                        if (proEditCommonVideo.getOriginalVideoUri().equalsIgnoreCase(localVideo.getOriginalVideoUri())) {
                            if (post.getVideos() == null) {
                                post.setVideos(new ArrayList<>());
                            }
                            post.getVideos().add(new VideoVo(proEditCommonVideo, takeoffValidateVideoVo));
                        }
                    }
                }
            }
        }
        // After the last video, all posts' local videos are replaced with empty lists and the
        // callback receives the platforms with their videos attached.
        if (videosUploaded == proEditCommonVideosToUpload.size()) {
            for (ProEditPlatform proEditPlatform : proEditPlatforms) {
                for (PublishPost post : proEditPlatform.getPosts()) {
                    post.setLocalVideos(new ArrayList<PostVideo>());
                }
            }
            callback.onVideoUploadSuccess(proEditPlatforms, proEditCommonVideosToUpload);
        }
    }

    /**
     * Each failing video reports its own failure through the callback.
     */
    @Override
    public void onErrorResponse(ErrorVo errorVo, PostVideo videosCommon) {
        Log.d(TAG, "failed to upload video");
        callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
    }

    /**
     * Runs after all tailored images have uploaded, since mapping looks up the uploaded results by
     * URI.
     */
    public final void uploadTailoredPost() {
        mapTailoredPostToPost();
        uploadPost();
    }

    /**
     * Merges the uploaded images into the post and, when the Instagram posting option is
     * CHECK_MEDIA_FOR_POSTING, checks the media before sending.
     */
    public final void uploadPublishPost() {
        addUploadedImagesToPost();
        if (post.getInstagramPostingItem() != null && post.getInstagramPostingItem().getInstagramPostingOption() == PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING) {
            if (post.getVideos()!=null) {
                // The condition reduces to a non-empty video list; images must be non-null here,
                // since their list is read directly.
                if ((!post.getVideos().isEmpty() && !post.getImages().isEmpty()) || (!post.getVideos().isEmpty())) {
                    StringBuilder errorMessage = new StringBuilder();
                    boolean isInvalidImagePresent = false;
                    errorMessage.append("Oops! Some of the posts were not scheduled for direct posting for the following reasons - \n");
                    if (!post.getImages().isEmpty()) {
                        for (int idx = 0; idx < post.getImages().size(); idx++) {
                            if (post.getImages().get(idx).getImageMeta()!=null && !post.getImages().get(idx).getImageMeta().isValidInstagramImage()) {
                                isInvalidImagePresent = true;
                                if (!post.getImages().get(idx).getImageMeta().getDisplayMessage().isEmpty()) {
                                    errorMessage.append("Invalid Image " + (idx + 1) + ": " + post.getImages().get(idx).getImageMeta().getDisplayMessage() + ".\n");
                                } else {
                                    errorMessage.append("Invalid Image " + (idx + 1) + ": " + "Invalid aspect ratio.(Valid aspect ratio must be within a 4:5 to 1.91:1 range)\n");
                                }
                            }
                        }
                    }
                    if (!post.getVideos().isEmpty()) {
                        for (int idx = 0; idx < post.getVideos().size(); idx++)
                            if (post.getVideos().get(idx).getInstagramVideoMeta() != null)
                                ;
                    }
                    errorMessage.append("Should we send you a reminder to post these manually?");
                    ErrorVo errorVo = new ErrorVo();
                    errorVo.setTitle("Invalid media");
                    errorVo.setMessage(errorMessage.toString());
                    errorVo.setIsErrorHandled(true);

                    // The built message is sent only when an invalid image was found, with error
                    // code 923; otherwise the post is sent.
                    if (isInvalidImagePresent) {
                        errorVo.setBuffrErrorCode(923);
                        callback.onPublishFailure(post, PublishError.POST_PUBLISH_FAILED, errorVo);
                        return;
                    }
                }
            } else if (!post.getImages().isEmpty()) {
                for (TakeOffTimeLineImagesVo image : post.getImages()) {
                    if (image.getImageMeta() != null && image.getImageMeta().isMustSendAsReminder()) {
                        ErrorVo errorVo = new ErrorVo();
                        errorVo.setTitle(image.getImageMeta().getDisplayTitle());
                        errorVo.setMessage(image.getImageMeta().getDisplayMessage());
                        errorVo.setIsErrorHandled(true);
                        errorVo.setBuffrErrorCode(925);
                        callback.onPublishFailure(post, PublishError.POST_PUBLISH_FAILED, errorVo);
                        return;
                    }else if(image.getImageMeta() != null && !image.getImageMeta().isValidInstagramImage()) {
                        ErrorVo errorVo = new ErrorVo();
                        errorVo.setIsErrorHandled(true);
                        errorVo.setBuffrErrorCode(923);
                        callback.onPublishFailure(post, PublishError.POST_PUBLISH_FAILED, errorVo);
                        return;
                    }
                }
            }
        }
        // Also reached when the video list is non-null but empty, since neither check branch runs
        // then.
        uploadPost();
    }

    /**
     * Kept as the single step after pro edit images finish.
     */
    public final void uploadProEditPosts() {
        addUploadedImagesToProEditPosts();
    }

    /**
     * Moves each uploaded result from imagesToBeUploaded onto the end of the post's existing
     * images, in list order, leaving imagesToBeUploaded empty.
     */
    public final void addUploadedImagesToPost() {
        Timber.d("addUploadedImagesToPost");
        List<TakeOffTimeLineImagesVo> uploadedImages = post.getImages();
        if (uploadedImages == null) {
            uploadedImages = new ArrayList<>();
        }
        while (!imagesToBeUploaded.isEmpty()) {
            PostImage postImage = imagesToBeUploaded.get(0);
            uploadedImages.add(postImage.getUploadedImage());
            imagesToBeUploaded.remove(postImage);
        }
        post.setImages(uploadedImages);
        // When one thread entry remains, it receives the same image list.
        if (post.getPostThreads() != null && post.getPostThreads().size() == 1) {
            post.getPostThreads().get(0).setImages(uploadedImages);
        }
    }

    /**
     * For each post, appends the uploaded result of every common image that matches one of its
     * local images by original URI, ignoring case, then clears the local images; precondition:
     * each post's local image list is non-null.
     */
    public final void addUploadedImagesToProEditPosts() {
        for (ProEditPlatform proEditPlatform : proEditPlatforms) {
            for (PublishPost post : proEditPlatform.getPosts()) {
                List<TakeOffTimeLineImagesVo> uploadedImages = post.getImages();
                if (uploadedImages == null) {
                    uploadedImages = new ArrayList<>();
                }
                for (PostImage commonImage : proEditCommonImagesToUpload) {
                    for (PostImage localImage : post.getLocalImages()) {
                        if (localImage.getOriginalImageUri().equalsIgnoreCase(commonImage.getOriginalImageUri())) {
                            uploadedImages.add(commonImage.getUploadedImage());
                        }
                    }
                }
                post.setImages(uploadedImages);
                post.setLocalImages(null);
            }
        }
        boolean isAllInstagram = false;
        // Below API 24 a loop checks that every platform is INSTAGRAM; from 24 on the same check
        // uses a stream.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            for (ProEditPlatform proEditPlatform : proEditPlatforms) {
                 if (proEditPlatform.getPlatform() == Platform.INSTAGRAM) isAllInstagram = true;
                 else {
                     isAllInstagram = false;
                     break;
                 }
            }
        }
        else isAllInstagram = proEditPlatforms.stream().allMatch(s -> s.getPlatform() == Platform.INSTAGRAM);

        if(isAllInstagram){
            // Only when all platforms are Instagram, every post of the first platform gets a
            // default posting item if it has none.
            for(PublishPost publishPost : proEditPlatforms.get(0).getPosts()){
                if(publishPost.getInstagramPostingItem() == null){
                    PublishPost.InstagramPostingItem instagramPostingItem = new PublishPost.InstagramPostingItem();
                    publishPost.setInstagramPostingItem(instagramPostingItem);
                }
            }
        }

        boolean isNotValidMedia = false;
        ErrorVo errorVo = new ErrorVo();
        // The ErrorVo is shared, so the message and title end up as those set for the last post
        // checked.
        if(isAllInstagram) {
            for (ProEditPlatform proEditPlatform : proEditPlatforms) {
                for (PublishPost publishPost : proEditPlatform.getPosts()) {
                    if (publishPost.getInstagramPostingItem() != null && publishPost.getInstagramPostingItem().getInstagramPostingOption() == PublishPost.InstagramPostingOption.CHECK_MEDIA_FOR_POSTING) {
                        errorVo.setTitle("Invalid media captured");
                        errorVo.setIsErrorHandled(true);
                        StringBuilder errorMessage = new StringBuilder();
                        if ((publishPost.getVideos() != null) && ((!publishPost.getImages().isEmpty() && !publishPost.getVideos().isEmpty()) || ((!publishPost.getVideos().isEmpty())))) {
                            for (VideoVo video : publishPost.getVideos())
                                if (video.getInstagramVideoMeta() != null)
                                    ;
                        }
                        if (!publishPost.getImages().isEmpty()) {
                                for (TakeOffTimeLineImagesVo image : publishPost.getImages()) {
                                    // Each invalid image adds a line to the message and marks the
                                    // media as invalid, with error code 923.
                                    if (image.getImageMeta() != null && !image.getImageMeta().isValidInstagramImage()) {
                                        if (!image.getImageMeta().getDisplayMessage().isEmpty()) {
                                            errorMessage.append("Image: " + image.getImageMeta().getDisplayMessage() + ".\n");
                                        } else {
                                            errorMessage.append("Image: " + "Invalid aspect ratio.\n");
                                        }
                                        errorVo.setBuffrErrorCode(923);
                                        isNotValidMedia = true;
                                    }
                                }
                            }
                        errorMessage.append("Do you want to make us send a reminder for this post?\n");
                        errorVo.setMessage(errorMessage.toString());
                    }
                }
            }

        }
        // Invalid media stops the request: the callback first gets the platforms, then a
        // POST_PUBLISH_FAILED failure carrying the built ErrorVo.
        if (!isNotValidMedia) prepareForProEditCall();
        else{
            callback.onInvalidMediaFound(proEditPlatforms);
            callback.onPublishFailure(post, PublishError.POST_PUBLISH_FAILED, errorVo);
        }
    }

    /**
     * Copies the tailored post's source, time option and subscription context onto the post, then
     * builds one PlatformOption per selected platform with its text and images.
     */
    public final PublishPost mapTailoredPostToPost() {
        Timber.d("mapTailoredPostToPost");
        post.setSource(tailoredPost.getSourceEnum(), tailoredPost.getSource());
        post.setComposeType(PublishPost.ComposeType.NEW);
        post.setPostTimeOption(tailoredPost.getPostTimeOption());
        post.setSubscriptionContext(tailoredPost.getSubscriptionContext());
        // The post's shared link is taken from the FACEBOOK content.
        Link link = tailoredPost.getContentForPlatform(Platform.FACEBOOK).getLink();
        post.setLink(link);
        for (Platform platform : PublishPostUtil.getSelectedPlatforms(post.getAuthUids())) {
            TailoredPost.Content content = tailoredPost.getContentForPlatform(platform);
            PublishPost.PlatformOption options = new PublishPost.PlatformOption();
            if (content.getFinalText() != null) {
                options.setText(content.getFinalText());
            }

            if (content.hasLocalImages()) {
                List<TakeOffTimeLineImagesVo> uploadedImages = new ArrayList<>();
                for (PostImage image : content.getLocalImages()) {
                    // Images with no uploaded result are skipped: the lookup signals a miss with
                    // NullPointerException, which is only logged.
                    try {
                        uploadedImages.add(getUploadedImageForUri(image.getOriginalImageUri()));
                    } catch (NullPointerException e) {
                        Timber.i(e.getMessage());
                    }
                }
                options.setImages(uploadedImages);
            } else {
                // Content without local images reuses its images as they are.
                options.setImages(content.getImages());
            }

            // Only the listed platforms get options attached; for any other selected platform the
            // built option is dropped.
            switch (platform) {
                case TWITTER:
                    PublishPostUtil.addTwitterOptionsToPost(post, options);
                    break;
                case FACEBOOK:
                    // A CARD post carries its link URL in the Facebook option.
                    if (content.getPostType().equals(TailoredPost.Content.PostType.CARD)) {
                        options.setLink(content.getLink().getUrl());
                    }
                    PublishPostUtil.addFacebookLinkOptionsToPublishPost(post, content, options);
                    break;
                case PINTEREST:
                    List<PublishPost.PlatformOption.PinterestBoard> boardsData = new ArrayList<>();
                    // Each auth uid in the map becomes one PinterestBoard holding a copy of its
                    // board set.
                    for (String authUid : pinterestBoardsMap.keySet()) {
                        boardsData.add(new PublishPost.PlatformOption.PinterestBoard(authUid, new ArrayList<>(pinterestBoardsMap.get(authUid))));
                    }
                    options.setBoardsData(boardsData);
                    // The Pinterest link is set only when its URL appears among the URLs in the
                    // option text.
                    if (content.getLink() != null && content.getUrlsInText(options.getText()).contains(content.getLink().getUrl())) {
                        options.setLink(content.getLink().getUrl());
                    }
                    PublishPostUtil.addPinterestOptionsToPost(post, options);
                    break;
                case LINKEDIN:
                    PublishPostUtil.addLinkedinOptionsToPost(post, content, options);
                    break;
                case INSTAGRAM:
                    PublishPostUtil.addInstagramOptionsToPost(post, options);
                    break;
                case THREADS:
                    PublishPostUtil.addThreadsOptionsToPost(post, options);
                    break;
            }
        }
        return post;
    }

    /**
     * Looks up the uploaded result by exact original URI in imagesToBeUploaded, so it works only
     * before addUploadedImagesToPost empties that list.
     */
    public final TakeOffTimeLineImagesVo getUploadedImageForUri(String imageUri) throws NullPointerException {
        for (PostImage image : imagesToBeUploaded) {
            if (image.getOriginalImageUri().equals(imageUri)) {
                return image.getUploadedImage();
            }
        }
        throw new NullPointerException("Could not find uploaded image");
    }

    /**
     * Sends the final request: MENTIONS posts go out as replies through MentionsWebService, all
     * others through PublishUploadService, both with the shared listeners.
     */
    public final void uploadPost() {
        Timber.d("uploadPost");
        // An IOException from either service is reported to the callback as a publish failure.
        try {

            if (post.getComposeType() == PublishPost.ComposeType.MENTIONS) {
                //facebook DM replies send text and images in separate calls
                if (post.getConversation() != null && post.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM && post.getText() != null && !post.getText().isEmpty()) {
                    // Second DM pass: the text is blanked so the reply carries only the images
                    // sent in the first pass's place.
                    if (shareFacebookMentionsDMImages) {
                        post.setText("");
                        new MentionsWebService().sendReply(post, postPublishOnSuccessListener, postPublishOnErrorListener);
                    } else {
                        //first reply is sent without images
                        post.setLocalImages(null);
                        post.setImages(null);
                        new MentionsWebService().sendReply(post, postPublishOnSuccessListener, postPublishOnErrorListener);
                    }
                    //images left over are sent in a follow-up reply
                    if (imagesToBeUploaded != null && !imagesToBeUploaded.isEmpty()) {
                        shareFacebookMentionsDMImages = Boolean.TRUE;
                    } else {
                        shareFacebookMentionsDMImages = Boolean.FALSE;
                    }
                } else {
                    new MentionsWebService().sendReply(post, postPublishOnSuccessListener, postPublishOnErrorListener);
                }
            } else {
                PublishUploadService publishUploadService = new PublishUploadService();
                publishUploadService.uploadPost(post, postPublishOnSuccessListener, postPublishOnErrorListener);
            }
            Timber.d("Update progress to " + (imagesUploadProgressPart + videosUploadProgressPart));
            // 80 is reported once the request has been started; the success listener reports 100.
            callback.onPublishProgress(imagesUploadProgressPart + videosUploadProgressPart);
        } catch (IOException ignored) {
            callback.onPublishFailure(post, PublishError.POST_PUBLISH_FAILED, new ErrorVo());
        }
    }

    /**
     * Error text "Upload", ignoring case, means IMAGE_UPLOAD_FAILED; any other text means
     * POST_PUBLISH_FAILED. The ErrorVo and its error text must be non-null.
     */
    public final PublishPostPublisher.PublishError getErrorType(ErrorVo errorVo) {
        if (errorVo.getError().equalsIgnoreCase("Upload")) {
            return PublishError.IMAGE_UPLOAD_FAILED;
        } else if (errorVo.getError().equalsIgnoreCase("Post")) {
            return PublishError.POST_PUBLISH_FAILED;
        }
        return PublishError.POST_PUBLISH_FAILED;
    }

    /**
     * Method to get common images/videos
     * for "Publish Post" for Twitter Thread
     */

    public final List<PostImage> getCommonImagesForTwitterThreadPost(ArrayList<PublishPost.PostThread> postThreads) {
        // Precondition: postThreads is non-null, which publish checks before calling. Duplicates
        // are found by PostImage equality.
        List<PostImage> uniqueImages = new ArrayList<>();
        for (PublishPost.PostThread postThread : postThreads) {
            if (postThread.getLocalImages()!=null && !postThread.getLocalImages().isEmpty()) {
                for (PostImage image : postThread.getLocalImages()) {
                    if (!uniqueImages.contains(image)) {
                        uniqueImages.add(image);
                    }
                }
            }
        }
        return uniqueImages;
    }

    /**
     * A null thread list yields an empty list; later videos are skipped when their original URI
     * matches one already kept, ignoring case.
     */
    public final List<PostVideo> getCommonVideosForTwitterThreadPost(ArrayList<PublishPost.PostThread> postThreads) {
        List<PostVideo> uniqueVideos = new ArrayList<>();
        if(postThreads != null) {
            for (PublishPost.PostThread postThread : postThreads) {
                if (postThread.getLocalVideos() != null && postThread.getLocalVideos().size() > 0) {
                    for (PostVideo localVideo : postThread.getLocalVideos()) {
                        if (uniqueVideos.size() == 0) {
                            uniqueVideos.add(localVideo);
                        } else {
                            boolean isUnique = true;
                            for (PostVideo uniqueVideo : uniqueVideos) {
                                if (uniqueVideo.getOriginalVideoUri().equalsIgnoreCase(localVideo.getOriginalVideoUri())) {
                                    isUnique = false;
                                    break;
                                }
                            }
                            if (isUnique) {
                                uniqueVideos.add(localVideo);
                            }
                        }
                    }
                }
            }
        }
        return uniqueVideos;
    }

    //Upload post videos and documents
    public final void uploadVideosForPost() {
        // Used by the single-entry thread path of publish, which has already moved the entry's
        // media onto the post.
        videosUploaded = 0;
        for (PostVideo postVideo : videosToBeUpload) {
            ProEditValidateVideoTask validateVideoTask = new ProEditValidateVideoTask(postVideo, post.getAuthUids(), new ProEditValidateVideoTask.ProEditValidateVideoResponseListener() {
                @Override
                public void onSuccessfulResponse(TakeoffValidateVideoVo takeoffValidateVideoVo, PostVideo postVideo) {
                    postVideo.setCompressedVideoUri(takeoffValidateVideoVo.getSignedUrlVideo());
                    postVideo.setThumbnailSmall(takeoffValidateVideoVo.getSignedUrlThumbnail());
                    videosUploaded++;
                    //final video vo from post video
                    if (post.getLocalVideos() != null && post.getLocalVideos().size() > 0) {
                        if (post.getVideos() == null) {
                            post.setVideos(new ArrayList<>());
                        }
                        VideoVo videoVo = new VideoVo(postVideo, takeoffValidateVideoVo);
                        // checkVideoExists keeps a second result with the same original URL from
                        // being added to the post twice.
                        if (!checkVideoExists(post.getVideos(), videoVo))
                            post.getVideos().add(new VideoVo(postVideo, takeoffValidateVideoVo));
                    }
                    //final video vo from post threads video
                    for (PublishPost.PostThread postThread : post.getPostThreads()) {
                        if (postThread.getLocalVideos() != null && postThread.getLocalVideos().size() > 0) {
                            if (postThread.getVideos() == null) {
                                postThread.setVideos(new ArrayList<>());
                            }
                            VideoVo videoVo = new VideoVo(postVideo, takeoffValidateVideoVo);
                            if (!checkVideoExists(postThread.getVideos(), videoVo))
                                postThread.getVideos().add(videoVo);
                        }
                    }
                    // Progress uses the 30-point thread video share; with 2 videos it reports 15
                    // and then 30.
                    int progress = twitterThreadVideoUploadProgressPart / (videosToBeUpload.size() - (videosUploaded - 1));
                    callback.onPublishProgress(progress);
                    // After the last video, local videos are cleared on the post and its threads
                    // and the callback receives the uploaded list.
                    if (videosUploaded == videosToBeUpload.size()) {
                        post.setLocalVideos(null);
                        for (PublishPost.PostThread postThread : post.getPostThreads()) {
                            postThread.setLocalVideos(null);
                        }
                        callback.onVideoUploadSuccessForTwitterThreadPost(post, videosToBeUpload);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVo errorVo, PostVideo proEditCommonVideo) {
                    Log.d(TAG, "failed to upload video for Twitter thread post");
                    // The post is marked unpublished before the failure is reported.
                    post.setPublished(false);
                    callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
                }
            });
            validateVideoTask.execute();
        }
    }

    public final void uploadDocumentForPost() {
        documentsUploaded = 0;
        // Each document runs its own validation task; results may return in any order.
        for (PostDocumentMeta documentMeta : documentToBeUpload) {
            ValidateDocumentTask validateDocumentTask = new ValidateDocumentTask(documentMeta, post.getAuthUids(), new ValidateDocumentTask.ValidateDocumentResponseListener() {
                @Override
                public void onSuccessfulResponse(TakeoffValidateDocumentVo takeoffValidateDocumentVo, PostDocumentMeta postDocumentMeta) {
                    documentsUploaded++;
                    // The signed document and thumbnail URLs are copied onto every post document
                    // whose local URI matches, ignoring case.
                    for (PostDocumentMeta documentMetaVo : post.getDocumentMeta()) {
                        if (postDocumentMeta.getLocalUri().equalsIgnoreCase(documentMetaVo.getLocalUri())) {
                            documentMetaVo.setCompressedDocumentUri(takeoffValidateDocumentVo.getSignedUrlDocument());
                            documentMetaVo.setCompressedThumbnailUri(takeoffValidateDocumentVo.getSignedUrlThumbnail());
                        }
                    }
                    // Progress is 40 divided by the documents still pending; with 2 documents it
                    // reports 20 and then 40.
                    int progress = documentUploadProgressPart / (documentToBeUpload.size() - (documentsUploaded - 1));
                    callback.onPublishProgress(progress);
                    if (documentsUploaded == documentToBeUpload.size()) {
                        callback.onDocumentUploadSuccess(post, documentToBeUpload);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVo errorVo, PostDocumentMeta postDocumentMeta) {
                    Log.d(TAG, "failed to upload document for post");
                    post.setPublished(false);
                    // On failure the post's document list is replaced by just the failed document
                    // before it is reported.
                    List<PostDocumentMeta> documentMeta = new ArrayList<>();
                    documentMeta.add(postDocumentMeta);
                    post.setDocumentMeta(documentMeta);
                    callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
                }
            });
            validateDocumentTask.execute();
        }
    }

    /**
     * Uploads videos
     */
    public final void uploadVideosForTwitterThreadPost() {
        // Shared videos for a multi-entry thread; videosUploaded counts results across them.
        videosUploaded = 0;
        for (PostVideo postVideo : commonVideosToUploadForTwitterThreadPost) {
            ProEditValidateVideoTask validateVideoTask = new ProEditValidateVideoTask(postVideo, post.getAuthUids(), new ProEditValidateVideoTask.ProEditValidateVideoResponseListener() {
                @Override
                public void onSuccessfulResponse(TakeoffValidateVideoVo takeoffValidateVideoVo, PostVideo proEditCommonVideo) {
                    proEditCommonVideo.setCompressedVideoUri(takeoffValidateVideoVo.getSignedUrlVideo());
                    proEditCommonVideo.setThumbnailSmall(takeoffValidateVideoVo.getSignedUrlThumbnail());
                    videosUploaded++;
                    //final video vo from post video
                    if (post.getLocalVideos() != null && post.getLocalVideos().size() > 0) {
                        // Only the first local video of the post and of each entry is compared,
                        // and a match replaces that owner's videos with this single uploaded video
                        // and clears its local videos.
                        if (proEditCommonVideo.getOriginalVideoUri().equalsIgnoreCase(post.getLocalVideos().get(0).getOriginalVideoUri())) {
                            List<VideoVo> videos = new ArrayList<>();
                            videos.add(new VideoVo(proEditCommonVideo, takeoffValidateVideoVo));
                            post.setVideos(videos);
                            post.setLocalVideos(null);
                        }
                    }
                    //final video vo from post threads video
                    for (PublishPost.PostThread postThread : post.getPostThreads()) {
                        if (postThread.getLocalVideos() != null && postThread.getLocalVideos().size() > 0) {
                            if (proEditCommonVideo.getOriginalVideoUri().equalsIgnoreCase(postThread.getLocalVideos().get(0).getOriginalVideoUri())) {
                                List<VideoVo> videos = new ArrayList<>();
                                videos.add(new VideoVo(proEditCommonVideo, takeoffValidateVideoVo));
                                postThread.setVideos(videos);
                                postThread.setLocalVideos(null);
                            }
                        }
                    }
                    // With 3 videos the progress reports 10, 15 and 30.
                    int progress = twitterThreadVideoUploadProgressPart / (commonVideosToUploadForTwitterThreadPost.size() - (videosUploaded - 1));
                    callback.onPublishProgress(progress);
                    if (videosUploaded == commonVideosToUploadForTwitterThreadPost.size()) {
                        // Completion goes to the callback; this path does not start the image
                        // upload or the thread request.
                        callback.onVideoUploadSuccessForTwitterThreadPost(post, commonVideosToUploadForTwitterThreadPost);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVo errorVo, PostVideo proEditCommonVideo) {
                    Log.d(TAG, "failed to upload video for Twitter thread post");
                    post.setPublished(false);
                    callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
                }
            });
            validateVideoTask.execute();
        }
    }

    /**
     * Upload images for post with Twitter thread
     */

    public final void uploadImagesForTwitterThreadPost() {
        // Uploads each unique thread image with the post's auth uids and the story flag off.
        for (PostImage image : commonImagesToUploadForTwitterThreadPost) {
            PublishUploadService publishUploadService = new PublishUploadService();
            publishUploadService.uploadImage(Uri.parse(image.getCompressedImageUri()),
                    image.getOriginalImageUri(),
                    image.getMimeType(),
                    post.getAuthUids(), false,
                    new PublishUploadService.UploadImageResponseListener() {
                        @Override
                        public void onSuccessfulResponse(String originalImageUri, TakeOffTimeLineImagesVo takeOffTimeLineImagesVo) {
                            onTwitterThreadImageUploadedSuccessfully(originalImageUri, takeOffTimeLineImagesVo);
                        }

                        @Override
                        public void onErrorResponse(String images, ErrorVo errorVo) {
                            callback.onPublishFailure(post, getErrorType(errorVo), errorVo);
                        }
                    });
        }
    }

    public final void onTwitterThreadImageUploadedSuccessfully(String originalImageUri, TakeOffTimeLineImagesVo takeOffTimeLineImagesVo) {
        for (PostImage image : commonImagesToUploadForTwitterThreadPost) {
            if (image.getOriginalImageUri().equals(originalImageUri)) {
                image.setUploadedImage(takeOffTimeLineImagesVo);
                uploadedImagesCount++;
                Timber.d("Images uploaded successfully: %s", String.valueOf(uploadedImagesCount));
                // Progress shares the 60 points of video and image parts; with 2 images it reports
                // 30 and then 60.
                int progress = (twitterThreadVideoUploadProgressPart+twitterThreadImageUploadProgressPart) / (commonImagesToUploadForTwitterThreadPost.size() - (uploadedImagesCount - 1));
                Timber.d("Update post progress to %s", String.valueOf(progress));
                callback.onPublishProgress(progress);
                if (uploadedImagesCount == commonImagesToUploadForTwitterThreadPost.size()) {
                    Timber.d("Finished uploading images");
                    // Images are attached to their entries before the first entry is merged into
                    // the post.
                    addUploadedImagesInPostThreads();
                    prepareTwitterThreadAPICall();
                }
                break;
            }
        }
    }

    /**
     * For each entry, appends the uploaded result of every shared image matching one of its local
     * images, then clears the local images so they are not uploaded again.
     */
    public final void addUploadedImagesInPostThreads() {
        for (PublishPost.PostThread postThread : post.getPostThreads()) {
            List<TakeOffTimeLineImagesVo> uploadedImages = postThread.getImages();
            if (uploadedImages == null) {
                uploadedImages = new ArrayList<>();
            }
            for (PostImage commonImage : commonImagesToUploadForTwitterThreadPost) {
                // A thread with no local image list gets nothing added. Uploaded images are
                // appended to the thread's existing images by original URI.
                for (PostImage localImage : postThread.getLocalImages() == null ? new ArrayList<PostImage>() : postThread.getLocalImages()) {
                    if (localImage.getOriginalImageUri().equalsIgnoreCase(commonImage.getOriginalImageUri())) {
                        uploadedImages.add(commonImage.getUploadedImage());
                    }
                }
            }
            postThread.setImages(uploadedImages);
            postThread.setLocalImages(null);
        }
    }

    /**
     * Moves the first thread entry into the post, attaches the remaining threads as Twitter options and uploads.
     */
    public final void prepareTwitterThreadAPICall() {
        // With no entries the post is sent as it is.
        if (post.getPostThreads() != null && !post.getPostThreads().isEmpty()) {
            post.setText(post.getPostThreads().get(0).getText());
            post.setImages(post.getPostThreads().get(0).getImages());
            post.setVideos(post.getPostThreads().get(0).getVideos());
            post.getPostThreads().remove(0);
            PublishPost.PlatformOption option = new PublishPost.PlatformOption();
            // The option holds the post's own thread list after the first entry was removed from
            // it.
            option.setThreads(post.getPostThreads());
            PublishPostUtil.addTwitterOptionsToPost(post, option);
        }
        uploadPost();
    }

    /**
     * Returns true when any video in the list has the same original URL as the given one, ignoring
     * case; an empty list returns false.
     */
    public final boolean checkVideoExists(List<VideoVo> videos, VideoVo video) {
        List<VideoVo> existingVideo = new ArrayList<>();
        for (VideoVo existingVideo1 : videos) {
            if (existingVideo1.getOriginalUrl().equalsIgnoreCase(video.getOriginalUrl())) {
                existingVideo.add(existingVideo1);
                break;
            }
        }
        return !existingVideo.isEmpty();
    }
}
