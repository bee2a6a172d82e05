/*
 * Auto-load adapter that also carries a string naming the kind of result it holds, such as the two
 * constants below.
 */
package com.synora.android.instagram.interfaces;

import com.synora.android.adapter.AutoLoadAdapter;

public interface MultiResultAdapter<T> extends AutoLoadAdapter<T> {
    public static final String COPY_FOLLOWER_RESULT_TYPE = "copyFollower";
    public static final String SEARCH_RESULT_TYPE = "search";

    String getResultType();

    void setResultType(String resultType);
}
