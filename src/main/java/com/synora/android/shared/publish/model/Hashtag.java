/*
 * Holds one tag string, and equals and hashCode both rest on that string alone, so equal tags
 * match each other in sets and maps.
 */
package com.synora.android.shared.publish.model;

public class Hashtag {
    String tag;

    public String getTag() {
        return tag;
    }


    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (this == o) isEqual = true;
        else if (o != null && o instanceof Hashtag) {
            Hashtag p = (Hashtag) o;
            isEqual = this.tag.equals(p.getTag());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Adding the fixed 527 (17 * 31) keeps equal tags hashing alike.
        return tag.hashCode() + 17 * 31;
    }
}
