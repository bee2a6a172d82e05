/*
 * Turns a picked document URI into a PostDocumentMeta. It fills in size, MIME type, document kind
 * and display name, then copies the content into the target directory under a unique name. It then
 * saves a thumbnail chosen by document kind next to the copy and hands the result to Callback.
 * onDocumentSelected drives this sequence, and both copy steps rely on the collision-avoiding name
 * generators. The context given at construction is needed for every content-resolver and drawable
 * call.
 */
package com.synora.android.shared.publish.core.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.synora.android.R;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import timber.log.Timber;

// Handle any document conversion and modification here
public class DocumentHandler {

  public DocumentHandler(Context context, DocumentHandler.Callback callback) {
    this.context = context;
    this.callback = callback;
  }

  public interface Callback {
    void onDocumentSelected(PostDocumentMeta postDocument);
  }

  /**
   * Returns the length of the regular file at path as an int, or 0 when path names nothing or a
   * directory.
   */
  public static int getFileSize(Uri uri, String path) {
    File file = new File(path);
    if(file.isFile()){
      return (int) file.length();
    }
    return 0;
  }

  public Callback callback;
  public Context context;

  /**
   * Content URIs take their type from the ContentResolver; other schemes are guessed from the
   * extension in the URI string. Returns null without a context, and can return null when neither
   * source knows the type.
   */
  public String getMime(Uri uri) {
    if (context == null) {
      return null;
    }
    String mimeType = "";
    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      ContentResolver cr = context.getApplicationContext().getContentResolver();
      mimeType = cr.getType(uri);
    } else {
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
          fileExtension.toLowerCase());
    }
    return mimeType;
  }

  /**
   * Maps a MIME type, ignoring case, to a short kind string that PostDocumentMeta.Type.fromString
   * parses. Example: "APPLICATION/PDF" gives "pdf", and null gives "unknown".
   */
  public String getDocumentType(String mime) {
    if (mime == null) {
      return "unknown";
    } else if (mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
      return "pptx";
    } else if (mime.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
      return "ppt";
    } else if (mime.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
      return "docx";
    } else if (mime.equalsIgnoreCase("application/msword")) {
      return "doc";
    } else if (mime.equalsIgnoreCase("application/pdf")) {
      return "pdf";
    } else {
      return "unkown";
    }
  }

  @SuppressLint("Range")
  public final String getFileName(String path, Uri uri) {
    String result = null;
    File file = new File(String.valueOf(uri));
    if (uri.toString().startsWith("content://")) {
      Cursor cursor = null;
      try {
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
      }
      finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    else if (path.startsWith("file://")) {
      result = file.getName();
    }
    return result;
  }

  /**
   * Metadata is set before the copy because generateFileName needs the title and the original
   * local URI; the copy then points the local URI at the cached file.
   */
  public void onDocumentSelected(Uri uri, String path) {

    PostDocumentMeta postDocument = PostDocumentMeta.newInstance(path);
    postDocument.setLocalUri(uri.toString());
    postDocument.setSize(getFileSize(uri, path));
    postDocument.setMime(getMime(uri));
    postDocument.setMimeType(
        PostDocumentMeta.Type.fromString(getDocumentType(postDocument.getMime())));
    postDocument.setTitle(getFileName(path,uri));

    // An IOException is rethrown unchecked, so the callback runs only when the copy and the
    // thumbnail both succeed.
    try {
         postDocument = getFromContentProviderAlternate(postDocument);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    callback.onDocumentSelected(postDocument);
  }

  /**
   * Copies the content behind localUri into getTargetDirectory() in 2 KB chunks, then points
   * localUri at the copy and adds a thumbnail. The finally block closes the streams even when the
   * copy fails.
   */
  public PostDocumentMeta getFromContentProviderAlternate(PostDocumentMeta postDocument)  throws
      IOException {
    BufferedOutputStream bos = null;
    BufferedInputStream bis = null;
    try {
      InputStream is = context.getContentResolver()
          .openInputStream(Uri.parse(postDocument.getLocalUri()));
      bis = new BufferedInputStream(is);
      verifyStream(postDocument.getDocumentPath(), bis);
      String filePath = generateFileName(postDocument);
        bos = new BufferedOutputStream((new FileOutputStream(filePath)));
        byte[] buf = new byte[2048];
        int len;
        while ((len = bis.read(buf)) > 0) {
          bos.write(buf, 0, len);
        }
        postDocument.setLocalUri(filePath);
    } finally {
      flush(bos);
      close(bis);
      close(bos);
    }
    getThumbnailPathFromContentProviderAlternate(postDocument);
    return postDocument;
  }
  /**
   * Turns a null stream into an IOException that names the path.
   */
  public static void verifyStream(String path, InputStream in) throws IOException {
    if (in == null) {
      throw new IOException("Could not open stream to read path = " + path);
    }
  }
  /**
   * Keeps only the title's last path segment, so "a/b.pdf" becomes "b.pdf", and replaces an empty,
   * "." or ".." name with a random UUID. Numbers the name until no file exists with it: "b.pdf"
   * becomes "b-1.pdf", then "b-2.pdf", and "x" becomes "x(1)". Writes the final name back as the
   * title.
   */
  public final String generateFileName(PostDocumentMeta postPdfMedia) throws IOException {
    String name = postPdfMedia.getTitle();
    if (name != null) {
      name = new File(name).getName();
    }
    if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
      name = UUID.randomUUID().toString();
    }
    // inJustDecodeBounds reads only the image header. Example: "image/png" appends ".png". For
    // content that is not a decodable image, outMimeType stays null and the name gets no
    // extension.
    if (!name.contains(".")) {
      // The file does not have an extension
      // Generate file extension based on the content type
      BitmapFactory.Options justBounds = new BitmapFactory.Options();
      justBounds.inJustDecodeBounds = true;
      Uri uri = Uri.parse(postPdfMedia.getLocalUri());
      ContentResolver resolver = context.getContentResolver();
      BitmapFactory.decodeStream(resolver.openInputStream(uri), null, justBounds);
      String mimeType = justBounds.outMimeType;
      if (mimeType != null) {
        mimeType = mimeType.split("/")[1];
        if (mimeType != null && !mimeType.isEmpty()) {
          name = name + "." + mimeType;
        }
      }
    }
    // Ensure that the name is unique
    String fileName = name;
    File file = new File(getTargetDirectory() + File.separator + fileName);
    int countExist = 0;
    while (file.exists()) {
      countExist++;
      if (name.contains(".")) {
        int indexExtensionDot = name.lastIndexOf(".");
        // Insert a numerator to the file name
        fileName = name.substring(0, indexExtensionDot) + "-" + countExist +
            "." + name.substring(indexExtensionDot + 1);
      } else {
        fileName = name + "(" + countExist + ")";
      }
      file = new File(getTargetDirectory() + File.separator + fileName);
    }
    postPdfMedia.setTitle(fileName);
    return getTargetDirectory() + File.separator + fileName;
  }
  /**
   * The app cache directory when a context is set, otherwise the external storage root.
   */
  public final String getTargetDirectory() {
    if (context != null) {
      return context.getCacheDir().toString();
    }
    else {
      return Environment.getExternalStorageDirectory().toString();
    }
  }
  public final void flush(final OutputStream os) {
    if (os != null) {
      try {
        os.close();
      } catch (IOException e) {
        Timber.e(e);
      }
    }
  }
  /**
   * Logs close failures instead of throwing, so cleanup in finally blocks cannot hide the
   * exception that got there first.
   */
  public static void close(Closeable closeable) {
    if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          Timber.e(e);
        }
    }
  }


  /**
   * Picks a bundled drawable by document kind, with UNKNOWN sharing the PDF image, and saves it as
   * a JPEG through ImageUtils. Copies that JPEG into the target directory under a numbered name
   * such as "pdf_file_thumbnail-1.jpeg", records the copy's path and removes the intermediate
   * file.
   */
  public void getThumbnailPathFromContentProviderAlternate(PostDocumentMeta pdfMedia) throws IOException {
    Bitmap bmp = null;
    String fileName = "file_thumbnail.jpeg";

    switch (pdfMedia.getMimeType()) {
      case PPT:
      case PPTX:
        bmp = ((BitmapDrawable) context.getDrawable(R.drawable.ic_ppt_file_thumbnail)).getBitmap();
        fileName = "ppt_file_thumbnail.jpeg";
        break;
      case DOC:
      case DOCX:
        bmp = ((BitmapDrawable) context.getDrawable(R.drawable.ic_doc_file_thumbnail)).getBitmap();
        fileName = "doc_file_thumbnail.jpeg";
        break;
      case UNKNOWN:
      case PDF:
        bmp = ((BitmapDrawable) context.getDrawable(R.drawable.ic_pdf_file_thumbnail)).getBitmap();
        fileName = "pdf_file_thumbnail.jpeg";
        break;
    }
    if (bmp != null) {
      Uri file = ImageUtils.saveBitmapAsJpegInStorageUri(bmp, UUID.randomUUID().toString());
      Log.d("Thumbnail", "Created thumnail : " + file.toString());
      BufferedOutputStream bos = null;
      BufferedInputStream bis = null;
      try {
        InputStream is = context.getContentResolver()
            .openInputStream(file);
        bis = new BufferedInputStream(is);
        verifyStream(file.getPath(), bis);
        String filePath = generateFileNameForDocumentThumbnail(fileName, file);
          bos = new BufferedOutputStream((new FileOutputStream(filePath)));
          byte[] buf = new byte[2048];
          int len;
          while ((len = bis.read(buf)) > 0) {
            bos.write(buf, 0, len);
          }
          pdfMedia.setLocalThumbnailPath(filePath);
        // The intermediate is deleted only if its URI path names an existing file.
        File imgFile = new File(file.getPath());
        if(imgFile.exists()){
            imgFile.delete();
        }
      } finally {
        flush(bos);
        close(bis);
        close(bos);
      }
    }
  }
  /**
   * Follows the same naming steps as generateFileName, but it neither strips directories nor
   * changes any title. The one caller here always passes a name ending in ".jpeg", so the decode
   * step does not run for it.
   */
  public final String generateFileNameForDocumentThumbnail(String name, Uri file) throws IOException {
    if (name == null || name.isEmpty()) {
      name = UUID.randomUUID().toString();
    }
    if (!name.contains(".")) {
      // The file does not have an extension
      // Generate file extension based on the content type
      BitmapFactory.Options justBounds = new BitmapFactory.Options();
      justBounds.inJustDecodeBounds = true;
      ContentResolver resolver = context.getContentResolver();
      BitmapFactory.decodeStream(resolver.openInputStream(file), null, justBounds);
      String mimeType = justBounds.outMimeType;
      if (mimeType != null) {
        mimeType = mimeType.split("/")[1];
        if (mimeType != null && !mimeType.isEmpty()) {
          name = name + "." + mimeType;
        }
      }
    }
    // Ensure that the name is unique
    String fileName = name;
    File tmp = new File(getTargetDirectory() + File.separator + fileName);
    int countExist = 0;
    while (tmp.exists()) {
      countExist++;
      if (name.contains(".")) {
        int indexExtensionDot = name.lastIndexOf(".");
        // Insert a numerator to the file name
        fileName = name.substring(0, indexExtensionDot) + "-" + countExist +
            "." + name.substring(indexExtensionDot + 1);
      } else {
        fileName = name + "(" + countExist + ")";
      }
      tmp = new File(getTargetDirectory() + File.separator + fileName);
    }
    return getTargetDirectory() + File.separator + fileName;
  }
}
