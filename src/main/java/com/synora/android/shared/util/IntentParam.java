/*
 * Groups a four-value Source enum under a nested AppCompatWebViewActivity interface.
 */
package com.synora.android.shared.util;

public interface IntentParam {
    public interface AppCompatWebViewActivity {
        public enum Source {
            CONTENT_RECO, SMART_POSTS, MY_ARTICLE, OTHER;
        }
    }
}
