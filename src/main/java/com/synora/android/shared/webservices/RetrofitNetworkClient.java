/*
 * Builds one Retrofit instance on first use and hands it out through getClient(). Construction
 * wires three parts together: buildHttpClient() supplies an OkHttp client whose interceptor fills
 * in headers, BodyConverterFactory turns bodies into text or objects, and MainThreadExecutor
 * delivers callbacks. The cached instance is static state guarded by the class lock, so
 * getClient() and resetRetrofitClient() never interleave. Services created from a Retrofit
 * instance before a reset keep using that old instance.
 */
package com.synora.android.shared.webservices;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The app's shared Retrofit client. Every interface method takes its absolute url (@Url), so the
 * base url only satisfies Retrofit. Each request carries the default headers (user, access token,
 * device, app version) unless the call sets them itself. Bodies and replies are read as: String
 * (raw text), JSONObject, or any other type through the app's Gson. Callbacks run on the main
 * thread. resetRetrofitClient() drops the client (e.g. after login/logout); the next getClient()
 * builds a new one.
 */
public class RetrofitNetworkClient {

    /**
     * Media type of every request body the converter creates, whatever the source object was.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Applied separately to connecting, reading and writing, so a whole request can take longer
     * than 60 seconds.
     */
    public static final int TIMEOUT_SECONDS = 60;

    /**
     * Null until the first getClient() and again after resetRetrofitClient(); read and written
     * only inside the synchronized methods.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // The trailing slash is added because Retrofit rejects a base url that does not end in
            // one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlPaths.getBaseUrlCrowdfire() + "/")
                    .client(buildHttpClient())
                    .addConverterFactory(new BodyConverterFactory())
                    .callbackExecutor(new MainThreadExecutor())
                    .build();
        }
        return retrofit;
    }

    public static synchronized void resetRetrofitClient() {
        // Only clears the cache; the next getClient() reads the base url again and builds a new
        // OkHttp client with its own connection pool.
        retrofit = null;
    }

    public static OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new DefaultHeadersInterceptor())
                .build();
    }

    /**
     * Adds each default header the request does not already carry.
     */
    public static class DefaultHeadersInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            for (Map.Entry<String, String> header : NetworkUtils.getDefaultHeaders().entrySet()) {
                // A header the call sets itself wins; for example, a request that already carries
                // its own access token header keeps that value.
                if (original.header(header.getKey()) == null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        }
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper when the executor is created, so it works even when getClient()
         * runs on a background thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * String bodies go as they are (JSON text), other bodies as JSON; replies are read as the
     * declared type.
     */
    public static class BodyConverterFactory extends Converter.Factory {

        public static Gson gson() {
            // Fetched on each conversion, so the converters use whatever Gson instance the app
            // holds at that moment.
            return Synora.getInstance().getGsonInstance();
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            if (type == String.class) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        // Returns the raw text unparsed, so an error page or an empty reply
                        // reaches the caller as it is.
                        return value.string();
                    }
                };
            }
            if (type == JSONObject.class) {
                return new Converter<ResponseBody, JSONObject>() {
                    @Override
                    public JSONObject convert(ResponseBody value) throws IOException {
                        String text = value.string();
                        try {
                            // A blank or whitespace-only reply becomes an empty object instead of
                            // a parse error.
                            return new JSONObject(text.trim().isEmpty() ? "{}" : text);
                        } catch (JSONException e) {
                            // Wrapping as IOException lets Retrofit report bad JSON through its
                            // normal failure path.
                            throw new IOException(e);
                        }
                    }
                };
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return gson().fromJson(value.charStream(), type);
                    } finally {
                        // Closing in finally releases the connection even when Gson throws on
                        // malformed input.
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    String text;
                    if (value instanceof String || value instanceof JSONObject) {
                        // A String is sent verbatim, so it must already be JSON text: passing abc
                        // sends abc, whereas Gson would have sent the quoted "abc".
                        text = value.toString();
                    } else {
                        text = gson().toJson(value);
                    }
                    return RequestBody.create(JSON, text);
                }
            };
        }
    }
}
