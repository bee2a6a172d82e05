package com.synora.android.shared.publish.core.model;

import java.io.Serializable;

/**
 * Base for locally picked media. The setters return this for chaining, typed as PostMedia, so
 * subclass methods need a cast after them.
 */
public class PostMedia implements Serializable {

    // actual image that the user has selected
    private String queryUriString;

    // path to the image, since queryUriString can also be from gallery sometimes
    private String originalPath;

    public String getQueryUriString() {
        return queryUriString;
    }

    public PostMedia setQueryUriString(String queryUriString) {
        this.queryUriString = queryUriString;
        return this;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public PostMedia setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
        return this;
    }
}
