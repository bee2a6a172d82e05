/*
 * Checks a post against per-platform validation schemas and emits, as an RxJava Observable, the
 * rules the post fails. For each selected platform, it finds the schema, picks a post type (story,
 * reel, document or regular) and walks that type's predicates, each a list of rule ids. If any
 * predicate's rules all pass for the requested component, the platform emits nothing. Otherwise it
 * emits the failing rules of the last predicate, which serves as the fallback. Predicate checks
 * block the subscribing thread, and the validators here subscribe on background schedulers.
 */
package com.synora.android.shared.publish.review.validator;

import android.net.Uri;

import com.synora.android.shared.publish.core.exceptions.NoValidationForPlatformException;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Post;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.model.PublishPost.PostThread;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.model.ValidationSchema.PostType;
import com.synora.android.shared.publish.review.model.ValidationSchema.Predicate;
import com.synora.android.shared.publish.review.model.ValidationSchema.Rule;
import com.synora.android.shared.vo.auth.Platform;

import io.reactivex.Observable;

import java.util.List;

public class ValidationEngine {
    /**
     * Searched in order by getValidationForPlatform, which returns the first schema for a
     * platform. The same Rule objects are reused by every validation run.
     */
    public final List<ValidationSchema> validationSchemas;

    public ValidationEngine(List<ValidationSchema> validationSchemas) {
        this.validationSchemas = validationSchemas;
    }

    /**
     * Entry point to engine
     * Validate a given post using all validation rules across all platforms
     *
     * @param post - Post to be validated
     * @return - rules that validation post has failed
     */
    public Observable<Rule> validate(Post post, List<String> uids) {
        // The platforms come from the selected account uids. A platform without a schema makes the
        // flatMap lambda throw, which RxJava delivers as onError for the whole stream.
        return Observable.fromIterable(PublishPostUtil.getSelectedPlatforms(uids))
                .flatMap(platform -> validateForPlatform(post, platform));
    }

    /**
     * Validate a given post using all validation rules for a given platform
     *
     * @param post     - Post to be validated
     * @param platform - platform of rules to be validated
     * @return - rules that validation post has failed
     * @throws NoValidationForPlatformException - If we cannot find schema for a given platform. This point to schema configuration error
     */
    public Observable<Rule> validateForPlatform(Post post, Platform platform) throws NoValidationForPlatformException {
        return validateForPlatformAndComponent(post, platform, Rule.Component.ALL);
    }

    /**
     * Validate selected platforms using all validation rules for a given component
     *
     * @param post
     * @param component
     * @param uids
     * @return
     */
    public Observable<Rule> validateForComponent(Post post, Rule.Component component, List<String> uids) {
        return Observable.fromIterable(PublishPostUtil.getSelectedPlatforms(uids))
                .flatMap(platform -> validateForPlatformAndComponent(post, platform, component));
    }

    /**
     * Validate a given post using validation rules across for a given component
     *
     * @param post      - Post to be validated
     * @param platform  - platform of rules to be validated
     * @param component - component of rules to be validated
     * @return - rules that validation post has failed
     * @throws NoValidationForPlatformException - If we cannot find schema for a given platform. This point to schema configuration error
     */
    public Observable<Rule> validate(Post post, Platform platform, Rule.Component component) throws NoValidationForPlatformException {
        // Unlike the uid-based methods, this one throws NoValidationForPlatformException at call
        // time, because the schema lookup runs before any Observable is built.
        return validateForPlatformAndComponent(post, platform, component);
    }

    public final Observable<Rule> validateForPlatformAndComponent(Post post, Platform platform, Rule.Component component) throws NoValidationForPlatformException {
        // The schema lookup, post-type choice and fallback list are computed at call time. Only
        // the predicate checks wait for subscription.
        ValidationSchema validationSchema = getValidationForPlatform(platform);
        PostType postType;

        if (post instanceof PublishPost) {
            PublishPost publishPost = ((PublishPost) post);
            // Order decides the type: a story wins over a reel, and a reel over a document. A post
            // with non-empty document metadata or a non-empty document list is a document post.
            // Anything else, including any Post that is not a PublishPost, is regular.
            if (publishPost.isStory()) {
                postType = getPostType(validationSchema.getPostType(), PostType.Type.STORY_POST);
            } else if (publishPost.isReel()) {
                postType = getPostType(validationSchema.getPostType(), PostType.Type.REEL_POST);
            } else if (publishPost.getDocumentMeta() != null && !publishPost.getDocumentMeta().isEmpty() || publishPost.getDocuments() != null && !publishPost.getDocuments().isEmpty()) {
                postType = getPostType(validationSchema.getPostType(), PostType.Type.DOCUMENT_POST);
            } else {
                postType = getPostType(validationSchema.getPostType(), PostType.Type.REGULAR_POST);
            }
        } else {
            postType = getPostType(validationSchema.getPostType(), PostType.Type.REGULAR_POST);
        }

        /*
            - We need to give preference to fallback rules
            - if other predicates failed then we should show fallback rules
         */
        final List<Rule> fallbackRules = getPredicateRules(postType, postType.getPredicates().get(postType.getPredicates().size() - 1));
        // any stops at the first satisfied predicate. With predicates A, B and C, if A fails and B
        // passes, nothing is emitted. If all three fail, the rules of C that the post breaks are
        // emitted.
        return Observable.fromIterable(postType.getPredicates())
                .any(predicate -> isPredicateSatisfied(post, getPredicateRules(postType, predicate), component))
                .toObservable()
                .flatMap(predicateSatisfied -> {
                    if (predicateSatisfied) {
                        return Observable.empty();
                    } else {
                        return getFailedRules(post, fallbackRules, component);
                    }
                });
    }

    public final List<Rule> getPredicateRules(PostType postType, Predicate predicate) {
        return postType.getRulesByIds(predicate.getRuleIds());
    }

    /**
     * blockingFirst throws NoSuchElementException when the schema lists no post type of the wanted
     * kind.
     */
    public final PostType getPostType(List<PostType> postTypes, PostType.Type type) {
        return Observable.fromIterable(postTypes)
                .filter(postType -> postType.getType().equals(type))
                .blockingFirst();
    }

    /**
     * Blocks until a failing rule appears or all rules are checked. A predicate with no rules for
     * the requested component has no failures, so it counts as satisfied.
     */
    public final boolean isPredicateSatisfied(Post post, List<Rule> rules, Rule.Component component) {
        return getFailedRules(post, rules, component)
                .isEmpty()
                .blockingGet();
    }

    public final Observable<Rule> getFailedRules(Post post, List<Rule> rules, Rule.Component component) {
        return Observable.fromIterable(rules)
                .filter(rule -> component == Rule.Component.ALL || component == rule.getComponent())
                .filter(rule -> !isRuleSatisfied(post, rule));
    }

    public final boolean isRuleSatisfied(Post post, Rule rule) {
        // With two or more threads, a rule passes only if every thread passes it, and the loop
        // stops at the first failing thread.
        if (post instanceof PublishPost && ((PublishPost) post).getPostThreads() != null && ((PublishPost) post).getPostThreads().size() > 1) {
            // Starts true, so rule types not matched below, such as MEDIA_COUNT or DOCUMENT_COUNT,
            // pass for threaded posts.
            boolean result = true;
            for (final PostThread postThread : ((PublishPost) post).getPostThreads()) {
                if (rule.getType() == Rule.Type.CAPTION_LENGTH || rule.getType() == Rule.Type.NO_CAPTION) {
                    result = isValueWithinLimits(postThread.getText() == null ? 0 : PublishPostUtil.getTweetLengthFromText(postThread.getText()), rule);
                } else if (rule.getType() == Rule.Type.IMAGES_COUNT) {
                    result = isValueWithinLimits(
                            (postThread.getImages() == null ? 0 : postThread.getImages().size()) +
                                    (postThread.getLocalImages() == null ? 0 : postThread.getLocalImages().size()),
                            rule
                    );
                } else if (rule.getType() == Rule.Type.VIDEOS_COUNT) {
                    result = isValueWithinLimits(
                            (postThread.getVideos() == null ? 0 : postThread.getVideos().size()) +
                                    (postThread.getLocalVideos() == null ? 0 : postThread.getLocalVideos().size()),
                            rule
                    );
                } else if (rule.getType() == Rule.Type.IMAGE_SIZE) {
                    // A null or empty local image list passes the size rule.
                    result = postThread.getLocalImages() == null || postThread.getLocalImages().size() == 0 || areImageSizesValid(postThread.getLocalImages(), rule.getLimit());
                } else if (rule.getType() == Rule.Type.HASHTAGS_COUNT) {
                    // The thread's text only decides whether the count is zero. The hashtag and
                    // mention counts themselves come from PublishPostUtil applied to the whole
                    // post.
                    result = isValueWithinLimits(postThread.getText() == null ? 0 : PublishPostUtil.getHashtags(post).size(), rule);
                } else if (rule.getType() == Rule.Type.MENTIIONS_COUNT) {
                    result = isValueWithinLimits(postThread.getText() == null ? 0 : PublishPostUtil.getMentions(post).size(), rule);
                } else if (rule.getType() == Rule.Type.LINK) {
                    if (rule.getLimit().getMin() != 0 && (post.getLink() == null || post.getLink().getUrl() == null || post.getLink().getUrl().isEmpty())) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
                if (!result) {
                    break;
                }
            }
            return result;
        }
        // Remote and local media are added together, with null lists counting as 0. For example, 2
        // uploaded images plus 1 local image give imagesCount 3.
        int imagesCount = (post.getImages() == null ? 0 : post.getImages().size()) + (post.getLocalImages() == null ? 0 : post.getLocalImages().size());
        int videosCount = (post.getVideos() == null ? 0 : post.getVideos().size()) + (post.getLocalVideos() == null ? 0 : post.getLocalVideos().size());
        switch (rule.getType()) {
            case NO_CAPTION:
            case CAPTION_LENGTH:
                // NO_CAPTION and CAPTION_LENGTH share one check driven by the limit. A 0 to 0
                // limit passes only a null or zero-length caption.
                return isValueWithinLimits(post.getText() != null ? PublishPostUtil.getTweetLength(post) : 0, rule);
            case IMAGES_COUNT:
                return isValueWithinLimits(imagesCount, rule);
            case VIDEOS_COUNT:
                return isValueWithinLimits(videosCount, rule);
            case MEDIA_COUNT:
                return isValueWithinLimits(imagesCount + videosCount, rule);
            case DOCUMENT_COUNT:
                // Documents and document metadata entries are summed. For a Post that is not a
                // PublishPost, the rule passes.
                if (post instanceof PublishPost) {
                    return isValueWithinLimits(
                            (((PublishPost) post).getDocuments() == null ? 0 : ((PublishPost) post).getDocuments().size()) + (((PublishPost) post).getDocumentMeta() != null ? ((PublishPost) post).getDocumentMeta().size() : 0),
                            rule);
                } else return true;

            case IMAGE_SIZE:
                return post.getLocalImages() == null || post.getLocalImages().size() == 0 || areImageSizesValid(post.getLocalImages(), rule.getLimit());
            case HASHTAGS_COUNT:
                return isValueWithinLimits(post.getText() != null ? PublishPostUtil.getHashtags(post).size() : 0, rule);
            case MENTIIONS_COUNT:
                return isValueWithinLimits(post.getText() != null ? PublishPostUtil.getMentions(post).size() : 0, rule);
            // A link is required only when the rule's minimum is non-zero. Then a missing link, a
            // null URL or an empty URL fails, and the maximum is never read.
            case LINK:
                if (rule.getLimit().getMin() != 0 && (post.getLink() == null || post.getLink().getUrl() == null || post.getLink().getUrl().isEmpty())) {
                    return false;
                }
                return true;
        }
        // Any rule type not listed in the switch fails.
        return false;
    }

    /**
     * Both ends are inclusive: with a limit of 1 to 280, values 1 and 280 pass, while 0 and 281
     * fail. When the error has both a min and a max message, the matching one is written into the
     * error before returning false. That write changes the Rule held in the schema, so the message
     * persists for later reads.
     */
    public final boolean isValueWithinLimits(int value, Rule rule) {
        if (rule.getValidationError().getMinLimitMessage() != null && rule.getValidationError().getMaxLimitMessage() != null) {
            if (value < rule.getLimit().getMin()) {
                rule.getValidationError().setMessage(rule.getValidationError().getMinLimitMessage());
                return false;
            } else if (value > rule.getLimit().getMax()) {
                rule.getValidationError().setMessage(rule.getValidationError().getMaxLimitMessage());
                return false;
            }
        }

        return (value >= rule.getLimit().getMin() && value <= rule.getLimit().getMax());
    }

    // If any one image size is invalid, we treat whole image set as invalid
    public final boolean areImageSizesValid(List<PostImage> localImages, ValidationSchema.Limit limit) {
        // invalidimages holds the number of images that pass isImageSizeValid. The set passes only
        // if that equals the list size, so an empty list gives 0 == 0 and passes.
        long invalidimages = Observable
                .fromIterable(localImages)
                .filter(postImage -> isImageSizeValid(Uri.parse(postImage.getCompressedImageUri()), limit))
                .count()
                .blockingGet();
        return invalidimages == localImages.size();
    }

    public final boolean isImageSizeValid(Uri fileUri, ValidationSchema.Limit limit) {
        // Both bounds are exclusive here, unlike in isValueWithinLimits, so a size equal to the
        // minimum or the maximum fails.
        int fileSize = MediaHandler.getFileSize(fileUri);
        return (fileSize > limit.getMin() && fileSize < limit.getMax());
    }

    /**
     * Linear scan that returns the first schema whose platform equals the argument. The exception
     * message names the missing platform.
     */
    public final ValidationSchema getValidationForPlatform(Platform platform) throws NoValidationForPlatformException {
        for (ValidationSchema schema : validationSchemas) {
            if (schema.getPlatform().equals(platform)) {
                return schema;
            }
        }
        throw new NoValidationForPlatformException(String.format("Could not find validation schema for platform %s", platform.name()));
    }
}
