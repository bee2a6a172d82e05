package com.synora.android.shared.util;

import android.os.Environment;

import java.io.File;

public class Const {

    /**
     * Where DownloadService saves a post's video when the post carries no path on this device.
     */
    public static final String DEFAULT_VIDEO_FILE_LOCAL_PATH =
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "synora_post_video.mp4").getAbsolutePath();

    /**
     * Set when the timeline should reload when it shows again; the timeline clears it on reload.
     */
    public static boolean refreshTimeline = false;

    /**
     * Set when a post was added; the timeline clears it on reload.
     */
    public static boolean postAdded = false;
}
