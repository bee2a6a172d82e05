/*
 * Loads a web page with jsoup on a worker thread and reports to a parseUrlListener a caption built
 * from the page title and address, optionally the first Open Graph image URL, and finally a result
 * string. Each progress message is a key ("caption" or "image") plus a value, and onProgressUpdate
 * routes it to the matching listener method on the UI thread. The link field keeps the requested
 * address for onPostExecute.
 */
package com.synora.android.shared.takeoff.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Class to parse url and show caption and image
public class ParseURL extends AsyncTask<String, String, String> {

    private parseUrlListener listener;
    private String link;

    /**
     * When false, the meta tags are never scanned and no image is reported.
     */
    private boolean getImageIfAvailable;
    /**
     * Passed unchanged to every parseUrlSetCaption call.
     */
    private boolean shouldOverrideCaption;

    public interface parseUrlListener {
        void parseUrlSetCaption(String caption, boolean shouldOverrideCaption);

        void parseUrlGetCroppedImage(String image);

        /**
         * Called last, with the caption text or, after a failure, the bare address, plus the
         * requested address.
         */
        void parseUrlCompleted(String commposeBox, String link);

    }

    public ParseURL(parseUrlListener listener, boolean getImageIfAvailable, boolean shouldOverrideCaption) {
        this.listener = listener;
        this.getImageIfAvailable = getImageIfAvailable;
        this.shouldOverrideCaption = shouldOverrideCaption;
    }

    @Override
    protected String doInBackground(String... uri) {

        // Only the first argument is used.
        link = uri[0];
        StringBuilder caption = new StringBuilder();
        try {
            // Times out after 8000 ms; any exception from the fetch goes to the catch below.
            Document document = Jsoup.connect(uri[0]).userAgent(
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36")
                    .referrer("http://www.google.com").timeout(8000).get();

            // A title T and address U give the caption T, a newline, then U.
            caption.append(document.title()).append("\n").append(uri[0]);

            publishProgress("caption", caption.toString());


            if (getImageIfAvailable) {

                //Get image element via Open Graph meta tag
                Elements metaOgImage = document.getElementsByTag("meta");
                for (Element element : metaOgImage) {
                    // Matches the tag's whole HTML text, so og:image in any attribute of a meta
                    // tag, not only property, selects it.
                    if (element.toString().contains("og:image")) {

                        // extract image url from <meta property="og:image" content="image.url.goes.here">
                        String imgSourceUrl = element.attr("content");

                        if (!TextUtils.isEmpty(imgSourceUrl)) {
                            publishProgress("image", imgSourceUrl);
                        }
                        // only the first og:image tag is used
                        break;
                    }
                }
            }

            return caption.toString();
        } catch (Exception e) {
            // On failure the caption is the bare address, and returning it still lets
            // parseUrlCompleted fire.
            publishProgress("caption", uri[0]);
            e.printStackTrace();
            return uri[0];
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        listener.parseUrlCompleted(result, link);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        // Keys other than the two known ones are ignored.
        if (values[0].equals("caption"))
            listener.parseUrlSetCaption(values[1], shouldOverrideCaption);
        else if (values[0].equals("image"))
            listener.parseUrlGetCroppedImage(values[1]);
    }

}
