// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), which Maven Central does not
// serve. Own code written from this app's callers; only the members they use.
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands a share request to the installed TikTok app as a send intent carrying the media, which is
 * what the app needs from the SDK. Returns false when there is nothing to share or no TikTok app.
 */
public class TikTokOpenApi {

    /** The TikTok app packages the caller grants its content URIs to. */
    private static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};

    /** The extra holding the type of the answer the TikTok app returns to this app's entry activity. */
    public static final String EXTRA_RESPONSE_TYPE = "tiktok_response_type";

    private final Activity activity;
    private final String clientKey;

    public TikTokOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null) {
            return false;
        }
        MediaContent content = request.mMediaContent;
        List<String> paths;
        String mimeType;
        if (content.mMediaObject instanceof VideoObject) {
            paths = ((VideoObject) content.mMediaObject).mVideoPaths;
            mimeType = "video/*";
        } else if (content.mMediaObject instanceof ImageObject) {
            paths = ((ImageObject) content.mMediaObject).mImagePaths;
            mimeType = "image/*";
        } else {
            return false;
        }
        if (paths == null || paths.isEmpty()) {
            return false;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Paths are either content URIs (videos) or absolute file paths (images).
            uris.add(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        }

        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        intent.putExtra("client_key", clientKey);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        for (String tiktokPackage : TIKTOK_PACKAGES) {
            intent.setPackage(tiktokPackage);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException | SecurityException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reads the intent the TikTok app returned with: its answer goes to onResp, an intent without
     * one to onErrorIntent.
     */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        if (!intent.hasExtra(EXTRA_RESPONSE_TYPE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_RESPONSE_TYPE, 0)));
        return true;
    }
}
