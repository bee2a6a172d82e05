/*
 * Wraps one shared Gson instance for turning value objects into JSON and back. fetchVo reads a
 * stream and chooses how to parse it from the runtime class of the object passed in, which serves
 * only to pick the type and is replaced by a newly parsed object. The two list wrappers are parsed
 * as JSON arrays of their generic element type and then wrapped again, an Instagram feed response
 * is nested under a "feed" key before parsing, and every other type is parsed straight into its
 * own class. The reader is closed in a finally block whether or not parsing succeeds.
 */
package com.synora.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synora.android.v1.instagram.vo.InstagramFeedVo;
import com.synora.android.v1.vo.StatusList;
import com.synora.android.v1.vo.ThirdpartyList;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.v1.vo.TimelineList;
import com.synora.android.v1.vo.TimelineVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static Gson gson;

    static {
        gson = new Gson();
    }


    public static <T> T fetchVo(InputStream inputStream, T inputType) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            if(inputType instanceof StatusList){
                    if(inputType instanceof ThirdpartyList){
                        // A TypeToken keeps the generic element type that a plain Class would
                        // lose, so Gson builds ThirdpartyVo elements rather than generic maps.
                        Type type = new TypeToken<ThirdpartyList<ThirdpartyVo>>(){}.getType();
                        List<ThirdpartyVo> thirdpartyVos = gson.fromJson(bufferedReader,type);
                        inputType = (T) new ThirdpartyList<ThirdpartyVo>(thirdpartyVos);
                    }
                    else if(inputType instanceof TimelineList){
                        Type type = new TypeToken<TimelineList<TimelineVo>>(){}.getType();
                        List<TimelineVo> timelineVos = gson.fromJson(bufferedReader,type);
                        inputType = (T) new TimelineList<TimelineVo>(timelineVos);
                    }
                    else {
                        // Any other list type names its element type in its class declaration.
                        inputType = (T) gson.fromJson(bufferedReader, inputType.getClass());
                    }
            }
            else if (inputType instanceof InstagramFeedVo) {
                StringBuilder builder = new StringBuilder();
                String line;

                // readLine drops line breaks, which JSON does not need, so the joined body stays
                // valid JSON; a body of [..] becomes {"feed":[..]} for parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonResult = "{\"feed\":" + builder.toString() + "}";
                inputType = (T) gson.fromJson(jsonResult, inputType.getClass());
            }
            else {
                // Gson returns null when the stream holds no JSON at all, so callers can get null
                // back here.
                inputType = (T) gson.fromJson(bufferedReader, inputType.getClass());
            }
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        return inputType;
    }

    public static String toJson(Object vo) {
        return gson.toJson(vo);
    }

    public static <T> T fromJson(String text, Class<T> clazz) {
        return gson.fromJson(text, clazz);
    }

}
