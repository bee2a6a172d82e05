/*
 * Loads the "compose" validation schemas from the post_validation.json asset and hands them to a
 * ValidationEngine, which the validate calls then use. Each validate call subscribes to the engine
 * on a new thread and groups the failed rules by component with toMultimap. The outcome is
 * delivered to the Callback on the Android main thread: an empty map means success, and any other
 * map is a failure that carries it. A post with more than one thread is checked thread by thread,
 * and one callback is made after every thread has reported. Stream errors are only logged.
 */
package com.synora.android.shared.publish.review.validator;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.model.PublishPost.PostThread;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.model.ValidationSchema.Rule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ComposeValidator {
    /**
     * Built once in the constructor from the compose schemas and shared by both validate methods.
     */
    public ValidationEngine validationEngine;
    public Callback callback;

    public ComposeValidator(Callback callback) {
        this.callback = callback;
        // The asset is read and parsed synchronously on whichever thread constructs the validator.
        validationEngine = new ValidationEngine(getValidationsForCompose());
    }

    /**
     * Reads the asset into a buffer sized by available(), takes the "compose" array from the
     * parsed object and lets Gson convert it. A JSONException, for example from a missing
     * "compose" key, is logged and the empty list is returned. An IOException is logged and null
     * is returned instead.
     */
    public final List<ValidationSchema> getValidationsForCompose() {
        List<ValidationSchema> validationSchemaForCompose = new ArrayList<>();
        try {
            InputStream inputStream = Synora.getInstance().getAssets().open("post_validation.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("compose");
            // The anonymous TypeToken subclass keeps the generic List<ValidationSchema> type, so
            // Gson builds schema objects rather than untyped maps.
            Type listType = new TypeToken<List<ValidationSchema>>() {
            }.getType();
            validationSchemaForCompose = Synora.getInstance().getGsonInstance().fromJson(array.toString(), listType);
        } catch (JSONException je) {
            Timber.i(je);
        } catch (IOException ie) {
            Timber.i(ie);
            ie.printStackTrace();
            return null;
        }
        return validationSchemaForCompose;
    }

    /**
     * This method validates the post for a component across all platforms
     *
     * @param post
     * @param component
     */
    public void validate(PublishPost post, Rule.Component component) {
        Timber.d("Validating post - component: %s", component.toString());
        // validateForComponent emits only the rules that failed for this component on each
        // selected platform. toMultimap keys them by rule component, so failures from two
        // platforms end up together under the same key.
        validationEngine.validateForComponent(post, component, post.getAuthUids())
                .toMultimap(Rule::getComponent, rule -> rule)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Map<Rule.Component, Collection<Rule>>>() {
                    @Override
                    public void onSuccess(Map<Rule.Component, Collection<Rule>> componentCollectionMap) {
                        // With no failed rule the stream completes with an empty map, which counts
                        // as success for the requested component.
                        if (componentCollectionMap.isEmpty()) {
                            callback.onSuccess(component);
                        } else {
                            callback.onFailure(component, componentCollectionMap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged, so the callback receives no answer for this request.
                        Timber.e(e);
                    }
                });
    }

    /**
     * This method validates the post for all the components across all platforms
     *
     * @param post
     */
    public void validate(PublishPost post) {
        Timber.d("Validating post - All platforms and all components");
        // Two or more threads are validated one thread at a time. A null thread list or a single
        // thread takes the whole-post path below.
        if (post.getPostThreads() != null && post.getPostThreads().size() > 1) {
            // Shared by all the per-thread subscriptions. Their onSuccess runs on the main thread,
            // so these collections are only touched there.
            final Map<Rule.Component, Collection<Rule>> componentCollectionMap = new HashMap<>();
            final List<PostThread> postThreadsTested = new ArrayList<>();
            for (final PostThread postThread : post.getPostThreads()) {
                // Each thread becomes a throwaway POST_NOW post that carries only that thread's
                // text and media. It is checked against the parent post's account uids.
                final PublishPost publishPostForPostThread = new PublishPost(PublishPostUtil.initializePostTimeOptionForPublish(PostTimeOption.Option.Type.POST_NOW, null));
                publishPostForPostThread.setText(postThread.getText());
                publishPostForPostThread.setImages(postThread.getImages());
                publishPostForPostThread.setLocalImages(postThread.getLocalImages());
                publishPostForPostThread.setVideos(postThread.getVideos());
                publishPostForPostThread.setLocalVideos(postThread.getLocalVideos());
                validationEngine.validate(publishPostForPostThread, post.getAuthUids())
                        .toMultimap(Rule::getComponent, rule -> rule)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Map<Rule.Component, Collection<Rule>>>() {

                            @Override
                            public void onSuccess(Map<Rule.Component, Collection<Rule>> componentCollectionMapForPostThread) {
                                if (!componentCollectionMapForPostThread.isEmpty()) {
                                    for (Rule.Component component : componentCollectionMapForPostThread.keySet()) {
                                        final Collection<Rule> rules = componentCollectionMapForPostThread.get(component);
                                        // put replaces any rules already stored for the same
                                        // component. If two threads fail the same component, the
                                        // map keeps the collection from whichever thread reported
                                        // last.
                                        componentCollectionMap.put(component, rules);
                                    }
                                }
                                // The count of finished threads decides when to call back. With
                                // three threads, the callback runs on the third success, whatever
                                // order the threads finish in.
                                postThreadsTested.add(postThread);
                                if (postThreadsTested.size() == post.getPostThreads().size()) {
                                    if (componentCollectionMap.isEmpty()) {
                                        callback.onSuccess(Rule.Component.ALL);
                                    } else {
                                        callback.onFailure(Rule.Component.ALL, componentCollectionMap);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failing thread is never added to postThreadsTested, so the
                                // count never reaches the thread total and no callback is made.
                                Timber.e(e);
                            }
                        });
            }
        } else {
            validationEngine.validate(post, post.getAuthUids())
                    .toMultimap(Rule::getComponent, rule -> rule)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Map<Rule.Component, Collection<Rule>>>() {

                        @Override
                        public void onSuccess(Map<Rule.Component, Collection<Rule>> componentCollectionMap) {
                            if (componentCollectionMap.isEmpty()) {
                                callback.onSuccess(Rule.Component.ALL);
                            } else {
                                callback.onFailure(Rule.Component.ALL, componentCollectionMap);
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
     * onSuccess receives the requested component, or ALL for a full check. onFailure also receives
     * the failed rules grouped by component.
     */
    public interface Callback {
        void onSuccess(Rule.Component component);

        void onFailure(Rule.Component component, Map<Rule.Component, Collection<Rule>> ruleMap);
    }
}
