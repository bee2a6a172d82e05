package com.synora.android.shared.publish.core.helper;

import com.google.gson.Gson;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.core.model.PublishPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishHelper {

    /**
     * getGroupIdFromPublishPostResponse method
     * get the groupId generated for the post.
     * @param responseString: response received after publish
     * @param isMultiPost: if the publish is a multipost. (single platform when publishing more than one posts)
     * @return the groupId
     */
    public static String getGroupIdFromPublishPostResponse(String responseString, boolean isMultiPost){
        // A multi-post response carries one "post" object, while any other response carries a
        // "posts" array of which only the first entry is read. On a parse failure or a missing key
        // this returns "" rather than null.
        try {
            JSONObject responseJsonObject = new JSONObject(responseString);
            JSONObject eachJSonObject ;
            if(isMultiPost)
                eachJSonObject = responseJsonObject.getJSONObject("post");
            else
                eachJSonObject = (JSONObject)responseJsonObject.getJSONArray("posts").get(0);
            return eachJSonObject.getString("groupId");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * getPostFromPublishPostResponse method
     * convert the published posts response to a post object
     * @param responseString
     * @return the post object
     */
    public static PublishPost getPostFromPublishPostResponse(String responseString){
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // Only fields marked with @Expose are mapped from the response.
            Gson gson = Synora.getInstance().getGsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            JSONObject jsonPostObject = (JSONObject) jsonObject.getJSONArray("posts").get(0);
            // The scheduled time is dropped here, so the returned post never takes its time from
            // the response.
            jsonPostObject.remove("scheduledTime");
            // The response holds a single "authUid" string. It is wrapped into a one-element
            // "authUids" array so it fills the list-valued field.
            JSONArray jsonArrayAuthUids = new JSONArray();
            jsonArrayAuthUids.put(jsonPostObject.getString("authUid"));
            jsonPostObject.put("authUids", jsonArrayAuthUids);

            return gson.fromJson(jsonPostObject.toString(),PublishPost.class);
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null when the response cannot be parsed.
            return null;
        }
    }
}
