/*
 * Turns picked media URIs into PostImage and PostVideo models and hands them to the Callback.
 * Images are copied byte for byte through the content resolver into the app cache and tagged with
 * a MIME type. Videos are first resolved to a local path by processFile, which may copy provider
 * content into the cache. They are then probed with MediaExtractor and MediaMetadataRetriever for
 * rates, duration, rotation, size and title. createPreviewImage writes one full-size JPEG frame,
 * which downScaleAndSaveImage shrinks into medium and small thumbnails. The instance methods rely
 * on the context field for the resolver and cache directory; the static helpers take what they
 * need as parameters.
 */
package com.synora.android.shared.publish.core.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostVideo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class MediaHandler {
    /**
     * Supplies the content resolver and cache directory for every copy and probe; when it is null,
     * getMimeType returns null and getTargetDirectory falls back to external storage.
     */
    public Context context;
    /**
     * Receives the finished lists; during an image selection it may also get
     * onMediaSelectionFailed once per image whose copy throws, before the final onMediaSelected.
     */
    public Callback callback;

    public MediaHandler(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Delegates to the string form through the URI's text, so the same space encoding applies.
     */
    public static int getFileSize(Uri uri) {
        return getFileSize(uri.toString());
    }

    /**
     * Returns the byte length, cast to int, of the file that a file: URI names, or -1 when the
     * string is not a valid URI. For a URI that parses but names no existing file, File.length
     * gives 0.
     */
    public static int getFileSize(String uriString) {
        try {
            if (uriString.contains(" ")) {
                uriString = uriString.replace(" ", "%20");
            }
            // new File(URI) needs an absolute, hierarchical file: URI; any other scheme throws
            // IllegalArgumentException, which is not caught here.
            File file = new File(new URI(uriString));
            return (int) file.length();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Implemented by the caller to receive results; the single-type selection methods pass null
     * for the list of the other type.
     */
    public interface Callback {
        void onMediaSelected(List<PostImage> postImageList, List<PostVideo> postVideoList);

        void onMediaSelectionFailed();
    }

    /**
     * Copies each picked image into the cache directory and reports every successful copy in one
     * onMediaSelected call with a null video list. An image whose target file cannot be named is
     * left out without notice. One whose copy throws triggers onMediaSelectionFailed, but the loop
     * continues, so the caller can see a failure followed by a partial success.
     */
    public void onImagesSelected(List<Uri> uris) {
        List<PostImage> postImages = new ArrayList<>();

        for (Uri imageUri : uris) {

            Timber.d("on image selected");
            PostImage postImage = PostImage.newInstance(imageUri.toString());

            File targetFileToCopy = null;
            try {
                // Throws only when the provider cannot be opened while sniffing a missing
                // extension; targetFileToCopy then stays null and the image is skipped below.
                targetFileToCopy = getTargetFileToCopy(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (targetFileToCopy != null) {
                // A missing target is the normal case before a first copy; this branch only logs
                // the path, computing it a second time, and the FileOutputStream below creates the
                // file.
                if (!targetFileToCopy.exists()) {
                    Timber.e("%s", targetFileToCopy.getAbsolutePath());
                    try {
                        Timber.e("%s", getTargetFileToCopy(imageUri).getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                InputStream inputStream;
                OutputStream outputStream;
                try {
                    inputStream = context.getContentResolver().openInputStream(imageUri);
                    outputStream = new FileOutputStream(targetFileToCopy);
                    // Reads are capped at 1024 * 1024 = 1,048,576 bytes per chunk. The buffer is
                    // sized once, at that cap.
                    int bytesAvailable = 1024 * 1024;
                    byte[] buffer = new byte[bytesAvailable];
                    // Each pass writes only bytesRead bytes, so a short last chunk is written
                    // without stale buffer contents. For a 1,348,576-byte file that is 1,048,576
                    // bytes, then 300,000.
                    int bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        bytesAvailable = buffer.length;
                        bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                    }
                    inputStream.close();
                    outputStream.close();

                    // The compressed URI is the cache copy's file: URI from File.toURI, while the
                    // MIME type is looked up on the original picked URI, not on the copy.
                    postImage.setCompressedImageUri(targetFileToCopy.toURI().toString());
                    postImage.setMimeType(getMimeType(imageUri));
                    postImages.add(postImage);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Each failed image is reported both to Crashlytics and to the callback.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    callback.onMediaSelectionFailed();
                }
            }

        }

        callback.onMediaSelected(postImages, null);
    }

    /**
     * Builds the cache destination for a picked image from the URI's last path segment, falling
     * back to a random UUID when there is none. Throws FileNotFoundException when the stream
     * needed to sniff a missing extension cannot be opened.
     */
    public final File getTargetFileToCopy(Uri imageUri) throws FileNotFoundException {
        String filename = imageUri.getLastPathSegment();
        if (filename == null || filename.isEmpty()) {
            filename = UUID.randomUUID().toString();
        }

        // getLastPathSegment returns the decoded segment, so an encoded slash can reappear;
        // splitting keeps only the text after the last slash, as a/b/photo.jpg gives photo.jpg.
        if (filename.contains("/")) {
            String[] data = filename.split("/");
            filename = data[data.length - 1];
        }

        // inJustDecodeBounds makes the decoder read only the header, so no pixel memory is
        // allocated.
        if (!filename.contains(".")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri), null, options);
            // outMimeType stays null when the stream is not a decodable image, and the name is
            // then kept as it is. Otherwise the part after the slash is appended to the name as it
            // stands, so image/png contributes png.
            String format = options.outMimeType != null ? options.outMimeType.split("/")[1] : null;
            if (format != null && !format.isEmpty()) {
                filename += format;
            }
        }
        Timber.e("cacheDir: %s\nfilename: %s", context.getCacheDir(), filename);
        return new File(context.getCacheDir() + File.separator + filename);
    }

    /**
     * Builds one PostVideo per picked URI and reports the list in one onMediaSelected call with a
     * null image list. For each video it resolves a local path, reads the track formats and
     * container metadata, measures the file and writes thumbnails. Every probing step catches its
     * own errors, so a video is still added when some or all metadata is missing;
     * onMediaSelectionFailed is not called from this method.
     */
    public void onVideoSelected(List<Uri> videoUris) throws IOException {
        List<PostVideo> postVideos = new ArrayList<>();

        for (Uri uri : videoUris) {

            // Both original and compressed URIs start as the picked URI; processFile then reads
            // the query URI string to decide how to reach the bytes.
            PostVideo postVideo = new PostVideo()
                    .setOriginalVideoUri(uri.toString())
                    .setCompressedVideoUri(uri.toString());

            postVideo.setQueryUriString(uri.toString());

            try {
                // After this call, originalPath is a local path when resolution succeeded. If a
                // copy threw, originalPath may still hold the content: URI, and the probes below
                // receive that URI.
                processFile(postVideo);
            } catch (IOException e) {
                e.printStackTrace();
            }

            MediaExtractor mex = new MediaExtractor();
            try {
                mex.setDataSource(postVideo.getOriginalPath());
                int numberOfTracks = mex.getTrackCount();
                // Every track is checked, so a key found on a later track overwrites an earlier
                // value. KEY_BIT_RATE is divided by 1024, so 131072 becomes 128, and is stored as
                // the audio bit rate whatever the track type.
                for (int i = 0; i < numberOfTracks; i++) {
                    MediaFormat mf = mex.getTrackFormat(i);

                    if (mf.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        postVideo.setFrameRate(mf.getInteger(MediaFormat.KEY_FRAME_RATE));
                    }

                    if (mf.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        postVideo.setAudioBitRate(mf.getInteger(MediaFormat.KEY_BIT_RATE) / 1024);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // release runs in finally even when setDataSource throws, freeing the native
                // extractor.
                mex.release();
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(postVideo.getOriginalPath());

                // extractMetadata returns null for absent keys, so each value below is parsed only
                // when present.
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

                if (duration != null) {
                    // Milliseconds become whole seconds by integer division: 65400 becomes 65.
                    postVideo.setDurationInSeconds(Long.parseLong(duration) / 1000);
                }
                if (rotation != null) {
                    postVideo.setOrientation(Integer.parseInt(rotation));
                }
                if (height != null) {
                    postVideo.setHeight(Integer.parseInt(height));
                }
                if (width != null) {
                    postVideo.setWidth(Integer.parseInt(width));
                }
                if (videoBitrate != null) {
                    // The container bit rate in bits per second is divided twice by 1024. So
                    // 8388608 becomes 8, and anything under 1048576 becomes 0.
                    postVideo.setVideoBitRate(Integer.parseInt(videoBitrate) / 1024 / 1024);
                }

                postVideo.setSize(getFileSize("file://" + postVideo.getOriginalPath()));
                postVideo.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                // The full-size frame becomes the high thumbnail; the medium and small ones are
                // derived from it with base sample sizes 1 and 2 at JPEG quality 100. If no frame
                // could be written, the path is null and the first scaling call throws. The medium
                // and small thumbnails then stay unset.
                String thumbnailPath = createPreviewImage(postVideo.getOriginalPath());
                postVideo.setThumbnailHigh(thumbnailPath);
                String mediumThumbnailPath = downScaleAndSaveImage(thumbnailPath, 1, 100);
                String smallThumbnailPath = downScaleAndSaveImage(thumbnailPath, 2, 100);
                postVideo.setThumbnailMedium(mediumThumbnailPath);
                postVideo.setThumbnailSmall(smallThumbnailPath);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released in finally so the native retriever is freed on every path.
                retriever.release();
            }

            postVideos.add(postVideo);
        }
        callback.onMediaSelected(null, postVideos);


    }

    /**
     * Grabs a frame with ThumbnailUtils at full-screen size and writes it as a quality-100 JPEG in
     * the cache directory, named after the video's last path segment plus .jpeg; a path ending in
     * clip.mp4 gives clip.mp4.jpeg. Returns that path, or null when no frame could be extracted. A
     * later video with the same last segment writes to the same file.
     */
    public final String createPreviewImage(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        String previewFilePath = null;
        if (bitmap != null) {
            previewFilePath = context.getCacheDir() + "/" + Uri.parse(videoPath).getLastPathSegment() + ".jpeg";
            File previewFile = new File(previewFilePath);
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(previewFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (IOException e) {
                Timber.e(e);
            } finally {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }

        return previewFilePath;
    }

    /**
     * Runs the image and video pipelines of the single-type methods in one pass, routing each URI
     * by the prefix of the MIME type from getMimeType. URIs whose type is null, or neither image
     * nor video, are dropped without notice. Unlike the single-type methods, both lists are passed
     * to the callback, possibly empty.
     */
    public void onMixMediaSelected(List<Uri> uris) throws IOException {

        List<PostImage> postImages = new ArrayList<>();
        List<PostVideo> postVideos = new ArrayList<>();
        for (Uri uri : uris) {
            String mimeType = getMimeType(uri);
            if (mimeType != null && mimeType.startsWith("image")) {
                Timber.d("on image selected");
                PostImage postImage = PostImage.newInstance(uri.toString());

                File targetFileToCopy = null;
                try {
                    targetFileToCopy = getTargetFileToCopy(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (targetFileToCopy != null) {
                    if (!targetFileToCopy.exists()) {
                        Timber.e("%s", targetFileToCopy.getAbsolutePath());
                        try {
                            Timber.e("%s", getTargetFileToCopy(uri).getAbsolutePath());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    InputStream inputStream;
                    OutputStream outputStream;
                    try {
                        inputStream = context.getContentResolver().openInputStream(uri);
                        outputStream = new FileOutputStream(targetFileToCopy);
                        int bytesAvailable = 1024 * 1024;
                        byte[] buffer = new byte[bytesAvailable];
                        int bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                        while (bytesRead > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bytesAvailable = buffer.length;
                            bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                        }
                        inputStream.close();
                        outputStream.close();

                        postImage.setCompressedImageUri(targetFileToCopy.toURI().toString());
                        postImage.setMimeType(getMimeType(uri));

                        postImages.add(postImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        callback.onMediaSelectionFailed();
                    }
                }


            } else if (mimeType != null && mimeType.startsWith("video")) {

                PostVideo postVideo = new PostVideo()
                        .setOriginalVideoUri(uri.toString())
                        .setCompressedVideoUri(uri.toString());

                postVideo.setQueryUriString(uri.toString());

                try {
                    processFile(postVideo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                MediaExtractor mex = new MediaExtractor();
                try {
                    mex.setDataSource(postVideo.getOriginalPath());
                    int numberOfTracks = mex.getTrackCount();
                    for (int i = 0; i < numberOfTracks; i++) {
                        MediaFormat mf = mex.getTrackFormat(i);

                        if (mf.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            postVideo.setFrameRate(mf.getInteger(MediaFormat.KEY_FRAME_RATE));
                        }

                        if (mf.containsKey(MediaFormat.KEY_BIT_RATE)) {
                            postVideo.setAudioBitRate(mf.getInteger(MediaFormat.KEY_BIT_RATE) / 1024);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mex.release();
                }

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(postVideo.getOriginalPath());

                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String videoBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

                    if (duration != null) {
                        postVideo.setDurationInSeconds(Long.parseLong(duration) / 1000);
                    }
                    if (rotation != null) {
                        postVideo.setOrientation(Integer.parseInt(rotation));
                    }
                    if (height != null) {
                        postVideo.setHeight(Integer.parseInt(height));
                    }
                    if (width != null) {
                        postVideo.setWidth(Integer.parseInt(width));
                    }
                    if (videoBitrate != null) {
                        postVideo.setVideoBitRate(Integer.parseInt(videoBitrate) / 1024 / 1024);
                    }

                    postVideo.setSize(getFileSize("file://" + postVideo.getOriginalPath()));
                    postVideo.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                    String thumbnailPath = createPreviewImage(postVideo.getOriginalPath());
                    postVideo.setThumbnailHigh(thumbnailPath);
                    String mediumThumbnailPath = downScaleAndSaveImage(thumbnailPath, 1, 100);
                    String smallThumbnailPath = downScaleAndSaveImage(thumbnailPath, 2, 100);
                    postVideo.setThumbnailMedium(mediumThumbnailPath);
                    postVideo.setThumbnailSmall(smallThumbnailPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    retriever.release();
                }

                postVideos.add(postVideo);
            }
        }

        callback.onMediaSelected(postImages, postVideos);
    }

    /**
     * Given a bitmap in a File form, scales it down using the scaleFactor and writes the result
     * into a new "-scale-" file next to the original.
     * Also takes care of correcting rotation.
     *
     * @param fileUri           path of the source image
     * @param scaleFactor       base sample size
     * @param qualityPercentage JPEG quality of the written image
     * @return The scaled down image path, or null if the image could not be decoded
     * @throws IOException if the scaled image could not be generated
     */
    public final String downScaleAndSaveImage(String fileUri, int scaleFactor, int qualityPercentage)
            throws IOException {
        FileOutputStream out = null;
        String scaledFilePath = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The bounds pass consumes its stream, so the file is opened again further down for
            // the real decode.
            BufferedInputStream boundsInputStream = new BufferedInputStream(new FileInputStream(fileUri));
            Bitmap bmp = BitmapFactory.decodeStream(boundsInputStream, null, options);
            if (bmp != null) {
                bmp.recycle();
            }
            boundsInputStream.close();

            int width = options.outWidth;
            int height = options.outHeight;

            // The EXIF orientation is read from the source file because BitmapFactory does not
            // apply it. Flipped and transposed orientations match no case and leave rotation at 0.
            ExifInterface ei = new ExifInterface(fileUri);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // ROTATE_270 is expressed as -90 degrees, a quarter turn the other way, which
                    // Matrix.setRotate renders the same as 270.
                    rotation = -90;
            }

            // The longer edge picks a sample size from the table below, multiplied by scaleFactor.
            // A 4000x3000 photo with scaleFactor 2 gets 6 * 2 = 12, and a 900x600 one gets 2 * 2 =
            // 4. BitmapFactory rounds a sample size down to a power of two, so 12 decodes at one
            // eighth, 500x375. If the bounds pass could not read the header, both dimensions are
            // -1 and the last branch uses scaleFactor alone.
            int size = width > height ? width : height;

            BitmapFactory.Options options_new = new BitmapFactory.Options();

            if (size > 3000) {
                options_new.inSampleSize = 6 * scaleFactor;
            } else if (size > 2000) {
                options_new.inSampleSize = 5 * scaleFactor;
            } else if (size > 1500) {
                options_new.inSampleSize = 4 * scaleFactor;
            } else if (size > 1000) {
                options_new.inSampleSize = 3 * scaleFactor;
            } else if (size > 400) {
                options_new.inSampleSize = 2 * scaleFactor;
            } else {
                options_new.inSampleSize = scaleFactor;
            }
            options_new.inJustDecodeBounds = false;

            BufferedInputStream imageInputStream = new BufferedInputStream(new FileInputStream(fileUri));
            bmp = BitmapFactory.decodeStream(imageInputStream, null, options_new);
            imageInputStream.close();
            if (bmp == null) {
                return null;
            }

            // Only the output location uses the decoded form of the path; both reads above used
            // fileUri unchanged.
            String decodedPath = URLDecoder.decode(fileUri, Charset.defaultCharset().name());
            File fileToWriteInto = new File(decodedPath);
            // String.replace changes every dot. So photo.jpg with scaleFactor 2 becomes
            // photo-scale-2.jpg, and clip.mp4.jpeg with scaleFactor 1 becomes
            // clip-scale-1.mp4-scale-1.jpeg; each lands beside its source.
            File scaledFile = new File(fileToWriteInto.getParent() + File.separator
                    + fileToWriteInto.getName().replace(".", "-scale-" + scaleFactor + "."));
            out = new FileOutputStream(scaledFile);

            Bitmap bitmap;

            if (rotation != 0) {

                // Rotate
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                // createBitmap with a rotation matrix returns a new bitmap whose width and height
                // swap for quarter turns; the filter flag is off, so pixels are not smoothed.
                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                        bmp.getHeight(), matrix, false);
            } else {
                bitmap = bmp;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercentage, out);
            scaledFilePath = scaledFile.getAbsolutePath();
        } catch (Exception ex) {
            // Any failure, including a null path or unreadable EXIF data, is rethrown as an
            // IOException naming the scale factor and the path.
            throw new IOException("Error while generating thumbnail: " + scaleFactor
                    + " " + fileUri);
        } finally {
            // The output is flushed and closed even after an error, once the FileOutputStream
            // exists.
            if (out != null) {
                out.flush();
                out.close();
            }
        }

        return scaledFilePath;
    }


    /**
     * A uri without a scheme is handled like any other non-content URI. For non-content URIs a
     * missing or unknown extension yields null.
     */
    public String getMimeType(Uri uri) {
        // Without a context there is no resolver, so every URI yields null.
        if (context == null) {
            return null;
        }
        String mimeType;
        if ("content".equals(uri.getScheme())) {
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }

    /**
     * Resolves the video's query URI to a local path, copying content provider data into the
     * target directory when no direct path is available.
     *
     * @param postVideo video whose paths, display name and mime type get filled in
     * @throws IOException if the content could not be copied
     */
    public final void processFile(PostVideo postVideo) throws IOException {
        // Only the query URI string picks the branch; a string that is neither a path, a file: URI
        // nor a content: URI leaves originalPath as it was.
        String uriFile = postVideo.getQueryUriString();
        // might be a file:// URI
        if (uriFile.startsWith("file://") || uriFile.startsWith("/")) {
            postVideo.setOriginalPath(uriFile);
            postVideo = sanitizeUri(postVideo);
            postVideo.setDisplayName(Uri.parse(postVideo.getOriginalPath()).getLastPathSegment());
            postVideo.setMimeType(getMimeType(Uri.parse(postVideo.getQueryUriString())));
        } else if (uriFile.startsWith("content:")) {
            // Fills display name and MIME type from the provider and sets originalPath to the
            // possibly rewritten content URI, which the checks below copy into a local file.
            postVideo = getAbsolutePathIfAvailable(postVideo);
        }

        // The descriptor-based copy is tried first. When it returns, originalPath names the copy
        // in the target directory, so the stream-based copy below runs only if the path still
        // starts with content:.
        if (postVideo.getOriginalPath().startsWith("content:")) {
            postVideo = getFromContentProvider(postVideo);
        }

        if (postVideo.getOriginalPath().startsWith("content:")) {
            postVideo = getFromContentProviderAlternate(postVideo);
        }

        try {
            // Percent escapes left in the path are decoded, so my%20clip.mp4 becomes my clip.mp4.
            // The result is stored only when it differs, and errors are printed with the path
            // kept.
            String decodedAndParsedUri = Uri.parse(Uri.decode(postVideo.getOriginalPath())).toString();
            if (!decodedAndParsedUri.equals(postVideo.getOriginalPath())) {
                postVideo.setOriginalPath(decodedAndParsedUri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final PostVideo sanitizeUri(PostVideo postVideo) {
        if (postVideo.getQueryUriString().startsWith("file://")) {
            postVideo.setOriginalPath(postVideo.getQueryUriString().substring(7));
        }
        return postVideo;
    }

    public PostVideo getFromContentProviderAlternate(PostVideo postVideo) throws IOException {

        InputStream inputStream = null;

        BufferedOutputStream out = null;
        try {
            InputStream rawInputStream = context.getContentResolver().openInputStream(Uri.parse(postVideo.getOriginalPath()));

            inputStream = new BufferedInputStream(rawInputStream);

            String mimeType2 = URLConnection.guessContentTypeFromStream(rawInputStream);
            verifyStream(postVideo.getOriginalPath(), inputStream);
            String targetFile = generateFileName(postVideo);
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead = 0;
            int bytesAvailable = 2048;
            byte[] buffer = new byte[bytesAvailable];

            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            while (((bytesRead = inputStream.read(buffer)) > 0)) {
                out.write(buffer, 0, bytesRead);
            }


            postVideo.setOriginalPath(targetFile);

            if (postVideo.getMimeType() != null && postVideo.getMimeType().contains("/*")) {
                if (mimeType2 != null && !mimeType2.isEmpty()) {
                    postVideo.setMimeType(mimeType2);
                } else {
                    // use default mimetype
                    postVideo.setMimeType(getMimeType(Uri.parse(postVideo.getOriginalPath())));
                }
            }
            return postVideo;
        } finally {
            // close(inputStream) also closes the raw provider stream that the buffered wrapper
            // holds.
            flush(out);
            close(inputStream);
            close(out);
        }
    }

    /**
     * Descriptor-based copy of a content: URI: the provider is opened read-only and its bytes are
     * copied in 2048-byte chunks into the target directory. On success originalPath points at the
     * copy, and a wildcard MIME type is replaced as in the stream-based copy. A null descriptor
     * becomes an IOException that propagates out of processFile.
     */
    public PostVideo getFromContentProvider(PostVideo postVideo) throws IOException {
        BufferedOutputStream out = null;

        // Computed before the descriptor is opened; this call can open the query URI itself and
        // may set the MIME type and display name.
        String targetFile = generateFileName(postVideo);

        ParcelFileDescriptor parcelFileDescriptor = null;
        BufferedInputStream inputStreamToRead = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(postVideo.getOriginalPath()), "r");
            verifyStream(postVideo.getOriginalPath(), parcelFileDescriptor);
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            inputStreamToRead = new BufferedInputStream(new FileInputStream(fileDescriptor));

            // The guess marks and resets the buffered stream, so the header bytes it inspects are
            // still copied below.
            String mimeType2 = URLConnection.guessContentTypeFromStream(inputStreamToRead);
            InputStream inputStream = new BufferedInputStream(inputStreamToRead);
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead = 0;
            int bytesAvailable = 2048;
            byte[] buffer = new byte[bytesAvailable];

            while (((bytesRead = inputStream.read(buffer)) > 0)) {
                out.write(buffer, 0, bytesRead);
            }
            // flush closes out here, so the copy is complete on disk before originalPath is
            // switched to it.
            flush(out);
            postVideo.setOriginalPath(targetFile);

            if (postVideo.getMimeType() != null && postVideo.getMimeType().contains("/*")) {
                if (mimeType2 != null && !mimeType2.isEmpty()) {
                    postVideo.setMimeType(mimeType2);
                } else {
                    // use default mimetype
                    postVideo.setMimeType(getMimeType(Uri.parse(postVideo.getOriginalPath())));
                }
            }

        } finally {
            if (parcelFileDescriptor != null) {
                close(parcelFileDescriptor);
            }
            flush(out);
            close(out);
            close(inputStreamToRead);
        }

        return postVideo;
    }

    public final PostVideo getAbsolutePathIfAvailable(PostVideo postVideo) {
        String[] proj = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};

        if (postVideo.getQueryUriString().startsWith("content://com.android.gallery3d.provider")) {
            postVideo.setOriginalPath(Uri.parse(postVideo.getQueryUriString().replace("com.android.gallery3d", "com.google.android.gallery3d")).toString());
        } else {
            postVideo.setOriginalPath(postVideo.getQueryUriString());
        }
        if (postVideo.getOriginalPath().startsWith("content://")) {
            try {
                Cursor cursor = context.getContentResolver().query(Uri.parse(postVideo.getOriginalPath()), proj, null, null, null);
                // Only the first row is read; on an empty result the display-name read fails into
                // its own catch and the MIME read into the outer one.
                cursor.moveToFirst();
                // The display name has its own try, so a missing column still lets the MIME type
                // be read.
                try {
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    if (displayName != null) {
                        postVideo.setDisplayName(displayName);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String mimeType2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

                if (mimeType2 != null) {
                    postVideo.setMimeType(mimeType2);
                }


                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return postVideo;
    }

    /**
     * Picks a free file path in the target directory for a copied video and records the chosen
     * name as its display name. File.getName drops any directory part, so ../../x.mp4 becomes
     * x.mp4, and an empty name, . or .. falls back to a random UUID. An existing file is not
     * reused: clip.mp4 becomes clip-1.mp4, then clip-2.mp4, and a dotless clip becomes clip(1).
     */
    public final String generateFileName(PostVideo postVideo) throws IOException {
        String filename = postVideo.getDisplayName();
        if (filename != null) {
            filename = new File(filename).getName();
        }

        if (filename == null || filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
            filename = UUID.randomUUID().toString();
        }

        // A name without a dot gets the subtype of a sniffed image type appended, as in
        // getTargetFileToCopy; a stream that does not decode as an image leaves outMimeType null
        // and the name unchanged.
        if (!filename.contains(".")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(postVideo.getQueryUriString())), null, options);
            String format = options.outMimeType;
            if (format != null) {
                String[] s = format.split("/");
                format = s[1];

                if (format != null && !format.isEmpty()) {
                    filename += format;
                }
            }
        }

        // An empty MIME type is filled from getMimeType on the current originalPath. In both copy
        // methods that is still the content: URI, so the provider answers.
        if (TextUtils.isEmpty(postVideo.getMimeType())) {
            String mimeType = getMimeType(Uri.parse(postVideo.getOriginalPath()));
            postVideo.setMimeType(mimeType);
        }

        String originalFilename = filename;
        File mediaFile = new File(getTargetDirectory() + File.separator + filename);
        int count = 0;
        while (mediaFile.exists()) {
            ++count;

            // Each attempt starts from originalFilename, so suffixes do not stack; the counter
            // goes before the last dot, as archive.tar.gz becomes archive.tar-1.gz.
            if (originalFilename.contains(".")) {
                int index = originalFilename.lastIndexOf(".");
                String nameWithoutExtension = originalFilename.substring(0, index);
                String extension = originalFilename.substring(index + 1);
                filename = nameWithoutExtension + "-" + count + "." + extension;
            } else {
                filename = originalFilename + "(" + count + ")";
            }
            mediaFile = new File(getTargetDirectory() + File.separator + filename);
        }

        postVideo.setDisplayName(filename);

        return getTargetDirectory() + File.separator + filename;
    }

    /**
     * Copies go to the app cache directory; only a null context makes this fall back to the root
     * of external storage.
     */
    public final String getTargetDirectory() {
        if (context != null) {
            return context.getCacheDir().toString();
        }
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Turns a null stream into an IOException carrying the URI, so callers deal with one failure
     * type inside their try/finally.
     */
    public static void verifyStream(final String uri, final InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("Could not open stream to read path = " + uri);
        }
    }

    /**
     * Descriptor counterpart of the stream check above, with the same IOException on null.
     */
    public static void verifyStream(final String uri, final ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        if (parcelFileDescriptor == null) {
            throw new IOException("Could not read file descriptor from file at path = " + uri);
        }
    }

    // Closes the stream, which also flushes any buffered output
    public final void flush(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }


    /**
     * Null-safe close that logs and swallows IOException, so it can run in finally blocks without
     * replacing an exception already in flight.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    /**
     * True only for a non-null path that exists on disk, which File.exists also reports for a
     * directory.
     */
    public static boolean doesVideoLocallyExist(String internalPathOfVideo) {
        if (internalPathOfVideo != null) {
            File exportingFile = new File(internalPathOfVideo);
            if (exportingFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exports a file into the public Downloads directory under a millisecond-timestamp name ending
     * in .mp4, whatever the source format, then asks the media scanner to index it. The scan
     * listener only logs the resulting path and URI. Both channels are closed in finally.
     */
    public static void copyFile(final Context context, File src) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/" + System.currentTimeMillis() + ".mp4");
        FileChannel outChannel = new FileOutputStream(dest).getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
            MediaScannerConnection.scanFile(context, new String[]{dest.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Reports whether a file has a video track: true only when METADATA_KEY_HAS_VIDEO is yes, and
     * false when it is absent or the retriever throws a RuntimeException. Above Android 10 (API
     * level 29) the source is set through a file Uri and the context; at or below it, the raw path
     * is used.
     */
    public static boolean videoIsValid(String filepath, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String hasVideo = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                File file = new File(filepath);
                Uri uri = Uri.fromFile(file);
                retriever.setDataSource(context, uri);
            } else {
                retriever.setDataSource(filepath);
            }
            hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);

        } catch (RuntimeException ex) {
            return false;
        }
        return "yes".equals(hasVideo);
    }
}
