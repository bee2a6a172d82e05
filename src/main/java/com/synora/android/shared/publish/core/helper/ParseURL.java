/*
 * Fetches a web page on a background thread and builds a caption from the page title and the link,
 * optionally also finding the page's og:image URL. Results reach the listener on the main thread
 * as progress updates tagged "caption" or "image". A final parseUrlCompleted call passes the
 * returned text and the link. On any failure, the bare link serves as both caption and result.
 */
package com.synora.android.shared.publish.core.helper;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseURL extends AsyncTask<String, String, String> {

    public interface parseUrlListener {
        void parseUrlSetCaption(String message, boolean override);

        void parseUrlGetCroppedImage(String url);

        void parseUrlCompleted(String result, String link);
    }

    public parseUrlListener listener;

    public boolean shouldOverrideCaption;

    public boolean getImageIfAvailable;

    public String link;

    public ParseURL(parseUrlListener listener, boolean getImageIfAvailable, boolean shouldOverrideCaption) {
        this.listener = listener;
        this.getImageIfAvailable = getImageIfAvailable;
        this.shouldOverrideCaption = shouldOverrideCaption;
    }

    @Override
    public String doInBackground(String... args) {

        link = args[0];

        StringBuilder result = new StringBuilder();

        try {

            // The timeout is 8 * 1000 ms, that is 8 seconds.
            Document document = Jsoup.connect(args[0]).timeout(8 * 1000)
                    .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36")
                    .referrer("http://www.google.com").get();

            String title = document.title();

            result.append(title);

            result.append("\n");

            result.append(args[0]);

            publishProgress("caption", result.toString());

            if (getImageIfAvailable) {

                Elements metaElements = document.getElementsByTag("meta");

                Iterator<Element> iterator = metaElements.iterator();

                Element metaElement;
                // Scans meta tags until one whose HTML contains "og:image". With no match, the
                // method returns the caption early and no image update is sent; only the first
                // match's content attribute is used.
                do {
                    if (!iterator.hasNext()) {
                        return result.toString();
                    }

                    metaElement = iterator.next();
                } while (!metaElement.toString().contains("og:image"));

                String imageUrl = metaElement.attr("content");

                if (!TextUtils.isEmpty(imageUrl)) {
                    publishProgress("image", imageUrl);
                }
            }

        } catch (Exception e) {
            publishProgress("caption", args[0]);

            e.printStackTrace();

            result = new StringBuilder(args[0]);
        }
        return result.toString();
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        listener.parseUrlCompleted(result, link);
    }

    @Override
    public void onProgressUpdate(String... paramArgs) {
        super.onProgressUpdate(paramArgs);

        // The tags match the first argument of each publishProgress call in doInBackground; any
        // other tag is ignored.
        if (paramArgs[0].equals("caption")) {

            listener.parseUrlSetCaption(paramArgs[1], shouldOverrideCaption);

        } else if (paramArgs[0].equals("image")) {

            listener.parseUrlGetCroppedImage(paramArgs[1]);
        }
    }
}
