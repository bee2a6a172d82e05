/*
 * Loads the "review" validation schemas from the post_validation.json asset and runs a
 * ValidationEngine over a post. The failed rules are reported as a flat list through a Callback.
 * Work runs on RxJava's single shared scheduler thread, and results arrive on the Android main
 * thread, where an empty list means success. A post with several threads is checked thread by
 * thread and answered once all threads have reported. For an unthreaded whole-post check, a
 * Facebook link-caption rule may be appended to the failures after the engine finishes.
 */
package com.synora.android.shared.publish.review.validator;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.core.exceptions.NoValidationForPlatformException;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.model.PublishPost.PostThread;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.model.ValidationSchema.Limit;
import com.synora.android.shared.publish.review.model.ValidationSchema.Rule;
import com.synora.android.shared.publish.review.model.ValidationSchema.ValidationError;
import com.synora.android.shared.vo.auth.Platform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ReviewValidator {
    public ValidationEngine validationEngine;
    public Callback callback;

    public ReviewValidator(Callback callback) {
        this.callback = callback;
        validationEngine = new ValidationEngine(getValidationsForReview());
    }

    /**
     * Reads the asset into a buffer sized by available(), takes the "review" array from the parsed
     * object and converts it with Gson. Any JSONException or IOException is logged and the initial
     * empty list is returned. With that list, the engine finds no schema for any platform.
     */
    public final List<ValidationSchema> getValidationsForReview() {
        List<ValidationSchema> validationSchemaForReview = new ArrayList<>();
        try {
            InputStream inputStream = Synora.getInstance().getAssets().open("post_validation.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("review");
            Type listType = new TypeToken<List<ValidationSchema>>() {
            }.getType();
            validationSchemaForReview = Synora.getInstance().getGsonInstance().fromJson(array.toString(), listType);
        } catch (JSONException | IOException e) {
            Timber.e(e, "Could not read post_validation.json from assets");
        }

        return validationSchemaForReview;
    }

    /**
     * This method validates the post for a platform and component
     *
     * @param publishPost
     * @param platform
     * @param component
     */
    public void validateForPlatformAndComponent(PublishPost publishPost, Platform platform, Rule.Component component) {
        Timber.d("Validating post - platform: %s, component: %s", platform.toString(), component.toString());
        try {
            // This engine overload looks up the platform schema before any Observable exists, so
            // NoValidationForPlatformException is thrown here rather than delivered to onError.
            // The catch below handles it, again with only a log line.
            validationEngine.validate(publishPost, platform, component)
                    .toList()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<Rule>>() {
                        @Override
                        public void onSuccess(List<Rule> errors) {
                            // toList emits an empty list when no rule failed, which is treated as
                            // success for the requested component.
                            if (errors.isEmpty()) {
                                callback.onSuccess(component);
                            } else {
                                callback.onFailure(component, errors);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.i(e);
                        }
                    });
        } catch (NoValidationForPlatformException ne) {
            Timber.i(ne);
        }
    }

    /**
     * This method validates the post for all the components across all platforms
     *
     * @param post
     */
    public void validate(PublishPost post) {
        Timber.d("Validating post - All platforms and all components");
        // Two or more threads are validated separately. Otherwise the whole post goes through a
        // single check.
        if (post.getPostThreads() != null && post.getPostThreads().size() > 1) {
            // failedRulesForThreadPost keeps every failure from every thread, duplicates included.
            // For example, a caption rule failed by two threads appears twice.
            final List<Rule> failedRulesForThreadPost = new ArrayList<>();
            final List<PostThread> postThreadsTested = new ArrayList<>();
            for (final PostThread postThread : post.getPostThreads()) {
                // Each thread becomes a separate POST_NOW post holding just that thread's text,
                // images and videos. It is checked against the parent post's account uids.
                final PublishPost publishPostForPostThread = new PublishPost(PublishPostUtil.initializePostTimeOptionForPublish(PostTimeOption.Option.Type.POST_NOW, null));
                publishPostForPostThread.setText(postThread.getText());
                publishPostForPostThread.setImages(postThread.getImages());
                publishPostForPostThread.setLocalImages(postThread.getLocalImages());
                publishPostForPostThread.setVideos(postThread.getVideos());
                publishPostForPostThread.setLocalVideos(postThread.getLocalVideos());
                validationEngine.validate(publishPostForPostThread, post.getAuthUids())
                        .toList()
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Rule>>() {

                            @Override
                            public void onSuccess(List<Rule> errors) {
                                if (!errors.isEmpty()) {
                                    failedRulesForThreadPost.addAll(errors);
                                }
                                postThreadsTested.add(postThread);
                                // The callback fires only when the last thread reports. If any
                                // thread ends in onError, the count stays short and no callback is
                                // made.
                                if (postThreadsTested.size() == post.getPostThreads().size()) {
                                    if (failedRulesForThreadPost.isEmpty()) {
                                        callback.onSuccess(Rule.Component.ALL);
                                    } else {
                                        callback.onFailure(Rule.Component.ALL, failedRulesForThreadPost);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e);
                            }
                        });
            }
        } else {
            validationEngine.validate(post, post.getAuthUids())
                    .toList()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<Rule>>() {
                        @Override
                        public void onSuccess(List<Rule> errors) {
                            // The Facebook rule is added only on this unthreaded path. Because it
                            // is appended before the empty check, a result with no engine failures
                            // still ends in onFailure.
                            if (shouldAddFacebookCondition(post)) errors.add(getFacebookCaptionRule());
                            if (errors.isEmpty()) {
                                callback.onSuccess(Rule.Component.ALL);
                            } else {
                                callback.onFailure(Rule.Component.ALL, errors);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e);
                        }
                    });
        }
    }

    /**
     * True only when Facebook is among the platforms selected by the post's uids, the post has a
     * link object, its compose type is neither DRAFT nor EDIT, and its source is not PUBLISH. Only
     * the link object is checked for null, so a link with an empty URL still counts.
     */
    public final boolean shouldAddFacebookCondition(PublishPost post) {
        boolean facebookSelected = PublishPostUtil.getSelectedPlatforms(post.getAuthUids()).contains(Platform.FACEBOOK);
        boolean hasLink = post.getLink() != null;
        boolean isNotDraft = post.getComposeType() != PublishPost.ComposeType.DRAFT;
        boolean isNotEdit = post.getComposeType() != PublishPost.ComposeType.EDIT;
        boolean isNotRepubish = post.getSourceEnum() != PublishPost.Source.PUBLISH;
        return facebookSelected && hasLink && isNotDraft && isNotEdit && isNotRepubish;
    }

    /**
     * Builds a new Facebook CAPTION_LENGTH rule on the LINK component, with a 0 to 63000 limit and
     * the LINK_EDGE_CASE error code. validate reports it as failed whenever
     * shouldAddFacebookCondition holds, without measuring the caption against that limit.
     */
    public final Rule getFacebookCaptionRule() {
        Limit limit = Limit.newInstance(0, 63000);
        ValidationError error = ValidationError.newInstance(Rule.ErrorCode.LINK_EDGE_CASE, "You can have a message to go with the post.", false, "", "");
        return Rule.newInstance(Rule.Type.CAPTION_LENGTH, limit, Rule.Component.LINK, error, Platform.FACEBOOK);
    }

    /**
     * onSuccess receives the requested component, or ALL for a full check. onFailure also receives
     * the failed rules as a list.
     */
    public interface Callback {
        void onSuccess(Rule.Component component);

        void onFailure(Rule.Component component, List<Rule> rules);
    }
}
