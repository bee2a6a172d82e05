/*
 * Turns a raw server response string into a value object picked by a RESPONSE_TYPE tag, using the
 * app-wide Gson instance from Synora for every conversion. convertStringToObject returns either
 * the parsed object or a String. The String is a fixed message for an empty or unparseable body,
 * the server's own message for the copy-followers error shape, or the raw text when a tag's case
 * assigns nothing. The copy-recent-followers case first rewrites the JSON array with org.json
 * before Gson sees it, and it can set NetworkCall's shared sErrorReceived flag. The static toJson
 * and fromJson helpers reuse the same Gson instance without the response-type switch.
 */
package com.synora.android.v1.networking;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.billing.googleplay.vo.Nonce;
import com.synora.android.shared.takeoff.vo.TakeOffUploadPostVo;
import com.synora.android.shared.takeoff.vo.TakeoffAddPostVo;
import com.synora.android.shared.takeoff.vo.TakeoffEditPostVo;
import com.synora.android.shared.vo.AddAccountCodeVo;
import com.synora.android.shared.vo.LoginResponse;
import com.synora.android.shared.vo.PrescriptionUI;
import com.synora.android.shared.vo.RemoveAccountVo;
import com.synora.android.v1.instagram.friendcheck.vo.InstaFriendCheckResultVo;
import com.synora.android.v1.instagram.vo.InstaRecentResultVo;
import com.synora.android.v1.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramFeedElementsVo;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.news.vo.NewsVo;
import com.synora.android.v1.twitter.copyfollowers.vo.CopyRecentFollowersVo;
import com.synora.android.v1.twitter.feedback.vo.FeedbackVo;
import com.synora.android.v1.twitter.friendcheck.vo.FriendCheckVo;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.EmailVo;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.ThirdpartyList;
import com.synora.android.v1.vo.ThirdpartyVo;
import com.synora.android.v1.vo.TimelineList;
import com.synora.android.v1.vo.TimelineVo;
import com.synora.android.v1.vo.UpgradeVo;
import com.synora.android.v1.vo.WhoResultVo;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so any instance serves for convertStringToObject; the two JSON helpers are
 * static and need no instance.
 */
public class ProcessOutput {

    /**
     * Utility method to convert a JSON string to its respective POJO object, we use GSON for this purpose
     *
     * @param responseString : JSON format
     * @param response_type  : the response type for which the string is needed to be parsed
     */
    public Object convertStringToObject(final String responseString, Enumerations.RESPONSE_TYPE response_type) {
        // Starts as the raw text, so a tag whose case assigns nothing, such as FOUR_SQUARE_VO,
        // hands back the response string unchanged.
        Object returnValue = responseString;

        // Only exact matches count as empty: null, "" and "{}" get the no-response message, while
        // "{ }" with a space or "[]" still go on to parsing.
        if (responseString != null && !responseString.equals("{}") && !responseString.equals("")) {

            // Any exception thrown inside a case, including Gson syntax errors and the
            // ClassCastException noted below, is caught by the outer catch and replaced by the
            // could-not-understand message, so parse failures reach the caller as that String
            // rather than as an exception.
            try {
                {
                    // Every case parses with the same shared Gson instance, so whatever
                    // configuration that instance carries applies to all response types alike.
                    switch (response_type) {
                        case STATUS_VO_IMPL: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, StatusVoImpl.class);
                            break;
                        }
                        case RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, ResultVo.class);
                            break;
                        }
                        case THIRDPARTY_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, ThirdpartyVo.class);
                            break;
                        }
                        case USER_FRIENDSHIP_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, UserFriendshipVo.class);
                            break;
                        }
                        case USER_FRIENDSHIP_RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, UserFriendshipResultVo.class);
                            break;
                        }
                        case COPY_RECENT_FOLLOWERS_VO: {

                            // The success shape is a top-level JSON array; its records are
                            // rewritten into an object with a "records" array that Gson then maps
                            // onto CopyRecentFollowersVo.
                            try {
                                JSONArray originalArray = new JSONArray(responseString);

                                int j = originalArray.length();
                                JSONObject modifiedObject = new JSONObject();
                                JSONArray modifiedArray = new JSONArray();
                                // Keeps only name, screenName and profileImageURL, copying each
                                // one only when present; for example
                                // [{"name":"a","screenName":"b","id":7}] becomes
                                // {"records":[{"name":"a","screenName":"b"}]}.
                                for(int i = 0; i < j; i++){
                                    // An element that is not an object throws ClassCastException,
                                    // which is not a JSONException, so it skips the error-shape
                                    // check below and ends at the outer catch with the
                                    // could-not-understand message.
                                    JSONObject originalObject = (JSONObject) originalArray.get(i);
                                    JSONObject obj = new JSONObject();
                                    if(originalObject.has("name")) {
                                        obj.put("name", originalObject.getString("name"));
                                    }
                                    if(originalObject.has("screenName")) {
                                        obj.put("screenName", originalObject.getString("screenName"));
                                    }
                                    if(originalObject.has("profileImageURL")) {
                                        obj.put("profileImageURL", originalObject.getString("profileImageURL"));
                                    }
                                    modifiedArray.put(obj);
                                }
                                modifiedObject.put("records", modifiedArray);

                                String convertedJson = modifiedObject.toString();

                                returnValue = Synora.getInstance().getGsonInstance().fromJson(convertedJson, CopyRecentFollowersVo.class);

                            } catch (JSONException e) {
                                e.printStackTrace();

                                // A JSONException, such as one from a body that is not an array,
                                // leads here; the body is then read as an object to look for the
                                // server's error shape.
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    // The flag is set before the message is read, so if "message"
                                    // is missing, getString throws, the flag stays true, and
                                    // control still falls through to the Gson parse below.
                                    if (jsonObject.has("buffrErrorCode")) {
                                        NetworkCall.sErrorReceived = true;
                                        returnValue = jsonObject.getString("message");
                                        // This break leaves the switch, so the server's message
                                        // String is returned and no Gson parse happens.
                                        break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Reached when the body is an object without buffrErrorCode or is
                                // not valid org.json input at all; any failure here goes to the
                                // outer catch.
                                returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, CopyRecentFollowersVo.class);

                            }
                            break;
                        }
                        case FRIEND_CHECK_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, FriendCheckVo.class);
                            break;
                        }
                        case INACTIVE_RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InactiveResultVo.class);
                            break;
                        }
                        case WHO_RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, WhoResultVo.class);
                            break;
                        }
                        // Nothing is parsed, so the raw string set at the top is returned.
                        case FOUR_SQUARE_VO: {
                            break;
                        }
                        case INSTAGRAM_RESULT_ADMIRER_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InstagramResultAdmirerVo.class);
                            break;
                        }
                        case INSTAGRAM_RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InstagramResultVo.class);
                            break;
                        }
                        case INSTA_FRIEND_CHECK_RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InstaFriendCheckResultVo.class);
                            break;
                        }
                        case INSTA_RELATIONSHIP_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InstaRelationshipVo.class);
                            break;
                        }
                        case INSTAGRAM_FEED_VO: {
                            // The anonymous TypeToken subclass keeps the generic element type that
                            // erasure would drop, so Gson builds InstagramFeedElementsVo items
                            // rather than maps; the body must be a top-level array, which is then
                            // wrapped in an InstagramFeedVo.
                            Type listType = new TypeToken<List<InstagramFeedElementsVo>>() {
                            }.getType();
                            List<InstagramFeedElementsVo> list = Synora.getInstance().getGsonInstance().fromJson(responseString, listType);
                            InstagramFeedVo instragramFeedVo = new InstagramFeedVo();
                            instragramFeedVo.setFeed(list);
                            returnValue = instragramFeedVo;
                            break;
                        }
                        case INSTAGRAM_USER_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InstagramUserVo.class);
                            break;
                        }
                        case LOGIN_STATUS_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, LoginResponse.class);
                            break;
                        }
                        case EMAIL_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, EmailVo.class);
                            break;
                        }
                        case GRAPH_COUNT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, GraphCountVo.class);
                            break;
                        }
                        case ADD_ACCOUNT_CODE_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, AddAccountCodeVo.class);
                            break;
                        }
                        case REMOVE_ACCOUNT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, RemoveAccountVo.class);
                            break;
                        }
                        case DAILY_LIMIT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, DailyLimitVo.class);
                            break;
                        }
                        case THIRD_PARTY_LIST: {
                            // Same TypeToken pattern: the body must be a top-level array of
                            // ThirdpartyVo items, and the list is wrapped by the ThirdpartyList
                            // constructor.
                            Type thirdpartyList = new TypeToken<List<ThirdpartyVo>>() {
                            }.getType();
                            List<ThirdpartyVo> thirdParty = Synora.getInstance().getGsonInstance().fromJson(responseString, thirdpartyList);
                            returnValue = new ThirdpartyList(thirdParty);
                            break;
                        }
                        case FEED_BACK_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, FeedbackVo.class);
                            break;
                        }
                        case TIME_LINE_LIST: {
                            // Here the token names the generic TimelineList<TimelineVo> type
                            // itself, and the parsed value is then passed to a new TimelineList
                            // for the result.
                            Type thirdpartyList = new TypeToken<TimelineList<TimelineVo>>() {
                            }.getType();
                            List<TimelineVo> list = Synora.getInstance().getGsonInstance().fromJson(responseString, thirdpartyList);
                            returnValue = new TimelineList(list);
                            break;
                        }
                        case INSTA_RECENT_RESULT_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, InstaRecentResultVo.class);
                            break;
                        }
                        case TAKEOFF_UPLOAD_POST_VO: {
                            // Logs the whole raw body at error level under the tag "response"
                            // before parsing it.
                            Log.e("response", responseString);
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, TakeOffUploadPostVo.class);
                            break;
                        }
                        case NEWS_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, NewsVo.class);
                            break;
                        }
                        case SOCIAL_GRAPH_STATUS_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, SocialGraphStatusVo.class);
                            break;
                        }
                        case NONCE: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, Nonce.class);
                            break;
                        }
                        case UPGRADE_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, UpgradeVo.class);
                            break;
                        }
                        case TAKEOFF_ADD_POST_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, TakeoffAddPostVo.class);
                            break;
                        }
                        case TAKEOFF_EDIT_POST_VO: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, TakeoffEditPostVo.class);
                            break;
                        }
                        case PRESCRIPTION_UI: {
                            returnValue = Synora.getInstance().getGsonInstance().fromJson(responseString, PrescriptionUI.class);
                            break;
                        }
                        // Any RESPONSE_TYPE constant not listed above gets the
                        // could-not-understand message instead of a parsed object.
                        default:
                            returnValue = "Could not understand server response";
                            break;
                    }
                }

            } catch (Exception ce) {
                ce.printStackTrace();
                // The stack trace is printed and the same message as the default case is returned,
                // so callers cannot tell a parse failure from an unhandled tag by the text alone.
                returnValue = "Could not understand server response";
            }
        } else {
            returnValue = "No response received from the server";
        }

        return returnValue;
    }

    /**
     * Serializes with the shared Gson instance, so field naming matches the rules used when
     * parsing responses.
     */
    public static String toJson(Object src) {
        return Synora.getInstance().getGsonInstance().toJson(src);
    }

    /**
     * Parses with the same shared Gson instance. Returns null when the string is null or does not
     * parse into the class, so callers check for null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Unlike convertStringToObject, no empty check is made here: "{}" yields an instance with
        // default field values, and any parse exception is printed and swallowed.
        try {
            return Synora.getInstance().getGsonInstance().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
