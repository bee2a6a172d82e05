/*
 * Action carrying a PostApproval, which pairs an authUid with a PublishPost, plus a Gson
 * deserializer for PostApproval. The deserializer reads authUid through StringUtil.extractString,
 * parses the nested post object separately, then copies both values into a new PostApproval.
 */
package com.synora.android.v2.models.action;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

public class OpenPostForApprovalFlow extends BaseAction {
    public PostApproval postApproval;

    public PostApproval getPostApproval() {
        return postApproval;
    }

    public static class PostApproval implements Serializable {
        public String authUid;
        public PublishPost post;

        public String getAuthUid() {
            return authUid;
        }

        public PublishPost getPost() {
            return post;
        }

        public static class PostApprovalDeserializer implements JsonDeserializer<PostApproval> {

            @Override
            public PostApproval deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();

                String authUid = StringUtil.extractString(jsonObject, "authUid");

                // The post is parsed with a fresh default Gson instead of the given context, so
                // type adapters registered on the calling Gson are not used for PublishPost.
                Gson gson = new Gson();
                PublishPost post = gson.fromJson(jsonObject.getAsJsonObject("post"), PublishPost.class);

                try {
                    PostApproval postApproval = new PostApproval();
                    postApproval.authUid = authUid;
                    postApproval.post = post;

                    return postApproval;
                } catch (JsonSyntaxException e) {
                }

                return null;
            }
        }
    }
}
